/*
 * Holds a result string plus named attributes in a raw HashMap; setting an existing name replaces
 * its value, and unknown names return null.
 */
package com.brirelin.objectivehtml.common;

import java.util.HashMap;

public class EventResult {
	protected String m_sResult;

	protected HashMap m_hmAttributes;

	public EventResult() {
		this.m_hmAttributes = new HashMap();
	}

	public void setResult(String sResult) {
		this.m_sResult = sResult;
	}

	public String getResult() {
		return this.m_sResult;
	}

	public void setAttribute(String sName, Object objValue) {
		this.m_hmAttributes.put(sName, objValue);
	}

	public Object getAttribute(String sName) {
		return this.m_hmAttributes.get(sName);
	}
}
