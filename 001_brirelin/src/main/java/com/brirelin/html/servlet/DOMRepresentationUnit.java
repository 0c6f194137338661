package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;

/**
 * Representation tha wraps a Document(DOM)
 *
 */
public interface DOMRepresentationUnit extends RepresentationUnit {

	/**
	 * @return a Snapshot of the DOMHander#getDOM
	 */
	public  Document getDOM();

	/**
	 * 
	 * @return the delegate of this representation, which manages the visualizer, which actually is the 
	 * 'formular'.
	 * GUI specific visualization types, like divareas, are kept in the getMainFrame.
	 * 
	 */
	public DOMHandler getDOMHandler();
	
	public String getOriginDomId();

}
