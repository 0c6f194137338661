/*
 * Base class for HTML visualizers: each instance renders one model Type in one rule context and
 * keeps references to the HTML widgets it builds, such as the outer container, border area, label,
 * visualizer table and the component, input, info and error holders. build() takes the collapse
 * state from the style, lets the subclass create widgets in defaultBuild(), populates the view,
 * and then invokes any deferred function wrappers stored on the model. populateView() runs the
 * subclass's completeBuild() only after completeView() has set a flag and until the build is
 * marked completed, then re-derives every element ID from the model's current encoded XPath.
 * Static helpers build labels, help tooltips, radio groups, combo boxes, image tags, NLS debug
 * badges and AJAX response fragments for subclasses and other views. release() drops the model,
 * context, parent and widget references and marks the view released.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.ConfigurationStringParser;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.core.xui.BehaviourDefinition;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.FormulaProcessingDialogContentProvider;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayout;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayoutImpl;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsiblePanel;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlEmptyTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlImageButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlPlainTextWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.ObjectUtils;
import org.json.JSONObject;
import org.nfunk.jep.type.NULL;

/**
 * This class is the abstract implementation of HTMLVisualizers that are used by
 * the BrireLin rendering-engine. Normally one would extend this class for
 * implementing new generic html-components.
 */
public abstract class AbstractView implements PropertyChangeListener, HTMLVisualizer, HTMLConstants, CSSConstants {

	/**
	 * The iframe holder; only set if this visualizer is rendered inside an iframe.
	 */
	protected HtmlWidget _iFrameHolder = null;

	/**
	 * Holder for a visualizer of a single type model.
	 */
	protected HtmlContainerWidget _container = null;

	/**
	 * The model of this visualizer.
	 */
	protected Type _model = null;

	/**
	 * States if build() has been called already.
	 */
	protected boolean _hasBeenBuilt = false;

	/** States if populateView() has been called already. */
	protected boolean _initialPopulated = false;

	/**
	 * The border-area that might be used by the visualizer.
	 */
	private HtmlCollapsableDiv _borderArea = null;
	
	/**
	 * Error text element registered through setErrorTag; updateErrorTag re-assigns its id to
	 * "error_text_" plus the current visualizer ID, so it keeps matching the ID that
	 * createErrorText uses.
	 */
	private HtmlTag _errorTag=null;

	/** Main table's inner visualizer-area. */
	private HtmlTable _visualizerAreaT = null;

	/** If this visualizer shows radio buttons, this is their container. */
	protected HtmlContainerWidget _radioButtonsDiv = null;

	/** label of this type later on used. */
	private HtmlContainerWidget _visualizerLabel = null;

	/** A (HTML) table used for serial views of complex fields. */
	protected HtmlTable _serialTable;

	/** Context of this visualizer. */
	private Type _context;

	/** While collapsing the borderArea, the collapse state is kept here. */
	private boolean _isCollapsed = false;
	
	/**
	 * Help or label text element; updateComponentID renames it to "label_<visualizerID>_text"
	 * whenever the IDs are refreshed.
	 */
	protected HtmlContainerWidget _labTextDiv;

	protected HtmlTag _collapseImage = null;

	/**
	 * Set to true by release() and read by isViewReleased(); nothing in this class sets it back to
	 * false.
	 */
	private boolean _uiReleased;

	/**
	 * Outer holder of the component; updateComponentID gives it the id "ch_<visualizerID>" and,
	 * when it is a three-column layout, also lets the layout re-id its own columns.
	 */
	private HtmlContainerWidget _componentHolder;

	private HtmlContainerWidget _inputHolder;

	private HtmlContainerWidget _inputAreaDiv;

	private HtmlContainerWidget _infoHolder;

	/**
	 * Optional separate holder for error messages; getErrorInfoComponent falls back to the info
	 * holder while this stays null.
	 */
	private HtmlContainerWidget _errorInfoHolder;

	/**
	 * Starts as COMPONENT, so the first setRenderedComponentType call with a different value
	 * counts as a change and triggers a repopulate.
	 */
	private RenderedComponentType _renderedComponentType = RenderedComponentType.COMPONENT;


	/**
	 * Parent view set by setParentVisualizer; isBranchVisible walks up through it and
	 * isUsedInTablelayout asks it for its layout.
	 */
	private Visualizer _parentView = null;

	/** States if the visualizer has been built completely. */
	public boolean _isBuildCompleted = false;

	/**
	 * Set by completeView(); while it is true and the build is not marked completed, each
	 * populateView call runs completeBuild.
	 */
	private boolean _doComplete = false;

	/**
	 * Leaves the model null, so setModel must run before any method that reads the style, DOM or
	 * visualizer ID.
	 */
	public AbstractView(){
	}

	/**
	 * Stores only the model; the context, container and holders stay null until setContext and
	 * build fill them.
	 */
	public AbstractView(Type model) {
		setModel(model);
	}

	/** Build this visualizer. */
	@Override
	public void build() {
		// The collapse state is set before defaultBuild because createHeaderCaption, which
		// subclasses may call while building, reads isCollapsed() to set the caption's initial
		// state.
		setCollapsed(getStyle().isInitiallyCollapsed());
		defaultBuild();
		// Populating right after the subclass build also rewrites all element IDs and the
		// container's CSS class, so anything set there during defaultBuild may be replaced.
		populateView();
		// The model may carry a list of deferred calls under the client property "methodsToCall";
		// each entry is invoked on this visualizer after populating, so they see a built and
		// filled view. Every entry must be an IntroSpectionHelper.FunctionWrapper or the cast
		// throws ClassCastException.
		List methodsToCall =  (List) getModel().getClientProperty("methodsToCall");
		if (methodsToCall != null) {
			for (Iterator it = methodsToCall.iterator(); it.hasNext(); ) {
				IntroSpectionHelper.FunctionWrapper methodEntry = (IntroSpectionHelper.FunctionWrapper) it.next();
				IntroSpectionHelper.callFunktion(this, methodEntry);
			}
		}
		// Set only after all steps succeed, so an exception in defaultBuild, populateView or a
		// deferred call leaves the view marked as not built.
		_hasBeenBuilt = true;
	}

	/**
	 * Build this visualizer.
	 */
	protected abstract void defaultBuild();

	/**
	 * @return current DOM
	 */
	protected Document getDOM() {
		// Returns null when no model is set, for example after release() cleared it.
		if (_model != null) {
			return _model.getDOM();
		} else {
			return null;
		}
	}

	/**
	 * Returns the ID of this visualizer's div Tag
	 */
	public static String createDivId(String xpath) {
		// Example: the xpath "a_b" gives "div_a_b"; getRenderedViewID and updateComponentID use
		// the same "div_" prefix for the container.
		return "div_" + xpath;
	}

	/**
	 * Returns the html Component.
	 */
	@Override
	public HtmlContainerWidget getHTMLComponent() {
		// A page break is only considered while the DOM renders HTML for PDF conversion and the
		// style forces a break; normal HTML output returns the container untouched.
		if (getContainer() != null && getDOM().isHTML2PDF()
				&& getStyle().forcePDFPageBreak()) {
			// The break div's id is derived from the visualizer ID, so looking it up first keeps
			// repeated calls from adding a second break.
			String pageBreakDivId = "pageBreakDiv_" + getVisualizerID();
			if (getContainer().getChildById(pageBreakDivId)==null) {
				HtmlDiv pageBreakDiv = new HtmlDiv();
				pageBreakDiv.setClassAttribute("break");
				pageBreakDiv.setID(pageBreakDivId);
				pageBreakDiv.setText("page break forced by xui component: " + getModel().getXPathLocation());
				// "After" wins over "before" when both are set; if neither is set the div is built
				// but never inserted, and the lookup fails again on the next call.
				if (getStyle().isPDFPageBreakAfter()) {
					// append a page break after the content
					getContainer().appendChild(pageBreakDiv);

				} else if (getStyle().isPDFPageBreakBefore()) {
					// add a page break before the content
					getContainer().insertHtmlWidget(pageBreakDiv, 0);
				}
			}
		}
		// May be null when no container has been set or after release().
		return getContainer();
	}

	/** Returns the current HttpRequest. */
	public HttpServletRequest getHTTPRequest() {
		// The request is looked up through the DOM, so this needs a model.
		return BrireLinServletAdapter.getHTTPRequest(getDOM());
	}

	/** @return true if the generated component uses a PagingLayout */
	protected boolean isUsingPageLayout() {
		return getStyle().isPagingLayout();
	}

	/** Returns only the xui-info/label value. */
	public String getLabel() {
		return getStyle().getLabelText();
	}

	/** Returns the tool tip string of this instance or null */
	public String getToolTipText() {

		// An empty tooltip is reported as null, the same as a missing one, so callers only need
		// one check.
		String toolTip = getStyle().getLabelToolTip();
		if ((toolTip != null) && (toolTip.length() > 0)) {
			return toolTip;
		} else {
			return null;
		}
	}

	/** Returns the model. */
	@Override
	public Type getModel() {
		return _model;
	}

	/** Returns the name of this nodes model. */
	protected String getNodeName() {

		return getModel().getName();
	}

	/** Returns the ID for the DOM-Tree. */
	public String getVisualizerID() {
		// The ID depends on the current context as well as the model, so it can change after
		// setContext.
		return getVisualizerID(getModel());
	}
	public static String getEncodedComponentID(Type model, Type context) {
		// The encoded XPath is the stem of every element ID this view produces (div_, label_,
		// table_, ch_, option_ and error_text_ prefixes).
		String xpath = XPathEncoder.encode(model, context);

		// Multi-select list boxes get a "multiple_" prefix, e.g. "x" becomes "multiple_x", and
		// every ID derived from it carries the prefix too.
		if (model.isSimple() && model.getStyle(context).isEnumerationAsListBoxMultipleSelect()) {
			xpath = "multiple_" + xpath;
		}
		return xpath;
	}

	/** Get the complete ID for the HTML rendered View. */
	@Override
	public String getRenderedViewID() {
		// Equals createDivId(getVisualizerID()), i.e. the id updateComponentID gives the
		// container.
		return "div_" + getVisualizerID();
	}
	protected String getVisualizerID(Type model) {
		// A null argument falls back to this view's own model, so getVisualizerID(null) equals
		// getVisualizerID().
		if (model == null) {
			model = getModel();
		}
		return getEncodedComponentID(model, getContext());
	}
	public static String getVisualizerID(Type model, Type context) {
		return getEncodedComponentID(model, context);
	}

	/**
	 * Returns the id a label's "for" attribute points to. Radio button
	 * enumerations, non-checkbox booleans, dates and radio button choices get
	 * a prefix or suffix.
	 */
	public static String getXPathForLabel(Type model, Type context) {
		// The label's "for" must point at the element that actually receives focus, so the
		// branches are checked in order: a simple type with a code set shown as radio buttons
		// points at its first button "option_0_<id>", matching the ids createRadioButtons gives
		// (option i gets "option_"+i+"_"+id); a boolean not shown as a checkbox gets an "on_"
		// prefix; a date or date-time gets a "-date" suffix, e.g. "d" becomes "d-date".
		String xpath = getVisualizerID(model, context);
		if (model.isSimple()) {
			if (model.getStyle().getCodeSet() != null && model.getStyle(context).isEnumerationAsRadioButton()) {
				xpath = "option_0_" + xpath;
			} else if (((SimpleType) model).isBoolean()
					&& !model.getStyle(context).isBooleanViewCheckBox()) {
				xpath = "on_" + xpath;
			} else if (((SimpleType) model).isDate()
					|| ((SimpleType) model).isDateTime()) {
				xpath = xpath + "-" + "date";
			}
		} else if (model.isComposite() && model.isChoice()
				&& model.getStyle(context).isChoiceAsRadioButton()) {
			// Composite choices rendered as radio buttons also point at their first option button.
			xpath = "option_0_" + xpath;
		}
		return xpath;
	}

	/**
	 * Call a method on this visualizer instance.
	 */
	public void invokeMethod(Method method, Object[] paramValues)
	throws InvocationTargetException, IllegalAccessException {
		// Reflective call on this instance; an exception thrown by the method arrives wrapped in
		// InvocationTargetException, and an inaccessible method raises IllegalAccessException.
		method.invoke(this, paramValues);
	}

	/**
	 * Mark this visualizer that it contains invalid data.
	 */
	public abstract void markError();

	/** Populates the model with data from the DOM */
	@Override
	public abstract void populateModel();

	/** Populates the view with data from the DOM */
	@Override
	public void populateView() {
		// completeBuild runs only after completeView() has set the flag and until
		// setBuildCompleted(true) records completion; it renders into the border area's content
		// container when a border area exists, otherwise into the main container.
		if (doCompleteBuild() && !isBuildCompleted()) {
			completeBuild(getModel(), getBorderArea() != null ? getBorderArea().getContentContainer() : getContainer());
		}
		// Marked before the IDs are refreshed; setVisible reads this flag to decide whether
		// showing the view needs an AJAX refresh.
		_initialPopulated = true;
		// IDs are recomputed on every populate so they follow the model's current encoded XPath
		// and context.
		updateComponentID();
		// With a null default the container's class is replaced by just the style's CSS class,
		// which may itself be null, so classes set earlier on the container do not survive.
		applyDefaultStyleClass(null);
	}

	@Override
	public boolean isInitialPopulated() {
		return _initialPopulated;
	}

	/** called on changes in the model. */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	/** Release resources of this visualizer. */
	public void release() {
		// Clears the model, context, parent, container and border area and marks the view
		// released; afterwards methods that read the style, DOM or visualizer ID need a model
		// again and must not be called.
		setContainer(null);
		_model = null;
		_context = null;
		_hasBeenBuilt = false;
		_uiReleased = true;
		_parentView = null;
		_borderArea = null;
	}

	/** Remove a label from this visualizer. */
	public abstract void removeLabel();

	/** Reset error. */
	public abstract void resetError();

	/** Set this visualizer editable or not */
	public void setEnabled(boolean b) {
		// override in derived uis
	}

	/** Set a new model. */
	@Override
	public void setModel(Type t) {
		// Only stores the reference; element IDs are not recomputed until the next populateView.
		_model = t;
	}

	/**
	 * set this visualizer editable or not.
	 */
	public void setEditable(boolean b) {
		// Delegates to setEnabled, which does nothing in this base class.
		setEnabled(b);
	}

	/** Set marker for required fields in the label. */
	public abstract void setRequired(boolean set);

	/** Set a size for this visualizer. */
	public abstract void setSize(String size);

	/** Returns the Style of this visualizers model. */
	@Override
	public StyleDefinition getStyle() {
		// The style depends on both model and context, so the same model can render differently in
		// different contexts.
		return getModel().getStyle(getContext());
	}

	/** Returns the BehaviourDefinition of this visualizers model. */
	public BehaviourDefinition getBehaviour() {
		// Behaviour comes from the XUI definition resolved for the current context.
		return getModel().getXUIDefinition(getContext()).getBehaviour();
	}

	/** Returns the GlobalDefinition of this visualizers model. */
	public GlobalDefinition getGlobalDefinition() {
		return getDOM().getGlobalDefinition();
	}

	/** Set this visualizer visible or not. */
	public void setVisible(boolean isVisible) {
		// Applies visibility to the main container; the two-argument overload does the rest.
		setVisible(isVisible, getContainer());
	}

	/** Sets the visibility and the serializable flag. */
	public void setVisibleAndSerializable(boolean visible, boolean serializable) {
		// Visibility is applied first, then the serializable flag is stored on the model.
		setVisible(visible);
		getModel().setSerializable(serializable);
	}

	/**
	 * Method that toggles the visibility of a HtmlWidget de/adding a fixed css
	 * classname
	 * 
	 * @param widget
	 *            the HtmlWidget
	 * @param visible
	 *            the visibility flag (true/false)
	 */
	public static void toggleVisibility(HtmlWidget widget, boolean visible) {
		// A null widget is ignored. Visibility works through the CSS class "jax-invisible-field",
		// so hidden elements stay in the markup and can be shown again without rebuilding.
		if (widget != null) {
			if (visible) {
				removeClassAttribute(widget, "jax-invisible-field");
			} else {
				appendClassAttribute(widget, "jax-invisible-field");
			}
		}
	}

	/**
	 * Set this visualizer visible or not.
	 * 
	 * @param isVisible
	 *            visibility
	 * @param htmlWidget
	 *            the HTML to set the visibility for
	 */
	public void setVisible(boolean isVisible, HtmlWidget htmlWidget) {
		toggleVisibility(htmlWidget, isVisible);
		// On AJAX handle the IFramePosition if exist
		if (_iFrameHolder != null) {
			// A view rendered inside an iframe also hides or shows the iframe holder so no empty
			// frame is left visible.
			toggleVisibility(_iFrameHolder, isVisible);
		}
		getModel().getClientProperty("ACTION_IDENTIFIER");
		// Runtime visibility is recorded in the style, where isBranchVisible reads it for this
		// view and its children.
		getStyle().setVisibleAtRuntime(isVisible);
		// Showing a view that has never been populated, while the model is not in a visualizing
		// pass, queues it for an AJAX refresh so its content gets rendered and sent.
		if (isVisible && !isInitialPopulated() && !getModel().isVisualizing()) {
			AJAXHTMLResponse.notifyForRefresh(this);
		}
	}

	public abstract void showLabel(boolean show);

	/** Returns the label of this visualizer. */
	public String getLabelText() {
		// The base implementation returns null.
		return null;
	}

	/** Set this visualizer required or not. */
	public void setApplicationRequired(boolean req) {
		getModel().setApplicationRequired(req);
	}

	/** Set this visualizer serializable or not. */
	public void setSerializable(boolean serializable) {
		getModel().setSerializable(serializable);
	}

	/** Sets the label color text. */
	public void setLabelColor(Color c) {
	}

	public void jumpTo() {

		// The browser script receives the encoded XPath without the "div_" prefix, so it addresses
		// the input element rather than the container.
		AJAXHTMLResponse.callBrowserScript(getModel(), "showAndSelectErrorForXPath('"
				+ XPathEncoder.encode(getModel(), getContext()) + "')");
	}

	/**
	 * Called from the layout after the creation of this visualizer.
	 */
	public void postInitialization() {
	}

	@Override
	public Visualizer getImplementation() {
		return this;
	}

	/** Returns the rule context of this visualizer. */
	@Override
	public Type getContext() {
		return _context;
	}

	public HtmlContainerWidget getHtmlLabel() {
		return _visualizerLabel;
	}

	public void addTreeNode(boolean recursive) {
		getModel().addTreeNode(recursive);
	}

	public void removeTreeNode(boolean recursive) {
		getModel().removeTreeNode(recursive);
	}

	/** Returns the current css from the DOM. */
	protected String getCSSName() {
		// The DOM's "css" client property must be a String or null, otherwise the cast throws.
		return (String) (getDOM().getClientProperty("css"));
	}

	protected String getLegendLabelText() {
		// Builds a legend label whose title attribute is added only when there is no help text;
		// the title falls back from the caption tooltip to the caption label and is skipped when
		// that text contains an anchor. Example: caption label "Address", no help and no tooltip
		// gives <label title="Address">Address</label>. Only the title is escaped; the label body
		// is inserted as is.
		String tooltip = "";

		if (getStyle().getHelpText() == null || getStyle().getHelpText().length() == 0) {
			String captionTooltip = getStyle().getCaptionTitleToolTip();
			if (captionTooltip == null) {
				captionTooltip = getStyle().getCaptionTitleLabel();
			}
			if (!TextTools.includesAnchorHref(captionTooltip)) {
				tooltip = " title=\""
						+ HtmlUtils.htmlSpecialChars(captionTooltip) + "\"";
			}
		}
		return "<label" + tooltip + ">"
				+ getStyle().getCaptionTitleLabel() + "</label>";
	}

	@Override
	public boolean isBranchVisible() {

		// check first if I should be drawn
		if (!getStyle().isVisibleAtRuntime()) {
			// A hidden node hides its whole branch, so the walk stops at the first node whose
			// style is not visible at runtime.
			return false;
		}

		// OK, I'm visible, check my parent
		if (getParentVisualizer() != null) {
			// The parent must implement HTMLVisualizer or the cast throws; a view without a parent
			// counts as the top of a visible branch.
			return ((HTMLVisualizer) getParentVisualizer()).isBranchVisible();
		} else {
			return true;
		}
	}

	private String createColExpBorderAction(boolean expand) {
		String action = null;
		// Composite views are addressed by their "div_" container id, simple views by the bare ID.
		// Example: a composite with ID "x" in document 7, expanding, gives
		// sendCollapseExpandBorder('div_x', null,true,'7').
		final String postfix = getModel().isComposite() ? "div_" : "";
		final String xpath = postfix + getVisualizerID();
		action = "sendCollapseExpandBorder" + "('" + xpath + "', null," + expand + ",'" + getDOM().getDocumentID()
				+ "')";
		return action;
	}

	/**
	 * Build a simple table header-area for complex types with header setting or
	 * if the static type has a labelText on the type declaration.
	 */
	protected HtmlCollapsableDiv createHeaderCaption(HtmlContainerWidget containerContent) {
		// Returns null only when the caption visibility is "never" and the style reports no
		// caption; "never" combined with a caption still builds the caption area.
		String captionOccurrence = getStyle().getCaptionVisibility();

		if ("never".equals(captionOccurrence) && !getStyle().hasCaption()) {
			return null;
		}

		HtmlCollapsableDiv captionDIV = null;

		// Three kinds exist: a collapsible panel, a bordered fieldset, and any other caption type,
		// whose name becomes part of its CSS classes, e.g. type "header" gives legend class
		// "jax-caption-header".
		if ("panel".equals(getStyle().getCaptionType())) {
			captionDIV = new HtmlCollapsiblePanel(containerContent, getImageBase(getDOM()), null);
		} else if (getStyle().isCaptionTypeBorder()) {
			captionDIV = new HtmlCollapsableDiv(containerContent, getImageBase(getDOM()), null);
			captionDIV.getFieldSet().setClassAttribute("jax-fieldset jax-caption-border jax-caption-fs jax-caption-fs-jax-caption-border");
			captionDIV.getLegend().setClassAttribute("borderLegend");
		} else {
			captionDIV = new HtmlCollapsableDiv(containerContent, getImageBase(getDOM()), null);
			captionDIV.getLegend().setClassAttribute("jax-caption-" + getStyle().getCaptionType());
			captionDIV.getFieldSet().setClassAttribute("jax-caption-fs jax-caption-fs-" +getStyle().getCaptionType());
		}


		// The caption indent becomes left padding on the content container, truncated to whole
		// pixels: 12.7 gives "12px"; zero or negative values add nothing.
		float padLeft = getStyle().getCaptionIndentValue();
		if (padLeft > 0f) {
			containerContent.setStyleAttribute("padding-left", "" + (int) padLeft + "px");
		}

		// Non-collapsible captions get no script; collapsible ones send expand and collapse
		// requests built from the current visualizer ID, and updateComponentID regenerates those
		// scripts when IDs change.
		if (!getStyle().isCaptionCollapsible()) {
			captionDIV.setCollapsable(false);
		} else {
			captionDIV.setJsOpenAction(createColExpBorderAction(true));
			captionDIV.setJsCloseAction(createColExpBorderAction(false));
			captionDIV.setOnKeyDownAction("javascript: return handleAnchorClick(event);");
		}

		// The initial collapsed state comes from _isCollapsed, which build() sets from the style
		// before defaultBuild.
		captionDIV.setCollapsed(isCollapsed());
		// Copy and paste buttons go into the legend; buildPasteContentLink itself skips the paste
		// button for selection-only styles.
		if (getStyle().isAllowingCopyPaste()) {
			buildCopyContentLink(captionDIV.getLegend(), getModel());
			buildPasteContentLink(captionDIV.getLegend(), getModel());
		}
		HtmlTag labelTag = new HtmlTag(captionDIV.getLegend(),"label");
		labelTag.setClassAttribute("jax-caption-header-title");
		// Registering the caption label as this view's label lets updateComponentID re-id it as
		// "label_<visualizerID>".
		setHtmlLabel(labelTag);
		String text = getStyle().getCaptionTitleLabel();
		// Escaping is switched off and the "${HTML}" marker stripped, so caption text is written
		// as raw markup.
		labelTag.setAutoEscape(false);
		text = extractTextFromHTML(text);
		// In debug mode this replaces the label's content with an NLS inspection badge; otherwise
		// it simply sets the text.
		AbstractView.decorateNLSInline(this._model, this.getContext(),(String)getModel().getClientProperty("resolved-nlskey"), getModel().getAbsoluteXPathLocation(), "%caption", text,labelTag);
		
		
		String helpText = getStyle().getHelpText();
		String captionTooltip = getStyle().getCaptionTitleToolTip();
		String captionTitleLabel = getStyle().getCaptionTitleLabel();
		// Without an explicit tooltip the caption label doubles as tooltip; it is applied only
		// when there is no help text, which brings its own tooltip, and when the label contains no
		// anchor.
		if (captionTooltip == null) {
			captionTooltip = captionTitleLabel;
		}
		if (helpText == null && !TextTools.includesAnchorHref(captionTitleLabel)) {
			captionDIV.setTooltip(captionTooltip);
			labelTag.setTitle(captionTooltip);
		}

		if (helpText != null) {
			// The help label is added to the legend and gets the caption text as its title.
			createHelpLabel(getModel(), captionDIV.getLegend(), helpText, text);
		}
		return captionDIV;
	}

	public static String getImageBase(Document dom) {
		// Falls back to "_images/" when the application property is missing, so the result is
		// never null.
		String imageBase = (String) dom.getApplicationProperty("IMAGE_BASE");
		if (imageBase == null) {
			imageBase = "_images/";
		}
		return imageBase;
	}

	public String getImageLocation(String image) {
		return getImageLocation(getDOM(), image);
	}

	/** Returns the absolute Location of image. */
	public static String getImageLocation(Document dom, String image) {
		// Example: base "_images/" and image "copy_16x16.gif" give "_images/copy_16x16.gif", base
		// "img" gives "img/copy_16x16.gif", before the servlet turns it into an absolute location.
		String name = image;
		String imageBase = getImageBase(dom);
		if (imageBase != null) {
			if (imageBase.endsWith("/")) {
				name = imageBase + name;
			} else {
				name = imageBase + "/" + name;
			}
		}
		return BrireLinSession.getAbsoluteServletLocation(name);
	}

	/** Returns the current session or null, if it isnt availiable */
	public HttpSession getSession() {
		// The HTTP session is kept as a variable named "SESSION" in the DOM's formula evaluator;
		// the evaluator's NULL marker means no session is available.
		Object session = getDOM().getController().getMathEvaluator().getVariables().get("SESSION");
		if (session == NULL._null) {
			return null;
		} else {
			return (HttpSession) session;
		}
	}

	/** Append a visualizer to the Model. */
	public HTMLVisualizer appendVisualizer(Type model, HtmlContainerWidget container) {
		HTMLVisualizer vis = null;

		boolean iframe = false;

		HtmlWidget htmlComponent = null;
		// The factory picks the visualizer for the child model in this view's context and receives
		// this view as the parent.
		Visualizer retVis = TypeVisualizerFactory.getInstance().getVisualizer(model, getContext(), this);
		// Only HTML visualizers can be rendered; their component is appended to the given
		// container. Anything else is logged when warnings are enabled and yields null with
		// nothing appended.
		if (retVis instanceof HTMLVisualizer) {
			vis = (HTMLVisualizer) retVis;
			htmlComponent = vis.getHTMLComponent();
			container.appendChild(htmlComponent);
		} else {
			if (LogRegistry.getInstance().logWarnings()) {
			LogRegistry.getInstance().warn(
					this.getClass(),
					"Unable to create HTML Visualizer for type: "
							+ model.getPrefixedXPathLocation());
			LogRegistry.getInstance().warn(this.getClass(),
					"--> must implement interface (HTMLVisualizer).");
			}
			vis = null;
		}
		if (iframe && retVis instanceof AbstractView) {
			((AbstractView) retVis).setIFrameHolder(htmlComponent);
		}

		// Models hidden by their style are still appended but marked invisible, so they can be
		// shown later without rebuilding the markup.
		if (htmlComponent != null && !model.getStyle(getContext()).isVisible()) {
			toggleVisibility(htmlComponent,false);
		}
		return vis;
	}

	/**
	 * Returns a derived Size depending on xui variable: tableinfo/rows and
	 * tableinfo/@size of the complex type's table.
	 */
	protected int getTableSize(Type type) {
		// Height is rows times 32 plus 10 for the header: the default of 5 rows gives 170, a table
		// info of 10 rows gives 330.
		int visibleRowCount = 5;
		int singleRowSize = 32;
		int headerSize = 10;
		TableInfo tableInfo = type.getStyle(getContext()).getTableInfo();

		if (tableInfo != null) {
			visibleRowCount = tableInfo.getTableSize();
		}

		int height = visibleRowCount * singleRowSize + headerSize;
		return height;
	}

	/**
	 * Creates an empty table-cell. This cell can be used for additional
	 * indention of deeply nested entities.
	 */
	protected HtmlWidget createEmptyCell(HtmlWidget cell, String prefix, String style, boolean asBlock) {
		// The spacer is a transparent image whose CSS class depends on whether it should render as
		// a block; its id is the prefix plus the visualizer ID.
		String img = "emptyImage";
		if (!asBlock) {
			img = "emptyImageNoBlock";
		}
		String emptyImg = HtmlUtils.createImageTag("",
				img, prefix + getVisualizerID(),
				BrireLinSession.getAbsoluteServletLocation(getImageLocation(
						getDOM(), "transp.gif")), "", (style == null) ? ""
								: style);

		// Escaping is disabled because the cell text is the ready image markup.
		cell.setAutoEscape(false);
		cell.setText(emptyImg);
		return cell;
	}

	/** Extended helper method for createTypeHolderTable */
	public static HtmlTable createTypeHolderTable(HtmlContainerWidget container, Type t) {
		// The holder table has one row and two columns and is rendered with "div" elements instead
		// of table tags.
		HtmlTable typeHolder = HtmlTableFactory.getInstance().createTable(container, 1, 2, null, null, null, "div");
		return typeHolder;
	}
	
	/** simple types or the choice header element */
	public HtmlContainerWidget createTypeComponentHolder(HtmlContainerWidget container,boolean isChoice) {
		// The outer container's class marks it as a choice header or a simple component.
		container.setClassAttribute(isChoice ? "jax-choice-component"
				: "jax-simple-component");
		HtmlContainerWidget aCompHolder = null;

		if (aCompHolder == null) {
			// A three-column layout keyed by the visualizer ID: other methods here use its left
			// column for the required state or field marker, the center for the input and the
			// right for errors. Label-only styles clear the center column's class.
			aCompHolder = new HTML3ColLayoutImpl(container, getVisualizerID(), getStyle().getHTMLLayoutHolderTag(),false);
			if (getStyle().showAsLabel()) {
				((HTML3ColLayoutImpl)aCompHolder).getCenterContent().setClassAttribute(null);
			}
		}

		String className = getStyle().getCSSStyle();

		// The holder class is combined with the style's CSS class, e.g. a choice with style "wide"
		// gives "jax-choice-visualizer-holder wide".
		if (className == null) {
			aCompHolder.setClassAttribute(isChoice ? "jax-choice-visualizer-holder"
					: "jax-simple-visualizer-holder");
		} else {
			aCompHolder.setClassAttribute((isChoice ? "jax-choice-visualizer-holder"
					: "jax-simple-visualizer-holder")+" "+className);
		}
		
		return aCompHolder;
	}


	/** Creates the required-state holder of a three-column layout. */
	public HtmlContainerWidget createInfoComponentHolder(HtmlContainerWidget container) {
		HtmlContainerWidget stateHolder = null;
		// The state column is hidden only when the required state is hidden and errors show on the
		// right; in that case null is returned. The container must be a three-column layout or the
		// casts throw.
		if (getGlobalDefinition().hideRequiredState() && getGlobalDefinition().isRightSideErrorDisplay()) {
			hideStateArea(container);
		} else {
			stateHolder = ((HTML3ColLayout) container).getLeftContent();
			appendClassAttribute(stateHolder, "jax-statefield");
		}

		return stateHolder;
	}


	/** Hides the left state column of a three-column layout. */
	protected void hideStateArea(HtmlContainerWidget container) {
		((HTML3ColLayout) container).getLeftContent().setVisible(false);
		((HTML3ColLayout) container).getCenterContent().setClassAttribute("jax-3c-middle-left-0px");
	}

	/** Creates the error holder of a three-column layout and adds the field id marker. */
	public HtmlContainerWidget createErrorComponentHolder(HtmlContainerWidget container) {
		HtmlContainerWidget holder = null;
		HtmlContainerWidget fieldID=null;
		// With right-side errors the right column holds the error and the left column the field
		// marker; otherwise no error holder is returned and the marker goes into the center
		// column.
		if (getGlobalDefinition().isRightSideErrorDisplay()) {
			holder = ((HTML3ColLayout) container).getRightContent();
			appendClassAttribute(holder, "jax-statefield");
			fieldID = ((HTML3ColLayout) container).getLeftContent();
		} else {
			fieldID = ((HTML3ColLayout) container).getCenterContent();
		}
		// The marker shows the model's type ID and gets "jax-invisible" unless the DOM is set to
		// show field markers; label-only fields get no marker.
		if (fieldID!=null && !getModel().getStyle().showAsLabel()) {
			HtmlSpan label = new HtmlSpan(fieldID);
			label.setClassAttribute("jax-field-id "+(getModel().getDOM().showFieldMarker() ? "" : "jax-invisible")+" label label-primary");
			String fieldIDTXT = String.valueOf(getModel().getTypeID());
			label.setText(fieldIDTXT);
		    
		}

		return holder;
	}


	public HtmlContainerWidget createInputHolder(HtmlContainerWidget container) {
		// The input goes into the center column, which is tagged "jax-focusable-input"; the
		// container must be a three-column layout.
		container = ((HTML3ColLayout) container).getCenterContent();
		appendClassAttribute(container,"jax-focusable-input");
		return container;
	}

	// resets the id attribute of the error tag to the current visualizer id
	public void updateErrorTag(){
		
		// Keeps the error tag's id in step with the visualizer ID after the model's XPath or
		// context changes.
		if(getErrorTag()!=null)
		{
			String errorTagId = "error_text_"+getVisualizerID();
			getErrorTag().setAttribute("id",errorTagId);
		}
	}


	protected String getLabelWidth() {
		// A width of -1 or below means unset and yields null. Values strictly between 0 and 1 are
		// fractions turned into whole percents by truncation: 0.25 gives "25%", 0.333 gives "33%".
		// Other values take the pixel branch.
		String labelWidth = null;
		if (getModel() != null) {
			float width = getStyle().getLabelColumnWidth();
			if (width > -1) {
				if (width > 0 && width < 1) {
					labelWidth = Integer.toString((int) (width * 100)) + "%";
				} else {
					labelWidth =  Float.toString((int) width) + "px";
				}
			}
		}
		return labelWidth;
	}

	public IUser getUser() {
		return getDOM().getUser();
	}

	/**
	 * Same rules as the label width, with one extra case for fractions.
	 */
	protected String getComponentWidth() {
		String columnWidth = null;
		if (getModel() != null) {
			float width = getStyle().getComponentColumnWidth();
			if (width > -1) {
				if (width > 0f && width < 1f) {
					// Fractions above 0.998 become "100%" directly, since truncating 0.999 * 100
					// would give "99%"; 0.5 gives "50%".
					if (width > 0.998) {
						columnWidth = "100%";
					} else {
						columnWidth = Integer.toString((int) (width * 100f)) + "%";
					}
				} else {
					columnWidth =  Float.toString((int) width) + "px";
				}
			}
		}
		return columnWidth;
	}

	/**
	 * Creates the html-markup for an image.
	 * 
	 * @param handler
	 *            DOMHandler - only required if the image url is resolved
	 *            relative to the request. May be null.
	 * @param demandDrivenHrefResolution
	 *            boolean if this is true, the image url is resolved relative
	 *            to the request
	 * @param imageURL
	 *            String
	 * @param tooltip
	 *            String
	 * @param alignmentFull
	 *            boolean
	 * @param verticalAlignmentFull
	 *            boolean
	 * @param width
	 *            String
	 * @param height
	 *            String
	 * @return String
	 */
	public static String getImageTagHTML(DOMHandler handler, boolean demandDrivenHrefResolution, String imageURL, String tooltip, boolean alignmentFull, boolean verticalAlignmentFull, String width, String height) {
		// The URL is resolved relative to the request only when asked and a handler is given; if
		// resolution yields null, the original URL is kept.
		if (demandDrivenHrefResolution && handler != null) {
			java.net.URL tempURL = handler.getImageURLRelativeToRequest(imageURL);
			if (tempURL != null) {
				imageURL = tempURL.toExternalForm();
			}
		}
		// The style always starts with no border; width and height are added only with their
		// alignment flag and a non-empty value, e.g. both flags with "100%" and "50px" give
		// "border-style:none;width:100%; height:50px;".
		StringBuffer styleSection = new StringBuffer("border-style:none;");
		if (alignmentFull && width != null && width.length() > 0) {
			styleSection.append("width:");
			styleSection.append(width);
			styleSection.append(";");
		}
		if (verticalAlignmentFull && height != null && height.length() > 0) {
			styleSection.append(" height:");
			styleSection.append(height);
			styleSection.append(";");
		}
		return HtmlUtils.createImageTag(tooltip, null, imageURL, imageURL, styleSection.toString());
	}

	protected DOMHandler getDOMHandler() {
		// The DOM's handler must be a DOMHandler or the cast throws.
		return (DOMHandler) getDOM().getDOMHandler();
	}

	public String getUILanguage() {

		return getDOM().getLanguage();
	}

	private void setIFrameHolder(HtmlWidget iFrame) {
		this._iFrameHolder = iFrame;
	}

	protected static HtmlWidget appendVisualizerToWidget(HtmlContainerWidget container, HTMLVisualizer vis) {
		return appendVisualizerToWidget(container, vis.getHTMLComponent());
	}
	protected static HtmlWidget appendVisualizerToWidget(HtmlContainerWidget container, HtmlWidget widget) {
		// The widget is wrapped in an HtmlEmptyTag child of the container, and the container, not
		// the wrapper, is returned.
		new HtmlEmptyTag(container, widget);
		return container;
	}

	public HtmlTable getVisualizerAreaT() {
		return _visualizerAreaT;
	}

	/** Display this visualizer. */
	public void display(boolean setDisplayed) {
		// Shows by clearing the display style and hides with display:none; the visualizer table
		// must have been set through setVisualizerAreaT.
		if (setDisplayed) {
			getVisualizerAreaT().setStyleAttribute("display", null);
		} else {
			getVisualizerAreaT().setStyleAttribute("display", "none");
		}
	}

	protected HtmlWidget createLabel() {
		// Builds an unattached label widget. Choice models use the choice label. An empty label is
		// replaced by "nothing" and hidden with display:none, so a label element still exists for
		// ID updates. A "${HTML}" prefix marks raw markup: it is stripped and escaping is turned
		// off. Simple models with a leaf href get a link opening a new window instead of a label.
		String href = getStyle().getLeafLabelHRef();
		String labelText = null;
		if (getModel().isChoice()) {
			labelText = getStyle().getChoiceLabel();
		} else {
			labelText = getLabel();
		}
		boolean hideLabel = false;
		if (labelText != null && labelText.length() == 0) {
			// hide empty labels
			labelText = "nothing";
			hideLabel = true;
		}

		boolean isHTMLLabel = false;
		if (labelText.startsWith("${HTML}")) {
			isHTMLLabel = true;
			labelText = extractTextFromHTML(labelText);
		}
		
		if (getModel().isSimple() && href != null) {
			HtmlTag link = new HtmlTag("a");
			link.setAttribute("href", href);
			link.setAttribute("target", "_blank");
			link.setAttribute("title", getToolTipText());
			link.setText(labelText);
			setHtmlLabel(link);
		} else {
			HtmlTag label = new HtmlTag("label");
			label.setAutoEscape(!isHTMLLabel);
			label.setText(labelText);
			// The "for" target comes from getXPathForLabel, so clicking the label focuses the real
			// input, including the first radio option or the date field.
			label.setAttribute("for", AbstractView.getXPathForLabel(getModel(), getContext()));
			if (getStyle().getHelpText() == null || getStyle().getHelpText().length() == 0) {
				label.setAttribute("title", getToolTipText());
			}
			setHtmlLabel(label);
		}
		if (hideLabel) {
			getHtmlLabel().setStyleAttribute("display", "none");
		}
		// Tab-represented models and hidden labels get no help icon.
		if (!getModel().isRepresentedAsTab() && !hideLabel) {
			createHelpLabel(getHtmlLabel());
		}
		if (getStyle().getCSSStyle() != null) {
			appendClassAttribute(getHtmlLabel(), getStyle().getCSSStyle());
		}

		return getHtmlLabel();
	}



	/**
	 * Same label logic as createLabel(), but the label is attached to the given container, which
	 * also receives the label width, the optional class, the id "labelHolder_<encoded ID>" and the
	 * style's CSS class.
	 */
	protected HtmlWidget createLabel(HtmlContainerWidget container,String labelClass) {
		String href = getStyle().getLeafLabelHRef();
		String labelText = null;
		if (getModel().isChoice()) {
			labelText = getStyle().getChoiceLabel();
		} else {
			labelText = getLabel();
		}
		String labelWidth = getLabelWidth();
		if (labelWidth != null) {
			container.setStyleAttribute("width", getLabelWidth());
		}
		if (labelClass != null) {
			container.setClassAttribute(labelClass);
		}
		String id = "labelHolder_" + getEncodedComponentID(getModel(), getContext());
		container.setID(id);
		boolean hideLabel = false;

		if (labelText != null && labelText.length() == 0) {
			// hide empty labels
			labelText = "nothing";
			hideLabel = true;
		}

		boolean isHTMLLabel = false;
		if (labelText.startsWith("${HTML}")) {
			isHTMLLabel = true;
			labelText = extractTextFromHTML(labelText);
		}
		if (getModel().isSimple() && href != null) {
			HtmlTag link = new HtmlTag(container, "a");
			link.setAttribute("href", href);
			link.setAttribute("target", "_blank");
			link.setAttribute("title", getToolTipText());
			link.setText(labelText);
			setHtmlLabel(link);
		} else {
			HtmlTag label = new HtmlTag(container, "label");
			label.setAutoEscape(!isHTMLLabel);
			// Text is set through decorateNLSInline, so debug mode shows the NLS badge on regular
			// field labels too.
			decorateNLSInline(this.getModel(), this.getContext(), (String)getModel().getClientProperty("resolved-nlskey") ,getModel().getAbsoluteXPathLocation(), "%label", labelText,label);
			label.setAttribute("for", AbstractView.getXPathForLabel(getModel(), getContext()));
			if (StringUtil.isEmpty(getStyle().getHelpText())) {
				String tooltipTxt = getToolTipText();
				// HTML tooltips are stripped to plain text because a title attribute cannot show
				// markup.
				if (TextTools.isHTMLTxt(tooltipTxt)) {
					tooltipTxt = extractTextFromHTML(tooltipTxt);
					tooltipTxt = StringUtil.stripHtmlFromText(tooltipTxt);
				} 
				label.setAttribute("title", tooltipTxt);
			}

			// Labels of fields hidden by their style get the invisibility class, matching how
			// toggleVisibility hides the field.
			if (!getStyle().isVisible()) {
				label.setClassAttribute("jax-invisible-field");
			}
			setHtmlLabel(label);
		}
		if (hideLabel) {
			getHtmlLabel().setStyleAttribute("display", "none");
		}
		if (!getModel().isRepresentedAsTab() && !hideLabel) {
			createHelpLabel(getHtmlLabel());
		}
		if (getStyle().getCSSStyle() != null) {
			appendClassAttribute(container, getStyle().getCSSStyle());
		}

		return getHtmlLabel();
	}


	/**
	 * Reapplies the label settings to the existing label widget without creating one; it does
	 * nothing while no label exists. The widget kind is kept, so a link stays a link and a label
	 * stays a label, and the help label is not rebuilt.
	 */
	protected void updateLabel() {
		if (getHtmlLabel() != null) {
			HtmlContainerWidget container = getHtmlLabel().getParent();
			String href = getStyle().getLeafLabelHRef();
			String labelText = null;
			if (getModel().isChoice()) {
				labelText = getStyle().getChoiceLabel();
			} else {
				labelText = getLabel();
			}
			String labelWidth = getLabelWidth();
			if (labelWidth != null) {
				// The label width and holder id go onto the label's current parent, which
				// createLabel(container, ...) used as holder.
				container.setStyleAttribute("width", getLabelWidth());
			}
			String id = "labelHolder_" + getEncodedComponentID(getModel(), getContext());
			container.setID(id);
			boolean hideLabel = false;

			if (labelText != null && labelText.length() == 0) {
				// hide empty labels
				labelText = "nothing";
				hideLabel = true;
			}

			boolean isHTMLLabel = false;
			if (labelText.startsWith("${HTML}")) {
				isHTMLLabel = true;
				labelText = extractTextFromHTML(labelText);
			}
			if (getModel().isSimple() && href != null) {
				HtmlContainerWidget link = getHtmlLabel();
				link.setAttribute("href", href);
				link.setAttribute("title", getToolTipText());
				link.setText(labelText);
			} else {
				HtmlContainerWidget label = getHtmlLabel();
				label.setAutoEscape(!isHTMLLabel);
				decorateNLSInline(this.getModel(), this.getContext(), (String)getModel().getClientProperty("resolved-nlskey") ,getModel().getAbsoluteXPathLocation(), "%label", labelText,label);
				label.setAttribute("for", AbstractView.getXPathForLabel(getModel(), getContext()));
				if (StringUtil.isEmpty(getStyle().getHelpText())) {
					String tooltipTxt = getToolTipText();
					if (TextTools.isHTMLTxt(tooltipTxt)) {
						tooltipTxt = extractTextFromHTML(tooltipTxt);
						tooltipTxt = StringUtil.stripHtmlFromText(tooltipTxt);
					} 
					label.setAttribute("title", tooltipTxt);
				}

				if (!getStyle().isVisible()) {
					label.setClassAttribute("jax-invisible-field");
				}
			}
			if (hideLabel) {
				getHtmlLabel().setStyleAttribute("display", "none");
			}
			if (!getModel().isRepresentedAsTab() && !hideLabel) {
				// the help label is not rebuilt here
			}
			if (getStyle().getCSSStyle() != null) {
				appendClassAttribute(container, getStyle().getCSSStyle());
			}
		}
	}

	protected HtmlContainerWidget createHelpLabel(HtmlContainerWidget label) {
		return createHelpLabel(getModel(), label, null, null);
	}

	protected HtmlContainerWidget createHelpLabel(Type model,HtmlContainerWidget label, String helpText,
			String fieldTitle) {
		// Uses this view's context and the style's setting for merging label and help text.
		return createHelpLabel(model,getContext(), label, helpText, fieldTitle,getStyle().mergeLabelAndHelp());
	} 
	public static HtmlContainerWidget createHelpLabel(Type model,Type context,HtmlContainerWidget label, String helpText,
			String fieldTitle, boolean mergeLabelAndHelp) {
		// A null help text means everything comes from the style: the help text and, when no title
		// was passed, the label text for simple types or the caption label for complex ones. An
		// explicit help text skips these lookups.
		if (helpText == null) {
			helpText = model.getStyle(context).getHelpText();
			if (fieldTitle==null) {
				if (model.isSimple()) {
					fieldTitle = model.getStyle(context).getLabelText();
				} else {
					fieldTitle = model.getStyle(context).getCaptionTitleLabel();
				}
			}
		}
		// The help URL always comes from the style, even when help text was passed in.
		String helpURL = model.getStyle(context).getHelpURL();
		String id = getEncodedComponentID(model, context);
		return createHelpLabel(model,label, fieldTitle, helpText, helpURL, id, TextTools.isHTMLTxt(helpText),mergeLabelAndHelp);
	}
	public static HtmlContainerWidget createHelpLabel(Type type,      HtmlContainerWidget label, String fieldTitle,
			String helpText, String helpURL, String id,
			boolean isHTMLTxt, boolean mergeLabelAndHelp) {
		HtmlContainerWidget helpTextDiv = null;
		// Nothing is created, and null returned, when there is neither help text nor a help URL.
		if ((helpText != null && helpText.length() > 0) || helpURL != null) {
			if (helpText == null) {
				helpText = "";
			}
			String helpURLParam = "null";
			// The help URL is resolved against the user-visible request URL through the DOM's
			// resolver; an unresolvable URL becomes null, and without a request URL it stays
			// unchanged.
			if (helpURL != null) {
				// resolve the help url relative to the request
				HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(type.getDOM()); 
				StringBuffer requestURL = LinkHelper.getRequestURL(request);
				if (requestURL != null) {
					URL resolvedHelpURL = type.getDOM().getHelpUrlResolver().resolveURL(URLHelper.getUserURL(requestURL
							.toString()), helpURL);
					if (resolvedHelpURL != null) {
						helpURL = resolvedHelpURL.toExternalForm();
						helpURLParam = "'" + helpURL + "'";
					}else{
						helpURL = null;
					}
				}
			}
			type.getDOM().getHelpUrlResolver().getPopupDialogWidth();
			type.getDOM().getHelpUrlResolver().getPopupDialogHeight();
			// The label's current text is added back as an unescaped text child, ahead of the help
			// elements.
			HtmlText labelText = new HtmlText(label);
			labelText.setAutoEscape(false);
			if (isHTMLTxt) {
				helpText = extractTextFromHTML(helpText);
			} 
			// Merged mode puts the label in bold, a line break, then the help text, e.g. "Name"
			// and "Enter full name" give the bold name followed by <br/>Enter full name; no
			// tooltip span is created and null is returned.
			if (mergeLabelAndHelp) {
				String labelTxt = label.getText();
				if (helpText != null) {
					labelTxt = HtmlUtils.tagTextBold(labelTxt)+"<br/>"+helpText;
				}
				labelText.setText(labelTxt != null ? labelTxt : "");
			} else {
				// Otherwise an anchor with id "labelHelp_<id>" and a hidden span
				// "labelHelp_<id>_text" holding the help text are added; the span is returned.
				labelText.setText(label.getText() != null ? label.getText() : "");
			   HtmlTag anchorHelp = new HtmlTag(label,"a");
			   anchorHelp.setID("labelHelp_" +id);
				   anchorHelp.setClassAttribute("jax-help-tooltip");
					helpTextDiv = new HtmlSpan(label);
					helpTextDiv.setStyleAttribute("display", "none");
					helpTextDiv.setAutoEscape(!isHTMLTxt);
					helpTextDiv.setText(helpText);
					String labTextDivID = "labelHelp_" +id+"_text";
					helpTextDiv.setID(labTextDivID);

			   if (fieldTitle != null) {
				   if (TextTools.isHTMLTxt(fieldTitle)) {
					   fieldTitle = extractTextFromHTML(fieldTitle);
				   }
				   // The field title is escaped before becoming the span's title.
				   helpTextDiv.setTitle(HtmlUtils.htmlSpecialChars(fieldTitle));
			   }
			}
		}
		return helpTextDiv;
	}

	public static String extractTextFromHTML(String labelText) {
		// Removes the "${HTML}" marker, e.g. "${HTML}<b>x</b>" gives "<b>x</b>"; null and shorter
		// strings are returned unchanged.
		if (labelText != null && labelText.length()>="${HTML}".length() && labelText.indexOf("${HTML}")>=0) {
			labelText= labelText.substring("${HTML}".length());
		}
		return labelText;
	}

	/** Creates a label tag inside the given container holding the help label of the type. */
	public void createHelpContainer(HtmlContainerWidget superContainer,Type type,boolean serialHeaderPanel) {
		// Adds a label with id "label_<ID of type>" to the container; serial header panels keep
		// their own class instead of "simpleVisualizer_help".
		String helpText = null;
		if (type != null) {
			helpText = type.getStyle(getContext()).getHelpText();
		}
		if (!serialHeaderPanel) {
			superContainer.setClassAttribute("simpleVisualizer_help");
		}

		HtmlTag aDiv = new HtmlTag(superContainer, "label");
		aDiv.setAttribute("id", "label_" + getVisualizerID(type));

		if (helpText != null) {
			helpText = TextTools.replace(helpText, "\n", "<br>");
			helpText = StringUtil.escapeHTML(helpText);
			createHelpLabel(type,aDiv,null, null);
		}
	}

	public void setLabelText(String labelTxt) {
	}

	public void updateComponentID() {
		// Every ID is derived from the current visualizer ID. Example for "x": container "div_x",
		// visualizer and serial table "table_x", label "label_x", help text "label_x_text",
		// component holder "ch_x", and the border area gets the bare "x".
		String xp = getVisualizerID();
        if(_borderArea != null) {
            // Collapse scripts are regenerated only if they already exist, so a non-collapsible
            // border stays without scripts.
            if (_borderArea.getJsOpenAction() != null) {
                _borderArea.setJsOpenAction(createColExpBorderAction(true));
            }
            if (_borderArea.getJsCloseAction() != null) {
                _borderArea.setJsCloseAction(createColExpBorderAction(false));
            }
            _borderArea.setID(xp);
        }
		if (getContainer()!=null) {
		getContainer().setID(createDivId(xp));
		}
		if (getVisualizerAreaT() != null) {
			getVisualizerAreaT().setID("table_" + xp);
		}
		if (getHtmlLabel() != null) {
			getHtmlLabel().setID("label_" + xp);
		}
		if (_labTextDiv != null) {
			_labTextDiv.setID("label_" + xp + "_text");
		}
		if (_serialTable != null) {
			_serialTable.setID("table_" + xp);
		}
		if (getComponentHolder() != null) {
			getComponentHolder().setID("ch_" + xp);
			if (getComponentHolder() instanceof HTML3ColLayout) {
				((HTML3ColLayout)getComponentHolder()).updateID(xp);
			}
		}

	}

	protected void buildUNDOLink(HtmlContainerWidget container) {
		boolean paint = true;

		// Selection-only styles get no undo button.
		if (getStyle().isSelectionOnly()) {
			paint = false;
		}
		if (paint) {
			String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "menu_item_undo", "Undo");
			HtmlImageButton undoButton = new HtmlImageButton(container,GUIComponentNLS.getInstance().getNLSText(getDOM(), "menu_item_undo", "Undo"));
			// The link targets the view's "div_" container and names the encoded XPath with the
			// action "undo".
			String undoAction = LinkHelper.buildLink("div_"
					+ XPathEncoder.encode(getModel(), getContext()), XPathEncoder
					.encode(getModel(), getContext()), "undo", null, null);
			undoButton.setOnClick(undoAction);
			undoButton.setClassAttribute("formAction");
			undoButton.setSrc(this.getImageLocation(getDOM(),"com/brirelin/core/images/files/undo_16x16.gif"));
			undoButton.setAttribute("title", title);
			undoButton.setAttribute("alt", title);
		}
	}

	protected void buildREDOLink(HtmlContainerWidget container) {
		boolean paint = true;

		// Selection-only styles get no redo button.
		if (getStyle().isSelectionOnly()) {
			paint = false;
		}
		if (paint) {
			String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "menu_item_redo", "Redo");
			HtmlImageButton redoButton = new HtmlImageButton(container,GUIComponentNLS.getInstance().getNLSText(getDOM(), "menu_item_redo", "Redo"));
			String redoAction = LinkHelper.buildLink("div_"
					+ XPathEncoder.encode(getModel(), getContext()), XPathEncoder
					.encode(getModel(), getContext()), "redo", null, null);
			redoButton.setOnClick(redoAction);
			redoButton.setClassAttribute("formAction");
			redoButton.setSrc(this.getImageLocation(getDOM() ,"com/brirelin/core/images/files/redo_16x16.gif"));
			redoButton.setAttribute("title", title);
			redoButton.setAttribute("alt", title);
		}
	}

	/** Build a paste link. */
	protected void buildPasteContentLink(HtmlContainerWidget container, Type model) {
		boolean paint = true;

		// Selection-only styles get no paste button.
		if (getStyle().isSelectionOnly()) {
			paint = false;
		}
		if (paint) {
			String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_paste_content", "paste content");
			HtmlImageButton pasteButton = new HtmlImageButton(container,GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_delete", "Delete"));
			String pasteAction = LinkHelper.buildLink("div_"
					+ XPathEncoder.encode(model, getContext()), XPathEncoder
					.encode(model, getContext()), "pasteNodeContent", null,
					null);
			pasteButton.setOnClick(pasteAction);
			pasteButton.setClassAttribute("formAction");
			// The id uses the node's tree ID, so each node's paste button has its own id.
			pasteButton.setID("pasteContent_" + ArrayUtil.toString(model.getTreeID()));
			pasteButton.setSrc(this.getImageLocation(getDOM() ,"pasteContent_16x16.gif"));
			pasteButton.setAttribute("title", title);
			pasteButton.setAttribute("alt", title);
		}
	}

	/** Build a copy link. */
	protected void buildCopyContentLink(HtmlContainerWidget container, Type model) {
		// Unlike paste, the copy button is drawn even for selection-only styles, and its link
		// passes no target element.
		String title = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_copy_content", "copy content");
		HtmlImageButton copyButton = new HtmlImageButton(container,GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_delete", "Delete"));
		String copyAction = LinkHelper.buildLink(null, XPathEncoder.encode(
				model, getContext()), "copyNodeContent", null, null);
		copyButton.setOnClick(copyAction);
		copyButton.setID("copyContent_" + ArrayUtil.toString(model.getTreeID()));
		copyButton.setSrc(this.getImageLocation(getDOM() ,"copy_16x16.gif"));
		copyButton.setClassAttribute("formAction");
		copyButton.setAttribute("title", title);
		copyButton.setAttribute("alt", title);
	}

	/** Set the rule context. */
	@Override
	public void setContext(Type context) {
		// Whenever a non-null context is set, the model is given a "CONTEXT_XUI_DEFS" map client
		// property if it has none; an existing map is kept. A null context only clears the field.
		_context = context;
		if (context != null) {
			HashMap<Type,XUIDefinition> contextXUIDefs = (HashMap<Type,XUIDefinition>) getModel().getClientProperty("CONTEXT_XUI_DEFS");
			if (contextXUIDefs == null) {
				contextXUIDefs = new HashMap<Type,XUIDefinition>();
				getModel().putClientProperty("CONTEXT_XUI_DEFS", contextXUIDefs);
			}
		}
	}

	protected ArrayList<HtmlRadioButton> createRadioButtons(HtmlContainerWidget container, String[][] choiceObjects, ChoiceName[] choiceNames, boolean horizontal,
			String selection,String defaultValue,boolean isModelComposite) {
		ArrayList<HtmlRadioButton> radioButtons = new ArrayList<>();
		// The container is remembered because hasToBeChecked checks it for existing children when
		// deciding on free-text selection.
		_radioButtonsDiv = container;
		choiceObjects = createChoices(choiceObjects, choiceNames, isModelComposite);
		// For composite choice models the rows come from the choice names; a null result gives an
		// empty list and no buttons.
		if (choiceObjects == null) {
			return radioButtons;
		}
		boolean isEnumerationWithDynamicFreeText = getStyle().isEnumerationWithDynamicFreeText();
		boolean isVertical = !horizontal;
		if (isVertical) {
			_radioButtonsDiv.setClassAttribute("jax-radiogroup-vertical");
		}
		// Each option becomes a div (class "radio" or "radio-inline") holding a label, which holds
		// the radio button and its text; the last div also gets "jax-radio-last".
		for (int i = 0; i < choiceObjects.length; i++) {
			HtmlDiv radioButton = new HtmlDiv(_radioButtonsDiv);
			HtmlLabel radioButtonLabel = new HtmlLabel(radioButton);

			if (isVertical) {
				radioButton.setClassAttribute("radio");
			} else {
				radioButton.setClassAttribute("radio-inline");
			}
			if (choiceObjects.length == i + 1) {
				appendClassAttribute(radioButton, "jax-radio-last");
			}

			// An option counts as the "none" option when its value is null, empty, a single space
			// or "None_".
			final boolean isNoneButton = choiceObjects[i][0] == null
					|| choiceObjects[i][0].equals("") 
					|| choiceObjects[i][0].equals(" ") 
					|| choiceObjects[i][0].equals("None_");

			String decCompID = getVisualizerID();
			HtmlRadioButton radioBtn = new HtmlRadioButton(radioButtonLabel, decCompID);
			radioBtn.setClassAttribute("jax-radiobutton");
            radioButtons.add(radioBtn);
			String modelValue = choiceObjects[i][0];
            boolean allowDeselection  = getStyle().doesAllowDeselection(isNoneButton);

			// Example: option 2 of the view "x" gets the button id "option_2_x", the label id
			// "label_option_2_x" and a "for" pointing at the button.
			String xpath = "option_" + i + "_" + decCompID;
			updateRadioButton(isModelComposite, radioBtn, allowDeselection, xpath);
			HtmlPlainTextWidget labelText = new HtmlPlainTextWidget(radioButtonLabel, null);
			radioButtonLabel.setClassAttribute("jax-radiobutton-label");
			radioButtonLabel.setID("label_"+xpath);
			radioButtonLabel.setAttribute("for", xpath);
			String displayValue = choiceObjects[i][1];
			// HTML display values are written unescaped after stripping the "${HTML}" marker.
			if (TextTools.isHTMLTxt(displayValue)) {
				radioButtonLabel.setAutoEscape(false);
				displayValue = AbstractView.extractTextFromHTML(displayValue);
			}
			// The submitted value is the choice's type name when choice names are given, otherwise
			// the option's raw value.
			String buttonValue = null;
			if (choiceNames != null) {
				buttonValue = choiceNames[i].getTypeName();
			} else {
				buttonValue = choiceObjects[i][0];
			}
			// For simple types with a code set, the display text is decorated with the global
			// default-value prefix and suffix.
			if (getModel().isSimple() && getStyle().getCodeSetName() != null) {
				displayValue = SimpleType.createVisibleDefaultValue(modelValue, defaultValue, displayValue, getGlobalDefinition().getDefaultValuePreFix(),getGlobalDefinition().getDefaultValuePostFix());
			}
			labelText.setHTMLContent(displayValue);
			// Real options get their value and, for choices, a help label from the matching child
			// type; "none" and "NULL" options get the value "None_<id>", e.g. "None_x", and "none"
			// options show the localized none text.
			if (!isNoneButton && !"NULL".equals(modelValue)) {
				if (choiceNames != null) {
					Type choiceType = getModel().getDirectChild(choiceNames[i].getTypeName());
					if (choiceType != null) {
						createHelpLabel(choiceType, radioButtonLabel, null , displayValue);
					}
				}
				radioBtn.setValue(buttonValue);
				if (allowDeselection) {
					appendClassAttribute(radioButtonLabel, "jax-radio-deselectable");
				}
			} else {
				if (isNoneButton) {
					String noneTxt = GUIComponentNLS.getInstance().getNLSNoneText(getDOM());
					labelText.setHTMLContent(noneTxt);
					appendClassAttribute(radioButton, "None");
					appendClassAttribute(radioButtonLabel, "None");
				}
				radioBtn.setValue("None_" + decCompID);
			}
			// Invalid code
			boolean invalidCode = CodeTables.isValueInvalid(displayValue, getUILanguage());
			// Display values that the code tables mark invalid in the UI language get the
			// "jax-invalid-code" class.
			if (invalidCode) {
				appendClassAttribute(radioButtonLabel, "jax-invalid-code");
			}
			// The option's own value is passed as viewValue and the current selection as
			// modelValue; the last-option flag lets free text select the final button.
			radioBtn.setChecked(hasToBeChecked(isEnumerationWithDynamicFreeText,
					getStyle().isEnumerationWithDynamicFreeTextAndEmptyOption(), modelValue, selection, 
					defaultValue, choiceObjects.length == i + 1, choiceObjects));
		}

		return radioButtons;
	}

    protected String[][] createChoices(String[][] choiceObjects, ChoiceName[] choiceNames, boolean modelIsComposite) {
        /*
         * For a composite choice model the choices are built from the choice names.
         */

        if (modelIsComposite && getModel().isChoice() && choiceNames != null) {
            // Each row is {type name, visual name}, the same two-column shape as code-set options,
            // so createRadioButtons treats both alike.
            choiceObjects = new String[choiceNames.length][];
            for (int i = 0; i < choiceNames.length; i++) {
                String typeName = choiceNames[i].getTypeName();
                String visName = choiceNames[i].getVisualName();
                choiceObjects[i] = new String[]{typeName, visName};
            }
        }
        return choiceObjects;
    }

	protected void updateRadioButton(boolean modelIsComposite, HtmlRadioButton radioBtn, boolean allowDeselection, String xpath) {
		// The button id also feeds the label's "for" attribute set by createRadioButtons.
		radioBtn.setID(xpath);
		// Choice buttons send a selection request, or only redraw the tree when the model has
		// representable children; value buttons save through saveData and can carry the
		// deselectable class.
		if (modelIsComposite) {
			// state change of a choice
			if (getModel().hasRepresentableTreeChildren()) {
				radioBtn.setOnChange(getJsChoiceSelectionRedrawTree());
			} else {
				radioBtn.setOnChange(getJsChoiceSelection());
			}
		} else {
			// value changed
			radioBtn.setAttribute("onchange", getUpdateCommand(getDOM()));
			if (allowDeselection) {
				appendClassAttribute(radioBtn, "jax-radio-deselectable");
			}
		}
	}

	protected String getUpdateCommand() {
		return getUpdateCommand(getDOM());
	}


	public static String getUpdateCommand(Document dom) {
        return getUpdateCommand(dom, null);
	}

    public static String getUpdateCommand(Document dom, String addParam) {
		// Example: document ID 7 with extra parameter ",'x'" gives saveData(this,7,'x'); without
		// it, saveData(this,7). The document ID is inserted unquoted.
		return "saveData(this," + dom.getDocumentID() + (addParam != null ? addParam : "") + ')';
	}

	protected boolean hasToBeChecked(boolean isEnumerationWithDynamicFreeText,
			boolean isEnumerationWithDynamicFreeTextAndEmptyOption, String viewValue, String modelValue, String defaultValue,
			boolean isLast, String[][] selectedEntries) {
		// For the last option with free text allowed and buttons already present, a non-empty
		// selection checks it when the selection is not found among the option rows or matches the
		// last row.
		if (isLast) {
			boolean isUsingFreeText =
					getStyle().allowFreetextChoice() &&
					_radioButtonsDiv != null && _radioButtonsDiv.getChildrenCount()>0;
			if (isUsingFreeText && !StringUtil.isEmpty(modelValue)) {  
				int pos = ArrayUtil.contains(selectedEntries,0, modelValue, true);
				if (pos == -1) {
					return true;
				} else {
					if (pos == (selectedEntries.length-1)) {
						return true;
					}
				}
			}
		}
		// Otherwise the option is checked when it equals the selection, e.g. options "a" and "b"
		// with selection "b" check the second; with dynamic free text a "*" option is checked for
		// any selection.
		if (viewValue != null && modelValue != null) {
			if (viewValue.equals(modelValue)) {
				return true;
			}
			if (isEnumerationWithDynamicFreeText && "*".equals(viewValue) && modelValue != null) {
				return true;
			}
		} else {
			// When a value is missing, a blank option is checked only when there is neither a
			// selection nor a default; the "NULL" option follows the same rule when the
			// empty-option style is set.
			if ((viewValue == null || viewValue.equals("") || viewValue.equals(" ")) && modelValue == null
					&& defaultValue == null) {
				return true;
			}

			if (isEnumerationWithDynamicFreeTextAndEmptyOption && "NULL".equals(viewValue) && modelValue == null
					&& defaultValue == null) {
				return true;
			}
		}
		return false;
	}
	
	
	/** Create a JavaScript command to invoke the selection of a choice. */
	protected String getJsChoiceSelection() {
		// Radio buttons submit their own value, and list boxes submit their selected option.
		// "&amp;" is used because the command is placed inside an HTML attribute.
		String pointerToValue = "this.options[selectedIndex].value";
		if (getStyle().isChoiceAsRadioButton()) {
			pointerToValue = "this.value";
		}
		// Example for a radio choice "x" in document 7:
		// javascript:sendActionRequest(this,'x','selection','&amp;option='+this.value+'&amp;selectionXPath='+this.id+'&amp;innerFrame=true&amp;domId=7','&amp;action=Tree&amp;function=refreshErrors&amp;xpath=&amp;param=');
		String params = new StringBuilder()
		.append("'&amp;")
		.append("option")
		.append("='+")
		.append(pointerToValue) 
		.append("+'")
		.append("&amp;")
		.append("selectionXPath")
		.append("='+this.id+'")
		.append("&amp;").append("innerFrame")
		.append("=true&amp;domId=")
		.append(getDOM().getDocumentID())
		.append("','&amp;action=Tree&amp;function=refreshErrors&amp;xpath=&amp;param='")
		.toString();
		String javascript = new StringBuilder()
		.append("javascript:sendActionRequest(this,'") 
		.append(getVisualizerID())
		.append("','")
		.append("selection")
		.append("',")
		.append(params)
		.append(");") 
		.toString();
		return javascript;
	}

	/** Create a JavaScript command that redraws the tree after a choice selection. */
	protected String getJsChoiceSelectionRedrawTree() {
		// Only redraws the tree; no selection parameters are sent.
		return new StringBuilder().append("javascript:").append("refreshTree();").toString();
	}

	@Override
	public HtmlContainerWidget getLabelTableCell() {
		if (getVisualizerAreaT() != null) {
			// The label sits in cell (0,0) of the visualizer table and the component in cell
			// (0,1).
			return getVisualizerAreaT().getTableCell(0, 0);
		} else {
			return null;
		}
	}

	protected HtmlTableCell getComponentTableCell() {
		if (getVisualizerAreaT() != null) {
			return getVisualizerAreaT().getTableCell(0, 1);
		} else {
			return null;
		}
	}

	@Override
	public boolean isViewReleased() {
		return _uiReleased;
	}

	@Override
	public String toString() {
		// Lists class, model XPath and rendered ID when a model exists, then the context's XPath
		// or null.
		StringBuilder toString = new StringBuilder(getClass().getName());
		toString.append("\n");
		if (getModel() != null) {
			toString.append("Model:     ");
			toString.append(getModel().getPrefixedXPathLocation());
			toString.append("\n");
			toString.append("RenderedID:");
			toString.append(getRenderedViewID());
			toString.append("\n");
		}
		toString.append("context:   ");
		toString.append(getContext() != null ? getContext().getXPathLocation() : null);
		return toString.toString();
	}

	@Override
	public void collapsePanel(boolean collapse) {
		setCollapsed(collapse);
		// A view not yet completely built is finished on the first expand or collapse:
		// completeView sets the flag, populateView runs completeBuild, and the filled markup is
		// sent to the browser as a lazy update.
		boolean shouldRebuild = !_isBuildCompleted;
		if (shouldRebuild) {
			completeView();
			populateView();

			// we need the update to retrieve the now filled representation-dom
			AJAXHTMLResponse.updateRepresentationLazy(getModel(), getContainer().getID(), this, true);
		}
	}

	public boolean isCollapsed() {
		return _isCollapsed;
	}

	public void setCollapsed(boolean collapsed) {
		_isCollapsed = collapsed;
	}

	protected boolean isHeaderVisible() {
		// Only the caption visibility "never" hides the header; any other value, including null,
		// shows it.
		String captionOccurrence = getStyle().getCaptionVisibility();
		if ("never".equals(captionOccurrence)) {
			return false;
		} else {
			return true;
		}
	}

	protected boolean hasHeaderOrSeparatorCaption() {
		// "header" and any "separator..." type count; so does a missing caption type when the
		// parent shows its children in serial view.
		boolean hasHeaderOrSeparatorCaption = "header".equals(getStyle().getCaptionType())
				|| (getStyle().getCaptionType() != null && getStyle().getCaptionType().startsWith("separator"));
		if (!hasHeaderOrSeparatorCaption && getStyle().getCaptionType() == null && getModel().getParent() != null
				&& getModel().getParent().getStyle().isChildrenSerialView()) {
			hasHeaderOrSeparatorCaption = true;
		}
		return hasHeaderOrSeparatorCaption;
	}

	public void showMessage(String text, String messageType, boolean notifyUser, boolean alwaysVisible
			) {		
	}

	public void showConfirmDialog(String title, String text, String messageType,String okFormula, String cancelFormula
			) {
		// The dialog is 300 wide. A BrireLin session must already exist, because the lookup does
		// not create one.
		AJAXHTMLResponse ajax = AJAXHTMLResponse.getFromDom(getDOM());
		// The dialog carries the OK and cancel formulas with this model and context, and is queued
		// on the DOM's AJAX response for the session's current representation unit.
		FormulaProcessingDialogContentProvider cp = new FormulaProcessingDialogContentProvider(title,text,getModel(),getContext(),okFormula,cancelFormula);
		ShowDialogAction action= new ShowDialogAction(getDOM().getUser(),cp,"StandardDialogControl.html",false);
		action.setWidth(300);
		BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(getHTTPRequest(), false);
		action.setRepresetation(session.getCurrentRepresentationUnit());
		ajax.addAction(action);
	}

	protected void setContainer(HtmlContainerWidget container) {
		this._container = container;
	}


	protected HtmlContainerWidget getContainer() {
		return _container;
	}


	protected HtmlContainerWidget getInputHolder() {
		return _inputHolder;
	}


	public HtmlContainerWidget getComponentHolder() {
		return _componentHolder;
	}
	public void setComponentHolder(HtmlContainerWidget widget) {
		_componentHolder = widget;
	}


	public static void appendClassAttribute(HtmlWidget widget, String[] classAttribute) {
		// Appends each class in array order; a null array throws.
		int size = classAttribute.length;
		for (int i = 0; i < size; i++) {
			appendClassAttribute(widget, classAttribute[i]);
		}
	}



	public static void appendClassAttribute(HtmlWidget widget, String classAttribute) {
		HtmlUtils.appendClassAttribute(widget, classAttribute);
	}

	/** Switches a class of the given widget. */
	public static void switchClassAttribute(HtmlWidget widget, String className, String classType) {
		// Null widgets are ignored.
		if (widget != null) {
			widget.switchClassAttribute(className, classType);
		}
	}

	/** Removes a class from the given widget. */
	public static void removeClassAttribute(HtmlWidget widget, String className) {
		if (widget != null) {
			widget.removeClassAttribute(className);
		}
	}


	/**
	 * Sets the class attribute of the container to the given default class
	 * name combined with the style's css class, if any.
	 * 
	 * @param defaultCSSClassName
	 *            the default class name, may be null
	 */
	protected void applyDefaultStyleClass(String defaultCSSClassName) {
		// Example: default "jax-x" with style "wide" gives "jax-x wide"; a null default gives only
		// the style class, even if that is null. The container's previous class is replaced.
		String styleCSS = getStyle().getCSSStyle();

		if (getContainer()!=null) {
			if (defaultCSSClassName == null) {
				getContainer().setClassAttribute(styleCSS);
			} else if (styleCSS != null) {
				getContainer().setClassAttribute(defaultCSSClassName + ' ' + styleCSS);
			} else {
				getContainer().setClassAttribute(defaultCSSClassName);
			}
		}
	}


	/** takes classAttribute from the given widget and adds newClass to it with a preceding space. */
	public static String getNewClassAttribute(HtmlWidget widget, String newClass) {
		// Returns the new value without changing the widget: class "a" plus "b" gives "a b"; no
		// class gives "b".
		String newClassAttribute = (widget.getClassAttribute() != null) ? widget.getClassAttribute() + " " + newClass : newClass;
		return newClassAttribute;
	}

	public HtmlContainerWidget getInputAreaDiv() {
		return _inputAreaDiv;
	}

	public HtmlContainerWidget getInfoComponent() {
		return _infoHolder;
	}
	public HtmlContainerWidget getErrorInfoComponent() {
		// Falls back to the info holder when no separate error holder was set.
		if (getErrorInfoHolder()==null) {
			return getInfoComponent();
		}
		return getErrorInfoHolder();
	}

	public int getRendererType() {
		return 2;
	}

	@Override
	public List<com.brirelin.core.error.Error> validate() {
		// Page errors for this model are computed by the DOM.
		return getDOM().validatePageErrors(getModel(), -1);
	}

	protected HtmlTag createErrorText(HtmlContainerWidget componentHolder) {
		HtmlTag errorTag = null;
		// The error element is created only when the global definition displays error text; simple
		// models get a field error area, others a list area, with id "error_text_<id>" placed
		// first or last in the holder. It is returned, not stored, so updateErrorTag only reaches
		// it after setErrorTag.
		if (getDOM().getGlobalDefinition().displayErrorText()) {
			errorTag =  new HtmlTag("div");
			if (getModel().isSimple()) {
				errorTag.setClassAttribute("jax-error-field-area");
			} else {
				errorTag.setClassAttribute("jax-error-list-area");
			}
			String errorTagId= "error_text_"+getVisualizerID();
			errorTag.setAttribute("id", errorTagId);
			if (getDOM().getGlobalDefinition().displayErrorTextTop()) {
				componentHolder.appendChild(errorTag,0);
			}else{
				componentHolder.appendChild(errorTag);
			}

		}
		return errorTag;
	}

	/** Attach a JavaScript to be loaded during client side initialization. */
	public static HtmlTag attachJScriptComponentLoader(HtmlContainerWidget container, String jScriptCall) {
		// The first script child is reused and its text replaced, so only the last call's script
		// remains; a new script is deferred and unescaped.
		HtmlTag scriptLoadComponent = (HtmlTag) container.getChildByTagName("script");
		if (scriptLoadComponent == null) {
			scriptLoadComponent = new HtmlTag(container,"script");
			scriptLoadComponent.setAttribute("type", "text/javascript");
			scriptLoadComponent.setAttribute("defer", "defer");
			scriptLoadComponent.setAutoEscape(false);
		}
		scriptLoadComponent.setText(jScriptCall);
		return scriptLoadComponent;
	}

	protected HtmlListBox updateComboBox(HtmlListBox choiceBox,
			ChoiceName[] chNames) {
		String onChange = null;
		// The change handler follows the radio rule: a tree redraw when the model has
		// representable children, otherwise a selection request.
		if (getModel().hasRepresentableTreeChildren()) {
			onChange =  getJsChoiceSelectionRedrawTree();
		} else {
			onChange = getJsChoiceSelection();
		}
		return updateComboBox(choiceBox,chNames,getVisualizerID(),onChange);
	}


	/** Attach the registration script of an advanced combobox. */
	public static void attachAdvancedComboboxScript(
			String css, 
			HtmlContainerWidget container,
			String xpath, String documentID) {
		// Example: xpath "x", document "7" and css "c" give
		// registerAdvancedCombobox($("#x"),null,"7", "c" ); without css the class argument is
		// omitted.
		String cssParam ="";
		if (css != null) {
			cssParam=", \""+css+"\"";
		}
		attachJScriptComponentLoader(container,
				"registerAdvancedCombobox($(\"#"+xpath+"\"),null," 
				+ "\""+documentID+"\""
						+cssParam +" );");
	}

	public static void registerAdvancedCombobox(HttpServletRequest request,
			String componentID, String initValue, String domId, String cssClass,boolean disabled,boolean allowOwnInput,int maxlength) {
		StringBuffer params = new StringBuffer();
		// Only the initial value is JSON-quoted, and a missing value becomes a bare null; the
		// other strings are wrapped in quotes as is. Example: "x", "a", "7", "c", false, true, 20
		// give registerAdvancedCombobox("#x","a","7","c",false,true,20);
		String value = initValue != null ? JSONObject.quote(initValue) : null;
		params.append("\"#" + componentID + "\"");
		params.append(",");
		params.append(value);
		params.append(",");
		params.append("\""+domId+"\"");
		params.append(",");
		params.append("\""+cssClass+"\"");
		params.append(",");
		params.append(disabled);
		params.append(",");
		params.append(allowOwnInput);
		params.append(",");
		params.append(maxlength);
		ProtokolAction.callBrowserScript(request,
				"registerAdvancedCombobox(" + params.toString() + ");");
	}

	
	
	public static HtmlListBox createComboBox(HtmlContainerWidget visInputCell, ChoiceName[] chNames, String id, String onChange) {
		HtmlListBox choiceBox = new HtmlListBox(visInputCell,id);
		updateComboBox(choiceBox, chNames, id, onChange);
		return choiceBox;
	}
	public static HtmlListBox updateComboBox(HtmlListBox choiceBox, ChoiceName[] chNames, String id, String onChange) {
		// Options are cleared first, so repeated updates do not duplicate entries.
		choiceBox.clearOptions();
		choiceBox.setClassAttribute("jax-choice");
		choiceBox.setID(id);
		choiceBox.setOnChange(onChange);
		createComboBoxEntries(chNames, id, choiceBox);
		return choiceBox;
	}


	public static void createComboBoxEntries(ChoiceName[] chNames,
			String id, HtmlListBox choiceBox) {
		String typeName=null;
		String visualName=null;
		for (int c=0; c<chNames.length; c++) {
			// Names are trimmed; an empty type name becomes "None_<id>" with a blank text, the
			// same "None_" convention radio buttons use.
			typeName = chNames[c].getTypeName().trim();
			visualName = chNames[c].getVisualName().trim();
			if (typeName.equals("")) {
				typeName = "None_" + id;
				visualName = "";
			}
			choiceBox.addOption(typeName, visualName);
		}
	}


	public static String buildJSONStringForAdvancedCombobox(String id,
			String displayValue, String description, String imgPath,String configurationString) {
		ConfigurationStringParser config = ConfigurationStringParser.getInstance();
		String valueOnSelect = config.getStringProperty(configurationString, "valueOnSelect");
		String display = config.getStringProperty(configurationString, "display");
		JSONObject json = new JSONObject();
		// With valueOnSelect "id" the code is used on selection, otherwise the display text.
		if ("id".equalsIgnoreCase(valueOnSelect)) {
			json.put("valueOnSelect",id);
		} else {
			json.put("valueOnSelect",displayValue);
		}
		String labelTag = "<div class=\"text\">"+displayValue+"</div>";
		String idTag = "<div class=\"value\">"+id+"</div>";
		// The display mode picks the label layout; e.g. id "01", text "Red" and "id-text" give
		// <div class="value">01</div><div class="text">Red</div>. Any other mode adds no label
		// key.
		if ("text".equalsIgnoreCase(display)) {
			json.put("label",labelTag);
		} else if ("id".equalsIgnoreCase(display)) {
			json.put("label",idTag);
		} else if ("id-text".equalsIgnoreCase(display)) {
			json.put("label",idTag+labelTag);
		} else if ("text-id".equalsIgnoreCase(display)) {
			json.put("label",labelTag+idTag);
		}
		json.put("img", imgPath != null ? imgPath : "");
		if (description != null) {
			json.put("desc", description);
		}
		// The JSON is HTML-escaped so it can be placed in markup.
		return StringUtil.escapeHTML(
				json.toString()
				);
	}


	@Override
	public void setRenderedComponentType(RenderedComponentType renderedComponentType) {
		// A change counts only when a previous type exists and differs; then the view's
		// invisibility class is removed and it is repopulated.
		final boolean changed =_renderedComponentType!=null && !ObjectUtils.equals(_renderedComponentType,renderedComponentType);
		_renderedComponentType = renderedComponentType;
		if (changed) {
			resetDefaultInitialization();
		}
	}

	@Override
	public RenderedComponentType getRenderedComponentType() {
		return _renderedComponentType;
	}

	public boolean hasRenderedComponentType() {
		return _renderedComponentType != null;
	}
	@Override
	public void handleSerializeError(StringBuffer response, GenericTreeNode<Type, Type> parentNodeWithError,String type, String message) {
		// The error is serialized against this view's rendered ID.
		AbstractAJAXHTMLResponse.serializeError(response,getRenderedViewID(),type,message);
	}

	@Override
	public HtmlWidget getRenderedComponent() {
		return getHTMLComponent();
	}

	/**
	 * Removes the invisibility class from the rendered component and repopulates the view.
	 */
	private void resetDefaultInitialization() {
		// Removes the invisibility class and repopulates, which runs the lazy build if it is
		// pending.
		removeClassAttribute(getRenderedComponent(), "jax-invisible-field");
		populateView();
	}

	public static void createSeparatorTitle(String text, HtmlDiv pagingDivHolder) {
		pagingDivHolder.setClassAttribute("jax-caption-header-title-holder");
        // The title sits in a one-cell table inside the holder and is written as raw markup after
        // stripping "${HTML}".
        HtmlTable serialTable = HtmlTableFactory.getInstance().createTable(pagingDivHolder,1, 1);
        serialTable.setClassAttribute("jax-caption-separator_classic");
        HtmlDiv captionTitle = new HtmlDiv(serialTable.getTableCell(0,0));
		captionTitle.setClassAttribute("jax-caption-header-title");
		HtmlTag captionText  = new HtmlTag(captionTitle,"label");
		captionText.setAutoEscape(false);
		text = extractTextFromHTML(text);
		captionText.setText(text);
	}

	@Override
	public Visualizer getParentVisualizer() {
		return _parentView;
	}
	public void setParentVisualizer(Visualizer parent) {
		_parentView  = parent;
	}

	public boolean isUsingTableLayout() {
		return getStyle().isTableLayout();
	}
	@Override
	public boolean isUsedInTablelayout() {
		// Without a parent, or with one that is not an AbstractView, this reports false.
		if (getParentVisualizer() instanceof AbstractView) {
			return ((AbstractView)getParentVisualizer()).isUsingTableLayout();
		}
		return false;
	}

	public void setBuildCompleted(boolean need) {
		// Setting true stops populateView from running completeBuild again.
		_isBuildCompleted  = need;
	}
	public boolean isBuildCompleted() {
		return _isBuildCompleted;
	}

	@Override
	public HtmlCollapsableDiv getBorderArea() {
		return _borderArea;
	}
	public void setBorderArea(HtmlCollapsableDiv borderArea) {
		this._borderArea=borderArea;
	}

	public void displayBorderArea(boolean setDisplayed) {
		// Does nothing while no border area exists.
		if (getBorderArea() != null) {
			if (setDisplayed) {
				getBorderArea().setStyleAttribute("display", null);
			} else {
				getBorderArea().setStyleAttribute("display", "none");
			}
		}
	}

	protected HtmlCollapsableDiv handleBorderArea(Type model, HtmlContainerWidget containerContent) {
		HtmlCollapsableDiv borderArea= null;
		Type parent = model.getParent();

		// Under a parent in serial view with no caption type, a header caption goes inside the
		// content, if the header is visible.
		if (parent != null && getStyle().getCaptionType() == null && parent.getStyle(getContext()).isChildrenSerialView()) {
					if (isHeaderVisible()) {
						borderArea = createHeaderCaption(containerContent);
					}
		} else if (getStyle().hasCaption()) {
			String captionType = getStyle().getCaptionType();

			// Header and separator captions go inside the content; no type, "border" and "panel"
			// wrap the main container; other types produce no border area.
			if (hasHeaderOrSeparatorCaption()) {
				// top position
				if (isHeaderVisible()) {
					borderArea=createHeaderCaption(containerContent);
				}
			} else if (captionType == null
					|| "border".equals(captionType) 
					|| "panel".equals(captionType)) {
				borderArea=createHeaderCaption(getContainer());
			}
		}
		// The border area is stored only when one was created, so an earlier one is otherwise
		// kept.
		if (borderArea != null) {
			setBorderArea(borderArea);
		}
		return borderArea;
	}

	protected boolean doCompleteBuild() {
		return _doComplete;
	}

	@Override
	public void completeView() {
		// Only sets the flag; the build happens on the next populateView.
		_doComplete=true;
	}

	public void setLabTextDiv(HtmlContainerWidget labTextDiv) {
		this._labTextDiv=labTextDiv;
	}
	public HtmlContainerWidget getLabTextDiv() {
		return _labTextDiv;
	}

	/**
	 * Called by populateView with the border area's content container, or the main container, as
	 * target.
	 */
	protected abstract HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget container);

	public static HtmlTag decorateNLSInline(Type model,Type context,String nlsKey, String nlsTargetContext, String nlsContext, String label, HtmlContainerWidget labelTag)
	{
		HtmlTag holder = null;
		// Debug mode replaces the label's children with a span holder: an inner span with
		// data-xpath (the label's "for" target), data-context (the NLS key) and data-target, e.g.
		// "/root/a" plus "%label" gives "/root/a%label", followed by a badge. Otherwise only the
		// text is set and null returned.
		if (model.getDOM().isDebugMode() ) {
			String badgeClass="";
			String badgeText="";
			String xpathType= getXPathForLabel(model, context);
			labelTag.removeAllHtmlWidgets();

			holder = new HtmlTag(labelTag,"span");
			HtmlTag aTag = new HtmlTag(holder,"span");
			aTag.setAutoEscape(false);
			aTag.setClassAttribute("jax-nls-label");
			aTag.setAttribute("data-xpath",xpathType);
			if (nlsKey!=null) {
				aTag.setAttribute("data-context",nlsKey);
				badgeClass="label-primary";
				badgeText="NLS";
				// Keys starting outside the root type's path get the "label-info" badge instead of
				// "label-primary"; without a key the badge reads "XSD".
				if (!nlsKey.startsWith("/"+model.getDOM().getRootType().getName())) {
					badgeClass="label-info";
				}
				
			} else {
				badgeClass="label-default";
				badgeText="XSD";
			}
			aTag.setAttribute("data-target",nlsTargetContext+nlsContext);
			aTag.setText(label);
		    HtmlSpan badgeSpan = new HtmlSpan(holder);
		    badgeSpan.setClassAttribute("label "+badgeClass);
		    badgeSpan.setText(badgeText);
		} else {
			labelTag.setText(label);
		}
		return holder;
	}

	@Override
	public boolean handleAjaxEvent(StringBuffer response, ActionPerformEvent event) {
		// Only visibility events are handled; everything else returns false.
		if (! ( "setVisible".equals(event.getName()) || "setVisibleAndSerializable".equals(event.getName()) ) ) {
			return false;
		}
		String labelID = null;
		// The event is sent for the label, taken from the label table cell or else the HTML label,
		// and for the rendered view; the label ID may be null.
		if (getLabelTableCell() != null) {
			labelID = getLabelTableCell().getID();
		}
		if (labelID == null && getHtmlLabel() != null) {
			labelID = getHtmlLabel().getID();
		}
		AJAXHTMLResponse.serializeAction(response, labelID, event);
		AJAXHTMLResponse.serializeAction(response, getRenderedViewID(), event);
		return true;
	}

	@Override
	public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event) {
		addUpdateRepresentationToResponse(response, this);
	}

	protected void addSimpleValueToResponse(StringBuffer response, String value, PropertyChangeEvent event) {
		final String compID = getVisualizerID();
		addSimpleValueToResponse(response, compID, value, event);

	}

	protected void addSimpleValueToResponse(StringBuffer response,  final String compID, String value,
			PropertyChangeEvent event) {
		// Actions in the response are joined with "&", so only the first one has no separator.
		if (response.length() > 0) {
			response.append("&");
		}
		// Special characters are replaced first; a null value is sent as an empty string.
		value = AJAXHTMLResponse.replaceSpecialChars(value);
		if (value == null) {
			value = "";
		}

		response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", compID, value));
	}

	protected void addUpdateRepresentationToResponse(StringBuffer response, HTMLVisualizer vis) {
		String compID = getRenderedViewID();
		if (response.length() > 0) {
			response.append("&");
		}
		// The given view is populated before its rendered component is serialized under this
		// view's rendered ID.
		vis.populateView();

		response.append(AJAXHTMLResponse.createSetInnerHTMLResponseAction(vis.getModel(), compID,vis.getRenderedComponent().toString(1), true));

	}

	@Override
	public boolean setModelValue(String value, EventSource evtSrc) {
		// Only SimpleTypeList models are handled, by delegating; other models return false.
		if (getModel() instanceof SimpleTypeList) {
			return SimpleTypeListView.setSTLModelValue(value, evtSrc, (SimpleTypeList)getModel());
		} else {
			return false;
		}
	}

	@Override
	public HtmlWidget toPDF() {
		return null;
	}

	protected void setVisualizerAreaT(HtmlTable visualizerAreaT) {
		this._visualizerAreaT=visualizerAreaT;
	}
	protected void setInputAreaDiv(HtmlContainerWidget inputAreaDiv) {
		this._inputAreaDiv = inputAreaDiv;
	}
	protected HtmlContainerWidget getErrorInfoHolder() {
		return _errorInfoHolder;
	}

	protected void setErrorInfoHolder(HtmlContainerWidget errorInfoHolder) {
		_errorInfoHolder = errorInfoHolder;
	}

	protected void setInfoComponent(HtmlContainerWidget infoHolder) {
		this._infoHolder = infoHolder;
	}

	protected void setInputHolder(HtmlContainerWidget inputHolder) {
		this._inputHolder = inputHolder;
	}

	protected void setHtmlLabel(HtmlContainerWidget visualizerLabel) {
		this._visualizerLabel = visualizerLabel;
	}
	protected HtmlTag getErrorTag() {
		return _errorTag;
	}
	protected void setErrorTag(HtmlTag errorTag) {
		this._errorTag = errorTag;
	}
}
