/*
 * Extends the default action controller with one extra button, ownAction1. getHTMLButtonControls
 * appends the button's markup to the default buttons. performUserAction answers that name with an
 * info message built from the server time, the API version and this class's name, and passes every
 * other name to the default controller.
 */
package com.brirelin.example.servlet;

import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.servlet.API;
import com.brirelin.html.servlet.ButtonControlModifier;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MyOwnDOMActionController extends DefaultDOMActionController {

	/* (non-Javadoc)
	 * @see com.brirelin.html.action.DefaultDOMActionController#getHTMLButtonControls(javax.servlet.http.HttpServletRequest, com.brirelin.html.servlet.ButtonControlModifier)
	 */
	@Override
	public String[][] getHTMLButtonControls(HttpServletRequest request,
			ButtonControlModifier support) {
		
		// save tags
		String[][] defaultHMLActions = super.getHTMLButtonControls(request, support);
		// Only the HTML in the second element of the first row is kept; the result is rebuilt as a
		// single row with a null first element and the new button appended after the default
		// buttons.
		String buttons = defaultHMLActions[0][1];

		// this demo creates a non existing button on placeholder name="ownAction1"
		String myOwnButton1 = "<button class=\"btn btn-default\" id= \"button_"
			+ "ownAction1" + "\" name=\"" + "ownAction1" + "\" type=\"button\" "
				+ "onclick=\"performUserAction('ownAction1',false);\""
				+ ">"
				+ "<p class=\"actionButton\"><img src=\"_images/configure.gif\" alt=\"ownAction1\"/> <b>own action (1)</b> </p>"
				+  "</button>";
		
		return new String[][] { { null, buttons+myOwnButton1 }};
		
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.action.DefaultDOMActionController#performUserAction(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.String)
	 */
	@Override
	public ResultObject performUserAction(HttpServletRequest request, HttpServletResponse response,
			String name) {

		/*
		 * Optional: return html content as String. This HTML will be displayed on top of the form.
		 * 
		 * If you want to change something, use the dom handler.
		 * 
		 */
		ResultObject result = new ResultObject();
		
		// The name matches the one the button's onclick passes to performUserAction in the page,
		// which ties the button to this branch.
		if ("ownAction1".equals(name))
		{
			StringBuffer htmlResponse = new StringBuffer();
			htmlResponse.append("<br/>");
			htmlResponse.append("<b>Hello BrireLin user, this is my own implemted action (no. 1). Server time: "+ BrireLinDateTools.getCurrentISODateTime()+"</b>");		
			htmlResponse.append("<br/><br/>");
			htmlResponse.append("You are using BrireLin Version:<br/> "+API.getVersion());
			htmlResponse.append("<br/>");
			htmlResponse.append("See Java Class: <br/>"+this.getClass().getSimpleName());
			AJAXHTMLResponse.setMessage(getDOM(), "info", htmlResponse.toString(), "Any message title comes here",true);
		}
		else
		{
			result = super.performUserAction(request, response, name);
		}

		// For ownAction1 this is the new, untouched ResultObject; the output goes through
		// setMessage on the DOM instead.
		return result;
		
	}

}
