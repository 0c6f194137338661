/*
 * Renders the control bar from the ControlFrame.html template: printHTML decides whether the save
 * button is shown, optionally builds a resource selector, fills the data map and processes the
 * template. The selector lists schema files found beside the document's XSD, each option carrying
 * request parameters that load that schema together with a matching .xui file. Any exception in
 * printHTML is logged and yields null.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A helper class to render the control area from the
 * ControlFrame template.
 *
 */
public class ControlDiv
{

	public static String printHTML(HttpServletRequest request, Type holder,
		Type context, String cssName)
	{
		try
		{
			Template template = TemplateHelper.getTemplate(request, null, "ControlFrame.html");

			boolean showSaveButton = true;
			// The save button is hidden only for a paging layout with more than one page; for
			// example, a 3-page paging form hides it, while a 1-page one or a non-paging form
			// keeps it.
			if(holder.getStyle().isPagingLayout()
				&& holder.getStyle().getTotalNumberOfPages() > 1) {
				showSaveButton = false;
			}

			String style = (showSaveButton) ? "display:visible;" : "display:none";
			// optional selection list to load other schemas
			String demoResourceLoader = "";
			// The selector is built only when the request parameter showResourceLoader is exactly
			// "true".
			if (BrireLinSession.getParameter(request, "showResourceLoader")!=null && "true".equals(BrireLinSession.getParameter(request, "showResourceLoader")))
			{
				demoResourceLoader = createDemoResourceLoader(request, holder.getDOM());
			}

			HashMap data = new HashMap();
			data.put(AbstractDivArea.VAR_STYLE_NAME,(cssName != null) ? cssName : "");
			data.put(AbstractDivArea.VAR_STYLE,style);
			// domId is the document ID as a string, for use by the template's scripts.
			data.put("domId",String.valueOf(holder.getDOM().getDocumentID()));
			data.put("demoResourceLoader",demoResourceLoader);

			return TemplateHelper.process(request, template, data, null);
		}
		catch (Exception ex)
		{
			LogRegistry.getInstance().printStackTrace(ex);
			return null;
		}
	}

	/*
	 *  useful to load the demos from the HTML page
	 */
	private static String createDemoResourceLoader(HttpServletRequest request, Document dom)
	{
			StringBuffer resource= new StringBuffer();
			resource.append("<b>Choose resource --> </b>");
			try{
				// The listed directory is the one holding the schema's XSD file; any error is
				// logged and only the heading and the line breaks are returned.
				File xsdFile = new File(dom.getFingerPrint().getXSDURL().getFile());
				String fileLoaded=xsdFile.getName();
				resource.append(getListening(request, fileLoaded, xsdFile.getParentFile()));
			}catch(Throwable e){
				LogRegistry.getInstance().printStackTrace(e);
			}
		resource.append("<br/><br/>");
		return resource.toString();
	}
	
	
	private static StringBuffer getListening( HttpServletRequest request, String fileLoaded, File startFile)
	{
		StringBuffer htmlResponse = new StringBuffer();
		File[] subFiles = startFile.listFiles();
		File currentFile = null;
		List fileExtensionsToEdit = new Vector();
		fileExtensionsToEdit.add(".xsd");
		
		// The real path of the servlet context
		String servletRealPath  = request.getRealPath("");
		File servletHome = new File(servletRealPath);
		// A directory with no entries produces no select element at all.
		if ( subFiles.length > 0 )
		{
			String action="javascript:sendActionRequestHRefTarget(this,'?','MAIN_VISUALIZER',null,'loadjaxfront', '&' + this.value ,null);";
			htmlResponse.append("<select id=\"resourcesList\" name=\"selectResourceList\" size=\"1\" onchange=\"" +action +"\">");
			htmlResponse.append("<option value=\"\"></option>");
			for ( int i = 0; i < subFiles.length; i++ )
			{
				currentFile = subFiles[i];
				String relativeName = URLHelper.getRelativePath(servletHome, currentFile);
				// The default XUI name swaps the last extension: for a relative path
				// schemas/order.xsd the option value is
				// xsdDoc=schemas/order.xsd&xuiDoc=schemas/order.xui&showResourceLoader=true; a
				// name without a dot just gets .xui appended.
				int extIndex = relativeName.lastIndexOf(".");
				String defaultXUIName = (extIndex >= 0 ? relativeName.substring(0,extIndex) : relativeName)+".xui";
				String fileExtension = FileHelper.getFileNameExtension(currentFile);
				String selected="";
				// Only files whose extension, as FileHelper returns it, equals the single entry
				// ".xsd" are listed, and the file currently loaded is preselected.
				if ( fileExtensionsToEdit.contains(fileExtension))
				{
					if ( currentFile.getName().equals(fileLoaded) )
						selected =" selected";
					else
						selected="";
					String paramValue = "xsdDoc="+relativeName +"&xuiDoc="+defaultXUIName+"&showResourceLoader=true";
					htmlResponse.append("<option value=\""+paramValue+"\"" +selected+">"+currentFile.getName()+"</option>");
				}
			}
			htmlResponse.append("</select>");
		}
		return htmlResponse;
	}
	
}
