// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;
import java.util.*;

public abstract class AbstractListType extends AbstractType implements ListType {
    public Type addNewChild() { return null; }
    public Type addNewChild(Type p0, Type p1) { return null; }
    public Type addNewChild(Type p0, int p1) { return null; }
    public Type addNewChild(int p0) { return null; }
    public Type addNewChild(Type p0) { return null; }
    public void autoCreateEntries() { }
    public List<Type> getDirectChildren() { return null; }
    public Type getEditingType() { return null; }
    public List<Type> getList() { return null; }
    public boolean isUIDefinied() { return false; }
    public void swap(int p0, int p1) { }
    public boolean violateCardinality(int p0) { return false; }
    public void addTreeNode(boolean p0) { }
    public boolean addViewContextType(Type p0, boolean p1) { return false; }
    public String getAbsoluteXPathLocation() { return null; }
    public List<Type> getAllRepresentableTypes() { return null; }
    public Type getChoosenType() { return null; }
    public Object getClientProperty(String p0) { return null; }
    public Document getDOM() { return null; }
    public List<Type> getDerivedTypes() { return null; }
    public Type getDirectChild(String p0) { return null; }
    public int getDirectChildrenSize() { return 0; }
    public String getDisplayValue() { return null; }
    public GlobalDefinition getGlobalDefinition() { return null; }
    public List<String> getGlobalTypesXPaths() { return null; }
    public String getName() { return null; }
    public Type getParent() { return null; }
    public ListType getParentList() { return null; }
    public String getPrefixedXPathLocation() { return null; }
    public Type getPreviousSibling() { return null; }
    public java.beans.PropertyChangeSupport getPropertyChangeSupport() { return null; }
    public String getQName() { return null; }
    public Type getRepresentedTreeNodeHolder() { return null; }
    public SchemaElement getSchemaElement() { return null; }
    public StyleDefinition getStyle() { return null; }
    public StyleDefinition getStyle(Type p0) { return null; }
    public Type[] getTableViewContextTypes() { return null; }
    public List getTreeID() { return null; }
    public int getTypeClassification() { return 0; }
    public int getTypeID() { return 0; }
    public Object getValue() { return null; }
    public Type getViewContextType() { return null; }
    public Type[] getViewContextTypes() { return null; }
    public String getVisualName() { return null; }
    public String getXPathLocation() { return null; }
    public XUIDefinition getXUIDefinition() { return null; }
    public XUIDefinition getXUIDefinition(Type p0) { return null; }
    public XUIDefinition getXUIDefinition(boolean p0) { return null; }
    public boolean hasRecursionBeenBuilt() { return false; }
    public boolean hasRepresentableTreeChildren() { return false; }
    public boolean isAbstract() { return false; }
    public boolean isAnonymous() { return false; }
    public boolean isChoice() { return false; }
    public boolean isComposite() { return false; }
    public boolean isDerivedFrom(Type p0) { return false; }
    public boolean isKeyRef() { return false; }
    public boolean isList() { return false; }
    public boolean isMandatoryAxis() { return false; }
    public boolean isReleased() { return false; }
    public boolean isRepresentedAsTab() { return false; }
    public boolean isRepresentedAsTreeNode() { return false; }
    public boolean isRequired() { return false; }
    public boolean isRoot() { return false; }
    public boolean isSimple() { return false; }
    public boolean isUserInstanciated() { return false; }
    public boolean isVisualizing() { return false; }
    public void markAsDirtyXPath() { }
    public void putClientProperty(String p0, Object p1) { }
    public boolean remove() throws ListModificationException { return false; }
    public void removeClientProperty(String p0) { }
    public void removeTreeNode(boolean p0) { }
    public void removeViewContextType(Type p0, boolean p1) { }
    public void setApplicationRequired(boolean p0) { }
    public void setChoosenType(Type p0) { }
    public void setCodeSetValues(String p0, String p1, String[] p2, String p3) { }
    public void setCodeSetValues(String p0, String p1, String[] p2, String p3, boolean p4) { }
    public void setEditable(boolean p0) { }
    public void setEnabled(boolean p0) { }
    public void setSerializable(boolean p0) { }
    public boolean showRequiredFlag() { return false; }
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
