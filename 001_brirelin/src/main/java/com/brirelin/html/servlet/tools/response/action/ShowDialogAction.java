/*
 * Builds a dialog as a client-side response action and serves the server-side callbacks of its
 * buttons. The static showMessage, showOKCancelMessage and createOKCancelAction factories
 * configure an instance. Most of them add it to the AJAX response of the request or of the type's
 * DOM. When the response is serialized, toProtokol renders the content, either a Freemarker
 * template filled from the shared template-variable map or raw HTML, and creates default OK/Cancel
 * buttons. It then registers the dialog with the session and lets a DialogLibraryImpl produce the
 * script. An optional DialogContentProvider overrides title, size, content, actions and buttons
 * and receives the OK/Cancel requests routed through perform.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.HTMLContentProvider;
import com.brirelin.html.servlet.HTMLDOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.RepresentationUnit;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.objectivehtml.utils.HTMLKeyCodes;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import freemarker.template.Template;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Dieser Action erzeugt einen DHTML Dialog Fenster beinhaltet. Der Inhalt kann der übergebene HTML string sein oder es
 * wird über Freemarker einen Template erzeugt. Um Daten im Template darstellen zu können kann man `DialogContentProvider`
 * erzeugen.
 */
public class ShowDialogAction extends AbstractResponseAction implements AJAXResponseAction, HTMLContentProvider {

  public static final String PREFIX_GENERATED_DIALOG_ID = "generatedDialogID_";
  public static final String PREFIX_PROVIDED_DIALOG_ID = "provDialogID_";
  /**
   * Request parameter that marks a looped-back request as already confirmed; read back by
   * isServerSideOKPressed.
   */
  public static final String REQ_PARAM_OK_DIALOG_CONFIRMED = "okDialogConfirmed";
  public final static String NLS_BUTTON_OK = "button_ok";
  public final static String NLS_BUTTON_CANCEL = "button_cancel";
  public static final String PREFIX_DIALOG_ID = "dialogID_";
  public static final String DIALOG_OK_BUTTON_POSTFIX = "_OKButton";
  public static final String DIALOG_CANCEL_BUTTON_POSTFIX = "_CancelButton";
  public static final String DIALOG_CLOSE_BUTTON_POSTFIX = "_CloseButton";
  /**
   * Close scripts returned by getDefaultCloseAction(DIALOG_IMPL) for the DEFAULT and MESSAGE
   * implementations.
   */
  public static final String JAVASCRIPT_MODAL_DIALOG_CLOSE = "$('#dialog-modal').dialog('close');";
  public static final String JAVASCRIPT_MODAL_MESSAGE_CLOSE = "modalMessage.close();";
  public static final String JAVASCRIPT_START = "javascript:";
  /**
   * Marker values for createOKCancelAction meaning "keep the button but use the default action"
   * instead of a concrete script.
   */
  public static final String DEFAULT_OK = "DEF_OK_ACT";
  public static final String DEFAULT_CANCEL = "DEF_CANCEL_ACT";

  /**
   * Chooses the client dialog flavour: BOOTSTRAP also binds BootstrapDialogLibraryImpl in
   * setDialogImpl, MESSAGE selects the modal-message close script and shows the template title,
   * DEFAULT falls back to the jQuery dialog close script.
   */
  public enum DIALOG_IMPL {
    BOOTSTRAP, MESSAGE, DEFAULT
  }

  // Optionen für den Typ der Notification
  public static enum NOTIFICATION_TYPE {
    /**
     * Each constant carries a CSS-like code that toString returns, e.g. INFO prints as
     * "type-info".
     */
    DEFAULT("type-default"), INFO("type-info"), PRIMARY("type-primary"), SUCCESS("type-success"), WARNING(
        "type-warning"), DANGER("type-danger");

    private String code;

    private NOTIFICATION_TYPE(String code) {
      this.code = code;
    }

    @Override
    public String toString() {
      return String.valueOf(code);
    }

  }



  /**
   * When set, its title, size, content, actions, help text and buttons take precedence over the
   * fields of this action.
   */
  private DialogContentProvider _contentProvider = null;
  private String _title = null;
  private String _content;
  private String _templateName;
  private IUser _user = null;
  /**
   * Both sizes start at -1 when not given; getWidth/getHeight prefer the provider's value unless
   * it is NOT_INITIALIZED.
   */
  private int _width = -1;
  private int _height = -1;
  private DIALOG_IMPL _dialogImpl = null;
  /**
   * Static and mutable, so changing it affects every later constructor call, getDialogImpl
   * fallback and getCurrentDefaultLib across all dialogs.
   */
  public static DIALOG_IMPL DIALOG_DEFAULT_IMPL = DIALOG_IMPL.BOOTSTRAP;
  private String _okAction;
  private String _cancelAction;
  private String _closeAction;
  private Map<String, Object> _templateVars = null;
  private boolean _isModal;
  private String _divID;
  private String _targetDiv;
  private NOTIFICATION_TYPE _notificationType;

  // Default true
  private boolean _showDialogClose = true;
  private RepresentationUnit _parentRep;
  private RepresentationUnit _rep;
  /**
   * Held weakly, so get() can return null once the session is gone; getSession then yields null
   * and no representation fallback is tried.
   */
  private WeakReference<BrireLinSession> _session;

  private String _helpContent;
  /**
   * Name of the template variable that receives getContent() during template rendering, e.g.
   * "htmlContent" for the standard dialog template.
   */
  private String _htmlContentTemplateVar;
  private String _dialogClass;
  /**
   * Local button list, used only while the content provider supplies no non-empty list of its own.
   */
  private List<DialogActionButton> _dialogActionButtons;

  private boolean _showDefaultCancel = true;
  private boolean _showDefaultOK = true;

  private boolean _addOKDefaultClose = true;
  private boolean _addCancelDefaultClose = true;
  private boolean _dragable;
  /**
   * Set only by setDialogImpl(BOOTSTRAP) or lazily in toProtokol from the static default; when
   * non-null it decides the close script and the serialization.
   */
  private DialogLibraryImpl _currentLib = null;
  private boolean _animated = true;
  private String _appendToOKAction;
  private String _appendToCancelAction;

  /**
   * References to the default buttons last created by toProtokol or
   * createDefaultOK/createDefaultCancel, exposed through getDefaultOK/getDefaultCancel.
   */
  private DialogActionButton _defaultClose = null;
  private DialogActionButton _defaultCancel = null;
  private DialogActionButton _defaultOK = null;
  /**
   * Record whether evalOKAction/evalCancelAction appended the default close script, queried
   * through wasOkCloseActionAdded/wasCancelCloseActionAdded.
   */
  private boolean _okCloseActionAdded;
  private boolean _cancelCloseActionAdded;



  /**
   * Values of the dialogAction request parameter that perform matches to route a request to
   * performOK or performCancel; they are also embedded in the notifyDialogImpl calls.
   */
  public static final String ACTION_ID_OK_DIALOG = "okDialog";

  public static final String ACTION_ID_CANCEL_DIALOG = "cancelDialog";

  public static final String ACTION_ID_CLOSE_DIALOG = "closeDialog";



  public static ShowDialogAction showMessage(IUser user, DialogContentProvider contentProvider,
      String template, HttpServletRequest request) {
    return showMessage(user, contentProvider, template, request, null);
  }

  public static ShowDialogAction
      showMessage(IUser user, DialogContentProvider contentProvider, String template,
          HttpServletRequest request, String repID) {
    // Resolves the response to add to without a DOM; the action is created as a non-message
    // dialog, so it takes DIALOG_DEFAULT_IMPL.
    AbstractAJAXHTMLResponse ajax = evalResponse(request, null);
    BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
    ShowDialogAction action =
        new ShowDialogAction(user, contentProvider,
            template != null ? template : "StandardDialogControl.html", false);
    // Binding a representation needs a session from the request, because both calls look the
    // representation up by repID there.
    if (repID != null) {
      action.setRepresetation(session.getSessionRepresentation(repID));
      session.getSessionRepresentation(repID).setMDISessionResistent(false);
    }
    // Fixed 650x500 size; a content provider that reports its own width or height still wins in
    // getWidth/getHeight.
    action.setWidth(650);
    action.setHeight(500);
    ajax.addAction(action);
    return action;
  }

  /**
   * Zeigt eine Standard-Nachricht als Dialog an. button_ok NLS Key wird per Default verwendet.
   * 
   * @param type Ein Type, über dessen DOM der User und die Response ermittelt werden.
   */
  public static ShowDialogAction showMessage(Type type, String title, String htmlContent) {
    return showMessage(type, title, htmlContent, -1, -1);
  }

  public static ShowDialogAction showMessage(Type type, String title, String htmlContent, int width,
      int height) {
    // No template, so toProtokol takes the raw-content path and adds default OK/Cancel buttons
    // unless buttons already exist.
    ShowDialogAction da = new ShowDialogAction(type.getDOM().getUser(), title, htmlContent, width,
        height, null, false);
    AJAXHTMLResponse ajax = AJAXHTMLResponse.getFromDom(type.getDOM());
    ajax.addAction(da);
    return da;
  }

  public static ShowDialogAction showMessage(Type type, String title, String htmlContent,
      int width, int height, boolean modal, String divID) {
    // The modal flag chooses the dialog CSS class as well as the modal setting.
    ShowDialogAction da = new ShowDialogAction(type.getDOM().getUser(), title, htmlContent, width,
        height, null, modal ? "jax-dialog-modal" : "jax-dialog", false);
    da.setModal(modal);
    da.setDivID(divID);
    AJAXHTMLResponse ajax = AJAXHTMLResponse.getFromDom(type.getDOM());
    ajax.addAction(da);
    return da;
  }

  public static ShowDialogAction showMessage(HttpServletRequest request, Type type, String title,
      String htmlContent, int width, int height, boolean modal, String divID) {
    ShowDialogAction da = new ShowDialogAction(type.getDOM().getUser(), title, htmlContent, width,
        height, null, modal ? "jax-dialog-modal" : "jax-dialog", false);
    da.setModal(modal);
    da.setDivID(divID);
    // Unlike the type-only overloads, the action goes to the request's AJAX response rather than
    // the response attached to the type's DOM.
    AJAXResponse ajax = AbstractResponseAction.getAJAXResponse(request);
    ajax.addAction(da);
    return da;
  }

  /**
   * Zeigt eine Standard-Nachricht als Dialog an. button_ok NLS Key wird per Default verwendet. Der
   * Content wird nicht übersetzt!
   */
  public static ShowDialogAction showMessage(HttpServletRequest request, String title,
      String htmlContent, int width, int height) {
    ShowDialogAction da = new ShowDialogAction(BrireLinServletAdapter.getUser(request), title,
        htmlContent, width, height, null, false);
    AbstractResponseAction.getAJAXResponse(request).addAction(da);
    return da;
  }

  public static ShowDialogAction showVisualizerOKCancelMessage(Type type, String title,
      String htmlContent, int width, int height, String okTargetMethod, String cancelTargetMethod) {
    Document dom = type.getDOM();
    IUser user = dom.getUser();
    AJAXHTMLResponse ajax = AJAXHTMLResponse.getFromDom(type.getDOM());
    ShowDialogAction dAction = createOKCancelAction(user, null, title, htmlContent, null, width,
        height, okTargetMethod, cancelTargetMethod);
    ajax.addAction(dAction);
    return dAction;
  }

  public static AbstractAJAXHTMLResponse evalResponse(HttpServletRequest request, final Document dom) {
    return AbstractResponseAction.evalResponse(request, dom);
  }

  public static ShowDialogAction showOKCancelMessage(HttpServletRequest request, IUser user,
      String title, String htmlContent, String dialogClass, int width, int height,
      String okTargetMethod, String cancelTargetMethod) {
    ShowDialogAction dAction = createOKCancelAction(user, null, title, htmlContent, dialogClass,
        width, height, okTargetMethod, cancelTargetMethod);
    AbstractResponseAction.getAJAXResponse(request).addAction(dAction);
    return dAction;
  }

  /**
   * Zeigt eine Standard-Nachricht als Dialog mit OK und Cancel Button an. button_ok und
   * button_cancel NLS Keys werden per Default verwendet.
   * 
   * @return die erzeugte und der Response hinzugefügte Dialog-Action
   */
  public static ShowDialogAction showOKCancelMessage(HttpServletRequest request, IUser user,
      String title, String htmlContent, int width, int height, String okTargetMethod,
      String cancelTargetMethod) {
    ShowDialogAction dAction = createOKCancelAction(user, null, title, htmlContent, null, width,
        height, okTargetMethod, cancelTargetMethod);
    AbstractResponseAction.getAJAXResponse(request).addAction(dAction);
    return dAction;

  }

  /**
   * Zeigt einen OK/Cancel Dialog, dessen OK Button den aktuellen Request mit dem Parameter
   * okDialogConfirmed erneut absendet.
   * 
   * @return true, wenn der OK Button bereits bestätigt wurde; sonst wird der Dialog angezeigt und
   *         false zurückgegeben.
   */
  public static boolean showOKCancelServerSideMessage(HttpServletRequest request, String title,
      String msg, int width, int height) {
    return showOKCancelServerSideMessage(request, title, msg, width, height,
        NOTIFICATION_TYPE.DEFAULT);
  }

  /**
   * Zeigt einen OK/Cancel Dialog, dessen OK Button den aktuellen Request mit dem Parameter
   * okDialogConfirmed erneut absendet.
   * 
   * @return true, wenn der OK Button bereits bestätigt wurde; sonst wird der Dialog angezeigt und
   *         false zurückgegeben.
   */
  public static boolean showOKCancelServerSideMessage(HttpServletRequest request, String title,
      String msg, int width, int height, NOTIFICATION_TYPE notificationType) {
    // The request's parameter map is extended with okDialogConfirmed=true and used to build a
    // loopback URL for OK. The repeated request then passes isServerSideOKPressed and this method
    // returns true without showing a dialog.
    Map reqParams = HtmlUtils.getParameters(request);
    if (isServerSideOKPressed(request))
      return true;

    reqParams.put(REQ_PARAM_OK_DIALOG_CONFIRMED, "true");
    ShowDialogAction da = showOKCancelMessage(request, BrireLinServletAdapter.getUser(request),
        title, msg, width, height, LinkHelper.createRequestLoopback(request, reqParams),
        DEFAULT_CANCEL);
    // hashCode makes the ID distinct per instance so it does not collide with other dialogs
    // registered in the session.
    da.setId("showOKCancelServerSideMessage_" + da.hashCode());
    da.setNotificationType(notificationType);
    return false;

  }

  /**
   * Zeigt einen Dialog mit dem Inhalt des übergebenen DialogContentProvider an, sofern der OK
   * Button noch nicht bestätigt wurde.
   * 
   * @return true, wenn der OK Button bereits bestätigt wurde; sonst wird der Dialog angezeigt und
   *         false zurückgegeben.
   */
  public static boolean showOKCancelUserRequestedServerSideMessage(HttpServletRequest request,
      String title, DialogContentProvider cp) {
    IUser user = BrireLinServletAdapter.getUser(request);
    Map reqParams = HtmlUtils.getParameters(request);
    if (isServerSideOKPressed(request))
      return true;

    reqParams.put(REQ_PARAM_OK_DIALOG_CONFIRMED, "true");
    // A null template makes showMessage use StandardDialogControl.html with the provider's content
    // and a 650x500 size.
    ShowDialogAction da = showMessage(user, cp, null, request);
    da.setTitle(title);
    da.setId("showOKCancelServerSideMessage_" + da.hashCode());
    return false;

  }

  /**
   * Erzeugt einen OK/Cancel Dialog mit dem Template StandardDialogControl.html.
   * 
   * @param okTargetMethod null blendet den OK Button aus, DEF_OK_ACT verwendet die Default-Aktion.
   * @param cancelTargetMethod null blendet den Cancel Button aus, DEF_CANCEL_ACT verwendet die
   *        Default-Aktion.
   */
  public static ShowDialogAction createOKCancelAction(IUser user, Document dom, String title,
      String htmlContent, String dialogClass, int width, int height, String okTargetMethod,
      String cancelTargetMethod) {
    // Button labels and tooltips are resolved before the action exists, so they land as template
    // variables for StandardDialogControl.html.
    String okButtName = getTranslation(user, dom, NLS_BUTTON_OK);
    String okTT = getTranslation(user, dom, "button_commit_tooltip");
    String cancelButtName = getTranslation(user, dom, NLS_BUTTON_CANCEL);
    String cancelTT = getTranslation(user, dom, "button_commit_cancel_tooltip");
    ShowDialogAction da = new ShowDialogAction(user, title, htmlContent, width, height,
        "StandardDialogControl.html", dialogClass, false);
    da.getTemplateVars().put("NLS_button_ok", okButtName);
    da.getTemplateVars().put("NLS_button_cancel", cancelButtName);
    da.getTemplateVars().put("NLS_button_ok_tt", okTT);
    da.getTemplateVars().put("NLS_button_cancel_tt", cancelTT);
    // Both buttons are visible by default; the null branches below switch the matching variable to
    // "none".
    da.getTemplateVars().put("okButtonDisplay", "inline");
    da.getTemplateVars().put("cancelButtonDisplay", "inline");
    // Puts the given HTML into the template under the variable name "htmlContent" instead of
    // showing it raw.
    da.setHtmlContentTemplateVar("htmlContent");
    // Null hides the OK button and its default; DEF_OK_ACT keeps _okAction null so evalOKAction
    // falls back to the default close script; any other string becomes the OK script.
    if (okTargetMethod != null) {
      if (!DEFAULT_OK.equals(okTargetMethod))
        da.setOKAction(okTargetMethod);
    } else {
      da.getTemplateVars().put("okButtonDisplay", "none");
      da.setShowDefaultOK(false);
    }
    if (cancelTargetMethod != null) {
      if (!DEFAULT_CANCEL.equals(cancelTargetMethod))
        da.setCancelAction(cancelTargetMethod);
    } else {
      da.getTemplateVars().put("cancelButtonDisplay", "none");
      da.setShowDefaultCancel(false);
    }
    return da;
  }

  public boolean showDefaultCancel() {
    return _showDefaultCancel;
  }

  public boolean showDefaultOK() {
    return _showDefaultOK;
  }

  public void setShowDefaultCancel(boolean showDefaultCancel) {
    this._showDefaultCancel = showDefaultCancel;
  }

  public void setShowDefaultOK(boolean showDefaultOK) {
    this._showDefaultOK = showDefaultOK;
  }

  /**
   * The key is the start value, so with a null user the key itself is returned (e.g. "button_ok").
   * The GUIComponentNLS lookup, again with the key as default, runs only when the user's NLS
   * returns null.
   */
  private static String getTranslation(IUser user, Document dom, final String key) {
    String nls = key;
    if (user != null)
      nls = user.getNLS(key);
    if (nls == null)
      nls = GUIComponentNLS.getInstance().getNLSText(dom, key, key, null);
    return nls;
  }

  public ShowDialogAction(IUser user, String title, String htmlContent, int width, int height,
      String template, boolean isMessage) {
    this(user, title, htmlContent, width, height, template, "jax-dialog-modal", isMessage);
  }

  public ShowDialogAction(IUser user, String title, String htmlContent, int width, int height,
      String template, DIALOG_IMPL dialogImpl) {
    this(user, title, htmlContent, width, height, template, "jax-dialog-modal", dialogImpl);
  }

  public ShowDialogAction(IUser user, String title, String htmlContent, int width, int height,
      String template, String dialogClass, boolean isMessage) {
    // isMessage forces MESSAGE; otherwise the current static default implementation applies.
    this(user, title, htmlContent, width, height, template, dialogClass,
        isMessage ? DIALOG_IMPL.MESSAGE : DIALOG_DEFAULT_IMPL);
  }

  public ShowDialogAction(IUser user, String title, String htmlContent, int width, int height,
      String template, String dialogClass, DIALOG_IMPL dialogImpl) {
    this(user, template);
    this._title = title;
    this._content = htmlContent;
    this._width = width;
    this._height = height;
    // A null implementation falls back to the static default so setDialogImpl can bind the
    // Bootstrap library when that is the default.
    setDialogImpl((dialogImpl != null) ? dialogImpl : DIALOG_DEFAULT_IMPL);
    this._dialogClass = dialogClass;
  }

  public ShowDialogAction(IUser user, DialogContentProvider contentProvider, String template,
      boolean isMessage) {
    this(user, template);
    setContentProvider(contentProvider);
    setDialogImpl(isMessage ? DIALOG_IMPL.MESSAGE : DIALOG_DEFAULT_IMPL);
  }

  /**
   * Base constructor shared by the public ones; only user and template are stored, everything else
   * keeps its field default.
   */
  private ShowDialogAction(IUser user, String template) {
    this._user = user;
    this._templateName = template;
  }

  /**
   * Only BOOTSTRAP assigns _currentLib; any other value leaves a previously assigned library in
   * place.
   */
  public void setDialogImpl(DIALOG_IMPL dialogImpl) {
    this._dialogImpl = dialogImpl;
    if (_dialogImpl == DIALOG_IMPL.BOOTSTRAP) {
      _currentLib = BootstrapDialogLibraryImpl.getInstance();
    }
  }

  /**
   * Maps the static default to its library singleton; every value other than BOOTSTRAP yields the
   * modal-message library.
   */
  public static DialogLibraryImpl getCurrentDefaultLib() {
    if (DIALOG_DEFAULT_IMPL == DIALOG_IMPL.BOOTSTRAP)
      return BootstrapDialogLibraryImpl.getInstance();
    else
      return ModalMessageDialogLibraryImpl.getInstance();
  }

  public DIALOG_IMPL getDialogImpl() {
    // Lazy fallback for instances whose implementation was never set; it also binds the Bootstrap
    // library regardless of which default applies.
    if (_dialogImpl == null) {
      _dialogImpl = DIALOG_DEFAULT_IMPL;
      _currentLib = BootstrapDialogLibraryImpl.getInstance();
    }
    return this._dialogImpl;
  }

  /**
   * Button IDs derive from the identity hash, e.g. prefix "JAXDIALOG_123" yields OK button
   * "JAXDIALOG_123_OKButton".
   */
  public String getButtonPrefix() {
    return "JAXDIALOG_" + hashCode();
  }

  public String getOKButtonID() {
    return createButtonID(getButtonPrefix(), DIALOG_OK_BUTTON_POSTFIX);
  }

  public String getCancelButtonID() {
    return createButtonID(getButtonPrefix(), DIALOG_CANCEL_BUTTON_POSTFIX);
  }

  public String getCloseButtonID() {
    return createButtonID(getButtonPrefix(), DIALOG_CLOSE_BUTTON_POSTFIX);
  }

  public static String createButtonID(String divID, String postFix) {
    return divID + postFix;
  }

  @Override
  public String toProtokol(HttpServletRequest request) {
    // Stores the request first; the library is resolved before any action string is built, because
    // getDefaultCloseAction depends on it.
    setRequest(request);
    if (_currentLib == null)
      _currentLib = getCurrentDefaultLib();
    Map<String, Object> data = getTemplateVars();
    // The provider learns its owning action and fills the template map before the own-buttons
    // check and before any template rendering.
    if (getContentProvider() != null) {
      getContentProvider().setShowDialogAction(this);
      getContentProvider().startVisualizing(data);
    }
    // Evaluated before defaults are added, so default buttons appear only when no buttons exist
    // yet; a second call finds the earlier defaults and adds none.
    boolean hasOwnButtonControls = hasOwnButtonControls();
    try {
      String content = null;
      if (isTemplate()) {
        // The template is looked up per mandant and system of the user; with no user both are
        // passed as null.
        Template template = TemplateHelper.getTemplate(null, null, this.getTemplateName(),
            _user == null ? null : _user.getMandantName(),
            _user == null ? null : _user.getSystemName());
        if (!hasOwnButtonControls) {
          String okAct = evalOKAction();
          if (okAct != null) {
            if (showDefaultOK()) {
              // getUser() must be non-null here because the label is read from its NLS; position
              // 10 places OK before Cancel at 20, and Enter triggers it.
              _defaultOK = new DialogActionButton(getOKButtonID(), getUser().getNLS("button_ok"),
                  okAct, 10);
              _defaultOK.setHotkey(HTMLKeyCodes.VK_ENTER.getCode());
              _defaultOK.setAppendNotifyDialog(false);
              _defaultOK.setDoClose(false);
              addDialogActionButton(_defaultOK);
            }
            data.put("okAction", okAct);
          }

          String cancelAct = evalCancelAction();
          if (cancelAct != null) {
            if (showDefaultCancel()) {
              _defaultCancel = new DialogActionButton(getCancelButtonID(),
                  getUser().getNLS("button_cancel"), cancelAct, 20);
              _defaultCancel.setAppendNotifyDialog(false);
              _defaultCancel.setDoClose(false);
              addDialogActionButton(_defaultCancel);
            }
          }

          // Stored outside the null check, so the template always receives a cancelAction entry
          // when no own buttons exist.
          data.put("cancelAction", cancelAct);
        }
        if (showDialogClose()) {
          String closeAct = evalCloseAction();
          if (closeAct != null)
            data.put("closeAction", closeAct);
        }
        // Only MESSAGE dialogs keep the title inside the template; other implementations hide it
        // because the library draws its own title.
        if (getDialogImpl() != DIALOG_IMPL.MESSAGE)
          data.put("displayTitle", "none");
        // getID may generate and store an ID here, so the template and the session registration
        // below see the same value.
        data.put("componentID", getID());
        final String helpContent = getHelpContent();
        data.put("helpContent", helpContent);
        if (_htmlContentTemplateVar != null && getContent() != null)
          data.put(_htmlContentTemplateVar, getContent());
        // The provider gets the last word on the data map just before the template is processed.
        writeTemplateData(data);
        content = TemplateHelper.process(request, template, data, null);
        // The rendered template is wrapped in a fixed div whose ID becomes the dialog's div ID
        // unless one was set earlier.
        content = "<div id='dialogDivContent'>" + content + "</div>";
        if (getDivID() == null)
          setDivID("dialogDivContent");
      } else {
        // Raw HTML path: content is used unchanged and the default buttons are built directly from
        // evalOKAction/evalCancelAction.
        content = getContent();
        if (!hasOwnButtonControls) {
          if (showDefaultOK()) {
            _defaultOK = new DialogActionButton(getOKButtonID(), getUser().getNLS("button_ok"),
                evalOKAction(), 10);
            _defaultOK.setHotkey(HTMLKeyCodes.VK_ENTER.getCode());
            _defaultOK.setAppendNotifyDialog(false);
            _defaultOK.setDoClose(false);
            addDialogActionButton(_defaultOK);
          }

          if (showDefaultCancel()) {
            _defaultCancel = new DialogActionButton(getCancelButtonID(),
                getUser().getNLS("button_cancel"), evalCancelAction(), 20);
            _defaultCancel.setAppendNotifyDialog(false);
            _defaultCancel.setDoClose(false);
            addDialogActionButton(_defaultCancel);
          }
        }
      }
      // The request's session wins; otherwise the weakly held session or the representation's
      // session is used, and the result is stored again as a weak reference.
      BrireLinSession session = null;

      if (request != null) {
        session = BrireLinServletAdapter.getBrireLinSession(request, false);
      }
      if (session == null) {
        session = getSession();
      }
      setSession(session);

      String ajaxResp = null;
      HTMLDOMHandler contentHandler = null;

      if (getContentProvider() != null) {
        ajaxResp = getContentProvider().getAJAXResponse();
        contentHandler = getContentProvider().getContentHandler();
      }

      // Registration lets later requests find this dialog by ID for perform; the provider's
      // representation also registers it when one exists.
      if (session != null && getID() != null) {
        session.registerDialog(this);

        if (contentHandler != null && contentHandler.getRepresentation() != null) {
          contentHandler.getRepresentation().registerDialog(this);
        }
      }

      String resp = null;
      // The library produces the script when one is bound; otherwise the generic dialog response
      // is built, with the provider's extra AJAX response appended.
      if (_currentLib != null) {
        resp = _currentLib.toProtokol(this, content, request);
      } else {
        String jqueryButtons = ModalMessageDialogLibraryImpl
            .serializeJQueryDialogButtons(getDialogActionButtons());
        resp = AJAXResponse.createDialogResponseAction(getTitle(), content, getWidth(), getHeight(),
            DIALOG_IMPL.MESSAGE == getDialogImpl(), _targetDiv, isModal(), showDialogClose(),
            evalCancelAction(), getDialogClass(), getDivID(), jqueryButtons)
            + (ajaxResp != null ? ajaxResp : "");
      }



      // After serialization the provider can adjust buttons and close its visualizing phase; on an
      // exception stopVisualizing is skipped.
      handleButtonUpdate();
      if (getContentProvider() != null)
        getContentProvider().stopVisualizing(this, request);

      return resp;
    } catch (Exception e) {
      return AJAXResponse.createSetMessage(getUser(), e.toString(), "error_16x16.gif", "error",
          "Error", true, false);
    }
  }

  public String getHtmlContentTemplateVar() {
    return _htmlContentTemplateVar;
  }

  public void setHtmlContentTemplateVar(String var) {
    _htmlContentTemplateVar = var;
  }

  /**
   * A provider takes precedence even when it returns null help text; the own _helpContent is
   * consulted only without a provider.
   */
  public String getHelpContent() {
    if (getContentProvider() != null)
      return getContentProvider().getHelpContent();
    else if (_helpContent != null)
      return _helpContent;
    return null;
  }

  public Object putTemplateVar(String key, Object value) {
    return getTemplateVars().put(key, value);
  }

  /**
   * Lazily created map shared by factories, putTemplateVar and toProtokol; release clears it but
   * keeps the instance.
   */
  protected Map<String, Object> getTemplateVars() {
    if (_templateVars == null) {
      _templateVars = new HashMap<String, Object>();
    }
    return _templateVars;
  }

  /**
   * Provider content wins; the HTML given at construction is used only without a provider.
   */
  public String getContent() {
    if (_contentProvider != null) {
      return _contentProvider.getDialogContent();
    }
    return _content;
  }

  public IUser getUser() {
    return _user;
  }

  public String getTitle() {
    if (getContentProvider() != null)
      return getContentProvider().getTitle();
    return _title;
  }

  public void setTitle(String title) {
    this._title = title;
  }

  public int getWidth() {
    // The provider overrides the size only when it has set one, i.e. its value differs from
    // NOT_INITIALIZED.
    if (getContentProvider() != null && getContentProvider().getWidth() != DialogContentProvider.NOT_INITIALIZED)
      return getContentProvider().getWidth();
    return _width;
  }

  public int getHeight() {
    if (getContentProvider() != null && getContentProvider().getHeight() != DialogContentProvider.NOT_INITIALIZED)
      return getContentProvider().getHeight();
    return _height;
  }

  public void setWidth(int width) {
    this._width = width;
  }

  public void setHeight(int height) {
    this._height = height;
  }

  /**
   * A null or empty template name selects the raw-content path in toProtokol.
   */
  public boolean isTemplate() {
    return _templateName != null && _templateName.length() > 0;
  }

  public String getTemplateName() {
    return _templateName;
  }

  public void setTemplateName(String templateName) {
    this._templateName = templateName;
  }

  public void setOKAction(String action) {
    _okAction = action;
  }

  public void setCancelAction(String action) {
    _cancelAction = action;
  }

  /**
   * Without an explicit script, the provider's cancel action plus optionally the default close is
   * used. An explicit script gets neither close nor append. Example: no provider, no library,
   * BOOTSTRAP, ID "d1" gives "dialogItself.close();notifyDialogImpl('d1', null,'cancelDialog');".
   */
  public String evalCancelAction() {
    final String action;
    if (_cancelAction == null) {
      if (getContentProvider() != null && getContentProvider().getCancelAction() != null) {
        action = getContentProvider().getCancelAction()
            + (isAddCancelDefaultClose() ? getDefaultCloseAction() : "");
      } else {
        action = (isAddCancelDefaultClose() ? getDefaultCloseAction() : "");
      }
      // Records that the close script went into the cancel action; it is reported by
      // wasCancelCloseActionAdded.
      if (isAddCancelDefaultClose())
        _cancelCloseActionAdded = true;
    } else
      action = _cancelAction;
    return action + getNotifyAction(ACTION_ID_CANCEL_DIALOG, getID());
  }

  /**
   * Without an explicit close script and without a provider close action, the default close plus
   * the cancel append string is used; the notify call for closeDialog is always appended.
   */
  public String evalCloseAction() {
    final String action;
    if (_closeAction == null) {
      if (getContentProvider() != null && getContentProvider().getCloseAction() != null) {
        action = getContentProvider().getCloseAction()
            + (isAddCancelDefaultClose() ? getDefaultCloseAction() : "");
      } else
        action = getDefaultCloseAction() + (getAppendToCancelAction() != null ? getAppendToCancelAction() : "");
    } else
      action = _closeAction;
    return action + getNotifyAction(ACTION_ID_CLOSE_DIALOG, getID());
  }

  /**
   * A provider replaces _okAction and the append string entirely. Example: _okAction "save();",
   * append "x();", MESSAGE without library, ID "d1" yields
   * "save();x();modalMessage.close();notifyDialogImpl('d1', null,'okDialog');".
   */
  public String evalOKAction() {
    final String action;
    if (getContentProvider() != null) {
      action = (getContentProvider().getOKAction() != null ? getContentProvider().getOKAction()
          : "") + (isAddOKDefaultClose() ? getDefaultCloseAction() : "");

    } else if (_okAction == null) {
      // With no OK script the default close is always included, even when the default-close flag
      // is off; only the flag recorded below follows the setting.
      action = getDefaultCloseAction() + (getAppendToOKAction() != null ? getAppendToOKAction() : "");
    } else {
      action = _okAction + (getAppendToOKAction() != null ? getAppendToOKAction() : "")
          + (isAddOKDefaultClose() ? getDefaultCloseAction() : "");
    }
    if (isAddOKDefaultClose())
      _okCloseActionAdded = true;
    return (action != null ? action : "") + getNotifyAction(ACTION_ID_OK_DIALOG, getID());
  }

  public boolean wasOkCloseActionAdded() {
    return _okCloseActionAdded;
  }

  public boolean wasCancelCloseActionAdded() {
    return _cancelCloseActionAdded;
  }

  /**
   * Builds the client call that reports a button press back to the server for the given dialog ID;
   * with a null ID nothing is reported.
   */
  public static String getNotifyAction(String action, String dialogID) {
    if (dialogID != null)
      return "notifyDialogImpl('" + dialogID + "', null,'" + action + "');";
    return "";
  }

  public static String getNotifyAction(DialogActionButton action, String dialogID) {
    if (action != null)
      return getNotifyAction(action.getId(), dialogID);
    return "";
  }

  /**
   * The bound library decides the close script; otherwise the implementation-specific constant
   * applies.
   */
  public String getDefaultCloseAction() {
    if (_currentLib != null) {
      return _currentLib.getDefaultCloseAction();
    }
    return getDefaultCloseAction(getDialogImpl());
  }

  public static String getDefaultCloseAction(DIALOG_IMPL impl) {
    // A null implementation maps to the static default before the switch.
    if (impl == null)
      impl = DIALOG_DEFAULT_IMPL;
    switch (impl) {
      case BOOTSTRAP:
        return "dialogItself.close();";
      case MESSAGE:
        return JAVASCRIPT_MODAL_MESSAGE_CLOSE;
      default:
        return JAVASCRIPT_MODAL_DIALOG_CLOSE;
    }
  }

  public void setCloseAction(String closeAction) {
    this._closeAction = closeAction;
  }

  public String getOkAction() {
    return _okAction;
  }

  public String getCancelAction() {
    return this._cancelAction;
  }

  public String getCloseAction() {
    return this._closeAction;
  }

  @Override
  public String getID() {
    // Resolution order is the explicit ID, then the provider's ID, then a generated one. The
    // generated ID is stored so repeated calls return the same value.
    String id = super.getID();
    if (id == null && getContentProvider() != null) {
      id = getContentProvider().getID();
    }
    if (id == null) {
      id = PREFIX_GENERATED_DIALOG_ID + hashCode();
      setId(id);
    }
    return id;
  }

  public String getPrepresentationID() {
    if (getRepresentation() != null)
      return getRepresentation().getId();
    return null;
  }


  public DialogContentProvider getContentProvider() {
    return _contentProvider;
  }

  public void setContentProvider(DialogContentProvider provider) {
    this._contentProvider = provider;
  }

  public void writeTemplateData(Map data) {
    if (getContentProvider() != null) {
      getContentProvider().writeTemplateData(data);
    }
  }

  public String getTargetDiv() {
    return _targetDiv;
  }

  public void setTargetDiv(String target) {
    this._targetDiv = target;
  }

  public boolean isModal() {
    return _isModal;
  }

  public void setModal(boolean modal) {
    this._isModal = modal;
  }

  public void setShowDialogClose(boolean show) {
    _showDialogClose = show;
  }

  public boolean showDialogClose() {
    return _showDialogClose;
  }

  /**
   * _parentRep must be set through setParentRepresentation before this is called. The parent page
   * is rendered, this action is queued on the request's AJAX response, and the serialized response
   * is appended as an HTML comment plus a post-execute script tag.
   */
  @Override
  public String getStream(HttpServletRequest request) {
    BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
    String content = getLastRepresentationContent(_parentRep, request, session);
    AJAXResponse resp = AbstractResponseAction.getAJAXResponse(request);
    if (resp != null) {
      resp.addAction(this);
      content = content + resp.serializeToHMLResponseAsComment()
          + AbstractAJAXHTMLResponse.createPostExecuteJSTag();
    }
    return content;
  }

  protected String getLastRepresentationContent(RepresentationUnit rep, HttpServletRequest request,
      BrireLinSession session) {
    return rep.getStream(request);
  }

  public void setParentRepresentation(RepresentationUnit currentRep) {
    this._parentRep = currentRep;
  }

  public RepresentationUnit getParentRepresentation() {
    return _parentRep;
  }

  @Override
  public RepresentationUnit getRepresentation() {
    return _rep;
  }

  public void setRepresetation(RepresentationUnit rep) {
    _rep = rep;
  }

  /**
   * The weak session reference, once set, wins even if it was cleared; the representation is asked
   * only when no reference was ever stored.
   */
  public BrireLinSession getSession() {
    if (_session != null) {
      return _session.get();
    } else if (getRepresentation() != null)
      return getRepresentation().getSession();
    return null;
  }

  /**
   * Drops the provider, user and representations; the action must not be rendered again
   * afterwards, since default-button creation reads the user.
   */
  public void release() {
    if (_contentProvider != null) {
      _contentProvider.release();
      _contentProvider = null;
    }
    _user = null;
    if (_templateVars != null) {
      _templateVars.clear();
    }
    _parentRep = null;
    _rep = null;
  }

  public void handleButtonUpdate() {
    if (getContentProvider() != null)
      getContentProvider().handleButtonUpdate(this);
  }

  /**
   * The provider always sees the raw dialogAction value first. Then okDialog or cancelDialog run
   * their handlers; other values, including closeDialog, only trigger the button update.
   */
  public StringBuffer perform(HttpServletRequest request) {
    StringBuffer result = new StringBuffer();
    String action = BrireLinSession.getParameter(request, "dialogAction");
    if (getContentProvider() != null)
      StringUtil.appendNotNull(result, getContentProvider().perform(request, action));

    if (ACTION_ID_OK_DIALOG.equals(action)) {
      StringUtil.appendNotNull(result, performOK(request));
    } else if (ACTION_ID_CANCEL_DIALOG.equals(action)) {
      StringUtil.appendNotNull(result, performCancel(request));
    }
    handleButtonUpdate();
    return result;
  }

  /**
   * The provider may keep the dialog registered by answering false to
   * isRemoveDialogAfterButtonAction; without a provider the dialog is removed from the session.
   */
  public StringBuffer performOK(HttpServletRequest request) {
    StringBuffer res = null;
    boolean removeDialogAfterButtonAction = true;
    if (getContentProvider() != null) {
      res = getContentProvider().performOK(request);
      removeDialogAfterButtonAction = getContentProvider().isRemoveDialogAfterButtonAction();
    }
    BrireLinSession session = getSession();
    if (session != null && removeDialogAfterButtonAction) {
      getSession().removeDialog(getID());
    }
    return res;
  }

  /**
   * Cancel always removes the dialog from the session when one is reachable, regardless of the
   * provider.
   */
  public StringBuffer performCancel(HttpServletRequest request) {
    StringBuffer res = null;
    if (getContentProvider() != null) {
      res = getContentProvider().performCancel(request);
    }
    BrireLinSession session = getSession();
    if (session != null) {
      getSession().removeDialog(getID());
    }
    return res;
  }

  public void doCancel() {
    if (getContentProvider() != null) {
      getContentProvider().doCancel();
    }
  }

  public void setDivID(String id) {
    this._divID = id;
  }

  public String getDivID() {
    return _divID;
  }

  /**
   * A non-empty provider list takes precedence, so addDialogActionButton then appends to the
   * provider's list rather than the local one.
   */
  public List<DialogActionButton> getDialogActionButtons() {
    if (getContentProvider() != null && getContentProvider().getDialogActionButtons() != null
        && getContentProvider().getDialogActionButtons().size() > 0)
      return getContentProvider().getDialogActionButtons();
    if (_dialogActionButtons == null)
      _dialogActionButtons = new ArrayList<DialogActionButton>();
    return _dialogActionButtons;
  }

  public void addDialogActionButton(DialogActionButton button) {
    if (button != null)
      getDialogActionButtons().add(button);
  }

  /**
   * True when either the provider or this action already holds at least one button; toProtokol
   * then skips the default buttons.
   */
  public boolean hasOwnButtonControls() {
    return getDialogActionButtons().size() > 0;
  }

  public void setDialogClass(String dialogClass) {
    this._dialogClass = dialogClass;
  }

  public String getDialogClass() {
    return _dialogClass;
  }

  public boolean isDragable() {
    return _dragable;
  }

  /**
   * Looked up without a DOM, so only the user's NLS or the global GUI texts supply the label.
   */
  public String getOKNLS() {
    return getTranslation(getUser(), null, NLS_BUTTON_OK);
  }

  public String getOKTT() {
    return getTranslation(getUser(), null, NLS_BUTTON_OK + "_tt");
  }

  public String getCancelNLS() {
    return getTranslation(getUser(), null, NLS_BUTTON_CANCEL);
  }

  public String getCancelTTNLS() {
    return getTranslation(getUser(), null, NLS_BUTTON_CANCEL + "_tt");
  }


  public void setDragable(boolean dragable) {
    this._dragable = dragable;
  }

  public Type getBaseType() {
    Type baseType = null;
    if (getContentProvider() != null) {
      baseType = getContentProvider().getBaseType();
    }
    return baseType;
  }

  public boolean isAnimated() {
    return _animated;
  }

  public void setAnimated(boolean animated) {
    this._animated = animated;
  }

  public void setOKAppendedAction(String append) {
    _appendToOKAction = append;
  }

  public String getAppendToOKAction() {
    return _appendToOKAction;
  }

  public void setCancelAppendedAction(String append) {
    _appendToCancelAction = append;
  }

  public String getAppendToCancelAction() {
    return _appendToCancelAction;
  }

  public void appendOKDefaultClose(boolean append) {
    this._addOKDefaultClose = append;
  }

  public boolean isAddOKDefaultClose() {
    return _addOKDefaultClose;
  }

  public void appendCancelDefaultClose(boolean append) {
    this._addCancelDefaultClose = append;
  }

  public boolean isAddCancelDefaultClose() {
    return _addCancelDefaultClose;
  }

  /**
   * Wraps even a null session, which afterwards keeps getSession from falling back to the
   * representation.
   */
  public void setSession(BrireLinSession session) {
    this._session = new WeakReference<BrireLinSession>(session);
  }

  public DialogActionButton getDefaultCancel() {
    return _defaultCancel;
  }

  public DialogActionButton getDefaultOK() {
    return _defaultOK;
  }

  /**
   * Builds and stores the default OK button with a trailing ";" after the evaluated action and
   * binds Enter; calling it also marks the OK close action as added.
   */
  public DialogActionButton createDefaultOK(int pos) {
    _defaultOK = new DialogActionButton(getOKButtonID(), getUser().getNLS("button_ok"),
        evalOKAction() + ";", pos, false, false);
    _defaultOK.setHotkey(HTMLKeyCodes.VK_ENTER.getCode());
    return _defaultOK;
  }

  /**
   * Counterpart of createDefaultOK for Cancel, bound to Escape.
   */
  public DialogActionButton createDefaultCancel(int pos) {
    _defaultCancel = new DialogActionButton(getCancelButtonID(), getUser().getNLS("button_cancel"),
        evalCancelAction() + ";", pos, true, false);
    _defaultCancel.setHotkey(HTMLKeyCodes.VK_ESCAPE.getCode());
    return _defaultCancel;
  }

  public void setNotificationType(NOTIFICATION_TYPE notificationType) {
    _notificationType = notificationType;
  }

  /**
   * Never returns null; unset falls back to DEFAULT.
   */
  public NOTIFICATION_TYPE getNotificationType() {
    return _notificationType == null ? NOTIFICATION_TYPE.DEFAULT : _notificationType;
  }

  /**
   * Only the value "true" (any case) confirms; a missing parameter parses to false.
   */
  public static final boolean isServerSideOKPressed(HttpServletRequest request) {
    return Boolean.parseBoolean(
        BrireLinSession.getParameter(request, ShowDialogAction.REQ_PARAM_OK_DIALOG_CONFIRMED));
  }


}
