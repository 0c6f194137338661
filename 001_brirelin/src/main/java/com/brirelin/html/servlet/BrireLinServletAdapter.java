/*
 * Connects servlet requests to the HTML visualization layer through one shared adapter and a set
 * of static helpers. A request passes through handle, which resolves the mime type from the action
 * parameters, fetches or creates the per-session BrireLinSession, and checks the license once per
 * context path. It then checks authorization and lets the session load the call, and writes any
 * returned object as a PDF, CSV, XML or text body. Static maps shared by all requests hold
 * FreeMarker configurations keyed by context, mandant and language, mime types per action, and
 * license results per context path. In the finally block of handle, queued AJAX actions are
 * serialized and the AJAXResponse is removed from the session.
 */
package com.brirelin.html.servlet;

import com.alphase.lic.License;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.visualizers.HTMLFactory;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;

import freemarker.cache.TemplateLoader;
import freemarker.cache.WebappTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Integration of HTML Visualization in Java servlets.
 * <code><pre>
 * public class def.HTMLServlet extends HttpServlet
 * {
 * public void init(ServletConfig config) throws ServletException
 * {
 * super.init(config);
 * }
 *
 * protected void doGet(HttpServletRequest req, HttpServletResponse resp)
 * throws ServletException, IOException
 * {
 * handle(req, resp)
 * }
 *
 * protected void doPost(HttpServletRequest req, HttpServletResponse resp)
 * throws ServletException, IOException
 * {
 * handle(req, resp)
 * }
 *
 * protected void handle(HttpServletRequest req, HttpServletResponse resp)
 * throws ServletException, IOException
 * {
 * BrireLinServletAdapter.getInstance().handle(req, resp)
 * }
 *
 * ...
 *
 * }
 * </pre></code>
 */
public final class BrireLinServletAdapter implements HTMLConstants {

    /**
     * Mandant name used whenever neither a classified user nor a "mandant" request parameter
     * supplies one; it also selects the plain "_images/" image base.
     */
    public static final String DEFAULT_CONTEXT = "SYSTEM";

    public static final String SYSTEM_FILE_TEMPLATES = "SYSTEM-FILE-TEMPLATES";


    public static final String SYSTEM_CLASSLOADER_TEMPLATES = "SYSTEM-CLASSLOADER-TEMPLATES";

    public static final String SYSTEM_FILE_TEMPLATES_RESOURCES = "SYSTEM-FILE-TEMPLATES-RESOURCES";

    /**
     * Lazily created by the synchronized getInstance.
     */
    public static BrireLinServletAdapter _singleton;

    /**
     * Action name to mime type, filled by registerMimeTypeMapping and read by getMimeType; an
     * action with no entry keeps the HTML default.
     */
    private static Map<String, String> _mimeTypeMapping;

    /**
     * When false, putTemplateConfiguration sets an update delay of 0 on every configuration it
     * stores, so templates are checked for changes on each use.
     */
    private static boolean _useTemplateCache = true;

    /**
     * Keys are always lower-cased on put, get and remove, so lookups ignore case, for example
     * "templates_SYSTEM_null" and "templates_system_null" hit the same entry.
     */
    private static Map<String, Configuration> _templateConfigurations;

    /** The most template configurations kept; the mandant name in their keys may come from a request parameter. */
    private static final int MAX_TEMPLATE_CONFIGURATIONS = 100;

    /**
     * Context path to an empty marker string; its presence alone means checkLicense has already
     * run for that web application.
     */
    private static Map<String, String> _licenseCheckedMap = new Hashtable();

    /**
     * Context path to the license result computed by checkLicense.
     */
    private static Map<String, Boolean> _hasValidLicenseMap = new Hashtable();

    /**
     * Context path to whether LicenseChecker reported a community license, read by
     * hasCommunityLicense.
     */
    private static Map<String, Boolean> _hasCommunityLicenseMap = new Hashtable();

    public static final String FILE_RESOURCE_MODE = "fileResourceMode";

    public static final String UTF_8 = "UTF-8";

    public static final String FORM_IS_IN_TICKET_MODE = "isTicketMode";

    public static final String BOOLEAN_FALSE = "false";

    /**
     * Resolved lazily by getServerAddress; setServerAddress also clears SERVER_NAME.
     */
    private static String SERVER_ADDRESS = null;

    /**
     * Resolved lazily by getServerName from the local host; stays null until first asked.
     */
    private static String SERVER_NAME = null;

    public static String JMXNODE_NAME = null;


    private BrireLinServletAdapter() {
        // Installs the HTML factory only when the global factory is some other kind, so an
        // HTMLFactory already in place is kept.
        if (!(TypeVisualizerFactory.getInstance() instanceof HTMLFactory)) {
            TypeVisualizerFactory.setInstance(new HTMLFactory());
        }
    }


    public static String getServerAddress() {

        // Resolved once and then reused; a failed lookup stores "not known" so later calls do not
        // retry.
        if (SERVER_ADDRESS == null) {

            try {
                // InetAddress.toString yields a "hostname/address" text, which is what gets stored
                // here.
                InetAddress addr = InetAddress.getLocalHost();
                // Get IP Address
                setServerAddress(addr.toString());
            }
            catch (Exception e) {
                setServerAddress("not known");
            }

        }

        return SERVER_ADDRESS;

    }


    public static String getServerName() {

        // Cleared by setServerAddress, so after a new address is set the host name is looked up
        // again on the next call.
        if (SERVER_NAME == null) {

            try {
                InetAddress addr = InetAddress.getLocalHost();
                SERVER_NAME = addr.getHostName();
            }
            catch (Exception e) {
                SERVER_NAME = "not known";
            }

        }

        return SERVER_NAME;

    }


    public static String getJMXNodeName() {
        return JMXNODE_NAME;
    }


    public static void setServerAddress(String address) {

        // Resetting the name here keeps getServerName from returning a name that belongs to the
        // previous address.
        SERVER_ADDRESS = address;
        SERVER_NAME = null;

    }


    public static HttpServletRequest getHTTPRequest(com.brirelin.core.dom.Document dom) {
        // The request must have been stored earlier as the "http-request" client property of the
        // document; otherwise this returns null.
        return (HttpServletRequest)dom.getClientProperty("http-request");
    }


    public static boolean callIsInitiatedBySearch(HttpServletRequest request) {

        // Only the exact text "true" counts; a missing parameter or any other value gives false.
        return "true".equals((BrireLinSession.getParameter(request, "initiatedBySearch")));

    }


    public static String getRealPath(String targetPath) {


        return getRealPath(null, targetPath);
    }


    public static String getRealPath(String systemBasePath, String targetPath) {

        // Lookup order: real file path, then resource URL path, then the same two with a leading
        // "/" added, then the parent folder plus the file name.
        ServletContext context = BrireLinServletContext.getContext();

        String path = context.getRealPath(targetPath);

        // Containers that serve the webapp from an archive may give no real path, so the resource
        // URL's path is tried instead.
        if (path == null) {

            URL url = null;

            try {
                url = context.getResource(targetPath);
                if (url != null) {
                    path = url.getPath();
                }

            }
            catch (MalformedURLException e) {
                path = null;
            }
        }


        if (systemBasePath != null) {
            // A given base path replaces whatever the container lookup found, so the result is
            // then just base + separator + targetPath.
            path = systemBasePath + File.separator + targetPath;
        }


        // Only relative paths are retried; for example "templates" is looked up again as
        // "/templates".
        if (path == null && targetPath != null && !targetPath.startsWith("/")) {
            targetPath = "/" + targetPath;
            path = context.getRealPath(targetPath);
            if (path == null) {

                URL url = null;

                try {
                    url = context.getResource(targetPath);
                    if (url != null) {
                        path = url.getPath();
                    }

                }
                catch (MalformedURLException e) {
                    path = null;
                }

            }
        }

        // a file not written yet (the log) is found through its folder
        if (path == null && targetPath != null && targetPath.lastIndexOf('/') > 0) {
            String folder = getRealPath(systemBasePath, targetPath.substring(0, targetPath.lastIndexOf('/')));
            if (folder != null) {
                path = folder + File.separator + targetPath.substring(targetPath.lastIndexOf('/') + 1);
            }
        }

        return path;
    }


    /**
     * Synchronized so that concurrent first requests create only one adapter and install the HTML
     * factory only once.
     */
    public static synchronized BrireLinServletAdapter getInstance() {

        if (_singleton == null) {
            _singleton = new BrireLinServletAdapter();
        }
        return _singleton;
    }


    public static boolean doesConcern(HttpServletRequest request) {
        // True only when the "app" parameter is exactly "brirelin"; other handlers can use this to
        // pass the request on.
        String app = BrireLinSession.getParameter(request, "app");
        return app != null && app.equals("brirelin");
    }


    private static Configuration createFreeMarkerConfig(String language, String contextName) {

        Configuration templateConfiguration = new Configuration();

        // Turned off so template names are used exactly as given, without locale suffixes being
        // tried first.
        templateConfiguration.setLocalizedLookup(false);

        ServletContext context = BrireLinServletContext.getContext();

        try {

            // A "brirelin.resourceBase" system property takes precedence and loads templates from
            // that directory instead of the webapp.
            String resourceBase = System.getProperty("brirelin.resourceBase");
            if (resourceBase != null) {
                File resourceFileBase = new File(resourceBase);
                templateConfiguration.setDirectoryForTemplateLoading(resourceFileBase);
            } else {

                // Without a language the loader reads "/contextName"; with one it reads
                // "/contextName/language", for example "/templates/de".
                if (language == null) {
                    TemplateLoader tl =
                            new WebappTemplateLoader(context,
                                    "/" + contextName);
                    templateConfiguration.setTemplateLoader(tl);
                } else {
                    TemplateLoader tl =
                            new WebappTemplateLoader(context,
                                    "/" + contextName + "/" + language);
                    templateConfiguration.setTemplateLoader(tl);
                }

            }

            templateConfiguration.setObjectWrapper(new DefaultObjectWrapper());

        }
        catch (Throwable ex) {

            // Failures are only logged, and the configuration is still returned without the loader
            // set above, so template lookups on it fail later instead of here.
            if (LogRegistry.getInstance().logWarnings()) {

                LogRegistry.getInstance().warn(
                        BrireLinServletAdapter.class, "Unable to create template directory (" + contextName + "/" + language + ") for webApp(" +
                        (context != null ? context.getServletContextName() : "") + ").");

                LogRegistry.getInstance().warn(
                        BrireLinServletAdapter.class, "Reason: " + ex.getLocalizedMessage() + ", ServletContext RealPath: " +
                        (context != null ? getRealPath("") : ""));

            }

        }

        return templateConfiguration;
    }


    private static Map<String, String> getMimeTypeMapping() {
        if (_mimeTypeMapping == null) {
            _mimeTypeMapping = new Hashtable<>();
        }
        return _mimeTypeMapping;
    }

    public static void clearTemplateCache() {
        getTemplateConfigs().clear();
    }


    /**
     * The map is created on first use; every template cache method goes through this accessor,
     * never through the field.
     */
    private static Map<String, Configuration> getTemplateConfigs() {
        if (_templateConfigurations == null) {
            _templateConfigurations = new ConcurrentHashMap<>();
        }
        return _templateConfigurations;
    }


    public static Collection<Configuration> getTemplateConfigurations() {
        return getTemplateConfigs().values();
    }


    /**
     * Returns the stored keys, which are lower-case because putTemplateConfiguration lower-cases
     * them.
     */
    public static String[] getTemplateKeys() {
        return ArrayUtil.toStringArray(getTemplateConfigs().keySet().toArray());
    }


    public static Configuration getTemplateConfiguration(String key) {
        // The key must not be null, because it is lower-cased before the lookup.
        return getTemplateConfigs().get(key.toLowerCase());
    }


    public static String getMandantName(com.brirelin.core.dom.Document dom) {
        // For a document, only a classified user's mandant name is used, upper-cased; there is no
        // request-parameter fallback here.
        String mandantName = DEFAULT_CONTEXT;

        if (dom != null) {
            com.brirelin.core.access.IUser user = dom.getUser();

            String reqMandantName = null;

            if (user != null && user.isClassified()) {

                reqMandantName = user.getMandantName();

            }

            if (reqMandantName != null) {
                mandantName = reqMandantName.toUpperCase();
            }
        }
        return mandantName;
    }


    public static String getMandantName(HttpServletRequest request) {

        String mandantName = DEFAULT_CONTEXT;

        if (request != null) {

            // Called with lazyInit, so asking for the mandant can create the BrireLinSession and
            // trigger the first license check.
            BrireLinSession jaxSession = getBrireLinSession(request, true);

            IUser user = null;

            if (jaxSession != null) {
                user = jaxSession.getUser();
            }

            String reqMandantName = null;

            if (user != null && user.isClassified()) {

                    reqMandantName = user.getMandantName();

            }

            // The escaped "mandant" parameter is used only when no classified user supplied a
            // name; for example "?mandant=acme" gives "ACME".
            if (reqMandantName == null) {
                reqMandantName = BrireLinServletAdapter.getEscapedParameter(request, "mandant");
            }

            if (reqMandantName != null) {
                return reqMandantName.toUpperCase();
            } else if (jaxSession != null && user != null) {
                mandantName = (user).getMandantName();
            }
        }

        return mandantName;

    }


    public static Configuration getTemplateConfiguration(HttpServletRequest request) {

        return getTemplateConfiguration(request, null);
    }


    public static Configuration getTemplateConfiguration(HttpServletRequest request, String language) {

        String mandantName = getMandantName(request);

        return getTemplateConfiguration(request, language, mandantName);
    }


    public static Configuration getTemplateConfiguration(HttpServletRequest request, final String language,
                                                         String mandantName, String context, boolean lazyInit) {

        // A null mandant is resolved from the request, which can read the user or the "mandant"
        // parameter.
        if (mandantName == null) {
            mandantName = getMandantName(request);
        }

        return getTemplateConfiguration(language, mandantName, context, lazyInit);

    }


    /**
     * @return template configuration for the default context "templates"
     */
    public static Configuration getTemplateConfiguration(final String language, final String mandantName) {

        return getTemplateConfiguration(language, mandantName, "templates", true);

    }


    public static Configuration getTemplateConfiguration(final String language, final String mandantName, String context, boolean lazyInit) {

        // Key layout is context_mandant_language, where a null language shows up as "null", for
        // example "templates_SYSTEM_null", which is stored lower-cased.
        String key = context + "_" + mandantName + "_" + language;
        Configuration configuration = getTemplateConfiguration(key);

        // With lazyInit false, a missing entry gives null and nothing is created.
        if (configuration == null && lazyInit) {
            configuration = BrireLinServletAdapter.createFreeMarkerConfig(language, context);
            // Once 100 entries exist, a new configuration is still built and returned but not
            // stored, so every such call builds a fresh one.
            if (getTemplateConfigs().size() < MAX_TEMPLATE_CONFIGURATIONS)
                putTemplateConfiguration(key, configuration);
        }

        return configuration;
    }


    /**
     * @return template configuration for the default context "templates"
     */
    public static Configuration getTemplateConfiguration(HttpServletRequest request, final String language, String mandantName) {

        return getTemplateConfiguration(request, language, mandantName, "templates", true);

    }


    public static Configuration removeTemplateConfiguration(String key) {
        // Lower-cases the key to match how entries are stored; a null key is not accepted.
        return getTemplateConfigs().remove(key.toLowerCase());
    }


    /**
     * Changes only configurations already stored; ones added later get their delay from
     * putTemplateConfiguration.
     */
    public static void disableTemplateCache(boolean disabled) {
        Map<String, Configuration> templates = getTemplateConfigs();

        Iterator<Configuration> configs = templates.values().iterator();

        while (configs.hasNext()) {
            Configuration config = configs.next();
            if (disabled) {
                // An update delay of 0 makes FreeMarker check the template source each time a
                // template is fetched.
                config.setTemplateUpdateDelay(0);
            } else {
                config.setTemplateUpdateDelay(5000);
            }
        }
    }


    public static void putTemplateConfiguration(String key, Configuration config) {
        // Keeps new configurations in line with the global cache switch that disableTemplateCache
        // applied to existing ones.
        if (!_useTemplateCache) {
            config.setTemplateUpdateDelay(0);
        }

        getTemplateConfigs().put(key.toLowerCase(), config);
    }


    public static void registerMimeTypeMapping(String actionName, String mimeType) {
        // An action registered here makes getMimeType, and so handle, answer that action with this
        // content type.
        getMimeTypeMapping().put(actionName, mimeType);
    }


    public String handle(HttpServletRequest request, HttpServletResponse response) {
        // Runs handle without an application context; returns the current document id, or null.
        return handle(null, request, response);
    }


    private static boolean hasLicenseBeenChecked(HttpServletRequest request) {
        if (_licenseCheckedMap == null) {
            _licenseCheckedMap = new Hashtable();
        }
        // The request must not be null; keys are context paths, so each web application is checked
        // separately.
        return (_licenseCheckedMap.get(request.getContextPath()) != null);
    }


    private void createTemplateConfiguration(HttpServletRequest request) {

        Configuration configuration = new Configuration();

        configuration.setLocalizedLookup(false);

        // The configuration is stored under the lower-cased request URI rather than under a
        // mandant name.
        String mandantName = request.getRequestURI();

        try {

            // The real path of the default template folder is exposed to templates as the shared
            // variable "templates".
            String defaultTemplateLocation = BrireLinServletAdapter.getRealPath(File.separator + "templates");

            TemplateLoader tl = new WebappTemplateLoader(
                    BrireLinServletContext.getContext(),
                    File.separator + "templates");

            configuration.setTemplateLoader(tl);

            configuration.setSharedVariable("templates", defaultTemplateLocation);
            configuration.setObjectWrapper(new DefaultObjectWrapper());

            BrireLinServletAdapter.putTemplateConfiguration(mandantName, configuration);

        }
        catch (Throwable ex) {

            LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Unable to create template directory (templates) for webApp(" +
                    BrireLinServletContext.getContext().getServerInfo() + ").");

            LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Reason: " + ex.getLocalizedMessage() +
                    ", ServletContext: " + BrireLinServletContext.getContext().getRealPath(""));

        }

    }


    public String handle(String applicationContext, HttpServletRequest request, HttpServletResponse response) {

        // The content type is set before anything is written; getMimeType derives it from the
        // action parameters.
        String mimeType = getMimeType(request);
        response.setContentType(mimeType);


        BrireLinSession jaxSession = getBrireLinSession(request, true);

        String requestID = AJAXResponse.createID(request);

        boolean serializeAJAX = false;

        AJAXResponse ajaxResp = null;

        // Only the call that creates the AJAXResponse for this request id serializes and removes
        // it in finally; a call that finds one already registered leaves it alone.
        if (jaxSession != null && jaxSession.getAJAXResponse(requestID) == null) {
            serializeAJAX = true;
            ajaxResp = new AJAXResponse(request, requestID);
            jaxSession.putAJAXResponse(ajaxResp);
        }

        try {

            // The context path is marked before checkLicense runs, so later requests for the same
            // context skip both the template setup and the check.
            if (!hasLicenseBeenChecked(request)) {

                createTemplateConfiguration(request);

                _licenseCheckedMap.put(request.getContextPath(), "");

                checkLicense();

            }

            // Call time is measured from here, after the license step, to just after the response
            // body is written.
            long startTime = System.currentTimeMillis();

            long stopTime = 0;


            // Unauthorized users get the not-authorized page and a null result; the finally block
            // still handles the AJAX response.
            if (!jaxSession.isUserAuthorized()) {
                BrireLinServletAdapter.this.showNotAuthorizedPage(request, response);
                return null;
            }


            // A non-null result means the call produced content to send directly; null means
            // nothing more is written here.
            Object responseFromCall = jaxSession.load(applicationContext, request, response);

            String domId = jaxSession.getCurrentDomId();

            // is it an download operation
            if (responseFromCall != null) {

                // A PDF is sent only when the mime type is exactly "application/pdf" and the
                // result is a byte buffer, written as raw bytes with an exact content length.
                if (mimeType.equals("application/pdf") && responseFromCall instanceof ByteArrayOutputStream) {

                    // The file name comes from the "attachment.filename" property of the current
                    // document; when it is empty the browser is not told to download.
                    String pdfFilename = (String)jaxSession.getDom(jaxSession.getCurrentDomId()).getClientProperty("attachment.filename");

                    if (pdfFilename != null && !"".equals(pdfFilename)) {
                        response.setHeader("Content-disposition", "attachment;filename=" + pdfFilename);
                    }

                    ByteArrayOutputStream pdf = (ByteArrayOutputStream)responseFromCall;

                    response.setContentLength(pdf.size());

                    ServletOutputStream sos = BrireLinServletAdapter.getStream(response);

                    sos.write(pdf.toByteArray());

                    sos.flush();

                    sos.close();

                } else {
                    String respEncoding = UTF_8;

                    // CSV bodies are sent as a download named "csv-data-" plus the current time in
                    // milliseconds, and encoded as cp1252 instead of UTF-8.
                    if (mimeType.equals("text/comma-separated-values")) {
                        String csvName = "csv-data-" + System.currentTimeMillis() + ".csv";

                        response.addHeader("Content-Disposition", "attachment; filename=" + csvName);

                        respEncoding = "cp1252";

                    } else if (mimeType.equals("application/xml")) {

                        String actionName = BrireLinSession.getParameter(request, "performUserAction");

                        // Only the "saveXMLAs" action turns XML into a download, named after the
                        // document's root type, with "test.xml" used when there is no document.
                        if (actionName != null && actionName.equals("saveXMLAs")) {

                            String fileName = "test.xml";

                            com.brirelin.core.dom.Document dom = getDOM(request, jaxSession.getCurrentDomId());

                            if (dom != null) {
                                fileName = dom.getRootType().getName() + ".xml";
                            }

                            response.setContentType("text/xml; name=" + fileName + "");

                            response.setHeader("Content-disposition", "attachment;filename=" + fileName);

                        }
                    } else if (responseFromCall instanceof ResultObject) {

                        // A ResultObject is turned into a status bar message, and the object that
                        // method returns is printed instead.
                        responseFromCall = DefaultDOMActionController.setClientStatusBarMessage(request, null,
                                (ResultObject)responseFromCall, null,
                                null, null, true).getObject();

                    }

                    try {
                        // Failures to set the encoding are ignored so the body is still written.
                        response.setCharacterEncoding(respEncoding);
                    }
                    catch (Throwable t) {
                    }

                    PrintWriter out = BrireLinServletAdapter.getWriter(response);

                    // Non-PDF results are written through the writer using their toString form.
                    out.print(responseFromCall);

                }
            }

            stopTime = System.currentTimeMillis();

            jaxSession.setCallTime(stopTime - startTime, jaxSession.getCurrentDomId());

            return domId;

        }
        catch (Throwable t) {
            LogRegistry.getInstance().error(this.getClass(), t.getLocalizedMessage());
            t.printStackTrace();
            return null;
        } finally {
            try {
                // Runs on every exit path, including the early unauthorized return, so queued AJAX
                // actions are appended and the session entry is released.
                if (jaxSession != null && serializeAJAX) {
                    writeAJAXResponse(request, response, jaxSession, requestID, ajaxResp, false);
                }

            }
            catch (Throwable e2) {
                LogRegistry.getInstance().error(this.getClass(), "Error setting responseTimes: " + e2.toString());
            }

        }
    }


    /**
     * Synchronized so concurrent first requests do not interleave license lookups or the updates
     * to the shared result maps.
     */
    public static synchronized void checkLicense() {

        boolean hasValidLicense = false;

        // Fallback order: an already loaded valid license, a location set in the properties, the
        // "/lic" folder, the webapp root, and finally the "HTML" license context.
        if (LicenseChecker.getLicense() != null &&
                LicenseChecker.getInstance().hasValidLicense()) {
            hasValidLicense = true;
        } else {

            String manualLicenseLocation = BrireLinProperties.getInstance().getLicenseLocation();

            License lic = null;

            if (manualLicenseLocation != null && !manualLicenseLocation.equals("")) {

                lic = LicenseChecker.verifyLicense(manualLicenseLocation);

                if (lic != null) {
                    hasValidLicense = LicenseChecker.getInstance().hasValidLicenseContext("HTML");
                }
            }

            if (!hasValidLicense) {

                String licDir = getRealPath("/lic");

                hasValidLicense = LicenseChecker.getInstance().hasValidLicense(licDir, "HTML");

                if (!hasValidLicense) {
                    if (LogRegistry.getInstance().logWarnings()) {
                        LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "No License found in Directory: " + licDir);
                    }

                    // Retries in the webapp root, so a license file placed next to the application
                    // is also found.
                    licDir = getRealPath("");

                    hasValidLicense = LicenseChecker.getInstance().hasValidLicense(licDir, "HTML");

                }

                if (!hasValidLicense) {
                    hasValidLicense = LicenseChecker.getInstance().hasValidLicenseContext("HTML");
                }

            }

            // License info is initialized only after one of the fallback lookups, not when an
            // already loaded license was valid.
            LicenseChecker.getInstance();
            LicenseChecker.initializeLicenseInfo();

        }

        // Results are stored under the current servlet context's path, the same kind of key
        // hasLicenseBeenChecked uses.
        _hasValidLicenseMap.put(BrireLinServletContext.getContext().getContextPath(),
                new Boolean(hasValidLicense));

        getHasCommunityLicenseMap().put(BrireLinServletContext.getContext().getContextPath(),
                new Boolean(LicenseChecker.getInstance().hasCommunityLicense()));
    }


    public boolean hasCommunityLicense(String servletContextName) {

        // When no result is recorded for the name, the answer is true; the keys recorded by
        // checkLicense are context paths.
        if (getHasCommunityLicenseMap().get(servletContextName) != null) {
            return ((Boolean)getHasCommunityLicenseMap().get(servletContextName)).booleanValue();
        } else {
            return true;
        }

    }


    private String getRelativeFileLocation(HttpServletRequest request, String location) {
        String locationFound = null;

        URL url;

        try {
            // Returns the resource URL as text only when it could be read and turned into a file
            // URI; any failure on the way gives null.
            url = BrireLinServletContext.getContext().getResource(location);

            if (url != null) {
                FileHelper.readFileAsString(url);
                File file = new File(URLHelper.getUri(url));
                file.getAbsolutePath();
                locationFound = url.toExternalForm();
            }
        }
        catch (Throwable e) {
            locationFound = null;
        }

        return locationFound;
    }


    public com.brirelin.core.dom.Document getDOM(HttpServletRequest request, String domId) {

        // No session is created here; without a BrireLinSession the result is null.
        BrireLinSession brirelin = getBrireLinSession(request, false);
        if (brirelin != null) {
            return brirelin.getDom(domId);
        }
        return null;

    }


    public static String getMimeType(HttpServletRequest request) {
        // Precedence: "performUserAction", then "performUserActionWithResponse", then "action";
        // only the first present parameter is looked at, and an action with no registered mapping
        // keeps HTML in UTF-8.
        String mimeType = "text/html; charset=\"utf-8\"";

        if (BrireLinSession.getParameter(request, "performUserAction") != null) {
            String action = BrireLinSession.getParameter(request, "performUserAction");
            String regMimeType = getMimeTypeMapping().get(action);
            if (regMimeType != null) {
                mimeType = regMimeType;
            }
        } else if (BrireLinSession.getParameter(request, "performUserActionWithResponse") != null) {
            String action = BrireLinSession.getParameter(request, "performUserActionWithResponse");
            String regMimeType = getMimeTypeMapping().get(action);
            if (regMimeType != null) {
                mimeType = regMimeType;
            }
        } else if (BrireLinSession.getParameter(request, "action") != null) {
            String action = BrireLinSession.getParameter(request, "action");

            // Visualizer actions are mapped by their inner name. For example
            // "action=performVisualizerAction&actionName=performListAction&listAction=export"
            // looks up "export".
            if ("performVisualizerAction".equals(action)) {
                action = BrireLinSession.getParameter(request, "actionName");

                if ("performListAction".equals(action)) {
                    if (BrireLinSession.getParameter(request, "listAction") != null) {
                        action = BrireLinSession.getParameter(request, "listAction");
                    }
                }
            }

            String regMimeType = getMimeTypeMapping().get(action);
            if (regMimeType != null) {
                mimeType = regMimeType;
            }
        }

        return mimeType;
    }


    private StringBuffer printLicenseKeyErrorPage() {
        return BrireLinSession.printServerInfo(null, null);
    }


    public static BrireLinSession getBrireLinSession(HttpServletRequest request, boolean lazyInit) {
        // Passes no system name and does not mark a new session as dirty.
        return getBrireLinSession(null, request, lazyInit);
    }


    public static BrireLinSession getBrireLinSession(String systemName, HttpServletRequest request, boolean lazyInit) {
        return getBrireLinSession(systemName, request, lazyInit, false);
    }


    public static BrireLinSession getBrireLinSession(String systemName, HttpServletRequest request, boolean lazyInit, boolean markNewAsDirty) {

        if (request != null) {
            // request.getSession() creates an HTTP session when none exists, so this path normally
            // reaches the attribute lookup.
            HttpSession session = request.getSession();
            if (session != null) {
                BrireLinSession brirelinSession = (BrireLinSession)session.getAttribute("brirelin");
                // The BrireLinSession lives under the session attribute "brirelin"; it is created
                // only when lazyInit is true, otherwise a missing one gives null.
                if (brirelinSession == null && lazyInit) {

                    brirelinSession = new BrireLinSession(systemName, request);

                    if (markNewAsDirty) {
                        brirelinSession.setDirty(true);
                    }

                    session.setAttribute("brirelin", brirelinSession);
                }

                // Any session access through this method can run the one-time license check for
                // the context, even before handle does.
                if (!hasLicenseBeenChecked(request)) {
                    _licenseCheckedMap.put(request.getContextPath(), "");
                    checkLicense();
                }

                return brirelinSession;

            }
        }
        return null;
    }


    public static BrireLinSession getBrireLinSession(HttpSession session) {
        // Reads the stored session only and never creates one or runs the license check.
        if (session != null) {
            BrireLinSession brirelinSession = (BrireLinSession)session.getAttribute("brirelin");
            return brirelinSession;
        }
        return null;
    }


    public void showNotAuthorizedPage(HttpServletRequest request,
                                      HttpServletResponse response) {

        PrintWriter out = null;

        try {

            // The writer is obtained before the content is built, so a template failure still
            // leaves the writer in use when the error is sent.
            out = BrireLinServletAdapter.getWriter(response);

            String content = getNotAuthorizedPageContent(request);
            // A null content means the not-authorized template could not be rendered; the client
            // then gets a 403.
            if (content != null) {
                out.print(content);
            } else {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
            }

        }
        catch (Throwable t) {
        }
    }


    public static void writeToResponse(HttpServletResponse response, StringBuffer respActions, boolean flush) throws IOException {
        if (respActions != null) {
            // A null buffer writes nothing.
            BrireLinServletAdapter.writeToResponse(response, respActions.toString(), flush);
        }
    }


    public static void writeToResponse(HttpServletResponse response, String respActions, boolean flush) throws IOException {

        if (respActions != null) {

            boolean useWriter = true;


            // The servlet API refuses getWriter once getOutputStream has been used, so this probe
            // picks the channel still open for the response.
            try {
                response.getWriter();
            }
            catch (Exception e) {
                useWriter = false;
            }


            if (useWriter) {
                BrireLinServletAdapter.writeToWriter(respActions,
                        false,
                        false,
                        response.getWriter());
                if (flush) {
                    response.getWriter().flush();
                }
            } else {
                // In the stream fallback the text is encoded as UTF-8 bytes.
                BrireLinServletAdapter.writeToResponseStream(response,
                        respActions,
                        false,
                        false);
                if (flush) {
                    response.getOutputStream().flush();
                }
            }

        }

    }


    public static PrintWriter getWriter(HttpServletResponse response) throws IOException {

        return response.getWriter();
    }


    public static ServletOutputStream getStream(HttpServletResponse response) throws IOException {
        return response.getOutputStream();
    }


    public static void writeToResponse(HttpServletResponse response, String content, final boolean flush, final boolean doClose) throws IOException {
        PrintWriter out = BrireLinServletAdapter.getWriter(response);
        // Always uses the writer, so it fails if the output stream was already taken for this
        // response.
        BrireLinServletAdapter.writeToWriter(content, flush, doClose, out);
    }


    public static void writeToResponseStream(HttpServletResponse response, String content, final boolean flush, final boolean doClose) throws IOException {
        // Text is encoded as UTF-8 regardless of the response's character encoding.
        BrireLinServletAdapter.writeToResponseStream(response, content.getBytes(UTF_8), flush, doClose);

    }


    public static void writeToResponseStream(HttpServletResponse response, byte[] content, final boolean flush, final boolean doClose) throws IOException {

        ServletOutputStream out = BrireLinServletAdapter.getStream(response);
        BrireLinServletAdapter.writeToStream(content, flush, doClose, out);
    }


    public static void writeToResponseStream(HttpServletResponse response, InputStream content, final boolean flush, final boolean doClose) throws IOException {

        ServletOutputStream out = BrireLinServletAdapter.getStream(response);
        // Copies the whole input stream into the response; closing the input stream is left to the
        // caller.
        FileHelper.write(content, out);

        if (flush) {
            out.flush();
        }

        if (doClose) {
            out.close();
        }
    }


    /**
     * Flush and close are optional so several pieces can be written before the response is
     * committed or closed.
     */
    public static void writeToWriter(String content, final boolean flush, final boolean doClose, PrintWriter out) {


        out.print(content);


        if (flush) {
            out.flush();
        }

        if (doClose) {
            out.close();
        }

    }


    public static void writeToStream(byte[] content, final boolean flush, final boolean doClose, ServletOutputStream out) throws IOException {

        out.write(content);

        if (flush) {
            out.flush();
        }

        if (doClose) {
            out.close();
        }

    }


    public String getNotAuthorizedPageContent(HttpServletRequest request) {

        String content = null;

        // Uses the "templates" configuration for the request's mandant and no language, creating
        // it on first use.
        Configuration configuration = BrireLinServletAdapter.getTemplateConfiguration(request);

        try {

            Template template = configuration.getTemplate("NotAuthorized.html");

            java.util.HashMap data = new java.util.HashMap();

            // The template receives the request URL as "url" plus the style variables from
            // addStyleFTLVars.
            data.put("url", BrireLinSession.getRequestURL(request));

            addStyleFTLVars(BrireLinServletAdapter.getMandantName(request), request, data);

            content = TemplateHelper.process(request, template, data, null);
        }
        catch (Throwable t) {
            //unexpected
            LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Unable to create not authorized page. Reason: " + t.getLocalizedMessage());
        }

        // Null when anything failed; showNotAuthorizedPage then sends a 403 instead.
        return content;
    }


    public static boolean isInTicketMode(com.brirelin.core.dom.Document dom) {
        // Any property value other than null or the string "false" turns ticket mode on, but only
        // for unclassified users and for resources that are not e-surveys.
        Object o = dom.getClientProperty(FORM_IS_IN_TICKET_MODE);

        if (o != null && !o.equals("false")) {
            return !dom.getUser().isClassified() && (!dom.getResourceInfo().isEsurvey());
        } else {
            return false;
        }
    }


    public static IUser getUser(HttpServletRequest request) {

        IUser user = null;

        BrireLinSession jaxSession = getBrireLinSession(request, false);

        if (jaxSession != null) {
            user = jaxSession.getUser();
        }

        return user;
    }


    public static IUser getUser(com.brirelin.core.dom.Document dom) {
        return (IUser)dom.getUser();
    }


    /**
     * Ignores the request.
     */
    public static boolean isFileResourceMode(HttpServletRequest request) {
        return false;
    }


    public static String getImageBase(HttpServletRequest request) {

        // Checks that the mandant image folder exists before using it.
        return BrireLinServletAdapter.getImageBase(BrireLinServletAdapter.getMandantName(request), request, true);
    }


    public static String getImageLocation(HttpServletRequest request, String imageName) {

        return BrireLinServletAdapter.getImageBase(BrireLinServletAdapter.getMandantName(request), request, true) + imageName;

    }


    public static String getImageLocation(com.brirelin.core.dom.Document dom, String imageName) {

        HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(dom);
        return BrireLinServletAdapter.getImageBase(BrireLinServletAdapter.getMandantName(request), request, true) + imageName;

    }


    public static String getImageBase(String mandantName, HttpServletRequest request) {
        return BrireLinServletAdapter.getImageBase(mandantName, request, true);
    }


    /**
     * A request-less call gets "_images/"; otherwise the base stored in the session is reused, so
     * the file lookup below runs once per session.
     */
    public static String getImageBase(String mandantName, HttpServletRequest request, boolean checkExist) {

        String imgBase = null;

        if (request == null) {
            return "_images/";
        }

        BrireLinSession jaxSession = getBrireLinSession(request, false);

        if (jaxSession != null) {
            imgBase = jaxSession.getImageBase();
        }

        if (imgBase == null) {

            // NOTE: only file based lookup
            imgBase = getFileSystemImageBase(mandantName, request, checkExist);

            // store for later
            if (jaxSession != null) {
                jaxSession.setImageBase(imgBase);
            }
        }

        return imgBase;
    }


    public static String getDBImageBase(String mandantName, HttpServletRequest request) {

        String imageLocation = null;

        // A null mandant is resolved from the request, which must then be present.
        if (mandantName == null) {
            mandantName = getMandantName(request);
        }

        // Default mandants get the local "_images/" folder; others get the request URL with an
        // "?action=getImage" query, whose "&amp;" is already escaped for use in HTML markup.
        if (mandantName.equals(DEFAULT_CONTEXT) || (request != null && mandantName.equals(request.getRequestURI()))) {
            imageLocation = "_images/";
        } else {

            String location = "";

            imageLocation = (request != null ?
                    BrireLinSession.getRequestURL(request) : "") +
                    "?action=getImage&amp;id=" + location;
        }


        return imageLocation;
    }


    public static String getFileSystemImageBase(String mandantName, HttpServletRequest request, boolean checkExist) {

        String imageLocation = null;

        if (mandantName == null) {
            mandantName = getMandantName(request);
        }


        // The request must not be null here; a mandant equal to the request URI matches how
        // createTemplateConfiguration keys its entry.
        if (mandantName.equals(DEFAULT_CONTEXT) || mandantName.equals(request.getRequestURI())) {
            imageLocation = "_images/";
        } else {

            String imageBasePath = BrireLinSession.getParameter(request, "imageBasePath");

            if (imageBasePath != null && imageBasePath.length() > 0) {

                // The "${SESSION_ID}" placeholder becomes
                // ";jsessionid=<id>?mandant=<name>&id=_images/", using the user's mandant when a
                // user is known.
                if (imageBasePath.indexOf("${SESSION_ID}") != -1) {

                    String sessionID = request.getSession().getId();

                    IUser user = BrireLinServletAdapter.getUser(request);

                    imageBasePath = StringUtil.replace(imageBasePath, "${SESSION_ID}",
                            ";jsessionid=" + sessionID + "?mandant=" + (user != null ? user.getMandantName() : mandantName) + "&id=_images/"
                    );
                }

                imageLocation = imageBasePath;

            } else {

                String location = AbstractDivArea.getMandantLocation(mandantName);

                // For example, a mandant location "acme/" gives "acme/_images/"; with checkExist,
                // a missing folder falls back to the shared "_images/".
                imageLocation = location + "_images/";

                if (checkExist && !FileHelper.fileExist(getRealPath(imageLocation))) {
                    imageLocation = "_images/";
                }

            }

        }

        return imageLocation;
    }


    private static Map<String, Boolean> getHasCommunityLicenseMap() {

        if (_hasCommunityLicenseMap == null) {
            _hasCommunityLicenseMap = new Hashtable();
        }

        return _hasCommunityLicenseMap;
    }


    public static void addStyleFTLVars(String mandantName, HttpServletRequest request, Map data) {

        if (mandantName == null) {
            // A null mandant is taken from the request, so the style names match that mandant's
            // properties.
            mandantName = getMandantName(request);
        }

        // Adds the four style-sheet names that templates read, each taken from the mandant's own
        // properties.
        data.put("styleNameMandant", BrireLinProperties.getInstance(mandantName).getHTMLMandantStyleName());
        data.put("styleName", BrireLinProperties.getInstance(mandantName).getBrireLinCSS());
        data.put("styleJAXFormsNameMandant", BrireLinProperties.getInstance(mandantName).getJAXFormsMandantHTMLStyleName());
        data.put("styleJAXFormsName", BrireLinProperties.getInstance(mandantName).getJAXFormsCSS());
    }


    public static String getEscapedParameter(HttpServletRequest request, String name) {
        if (request == null) {
            return null;
        }
        // A missing request gives null; the value is passed through StringUtil.escapeHTML before
        // it is returned.
        return StringUtil.escapeHTML(request.getParameter(name));
    }


    public static Map getEscapedParameters(HttpServletRequest request) {
        // Values are read through BrireLinSession.getParameter, one entry per parameter name.
        Enumeration paramNames = request.getParameterNames();
        Map result = new HashMap(10);
        String paramValue = null;

        while (paramNames.hasMoreElements()) {
            String parameterName = (String)paramNames.nextElement();
            result.put(parameterName, BrireLinSession.getParameter(request, parameterName));
        }

        return result;
    }


    public static Integer getEscapedParameterAsInteger(HttpServletRequest request, String name) {
        Integer intValue;

        try {
            // A missing or non-numeric parameter makes Integer.valueOf throw
            // NumberFormatException, so the result is null instead.
            intValue = Integer.valueOf(getEscapedParameter(request, name));
        }
        catch (NumberFormatException e) {
            intValue = null;
        }

        return intValue;
    }


    public static String findRequestParameter(HttpServletRequest request, String startWith) {
        // Returns the value of the first parameter whose name starts with the prefix; with several
        // matches, the container's enumeration order decides which one wins.
        Enumeration paramNames = request.getParameterNames();
        String paramValue = null;

        while (paramNames.hasMoreElements()) {
            String parameterName = (String)paramNames.nextElement();
            if (parameterName.startsWith(startWith)) {
                paramValue = BrireLinSession.getParameter(request, parameterName);
                break;

            }
        }

        return paramValue;
    }


    public static String printRequestParameters(HttpServletRequest request) {

        // Prints the servlet path, the query string and each parameter to standard output; the
        // returned value is never assigned.
        System.out.println(request.getServletPath() + " " + request.getQueryString());
        Enumeration paramNames = request.getParameterNames();
        String paramValue = null;

        while (paramNames.hasMoreElements()) {
            String parameterName = (String)paramNames.nextElement();

            if (parameterName != null) {
                System.out.println("Name: " + parameterName + " Value: " + request.getParameter(parameterName));
            }

        }

        return paramValue;
    }


    public static String findRequestParameterKey(HttpServletRequest request, String startWith) {
        // Like findRequestParameter, but returns the matching parameter name instead of its value.
        Enumeration paramNames = request.getParameterNames();
        String paramValue = null;

        while (paramNames.hasMoreElements()) {
            String parameterName = (String)paramNames.nextElement();

            if (parameterName.startsWith(startWith)) {
                paramValue = parameterName;
                break;
            }
        }

        return paramValue;
    }


    public static void setUseTemplateCache(boolean useTemplateCache) {
        // The flag affects configurations added later, and disableTemplateCache updates the ones
        // already stored.
        _useTemplateCache = useTemplateCache;
        disableTemplateCache(!_useTemplateCache);

    }


    public static boolean useTemplateCache() {
        return _useTemplateCache;
    }


    public static StringBuffer getResponseActions(HttpServletRequest request, HttpServletResponse response,
                                                  BrireLinSession jaxSession, String requestID, AJAXResponse ajaxResp, boolean needsPostExecuteProtocol) throws IOException {

        StringBuffer result = null;

        // Null when there is no response or no queued action, so callers write nothing.
        if (ajaxResp != null && ajaxResp.hasActions()) {

            // The "isIFrame" parameter selects the script form produced for a call made inside an
            // iframe.
            boolean isIFrameCall = StringUtil.isTrue(getEscapedParameter(request, "isIFrame"));

            // With the post-execute protocol, actions are wrapped in a script tag; otherwise they
            // are serialized as a comment.
            if (needsPostExecuteProtocol) {

                StringBuffer respActions = new StringBuffer();
                ajaxResp.serializeToHMLResponse(respActions, true);

                String postEx = AbstractAJAXHTMLResponse.createPostExecuteJSTag(isIFrameCall, respActions.toString());

                result = new StringBuffer(postEx);
            } else {
                result = new StringBuffer(ajaxResp.serializeToHMLResponseAsComment());
            }

        }

        return result;
    }


    public static void writeAJAXResponse(HttpServletRequest request, HttpServletResponse response,
                                         BrireLinSession jaxSession, String requestID, AJAXResponse ajaxResp, boolean needsPostExecuteProtocol) throws IOException {

        if (ajaxResp != null) {
            try {
                // Writes only when an HTTP session and a user exist; getSession(false) avoids
                // creating a session for this.
                if (request.getSession(false) != null) {

                    IUser user = BrireLinServletAdapter.getUser(request);

                    if (user != null) {

                        StringBuffer respActions = getResponseActions(request, response, jaxSession, requestID, ajaxResp, needsPostExecuteProtocol);

                        if (respActions != null) {
                            writeToResponse(response, respActions, true);
                        }

                    }
                }
            }
            catch (Exception e) {
                // Write errors are only logged, so the cleanup below always runs.
                LogRegistry.getInstance().warn(BrireLinServletAdapter.class, "Error write AJAX response. Reason: " + e.getLocalizedMessage());
            }

            // Removing and releasing after each write keeps a later call with the same request id
            // from finding this response still registered.
            jaxSession.removeAJAXResponse(requestID);
            ajaxResp.release();

        }
    }


    /**
     * -1 is the marker that makes getServerSyncTime take a new timestamp.
     */
    public static long _serverSyncTime = System.currentTimeMillis();


    public static long getServerSyncTime() {
        // After renewServerSyncTime the next call stores the current time, and later calls keep
        // returning it until the next renewal.
        if (_serverSyncTime == -1) {
            _serverSyncTime = System.currentTimeMillis();
        }

        return _serverSyncTime;
    }


    public static String getServerSyncTimeAsString() {
        // For example, a stored time of 12345 gives "sst_12345".
        return "sst_" + getServerSyncTime();
    }


    public static void renewServerSyncTime() {
        _serverSyncTime = -1;
    }


    public static void applyCacheControl(HttpServletResponse response, long ageInSec, boolean noStore) {

        // Shorthand that always lets caching apply, subject to the browser-cache property.
        applyCacheControl(response, true, ageInSec, noStore);
    }


    public static void applyCacheControl(HttpServletResponse response, boolean generalDoCache, long ageInSec, boolean noStore) {

        HttpServletResponse httpResponse = response;


        // Caching headers are written only when the caller asks for them and the properties allow
        // browser caching; otherwise everything is marked not cacheable.
        if (generalDoCache && BrireLinProperties.getInstance().useBrowserCache()) {

            StringBuilder cacheControl = new StringBuilder();
            // Example: ageInSec 3600 sets Expires to now plus 3,600,000 ms and Cache-Control
            // "max-age=3600"; a negative age skips both.
            if (ageInSec >= 0) {
                long expiry = (new Date()).getTime() + ageInSec * 1000;
                httpResponse.setDateHeader("Expires", expiry); 	// HTTP 1.0
                cacheControl.append("max-age=" + ageInSec);
            }

            // no-store is appended after the max-age, for example "max-age=60, no-store".
            if (noStore) {
                if (cacheControl.length() > 0)
                    cacheControl.append(", ");
                cacheControl.append("no-store");
            }

            // With a negative age and noStore false, no Cache-Control header is set at all.
            if (cacheControl.length() > 0)
                httpResponse.setHeader("Cache-Control", cacheControl.toString());
        } else {
            httpResponse.setHeader("Cache-Control", "max-age=0, no-store, no-cache");
        }
    }

}
