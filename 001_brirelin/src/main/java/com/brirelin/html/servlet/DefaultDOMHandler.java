package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.URLHelper;

import freemarker.template.Configuration;

import java.io.File;
import java.io.Reader;
import java.net.URI;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the default DOM handler for HTTP Access.
 * 
 */
public class DefaultDOMHandler extends DOMHandler
{

	/**
	 * Nesting depth of lock() calls. Null means unlocked, so a count of 0 is never stored.
	 */
	private Integer				_lockCount	= null;


	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd, String xml,
	    String xui, String rootName)
	{
		super(systemContext, applicationContext, request, xsd, xml, xui, rootName);
	}


	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd, Reader xmlInput,
	    String xui, String rootName)
	{
		super(systemContext, applicationContext, request, xsd, xmlInput, xui, rootName);
	}


	/**
	 * Wraps a document that is already built. Every resource argument passed up is null, so no
	 * XSD, XML or XUI is loaded.
	 */
	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, Document dom)
	{
		super(systemContext, applicationContext, request, (String) null, (String) null, (String) null, null);
		setDOMDirect(dom);
		if (getDOMDirect() != null)
		{
			// Registers this handler under "domHandler" only if no entry exists yet, so an earlier
			// handler registered on the same document stays.
			MapHelper.putIfNotExists(dom.getClientProperties(), "domHandler", this);
		}
	}



	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, URL xsdURL, URL xmlURL,
	    URL xuiURL, String rootName)
	{
		super(systemContext, applicationContext, request, xsdURL, xmlURL, xuiURL, rootName);
	}


	public DefaultDOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd,
	    String[] filterValues, String xui, String rootName)
	{
		super(systemContext, applicationContext, request, xsd, filterValues, xui, rootName);
	}


	/**
	 * Resolves "/temp" in the servlet context and creates it if missing. On any failure a warning
	 * is logged and the URI found so far, possibly null, is returned.
	 */
	protected URI getTempDirectory()
	{
		URI tempURI = null;
		try
		{
			URL tempURL = BrireLinServletContext.getContext().getResource("/temp");
			tempURI = URLHelper.getUri(tempURL);
			final File tempDirectory = new File(tempURI);
			// mkdir creates only the last path segment, so the parent directory must already
			// exist.
			if (!tempDirectory.exists())
				tempDirectory.mkdir();
		}
		catch (Exception ex)
		{
			LogRegistry.getInstance().warn(getClass(), "Unable to create temporary file directory");
		}
		return tempURI;
	}


	protected URL getTempDirectoryHTML()
	{
		// Browser-facing counterpart of getTempDirectory: "temp/" resolved against the request
		// URL.
		final URL tempURL = URLHelper.getUserURL(getRequestURL(), "temp/");
		return tempURL;
	}


	@Override
	public void release()
	{
		super.release();
	}


	/**
	 * 
	 * @param request the request
	 * @return the template <code>Configuration</code>
	 */
	public static Configuration createFreeMarkerConfig(HttpServletRequest request)
	{
		return BrireLinServletAdapter.getTemplateConfiguration(request);
	}


	/**
	 * Return the language ("de", "en") from the current user.
	 * @return the language; default 'en'
	 */
	public String getUserLanguage()
	{
		if (getUser() != null) 
		{
			return getUser().getLanguage();
		}
		return "en";
	}
	
	
	/**
	 * lock this DOM handler to prevent that an action can be triggered
	 * while the old one is still executing.<br>
	 * Note: This method is thread savly synchronized
	 */
	public void lock()
	{
		synchronized (this)
		{
			// Locks nest: two lock() calls need two unLock() calls before isLocked() returns
			// false.
			if(_lockCount == null)
			{
				_lockCount = new Integer(1);
			}
			else
			{
				_lockCount = new Integer(_lockCount.intValue() + 1);				
			}
		}
	}

	
	/**
	 * unlock this DOM handler to allow that an action can now be triggered
	 * because the old one has terminated.<br>
	 * Note: This method is thread savly synchronized
	 */
	public void unLock()
	{
		synchronized (this)
		{
			if(_lockCount != null)
			{
				// Reaching zero resets the count to null, which keeps isLocked() a null check.
				// unLock() without a held lock does nothing.
				if((_lockCount.intValue() - 1) <= 0)
					_lockCount = null;
				else
					_lockCount = new Integer(_lockCount.intValue() - 1);
			}
		}
	}
	
	
	/**
	 * Check if we are currently locked.<br>
	 * Note: This method is thread savly synchronized
	 * @return true after lock was called until unlock is called.
	 */
	public boolean isLocked()
	{
		synchronized (this)
		{
			return _lockCount != null; 
		}
	}


	@Override
	public Object getLockID() 
	{
		// Without a creator delegate there is no lock ID.
		if(getDomCreatorDelegate() != null)
		{
			return getDomCreatorDelegate().getLockID();
		}
		return null;
	}
	
	
}
