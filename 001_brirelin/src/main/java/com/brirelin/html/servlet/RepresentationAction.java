package com.brirelin.html.servlet;

import com.brirelin.core.util.io.IResult;

import freemarker.template.Template;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface describes the contract that each action must fullfill,
 * if it can be bound to a representation. A action which implements
 * this interface, can be bound to a certain representation and it will have
 * a UI equivalent.
 *
 */
public interface RepresentationAction extends WorkflowAction {
    /**
     * This method indicates if this action should be visible.
     *
     * @return true if the action should be visible, false if not..
     */
    public boolean hasVisualRepresentation();

    /**
     * This method indicates if the workflows, which have this action as the entry action can be exited.
     *
     * @return true if the workflow can be exited, false if not..
     */
    public Boolean exitWorkflow();

    /**
     * This method indicates if this action should be enabled
     *
     * @return true if the action should be enabled, false if not.
     */
    public Boolean isEnabled(DOMHandler domHandler, int rep, IResult result, int callerRep);

    /**
     * This method creates a HTML button including some javascript from the
     * given parameters.
     *
     * @param req         request object from jsp
     * @param name        title name of the button
     * @param templ        freemaker template for formating the button visualization
     * @param id          id of the button
     * @param label       label of the button
     * @param value       value of the button
     * @param style       style of the button
     * @param onChange    javascript to execute on change
     * @param onClick     javascript to execute by click
     * @return HTML string of the button including the javascript
     */
    public String createHTMLControl(DOMHandler domHandler, HttpServletRequest req, String name,
                                    Template templ, String id, String label, String value, String style,
                                    boolean down, boolean ignoreTouch, String enter,
                                    String onChange, String onClick, Boolean visible, boolean dragEnabled, boolean enabledHidden);
}
