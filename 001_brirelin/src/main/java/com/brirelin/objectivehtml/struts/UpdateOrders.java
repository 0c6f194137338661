/*
 * Holds UpdateOrder entries in insertion order. Nothing here sorts them by their order value.
 */
package com.brirelin.objectivehtml.struts;

import java.util.ArrayList;
import java.util.Collection;

public class UpdateOrders {

	private ArrayList m_alUpdateOrders;
	
	public UpdateOrders() {
		m_alUpdateOrders = new ArrayList();
	}
	
	public void addUpdateOrder(UpdateOrder objUpdateOrder) {
		m_alUpdateOrders.add(objUpdateOrder);
	}
	
	/**
	 * Returns a shallow copy of the list; the UpdateOrder objects are shared.
	 */
	public Collection getUpdateOrders() {
		return (Collection)m_alUpdateOrders.clone();
	}

}
