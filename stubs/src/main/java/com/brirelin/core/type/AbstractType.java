// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;
import java.util.*;

/**
 * A node of the form model built from a schema element: its name, parent, document, client
 * properties and path. Groups, lists and simple values extend it.
 */
public abstract class AbstractType implements Type {
    private static final java.util.concurrent.atomic.AtomicLong UID = new java.util.concurrent.atomic.AtomicLong();

    String _name;
    AbstractType _parent;
    Document _dom;
    SchemaElement _schemaElement;
    private final long _uid = incrementAndGetUID();
    private final Map<String, Object> _clientProperties = Collections.synchronizedMap(new HashMap<String, Object>());
    private final java.beans.PropertyChangeSupport _propertyChangeSupport = new java.beans.PropertyChangeSupport(this);
    private final List<Type> _viewContexts = new ArrayList<Type>();
    private Map _uiState;
    private Boolean _treeNode;
    boolean _applicationRequired;
    boolean _serializable = true;
    boolean _released;
    boolean _hasChanged;
    boolean _noneChoosen;
    boolean _userInstanciated;

    /**
     * Creates the type for a schema declaration with all its content: groups get their children, lists
     * their template entry and as many entries as minOccurs asks for.
     * @param item true to create one entry of a list declaration instead of the list
     */
    public static AbstractType create(SchemaElement decl, Document dom, Type parent, boolean item) {
        AbstractType t = instantiate(decl, dom, parent, item);
        t.createContent();
        return t;
    }

    // the type for the declaration, without content
    static AbstractType instantiate(SchemaElement decl, Document dom, Type parent, boolean item) {
        AbstractType t;
        com.brirelin.core.schema.SchemaType st = decl.getSchemaType();
        boolean simpleGroup = !st.isSimple() && isSimpleGroup(st);
        if (decl.isList() && !item) {
            t = st.isSimple() ? new SimpleTypeList() : simpleGroup ? new SimpleGroupList() : new ComplexGroupList();
        } else if (st.isSimple()) {
            t = new SimpleType();
        } else {
            t = simpleGroup ? new SimpleGroup() : new ComplexGroup();
        }
        t._name = decl.getName();
        t._schemaElement = decl;
        t._dom = dom;
        t._parent = (AbstractType) parent;
        return t;
    }

    // a group of simple values only (no nested groups, lists or choices)
    private static boolean isSimpleGroup(com.brirelin.core.schema.SchemaType st) {
        if (st.isChoice()) {
            return false;
        }
        for (SchemaElement child : st.getChildren()) {
            if (!child.getSchemaType().isSimple() || child.isList() || child.isCompositor()) {
                return false;
            }
        }
        return true;
    }

    /** Builds the children of a new type; nothing to do for simple values. */
    void createContent() {
    }

    /** The child types (list entries for lists, nothing for simple values). */
    List<Type> children() {
        return Collections.emptyList();
    }

    /** Reads the values of this type from the XML element that represents it (null: no element). */
    abstract void bind(org.w3c.dom.Element element);

    /** Appends the XML of this type to the given parent element. */
    abstract void write(org.w3c.dom.Element parent);

    /** Adds the validation errors of this type and its visible content. */
    abstract void validate(List<com.brirelin.core.error.Error> errors);

    /** A copy of the current values: an element holding the XML of this type (empty when nothing would be written). */
    public org.w3c.dom.Element toXML() {
        try {
            org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            org.w3c.dom.Element holder = doc.createElementNS(_dom.getSchema().getTargetNamespace(), "holder");
            doc.appendChild(holder);
            write(holder);
            return holder;
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes over the values of an element made by toXML (undoable), also from a type of another name;
     * the document's listeners are told.
     */
    public void readXML(org.w3c.dom.Element holder) {
        org.w3c.dom.Element before = toXML();
        if (isList() || isCompositor()) {
            bind(holder);
        } else if (isAttribute()) {
            bind(holder.hasAttribute(_name) ? holder : null);
        } else {
            org.w3c.dom.Node first = holder.getFirstChild();
            while (first != null && !(first instanceof org.w3c.dom.Element)) {
                first = first.getNextSibling();
            }
            bind((org.w3c.dom.Element) first);
        }
        _hasChanged = true;
        _dom.getUndoManager().addEdit(() -> readXML(before), () -> readXML(holder));
        _dom.getErrorController().removeErrorsOfReleased();
        _dom.fireDOMChanged(new com.brirelin.core.dom.DOMChangeEvent(this, com.brirelin.core.dom.DOMChangeEvent.DOM_PROPERTY_CHANGE, "finishedBinding"));
    }

    void setReleased(boolean released) {
        _released = released;
        for (Type child : children()) {
            ((AbstractType) child).setReleased(released);
        }
    }

    /** Whether the declaration is the one of a nested sequence / choice that has no element of its own. */
    boolean isCompositor() {
        return _schemaElement != null && _schemaElement.isCompositor();
    }

    boolean isAttribute() {
        return _schemaElement != null && _schemaElement.isAttribute();
    }

    /** The nearest ancestor that has an element of its own. */
    AbstractType elementParent() {
        AbstractType p = _parent;
        while (p != null && p.isCompositor()) {
            p = p._parent;
        }
        return p;
    }

    private String location(boolean withIndex) {
        if (_parent == null) {
            return "/" + _name;
        }
        if (_parent.isList()) {
            String listPath = withIndex ? _parent.getXPathLocation() : _parent.getAbsoluteXPathLocation();
            return withIndex ? listPath + "[" + (((AbstractListType) _parent).entries.indexOf(this) + 1) + "]" : listPath;
        }
        AbstractType holder = isCompositor() ? _parent : elementParent();
        String base = withIndex ? holder.getXPathLocation() : holder.getAbsoluteXPathLocation();
        return base + (isAttribute() ? "/@" : "/") + _name;
    }

    public Map getUIState() {
        if (_uiState == null) {
            _uiState = new HashMap();
        }
        return _uiState;
    }

    /** @param recursive true to include the content of this type */
    public boolean hasChanged(boolean recursive) {
        if (_hasChanged || !recursive) {
            return _hasChanged;
        }
        for (Type child : children()) {
            if (((AbstractType) child).hasChanged(true)) {
                return true;
            }
        }
        return false;
    }

    public static long incrementAndGetUID() { return UID.incrementAndGet(); }
    public boolean isNoneChoosen() { return _noneChoosen; }
    public void setHasChanged(boolean changed) { _hasChanged = changed; }

    public void addTreeNode(boolean recursive) {
        _treeNode = Boolean.TRUE;
        if (recursive) {
            for (Type child : children()) {
                child.addTreeNode(true);
            }
        }
    }

    public boolean addViewContextType(Type holder, boolean forceViewContext) {
        synchronized (_viewContexts) {
            if (_viewContexts.contains(holder)) {
                return false;
            }
            _viewContexts.add(holder);
            return true;
        }
    }

    public String getAbsoluteXPathLocation() { return location(false); }

    public List<Type> getAllRepresentableTypes() { return new ArrayList<Type>(children()); }
    public Type getChoosenType() { return null; }
    public Object getClientProperty(String name) { return _clientProperties.get(name); }
    public Document getDOM() { return _dom; }
    public List<Type> getDerivedTypes() { return new ArrayList<Type>(); }

    public Type getDirectChild(String name) {
        for (Type child : children()) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public List getDirectChildren() { return new ArrayList<Type>(children()); }
    public int getDirectChildrenSize() { return children().size(); }

    public String getDisplayValue() {
        StringBuilder sb = new StringBuilder();
        for (Type child : children()) {
            String v = child.getDisplayValue();
            if (v.length() > 0) {
                sb.append(sb.length() > 0 ? " " : "").append(v);
            }
        }
        return sb.toString();
    }

    public GlobalDefinition getGlobalDefinition() { return _dom.getGlobalDefinition(); }

    public List<String> getGlobalTypesXPaths() {
        List<String> paths = new ArrayList<String>();
        paths.add(getAbsoluteXPathLocation());
        return paths;
    }

    public String getName() { return _name; }
    public Type getParent() { return _parent; }

    public ListType getParentList() {
        if (isList()) {
            return (ListType) this;
        }
        return _parent != null && _parent.isList() ? (ListType) _parent : null;
    }

    public String getPrefixedXPathLocation() { return getXPathLocation(); }

    public Type getPreviousSibling() {
        if (_parent == null) {
            return null;
        }
        List<Type> siblings = _parent.children();
        int i = siblings.indexOf(this);
        return i > 0 ? siblings.get(i - 1) : null;
    }

    public java.beans.PropertyChangeSupport getPropertyChangeSupport() { return _propertyChangeSupport; }
    public String getQName() { return _name; }

    public Type getRepresentedTreeNodeHolder() {
        for (Type t = this; t != null; t = t.getParent()) {
            if (t.isRepresentedAsTreeNode()) {
                return t;
            }
        }
        return null;
    }

    public SchemaElement getSchemaElement() { return _schemaElement; }
    public StyleDefinition getStyle() { return getXUIDefinition().getStyle(); }
    public StyleDefinition getStyle(Type context) { return getXUIDefinition(context).getStyle(); }
    public Type[] getTableViewContextTypes() { return null; }

    /** The positions of this type and its ancestors among their siblings, from the root down. */
    public List getTreeID() {
        LinkedList<Integer> id = new LinkedList<Integer>();
        for (AbstractType t = this; t._parent != null; t = t._parent) {
            id.addFirst(t._parent.children().indexOf(t));
        }
        return id;
    }

    /** 0 simple value, 65 group of simple values, 66 other group; +128 for the lists of these. */
    public int getTypeClassification() { return 0; }
    public int getTypeID() { return (int) _uid; }
    public Object getValue() { return null; }

    public Type getViewContextType() {
        synchronized (_viewContexts) {
            return _viewContexts.isEmpty() ? null : _viewContexts.get(0);
        }
    }

    public Type[] getViewContextTypes() {
        synchronized (_viewContexts) {
            return _viewContexts.isEmpty() ? new Type[] {null} : _viewContexts.toArray(new Type[0]);
        }
    }

    /** The label of the XUI, else the name (for a nested sequence without own element: its first child's). */
    public String getVisualName() {
        String label = getStyle().getLabelText();
        if (label != null && label.length() > 0) {
            return label;
        }
        return isCompositor() && !children().isEmpty() ? children().get(0).getVisualName() : _name;
    }

    public String getXPathLocation() { return location(true); }
    public XUIDefinition getXUIDefinition() { return getGlobalDefinition().getXUIDefinition(this); }
    public XUIDefinition getXUIDefinition(Type context) { return getXUIDefinition(); }
    public XUIDefinition getXUIDefinition(boolean create) { return getXUIDefinition(); }
    public boolean hasRecursionBeenBuilt() { return false; }

    public boolean hasRepresentableTreeChildren() {
        for (Type child : children()) {
            if (child.isRepresentedAsTreeNode() || child.hasRepresentableTreeChildren()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAbstract() { return false; }
    public boolean isAnonymous() { return isCompositor(); }
    public boolean isChoice() { return false; }
    public boolean isComposite() { return false; }

    /** Whether this type is the given type or lies inside it. */
    public boolean isDerivedFrom(Type type) {
        for (Type t = this; t != null; t = t.getParent()) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Whether this is a placeholder without content (see EmptyType). */
    public boolean isEmpty() {
        return false;
    }

    /** Whether no value is given in this type and its content. */
    boolean isBlank() {
        for (Type child : children()) {
            if (!((AbstractType) child).isBlank()) {
                return false;
            }
        }
        return true;
    }

    public boolean isKeyRef() { return false; }
    public boolean isList() { return false; }

    /**
     * Whether a value is needed here now: this type is required and every group above it is present
     * (required itself, a list entry, the chosen branch of a choice, or holding values).
     */
    public boolean isMandatoryAxis() {
        if (!isRequired()) {
            return false;
        }
        for (AbstractType t = this; t._parent != null; t = t._parent) {
            AbstractType p = t._parent;
            if (p.isChoice() && p.getChoosenType() != t) {
                return false;
            }
            if (p._parent != null && !p._parent.isList() && !p.isList() && !p.isRequired() && p.isBlank()) {
                return false;
            }
        }
        return true;
    }

    public boolean isReleased() { return _released; }
    public boolean isRepresentedAsTab() { return getStyle().isRepresentedAsTab(); }

    public boolean isRepresentedAsTreeNode() {
        return _treeNode != null ? _treeNode.booleanValue() : getStyle().isRepresentedAsTreeNode();
    }

    public boolean isRequired() {
        return _applicationRequired || (_schemaElement != null && _schemaElement.getMinOccurs() > 0);
    }

    public boolean isRoot() { return _parent == null; }
    public boolean isSimple() { return false; }
    public boolean isUserInstanciated() { return _userInstanciated; }
    public boolean isVisualizing() { return false; }
    public void markAsDirtyXPath() { }

    public void putClientProperty(String name, Object value) {
        if (value == null) {
            _clientProperties.remove(name);
        } else {
            _clientProperties.put(name, value);
        }
    }

    /** Removes this entry from its list. */
    public boolean remove() throws ListModificationException {
        if (_parent != null && _parent.isList()) {
            return ((AbstractListType) _parent).removeEntry(this);
        }
        return false;
    }

    public void removeClientProperty(String name) { _clientProperties.remove(name); }

    public void removeTreeNode(boolean recursive) {
        _treeNode = Boolean.FALSE;
        if (recursive) {
            for (Type child : children()) {
                child.removeTreeNode(true);
            }
        }
    }

    public void removeViewContextType(Type holder, boolean forceViewContext) {
        synchronized (_viewContexts) {
            _viewContexts.remove(holder);
        }
    }

    public void setApplicationRequired(boolean required) { _applicationRequired = required; }
    public void setChoosenType(Type choosenType) { }
    public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection) { }
    public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection, boolean useCodesetLabels) { }

    public void setEditable(boolean editable) {
        setEnabled(editable);
    }

    /** Enables or disables this type and its whole content. */
    public void setEnabled(boolean enabled) {
        getStyle().setEnabled(enabled);
        for (Type child : children()) {
            child.setEnabled(enabled);
        }
    }

    public void setSerializable(boolean serializable) { _serializable = serializable; }

    public boolean showRequiredFlag() {
        return isMandatoryAxis();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getXPathLocation() + "]";
    }
}
