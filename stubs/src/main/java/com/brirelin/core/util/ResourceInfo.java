// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import java.util.*;

/**
 * What a form repository tells about a form. Forms loaded from files have none: the document
 * then gives no ResourceInfo.
 */
public class ResourceInfo {
    public String[] getCSS() { return null; }
    public String getCustomController() { return null; }
    public Map getDescription() { return null; }
    public String getFormID() { return null; }
    public String getGroupUUID() { return null; }
    public String getInfoBanner() { return null; }
    public Map getNames() { return null; }
    public static ResourceInfo getResourceInfoFrom(Document dom) { return dom != null ? dom.getResourceInfo() : null; }
    public String getResourceMandantID() { return null; }
    public boolean isCheckReleaseVeto() { return false; }
    public boolean isEsurvey() { return false; }
    public static boolean isEsurvey(Document dom) {
        ResourceInfo info = getResourceInfoFrom(dom);
        return info != null && info.isEsurvey();
    }
    public boolean isSystemForm() { return false; }
    public boolean isUsingFormDefinition() { return false; }
    public boolean showInfoBanner() { return false; }
    public boolean useCustomButtonControls() { return false; }
}
