/*
 * Renders the main page of a document view: it fills a FreeMarker "Main.html" template with the
 * editor, an optional tree, workflow button controls, representation tabs, an info banner and a
 * general error section. The constructor fixes the document, its handler (taken from the
 * document's "domHandler" client property) and the display flags. Every printHTML overload ends in
 * the seven-argument version, which builds one data map and processes the template. State carries
 * over between renders: _showInfoBanner keeps the last non-null banner choice, _errorsDisplayed
 * records whether the last error section found errors, and _tree holds the tree built most
 * recently. The editor HTML is produced before the controls are merged, because workflow button
 * markers live inside the editor markup.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ErrorRepresentation;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.HTMLJAXFrontDOMRepresentation;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.RepresentationUnit;
import com.brirelin.html.servlet.tools.ErrorHandler;
import com.brirelin.html.servlet.tools.JSTree;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Each instance serves one document; its flags and cached state persist across repeated printHTML
 * calls on the same instance.
 */
public class MainDiv extends AbstractDivLayout {

  /**
   * If true the area with general DOM errors will be displayed in top of the TOM
   */
  private boolean _showErrorDisplay = true;

  /**
   * if true the buttons will be displayed
   */
  private boolean _showButtonDisplay = true;

  /**
   * Null means no render has set it yet; a non-null value passed to printHTML sticks for later
   * renders that pass null, and isShowingInfoBanner reads null as false.
   */
  private Boolean _showInfoBanner;

  /**
   * Document given at construction; the error section and the tab images read this field rather
   * than the holder passed to printHTML.
   */
  private Document _dom;
  /**
   * Taken from the document's "domHandler" client property; null when the constructor received no
   * document.
   */
  private DOMHandler _domHandler;

  /**
   * Last tree built by getTree(Document); null until a render has shown the tree.
   */
  private JSTree _tree;

  /**
   * True after the last general error section found at least one error; read when printHTML is
   * asked to show errors only if they were already rendered.
   */
  private boolean _errorsDisplayed = false;

  /**
   * @param showErrorDisplay
   *                   If true the area with general DOM errors will be displayed in top
   *                   of the TOM
   * @param showButtonDisplay
   *                   if true the buttons will be displayed
   */
  public MainDiv(VisualizerDiv visualizerFrame, Document dom, String webAppContext, String css, boolean showErrorDisplay, boolean showButtonDisplay) {
    super(webAppContext, css);

    // MainPlainDiv has no document
    setDOMHandler(dom != null ? (DOMHandler) dom.getClientProperty("domHandler") : null);

    _dom = dom;

    _showErrorDisplay = showErrorDisplay;
    _showButtonDisplay = showButtonDisplay;

    // A global definition set to page errors only overrides the showErrorDisplay argument, so the
    // general error area starts off even if the caller asked for it; setShowErrorDisplay can
    // switch it back on later.
    if (dom != null && dom.getGlobalDefinition().usePageErrorsOnly()) {
      _showErrorDisplay = false;
    }

  }

  @Override
  public String printHTML(HttpServletRequest request, Type holder, Type context, boolean noscript, boolean refreshTree) {

    // Passing FALSE here overwrites any earlier TRUE in _showInfoBanner, so renders through this
    // overload hide the banner from then on.
    return printHTML(request, holder, context, noscript, refreshTree, Boolean.FALSE);
  }

  /**
   * Joins the HTML in column 1 of each control row, skipping rows whose id, wrapped as
   * "${workflowID:id}", is in skipList. Null controls give "", and a null skipList or null id
   * skips nothing; null HTML entries are dropped. Example: rows {"save","<b1>"} and
   * {"next","<b2>"} with skipList ["${workflowID:save}"] give "<b2>".
   */
  public static String createControlsString(String[][] controls, List skipList) {
    if (controls == null) {
      return "";
    }
    StringBuilder res = new StringBuilder();
    for (int i = 0; i < controls.length; i++) {
      boolean skip = false;
      String id = controls[i][0];
      String control = controls[i][1];
      if (skipList != null && id != null) {
        // Wrapping the id puts it in the same marker form used by the registered workflow ID list,
        // so contains can match it.
        id = "${workflowID:" + id + "}";
        skip = skipList.contains(id);
      }

      if (control != null && !skip) {
        res.append(control);
      }
    }
    return res.toString();
  }

  public String printHTML(final HttpServletRequest request, Type holder, Type context, boolean noscript, boolean refreshTree,
                          Boolean showInfoBanner) {
    // A null showErrorsIfAlreadyRendered makes the error section depend on _showErrorDisplay
    // alone.
    return printHTML(request, holder, context, noscript, refreshTree, showInfoBanner, null);
  }

  /**
   * Returns the processed page, or null after logging when any step throws, including template
   * lookup, a failed cast or a null session.
   */
  public String printHTML(final HttpServletRequest request, Type holder, Type context, boolean noscript, boolean refreshTree,
                          Boolean showInfoBanner, Boolean showErrorsIfAlreadyRendered) {
    try {
      String templateName;
      // resourceInfo may be null, and each use below guards against that, falling back to defaults
      // such as "formInfo.html" and an empty form class.
      ResourceInfo resourceInfo = ResourceInfo.getResourceInfoFrom(holder.getDOM());

      boolean isSystemInternalForm = resourceInfo != null && resourceInfo.isSystemForm();
      String infoTemplateName = resourceInfo != null && resourceInfo.getInfoBanner() != null ? resourceInfo.getInfoBanner() : "formInfo.html";
      String formClass = resourceInfo != null && resourceInfo.isUsingFormDefinition() ? "jax-form" : "";
      templateName = "Main.html";
      if (resourceInfo != null && resourceInfo.getFormID() != null) {
        // A form ID selects a per-form template directory, e.g. form ID "orders" gives
        // "orders/Main.html".
        templateName = resourceInfo.getFormID() + "/" + templateName;
      }

      Template template = getTemplate(request, null, templateName, isSystemInternalForm ? "SYSTEM" : null);

      HashMap data = new HashMap();

      String representationDIV = "";
      String repDisplay = "";


      BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
      // Representation tabs are built only when the session shows MDI for this application
      // context; otherwise the tab area is hidden by style and left empty.
      if (session.showMDI(holder.getDOM().getAppContext())) {
        representationDIV = getRepresentations(request);
      }
      else {
        repDisplay = "display:none";
      }

      String treeDIV = "";
      if (holder.getGlobalDefinition().isShowingTree()) {
        treeDIV = getTree(holder.getDOM());
      }

      String controlsDIV = "";
      String[][] controls = getControls(request, holder.getDOM(), resourceInfo);

      // Editability is handled before the editor is rendered, so the visualizer output reflects
      // it.
      DOMHandler.handleDocumentEditable(getDOMHandler());

      // Besides returning the editor HTML, getEditor stores date and calendar values in data when
      // the editor panel is shown.
      String editorDIV = getEditor(data, request, holder, context, showInfoBanner);

      // the following code allows individual workflow button placement in the html template itself
      if (holder.getDOM().getGlobalDefinition().isShowingEditorPanel()) {
        boolean multiWFBDisplay = false;
        // With multiWFBDisplay false, registered workflow IDs are excluded from the shared
        // controls string, because those buttons are substituted into the editor at their own
        // markers on the next line.
        controlsDIV = createControlsString(controls, multiWFBDisplay ? null : getDOMHandler().getRegisteredWorkflowIDs());

        editorDIV = insertWorkflowButtonImplementation(editorDIV, controls, getDOMHandler().getRegisteredWorkflowIDs());
        // A "${workflowControls}" marker pulls the whole controls string into the editor and
        // empties the separate controls div, so the buttons are not rendered twice.
        boolean hasControlMarker = editorDIV.indexOf("${workflowControls}") >= 0;
        // only put all controls into a div if there was really a marker asking for all controls
        if (hasControlMarker) {
          editorDIV = StringUtil.replace(editorDIV, "${workflowControls}", controlsDIV);
          controlsDIV = "";
        }
      }

      Boolean isPublicForm = (Boolean) holder.getDOM().getClientProperty("isPublicForm");
      if (isPublicForm != null && isPublicForm) {
        // This is appended before the _showButtonDisplay check below, so hiding the buttons also
        // drops the status bar.
        controlsDIV += "<div id=\"div_statusBar\"></div>";
      }

      String treeWidth = "30%";
      String editorWidth = "width: 69%";
      double widthTree = holder.getDOM().getGlobalDefinition().getDividerLocation();

      // A divider below 1 is a fraction: 0.25 gives tree "25%" and editor "width: 74%" (99 minus
      // 25). A value of 1 or more is pixels: 250.0 gives "250.0px" and no editor width.
      if (widthTree < 1) {
        treeWidth = String.valueOf((int) (widthTree * 100)) + "%";
        editorWidth = "width: " + String.valueOf(99 - (int) (widthTree * 100)) + "%";
      }
      else {
        treeWidth = widthTree + "px";
        editorWidth = "";
      }

      boolean showTree = holder.getGlobalDefinition().isShowingTree();

      String treeControlStyle = "";
      // The raw divider value goes into the splitter config, e.g. "split-me {barPos: '0.25'}".
      String splitterClass = "split-me {barPos: '" + widthTree + "'}";
      // A hidden tree overrides the widths computed above and drops the splitter, giving the
      // editor the full width.
      if (!showTree) {
        treeWidth = "0%;display:none";
        editorWidth = "width: 100%";
        treeControlStyle = "display:none";
        splitterClass = "";
      }

      if (showInfoBanner != null) {
        _showInfoBanner = showInfoBanner;
      }

      final String serverBase = BrireLinSession.getAbsoluteServletLocation(null);
      final String imageBase = BrireLinSession.getImageLocation(request, "");

      String info = "";
      // Any failure while loading or processing the info template is swallowed and leaves info as
      // "", so a missing banner template does not break the page.
      try {
        String language = holder.getDOM().getLanguage();
        Template infoTemplate = getTemplate(request, language, infoTemplateName);

        if (_showInfoBanner != null && _showInfoBanner && infoTemplate != null) {
          StringWriter writer = new StringWriter();

          HashMap infoData = new HashMap();
          String infoLink = (String) holder.getDOM().getClientProperty("infoLink");
          if (infoLink == null) {
            infoLink = "javascript:void(0);";
          }
          infoData.put("infoLink", infoLink);
          infoData.put("serverBase", serverBase);

          info = TemplateHelper.process(request, infoTemplate, infoData, null);
        }
      }
      catch (Throwable th) {
        //  no info template
      }

      // This runs after marker substitution, so buttons already merged into the editor at markers
      // stay visible; only the separate controls div is cleared.
      if (!_showButtonDisplay) {
        controlsDIV = "";
      }

      // validate the dom if requested
      if (holder.getClientProperty("doValidate") != null) {
        // Validation is one-shot: the flag is removed after validating so later renders do not
        // validate again unless it is set anew.
        holder.getDOM().validate();
        holder.removeClientProperty("doValidate");
      }

      String linkTitle = (String) holder.getDOM().getClientProperty("linkTitle");
      // An explicit "linkTitle" client property wins; otherwise the title is the resource name for
      // the document's language. The description comes only from the resource info.
      if (linkTitle == null && resourceInfo != null && resourceInfo.getNames() != null) {
        linkTitle = (String) resourceInfo.getNames().get(holder.getDOM().getLanguage());
      }
      String linkDescription = null;
      if (resourceInfo != null && resourceInfo.getDescription() != null) {
        linkDescription = (String) resourceInfo.getDescription().get(holder.getDOM().getLanguage());
      }

      data.put("info", info);
      // A missing title or description is hidden by style rather than rendered empty.
      if (linkTitle != null) {
        data.put("mainViewTitle", linkTitle);
        data.put("mainViewTitleStyle", "");
      }
      else {
        data.put("mainViewTitleStyle", "display: none;");
      }

      if (linkDescription != null) {
        data.put("mainViewDesc", linkDescription);
        data.put("mainViewDescStyle", "");
      }
      else {
        data.put("mainViewDescStyle", "display: none;");
      }

      // import the state inside the webapplication.
      String stateInfo = (String) holder.getDOM().getClientProperty("stateInfo");
      if (stateInfo != null) {
        data.put("stateInfo", stateInfo);
      }

      // target servlet and application
      data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(request));
      data.put("TARGET_APP", LinkHelper.getTargetApp(request, holder.getDOM().getAppContext()));

      // decimal and group separators (for javascript widgets)
      char groupSep = holder.getDOM().getGlobalDefinition().getGroupingSeparator();
      char decSep = holder.getDOM().getGlobalDefinition().getDecimalSeparator();
      // The grouping separator is escaped for JavaScript, while the decimal separator is passed as
      // a raw char.
      data.put("thousandSep", StringUtil.escapeJavaScript(String.valueOf(groupSep)));
      data.put("decimalDel", decSep);

      data.put("formClass", formClass);

      data.put("splitterClass", splitterClass);
      data.put("treeWidth", treeWidth);
      data.put("editorWidth", editorWidth);

      data.put("buttonDisplay", getButtonDisplay());

      data.put("representationDisplay", repDisplay);

      data.put("noscript", AbstractDivArea.getNoScriptHTML(request, holder.getDOM(), null));

      data.put("div_representation", representationDIV);
      data.put("div_tree", treeDIV);

      data.put("editorCSS", showTree ? "jax-editor jax-editor-tree-border" : "jax-editor");

      data.put("div_editor", editorDIV);

      // Replaces the domId that getEditor may have stored, so the template sees the plain document
      // ID, or "" without a document.
      data.put("domId", holder.getDOM() != null ? String.valueOf(holder.getDOM().getDocumentID()) : "");

      data.put("div_controls", controlsDIV == null ? "" : controlsDIV);
      String generalDOMErrorsDiv = "";
      // errors are shown if requested and already rendered before, otherwise if the error display is enabled
      if (showErrorsIfAlreadyRendered != null) {
        if (showErrorsIfAlreadyRendered && _errorsDisplayed) {
          generalDOMErrorsDiv = getGeneralDOMErrorTemplate(request);
        }
      }
      else if (_showErrorDisplay)
      {
        generalDOMErrorsDiv = getGeneralDOMErrorTemplate(request);
      }
      data.put("generalDOMErrors", generalDOMErrorsDiv);

      data.put("imageBase", imageBase);
      data.put("serverBase", serverBase);
      data.put("templateStart", "startTmpl");
      data.put("templateEnd", "endTmpl");

      data.put("treeControlStyle", treeControlStyle);

      data.put("SHOW_TREE", String.valueOf(showTree));
      data.put("shortcutConfig", holder.getDOM().getGlobalDefinition().getShortcutKeyConfiguration() != null ? holder.getDOM().getGlobalDefinition().getShortcutKeyConfiguration() : "");
      data.put("keyBindings", holder.getDOM().getGlobalDefinition().getKeyBindings() != null ? holder.getDOM().getGlobalDefinition().getKeyBindings() : "");

      // Focus goes to the editor element of the root type, whose id is "div_" plus its encoded
      // XPath.
      data.put("focusTargetId", "div_" + holder.getDOM().getXPathEncoder().encode(holder.getDOM().getRootType()));

      BrireLinServletAdapter.addStyleFTLVars(holder.getDOM().getAppContext(), request, data);


      // inform visualizer components (Tree) about registered dom
      if (showTree) {
        // Tree visualizers are told the document is registered before the template is processed.
        holder.getDOM().fireDOMChanged(DOMChangeEvent.DOM_VISUALIZER_INITIALIZED(holder), true);
      }
      String xhtmlForm = TemplateHelper.process(request, template, data, null);
      return xhtmlForm;
    }
    catch (Exception ex) {
      LogRegistry.getInstance().error(this.getClass(), ex);
    }
    return null;
  }

  /**
   * Each registered ID has the form "${workflowID:X}"; X is looked up in column 0 of controls, and
   * when found the marker is replaced with that row's button HTML. Leftover markers are then
   * stripped. Null or empty IDs return the input unchanged, markers included. Example:
   * "${workflowID:form:updateEditor}" gives X "form:updateEditor".
   */
  public static String insertWorkflowButtonImplementation(String editorDIV, String[][] controls, List<String> registeredWorkflowIDs) {
    // no registered ones? Return unchanged
    if (registeredWorkflowIDs == null || registeredWorkflowIDs.size() == 0) {
      return editorDIV;
    }
    for (int r = 0; r < registeredWorkflowIDs.size(); r++) {
      String id = registeredWorkflowIDs.get(r);

      // workaround to get the id from id: ${workflowID:form:updateEditor}
      String plainID = id.substring("${workflowID:".length(), id.length() - 1);


      int pos = ArrayUtil.contains(controls, 0, plainID, true);
      // A negative position means no matching control row; that marker is left for the removal
      // below.
      if (pos >= 0) {
        String buttonImpl = controls[pos][1];
        editorDIV = StringUtil.replace(editorDIV, id, buttonImpl);
      }
    }
    // now remove all remaining workflow ID markers
    editorDIV = StringUtil.replaceAllBetween(editorDIV, "${workflowID:", "}", "");
    return editorDIV;
  }

  /**
   * Builds only the shared controls string from a handler without needing a MainDiv, with the same
   * skip rule as printHTML, but without marker substitution; it returns "" when the editor panel
   * is hidden.
   */
  public static String getControlDiv(HttpServletRequest request, DOMHandler domHandler) {
    String[][] controls = domHandler.getActionController().getHTMLButtonControls(request, null);
    String controlsDIV = "";
    // the following code allows individual workflow button placement in the html template itself
    if (domHandler.getDOM().getGlobalDefinition().isShowingEditorPanel()) {
      boolean multiWFBDisplay = false;
      controlsDIV = createControlsString(controls, multiWFBDisplay ? null : domHandler.getRegisteredWorkflowIDs());
    }

    return controlsDIV;
  }

  public boolean isShowingInfoBanner() {
    if (_showInfoBanner == null) return false;
    return _showInfoBanner.booleanValue();
  }

  /**
   * Encodes the root type's XPath and decodes it back to a component key that scopes the error
   * links. Collects all errors, sets _errorsDisplayed by whether any exist, and returns the
   * rendered section. Any exception gives "" and, if thrown before the flag is set, leaves
   * _errorsDisplayed as it was.
   */
  private String getGeneralDOMErrorTemplate(HttpServletRequest request) {

    String xpath = XPathEncoder.encode(_dom.getRootType());
    XPathEncoder.ComponentKey errorRoot = XPathEncoder.decode(_dom, xpath);
    try {
      Template template = getTemplate(request, null, "GeneralDOMErrorSection.html");
      HashMap data = new HashMap();
      data.put("xpath", xpath);
      String componentID = xpath;
      data.put("type", "text/css");
      Collection errors = ErrorHandler.getErrors(DOMHandler.getDOMHandler(_dom), ErrorHandler.ErrorClassification.ALL);
      if (errors.size() > 0) {
        setErrorsDisplayed(true);
      }
      else {
        setErrorsDisplayed(false);
      }

      data.put("errorLinks", getErrors(request, _dom.getController().getErrorController(), errors, errorRoot));
      data.put("componentID", componentID);
      return TemplateHelper.process(request, template, data, _dom);
    }
    catch (Exception ex) {
      return "";
    }
  }

  /**
   * Builds the error div content. When the global definition shows errors in a dialog, it sends an
   * 800 by 600 dialog, with id "ErrorDialog_" plus the document ID, listing the controller's full
   * error list, and returns "" so nothing is rendered inline. Otherwise it wraps the content in
   * "ErrorList.html".
   */
  public static String getErrors(HttpServletRequest request, ErrorController handler, Collection errors, XPathEncoder.ComponentKey errorRoot) throws IOException, TemplateException {
    Document dom = handler.getController().getDom();
    DOMHandler domHandler = DOMHandler.getDOMHandler(dom);
    // get all dom errors
    StringBuffer errorBuffer = ErrorHandler.getErrorDivContent(domHandler, errors, errorRoot);

    if (dom.getGlobalDefinition().showErrorsInDialog()) {
      HtmlDiv statusMessage = ErrorHelper.getErrorListContent(dom, new ArrayList(dom.getController().getErrorController().getAllErrors()), ErrorRepresentation.NONE, errorRoot);
      if (statusMessage != null) {
        String dialogName = GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_not_valid", "Document is not valid");
        ShowDialogAction.showMessage(request, dom.getRootType(), dialogName, statusMessage.toString(1), 800, 600, false, "ErrorDialog_" + dom.getDocumentID());
      }
      return "";
    }
    else {
      HashMap data = new HashMap();
      data.put("tableContent", errorBuffer.toString());
      Template template = getTemplate(request, null, "ErrorList.html");
      return TemplateHelper.process(request, template, data, null);
    }
  }

  /**
   * Depth-first search: true when the type or any descendant has a paging-layout style, false only
   * after every branch is checked.
   */
  private boolean holdsPagingLayout(Type type) {
    // return true if the provided type is the paging layout itself
    if (type.getStyle().isPagingLayout()) {
      return true;
    }
    for (int i = 0; i < type.getDirectChildren().size(); i++) {
      // now check if the paging layout is a child; if not, return false
      if (holdsPagingLayout((Type) type.getDirectChildren().get(i))) {
        return true;
      }
    }

    return false;
  }


  /**
   * Maps the error flag to a CSS display value: "" when shown, "display:none" when hidden.
   */
  private String getErrorDisplay() {

    String display = "";
    if (!_showErrorDisplay) {
      display = "display:none";
    }

    return display;
  }

  /**
   * Same mapping for the button flag; printHTML passes the result as "buttonDisplay".
   */
  private String getButtonDisplay() {

    String display = "";
    if (!_showButtonDisplay) {
      display = "display:none";
    }

    return display;
  }

  /**
   * Two passes over the session representations. The first counts those whose unit ID equals the
   * "wb" parameter and sets selectedIndex to the position, among them, of the one whose document
   * ID equals "domId", defaulting to 0. The second builds one tab each into a one-row table with
   * two cells per tab. Example: A(wb1), B(wb2), C(wb1, doc 7) with wb=wb1 and domId=7 give 2 tabs,
   * selectedIndex 1, a 1x4 table. No representations gives "".
   */
  protected String getRepresentations(HttpServletRequest request) {
    BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, true);
    RepresentationUnit[] repIterator = brirelinSession.getSessionRepresentations();
    RepresentationUnit rep = null;
    int totalReps = repIterator.length;
    HashMap repNames = new HashMap();
    String workBenchID = BrireLinSession.getParameter(request, "wb");
    String domID = BrireLinSession.getParameter(request, "domId");

    RepresentationUnit[] reps = brirelinSession.getSessionRepresentations();
    int selectedIndex = 0;
    // When wb is null nothing matches, so totalReps becomes 0 and an empty table is still
    // returned.
    if (reps.length > 0) {
      totalReps = 0;
      for (int r = 0; r < reps.length; r++) {
        if (workBenchID != null && workBenchID.equals(reps[r].getUnitID())) {
          if (reps[r] instanceof HTMLJAXFrontDOMRepresentation && domID != null && domID.equals(String.valueOf(((HTMLJAXFrontDOMRepresentation) reps[r]).getDOM().getDocumentID()))) {
            selectedIndex = totalReps;
          }
          totalReps++;
        }
      }
      HtmlDiv _container = new HtmlDiv();

      _container.setStyleAttribute("vertical-align", "bottom;");

      HtmlTable table = HtmlTableFactory.getInstance().createTable(_container, 1, totalReps * 2);
      table.setCellSpacing("0");
      table.setCellPadding("0");
      table.setClassAttribute("repTab_Table");
      int tabCount = 0;

      for (int r = 0; r < reps.length; r++) {
        rep = reps[r];
        if (workBenchID != null && workBenchID.equals(rep.getUnitID())) {
          createRepresentationTab(table, tabCount++, totalReps, rep, selectedIndex, countRepInstance(repNames, rep.getName()), workBenchID);
        }
      }
      return _container.toString();
    }

    return "";
  }

  /**
   * The first occurrence of a name records and returns 0; each repeat returns 1, 2 and so on.
   * Names therefore read "Orders", "Orders [1]", "Orders [2]".
   */
  private int countRepInstance(HashMap repNames, String repName) {
    int counter = 0;
    if (repNames.containsKey(repName)) {
      counter = ((Integer) repNames.get(repName)).intValue();
      repNames.put(repName, new Integer(++counter));
    }
    else {
      repNames.put(repName, new Integer(0));
    }

    return counter;
  }

  /**
   * Fills the cell pair at columns 2i and 2i+1: a label cell and a separator cell holding a
   * transparent spacer. The selected or only tab gets a label and a close link sending "closeDom";
   * every other tab gets a link sending "refreshMainFrameSet". The separator's CSS class depends
   * on the tab's position relative to the selected and last tabs.
   */
  private void createRepresentationTab(HtmlTable table, int curTabIndex, int totalReps, RepresentationUnit rep, int selectedIndex, int instanceIndex, String workBenchID) {
    String domID = rep.getId();
    String repName = rep.getName();


    if (instanceIndex > 0) {
      repName += " [" + instanceIndex + "]";
    }
    // Example: "Orders [1]" has 10 chars, giving 60px; "Ab" gives 28, raised to the 30px floor.
    int tabWidth = getMaxTabWith(repName.length() * 4 + 20); // pixel based: 4 pixels per char plus 20 pixels

    HtmlTableCell currentTD = table.getTableCell(0, curTabIndex * 2);
    currentTD.setAttribute("nowrap", "nowrap");
    currentTD.setID("reptab_tdc_" + domID);
    currentTD.setStyleAttribute("width", String.valueOf(tabWidth) + "px;");


    HtmlTableCell rightTD = table.getTableCell(0, curTabIndex * 2 + 1);
    rightTD.setID("reptab_tdm_" + domID);
    rightTD.setAutoEscape(false);

    rightTD.setText(getImageTagHTML(BrireLinSession.getImageLocation(_dom, "transp.gif"), null, true, true, "20", "20"));


    HtmlDiv currentDIV = new HtmlDiv(currentTD);
    currentDIV.setAlign("center");
    currentDIV.setAttribute("id", "reptab_cdiv_" + domID);
    currentDIV.setStyleAttribute("white-space", "nowrap");
    currentDIV.setStyleAttribute("vertical-align", "middle;");
    // A single tab is always drawn as selected, even when no document ID matched.
    if (selectedIndex == curTabIndex || totalReps == 1) {
      // selected (or only) tab: label with close link
      HtmlTag label = new HtmlTag(currentDIV, "label");
      label.setClassAttribute("repTab_label");
      label.setAutoEscape(false);
      label.setText(repName + "&nbsp;&nbsp;");

      HtmlTag closeLink = new HtmlTag(currentDIV, "a");
      String hrefClose = "?app=brirelin&amp;action=closeDom&amp;domId=" + domID;
      String onCloseClick = LinkHelper.sendBrireLinHRefAction("this", domID, "?app=brirelin", "BRIRELIN_VISUALIZER", null, "action",
              "closeDom", (workBenchID != null ? ("&amp;wb=" + workBenchID) : null), null);

      closeLink.setOnClick(onCloseClick);
      closeLink.setAttribute("target", "_top");
      closeLink.setClassAttribute("symbol_close");
      closeLink.setAutoEscape(false);

      closeLink.setText(getImageTagHTML(BrireLinSession.getImageLocation(_dom, "close.gif"), "Close", true, true, "14", "14"));

      currentTD.setClassAttribute("repTab_TabA");

      // The only tab or the last tab gets the closing separator style; otherwise the style
      // continues to a following tab.
      if (totalReps == 1 || (curTabIndex + 1 == totalReps)) {
        rightTD.setClassAttribute("repTab_Middle_lA");
      }
      else {
        rightTD.setClassAttribute("repTab_Middle_lA_r");
      }

    }
    else {
      // other tabs: refresh link without close

      String onclick = LinkHelper.sendBrireLinHRefAction("this", domID, "?app=brirelin", "BRIRELIN_VISUALIZER", null, "action", "refreshMainFrameSet", (workBenchID != null ? ("&amp;wb=" + workBenchID) : null), null);

      HtmlTag refreshLink = new HtmlTag(currentDIV, "a");
      refreshLink.setOnClick(onclick);
      refreshLink.setAttribute("target", "_top");
      refreshLink.setClassAttribute("jax-tabs-link");
      refreshLink.setText(repName);

      currentTD.setClassAttribute("repTab_Tab");

      // A tab just before the selected one gets the separator leading into the active tab; the
      // last tab gets the end style; any other tab swaps in an 18 by 20 spacer.
      if ((curTabIndex + 1 == selectedIndex)) {
        //right before an active part
        rightTD.setClassAttribute("repTab_Middle_l_rA");
      }
      else if ((curTabIndex + 1 == totalReps)) {
        rightTD.setClassAttribute("repTab_Middle_l");
      }
      else {
        rightTD.setClassAttribute("repTab_Middle_l_r");
        rightTD.setText(getImageTagHTML(BrireLinSession.getImageLocation(_dom, "transp.gif"), null, true, true, "18", "20"));
      }
    }
  }

  /**
   * Floors the tab width at 30 pixels.
   */
  private int getMaxTabWith(int inTabwidth) {
    if (inTabwidth > 30) return inTabwidth;
    return 30;
  }

  /**
   * Adds width or height only when its flag is set and the value is non-empty, and adds a title
   * only for non-null help text.
   */
  private String getImageTagHTML(String imageURL, String help, boolean isHorizontalAlignmentFull, boolean isVerticalAlignmentFull, String width, String height) {
    String imageTag = "<img  src=\"" + imageURL + "\" alt=\"\" ";
    if (isHorizontalAlignmentFull && width != null && width.length() > 0) {
      imageTag = imageTag + "width=\"" + width + "\" ";
    }
    if (isVerticalAlignmentFull && height != null && height.length() > 0) {
      imageTag = imageTag + "height=\"" + height + "\" ";
    }
    if (help != null) {
      imageTag = imageTag + "title=\"" + help + "\" ";
    }
    imageTag = imageTag + "/>";

    return imageTag;
  }


  /**
   * Builds a new JSTree from the document's handler and stored selection, keeps it in _tree,
   * renders it with id "treeview_" plus the document ID, then appends the tree controls.
   */
  public String getTree(Document dom) {
    String treeRep = null;

    DOMHandler domHandler = (DOMHandler) dom.getClientProperty("domHandler");
    Type treeSelection = getTreeSelection(dom);
    _tree = new JSTree(domHandler, treeSelection);
    treeRep = _tree.getMainTree(dom, "treeview_" + dom.getDocumentID());

    // append the tree controls
    treeRep = HTMLJAXFrontDOMRepresentation.appendTreeControls(treeRep, dom, false);

    return treeRep;
  }

  public JSTree getTree() {
    return _tree;
  }

  /**
   * Caches the selection in the "treeSelection" client property; the first call seeds it from the
   * global definition. If that also returns null, the lookup repeats on each call.
   */
  private Type getTreeSelection(Document dom) {
    Type treeSelection = (Type) dom.getClientProperty("treeSelection");
    if (treeSelection == null) {
      treeSelection = dom.getGlobalDefinition().getTreeSelection();
      dom.putClientProperty("treeSelection", treeSelection);
    }

    return treeSelection;
  }

  /**
   * Returns "" and leaves data untouched when the editor panel is hidden. Otherwise it renders the
   * holder's visualizer and adds the date pattern and localized day and month names. The date
   * format must be a SimpleDateFormat, or the cast throws and printHTML returns null.
   */
  private String getEditor(HashMap data, HttpServletRequest request, Type holder, Type context, Boolean showInfoBanner) {
    String divEditor = "";
    if (holder.getDOM().getGlobalDefinition().isShowingEditorPanel()) {
      HTMLVisualizer vis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(holder, context);
      divEditor = VisualizerDiv.getVisualizerContent(request, showInfoBanner, vis);

      String datePattern = ((SimpleDateFormat)holder.getDOM().getGlobalDefinition().getDateFormat()).toPattern();
      String daysOfWeek = GUIComponentNLS.getInstance().getNLSText(holder.getDOM(), "daysOfWeek", "Sun Mon Tue Wed Thu Fri Sat");
      String months = 
        GUIComponentNLS.getInstance().getNLSText(holder.getDOM(), "months", "January February March April May June July August September October November December");

      data.put("domId", LinkHelper.getDocumentID_URLParam(holder.getDOM()));
      data.put("datePattern", datePattern);
      data.put("daysOfWeek", daysOfWeek);
      data.put("months", months);

    }

    return divEditor;
  }

  private String[][] getControls(HttpServletRequest request, Document dom, ResourceInfo info) {
    // Forms using custom button controls get null, so createControlsString yields "" and the page
    // shows no generated buttons.
    if (info != null && info.useCustomButtonControls()) {
      return (String[][]) null;
    }
    else if ((getDOMHandler() != null) && (getDOMHandler().getActionController() != null)) {
      return getDOMHandler().getActionController().getHTMLButtonControls(request, null);
    }
    else {
      return (String[][]) null;
    }
  }

  /**
   * @return the domHandler
   */
  private DOMHandler getDOMHandler() {
    return _domHandler;
  }

  /**
   * @param handler
   *           the domHandler to set
   */
  private void setDOMHandler(DOMHandler handler) {
    _domHandler = handler;
  }

  public void setShowButtonDisplay(boolean showButtonDisplay) {
    _showButtonDisplay = showButtonDisplay;
  }

  public void setShowErrorDisplay(boolean showErrorDisplay) {
    _showErrorDisplay = showErrorDisplay;
  }

  public void setErrorsDisplayed(boolean displayed) {
    _errorsDisplayed = displayed;
  }
}
