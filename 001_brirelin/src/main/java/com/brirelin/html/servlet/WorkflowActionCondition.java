package com.brirelin.html.servlet;

import com.brirelin.html.action.ActionDefinitionUnit;

/**
 * Condition are optional parts of action definition. If a condition is defined for any action state, then it must be evaluted intenally to execute the action.
 *
 */
public interface WorkflowActionCondition {
  /**
   * Gets both the DOM handler and the action definition, so a condition can test either.
   */
  public boolean isTrue(DOMHandler handler, ActionDefinitionUnit actionDefinition);
}
