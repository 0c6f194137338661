// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class ListActionResult {
    public Object getContent() { return null; }
    public boolean usePlain() { return false; }
}
