/*
 * Maps lowercased user-agent text to a known browser: each constant holds a detection substring,
 * an id, and version prefixes whose following text gives the major version. getBrowser tries
 * constants in declaration order and returns the first whose substring occurs, so order matters;
 * an agent containing both "chrome" and "safari" is matched as CHROME because SAFARI comes later.
 */
package com.brirelin.html.servlet.tools;

enum BrowserType {
    IE("trident", "msie", "msie ", "rv:"),
    FIREFOX("firefox", "firefox", "firefox/"),
    CHROME("chrome", "chrome", "chrome/"),
    OPERA("opera", "opera", "opera/","Opera "),
    SAFARI("safari", "safari", "version/");

    private String _agent;
    private String _id;
    private String[] _versionPrefixes;

    BrowserType(String agent, String id, String...versionPrefixes){
        _agent = agent;
        _id = id;
        _versionPrefixes = versionPrefixes;
    }

    public String getAgent(){
        return _agent;
    }

    public String getID(){
        return _id;
    }

    public String[] getVersionPrefixes(){
        return _versionPrefixes;
    }

    public static BrowserType getBrowser(String userAgent){
        if(userAgent!=null)
            for(BrowserType browser : BrowserType.values())
                if(userAgent.contains(browser.getAgent()))
                    return browser;
        return null;
    }

    /**
     * Prefixes are tried in order and the first one present wins; for IE, "msie 10.0" gives "10",
     * and an agent without "msie " falls back to "rv:11.0", giving "11". Null when no prefix
     * occurs.
     */
    public String getVersion(String userAgent){
        for(String pf:_versionPrefixes)
            if(userAgent.contains(pf))
                return getBrowserVersion(userAgent,pf);

        return null;
    }

    /**
     * Cuts the text after identifier at the first space and then at the first dot, so
     * "firefox/115.0" yields "115".
     */
    private String getBrowserVersion(String userAgent, String identifier) {

        String version = null;
        String versionString = userAgent.substring(userAgent.indexOf(identifier)+identifier.length());

        if (versionString.indexOf(" ")!=-1) versionString = versionString.substring(0,versionString.indexOf(" "));

        int vIdx = versionString.indexOf(".");

        if (vIdx>=0) {
            version = versionString.substring(0,vIdx);
        } else {
            version = versionString;
        }
        return version;
    }

}
