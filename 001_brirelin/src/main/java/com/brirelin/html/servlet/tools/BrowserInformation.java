/*
 * Identifies the requesting browser from its user-agent header: the header is lowercased and
 * passed to BrowserType, which yields an id and a major version. isSupported compares these with a
 * JSON object holding a "doCheck" flag and a "supportedBrowsers" array whose entries carry "a"
 * (browser id), "v" (lowest major version) and "n" (display name). supportedBrowsers turns the
 * same array into an HTML list. getInstance prefers the instance kept on the session and builds a
 * new one from the request only when no session is returned.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility for providing browser information
 *
 */
public final class BrowserInformation {

   private String _id;

   private String _name;

   private String _version;

   private BrowserInformation(String id, String version) {
      _id = id;
      _version = version;
   }

   public static BrowserInformation getInstance(HttpServletRequest request) {
      // The session is requested with the flag true; only a null session falls through to build.
      BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request,true);
      if( session!=null )
         return session.getBrowserInformation();

      return build(request);
   }

   /**
    * A null request yields an instance whose id and version are both null.
    */
   public static BrowserInformation build(HttpServletRequest req) {

      String id = null;
      String version = null;

      if (req != null) {
         String useragent = null;
         try {

            useragent = req.getHeader("user-agent");

            //  add log info
            LogRegistry.getInstance().debug(BrowserInformation.class, "user-agent: %s", new String[]{useragent});

            // Lowercasing is needed because BrowserType's agent keys and version prefixes are
            // matched against lowercase text.
            String agent = useragent != null ? useragent.toLowerCase() : "";

            BrowserType browser = BrowserType.getBrowser(agent);

            // An agent that matches no BrowserType leaves id and version null, which the check
            // below logs.
            if (browser != null) {
               id = browser.getID();
               version = browser.getVersion(agent);
            }

         } catch (NullPointerException ex) {
         }


         if(id==null || version==null){
            if( LogRegistry.getInstance().logInfos())
               LogRegistry.getInstance().info(BrowserInformation.class,"browser (id/version) not found in supported browsers user-agent: %s", new String[]{useragent});
         }

      }
      return new BrowserInformation(id, version);
   }

   public String getName() {
      return _name;
   }

   public String getID() {
      return _id;
   }

   public String getVersion() {
      return _version;
   }

   /**
    * A version such as "89" gives 89; a null or non-numeric version makes Integer.valueOf throw,
    * and -1 is returned.
    */
   public Integer getVersionNumber() {
      try {
         return Integer.valueOf(_version);
      }
      catch (NumberFormatException e) {
         return -1;
      }
   }

   /**
    * For example "chrome_89"; a missing version gives "chrome_".
    */
   public String getQualifier() {
      return _id + "_" + (_version != null ? _version : "");
   }

   /**
    * A null browser type never matches.
    */
   public boolean isBrowser(BrowserType browser) {
      if (browser != null && browser.getID().equals(_id))
         return true;
      return false;
   }

   public boolean isIE() {
      return isBrowser(BrowserType.IE);
   }


   public boolean isSupported(String json) {

      boolean browserSupported = false;
      // A missing or empty JSON string, doCheck not true, or no detected browser id all count as
      // supported.
      if (json != null && json.length() != 0) {

         int v = getVersionNumber();
         String browserID = getID();
         int supportedVersion = -1;

         JSONObject jsonObj = new JSONObject(json);

         boolean doCheck = StringUtil.isTrue((String) jsonObj.get("doCheck"));
         if (browserID != null && doCheck) {
            JSONArray jsonArray = (JSONArray) jsonObj.get("supportedBrowsers");
            String agent = null;
            String version = null;
            // Only the first entry whose "a" equals this browser's id is used.
            for (int i = 0; i < jsonArray.length(); i++) {
               JSONObject li = jsonArray.getJSONObject(i);
               agent = (String) li.get("a");
               if (browserID.equals(agent)) {
                  version = (String) li.get("v");
                  break;
               }
            }

            // For example, an entry {"a":"chrome","v":"80"} gives 80, so detected version 89 is
            // supported and 75 is not.
            if (version != null && version.length() > 0) supportedVersion = Integer.valueOf(version);

            // Requires at least the listed major version. An unlisted browser, or an unparsed own
            // version (-1), is not supported.
            if (supportedVersion != -1 && v >= supportedVersion)
               browserSupported = true;

         } else
            browserSupported = true;
      } else
         browserSupported = true;

      return browserSupported;

   }

   /**
    * Each entry becomes one list item "<n> <v>+", such as "Chrome 80+". Newlines and carriage
    * returns are then stripped from the rendered list so the result is a single line.
    */
   public static String supportedBrowsers(String json) {
   	
      String browsers = "";

      JSONObject jsonObj = new JSONObject(json);

      HtmlList list = new HtmlList();
      JSONArray jsonArray = (JSONArray) jsonObj.get("supportedBrowsers");

      String version = null;
      String name = null;
      for (int i = 0; i < jsonArray.length(); i++) {
      	  JSONObject li = jsonArray.getJSONObject(i);
         version = (String) li.get("v");
         name = (String)li.get("n");
         list.addAll(new String[]{"" + name + " " + version + "+"});
      }
      browsers = list.toString();

      browsers = StringUtil.replace(browsers, new char[]{'\n', '\r'}, new String[]{"", ""});

      return browsers;
   }

   /**
    * Takes the text after the first occurrence of identifier, cuts it at the first space and then
    * at the first dot; "chrome/89.0.4389 safari" with "chrome/" gives "89".
    */
   public static String getBrowserVersion(String userAgent, String identifier) {

      String version = null;
      String versionString = userAgent.substring(userAgent.indexOf(identifier) + identifier.length());

      if (versionString.indexOf(" ") != -1) versionString = versionString.substring(0, versionString.indexOf(" "));

      int vIdx = versionString.indexOf(".");

      if (vIdx >= 0) {
         version = versionString.substring(0, vIdx);
      } else {
         version = versionString;
      }
      return version;
   }
}
