// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.keyRef;

import java.util.*;

public class KeyContextWrapper {
    public KeyContextWrapper(Object context) {}
}
