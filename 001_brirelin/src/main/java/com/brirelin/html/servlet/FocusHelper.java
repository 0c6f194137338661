/*
 * Moves browser focus to the model type a request names and makes sure that type is visible.
 * getStatefulInstance reads the focusHolder parameter, or the event source's encoded id when it is
 * absent, splits it into a prefix and an encoded component key, and resolves that key to a Type in
 * the event source's DOM; setFocusOnClient then sends a doFocusByID script for it. showType walks
 * up the parents to uncollapse the type and select its tabs, and handleTabAndListSelection opens
 * tabs, pages and list selections along a type path.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.visualizers.AbstractCompositeView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.PagableView;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class FocusHelper
{
	private Type _eventSource;

	private Type _contextType;

	/**
	 * Stays null when the id has fewer than two parts or the key does not decode, yet the instance
	 * still counts as registered.
	 */
	private Type _holderType;

	/**
	 * First part of the split focus id, prepended to the encoded holder id when not null.
	 */
	private String _holderPrefix;

	/**
	 * True only from the four-argument constructor; guards setFocusOnClient so the empty instance
	 * sends no script.
	 */
	private boolean _hasRegisteredType;


	private FocusHelper()
	{
		_hasRegisteredType = false;
	}


	private FocusHelper(Type eventSource, Type contextType, Type focusedType, String prefix)
	{
		_eventSource = eventSource;
		_contextType = contextType;
		_holderType = focusedType;
		_holderPrefix = prefix;

		_hasRegisteredType = true;
	}


	/**
	 * With no focusHolder parameter the event source's own encoded id is used, so focus goes back
	 * to the element that fired the action.
	 */
	public static FocusHelper getStatefulInstance(HttpServletRequest request, Type eventSource, Type contextType)
	{
		if (request == null || eventSource == null)
		{
			return new FocusHelper();
		}
		String focusHolderID = BrireLinSession.getParameter(request, "focusHolder");
		Type focusedType = null;
		if (focusHolderID == null)
		{
			// the holder didnt changed so we have set it the focus to the eventsource. Standard Behaviour
			// on action call
			focusHolderID = XPathEncoder.encode(eventSource);

		}

		// otherwise the ID is set as XPath string and we try to decode the focused type
		String[] xpathElements = HTMLJAXFrontDOMRepresentation.extractXPathElements(focusHolderID);
		// Only ids that split into at least two elements are decoded: element 1 holds the encoded
		// component key, element 0 the prefix.
		if (xpathElements != null && xpathElements.length >= 2)
		{
			XPathEncoder.ComponentKey focusedKey = eventSource.getDOM().getXPathEncoder().decode(xpathElements[1]);
			if (focusedKey != null)
			{
				String focusedNodeXpath = focusedKey.getModelKey();
				// The model key is an XPath into the event source's DOM, looked up to get the Type
				// to focus.
				focusedType = eventSource.getDOM().getType(focusedNodeXpath);
			}
		}

		return new FocusHelper(eventSource, contextType, focusedType, xpathElements[0]);
	}


	public void setFocusOnClient()
	{
		if (_hasRegisteredType)
		{
			// Example: prefix p and encoded id q give the browser call doFocusByID('pq').
			final String focusedId = XPathEncoder.encode(_holderType, _contextType);
			final String prefixedId = _holderPrefix != null ? _holderPrefix + focusedId : focusedId;
			AJAXHTMLResponse.callBrowserScript(_eventSource, "doFocusByID('" + prefixedId + "');");
		}
	}


	public boolean hasRegisteredType()
	{
		return _hasRegisteredType;
	}


	/**
	 * Recursive method.
	 * 
	 *  <ul>
	 *  <li>If treeviz for <code>parentType</code> is shown, don't go deeper but return.</li>
	 *  <li>Else if <code>parentType</code> is in a tab view, but not currently selected, set
	 *  the <code>type</code> of <code>parentType</code> as currently selected while 
	 *  preservering the expand/collapse state.</li>
	 *  <li>Else if the parent of <code>parentType</code> (=grandparent) exists, go deeper 
	 *  with <code>type</code> = <code>parentType</code> and <code>type</code> = parent.</li>
	 *  </ul>
	 * 
	 * @param parentType hint: parent
	 * @param type hint: child
	 */
	public static void showType(HttpServletRequest request, Type parentType, Type type)
	{
		// Trace for root R, child A, grandchild B with showType(r, A, B): B is uncollapsed, then
		// (R, A) uncollapses A, then (null, R) finds R is root and calls (R, R), which uncollapses
		// R and stops because both arguments are equal.
		if (parentType != null)
		{
			type.getStyle().setInitiallyCollapsed(false);
			if (parentType.getStyle().isTabHolder() && type.isRepresentedAsTab())
			{
				Type parent = type.getParent();
				parent.getStyle().setSelectedTabType(type);
			}
			// if parent is contained in a tree, do not go deeper 
			if (parentType == type
			    || parentType.getDOM().getGlobalDefinition().isShowingTree() && parentType.isRepresentedAsTreeNode())
				return;

			// Moves one level up, the current parent becoming the child.
			showType(request, parentType.getParent(), parentType);
		}
		else
		{
			// Without a parent only a root type is handled, by a self call that uncollapses it; a
			// non-root type is left unchanged.
			if(type.isRoot())
			{
				showType(request, type, type);
			}
		}
	}
	
	
	public static void markFirstFocussableElement(HttpServletRequest request, String rootElement)
	{
		ProtokolAction.callBrowserScript(request, "markFirstFocusableElement($('" + rootElement + "'))");
	}
	

	public static void markFirstFocusableElement(HttpServletRequest request, Type model, Type context)
	{
		markFirstFocusableElement(request, "", model, context);
	}

	
	public static void markFirstFocusableElement(HttpServletRequest request, String idPrefix, Type model, Type context)
	{
		// Builds an id selector, e.g. prefix p gives #p followed by the encoded model id; the
		// three-argument overload uses an empty prefix.
		markFirstFocussableElement(request, "#" + idPrefix + XPathEncoder.encode(model, context));
	}

	
	@Deprecated
	public static void moveFocusToNextBrowserField(Type newType)
	{
		if(newType != null)
		{
			Type firstFocusable = newType;
			// Simple and choice types are focused directly; any other type is replaced by its
			// first focusable descendant.
			if(!newType.isSimple() && !newType.isChoice())
			{
				firstFocusable = getFirstFocusableType(newType);
			}
			if(firstFocusable != null)
			{
				if(firstFocusable.isSimple())
		    {
		    	AJAXHTMLResponse.callBrowserScript(newType, "doFocus(document.getElementById('" + XPathEncoder.encode(firstFocusable)+ "'))");
		    }
		    else
		    {
		    	AJAXHTMLResponse.callBrowserScript(newType, "markFocusForFirstInputFieldByID(true,'" + XPathEncoder.encode(firstFocusable)+ "')");
		    }	    	
			}
			else
			{
				AJAXHTMLResponse.callBrowserScript(newType, "markFocusForFirstInputFieldForElement(true, document.getElementById('" + XPathEncoder.encode(newType)+"'))");				
			}
		}
	}
	
	@Deprecated
	public static void moveFocusToPreviouseBrowserField(Type newType)
	{
		if(newType != null)
		{
			// Falls back to the parent's previous sibling; with no parent either, null is passed
			// on and nothing happens.
			Type previouse = newType.getPreviousSibling();
			if(previouse == null && newType.getParent() != null)
			{
				previouse = newType.getParent().getPreviousSibling();
				moveFocusToNextBrowserField(previouse);
			}
			else
			{
				moveFocusToNextBrowserField(previouse);
			}
		}
	}


	public static Type getFirstFocusableType(Type type)
	{
		// Only the first non-null child is examined: a simple visible child is returned, otherwise
		// the search descends into it and later siblings are never reached. With no children the
		// type itself comes back, so the result is never null for a non-null argument.
		List childs = type.getDirectChildren();
		if(childs != null)
		{
			Iterator child = childs.iterator();
			while(child.hasNext())
			{
				Type t = (Type) child.next();
				if(t != null)
				{
					if(t.isSimple() && (t.getStyle().isVisible() || t.getStyle().isVisibleAtRuntime()))
						return t;

					return getFirstFocusableType(t);
				}
			}
		}
		return type;
	}


	public static void visualize(HttpServletRequest request, String xpath, Type type, Type selection, Type context, boolean populateView,
	    boolean drawInnerHTML, boolean refreshTree)
	{
		HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type,
		    context == null ? TypeVisualizerFactory.WILDCARD_TYPE : context);

		// The selection, when present, takes precedence over type for opening tabs and lists.
		if (selection != null)
		{
			handleTabAndListSelection(selection, context);
		}
		else if (type != null)
		{
			handleTabAndListSelection(type, context);
		}

		if (populateView)
		{
			visualizer.populateView();
		}
	}

	public static List<Type> handleTabAndListSelection(Type type, Type indexTypeContext) 
	{
		// The path is walked as consecutive pairs, each element acting on the next; the last
		// element has no child and does nothing.
		List<Type> typesToSelect = DOMHelper.vizualizerSelectorTypePathForFocus(type);		
		Type currentType, childType = null;		
				
		for(int i = 0; i < typesToSelect.size(); i++)
		{
			currentType = typesToSelect.get(i);
			
			//we need to get next type too but go save if there is no one later
			if(i + 1 < typesToSelect.size())
				childType = typesToSelect.get(i + 1);
			else
				childType = null;
    	
			if (childType != null)
    	{
				StyleDefinition currentStyle = currentType.getStyle();
				// A tab-using style takes this branch even when the child is not a tab, which then
				// skips the paging and list branches.
				if(currentStyle.isUsingTab()) 
				{        	
          //in tabbed view ge throug all, find type to show and find tabType
  				if(childType.isRepresentedAsTab())
  				{	        	
              //is in tabbed view, confirm we find some VIZ
  						List alVis = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);
  						// With no registered visualizers the default one is added so the tab still
  						// switches.
  						if(alVis.size() == 0)
  							alVis.add(TypeVisualizerFactory.getInstance().getVisualizer(currentType));
  		
  						for(int vJ = 0; vJ < alVis.size(); vJ++)
  						{        							
  							Visualizer aTabVis = (Visualizer)((Visualizer)alVis.get(vJ)).getImplementation();
  							
  							if(aTabVis instanceof AbstractCompositeView)
  								aTabVis = (Visualizer)((AbstractCompositeView)aTabVis).getTabView();
  							
  		  	    if(aTabVis instanceof TabbableView)
  		  	    {
  		  	    	TabbableView acView = (TabbableView)aTabVis;
  		  	    	acView.showTab(childType, null);
  		  	    }
  						}
  	        }
  				}
          else if(type.getXUIDefinition() != null && type.getStyle(indexTypeContext) != null && type.getStyle(indexTypeContext).isPagingLayout())
          {
						// Reached only when type, the end of the path, has a paging layout in
						// indexTypeContext; an index below 0 leaves the pager unchanged.
						int index = DOMHelper.getPageIndex(type);
						if (index > -1)
						{
							List alVis = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);
							if (alVis.size() > 0)
							{
								((PagableView) alVis.get(0)).setSelectedPageIndex(index);
							}
						}
				  }
  				//we are in selection state, if child is prior type, select it.
          else if(currentType.isList() && currentType != childType)
					{					
						//find appropriate selected type when in two-column as must!
						if(type == childType)
						{
							// we need all visualizers (might be Tabcontrol and TextList), while TypeVisualizerFactory.getInstance().getVisualizer(type) returns only one
							List allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);

							// List selection changes only for the pair whose child is the target
							// type itself.
							ListVisualizer listItemView = null;
			        if(allVisualizers.size() == 0)
			        	allVisualizers.add(TypeVisualizerFactory.getInstance().getVisualizer(currentType));
			    
			        for(int av = 0; av < allVisualizers.size(); av++)
			        {
				        Visualizer aListView = (Visualizer)allVisualizers.get(av);
				    		if(aListView instanceof ListVisualizer)
				    		{
				    			listItemView = (ListVisualizer)allVisualizers.get(av);
				    			// Toggles: a child already selected is deselected, otherwise
				    			// selected, so a second call with the same type clears the
				    			// selection.
				    			if (listItemView.getSelectedType() == childType)
				    			{
				    				listItemView.selectType(null);
				    			} else {
				    				listItemView.selectType(childType);
				    			}
				    		}
			        }

			        if (currentStyle.hasHeader() && currentStyle.getTableInfo().isDialogEditMode()) {
			        	
			        }
				  	}        				
        	}
    		}
    	}
		
		return typesToSelect;
	}	
	
}
