/*
 * Ordered list of Connection entries, kept in insertion order with duplicates allowed.
 */
package com.brirelin.objectivehtml.struts;

import java.util.ArrayList;
import java.util.Collection;

public class Connections {

	private ArrayList m_alConnections;
	
	public Connections() {
		m_alConnections = new ArrayList();
	}
	
	public void addConnection(Connection objConnection) {
		m_alConnections.add(objConnection);
	}
	
	/**
	 * Returns a shallow copy: callers cannot change this list through it, but the Connection
	 * objects are shared.
	 */
	public Collection getConnections() {
		return (Collection)m_alConnections.clone();
	}
	
}
