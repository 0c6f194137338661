/*
 * Hands every GET and POST to the shared BrireLinServletAdapter instance, logging the query string
 * first when info logging is on. init prints a start banner, sets the server-running flag and
 * obtains the DOMBuilder and adapter instances before any request arrives. valueUnbound releases a
 * BrireLinSession when one is the unbound value.
 */
package com.brirelin.example.servlet;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class BrireLinServlet extends HttpServlet implements
		HttpSessionBindingListener, HTMLConstants, CSSConstants {

	
	/* 
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// The check skips building the log string when info messages are off.
		if(LogRegistry.getInstance().logInfos()){
			LogRegistry.getInstance().info(this.getClass(), "DoGet: "+request.getQueryString());
		}
		performTask(request, response);
	}

	/* 
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if(LogRegistry.getInstance().logInfos()){
			LogRegistry.getInstance().info(this.getClass(), "DoPost: "+request.getQueryString());
		}
		performTask(request, response);
	}

	/**
	 * 	Do or implement initialization for the servlet only once.
	*/
	public void init() {
		// Any exception during setup is caught and printed with its stack trace rather than
		// thrown, so init returns normally even when initialization fails.
		try{

			System.out.println("*******************************************************************************");
			System.out.println(" ___________________  ___________                   _____ ");
			System.out.println(" ______  /__    |_  |/ /__  ____/_____________________  /_");
			System.out.println(" ___ _  /__  /| |_    /__  /_   __  ___/  __ \\_  __ \\  __/");
			System.out.println(" / /_/ / _  ___ |    | _  __/   _  /   / /_/ /  / / / /_  ");
			System.out.println(" \\____/  /_/  |_/_/|_| /_/      /_/    \\____//_/ /_/\\__/ ");
			System.out.println("                                                                ");
			System.out.println(" BrireLin Server");
			System.out.println("");
		
			System.out.println(" Version: 2.99.6");
			System.out.println("");

			System.out.println(" (c) 2001-2015 Copyright. All rights reserved. ");
			System.out.println("     Example Forms Company Ltd.");
			System.out.println("     http://www.productsite.example");
			System.out.println("");
		
			System.out.println(" ... start initializing");

			/*
			 * Set the flag that the server is running
			 */
			BrireLinProperties.getInstance();
			BrireLinProperties.setIsRunningAsServer(true);
			
			// Both results are discarded; the calls only trigger whatever work getXuiXsdURL and
			// getInstance do, so that work happens during init rather than on the first request.
			DOMBuilder.getInstance().getXuiXsdURL();

			BrireLinServletAdapter.getInstance();
			System.out.println(" ... initialized");

			System.out.println(" ... server up and running");
		} catch(Exception e){
			System.out.println(" ... ERROR while initializing");
			System.out.println(" ... reason: "+e.getLocalizedMessage());		
			System.out.println(" ...");		
			System.out.println(" ... trace:");		
			e.printStackTrace();		
		}
		// Printed outside the try, so the closing banner line appears after both success and
		// failure.
		System.out.println("*******************************************************************************");		
	}

	/**
	 * doGet and doPost both end here; the adapter handles everything, and other HTTP methods keep
	 * HttpServlet's default behavior.
	 */
	private void performTask(HttpServletRequest request, HttpServletResponse response) {
		BrireLinServletAdapter.getInstance().handle(request, response);
	}
	
	/**
	 * Only prints to standard output; nothing is set up when a value is bound.
	 */
	public void valueBound(HttpSessionBindingEvent event) {
		System.out.println("value bound");
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		Object value = event.getValue();
		// A BrireLinSession is logged with its session ID and its user's ID, or "no user set!"
		// when it has none, and then released; any other value is only logged, as "no value" when
		// null.
		if (value instanceof BrireLinSession)
		{
			BrireLinSession jaxSess = (BrireLinSession)value;
			LogRegistry.getInstance().info(BrireLinSession.class,"unbound jaxSession from httpSession:"+jaxSess.getSessionID()+" for user:"+(jaxSess.getUser()!=null?jaxSess.getUser().getId():"no user set!"),LogRegistry.FILTER_CONTEXT.SessionHandlingRemove);
			jaxSess.release();
		}
		else
			LogRegistry.getInstance().info(BrireLinSession.class,"unbound jaxSession from httpSession:"+(value!=null?value.toString():"no value"),LogRegistry.FILTER_CONTEXT.SessionHandlingRemove);
	}
}
