// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.ValidationException;
import java.util.*;

/**
 * A group: the element children and attributes of a complex type. A choice group holds its branches
 * as children, of which one is chosen.
 */
public abstract class AbstractCompositeType extends AbstractType implements CompositeType {
    final List<Type> _children = new ArrayList<Type>();
    private Type _choosen;
    // a group whose type is already open above: its content is built only on request (see Recursion)
    private boolean _recursion;
    private boolean _recursionBuilt;

    @Override
    void createContent() {
        for (SchemaElement decl : _schemaElement.getSchemaType().getChildren()) {
            if (!isRecursive(decl)) {
                _children.add(AbstractType.create(decl, _dom, this, false));
            } else if (decl.isList()) {
                // entries are made on request only (no minOccurs entries), so that the tree ends
                _children.add(AbstractType.instantiate(decl, _dom, this, false));
            } else {
                AbstractCompositeType recursion = (AbstractCompositeType) AbstractType.instantiate(decl, _dom, this, false);
                recursion._recursion = true;
                _children.add(recursion);
            }
        }
    }

    /** Whether this group repeats a group type above it; its content is then built and dropped on request. */
    public boolean isRecursion() {
        return _recursion;
    }

    @Override
    public boolean hasRecursionBeenBuilt() {
        return _recursionBuilt;
    }

    // builds (or drops) the content of a recursion; undoable
    void buildRecursion(boolean build) {
        if (!_recursion || build == _recursionBuilt) {
            return;
        }
        List<Type> before = new ArrayList<Type>(_children);
        Type choosenBefore = _choosen;
        if (build) {
            createContent();
        } else {
            for (Type child : _children) {
                ((AbstractType) child).setReleased(true);
            }
            _children.clear();
            _choosen = null;
            _dom.getErrorController().removeErrorsOfReleased();
        }
        _recursionBuilt = build;
        _hasChanged = true;
        List<Type> after = new ArrayList<Type>(_children);
        Type choosenAfter = _choosen;
        _dom.getUndoManager().addEdit(() -> restoreRecursion(before, choosenBefore, !build), () -> restoreRecursion(after, choosenAfter, build));
        _dom.fireDOMChanged(new DOMChangeEvent(this, DOMChangeEvent.DOM_PROPERTY_CHANGE, build ? "createRecursion" : "deleteRecursion"));
    }

    // puts back the content a recursion had before (undo) or after (redo) it was built or dropped
    private void restoreRecursion(List<Type> children, Type choosen, boolean built) {
        for (Type child : _children) {
            ((AbstractType) child).setReleased(true);
        }
        _children.clear();
        _children.addAll(children);
        for (Type child : _children) {
            ((AbstractType) child).setReleased(false);
        }
        _choosen = choosen;
        _recursionBuilt = built;
        _dom.getErrorController().removeErrorsOfReleased();
        _dom.fireDOMChanged(new DOMChangeEvent(this, DOMChangeEvent.DOM_PROPERTY_CHANGE, built ? "createRecursion" : "deleteRecursion"));
    }

    // a child of a group type that is already open above: not built, so that the tree ends
    private boolean isRecursive(SchemaElement decl) {
        if (decl.getSchemaType().isSimple() || decl.isCompositor()) {
            return false;
        }
        for (AbstractType t = this; t != null; t = t._parent) {
            if (t._schemaElement.getSchemaType() == decl.getSchemaType()) {
                return true;
            }
        }
        return false;
    }

    @Override
    List<Type> children() {
        return _children;
    }

    public Type getChild(String name) { return getDirectChild(name); }

    /** The nearest group above (or this group) that is shown as a tab. */
    public Type getRepresentedTabParent(boolean includingSelf) {
        for (Type t = includingSelf ? this : getParent(); t != null; t = t.getParent()) {
            if (t.isRepresentedAsTab()) {
                return t;
            }
        }
        return null;
    }

    public void setNoneChoosen(boolean noneChoosen) { _noneChoosen = noneChoosen; }

    /** The branch of this choice with the given name. */
    public Type createChoiceType(String choiceName) {
        return isChoice() ? getDirectChild(choiceName) : null;
    }

    public List<Type> getComposites() { return new ArrayList<Type>(_children); }
    @Override
    public List<Type> getDirectChildren() { return new ArrayList<Type>(_children); }

    @Override
    public List<Type> getAllRepresentableTypes() {
        // a choice shows its chosen branch only (drawn by its view)
        return isChoice() ? new ArrayList<Type>() : super.getAllRepresentableTypes();
    }

    @Override
    public Type getChoosenType() { return isChoice() ? _choosen : null; }

    @Override
    public String getDisplayValue() {
        if (isChoice()) {
            return _choosen != null ? _choosen.getDisplayValue() : "";
        }
        return super.getDisplayValue();
    }

    @Override
    public boolean isChoice() { return _schemaElement.getSchemaType().isChoice(); }
    @Override
    public boolean isComposite() { return true; }

    @Override
    boolean isBlank() {
        if (isChoice()) {
            return _choosen == null || ((AbstractType) _choosen).isBlank();
        }
        return super.isBlank();
    }

    /** Chooses a branch of this choice (null: none); undoable. */
    @Override
    public void setChoosenType(Type choosenType) {
        if (!isChoice() || choosenType == _choosen || (choosenType != null && !_children.contains(choosenType))) {
            return;
        }
        final Type old = _choosen;
        _choosen = choosenType;
        _noneChoosen = choosenType == null;
        _hasChanged = true;
        _dom.getUndoManager().addEdit(() -> setChoosenType(old), () -> setChoosenType(choosenType));
        _dom.fireDOMChanged(new DOMChangeEvent(this, DOMChangeEvent.DOM_PROPERTY_CHANGE, "setChoosenType"));
    }

    @Override
    void bind(org.w3c.dom.Element element) {
        if (_recursion && !_recursionBuilt) {
            if (element == null) {
                return;
            }
            _recursionBuilt = true;
            createContent();
        }
        _choosen = null;
        for (Type t : _children) {
            AbstractType child = (AbstractType) t;
            if (child.isCompositor()) {
                child.bind(element);
                if (isChoice() && element != null && !child.isBlank() && _choosen == null) {
                    _choosen = child;
                }
            } else if (child.isAttribute()) {
                child.bind(element != null && element.hasAttribute(child._name) ? element : null);
            } else if (child.isList()) {
                child.bind(element);
            } else {
                org.w3c.dom.Element e = element != null ? firstChild(element, child._name) : null;
                child.bind(e);
                if (isChoice() && e != null && _choosen == null) {
                    _choosen = child;
                }
            }
        }
        _noneChoosen = false;
    }

    static org.w3c.dom.Element firstChild(org.w3c.dom.Element parent, String name) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element && name.equals(localName(n))) {
                return (org.w3c.dom.Element) n;
            }
        }
        return null;
    }

    static String localName(org.w3c.dom.Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    @Override
    void write(org.w3c.dom.Element parent) {
        if (!_serializable || (!isRequired() && isBlank() && _parent != null && !_parent.isList())) {
            return;
        }
        org.w3c.dom.Element target = parent;
        if (!isCompositor()) {
            target = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), _name);
            parent.appendChild(target);
        }
        writeContent(target);
    }

    /** Writes the attributes and child elements of this group (the chosen branch of a choice) into the element. */
    void writeContent(org.w3c.dom.Element target) {
        if (isChoice()) {
            if (_choosen != null) {
                ((AbstractType) _choosen).write(target);
            }
            return;
        }
        for (Type child : _children) {
            ((AbstractType) child).write(target);
        }
    }

    @Override
    void validate(List<Error> errors) {
        if (isChoice()) {
            if (_choosen == null) {
                if (_schemaElement.getMinOccurs() > 0 && isMandatoryAxis()) {
                    errors.add(new ValidationError(new ValidationException("Please choose one of the options.", true), this));
                }
            } else {
                ((AbstractType) _choosen).validate(errors);
            }
            return;
        }
        for (Type child : _children) {
            ((AbstractType) child).validate(errors);
        }
    }
}
