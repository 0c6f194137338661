/*
 * Serves one form model (a Document) to a browser over AJAX: it builds or receives a DOMHandler,
 * takes that handler's DOM, and turns HTTP requests into model changes and HTML fragments. Most
 * requests enter through performTask, which reads the "action" parameter and hands off to a
 * private handler. Each handler decodes a component id into a ComponentKey with correctXPath,
 * looks up the Type in _DOM, changes it through HtmlFormHandler, a visualizer or the undo manager,
 * and renders the result with one of the visualize overloads. AJAXHTMLResponse listeners collect
 * side effects such as scripts, focus changes and errors, and the handler appends them as
 * serialized actions. A one-permit semaphore serializes the public entry points, and release()
 * tears down the handler, the DOM and all rendering state.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.XPathEncoder.ComponentKey;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.ListInfo.ListAddStrategy;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.servlet.form.FormInfo;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.ErrorHandler;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.HtmlFormHandler;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.response.action.DialogContentProvider;
import com.brirelin.html.servlet.tools.response.action.ListVisualizerDialogContent;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.AbstractCompositeView;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.PagableView;
import com.brirelin.html.visualizers.RecursionWrapper;
import com.brirelin.html.visualizers.TabView;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;
import com.brirelin.html.visualizers.divareas.DialogControlDiv;
import com.brirelin.html.visualizers.divareas.MainDiv;
import com.brirelin.html.visualizers.divareas.VisualizerDiv;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.beans.PropertyChangeEvent;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds the model, its handler, the form and error handlers, and rendering state for one DOM. The
 * public entry points performTask, saveDataWithValue, the dialog methods and the user-action
 * methods take the one-permit semaphore, while the private handlers are also synchronized on the
 * instance.
 */
public class HTMLJAXFrontDOMRepresentation extends AbstractRepresentation
		implements CSSConstants, HTMLConstants, DOMRepresentationUnit {

	/**
	 * Supplies the DOM, the user, the action controller and the workflow IDs. It comes from the
	 * handler-based constructors or is built by initResourceLoader, and release() sets it to null.
	 */
	private DOMHandler _domHandler;
	/**
	 * Every xpath lookup in this class goes through this document. It is copied from the handler
	 * during construction, and releaseHTMLEnvironment releases it and clears it, so getId and
	 * isReleased check it for null.
	 */
	private Document _DOM;
	private ErrorHandler _errorHandler;
	private HtmlFormHandler _formHandler;
	/**
	 * These defaults stay in place unless setTargets receives non-null values. getTargetFrame and
	 * getTargetPath return these two fields.
	 */
	private String _brirelinTargetFrame = "_top";
	private String _brirelinTargetPath = "top";
	/**
	 * Stays null until saveFormData copies _brirelinTargetPath into it on first use.
	 */
	private String _targetPath = null;

	private String _templateName = null;
	private String _targetHTML = null;

	/**
	 * Gives at most one request at a time access to the representation. release() sets it to null
	 * first, and from then on acquireUninterruptibly and releaseUninterruptibly skip locking
	 * instead of blocking.
	 */
	private Semaphore _semaphore = new Semaphore(1);
	/**
	 * Set whenever a visualize overload renders a full view rather than inner HTML. initialize and
	 * printForm use it as the node to render, falling back to the global tree selection and then
	 * to the root type when it is null.
	 */
	private Type _selectedTreeNode;
	/**
	 * Filled from the "originDomID" request parameter each time initialize(request) runs.
	 */
	private String _originDOMId;
	private long created = System.currentTimeMillis();

	/**
	 * Defaults to true and is read and written only through renderWithNavigation and
	 * setRenderWithNavigation.
	 */
	private boolean _renderWithNavigation = true;

	/**
	 * Delegates with a null representation key, so the key set on the object is null.
	 */
	HTMLJAXFrontDOMRepresentation(String applicationContext, BrireLinSession session,
			HttpServletRequest request, String xsd, String xml, String xui, String root,
			String targetFrame, String targetPath) {
		this(null, applicationContext, session, request, xsd, xml, xui, root,
				targetFrame, targetPath);
	}

	/**
	 * Runs in this order: set the key, run the base init, set the targets, then build the handler
	 * and DOM in initialize. Any exception from initialize is only logged, so a representation
	 * built from a bad resource can end up with a null _DOM.
	 */
	HTMLJAXFrontDOMRepresentation(String repKey, String applicationContext, BrireLinSession session,
			HttpServletRequest request, String xsd, String xml, String xui, String root,
			String targetFrame, String targetPath) {
		setRepresentationKey(repKey);
		init(applicationContext, session, request);
		setTargets(targetFrame, targetPath);
		try {
			initialize(request, xsd, xml, xui, root);
		} catch (Exception e) {
			LogRegistry.getInstance().printStackTrace(e);
		}
	}

	/**
	 * Takes over an existing handler. It registers itself as the handler's representation and
	 * copies the release-veto flag from the handler's ResourceInfo when there is one. The DOM must
	 * already exist on the handler, because initialize(request) dereferences it.
	 */
	HTMLJAXFrontDOMRepresentation(String repKey, String applicationContext, BrireLinSession session,
			HttpServletRequest request, DOMHandler domHandler, String targetFrame,
			String targetPath) {
		_domHandler = domHandler;
		if (_domHandler != null) {
			_domHandler.setRepresentation(this);
			if (_domHandler.getResourceInfo() != null)
				setCheckReleaseVeto(_domHandler.getResourceInfo().isCheckReleaseVeto());
		}
		setTargets(targetFrame, targetPath);
		_DOM = domHandler.getDOM();
		setRepresentationKey(repKey);
		initialize(request);
	}

	/**
	 * Uses the handler's own representation key, so a representation rebuilt for the same handler
	 * keeps its key.
	 */
	HTMLJAXFrontDOMRepresentation(String applicationContext, BrireLinSession session,
			HttpServletRequest request, DOMHandler domHandler, String targetFrame,
			String targetPath) {
		this(domHandler.getRepresentationKey(), applicationContext, session, request, domHandler,
				targetFrame, targetPath);
	}

	/**
	 * @param request   HttpServletRequest
	 * @return the information about the type which the user want to edit
	 */
	private synchronized String editListNode(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		ComponentKey editTypeCompKey = correctXPath(BrireLinSession.getParameter(request, "xpathToEdit"));
		String editTypeXpath = editTypeCompKey.getModelKey();
		String editTypecontextXPath = editTypeCompKey.getContextKey();
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		Type editType = _DOM.getType(editTypeXpath);
		Type editCtxType = _DOM.getType(editTypecontextXPath);
		Type type = _DOM.getType(xpath);
		Type ctxType = _DOM.getType(contextXPath);

		AbstractListView visualizer = null;
		boolean representedAsTreeNode = false;
		if (type != null && type.getParentList() != null) {
			// The visualizer is cast to AbstractListView, so the visualizer registered for this
			// type and context has to be a list view.
			visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(type, ctxType);
			ListInfo info = visualizer.getStyle().getListInfo();
			performDialogAction(editType, editCtxType, info);
			handlePreSelection(request, editCtxType);
		}
		return visualize(request, xpath, type, editType, ctxType, true, true, representedAsTreeNode);
	}

	/**
	 * @param request   HttpServletRequest
	 * @return the information about the type which the user wants to add
	 */
	private synchronized String addListNode(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request, "middleNodeXpath"));
		String middleNodeXpath = middleKey != null ? middleKey.getModelKey() : null;
		return addListNode(request, xpath, contextXPath, middleNodeXpath);
	}

	/**
	 * Inserts a new entry into the list at xpath and returns its inner HTML. It returns null when
	 * the xpath resolves to no type; performTask then appends nothing, and only the listener
	 * output goes back.
	 */
	private synchronized String addListNode(HttpServletRequest request, String xpath, String contextXPath,
			String middleXPath) {
		Type type = _DOM.getType(xpath);
		Type ctxType = _DOM.getType(contextXPath);

		Type newType = null;
		AbstractListView visualizer = null;
		boolean representedAsTreeNode = false;
		if (type != null) {
			if (type.isList()) {
				visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(type, ctxType);

				Type selected = visualizer.getSelected();
				// In dialog edit mode the anchor row is reset to null before the middle-row
				// fallback runs. This keeps a row that belongs to a previously shown table from
				// being used as the insertion point.
				if (visualizer.isDialogEditMode()) {
					selected = null; // in case of a new table selected could be a type of the old table
				}
				// The middle row is used only when no selection remains and the parameter is
				// non-empty, so an explicit visualizer selection wins over the clicked row.
				if (selected == null && middleXPath != null && !middleXPath.equals("")) {
					selected = type.getDOM().getType(middleXPath);
				}

				// check first if it is a derivate which the user wants to add
				String derivateName = BrireLinSession.getParameter(request,
						"derivateName");
				Type template = null;
				// A "derivateName" parameter picks a derived type of the list's editing type as
				// the template for the new entry. The visualizer remembers the name as the last
				// one chosen, and without the parameter the template stays null.
				if (derivateName != null) {
					visualizer.setLastSelectedDerivateName(derivateName);
					template = DOMHelper.getDerivedType(((AbstractListType) type).getEditingType(),
							derivateName, false);
				}
				// now add the node to list
				if (visualizer.isDialogEditMode()) {
					type.getDOM().getUndoManager().startCompoundEdit();
				}

				ListInfo info = visualizer.getStyle().getListInfo();
				ListAddStrategy strategy = info.getListAddStrategy();
				// AFTER and BEFORE insert next to the selected anchor row, which may be null.
				// START passes a null anchor to addNodeBefore and END a null anchor to
				// addNodeAfter, and any other strategy takes the same path as END.
				switch (strategy) {
					case AFTER:
						newType = getFormHandler().addNodeAfter((AbstractListType) type, template, selected);
						break;
					case BEFORE:
						newType = getFormHandler().addNodeBefore((AbstractListType) type, template,
								selected);
						break;
					case START:
						newType = getFormHandler().addNodeBefore((AbstractListType) type, template, null);
						break;
					case END:
						newType = getFormHandler().addNodeAfter((AbstractListType) type, template, null);
						break;
					default:
						newType = getFormHandler().addNodeAfter((AbstractListType) type, template, null);

				}

				// The tree is redrawn only when an entry was actually created and the list style
				// marks its entries as tree nodes.
				if (newType != null) {
					representedAsTreeNode = visualizer.getStyle().isRepresentedAsTreeNode();
				}
				if (visualizer.isDialogEditMode()) {
					performDialogAction(newType, ctxType, info);
				}
				// Applies "preSel" to the new entry and marks its first focusable field, so the
				// client focuses the new row after the render.
				handlePreSelection(request, newType);
				FocusHelper.markFirstFocusableElement(request, newType, ctxType);
			}
			return visualize(request, xpath, type, newType, ctxType, true, true, representedAsTreeNode);
		}
		return null;
	}

	/**
	 * Opens the edit dialog for a table row, and does nothing unless the ListInfo is a TableInfo.
	 * It first replaces newType with the first direct child of its parent list that newType
	 * derives from, so the dialog edits that list entry. With a dialog provider it queues a
	 * ShowDialogAction on the DOM's AJAX response; without one it sends a browser script built
	 * from the table's dialog location and size.
	 */
	private void performDialogAction(Type newType, Type context, ListInfo info) {
		if (info != null && info instanceof TableInfo) {
			TableInfo tabInfo = (TableInfo) info;
			ListType type = newType.getParentList();

			for (Type listEntry : type.getDirectChildren()) {
				if (newType.isDerivedFrom(listEntry)) {
					newType = listEntry;
					break;
				}
			}

			int x = (int) tabInfo.getDialogLocation().getX();
			int y = (int) tabInfo.getDialogLocation().getY();
			int height = (int) tabInfo.getDialogSize().getHeight();
			int width = (int) tabInfo.getDialogSize().getWidth();

			// When createDialogProvider returns null, the default content is a
			// ListVisualizerDialogContent for the entry, using its caption title and the table's
			// button sequence.
			if (tabInfo.hasDialogProvider()) {
				IUser user = getDOMHandler().getUser();
				DialogContentProvider provider = (DialogContentProvider) tabInfo.createDialogProvider();
				if (provider == null) {
					provider = new ListVisualizerDialogContent(newType.getStyle()
							.getCaptionTitleLabel(), newType, context,
							tabInfo.getDialogButtonsSequence());
				}
				String templateName = tabInfo.getDialogTemplateName();
				ShowDialogAction dAction = new ShowDialogAction(
						user,
						provider,
						templateName != null ? templateName
								: "StandardDialogControl.html", false);
				dAction.setRepresetation(getDOMHandler().getRepresentation());
				dAction.setWidth(width);
				dAction.setHeight(height);
				dAction.setDialogClass(tabInfo.getDialogCssStyle());
				dAction.setShowDialogClose(false);
				// A non-empty custom button sequence hides the custom action area ("none");
				// otherwise the area is shown "inline". The standard action area is always hidden.
				if (tabInfo.getDialogButtonsSequence() != null
						&& tabInfo.getDialogButtonsSequence().size() > 0)
					dAction.putTemplateVar("displayCustActArea", "none");
				else
					dAction.putTemplateVar("displayCustActArea", "inline");
				dAction.putTemplateVar("displayActArea", "none");
				AJAXHTMLResponse ajax = AJAXHTMLResponse.getFromDom(getDOMHandler().getDOM());
				ajax.addAction(dAction);

			} else
				AJAXHTMLResponse.callBrowserScript(
						newType,
						LinkHelper.buildDialogActionLink(
								XPathEncoder.encode(type, context),
								XPathEncoder.encode(newType, context),
								x,
								y,
								height,
								width,
								null));
		}
	}

	/**
	 * @param request   HttpServletRequest
	 * @return the information about the type which the user wants to add
	 */
	private synchronized String addListNodeAfter(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		Type type = getType(xpath);
		Type contextType = getType(contextXPath);

		Type middleType = null;
		String middleXPath = BrireLinSession.getParameter(request, "middleNodeXpath");
		if (middleXPath != null && middleXPath.length() > 0) {
			ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request,
					"middleNodeXpath"));
			String middleNodeXpath = middleKey.getModelKey();
			middleType = middleNodeXpath != null ? getDOM().getType(middleNodeXpath) : null;
		}
		Type newType = _formHandler.addNodeAfter((AbstractListType) type, middleType);
		handlePreSelection(request, newType);

		FocusHelper.markFirstFocusableElement(request, newType, contextType);
		return visualize(request, xpath, type, newType, contextType, true, true, false);
	}

	/**
	 * @param request HttpServletRequest
	 * @param type the type whose choice is preselected
	 * 
	 */
	private synchronized void handlePreSelection(HttpServletRequest request, Type type) {
		String preSel = BrireLinSession.getParameter(request, "preSel");
		if (preSel != null) {
			Object o = null;

			if (type.isChoice())
				o = type;
			else if (type.isAnonymous() && ((Type) ((CompositeType) type).getComposites().get(0)).isChoice())
				o = (CompositeType) ((CompositeType) type).getComposites().get(0);

			if (o != null) {
				Type choosen = ((CompositeType) o).createChoiceType(preSel);
				if (choosen != null)
					((Type) o).setChoosenType(choosen);
			}
		}
	}

	/**
	 * @param request request
	 * @param direction   a direction
	 * @return the nodes for visualizing 
	 */
	private synchronized String moveNode(HttpServletRequest request, String direction) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request, "middleNodeXpath"));
		// With no middle key the middle xpath equals the list xpath. The equality check further
		// down then replaces the selection with the list view's selected row.
		String middleNodeXpath = middleKey != null ? middleKey.getModelKey() : xpath; // no row: the selected one

		Type type = getType(middleNodeXpath);
		Type contextType = getType(contextXPath);
		ListType listType = (ListType) getType(xpath);

		FocusHelper focusHelper = FocusHelper.getStatefulInstance(request, listType, contextType);

		ListVisualizer listView = (AbstractListView) TypeVisualizerFactory.getInstance()
				.getVisualizer(listType,
						contextType);
		// if empty type nodes, use the selected node
		Type selection = type;
		if (xpath.equals(middleNodeXpath)) {
			selection = (Type) listView.getSelectedType();
		}
		if ("moveNodeUp".equals(direction)) {
			_formHandler.moveNodeUp(listType, selection);
		} else {
			_formHandler.moveNodeDown(listType, selection);
		}
		boolean representedAsTreeNode = type != null ? type.isRepresentedAsTreeNode() : false;
		// Repopulates every visualizer of the list, not just the one for this context, so other
		// views of the same list show the new order.
		TypeVisualizerFactory.getInstance().populateAllVisualizerForType(listType);
		String result = visualize(request, xpath, listType, type, contextType, true, true,
				representedAsTreeNode);
		focusHelper.setFocusOnClient();
		return result;
	}

	/**
	 * @param request request
	 * @param direction   a direction
	 * @return the selected nodes for visualizing 
	 */
	private synchronized String selectNode(HttpServletRequest request, String direction) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request, "middleNodeXpath"));
		String middleNodeXpath = middleKey != null ? middleKey.getModelKey() : xpath; // no row: the selected one

		Type type = getType(middleNodeXpath);
		Type contextType = getType(contextXPath);
		ListType listType = (ListType) getType(xpath);

		FocusHelper focusHelper = FocusHelper.getStatefulInstance(request, listType, contextType);

		ListVisualizer listView = (AbstractListView) TypeVisualizerFactory.getInstance()
				.getVisualizer(listType,
						contextType);
		// if empty type nodes, use the selected node
		Type selection = type;
		if (xpath.equals(middleNodeXpath)) {
			selection = (Type) listView.getSelectedType();
		}
		if ("selectPreviousNode".equals(direction)) {
			Type newSelectedType = null;
			int selectionIndex = listType.indexOf(selection);
			if (selectionIndex > 0) {
				newSelectedType = (Type) listType.get(selectionIndex - 1);
				listView.selectType(newSelectedType);
			}
		} else {
			Type newSelectedType = null;
			int selectionIndex = listType.indexOf(selection);
			if (selectionIndex < listType.size() - 1) {
				newSelectedType = (Type) listType.get(selectionIndex + 1);
				listView.selectType(newSelectedType);
			}
		}
		boolean representedAsTreeNode = type != null ? type.isRepresentedAsTreeNode() : false;
		TypeVisualizerFactory.getInstance().populateAllVisualizerForType(listType);
		String result = visualize(request, xpath, listType, type, contextType, true, true,
				representedAsTreeNode);
		focusHelper.setFocusOnClient();
		return result;
	}

	/**
	 * Creates the DOMHandler for the given resources and initializes this
	 * representation with its DOM.
	 * @param request
	 * @param xsd 
	 * @param xml
	 * @param xui
	 * @param rootName
	 */
	protected void initialize(HttpServletRequest request, String xsd, String xml, String xui,
			String rootName) throws Exception {
		if (xsd != null) {
			xsd = TextTools.replace(xsd, "_and_", "&");
		}
		if (xui != null) {
			xui = TextTools.replace(xui, "_and_", "&");
		}
		if (xml != null) {
			xml = TextTools.replace(xml, "_and_", "&");
		}

		initResourceLoader(request, xsd, xml, xui, rootName);
		DOMHandler domHandler = getDOMHandler();
		IUser user = BrireLinServletAdapter.getUser(request);
		if (user != null && domHandler != null) {
			domHandler.getUserProperties().put(IUser.class.getSimpleName(), user);
		}

		if (domHandler != null && domHandler.getDOM() != null) {
			_DOM = domHandler.getDOM();
			initialize(request);
		} else
			throw new Exception("Did not receive a DOM from DOMHandler.");
	}

	public DOMHandler getDOMHandler() {
		return _domHandler;
	}

	/**
	 * Prefers the session held by the handler and falls back to the base class session when there
	 * is no handler or the handler has none.
	 */
	@Override
	public BrireLinSession getSession() {
		BrireLinSession session = null;
		if (getDOMHandler() != null) {
			session = getDOMHandler().getBrireLinSession();
		}
		if (session == null) {
			session = super.getSession();
		}
		return session;
	}

	/**
	 * @param request
	 * @param xsd 
	 * @param xml
	 * @param xui
	 * @param rootName
	 */
	private void initResourceLoader(HttpServletRequest request, String xsd, String xml, String xui,
			String rootName) {
		String className = null;
		String xsdContent = null;
		try {
			if (xsd == null || xsd.length() == 0 && xml != null && xml.length() > 0) {
				className = "com.brirelin.persistency.PersistencyDOMHandler";
			} else {

				if (BrireLinProperties.getInstance(getApplicationContext()).isUsingXSDControllerLookup()) {
					className = BrireLinProperties.getInstance(getApplicationContext()).getDOMHandler(xsd,
							xml);

					if (className == null) {
						try {
							xsdContent = TextTools.getContentFromURL(URLHelper.getUserURL(
									URLHelper.getUserURL(BrireLinSession.getRequestURL(request)), xsd));
							className = (String) TextTools.getProcessingInstruction(xsdContent)
									.get("controller");
						} catch (Throwable t) {
							//Do Nothing - use default
						}
					}
				}
				if (className == null || className.length() == 0)
					className = BrireLinProperties.getInstance(getApplicationContext()).getHTMLController();

			}

			/*
			 * This creates the DOMHandler instance
			 */
			if (className != null)
				_domHandler = createDOMHandler(className, request, xsd, xml, xui, rootName);

		} catch (Throwable t) {
			LogRegistry.getInstance().warn(
					getClass(),
					"Error while creating DOMHandler for (" + xsd + "). Reason: "
							+ t.getClass());
			t.printStackTrace();
		}

		if (_domHandler == null) {
			className = "com.brirelin.html.servlet.DefaultDOMHandler";
			_domHandler = createDOMHandler(className, request, xsd, xml, xui, rootName);
		}
	}

	private DOMHandler createDOMHandler(String className, HttpServletRequest request, String xsd,
			String xml, String xui, String rootName) {
		DOMHandler domHandler = null;
		try {
			if (LogRegistry.getInstance().logInfos())
				LogRegistry.getInstance().info(getClass(),
						"Start to instantiate DOMHandler (" + className + ").");

			domHandler = (DOMHandler) IntroSpectionHelper.createObject(
					className,
					new Class[] { String.class, String.class, HttpServletRequest.class,
							String.class, String.class, String.class, String.class },
					new Object[] { getApplicationContext(), getApplicationContext(), request, xsd, xml,
							xui, rootName }, null);

			if (domHandler == null) {
				domHandler = (DOMHandler) IntroSpectionHelper
						.createObject(className, new Class[] { String.class, String.class,
								HttpServletRequest.class, String.class, String.class, String.class,
								String.class }, new Object[] { getApplicationContext(),
								getApplicationContext(), request, xsd, xml, xui, rootName }, null);
			}
			// The new handler is told about this representation right away, before the caller
			// stores it in _domHandler.
			if (domHandler != null) {
				domHandler.setRepresentation(this);
			}
			if (LogRegistry.getInstance().logInfos())
				LogRegistry.getInstance().info(getClass(),
						"Sucessfully instantiated DOMHandler (" + className + ").");
		} catch (Throwable t) {
			if (BrireLinProperties.LOG_ENABLED)
				LogRegistry.getInstance().warn(
						getClass(),
						"Error while instantiate DOMHandler for (" + className + "). Reason: "
								+ t.getClass().getName());
			t.printStackTrace();
		}

		return domHandler;
	}

	/**
	 * @param compKey 
	 * @param request
	 * @return
	 */
	private synchronized String deleteListNode(ComponentKey compKey, HttpServletRequest request) {
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		Type type = getType(xpath);
		Type contextType = getType(contextXPath);

		if (type != null) {
			boolean confirmed = true;
			ListType listHolder = type.getParentList();
			if (listHolder != null && listHolder.getStyle().getListInfo().isUsingDeletionConfirmation()) {
				confirmed = ShowDialogAction.isServerSideOKPressed(request);
				if (!confirmed) {

					String message = listHolder.getStyle().getDeletionConfirmationMessageText();
					// A confirmation text that is empty or equal to the list's name is replaced by
					// the localized "message_deletion_confirmation" text.
					if (message == null || message.length() == 0
							|| message.equals(listHolder.getName()))
						message = GUIComponentNLS.getInstance().getNLSText(listHolder.getDOM(),
								"message_deletion_confirmation",
								"Do you really want to delete the selected item?");

					String dialogTitle = GUIComponentNLS.getInstance().getNLSText(
							listHolder.getDOM(), "dialog_deletion_confirmation",
							"Delete Selected Item");
					ShowDialogAction.showOKCancelServerSideMessage(request, dialogTitle, message,
							300, 180);
				}
			}

			if (confirmed) {
				Type selection = null;
				Type deletedType = null;
				Type selected = null;
				boolean isRepAsTreeNode = false;
				AbstractListView visualizer = null;

				// When the xpath points at a row of a list, type becomes that list and the row is
				// resolved again from the root by the same xpath. When it points at the list, the
				// list visualizer's current selection is deleted.
				if (!type.isList() && type.getParent() != null && type.getParent().isList()) {
					type = type.getParent();
					selected = TypePathExecuter.getInstance().getTypeForXPath(
							type.getDOM().getRootType(), xpath);
				} else {
					visualizer = (AbstractListView) TypeVisualizerFactory.getInstance().getVisualizer(
							type, contextType);
					selected = visualizer.getSelected();
				}
				if (type.isList()) {
					if (visualizer == null) {
						visualizer = (AbstractListView) TypeVisualizerFactory.getInstance()
								.getVisualizer(type, contextType);
					}
					// A selection that is already released is skipped, so deletedType stays null
					// and the tree is not redrawn.
					if (selected != null && !selected.isReleased()) {
						List content = selected.getParentList();
						int oldIndex = content.indexOf(selected);
						isRepAsTreeNode = selected.isRepresentedAsTreeNode();

						boolean removed = getFormHandler().deleteNode(selected);

						if (oldIndex >= 0 && removed) {
							deletedType = selected;
							// Picks the row to select after the delete. An empty list clears the
							// selection and repopulates the view. A delete at index 0 selects the
							// new first row. Removing the last row selects the row before it:
							// deleting index 2 of 3 leaves size 2, which equals oldIndex, so index
							// 1 is selected. Deleting index 1 of 3 selects index 1, the former
							// third row.
							if (content.size() <= 0) {
								selection = null;
								visualizer.selectType((Type) null);
								visualizer.populateView();
							} else {
								if (oldIndex <= 0)
									selection = (Type) content.get(0);
								else {
									int selectedIdx = content.size() == oldIndex ? oldIndex - 1 : oldIndex;
									selection = (Type) content.get(selectedIdx);
								}
							}
						}
					}
				}
				Type focusType = selection;
				if (focusType == null)
					focusType = type;
				return visualize(request, xpath, type, selection, contextType, true, true,
						deletedType == null ? false : isRepAsTreeNode);
			}

			return "";
		}
		return null;
	}

	/**
	 * Copies the selected row directly after itself. The middle row wins unless it resolves to the
	 * list itself, in which case the visualizer's selection is used. If nothing is selected,
	 * newType stays null and the list is rendered without a new entry. In dialog edit mode the
	 * copy runs inside a compound undo edit and then opens the edit dialog.
	 */
	private synchronized String copyListNode(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request, "middleNodeXpath"));
		String middleNodeXpath = middleKey != null ? middleKey.getModelKey() : null;

		Type type = getType(xpath);
		Type contextType = getType(contextXPath);
		Type newType = null;

		if (type.isList()) {
			AbstractListView visualizer = (AbstractListView) TypeVisualizerFactory.getInstance()
					.getVisualizer(type, contextType);
			Type selected = null;
			if (middleNodeXpath != null && !middleNodeXpath.equals("")) {
				Type middleSelected = type.getDOM().getType(middleNodeXpath);
				if (middleSelected != type)
					selected = middleSelected;
			}

			if (selected == null)
				selected = visualizer.getSelected();

			if (selected != null) {
				if (visualizer.isDialogEditMode())
					type.getDOM().getUndoManager().startCompoundEdit();

				newType = getFormHandler().copyListNodeAfter(selected);
			}

			if (visualizer.isDialogEditMode()) {
				ListInfo info = visualizer.getStyle().getListInfo();
				performDialogAction(newType, contextType, info);
			}
		}

		boolean refreshTree = newType != null && newType.isRepresentedAsTreeNode();
		FocusHelper.markFirstFocusableElement(request, newType, contextType);
		return visualize(request, xpath, type, newType, contextType, true, true, refreshTree);
	}

	/**
	 * @param request
	 * @return
	 */
	private synchronized String deleteSingleNode(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		Type context = compKey.getContextModel();
		_formHandler.parseForm(getRequestParameters(request));
		_formHandler.deleteSingleNode(xpath);
		return (getMainFrame()).printHTML(request, getDOM().getRootType(), context, false, false);
	}

	/**
	 * @return the DOM of this representation
	 */
	public Document getDOM() {
		return _DOM;
	}

	private HtmlFormHandler getFormHandler() {
		return _formHandler;
	}

	/**
	 * @param request
	 * @return
	 */
	private Hashtable getRequestParameters(HttpServletRequest request) {
		Enumeration paramNames = request.getParameterNames();
		Hashtable hashTable = new Hashtable();
		while (paramNames.hasMoreElements()) {
			String parameterName = (String) paramNames.nextElement();
			String parameterValue = BrireLinSession.getParameter(request, parameterName);
			hashTable.put(parameterName, parameterValue);
		}
		return hashTable;
	}

	/**
	 * Uses the DOM's document ID as long as a DOM exists, so a representation and its DOM share
	 * one ID; the base ID is used only without a DOM.
	 */
	public String getId() {
		if (_DOM != null) {
			return _DOM.getDocumentID();
		}
		return super.getId();
	}

	/**
	 * @return the targetFrame of the BrireLin represenation which is
	 * the frame where the whole BrireLin DOM bind this representation
	 * was started
	 */
	public String getTargetFrame() {
		return _brirelinTargetFrame;
	}

	/**
	 * @return the targetPath of the BrireLin represenation which is
	 * the path where the whole BrireLin DOM bind this representation
	 * was started
	 */
	public String getTargetPath() {
		return _brirelinTargetPath;
	}

	/**
	 * Returns null for a null xpath without consulting the DOM.
	 */
	private Type getType(String xpath) {
		if (xpath == null)
			return null;

		Type type = _DOM.getType(xpath);

		return type;
	}

	/**
	 * Rebuilds the form handler, the error handler, the main frame and the form info with no
	 * request. Without a request, the servlet context property, the rendering ID and the session
	 * request binding are left unchanged.
	 */
	public void refresh() {
		initialize(null);
	}

	/**
	 * Prepares rendering state for the current _DOM and must run after _DOM is set. It replaces
	 * the error and form handlers, stores the user as an application property, creates a new
	 * MainDiv as the main frame, and creates a FormInfo tagged with the DOM fingerprint's PID when
	 * the handler has resource info. Error summary and button bar visibility come from the DOM's
	 * global definition.
	 */
	private void initialize(HttpServletRequest request) {
		if (_DOM != null && request != null) {
			// Stores the servlet context path and a fresh rendering ID taken from the current time
			// in milliseconds, both only when a request is given.
			_DOM.putClientProperty("servletContextName", request.getContextPath());
			_DOM.setRenderingID(System.currentTimeMillis());
		}
		String originDOMId = BrireLinSession.getParameter(request, "originDomID");
		setOriginDomID(originDOMId);
		_errorHandler = new ErrorHandler(_DOM);
		_formHandler = new HtmlFormHandler(_DOM);

		Type rootType = _DOM.getRootType();
		boolean showErrorDisplay = rootType.getDOM().getGlobalDefinition().isShowingErrorSummary();
		boolean showButtonDisplay = rootType.getDOM().getGlobalDefinition().isUsingButtonBar();

		Type selectedTreeNode = _selectedTreeNode;
		if (selectedTreeNode == null) {
			selectedTreeNode = getDOM().getRootType();
			if (getDOM().getGlobalDefinition().getTreeSelection() != null) {
				selectedTreeNode = getDOM().getGlobalDefinition().getTreeSelection();
			}
		}
		if (request != null) {
			BrireLinSession.putHTTPRequest(getDOM(), request);
		}
		getDOM().putApplicationProperty(IUser.class.getSimpleName(), getDOMHandler().getUser());
		HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance()
				.getVisualizer(selectedTreeNode);
		MainDiv mainFrameSet = new MainDiv(null, _DOM, getWebAppContext(), null, showErrorDisplay,
				showButtonDisplay);
		setMainFrame(mainFrameSet);
		if (getDOMHandler().getResourceInfo() != null) {
			FormInfo formInfo = new FormInfo(null, getDOMHandler().getResourceInfo());
			formInfo.setUuid(getDOM().getFingerPrint().getPID());
			setFormInfo(formInfo);
		}
	}

	/**
	 * perform a selection action
	 * 
	 * @param request
	 */
	private synchronized String performSelection(HttpServletRequest request) {
		String response = null;
		String xpathEncoded = BrireLinSession.getParameter(request, "xpath");
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String selectionPath = BrireLinSession.getParameter(request, "option");
		String selectionID = BrireLinSession.getParameter(request, "selectionXPath");
		String innerFrame = BrireLinSession.getParameter(request, "innerFrame");

		boolean comesFromInnerFrame = innerFrame != null;
		if (compKey != null) {
			Type type = compKey.getModel();
			Type ctxType = compKey.getContextModel();
			if (type.isChoice()) {
				AJAXHTMLResponse responseListener = AJAXHTMLResponse.createResponseListener(type);
				responseListener.setUIBaseKey(compKey);

				performChoiceSelection(request, compKey, selectionPath, comesFromInnerFrame);

				if (type.getStyle(ctxType).isChoiceAsRadioButton()) {
					/**
					 * AJAX call
					 */
					AJAXHTMLResponse.callBrowserScript(
							type,
							"doFocusByID('" + escapeJavaScriptString(selectionID) + "');");

				} else {
					/**
					 * AJAX call
					 */
					AJAXHTMLResponse.callBrowserScript(type, "doFocusByID('" + escapeJavaScriptString(xpathEncoded) + "');");
				}
				return responseListener.serializeToHMLResponse().toString();

			} else if (type.isList()) {
				AJAXHTMLResponse responseListener = AJAXHTMLResponse.createResponseListener(type);
				response = performListSelection(request, type, selectionPath, comesFromInnerFrame);
				response += responseListener.serializeToHMLResponseAsComment().toString();
			}
		}
		return response;
	}

	/**
	 * Moves a paging view or the tree to another page and writes the new HTML into responseResult.
	 * The "page" parameter is 1-based and normalized to 0-based, and a missing parameter gives -1,
	 * which means "next". With the current page at index 1, page=3 gives 2 and goes next, page=1
	 * gives 0 and goes previous, and page=2 gives 1, which leaves the direction 0 and only
	 * re-renders. Returns whether the view agreed to move, and always true for tree entries.
	 */
	private synchronized boolean performNextPage(HttpServletRequest request, StringBuffer responseResult) {
		boolean showNext = false;
		boolean isTreeEntry = StringUtil.isTrue(BrireLinSession.getParameter(request, "isTree"));
		if (isTreeEntry) {
			performNextTreeEntry(request, responseResult);
			showNext = true;
		} else {
			String compId = BrireLinSession.getParameter(request, "xpath");
			ComponentKey compKey = correctXPath(compId);
			Type type = null;
			if (compKey != null && (type = compKey.getModel()) != null) {
				String xpath = compKey.getModelKey();
				String pageParam = BrireLinSession.getParameter(request, "page");
				int pageIndex = -1;
				if (pageParam != null)
					pageIndex = Integer.valueOf(pageParam).intValue() - 1; //normalize

				Type eventSource = type;
				ComponentKey subKey = compKey;

				HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
						type,
						compKey.getContextModel());
				if (visualizer != null && visualizer instanceof PagableView) {
					boolean isRestrictivePaging = type.getStyle(compKey.getContextModel())
							.isUsingRestrictivePaging();
					PagableView pageView = (PagableView) visualizer;
					int oldPageIndex = pageView.getSelectedPageIndex();

					// For a list, the event source is the row on the current page when that index
					// is in range; otherwise it is the paged type itself.
					if (type.isList() && ArrayUtil.isIndexInRange((List) type, pageView.getSelectedPageIndex())) {
						eventSource = (Type) ((ListType) type).get(pageView.getSelectedPageIndex());
					}
					long direction = 0;
					if (pageIndex > pageView.getSelectedPageIndex() || pageIndex == -1) {
						direction = DOMChangeEvent.DOM_GO_NEXT;
					} else if (pageIndex < pageView.getSelectedPageIndex()) {
						direction = DOMChangeEvent.DOM_GO_PREVIOUS;
					}

					List<Error> pageErrors = null;
					// Validates the page being left only when moving forward from a real page and
					// when paging is restrictive or the model has changed. Restrictive paging
					// clears all existing errors before adding the page's errors, so only this
					// page's errors remain.
					if (oldPageIndex >= 0
							&& direction == DOMChangeEvent.DOM_GO_NEXT
							&& (isRestrictivePaging || ((AbstractType) compKey.getModel()).hasChanged(true))) {
						//validate block before leaving page
						pageErrors = getDOM().validatePageErrors(compKey.getModel(), oldPageIndex);
						if (isRestrictivePaging) {
							getDOM().getController().getErrorController().removeAllErrors(false);
						}
						//add errors to Controller manually
						getDOM().getController().getErrorController().addErrors(pageErrors);
					}
					// The ABOUT event fires before the move and the GO event only after the view
					// accepts it. Backward moves also go through showNextPage, using the target
					// index.
					if (direction == DOMChangeEvent.DOM_GO_NEXT) {
						getDOM().fireDOMChanged(
								DOMChangeEvent.DOM_ABOUT_GO_NEXT(eventSource));
						showNext = pageView.showNextPage(pageIndex, getDOMHandler());
						if (showNext)
							getDOM().fireDOMChanged(
									DOMChangeEvent.DOM_GO_NEXT(eventSource));
					} else if (direction == DOMChangeEvent.DOM_GO_PREVIOUS) {
						getDOM().fireDOMChanged(
								DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS(eventSource));
						showNext = pageView.showNextPage(pageIndex, getDOMHandler());
						if (showNext)
							getDOM().fireDOMChanged(
									DOMChangeEvent.DOM_GO_PREVIOUS(eventSource));
					}
					pageView.populateView();
					String result = HtmlUtils.printHTMLChilds(visualizer.getHTMLComponent());
					if (getDOMHandler() != null) {
						String[][] controls = getDOMHandler().getActionController().getHTMLButtonControls(
								request, null);
						result = MainDiv.insertWorkflowButtonImplementation(
								result,
								controls,
								getDOMHandler().getRegisteredWorkflowIDs());
						// A "${workflowControls}" marker in the rendered HTML is replaced with the
						// controls markup built for the registered workflow IDs.
						boolean hasControlMarker = result.indexOf("${workflowControls}") >= 0;
						if (hasControlMarker) {
							boolean multiWFBDisplay = false;
							String controlsDIV = MainDiv.createControlsString(
									controls,
									multiWFBDisplay ? null : getDOMHandler().getRegisteredWorkflowIDs());
							result = StringUtil.replace(result,
									"${workflowControls}", controlsDIV);
						}
					}
					
					FocusHelper.markFirstFocusableElement(request, "div_paging_content_", type,
							compKey.getContextModel());
					
					responseResult.append(result);
					// When the page errors cover every current error, the error view is keyed to
					// the selected page and its context; otherwise it is keyed to the DOM root.
					// Inside a dialog ("dialogID" set), errors go into div_error_<dialogID>.
					// Errors are shown when moving forward or staying with page errors present,
					// and hidden in all other cases.
					if (isRestrictivePaging) {
						ComponentKey errorViewHolder = null;
						Collection<Error> allErrors = getDOM().getErrorController().getAllErrors();
						if (pageErrors != null && pageErrors.containsAll(allErrors)) {
							subKey = type.getDOM().getXPathEncoder().new ComponentKey(pageView.getSelectedType(), visualizer.getContext());
						} else {
							subKey = type.getDOM().getXPathEncoder().new ComponentKey(pageView.getSelectedType().getDOM().getRootType(), null);

						}

						String dialogId = BrireLinSession.getParameter(request, "dialogID");
						String errorDivId = null;
						if (!StringUtil.isEmpty(dialogId)) {
							errorDivId = "div_error_" + dialogId;

							errorViewHolder = subKey;

						}

						if ((direction == DOMChangeEvent.DOM_GO_NEXT ||
								direction == 0)
								&& pageErrors != null && pageErrors.size() > 0) {
							//--->get current Errors for page and render them inside the div with id  
							ErrorHandler.handleErrorDiv(getDOMHandler(),
									ErrorHandler.ErrorClassification.OPTIMIZED, errorViewHolder,
									subKey, errorDivId);
						} else {
							ErrorHandler.hideErrorDiv(getDOMHandler(),
									errorViewHolder,
									subKey, errorDivId);
						}

					}
				}

			} else {
				LogRegistry.getInstance().error(
						getClass(),
						"can't perform next page: type is null for xpath:" + compId);
			}
		}
		return showNext;
	}

	/**
	 * Validates the view of the xpath type and returns true when validation errors remain.
	 * performTask uses that value to decide whether errors are serialized. On success it replaces
	 * the content of div_error_ plus the raw "xpath" parameter with the page-valid markup.
	 */
	private synchronized boolean performValidatePage(HttpServletRequest request, StringBuffer responseResult) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		boolean hasErrors = false;
		boolean isValid = true;
		Type type = getDOM().getType(xpath);
		HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type);
		AbstractView abstractView = (AbstractView) visualizer;
		abstractView.validate();
		isValid = !getDOM().getController().getErrorController().hasValidationErrors();
		hasErrors = !isValid;
		if (isValid) {
			AJAXHTMLResponse.updateRepresentation(
					compKey.getModel().getDOM().getRootType(),
					"div_error_"
							+ BrireLinSession.getParameter(request, "xpath"),
					ErrorHelper.getPageValidAsOHtml(
							compKey.getModel().getDOM()).toString());
		}
		return hasErrors;
	}

	/**
	 * @param request 
	 * @param responseResult
	 */
	private void performNextTreeEntry(HttpServletRequest request, StringBuffer responseResult) {
		MainDiv mainDiv = (MainDiv) getMainFrame();
		Type treeSel = mainDiv.getTree().getNextTreeEntry();

		getDOM().putClientProperty("treeSelection", treeSel);
		getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(treeSel));

		boolean showInfoBanner = false;
		ResourceInfo rInfo = (ResourceInfo) treeSel.getDOM().getClientProperty("resourceInfo");
		if (rInfo != null)
			showInfoBanner = rInfo.showInfoBanner();
		responseResult.append(mainDiv.printHTML(
				request,
				treeSel,
				null,
				false, false, Boolean.valueOf(showInfoBanner), Boolean.TRUE));
	}

	/**
	 * @param request 
	 * @param responseResult
	 */
	private synchronized boolean performPrevPage(HttpServletRequest request, StringBuffer responseResult) {
		boolean showPrev = false;
		boolean isTreeEntry = StringUtil.isTrue(BrireLinSession.getParameter(request, "isTree"));
		if (isTreeEntry) {
			performPrevTreeEntry(request, responseResult);
			showPrev = true;
		} else {
			ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
			String xpath = compKey.getModelKey();
			String contextXPath = compKey.getContextKey();
			Type type = getDOM().getType(xpath);

			Type eventSource = type;

			HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
					type);
			if (visualizer != null && visualizer instanceof PagableView) {
				PagableView pageView = (PagableView) visualizer;
				getDOM().fireDOMChanged(
						DOMChangeEvent.DOM_ABOUT_GO_PREVIOUS(eventSource));
				showPrev = pageView.showPreviousPage(getDOMHandler());
				if (showPrev) {
					getDOM().fireDOMChanged(
							DOMChangeEvent.DOM_GO_PREVIOUS(eventSource));
				}
				pageView.populateView();
				responseResult.append(HtmlUtils.printHTMLChilds(visualizer.getHTMLComponent()));
			}
		}
		return showPrev;
	}

	/**
	 * @param request 
	 * @param responseResult
	 */
	private void performPrevTreeEntry(HttpServletRequest request, StringBuffer responseResult) {
		MainDiv mainDiv = (MainDiv) getMainFrame();
		Type treeSel = mainDiv.getTree().getPrevTreeEntry();
		getDOM().putClientProperty("treeSelection", treeSel);
		getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(treeSel));

		boolean showInfoBanner = false;
		ResourceInfo rInfo = (ResourceInfo) treeSel.getDOM().getClientProperty("resourceInfo");
		if (rInfo != null)
			showInfoBanner = rInfo.showInfoBanner();
		responseResult.append(((MainDiv) getMainFrame()).printHTML(
				request,
				treeSel,
				null,
				false, false, Boolean.valueOf(showInfoBanner), Boolean.TRUE));
	}

	/**
	 * @param request
	 * @param compKey
	 * @param choiceName 
	 * @param comesFromInnerFrame 
	 * @return the visualized choice
	 */
	private synchronized String performChoiceSelection(HttpServletRequest request, ComponentKey compKey,
			String choiceName, boolean comesFromInnerFrame) {
		Type typeToVisualize = null;
		String response = null;

		AbstractCompositeType type = (AbstractCompositeType) compKey.getModel();
		Type ctxType = compKey.getContextModel();
		boolean noneChoosen = false;

		Type choosenType = null;
		/*
		 * A choice name starting with "None_" unsets the choice.
		 */
		if (choiceName.startsWith("None_")) {
			type.setChoosenType(null);
			noneChoosen = true;
		} else {

			if ((choiceName).indexOf("___") != -1) {
				choiceName = choiceName.substring(0, choiceName.indexOf("___"));
			}

			choosenType = type.getDirectChild(choiceName);
			if (choosenType == null) {
				choosenType = type.createChoiceType(choiceName);
			}

			if (choosenType != null) {
				type.setChoosenType(choosenType);
			}
		}

		type.setNoneChoosen(noneChoosen);

		// A non-choice composite inside a list is rendered through its list. Otherwise all
		// visualizers of the type are repopulated, and a non-choice type is rendered through its
		// tab parent when it has one.
		if (type.getParent() != null && type.getParent().isList() && !type.isChoice()) {
			typeToVisualize = type.getParent();
		} else {

			TypeVisualizerFactory.getInstance().populateAllVisualizerForType(type);
			typeToVisualize = type;
			if (!type.isChoice()) {
				Type tabParent = type.getRepresentedTabParent(true);
				if (tabParent != null)
					typeToVisualize = tabParent;
			}

		}

		updateDialog(getDOMHandler().getActionController(), null);
		response = visualize(request, typeToVisualize.getPrefixedXPathLocation(),
				typeToVisualize, choosenType, ctxType, true, comesFromInnerFrame, false);

		typeToVisualize.getDOM().fireActionPerformed(
				new ActionPerformEvent(typeToVisualize, null, "setChoosenNode", null));

		return response;
	}

	/**
	 * Shorthand that renders with no context (so the wildcard context is used) and always
	 * repopulates the view.
	 */
	private String visualize(HttpServletRequest request,
			String xpath, Type type, Type selection, boolean drawInnerHTML, boolean refreshTree) {
		return visualize(request, xpath, type, selection, null, true, drawInnerHTML, refreshTree);
	}

	/**
	 * @param request
	 * @param listType 
	 * @param selectionPath
	 * @param comesFromInnerFrame 
	 * @return the visualized list
	 */
	private synchronized String performListSelection(HttpServletRequest request,
			Type listType, String selectionPath, boolean comesFromInnerFrame) {
		Type typeToVisualize = listType;
		ComponentKey compKey = correctXPath(selectionPath);
		String xpathContext = compKey.getContextKey();
		selectionPath = compKey.getModelKey();
		String response = visualize(request, typeToVisualize.getPrefixedXPathLocation(), typeToVisualize, getType(selectionPath),
				comesFromInnerFrame, false);

		return response;
	}

	/**
	 * @param request
	 * @return response HTML-Block
	 */
	public synchronized String performTask(HttpServletRequest request) {
		StringBuilder response = new StringBuilder();
		acquireUninterruptibly();
		try {
			if (_DOM != null) {

				BrireLinSession.putHTTPRequest(_DOM, request);

				String encodedCompID = BrireLinSession.getParameter(request, "xpath");
				ComponentKey visKey = correctXPath(encodedCompID);
				// With no decodable xpath, the root type's xpath is used for page error
				// serialization.
				String visXPath = visKey != null ? visKey.getModelKey() : getDOM().getRootType().getPrefixedXPathLocation();

				if (BrireLinSession.getParameter(request, "action") != null) {

					AJAXHTMLResponse responseListener = createResponseListener();

					responseListener.setUIBaseKey(visKey);
					boolean serErrorsToResponse = true;

					String action = BrireLinSession.getParameter(request, "action");

					// "openXUI" and "refresh" both render the full root form, and
					// "refreshMainFrameSet" and "refreshForm" share one handler.
					if (action.equals("openXUI")) {
						appendToResponse(response, printRootForm(request, null));
					} else if (action.equals("refreshMainFrameSet") || action.equals("refreshForm")) {
						appendToResponse(response, refreshMainFrameSet(request));
					} else if (action.equals("changeCollapse")) {
						changeCollapse(request);
					} else if (action.equals("refresh")) {
						appendToResponse(response, printRootForm(request, null));
					} else if (action.equals("refreshTree")) {
						appendToResponse(response, refreshTree());

					} else if (action.equals("performDialogAction")) {
						appendToResponse(response, performDialogAction(request));

					} else if (action.equals("saveForm")) {
						appendToResponse(response, saveFormData(request));
					} else if (action.equals("saveXML")) {
						// When the save returns no object, the DOM is validated and the errors are
						// serialized with the save's status message and icon. Otherwise the
						// returned object is sent as it is.
						ResultObject result = getDOMHandler().getActionController().saveDOM();
						setStatusMessage(result.getStatusMessage());
						setStatusIcon(result.getStatusIcon());

						Object resultOO = result.getObject();
						if (resultOO == null) {
							getDOM().validate();
							appendToResponse(response, AJAXHTMLResponse.serializeErrors(getDOM(),
									getStatusMessage(), getStatusIcon()));
						} else
							appendToResponse(response, resultOO);

					} else if (action.equals("performRule")) {
						performRule(request);
					} else if (action.equals("selection")) {
						response.append(performSelection(request));
					} else if (action.equals("nextPage")) {
						// The new page goes into an updateRepresentation action rather than
						// directly into the response. It targets div_ plus the raw component id,
						// or MAINVIEW_ plus the document ID when paging through tree entries.
						StringBuffer nextPageContent = new StringBuffer();
						String divUpdateID = "div_" + encodedCompID;
						performNextPage(request, nextPageContent);
						boolean isTreeEntry = StringUtil.isTrue(BrireLinSession.getParameter(request,
								"isTree"));
						if (isTreeEntry)
							divUpdateID = "MAINVIEW_" + this.getDOM().getDocumentID();
						
						AbstractAJAXHTMLResponse.updateRepresentation(
								getDOM().getRootType(),
								divUpdateID,
								AJAXHTMLResponse.replaceSpecialChars(nextPageContent.toString()));

						appendToResponse(response, responseListener.serializeToHMLResponseAsComment());

					} else if (action.equals("validatePage")) {
						StringBuffer currentPageContent = new StringBuffer();
						// a valid page gets its note from performValidatePage, an invalid one the errors
						serErrorsToResponse = performValidatePage(request, currentPageContent);
					} else if (action.equals("previousPage")) {
						// Builds two setInnerHTML actions with the same content: one for the
						// target div and one for div_ plus the component id, which are the same
						// div unless tree mode is active. When the move was refused and the action
						// controller uses an error summary, the page's errors are added as well.
						StringBuffer prevPageContent = new StringBuffer();
						boolean goesPrev = performPrevPage(request, prevPageContent);
						StringBuffer aResponse = new StringBuffer();
						String divUpdateID = "div_" + encodedCompID;
						boolean isTreeEntry = StringUtil.isTrue(BrireLinSession.getParameter(request,
								"isTree"));
						if (isTreeEntry)
							divUpdateID = "MAINVIEW_" + this.getDOM().getDocumentID();
						aResponse.append(AJAXHTMLResponse.createSetInnerHTMLResponseAction(
								getDOM().getRootType(),
								divUpdateID,
								AJAXHTMLResponse.replaceSpecialChars(prevPageContent.toString())));
						aResponse.append(AJAXHTMLResponse.createSetInnerHTMLResponseAction(
								getDOM().getRootType(),
								"div_" + encodedCompID,
								AJAXHTMLResponse.replaceSpecialChars(prevPageContent.toString())));
						if (!goesPrev && getDOMHandler().getActionController().isUseErrorSummary()) {
							aResponse.append(AJAXHTMLResponse.serializePageErrors(getDOM(),
									visXPath,
									getStatusMessage(), getStatusIcon()).toString());
						}
						
						appendToResponse(response, aResponse);

					} else if (action.equals("moveNodeUp")) {
						appendToResponse(response, moveNode(request, "moveNodeUp"));
					} else if (action.equals("moveNodeDown")) {
						appendToResponse(response, moveNode(request, "moveNodeDown"));
					} else if (action.equals("selectPreviousNode")) {
						appendToResponse(response, selectNode(request, "selectPreviousNode"));
					} else if (action.equals("selectNextNode")) {
						appendToResponse(response, selectNode(request, "selectNextNode"));
					} else if (action.equals("createRecursion")) {
						appendToResponse(response, createRecursion(request));

					} else if (action.equals("deleteRecursion")) {
						appendToResponse(response, deleteRecursion(request));
					} else if (action.equals("addListNodeAfter")) {
						appendToResponse(response, addListNodeAfter(request));
					} else if (action.equals("addListNodeBefore")) {
						appendToResponse(response, addListNodeBefore(request));

					} else if (action.equals("copyNode")) {
						appendToResponse(response, copyListNode(request));
					} else if (action.equals("copyNodeContent")) {
						// Copying to the clipboard produces no HTML, so any response text built so
						// far is dropped before the listener output is added.
						copyNodeContent(request);
						response.setLength(0);
					} else if (action.equals("pasteNodeContent")) {
						appendToResponse(response, pasteNodeContent(request));

					} else if (action.equals("undo")) {
						// After an undo or redo, focus goes to the first type the listener last
						// saw involved. If that type has been released, the second one is used
						// when present.
						if (getDOM().getUndoManager().canUndo()) {
							getDOM().getUndoManager().undo();

							if (responseListener.getLastInvolvedType()[0] != null) {
								Type lastType = responseListener.getLastInvolvedType()[0];
								if (lastType.isReleased() && responseListener.getLastInvolvedType()[1] != null)
									lastType = responseListener.getLastInvolvedType()[1];

								AJAXHTMLResponse.focusBrowserField(lastType,
										AJAXHTMLResponse.getCorrectedXPath(lastType));
							}
						}
					} else if (action.equals("redo")) {
						if (getDOM().getUndoManager().canRedo()) {
							getDOM().getUndoManager().redo();

							if (responseListener.getLastInvolvedType()[0] != null) {
								Type lastType = responseListener.getLastInvolvedType()[0];
								if (lastType.isReleased() && responseListener.getLastInvolvedType()[1] != null)
									lastType = responseListener.getLastInvolvedType()[1];

								AJAXHTMLResponse.focusBrowserField(lastType,
										AJAXHTMLResponse.getCorrectedXPath(lastType));
							}
						}
					} else if (action.equals("deleteSingleNode")) {
						appendToResponse(response, deleteSingleNode(request));
					} else if (action.equals("deleteListNode")) {
						ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
						appendToResponse(response, deleteListNode(compKey, request));
					} else if (action.equals("copyListNode")) {
						appendToResponse(response, copyListNode(request));
					} else if (action.equals("addListNode")) {
						appendToResponse(response, addListNode(request));
					} else if (action.equals("editListNode")) {
						appendToResponse(response, editListNode(request));
					} else if (action.equals("visualize")) {
						appendToResponse(response, visualize(request));
					} else if (action.equals("showError")) {
						appendToResponse(response, showType(request));
					}

					// Appends the collected listener actions. serErrorsToResponse is false only
					// after a validatePage request that found the page valid.
					appendToResponse(response,
							responseListener.serializeToHMLResponseAsComment(serErrorsToResponse));

				} else if (BrireLinSession.getParameter(request, "frameHandler") != null) {
					response.append(printFrame(request));
				} else if (BrireLinSession.getParameter(request, "xpath") != null) {
					response.append(visualize(request));
				}

			}
		} catch (Exception ex) {
			LogRegistry.getInstance().error(getClass(), ex);
		} finally {
			releaseUninterruptibly();
		}

		return response.toString();
	}

	/**
	 * Appends content by its toString value and ignores null, so handlers that returned null add
	 * nothing.
	 */
	private static void appendToResponse(StringBuilder response, Object content) {
		if (content != null) {
			response.append(content.toString());
		}
	}

	private static String escapeJavaScriptString(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '&': sb.append("\\x26"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029')
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds the listener from the handler rather than from a single type, so it collects changes
	 * from the whole DOM.
	 */
	private AJAXHTMLResponse createResponseListener() {
		return AJAXHTMLResponse.createResponseListener(getDOMHandler());
	}

	/**
	 * @param request
	 */
	private void changeCollapse(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		Type type = getType(xpath);
		if (type != null) {
			List<Visualizer> allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(
					type);
			String expand = BrireLinSession.getParameter(request, "expand");
			boolean doExpand = Boolean.valueOf(expand).booleanValue();

			if (allVisualizers != null) {
				IUser user = BrireLinServletAdapter.getUser(request);
				if (user != null) {
					user.appendUIStatePersistency(xpath, "PANEL_COLLAPSED",
							String.valueOf(doExpand));
				}

				for (int i = 0; i < allVisualizers.size(); i++) {
					HTMLVisualizer visualizer = (HTMLVisualizer) allVisualizers.get(i);

					if (visualizer.isViewReleased())
						TypeVisualizerFactory.getInstance().removeVisualizerStructure(visualizer, false);
					else {
						visualizer.collapsePanel(!doExpand);
					}
				}
			}
		}
	}

	/**
	 * @param request
	 */
	private String deleteRecursion(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		Type type = getType(xpath);
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
		RecursionWrapper recVisualizer = (RecursionWrapper) visualizer;
		recVisualizer.deleteRecursion();
		recVisualizer.populateView();
		return recVisualizer.getHTMLComponent().toString(1);
	}

	/**
	 * @param request
	 */
	private String createRecursion(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		Type type = getType(xpath);
		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
		RecursionWrapper recVisualizer = (RecursionWrapper) visualizer;
		recVisualizer.createRecursion();
		recVisualizer.populateView();
		return recVisualizer.getHTMLComponent().toString(1);
	}

	/**
	 * refresh the tree
	 * @return the visualizedTree
	 */
	private String refreshTree() {
		MainDiv mfs = (MainDiv) getMainFrame();
		String tree = "";
		if (getDOM().getGlobalDefinition().isShowingTree()) {
			tree = mfs.getTree(getDOM());
		}
		return tree;
	}

	/**
	 * @param request
	 * @return
	 */
	private String pasteNodeContent(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		Type type = getType(xpath);
		if (type != null && getDOM().getClipBoard().canPaste(type)) {
			getDOM().getClipBoard().paste(type, true, true);
			getDOM().validateKeyRefIntegrity(true);
		}
		return visualize(request, xpath, type, null, true, false);
	}

	/**
	 * @param request
	 */
	private void copyNodeContent(HttpServletRequest request) {
		// Copies the xpath type into the DOM's clipboard; an unknown xpath copies nothing.
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		Type type = getType(xpath);
		if (type != null) {
			getDOM().getClipBoard().copy(type);
		}
	}

	private StringBuffer printErrorMessage() {
		return new StringBuffer(
				"<html><head></head>"
						+
						"<body>"
						+
						" E R R O R : transaction failed! No response received!"
						+
						"</body></html>");
	}

	/**
	 * @param request 
	 * @param holder 
	 * @param frameID 
	 * @param noscript 
	 * @return
	 */
	private String printFrame(HttpServletRequest request, Type holder, String frameID, boolean noscript) {
		String result = "";
		AbstractDivArea frame = getMainFrame();

		if (frame != null) {
			result = frame.printHTML(request, holder, null, noscript, false);
		}
		return result;
	}

	/**
	 * Renders the full root form with no body-only mode and no validation.
	 */
	public String printRootForm(HttpServletRequest request, Boolean showInfoBanner) {
		return printRootForm(request, showInfoBanner, false, false);
	}

	public String printRootForm(HttpServletRequest request, Boolean showInfoBanner, boolean bodyOnly) {
		return printRootForm(request, showInfoBanner, bodyOnly, false);
	}

	/**
	 * Uses the DOM root as the model; with no DOM the model is null.
	 */
	public String printRootForm(HttpServletRequest request, Boolean showInfoBanner, boolean bodyOnly,
			boolean doValidate) {
		Type holder = null;
		if (getDOM() != null) {
			holder = getDOM().getRootType();
		}
		return printForm(request, holder, showInfoBanner, bodyOnly, doValidate);
	}

	/**
	 * The root, or a null model, reuses the current main frame. Any other model gets a new
	 * MainDiv, whose error display is driven by the status-bar setting rather than the
	 * error-summary setting that initialize uses.
	 */
	public MainDiv getForm(HttpServletRequest request, Type model) {
		MainDiv frame = (MainDiv) getMainFrame();

		if (model != null && !model.isRoot()) {
			boolean showErrorDisplay = getDOM().getGlobalDefinition().isUsingStatusBar();
			boolean showButtonDisplay = getDOM().getGlobalDefinition().isUsingButtonBar();
			frame = new MainDiv(null, getDOM(), getWebAppContext(), null, showErrorDisplay, showButtonDisplay);
		}
		return frame;
	}

	/**
	 * Renders a form and returns an empty string when there is no frame or when the representation
	 * or model is released. The "doValidate" client property is set or removed to match
	 * doValidate. Whenever a tree node resolves, from the last full render, the tree selection or
	 * the root, it replaces model. The model argument then only picks the frame and carries the
	 * validation flag.
	 */
	public String printForm(HttpServletRequest request, Type model, Boolean showInfoBanner,
			boolean bodyOnly, boolean doValidate) {
		String result = "";
		MainDiv frame = getForm(request, model);

		if (frame != null && !isReleased() && !model.isReleased()) {
			if (doValidate) {
				model.putClientProperty("doValidate", "");
			} else {
				model.removeClientProperty("doValidate");
			}
			Type selectedTreeNode = _selectedTreeNode;
			if (selectedTreeNode == null) {
				selectedTreeNode = getDOM().getRootType();
				if (getDOM().getGlobalDefinition().getTreeSelection() != null) {
					selectedTreeNode = getDOM().getGlobalDefinition().getTreeSelection();
				}
			}
			if (selectedTreeNode != null) {
				model = selectedTreeNode;
			}
			result = frame.printHTML(request, model, null, false, false, showInfoBanner);
		}

		return result;
	}

	/**
	 * @param request 
	 * @param frameID 
	 * @param noscript 
	 * @return
	 */
	private String printFrame(HttpServletRequest request, String frameID, boolean noscript) {
		Type type = null;
		if (getDOM() != null) {
			type = getDOM().getRootType();
		}
		return printFrame(request, type, frameID, noscript);
	}

	/**
	 * @param request 
	 * @return 
	 */
	protected String printFrame(HttpServletRequest request) {
		return printFrame(request, false);
	}

	/**
	 * @param request 
	 * @return 
	 */
	private String printFrame(HttpServletRequest request, boolean noscript) {
		String frameID = BrireLinSession.getParameter(request, "frameHandler");

		if (BrireLinSession.getParameter(request, "noscript") != null)
			noscript = true;

		return printFrame(request, frameID, noscript);
	}

	/**
	 * @param request 
	 * @param xpath 
	 * @param drawInnerHTML 
	 * @param refreshTree 
	 * @return inner html div block without script blocks
	 */
	private synchronized String visualize(HttpServletRequest request, String xpath, Type type, Type selection,
			Type ctxType,
			boolean populateView, boolean drawInnerHTML, boolean refreshTree) {

		boolean completeVisualizerBuild = StringUtil.isTrue(BrireLinSession.getParameter(request,
				"completeVisualizer"));
		HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance()
				.getVisualizer(type, ctxType != null ? ctxType : TypeVisualizerFactory.WILDCARD_TYPE);
		if (completeVisualizerBuild && visualizer != null) {
			visualizer.completeView();
		}

		Type typeToFocus = null;
		if (selection != null) {
			typeToFocus = selection;
			handleTabAndListSelection(selection, ctxType);
		}

		else if (type != null) {
			typeToFocus = type;
			handleTabAndListSelection(type, ctxType);
		}

		if (populateView)
			visualizer.populateView();

		String result = null;
		if (drawInnerHTML) {

			result = HtmlUtils.printHTMLChilds(visualizer.getHTMLComponent());
		}

		else {
			Type holder = null;
			if (type.getStyle(ctxType).isSelfViewHolder()) {
				holder = type;
			} else {
				holder = type.getRepresentedTreeNodeHolder();
				if (holder == null) {
					holder = type;
				}
				xpath = holder.getPrefixedXPathLocation();
			}
			_selectedTreeNode = type;
			result = VisualizerDiv.printHTML(request, type, ctxType, false, refreshTree);
		}
		if (getDOMHandler() != null) {
			String[][] controls = getDOMHandler().getActionController().getHTMLButtonControls(
					request, null);
			result = MainDiv.insertWorkflowButtonImplementation(result, controls,
					getDOMHandler().getRegisteredWorkflowIDs());
		}
		if (typeToFocus != null && !typeToFocus.isReleased())
			FocusHelper.markFirstFocusableElement(request, "div_", typeToFocus, ctxType);
		return result;

	}

	/**
	 * Same flow as the xpath-based render, but starting from an existing visualizer, whose model
	 * and context decide what is rendered. Unlike that render, it also replaces the
	 * "${workflowControls}" marker with the controls markup.
	 */
	private synchronized String visualize(HttpServletRequest request, HTMLVisualizer visualizer, boolean populateView,
			boolean drawInnerHTML, boolean refreshTree) {
		Type type = visualizer.getModel();
		Type ctxType = visualizer.getContext();
		String xpath = type.getPrefixedXPathLocation();

		if (populateView) {
			visualizer.populateView();
		}

		String result = null;
		if (drawInnerHTML) {
			result = HtmlUtils.printHTMLChilds(visualizer.getHTMLComponent());
		} else {
			Type holder = null;
			if (type.getStyle(ctxType).isSelfViewHolder()) {
				holder = type;
			} else {
				holder = type.getRepresentedTreeNodeHolder();
				if (holder == null) {
					holder = type;
				}
				xpath = holder.getPrefixedXPathLocation();
			}
			_selectedTreeNode = type;
			result = VisualizerDiv.printHTML(request, visualizer, false, refreshTree);
		}
		if (getDOMHandler() != null) {
			String[][] controls = getDOMHandler().getActionController().getHTMLButtonControls(
					request, null);
			result = MainDiv.insertWorkflowButtonImplementation(result, controls,
					getDOMHandler().getRegisteredWorkflowIDs());
			boolean hasControlMarker = result.indexOf("${workflowControls}") >= 0;
			if (hasControlMarker) {
				boolean multiWFBDisplay = false;
				String controlsDIV = MainDiv.createControlsString(
						controls,
						multiWFBDisplay ? null : getDOMHandler().getRegisteredWorkflowIDs());
				result = StringUtil.replace(result,
						"${workflowControls}", controlsDIV);
			}
		}

		return result;
	}

	/**
	 * Adds previous/next buttons that call showPage with the document ID and "&amp;isTree=true",
	 * which performTask treats as previousPage or nextPage across tree entries. atBeginning puts
	 * the block in front with the "jax-tree-control-top" class; otherwise it goes at the end with
	 * "jax-tree-control". The button labels are localized for the DOM's language and also serve as
	 * the input names.
	 */
	public static String appendTreeControls(String result, Document dom, boolean atBeginning) {
		String controls = new StringBuilder().append("<div class=\"")
				.append(atBeginning ? "jax-tree-control-top" : "jax-tree-control")
				.append("\" >")
				.append(
						"<div style=\"text-align:right;width:100%;\">").append(
						"<input name=\"" + GUIComponentNLS.getInstance().getNLSText(dom.getLanguage(), "button_prev",
								"previous ")
								+ "\" type=\"button\" value=\""
								+ GUIComponentNLS.getInstance().getNLSText(dom.getLanguage(), "button_prev",
										"previous ")
								+ "\" class=\" btn btn-default jax-paging-next-button\" onclick=\"javascript:showPage(this,'")
		.append(dom.getDocumentID()).append(
								"','previousPage','&amp;isTree=true')\"/>")
		.append("<input name=\""
				+ GUIComponentNLS.getInstance().getNLSText(dom.getLanguage(), "button_next", "next ")
								+ "\" type=\"button\" value=\""
								+ GUIComponentNLS.getInstance().getNLSText(dom.getLanguage(), "button_next", "next ")
								+ "\" class=\" btn btn-default jax-paging-next-button\" onclick=\"javascript:showPage(this,'")
		.append(dom.getDocumentID())
		.append("','nextPage','&amp;isTree=true')\"/></div></div>")
		.toString();
		if (atBeginning) {
			result = controls + result;
		} else {
			result = result + controls;
		}
		return result;
	}

	/**
	 * select the tabs for "type"
	 * @param type
	 * @param ctxType
	 */
	private void handleTabAndListSelection(Type type, Type ctxType) {
		List<Visualizer> visToSelectPath;
		if (type.getParent() != null) {
			visToSelectPath = DOMHelper.vizualizerPathForFocus(TypeVisualizerFactory.getInstance()
					.getVisualizer(type.getParent(), ctxType));

			Visualizer currentVis = null;
			Visualizer childVis = null;
			Type childType = null;
			for (int i = 0; i < visToSelectPath.size(); i++) {
				currentVis = visToSelectPath.get(i);
				if (i + 1 < visToSelectPath.size()) {
					childVis = visToSelectPath.get(i + 1);
					childType = childVis.getModel();
				} else {
					childVis = visToSelectPath.get(i);
					childType = type;
				}
				if (childVis != null) {
					StyleDefinition currentStyle = currentVis.getModel().getStyle(
							currentVis.getContext());
					if (currentStyle.isUsingTab()) {
						if (currentVis instanceof TabbableView) {
							TabbableView acView = (TabbableView) currentVis;
							acView.showTab(childType, null);
						}
					} else if (currentVis.getModel().isList() && currentVis instanceof ListVisualizer) {
						ListVisualizer listItemView = (ListVisualizer) currentVis;
						listItemView.selectType(childType);
					}
				}
			}

			if (type.isRepresentedAsTreeNode()) {
				Type selectedTreeNode = (Type) getDOM().getClientProperty("treeSelection");
				if (type == selectedTreeNode) {
					getDOM().removeClientProperty("treeSelection");
					getDOM().fireDOMChanged(
							DOMChangeEvent.DOM_TREE_CHANGED(getDOM().getGlobalDefinition().getTreeRoot()));

				} else {
					getDOM().putClientProperty("treeSelection", type);
					getDOM().fireDOMChanged(
							DOMChangeEvent.DOM_TREE_CHANGED(type));
				}
			}
		}
	}

	/**
	 * update the UI representation based on ajax call
	 */
	private synchronized String visualize(
			HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		if (compKey != null) {
			String xpath = compKey.getModelKey();
			String selection = BrireLinSession.getParameter(request, "selection");
			String innerFrame = BrireLinSession.getParameter(request, "innerFrame");
			Type contextType = compKey.getContextModel();

			boolean drawInnerHTML = "true".equals(innerFrame);
			Type selectionType = null;
			Type selectionCtxType = null;
			if (selection != null) {
				ComponentKey selKey = correctXPath(selection);
				selectionType = selKey.getModel();
				selectionCtxType = selKey.getContextModel();
			}
			Type type = getType(xpath);

			if (selection == null && !drawInnerHTML && type != null && type.getParent() != null
					&& type.getParent().isList()) {
				selectionType = type;
			}
			if (type == null)
				type = _DOM.getRootType();

			if (!type.isReleased()) {
				String result = visualize(request, xpath, type, selectionType, contextType, true, drawInnerHTML, false);

				return result;
			}

		}

		return null;
	}

	private String showType(
			HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		Type type = compKey != null ? compKey.getModel() : _DOM.getRootType();
		Type ctxType = compKey != null ? compKey.getContextModel() : null;
		return showType(request, type.getParent(), type, type, ctxType);
	}

	/**
	 * Uses the error tree's path to the type when the DOM has one; otherwise it uses the
	 * visualizer focus path. It expands each visualizer and turns pages, tabs, list rows and tree
	 * selection toward the next step. The last tree-node visualizer, or the first visualizer, is
	 * rendered as a full view. When any visualizer on the path models a row of a table in dialog
	 * edit mode, the dialog takes over and an empty string is returned.
	 */
	private String showType(
			HttpServletRequest request, Type parent, Type type, Type sourceType, Type ctxType) {
		HTMLVisualizer toVisualizeVisualizer = null;
		List<Visualizer> visesToSelect = null;
		GenericTree<Type, Type> errorTree = type.getDOM().getErrorController().getVisErrorTree();

		if (errorTree != null) {
			List<GenericTreeNode<Type, Type>> pathToRoot = DOMHelper
					.getPathToRoot(errorTree.find(new GenericTreeNode<Type, Type>(type, ctxType)));
			visesToSelect = selectPathToRoot(pathToRoot);
		} else {
			visesToSelect = DOMHelper.vizualizerSelectorTypePathForFocus(sourceType,
					ctxType);
		}

		boolean runAsDialog = false;

		for (int v = 0; v < visesToSelect.size(); v++) {
			HTMLVisualizer visToSelect = (HTMLVisualizer) visesToSelect.get(v);
			Type currentModel = visToSelect.getModel();

			if (currentModel.getParentList() != null
					&& currentModel != currentModel.getParentList()
					&& currentModel.getParentList().getStyle().getTableInfo() != null
					&& currentModel.getParentList().getStyle().getTableInfo().isDialogEditMode()) {
				runAsDialog = true;
			}
		}

		for (int v = 0; v < visesToSelect.size(); v++) {
			HTMLVisualizer visToSelect = (HTMLVisualizer) visesToSelect.get(v);
			if (v == 0) {
				toVisualizeVisualizer = visToSelect;
			}
			Type currentModel = visToSelect.getModel();
			StyleDefinition visToSelectStyle = currentModel.getStyle(visToSelect.getContext());

			visToSelect.collapsePanel(false);

			Visualizer childVisToSelect = v + 1 < visesToSelect.size() ? visesToSelect.get(v + 1)
					: null;

			// Moves forward only when showNextPage allows it. With page 0 selected and the child
			// on page 2, showNextPage(2) must agree before page 2 is set. With page 3 selected and
			// the child on page 1, the index is set directly. An index of -1 leaves the page
			// unchanged.
			if (visToSelectStyle.isPagingLayout() || visToSelectStyle.isUsingPagingList()) {
				PagableView acView = (PagableView) visToSelect;
				int selectedPage = acView.getSelectedPageIndex();
				int index = DOMHelper.getPageIndex(childVisToSelect.getModel());
				boolean allow = true;
				if (selectedPage < index)
					allow = acView.showNextPage(index, getDOMHandler());
				if (allow && index > -1)
					acView.setSelectedPageIndex(index);
			} else if (visToSelectStyle.isTabHolder()) {
				if (childVisToSelect != null) {
					TabView tabView = ((AbstractCompositeView) visToSelect).getTabView();
					tabView.showTab(childVisToSelect.getModel(), null);
				}
			} else if (visToSelect instanceof ListVisualizer) {
				AbstractListView listView = (AbstractListView) visToSelect.getImplementation();
				if (childVisToSelect != null)
					listView.selectType(childVisToSelect.getModel());
			}

			if (currentModel.getDOM().getGlobalDefinition().isShowingTree()
					&& currentModel.isRepresentedAsTreeNode()) {
				Type selectedTreeNode = (Type) getDOM().getClientProperty("treeSelection");
				if (currentModel == selectedTreeNode) {
					getDOM().removeClientProperty("treeSelection");
					getDOM().fireDOMChanged(
							DOMChangeEvent.DOM_TREE_CHANGED(getDOM().getGlobalDefinition().getTreeRoot()));
				} else {
					getDOM().putClientProperty("treeSelection", currentModel);
					getDOM().fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(currentModel));
				}

				toVisualizeVisualizer = visToSelect;

			}

		}
		
		if (!runAsDialog && toVisualizeVisualizer != null) {
			return visualize(request, toVisualizeVisualizer, false, false, false);
		} else {
			return "";
		}

	}

	/**
	 * @param pathToRoot
	 */
	private ArrayList<Visualizer> selectPathToRoot(List<GenericTreeNode<Type, Type>> pathToRoot) {
		ArrayList<Visualizer> result = new ArrayList<Visualizer>();

		Visualizer currVis = null;

		boolean runAsDialog = false;
		GenericTreeNode<Type, Type> dialogNode = null;

		//loop from inside out
		for (int p = pathToRoot.size() - 1; p >= 0; p--) {
			GenericTreeNode<Type, Type> currNode = pathToRoot.get(p);

			if (currNode.getProperty("Page") == null) {
				GenericTreeNode<Type, Type> nextNode = p - 1 >= 0 ? pathToRoot.get(p - 1) : null;

				currVis = TypeVisualizerFactory.getInstance().getVisualizer(currNode.getData(),
						(Type) currNode.getUserObject(), currVis);

				StyleDefinition currStyle = currVis.getStyle();
				if (!result.contains(currVis)) {
					((HTMLVisualizer) currVis).collapsePanel(false);

					if (currStyle.isPagingLayout() || currStyle.isUsingPagingList()) {
						PagableView acView = (PagableView) currVis;
						int selectedPage = acView.getSelectedPageIndex();
						// The page to show is the next node's position among the current node's
						// children, so a next node that is not a child gives -1 and leaves the
						// page unchanged.
						int index = currNode.getChildren().indexOf(nextNode);
						boolean allow = true;
						if (selectedPage < index)
							allow = acView.showNextPage(index, getDOMHandler());
						if (allow && index > -1)
							acView.setSelectedPageIndex(index);
					} else if (currStyle.isTabHolder()) {
						if (nextNode != null) {
							TabView tabView = ((AbstractCompositeView) currVis).getTabView();
							tabView.showTab(nextNode.getData(), null);
						}
					} else if (currVis instanceof ListVisualizer) {
						AbstractListView listView = (AbstractListView) currVis.getImplementation();
						if (nextNode != null)
							listView.selectType(nextNode.getData());
					}
					result.add(currVis);

				}

				if (currNode.getData().isList()
						&& currNode.getData().getStyle().getTableInfo() != null
						&& currNode.getData().getStyle().getTableInfo().isDialogEditMode()
						&& !runAsDialog) {
					runAsDialog = true;
					if (nextNode == null) {
						runAsDialog = false;
					} else
						dialogNode = nextNode;
				}
			}

		}
		if (runAsDialog) {
			performDialogAction(dialogNode.getData(), (Type) dialogNode.getUserObject(),
					dialogNode.getData().getParentList().getStyle().getTableInfo());
		}
		return result;
	}

	/**
	 * @param request 
	 * @return
	 */
	private String refreshMainFrameSet(HttpServletRequest request) {
		String templateXML = BrireLinSession.getParameter(request, "xml");
		if (templateXML != null && templateXML.length() > 0) {

			templateXML = StringUtil.unescapeHTML(templateXML);
			try {
				org.w3c.dom.Document templateXMLDOM = DOMHelper.createDocument(templateXML);
				getDOM().bind(templateXMLDOM);

			} catch (Exception e) {
				LogRegistry.getInstance().warn(
						getClass(),
						"Unable to bind XML to DOM. Reason: " + e.getLocalizedMessage());
			}
		}
		return getMainFrame().printHTML(request, getDOM().getRootType(), null, false, false);
	}

	/**
	 * Clears the semaphore first, so calls that arrive later no longer lock. Then it releases the
	 * handler if it is not already released, and releases the DOM and every rendering field before
	 * the base class cleanup.
	 */
	public void release() {
		_semaphore = null;

		if (_domHandler != null && !_domHandler.isReleased())
			_domHandler.release();
		_domHandler = null;
		releaseHTMLEnvironment();
		super.release();
	}

	protected void finalize() throws Throwable {
		_domHandler = null;
		releaseHTMLEnvironment();
		super.finalize();
	}

	/**
	 * Releases the DOM and sets every model, handler and target field to null; afterwards getDOM()
	 * returns null.
	 */
	private void releaseHTMLEnvironment() {
		_selectedTreeNode = null;

		if (_DOM != null) {
			_DOM.release();
		}

		_DOM = null;
		_errorHandler = null;
		_formHandler = null;
		_brirelinTargetFrame = null;
		_brirelinTargetPath = null;
		_targetPath = null;
	}

	/**
	 * @param request
	 * @return the _mainFrameSet without script tags
	 */
	private StringBuffer saveFormData(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		String returnFrameID = BrireLinSession.getParameter(request, "returnFrameID");
		_formHandler.parseForm(getRequestParameters(request));

		Type type = getType(xpath);

		if (type != null) {
			type.getDOM().validate();
			Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
			visualizer.populateView();
		}

		if (_targetPath == null)
			_targetPath = _brirelinTargetPath;
		if (returnFrameID == null)
			returnFrameID = "mainFrameSet";
		return new StringBuffer(printFrame(request, type, returnFrameID, true));
	}

	/**
	 * Runs the "saveSQLData" user action through the handler; with no handler it returns null.
	 */
	public ResultObject saveSQLData(HttpServletRequest request) {
		ResultObject result = null;
		if (getDOMHandler() != null) {
			result = getDOMHandler().performUserAction("saveSQLData", request, null);
		}
		return result;
	}

	/**
	 * Debug output for a field. The id is cut to the part after "JID" and prefixed with "JID"
	 * again, so "div_JID12" decodes as "JID12". It lists the ID, the model xpath and the context
	 * xpath, separated by <br/> tags.
	 */
	public StringBuffer getFieldInfo(HttpServletRequest request) {
		StringBuffer res = new StringBuffer();

		String id = BrireLinSession.getParameter(request, "xpath");
		id = StringUtil.substringAfter(id, "JID");

		ComponentKey compKey = correctXPath("JID" + id);

		res.append("ID: ");
		res.append(id);
		res.append("<br/>");

		res.append("XPath: ");
		res.append(compKey.getModelKey());
		res.append("<br/>");

		res.append("Ctx: ");
		res.append(compKey.getContextKey());

		return res;
	}

	public StringBuffer saveData(HttpServletRequest request) {
		StringBuffer res = null;

		String xpath = BrireLinSession.getParameter(request, "xpath");
		String value = BrireLinSession.getParameter(request, "postData", false);

		res = saveDataWithValue(request, value, xpath);
		return res;
	}

	/**
	 * Stores one field value posted from the browser and returns the serialized response actions.
	 * An empty value counts as null, and carriage returns are removed. A "componentid" parameter
	 * adds a sub-ID to a copy of the key. Types that cannot be edited, are read-only or are
	 * invisible at runtime are skipped. Only simple types and SimpleTypeList are updated, and only
	 * when the value differs from the plain old value. A SimpleTypeList has no old value here, so
	 * any non-null value is written.
	 */
	public StringBuffer saveDataWithValue(HttpServletRequest request, String value, String xpath) {
		StringBuffer response = new StringBuffer();

		if (value != null && value.length() == 0) {
			value = null;
		}

		acquireUninterruptibly();
		try {
			if (value != null) {
				value = StringUtil.replace(value, StringUtil.charCarriageReturnArr, StringUtil.empty); // carriage return
			}
			ComponentKey compKey = correctXPath(xpath);
			String subid = BrireLinSession.getParameter(request, "componentid", false);
			// Both early returns happen inside the try block, so the finally block still releases
			// the semaphore.
			if (compKey == null) {
				return response;
			}
			if (!StringUtil.isEmpty(subid)) {
				compKey = compKey.copy().setSubID(subid);
			}

			EventSource evtSrc = new EventSource(true, 2, xpath, compKey, request, value,
					BrireLinServletAdapter.getEscapedParameters(request));

			xpath = compKey.getModelKey();
			Type context = compKey.getContextModel();

			Type type = getType(xpath);
			if (LogRegistry.getInstance().logInfos())
				LogRegistry.getInstance().info(getClass(), "Update value: " + value);
			if (type == null || type.getDOM() == null) { // nothing to update
				return new StringBuffer();
			}

			StyleDefinition aStyle = type.getStyle(context);

			if (!aStyle.isEditable() || aStyle.isReadOnly() || !aStyle.isVisibleAtRuntime())
				return new StringBuffer();

			String oldValue = null;
			if (type.isSimple())
				oldValue = ((SimpleType) type).getPlainValue();
			if (type.isSimple() || type instanceof SimpleTypeList) {
				if (!StringUtil.equals(value, oldValue)) {
					AJAXHTMLResponse responseListener = AJAXHTMLResponse.createResponseListener(type);
					responseListener.setContext(context);
					responseListener.setUIBaseKey(compKey);

					response = getDOMHandler().updateValue(type, context, value, evtSrc);

					// try to reset required values
					GenericTreeNode<Type, Type> rootNode = new GenericTreeNode<Type, Type>(
							type.getDOM().getRootType(), null);
					rootNode = DOMHelper.getAllSelectedVisStructureChilds(rootNode, true, null,
							false);

					GenericTreeNode<Type, Type> baseNode = rootNode;

					GenericTreeNode<Type, Type> changedNode = rootNode.find(type);

					// Finds the part of the visible structure whose required state may have
					// changed. Walking up from the changed node, the first list ancestor stops the
					// walk and the node just below it, the row, becomes the base. With no list
					// ancestor, the base stays the root, so the whole form is checked again.
					if (changedNode != null) {
						GenericTreeNode<Type, Type> parentNode = changedNode;
						GenericTreeNode<Type, Type> prevNode = changedNode;
						// now assign the baseNode ( root node for querying changes)
						while ((parentNode = parentNode.getParent()) != null) {
							if (parentNode.getData().isList()) {
								baseNode = prevNode;
								break;
							}
							prevNode = parentNode;
						}
					}

					List<GenericTreeNode<Type, Type>> childrens = baseNode.getAllChildren();

					List<GenericTreeNode<Type, Type>> notReqChildren = ProtokolAction
							.callSetDynamicApplicationRequired(
									request, childrens);

					// For every node that callSetDynamicApplicationRequired reports as no longer
					// required, validation errors caused only by the required rule are removed.
					for (GenericTreeNode<Type, Type> childNode : notReqChildren) {

						List<Error> valErrors = type.getDOM().getController().getErrorController()
								.getErrorsForType(childNode.getData(), 0);

						for (Error error : valErrors) {
							if (((ValidationError) error).isCausedByRequired()) {
								type.getDOM().getErrorController().removeError(error);
							}
						}
					}

					response.append(responseListener.serializeToHMLResponse());
				}
			}
		} finally {
			releaseUninterruptibly();
		}

		return response;
	}

	/**
	 * Blocks without reacting to interrupts until the permit is free; after release() the
	 * semaphore is null and the call returns at once.
	 */
	private void acquireUninterruptibly() {
		if (LogRegistry.getInstance().logInfos())
			LogRegistry.getInstance().info(this.getClass(),
					"Representation acquireUninterruptibly",
					LogRegistry.FILTER_CONTEXT.LockRepresentation,
					getDOM() != null ? getDOM().getUser() : null);
		if (_semaphore != null)
			_semaphore.acquireUninterruptibly();
	}

	/**
	 * Gives the permit back. Every acquireUninterruptibly is paired with this call in a finally
	 * block.
	 */
	private void releaseUninterruptibly() {
		if (LogRegistry.getInstance().logInfos())
			LogRegistry.getInstance().info(this.getClass(),
					"Representation releaseUninterruptibly",
					LogRegistry.FILTER_CONTEXT.LockRepresentation,
					getDOM() != null ? getDOM().getUser() : null);
		if (_semaphore != null)
			_semaphore.release();
	}

	/**
	 * @param componentID
	 * @return
	 */
	public ComponentKey correctXPath(String componentID) {

		return correctXPath(getDOM(), componentID);
	}

	/**
	 * Strips the type marker and HTML prefixes with extractXPathElements, then decodes the
	 * remaining id with the DOM's XPathEncoder.
	 */
	public static ComponentKey correctXPath(Document dom, String componentID) {

		ComponentKey compKey = null;
		if (componentID != null) {
			String[] elems = extractXPathElements(componentID);
			componentID = elems[1];
			compKey = dom.getXPathEncoder().decode(componentID);
		}

		return compKey;
	}

	/**
	 * @param componentID
	 * @return
	 */
	public static String[] extractXPathElements(String componentID) {
		String origComponentID = componentID;
		String[] result = new String[2];
		String delimiter = "{xsi:type=";
		int index = componentID.indexOf(delimiter);

		if (index != -1) {
			String rest = componentID.substring(index, componentID.length());
			componentID = componentID.substring(0, index);

			rest = rest.substring(rest.indexOf("}") + 2, rest.length());
			componentID = componentID + rest;
		}

		if (!componentID.startsWith("JID")) {
			if (componentID.startsWith("multiple_")) {
				componentID = componentID.substring("multiple_".length());
			} else if (componentID.startsWith("option_")) {
				componentID = componentID.substring("option_".length());
				componentID = componentID.substring(componentID.indexOf("_") + 1);
			} else if (componentID.startsWith("div_")) {
				componentID = componentID.substring(("div_").length());
			} else if (componentID.startsWith("select_")) {
				componentID = componentID.substring("select_".length());
			}

			else if (componentID.startsWith("choice_")) {
				componentID = componentID.substring("choice_".length());
			}
		}

		if (origComponentID != null && origComponentID.equalsIgnoreCase(componentID)) {
			result[0] = null;

		} else {
			result[0] = origComponentID.replace(componentID, "");
		}
		result[1] = componentID;

		return result;
	}

	/**
	 * Only non-null arguments replace the defaults.
	 */
	private void setTargets(String targetFrame, String targetPath) {
		if (targetFrame != null)
			_brirelinTargetFrame = targetFrame;
		if (targetPath != null)
			_brirelinTargetPath = targetPath;
	}

	/**
	 * Opens a dialog for a user action on the "source" component, or on the root when the source
	 * is unknown. "modal" and "useJQuery" count only when they equal "true". OK and Cancel are
	 * shown unless their parameters hold something other than "true". A list row becomes the
	 * list's selection first. Returns null for an unknown action or on error. With no dialog HTML,
	 * only the serialized listener actions are returned.
	 */
	public String performDialogAction(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "source"));
		String actionclass = BrireLinSession.getParameter(request, "actionclass");
		String typeAheadValue = BrireLinSession.getParameter(request, "typeAheadValue");
		String modal = BrireLinSession.getParameter(request, "modal");
		String node = BrireLinSession.getParameter(request, "node");
		String showOK = BrireLinSession.getParameter(request, "showOK");
		String showCancel = BrireLinSession.getParameter(request, "showCancel");
		String templateName = BrireLinSession.getParameter(request, "template");
		String useJQueryParam = BrireLinSession.getParameter(request, "useJQuery");
		Boolean addElementIfList = StringUtil.isTrue(BrireLinSession.getParameter(request, "addElementIfList"));
		String xpath = null;
		Type context = null;
		if (compKey != null) {
			xpath = compKey.getModelKey();
			context = compKey.getContextModel();
		}

		boolean validateOnClose = false;
		if (BrireLinSession.getParameter(request, "validateOnClose") != null) {
			validateOnClose = StringUtil.isTrue(BrireLinSession.getParameter(request,
					"validateOnClose"));
		}

		// Stores the validate-on-close flag on the root so that the later OK request can read it
		// back.
		getDOM().getRootType().putClientProperty("validateOnClose", validateOnClose);

		boolean useJQuery = false;

		boolean isModal = false;
		if (modal != null && "true".equals(modal))
			isModal = true;

		if (useJQueryParam != null && "true".equals(useJQueryParam))
			useJQuery = true;

		acquireUninterruptibly();
		try {

			Type sourceType = getType(xpath);

			if (sourceType == null) {
				sourceType = getDOM().getRootType();
			} else if (sourceType.getParent() != null && sourceType.getParent().isList()) {
				Type listType = sourceType.getParent();
				Visualizer listTypeVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(
						listType);
				if (listTypeVisualizer instanceof ListVisualizer) {
					((ListVisualizer) listTypeVisualizer).selectType(sourceType);
				}
			}

			HTMLAction action = getDOMHandler().getUserAction(sourceType, actionclass);

			if (action == null)
				return null;

			// A "node" parameter marks a nested dialog. The node and the add-if-list flag are
			// stored on the source type, and "nestedDialog" is set on the root.
			if (node != null) {
				sourceType.putClientProperty("node", node);
				getDOM().getRootType().putClientProperty("nestedDialog", true);
				sourceType.putClientProperty("addElementIfList", addElementIfList);
			}
			action.perform(sourceType, sourceType, null);
			setMDISessionResistent(true);
			AJAXHTMLResponse responseListener = AJAXHTMLResponse.createResponseListener(sourceType);
			StringBuffer htmlContent = action.getHTMLContent(sourceType, typeAheadValue, request);
			StringBuffer comment = responseListener.serializeToHMLResponseAsComment();
			if (htmlContent == null || htmlContent.length() == 0) {
				return comment.toString();
			}

			StringBuffer htmlHelpContent = action.getHTMLHelpContent(sourceType, typeAheadValue,
					request);
			DialogControlDiv dialogFrame = new DialogControlDiv(getWebAppContext(), null, actionclass,
					sourceType, context,
					htmlContent, htmlHelpContent, isModal, templateName, useJQuery);

			dialogFrame.setShowOK(showOK == null || showOK.equalsIgnoreCase("true"));
			dialogFrame.setShowCancel(showCancel == null || showCancel.equalsIgnoreCase("true"));

			return dialogFrame.printHTML(request, sourceType, context, false, false) + comment;
		} catch (Throwable t) {
			LogRegistry.getInstance().warn(getClass(),
					"Unable to execute action (" + actionclass + ") properly. Reason: "
							+ t.getLocalizedMessage());
		} finally {
			releaseUninterruptibly();
		}
		return null;
	}

	@Deprecated
	public StringBuffer performDialogOKAction(HttpServletRequest request) {

		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "source"));
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		String actionclass = BrireLinSession.getParameter(request, "actionclass");
		String value = BrireLinSession.getParameter(request, "value");
		String selectionInfo = BrireLinSession.getParameter(request, "selectionInfo");

		StringBuffer response = null;
		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);

		ShowDialogAction dialog = session.getDialog(compKey.getCompID());

		acquireUninterruptibly();
		try {
			Type type = getType(xpath);
			if (type == null)
				type = getDOM().getRootType();

			boolean validateOnClose = false;
			if (getDOM().getRootType().getClientProperty("validateOnClose") != null) {
				validateOnClose = (Boolean) getDOM().getRootType().getClientProperty("validateOnClose");
			}

			if (dialog != null) {
				// pass this request to the dialog
				response = dialog.perform(request);
			} else {

				if (selectionInfo != null && selectionInfo.length() > 0) {
					value = selectionInfo;
				}

				try {
					Type actionType = type;
					if (!type.isList() && type.getParent() != null && type.getParent().isList()) {
						actionType = type.getParent();
					}

					HTMLAction action = getDOMHandler().getUserAction(actionType, actionclass);

					AJAXHTMLResponse responseListener = AJAXHTMLResponse.createResponseListener(type);
					action.performOK(type, value);

					if (!validateOnClose) {
						AJAXResponse.callBrowserScript(type, "closeDialogIfValid( "
								+ true + " ," + "'" + escapeJavaScriptString(xpath) + "'" + "," + true
								+ ")");
						getDOM().getRootType().putClientProperty("nestedDialog", false);
					}

					boolean comesFromSimplePopUp = type.getClientProperty("simplePopUp") != null;
					if (comesFromSimplePopUp) {
						responseListener.getPropertyChanges().add(
								new PropertyChangeEvent(type, "propertyChange", null,
										action.getDisplayValue()));
					}

					Visualizer typeVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
					if (!type.isList() && type.getParent() != null && type.getParent().isList()) {
						typeVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(
								type.getParent());
						type = type.getParent();
					}
					//Update Visualizer          
					if (typeVisualizer instanceof AbstractListView)
						AJAXHTMLResponse.updateRepresentation(type);

					response = responseListener.serializeToHMLResponse();

				} catch (Throwable t) {
					LogRegistry.getInstance().warn(getClass(),
							"Unable to execute OK action (" + actionclass + ") properly. Reason: "
									+ t.getLocalizedMessage());
				}
			}
		} finally {
			releaseUninterruptibly();
		}

		return response;
	}

	/**
	 * Lets a stored dialog handle the request and never returns null; a missing dialog or a null
	 * result gives an empty buffer.
	 */
	public static StringBuffer performDialogAction(HttpServletRequest request, ShowDialogAction dialog) {

		StringBuffer response = null;
		if (dialog != null) {
			// pass this request to the dialog
			response = dialog.perform(request);
		}
		if (response == null)
			return new StringBuffer();

		return response;
	}

	/**
	 * Handles Cancel for a dialog. A session dialog handles the request itself. Otherwise the
	 * action's performCancel runs on the source, or on its list when the source is a row, and that
	 * list is re-rendered because the dialog view belongs to the table. "nestedDialog" is reset in
	 * the fallback path, and errors are only logged.
	 */
	public StringBuffer performDialogCancelAction(HttpServletRequest request) {

		String xpath = null;
		String compID = BrireLinSession.getParameter(request, "source");
		ComponentKey compKey = null;
		if (compID != null) {
			compKey = correctXPath(compID);
			if (compKey != null)
				xpath = compKey.getModelKey();
		}

		StringBuffer response = null;
		String actionclass = BrireLinSession.getParameter(request, "actionclass");

		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);

		ShowDialogAction dialog = compKey != null ? session.getDialog(compKey.getCompID()) : null;

		acquireUninterruptibly();
		try {
			if (dialog != null) {
				// pass this request to the dialog
				response = dialog.perform(request);
			} else {
				boolean updateVisualizer = false;
				try {
					Type type = getType(xpath);
					if (type == null)
						type = getDOM().getRootType();
					getDOM().getRootType().putClientProperty("nestedDialog", false);
					if (!type.isList() && type.getParent() != null && type.getParent().isList()) {
						type = type.getParent();
						updateVisualizer = true;
					}
					HTMLAction action = getDOMHandler().getUserAction(type, actionclass);

					AJAXHTMLResponse responseListener = AJAXHTMLResponse.createResponseListener(type);
					action.performCancel();
					//when a table is involved and the dialog view is part of the table
					//we have to re-render the table here
					if (updateVisualizer)
						AJAXHTMLResponse.updateRepresentation(type);
					response = responseListener.serializeToHMLResponse();

				} catch (Throwable t) {
					LogRegistry.getInstance().warn(getClass(),
							"Unable to execute OK action (" + actionclass + ") properly. Reason: "
									+ t.getLocalizedMessage());
				}
			}
		} finally {
			releaseUninterruptibly();
		}

		return response;
	}

	/**
	 * Returns null and does nothing.
	 */
	public StringBuffer performDialogCloseAction(HttpServletRequest request) {
		return null;
	}

	/**
	 * Resets the type named by "xpath", or by "source" when "xpath" is missing, unless a session
	 * dialog handles the request. After resetType, a callJavaScriptFunction event queues
	 * "initWatermark();" so the client runs it again on the reset fields.
	 */
	public StringBuffer performResetForm(HttpServletRequest request) {

		String id = BrireLinSession.getParameter(request, "xpath");
		if (id == null)
			id = BrireLinSession.getParameter(request, "source");

		ComponentKey compKey = correctXPath(id);
		String xpath = compKey.getModelKey();
		String contextXPath = compKey.getContextKey();
		StringBuffer response = null;
		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);

		ShowDialogAction dialog = session.getDialog(compKey.getCompID());

		acquireUninterruptibly();
		try {
			if (dialog != null) {
				// pass this request to the dialog
				response = dialog.perform(request);
			} else {
				try {
					Type type = getType(xpath);
					if (type == null) {
						type = getDOM().getRootType();
					}
					AJAXHTMLResponse responseListener = AJAXHTMLResponse.createResponseListener(type);
					DOMHelper.resetType(type, false);

					ActionPerformEvent event = new ActionPerformEvent(type, type.getXPathLocation(),
							"callJavaScriptFunction", new String[] { "initWatermark();" });
					responseListener.actionPerformed(event);
					response = responseListener.serializeToHMLResponse();
				} catch (Throwable t) {
					LogRegistry.getInstance().warn(
							getClass(),
							"Unable to execute reset form (" + xpath + ") properly. Reason: "
									+ t.getLocalizedMessage());
				}
			}
		} finally {
			releaseUninterruptibly();
		}

		return response;
	}

	/**
	 * Renders the complete form page, or the error page when no DOM could be created.
	 */
	public String getStream(HttpServletRequest request) {
		if (getDOM() == null)
			return getErrorPage(request, "Not able to create form.");

		MainDiv mainDiv = (MainDiv) getMainFrame();
		return mainDiv.printHTML(request, getDOM().getRootType(), null, false, false, mainDiv.isShowingInfoBanner());
	}

	/**
	 * @param request
	 * @param message
	 * @return
	 */
	private String getErrorPage(HttpServletRequest request, String message) {
		try {
			Configuration conf = BrireLinServletAdapter.getTemplateConfiguration(request);
			Template template = conf.getTemplate("Error.html");
			Map data = new HashMap();
			BrireLinServletAdapter.addStyleFTLVars(BrireLinServletAdapter.getMandantName(request), request, data);
			data.put("message", message);
			return TemplateHelper.process(request, template, data, null);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * The listener is created before the action runs so that it collects the action's changes.
	 * They are appended as a comment only while the DOM is still alive, because the action may
	 * release it.
	 */
	public ResultObject performUserActionWithResponse(String userAction,
			HttpServletRequest request, HttpServletResponse httpResponse) {
		ResultObject resultObj = null;
		acquireUninterruptibly();
		try {
			Type holder = getDOMHandler().getDOM().getRootType();
			AJAXHTMLResponse ajaxResponse = AJAXHTMLResponse.createResponseListener(holder);
			resultObj = getDOMHandler().performUserAction(userAction, request, httpResponse);
			if (resultObj != null && getDOM() != null && !getDOM().isReleased()) {
				resultObj.appendResultActions(ajaxResponse.serializeToHMLResponseAsComment().toString());
			}
		} finally {
			releaseUninterruptibly();
		}

		return resultObj;
	}

	public String performVisualizerAction(String userAction, HttpServletRequest request) {
		return performVisualizerAction(userAction, request, null);
	}

	/**
	 * Returns the result object's text when it exists and plain HTML is requested; otherwise it
	 * returns the result actions. An empty result becomes null.
	 */
	public String performVisualizerAction(String userAction, HttpServletRequest request, HttpServletResponse response) {
		String result = null;
		acquireUninterruptibly();
		try {
			ResultObject resultO = getDOMHandler().performVisualizerAction(userAction, request, response);
			if (resultO.getObject() != null && resultO.usePlainHTML())
				result = resultO.getObject().toString();
			else
				result = resultO.getResultActions();
		} finally {
			releaseUninterruptibly();
		}
		if (result != null && result.length() > 0)
			return result.toString();
		return null;
	}

	/**
	 * Runs a user action without taking the semaphore. A committed response is returned untouched,
	 * even when it is null. For PDF and CSV downloads the listener is released and no actions are
	 * added to the binary result. Otherwise a null result becomes an empty ResultObject that
	 * carries the serialized actions.
	 */
	public ResultObject performUserAction(String userAction, HttpServletRequest request, HttpServletResponse response) {

		Type holder = getDOMHandler().getDOM().getRootType();
		AJAXHTMLResponse ajaxResponse = AJAXHTMLResponse.createResponseListener(holder);
		ResultObject result = getDOMHandler().performUserAction(userAction, request, response);
		if (!response.isCommitted()) {
			if (result == null)
				result = new ResultObject();
			String mimeType = BrireLinServletAdapter.getMimeType(request);
			if (mimeType.equals("application/pdf") || mimeType.equals("text/comma-separated-values")) {
				ajaxResponse.doRelease();
				return result;
			}
			if (getDOM() != null && !getDOM().isReleased()) {
				result.appendResultActions(ajaxResponse.serializeToHMLResponseAsComment().toString());
			}
		}

		return result;
	}

	/**
	 * Passes the action straight to the handler, with no listener and no lock.
	 */
	public ResultObject performUserActionWithPopUp(String userAction, HttpServletRequest request, HttpServletResponse response) {
		return getDOMHandler().performUserAction(userAction, request, response);
	}

	/**
	 * Applies the global rule named by "id" to the xpath source when the controller accepts its
	 * integrity. The returned ResultObject is always a new, empty one.
	 */
	public ResultObject performRule(HttpServletRequest request) {
		ResultObject result = new ResultObject();

		String ruleID = BrireLinSession.getParameter(request, "id");
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));

		String xpath = compKey.getModelKey();

		//this is the source
		Type sourceType = getDOM().getType(xpath);

		Rule gRule = getDOM().getGlobalRule(ruleID);
		if (getDOM().getController().checkRuleIntegrity(gRule)) {
			gRule.apply(sourceType, null);
		}

		return result;
	}

	public String getName() {
		return getDOM().getRootType().getStyle().getTreeLabelText();
	}

	/**
	 * @param request HttpServletRequest
	 * @return the information about the node, the user wants to add
	 */
	private synchronized String addListNodeBefore(HttpServletRequest request) {
		ComponentKey compKey = correctXPath(BrireLinSession.getParameter(request, "xpath"));
		String xpath = compKey.getModelKey();
		ComponentKey middleKey = correctXPath(BrireLinSession.getParameter(request, "middleNodeXpath"));
		String middleNodeXpath = middleKey != null ? middleKey.getModelKey() : null;

		Type type = getType(xpath);
		Type contextType = compKey.getContextModel();
		Type middleType = middleNodeXpath != null ? getDOM().getType(middleNodeXpath) : null;
		boolean dialogEditMode = false;

		if (type.isList()) {
			AbstractListView visualizer = (AbstractListView) TypeVisualizerFactory.getInstance()
					.getVisualizer(type);
			if (visualizer.isDialogEditMode()) {
				type.getDOM().getUndoManager().startCompoundEdit();
				dialogEditMode = true;
			}

		}

		Type newType = _formHandler.addNodeBefore((AbstractListType) type, middleType);
		handlePreSelection(request, newType);

		if (dialogEditMode) {
			ListInfo info = type.getStyle(contextType).getListInfo();
			performDialogAction(newType, contextType, info);
		}

		FocusHelper.markFirstFocusableElement(request, newType, contextType);
		return visualize(request, xpath, type, newType, contextType, true, true, false);
	}

	@Override
	public boolean isReleased() {
		boolean released = super.isReleased();
		if (getDOM() != null && getDOM().isReleased())
			return true;
		return released;
	}

	/**
	 * Writes a browser value into a simple type and returns client UI actions. "isUserUpdate" is
	 * set for the duration of the write. For code sets a "None_" value becomes null. With dynamic
	 * free text, "*" clears the value and shows the field <id>_freetext, and a null value hides
	 * it. A code-set help page is linked through a URL relative to "urlBase". The value goes
	 * through the HTML visualizer when one exists, so the view stays in step.
	 */
	public static StringBuffer updateSimpleValue(DOMActionController domActionController, SimpleType simpleType, Type ctxType,
			String newValue, EventSource eventSource) {
		simpleType.putClientProperty("isUserUpdate", true);

		StringBuffer response = new StringBuffer();

		StyleDefinition style = simpleType.getStyle(ctxType);
		if (style.getCodeSet() != null) {
			if (newValue != null && newValue.startsWith("None_")) {
				newValue = null;
			}
			if (style.isEnumerationWithDynamicFreeText()) {
				if ("*".equals(newValue)) {
					newValue = null;
					response.append(AJAXHTMLResponse.createClientResponseAction("uiAction",
							"setVisible", XPathEncoder.encode(simpleType, ctxType)
									+ "_freetext", "true"));
				} else if (newValue == null) {
					response.append(AJAXHTMLResponse.createClientResponseAction("uiAction",
							"setVisible", XPathEncoder.encode(simpleType, ctxType)
									+ "_freetext", "false"));
				}
			}
		}

		if (style.isUsingCodeSet()) {
			String codeset = style.getCodeSetName();
			// Help is looked up only for a non-empty value of a named code set, and the action is
			// sent only when the help URL can be made relative to the DOM's URL base.
			if (codeset != null && newValue != null && !newValue.equals("")) {

				URL codeSetURL = CodeTables.getCodeSetURL(simpleType.getDOM().getSchema(),
						style.getCodeSetLocation());
				URL htmlHelpContent = CodeTables.getCodeSetHelpURL(codeSetURL,
						simpleType.getDOM().getLanguage(), codeset, newValue);
				if (htmlHelpContent != null) {
					URL urlBase = URLHelper.getUserURL((String) simpleType.getDOM().getClientProperty(
							"urlBase"));
					if (urlBase != null) {
						URI relativeURI = URLHelper.relativize(urlBase, htmlHelpContent);
						if (relativeURI != null) {
							response.append(AJAXHTMLResponse.createClientResponseAction("uiAction",
									"showCodeSetHelp", XPathEncoder.encode(simpleType, ctxType),
									relativeURI.toString()));
						}
					}
				}
			}
		}

		Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(simpleType, ctxType);
		if (visualizer != null && visualizer instanceof HTMLVisualizer)
			((HTMLVisualizer) visualizer).setModelValue(newValue, eventSource);
		else
			simpleType.setValue(eventSource, newValue, false, true, null, ctxType);
		if (LogRegistry.getInstance().logInfos())
			LogRegistry.getInstance().info(HTMLJAXFrontDOMRepresentation.class,
					"AJAX ACTION: " + response);
		// Button states and open dialogs are refreshed after every value change, because both can
		// depend on field values.
		domActionController.checkButtonControlState(true);

		updateDialog(domActionController, simpleType);
		simpleType.removeClientProperty("isUserUpdate");

		return response;
	}

	/**
	 * Calls handleButtonUpdate on every dialog held by the controller's representation; aType does
	 * not affect which dialogs are updated.
	 */
	public static void updateDialog(DOMActionController domActionController, Type aType) {
		List<ShowDialogAction> dialogs = domActionController.getDOMHandler().getRepresentation().getDialogs();
		for (int d = 0; d < dialogs.size(); d++) {
			dialogs.get(d).handleButtonUpdate();
		}
	}

	@Override
	public void performAction(Document dom, String actionName,
			HttpServletRequest request,
			HttpServletResponse response) {
	}

	/**
	 * True only when the session's post-release list contains this exact representation.
	 */
	public static boolean isPostReleasing(BrireLinSession session, RepresentationUnit formRepresentation) {
		return session != null && session.getPostReleaseRepresentations().contains(formRepresentation);
	}

	/**
	 * The template name is the FreeMarker template that serializeSearchRepresentation renders.
	 */
	public String getTemplateName() {
		return _templateName;
	}

	public void setTemplateName(String templateName) {
		_templateName = templateName;
	}

	public String getHTMLTarget() {
		return _targetHTML;
	}

	public void setHTMLTarget(String targetHTML) {
		_targetHTML = targetHTML;
	}

	/**
	 * Stores this representation as the last one of the session if it is a search.
	 * @param request
	 */
	public void doCache(HttpServletRequest request) {
		if (getDOMHandler().isSearch()) {
			BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
			session.storeLastRepresentation(this, null);
		}
	}

	/**
	 * Renders a search page by filling the representation's FreeMarker template with the search
	 * form, the result block and the style variables. The handler must be an ISearchHandler
	 * because of the cast. A root invisible at runtime hides the clear-filter control and sets
	 * "display" to none. File-mode information needs a system-authorized user on the form
	 * "FORM_RESOURCES_FORM". Navigation markup comes first, and errors are logged while the text
	 * built so far is returned.
	 */
	public static String serializeSearchRepresentation(HttpServletRequest request,
			HTMLJAXFrontDOMRepresentation domRepresentation, StringBuffer searchDivResult) {
		StringBuilder htmlResponse = new StringBuilder();
		String mandantName = domRepresentation.getDOMHandler().getUser().getMandantName();
		try {
			String searchDivContent = domRepresentation.printRootForm(request, null);
			String clearFilterStyle = "";
			if (!domRepresentation.getDOM().getRootType().getStyle().isVisibleAtRuntime())
				clearFilterStyle = "display:none;";

			Template template = BrireLinServletAdapter.getTemplateConfiguration(request).getTemplate(
					domRepresentation.getTemplateName());
			Map data = new HashMap();
			data.put("actionName", ((ISearchHandler) domRepresentation.getDOMHandler()).getSearchActionName());
			data.put("clearFilterStyle", clearFilterStyle);
			data.put("domId", domRepresentation.getId());
			data.put("searchDivContent", searchDivContent != null ? searchDivContent : "");
			data.put("searchDivResult", searchDivResult == null ? new StringBuffer() : searchDivResult);
			data.put("serverBase", BrireLinSession.getAbsoluteServletLocation(null));
			BrireLinServletAdapter.addStyleFTLVars(mandantName, request, data);
			data.put("imageBase", BrireLinServletAdapter.getImageBase(request));
			if (!domRepresentation.getDOM().getRootType().getStyle().isVisibleAtRuntime())
				data.put("display", "none");

			boolean showFileModeInfo = domRepresentation.getDOMHandler().getUser().isSystemAuthorized()
					&& "FORM_RESOURCES_FORM".equalsIgnoreCase(domRepresentation.getDOMHandler().getFormID());

			data.put("isFileMode", showFileModeInfo);

			htmlResponse.append(domRepresentation.getNavigation() != null ? domRepresentation.getNavigation() : "");
			htmlResponse.append(TemplateHelper.process(request, template, data, null));

		} catch (Exception ex) {
			LogRegistry.getInstance().error(HTMLJAXFrontDOMRepresentation.class, ex);
		}

		return htmlResponse.toString();
	}

	/**
	 * Changes the language only when a handler and DOM exist, then runs refresh so the handlers
	 * and main frame are rebuilt.
	 */
	public void setLanguage(String language) {
		DOMHandler domHandler = getDOMHandler();
		if (domHandler != null) {
			Document dom = domHandler.getDOM();
			if (dom != null) {
				domHandler.setLanguage(language);
				refresh();
			}
		}
	}

	public void setOriginDomID(String originDOMId) {
		this._originDOMId = originDOMId;
	}

	@Override
	public String getOriginDomId() {
		return _originDOMId;
	}

	@Override
	public synchronized void setReleaseBlocked(String blockOwner, boolean blocked) {
		if (_DOM != null)
			_DOM.setReleaseBlocked(blockOwner, blocked);
		super.setReleaseBlocked(blockOwner, blocked);
	}

	/**
	 * @return the _renderWithNavigation
	 */
	public boolean renderWithNavigation() {
		return _renderWithNavigation;
	}

	/**
	 * @param _hasNavigation the _renderWithNavigation to set
	 */
	public void setRenderWithNavigation(boolean _hasNavigation) {
		this._renderWithNavigation = _hasNavigation;
	}

}
