/*
 * Looks up actions by path; getAction returns null for an unknown path.
 */
package com.brirelin.objectivehtml.struts;

import java.util.HashMap;

public class ActionMap {

	private HashMap m_hmActions;
	
	public ActionMap() {
		m_hmActions = new HashMap();
	}
	
	public void addAction(Action objAction) {
		// The path is read once, at insert time, so a duplicate path replaces the earlier action.
		m_hmActions.put(objAction.getPath(), objAction);
	}
	
	public Action getAction(String sPath) {
		return (Action)m_hmActions.get(sPath);
	}
	
}
