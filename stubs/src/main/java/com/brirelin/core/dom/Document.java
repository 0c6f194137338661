// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import com.brirelin.core.error.Error;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.Schema;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.TableCell;
import java.util.*;

/**
 * A form: the type tree built from a schema (with the values of an instance), its XUI definition,
 * listeners, errors, undo history and properties. Its id is the number String.valueOf(hashCode()).
 */
public class Document {
    public long _lastDomUpdateTime;
    private final Schema _schema;
    private final Properties _clientProperties;
    private final Map<String, Object> _applicationProperties = Collections.synchronizedMap(new HashMap<String, Object>());
    private final List<DOMChangeListener> _domListeners = new java.util.concurrent.CopyOnWriteArrayList<DOMChangeListener>();
    private final List<ActionPerformListener> _actionListeners = new java.util.concurrent.CopyOnWriteArrayList<ActionPerformListener>();
    private final Map<String, FormulaExpression> _formulas = Collections.synchronizedMap(new LinkedHashMap<String, FormulaExpression>());
    private final DOMController _controller = new DOMController(this);
    private final UndoManager _undoManager = new UndoManager();
    private final ClipBoard _clipBoard = new ClipBoard();
    private final XPathEncoder _xpathEncoder = new XPathEncoder();
    private final KeyKeyRefManager _keyKeyRefManager = new KeyKeyRefManager();
    private final HelpUrlResolver _helpUrlResolver = new HelpUrlResolver();
    private final Set<String> _releaseBlockers = Collections.synchronizedSet(new HashSet<String>());
    private final FingerPrint _fingerPrint;
    private Type _rootType;
    private GlobalDefinition _globalDefinition;
    private NLS _nls;
    private String _language;
    private IUser _user;
    private IDOMHandler _domHandler;
    private String _appContext;
    private boolean _changed;
    private boolean _released;
    private boolean _fieldMarker;
    private boolean _ruleEngineBlocked;

    Document(Schema schema, java.net.URL xuiURL, String language, Properties clientProperties) {
        _schema = schema;
        _language = language;
        _clientProperties = clientProperties != null ? clientProperties : new Properties();
        _fingerPrint = new FingerPrint(schema.getURL(), xuiURL, schema.getProcessingInstructions());
        _globalDefinition = GlobalDefinition.read(xuiURL, language);
    }

    void setRootType(Type root) {
        _rootType = root;
    }

    /**
     * Called by a simple type whose value changed: the change is validated and told to the property
     * change listeners (of the type and of the controller), to the document's listeners and to the rules.
     */
    public void valueChanged(SimpleType type, String oldValue, String newValue, EventSource source) {
        _lastDomUpdateTime = System.currentTimeMillis();
        _changed = true;
        getErrorController().validate(type);
        BrireLinPropertyChangeEvent event = new BrireLinPropertyChangeEvent(type, "propertyChangeValue", oldValue, newValue, source);
        type.getPropertyChangeSupport().firePropertyChange(event);
        _controller.firePropertyChange(event);
        fireDOMChanged(new DOMChangeEvent(type, DOMChangeEvent.DOM_PROPERTY_CHANGE, "propertyChange"));
        if (!_ruleEngineBlocked) {
            for (Rule rule : new ArrayList<Rule>(getGlobalDefinition().getRules().values())) {
                rule.apply(type, event);
            }
        }
    }

    /** The instance with the current values, as XML text. */
    public String serialize() {
        try {
            org.w3c.dom.Element holder = ((AbstractType) _rootType).toXML();
            org.w3c.dom.Document doc = holder.getOwnerDocument();
            org.w3c.dom.Element root = (org.w3c.dom.Element) holder.getFirstChild();
            doc.replaceChild(root, holder);
            if (_schema.getTargetNamespace() != null) {
                root.setAttribute("xmlns", _schema.getTargetNamespace());
            }
            javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            java.io.StringWriter out = new java.io.StringWriter();
            t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(out));
            return out.toString();
        } catch (javax.xml.transform.TransformerException e) {
            throw new IllegalStateException(e);
        }
    }

    void setChanged(boolean changed) {
        _changed = changed;
    }

    public void addActionPerformListener(ActionPerformListener listener) {
        if (!_actionListeners.contains(listener)) {
            _actionListeners.add(listener);
        }
    }

    public void addDOMChangeListener(DOMChangeListener listener) {
        if (listener != null && !_domListeners.contains(listener)) {
            _domListeners.add(listener);
        }
    }

    public void addFormula(FormulaExpression formula) {
        _formulas.put(formula.getID() != null ? formula.getID() : String.valueOf(System.identityHashCode(formula)), formula);
    }

    /** Takes over the values of an instance (undoable). */
    public void bind(org.w3c.dom.Document instance) {
        org.w3c.dom.Element holder = ((AbstractType) _rootType).toXML();
        holder.removeChild(holder.getFirstChild());
        holder.appendChild(holder.getOwnerDocument().importNode(instance.getDocumentElement(), true));
        ((AbstractType) _rootType).readXML(holder);
        _lastDomUpdateTime = System.currentTimeMillis();
    }

    public void fireActionPerformed(ActionPerformEvent event) {
        for (ActionPerformListener l : _actionListeners) {
            l.actionPerformed(event);
        }
    }

    public void fireDOMChanged(DOMChangeEvent event) { fireDOMChanged(event, true); }

    /** @param changed false while the change is only announced (the document is not changed yet) */
    public void fireDOMChanged(DOMChangeEvent event, boolean changed) {
        if (changed) {
            _lastDomUpdateTime = System.currentTimeMillis();
        }
        for (DOMChangeListener l : _domListeners) {
            l.domChanged(event);
        }
    }

    public String getAppContext() { return _appContext; }
    public Object getApplicationProperty(String name) { return _applicationProperties.get(name); }
    public Properties getClientProperties() { return _clientProperties; }
    public Object getClientProperty(String name) { return _clientProperties.get(name); }
    public ClipBoard getClipBoard() { return _clipBoard; }
    public CodeTables getCodeTables() { return _schema.getCodeTables(); }
    public DOMController getController() { return _controller; }

    public ClassLoader getCustomClassloader() {
        return _domHandler != null ? _domHandler.getClass().getClassLoader() : Document.class.getClassLoader();
    }

    public IDOMHandler getDOMHandler() { return _domHandler; }
    public String getDocumentID() { return String.valueOf(hashCode()); }
    public ErrorController getErrorController() { return _controller.getErrorController(); }
    public FingerPrint getFingerPrint() { return _fingerPrint; }
    public Map<String,FormulaExpression> getFormulas() { return _formulas; }
    public GlobalDefinition getGlobalDefinition() { return _globalDefinition; }
    public Rule getGlobalRule(String ruleID) { return getGlobalDefinition().getRules().get(ruleID); }
    public HelpUrlResolver getHelpUrlResolver() { return _helpUrlResolver; }
    public KeyKeyRefManager getKeyKeyRefManager() { return _keyKeyRefManager; }

    /** The language set for the document, else the user's, else "en" (as the framework's default). */
    public String getLanguage() {
        if (_language != null) {
            return _language;
        }
        IUser user = getUser();
        return user != null && user.getLanguage() != null ? user.getLanguage() : "en";
    }

    public long getLastDomUpdateTimeStamp() { return _lastDomUpdateTime; }

    public synchronized NLS getNLS() {
        if (_nls == null) {
            _nls = new NLS();
        }
        return _nls;
    }

    /** Forms are not kept in a form repository here, so there is no resource info. */
    public ResourceInfo getResourceInfo() { return null; }
    public Type getRootType() { return _rootType; }
    public Schema getSchema() { return _schema; }

    /** 0 valid, 1 with errors, -1 released. */
    public int getStatus() {
        return _released ? -1 : getErrorController().hasValidationErrors() ? 1 : 0;
    }

    /** The type with the given path (see TypePathExecuter) or element id (see XPathEncoder). */
    public Type getType(String xpath) {
        if (xpath == null || xpath.length() == 0 || _rootType == null) {
            return null;
        }
        if (xpath.startsWith("JID")) {
            XPathEncoder.ComponentKey key = _xpathEncoder.decode(xpath);
            return key != null ? key.getModel() : null;
        }
        return TypePathExecuter.getInstance().getTypeForXPath(_rootType, xpath);
    }

    public UndoManager getUndoManager() { return _undoManager; }

    /** The user set for the document, else the one of its handler or the one stored as application property "IUser". */
    public IUser getUser() {
        if (_user != null) {
            return _user;
        }
        if (_domHandler != null && _domHandler.getUser() != null) {
            return _domHandler.getUser();
        }
        Object user = _applicationProperties.get(IUser.class.getSimpleName());
        return user instanceof IUser ? (IUser) user : null;
    }

    public XPathEncoder getXPathEncoder() { return _xpathEncoder; }
    public static String getXUIVersionNo() { return "1.0 (stand-in)"; }
    public boolean hasChanged() { return _changed; }
    // the stand-in has neither a debug mode nor an HTML to PDF renderer
    public boolean isDebugMode() { return false; }
    public boolean isHTML2PDF() { return false; }
    public boolean isReleaseBlocked() { return !_releaseBlockers.isEmpty(); }
    public boolean isReleased() { return _released; }
    public boolean isRuleEngineBlocked() { return _ruleEngineBlocked; }

    /** Whether the last validation left no error. */
    public boolean isValid() { return !getErrorController().hasValidationErrors(); }

    public boolean isXUIDOMInstance() { return false; }

    public FormulaExpression lookupFormula(Type source, String expression, boolean isStatic, TableCell tableCell) {
        synchronized (_formulas) {
            for (FormulaExpression fe : _formulas.values()) {
                if (fe.getSource() == source && Objects.equals(fe.getExpression(), expression) && fe.getTableCell() == tableCell) {
                    return fe;
                }
            }
        }
        return null;
    }

    public void putApplicationProperty(String name, Object value) {
        if (value == null) {
            _applicationProperties.remove(name);
        } else {
            _applicationProperties.put(name, value);
        }
    }

    /** @return the former value */
    public Object putClientProperty(String name, Object value) {
        return value == null ? _clientProperties.remove(name) : _clientProperties.put(name, value);
    }

    public synchronized void reinitializeNLS() {
        _nls = null;
    }

    /** Frees the document: listeners, formulas, errors and history are dropped. */
    public void release() {
        _released = true;
        _domListeners.clear();
        _actionListeners.clear();
        _formulas.clear();
        _undoManager.discardAllEdits();
        getErrorController().removeAllErrors(false);
    }

    public void removeActionPerformListener(ActionPerformListener listener) { _actionListeners.remove(listener); }
    public Object removeClientProperty(String name) { return _clientProperties.remove(name); }
    public void removeDOMChangeListener(DOMChangeListener listener) { _domListeners.remove(listener); }

    public void removeFormula(FormulaExpression formula) {
        _formulas.values().remove(formula);
    }

    public void setAppContext(String appContext) { _appContext = appContext; }
    public void setDOMHandler(IDOMHandler domHandler) { _domHandler = domHandler; }

    /** Sets the language; the XUI is read again in it. */
    public void setLanguage(String language) {
        if (language != null && !language.equals(_language)) {
            _language = language;
            _globalDefinition = GlobalDefinition.read(_fingerPrint.getXUIURL(), language);
            _nls = null;
        }
    }

    public void setReleaseBlocked(String blockOwner, boolean blocked) {
        if (blocked) {
            _releaseBlockers.add(blockOwner);
        } else {
            _releaseBlockers.remove(blockOwner);
        }
    }

    public void setRenderingID(long renderingID) { }
    public void setUser(IUser user) { _user = user; }
    public boolean showFieldMarker() { return _fieldMarker; }
    public void toggleFieldMarker() { _fieldMarker = !_fieldMarker; }

    /** Validates the whole document: its validation errors are replaced by the current ones. */
    public void validate() {
        getErrorController().validate(_rootType);
        fireDOMChanged(new DOMChangeEvent(_rootType, DOMChangeEvent.DOM_PROPERTY_CHANGE, "validated"), false);
    }

    public void validateKeyRefIntegrity(boolean fireEvents) { }

    /**
     * Validates a page and returns its errors, which replace its former validation errors. The page of a
     * list shown page by page is its entry with the index; otherwise the page is the type with its content.
     */
    public List<Error> validatePageErrors(Type type, int pageIndex) {
        Type page = type != null ? type : _rootType;
        if (page.isList() && pageIndex >= 0 && pageIndex < ((List) page).size()) {
            page = (Type) ((List) page).get(pageIndex);
        }
        List<Error> errors = getErrorController().validate(page);
        fireDOMChanged(new DOMChangeEvent(type, DOMChangeEvent.DOM_PROPERTY_CHANGE, "validated"), false);
        return errors;
    }
}
