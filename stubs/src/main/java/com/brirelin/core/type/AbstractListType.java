// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.ValidationException;
import java.util.*;

/**
 * The entries of an element that may occur more than once. The list has the element's path, its
 * entries the path with [n] (1-based); the template entry (getEditingType) has [0].
 */
public abstract class AbstractListType extends AbstractType implements ListType {
    private AbstractType _editingType;

    @Override
    void createContent() {
        while (entries.size() < _schemaElement.getMinOccurs()) {
            entries.add(newEntry());
        }
    }

    private AbstractType newEntry() {
        return AbstractType.create(_schemaElement, _dom, this, true);
    }

    @Override
    List<Type> children() {
        return entries;
    }

    public Type addNewChild() { return insertEntry(newEntry(), entries.size()); }

    /** Inserts a new entry before the given entry (at the start when it is not in the list). */
    public Type addNewChild(Type template, Type middleType) {
        return addNewChild(template, Math.max(0, entries.indexOf(middleType)));
    }

    /** Inserts a new entry at the index; with a template entry, the new one gets its values. */
    public Type addNewChild(Type template, int index) {
        AbstractType entry = newEntry();
        if (template instanceof AbstractType && template.getSchemaElement() == _schemaElement) {
            entry.bind(AbstractCompositeType.firstChild(((AbstractType) template).toXML(), _name));
        }
        return insertEntry(entry, index);
    }

    public Type addNewChild(int index) { return insertEntry(newEntry(), index); }
    public Type addNewChild(Type template) { return addNewChild(template, entries.size()); }

    /** Adds entries until the list has as many as minOccurs asks for. */
    public void autoCreateEntries() {
        while (entries.size() < _schemaElement.getMinOccurs()) {
            addNewChild();
        }
    }

    @Override
    public List<Type> getDirectChildren() { return new ArrayList<Type>(entries); }
    /** The template entry (made on first use, so that lists of a recursive type end). */
    public synchronized Type getEditingType() {
        if (_editingType == null) {
            _editingType = newEntry();
            _editingType.setReleased(_released);
        }
        return _editingType;
    }
    public List<Type> getList() { return entries; }
    public boolean isUIDefinied() { return getXUIDefinition() != null; }

    /** Exchanges two entries; undoable. */
    public void swap(int moveFromIndex, int moveToIndex) {
        Collections.swap(entries, moveFromIndex, moveToIndex);
        _hasChanged = true;
        _dom.getUndoManager().addEdit(() -> swap(moveFromIndex, moveToIndex), () -> swap(moveFromIndex, moveToIndex));
        _dom.fireDOMChanged(new DOMChangeEvent(this, DOMChangeEvent.DOM_PROPERTY_CHANGE, "swap"));
    }

    /** Whether the list would have too few or too many entries after adding (delta > 0) or removing entries. */
    public boolean violateCardinality(int delta) {
        int n = entries.size() + delta;
        int max = _schemaElement.getMaxOccurs();
        return n < _schemaElement.getMinOccurs() || (max >= 0 && n > max);
    }

    @Override
    public boolean isList() { return true; }

    // adds the entry at the index (undoable) and tells the document's listeners
    Type insertEntry(AbstractType entry, int position) {
        int index = Math.max(0, Math.min(position, entries.size()));
        entries.add(index, entry);
        entry._parent = this;
        entry._userInstanciated = true;
        entry.setReleased(false);
        _hasChanged = true;
        _dom.getUndoManager().addEdit(() -> detach(entry), () -> insertEntry(entry, index));
        _dom.fireDOMChanged(new DOMChangeEvent(entry, DOMChangeEvent.DOM_PROPERTY_CHANGE, "addNode"));
        return entry;
    }

    boolean removeEntry(AbstractType entry) throws ListModificationException {
        if (entries.contains(entry) && violateCardinality(-1)) {
            throw new ListModificationException("The list " + getXPathLocation() + " needs at least " + _schemaElement.getMinOccurs() + " entries.");
        }
        return detach(entry);
    }

    boolean detach(AbstractType entry) {
        int index = entries.indexOf(entry);
        if (index < 0) {
            return false;
        }
        entries.remove(index);
        entry.setReleased(true);
        _hasChanged = true;
        _dom.getUndoManager().addEdit(() -> insertEntry(entry, index), () -> detach(entry));
        _dom.getErrorController().removeErrorsOfReleased();
        _dom.fireDOMChanged(new DOMChangeEvent(entry, DOMChangeEvent.DOM_PROPERTY_CHANGE, "removeNode"));
        return true;
    }

    @Override
    void setReleased(boolean released) {
        super.setReleased(released);
        if (_editingType != null) {
            _editingType.setReleased(released);
        }
    }

    @Override
    void bind(org.w3c.dom.Element parent) {
        for (Type old : entries) {
            ((AbstractType) old).setReleased(true);
        }
        entries.clear();
        if (parent != null) {
            for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof org.w3c.dom.Element && _name.equals(AbstractCompositeType.localName(n))) {
                    AbstractType entry = newEntry();
                    entry.bind((org.w3c.dom.Element) n);
                    entries.add(entry);
                }
            }
        }
        while (entries.size() < _schemaElement.getMinOccurs()) {
            entries.add(newEntry());
        }
    }

    @Override
    void write(org.w3c.dom.Element parent) {
        if (_serializable) {
            for (Type entry : entries) {
                ((AbstractType) entry).write(parent);
            }
        }
    }

    @Override
    void validate(List<Error> errors) {
        int max = _schemaElement.getMaxOccurs();
        if (entries.size() < _schemaElement.getMinOccurs() && isMandatoryAxis()) {
            errors.add(new ValidationError(new ValidationException("At least " + _schemaElement.getMinOccurs() + " entries are required.", true), this));
        } else if (max >= 0 && entries.size() > max) {
            errors.add(new ValidationError(new ValidationException("At most " + max + " entries are allowed.", true), this));
        }
        for (Type entry : entries) {
            ((AbstractType) entry).validate(errors);
        }
    }

    // java.util.List over the list's entries
    protected final List<Type> entries = new ArrayList<Type>();
    public int size() { return entries.size(); }
    public boolean isEmpty() { return entries.isEmpty(); }
    public boolean contains(Object o) { return entries.contains(o); }
    public Iterator iterator() { return entries.iterator(); }
    public Object[] toArray() { return entries.toArray(); }
    public Object[] toArray(Object[] a) { return entries.toArray(a); }
    public boolean add(Object o) { return entries.add((Type) o); }
    public boolean remove(Object o) { return entries.remove(o); }
    public boolean containsAll(Collection c) { return entries.containsAll(c); }
    public boolean addAll(Collection c) { return entries.addAll(c); }
    public boolean addAll(int index, Collection c) { return entries.addAll(index, c); }
    public boolean removeAll(Collection c) { return entries.removeAll(c); }
    public boolean retainAll(Collection c) { return entries.retainAll(c); }
    public void clear() { entries.clear(); }
    public Object get(int index) { return entries.get(index); }
    public Object set(int index, Object element) { return entries.set(index, (Type) element); }
    public void add(int index, Object element) { entries.add(index, (Type) element); }
    public Object remove(int index) { return entries.remove(index); }
    public int indexOf(Object o) { return entries.indexOf(o); }
    public int lastIndexOf(Object o) { return entries.lastIndexOf(o); }
    public ListIterator listIterator() { return entries.listIterator(); }
    public ListIterator listIterator(int index) { return entries.listIterator(index); }
    public List subList(int fromIndex, int toIndex) { return entries.subList(fromIndex, toIndex); }
}
