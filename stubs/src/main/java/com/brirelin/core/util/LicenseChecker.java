// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.alphase.lic.License;
import java.util.*;

public class LicenseChecker {
    public static LicenseChecker getInstance() { return null; }
    public static com.alphase.lic.License getLicense() { return null; }
    public boolean hasCommunityLicense() { return false; }
    public boolean hasValidLicense() { return false; }
    public boolean hasValidLicense(String p0, String p1) { return false; }
    public boolean hasValidLicenseContext(String p0) { return false; }
    public static void initializeLicenseInfo() { }
    public static com.alphase.lic.License verifyLicense(String p0) { return null; }
}
