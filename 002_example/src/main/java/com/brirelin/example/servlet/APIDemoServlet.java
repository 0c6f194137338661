package com.brirelin.example.servlet;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.example.plugins.OwnHTMLVisualizerFactory;
import com.brirelin.html.servlet.API;
import com.brirelin.html.servlet.DOMActionController;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class APIDemoServlet extends HttpServlet {

	public APIDemoServlet() {
		super();
	}

	public void service(HttpServletRequest request,	HttpServletResponse response) throws ServletException, IOException {

		String contentType = "text/html; charset=UTF-8";
		
		response.setContentType(contentType);

		java.util.Date date = new Date(System.currentTimeMillis());
		System.out.println(date.toString() + "api-servlet id: "+request.getSession().getId()+
				" req: "+request.getQueryString()+" from remote addr:"+ request.getRemoteAddr()+" host:"+request.getRemoteHost()+
				" is sessionid from cookie:"+request.isRequestedSessionIdFromCookie()
				);


		String action = request.getParameter("action");
		if (action != null && action.equals("api-go")) {
			apigo(request, response);
		} else {
			super.service(request, response);
		}
	}

	private void apigo(HttpServletRequest request, HttpServletResponse response) {

		StringBuffer formContentXHML = new StringBuffer();

		// set language
		String language = request.getParameter("language");

		// get real paths
		String xsd = BrireLinServletAdapter.getRealPath("examples/purchaseOrder/po.xsd");
		String xml = null;
		String xui = BrireLinServletAdapter.getRealPath("examples/purchaseOrder/po.xui");
		
		/*
		 * By default there is no action controller.
		 * If you want to implement buttons you need to implment your own action controller.
		 */
		DOMActionController actionController = new MyOwnDOMActionController();
		
		/*
		 * Build form and return the formID
		 */
		String id = API.buildForm(formContentXHML, request, URLHelper.getUserURL(xsd),URLHelper.getUserURL(xml),URLHelper.getUserURL(xui),actionController,language);

		/*
		 * Only if you have a button that want to modify some stuff in the form, you need to get the DOMHandler
		 * if you just want to display a form and not modify it, you don't need the following lines
		 * 
		 * You need the DOM in case you want to implement your own action
		 */
		DOMHandler domHandler = API.getFormDOM(request, id);
		domHandler.getDOM();

		try {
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
		System.out.println(" BrireLin Demo API Integration (APIDemoServlet)");
		System.out.println("");

		System.out.println(" Version: 2.99.6");
		System.out.println("");

		System.out.println(" (c) 2001-2015 Copyright. All rights reserved. ");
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
		 * If you want to use your own implemented components/extensions
		 */
		TypeVisualizerFactory.setInstance( new OwnHTMLVisualizerFactory());

		/*
		 * Important to initialize the system!!!
		 */
		BrireLinProperties.getInstance().reload(URLHelper.getUserURL(BrireLinServletAdapter.getRealPath("brirelin.xml")));
		
		BrireLinProperties.getInstance().setCustomFunctionFileLocation(this.getServletContext().getRealPath("config/myFunctions.xml"));
		
		System.out.println(" ... log file: "+BrireLinServletAdapter.getRealPath("log/brirelin.log"));

		LogRegistry.getInstance().setLogFileUrl(BrireLinServletAdapter.getRealPath("log/brirelin.log"));
		LogRegistry.getInstance().setLogLevels(new String[] {"ERROR"});

		System.out.println(" ... initialized");

		System.out.println(" ... server up and running");
		System.out.println("*******************************************************************************");

	}


}
