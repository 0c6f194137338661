package com.brirelin.example.servlet;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.html.servlet.API;
import com.brirelin.html.servlet.DOMActionController;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.DefaultDOMHandler;
import com.brirelin.html.servlet.DummyUser;
import com.brirelin.html.servlet.BrireLinServletAdapter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Servlet to display brirelin form from given parameters. 
 * It uses the API with DOM support for using the UI outside of the
 * DOMServlet frame
 * 
 */
public class MyCustomerServlet extends HttpServlet {

	public MyCustomerServlet() {
		super();
	}

	public void service(HttpServletRequest request,	HttpServletResponse response) throws ServletException, IOException {

		/*
		 * Always set the content type
		 */
		String contentType = "text/html; charset=UTF-8";
		response.setContentType(contentType);
		
		/*
		 * check the parameter to get the function to perform
		 */
		String action = request.getParameter("action");
		if (action != null && action.equals("create")) {
			
			/*
			 * Example for creating the dom from xsd and xml
			 * Returns the html document string
			 */
			createDOM(request, response);
			
		} else {
			super.service(request, response);
		}
	}

	private void createDOM(HttpServletRequest request, HttpServletResponse response) {

		StringBuffer formContentXHML = new StringBuffer();

		/*
		 * Now I get the data out of the request
		 */
		String id = request.getParameter("id");
		String language = request.getParameter("language");
		
		// get real paths
		String xsd = BrireLinServletAdapter.getRealPath("examples/purchaseOrder/po.xsd");
		String xml = id;
		String xui = BrireLinServletAdapter.getRealPath("examples/purchaseOrder/po.xui");
		
		/* Simple way to store dom in session. this avoids re-loading and re-initialisation
		 * of the DOM if the ID and session is the same twice.
		 */
		String key = xsd+"_"+xml+"_"+xui+"_"+language;
		String cachedFormID = (String)request.getSession().getAttribute(key);

		LogRegistry.getInstance().error(this.getClass(), "Test message");
		boolean created = false;
		
		if (cachedFormID!=null)
		{
			String cachedForm = API.getForm(request, cachedFormID);
			if (cachedForm!=null && cachedForm.length()>0)
			{
				formContentXHML.append(cachedForm);
				created = true;
			}
		}
		
		if (!created)
		{
			/*
			 * Build form and return the formID
			 */
			DOMHandler domHandler = new DefaultDOMHandler(null, null, request, xsd, xml, xui, null);
			domHandler.getDOM().setUser(new DummyUser(language));			
			if (language != null)
				domHandler.setLanguage(language);			
			
			/*
			 * By default there is no action controller.
			 * If you want to implement buttons you need to implment your own action controller.
			 */
			DOMActionController actionController = new MyOwnDOMActionController();
			String formID = API.buildForm(formContentXHML, request, domHandler, actionController);
			
			/*
			 * simple way to store data in session.
			 */
			request.getSession().setAttribute(key, formID);
		}
		
		try {
			/*
			 * return the html contetn in the writer 
			 */
			response.getWriter().write(formContentXHML.toString());
		} catch (IOException e) {
			LogRegistry.getInstance().error(this.getClass(), "Writing the form to the response failed: " + e.getMessage());
		}


	}

	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	@Override
	public void init() throws ServletException {
		System.out.println("*******************************************************************************");
		System.out.println(" ___________________  ___________                   _____ ");
		System.out.println(" ______  /__    |_  |/ /__  ____/_____________________  /_");
		System.out.println(" ___ _  /__  /| |_    /__  /_   __  ___/  __ \\_  __ \\  __/");
		System.out.println(" / /_/ / _  ___ |    | _  __/   _  /   / /_/ /  / / / /_  ");
		System.out.println(" \\____/  /_/  |_/_/|_| /_/      /_/    \\____//_/ /_/\\__/ ");
		System.out.println("                                                                ");
		System.out.println(" BrireLin Demo Integration (MyCustomerServlet)");
		System.out.println("");

		System.out.println(" Version: 2.99.6");
		System.out.println("");

		System.out.println(" (c) 2001-2013 Copyright. All rights reserved. ");
		System.out.println("     Example Forms Company Ltd.");
		System.out.println("     http://www.vendorsite.example");
		System.out.println("");

		System.out.println(" ... start initializing");
		super.init();

		/*
		 * Set the flag that the server is running
		 */
		BrireLinProperties.getInstance();
		BrireLinProperties.setIsRunningAsServer(true);
		
		/*
		 * log to file
		 */
		System.out.println(" ... log file: "+BrireLinServletAdapter.getRealPath("log/brirelin.log"));
		LogRegistry.getInstance().setLogFileUrl(BrireLinServletAdapter.getRealPath("log/brirelin.log"));
		LogRegistry.getInstance().setLogLevels(new String[] {"ERROR"});

		System.out.println(" ... initialized");
		System.out.println(" ... server up and running");
		System.out.println("*******************************************************************************");
	}


}
