/*
 * Renders a visualizer as HTML in two template passes. First the content template is filled with
 * the visualizer's populated form markup, user and document details, and calendar and UI texts
 * looked up for the document. Then that output is placed under a single key into the frame
 * template. Both static printHTML variants go through getVisualizerContent. On an exception they
 * log and return null, while getVisualizerContent logs and returns an empty string.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.visualizers.HTMLVisualizer;

import freemarker.template.Template;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders a visualizer into the VisualizerFrame.html template. The inner content comes from
 * BrireLin_Visualizer_Content.html.
 */
public class VisualizerDiv {
    
    
    /**
     * Return the given Type object as HTML String.
     *
	 * @return the HTML String
     */
	public String printHTML(Type holder, boolean refreshTree) {
		// Delegates to the static variant with a null request and a null context.
		return printHTML(null, holder, null, false, refreshTree);
	}
        
	/**
	 * The factory chooses the visualizer for holder in context. If the result is not an
	 * HTMLVisualizer, the cast throws, and the catch turns that into a null return.
	 */
	public static String printHTML(HttpServletRequest request, Type holder, Type context, boolean noscript, boolean refreshTree) {
		try {
			// Get the appropriate visualizer
			HTMLVisualizer visualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(holder, context);

			// The frame template receives only one entry, and the whole rendered content goes
			// under it.
			Template template = TemplateHelper.getTemplate(request, null, "VisualizerFrame.html");
			HashMap data = new HashMap();
			data.put("BRIRELIN_VISUALIZER_CONTENT", getVisualizerContent(request, null, visualizer));
			return TemplateHelper.process(request, template, data, null);

		}
		catch (Exception ex) {
			// The exception is both printed and logged, then null is returned, so callers must
			// handle a null string.
			LogRegistry.getInstance().printStackTrace(ex);
			LogRegistry.getInstance().error(VisualizerDiv.class, ex);
		}
		return null;
	}

	/**
	 * Same flow as the variant above, but the visualizer is already built, so there is no factory
	 * lookup.
	 */
	public static String printHTML(HttpServletRequest request, HTMLVisualizer visualizer, boolean noscript, boolean refreshTree) {
		try {

			Template template = TemplateHelper.getTemplate(request, null, "VisualizerFrame.html");
			HashMap data = new HashMap();
			data.put("BRIRELIN_VISUALIZER_CONTENT", getVisualizerContent(request, null, visualizer));
			return TemplateHelper.process(request, template, data, null);

		}
		catch (Exception ex) {
			LogRegistry.getInstance().printStackTrace(ex);
			LogRegistry.getInstance().error(VisualizerDiv.class, ex);
		}
		return null;
	}
	
	
	/**
	 * visualizerContent starts as "" and is only replaced once template processing finishes, so
	 * any failure along the way yields "" rather than null.
	 */
	public static String getVisualizerContent(HttpServletRequest request, Boolean showInfoBanner, HTMLVisualizer visualizer) {
		String visualizerContent = "";
		try {
			// A null visualizer throws here, so the method ends in the catch and returns "".
			Type holder = visualizer.getModel();
			Document dom = holder.getDOM();
			boolean isEsurvey = ResourceInfo.isEsurvey(visualizer.getModel().getDOM());
						
	
			Template template = TemplateHelper.getTemplate(request, null, "BrireLin_Visualizer_Content.html");
	
			
					
			// HTML elements
			String form = "";
			String messages = "";
	
			if(visualizer!=null) {
				// The view is populated first, and only then is its HTML component turned into the
				// form markup string.
				visualizer.populateView();
				form = visualizer.getHTMLComponent().toString(1);
			}
	
							
	
			// ------------------ JS NLS Initialization
	
			String datePattern = ((SimpleDateFormat) holder.getGlobalDefinition().getDateFormat()).toPattern();
			// Each text is looked up for the document with a fallback. For day and month names the
			// fallback is a space-separated English list, and for the other keys it is the key
			// itself. The date pattern above requires the format to be a SimpleDateFormat,
			// otherwise the cast fails and the result is "".
			String theDaysOfWeek = GUIComponentNLS.getInstance().getNLSText(dom,"daysOfWeek", "Sun Mon Tue Wed Thu Fri Sat");
			String theMonths = GUIComponentNLS.getInstance().getNLSText(dom,"months", "January February March April May June July August September October November December");
			String openMonthsMenu = GUIComponentNLS.getInstance().getNLSText(dom,"openMonthsMenu", "openMonthsMenu");
			String openYearsMenu = GUIComponentNLS.getInstance().getNLSText(dom,"openYearsMenu", "openYearsMenu");
			String goToToday = GUIComponentNLS.getInstance().getNLSText(dom,"goToToday", "goToToday");
			String goToNextMonth = GUIComponentNLS.getInstance().getNLSText(dom,"goToNextMonth", "goToNextMonth");
			String goToNextYear = GUIComponentNLS.getInstance().getNLSText(dom,"goToNextYear", "goToNextYear");
			String goToPrevMonth = GUIComponentNLS.getInstance().getNLSText(dom,"goToPrevMonth", "goToPrevMonth");
			String goToPrevYear = GUIComponentNLS.getInstance().getNLSText(dom,"goToPrevYear", "goToPrevYear");
			String textarea_remaining_chars = GUIComponentNLS.getInstance().getNLSText(dom,"textarea_remaining_chars", "textarea_remaining_chars");
			
			String blockUIPleaseWait = GUIComponentNLS.getInstance().getNLSText(dom, "block_ui_pleasewait", "block_ui_pleasewait");
			
			
			// Raw map passed as the template data model.
			HashMap data = new HashMap();
	
			// User-related JAXFORMS_* entries exist only when the document has a user; without one
			// the template sees them as absent.
			if (dom.getUser() != null) {
				data.put("JAXFORMS_MANDANT", dom.getUser().getMandantName());
				data.put("JAXFORMS_LANGUAGE", dom.getUser().getLanguage());
				data.put("JAXFORMS_ID", dom.getResourceInfo() != null ? dom.getResourceInfo().getFormID() : "");
				String app = dom.getUser().getCurrentApplication();
				data.put("JAXFORMS_APPLICATION", app != null ? app : "");
				// JAXFORMS_AUTHORIZED is put only as "true", for classified users or surveys. It
				// is never set to "false", just left out.
				if (dom.getUser().isClassified() || isEsurvey) {
					data.put("JAXFORMS_AUTHORIZED", "true");
				}
	
				data.put("JAXFORMS_IS_ESURVEY", isEsurvey ? "true" : "false");
			}
			
	
			// Added for every document, as "true" or "false", regardless of whether a user exists.
			data.put("JAXFORMS_DEBUG_MODUS", String.valueOf(dom.isDebugMode()));
	
			//------------------ fill data
	
			data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(request));
			data.put("TARGET_APP", LinkHelper.getTargetApp(request, dom.getAppContext()));
	
			// The div id is the fixed prefix plus the holder's encoded XPath.
			data.put("divId", "_visualizerFrame_" + XPathEncoder.encode(holder));
			// messages is always "" at this point.
			data.put("messages", messages);
			data.put("form", form);
			data.put("domId", LinkHelper.getDocumentID_URLParam(dom));
			data.put("datePattern", datePattern);
			data.put("daysOfWeek", theDaysOfWeek);
			data.put("months", theMonths);
			data.put("openMonthsMenu", openMonthsMenu);
			data.put("openYearsMenu", openYearsMenu);
			data.put("goToToday", goToToday);
			data.put("goToNextMonth", goToNextMonth);
			data.put("goToNextYear", goToNextYear);
			data.put("goToPrevMonth", goToPrevMonth);
			data.put("goToPrevYear", goToPrevYear);
			data.put("textAreaRemainingChars", textarea_remaining_chars);
			data.put("blockUIPleaseWait", blockUIPleaseWait);
	
			ResourceInfo info = (ResourceInfo) dom.getClientProperty("resourceInfo");
			// holder was already dereferenced above, so this condition holds here and the document
			// is passed to processing.
			visualizerContent = TemplateHelper.process(request, template, data, (holder != null ? dom : null));
		}
		catch (Exception e) {
			// Only logged; the caller receives "".
			LogRegistry.getInstance().error(VisualizerDiv.class, e);
		}
	
		return visualizerContent;
	}

}
