package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementation of RepresentationUnit to print HMTL based Information. Carries all Information to supply generated HTML content
 */
public class HTMLRepresentation extends AbstractRepresentation implements RepresentationUnit {

    private HTMLContentProvider _contentProvider;

    /**
     * Instantiates a new HTMLRepresentation.
     * 
     * @param id the id of the representation
     * @param session the session the representation is (going to be) registered at
     * @param request The current request
     * @param provider the content provider producing the HTML content
     */
    public HTMLRepresentation(String id, BrireLinSession session, HttpServletRequest request, HTMLContentProvider provider) {
        // The id must be set before initialize, since registration uses getId().
        setId(id);
        initialize(request);
        // Assigned after registration, so the provider is still null while initialize runs.
        _contentProvider = provider;
    }

    /**
     * Registers the representation at the session of the request.
     * 
     * @param request The current request to handle
     */
    protected void initialize(HttpServletRequest request) {
        // The place where the first registration of a representation takes place.
        BrireLinSession appSession = BrireLinServletAdapter.getBrireLinSession(request, true);
        appSession.registerSessionRepresenation(getId(), this);
    }

    /**
     * Gets the stream to display in the browser. Used with the servlet component to respond
     * <p>
     * @return the stream
     */
    @Override
    public String getStream(HttpServletRequest request) {
        // After release() the provider is null, so a call then ends in a NullPointerException.
        return _contentProvider.getStream(request);
    }

    /**
     * Gets the content provider.
     * 
     * @return the content provider
     */
    public HTMLContentProvider getContentProvider() {
        return _contentProvider;
    }

    /**
     * Gets the representation of the content provider.
     * 
     * @return the representation or null if there is no content provider
     */
    public RepresentationUnit getRepresetation() {
        // Null-safe counterpart of getContentProvider().getRepresentation().
        if (getContentProvider() != null) {
            return getContentProvider().getRepresentation();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.brirelin.html.servlet.AbstractRepresentation#performAction(com.brirelin.core.dom.Document, java.lang.String,
     * javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public void performAction(Document dom, String actionName, HttpServletRequest request, HttpServletResponse response) {

    }

    /*
     * (non-Javadoc)
     * @see com.brirelin.html.servlet.AbstractRepresentation#release()
     */
    @Override
    public void release() {
        // Dropped before the superclass releases its own state.
        _contentProvider = null;
        super.release();
    }

}
