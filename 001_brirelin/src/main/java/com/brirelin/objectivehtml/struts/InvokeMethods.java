/*
 * Ordered list of InvokeMethod entries, kept in insertion order with duplicates allowed.
 */
package com.brirelin.objectivehtml.struts;

import java.util.ArrayList;
import java.util.Collection;

public class InvokeMethods {
	
	private ArrayList m_alInvokeMethods;
	
	public InvokeMethods() {
		m_alInvokeMethods = new ArrayList();
	}
	
	public void addInvokeMethod(InvokeMethod objInvokeMethod) {
		m_alInvokeMethods.add(objInvokeMethod);
	}
	
	/**
	 * Returns a shallow copy, so the list is protected but the InvokeMethod objects are shared.
	 */
	public Collection getInvokeMethods() {
		return (Collection)m_alInvokeMethods.clone();
	}
	
}
