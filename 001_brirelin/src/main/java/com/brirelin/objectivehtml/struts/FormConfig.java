/*
 * Mutable configuration for a named form: its type string, its update orders and its connections.
 * FormConfigMap keys configs by the name, so set the name before adding the config there.
 */
package com.brirelin.objectivehtml.struts;

public class FormConfig {

	private String m_sName;
	private String m_sType;
	private UpdateOrders m_objUpdateOrders;
	private Connections m_clConnections;
	
	public void setName(String sName) {
		m_sName = sName;
	}
	
	public String getName() {
		return m_sName;
	}
	
	public void setType(String sType) {
		m_sType = sType;
	}
	
	public String getType() {
		return m_sType;
	}
	
	public void setConnections(Connections clConnections) {
		m_clConnections = clConnections;
	}
	
	public Connections getConnections() {
		return m_clConnections;
	}
	
	public void setUpdateOrders(UpdateOrders objUpdateOrders) {
		m_objUpdateOrders = objUpdateOrders;
	}
	
	public UpdateOrders getUpdateOrders() {
		return m_objUpdateOrders;
	}
	
}
