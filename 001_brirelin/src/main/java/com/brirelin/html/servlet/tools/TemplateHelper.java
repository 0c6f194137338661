/*
 * Renders FreeMarker templates for servlet pages: it finds a template through a chain of
 * configurations, fills a data map with standard, request, user and document values, and then
 * processes the template into a writer. Every process overload ends in the six-argument process.
 * That method adds entries mostly only where the caller has not set them, calls addStandardVars,
 * and then has addTranslations scan the template source for ${...} placeholders. getTemplate tries
 * internal, language/mandant, language/system, system-only, webapp-file and classpath
 * configurations in that order. Some of these configurations are cached in BrireLinServletAdapter
 * under fixed keys, and the lazily built _systemFileconfiguration is shared across calls.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.NLS;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinServletContext;
import com.brirelin.html.servlet.BrireLinSession;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.cache.WebappTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Every member is static, so callers use the class without creating instances.
 */
public class TemplateHelper implements HTMLConstants
{
    /* Variable which holds the global style name*/
    public static final String TEMPLATE_STYLE_NAME = "styleName";
    /**
     * Directory name that is joined with File.separator both for the webapp-file template lookups
     * and for getDefaultTemplateLocation.
     */
    public static final String TEMPLATE_LOADING_DIRECTORY = "templates";
    /**
     * Name of the FreeMarker shared variable that the system configurations set to the template
     * loading path, so templates can read it.
     */
    public static final String TEMPLATE_LOADING_LOCATION = "_template_loading_location";

    /**
     * Table of capacity one, seeded with a relative IMAGE_BASE by the static block below; the
     * field is public and not final.
     */
    public static Hashtable emptyHash = new Hashtable(1);

    static
    {
        emptyHash.put("IMAGE_BASE", "_images/");
    }
    /**
     * Created lazily inside the synchronized getSystemFileConfiguration. The instance is assigned
     * before its loader is set up, so it stays non-null even if that setup throws.
     */
    private static Configuration _systemFileconfiguration = null;

    /**
     * Names under which process stores the JavaScript and CSS download URLs for templates.
     */
    public static final String FTL_VAR_JS_LOCATION = "jsLocation";
    public static final String FTL_VAR_CSS_LOCATION = "cssLocation";
    public static final String FTL_VAR_BROWSER_CSS = "browser.css";

    /**
     * Passes a null user, so the core process resolves the user from the request and then from the
     * document.
     */
    public static void process(HttpServletRequest request, Template template, Map data, Writer out, Document dom) throws TemplateException, IOException
    {
        process(request, template, data, out, null, dom);
    }

    /**
     * Renders into a StringWriter and returns the text; template and I/O exceptions reach the
     * caller.
     */
    public static String process(HttpServletRequest request, Template template, Map data, IUser user, Document dom) throws TemplateException, IOException
    {
        StringWriter writer = new StringWriter();
        process(request, template, data, writer, user, dom);
        return writer.toString();
    }

    /**
     * Runs with no request, user or document. Any exception is only logged, and whatever the
     * writer holds by then (possibly empty or partly rendered text) is returned.
     */
    public static String process(Template template, Map data)
    {
        StringWriter writer = new StringWriter();
        try
        {
            process(null, template, data, writer, null, null);
        }
        catch(Exception e)
        {
            LogRegistry.getInstance().error(TemplateHelper.class, e.getLocalizedMessage());
        }

        return writer.toString();
    }

    /* Returns all vars (${...}) from template */
    public static List getAllVarsFrom(String template)
    {
        // Delegates to StringUtil.getAllBetween with "${" and "}" as delimiters and "!" as a
        // further argument; main shows a sample input.
        return StringUtil.getAllBetween(template, "${", "}", "!");
    }

    /**
     * Resolves placeholders the caller has not supplied. NLS_ placeholders are translated through
     * the document's NLS and then the given nls; other placeholders are evaluated as expressions
     * against the document. Each result is stored under the raw placeholder text, so ${NLS_x}
     * reads data["NLS_x"].
     */
    public static void addTranslations(Template template, Map data, com.brirelin.core.xui.NLS nls, Document dom)
    {
        if (template != null)
        {
            // Uses the Template overload, which scans template.toString(), the template's source
            // text.
            List transVars = getAllVarsFrom(template);
            for (int t=0; t < transVars.size(); t++)
            {
                String toTL = (String) transVars.get(t);
                // The raw text stays the map key, while the unescaped copy is used for the
                // lookups.
                String key = toTL;
                toTL = StringUtil.unEscapeFreemarker(toTL);
                // Keys that are already present are skipped, so values supplied by the caller win
                // over translations.
                if (toTL != null  && !data.containsKey(key))
                {
                    if (toTL.startsWith("NLS_")) //Translate NLS expressions
                    {
                        toTL = toTL.substring("NLS_".length());
                        // Drops a FreeMarker default part, e.g. "NLS_title!Default" becomes
                        // "title" before lookup.
                        int elseIdx = toTL.indexOf("!");
                        if (elseIdx != -1)
                        {
                            toTL = toTL.substring(0, elseIdx);
                        }

                        // Substitutes any _VAR[...] parts first, so a translation key can be built
                        // from variable values.
                        toTL = translateVARExpression(dom, toTL);

                        String translated = null;
                        // The document's NLS is asked first. When it yields nothing and nls is
                        // null, translated becomes "" and that empty string is stored.
                        if (dom != null && dom.getNLS() != null)
                        {
                            translated = dom.getNLS().get(toTL);
                        }
                        if (translated == null)
                        {
                            translated = nls != null ? nls.get(toTL) : "";
                        }

                        if (translated != null)
                        {
                            // Translations that hold HTML are reduced to their text before
                            // storing.
                            if (TextTools.isHTMLTxt(translated))
                            {
                                translated = com.brirelin.html.visualizers.AbstractView.extractTextFromHTML(translated);
                            }
                            data.put(key, translated);
                        }
                        else
                        {
                            // Reached when the document NLS yields null and the given NLS exists
                            // but returns null; the bare key (e.g. "save" for NLS_save) is then
                            // stored, so the name stays visible.
                            data.put(key, toTL);
                        }
                    }
                    else //translate XPATH expressions
                    {
                        // Non-NLS placeholders are evaluated only when a document exists; without
                        // one they stay absent from data.
                        if (dom != null && !data.containsKey(key)  )
                        {
                            toTL = translateVARExpression(dom, toTL);

                            // Evaluates the expression against the document's root type and user,
                            // using its controller's MathEvaluator.
                            Object tVar = MathEvaluator.translateVar(dom.getRootType(), toTL, dom.getUser(), null, dom.getController().getMathEvaluator());
                            if(tVar != null)
                            {
                                data.put(key, tVar.toString());
                            }
                            else if(key.startsWith("XPATH_") || key.startsWith("XPATH="))
                            {
                                data.put(key, "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the first _VAR[name] with the value of name and then recurses on the result.
     * Example: "a_VAR[x]b" with x resolving to 5 gives varIdx 1, toTT "_VAR[x]", var "x", result
     * "a5b". Recursion stops once no "_VAR[" is left or dom is null.
     */
    private static String translateVARExpression(Document dom, String toTL)
    {
        int varIdx = toTL.indexOf("_VAR[");

        if (dom != null && varIdx != -1)
        {
            int varEndIdx = toTL.indexOf("]", varIdx);
            // When there is no closing bracket, the part runs to the end of the string; the
            // substring below then drops its last character as if it were the bracket.
            varEndIdx = varEndIdx == -1 ? toTL.length() : varEndIdx+1;

            String toTT = toTL.substring(varIdx, varEndIdx);
            // Skips the five characters of "_VAR[" and the trailing "]".
            String var = toTT.substring(5, toTT.length() - 1);

            // Passes a null root type, unlike the evaluation in addTranslations, which passes the
            // document's root type.
            Object tVar = MathEvaluator.translateVar(null, var, dom.getUser(), null, dom.getController().getMathEvaluator());
            if(tVar == null)
            {
                // An unresolved variable is replaced by an empty string, so its marker vanishes
                // from the key.
                tVar = "";
            }
            toTL = toTL.replace(toTT, tVar.toString());

            toTL = translateVARExpression(dom, toTL);//recursive call (for multiple var expressions (if existerend))
        }

        return toTL;
    }

    /**
     * Template.toString() returns the FreeMarker template source, so the placeholders are taken
     * from its raw text.
     */
    public static List getAllVarsFrom(Template template)
    {
        return StringUtil.getAllBetween(template.toString(), "${", "}", "!");
    }

    /**
     * Prints the placeholders found in a sample string, including an unterminated "${3-2" at its
     * end.
     */
    public static void main(String[] args) throws IOException
    {
        System.out.println(ArrayUtil.toString(getAllVarsFrom("sadfsdaf ${asdfsdaf!sdfsdf} sdaf sadf ${3}${3-1}${3-2")));
    }


    //~ CORE PROCESSING METHOD
    public static void process(HttpServletRequest request, Template template, Map data, Writer sw, IUser user, Document dom) throws TemplateException, IOException
    {
        // A null map is replaced by a Hashtable. Hashtable rejects null values, and putToMap
        // stores "" instead of null.
        if (data == null)
        {
            data = new Hashtable();
        }

        // Any Throwable while filling data is only logged; the template below is still processed
        // with whatever entries were added up to that point.
        try
        {
            // The user is resolved in this order: the argument, the request, and then the
            // document's user.
            if (user == null)
            {
                user = BrireLinServletAdapter.getUser(request);
            }
            if (dom != null)
            {
                String domID = dom.getDocumentID();

                if (domID != null)
                {
                    // putIfNotExists keeps a domId the caller already supplied.
                    MapHelper.putIfNotExists(data, "domId", domID);
                }
                if (user == null)
                {
                    user = (IUser) dom.getUser();
                }
            }

            String serverURL = BrireLinProperties.getInstance().getStringProperty("systemURL");
            // When the request carries clientSessionId, the JS and CSS URLs are built from the
            // target servlet; otherwise they come from the systemURL property.
            String clientSessionID = BrireLinSession.getParameter(request,"clientSessionId");


            if (user != null && !data.containsKey(TEMPLATE_STYLE_NAME))
            {
                // The style name comes from the properties of the user's mandant, and only when
                // the caller set none.
                putToMap(data, TEMPLATE_STYLE_NAME, BrireLinProperties.getInstance(user.getMandantName()).getHTMLMandantStyleName());
            }

            // TARGET_SERVLET and TARGET_APP are computed from the request only when they are
            // absent.
            if (!data.containsKey("TARGET_SERVLET"))
            {
                data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(request));
            }
            if (!data.containsKey("TARGET_APP"))
            {
                data.put("TARGET_APP", LinkHelper.getTargetApp(request));
            }


            //if clientSessionID is present and add JS and CSS- location to freemarker variables
            if (clientSessionID != null)
            {
                String requestedURL = LinkHelper.getTargetServlet(request);
                // The separator becomes "&amp;" when the URL already has a query. Example:
                // "/s?x=1" becomes "/s?x=1&amp;action=getJavaScript&app=brirelin&id=".
                String del = "?";
                if (requestedURL != null && requestedURL.indexOf("?") >= 0)
                {
                    del = "&amp;";
                }

                // Each URL ends with an empty id= for the template to complete.
                String jsLocation = requestedURL + del + "action=getJavaScript&app=brirelin&id=";
                String cssLocation = requestedURL + del + "action=getCSS&app=brirelin&id=";

                // These two entries overwrite any values the caller supplied.
                data.put(FTL_VAR_JS_LOCATION, jsLocation);
                data.put(FTL_VAR_CSS_LOCATION, cssLocation);
            }
            else if (serverURL != null)
            {
                // The systemURL branch always appends with "?", whatever that URL already
                // contains.
                String jsLocation = serverURL + "?action=getJavaScript&app=brirelin&id=";
                String cssLocation = serverURL + "?action=getCSS&app=brirelin&id=";

                data.put(FTL_VAR_JS_LOCATION, jsLocation);
                data.put(FTL_VAR_CSS_LOCATION, cssLocation);
            }

            // The image base is resolved even when IMAGE_BASE is already present; it is stored
            // only when absent, with a trailing slash added, e.g. "/img" becomes "/img/".
            String imageBase = BrireLinSession.getAbsoluteServletLocation(BrireLinServletAdapter.getImageBase(null, request));
            if (!data.containsKey("IMAGE_BASE"))
            {
                if (imageBase != null && !imageBase.endsWith("/"))
                {
                    imageBase = imageBase + "/";
                }
                data.put("IMAGE_BASE", imageBase);
            }

            // SESSION_ID is always overwritten. request.getSession() creates a session when none
            // exists, so this call can start one.
            data.put("SESSION_ID", request != null && request.getSession() != null ? request.getSession().getId() : "");

            //~ STANDARD-VARS
            addStandardVars(data, dom, user, request);


            // With a workbench, its NLS drives the translations; otherwise the NLS is looked up
            // from request parameters.
            if ( user != null && user.getWorkbench() != null)
            {
                addTranslations(template, data, user.getWorkbench().getNLS(), dom);
            }
            else
            {
                String mandantName = BrireLinSession.getParameter(request, "mandant");
                String language = BrireLinSession.getParameter(request, "language");
                // addStandardVars has normally already put USER_LANGUAGE (the user's language or
                // "en"), so that value takes the place of the request's language parameter.
                if (data.get("USER_LANGUAGE") != null)
                {
                    language = (String)data.get("USER_LANGUAGE");
                }

                String authorized = BrireLinSession.getParameter(request, "authorized");
                NLS nls = null;
                // The NLS is loaded only for requests that carry an authorized parameter;
                // otherwise nls stays null and NLS_ placeholders missing from the document NLS
                // become "".
                if ( authorized != null ) // If we have an authorized request we can access the NLS
                {
                    if ( language == null )
                    {
                        language = "";
                    }
                    // Calls the static getNLS(String, String) of the workbench class by
                    // reflection, passing the mandant name and the language.
                    nls = (NLS) IntroSpectionHelper.callStaticFunktion("com.brirelin.eforms.workbench.Workbench","getNLS",new Class[] {String.class, String.class}, new Object[] {mandantName,language});
                }

                addTranslations(template, data, nls, dom);
            }
        }
        catch(Throwable t)
        {
            // Only the message is logged, so the stack trace of the failure is lost here.
            LogRegistry.getInstance().error(TemplateHelper.class, t.getMessage());
        }
        // With a null template, the data is filled but nothing is written.
        if (template != null)
        {
            template.process(data, sw);
        }
    }

    /**
     * Returns a fresh HashMap filled by addStandardVars.
     */
    public static Map getStandardVars(com.brirelin.core.access.IUser user, Document dom, HttpServletRequest request)
    {
        HashMap data = new HashMap();
        addStandardVars(data, dom, user, request);
        return data;
    }

    /**
     * Fills date and time entries, user or system declarations, session entries taken from the
     * request, and FP_ entries from the document fingerprint. Entries go in through putToMap, so
     * existing values are overwritten, except USER_LANGUAGE in the no-user case.
     */
    public static void addStandardVars(Map data, Document dom, com.brirelin.core.access.IUser user, HttpServletRequest request)
    {
        // A java.sql.Date is used because the SQLHelper conversions below take it; the same
        // instant also feeds the display formats.
        java.sql.Date now = new java.sql.Date(System.currentTimeMillis());

        // Stays null unless the session reports a user switch; the final SWITCHED_FROM_USER entry
        // below depends on it.
        com.brirelin.core.access.IUser switchedFromUsr = null;

        // Server status
        putToMap(data, "SERVER_NAME", BrireLinServletAdapter.getServerName());

        // Date, Time
        Calendar nowCal = Calendar.getInstance();
        putToMap(data, "CURRENT_YEAR", String.valueOf(nowCal.get(Calendar.YEAR)));
        putToMap(data, "SEASON_NAME", TextTools.getCurrentSeason());
        putToMap(data, "SQL_TODAY_DATE", com.brirelin.core.util.sql.SQLHelper.toSQLDdate(now));
        putToMap(data, "SQL_TODAY_DATE", com.brirelin.core.util.sql.SQLHelper.toSQLDdate(now));
        putToMap(data, "SQL_TODAY_TS", com.brirelin.core.util.sql.SQLHelper.toSQLTimestamp(now));
        // Uses the user's locale formatting when a user exists, otherwise the JVM default
        // DateFormat.
        putToMap(data, "TODAY_DATE", user != null ?user.getLocale().formatDate(now) : DateFormat.getDateInstance().format(now));
        putToMap(data, "TODAY_TS", user != null ?user.getLocale().formatDateTimeShort(now) : DateFormat.getDateTimeInstance().format(now));

        if (user != null)
        {
            String usrMndnt = user.getMandantName();
            com.brirelin.core.util.BrireLinProperties usrProps = com.brirelin.core.util.BrireLinProperties.getInstance(usrMndnt);

            // A formCSS entry already in data is appended to the system CSS after a newline.
            String formCSS = (String)data.get("formCSS");
            // System stuff
            putToMap(data, "SYSTEM_CSS", usrProps.getSystemDeclarationCSS() + (formCSS != null ? "\n" + formCSS : ""));
            putToMap(data, "SYSTEM_JS_JQUERY", usrProps.getSystemDeclarationJQUERY());
            putToMap(data, "SYSTEM_JS_BRIRELIN", usrProps.getSystemDeclarationBRIRELIN());
            putToMap(data, "SYSTEM_JS", usrProps.getSystemDeclarationJS());
            // An empty header when browser caching is used, otherwise a UTF-8 content-type meta
            // tag.
            putToMap(data, "PAGE_META_HEADER", usrProps.useBrowserCache() ? "" : "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");

            // User
            String baseGroupName = "";
            // Only the first base group name is used; "" when there are none.
            if (user.getBaseGroupNames() != null && user.getBaseGroupNames().length > 0)
            {
                baseGroupName = user.getBaseGroupNames()[0];
            }
            putToMap(data, "USER", user.getName());
            putToMap(data, "USER_ID", user.getId());

            putToMap(data, "USER_LANGUAGE", user.getLanguage());
            putToMap(data, "APPLICATION", user.getCurrentApplication() != null ?  user.getCurrentApplication() : "");
            putToMap(data, "USER_ROLE", user.getRole());
            putToMap(data, "USER_EMAIL", user.getEMail());
            putToMap(data, "USER_FIRST_NAME", user.getFirstName());
            putToMap(data, "USER_LAST_NAME", user.getLastName());
            putToMap(data, "USER_BASE_GROUP", baseGroupName);
            putToMap(data, "USER_LOGIN_TIME", user.getLoginTime());
            if (user.getLastLogin() != null)
            {
                // The last login is stored as an ISO date-time string.
                putToMap(data, "USER_LAST_LOGIN_TIME", BrireLinDateTools.toISODateTime(user.getLastLogin().getTime()));
            }
            if(user.getGroupNames() != null)
            {
                putToMap(data, "USER_GOUPS", ArrayUtil.toString(user.getGroupNames()));
            }
            if(user.getDeputies() != null)
            {
                putToMap(data, "USER_DEPUTIES", ArrayUtil.toString(user.getDeputies()));
            }
            if(user.getDeputyFrom() != null)
            {
                putToMap(data, "USER_DEPUTY_FROM", ArrayUtil.toString(user.getDeputyFrom()));
            }


            putToMap(data, "MANDANT", user.getMandantID());
            putToMap(data, "MANDANT_NAME", user.getMandantName());

            // Holds an HTML-escaped ampersand and a quoted name, e.g. &amp;mandant="demo".
            putToMap(data,"mandantParam", "&amp;mandant=\"" + user.getMandantName() + "\"");
            // May be replaced further down by the value from the session's user.
            putToMap(data, "DEVELOPER_LOGIN", String.valueOf(user.isDeveloperLogin()));

            // Written with data.put directly, so these entries bypass putToMap's empty-string
            // substitution.
            data.put("userInfo", user.getId());
            // For id "u7", first name "F" and last name "L", the three details read "F (L)", "u7
            // (L)" and "u7 (F L)"; with a null last name, the first reads "F " and the third "u7
            // (F )".
            data.put("userInfoDetail", user.getFirstName() + " " + (user.getLastName() != null ? "(" + user.getLastName() + ")" : ""));
            data.put("userInfoDetail2", user.getId() + " " + (user.getLastName() != null ? "(" + user.getLastName() + ")" : ""));
            data.put("userInfoDetail3", user.getId() + " (" + (user.getFirstName() != null ? user.getFirstName() + " " : "") + (user.getLastName() != null ? user.getLastName() : "") + ")");
        }
        else
        {
            // Without a user, the global properties supply the system declarations.
            putToMap(data, "SYSTEM_CSS", com.brirelin.core.util.BrireLinProperties.getInstance().getSystemDeclarationCSS());
            putToMap(data, "SYSTEM_JS_JQUERY", com.brirelin.core.util.BrireLinProperties.getInstance().getSystemDeclarationJQUERY());
            putToMap(data, "SYSTEM_JS_BRIRELIN", com.brirelin.core.util.BrireLinProperties.getInstance().getSystemDeclarationBRIRELIN());
            putToMap(data, "SYSTEM_JS", com.brirelin.core.util.BrireLinProperties.getInstance().getSystemDeclarationJS());

            //default language
            if (!data.containsKey("USER_LANGUAGE"))
            {
                // "en" is set only when no language is present, so a caller's value is kept.
                putToMap(data, "USER_LANGUAGE", "en");
            }
        }

        if (request != null)
        {
            // BROWSER_VERSION is the qualifier that BrowserInformation derives from the request.
            putToMap(data, "BROWSER_VERSION", BrowserInformation.getInstance(request).getQualifier());

            com.brirelin.html.servlet.BrireLinSession jaxSession = BrireLinServletAdapter.getBrireLinSession(request,true);
            if(jaxSession != null)
            {
                if(jaxSession.getCurrentRepresentationUnit() != null
                        && jaxSession.getCurrentRepresentationUnit().getFormInfo() != null
                        && jaxSession.getCurrentRepresentationUnit().getFormInfo().getFormID() != null)
                {
                    // Adds a raw "&FORM_ID=<id>" parameter when the session's current unit has a
                    // form ID.
                    putToMap(data,"formParam","&FORM_ID=" + jaxSession.getCurrentRepresentationUnit().getFormInfo().getFormID());
                }

                if(jaxSession.getHTTPSession() != null)
                {
                    // The servlet timeout is in seconds and is converted to milliseconds, e.g.
                    // 1800 becomes "1800000".
                    putToMap(data,"sessionTimeout", String.valueOf(jaxSession.getHTTPSession().getMaxInactiveInterval() * 1000));
                    if(user != null)
                    {
                        // The timeout label is translated only when a user is available.
                        putToMap(data,"sessionTimeoutLabel", user.getNLS("sessionTimeoutLabel"));
                    }
                }

                if(jaxSession.getUser() != null)
                {
                    putToMap(data, "DEVELOPER_LOGIN", Boolean.toString(jaxSession.getUser().isDeveloperLogin()));
                }

                if(jaxSession.isUserSwitched())
                {
                    switchedFromUsr = jaxSession.getSwitchedFromUser();
                    if(switchedFromUsr != null)
                    {
                        // The entry below writes the same id again; without a switch it writes "".
                        putToMap(data, "SWITCHED_FROM_USER", switchedFromUsr.getId());
                    }
                }
            }
        }
        // Always sets SWITCHED_FROM_USER, so templates can read it without a default.
        putToMap(data, "SWITCHED_FROM_USER", switchedFromUsr != null ? switchedFromUsr.getId() : "");

        // fingerprint - if there is a form
        if (dom != null)
        {
            // Each fingerprint processing instruction becomes FP_<key>, keeping the key's case.
            // LASTUPDATE and CREATED, compared ignoring case, are parsed as ISO dates and
            // reformatted; an empty or unparsable value gives "".
            Hashtable pi = dom.getFingerPrint().getProcessingInstructions();
            Enumeration keyEnum = pi.keys();
            while(keyEnum.hasMoreElements())
            {
                String key = (String)keyEnum.nextElement();
                Object value = pi.get(key);
                if (key != null && value != null)
                {
                    String valueS = String.valueOf(value);
                    if (key.equalsIgnoreCase("LASTUPDATE") || key.equalsIgnoreCase("CREATED"))
                    {
                        String formatted = "";
                        if(valueS.length() > 0)
                        {
                            java.util.Date date = BrireLinDateTools.parseISODate(valueS);
                            if(date != null)
                            {
                                formatted = user != null ? user.getLocale().formatDateTimeShort(date) : DateFormat.getDateTimeInstance().format(date);
                            }
                        }
                        putToMap(data, "FP_" + key, formatted);
                    }
                    else
                    {
                        putToMap(data, "FP_" + key, valueS);
                    }
                }
            }
        }
    }

    /**
     * A null key is ignored and a null value is stored as "", which keeps Hashtable maps from
     * throwing.
     */
    public static void putToMap(Map data, String key, String value)
    {
        if (key != null)
        {
            data.put(key, value != null ? value : "");
        }
    }

    /**
     * This method replaces the variables
     * in the template with the properties
     * in clientProperties.
     **/
    public static String applyVars(String template, Hashtable clientProperties)
    {

        /* Get vars inside template: */
        List vars = getAllVarsFrom(template);

        /* replace all vars by property values: */
        for (int v = 0; v < vars.size(); v++)
        {
            // Plain string substitution without FreeMarker. Placeholders missing from
            // clientProperties stay in the text, e.g. "Hi ${n}" with n set to "X" becomes "Hi X".
            Object prop = clientProperties.get(vars.get(v));
            if (prop != null)
            {
                template = StringUtil.replace(template, "${" + vars.get(v) + "}", prop.toString());
            }
        }

        return template;
    }



    /**
     * Roles -1 and 0 clear the cache of every registered configuration. Role 1 clears only those
     * whose key contains "_<lowercased mandant>_", e.g. "_demo_" for "Demo". Any other role clears
     * nothing.
     */
    public static void releaseTemplateCache(int userRole, String mandantName)
    {
        String[] keyEnum = BrireLinServletAdapter.getTemplateKeys();
        String cacheKey = null;
        Configuration templateConfig = null;

        for (int i=0; i < keyEnum.length; i++)
        {
            cacheKey = keyEnum[i];

            switch(userRole)
            {
            case -1:
            case 0:
                templateConfig = BrireLinServletAdapter.getTemplateConfiguration(cacheKey);
                templateConfig.clearTemplateCache();
                break;

            case 1:
                if (mandantName != null && cacheKey.indexOf("_" + mandantName.toLowerCase() + "_") != -1)
                {
                    templateConfig = BrireLinServletAdapter.getTemplateConfiguration(cacheKey);
                    templateConfig.clearTemplateCache();
                }
                break;
            }

        }
    }

    /**
     * Builds a new Configuration on each call and stores the content under a fixed name. Localized
     * lookup is off, so the name is looked up as given. Parse and load errors are logged and yield
     * null.
     */
    public static Template getTemplateFromString(String content)
    {
        Template template = null;
        try
        {
            StringTemplateLoader stringLoader = new StringTemplateLoader();
            String stringTemplate = "stringTemplate";
            stringLoader.putTemplate(stringTemplate, content);
            Configuration cfg = new Configuration();
            cfg.setLocalizedLookup(false);
            cfg.setTemplateLoader(stringLoader);
            template = cfg.getTemplate(stringTemplate);
        }
        catch(IOException ioe)
        {
            LogRegistry.getInstance().error(TemplateHelper.class, ioe.getLocalizedMessage());
        }
        catch(IllegalArgumentException iae)
        {
            LogRegistry.getInstance().error(TemplateHelper.class, iae.getLocalizedMessage());
        }
        return template;
    }

    /**
     * Passes a null mandant, which the next overload resolves from the request.
     */
    public static Template getTemplate(HttpServletRequest request, String language, String templateName)
    {
        return getTemplate(request,language,templateName,(String)null);
    }
    /**
     * The mandant falls back to the request's; the system name comes from the request's user, or
     * stays null without one.
     */
    public static Template getTemplate(HttpServletRequest request, String language, String templateName, String mandantName)
    {
        if(mandantName == null)
        {
            mandantName = BrireLinServletAdapter.getMandantName(request);
        }
        com.brirelin.core.access.IUser user = BrireLinServletAdapter.getUser(request);

        String systemName = null;
        if(user != null)
        {
            systemName = user.getSystemName();
        }

        return getTemplate(request, language, templateName, mandantName, systemName);
    }

    /**
     * Without a request, the internal-login check sees no user from the request.
     */
    public static Template getTemplate(String language, String templateName, String mandantName, String systemName)
    {
        return getTemplate(null, language, templateName, mandantName, systemName);
    }

    /**
     * Without a user, the mandant is "" and the system is "SYSTEM".
     */
    public static Template getTemplate(HttpServletRequest request, String language, String templateName, com.brirelin.core.access.IUser user)
    {
        String mandantName = "";
        String systemName =  "SYSTEM";
        if(user != null)
        {
            systemName = user.getSystemName();
            mandantName = user.getMandantName();
        }
        return getTemplate(request,language,templateName,mandantName,systemName);
    }

    /**
     * Tries the sources in order and returns the first template found, or null. The order is:
     * internal templates, language plus mandant, language plus system, system alone, webapp files
     * under /templates (first in the system subfolder, then at the top level), and finally the
     * classpath.
     */
    public static Template getTemplate(HttpServletRequest request, String language, String templateName, String mandantName, String systemName)
    {
        Template template = null;
        com.brirelin.core.access.IUser user = null;
        Configuration configuration = null;

        // A null name skips every lookup and returns null.
        if (templateName != null)
        {
            // If the request is marked as system internal login or the user is marked as internal
            // then we use the internal templates.
            if ( request != null )
            {
                user = BrireLinSession.getUser(request);
            }

            // Internal logins are served from "INTERNAL_LOGIN/<name>" in the resources/SYSTEM
            // configuration; if it is missing there, the normal chain runs.
            if (BrireLinSession.isMarkedAsSystemInternalLogin(request) || (user != null && user.isSystemInternal()) )
            {
                try
                {
                    template = TemplateHelper.getSystemFileConfiguration(request).getTemplate("INTERNAL_LOGIN" + "/" + templateName);
                    if (template != null)
                    {
                        return template;
                    }
                }
                catch(FileNotFoundException notFound) //This is informal
                {
                    LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading by SystemFileConfiguration)", new String[] {templateName});
                }
                catch(IOException ioe)
                {
                    LogRegistry.getInstance().error(TemplateHelper.class, ioe.getLocalizedMessage());
                }
            }


            try
            {
                configuration = BrireLinServletAdapter.getTemplateConfiguration(language, mandantName);
                // Templates in the mandant configurations are read as UTF-8.
                template = configuration.getTemplate(templateName, "utf-8");
            }
            catch (FileNotFoundException ex)
            {
                // Only a missing file leads to the system fallbacks. Other IOExceptions, such as
                // parse errors, are logged below and then go straight to the file and classpath
                // lookups.
                LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading by mandant: %s and language: %s)", new String[] {templateName,mandantName,language});
                try
                {
                    // A null system name defaults to "SYSTEM" for this and the later lookups.
                    if(systemName == null)
                    {
                        systemName = "SYSTEM";
                    }
                    configuration = BrireLinServletAdapter.getTemplateConfiguration(language, systemName);
                    template = configuration.getTemplate(templateName, "utf-8");
                }
                catch (FileNotFoundException ex2)
                {
                    LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading by system: %s and language: %s)", new String[] {templateName,systemName,language});
                }
                catch (IOException ex2)
                {
                    LogRegistry.getInstance().error(TemplateHelper.class, ex2.getLocalizedMessage());
                }

                if (template == null)
                {
                    try
                    {
                        // A null language asks the configuration that depends only on the system.
                        configuration = BrireLinServletAdapter.getTemplateConfiguration((String) null, systemName);
                        template = configuration.getTemplate(templateName, "utf-8");
                    }
                    catch(FileNotFoundException notFound)
                    {
                        LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading only by system: %s)", new String[] {templateName,systemName});
                    }
                    catch(IOException ioex2)
                    {
                        LogRegistry.getInstance().error(TemplateHelper.class, ioex2.getLocalizedMessage());
                    }
                }
            }
            catch (IOException e)
            {
                LogRegistry.getInstance().error(TemplateHelper.class,e.getLocalizedMessage(),LogRegistry.FILTER_CONTEXT.ErrorTemplate,user);
            }

            if (template == null)
            {
                // Looks for "<system>/<name>" through the webapp file configuration under the
                // templates directory.
                template = getSystemfileConfiguration(systemName + File.separator + templateName, template, File.separator + TEMPLATE_LOADING_DIRECTORY);
            }
            if (template == null)
            {
                template = getSystemfileConfiguration(templateName, template, File.separator + TEMPLATE_LOADING_DIRECTORY);
            }

            // try loading from class loader resources
            if (template == null)
            {
                // Last resort: the "//templates/" path is resolved by the ClassTemplateLoader
                // based on TemplateHelper.class.
                template = getSystemClassLoaderConfiguration("//templates/" + templateName);
            }
        }

        return template;
    }


    /**
     * Loads through the configuration cached as "SYSTEM-FILE-TEMPLATES". templateLocation is used
     * only when that configuration is first created, so later calls share the first location. When
     * lookup fails, the passed template is returned unchanged.
     */
    private static Template getSystemfileConfiguration(String templateName, Template template, String templateLocation)
    {
        //create if necessary!
        Configuration systemConfiguration = BrireLinServletAdapter.getTemplateConfiguration("SYSTEM-FILE-TEMPLATES");
        if (systemConfiguration == null)
        {
            systemConfiguration = new Configuration();

            try
            {
                systemConfiguration.setLocalizedLookup(false);
                TemplateLoader tl = new WebappTemplateLoader(BrireLinServletContext.getContext(),
                    templateLocation);
                systemConfiguration.setTemplateLoader(tl);
                systemConfiguration.setTemplateLoader(new BrireLinWebappTemplateLoader(templateLocation));

                systemConfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());

                // The configuration is cached only if setup finished. On an exception the local,
                // uncached configuration is still used for this one lookup.
                BrireLinServletAdapter.putTemplateConfiguration("SYSTEM-FILE-TEMPLATES", systemConfiguration);
            }
            catch (Exception t)
            {
                LogRegistry.getInstance().info(TemplateHelper.class, t.getLocalizedMessage());
            }
        }
        if (systemConfiguration != null)
        {
            try
            {
                template = systemConfiguration.getTemplate(templateName);
            }
            catch(FileNotFoundException notFound) //This is informal
            {
                LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading by SystemFileConfiguration)", new String[] {templateName});
            }
            catch(IOException ioe)
            {
                LogRegistry.getInstance().error(TemplateHelper.class, ioe.getLocalizedMessage());
            }
        }
        return template;
    }


    /**
     * Same pattern as getSystemfileConfiguration, but with a loader based on TemplateHelper.class,
     * cached as "SYSTEM-CLASSLOADER-TEMPLATES"; returns null when the template is not found.
     */
    private static Template getSystemClassLoaderConfiguration(String templateName)
    {
        Template template = null;

        //create if necessary!
        Configuration systemConfiguration = BrireLinServletAdapter.getTemplateConfiguration("SYSTEM-CLASSLOADER-TEMPLATES");
        if (systemConfiguration == null)
        {
            systemConfiguration = new Configuration();

            try
            {
                systemConfiguration.setLocalizedLookup(false);
                systemConfiguration.setTemplateLoader(new ClassTemplateLoader(TemplateHelper.class, ""));
                systemConfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());

                BrireLinServletAdapter.putTemplateConfiguration("SYSTEM-CLASSLOADER-TEMPLATES", systemConfiguration);
            }
            catch (Exception t)
            {
                LogRegistry.getInstance().info(TemplateHelper.class, t.getLocalizedMessage());
            }
        }
        if (systemConfiguration != null)
        {
            try
            {
                template = systemConfiguration.getTemplate(templateName);
            }
            catch(FileNotFoundException notFound) //This is informal
            {
                LogRegistry.getInstance().debug(TemplateHelper.class, "Template not found: %s (loading by SystemFileConfiguration)", new String[] {templateName});
            }
            catch(IOException ioe)
            {
                LogRegistry.getInstance().error(TemplateHelper.class, ioe.getLocalizedMessage());
            }
        }
        return template;
    }


    /**
     * Lazily builds the resources/SYSTEM configuration once under the class lock. It also
     * registers it as "SYSTEM-FILE-TEMPLATES-RESOURCES" and exposes the default loading path as a
     * shared variable.
     */
    public static synchronized Configuration getSystemFileConfiguration(HttpServletRequest request)
    {
        if (_systemFileconfiguration == null)
        {
            _systemFileconfiguration = new Configuration();

            try
            {
                _systemFileconfiguration.setLocalizedLookup(false);
                TemplateLoader tl = new WebappTemplateLoader(BrireLinServletContext.getContext(),
                                                            File.separator + "resources/SYSTEM");
                _systemFileconfiguration.setTemplateLoader(tl);
                _systemFileconfiguration.setSharedVariable(TEMPLATE_LOADING_LOCATION, getDefaultTemplateLocation(request));
                _systemFileconfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());

                BrireLinServletAdapter.putTemplateConfiguration("SYSTEM-FILE-TEMPLATES-RESOURCES", _systemFileconfiguration);
            }
            catch (Throwable ex)
            {
                if (LogRegistry.getInstance().logWarnings())
                {
                    LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Unable to create SYSTEM template directory ("
                                                                                 + File.separator + "resources/SYSTEM" + ").");
                    LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Reason: " + ex.getLocalizedMessage() + ",\t\t ServletContext: " + BrireLinServletContext.getContext().getRealPath(""));
                }
            }
        }

        return _systemFileconfiguration;
    }


    /** The default place to load templates from resources is <code>getRealPath(File.separator + "templates") </code>   */
    public static String getDefaultTemplateLocation(HttpServletRequest request)
    {
        // Resolves the servlet-context real path of the templates directory.
        return BrireLinServletAdapter.getRealPath(File.separator + TEMPLATE_LOADING_DIRECTORY);
    }


    /**
     * Real path of resources/SYSTEM, used when the default location is empty.
     */
    public static String getFailoverTemplateLocation(HttpServletRequest request)
    {
        return BrireLinServletAdapter.getRealPath(File.separator + "resources/SYSTEM");
    }


    /**
     * Builds a new, uncached configuration on each call from the request's session context, so
     * request must be non-null. The shared loading location is the default one, or the failover
     * one when the default is null or empty.
     */
    public static Configuration getFailOverSystemFileConfiguration(HttpServletRequest request)
    {
        Configuration failConfiguration = new Configuration();

        try
        {
            failConfiguration.setLocalizedLookup(false);
            TemplateLoader tl = new WebappTemplateLoader(request.getSession().getServletContext(),
                    File.separator + "resources/SYSTEM");
            failConfiguration.setTemplateLoader(tl);

            // share a variable with loading location
            String loc = getDefaultTemplateLocation(request);
            if (loc != null && loc.length() > 0)
            {
                failConfiguration.setSharedVariable(TEMPLATE_LOADING_LOCATION, loc);
            }
            else
            {
                failConfiguration.setSharedVariable(TEMPLATE_LOADING_LOCATION, getFailoverTemplateLocation(request));
            }
            failConfiguration.setObjectWrapper(new freemarker.template.DefaultObjectWrapper());
        }
        catch (Throwable ex)
        {
            if (LogRegistry.getInstance().logWarnings())
            {
                LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Unable to create SYSTEM template directory ("
                        + File.separator + "resources/SYSTEM" + ").");
                LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Reason: " +
                                               ex.getLocalizedMessage() + ",\t\t ServletContext: "
                                               + request.getSession().getServletContext().getRealPath(""));
            }
        }

        return failConfiguration;
    }


    /**
     * Creates a button<br>
     * Includes template buttonControl.html<br>
     *
     * Attention: Users of this method need to escape the apostrophes by themselves (?html freemarker mothod)
     *
     * @param user - the user
     * @param buttonID - the button id
     * @param buttonName - the button name
     * @param buttonValue - the button value
     * @param mouseDownAction - the onMouseDown action  - to be escaped by user
     * @return - the button HTML code
     */
    public static String createButtonControlFromTemplate(com.brirelin.core.access.IUser user, String buttonID, String buttonName, String buttonValue, String mouseDownAction)
    {
        // The values are passed straight to template.process, so no standard variables or
        // translations are added; user must be non-null for the lookup below.
        HashMap data = new HashMap();
        data.put("NLS_button_id", buttonID);
        data.put("NLS_button_name", buttonName == null ? "" : buttonName);
        data.put("NLS_button_value", buttonValue == null ? "" : buttonValue);
        data.put("mouseDownAction", mouseDownAction == null ? "" : mouseDownAction);

        java.io.StringWriter writer = new java.io.StringWriter();

        // The lookup runs with no request or language, by the user's mandant and system only.
        freemarker.template.Template template = com.brirelin.html.servlet.tools.TemplateHelper.getTemplate(null, null, "buttonControl.html", user.getMandantName(), user.getSystemName());
        if (template != null)
        {
            try
            {
                template.process(data, writer);
            }
            catch(freemarker.template.TemplateException te)
            {
                LogRegistry.getInstance().printStackTrace(te);
            }
            catch(IOException ioe)
            {
                LogRegistry.getInstance().printStackTrace(ioe);
            }
        }

        return writer.toString();
    }

    /**
     * Passes a null user and returns the rendered text; exceptions reach the caller.
     */
    public static String process(HttpServletRequest request, Template template, Map data, Document dom)
                                 throws freemarker.template.TemplateException, java.io.IOException
    {
        java.io.StringWriter writer = new java.io.StringWriter();
        process(request, template, data, writer, null, dom);
        return writer.toString();
    }

    /**
     * Renders into a buffer first, then writes it to out in one piece and closes out. If rendering
     * throws, nothing is written and out stays open.
     */
    public static void process(HttpServletRequest request, Template template, Map data, Document dom, Writer out)
            throws freemarker.template.TemplateException, java.io.IOException
    {
        java.io.StringWriter writer = new java.io.StringWriter();
        process(request, template, data, writer, null, dom);
        out.write(writer.toString());
        out.close();
    }

}
