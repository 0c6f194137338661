/*
 * Applies form edits to a DOM of typed nodes. It inserts, copies, deletes and reorders the
 * children of list types addressed by XPath strings or Type references, writes submitted parameter
 * values into simple types, and switches the chosen branch of composite types. After many edits it
 * fetches the affected node's visualizer from TypeVisualizerFactory and calls populateView, so the
 * view follows the model. Parameter tables map XPath keys to values, and the value "mutableNode"
 * marks nodes for bulk delete or copy. The DOM comes from the constructor and can be replaced
 * through setDOM.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ResourceInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class HtmlFormHandler implements HTMLConstants
{
    private Document _dom = null;

    public HtmlFormHandler(Document dom)
    {
        this._dom = dom;
    }

    /**
     * The XPath must resolve to a list type. A null or empty XPath returns null, and so does an
     * XPath that resolves to nothing.
     */
    public Type addNode(String xpath) 
    {
        AbstractListType listType = null;
        Type type = null;
        
        if (xpath != null && !xpath.equalsIgnoreCase(""))
        {
            listType = (AbstractListType) _dom
                    .getType(xpath);
            if (listType != null)
            {
                // With no reference node, addNodeBefore inserts at index 0, so the new child
                // becomes the first.
                type = addNodeBefore(listType , (Type)null);
            }
            return type;
        }
        return null;
    }
    
    
    /**
     * Returns true for a ComplexGroupList, and for a SimpleGroupList whose UI definition style is
     * in panel mode. Every other list, including a SimpleTypeList, gives false.
     */
    public static boolean isComplexGroupListView(ListType listType)
    {
        boolean isCGL = false;
        if(listType instanceof ComplexGroupList)
        {
            isCGL = true;
        }
        else if(listType instanceof SimpleGroupList)
        {
            //Test whether SGL is a panel
            isCGL = false;
            if(listType.isUIDefinied())
            {
                if(listType.getXUIDefinition().getStyle().isPanelMode())
                {
                    isCGL = true;
                }
            }
        }
        else if(listType instanceof SimpleTypeList)
        {
            isCGL = false;
        }
        return isCGL;
    }
    
    public Type addNodeAfter(String xpath, String middleNodeXpath)
    {

        AbstractListType listType = null;
        Type middleType = null;
        Type newType = null;

        if (xpath != null && !xpath.equalsIgnoreCase(""))
        {
            listType = (AbstractListType) _dom
                    .getType(xpath);

            // With no reference XPath the reference stays null, and the new child is appended at
            // the end.
            if (middleNodeXpath != null && !middleNodeXpath.equals(""))
            {
                middleType = _dom
                        .getType(middleNodeXpath);
            }

            newType = addNodeAfter(listType, middleType);
        }

        return newType;
    }
    
    public Type addNodeBefore(AbstractListType listType, Type middleType)
    {
        return addNodeBefore(listType, (Type) null, middleType);
    }
    
    /**
     * If the reference is null or is the list itself, the new child is inserted at index 0.
     * Otherwise the reference node is handed to the addNewChild overload that takes one.
     */
    public Type addNodeBefore(AbstractListType listType, Type template, Type middleType) {
        
        Type newType = null;
        
        if ((middleType != null) && (listType != middleType))
        {
           
            newType = listType.addNewChild(template,middleType);
        }
        else
        {
            newType = listType.addNewChild(template,0);
        }

        return newType;

    }
    
    
    public Type addNodeAfter(AbstractListType listType, Type template, Type middleType)
    {
        
        Type newType = null;
        int index = -1;
        
        if ((middleType != null) && (listType != middleType))
        {
           // The insert position is one past the reference, so a reference at index 2 puts the new
           // child at index 3.
           index = listType.indexOf(middleType);
           newType = listType.addNewChild(template, index + 1);
           
        }
        else
        {
            // With no usable reference, the new child is appended at the end.
            newType = listType.addNewChild(template);
        }
        
        return newType;
    }
    
    public Type addNodeAfter(AbstractListType listType, Type middleType)
    {

        Type newType = null;
        int index = -1;

        if ((middleType != null) && (listType != middleType))
        {
            index = listType.indexOf(middleType);
            // Same positioning as the template variant: a reference at index 2 puts the new child
            // at index 3.
            newType = listType.addNewChild(index + 1);
        }
        else
        {
            newType = listType.addNewChild();
        }

        return newType;
    }

    public Type addNodeBefore(String xpath, String middleNodeXpath)
    {

        AbstractListType listType = null;
        Type middleType = null;

        if (xpath != null && !xpath.equalsIgnoreCase(""))
        {
            listType = (AbstractListType) _dom
                    .getType(xpath);

            if (middleNodeXpath != null && !middleNodeXpath.equals(""))
            {
                middleType = _dom
                        .getType(middleNodeXpath);
            }

            // Resolves both XPaths and delegates; an empty reference XPath puts the new child at
            // index 0.
            return addNodeBefore(listType, middleType);
        }

        return null;

    }

   

    public Type copyNode(String xpath, String nodeToCopyXpath)
    {

        AbstractListType listType = null;
        Type type = null;

        if (xpath != null && !xpath.equalsIgnoreCase(""))
        {
            listType = (AbstractListType) _dom
                    .getType(xpath);

            if (nodeToCopyXpath != null && !nodeToCopyXpath.equals(""))
            {
                Type nodeInBetween = _dom
                        .getType(nodeToCopyXpath);
                // The copy lands directly after its source, so a source at index 4 is copied to
                // index 5. With no source XPath, nothing is added and null is returned.
                int index = listType.getList().indexOf(nodeInBetween) + 1;
                type = listType.addNewChild(nodeInBetween, index);
            }
        }

        return type;

    }

    public void deleteNode(String xpath, Hashtable parameters)
    {
        // Removes every node whose parameter value is "mutableNode". No visualizer is refreshed
        // afterwards.
        ArrayList types = getSelectedNodes(xpath, parameters);

        if (types.size() > 0)
        {
            for (int a = 0; a < types.size(); a++)
            {
                Type removableType = (Type) types.get(a);
                try
                {
                    removableType.remove();
                }
                catch (ListModificationException e)
                {
                    // Do nothing.
                }
            }
        }
    }
    
    public boolean deleteNode(Type selectedType)
    {
        try
        {
            // Listeners are told about the removal, and the cached visualizer is released, before
            // the node is removed. Both steps happen even if remove() then fails.
            getDOM().fireDOMChanged(DOMChangeEvent.DOM_ABOUT_REMOVE_NODE(selectedType, -1), false);
            TypeVisualizerFactory.getInstance().releaseCache(selectedType);
            return selectedType.remove();
        }
        catch (ListModificationException e)
        {
            // Do nothing.
        }
        return false;
    }

    private ArrayList getSelectedNodes(String xpath, Hashtable parameters)
    {
        ArrayList types = new ArrayList();
        Enumeration paramNames = parameters.keys();
        String paramName, paramValue;

        // The XPath is only checked for being present; it does not restrict which nodes are
        // selected.
        if (xpath != null && !xpath.equalsIgnoreCase(""))
        {

            while (paramNames.hasMoreElements())
            {
                paramName = (String) paramNames.nextElement();
                paramValue = (String) parameters.get(paramName);

                // Keys are node XPaths, and the marker comparison ignores case. Hashtable
                // enumeration order is unspecified, so the selected nodes come back in no fixed
                // order.
                if (paramValue.equalsIgnoreCase("mutableNode"))
                {
                    if (_dom.getType(paramName) != null)
                    {
                        types.add(_dom.getType(paramName));
                    }
                }
            }
        }
        
        return types;
    }

    public Type copyListNode(String xpath, Hashtable parameters)
    {
        ArrayList types = getSelectedNodes(xpath, parameters);
        AbstractListType parent = (AbstractListType) _dom.getType(xpath);
        Type newType = null;

        if (types.size() > 0)
        {
            for (int a = 0; a < types.size(); a++)
            {
                Type typeToCopy = (Type) types.get(a);
                // Each copy is appended at the end of the parent list. The method returns the last
                // copy, or null if nothing was selected.
                newType = parent.addNewChild(typeToCopy);
            }

            // The parent is refreshed once, after all copies have been added.
            populateVisualizer(parent);
        }
        return newType;
    }

    public Type copyListNode(Type typeToCopy)
    {
        ListType parentList = typeToCopy.getParentList();
        Type newType = null;

        // The copy is appended at the end of the original's list, not next to it.
        newType = parentList.addNewChild(typeToCopy);
        
        return newType;
    }
    
    public Type moveNodeDown(ListType list, Type typeToMove)
    {
        if (typeToMove != null)
        {
            int moveFromIndex = list.indexOf(typeToMove);
            int moveToIndex   = moveFromIndex + 1;
            int lIndex = list.size() - 1;
            // Moving the last item down wraps around. With size 3, index 2 targets 3, which is
            // reset to 0, and items 2 and 0 are swapped while item 1 stays in place.
            if (moveFromIndex == lIndex && moveToIndex > lIndex)
            {
                moveToIndex = 0;
            }
            if(moveToIndex < list.size())
            {
                list.swap(moveFromIndex, moveToIndex);
            }
        }
        // Returns the list rather than the moved node.
        return list;
    }

    public Type moveNodeUp(ListType list, Type typeToMove)
    {
        if (typeToMove != null)
        {
            int moveFromIndex = list.indexOf(typeToMove);
            int moveToIndex   = moveFromIndex - 1;
            // Moving the first item up wraps around: with size 3, items 0 and 2 are swapped.
            if (moveFromIndex == 0 && moveToIndex == -1)
            {
                moveToIndex = list.size() - 1;
            }
            if(moveToIndex >= 0)
            {
                list.swap(moveFromIndex, moveToIndex);
            }
        }
        return list;
    }

    
    
    
    public Type copyListNodeAfter(Type typeToCopy)
    {
        AbstractListType parentList = (AbstractListType) typeToCopy.getParentList();

        int index = parentList.indexOf(typeToCopy);
        Type newType = null;

        if(index > parentList.size())
        {
            newType = parentList.addNewChild(typeToCopy);
        }
        else
        {
            // Places the copy directly after the original, so an original at index 1 gets its copy
            // at index 2.
            newType = parentList.addNewChild(typeToCopy, index + 1);
        }
        
        return newType;
    }

    public void deleteSingleNode(String xpath)
    {
        List parentList = null;
        AbstractType parent = null;

        int listSize;

        Type deleteType = null;
        Type newCurrentSelectedType = null;
        

        if (xpath != null && !xpath.equalsIgnoreCase(""))
        {
            deleteType = _dom.getType(xpath);
      
        }
        if (deleteType != null)
        {
            // The parent and its backing list are read before removal; the list is read again
            // afterwards to choose what to refresh.
            parentList = deleteType.getParentList().getList();
            parent = (AbstractType) deleteType.getParent();
            try
            {
                // A refused removal is ignored, and the refresh below still runs.
                deleteType.remove();
            }
            catch (ListModificationException e)
            {
                // Do nothing
            }
           
            // For a list parent, the last remaining item is refreshed, or the parent itself once
            // the list is empty. Any other parent is refreshed directly.
            if (parent.isList())
            {
                if (parentList != null)
                {
                    listSize = parentList.size();
                    if (listSize > 0)
                    {
                        newCurrentSelectedType = (Type) parentList.get(listSize-1);
                        populateVisualizer(newCurrentSelectedType);
                    }
                    else
                    {
                        populateVisualizer(parent);
                        newCurrentSelectedType = parent;
                    }
                }
            } 
            else
            {
               populateVisualizer(parent); 
            }       
        }

    }
    
    public Document getDOM()
    {
        return this._dom;
    }

    public void parseForm(Hashtable parameters)
    {

        String paramName, paramValue;
        Type type;

        // Only parameters whose key resolves to a node are applied; all other keys are ignored.
        if (parameters != null)
        {

            Enumeration paramNames = parameters.keys();

            while (paramNames.hasMoreElements())
            {
                paramName = (String) paramNames.nextElement();
                paramValue = (String) parameters.get(paramName);
                type = _dom.getType(paramName);

                if (type != null)
                {
                    if (type instanceof SimpleType)
                    {
                        String codesetName = ((SimpleType) type).getStyle().getCodeSetName();
                        if (codesetName != null)
                        {
                            // For a simple type bound to a code set, the submitted text is mapped
                            // to its code id in the DOM's language before it is stored.
                            paramValue = _dom.getSchema().getCodeTables().getId(type, codesetName, paramValue, type.getDOM().getLanguage());
                        }
                    }
                    
                    // "none" from an enumeration that is not shown as radio buttons means no
                    // selection, so an empty value is stored.
                    if(paramValue != null && paramValue.equals("none") && type.getStyle().isEnumeration() && !type.getStyle().isEnumerationAsRadioButton())
                    {
                        paramValue = "";
                    }
                    
                    // Only simple types take a value, but every matched node is refreshed.
                    if (type.isSimple())
                    {
                        ((SimpleType) type).setValue(paramValue);
                    }
                    
                    populateVisualizer(type);
                }
            }
        }
    }

    public void performSelection(String parentXPath, String typeXPath,
            String option)
    {
        // Nothing happens unless all three arguments are non-null.
        if (parentXPath != null && typeXPath != null && option != null)
        {
            AbstractCompositeType type = (AbstractCompositeType) _dom.getType(typeXPath);
            // An existing child with the option's name is chosen first; otherwise a new choice
            // type is created for the option.
            Type aChoice = type.getChild(option);
            if (aChoice == null)
            {
                aChoice = type.createChoiceType(option);
            }
            if(aChoice != null)
            {
                type.setChoosenType(aChoice);
            }
            else if(option.equals("none"))
            {
                type.setChoosenType(null);
            }
            populateVisualizer(type);

            // The parent is refreshed as well as the composite, so views that include the switched
            // branch are updated.
            Type parentType = _dom.getType(parentXPath);
            populateVisualizer(parentType);
        }
    }

    private Visualizer populateVisualizer(Type type)
    {
        Visualizer visualizer = TypeVisualizerFactory.getInstance()
                .getVisualizer(type);
        // Rebuilds the view from the current model state and returns the visualizer.
        visualizer.populateView();
        return visualizer;
    }

    public void setDOM(Document dom)
    {
        this._dom = dom;
    }
    
    public void setLastRequestedType(Type type)
    {
    }
    
    public static String getFormCSS(ResourceInfo info, IUser user)
    {
        String css = "";
        // The form's custom.css link comes first, whenever the form has an ID.
        if (info != null && info.getFormID() != null)
        {
            // &amp; is the escaped ampersand, which keeps the href valid inside the markup
            // attribute.
            css = "<link rel=\"stylesheet\" href=\"eforms?action=getCSS&amp;id="+ info.getFormID() + "/custom.css" + "\" type=\"text/css\"/>";
        }
        // Extra stylesheets are added only for users who are not classified. For example, form ID
        // "f1" with CSS ["a.css"] adds a link to "f1/a.css" after the one to "f1/custom.css".
        if(user != null && !user.isClassified() && info != null && info.getCSS() != null && info.getCSS().length > 0)
        {
            for (int j = 0 ; j < info.getCSS().length ; j++)
            {
                css += "<link rel=\"stylesheet\" href=\"eforms?action=getCSS&amp;id=" + info.getFormID() + "/" + info.getCSS()[j] + "\" type=\"text/css\"/>"; 
            }
        }
        return css;
    }

}
