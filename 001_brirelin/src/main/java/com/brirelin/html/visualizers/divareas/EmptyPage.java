/*
 * Renders the empty page by loading the Empty.html FreeMarker template, adding the shared style
 * variables to its data model and processing it for the request.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class EmptyPage {
	
	public static String printHTML(HttpServletRequest aRequest) {
        try {
            Template template = TemplateHelper.getTemplate(aRequest, null, "Empty.html");
    		HashMap data = new HashMap();
    		BrireLinServletAdapter.addStyleFTLVars(null, aRequest, data);
    		return TemplateHelper.process(aRequest, template, data, null);
        } catch (Exception ex) {	      	
        	// Any failure while loading or processing the template is logged and turned into a
        	// null result, so callers must handle null rather than an exception.
        	LogRegistry.getInstance().printStackTrace(ex);
            LogRegistry.getInstance().error(EmptyPage.class, ex);
            return null;
        }    	
	}

}
