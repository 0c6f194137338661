/*
 * Mutable description of one method call: a method signature string, a session reference and a
 * MethodParams list for its arguments. The signature is stored as given, not parsed or checked.
 */
package com.brirelin.objectivehtml.struts;

public class InvokeMethod {

	private String m_sMethodSignature;
	private String m_sSessionRef;
	private MethodParams m_objMethodParams;
	
	public void setMethodSignature(String sMethodSignature) {
		m_sMethodSignature = sMethodSignature;
	}
	
	public String getMethodSignature() {
		return m_sMethodSignature;
	}
	
	public void setSessionRef(String sSessionRef) {
		m_sSessionRef = sSessionRef;
	}
	
	public String getSessionRef() {
		return m_sSessionRef;
	}
	
	public void setMethodParams(MethodParams objMethodParams) {
		m_objMethodParams = objMethodParams;
	}
	
	public MethodParams getMethodParams() {
		return m_objMethodParams;
	}
	
}
