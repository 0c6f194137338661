/*
 * Carries a status-bar or notification message for the browser. toProtokol passes every field,
 * including optional size, to AJAXHTMLResponse.createSetMessage. The static sendMessage overloads
 * resolve a user and a response from a request, handler or document. They then queue a notify
 * action that hides automatically and needs no read confirmation. A missing response means the
 * message is dropped.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.IDOMHandler;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;

import javax.servlet.http.HttpServletRequest;

public class StatusBarMessageAction extends AbstractResponseAction implements AJAXResponseAction {  
	public static final String NLS_MESSAGE_ENTRY_SAVED_SUCCESSFULLY = "message_entry_saved_successfully";
	public static final String NLS_MESSAGE_ENTRY_SAVED_ERROR        = "message_entry_saved_error";
	
	protected String _message;
	protected String _mClass;
	protected String _icon;
	protected IUser  _user;
	
	/**
	 * Defaults apply only where a constructor leaves them unset; every shown constructor sets all
	 * three flags.
	 */
	private   boolean _isNofify           = false;
	private   boolean _automaticHide      = true;  
	private   boolean _needsReadConfirmation = true;
	private   String  _title;
	private   String _notiUUID;
	private   long    _createdTime;
	/**
	 * -1 means no size is set; it is passed on unchanged unless the setters are used.
	 */
	private int _width = -1;
	private int _height = -1;
	
	
	
	/**
	 * The String-typed class forces the String constructor, with no notification UUID and -1 as
	 * created time.
	 */
	public StatusBarMessageAction(IUser user,String message,String icon, String messageClass,String title,boolean isNofify,boolean automaticHide, boolean needsReadConfirmation) {
		this(user,message,icon,messageClass,title,isNofify, automaticHide, needsReadConfirmation,null,-1);
	}

	public StatusBarMessageAction(IUser user,String message,String icon, HTMLConstants.NOTIFY_CLASSES messageClass,String title,boolean isNofify,boolean automaticHide, boolean needsReadConfirmation, String notiUUID, long createdTime) {
		_message = message;
		_icon  = icon;
		_user = user;
		_isNofify = isNofify;
		_automaticHide = automaticHide;
		_needsReadConfirmation = needsReadConfirmation;
		_title = title;
		_notiUUID = notiUUID;
		// A null enum class falls back to "info".
		_mClass = messageClass != null ? messageClass.toString() : "info";
		_createdTime = createdTime;
	}

	
	public StatusBarMessageAction(IUser user,String message,String icon, String messageClass,String title,boolean isNofify,boolean automaticHide, boolean needsReadConfirmation, String notiUUID,long createdTime) {
		_message = message;
		_icon  = icon;
		_user = user;
		_isNofify = isNofify;
		_automaticHide = automaticHide;
		_needsReadConfirmation = needsReadConfirmation;
		_title = title;
		_notiUUID = notiUUID;
		// Kept as given; unlike the enum constructor, null stays null.
		_mClass = messageClass;
		_createdTime = createdTime;
	}

	@Override
	public String toProtokol(HttpServletRequest request) {
		// Takes the text from createMessage, so subclasses can override it to change what is
		// shown.
		return AJAXHTMLResponse.createSetMessage(_user,createMessage(),_icon,_mClass,_title,_isNofify,_automaticHide,_needsReadConfirmation,_notiUUID,_createdTime,_width,_height);
	}

	
	public String getMessage() {
	  return _message;
	}

  public IUser getUser() {
    return _user;
  }
  
  
  public String getIcon() {
    return _icon;
  }
  
	public String createMessage() {	
		return _message;	
	}
	
	
	public static void sendMessage(HttpServletRequest request, IUser user, String header,String message, String notificationType) {
		AJAXResponse ajaxResp = getAJAXResponse(request);
		// Falls back to the session's user when none is passed.
		if (user == null) {
		  user = BrireLinSession.getUser(request);
		}
		if (ajaxResp != null) {
			// The header value fills the constructor's icon parameter, and the title is null.
			ajaxResp.addAction(new StatusBarMessageAction(user,message,header,notificationType,null,true, true,false));
		}		
	}
	
	public static void sendMessage(HttpServletRequest request, IUser user, String header,String message, HTMLConstants.NOTIFY_CLASSES notificationType) {
		AJAXResponse ajaxResp = getAJAXResponse(request);
		if (user == null) {
		  user = BrireLinSession.getUser(request);
		}
		// Delegates to the AbstractAJAXHTMLResponse overload, which ignores a null response.
		sendMessage(user, header, message, notificationType,ajaxResp);
	}
	
	public static void sendMessage(AJAXResponse ajaxResp,IUser user, String header,String message, HTMLConstants.NOTIFY_CLASSES notificationType) {
		sendMessage(user, header, message, notificationType,ajaxResp);
	}
	
	public static void sendMessage(IDOMHandler handler, String header,String message, HTMLConstants.NOTIFY_CLASSES notificationType) {
		// Both user and response come from the handler.
		sendMessage(handler.getUser(), header, message, notificationType,AJAXResponse.getFrom(handler));		
	}

  public static void sendMessage(Document dom, String header,String message, HTMLConstants.NOTIFY_CLASSES notificationType) {
    sendMessage(dom.getUser(), header, message, notificationType,AbstractAJAXHTMLResponse.getFromDom(dom));   
  }

	public static void sendMessage(IUser user ,String header,String message, HTMLConstants.NOTIFY_CLASSES notificationType,AbstractAJAXHTMLResponse ajaxResp) {
		if (ajaxResp != null) {
			// Flags are notify true, automatic hide true and read confirmation false, with no UUID
			// and -1 as created time.
			ajaxResp.addAction(new StatusBarMessageAction( user, message,header,notificationType,null,true,true,false,null,-1));
		}		
	}
	

	public void setWidth(int width) {
		this._width = width;
	}
	
	public void setHeight(int height) {
		this._height = height;
	}
	
	public int getWidth() {
		return _width;
	}	

	public int getHeight() {
		return _height;
	}
	
	

}
