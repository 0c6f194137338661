package com.brirelin.html.servlet;

/**
 * Checked exception of a workflow action (see DOMActionController.handle and
 * WorkflowAction.perform). ActionHaltedException breaks an action off.
 */
public class ActionException extends Exception {
    public ActionException() {}
}
