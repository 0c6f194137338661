// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.alphase.lic.License;
import java.util.*;

/**
 * The licence server's stand-in. It always refuses: no key, file, setting or date gives a valid
 * licence, so every page runs under the community licence and the licence names no customer.
 */
public class LicenseChecker {
    private static final LicenseChecker INSTANCE = new LicenseChecker();
    private static final License NO_LICENSE = new License();

    public static LicenseChecker getInstance() { return INSTANCE; }
    public static com.alphase.lic.License getLicense() { return NO_LICENSE; }
    public boolean hasCommunityLicense() { return true; }
    public boolean hasValidLicense() { return false; }
    public boolean hasValidLicense(String licDir, String context) { return false; }
    public boolean hasValidLicenseContext(String context) { return false; }
    public static void initializeLicenseInfo() { }
    public static com.alphase.lic.License verifyLicense(String licenseLocation) { return null; }
}
