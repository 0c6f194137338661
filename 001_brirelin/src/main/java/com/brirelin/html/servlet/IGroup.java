package com.brirelin.html.servlet;

/**
 * Interface definition for read access to a group object.
 */
public interface IGroup extends com.brirelin.core.access.IGroup {
	/**
	 * The value equals the constant's name.
	 */
	String WORKFLOW_HISTORY_PARTICIPANTS = "WORKFLOW_HISTORY_PARTICIPANTS";
}
