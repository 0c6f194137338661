/*
 * Defines the controller that drives a form's DOM. It binds the document, builds HTML button
 * controls and dialog buttons from action definitions, runs user actions and handles action units,
 * saves the DOM, and updates simple values. It also listens for DOM changes. Because it extends
 * DOMCreator, the same object also initializes, resolves and releases DOMs. The string constants
 * are the built-in action names.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.html.action.ActionDefinitionUnit;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface DOMActionController extends DOMCreator,DOMChangeListener{
	
	public  static final String PRINT_PDF = "printPDF";
	public  static final String PRINT_CSV = "printCSV";
	public  static final String VALIDATE	= "validate";
	public  static final String OPEN_XML	= "openXML";
	public  static final String CANCEL		= "cancel";
	public  static final String SHOW_XML	= "showXML";
	public  static final String EDIT_XML	= "editXML";
	public  static final String COMMIT_XML	= "commitXML";
	public  static final String SAVE_XML	= "saveXML";
	public  static final String SAVE_XML_AS	= "saveXMLAs";
	public  static final String UPLOAD_XML	= "uploadFile";
	public  static final String OWN_ACTION	= "ownAction";
	
	/**
	 * Returns a two-dimensional array of button data; the modifier can override each button's
	 * properties.
	 */
	public String[][] getHTMLButtonControls(HttpServletRequest request,ButtonControlModifier buttonControlModifier);
	
	/**
	 * The release-veto dialog passes a form ID as the first argument and a modifier whose afterJS
	 * is chained onto each button.
	 */
	public List<DialogActionButton> buildDialogButtonsDB(String actionsDefFileName,DOMHandler domHandler, HttpServletRequest request, boolean useCurrentState,ButtonControlModifier buttonControlModifier);
	
	public DOMHandler getDOMHandler();
	
	public  void initialBind(Document dom, HttpServletRequest request);
	
	public void setDOMHandler(DOMHandler domHandler);

	public ResultObject saveDOMAsFile();

	public ResultObject performUserAction(HttpServletRequest req, HttpServletResponse resp,String pActionName);

	public ResultObject saveDOM();
	
	public StringBuffer updateSimpleValue(SimpleType st, Type oldType, String value,EventSource source);
	
	public void checkButtonControlState(boolean check);

	public ActionDefinitionUnit getActionUnit(String aktion);

	public  ActionDefinitionUnit[] getActions();
	
	/**
	 * May throw ActionException, of which ActionHaltedException is a subtype.
	 */
	public ResultObject handle(ActionDefinitionUnit actionUnit, HttpServletRequest request, HttpServletResponse response, ResultObject result)  throws ActionException;	
	
	public boolean hasCommitActions();

	public void setLanguage(String language);
	
	public boolean isUseErrorSummary();
	
}
