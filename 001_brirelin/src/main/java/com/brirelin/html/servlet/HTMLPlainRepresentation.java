package com.brirelin.html.servlet;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.html.visualizers.divareas.MainPlainDiv;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementation of RepresentationUnit to print HTML based user interfaces.
 */
public class HTMLPlainRepresentation extends HTMLJAXFrontDOMRepresentation implements RepresentationUnit {

   /**
    * Holds the link with everything up to and including its first underscore removed; the full
    * link is kept as the id.
    */
   private String _htmlLink;
   /**
    * Instantiates a new HTMLRepresentation. Using MainPlainDiv 
    * 
    * @param applicationContext the application context
    * @param session the session
    * @param request the request
    * @param name the name
    * @param htmlLink the html link, also used as id
    */
   public HTMLPlainRepresentation(String applicationContext, BrireLinSession session, HttpServletRequest request, String name, String htmlLink) {
      // Only context, session and request are handed on; the plain variant builds its content
      // through the MainPlainDiv created in initialize(request).
      super(applicationContext, session, request, null, null,null,null,null,null);
      setName(name);
      setId(htmlLink);
      _htmlLink = htmlLink;
      
      // Example: "edit_form1" becomes "form1". Without an underscore indexOf gives -1, so
      // substring(0) keeps the whole link.
      if(htmlLink!= null){
    	  _htmlLink = htmlLink.substring(htmlLink.indexOf("_")+1);
      }
      // Runs after setId, because it registers this instance under getId() and passes that id to
      // the main frame.
      initialize(request);
   }

   /*
    * (non-Javadoc)
    * @see com.brirelin.html.servlet.HTMLJAXFrontDOMRepresentation#initialize(javax.servlet.http.HttpServletRequest, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
    */
   @Override
   protected void initialize(HttpServletRequest request, String xsd, String xml, String xui, String root) throws Exception {
   }

   /**
    * Initializes the representation, registers it at the session and creates the main frame.
    * 
    * @param request The current request to handle
    */
   protected void initialize(HttpServletRequest request) {

      // Fetch the originDOM id from the request if exists (front end feature)
      String originDOMId = BrireLinSession.getParameter(request, "originDomID");
      setOriginDomID(originDOMId);
      
      // The place where the first registration of a representation takes place.
      BrireLinSession appSession = BrireLinServletAdapter.getBrireLinSession(request, true);
      appSession.registerSessionRepresenation(getId(), this);
      
      // Check the css feature. Check the request if the css request parameter is provided, if not check the properties if a mandat specific css is set
      String css = BrireLinSession.getParameter(request, "css");
      if (css == null) {
         css = BrireLinProperties.getInstance(getApplicationContext()).getHTMLMandantStyleName();
         if (css == null) {
            css = BrireLinProperties.getInstance(getApplicationContext()).getBrireLinCSS();
         }
      }
      
      // Initialize the main frame
      MainPlainDiv mainFrame = new MainPlainDiv(getApplicationContext(), css, getId(), _htmlLink);
      setMainFrame(mainFrame);
   }

   /**
    * Gets the stream to display in the browser. Used with the servlet component to respond
    * <p>
    * @return the stream
    */
   @Override
   public String getStream(HttpServletRequest request) {
      // the plain frame prints MainPlain.html, without a document
      MainPlainDiv frame = (MainPlainDiv) getMainFrame();
      String returnValue = frame.printHTML(request, null, false, false);
      return returnValue;
   }
   
   /**
    * Performs a portion of the task
    * 
    * @param request The servlet request object
    * @return The response string
    */
   @Override
   public String performTask(HttpServletRequest request) {
      // "frameHandler" wins over "action". Only the action "refreshMainFrameSet" is answered; any
      // other request yields null.
      if (BrireLinSession.getParameter(request, "frameHandler") != null) {
         return printFrame(request);
      } else if (BrireLinSession.getParameter(request, "action") != null) {
         String action = BrireLinSession.getParameter(request, "action");
         if (action.equals("refreshMainFrameSet")) {
            return getStream(request);
         }
      }
      return null;
   }
}
