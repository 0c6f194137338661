/*
 * Mutable record linking a signal to a slot. Each end is named by three plain strings: a session
 * reference, an object name and a member name. None of them is validated.
 */
package com.brirelin.objectivehtml.struts;

public class Connection {

	private String m_sSlotSessionRef;
	private String m_sSlotObj;
	private String m_sSlot;
	private String m_sSignalSessionRef;
	private String m_sSignalObj;
	private String m_sSignal;
	/**
	 * Stays false unless setErrorHandler(true) is called, so getErrorHandler reports false for a
	 * connection built without it.
	 */
	private boolean m_bErrorHandler = false;
	
	/**
	 * The slot-side fields here and the signal-side fields below mirror each other, one triple per
	 * end of the link.
	 */
	public void setSlotSessionRef(String sSlotSessionRef) {
		m_sSlotSessionRef = sSlotSessionRef;
	}
	
	public String getSlotSessionRef() {
		return m_sSlotSessionRef;
	}

	public void setSlotObj(String sSlotObj) {
		m_sSlotObj = sSlotObj;	
	}
	
	public String getSlotObj() {
		return m_sSlotObj;
	}
	
	public void setSlot(String sSlot) {
		m_sSlot = sSlot;
	}
	
	public String getSlot() {
		return m_sSlot;
	}
	
	public void setSignalSessionRef(String sSignalSessionRef) {
		m_sSignalSessionRef = sSignalSessionRef;
	}
	
	public String getSignalSessionRef() {
		return m_sSignalSessionRef;
	}
	
	public void setSignalObj(String sSignalObj) {
		m_sSignalObj = sSignalObj;
	}
	
	public String getSignalObj() {
		return m_sSignalObj;
	}
	
	public void setSignal(String sSignal) {
		m_sSignal = sSignal;
	}
	
	public String getSignal() {
		return m_sSignal;
	}
	
	public void setErrorHandler(boolean bErrorHandler) {
		m_bErrorHandler = bErrorHandler;
	}
	
	public boolean getErrorHandler() {
		return m_bErrorHandler;
	}
	
}
