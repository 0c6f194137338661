/*
 * One argument description: a type string and an optional value. MethodParams sets the type to one
 * of the three constants below.
 */
package com.brirelin.objectivehtml.struts;

public class MethodParam  {

	public static final String REQUEST_PARAM_TYPE = "request-param";
	public static final String SESSION_PARAM_TYPE = "session-param";
	/**
	 * For this type MethodParams never sets a value, so getValue returns null.
	 */
	public static final String REQUEST_OBJ_TYPE = "request-obj";
	
	private String m_sType;
	private String m_sValue;
	
	public void setType(String sType) {
		m_sType = sType;
	}
	
	public String getType() {
		return m_sType;
	}
	
	public void setValue(String sValue) {
		m_sValue = sValue;
	}
	
	public String getValue() {
		return m_sValue;
	}
	
}
