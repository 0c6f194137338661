/*
 * Pairs a name with an int order value; the order is 0 until setOrder is called.
 */
package com.brirelin.objectivehtml.struts;

public class UpdateOrder {

	private String m_sName;
	private int m_nOrder;
	
	public void setName(String sName) {
		m_sName = sName;
	}
	
	public String getName() {
		return m_sName;
	}
	
	public void setOrder(int nOrder) {
		m_nOrder = nOrder;
	}
	
	public int getOrder() {
		return m_nOrder;
	}
	
}
