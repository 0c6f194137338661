package com.brirelin.html.servlet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Holds the servlet context of the application.
 */
public class BrireLinServletContext {
   
   /**
    * One context for the whole class loader; the last init or setContext call wins.
    */
   private static ServletContext _ctx;
   
   public static void init(HttpServletRequest request) {
      // Replaces any earlier context. getSession() creates a session if the request has none.
      _ctx = request.getSession().getServletContext();
	}
   
   /**
    * Get the servlet context instance
    * <p>
    * @return ServletContext
    */
   public static ServletContext getContext() {
	  // Fails fast when neither init nor setContext has run yet.
	  if(_ctx == null){
		  throw new NullPointerException("ServletContext can't be null");
	  }
      return _ctx;
   }

   /**
    * Set the servlet context instance
    * <p>
    * @param ctx the servlet context
    */
   public static void setContext(ServletContext ctx) {
	  if(ctx == null){
		  throw new NullPointerException("ServletContext can't be null");
	  }
      _ctx = ctx;
   }
}
