// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import java.io.InputStream;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The settings of brirelin.xml:
 * <pre>
 * &lt;brirelin&gt;
 *   &lt;property name="sessionTimeoutSeconds" value="1800"/&gt;
 * &lt;/brirelin&gt;
 * </pre>
 * Every getter has a default for a name the file leaves out. One instance serves the whole
 * system; registerProperties adds one per system or mandant name, and getInstance(name) falls
 * back to the system's instance for a name that was never registered.
 */
public class BrireLinProperties {
    public static final boolean LOG_ENABLED = true;

    private static final BrireLinProperties DEFAULT = new BrireLinProperties();
    private static final Map<String, BrireLinProperties> REGISTERED = new HashMap<String, BrireLinProperties>();
    private static boolean _isRunningAsServer;

    private Properties _properties = new Properties();
    private java.net.URL _source;

    public String getBrireLinCSS() { return get("brirelinCSS", "style/default/brirelin.css"); }
    /** Class name of the DOMHandler set for the given XSD as property "domHandler.&lt;xsd&gt;", or null. */
    public String getDOMHandler(String xsd, String xml) { return get("domHandler." + xsd, null); }
    public String getHTMLController() { return get("HTMLController", null); }
    public String getHTMLMandantStyleName() { return get("mandantStyleName", null); }
    public String getHTMLPopUpAction() { return get("HTMLPopUpAction", "com.brirelin.html.action.DefaultPopUpAction"); }
    public static BrireLinProperties getInstance() { return DEFAULT; }
    public static BrireLinProperties getInstance(String name) {
        synchronized (REGISTERED) {
            BrireLinProperties props = name != null ? REGISTERED.get(name) : null;
            return props != null ? props : DEFAULT;
        }
    }
    public String getJAXFormsCSS() { return get("jaxFormsCSS", "style/default/forms.css"); }
    public String getJAXFormsMandantHTMLStyleName() { return get("jaxFormsMandantStyleName", null); }
    public String getLicenseLocation() { return get("licenseLocation", ""); }
    /** Seconds of inactivity before a session ends; -1 leaves the container's setting. */
    public int getSessionTimeoutSeconds() { return getInt("sessionTimeoutSeconds", 1800); }
    public String getStringProperty(String name) { return get(name, null); }
    public String getSystemDeclarationBRIRELIN() { return get("systemDeclarationBRIRELIN", "<script type=\"text/javascript\" src=\"js/brirelin.js\"></script>"); }
    public String getSystemDeclarationCSS() { return get("systemDeclarationCSS", "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + getBrireLinCSS() + "\"/>"); }
    public String getSystemDeclarationJQUERY() { return get("systemDeclarationJQUERY", "<script type=\"text/javascript\" src=\"js/jquery.min.js\"></script>"); }
    public String getSystemDeclarationJS() { return get("systemDeclarationJS", ""); }
    public static boolean hasBeenRegistered(String systemName) {
        synchronized (REGISTERED) {
            return REGISTERED.containsKey(systemName);
        }
    }
    public boolean isShowingMDI() { return getBoolean("showingMDI", false); }
    public boolean isUsingMDI() { return getBoolean("usingMDI", false); }
    public boolean isUsingXSDControllerLookup() { return getBoolean("usingXSDControllerLookup", false); }
    /** Reads the file for the given name; the system's instance reads it too if it has no file yet. */
    public static void registerProperties(String systemName, java.net.URL propertyURL) {
        BrireLinProperties props = new BrireLinProperties();
        props.reload(propertyURL);
        synchronized (REGISTERED) {
            REGISTERED.put(systemName, props);
        }
        if (DEFAULT._source == null)
            DEFAULT.reload(propertyURL);
    }
    /** Takes the settings of the given file over those set so far; an unreadable file changes nothing. */
    public void reload(java.net.URL url) {
        Properties props = new Properties();
        if (url != null) {
            try (InputStream in = url.openStream()) {
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getElementsByTagName("property");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element property = (Element) nodes.item(i);
                    props.setProperty(property.getAttribute("name"), property.getAttribute("value"));
                }
            } catch (Exception e) {
                LogRegistry.getInstance().warn(BrireLinProperties.class, "Unable to read " + url + ": " + e);
            }
        }
        _source = url;
        _properties.putAll(props);
    }
    public void setCustomFunctionFileLocation(String location) { _properties.setProperty("customFunctionFile", location); }
    /** File of the custom formula functions (customFunctionFile; a relative one lies beside the settings file), or null. */
    public String getCustomFunctionFileLocation() {
        String file = get("customFunctionFile", null);
        if (file != null && _source != null && "file".equals(_source.getProtocol()) && !new java.io.File(file).isAbsolute())
            return new java.io.File(new java.io.File(_source.getPath()).getParentFile(), file).getPath();
        return file;
    }
    public static void setIsRunningAsServer(boolean isRunningAsServer) { _isRunningAsServer = isRunningAsServer; }
    public void setUIFactoryClassName(String className) { _properties.setProperty("UIFactoryClassName", className); }
    /** Class of the TypeVisualizerFactory made when none was set, or null. */
    public String getUIFactoryClassName() { return get("UIFactoryClassName", null); }
    public void setUsingMDI(boolean usingMDI) { _properties.setProperty("usingMDI", String.valueOf(usingMDI)); }
    public boolean useBrowserCache() { return getBoolean("useBrowserCache", false); }
    public boolean usePersistentIDGenerator() { return getBoolean("usePersistentIDGenerator", false); }

    private String get(String name, String defaultValue) {
        String value = _properties.getProperty(name);
        return value != null ? value : defaultValue;
    }

    private boolean getBoolean(String name, boolean defaultValue) {
        String value = _properties.getProperty(name);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    private int getInt(String name, int defaultValue) {
        String value = _properties.getProperty(name);
        try {
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
