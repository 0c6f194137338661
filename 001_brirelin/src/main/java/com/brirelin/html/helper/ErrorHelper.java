/*
 * Turns a document's validation errors into a display. buildTypeTree attaches each Error to the
 * matching nodes of the visible structure tree. prepareErrorTree picks one of the shared
 * CompactModifier instances and compacts the tree. prepareTreeHTML renders the result in one of
 * two ways: as status bar actions added to the AJAX response, or as a collapsible panel holding a
 * jsTree list. The classification helpers reduce a set of errors to "error", "warning" or "info"
 * and map classifications to Bootstrap panel contexts. checkIsRelevant decides whether a node may
 * link to its page under restrictive paging.
 */
package com.brirelin.html.helper;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.XPathEncoder.ComponentKey;
import com.brirelin.core.util.tree.CompactModifier;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xui.ErrorRepresentation;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.html.visualizers.divareas.JSTreeTreeNodeDecorator;
import com.brirelin.html.visualizers.divareas.NodeDecorator;
import com.brirelin.html.visualizers.divareas.ULTreeNodeDecorator;
import com.brirelin.objectivehtml.htmlwidget.HTMLImage;
import com.brirelin.objectivehtml.htmlwidget.HTMLTreeTable;
import com.brirelin.objectivehtml.htmlwidget.HTMLTreeUL;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlCheckBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsiblePanel;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Every member is static. The four modifier fields are single shared instances that
 * prepareErrorTree reuses on every call.
 */
public class ErrorHelper {

	/**
	 * Creates a tree representation of a list of errors.
	 * Each error is attached as info to the nodes of the visible structure that hold it;
	 * a node keeps the most severe error.
	 */
	public static GenericTree<Type, Type> buildTypeTree(Type rootType, List<Error> errors, ComponentKey errorRoot) {
		// Only rootNode is stored as the tree root. The error info below is set on nodes found
		// through visTree.
		GenericTree<Type, Type> tree = new GenericTree<Type, Type>();
		// With an errorRoot, the tree starts at that component's model instead of the document
		// root type.
		GenericTreeNode<Type, Type> rootNode = new GenericTreeNode<Type, Type>(
				errorRoot != null ? errorRoot.getModel() : rootType);
		if (errorRoot != null) {
			// The context model kept here as user object is what DOMHelper receives as the
			// starting context.
			rootNode.setUserObject(errorRoot.getContextModel());
		}
		GenericTreeNode<Type, Type> visTree = DOMHelper.getAllSelectedVisStructureChilds(
			rootNode, false, null, true);
		tree.setRoot(rootNode);
		for (Error aError : errors) {
			Type errorHolder = aError.getErrorHolder();
			// One holder can match several visible nodes, and each of them gets the info. A null
			// result means the holder is not visible, so the error is skipped.
			List<GenericTreeNode<Type,Type>> foundNodes =  visTree.findNodesByData(errorHolder);
			if (foundNodes != null) {
				for (int f = 0; f < foundNodes.size(); f++) {
					GenericTreeNode<Type,Type> visNode = foundNodes.get(f);
					// Each found node's own user object becomes the context stored in the
					// ErrorInfo.
					Type ctx = (Type) visNode.getUserObject();
					if (visNode.getInfo() instanceof ErrorInfo) {
						String existingClassification = ((ErrorInfo) visNode.getInfo()).getError().getClassification();
						int existingSeverity = ErrorController.getClassificationSeverity(existingClassification);
						int actualSeverity = ErrorController.getClassificationSeverity(aError.getClassification());
						// The node is replaced when the new severity value is less than or equal
						// to the stored one. For example, a stored value of 2 is replaced by 1 and
						// kept against 3. On equal values the later error in the list wins.
						if (actualSeverity <= existingSeverity) {
							visNode.setInfo(new ErrorInfo(aError, ctx));
						}
					} else {
						visNode.setInfo(new ErrorInfo(aError, ctx));
					}
				}
			}
		}
		return tree;
	}
	
	/**
	 * Maps a classification to a Bootstrap contextual suffix, used at the panel as "panel panel-"
	 * plus the result. Null or unknown values fall through to "primary", because equals is called
	 * on the literal. For example, "incomplete" gives "warning" and "hint" gives "info".
	 */
	static public String convertClassificationToBootstrapContext (final String classification) {
		String converted = "primary";
		if ("error".equals(classification)) {
			converted = "danger";
		} else if ("incomplete".equals(classification)) {
			converted = "warning";
		} else if ("warning".equals(classification)) {
			converted = "warning";
		} else if ("hint".equals(classification)) {
			converted = "info";
		} else if ("question".equals(classification)) {
			converted = "primary";
		} else if ("info".equals(classification)) {
			converted = "info";
		}
		return converted;
	}

	/**
	 * A null collection yields "error". Any other collection, including an empty one, is delegated
	 * to the iterator overload.
	 */
	public static <T> String getClassification(Collection<T> errors) {
		String classification = "error";
		if (errors != null) {
			return getClassification(errors.iterator());
		}
		return classification;
	}
	
	/**
	 * Only the error, incomplete and warning flags change the result. Errors or incompletes give
	 * "error", warnings alone give "warning", and everything else gives "info", including all
	 * flags false. For example, only hints present yields "info".
	 */
	public static String getClassification(
			boolean hasErrors,
			boolean hasIncompletes,
			boolean hasWarnings,
			boolean hasHints,
			boolean hasQuestions,
			boolean hasInfos
			) {
		String classification = "error";
		if (hasErrors || hasIncompletes) {
			classification = "error";
		} else {
			if (hasWarnings) {
				// only warnings
				classification = "warning";
			} else {
				// neither errors nor warnings
				classification = "info";
			}
		}
		return classification;
	}

	/**
	 * Elements may be Error objects or tree nodes whose info is an ErrorInfo. A null iterator
	 * gives "error", while an empty iterator leaves every flag false and so gives "info".
	 */
	public static <T> String getClassification(Iterator<T> errorIterator) {
		String classification = "error";
		if (errorIterator != null) {
			boolean hasErrors = false;
			boolean hasIncompletes = false;
			boolean hasWarnings = false;
			boolean hasHints = false;
			boolean hasQuestions = false;
			boolean hasInfos = false;
			Error error = null;
			while (errorIterator.hasNext()) {
				T iterObj = errorIterator.next();
				if ((iterObj) instanceof Error) {
					error = (Error) iterObj;
				} else if ((iterObj) instanceof GenericTreeNode<?, ?>) {
					// The cast requires any node's info to be an ErrorInfo or null. Any other info
					// type throws ClassCastException.
					ErrorInfo errorInfo = (ErrorInfo) ((GenericTreeNode<?, ?>) iterObj).getInfo();
					if (errorInfo != null) {
						error = errorInfo.getError();						
					}
				}
				if (error != null && error.getClassification() != null) {
					// TODO use register for error-types rather than harcode names
					if (error.getClassification().equals("error")) {
						hasErrors = true;
					} else if (error.getClassification().equals("incomplete")) {
						hasIncompletes = true;
					} else if (error.getClassification().equals("warning")) {
						hasWarnings = true;
					} else if (error.getClassification().equals("hint")) {
						hasHints = true;
					} else if (error.getClassification().equals("question")) {
						hasQuestions = true;
					} else if (error.getClassification().equals("info")) {
						hasInfos = true;
					}
				}
			}
			return getClassification(hasErrors, hasIncompletes, hasWarnings, hasHints, hasQuestions, hasInfos);
		}
		return classification;
	}
	
	/**
	 * Appends the rendered panel, via toString(1), to the given buffer and returns that same
	 * buffer. Nothing is appended when the list is null or empty, or when no panel is produced, as
	 * in the NOTIFICATION representation.
	 */
	public static StringBuffer getErrorListContent(Document dom, StringBuffer content,
			List<Error> errors, ComponentKey errorRoot) {
		HtmlDiv errorDiv = null;
		// The representation comes from the document's global definition, so every call for the
		// same document renders alike.
		ErrorRepresentation errorRep = dom.getGlobalDefinition().getErrorRepresentation();
		if (errors!= null && errors.size() > 0) {
			errorDiv = getErrorListContent(dom, errors, errorRep, errorRoot);		
		}
		content.append(errorDiv != null ? errorDiv.toString(1) : "");
		return content;
	}
	
	/**
	 * Returns null when there are no errors or when the compacted tree carries no info nodes. It
	 * also returns null for NOTIFICATION, which only queues AJAX actions.
	 */
	public static HtmlDiv getErrorListContent(Document dom,
			List<Error> errors, ErrorRepresentation errorRep, ComponentKey errorRoot) {
		HtmlDiv parentHTML = null;
		if (errors!= null && errors.size() > 0) {
			GenericTreeNode<Type, Type> aTreenode = prepareErrorTree(dom, errors, errorRep, errorRoot);
			// Counting info nodes after compaction skips rendering when no error landed on a
			// visible node.
			if (aTreenode.findInfoNodes().size() > 0) {
				parentHTML = prepareTreeHTML(dom, errors, errorRoot, aTreenode, errorRep);		
			}
		}
		return parentHTML;		
	}

	private static HtmlDiv prepareTreeHTML(Document dom, List<Error> errors,
			ComponentKey errorRoot, GenericTreeNode<Type, Type> aTreenode,
			ErrorRepresentation errorRep) {
		HtmlDiv parentHTML = null;
		IUser user = dom.getUser(); 

		// NOTIFICATION produces no HTML. It only adds status bar messages to the current request's
		// AJAX response, so parentHTML stays null.
		if (errorRep == ErrorRepresentation.NOTIFICATION) {
			if (errors.size() > 0) {
				HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(dom);
				List<Error> errorList = new ArrayList<Error>();
				List<Error> warningList = new ArrayList<Error>();
				// Errors and incompletes share one bucket and warnings get another. Hints,
				// questions and infos are not reported in this mode.
				for (Error error : errors) {
					if ("error".equals(error.getClassification()) ||
						"incomplete".equals(error.getClassification())) {
						errorList.add(error);
					} else if ("warning".equals(error.getClassification())) {
						warningList.add(error);
					}
				}
				if (errorList.size() > 0) {
					String classificationTitle = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrorsTitle_error", "Errors");
					// The message arguments are the bucket count, the total error count and the
					// localized title. For example, 3 errors out of 5 total give "3", "5",
					// "Errors".
					String msg = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrors", "Document has errors (%1)", new String[]{Integer.toString(
							errorList.size()), Integer.toString(errors.size()), classificationTitle});
					AJAXResponseAction msgErrors = new StatusBarMessageAction(user, msg, null, "error", classificationTitle, true, true, false);
					AbstractResponseAction.getAJAXResponse(request).addAction(msgErrors );
				}
				if (warningList.size() > 0) {
					String classificationTitle = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrorsTitle_warning", "Warnings");
					String msg = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrors", "Document has errors (%1)", new String[]{Integer.toString(
							warningList.size()), Integer.toString(errors.size()), classificationTitle});
					// Warnings use the "notice" message type, whereas errors use "error" above.
					AJAXResponseAction msgWarnings = new StatusBarMessageAction(user, msg, null, "notice", classificationTitle, true, true, false);
					AbstractResponseAction.getAJAXResponse(request).addAction(msgWarnings );
				}
			}
		} else {
			parentHTML = new HtmlDiv();
			// The id suffix comes from the list's hashCode, so the id depends on the list's
			// contents.
			parentHTML.setID("holder_documentErrors"+errors.hashCode());
			String classification = ErrorHelper.getClassification(errors);
			// The first count is the number of info nodes after compaction, and the second is the
			// raw number of errors. They can differ: 4 errors on 3 visible fields give "3" and
			// "4", because each node keeps one error. The title key is derived from the overall
			// classification, such as "message_dom_hasErrorsTitle_warning".
			String dHasErrMsg = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrors", "Document has errors (%1)", new String[]{Integer.toString(
					aTreenode.findInfoNodes().size()), Integer.toString(errors.size()),
					GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_hasErrorsTitle_"+classification, "errors")});
			HtmlCollapsiblePanel div = new HtmlCollapsiblePanel(parentHTML, BrireLinSession.getImageBase(dom),
					null);
			HtmlTag button = new HtmlTag(div.getLegend(), "button");
			button.setClassAttribute("close pull-right");
			button.setAttribute("type","button");
			String closeLink = LinkHelper.buildLink(null, null, "closeErrors", null, null);
			// Runs the closeErrors link script first, then hides the panel client-side using the
			// panel's own id as a jQuery selector.
			button.setOnClick(closeLink+"$('#"+div.getID()+"').hide();");
			button.setText("x");
			
			// For example, an overall "error" classification yields "panel panel-danger".
			div.getFieldSet().setClassAttribute("panel panel-"+ErrorHelper.convertClassificationToBootstrapContext(classification));
			// Only FLAT and TREE get a rendered tree. OVERVIEW only adds padding, and other
			// representations get just the legend.
			if (errorRep == ErrorRepresentation.FLAT || errorRep == ErrorRepresentation.TREE) {
				String componentID = null;
				if (errorRoot != null) {
					// componentID identifies the tree element. The collapse and expand links below
					// must use the same "errorTree" + componentID string to address the tree.
					componentID = XPathEncoder.encode(errorRoot.getModel(), errorRoot.getContextModel());
				} else {
					componentID = XPathEncoder.encode(dom.getRootType(), null);
				}
				div.getContentDiv().setClassAttribute("jax-error-tree");
				NodeDecorator<?> nodeDeco = null;
				// Because the constant is true, the jsTree decorator is the one used.
				final boolean USE_JSTREE = true;
				if (USE_JSTREE) {
					nodeDeco = new JSTreeTreeNodeDecorator();
				} else {
					nodeDeco = new ULTreeNodeDecorator();
				}
				// The collapse-all and expand-all controls appear only for the TREE
				// representation.
				if (USE_JSTREE && errorRep == ErrorRepresentation.TREE) {
					HtmlSpan treeControlDiv = new HtmlSpan();
					HtmlAnchorWidget collapse = new HtmlAnchorWidget(treeControlDiv);
					collapse.setTitle("coll");
					collapse.setAttribute("href", nodeDeco.getCloseAllJS("errorTree"+componentID));
					HTMLImage img = new HTMLImage(collapse);
					img.setSrc(BrireLinSession.getImageLocation(dom, "icon_collapse_all.png"));
					HtmlAnchorWidget expand = new HtmlAnchorWidget(treeControlDiv);
					expand.setAttribute("href", nodeDeco.getOpenAllJS("errorTree"+componentID));
					HTMLImage img2 = new HTMLImage(expand);
					img2.setSrc(BrireLinSession.getImageLocation(dom, "icon_expand_all.png"));
					// The controls are concatenated as HTML into the legend text, which is why the
					// legend is set only at the end.
					dHasErrMsg += treeControlDiv.toString();
				}
				// The checkbox starts in the document's current field-marker state and calls
				// toggleFieldID with the document id when clicked.
				if (dom.getGlobalDefinition().useTypeIDForErrorDisplay()) {
					HtmlSpan switchErrorMarker = new HtmlSpan();
					switchErrorMarker.setClassAttribute("jax-field-marker-control");
					HtmlCheckBox checkBox = new HtmlCheckBox(switchErrorMarker, "jax_toggle_field_marker");
					checkBox.setID("jax_toggle_field_marker");
					checkBox.setChecked(dom.showFieldMarker());
					checkBox.setOnClick("javascript:toggleFieldID('"+dom.getDocumentID()+"');");
					HtmlLabel label = new HtmlLabel(switchErrorMarker);
					label.setAttribute("for", "jax_toggle_field_marker");
					label.setText(
						GUIComponentNLS.getInstance().getNLSText(dom, "show_field_identificaton", "Display field identification"));
					dHasErrMsg += switchErrorMarker.toString();
				}
				
				HTMLTreeUL newTree = new HTMLTreeUL((HtmlContainerWidget) div.getContentDiv(),
					"errorTree" + componentID, null, null);
				// Tree items are built only when info nodes exist. Otherwise the list element
				// stays empty.
				if (aTreenode.findInfoNodes().size() > 0) {
					newTree.buildHTMLTree(null, aTreenode, nodeDeco);
				}
				// The configured depth goes straight into expand, and -1 is passed on unchanged as
				// well.
				int initialErrorExpandDepth = dom.getGlobalDefinition().getInitialErrorTreeExpandDepth();
				if (initialErrorExpandDepth == -1) {
					newTree.expand(-1, -1, nodeDeco);
				} else {
					newTree.expand(initialErrorExpandDepth, -1, nodeDeco);
				}
			} else if (errorRep == ErrorRepresentation.OVERVIEW) {
				div.setStyleAttribute("padding-bottom", "15px");
			}
			// Setting the legend last makes sure any appended tree or field-marker controls are
			// part of the title.
			div.setLegendTitle(dHasErrMsg);
		}
		return parentHTML;
	}

	/**
	 * Builds the error tree, chooses a compaction strategy, optionally moves to the errorRoot's
	 * node, and returns the compacted node.
	 */
	private static GenericTreeNode<Type, Type> prepareErrorTree(Document dom,
			List<Error> errors, ErrorRepresentation errorRep, ComponentKey errorRoot) {
		GenericTree<Type, Type> aTree = ErrorHelper.buildTypeTree(dom.getRootType(), errors, errorRoot);
		GenericTreeNode<Type, Type> aTreenode = null;
		aTreenode = aTree.getRoot();

		ResourceInfo ri = ResourceInfo.getResourceInfoFrom(dom);
		boolean isWizard = false;
		// A resource that uses a form definition is treated as a wizard.
		if (ri != null && ri.isUsingFormDefinition()) {
			isWizard = true;
		}
		CompactModifier<Type, ErrorInfo> modifier = null;
		// FLAT and TREE take precedence. The wizard modifier applies only to other
		// representations, such as OVERVIEW or NOTIFICATION, and then only for wizard resources.
		if (errorRep == ErrorRepresentation.FLAT) {
			modifier = ErrorHelper.flatModifier;
		} else if (errorRep == ErrorRepresentation.TREE) {
			modifier = ErrorHelper.treeModifier;
		} else if (isWizard) {
			modifier = ErrorHelper.wizardModifier;
		} else {
			modifier = ErrorHelper.noModifier;
		}
		if (errorRoot != null) {
			// If the errorRoot model is not found in the tree, compaction starts from the full
			// root instead.
			GenericTreeNode<Type, Type> newBase = aTreenode.findNodeByData(errorRoot.getModel());
			if (newBase != null) {
				aTreenode = newBase;
			}
		}
		aTreenode = aTree.compactTree(aTreenode, modifier, true);
		return aTreenode;
	}

	/**
	 * Recursively adds rows to an HTMLTreeTable. The parentless root gets a row keyed by its
	 * encoded XPath. A paging-layout node groups its children under one row per page. Any other
	 * node adds a row only if it is a leaf carrying info.
	 */
	public static void buildHTMLTree(String parentID,
			GenericTreeNode<Type, Type> aTreenode, HTMLTreeTable table,
			XPathEncoder xpEncoder, NodeDecorator nodeDecorator) {
		GenericTreeNode<Type, Type> parentNode = aTreenode.getParent();
		Type nodeType = aTreenode.getData();
		HtmlTableCell htmlCell = null;
		if (parentNode == null) {
			String rootID = xpEncoder.doEncode(nodeType, null);
			htmlCell = table.addTreeNode(null, rootID);
			parentID = rootID;
			nodeDecorator.decorate(htmlCell, aTreenode, table, true);
		}
		if (nodeType.getStyle().isPagingLayout() && nodeType.getStyle().getLayoutInfos() != null) {
			List<LayoutInfo> layoutInfos = nodeType.getStyle().getLayoutInfos();
			// Holds error counts per page index, parallel to layoutInfos, and is accumulated
			// across all children.
			int[] layoutErrorCount = new int[layoutInfos.size()]; 
			xpEncoder.doEncode(nodeType, null);
			HtmlTableCell[] layoutInfoCells = new HtmlTableCell[layoutInfos.size()];
			for (GenericTreeNode<Type,Type> child:aTreenode.getChildren()) {
				boolean errorFound = false;
				for (int f=0;f<layoutInfos.size();f++) {
					FormLayoutInfo info = (FormLayoutInfo)layoutInfos.get(f);
					String pageTitle = nodeType.getStyle().getPageTitle(nodeType, f );					
					// A child contained in several layouts is rendered under each matching page.
					if (info.contains(child.getData())) {
						errorFound = true;
						// Page rows get ids like "root_P2", the parent id plus "_P" plus the page
						// index. With a null parentID the id becomes "".
						String pageParentID = parentID != null ? parentID+"_P"+f : "";
						// A page row is created lazily, the first time a child on that page is
						// found, so pages without errors get no row.
						if (layoutInfoCells[f] == null) {
							layoutInfoCells[f] = table.addTreeNode(parentID, pageParentID);
						}
						// The counter adds each child's leaf count. For example, two children on
						// page 1 with 2 and 3 leaves show "Title (5)".
						layoutErrorCount[f] += child.findLeafNodes().size();
						layoutInfoCells[f].setText(pageTitle+" ("+layoutErrorCount[f]+")");
						ErrorHelper.buildHTMLTree(pageParentID, child, table, xpEncoder, nodeDecorator);
					}					
				}
				// A child that lies on no page is rendered under the node's own parent id rather
				// than dropped.
				if (!errorFound) {
					// child lies on no page, so it stays under the current parent
					ErrorHelper.buildHTMLTree(parentID, child, table, xpEncoder, nodeDecorator);
				}
			}
		} else {
			// Non-paging nodes are keyed by their hashCode. Only leaves that carry info get a row,
			// so children are nested under the current parent id.
			String id = aTreenode.hashCode()+"";
			// Inner nodes, and leaves without info, produce no row of their own.
			if (aTreenode.isLeaf() && aTreenode.getInfo() != null) {
				htmlCell = null;
				htmlCell = table.addTreeNode(parentID, id);
				nodeDecorator.decorate(htmlCell, aTreenode, table, true);
			}
			// Children receive the same parentID, not this node's id. Info leaves therefore appear
			// flat under the nearest page row or under the root row.
			for (GenericTreeNode<Type,Type> child:aTreenode.getChildren()) {
				ErrorHelper.buildHTMLTree(parentID, child, table, xpEncoder, nodeDecorator);
			}
		}
	}
	
	/**
	 * Keeps the tree as built: nothing is compacted, expansion is allowed but does nothing, and
	 * every node is relevant.
	 */
	@SuppressWarnings("unchecked")
	public static CompactModifier<Type, ErrorInfo> noModifier = new CompactModifier<Type, ErrorInfo>() {

		@Override
		public boolean compact(GenericTreeNode<Type, ErrorInfo> node) {
			return false;
		}

		@Override
		public boolean compactParent(GenericTreeNode<Type, ErrorInfo> node) {
			return false;
		}

		@Override
		public boolean canExpand() {
			return true;
		}

		@Override
		public void expand(GenericTreeNode<Type, ErrorInfo> node) {
		}

		@Override
		public boolean isRelevant(GenericTreeNode<Type, ErrorInfo> node) {
			return true;
		}

	};
	
	/**
	 * Compacts every node and every parent and never expands, which is what FLAT rendering relies
	 * on.
	 */
	@SuppressWarnings("unchecked")
	public static CompactModifier<Type, ErrorInfo> flatModifier = new CompactModifier<Type, ErrorInfo>() {

		@Override
		public boolean compact(GenericTreeNode<Type, ErrorInfo> node) {
			return true;
		}

		@Override
		public boolean compactParent(GenericTreeNode<Type, ErrorInfo> node) {
			return true;
		}

		@Override
		public boolean canExpand() {
			return false;
		}

		@Override
		public void expand(GenericTreeNode<Type, ErrorInfo> node) {
		}

		@Override
		public boolean isRelevant(GenericTreeNode<Type, ErrorInfo> node) {
			return true;
		}

	};
	
	/**
	 * Keeps non-list "page" nodes and "group" nodes whose caption is not set to "never". All other
	 * nodes are compacted.
	 */
	@SuppressWarnings("unchecked")
	public static CompactModifier<Type, ErrorInfo> wizardModifier = new CompactModifier<Type, ErrorInfo>() {

		@Override
		public boolean compact(GenericTreeNode<Type, ErrorInfo> node) {
			Type nodeType = node.getData();
			if (nodeType.getName().equals("page") && !nodeType.isList()) {
				return false;
			} else if (nodeType.getName().equals("group")) {
				// A group with caption visibility "never" has no visible heading, so it is
				// compacted like an ordinary node.
				if ("never".equals(nodeType.getStyle().getCaptionVisibility())) {
					return true;
				}
				return false;
			}
			return true;
		}

		@Override
		public boolean canExpand() {
			return false;
		}

		@Override
		public void expand(GenericTreeNode<Type, ErrorInfo> node) {
		}

		@Override
		public boolean compactParent(GenericTreeNode<Type, ErrorInfo> node) {
			// A node with more than one child is never compacted as a parent, whatever its type.
			if (node.getNumberOfChildren() > 1) {
				return false;
			}
			Type nodeType = node.getData();
			if (nodeType.getName().equals("page") && !nodeType.isList()) {
				return false;
			} else if (nodeType.getName().equals("group")) {
				if ("never".equals(nodeType.getStyle().getCaptionVisibility())) {
					return true;
				}
				return false;
			}
			return true;
		}

		@Override
		public boolean isRelevant(GenericTreeNode<Type, ErrorInfo> node) {
			return true;
		}

	};

	/**
	 * Keeps nodes that carry error info, plus structural or captioned nodes. It never expands, and
	 * relevance follows checkIsRelevant.
	 */
	@SuppressWarnings("unchecked")
	public static CompactModifier<Type, ErrorInfo> treeModifier = new CompactModifier<Type, ErrorInfo>() {

		@Override
		public boolean compact(GenericTreeNode<Type, ErrorInfo> node) {
			Type nodeType = node.getData();
			ErrorInfo aError = node.getInfo();
			// An error-bearing node is always kept, whatever its structure.
			if (aError != null) {
				return false;
			}
			return isCompactable(node);
		}

		@Override
		public boolean canExpand() {
			return false;
		}

		// A node is kept if it is structural and not anonymous. Structural here means the root, a
		// tree node while the tree is shown, a tab, a node with a "Page" property, or an element
		// of a list. A node with a caption is kept in every case.
		public boolean isCompactable(GenericTreeNode<Type, ErrorInfo> node) {
			Type nodeType = node.getData();
			boolean isCompatctable = true;
			if (nodeType.isRoot() 
				|| (nodeType.getDOM().getGlobalDefinition().isShowingTree() && nodeType.isRepresentedAsTreeNode())
				|| (nodeType.isRepresentedAsTab())
				|| (node.getProperty("Page") != null)
				|| (nodeType.getParent() != null && nodeType.getParent().isList())) {
				if (! nodeType.isAnonymous()) {
					isCompatctable = false;
				}
			}
			if (nodeType.getStyle().hasCaption()) {
				isCompatctable = false;
			}
			return isCompatctable;
		}

		
		// Uses the same structural test as isCompactable but without the list-element case and the
		// caption check. A captioned node can therefore still be merged as a parent.
		public boolean isCompactableParent(GenericTreeNode<Type, ErrorInfo> node) {
			Type nodeType = node.getData();
			boolean isCompatctable = true;
			if (nodeType.isRoot() 
				|| (nodeType.getDOM().getGlobalDefinition().isShowingTree() && nodeType.isRepresentedAsTreeNode())
				|| (nodeType.isRepresentedAsTab())
				|| (node.getProperty("Page") != null)
					) {
				if (! nodeType.isAnonymous()) {
					isCompatctable = false;
				}
			}
			return isCompatctable;
		}


		@Override
		public void expand(GenericTreeNode<Type, ErrorInfo> node) {
			// For a paging layout, adds one empty child node per layout info. canExpand returns
			// false for this modifier.
			if (node.getData() != null && node.getData().getStyle().isPagingLayout()) {
				List<LayoutInfo> layoutInfos = node.getData().getStyle().getLayoutInfos();
				for (LayoutInfo lInfo:layoutInfos) {
					FormLayoutInfo info = (FormLayoutInfo)lInfo;
					GenericTreeNode<Type, ErrorInfo> newNode =  new GenericTreeNode<Type, ErrorInfo>();
					node.addChild(newNode);
				}
			}
		}

		@Override
		public boolean compactParent(GenericTreeNode<Type, ErrorInfo> node) {
			// Nodes without data skip the structural test and depend only on their child count.
			if (node.getData() != null && !isCompactableParent(node)) {
				return false;
			}
			if (node.getNumberOfChildren() > 1) {
				return false;
			}
			return true;
		}

		@Override
		public boolean isRelevant(GenericTreeNode<Type, ErrorInfo> node) {
			return checkIsRelevant(node);
		}

	};

	/**
	 * Collects nodes in pre-order. A leaf is added when addEndNode is set, or otherwise only if
	 * minWidth is 0 or less. An inner node is added when it has at least minWidth children. For
	 * example, with minWidth 2 a node with 3 children is added and a node with 1 child is not.
	 */
	public static void buildDepth(
			GenericTreeNode<Type, Error> node,
			List<GenericTreeNode<Type, Error>> result, int minWidth, boolean addEndNode) {
		int c = node.getChildren().size();
		if (c == 0 && addEndNode) {
			result.add(node);
		} else {
			if (c >= minWidth) {
				result.add(node);
			}
		}
		for (GenericTreeNode<Type, Error> child : node.getChildren()) {
			buildDepth(child, result, minWidth, addEndNode);
		}
	}

	/**
	 * Builds a one-row, two-cell table with an ok icon in cell (0,0) and a label in cell (0,1).
	 * The same localized text serves as the icon title, the alt text and the label.
	 */
	public static HtmlWidget getPageValidAsOHtml(Document dom) {
		String pageValidText;
		HtmlDiv div = new HtmlDiv();
		div.setClassAttribute("jax-pagingsite-correct");
		HtmlTable table = HtmlTableFactory.getInstance().createSpanTable(div, 1, 2);
		pageValidText = GUIComponentNLS.getInstance().getNLSText(dom, "message_page_valid", "The page is correctly filled out");
		HtmlTag image = new HtmlTag(table.getTableCell(0, 0), "img");
		image.setAttribute("src", BrireLinSession.getImageLocation(dom, "ok_16x16.gif"));
		image.setAttribute("title", pageValidText);
		image.setAttribute("alt", pageValidText);
		HtmlTag lTag = new HtmlTag(table.getTableCell(0, 1), "label");
		lTag.setClassAttribute("jax-form-info-text-normal");
		lTag.setText(pageValidText);
		return div;
	}
	
	/**
	 * @param node Node to be checked.
	 * @return If true, enable link otherwise disable.
	 */
	public static boolean checkIsRelevant(GenericTreeNode<?,?> node) {
		// Nodes without a parent, and nodes whose parent does not use restrictive paging, are
		// always relevant.
		boolean buildLink = true;
		if (((Type) node.getData()).getParent() != null) {
			Type currType = (Type) node.getData();
			Type parentType = currType.getParent();
			StyleDefinition parentStyle = parentType.getStyle();
			if (parentStyle.isUsingRestrictivePaging()) {
				node.hasInfoNodes();
				if (parentStyle.isUsingPagingList()) {
					// With selected page 1, pages 0 and 1 stay linkable. Page 2 is linkable only
					// if page 1 validates without errors, and page 3 or later is not.
					int selectedPage = parentStyle.getSelectedTabIdx();
					// A paging list requires the parent to be a ListType. The page is the
					// element's index in that list.
					int currPage     = ((ListType)parentType).indexOf(currType);
					if (currPage > selectedPage) {
						if (currPage == (selectedPage+1)) {
							if (currType.getDOM().validatePageErrors(parentType, selectedPage).size() == 0) {
								buildLink = true;
							} else {
								buildLink = false;
							}
						} else {
							buildLink = false;
						}
					}
				} else if (parentStyle.isPagingLayout()) {
					int selectedPage = parentStyle.getSelectedTabIdx();
					// Under a paging layout the page is the index of the form layout that contains
					// the current type.
					int currPage     = FormLayoutInfo.indexOfFormlayout(parentStyle.getLayoutInfos(), currType);
					if (currPage > selectedPage) {
						if (currPage == (selectedPage+1)) {
							if (currType.getDOM().validatePageErrors(parentType, selectedPage).size() == 0) {
								buildLink = true;
							} else {
								buildLink = false;
							}
						} else {
							buildLink = false;
						}
					}
				}
			}
		}
		return buildLink;
	}


}
