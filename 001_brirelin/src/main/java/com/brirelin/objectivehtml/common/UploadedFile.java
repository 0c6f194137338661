/*
 * Describes an uploaded file with settable content type, size and name, access to its data as an
 * InputStream, and a destroy method.
 */
package com.brirelin.objectivehtml.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface UploadedFile {

	public String getContentType();

	public void setContentType(String contentType);

	public int getFileSize();

	public void setFileSize(int fileSize);

	public String getFileName();

	public void setFileName(String filename);

	public InputStream getInputStream() throws FileNotFoundException,
			IOException;

	public void destroy();
}
