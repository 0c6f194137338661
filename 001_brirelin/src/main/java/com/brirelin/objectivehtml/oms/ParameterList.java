package com.brirelin.objectivehtml.oms;

import java.util.ArrayList;

/**
 * Slot and Signal parameters are transmitted using an ArrayList.
 * 
 *
 */
public final class ParameterList {

	private ArrayList m_alParameters;    

	/**
	 * Creates a new parameter list.
	 */
	public ParameterList() {
		m_alParameters = new ArrayList();
	}

	/**
	 * Adds a byte to the parameter list.
	 * 
	 * @param bValue
	 */
	public void addParam(byte bValue) {
		// Primitives are boxed, so receivers see wrapper objects rather than primitives.
		m_alParameters.add(new Byte(bValue));
	}

	/**
	 * Adds a short to the parameter list.
	 * 
	 * @param sValue
	 */
	public void addParam(short sValue) {
		m_alParameters.add(new Short(sValue));
	}

	/**
	 * Adds an int to the parameter list.
	 * 
	 * @param nValue
	 */
	public void addParam(int nValue) {
		m_alParameters.add(new Integer(nValue));
	}

	/**
	 * Adds a long to the parameter list.
	 * 
	 * @param lValue
	 */
	public void addParam(long lValue) {
		m_alParameters.add(new Long(lValue));
	}

	/**
	 * Adds a float to the parameter list.
	 * 
	 * @param fValue
	 */
	public void addParam(float fValue) {
		m_alParameters.add(new Float(fValue));
	}

	/**
	 * Adds a double to the parameter list.
	 * 
	 * @param dValue
	 */
	public void addParam(double dValue) {
		m_alParameters.add(new Double(dValue));
	}

	/**
	 * Adds a char to the parameter list.
	 * 
	 * @param cValue
	 */
	public void addParam(char cValue) {
		m_alParameters.add(new Character(cValue));
	}

	/**
	 * Adds a boolean to the parameter list.
	 * 
	 * @param bValue
	 */
	public void addParam(boolean bValue) {
		m_alParameters.add(new Boolean(bValue));
	}

	/**
	 * Adds a object to the parameter list.
	 * 
	 * @param obj
	 */
	public void addParam(Object obj) {
		m_alParameters.add(obj);
	}    

	/**
	 * Get all parameters from the list.
	 * 
	 * @return an array containing the parameters
	 */
	public Object[] getParams() {
		return m_alParameters.toArray();
	}

	/**
	 * Extract the first <code>nCount</code> parameters from the list.
	 * 
	 * @param nCount
	 * @return an array containing the first <code>nCount</code> parameters.
	 */
	public Object[] getParams(int nCount) {
		// Asking for more than exist returns all of them; with three stored, getParams(5) yields
		// three elements, not an error.
		if(nCount > m_alParameters.size()) return getParams();
		// A negative count yields an empty array; zero passes on to the trim loop below and also
		// gives an empty array.
		if(nCount < 0) return new ArrayList().toArray();
		// Trimming works on a clone so the stored parameters stay intact; getParams(2) on three
		// items drops only the copy's last.
		ArrayList alParameters = (ArrayList)m_alParameters.clone();
		while(nCount < alParameters.size()) alParameters.remove(alParameters.size() - 1);
		return alParameters.toArray();
	}

}
