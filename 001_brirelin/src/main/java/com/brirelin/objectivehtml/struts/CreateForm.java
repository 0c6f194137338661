/*
 * Mutable description of a form to create: its name, a session reference, a condition string and
 * the connections to set up for it.
 */
package com.brirelin.objectivehtml.struts;

public class CreateForm {

	/**
	 * The two condition values defined here. setCondition itself accepts any string, or null,
	 * without checking it against them.
	 */
	public static final String COND_ALWAYS = "always";
	public static final String COND_NOTEXISTS = "notexists";
	
	private String m_sName;
	private String m_sSessionRef;
	private String m_sCondition;
	private Connections m_clConnections;
	
	public void setName(String sName) {
		m_sName = sName;
	}
	
	public String getName() {
		return m_sName;
	}
	
	public void setSessionRef(String sSessionRef) {
		m_sSessionRef = sSessionRef;
	}
	
	public String getSessionRef() {
		return m_sSessionRef;
	}
	
	public void setCondition(String sCondition) {
		m_sCondition = sCondition;
	}
	
	public String getCondition() {
		return m_sCondition;
	}
	
	public void setConnections(Connections clConnections) {
		m_clConnections = clConnections;
	}
	
	public Connections getConnections() {
		return m_clConnections;
	}
	
}
