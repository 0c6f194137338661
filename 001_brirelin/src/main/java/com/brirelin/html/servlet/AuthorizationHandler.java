package com.brirelin.html.servlet;

import javax.servlet.http.HttpServletRequest;

/**
 * determines rights on an object based on the current aktion and the current user
 */
public interface AuthorizationHandler {
    /**
     * Checks authorization for the current request as a whole. The parameter named aktion is the
     * request.
     */
    boolean isAuthorized(HttpServletRequest aktion);
    
    /**
     * Checks authorization based on authorization id and name.
     * Id and name combination has to identify a dom node in a dom tree.
     * Id is a xPath node with internal jax declarations
     * example: #topNode/subNode/#subNodeSubNode						=> id
     * #: special char to descripe a node within a node               => id
     * Name is the knwon logical path node name. 
     * The user role and the id determiens the user right, in case the id is a xpath expression
     * 
     * @param id - xPath expression which determines the single form field for the role
     * @param viewName name for the id. if there is no special view for the id use null or ""
     * @return User has right on the node or not
     */
    boolean isAuthorized(String id, String viewName);
}
