/*
 * Holds the fixed text shared by the HTML servlet layer: meta and MIME headers, image paths, frame
 * names, request parameter names, element id prefixes, and HTML, CSS and layout values. As
 * interface fields, each is implicitly public, static and final. The String and int ones are
 * compile-time constants that Java copies into each class reading them, so a changed value needs
 * those classes rebuilt. A key=value protocol is fixed by a separator, an assignment sign and two
 * parallel arrays that encode those signs inside values. A nested enum maps notification type text
 * back to an enum value.
 */
package com.brirelin.html.servlet.tools;

/**
 * A class that implements this interface can use its names unqualified; any other class writes
 * them as HTMLConstants.NAME.
 */
public interface HTMLConstants {
	
	/**
	 * A complete, self-closed meta element whose utf-8 charset agrees with the one in
	 * MIME_TYPE_HTML, so the header and the page's own declaration name the same encoding.
	 */
	public final static String HTML_PAGE_META_HEADER = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
	
	/**
	 * The trailing slash lets a bare file name be appended directly, as
	 * FRAME_CGL_CONTROL_ADDBUTTON does to get "_images/new16.gif".
	 */
	public final static String IMAGE_BASE = "_images/";
	/**
	 * This is the name of a template variable, not a path: its text is IMAGE_BASE, while the path
	 * itself is the value "_images/" of the IMAGE_BASE field.
	 */
	public final static String TEMPLATE_IMAGE_BASE_VAR = "IMAGE_BASE";
	
	public final static String FORM_CONTENT_DIV = "FORM_CONTENT";
	/**
	 * The text "PARENT_FORM_CONTENT" ends with FORM_CONTENT_DIV, so an endsWith or contains test
	 * on the shorter name also matches this one.
	 */
	public final static String PARENT_FORM_CONTENT_DIV = "PARENT_FORM_CONTENT";
	public final static String CUSTOM_AREA = "CUSTOM_AREA";
	
	public final static String ATTACHMENT_FILENAME = "attachment.filename";
	
	/**
	 * Values sent in this key=value&key=value format must have '&' and '=' encoded through
	 * BRIRELIN_PROTOKOL_SPECIAL_ENC, or they would split into extra pairs.
	 */
	public final static String BRIRELIN_HTML_AJAX_PROTOKOL_SEP = "&"; 
	/**
	 * A pair is key + this sign + value, for example "id" + "=" + "7" gives "id=7". A second pair
	 * is added after BRIRELIN_HTML_AJAX_PROTOKOL_SEP, as in "id=7&page=2".
	 */
	public final static String BRIRELIN_HTML_AJAX_PROTOKOL_ASSIGN = "="; 
	/**
	 * Parallel to BRIRELIN_PROTOKOL_SPECIAL_ENC_DEST: the character at index i is replaced by the
	 * string at the same index, so both arrays must keep the same length and order. For example,
	 * "a&b=c" becomes "a%26b%3Dc".
	 */
	public final static char[] BRIRELIN_PROTOKOL_SPECIAL_ENC = new char[]{'&','='};
	/**
	 * These are the standard URL percent-encodings of '&' and '=', the two characters that
	 * BRIRELIN_HTML_AJAX_PROTOKOL_SEP and BRIRELIN_HTML_AJAX_PROTOKOL_ASSIGN use as separators.
	 */
	public final static String[] BRIRELIN_PROTOKOL_SPECIAL_ENC_DEST = new String[]{"%26","%3D"};
	public final static String BRIRELIN_HTML_TITLE = "";
	
	public final static String SERVLET_CONTEXT_NAME = "servletContextName";
	
	/**
	 * Both array delimiters hold the same three characters "_;_", so text split on one is split on
	 * the other. Changing only one of them makes them differ.
	 */
	public final static String ARRAY_DELIMITER = "_;_";
	public final static String ARRAY_PARAM_DELIMITER = "_;_";
	/**
	 * This text contains '&', the protocol separator, so inside a protocol value it must go
	 * through the special encoding, which turns "&_Semi_" into "%26_Semi_".
	 */
	public final static String ESC_ARRAY_PARAM_DELIMITER = "&_Semi_";
	
	/**
	 * These are values for a Content-Type header. Only MIME_TYPE_HTML carries a charset parameter,
	 * so XML, CSS, JavaScript and CSV sent with these values declare no encoding.
	 */
	public final static String MIME_TYPE_PDF = "application/pdf";
	public final static String MIME_TYPE_XML = "application/xml";
	public final static String MIME_TYPE_KML = "application/vnd.google-earth.kml+xml";
	public final static String MIME_TYPE_CSS = "text/css";
	public final static String MIME_TYPE_JS = "text/javascript";
	public final static String MIME_TYPE_GIF = "image/gif";
	public final static String MIME_TYPE_JPEG = "image/jpeg";
	public final static String MIME_TYPE_PNG = "image/png";
	public final static String MIME_TYPE_ICO = "image/ico";
	public final static String MIME_TYPE_CSV = "text/comma-separated-values";
	/**
	 * The media type syntax allows a parameter value in quotes, and the quotes must stay escaped
	 * as \" inside this Java literal.
	 */
	public final static String MIME_TYPE_HTML = "text/html; charset=\"utf-8\"";
	public final static String MIME_TYPE_FONT_WOFF = "font/woff";
	public final static String MIME_TYPE_FONT_SVG = "image/svg+xml";
	public final static String MIME_TYPE_FONT_EOT = "font/eot";
	public final static String MIME_TYPE_FONT_TTF = "font/ttf";
	
	public static final String URL_PARAM_GROUP = "group";
	
	public final static String PATH = "";
	/**
	 * These names are window and frame names, compared as exact, case-sensitive text.
	 */
	public final static String FRAME_HANDLER = "frameHandler";
	public final static String FRAME_EDITOR = "editorFrame";
	public final static String FRAME_REPRESENTATIONS = "representationsFrame";
	public final static String FRAME_ERROR = "errorFrame";
	public final static String FRAME_CONTROL = "controlFrame";
	public final static String FRAME_HELPER = "helperFrame";
	/**
	 * Unlike the names above, these start with an underscore, so appended to an id such as "main"
	 * they give a name like "main_treeFrame".
	 */
	public final static String FRAME_TREE = "_treeFrame";
	public final static String FRAME_VISUALIZER = "_visualizerFrame";
	
	public final static String FRAME_TAB_SIMPLEVISUALIZER = "_tabSimpleVisualizerFrame";
	public final static String FRAME_TAB_VISUALIZER = "_tabVisualizerFrame";
	public final static String FRAME_TAB = "_tabFrame";
	
	public final static String FRAME_INNERTREE_EDITOR = "_innerTreeEditorFrame";
	public final static String FRAME_INNERTREE_VISUALIZER = "_innerTreeVisualizerFrame";
	
	/**
	 * The value is joined with IMAGE_BASE at compile time to give "_images/new16.gif", and the
	 * delete button below gives "_images/delete16.gif" the same way.
	 */
	public final static String FRAME_CGL_CONTROL_ADDBUTTON = IMAGE_BASE + "new16.gif";
	public final static String FRAME_CGL_CONTROL_DELETEBUTTON = IMAGE_BASE + "delete16.gif";
	/**
	 * The sizes have no unit, which suits HTML width and height attributes. Written into CSS they
	 * would need "px", as in "20px".
	 */
	public final static String FRAME_CGL_CONTROL_BUTTON_WIDTH = "20";
	public final static String FRAME_CGL_CONTROL_BUTTON_HEIGHT = "20";
	public final static String FRAME_CGL_CONTROL_FORM_NAME = "cglButtonForm";
	/**
	 * Same text "post" as FORM_METHOD_TYPE, so both forms submit with the same method.
	 */
	public final static String FRAME_CGL_CONTROL_FORM_METHOD_TYPE = "post";
	
	public final static String FRAME_ACTION = "userActionFrame";
	public final static String FRAME_ACTION_CLOSE = "closeFrame";
	public final static String FRAME_ACTION_CONTENT = "actionContentFrame";
	/**
	 * "_blank" is a reserved HTML target keyword that opens a new browsing context rather than
	 * naming a frame.
	 */
	public final static String FRAME_TARGET_BLANK = "_blank";
	public final static String DIV_TARGET_BLOCKUI = "jaxBlockUIDiv";
	
	public final static String FRAMESET_MAIN = "mainFrameSet";
	public final static String FRAMESET_MAIN_PLAIN = "mainFrameSetPlain";
	public final static String FRAMESET_HELPER = "helperFrameSet";
	public final static String FRAMESET_CONSOLE = "consoleFrameSet";
	public final static String FRAMESET_EDITOR = "_editorFrameSet";
	public final static String FRAMESET_TAB = "_tabFrameSet";
	public final static String FRAMESET_INNERTAB = "_innerTabFrameSet";
	public final static String FRAMESET_INNERTREE = "_innerTreeFrameSet";
	
	
	/**
	 * Names of request attributes and parameters. Several share their text with other fields, and
	 * equal text is one key, so a request or map holds only one value for both.
	 */
	public static final String SRV_REQ_ATT_USER_CONTEXT = "userContext";
	public static final String SRV_REQ_ATT_CONTEXT = "context";
	public static final String SRV_REQ_ATT_CLIENT_SESSIONID = "clientSessionId";
	public static final String SRV_REQ_ATT_PERSIST_FORM_REMOTELY = "persistFormRemotely";
	public static final String SRV_REQ_ATT_CLIENT_SERVLET_CONTEXTNAME = "clientServletContextName";
	public static final String SRV_REQ_ATT_IMAGE_BASE_PATH = "imageBasePath";
	public static final String SRV_REQ_ATT_SERVER_ABSOLUTE_LOCATION = "serverAbsoluteLocation";
	/**
	 * These are text values, so compare them with equals. Boolean.parseBoolean also reads them as
	 * true and false.
	 */
	public static final String SRV_REQ_ATT_TRUE = "true";
	public static final String SRV_REQ_ATT_FALSE = "false";
	public static final String SRV_REQ_ATT_DOM_ID = "domId";
	/**
	 * This is SEP + SRV_REQ_ATT_DOM_ID + ASSIGN written out as one literal, so it does not follow
	 * a change to any of those three fields. Appended to "a=1" it gives "a=1&domId=", and the id
	 * follows.
	 */
	public static final String SRV_REQ_PARAM_DOM_ID = "&domId=";
	public static final String SRV_REQ_ATT_WORKBENCH = "wb";
	public static final String SRV_REQ_ATT_ACTION = "action";
	public static final String SRV_REQ_ATT_DIALOG_ACTION = "dialogAction";
	public static final String SRV_REQ_ATT_FLUSHCACHE = "flushCache";
	public static final String SRV_REQ_ATT_POST_ACTIONS = "postActions";
	public static final String SRV_REQ_ATT_ACTION_NAME = "actionName";
	public static final String SRV_REQ_ATT_LIST_ACTION = "listAction";
	public static final String SRV_REQ_ATT_IS_TREE = "isTree";
	public static final String SRV_REQ_ATT_XPATH = "xpath";
    /**
     * The servlet API matches parameter names case-sensitively, so these upper-case names must be
     * sent exactly as written.
     */
    public static final String SRV_REQ_ATT_HTML_TARGET_NAME = "HTML_TARGET_NAME";
	public static final String SRV_REQ_ATT_PRE_SEL = "preSel";
	public static final String SRV_REQ_ATT_POSTDATA = "postData";
	public static final String SRV_REQ_ATT_PAGE = "page";
	public static final String SRV_REQ_ATT_INNER_FRAME = "innerFrame";
	/**
	 * Same text "app" as URL_PARAM_APP.
	 */
	public static final String SRV_REQ_ATT_APP = "app";
	public static final String SRV_REQ_ATT_VALUE = "value";
	/**
	 * Same text as SRV_REQ_ATT_VALUE, so a request carrying "value=x" answers x for both names.
	 */
	public static final String SRV_REQ_ATT_FIND_VALUE = "value";
	/**
	 * Same text "name" as SRV_REQ_ATT_NAME and ATTRIBUTE_TAG_NAME.
	 */
	public static final String SRV_REQ_ATT_NODENAME = "name";
	public static final String SRV_REQ_ATT_TARGET_SERVLET = "TARGET_SERVLET";
    public static final String SRV_REQ_ATT_TARGET_APP = "TARGET_APP";
    public static final String SRV_REQ_ATT_CLEARERRORS = "clearErrors";
    public static final String SRV_REQ_ATT_DRAW_MDI = "drawMDI";
    public static final String SRV_REQ_ATT_VISUALZE = "visualize";
    public static final String SRV_REQ_ATT_COMPLETEVISUALIZER = "completeVisualizer";
    public static final String SRV_REQ_ATT_PERFORM_DIALOGACTION = "performDialogAction";
    public static final String SRV_REQ_ATT_PERFORM_DIALOG_OK_ACTION = "performDialogOKAction";
    public static final String SRV_REQ_ATT_PERFORM_DIALOG_CANCEL_ACTION = "performDialogCancelAction";
    public static final String SRV_REQ_ATT_PERFORM_DIALOG_CLOSE_ACTION = "performDialogCloseAction";
    public static final String SRV_REQ_ATT_PERFORM_RESET_FORM = "performResetForm";
    public static final String SRV_REQ_ATT_CLASS_UIACTION = "uiAction";
    public static final String SRV_REQ_ATT_SETINNERHTML = "setInnerHTML";
    public static final String SRV_REQ_ATT_CLOSEREPRESENTATION = "closeDom";
    public static final String SRV_REQ_ATT_GET_EMPTY_HTML = "getEmptyHTML";
    public static final String SRV_REQ_ATT_CLOSEWINDOW = "closeWindow";
    /**
     * Same text "info" as NOTIFY_CLASS_INFO.
     */
    public static final String SRV_REQ_ATT_INFO = "info";
    public static final String SRV_REQ_ATT_PERFORM_USERACTION = "performUserAction";
    public static final String SRV_REQ_ATT_PERFORM_WORKBENCHACTION = "performWorkbenchAction";
    public static final String SRV_REQ_ATT_PERFORM_USERACTION_RESPONSE = "performUserActionWithResponse";
    public static final String SRV_REQ_ATT_PERFORM_VISUALIZER_ACTION = "performVisualizerAction";    
    public static final String SRV_REQ_ATT_PERFORM_LIST_ACTION = "performListAction";    
    public static final String SRV_REQ_ATT_PERFORM_SESSION_ACTION = "performSessionActionWithResponse";
    public static final String SRV_REQ_ATT_FORM_ID = "FORM_ID";
    public static final String SRV_REQ_ATT_UPLOAD_STATE = "UPLOAD_STATE";
    public static final String SRV_REQ_ATT_VERSION = "version";    
    /**
     * Same text "target" as ATTRIBUTE_TAG_TARGET.
     */
    public static final String SRV_REQ_ATT_TARGET = "target";
    public static final String SRV_REQ_BRIRELIN = "brirelin";
    /**
     * Same text as SRV_REQ_ATT_SHOW_ERROR further down, so both fields name one parameter.
     */
    public static final String SRV_REQ_SHOW_ERROR = "showError";
    public static final String SRV_REQ_FIND_TYPE = "findType";
    public static final String SRV_REQ_MAINFRAME = "mainFrame";
    public static final String SRV_REQ_UPLOAD_FILE = "uploadFile";
    /**
     * Same text "uploadFileToDB" as SRV_REQ_ATT_UPLOAD_FILE_TODB, so both fields name one request
     * value.
     */
    public static final String SRV_REQ_UPLOAD_FILE_TO_DB = "uploadFileToDB";
    public static final String SRV_REQ_UPLOAD_MULTIPLE_FILE = "uploadMultipleFile";
    public static final String SRV_REQ_GET_MULTIPLE_FILE = "getMultipleFile";
    /**
     * The values "id" here and "href" at SRV_REQ_ATT_HREF also appear as ATTRIBUTE_TAG_ID and
     * ATTRIBUTE_TAG_HREF.
     */
    public static final String SRV_REQ_ATT_ID = "id";
    public static final String SRV_REQ_ATT_DIALOG_ID = "dialogID";
    public static final String SRV_REQ_ATT_EMBEDDED = "embedded";
    public static final String SRV_REQ_ATT_LOGICAL_ID = "logicID";
    public static final String SRV_REQ_OPEN_ATTACHED_FILE = "openResource";
    public static final String SRV_REQ_DOWNLOAD_ATTACHED_FILE = "downloadResource";
    public static final String SRV_REQ_DELETE_ATTACHED_FILE = "deleteResource";
    public static final String SRV_REQ_USE_SHORT_URL = "shortURL";
    public static final String SRV_REQ_ATT_XSDDOC = "xsdDoc";
    public static final String SRV_REQ_ATT_XMLDOC = "xmlDoc";
    public static final String SRV_REQ_ATT_XUIDOC = "xuiDoc";
    public static final String SRV_REQ_ATT_ROOTNODE = "root";
    public static final String SRV_REQ_ATT_HREF = "href";
    public static final String SRV_REQ_ATT_NAME = "name";
    public static final String SRV_REQ_ATT_LOGIN = "login";
    public static final String SRV_REQ_ATT_LOGOUT = "logout";
    public static final String SRV_REQ_ATT_CHANGE_PWD = "changePWD";
    public static final String SRV_REQ_ATT_CREATE_PUBLIC_FORM = "createPublicForm";
    public static final String SRV_REQ_ATT_CREATE_ESURVEY = "createEsurvey";
    public static final String SRV_REQ_ATT_PASSWORD_OR_IDLOST = "passwordOrIDLost";
    public static final String SRV_REQ_ATT_SEND_PASSWORD_OR_IDLOST_REQUEST = "sendLostPasswordOrIDRequest";
    public static final String SRV_REQ_ATT_CONTACT_ADMINISTRATORS = "contactAdministrators";
    public static final String SRV_REQ_ATT_SHOWINTRO = "showIntro";
    public static final String SRV_REQ_ATT_LOADJAXFRONT = "loadjaxfront";
    public static final String SRV_REQ_ATT_LOAD_ENV = "loadEnvironment";
    public static final String SRV_REQ_ATT_OPENJAXFORM = "openJAXForm";
    public static final String SRV_REQ_ATT_LOADRESOURCE = "loadResource";
    public static final String SRV_REQ_ATT_RESOURCE = "resource";
    public static final String SRV_REQ_ATT_SHOW_PLAIN_HTML = "showHTML";
    public static final String SRV_REQ_ATT_RELOAD_XSD = "reloadXSD";
    public static final String SRV_REQ_ATT_RELOAD_XUI = "reloadXUI";
    public static final String SRV_REQ_ATT_SAVE = "saveAll";
    public static final String SRV_REQ_ATT_SAVE_FORM = "saveForm";
    public static final String SRV_REQ_ATT_SAVE_XML = "saveXML";
    public static final String SRV_REQ_ATT_VALIDATE = "validate";
    public static final String SRV_REQ_ATT_VALIDATE_PAGE = "validatePage";
    public static final String SRV_REQ_ATT_SAVE_DATA = "saveData";
    public static final String SRV_REQ_ATT_FIELD_INFO = "getFieldInfo";
    public static final String SRV_REQ_ATT_SAVE_DATA_SQL = "saveSQLData";
    public static final String SRV_REQ_ATT_SAVETODB = "saveToDB";
    public static final String SRV_REQ_ATT_SETFORMCOUNT = "setFormCount";
    public static final String SRV_REQ_ATT_FORMCOUNT = "formCount";
    public static final String SRV_REQ_ATT_PERFORM_RULE = "performRule";
    public static final String SRV_REQ_ATT_TOGGLE_FIELD_MARKER = "toggleFieldMarker";
    public static final String SRV_REQ_ATT_MUTABLENODE = "mutableNode";
    public static final String SRV_REQ_ATT_EDIT_LISTNODE = "editListNode";
    public static final String SRV_REQ_ATT_ADD_LISTNODE = "addListNode";
    public static final String SRV_REQ_ATT_ADD_LISTNODE_BEFORE = "addListNodeBefore";
    public static final String SRV_REQ_ATT_CREATE_RECURSION = "createRecursion";
	public static final String SRV_REQ_ATT_DELETE_RECURSION = "deleteRecursion";
    public static final String SRV_REQ_ATT_ADD_LISTNODE_AFTER = "addListNodeAfter";
    public static final String SRV_REQ_ATT_DELETE_LISTNODE = "deleteListNode";
    public static final String SRV_REQ_ATT_COPY_LISTNODE = "copyListNode";
    public static final String SRV_REQ_ATT_ADD_STL_ELEMENT = "addSTLElement";
    public static final String SRV_REQ_ATT_SELECTED_STL_ELEMENT = "selectedSTLElement";
    public static final String SRV_REQ_ATT_DELETE_STL_ELEMENT = "deleteSTLElement";
    public static final String SRV_REQ_ATT_COPYNODECONTENT = "copyNodeContent";
    public static final String SRV_REQ_ATT_PASTENODECONTENT = "pasteNodeContent";
    public static final String SRV_REQ_ATT_UNDO = "undo";
    public static final String SRV_REQ_ATT_REDO = "redo";
    public static final String SRV_REQ_ATT_COPYNODE = "copyNode";
    public static final String SRV_REQ_ATT_MOVE_NODE_UP = "moveNodeUp";
    public static final String SRV_REQ_ATT_MOVE_NODE_DOWN = "moveNodeDown";
    public static final String SRV_REQ_ATT_SELECT_NODE_PREVIOUS = "selectPreviousNode";
    public static final String SRV_REQ_ATT_SELECT_NODE_NEXT = "selectNextNode";
    public static final String SRV_REQ_ATT_UPLOAD_PUBLIC_JAX = "uploadPublicJAX";
    public static final String SRV_REQ_ATT_GETIMAGE = "getImage";
    public static final String SRV_REQ_ATT_GETPDF = "getPDF";
    public static final String SRV_REQ_ATT_GETKML = "getKML";
    public static final String SRV_REQ_ATT_PING = "ping";
    public static final String SRV_REQ_ATT_SHOW_TIMEOUT = "showTimeout";
    public static final String SRV_REQ_ATT_SHOW_SESSION_KICKED = "showSessionKicked";
    public static final String SRV_REQ_ATT_GETCSS = "getCSS";
    public static final String SRV_REQ_ATT_GET_GENERAL_STATE_HTML = "getGeneralStateHTML";
    public static final String SRV_REQ_ATT_GETJAVASCRIPT = "getJavaScript";
    public static final String SRV_REQ_ATT_GETRESOURCE = "getResource";
    public static final String SRV_REQ_ATT_UPLOAD_FILE_TODB = "uploadFileToDB";
    public static final String SRV_REQ_ATT_MIDDLENODE_XPATH = "middleNodeXpath";
    public static final String SRV_REQ_ATT_MIDDLENODE_NODENAME = "middleNodeName";
    public static final String SRV_REQ_ATT_DELETE_SINGLENODE = "deleteSingleNode";
    public static final String SRV_REQ_ATT_CHANGE_COLLAPSE = "changeCollapse";
    public static final String SRV_REQ_OPEN_FORMRESOURCE = "openFormResource";
    public static final String SRV_REQ_ATT_GET_PROGRESS = "getProgress";
    public static final String SRV_REQ_ATT_UNBLOCK_DIALOG = "unblockDialog";
    public static final String SRV_REQ_ATT_EXPAND = "expand";
    public static final String SRV_REQ_ATT_GET_CAPTCHA_IMAGE = "getCaptchaImage";
    public static final String SRV_REQ_ATT_GET_CAPTCHA_SOUND = "getCaptchaSound";
    public static final String SRV_REQ_ATT_CONFIRMED = "confirmed";
    public static final String SRV_REQ_ATT_NODE_VISITED = "nodeVisited";
    public static final String SRV_REQ_ATT_RETURNFRAMEID = "returnFrameID";
    public static final String SRV_REQ_ATT_TARGETPATH = "targetPath";
    public static final String SRV_REQ_ATT_RELCONTROLFRAMEPATH = "controlFramePath";
    public static final String SRV_REQ_ATT_NEXT_PAGE = "nextPage";
    public static final String SRV_REQ_ATT_PREV_PAGE = "previousPage";
    public static final String SRV_REQ_ATT_SEARCH_NEXT = "searchNext";
    public static final String SRV_REQ_ATT_SEARCH_PREV = "searchPrevious";
    public static final String SRV_REQ_ATT_SEARCH = "search";
    public static final String SRV_REQ_ATT_CLEAR_SEARCH_FILTER = "clearFilter";
    public static final String SRV_REQ_ATT_RESET_SEARCH_COLUMN = "resetSearchColumns";
    public static final String SRV_REQ_ATT_CLEAR_SEARCH_SORT = "clearSort";
    public static final String SRV_REQ_ATT_SHOW_ERROR = "showError";
    public static final String SRV_REQ_ATT_CLOSE_ERRORS = "closeErrors";
    public static final String SRV_REQ_ATT_GET_FORM_DEFINITION_IDS_FORGROUP = "getFormDefinitionIDsForGroup";
    public static final String SRV_REQ_ATT_SEARCH_GOTO_NEXT = "searchGotoNext";
    public static final String SRV_REQ_ATT_ORIGIN_DOM_ID = "originDomID";
    public static final String SRV_REQ_ATT_USE_EMPTYIMAGE = "useEmptyImage";
    public static final String SRV_REQ_ATT_SELECTION = "selection";
    public static final String SRV_REQ_ATT_SELECTEDOPTION = "option";
    public static final String SRV_REQ_ATT_OPTIONXPATH = "selectionXPath";
    public static final String SRV_REQ_ATT_FRAMEID = "frameID";
    public static final String SRV_REQ_ATT_FORMNAME = "formName";
    public static final String SRV_REQ_ATT_REFRESHMAINFRAMESET = "refreshMainFrameSet";
    public static final String SRV_REQ_ATT_REFRESH_FORM = "refreshForm";
    public static final String SRV_REQ_ATT_OPEN_XUI = "openXUI";
    public static final String SRV_REQ_ATT_REFRESH = "refresh";
    public static final String SRV_REQ_ATT_REFRESH_TREE = "refreshTree";
    public static final String SRV_REQ_ATT_SHOWOPTIONALFIELDS = "showOptionals";
    public static final String SRV_REQ_ATT_OPTIONALFIELD = "optional";
    public static final String SRV_REQ_ATT_SHOWOPTIONALELEMENTS = "showElements";
    public static final String SRV_REQ_ATT_SOURCE = "source";
    public static final String SRV_REQ_ATT_ACTIONCLASS = "actionclass";
    public static final String SRV_REQ_ATT_TYPEAHEADVALUE = "typeAheadValue";
    public static final String SRV_REQ_ATT_VALIDATE_ONCLOSE = "validateOnClose";
    public static final String SRV_REQ_ATT_MODAL = "modal";
    public static final String SRV_REQ_ATT_NODE = "node";
    public static final String SRV_REQ_ATT_SIMPLE_POPUP = "simplePopUp";
    public static final String SRV_REQ_ATT_NESTED_DIALOG = "nestedDialog";
    public static final String SRV_REQ_ATT_SHOW_OK = "showOK";
    public static final String SRV_REQ_ATT_SHOW_CANCEL = "showCancel";
    /**
     * Same text "template" as SRV_REQ_ATT_DIALOG_TEMPLATE.
     */
    public static final String SRV_REQ_ATT_TEMPLATE = "template";
    /**
     * Both OK values are "ok", so a value alone does not show which action it answers. Only the
     * parameter name, commitAction or commitCommentAction, tells them apart.
     */
    public final static String SRV_REQ_ATT_WORKFLOW_COMMIT_ACTION = "commitAction";
    public final static String SRV_REQ_ATT_WORKFLOW_COMMIT_OK = "ok";
    public final static String SRV_REQ_ATT_WORKFLOW_COMMIT_CANCEL = "cancel";
    public final static String SRV_REQ_ATT_WORKFLOW_COMMIT_COMMENT_ACTION = "commitCommentAction";
    public final static String SRV_REQ_ATT_WORKFLOW_COMMIT_COMMENT_OK = "ok";
    public final static String SRV_REQ_ATT_WORKFLOW_COMMIT_COMMENT_TEXT = "jax-comment-commit-text";    
    public final static String SRV_REQ_ATT_ACCESS_KEY = "accessKey";
    public final static String SRV_REQ_ATT_ACCESS_PASSWORD = "accessPassword";
    /**
     * These plain strings are separate from the NOTIFY_CLASSES enum. Through NOTIFY_CLASSES.get,
     * NOTIFY_CLASS_WARNING ("notice") yields INFO and NOTIFY_CLASS_ERROR yields ERROR.
     * NOTIFY_CLASS_INFO and NOTIFY_CLASS_SUCCESS yield null.
     */
    public final static String NOTIFY_CLASS_SUCCESS = "success";
    public final static String NOTIFY_CLASS_INFO = "info";
    public final static String NOTIFY_CLASS_WARNING = "notice";
    public final static String NOTIFY_CLASS_ERROR = "error";
    /**
     * The title, width and height keys share text with ATTRIBUTE_TAG_TITLE, ATTRIBUTE_STYLE_WIDTH,
     * COMPONENT_WIDTH_KEY_NAME and ATTRIBUTE_STYLE_HEIGHT.
     */
    public final static String SRV_REQ_ATT_DIALOG_TITLE = "title";
    public final static String SRV_REQ_ATT_DIALOG_TEMPLATE = "template";
    public final static String SRV_REQ_ATT_DIALOG_WIDTH = "width";
    public final static String SRV_REQ_ATT_DIALOG_HEIGHT = "height";
    /**
     * Lower-case "closeframe" differs from FRAME_ACTION_CLOSE "closeFrame" by case alone, and
     * case-sensitive matching keeps them apart as two keys.
     */
    public final static String SRV_REQ_ATT_ACTIONCLOSEFRAME = "closeframe";
    public final static String SRV_REQ_ATT_LOADINLINE = "loadInline";


	public final static String FORM_NAME = "form";
	public final static String FORM_METHOD_TYPE = "post";
	
	/**
	 * These are bare file names without IMAGE_BASE, unlike the control buttons above. IMAGE_BASE +
	 * TRANSPARENT_ICON would give "_images/transp.gif".
	 */
	public final static String FORM_LEGEND_PICTURE_OPENED = "expand_16x16.gif";
	public final static String FORM_LEGEND_PICTURE_CLOSED = "collapse_16x16.gif";
	/**
	 * The legend sizes have no unit, while HELP_ICON_HEIGHT and HELP_ICON_WIDTH carry "px", so the
	 * former fit HTML attributes and the latter fit CSS.
	 */
	public final static String FORM_LEGEND_PICTURE_WIDTH = "16";
	public final static String FORM_LEGEND_PICTURE_HEIGHT = "16";
	public final static String FORM_LEGEND_PICTURE_COPYCONTENT = "copy_16x16.gif";
	public final static String FORM_LEGEND_PICTURE_PASTECONTENT = "pasteContent_16x16.gif";
	public final static String TRANSPARENT_ICON = "transp.gif";
	public final static String HELP_ICON = "fieldHelp_12x12.gif";
	public final static String HELP_ICON_HEIGHT = "16px";
	public final static String HELP_ICON_WIDTH = "16px";
	public final static String NEW_ICON = "new.png";
	public final static String DELETE_ICON = "delete.png";
	public final static String COPY_ICON = "copy.png";
	public final static String UP_ICON = "moveUp.png";
	public final static String DOWN_ICON = "moveDown.png";
	public final static String EDIT_ICON = "edit.png";
	
	/**
	 * A window.open feature list: comma-separated name=value pairs with no spaces, where 1 turns a
	 * feature on and 0 turns it off.
	 */
	public final static String WINDOW_SETTINGS_SHOWXML = "width=600,height=800,toolbar=0,status=0,scrollbars=1,resizable=1,location=0,menubar=1";
	
	public final static String HTML_CSS = "css";
	
	public static final String SHOW_MDI = "showMDI";
	
	/**
	 * These are CSS vertical-align keywords.
	 */
	public final static String TABLE_VALIGN_TOP = "top";
	public final static String TABLE_VALIGN_MIDDLE = "middle";
	public final static String TABLE_VALIGN_BOTTOM = "bottom";

	/**
	 * Short codes overlap: TABLE_VALIGN_MIDDLE_SHORT and TABLE_ALIGN_CENTER_SHORT are both "C",
	 * and both FILL_SHORT codes are "F". A code alone therefore does not tell vertical from
	 * horizontal alignment.
	 */
	public final static String TABLE_VALIGN_TOP_SHORT = "T";
	public final static String TABLE_VALIGN_MIDDLE_SHORT = "C";
	public final static String TABLE_VALIGN_BOTTOM_SHORT = "B";
	public final static String TABLE_VALIGN_FILL_SHORT = "F";
	public final static String TABLE_VALIGN_BASELINE = "baseline";
	
	public final static String TABLE_ALIGN_LEFT = "left";
	public final static String TABLE_ALIGN_CENTER = "center";
	public final static String TABLE_ALIGN_RIGHT = "right";
	public final static String TABLE_ALIGN_LEFT_SHORT = "L";
	public final static String TABLE_ALIGN_CENTER_SHORT = "C";
	public final static String TABLE_ALIGN_RIGHT_SHORT = "R";
	public final static String TABLE_ALIGN_FILL_SHORT = "F";
	
	/**
	 * These are HTML align attribute values, and they have no one-letter short form above.
	 */
	public static final String TABLE_ALIGN_JUSTIFY = "justify";
	public static final String TABLE_ALIGN_CHAR = "char";
	
	/**
	 * This is the only int here, so it can be used in arithmetic: three rows give 3 * 32 = 96.
	 */
	public static final int TABLE_DEFAULT_ROW_HEIGHT_I = 32;
	
	public final static String ON = "on";
	public final static String OFF = "off";

	/**
	 * An element id is built as prefix + name, so PREFIX_LABEL + "city" gives "label_city".
	 */
	public final static String PREFIX_FIELD_SET = "fieldSet_";
	public final static String PREFIX_TABLE = "table_";
	public final static String PREFIX_TABLE_LAYOUT = "grid_";
	public final static String PREFIX_CAPTION = "caption_";
	public final static String PREFIX_LABEL = "label_";
	public final static String PREFIX_LABEL_HOLDER = "labelHolder_";
	public final static String PREFIX_TIME = "time_";
	/**
	 * "dateTime_time_" starts with PREFIX_DATE_TIME, so a startsWith test on "dateTime_" also
	 * matches these ids, and the longer prefix must be tested first to tell them apart.
	 */
	public final static String PREFIX_DATE_TIME_TIME = "dateTime_time_";
	public final static String PREFIX_DATE_TIME = "dateTime_";
	public final static String PREFIX_DATE = "date_";
	public final static String PREFIX_OPTION = "option_";
	/**
	 * These are appended rather than prepended, so PREFIX_DATE + "x" + POSTFIX_FROM gives
	 * "date_x_from".
	 */
	public final static String POSTFIX_FROM = "_from";
	public final static String POSTFIX_TO = "_to";
	public final static String PREFIX_MULTIPLE = "multiple_";
    public final static String POSTFIX_FREETEXT = "_freetext";
    public final static String PREFIX_DIV = "div_";
    /**
     * This value begins with PREFIX_DIV "div_", so ids made with it also pass a startsWith test
     * for "div_".
     */
    public final static String PREFIX_CODESET_HELP = "div_codeSetHelp_";
    public final static String PREFIX_TDC = "tdc_";
    public final static String PREFIX_TDL = "tdl_";
    public final static String PREFIX_TDR = "tdr_";
	public final static String PREFIX_ERROR_SMALL = "error_text_";
	public final static String PREFIX_ON = "on_";
	public final static String PREFIX_OFF = "off_";
	public final static String PREFIX_NONE = "none_";
	public final static String PREFIX_CHOICE = "choice_";
	public final static String PREFIX_INFO = "info_";
	public final static String PREFIX_TAB = "tab_";
	public final static String PREFIX_PAGE = "page_";
	public final static String PREFIX_SELECT = "select_";
	public final static String PREFIX_TREENODE = "treenode_";
	
	/**
	 * These are lower-case HTML tag names.
	 */
	public final static String TAGNAME_FIELDSET = "fieldset";
	public final static String TAGNAME_LEGEND = "legend";
	public final static String TAGNAME_DIV = "div";
	public final static String TAGNAME_A = "a";
	public final static String TAGNAME_BUTTON = "button";
	
	public final static String ATTRIBUTE_TAG_ALIGN = "align";
	public final static String ATTRIBUTE_TAG_ID = "id";
	public final static String ATTRIBUTE_TAG_HREF = "href";
	public final static String ATTRIBUTE_TAG_SRC = "src";
	public final static String ATTRIBUTE_TAG_ALT = "alt";
	public final static String ATTRIBUTE_TAG_IMAGE = "img";
	public final static String ATTRIBUTE_TAG_BORDER = "border";
	public final static String ATTRIBUTE_TAG_NAME = "name";
	public final static String ATTRIBUTE_TAG_SIZE = "size";
	public final static String ATTRIBUTE_TAG_MAXLENGTH = "maxlength";
	public final static String ATTRIBUTE_TAG_TARGET = "target";
	public final static String ATTRIBUTE_TAG_TITLE = "title";
	public final static String ATTRIBUTE_TAG_LABEL = "label";
	public final static String ATTRIBUTE_TAG_PADDING = "padding";
	
    /**
     * These are CSS property names. ATTRIBUTE_TAG_BACKGROUND_COLOR has the same text as
     * BACKGROUND_COLOR_KEY_NAME.
     */
    public final static String ATTRIBUTE_TAG_BACKGROUND_COLOR = "background-color";
    public final static String ATTRIBUTE_TAG_BORDER_COLOR = "border-color";
    public final static String ATTRIBUTE_TAG_COLOR = "color";
	
	public final static String ATTRIBUTE_STYLE_HEIGHT = "height";
	public final static String ATTRIBUTE_STYLE_WIDTH = "width";
	public final static String ATTRIBUTE_STYLE_VALIGN = "vertical-align";
	public final static String ATTRIBUTE_STYLE_TEXT_INDENT = "text-indent";
	public final static String ATTRIBUTE_TAG_NOWRAP = "nowrap";
	public final static String ATTRIBUTE_STYLE_DISPLAY = "display";
	public final static String ATTRIBUTE_STYLE_TABLE_LAYOUT = "table-layout";
	public final static String ATTRIBUTE_STYLE_OVERFLOW = "overflow";
	/**
	 * CSS reads property names case-insensitively, so these match padding-right and padding-left
	 * in a style. A Java map or equals test keyed by them still treats the upper and lower forms
	 * as different.
	 */
	public final static String ATTRIBUTE_STYLE_PADDING_RIGHT = "PADDING-RIGHT";
	public final static String ATTRIBUTE_STYLE_PADDING_LEFT = "PADDING-LEFT";
	public final static String ATTRIBUTE_STYLE_WHITESPACE = "white-space";
	
	public final static String ATTRIBUTE_STYLE_MARGIN_RIGHT = "margin-right";
	public final static String ATTRIBUTE_STYLE_MARGIN_LEFT = "margin-left";
	public final static String ATTRIBUTE_STYLE_MARGIN = "margin";
	public final static String ATTRIBUTE_STYLE_MARGIN_TOP = "margin-top";
	public final static String ATTRIBUTE_STYLE_MARGIN_BOTTOM = "margin-bottom";
	
	public final static String ATTRIBUTE_AUTO = "auto";
	
	/**
	 * "_self" and "_top" are reserved HTML target keywords, not frame names.
	 */
	public final static String ATTRIBUTE_TARGET_SELF = "_self";
	public final static String ATTRIBUTE_TARGET_TOP = "_top";
	
	public final static String BACKGROUND_COLOR_KEY_NAME = "background-color";
	/**
	 * This uses an underscore and is not a CSS property. The CSS text color property is
	 * ATTRIBUTE_TAG_COLOR, "color".
	 */
	public final static String FOREGROUND_COLOR_KEY_NAME = "foreground_color";
	/**
	 * These are six-digit hex RGB colours: full red for an error border and white otherwise.
	 */
	public final static String BORDERCOLOR_ERROR = "#FF0000";
	public final static String BORDERCOLOR_NON_ERROR = "#FFFFFF";
	public final static String COLOR_CCCCCC = "#CCCCCC";
	public final static String COLOR_GREEN = "green";
	public final static String COLOR_GRAY = "gray"; 
	/**
	 * These are CSS lengths that keep their unit or percent sign, so they can be written into a
	 * style as they are.
	 */
	public final static String COMPONENT_WIDTH_5PERCENT = "5%";
	public final static String COMPONENT_WIDTH_10PERCENT = "10%";
	public final static String COMPONENT_WIDTH_35PERCENT = "35%";
	public final static String COMPONENT_WIDTH_55PERCENT = "55%";
	public final static String COMPONENT_WIDTH_60PERCENT = "60%";
	public final static String COMPONENT_WIDTH_100PERCENT = "100%";
	public final static String COMPONENT_WIDTH_0PX = "0px";
	public final static String COMPONENT_WIDTH_20PX = "20px";
	public final static String COMPONENT_WIDTH_30PX = "30px";
	public final static String COMPONENT_WIDTH_35PX = "35px";
	public final static String COMPONENT_WIDTH_40PX = "40px";
	public final static String COMPONENT_WIDTH_66PX = "66px";
	public final static String COMPONENT_WIDTH_100PX = "100px";
	public final static String COMPONENT_WIDTH_KEY_NAME = "width";
	
	/**
	 * These are strings for HTML attributes. A select with size "1" shows as a drop-down list.
	 */
	public final static String DEFAULT_MULTILINE_ROWSIZE = "3";
	public final static String DEFAULT_COMBOBOX_SIZE = "1";
	public final static String NONE = "none";
	public final static String VISIBLE = "visible";
	
	/**
	 * This is a String, not a char, so it joins text directly: "Name" + it gives "Name*".
	 */
	public final static String MANDATORY_IDENTIFIER_CHAR = "*";
	
	/**
	 * Java does not interpolate ${...}, so these stay as literal characters until some code
	 * replaces them.
	 */
	public final static String FILE_INDICATOR_INFO = "${FILE}";
	public final static String MESSAGE_INDICATOR_INFO = "${MESSAGE}";
	
	/**
	 * Used as an href, this evaluates void(0) and yields undefined, so clicking the link does not
	 * navigate.
	 */
	public static final String JAVASCRIPT_VOID = "javascript:void(0);";
	
	public static final String URL_PARAM_MANDANT = "mandant";
	public static final String URL_PARAM_LANGUAGE = "language";
	public static final String URL_PARAM_SESSION_REMOVE_REASON = "sessionRemoveReason";
	public static final String URL_PARAM_ISESURVEY = "isEsurvey";
	public static final String URL_PARAM_AUTHORIZED = "authorized";
	public static final String URL_PARAM_APP = "app";
	
	public static final String IS_SYSTEM_INTERNAL_LOGIN = "systemInternalLogin";
	
	public final static String ESURVEY_DELEGATOR_ID = "delegatorID";
	public final static String ESURVEY_DELEGATES_PROP = "ESURVEY_DELEGATES";
	
	public final static String SRV_REQ_ATT_ESURVEY_ID = "esurvey";
	public final static String SRV_REQ_ATT_PERIOD_ID = "period";
	public final static String SRV_REQ_ATT_ANONYMOUS_ID = "aid";
	public final static String SRV_REQ_ATT_SKIPINTRO = "skipIntro";
	public final static String SRV_REQ_ATT_TASK = "task";
	
	/**
	 * As a member of an interface, this enum is implicitly public and static. toString returns the
	 * type text rather than the constant name, so "" + INFO gives "notice", while name() still
	 * gives "INFO".
	 */
	enum NOTIFY_CLASSES {
		INFO("notice"), WARNING("warning"), ERROR("error");
		
		/**
		 * Only the constructor writes this field, so each constant keeps the text it was declared
		 * with.
		 */
		private String _type;
		
		NOTIFY_CLASSES(String type) {
			_type = type;
		}
		
		/**
		 * This reverses getType: it scans the constants in declaration order and returns the first
		 * one whose text equals the argument. The match is exact and case-sensitive, so
		 * get("notice") gives INFO, while get("info"), get("Warning") and get(null) give null.
		 * valueOf cannot do this, because it matches constant names.
		 */
		public static NOTIFY_CLASSES get(String type) {
			// values() returns a new array on each call, so each lookup allocates one.
			NOTIFY_CLASSES[] types = NOTIFY_CLASSES.values();
			for (int i=0; i<types.length; i++){
				// Calling equals on the stored text rather than on the argument means a null
				// argument simply fails to match instead of throwing.
				if(types[i].getType().equals(type)) {
					return types[i];
				}
			}
			// Unknown text yields null rather than an exception, so callers must check the result.
			return null;
		}
		
		public String getType() {
			return _type;
		}
		
		@Override
		public String toString() {
			return _type;
		}
		
	}
}
