// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class ListEntry {
    public String getKey() { return null; }
    public String getValue() { return null; }
}
