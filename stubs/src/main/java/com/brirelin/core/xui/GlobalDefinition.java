// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.Type;
import java.util.*;

/**
 * The XUI of a form: the global settings, the entries by xpath (without indexes) and the rules.
 * The stand-in reads a plain XML format of its own:
 * <pre>
 * &lt;xui&gt;
 *   &lt;global showingTree="true" dateFormat="dd.MM.yyyy"/&gt;
 *   &lt;entry xpath="/order/shipTo/name" label="Name" label.de="Name" helpText="..."&gt;
 *     &lt;plugin class="a.b.Plugin"&gt;&lt;param type="com.brirelin.core.type.SimpleType"/&gt;&lt;param type="int" value="3"/&gt;&lt;/plugin&gt;
 *     &lt;option value="pcs" label="Pieces"/&gt;
 *     &lt;column xpath="quantity" label="Qty" width="80" hAlign="right"/&gt;
 *     &lt;listAction name="printCSV" title="CSV" image="csv_16x16.gif"/&gt;
 *   &lt;/entry&gt;
 *   &lt;rule id="r1" xpath="/order/comment" target="/order/shipTo/name"&gt;
 *     &lt;condition class="a.b.Condition"/&gt; or &lt;condition formula="..."/&gt;
 *     &lt;action class="a.b.Action"/&gt; or &lt;action formula="..."/&gt;
 *   &lt;/rule&gt;
 * &lt;/xui&gt;
 * </pre>
 * An attribute "name.lang" (e.g. label.de) replaces "name" when the form's language is lang.
 */
public class GlobalDefinition {
    /** Settings of the &lt;global&gt; element. */
    private final Map<String, String> _props = new HashMap<String, String>();
    private final Map<String, Entry> _entries = new HashMap<String, Entry>();
    private final Map<String, Rule> _rules = new LinkedHashMap<String, Rule>();
    /** One definition per type, as the styles keep state of their own at run time. */
    private final Map<Type, XUIDefinition> _definitions = new WeakHashMap<Type, XUIDefinition>();
    private final String _language;
    private final ValueFormatter _valueFormatter = new ValueFormatter(this);
    private boolean _editable = true;
    private Type _root;

    private GlobalDefinition(String language) {
        _language = language;
    }

    public boolean displayErrorText() { return bool("displayErrorText", true); }
    public boolean displayErrorTextTop() { return bool("displayErrorTextTop", false); }
    public boolean evaluateDirtyFormulaOnly() { return bool("evaluateDirtyFormulaOnly", false); }
    public int getComponentMaxLengthString() { return Integer.parseInt(get("componentMaxLengthString", "255")); }
    public int getComponentMaxLengthStringMultiLine() { return Integer.parseInt(get("componentMaxLengthStringMultiLine", "4000")); }
    public java.text.DateFormat getDateFormat() { return new java.text.SimpleDateFormat(getDateFormatStringPattern(null)); }
    public String getDateFormatStringPattern(Object context) { return get("dateFormat", isGerman() ? "dd.MM.yyyy" : "yyyy-MM-dd"); }
    /** The input mask: the date pattern with every pattern letter replaced by '#'. */
    public String getDateInputMask() { return getDateFormatStringPattern(null).replaceAll("[A-Za-z]", "#"); }
    public char getDecimalSeparator() { return get("decimalSeparator", isGerman() ? "," : ".").charAt(0); }
    public static String getDefaultDateTimeFormatShortStringPattern(String language) { return "de".equals(language) ? "dd.MM.yyyy HH:mm" : "yyyy-MM-dd HH:mm"; }
    public String getDefaultValuePostFix() { return get("defaultValuePostFix", ""); }
    public String getDefaultValuePreFix() { return get("defaultValuePreFix", ""); }
    public double getDividerLocation() { return Double.parseDouble(get("dividerLocation", "0.25")); }
    public ErrorRepresentation getErrorRepresentation() { return ErrorRepresentation.valueOf(get("errorRepresentation", "FLAT")); }
    public char getGroupingSeparator() { return get("groupingSeparator", isGerman() ? "." : ",").charAt(0); }
    public int getInitialErrorTreeExpandDepth() { return Integer.parseInt(get("initialErrorTreeExpandDepth", "2")); }
    public int getInitialTreeExpandDepth() { return Integer.parseInt(get("initialTreeExpandDepth", "2")); }
    public String getKeyBindings() { return get("keyBindings", null); }
    public ListInfo.LABEL_ORIENTATION getLabelOrientation() {
        String o = get("labelOrientation", null);
        return o != null ? ListInfo.LABEL_ORIENTATION.valueOf(o) : null;
    }
    public String getNegativeIntNumberSymbols() { return "-"; }
    /** The keys a decimal field takes besides the digits. */
    public String getNumberSymbols() { return "-" + getDecimalSeparator() + getGroupingSeparator(); }
    public String getPositiveIntNumberSymbols() { return ""; }
    public java.awt.Color getSchemaRequiredFieldColor() { return java.awt.Color.decode(get("requiredFieldColor", "#FFFFCC")); }
    public String getShortcutKeyConfiguration() { return get("shortcutKeyConfiguration", null); }
    public ISubTypeSelector getSubTypeSelector() { return null; }
    public java.text.DateFormat getTimeFormat() { return new java.text.SimpleDateFormat(get("timeFormat", "HH:mm:ss")); }
    public String getTimeInputMask() { return getTimeInputMask(get("timeFormat", "HH:mm:ss")); }
    public String getTimeInputMask(String format) { return format.replaceAll("[A-Za-z]", "#"); }
    public Type getTreeRoot() { return _root; }
    public Type getTreeSelection() { return _root; }
    public ValueFormatter getValueFormatter() { return _valueFormatter; }
    public boolean hideRequiredState() { return bool("hideRequiredState", false); }
    public boolean isAddListEntryAfter() { return bool("addListEntryAfter", true); }
    public boolean isFirstRadioButtonYes() { return bool("firstRadioButtonYes", true); }
    public boolean isMarkAllOnFocus() { return bool("markAllOnFocus", false); }
    public boolean isRightSideErrorDisplay() { return bool("rightSideErrorDisplay", false); }
    public boolean isShowingEditorPanel() { return bool("showingEditorPanel", true); }
    public boolean isShowingErrorSummary() { return bool("showingErrorSummary", true); }
    public boolean isShowingTree() { return bool("showingTree", true); }
    public boolean isUsingButtonBar() { return bool("usingButtonBar", true); }
    public boolean isUsingStatusBar() { return bool("usingStatusBar", true); }
    /** false makes the whole form read-only. */
    public void setEditable(boolean editable) { _editable = editable; }
    public boolean showAndSerializeFixedValues() { return bool("showAndSerializeFixedValues", false); }
    public boolean showErrorsInDialog() { return bool("showErrorsInDialog", false); }
    public boolean usePageErrorsOnly() { return bool("usePageErrorsOnly", false); }
    public boolean useTypeIDForErrorDisplay() { return bool("useTypeIDForErrorDisplay", false); }

    // Stand-in wiring (not called by the framework): reading the XUI file and finding a Type's entry.

    /** Reads the XUI at the URL; a null URL gives the defaults. A file that cannot be read is an error. */
    public static GlobalDefinition read(java.net.URL xuiUrl, String language) {
        GlobalDefinition global = new GlobalDefinition(language);
        if (xuiUrl == null) {
            return global;
        }
        try (java.io.InputStream in = xuiUrl.openStream()) {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            org.w3c.dom.Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
            for (org.w3c.dom.Element e : children(root)) {
                Map<String, String> attributes = global.attributes(e);
                if ("global".equals(e.getTagName())) {
                    global._props.putAll(attributes);
                } else if ("entry".equals(e.getTagName())) {
                    Entry entry = new Entry(stripIndexes(attributes.get("xpath")), attributes);
                    for (org.w3c.dom.Element c : children(e)) {
                        if ("plugin".equals(c.getTagName())) {
                            entry.plugin = new PluginBean(c.getAttribute("class"), global.params(c));
                        } else if ("option".equals(c.getTagName())) {
                            Map<String, String> o = global.attributes(c);
                            entry.options.add(new String[] {o.get("value"), o.containsKey("label") ? o.get("label") : o.get("value")});
                        } else if ("column".equals(c.getTagName())) {
                            entry.columns.add(global.attributes(c));
                        } else if ("listAction".equals(c.getTagName())) {
                            entry.listActions.add(global.attributes(c));
                        }
                    }
                    global._entries.put(entry.xpath, entry);
                } else if ("rule".equals(e.getTagName())) {
                    Map<String, String> condition = null;
                    Map<String, String> action = null;
                    for (org.w3c.dom.Element c : children(e)) {
                        if ("condition".equals(c.getTagName())) {
                            condition = global.attributes(c);
                        } else if ("action".equals(c.getTagName())) {
                            action = global.attributes(c);
                        }
                    }
                    String xpath = attributes.get("xpath");
                    global._rules.put(attributes.get("id"), new Rule(attributes.get("id"), xpath != null ? stripIndexes(xpath) : null,
                            attributes.get("target"), condition, action));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the XUI " + xuiUrl + ": " + e.getMessage(), e);
        }
        return global;
    }

    /** The definition of the type: its entry (matched by the xpath without indexes) or the defaults. */
    public XUIDefinition getXUIDefinition(com.brirelin.core.type.Type type) {
        synchronized (_definitions) {
            XUIDefinition definition = _definitions.get(type);
            if (definition == null) {
                if (type.getParent() == null) {
                    _root = type;
                }
                definition = new XUIDefinition(this, type, _entries.get(stripIndexes(type.getXPathLocation())));
                _definitions.put(type, definition);
            }
            return definition;
        }
    }

    /** The rules by id, in file order. */
    public Map<String, com.brirelin.core.rule.Rule> getRules() { return _rules; }

    boolean isEditable() { return _editable; }

    Entry getEntry(String xpath) { return _entries.get(xpath); }

    /** "/a/b[2]/c[1]" gives "/a/b/c". */
    static String stripIndexes(String xpath) {
        return xpath == null ? null : xpath.replaceAll("\\[\\d+\\]", "");
    }

    private boolean isGerman() { return "de".equals(_language); }

    private String get(String key, String def) {
        String v = _props.get(key);
        return v != null ? v : def;
    }

    private boolean bool(String key, boolean def) {
        String v = _props.get(key);
        return v != null ? Boolean.parseBoolean(v) : def;
    }

    /** The element's attributes; "name.lang" replaces "name" for the form's language, other languages are left out. */
    private Map<String, String> attributes(org.w3c.dom.Element e) {
        Map<String, String> result = new HashMap<String, String>();
        org.w3c.dom.NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            if (name.indexOf('.') < 0 && !result.containsKey(name)) {
                result.put(name, attributes.item(i).getNodeValue());
            } else if (name.indexOf('.') > 0 && name.substring(name.indexOf('.') + 1).equals(_language)) {
                result.put(name.substring(0, name.indexOf('.')), attributes.item(i).getNodeValue());
            }
        }
        return result;
    }

    private List<String[]> params(org.w3c.dom.Element plugin) {
        List<String[]> params = new ArrayList<String[]>();
        for (org.w3c.dom.Element p : children(plugin)) {
            params.add(new String[] {p.getAttribute("type"), p.hasAttribute("value") ? p.getAttribute("value") : null});
        }
        return params;
    }

    private static List<org.w3c.dom.Element> children(org.w3c.dom.Element e) {
        List<org.w3c.dom.Element> result = new ArrayList<org.w3c.dom.Element>();
        for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element) {
                result.add((org.w3c.dom.Element) n);
            }
        }
        return result;
    }

    /** One &lt;entry&gt; of the XUI. */
    static class Entry {
        final String xpath;
        final Map<String, String> attributes;
        final List<String[]> options = new ArrayList<String[]>();
        final List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> listActions = new ArrayList<Map<String, String>>();
        PluginBean plugin;

        Entry(String xpath, Map<String, String> attributes) {
            this.xpath = xpath;
            this.attributes = attributes;
        }
    }
}
