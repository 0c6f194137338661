/*
 * Mutable holder for one action's settings: its path, the name of a form to update, a default
 * forward, and optional lists of forms to create and methods to invoke. Setters store values as
 * given with no checks, so any field not set stays null.
 */
package com.brirelin.objectivehtml.struts;

public class Action {

	/**
	 * The path is the key under which ActionMap stores and looks up this action.
	 */
	private String m_sPath;
	private String m_sUpdateForm;
	private String m_sDefaultForward;
	private CreateForms m_objCreateForms;
	private InvokeMethods m_objInvokeMethods;
	
	public void setPath(String sPath) {
		m_sPath = sPath;
	}
	
	public String getPath() {
		return m_sPath;
	}
	
	public void setDefaultForward(String sDefaultForward) {
		m_sDefaultForward = sDefaultForward;
	}
	
	public String getDefaultForward() {
		return m_sDefaultForward;
	}
	
	public void setUpdateForm(String sUpdateForm) {
		m_sUpdateForm = sUpdateForm;
	}
	
	public String getUpdateForm() {
		return m_sUpdateForm;
	}
	
	public void setCreateForms(CreateForms objCreateForms) {
		m_objCreateForms = objCreateForms;
	}
	
	public CreateForms getCreateForms() {
		return m_objCreateForms;
	}
	
	public void setInvokeMethods(InvokeMethods objInvokeMethods) {
		m_objInvokeMethods = objInvokeMethods;
	}
	
	public InvokeMethods getInvokeMethods() {
		return m_objInvokeMethods;
	}
	
}
