/*
 * Provides content as a String per request, plus its RepresentationUnit.
 */
package com.brirelin.html.servlet;

import javax.servlet.http.HttpServletRequest;

public interface HTMLContentProvider
{
	public abstract String getStream(HttpServletRequest request);


	public abstract RepresentationUnit getRepresentation();
}
