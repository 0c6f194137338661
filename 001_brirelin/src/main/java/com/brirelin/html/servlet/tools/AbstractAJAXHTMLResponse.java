package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.collections.JAXGapList;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.tree.GenericTree;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.action.ActionDefinitionUnit;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.helper.ErrorInfo;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.PagableView;
import com.brirelin.html.visualizers.SimpleHTMLVisualizer;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.html.visualizers.divareas.MainDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

/**
 * helper class to create proper JS events from server side based on the AJAX concept.
 */
public abstract class AbstractAJAXHTMLResponse implements HTMLConstants {
  /**
   * Together with the start marker, this forms an HTML comment, so the enclosed actions are not
   * rendered as markup.
   */
  public final static String BRIRELIN_COMMENT_ACTIONS_END = "<BrireLinActions-->";

  public final static String BRIRELIN_COMMENT_ACTIONS_START = "<!--BrireLinActions>";

  public final static String METHOD_SHOW_MESSAGE = "showMessage";

  public final static String METHOD_ADD_TREE_NODE = "addTreeNode";

  public final static String METHOD_REMOVE_TREE_NODE = "removeTreeNode";

  public final static String METHOD_UPDATE_VISUALIZER = "updateVisualizer";

  public final static String METHOD_SET_VALUES = "setValues";

  public final static String METHOD_SET_ENABLED = "setEnabled";

  public final static String METHOD_SET_ENUMERATION = "setEnumeration";

  public final static String METHOD_UPDATE_LINEINFO = "updateLineInfo";

  public final static String METHOD_SET_ERRORS = "setErrors";

  public final static String METHOD_SET_VALUE = "setValue";

  public final static String METHOD_ADD_ERRORS = "addErrors";

  public final static String METHOD_REMOVE_ERROR = "removeError";

  public final static String METHOD_SHOW_CODESET_HELP = "showCodeSetHelp";

  public final static String METHOD_POPUP_TYPE_AHEAD_LIST = "popUpTypeAheadList";

  public final static String METHOD_SET_STATUS_BAR_MESSAGE = "setStatusBarMessage";

  public final static String METHOD_SHOWDIALOG = "showDialog";

  public final static String METHOD_SHOWBOOTSTRAPDIALOG = "showDialogBootstrap";

  public final static String METHOD_SET_NOTIFY_MESSAGE = "setNotifyMessage";

  public final static String METHOD_NOTIFY_USER = "notifyUser";

  public final static String METHOD_CALL_JAVASCRIPT = "callJavaScriptFunction";

  public final static String METHOD_SET_INNER_HTML = "setInnerHTML";

  public final static String METHOD_SET_APPLICATION_REQUIRED = "setApplicationRequired";

  public final static String METHOD_ADD_DEBUG_ENTRY = "addDebugEntry";

  public final static String METHOD_SET_VISIBLE = "setVisible";

  public final static String METHOD_SET_VISIBLE_AND_SERIALIZABLE = "setVisibleAndSerializable";

  /**
   * constant for seperate FIELDID to VALUE
   */
  public static String TYPE_AHEAD_ID_VALUE_DELIMITER = "_!_";

  /**
   * constant for seperate multiple VALUES
   */
  public static String TYPE_AHEAD_VALUE_DELIMITER = "_;_";

  /**
   * constant to seperate multiple COLUMNS
   */
  public static String TYPE_AHEAD_VALUE_MULTICOLUMN_DELIMITER = "_-_";

  public static String TYPE_AHEAD_DELIMITER = "_+_";

  private IUser _user;

  /**
   * ref counter of associated visualizer. only if the visualizer was destroyed, the reponse listener was removed
   */
  private AtomicInteger _refcounter = new AtomicInteger(0);

  /**
   * optional used to block the serialization of the current response listener
   */
  private boolean _blockSerialization = false;

  /**
   * optional context to specify a part of the visualizer model which is used for corrected xpath calculation to find
   * the correct visualized div
   */
  protected Type _context;

  /**
   * parent list of composite if part of list elements , otherwise null
   */
  protected ListType _holderParentList = null;

  protected Type _holder;

  /**
   * provides a new client response processor
   * <p>
   * if the dom has already a response processor registered, then this processor is returned by this method
   *
   * @param holder
   * @return client response processor
   */
  public static AJAXHTMLResponse createResponseListener(final Type holder) {
    return AbstractAJAXHTMLResponse.createResponseListener(holder, null);
  }

  public static AJAXHTMLResponse createResponseListener(DOMHandler handler) {
    return AbstractAJAXHTMLResponse.createResponseListener(handler.getDOM().getRootType(), null);
  }

  /**
   * provides a new client response processor
   * <p>
   * if the dom has already a response processor registered, then this processor is returned by this method
   *
   * @param updateValue value passed to a newly created response processor
   * @return client response processor
   */
  public static AJAXHTMLResponse createResponseListener(final Type holder, String updateValue) {
    // A null or released holder yields null, so callers must check before use.
    if ((holder == null) || (holder.isReleased())) {
      return null;
    }

    // Only one listener exists per document, found under the AJAXHTMLResponse class name. A reused
    // listener is returned as it is, and the updateValue only reaches a newly created one.
    AJAXHTMLResponse respL = AbstractAJAXHTMLResponse.getFromDom(holder.getDOM());
    if (respL == null) {
      respL = new AJAXHTMLResponse(holder, updateValue);
    }

    // increase ref counter
    respL.increaseRefCounter();
    return respL;
  }

  /**
   * provides the current response listener
   *
   * @param dom
   * @return
   */
  public static AJAXHTMLResponse getFromDom(Document dom) {
    // The class name is the key, so a document holds at most one listener.
    AJAXHTMLResponse resp = (AJAXHTMLResponse) dom.getClientProperty(AJAXHTMLResponse.class.getName());
    return resp;
  }

  /**
   * removes the current response listener from the dom clientproperty
   *
   * @param dom
   * @return
   */
  public static AJAXHTMLResponse removeFromDom(Document dom) {
    return (AJAXHTMLResponse) dom.removeClientProperty(AJAXHTMLResponse.class.getName());
  }

  public static void setStatusBarMessage(Document dom, String category, String message) {
    setMessage(dom, category, message, false);
  }

  public static void setNotifyMessage(Document dom, String category, String message) {
    setMessage(dom, category, message, true);
  }

  public static void setMessage(Document dom, String category, String message, boolean isNotify) {
    setMessage(dom, category, message, "", isNotify);
  }

  public static void setMessage(Document dom, String category, String message, String title, boolean isNotify) {
    if ((message != null) && (message.length() > 0)) {
      // Null or empty messages are dropped. The event targets "statusBar_" + document id and
      // carries 8 positional fields.
      dom.fireActionPerformed(new ActionPerformEvent(dom, "statusBar_" + dom.getDocumentID(), (isNotify ? METHOD_SET_NOTIFY_MESSAGE : METHOD_SET_STATUS_BAR_MESSAGE),
          new String[] {ResultObject.getStatusIcon(category), category, message, "", title, "true", "false", ""}));
    }
  }

  public abstract void addAction(AJAXResponseAction actionResponse);

  public static String getButtonID(Document dom, ActionDefinitionUnit actionDefinition, String buttonID) {
    String wf_buttonID = "wfb_" + dom.getDocumentID() + "_" + ((buttonID != null) ? buttonID : actionDefinition.getID());
    // Example: document "d1", button "save" gives "wfb_d1_save". With the persistent id generator
    // it becomes "wfb_save", with no document id. actionDefinition is only read when buttonID is
    // null, so it may be null otherwise.
    if ((dom.getUser() != null) && BrireLinProperties.getInstance(dom.getUser().getMandantName()).usePersistentIDGenerator()) {
      wf_buttonID = "wfb_" + ((buttonID != null) ? buttonID : actionDefinition.getID());
    }
    return wf_buttonID;
  }

  public static void addButtonVisibleState(Document dom, String buttonName, boolean visible) {
    dom.fireActionPerformed(new ActionPerformEvent(dom, getButtonID(dom, null, buttonName), METHOD_SET_VISIBLE, new String[] {String.valueOf(visible)}));
  }

  public static void addButtonControlState(Document dom, String buttonName, boolean enabled) {
    addButtonControlStateByID(dom, getButtonID(dom, null, buttonName), enabled);
  }

  /**
   * @param dom
   * @param buttonID
   * @param enabled
   */
  public static void addButtonControlStateByID(Document dom, String buttonID, boolean enabled) {
    dom.fireActionPerformed(new ActionPerformEvent(dom, buttonID, METHOD_SET_ENABLED, new String[] {String.valueOf(enabled)}));
  }

  /**
   * @param dom        Document
   * @param buttonName name of the button used for its id
   * @param onclick    javascript which is executed<br>
   * @param visualName name of the button
   * @param title      the tool tip text
   * @param accesskey  accesskey to start the clientAction
   * @param image      path to the image which should be displayed to the left of the text
   * @param style      additional css style in addition to the css class
   */
  public static String createButton(Document dom, String buttonName, String onclick, String visualName, String title, String accesskey, String image, String style) {
    return createButton(dom, buttonName, onclick, visualName, title, accesskey, image, style, false);
  }

  /**
   * @param dom        Document
   * @param buttonName name of the button used for its id
   * @param onclick    javascript which is executed<br>
   * @param visualName name of the button
   * @param title      the tool tip text
   * @param accesskey  accesskey to start the clientAction
   * @param image      path to the image which should be displayed to the left of the text
   * @param style      additional css style in addition to the css class
   * @param disabled   if set to true, then the button is disabled
   */
  public static String createButton(Document dom, String buttonName, String onclick, String visualName, String title, String accesskey, String image, String style,
      boolean disabled) {
    // A null style becomes an empty attribute. disabled adds an empty disabled attribute.
    String button = "<button class=\"btn btn-default\" style=\"" + ((style == null) ? "" : style) + "\" id=\"" + getButtonID(dom, null, buttonName) + "\" name=\""
        + buttonName + "\" type=\"button\" onclick=\"" + onclick + "\" title=\"" + title + "\" accesskey=\"" + accesskey + "\"" + ((disabled) ? " disabled=\"\"" : "")
        + ">";
    button += "<span><img src=\"" + image + "\" alt=\"" + visualName + "\"/> <b>" + visualName + "</b> </span>";
    button += "</button>";
    return button;
  }

  /**
   * @param buffer   buffer the action is appended to
   * @param buttonID
   * @param enabled
   */
  public static void addButtonControlState(StringBuffer buffer, String buttonID, boolean enabled) {
    if (buffer == null) {
      // nothing to append to
      return;
    }
    // Only the raw action is written, without comment markers, so the caller wraps it if needed.
    buffer.append(createClientResponseAction("uiAction", METHOD_SET_ENABLED, buttonID, String.valueOf(enabled)));
  }

  public static void appendAction(StringBuffer actions, String action) {
    int possActionEnd = actions.lastIndexOf(BRIRELIN_COMMENT_ACTIONS_END);
    // The end marker is 19 characters long. If the buffer already ends with it, the marker is cut
    // off so the new action joins the same comment block. Otherwise a new block is opened. An
    // empty buffer gives -1 against -19, so it gets a fresh start marker.
    boolean isAppend = possActionEnd == (actions.length() - BRIRELIN_COMMENT_ACTIONS_END.length());
    if (isAppend) {
      actions.delete(possActionEnd, actions.length());
    } else {
      actions.append(BRIRELIN_COMMENT_ACTIONS_START);
    }
    actions.append(action);
    actions.append(BRIRELIN_COMMENT_ACTIONS_END);
  }

  /**
   * sets a method on a simple html field in the browser level
   *
   * @param type
   * @param value
   * @param xpathLocation
   */
  public static void setBrowserFieldValue(Type type, String value, String xpathLocation) {
    type.getDOM().fireActionPerformed(new ActionPerformEvent(type, xpathLocation, METHOD_SET_VALUE, new String[] {value}));
  }

  /**
   * clicks an javascript on the client, e. g. on a button
   *
   * @param type
   * @param id
   * @param latency
   */
  public static void clickHTMLButton(Type type, String id, int latency) {
    // The id is placed inside single quotes in the script.
    callBrowserScript(type, "performOnClick('" + id + "', " + latency + ", null, null)");
  }

  /**
   * returns the corrected xpath for the vis
   *
   * @param vis
   * @param isContainer
   * @return
   */
  public static String getCorrectedXPath(Visualizer vis, boolean isContainer) {
    return getCorrectedXPath(vis.getModel(), vis.getContext(), false, -1, null, isContainer);
  }

  public static String getCorrectedXPath(com.brirelin.core.error.Error aError) {
    Type aType = aError.getErrorHolder();
    Type currViewContext = null;
    // If table view contexts exist, the first one wins over the plain view context. The xpath is
    // built for jumping to the error.
    if (aType.getTableViewContextTypes() != null) {
      currViewContext = aType.getTableViewContextTypes()[0];
    } else {
      currViewContext = aType.getViewContextType();
    }
    return getCorrectedXPath(aType, currViewContext, true, -1, null, false);
  }

  public static String getCorrectedXPath(Type aType) {
    return getCorrectedXPath(aType, (Type) null, false);
  }

  public static String getCorrectedXPath(Type aType, Type context, boolean isContainer) {
    return getCorrectedXPath(aType, context, false, -1, null, isContainer);
  }

  public static String getCorrectedXPath(Type aType, Type context, boolean useItForJumpTo, long eventType) {
    return getCorrectedXPath(aType, context, useItForJumpTo, eventType, null, false);
  }

  public static String getCorrectedXPath(Type aType, Type context, boolean useItForJumpTo, long eventType, PropertyChangeEvent event, boolean isContainer) {
    String targetXPath = "";
    if (aType != null) {
      targetXPath = XPathEncoder.encode(aType, context);

      // only the simple type contains a div which can be directly used for the corresponding xpath
      if (aType.isSimple()) {
        targetXPath = SimpleTypeView.getCorrectedSimpleViewXpath(aType, useItForJumpTo, eventType, event, isContainer, targetXPath);
      } else if (aType.isComposite()) {
        // The prefix picks the client element to target. A choice shown as radio buttons uses
        // "choice_", a tree node uses "treenode_", and other composites and lists use "div_".
        // Example: encoded "a/b" becomes "div_a/b". A null type gives "".
        if (aType.isChoice() && aType.getStyle().isChoiceAsRadioButton()) {
          // use the outer container for corrected navigation
          targetXPath = "choice_" + targetXPath;
        } else if (aType.getDOM().getGlobalDefinition().isShowingTree() && aType.isRepresentedAsTreeNode()) {
          targetXPath = "treenode_" + targetXPath;
        } else {
          // use header div element as starting point
          targetXPath = "div_" + targetXPath;
        }
      } else if (aType.isList()) {
        // use header div element as starting point
        targetXPath = "div_" + targetXPath;
      }
    }
    return targetXPath;
  }

  public static String replaceSpecialChars(String old) {
    return StringUtil.escapeEqualAndAmp(old);
  }

  public static StringBuffer serializeErrors(Document dom, boolean removeOldErrors) {
    return serializeErrors(dom, null, null, removeOldErrors);
  }

  /**
   * calculates only errors for the current page (if a composite is used)
   */
  public static StringBuffer serializePageErrors(Document dom, String xpath, String statusMessage, String statusIcon) {
    StringBuffer sb = (StringBuffer) dom.getClientProperty("userErrors");

    // A null or empty xpath falls back to the root type. Old errors are always replaced (true
    // below).
    if ((xpath == null) || (xpath.length() <= 0)) {
      xpath = XPathEncoder.encode(dom.getRootType());
    }

    Type type = dom.getType(xpath);
    Boolean diaProp = (Boolean) type.getDOM().getRootType().getClientProperty("nestedDialog");
    boolean isRenderedInPopUp = (diaProp != null) ? diaProp.booleanValue() : false;

    HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type);

    List<com.brirelin.core.error.Error> allErrors = new Vector<com.brirelin.core.error.Error>(0);
    if (visualizer != null && visualizer instanceof PagableView) {
      PagableView compositeView = (PagableView) visualizer;
      // On a pageable view with no selected page (negative index), no errors are validated unless
      // the root is rendered as a nested dialog. Views that are not pageable validate all pages
      // (-1).
      int pageIndex = compositeView.getSelectedPageIndex();
      // possible to show the page warnings
      if (pageIndex >= 0 || isRenderedInPopUp) {
        allErrors = dom.validatePageErrors(type, pageIndex);
      }
    } else {
      allErrors = dom.validatePageErrors(type, -1);
    }

    return serializeErrors(dom.getUser(), sb, allErrors, statusMessage, statusIcon, type, null, true);
  }

  public static StringBuffer serializeErrors(Document dom, String statusMessage, String statusIcon) {
    return serializeErrors(dom, statusMessage, statusIcon, true);
  }

  /**
   * First checks for errors on the current dom. Then checks for possible errors on the session in case of a dialog,
   * which directly was opened from the current dom. At least the validation is performed on the special type (dialog),
   * which is assigned to the current dom.
   *
   * @param dom
   * @param statusMessage
   * @param statusIcon
   * @param removeOldErrors
   * @return
   */
  public static StringBuffer serializeErrors(Document dom, String statusMessage, String statusIcon, boolean removeOldErrors) {
    StringBuffer sb = (StringBuffer) dom.getClientProperty("userErrors");

    Type rootType = dom.getRootType();

    // check if dialog is opened
    HttpServletRequest request = BrireLinServletAdapter.getHTTPRequest(dom);
    // false means no session is created here. Without a session, or without a dialog for the
    // request's "dialogID", the document root stays the error tree root.
    BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);

    XPathEncoder.ComponentKey component = null;
    if (session != null) {
      String dialogID = BrireLinSession.getParameter(request, "dialogID");
      ShowDialogAction dialog = session.getDialog(dialogID);
      if (dialog != null) {
        rootType = dialog.getBaseType();
      }
    }

    Collection<com.brirelin.core.error.Error> errors = dom.getController().getErrorController().getOptimizedErrors();
    return serializeErrors(dom.getUser(), sb, errors, statusMessage, statusIcon, rootType, component, removeOldErrors);
  }

  public static StringBuffer serializeErrors(IUser user, StringBuffer sb, Collection<com.brirelin.core.error.Error> errors, String statusMessage, String statusIcon,
      Type rootType, XPathEncoder.ComponentKey errorRoot, boolean removeOldErrors) {
    StringBuffer response = new StringBuffer();

    String errorParams = serializeErrors(errors, rootType, errorRoot);
    if ((errorParams != null) && (errorParams.length() > 0)) {
      // Errors stored under the "userErrors" client property are appended after the computed ones.
      // They are only sent when the computed list is non-empty.
      if (sb != null) {
        if ((errors != null) && (errors.size() > 0)) {
          errorParams += "_;_";
        }
        errorParams += sb.toString();
      }
      // setErrors replaces the errors shown in the client, while addErrors keeps the existing
      // ones.
      if (removeOldErrors) {
        response.append(createClientResponseAction("uiAction", METHOD_SET_ERRORS, "", errorParams));
      } else {
        response.append(createClientResponseAction("uiAction", METHOD_ADD_ERRORS, "", errorParams));
      }

      if ((statusMessage != null) && (user != null)) {
        String title = user.getNLS("message_class_info");
        String errorClass = "info";
        boolean autohide = true;

        if ((errorParams != null) && (errorParams.length() > 0)) {
          // The notify class and title follow the classification of the errors, falling back to
          // "info" otherwise. The message hides automatically.
          errorClass = ErrorHelper.getClassification(errors);
          title = user.getNLS("message_class_" + errorClass);
        }

        addNotifyMessage(user, response, statusMessage, statusIcon, errorClass, title, autohide, false);
      }

    }

    return response;
  }

  public void removeError(com.brirelin.core.error.Error error, Type context) {
    StringBuffer response = new StringBuffer();

    String errorParams = serializeError(error, context);
    // Nothing is queued when the error serializes to an empty string.
    if ((errorParams != null) && (errorParams.length() > 0)) {
      response.append(createClientResponseAction("uiAction", METHOD_REMOVE_ERROR, "", errorParams));
      addAction(new ProtokolAction(response.toString()));
    }
  }

  public void flushErrors(StringBuffer response) {
    String errorParams = null;
    // A null parameter yields an empty "&param=".
    response.append(createClientResponseAction("uiAction", "flushErrors", "", errorParams));
  }

  /**
   * clears the inner html of the error div "div_error_" + compID
   *
   * @param response
   * @param compID
   */
  public void removeErrorTree(StringBuffer response, String compID) {
    // Clearing sets an empty inner HTML on "div_error_" + compID.
    response.append(createSetInnerHTMLResponseAction(null, "div_error_" + compID, ""));
  }

  public static String createClientResponseAction(String actionType, String functionName, String xpath, String param) {
    List<String> paramList = null;
    if (param != null) {
      paramList = ArrayUtil.createListContaining(param);
    }
    return createClientResponseAction(actionType, functionName, xpath, paramList, false);
  }

  public static String createDialogResponseAction(String title, String content, int width, int height, boolean isMessage, String targetDiv, boolean isModal,
      boolean showDialogClose, String escapeAction, String dialogClass, String dialogID, String buttonConfig) {

    // The twelve fields are joined with _;_ in this fixed order, which the client reads by
    // position. The values are not escaped here.
    StringBuffer params = new StringBuffer();
    params.append(title);
    params.append("_;_");
    params.append(content);
    params.append("_;_");
    params.append(width);
    params.append("_;_");
    params.append(height);
    params.append("_;_");
    params.append(isMessage);
    params.append("_;_");
    params.append(targetDiv);
    params.append("_;_");
    params.append(isModal);
    params.append("_;_");
    params.append(showDialogClose);
    params.append("_;_");
    params.append(escapeAction);
    params.append("_;_");
    params.append(dialogClass);
    params.append("_;_");
    params.append(dialogID);
    params.append("_;_");
    params.append(buttonConfig);

    return AJAXResponse.createClientResponseAction("uiAction", METHOD_SHOWDIALOG, "", params.toString());
  }

  public static String createResponseAction(String action, String xpath, String content) {
    StringBuffer params = new StringBuffer();
    params.append(content);
    return AJAXResponse.createClientResponseAction("uiAction", action, xpath, params.toString());
  }

  public static String createClientResponseAction(String actionType, String functionName, String xpath, List<String> params, boolean escapeParam) {
    return createClientResponseAction(actionType, functionName, xpath, params, escapeParam, null);
  }

  public static String createClientResponseAction(String actionType, String functionName, String xpath, List<String> params, boolean escapeParam, Document dom) {
    StringBuffer response = new StringBuffer();
    // The actionType argument is not written. The action field is always "uiAction". Example:
    // (setValue, "x/y", "v") gives "&action=uiAction&xpath=x/y&function=setValue&param=v". A null
    // xpath is appended by StringBuffer as the text "null".
    response.append("&action=");
    response.append("uiAction");
    response.append("&xpath=");
    response.append(xpath);
    response.append("&function=");
    response.append(functionName);

    // append method parameters to function call

    response.append("&param=");
    if (params != null) {
      int parCount = params.size();
      String param = null;
      for (int p = 0; p < parCount; p++) {
        param = params.get(p);
        if (param != null) {
          if (escapeParam) {
            // escape the delimiter "_;_" to "&_Semi_"
            param = AbstractAJAXHTMLResponse.escapeParam(TextTools.encodeAJAXDelimiter(param));
          } else {
            param = TextTools.encodeAJAXDelimiter(param);
          }
        }
        // A null parameter passes through unchanged and StringBuffer appends it as "null".
        // Workflow placeholders are only resolved when a Document is given.
        response.append(AbstractAJAXHTMLResponse.processReferencedWorkflowButtons(dom, param));
        // With two or more parameters, each one is followed by _;_, including the last. A single
        // parameter gets no delimiter. Example: ["a","b"] gives "&param=a_;_b_;_", while ["a"]
        // gives "&param=a".
        if (parCount > 1) {
          response.append("_;_"); // seperate with ; as delim
        }
      }
    }

    return response.toString();
  }

  public static String createPerformVisualizerActionJS(String domId, String functionName, String xpath, String params, String postActions) {
    StringBuffer response = new StringBuffer("performVisualizerAction('");
    response.append(xpath);
    response.append("','");
    response.append(functionName);
    response.append("','");
    response.append("&domId=" + domId);
    if (params != null) {
      response.append(params);
    }
    // A null postActions is written as the JS literal null. Example: ("d","f","x",null,null) gives
    // performVisualizerAction('x','f','&domId=d',null).
    response.append("',");
    response.append(postActions);
    response.append(")");
    return response.toString();
  }

  public static String createSetInnerHTMLResponseAction(Type type, String htmlId, String innerHTML) {
    // The type is not used. The HTML is escaped and sent as one parameter.
    return createClientResponseAction("uiAction", METHOD_SET_INNER_HTML, htmlId, escapeParam(innerHTML));
  }

  public static String createSetInnerHTMLResponseAction(Type type, String htmlId, String innerHTML, boolean replaceTarget) {
    // Two parameters, the HTML and the replace flag. The type must be non-null because its
    // document resolves workflow placeholders.
    JAXGapList<String> pList = new JAXGapList().addAppend(innerHTML).addAppend(String.valueOf(replaceTarget));
    return createClientResponseAction("uiAction", METHOD_SET_INNER_HTML, htmlId, pList, false, type.getDOM());
  }

  public static String createAddDebugEntryResponseAction(String htmlId, String innerHTML) {
    // This is wrapped in its own action block so it can be written straight into a response.
    return BRIRELIN_COMMENT_ACTIONS_START + createClientResponseAction("uiAction", METHOD_ADD_DEBUG_ENTRY, htmlId, escapeParam(innerHTML)) + BRIRELIN_COMMENT_ACTIONS_END;
  }

  /**
   * computes all errors from the active (visible) user interface, and serializes it as string object with the
   * corresponding delimiters
   *
   * @param errors    all errors which are used for the generation of the error tree
   * @param root      the visible user interface part that is associated with the most top position of the error tree
   * @param errorRoot the first component for investigating errors
   */
  public static String serializeErrors(Collection<com.brirelin.core.error.Error> errors, Type root, XPathEncoder.ComponentKey errorRoot) {
    StringBuffer params = new StringBuffer();
    if (errors != null) {
      if (errors.size() > 0) {
        for (Iterator<com.brirelin.core.error.Error> iter = errors.iterator(); iter.hasNext();) {
          com.brirelin.core.error.Error error = iter.next();
          Type errorHolder = error.getErrorHolder();
          if (errorHolder == null) {
            // errors without holder are serialized without xpath
            serializeError(params, "noxpath", error.getClassification(), escapeParam(error.getMessageText()));
          }
        }

        GenericTree<Type, Type> aTree = ErrorHelper.buildTypeTree(root, new ArrayList<com.brirelin.core.error.Error>(errors), errorRoot);

        // The tree is also stored as the visual error tree on the error controller, so serializing
        // errors changes controller state and does not only produce text.
        root.getDOM().getErrorController().setVisualErrorTree(aTree);
        GenericTreeNode<Type, Type> rootTreenode = aTree.getRoot();

        serializeErrors(params, rootTreenode);

        // take only visible errors
        errors.clear();
        for (Iterator<GenericTreeNode<Type, Type>> iter = rootTreenode.getAllChildren().iterator(); iter.hasNext();) {
          GenericTreeNode<Type, Type> node = iter.next();
          ErrorInfo errorInfo = (ErrorInfo) node.getInfo();
          if ((errorInfo != null) && (errorInfo.getError() != null)) {
            errors.add(errorInfo.getError());
          }
        }
      }
    }
    // The serialized list goes through StringUtil.escapeEqualAndAmp before it is embedded in an
    // action whose fields are separated by & and =.
    return replaceSpecialChars(params.toString());
  }

  public static String serializeError(com.brirelin.core.error.Error error, Type context) {
    StringBuffer params = new StringBuffer();
    Type errorHolder = error.getErrorHolder();
    String corrXP = getCorrectedXPath(errorHolder, context, false);
    serializeError(params, corrXP, error.getClassification(), escapeParam(error.getMessageText()));
    return replaceSpecialChars(params.toString());
  }

  private static void serializeErrors(final StringBuffer params, GenericTreeNode<Type, Type> actualNode) {
    final Type errorHolder = actualNode.getData();

    Type[] viewContexts = errorHolder.getViewContextTypes();
    if (viewContexts == null) {
      viewContexts = new Type[] {null};
    }

    IUser user = errorHolder.getDOM().getUser();

    List<GenericTreeNode<Type, Type>> branchErrors = actualNode.findInfoNodes();
    String errorCount = branchErrors.size() + "";
    String classification = ErrorHelper.getClassification(actualNode.getAllChildren());
    String message = null;

    // check if the type is allowed to display errors
    // if not, then the state highlighting must be sufficient
    // sub components are checked automatically in this treenode structure
    if (errorHolder.getStyle().isShowErrors()) {

      // The node is an error
      ErrorInfo errorInfo = (ErrorInfo) actualNode.getInfo();
      if (errorInfo != null) {
        Type viewContext = errorInfo.getCtx();
        if ((viewContext == null) || (viewContext.getStyle().isShowErrors())) {
          String msg = escapeParam(errorInfo.getError().getMessageText());
          // serialize this error
          serializeError(params, escapeParam(getCorrectedXPath(errorHolder, viewContext, false)), errorInfo.getError().getClassification(), msg);
        }
      } else {
        // error counter
        final Type viewContext = actualNode.getUserObject();
        if (branchErrors.size() > 0) {
          if (errorHolder.getStyle().isRepresentedAsTab()) {
            message = user.getNLS("message_mandatory_tab", new String[] {errorHolder.getStyle().getCaptionTitleLabel(), errorCount,
                user.getNLS("message_dom_hasErrorsTitle_" + classification)}, false);
            serializeError(params, "tab_" + XPathEncoder.encode(errorHolder, viewContext), classification, message);
          } else if (actualNode.getProperty("Page") != null && errorHolder.getStyle().getLayoutInfos() != null
              && errorHolder.getStyle().getLayoutInfos().size() > 0) {
            final String id = XPathEncoder.encode(errorHolder, viewContext);
            final int page = ((Integer) actualNode.getProperty("Page")).intValue();
            int selectedPage = errorHolder.getStyle().getSelectedTabIdx();
            if (selectedPage == -1) {
              selectedPage = 0;
            }
            // With restrictive paging, only pages up to the selected one are reported. Example:
            // selectedPage 1 reports pages 0 and 1. An unset tab index (-1) counts as page 0.
            boolean addError = (!errorHolder.getStyle().isUsingRestrictivePaging()) || page <= selectedPage;

            // The page right after the selected one is reported too, but only when the selected
            // page itself validates without errors. This lets the user move forward page by page
            // in order.
            if (!addError && (page - 1) == selectedPage && errorHolder.getDOM().validatePageErrors(errorHolder, selectedPage).size() == 0) {
              // next page, but in the correct order
              addError = true;
            }

            if (addError) {
              // title from layout page
              message = user.getNLS("message_mandatory_page",
                  new String[] {errorHolder.getStyle().getPageTitle(errorHolder, page), errorCount,
                      user.getNLS("message_dom_hasErrorsTitle_" + classification)},
                  false);
              // Page is 0-based here, but the client id is 1-based. Example: page 0 of id "a"
              // gives "page_1_a".
              serializeError(params, "page_" + (page + 1) + "_" + id, classification, message);
            }
          } else if (errorHolder.getStyle().isRepresentedAsTreeNode()) {
            message = user.getNLS("message_mandatory_treeNode", new String[] {errorHolder.getStyle().getCaptionTitleLabel(), errorCount,
                user.getNLS("message_dom_hasErrorsTitle_" + classification)}, false);
            serializeError(params, escapeParam(getCorrectedXPath(errorHolder, viewContext, false)), classification, message);
          } else if ((errorHolder.getParent() != null) && (errorHolder.getParent().isList())) {
            if (errorHolder.getParent().getStyle().isUsingTableList()) {
              ListType listHolder = errorHolder.getParentList();
              // The row number is 1-based. Example: the first entry of list "l" gives "l_row_1"
              // and the label "Caption [1]".
              int listIndex = listHolder.indexOf(errorHolder) + 1;
              message = user.getNLS("message_mandatory_tableListEntry",
                  new String[] {errorHolder.getStyle().getCaptionTitleLabel() + " [" + (listIndex) + "]", errorCount,
                      user.getNLS("message_dom_hasErrorsTitle_" + classification)},
                  false);

              String id = XPathEncoder.encode(errorHolder, viewContext);
              serializeError(params, id + "_row_" + listIndex, classification, message);
            } else if (errorHolder.getParent().getStyle().isUsingPagingList()) {
              final ListType listHolder = errorHolder.getParentList();
              String id = XPathEncoder.encode(listHolder, viewContext);
              final int pageIndex = listHolder.indexOf(errorHolder);

              boolean serializeError = true;

              // Under restrictive paging, entries beyond the visualizer's selected page are left
              // out. The visualizer of a list using paging is cast to PagableView without a check.
              if (listHolder.getStyle().isUsingRestrictivePaging()) {

                Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(listHolder, viewContext);
                PagableView pageView = (PagableView) vis;
                if (pageView.getSelectedPageIndex() < pageIndex) {
                  serializeError = false;
                }
              }

              if (serializeError) {
                message = user.getNLS("message_mandatory_page", new String[] {errorHolder.getStyle().getCaptionTitleLabel() + " [" + (pageIndex) + "]", errorCount,
                    user.getNLS("message_dom_hasErrorsTitle_" + classification)}, false);
                // The client id uses pageIndex + 1, while the caption above shows the raw 0-based
                // index.
                serializeError(params, "page_" + (pageIndex + 1) + "_" + id, classification, message);
              }
            } else if (errorHolder.getParent().getStyle().isUsingTabList()) {
              // title from layout page
              int tabIndex = errorHolder.getParentList().indexOf(errorHolder) + 1;
              message = user.getNLS("message_mandatory_tab",
                  new String[] {errorHolder.getStyle().getCaptionTitleLabel() + " [" + (tabIndex) + "]", errorCount,
                      user.getNLS("message_dom_hasErrorsTitle_" + classification)},
                  false);
              serializeError(params, "tab_" + XPathEncoder.encode(errorHolder, viewContext), classification, message);
            }
          }
        }

      }

      if (actualNode.getChildren().size() > 0) {
        for (Iterator<GenericTreeNode<Type, Type>> iter = actualNode.getChildren().iterator(); iter.hasNext();) {
          GenericTreeNode<Type, Type> treeNode = iter.next();
          serializeErrors(params, treeNode);
        }
      }
    }
  }

  public final static void serializeError(StringBuffer params, String xpath, String classification, String errorText) {
    if (params == null) {
      params = new StringBuffer();
    }
    // Every entry, the last included, ends with _;_. Example: ("a", "error", "Required") appends
    // "a_;_error_;_Required_;_". Messages are escaped by the callers so their own _;_ cannot split
    // an entry.
    params.append(xpath);
    params.append("_;_");
    params.append(classification);
    params.append("_;_");
    params.append(errorText);
    params.append("_;_");
  }

  /**
   * lets the visualizer of the holder in the given context serialize the error node into params
   *
   * @param params         target buffer
   * @param errorNode      node of the error tree
   * @param holder         error holder
   * @param context        view context of the holder
   * @param classification error classification
   * @param errorText      error message
   */
  private static void serializeError(StringBuffer params, GenericTreeNode<Type, Type> errorNode, Type holder, Type context, String classification, String errorText) {
    if (params == null) {
      params = new StringBuffer();
    }

    // Get the corresponding visual handler
    HTMLVisualizer vis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(holder, context, false);
    if (vis != null) {
      vis.handleSerializeError(params, errorNode, classification, errorText);
    }
  }

  /**
   * writes the status message of the result as client response action to out
   *
   * @param out
   * @param result
   */
  public static void addStatusMessage(PrintWriter out, ResultObject result) {
    if ((result.getStatusMessage() != null) && (result.getStatusMessage().length() > 0)) {
      out.write(createClientResponseAction("uiAction", METHOD_SET_STATUS_BAR_MESSAGE, "", result.getStatusIcon() + "_;_" + result.getStatusMessage()));
    }
  }

  public static void addStatusMessageAsComment(IUser user, PrintWriter out, ResultObject result) {
    addStatusMessageAsComment(user, out, result.getStatusMessage(), result.getStatusIcon(), null);
  }

  public static void addStatusMessageAsComment(IUser user, PrintWriter out, Exception e) {
    addStatusMessageAsComment(user, out, e.getMessage(), "error_16x16.gif", null);
  }

  public static void addStatusMessageAsComment(IUser user, PrintWriter out, String message, String icon, String messageClass) {
    if ((message != null) && (message.length() > 0)) {
      out.write(BRIRELIN_COMMENT_ACTIONS_START);
      // An unknown or null message class falls back to INFO.
      NOTIFY_CLASSES nClass = NOTIFY_CLASSES.get(messageClass);
      if (nClass == null) {
        nClass = NOTIFY_CLASSES.INFO;
      }
      out.write((new StatusBarMessageAction((com.brirelin.html.servlet.IUser) user, message, (String) null, nClass, (String) null, true, true, false, (String) null, -1L)).toProtokol(null));
      out.write(BRIRELIN_COMMENT_ACTIONS_END);
    }
  }

  public static void addNotifyMessageAsComment(IUser user, PrintWriter out, String message, String icon, String messageClass, boolean automaticHide,
      boolean needsReadConfirmation) {
    addNotifyMessageAsComment(user, out, null, message, icon, messageClass, automaticHide, needsReadConfirmation);
  }

  /**
   * returns a notify message with a headline
   *
   * @param user                   user
   * @param out                    writer
   * @param title                  header
   * @param message                internal message
   * @param icon                   icon
   * @param messageClass           message class
   * @param automaticHide          use automaticHide
   * @param needsReadConfirmation  shows button for readconfirmation
   */
  public static void addNotifyMessageAsComment(IUser user, PrintWriter out, String title, String message, String icon, String messageClass, boolean automaticHide,
      boolean needsReadConfirmation) {
    if ((message != null) && (message.length() > 0)) {
      out.write(BRIRELIN_COMMENT_ACTIONS_START);
      out.write(createSetMessage(user, message, icon, messageClass, title, true, automaticHide, needsReadConfirmation, null));
      out.write(BRIRELIN_COMMENT_ACTIONS_END);
    }
  }

  /**
   * returns a normal status message
   *
   * @param user         user
   * @param message      message
   * @param icon         icon
   * @param messageClass message class
   * @param title        title
   */
  public static String createSetStatusbarMessage(IUser user, String message, String icon, String messageClass, String title) {
    return createSetMessage(user, message, icon, messageClass, title, false, true, false, null);
  }

  public static String createSetMessage(IUser user, String message, String icon, String messageClass, String title, boolean isNotify, boolean automaticHide) {
    return createSetMessage(user, message, icon, messageClass, title, isNotify, automaticHide, false, null);
  }

  public static String createSetMessage(IUser user, String message, String icon, String messageClass, String title, boolean isNotify, boolean automaticHide,
      boolean needsReadConfirmation, String notiUUID) {
    return createSetMessage(user, message, icon, messageClass, title, isNotify, automaticHide, needsReadConfirmation, notiUUID, -1);
  }

  /**
   * returns a ui action that sets a status bar or notify message
   *
   * @param user                   user
   * @param message                message
   * @param icon                   icon
   * @param messageClass           message class
   * @param title                  title (if a notify panel is used)
   * @param isNotify               use a notify panel instead of the status bar
   * @param automaticHide          use automatic hide after some time
   * @param needsReadConfirmation  use read confirmation button
   * @param notiUUID               optional id of the notification
   * @param time                   time of the message, -1 for now
   */
  public static String createSetMessage(IUser user, String message, String icon, String messageClass, String title, boolean isNotify, boolean automaticHide,
      boolean needsReadConfirmation, String notiUUID, long time) {
    return createSetMessage(user, message, icon, messageClass, title, isNotify, automaticHide, needsReadConfirmation, notiUUID, time, -1, -1);
  }

  public static String createSetMessage(IUser user, String message, String icon, String messageClass, String title, boolean isNotify, boolean automaticHide,
      boolean needsReadConfirmation, String notiUUID, long time, int width, int height) {
    String uuid = "";
    if (notiUUID != null) {
      uuid = "_;_" + notiUUID;
    }

    // Width and height are only added when not -1. The fields are positional, so without a uuid, a
    // given width takes the slot right after needsReadConfirmation.
    String sWidth = (width == -1) ? "" : "_;_" + width;
    String sHeight = (height == -1) ? "" : "_;_" + height;

    return createClientResponseAction(
        "uiAction",
        (isNotify ? METHOD_SET_NOTIFY_MESSAGE : METHOD_SET_STATUS_BAR_MESSAGE),
        "",
        icon + "_;_" + messageClass + "_;_" + message + "_;_" + getNotifyTimeHTML(user, time, notiUUID)
            + "_;_" + (title != null ? title : "") + "_;_" + automaticHide + "_;_" + needsReadConfirmation
            + uuid
            + sWidth
            + sHeight);
  }

  /**
   * return the notify time in HTML format
   * <p>
   * if time is set to -1, then current date is formated
   *
   * @param time
   * @return
   */
  public static String getNotifyTimeHTML(IUser user, long time, String uuid) {
    // -1 means the current time. Without a user, no time is rendered at all, and the uuid is shown
    // in parentheses after the date.
    if (time == -1) {
      time = System.currentTimeMillis();
    }

    String uuidInfo = "";
    if (uuid != null) {
      uuidInfo = " (" + uuid + ")";
    }

    return user == null ? "" : "<div class=\"notifyTime\">" + user.getLocale().formatDateTimeShort(new Date(time)) + uuidInfo + "</div>";
  }

  public static void sendStatusMessageAsComment(IUser user, ServletResponse response, String message, String icon, String messageClass, String localJSCall) {
    sendMessageAsComment(user, response, message, icon, messageClass, localJSCall, null, null, false);
  }

  public static void sendStatusMessageAsComment(IUser user, ServletResponse response, String message, String icon, String messageClass, String localJSCall, String htmlTarget,
      String innerHTML) {
    sendMessageAsComment(user, response, message, icon, messageClass, localJSCall, htmlTarget, innerHTML, false);
  }

  public static void sendMessageAsComment(IUser user, ServletResponse response, String message, String icon, String messageClass, String localJSCall, String htmlTarget,
      String innerHTML, boolean isNotify) {
    PrintWriter pw;
    try {
      // An IOException from getWriter is swallowed and nothing is written.
      pw = response.getWriter();
      StringBuffer sb = new StringBuffer();
      sb.append(BRIRELIN_COMMENT_ACTIONS_START);
      sb.append(createSetMessage(user, message, icon, messageClass, null, isNotify, true, false, null));
      if (localJSCall != null) {
        sb.append(AJAXHTMLResponse.createJavaScriptClientCall(localJSCall));
      }
      if ((htmlTarget != null) && (innerHTML != null)) {
        sb.append(AbstractAJAXHTMLResponse.createSetInnerHTMLResponseAction(null, htmlTarget, innerHTML));
      }
      sb.append(BRIRELIN_COMMENT_ACTIONS_END);
      pw.write(sb.toString());
    } catch (IOException e) {
    }
  }

  public static void addStatusMessage(IUser user, StringBuffer response, String statusMessage, String statusIcon, String messageClass) {
    if ((statusMessage != null) && (statusMessage.length() > 0)) {
      response.append(createSetMessage(user, statusMessage, statusIcon, messageClass, null, false, true, false, null));
    }
  }

  public static void addNotifyMessage(IUser user, StringBuffer response, String statusMessage, String statusIcon, String messageClass, String title, boolean automaticHide,
      boolean needsReadConfirmation) {
    if ((statusMessage != null) && (statusMessage.length() > 0)) {
      response.append(createSetMessage(user, statusMessage, statusIcon, messageClass, title, true, automaticHide, needsReadConfirmation, null));
    }
  }

  public static void addStatusMessageAsComment(IUser user, StringBuffer response, String statusMessage, String statusIcon, String messageClass) {
    if ((statusMessage != null) && (statusMessage.length() > 0)) {
      // This uses the same merge rule as appendAction. A buffer that already ends with the end
      // marker is reopened, so the message lands in the existing action block instead of a second
      // one.
      int possActionEnd = response.lastIndexOf(BRIRELIN_COMMENT_ACTIONS_END);
      boolean isAppend = possActionEnd == (response.length() - BRIRELIN_COMMENT_ACTIONS_END.length());
      if (isAppend) {
        response.delete(possActionEnd, response.length());
      } else {
        response.append(BRIRELIN_COMMENT_ACTIONS_START);
      }

      addStatusMessage(user, response, statusMessage, statusIcon, messageClass);

      response.append(BRIRELIN_COMMENT_ACTIONS_END);
    }
  }

  public static void updateRepresentation(Type visualizerType) {
    List allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(visualizerType);
    for (int i = 0; i < allVisualizers.size(); i++) {
      HTMLVisualizer vis = (HTMLVisualizer) allVisualizers.get(i);
      updateRepresentation(vis);
    }
  }

  public static void updateRepresentation(HTMLVisualizer visualizer) {
    updateRepresentation(visualizer, true);
  }

  public static void updateRepresentation(HTMLVisualizer visualizer, boolean populateView) {
    if (populateView) {
      // The view is populated before the event fires, so the update carries the current model
      // state.
      visualizer.populateView();
    }
    visualizer.getModel().getDOM().fireActionPerformed(new ActionPerformEvent(visualizer, null, METHOD_UPDATE_VISUALIZER, null));
  }

  public static void updateRepresentation(HTMLVisualizer visualizer, boolean populateView, boolean refreshBeforeSerialization) {
    if (populateView) {
      visualizer.populateView();
    }
    ActionPerformEvent event = new ActionPerformEvent(visualizer, null, METHOD_UPDATE_VISUALIZER, null);
    // Asks the serializer to refresh the visualizer again before writing it.
    event.setNeedsRefresh(refreshBeforeSerialization);
    visualizer.getModel().getDOM().fireActionPerformed(event);
  }

  /**
   * stores a visualizer for generating the innerhtml lazy
   * <p>
   * used in case of deep hierarchy
   *
   * @param visualizer
   */
  public static void notifyForRefresh(HTMLVisualizer visualizer) {
    // The trailing TRUE marks the update as lazy, so the HTML is generated later.
    visualizer.getModel().getDOM().fireActionPerformed(new ActionPerformEvent(visualizer, null, METHOD_UPDATE_VISUALIZER, new Object[] {visualizer, Boolean.TRUE}));
  }

  /**
   * registers an action performed event on the dom of the visualizerType, that inner html of the corrected xpath div
   * is set to htmlContent
   *
   * @param visualizerType
   * @param contextType
   * @param htmlContent
   */
  public static void updateRepresentation(Type visualizerType, Type contextType, String htmlContent) {
    updateRepresentation(visualizerType, getCorrectedXPath(visualizerType, contextType, true), htmlContent);
  }

  /**
   * registers an action performed event on the dom of the holder, that inner html of div with divID is set to
   * htmlContent
   * <p>
   * This must not be same as the holder (e.g. due to paging the various paged rows belongs to different types)
   *
   * @param holder
   * @param divID
   * @param htmlContent
   */
  public static void updateRepresentation(Type holder, String divID, String htmlContent) {
    updateRepresentation(holder, divID, htmlContent, false);
  }

  /**
   * registers an action performed event on the dom of the holder, that inner html of div with divID is set to
   * htmlContent
   *
   * @param holder
   * @param overwrite overwrite the target
   */
  public static void updateRepresentation(Type holder, String divID, String htmlContent, boolean overwrite) {
    updateRepresentation(holder, null, divID, htmlContent, overwrite);
  }

  /**
   * registers an action performed event on the dom of the holder, that inner html of div with divID is set to
   * htmlContent
   *
   * @param holder
   * @param overwrite overwrite the target
   */
  public static void updateRepresentation(Type holder, Type target, String divID, String htmlContent, boolean overwrite) {
    holder.getDOM().fireActionPerformed(new ActionPerformEvent(holder, target, divID, METHOD_SET_INNER_HTML, new String[] {htmlContent, "" + overwrite}));
  }

  /**
   * registers an action performed event on the dom of the holder, that inner html of the corrected xpath div is set
   * to the html of htmlVis
   * <p>
   * method which is delayed activated
   *
   * @param holder
   * @param htmlVis
   */
  public static void updateRepresentationLazy(Type holder, Visualizer htmlVis) {
    updateRepresentationLazy(holder, getCorrectedXPath(holder, htmlVis.getContext(), true), htmlVis, false);
  }

  /**
   * registers an action performed event on the dom of the holder, that inner html of div with divID is set to
   * the html of vis
   * <p>
   * method which is delayed activated
   *
   * @param holder
   * @param divID
   * @param vis
   */
  public static void updateRepresentationLazy(Type holder, String divID, Visualizer vis, boolean overwrite) {
    HTMLVisualizer htmlVis = (HTMLVisualizer) vis;
    // Virtual visualizers have no client element, so only a warning is logged and no event is
    // fired.
    if (TypeVisualizerFactory.getInstance().isVirtualVisualizer(htmlVis)) {
      LogRegistry.getInstance().warn(AbstractAJAXHTMLResponse.class, "warning can't update representation for an virtual visualizer: " + holder.getXPathLocation());
    } else {
      // The rendered component is preferred, otherwise the visualizer itself is passed for later
      // rendering. overwrite travels as the text "true" or "false".
      holder.getDOM().fireActionPerformed(new ActionPerformEvent(holder, divID, METHOD_SET_INNER_HTML, new Object[] {
          (htmlVis.getRenderedComponent() != null) ? htmlVis.getRenderedComponent() : htmlVis, "" + overwrite}));
    }
  }

  public static void updateRepresentationsLazy(Type target, boolean overwrite) {
    // With a null xpath, the target type decides which elements are updated.
    target.getDOM().fireActionPerformed(new ActionPerformEvent(target, null, METHOD_SET_INNER_HTML, new Object[] {String.valueOf(overwrite)}));
  }

  public static void callBrowserScript(Type type, String script) {
    type.getDOM().fireActionPerformed(new ActionPerformEvent(type, XPathEncoder.encode(type), METHOD_CALL_JAVASCRIPT, new Object[] {script}));
  }

  public static void callBrowserScript(Type type, Type ctx, String script) {
    type.getDOM().fireActionPerformed(new ActionPerformEvent(type, XPathEncoder.encode(type, ctx), METHOD_CALL_JAVASCRIPT, new Object[] {script}));
  }

  public static void callBrowserScript(HTMLVisualizer vis, String script) {
    callBrowserScript(vis.getModel(), vis.getContext(), script);
  }

  /**
   * clicks on the search button of the given type handler
   *
   * @param type Type
   */
  public static void clickSearchButton(Type type, String buttonID) {
    // The click always goes through the root type. The id is "button_search_" + buttonID, with a
    // 100 ms latency.
    AJAXHTMLResponse.clickHTMLButton(type.getDOM().getRootType(), "button_search_" + buttonID, 100);
  }

  /**
   * defines interface to check/set the control status of each button in the user interface(enabled,visible)
   *
   * @param dom         Document
   * @param checkErrors error controls are also checked. (focus for types assigned with constraint_change_event)
   */
  public static void generalCheckButtonControlState(Document dom, boolean checkErrors) {
    DOMHandler handler = DOMHandler.getDOMHandler(dom);
    if ((handler != null) && (handler.getActionController() != null) && (handler.getActionController().getActions() != null)) {
      generalCheckButtonControlState(dom, checkErrors, DOMHandler.getDOMHandler(dom).getActionController().getActions());
    }
  }

  /**
   * @param dom                   Document
   * @param checkErrors           error controls are also checked. (focus for types assigned with constraint_change_event)
   * @param actionDefinitionUnits local actions
   */
  public static void generalCheckButtonControlState(Document dom, boolean checkErrors, ActionDefinitionUnit[] actionDefinitionUnits) {
    if (actionDefinitionUnits != null) {
      for (int i = 0; i < actionDefinitionUnits.length; i++) {
        ActionDefinitionUnit aUnit = actionDefinitionUnits[i];
        generalCheckButtonControlState(dom, aUnit);
      }
    }
  }

  /**
   * checks/sets the control status of each button in the user interface(enabled,visible)
   *
   * @param dom
   */
  public static void generalCheckButtonControlState(Document dom, ActionDefinitionUnit aUnit) {
    // Sub actions never get their own button state.
    if ((aUnit != null) && (!aUnit.isSubAction())) {
      boolean preConditionOK = aUnit.checkPreCondition(dom);
      if (aUnit.isInCommitStatus()) {
        // implies commit action
        boolean isOk = aUnit.checkOKCommitAction(dom);
        // In commit status, the OK button follows the commit check and the cancel button is always
        // enabled.
        addButtonControlState(dom, aUnit.getIDCommitOK(), isOk);
        addButtonControlState(dom, aUnit.getIDCommitCancel(), true);
      } else {
        boolean isOk = checkActionDefinition(dom, aUnit);

        // A failed precondition only hides the button and leaves its enabled state as it was.
        if (!preConditionOK) {
          addButtonVisibleState(dom, aUnit.getID(), false);
        } else {
          Boolean isHidden = aUnit.isHidden(dom, isOk);
          if (isHidden != null) {
            addButtonVisibleState(dom, aUnit.getID(), !(isHidden.booleanValue()));

            // When visibility is decided here, the button can only be enabled, never disabled, by
            // this path.
            if (isOk) {
              // force state update if button was not enabled formerly
              addButtonControlState(dom, aUnit.getID(), isOk);
            }
          } else {
            // With no hidden rule, enabled follows the check in both directions.
            addButtonControlState(dom, aUnit.getID(), isOk);
          }
        }
      }
    }
  }

  /**
   * check action
   */
  public static boolean checkActionDefinition(Document dom, ActionDefinitionUnit aUnit) {
    // A null isEnabled counts as enabled. States -1 and -2 are valid for any document status. Any
    // other state must equal the document status exactly.
    boolean isOk = (aUnit.checkOKAction(dom)) && ((aUnit.isEnabled() == null) || (aUnit.isEnabled().booleanValue()));
    // states -1 and -2 are not bound to a specific dom status
    if ((aUnit.getState() != -1) && (aUnit.getState() != -2)) {
      if (dom.getStatus() != aUnit.getState()) {
        isOk = false;
      }
    }
    return isOk;
  }

  public static void printNotifyMessageAsComment(IUser user, HttpServletResponse response, String message, String icon) {
    printNotifyMessageAsComment(user, response, message, icon, null);
  }

  public static void printNotifyMessageAsComment(IUser user, HttpServletResponse response, String message, String icon, String messageClass) {
    // Any failure while writing is swallowed, so the response is then sent without the message.
    try {
      PrintWriter pw = BrireLinServletAdapter.getWriter(response);
      AbstractAJAXHTMLResponse.addNotifyMessageAsComment(user, pw, message, icon, messageClass, true, true);
    } catch (Exception e) {
    }
  }

  public static void printNotifyMessage(IUser user, HttpServletResponse response, String title, String message, String messageClass) {
    try {
      PrintWriter pw = BrireLinServletAdapter.getWriter(response);
      AbstractAJAXHTMLResponse.addNotifyMessageAsComment(user, pw, title, message, null, messageClass, true, true);
    } catch (Exception e) {
    }
  }

  public static void printStatusMessageAsComment(IUser user, HttpServletResponse response, String message, String icon, String messageClass) {
    try {
      PrintWriter pw = BrireLinServletAdapter.getWriter(response);
      AbstractAJAXHTMLResponse.addStatusMessageAsComment(user, pw, message, icon, messageClass);
    } catch (Exception e) {
    }
  }

  public static void printStatusMessage(IUser user, HttpServletResponse response, String message, String icon, String messageClass) {
    try {
      PrintWriter pw = BrireLinServletAdapter.getWriter(response);
      StringBuffer sb = new StringBuffer();
      AbstractAJAXHTMLResponse.addStatusMessage(user, sb, message, icon, messageClass);
      pw.write(sb.toString());
    } catch (Exception e) {
    }
  }

  public static String getPollingAction(String divId, String html) {
    return BRIRELIN_COMMENT_ACTIONS_START + getPolling(divId, html) + BRIRELIN_COMMENT_ACTIONS_END;
  }

  public static String getPolling(String divId, String html) {
    return createSetInnerHTMLResponseAction(null, divId, html);
  }

  /**
   * removes the polling interval function with the given id from the browser
   *
   * @param id
   * @param messageTargetDiv if != null, then lastMessage is set as inner html of this div
   * @param lastMessage
   * @return
   */
  public static String removePollingListenerFromBrowserAction(String id, String messageTargetDiv, String lastMessage) throws IOException {
    StringBuffer action = new StringBuffer();
    action.append(BRIRELIN_COMMENT_ACTIONS_START);
    // The last message is written before the interval function is removed, in the same action
    // block.
    if (messageTargetDiv != null) {
      // send last message
      action.append(getPolling(messageTargetDiv, lastMessage));
    }
    action.append(AbstractAJAXHTMLResponse.createClientResponseAction("uiAction", "deRegisterIntervalFunctionById", (String) null, id));
    action.append(BRIRELIN_COMMENT_ACTIONS_END);
    return action.toString();
  }

  /**
   * registers an interval function in the browser that polls the progress with the given id
   *
   * @param id
   * @param divTarget    optional target div passed to the progress function
   * @param intervalTime
   * @return
   */
  public static String addPollingListenerToBrowserAction(String id, String divTarget, int intervalTime) throws IOException {
    if (divTarget != null) {
      divTarget = ",'" + divTarget + "'";
    } else {
      divTarget = "";
    }
    // Example: id "p1", divTarget "d", 2000 ms gives the parameter
    // "getProgress('p1','d')_;_p1_;_2000", which is function, id and interval.
    String func = "getProgress('" + id + "'" + divTarget + ")";
    String time = "" + intervalTime;

    return BRIRELIN_COMMENT_ACTIONS_START + AbstractAJAXHTMLResponse.createClientResponseAction("uiAction", "registerIntervalFunction", (String) null,
        func + "_;_" + id + "_;_" + time) + BRIRELIN_COMMENT_ACTIONS_END;
  }

  public static String createJavaScriptClientCall(String js) {
    return AJAXHTMLResponse.createClientResponseAction("uiAction", METHOD_CALL_JAVASCRIPT, (String) null, js);
  }

  public static void callJavaScriptShowForm(Type type, String domID, String formID, String uuid, String divTarget) {
    String js = AbstractAJAXHTMLResponse.createJavaScriptShowForm(domID, formID, uuid, divTarget);
    type.getDOM().fireActionPerformed(new ActionPerformEvent(type, XPathEncoder.encode(type), METHOD_CALL_JAVASCRIPT, new Object[] {js}));
  }

  public static String createJavaScriptShowForm(String domID, String formID, String uuid, String divTarget) {
    String link = null;
    String params = "&uuid=" + uuid;
    if (formID != null) {
      params += ("&formID=" + formID);
    }
    link = LinkHelper.sendBrireLinHRefAction("this", domID, "?", divTarget, null, "action", "loadForm", params,
        "&action=uiAction&function=callJavaScriptFunction&xpath=&param=markFocusForFirstInputField()");

    return link;
  }

  public static String serializeParams(Object[] objects) {
    StringBuilder params = new StringBuilder();
    Object param = null;
    if (objects != null) {
      for (int i = 0; i < objects.length; i++) {
        param = objects[i];
        if (param != null) {
          if (param instanceof String[]) {
            String[] values = (String[]) param;
            for (int j = 0; j < values.length; j++) {
              // Each array value is escaped, and the values are joined with _;_ into the same flat
              // list as the other objects.
              params.append(escapeParam(values[j]));
              if ((values.length > 1) && (j != (values.length - 1))) {
                params.append("_;_");
              }
            }
          } else {
            // Visualizers are rendered through getHTML of their model, while serializeParams2 uses
            // the rendered component instead.
            if (param instanceof HTMLVisualizer) {
              HTMLVisualizer vis = (HTMLVisualizer) param;
              String html = getHTML(vis.getModel());
              params.append(escapeParam(html));
            } else {
              params.append(escapeParam(param.toString()));
            }
          }
          // Null entries add neither a value nor a delimiter, so later values move one position
          // left. A trailing null leaves a trailing _;_.
          if ((i >= 0) && (objects.length > 1)) {
            if (i < (objects.length - 1)) {
              params.append("_;_");
            }
          }
        }
      }
    }
    return params.toString();
  }

  public static String serializeParams2(Object[] objects) {
    StringBuilder params = new StringBuilder();
    Object param = null;
    if (objects != null) {
      for (int i = 0; i < objects.length; i++) {
        param = objects[i];
        if (param != null) {
          if (param instanceof String[]) {
            String[] values = (String[]) param;
            for (int j = 0; j < values.length; j++) {
              params.append(escapeParam(values[j]));
              if ((values.length > 1) && (j != (values.length - 1))) {
                params.append("_;_");
              }
            }
          } else {
            if (param instanceof HTMLVisualizer) {
              HTMLVisualizer vis = (HTMLVisualizer) param;
              // The rendered component must exist here, and it is printed with toString(1).
              params.append(escapeParam(vis.getRenderedComponent().toString(1)));
            } else {
              params.append(escapeParam(param.toString()));
            }
          }
          if ((i >= 0) && (objects.length > 1)) {
            if (i < (objects.length - 1)) {
              params.append("_;_");
            }
          }
        }
      }
    }
    return params.toString();
  }

  public static String[] escapeParams(String[] params) {
    String[] result = new String[params.length];
    for (int p = 0; p < params.length; p++) {
      // Returns a new array and leaves the input untouched. A null array throws.
      result[p] = StringUtil.escape(params[p], "_;_", "&_Semi_");
    }
    return result;
  }

  /**
   * escapes the delimiter "_;_" in the parameter to "&_Semi_"
   *
   * @param param
   * @return escaped parameter
   */
  public static String escapeParam(String param) {
    // Replaces the delimiter _;_ inside content so it cannot be read as a field separator.
    // Example: "a_;_b" becomes "a&_Semi_b".
    return StringUtil.escape(param, "_;_", "&_Semi_");
  }

  /**
   * reverts {@link #escapeParam(String)}: "&_Semi_" back to "_;_"
   *
   * @param param
   * @return unescaped parameter
   */
  public static String unEscapeParam(String param) {
    // This is the exact reverse of escapeParam: "&_Semi_" becomes _;_ again.
    return StringUtil.escape(param, "&_Semi_", "_;_");
  }

  public static String quoteJSMethodParam(String param) {
    // null stays null. Example: "x" becomes "'x'".
    if (param != null) {
      param = "'" + param + "'";
    }
    return param;
  }

  public IUser getUser() {
    return _user;
  }

  /**
   * specify a ticker function for a user interface
   *
   * @param mandantName name of the marker
   * @param showItems   number of ticker items
   * @param speed       scroll speed
   * @param pause       scroll pause
   * @param animation   animation in/out
   * @param height      div height
   * @param direction   up/down
   */
  public static String createVTicker(String mandantName, int showItems, int speed, int pause, String animation, int height, String direction) {
    // The selector is "#" + mandantName + "-news". Animation defaults to "fade" and direction to
    // "up".
    return "$('#" + mandantName + "-news').vTicker({speed: " + speed + ",pause: " + pause + ",showItems: " + showItems + ",animation: '" + (animation != null ? animation : "fade")
        + "', mousePause: true," + "   height: " + height + "," + "   direction: '" + (direction != null ? direction : "up") + "'}" + ");";
  }

  public static String createPostExecuteJSTag() {
    return createPostExecuteJSTag(false, null);
  }

  /**
   * creates a script-tag for IFrames, if param isIFrame == true
   * <p>
   * if null or empty param "" is set to protokol
   */
  public static String createPostExecuteJSTag(boolean isIFrame, String protokolString) {
    if ((protokolString != null) && (protokolString.length() != 0)) {
      // base 64 encoding
      try {
        // Base64 of the UTF-8 bytes keeps quotes and line breaks out of the single-quoted JS
        // argument. Example: "ab" becomes "YWI=". If encoding throws, the raw string is used.
        protokolString = new String(Base64.encodeBase64(protokolString.getBytes("UTF-8")));
      } catch (Exception e) {
        // nop
      }
    } else {
      protokolString = "";
    }

    // Inside an iframe, the call goes to the parent window, where the protocol handler lives.
    if (isIFrame) {
      return HtmlUtils.createScriptTag("window.parent.postExecuteProtokol(" + AbstractAJAXHTMLResponse.quoteJSMethodParam(protokolString) + ")");
    }
    return HtmlUtils.createScriptTag("postExecuteProtokol(" + AbstractAJAXHTMLResponse.quoteJSMethodParam(protokolString) + ")");
  }

  /**
   * creates a JS call of handleKeyboardChange on the selected fields
   *
   * @param fieldSelector     field selector
   * @param time
   * @param listenChangeEvent
   */
  public static String createAutosubmit(String fieldSelector, int time, boolean listenChangeEvent) {
    return createJavaScriptClientCall("$(\"" + fieldSelector + "\").handleKeyboardChange(" + time + "," + listenChangeEvent + ").change(function(){});");
  }

  public void increaseRefCounter() {
    _refcounter.incrementAndGet();
  }

  public void decreaseRefCounter() {
    _refcounter.decrementAndGet();
  }

  public int getRefCounter() {
    return _refcounter.intValue();
  }

  public void setSerializationBlocked(boolean blockSerialization) {
    this._blockSerialization = blockSerialization;
  }

  public boolean isSerializationBlocked() {
    return _blockSerialization;
  }

  /**
   * trys to generate the HTML for the given type with optimized way( = no complete dom rendering, e.g. similar to the
   * tablelayout mechanism)
   *
   * @param type
   */
  public static String getHTML(Type type) {
    String innerHTML = null;

    // Simple types used in a table layout render only their holder's children, with no full view
    // rendering.
    if (type.isSimple()) {
      HTMLVisualizer vis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type, type.getViewContextType());
      if (vis.isUsedInTablelayout()) {
        vis.populateView();

        HtmlContainerWidget holder = (HtmlContainerWidget) ((SimpleHTMLVisualizer) vis).getComponentHolder();
        innerHTML = HtmlUtils.printHTMLChilds(holder);
        return innerHTML;
      }
    }

    HTMLVisualizer vis = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type);
    // The visualizer must exist, and the view is populated before its HTML is read.
    vis.populateView();
    if (vis instanceof AbstractView && ((AbstractView) vis).getVisualizerAreaT() != null) {
      innerHTML = vis.getHTMLComponent().toString();
    } else {
      innerHTML = vis.getHTMLComponent().toString();
    }
    return innerHTML;
  }

  public void setContext(Type context) {
    _context = context;
  }

  public Type getContext() {
    return _context;
  }

  public static String processReferencedWorkflowButtons(Document dom, String content) {
    String result = null;
    // Only content containing "${workflowID:" with a Document is rewritten. It then needs the
    // "http-request" client property and a DOMHandler for the document.
    if ((dom != null) && (content != null) && (content.contains("${workflowID:"))) {
      HttpServletRequest request = (HttpServletRequest) dom.getClientProperty("http-request");
      DOMHandler handler = DOMHandler.getDOMHandler(dom);
      String[][] controls = handler.getActionController().getHTMLButtonControls(request, null);

      result = MainDiv.insertWorkflowButtonImplementation(content, controls, handler.getRegisteredWorkflowIDs());
    } else {
      result = content;
    }
    return result;
  }

}
