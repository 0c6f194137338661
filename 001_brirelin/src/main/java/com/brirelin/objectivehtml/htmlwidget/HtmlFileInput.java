package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.common.UploadedFile;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * Input file text box.
 */
public class HtmlFileInput
    extends HtmlInput
{
	/**
	 * Key for the uploaded files.
	 */
	public static final String UPLOADED_FILES = "ohtml.temp.uploadedfiles";

	/**
	 * Stays null until setUploadedFile is called. getUploadedFile returns null in that case.
	 */
	protected UploadedFile m_objUploadedFile;

	/**
	 * Constructor for creating a HtmlFileInput and it's HTML content.
	 * @param objParent parent element
	 * @param sName name of the file input element
	 * @throws InvalidControlNameException by super
	 * @throws InvalidParentWidgetException by super
     @throws InvalidChildWidgetException by super
	 */
	public HtmlFileInput(HtmlContainerWidget objParent, String sName)
	    throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// The input is created with type "file"; the last argument is passed to HtmlInput
		// unchanged.
		super(objParent, sName, "file", false);
	}

	/**
	 * Get the uploaded file data, if one was set on this input.
	 * Otherwise null is returned.
	 */
	public UploadedFile getUploadedFile() {
		return m_objUploadedFile;
	}
	
    /**
     * Sets the UploadedFile object on this input.
     * @param objUploadedFile
     */
    protected void setUploadedFile(UploadedFile objUploadedFile) {
        // Protected, so only classes in this package and subclasses can attach upload data.
        this.m_objUploadedFile = objUploadedFile;
    }

}
