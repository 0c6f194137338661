// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import java.util.*;

public class EnumerationDataConfiguration {
    public String getCodeSet() { return null; }
    public String getCodeSetUrl() { return null; }
    public String getSortOrder() { return null; }
    public String getXpath() { return null; }
    public boolean isCodeSetEntry() { return false; }
    public boolean isReferenceFilter() { return false; }
    public boolean isResolveCodeset() { return false; }
    public boolean isShowHeader() { return false; }
    public boolean isUseSelectedOnly() { return false; }
    public boolean isXpathEntry() { return false; }
}
