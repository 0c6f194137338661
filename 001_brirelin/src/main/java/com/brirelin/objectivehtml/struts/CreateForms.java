/*
 * Ordered list of CreateForm entries, kept in insertion order with duplicates allowed.
 */
package com.brirelin.objectivehtml.struts;

import java.util.ArrayList;
import java.util.Collection;

public class CreateForms {

	private ArrayList m_alCreateForms;
	
	public CreateForms() {
		m_alCreateForms = new ArrayList();
	}
	
	public void addCreateForm(CreateForm objCreateForm) {
		m_alCreateForms.add(objCreateForm);
	}
	
	/**
	 * Returns a shallow copy, so the list is protected but the CreateForm objects are shared.
	 */
	public Collection getCreateForms() {
		return (Collection)m_alCreateForms.clone();
	}
	
}
