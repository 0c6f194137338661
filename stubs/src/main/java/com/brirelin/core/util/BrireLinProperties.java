// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class BrireLinProperties {
    public static final boolean LOG_ENABLED = false;
    public String getBrireLinCSS() { return null; }
    public String getDOMHandler(String p0, String p1) { return null; }
    public String getHTMLController() { return null; }
    public String getHTMLMandantStyleName() { return null; }
    public String getHTMLPopUpAction() { return null; }
    public static BrireLinProperties getInstance() { return null; }
    public static BrireLinProperties getInstance(String p0) { return null; }
    public String getJAXFormsCSS() { return null; }
    public String getJAXFormsMandantHTMLStyleName() { return null; }
    public String getLicenseLocation() { return null; }
    public int getSessionTimeoutSeconds() { return 0; }
    public String getStringProperty(String p0) { return null; }
    public String getSystemDeclarationBRIRELIN() { return null; }
    public String getSystemDeclarationCSS() { return null; }
    public String getSystemDeclarationJQUERY() { return null; }
    public String getSystemDeclarationJS() { return null; }
    public static boolean hasBeenRegistered(String p0) { return false; }
    public boolean isShowingMDI() { return false; }
    public boolean isUsingMDI() { return false; }
    public boolean isUsingXSDControllerLookup() { return false; }
    public static void registerProperties(String p0, java.net.URL p1) { }
    public void reload(java.net.URL p0) { }
    public void setCustomFunctionFileLocation(String p0) { }
    public static void setIsRunningAsServer(boolean p0) { }
    public void setUIFactoryClassName(String p0) { }
    public void setUsingMDI(boolean p0) { }
    public boolean useBrowserCache() { return false; }
    public boolean usePersistentIDGenerator() { return false; }
}
