/*
 * Builds an ordered list of MethodParam entries, one per add call, each tagged with its type
 * constant, so argument order follows call order. For example, addRequestParam("id") then
 * addRequestObj() gives two entries: ("request-param", "id") and ("request-obj", null).
 */
package com.brirelin.objectivehtml.struts;

import java.util.ArrayList;
import java.util.Collection;

public class MethodParams {

	private ArrayList m_alMethodParams;
	
	public MethodParams() {
		m_alMethodParams = new ArrayList();		
	}
	
	public void addRequestParam(String sRequestParam) {
		MethodParam objMethodParam = new MethodParam();
		objMethodParam.setType(MethodParam.REQUEST_PARAM_TYPE);
		objMethodParam.setValue(sRequestParam);
		m_alMethodParams.add(objMethodParam);
	}
	
	public void addSessionParam(String sSessionParam) {
		MethodParam objMethodParam = new MethodParam();
		objMethodParam.setType(MethodParam.SESSION_PARAM_TYPE);
		objMethodParam.setValue(sSessionParam);
		m_alMethodParams.add(objMethodParam);
	}
	
	/**
	 * Adds an entry with no value.
	 */
	public void addRequestObj() {
		MethodParam objMethodParam = new MethodParam();
		objMethodParam.setType(MethodParam.REQUEST_OBJ_TYPE);
		m_alMethodParams.add(objMethodParam);
	}
	
	/**
	 * The string argument is ignored; this behaves exactly like addRequestObj().
	 */
	public void addRequestObj(String sDummy) {
		addRequestObj();
	}
	
	/**
	 * Shallow copy: the list cannot be changed through it, but the MethodParam objects are shared.
	 */
	public Collection getMethodParams() {
		return (Collection)m_alMethodParams.clone();
	}
	
}
