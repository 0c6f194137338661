/*
 * Collects validation errors from the DOM's error controller and renders them as HTML into a named
 * error div on the client. Errors are sorted with ErrorTypeComparator, either in full or in
 * optimized form. They are rendered by ErrorHelper and pushed through
 * AJAXHTMLResponse.updateRepresentation against the DOM's root type. Div IDs are "div_error_"
 * followed by an XPath encoding of the holder component, or of the root type when no holder is
 * given. Hiding and clearing write an empty string into the same div, so they must produce the
 * same ID that the show call used.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ErrorTypeComparator;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.XPathEncoder.ComponentKey;
import com.brirelin.html.helper.ErrorHelper;
import com.brirelin.html.servlet.DOMHandler;

import java.util.ArrayList;
import java.util.Collection;

public class ErrorHandler implements HTMLConstants
{
    /**
     * ALL requests every error from the controller; OPTIMIZED requests the controller's reduced
     * set.
     */
    public enum ErrorClassification{ALL,OPTIMIZED}
            
    private Document _DOM = null;

    public ErrorHandler(Document dom)
    {
        this._DOM = dom;
    }

    public ArrayList getErrors()
    {
        // Always uses the optimized set and copies it into a new list, so callers can change the
        // result without touching the controller.
        ArrayList errors = new ArrayList(_DOM.getController().getErrorController().getOptimizedErrors(new ErrorTypeComparator()));
        return errors;
    }
    
    /**
     * Generates error html in a div
     */
    public static void handleErrorDiv(DOMHandler handler, ErrorClassification classification, ComponentKey errorViewHolder)
    {
        // Uses the holder as the error root as well and passes no div ID, so the ID is derived
        // from the holder.
        handleErrorDiv(handler, classification, errorViewHolder, errorViewHolder, null);
    }
    
    public static void handleErrorDiv(DOMHandler handler, ErrorClassification classification, ComponentKey errorViewHolder, ComponentKey errorRoot, String errorDivID)
    {
        //errorRoot may be null, it then defaults to errorViewHolder.
        if(errorRoot == null)
        {
            // A null root falls back to the holder, so errors are listed relative to the holder.
            errorRoot = errorViewHolder;
        }
        //Get error DIV content
        StringBuffer errors = getErrorDivContent(handler, getErrors(handler, classification), errorRoot);
        
        //Check if ErrorDivId is supplied, else use default.
        if(StringUtil.isEmpty(errorDivID))
        {
            // A null or empty ID is derived, so callers that show and later hide errors must pass
            // the same holder and root to reach the same div.
            errorDivID = getErrorDivID(handler.getDOM(), errorViewHolder, errorRoot);
        }
        
        // The update is registered against the DOM's root type even when the div belongs to a
        // nested holder.
        AJAXHTMLResponse.updateRepresentation(handler.getDOM().getRootType(), errorDivID, errors.toString());
    }
    
    public static void hideErrorDiv(DOMHandler handler, ComponentKey errorViewHolder, ComponentKey errorRoot, String errorDivID)
    {
        //Check if ErrorDivId is supplied, else use default.
        if(StringUtil.isEmpty(errorDivID))
        {
            // Derives the ID the same way as handleErrorDiv. Here a null root is not defaulted to
            // the holder, so it falls back to the root-type ID.
            errorDivID = getErrorDivID(handler.getDOM(), errorViewHolder, errorRoot);
        }
        
        AJAXHTMLResponse.updateRepresentation(handler.getDOM().getRootType(), errorDivID, "");
    }
    
    public static String getErrorDivID(com.brirelin.core.dom.Document dom, ComponentKey errorViewHolder, ComponentKey errorRoot)
    {
        String componentID = null;
        
        // The root only acts as a gate; the ID itself comes from the holder's model and context
        // model. If either the root or the holder is null, the root-type encoding is used instead.
        if(errorRoot != null && errorViewHolder != null)
        {
            componentID = XPathEncoder.encode(errorViewHolder.getModel(), errorViewHolder.getContextModel());
        }
        else
        {
            componentID = XPathEncoder.encode(dom.getRootType());
        }
            
        return "div_error_" + componentID;
    }

    public static StringBuffer getErrorDivContent(DOMHandler handler, Collection errors, ComponentKey errorRoot)
    {
        StringBuffer sb = new StringBuffer();
        // Errors are copied into a new list before rendering, so any collection type is accepted.
        ErrorHelper.getErrorListContent(handler.getDOM(), sb, new ArrayList(errors), errorRoot);
        return sb;
    }
    
    public static Collection getErrors(DOMHandler handler, ErrorClassification classification)
    {
        Collection sortedErrors = null;
        // Any classification other than the two listed, including null, leaves the result null.
        if(classification == ErrorClassification.ALL)
        {
            sortedErrors = handler.getDOM().getController().getErrorController().getAllErrors(new ErrorTypeComparator());
        }
        else if(classification == ErrorClassification.OPTIMIZED)
        {
            sortedErrors = handler.getDOM().getController().getErrorController().getOptimizedErrors(new ErrorTypeComparator());
        }
        // A null result, whether from a null classification or from the controller, fails here
        // instead of reaching the renderer.
        if (sortedErrors == null)
        {
            throw new IllegalArgumentException("Invalid argument for passed ErrorClassification");
        }
        return sortedErrors;
    }

    /**
     * Clears the error DIV of the root type.
     */
    public static void clearErrorDiv(DOMHandler handler)
    {
        // Produces the same ID that getErrorDivID gives when the holder or root is null.
        String componentID = XPathEncoder.encode(handler.getDOM().getRootType());
        AJAXHTMLResponse.updateRepresentation(handler.getDOM().getRootType(),
                "div_error_" + componentID, "");
    }

}
