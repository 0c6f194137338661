package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.ValidationException;

import java.util.Map;
import java.util.Properties;

/**
 * Creates, resolves and saves the DOM behind a form, and reports the cause of a failed save.
 */
public interface DOMCreator {
	
	/**
	 * saves the current DOM.
	 * 
	 * @return the result of the save operation.
	 */
	public ResultObject saveDOM() throws ValidationException;
	
	/**
	 * @return the initialized DOM
	 */
	public Document initializeDOM();
	
	/**
	 * @param externalURI
	 * @return the externalDOM identified by uri or null
	 */
	public org.w3c.dom.Document resolve(String externalURI);

	/**
	 * 
	 * @return the final exception that is causing e.g. a failed save.
	 */
	public Throwable getErrorCause();

	public void setRequestID(String uuid);

	public Object getLockID();

	public void release();

	public Map<String, String> getInitializationTypeValues();

	/**
	 * Might be null, if this handler is non servlet based
	 * @return the current user
	 */
	public IUser getUser();

	
	public Properties getClientProperties();
}
