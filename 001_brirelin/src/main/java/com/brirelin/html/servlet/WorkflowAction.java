package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.html.action.ActionDefinitionUnit;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A WorkflowAction is a unit within the workflow phase of a request-response loop.
 *
 */
public interface WorkflowAction {

    /**
     * Commits back the request to a remote host if requested and commit the current session if requested.
     * Then this method tries to update the dom with the values defined in the request. Depending on the workflow rules. Some processing steps could be left out.
     * After commit and dom-update the new ResultObject could commit a Response.sendRedirect() or return the content of the dom.
     * <p>
     * If the server could not identify the session with the sessionID the form will
     * be always fetched from the server and the session must change. The method in this case commit
     * back to the client a forwarding statement.
     * </p>
     * <p/>
     *
     * @param handler              the dom handler which encapsulates the dom tree and the swt-objects for this dom.
     * @param requestedDom         the Document which was send from the client user-agent. The requestedDom is only for the update of handler.dom.
     * @param request              the incoming request
     * @param response             the outgoing response
     * @param previousResultObject represents the result object of the previous processing. This result object will be used as a start value for the next processing
     * @param params               additional parameters
     * @return the result object
     */
    public ResultObject perform (
            DOMHandler handler,
            Document requestedDom,
            HttpServletRequest request,
            HttpServletResponse response,
            ResultObject previousResultObject,
            Map params)
            throws ActionException;

    /**
     * Specify if the action is enabled or disabled.
     *
     * @return true if the action is enabled an false if not. Note that is can also be null.
     */
    public Boolean isEnabled ();

    /**
     * return the onClick code to execute
     *
     * @param formID   the id of the form to submit
     * @param actionID the workflow action id
     */
    public String getOnClick (String formID, String actionID, String data);

    /**
     * Return the access key
     * @return access key
     */
    public String getAccessKey ();


    /**
     * Return the tooltip
     * @return tooltip
     */
    public String getTooltip ();

    /**
     * Return the icon name
     * @return icon name
     */
    public String getIconName ();

    /**
     * The success state of the action. Javascript state which is return if the server action evaluate the dom without any errors.
     *
     * @return the success state
     */
    public int getSuccessState ();

    /**
     * The state of the action. Javascript state which is return if the server action evaluate the dom with any errors.
     *
     * @return the failed state
     */
    public int getFaildState ();

    /**
     * Returns the state at the moment.
     */
    public int getState ();

    /**
     * Workflow associated action definition for local information
     */
    public void setActionDefinition (ActionDefinitionUnit ad);


    /**
     * Read side of setActionDefinition.
     */
    public ActionDefinitionUnit getActionDefinition ();

    public String getParentID ();


    public String getInfo ();
    /**
     * Before response processing.
     */
    public void startProcessing (DOMHandler handler);

    /**
     * After response processing.
     */
    public void endProcessing (DOMHandler handler);

    /**
     * Declares both FreeMarker's TemplateException and IOException, so callers must handle
     * template failures as well as I/O errors.
     */
    public String getCommitTemplate (DOMHandler handler) throws TemplateException, IOException;

    /**
     * Raw Map, so callers cast the values themselves.
     */
    public Map getProperties ();

    /**
     * Keys are typed as String, unlike the raw map from getProperties.
     */
    public Set<String> getPropertyKeys ();

}
