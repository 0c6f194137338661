package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;

/** The API is for the all API functions software development with BrireLin

 */

public class API {

/** Returns the XUI version number.
 *
 * @return String - the current version number
 */
public static String getVersion() {
     // The result is "V" followed by the XUI version number.
     return "V" + Document.getXUIVersionNo();
}

    /** Gets the form with the output data in your Webbrowser
 *
 * @param sb StringBuffer - the response
 * @param request HttpServletRequest - the servlet request
 * @param xsd URL - the schema file
 * @param xml URL - the xml file
 * @param xui URL - the xui file
 * @param domActionController DOMActionController - the logic module (can be null)
 * @return String - the representation ID
 */
  public static String buildForm(StringBuffer sb, HttpServletRequest request, URL xsd, URL xml, URL xui, DOMActionController domActionController) {
    // Same as the language variant, with a null language.
    return buildForm(sb, request, xsd, xml, xui, domActionController, null);
  }

/** Gets the form with the output data in your Webbrowser
 *
 * @param sb StringBuffer - the response
 * @param request HttpServletRequest - the servlet request
 * @param xsd URL - the schema file
 * @param xml URL - the xml file
 * @param xui URL - the xui file
 * @param domActionController DOMActionController - the logic module (can be null)
 * @param language
 * @return String - the representation ID
 */
  public static String buildForm(StringBuffer sb, HttpServletRequest request, URL xsd, URL xml, URL xui, DOMActionController domActionController, String language) {
    DefaultDOMHandler handler = new DefaultDOMHandler(null, null,request, xsd, xml, xui, null);
    handler.setLanguage(language);
    return buildForm(sb, request, handler, domActionController);
  }

/** Gets the form with the output data in your Webbrowser
 *
 * @param sb StringBuffer - the response
 * @param request HttpServletRequest - the servlet request
 * @param domHandler DOMHandler - the DOM handler
 * @param domActionController DOMActionController - the logic module (can be null)
 * @return String - the representation ID
 */
  public static String buildForm(StringBuffer sb, HttpServletRequest request, DOMHandler domHandler, DOMActionController domActionController) {

    // Passing true creates the session if it is missing. getForm, getFormDOM and releaseForm pass
    // false instead and do nothing without a session.
    BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, true);

    //Build the initial page
    if (domActionController != null) {
      // The controller is attached and bound before the representation is looked up or built.
      domHandler.setActionController(domActionController);
      domActionController.initialBind(domHandler.getDOM(), request);
    }
    HTMLJAXFrontDOMRepresentation domRepresentation = null;
    if (domHandler.getDOM() != null) {
      // A representation already held in the session for the same document ID is reused instead of
      // building a new one.
      domRepresentation = (HTMLJAXFrontDOMRepresentation) brirelinSession.getSessionRepresentation(domHandler.getDOM().getDocumentID());
    }
    if (domRepresentation == null) {
      // Only a newly built representation gets a DummyUser in the DOM's language and reloaded NLS
      // texts; a reused one keeps its current user.
      domRepresentation = brirelinSession.build(null, request, domHandler);
      domRepresentation.getDOM().setUser(new DummyUser(domRepresentation.getDOM().getLanguage()));
      domRepresentation.getDOM().reinitializeNLS();
    }
    // A null buffer skips rendering but still returns the ID, so the form can be fetched later
    // with getForm.
    if (sb != null) {
      sb.append(domRepresentation.printRootForm(request, Boolean.FALSE, false));
    }
    return domRepresentation.getId();
  }


  /** Gets the form with the output data in your Webbrowser
 *
 * @param sb StringBuffer - the response
 * @param request HttpServletRequest - the servlet request
 * @param xsd String - the schema file
 * @param xml String - the xml file
 * @param xui String - the xui file
 * @param rootName String - root name of the document that will be the current
 * @return String - the representation ID
 */
  public static String buildForm(StringBuffer sb, HttpServletRequest request, String xsd, String xml, String xui, String rootName) {
    // rootName selects which root element of the document becomes current.
    DefaultDOMHandler handler = new DefaultDOMHandler(null, null,request, xsd, xml, xui, rootName);
    return buildForm(sb, request, handler, null);
  }

  /** Gets the form(html page) form the Webbrowser
   *
   * @param request HttpServletRequest
   * @param DOMRepresentationId String - Unique ID Number
   * @return String - the form
   */
  public static String getForm(HttpServletRequest request, String DOMRepresentationId) {
    String formContent = null;
    // Returns null when there is no session or the ID does not name an HTML representation.
    BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, false);
    if (brirelinSession != null) {
      RepresentationUnit unit = brirelinSession.getSessionRepresentation(DOMRepresentationId);
      if (unit instanceof HTMLJAXFrontDOMRepresentation) {
        formContent = ((HTMLJAXFrontDOMRepresentation)unit).printRootForm(request, Boolean.FALSE, false);
      }
    }
    return formContent;
  }


  /** returns the DOM Handler
 *
 * @param request HttpServletRequest - the servlet request
 * @param DOMRepresentationId String - Unique ID Number
 */
public static DOMHandler getFormDOM(HttpServletRequest request, String DOMRepresentationId) {
    DOMHandler domHandler = null;
    // Returns null when there is no session or the ID does not name an HTML representation.
    BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, false);
    if (brirelinSession != null) {
      RepresentationUnit unit = brirelinSession.getSessionRepresentation(DOMRepresentationId);
      if (unit instanceof HTMLJAXFrontDOMRepresentation) {
        domHandler = ((HTMLJAXFrontDOMRepresentation)unit).getDOMHandler();
      }
    }
    return domHandler;
  }

/** Removes the form representation from the session
 *
 * @param request HttpServletRequest - the servlet request
 * @param DOMRepresentationId String - Unique ID Number
 */
public void releaseForm(HttpServletRequest request, String DOMRepresentationId) {
    BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request, false);
    // Without a session there is nothing to remove.
    if (brirelinSession != null) {
      brirelinSession.removeRepresentation(DOMRepresentationId);
    }
  }

}
