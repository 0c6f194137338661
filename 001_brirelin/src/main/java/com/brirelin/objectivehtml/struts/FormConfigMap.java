/*
 * Looks up form configurations by name; getFormConfig returns null for an unknown name.
 */
package com.brirelin.objectivehtml.struts;

import java.util.HashMap;

public class FormConfigMap {

	private HashMap m_hmFormConfigs;
	
	public FormConfigMap() {
		m_hmFormConfigs = new HashMap();
	}
	
	public void addFormConfig(FormConfig objFormConfig) {
		// The name is read at insert time, so a second config with the same name replaces the
		// first.
		m_hmFormConfigs.put(objFormConfig.getName(), objFormConfig);
	}
	
	public FormConfig getFormConfig(String sName) {
		return (FormConfig)m_hmFormConfigs.get(sName);
	}
	
}
