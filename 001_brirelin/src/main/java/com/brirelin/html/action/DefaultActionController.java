/*
 * Gives every DOMActionController method a do-nothing body, so a concrete controller can extend
 * this class and override only what it needs. Getters return null, the two boolean queries return
 * false, and the remaining methods have empty bodies. Callers of a method that is not overridden
 * must therefore cope with null results or with nothing happening.
 */
package com.brirelin.html.action;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.ActionException;
import com.brirelin.html.servlet.ButtonControlModifier;
import com.brirelin.html.servlet.DOMActionController;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class DefaultActionController implements DOMActionController, HTMLConstants {
	/* template methods for convenience */
	public String[][] getHTMLButtonControls(HttpServletRequest request) {
		return null;
	}
	public String getID(){
		return null;
	}
	
	public Map<String, String> getInitializationTypeValues(){
		return null;
	}
	
	public IUser getUser(){
		return null;
	}
	
	public Properties getClientProperties(){
		return null;
	}
	
	public void domChanged(DOMChangeEvent e){ }
	
	public String[][] getHTMLButtonControls(HttpServletRequest request, ButtonControlModifier wfbm){return null;}
	public DOMHandler getDOMHandler(){return null;}
	public void initialBind(Document dom, HttpServletRequest request){}
	public void setDOMHandler(DOMHandler domHandler){}
	public ResultObject saveDOMAsFile(){return null;}
	/**
	 * Returns null rather than a result object, so a user action dispatched to a controller that
	 * does not override this produces no result.
	 */
	public ResultObject performUserAction(HttpServletRequest request, HttpServletResponse response, String actionID){return null;}
	public ResultObject saveDOM(){return null;}
	public StringBuffer updateSimpleValue(SimpleType simpleType, Type context, String newValue, EventSource eventSrc){return null;}
	public void checkButtonControlState(boolean checkErrors){}
	
	public ActionDefinitionUnit getActionUnit(String key){return null;}
	
	public ActionDefinitionUnit[] getActions(){return null;}
	
	/**
	 * Without an override no action unit is handled and no ActionException is thrown. The parent
	 * result is not passed on either: null comes back instead.
	 */
	public ResultObject handle(ActionDefinitionUnit entry, HttpServletRequest request, HttpServletResponse response,
			ResultObject parentResult) throws ActionException{return null;}
	
	/**
	 * With these defaults the controller reports that it has no commit actions and uses no error
	 * summary.
	 */
	public boolean hasCommitActions(){return false;}
	public boolean isUseErrorSummary(){return false;}
	public Document initializeDOM(){return null;}
	public org.w3c.dom.Document resolve(String location){return null;}
	public Throwable getErrorCause(){return null;}
	public Object getLockID(){return null;}
	public void release(){}
	public List<DialogActionButton> buildDialogButtonsDB(String formID, DOMHandler domHandler, HttpServletRequest request,	boolean reReadActions, ButtonControlModifier bcm){return null;}
	public void setRequestID(String id){}
	public void setLanguage(String language){}
}
