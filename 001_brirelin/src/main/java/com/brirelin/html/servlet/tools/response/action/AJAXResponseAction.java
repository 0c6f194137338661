/*
 * Contract for an identified, request-bound AJAX action that turns itself into a protocol object.
 */
package com.brirelin.html.servlet.tools.response.action;

import javax.servlet.http.HttpServletRequest;

public interface AJAXResponseAction {
   Object toProtokol(HttpServletRequest request);
   
   String getID();
   
   void setRequest(HttpServletRequest request);
}
