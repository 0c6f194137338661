/*
 * Base for AJAX response actions: it holds an id and a weakly referenced request, and offers
 * static helpers that find the AJAX response for a request. A request maps to its response through
 * a request id. For HttpRequestCopy instances that id comes from the original request, otherwise
 * from hashCode, so a copied request reaches the same response as its source.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.dom.Document;
import com.brirelin.html.servlet.HttpRequestCopy;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;

import java.lang.ref.WeakReference;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractResponseAction implements AJAXResponseAction {
   
   protected String _id;
   private WeakReference<HttpServletRequest> _request = null;
   
   public AbstractResponseAction(String id) {
      _id = id;
   }
    
   public AbstractResponseAction() {
   }
    
   public abstract Object toProtokol(HttpServletRequest request);
   
   public String getID() {
      return _id;
   }
    
   public void setId(String id) {
      _id = id;
   }
    
    public static AJAXResponse getAJAXResponse(HttpServletRequest request){
        BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
        if (session != null && request != null){
            return session.getAJAXResponse( getRequestID( request ));
        }
        return null;
    }
   
    /**
     * request must not be null here, because hashCode is called on it for ordinary requests.
     */
    public static String getRequestID(HttpServletRequest request){
        int id;
        if (request instanceof HttpRequestCopy){
            id = ((HttpRequestCopy)request).getOrigRequestID();
        }else{
            id = request.hashCode();
        }
        return String.valueOf(id);
    }
    
    public HttpServletRequest getRequest(){
        return _request != null ? _request.get() : null;
    }
    
    /**
     * Weak reference, so getRequest returns null once the request object has been collected.
     */
    public void setRequest(HttpServletRequest request){
        _request = new WeakReference(request);
    }
    
    /**
     * Prefers the session's response for the request, falls back to the one attached to dom, and
     * returns null if neither yields one.
     */
    public static AbstractAJAXHTMLResponse evalResponse(HttpServletRequest request, Document dom){
        AbstractAJAXHTMLResponse ajax = null;
        if (request != null)
            ajax = getAJAXResponse(request);
        if (ajax == null && dom != null){
            ajax = AJAXHTMLResponse.getFromDom(dom);
        }
        return ajax;
    }
}
