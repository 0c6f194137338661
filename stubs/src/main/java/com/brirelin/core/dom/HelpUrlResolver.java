// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import java.util.*;

/** Resolves help links of a form against the form's location. */
public class HelpUrlResolver {
    public void getPopupDialogHeight() { }
    public void getPopupDialogWidth() { }

    public java.net.URL resolveURL(java.net.URL baseURL, String helpURL) {
        try {
            return baseURL != null ? new java.net.URL(baseURL, helpURL) : new java.net.URL(helpURL);
        } catch (java.net.MalformedURLException e) {
            return null;
        }
    }
}
