package com.brirelin.html.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ListVisualizerAction;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.ButtonControlModifier;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.HTMLJAXFrontDOMRepresentation;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.html.visualizers.divareas.MainDiv;

import freemarker.template.TemplateException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The controller of every form that has none of its own. It draws the default button bar and
 * performs its actions: validate, saveXML, saveXMLAs (the instance as XML download), printPDF and
 * printCSV (the rows of a list).
 */
public class DefaultDOMActionController extends DefaultActionController {

	/** The default buttons: action name, label, icon. */
	private static final String[][] DEFAULT_BUTTONS = {
		{VALIDATE, "Validate", "ok_16x16.gif"},
		{SAVE_XML, "Save", "save_16x16.gif"},
		{SAVE_XML_AS, "Save as", "saveAs_16x16.gif"},
		{PRINT_PDF, "PDF", "pdf_16x16.gif"},
		{PRINT_CSV, "CSV", "csv_16x16.gif"}};

	static {
		// the adapter sends these answers as downloads
		BrireLinServletAdapter.registerMimeTypeMapping(SAVE_XML, MIME_TYPE_XML);
		BrireLinServletAdapter.registerMimeTypeMapping(SAVE_XML_AS, MIME_TYPE_XML);
		BrireLinServletAdapter.registerMimeTypeMapping(PRINT_PDF, MIME_TYPE_PDF);
		BrireLinServletAdapter.registerMimeTypeMapping(PRINT_CSV, MIME_TYPE_CSV);
	}

	private DOMHandler _domHandler;
	private Document _dom;

	public DefaultDOMActionController() {}

	/** The document bound by initialBind, else the one of the DOM handler. */
	public Document getDOM() {
		if (_dom == null && _domHandler != null) {
			return _domHandler.getDOM();
		}
		return _dom;
	}

	public DOMHandler getDOMHandler() {
		return _domHandler;
	}

	public void setDOMHandler(DOMHandler domHandler) {
		_domHandler = domHandler;
	}

	public void initialBind(Document dom, HttpServletRequest request) {
		_dom = dom;
	}

	/**
	 * One row {null, buttons}: a button per default action, calling performUserAction('name').
	 */
	public String[][] getHTMLButtonControls(HttpServletRequest request, ButtonControlModifier modifier) {
		Document dom = getDOM();
		StringBuilder buttons = new StringBuilder();
		for (String[] button : DEFAULT_BUTTONS) {
			String label = GUIComponentNLS.getInstance().getNLSText(dom, "button_" + button[0], button[1]);
			buttons.append(AbstractAJAXHTMLResponse.createButton(dom, button[0], "performUserAction('" + button[0] + "',false);", label,
					label, "", BrireLinSession.getImageLocation(dom, button[2]), null));
		}
		return new String[][] {{null, buttons.toString()}};
	}

	/**
	 * Performs a default action. Messages and errors reach the client through the document's
	 * response listener; the result object is the answer's content (XML, PDF bytes, CSV text).
	 * Other names (saveSQLData, ownAction, ...) do nothing here.
	 */
	public ResultObject performUserAction(HttpServletRequest request, HttpServletResponse response, String actionName) {
		ResultObject result = new ResultObject();
		Document dom = getDOM();
		if (VALIDATE.equals(actionName)) {
			dom.validate();
			boolean valid = dom.isValid();
			String message = valid ? GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_valid", "The document is valid")
					: GUIComponentNLS.getInstance().getNLSText(dom, "message_dom_not_valid", "Document is not valid");
			result.setStatusMessage(message);
			result.setStatusCategory(valid ? ResultObject.OK : ResultObject.ERROR);
			AbstractAJAXHTMLResponse.setStatusBarMessage(dom, result.getStatusCategory(), message);
		} else if (SAVE_XML.equals(actionName)) {
			result = saveDOM();
			AbstractAJAXHTMLResponse.setStatusBarMessage(dom, result.getStatusCategory(), result.getStatusMessage());
		} else if (SAVE_XML_AS.equals(actionName)) {
			result.setObject(dom.serialize());
		} else if (PRINT_PDF.equals(actionName)) {
			if (dom.getClientProperty(ATTACHMENT_FILENAME) == null) {
				dom.putClientProperty(ATTACHMENT_FILENAME, dom.getRootType().getName() + ".pdf");
			}
			result.setObject(createPDF());
		} else if (PRINT_CSV.equals(actionName)) {
			ListType list = getList(dom, BrireLinSession.getParameter(request, "xpath"));
			if (list != null) {
				result.setObject(ListVisualizerAction.toCSV(list));
			}
		}
		return result;
	}

	/**
	 * Validates the document. A valid one is returned as XML text (result object) with the saved
	 * message; an invalid one gives no object and the error message, so the caller shows the
	 * errors.
	 */
	public ResultObject saveDOM() {
		Document dom = getDOM();
		ResultObject result = new ResultObject();
		dom.validate();
		if (dom.isValid()) {
			result.setObject(dom.serialize());
			result.setStatusMessage(GUIComponentNLS.getInstance().getNLSText(dom, StatusBarMessageAction.NLS_MESSAGE_ENTRY_SAVED_SUCCESSFULLY,
					"The document has been saved"));
			result.setStatusCategory(ResultObject.OK);
		} else {
			result.setStatusMessage(GUIComponentNLS.getInstance().getNLSText(dom, StatusBarMessageAction.NLS_MESSAGE_ENTRY_SAVED_ERROR,
					"The document has errors and has not been saved"));
			result.setStatusCategory(ResultObject.ERROR);
		}
		return result;
	}

	/**
	 * Validates the part of the document given by key. Only when it has errors, the result holds
	 * their list (ErrorList.html) under "validationErrors".
	 */
	public ResultObject validate(XPathEncoder.ComponentKey key) throws IOException, TemplateException {
		ResultObject result = new ResultObject();
		Document dom = getDOM();
		dom.validate();
		List errors = dom.validatePageErrors(key.getModel(), -1);
		if (errors != null && errors.size() > 0) {
			result.set("validationErrors", MainDiv.getErrors(BrireLinServletAdapter.getHTTPRequest(dom),
					dom.getController().getErrorController(), errors, key));
		}
		return result;
	}

	public StringBuffer updateSimpleValue(SimpleType simpleType, Type context, String newValue, EventSource eventSrc) {
		return HTMLJAXFrontDOMRepresentation.updateSimpleValue(this, simpleType, context, newValue, eventSrc);
	}

	public void checkButtonControlState(boolean checkErrors) {
		AbstractAJAXHTMLResponse.generalCheckButtonControlState(getDOM(), checkErrors);
	}

	/** The default controller has no workflow actions, hence no dialog buttons. */
	public List<DialogActionButton> buildDialogButtonsDB(String formID, DOMHandler domHandler, HttpServletRequest request,
			boolean reReadActions, ButtonControlModifier bcm) {
		return new ArrayList<DialogActionButton>();
	}

	/**
	 * Adds the status message to the result object: object + result actions + status bar action
	 * (as an action comment if asComment). Arguments left null are taken from the result (user,
	 * message, icon, category) or the request's user.
	 */
	public static ResultObject setClientStatusBarMessage(HttpServletRequest request, Object user, ResultObject result, Object message,
			Object icon, Object messageClass, boolean asComment) {
		IUser aUser = (IUser) user;
		if (aUser == null) {
			aUser = result.getUser() != null ? result.getUser() : BrireLinServletAdapter.getUser(request);
		}
		String aMessage = message != null ? (String) message : result.getStatusMessage();
		String aIcon = icon != null ? (String) icon : result.getStatusIcon();
		String aClass = messageClass != null ? (String) messageClass : result.getStatusCategory();
		StringBuffer text = new StringBuffer();
		if (result.getObject() != null) {
			text.append(result.getObject());
		}
		text.append(result.getResultActions());
		if (asComment) {
			AbstractAJAXHTMLResponse.addStatusMessageAsComment(aUser, text, aMessage, aIcon, aClass);
		} else {
			AbstractAJAXHTMLResponse.addStatusMessage(aUser, text, aMessage, aIcon, aClass);
		}
		result.setObject(text.toString());
		return result;
	}

	// the PDF of the document, drawn by the PDF visualizers (003_visualizers, which builds on this module)
	private ByteArrayOutputStream createPDF() {
		try {
			return (ByteArrayOutputStream) Class.forName("com.brirelin.pdf.PDFRenderer")
				.getMethod("render", Document.class).invoke(null, getDOM());
		} catch (ReflectiveOperationException e) {
			LogRegistry.getInstance().error(getClass(), e);
			return null;
		}
	}

	// the list named by xpath (or the list holding it), else the first list of the document
	private static ListType getList(Document dom, String xpath) {
		XPathEncoder.ComponentKey key = HTMLJAXFrontDOMRepresentation.correctXPath(dom, xpath);
		Type type = key != null ? key.getModel() : null;
		if (type != null && !type.isList() && type.getParent() != null && type.getParent().isList()) {
			type = type.getParent();
		}
		return type != null && type.isList() ? (ListType) type : findList(dom.getRootType());
	}

	private static ListType findList(Type type) {
		if (type.isList()) {
			return (ListType) type;
		}
		if (!type.isSimple()) {
			for (Object child : type.getDirectChildren()) {
				ListType list = findList((Type) child);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
