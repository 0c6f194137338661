/*
 * Base for areas that render a representation as HTML meant for a div: subclasses implement
 * printHTML, typically loading a FreeMarker template through getTemplate and filling a data map
 * keyed by the VAR_ constants, which name the variables the templates read. Instances keep the web
 * app context and CSS name given at construction and hand them back through the protected getters.
 * Two static helpers stand apart from instances: one renders the noscript fallback from a
 * template, the other looks up a mandant resource location by reflection.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import freemarker.template.Template;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

/**
 * This abstract big block is used to print a representation
 * into a div tag for later manipulation.<br>
 *
 */
public abstract class AbstractDivArea
	implements CSSConstants, HTMLConstants
{
	protected String _frameID = null;
	protected HtmlContainerWidget _container = null;
	protected String _css = null;
	protected String _webAppContext = null;

	/**
	 * Both values are stored as given, with no null check, and are returned unchanged by
	 * getWebAppContext and getCSSName.
	 */
	public AbstractDivArea(String webAppContext, String css)
	{
		_webAppContext = webAppContext;
		_css = css;
	}

	/**
	 * Returns the rendered HTML for the area; holder is the type whose content is shown and
	 * virtual is the context type. DialogControlDiv, for one, uses holder and the context but not
	 * the two flags.
	 */
	public abstract String printHTML(HttpServletRequest request, Type holder,
		Type virtual, boolean noscript, boolean ignoreChange);

	// static loading of templates
	public static Template getTemplate(HttpServletRequest request, String language, String filePrefix)
	{
		// Delegates to TemplateHelper; the overload below additionally passes a mandant name so a
		// mandant-specific template can be chosen.
		return TemplateHelper.getTemplate(request, language, filePrefix);
	}

	protected static Template getTemplate(HttpServletRequest request, String language, String filePrefix, String mandantName)
	{
		return TemplateHelper.getTemplate(request,language,filePrefix,mandantName);
	}

	protected String getCSSName() {
		return _css;
	}

	protected String getWebAppContext() {
		return _webAppContext;
	}

	/**
	 * Template variable names; a template reading one of these keys depends on the exact string,
	 * so changing a value breaks every template that uses the old name.
	 */
	public final static String VAR_JAXFORMS_MANDANT = "JAXFORMS_MANDANT";
	public final static String VAR_JAXFORMS_LANGUAGE = "JAXFORMS_LANGUAGE";
	public final static String VAR_JAXFORMS_APPLICATION = "JAXFORMS_APPLICATION";
	public final static String VAR_JAXFORMS_AUTHORIZED = "JAXFORMS_AUTHORIZED";
	public final static String VAR_JAXFORMS_DEBUG_MODUS = "JAXFORMS_DEBUG_MODUS";
	public final static String VAR_JAXFORMS_IS_ESURVEY = "JAXFORMS_IS_ESURVEY";
	public final static String VAR_JAXFORMS_ID = "JAXFORMS_ID";
	
	/**
	 * Keys under which the rendered parts of a layout are handed to templates.
	 */
	public final static String VAR_DIV_REPRESENTATION = "div_representation";
	public final static String VAR_DIV_TREE = "div_tree";
	public final static String VAR_DIV_EDITOR = "div_editor";
	public final static String VAR_DIV_CONTROLS = "div_controls";
	
	public final static String VAR_GENERAL_DOM_ERRORS = "generalDOMErrors";	
	public final static String VAR_BUTTON_CONTROLS = "buttonControls";	
	
	public final static String VAR_DATE_PATTERN = "datePattern";
	public final static String VAR_DATE_DAYS_OF_WEEK = "daysOfWeek";
	public final static String VAR_DATE_MONTHS = "months";
	public final static String VAR_DATE_OPEN_MONTHS_MENU = "openMonthsMenu";
	public final static String VAR_DATE_OPEN_YEARS_MENU = "openYearsMenu";	
	public final static String VAR_DATE_GOTO_TODAY = "goToToday";
	public final static String VAR_DATE_GOTO_NEXT_MONTH = "goToNextMonth";
	public final static String VAR_DATE_GOTO_NEXT_YEAR = "goToNextYear";
	public final static String VAR_DATE_GOTO_PREV_MONTH = "goToPrevMonth";
	public final static String VAR_DATE_GOTO_PREV_YEAR = "goToPrevYear";	

	public final static String VAR_TEXTAREA_REMAINING_CHARS = "textAreaRemainingChars";
	public final static String VAR_BLOCK_UI_PLEASEWAIT = "blockUIPleaseWait";
	
	public final static String VAR_STYLE_NAME = "styleName";
	public final static String VAR_STYLE_JAXFORMS_NAME = "styleJAXFormsName";
	public final static String VAR_STYLE_JAXFORMS_NAME_MANDANT = "styleJAXFormsNameMandant";
	public final static String VAR_STYLE_NAME_MANDANT = "styleNameMandant";
	public final static String VAR_STYLE = "style";
	public final static String VAR_TREE_WIDTH = "treeWidth";
	public final static String VAR_EDITOR_WIDTH = "editorWidth";

	public final static String VAR_HTML_LINK = "htmlLink";
	public final static String VAR_TITLE = "title";
	public final static String VAR_XPATH = "xpath";
	public final static String VAR_XPATH_HOLDER = "xpathOpener";
	public final static String VAR_LOAD_LINK = "loadLink";
	public final static String VAR_TARGET = "target";
	public final static String VAR_NOSCRIPT = "noscript";
	public final static String VAR_MANDANT = "mandant";

	public final static String VAR_SERVER_BASE = "serverBase";

	public final static String VAR_TEMPLATE_START = "templateStart";
	public final static String VAR_TEMPLATE_END = "templateEnd";

	public final static String VAR_IMAGE_BASE = "imageBase";
	public final static String VAR_WEBAPP_CONTEXT = "webAppContext";
	public final static String VAR_DIV_ID = "divId";
	public final static String VAR_INFO = "info";
	public final static String VAR_MESSAGES = "messages";

	public final static String VAR_REPRESENTATIONS = "representations";

	public final static String VAR_HTML_CONTENT = "htmlContent";

	public final static String VAR_TREE_FRAME_SRC= "treeFrame";
	public final static String VAR_VISUALIZER_FRAME_SRC= "visualizerFrame";
	public final static String VAR_COLS= "cols";

	public final static String VAR_ERRORS= "errors";
	
	public final static String VAR_EDITOR_FRAMESET_ID= "editorFrameSetID";
	
	public final static String VAR_TREE= "tree";
	public final static String VAR_FORM= "form";
	
	public final static String VAR_ONLOAD= "onload";
	public final static String VAR_ONUNLOAD= "onunload";
	
	public final static String VAR_REPRESENTATION_DISPLAY = "representationDisplay";
	public final static String VAR_BUTTON_DISPLAY = "buttonDisplay";
	
	/**
	 * Renders noScript.html and turns any failure, including a missing template, into a fixed
	 * noscript snippet instead of an exception.
	 */
	public static String getNoScriptHTML(HttpServletRequest request, Document dom, String language ){
		try{
			// An explicit language wins over the document's; with both dom and language null, null
			// is passed to the template lookup.
			if (dom!=null && language==null )
				language=dom.getLanguage();
			Template template = AbstractDivArea.getTemplate(request, language, "noScript.html");
			// No data map is passed, so the template sees only what TemplateHelper derives from
			// the request and the document.
			return TemplateHelper.process(request,template,null,dom);
		}catch(Throwable e){
			return new String("<noscript>Please enable javascript!</noscript>");
		}
	}
	@SuppressWarnings("unchecked")
	public static String getMandantLocation(String mandantName){
		String result="";
		try{
			Class appServlet = Class.forName("com.brirelin.eforms.core.ApplicationServlet");
			if (appServlet!=null){
				Method method =appServlet.getMethod("getMandantResourceLocation",new Class[]{String.class});
				// The Class object is passed as receiver, which Method.invoke ignores for a static
				// method; any exception from the call is swallowed below and leaves the result
				// empty.
				if ( method!=null)
					result = (String)method.invoke(appServlet, new Object[]{mandantName});
			}
		} catch (Throwable t) {}
		return result;
	}
}
