// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import java.util.*;

public class EnumerationBehaviourConfiguration {
    public boolean isIncludeComponentChoices() { return false; }
    public boolean isShowComponentCategoryHeader() { return false; }
    public boolean isUniqueInLists() { return false; }
}
