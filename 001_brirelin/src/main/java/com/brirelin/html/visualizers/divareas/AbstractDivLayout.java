package com.brirelin.html.visualizers.divareas;

/**
 * Base class for Div layouts.
 *
 */
public abstract class AbstractDivLayout
	extends AbstractDivArea
{

	/**
	 * Adds nothing; it passes the web app context and CSS name through.
	 */
	public AbstractDivLayout(String webAppContext, String css)
	{
		super(webAppContext,css);
	}
}
