/*
 * Declares the servlet-side handler of one Document on top of IDOMHandler: access to the DOM and
 * its XSD, XML and XUI sources by identification and by URL, the HTTP session, request URL and URL
 * parameters, the user and the BrireLinSession. Actions go in by name through performUserAction
 * and performVisualizerAction, each returning a ResultObject, alongside a settable
 * DOMActionController and HTMLActions registered per type. Property sets, the RepresentationUnit,
 * the contexts and release complete the contract.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.IDOMHandler;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.html.action.HTMLAction;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public interface HTMLDOMHandler extends IDOMHandler
{

	/**
	 * Name of parameter containing the target URL.
	 */
	public static final String TARGET_URL = "targetURL";

	public abstract Document getDOM();


	public abstract void reinializeDOM();


	public abstract HttpSession getHttpServletSession();


	public abstract String getRootName();


	/**
	 * Plural, unlike the XSD and XUI identifications, which are single strings.
	 */
	public abstract String[] getXMLIdentification();


	public abstract String getXSDIdentification();


	public abstract String getXUIIdentification();


	public abstract void setRepresentation(RepresentationUnit representation);


	/**
	 * Raw Map without type arguments; getURLParameter below reads one named value.
	 */
	public abstract Map getURLParameters();


	public abstract String getURLParameter(String name);


	public abstract ResultObject performUserAction(String actionName, HttpServletRequest request, HttpServletResponse response);


	/**
	 * User actions always receive the response, while visualizer actions come with and without it.
	 */
	public abstract ResultObject performVisualizerAction(String actionName, HttpServletRequest request);


	public abstract ResultObject performVisualizerAction(String actionName, HttpServletRequest request,
	    HttpServletResponse response);


	public abstract void release();


	public abstract String getCSSName();


	public abstract IUser getUser();


	public abstract URL getRequestURL();


	/**
	 * Looks up by Type and action name, whereas putUserAction below registers by a type id string.
	 */
	public abstract HTMLAction getUserAction(Type type, String actionName);


	public abstract void putUserAction(String typeID, HTMLAction action);


	public abstract BrireLinSession getBrireLinSession();


	public abstract URL resolveURL(String systemId);


	public abstract URL getImageURLRelativeToRequest(String appendix);


	public abstract URL getXSDURL();


	public abstract URL getXMLURL();


	public abstract URL getXUIURL();


	public abstract RepresentationUnit getRepresentation();


	public abstract void setUserProperties(Properties properties);


	public abstract Properties getUserProperties();


	public abstract Properties getClientProperties();


	/**
	 * Sets some arbitrary properties. These properties can be read by e.g. <code>IEventListener</code>s
	 * to do some conditional processing.
	 *
	 * @param properties
	 */
	public abstract void setClientProperties(Properties properties);


	public abstract DOMActionController getActionController();


	public abstract void setApplicationContext(String applicationContext);


	public abstract String getApplicationContext();


	public abstract String getSystemContext();


	public abstract String getFormID();


	public abstract ResourceInfo getResourceInfo();


	public abstract boolean isSearch();


	/**
	 * Sets the controller instance to handle user action events.
	 *
	 * @param actionController the controller instance to handle user action events.
	 */
	public abstract void setActionController(DOMActionController actionController);


	/**
	 * Initialize the Document and return the initialized document.
	 *
	 * @return the document.
	 * @throws IOException
	 */
	public abstract Document initializeDOM() throws IOException;


	public abstract boolean isUsingDefaultActionController();


	public abstract boolean isAutoSaveState();
}
