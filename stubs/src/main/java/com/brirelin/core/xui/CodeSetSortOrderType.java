// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import java.util.*;

public class CodeSetSortOrderType {
    public static CodeSetSortOrderType getCodeSetSortOrderTypeByID(String id) { return null; }
    public int getSortOrder() { return 0; }
    public boolean isSortingAsNumber() { return false; }
    public boolean isSortingByCode() { return false; }
}
