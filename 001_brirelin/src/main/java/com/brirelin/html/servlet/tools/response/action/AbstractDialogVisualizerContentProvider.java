/*
 * Dialog provider whose content is the rendered HTML of a Type visualizer. The typed constructor
 * passes the title and type to TypeBasedDialogContentProvider and derives the id from the XPath
 * encoding of the type, which setID then prefixes. writeTemplateData fills the map with the
 * content, texts, the DOM's document id, the OK action and localized OK and cancel labels from the
 * DOM's user. Unlike the parent version, it neither merges earlier template data nor stores the
 * map.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.HTMLFactory;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.util.Map;

public abstract class AbstractDialogVisualizerContentProvider extends TypeBasedDialogContentProvider implements HTMLConstants {
   
   public static final String ACTION_PARAM = "workflowDialogAction";
   public static final String ACTION_OK = "OK";
   public static final String ACTION_CANCEL = "CANCEL";
   public AbstractDialogVisualizerContentProvider(String title, Type aType) {
      super(title, aType, null);
      setID(XPathEncoder.encode(aType));
   }
   
   public AbstractDialogVisualizerContentProvider() {
   }
   
    public void writeTemplateData(Map templateData) {
       templateData.put("htmlContent", getDialogContent());
       templateData.put("title", getTitle() != null ? getTitle() : "");
       templateData.put("helpContent", getHelpContent() != null ? getHelpContent() : "");
       templateData.put("domId", getDOM().getDocumentID());
       templateData.put("okAction", getOKAction());
       // getDOM().getUser() must not return null, since the labels are read from it.
       IUser user = getDOM().getUser();
       templateData.put("NLS_button_ok", user.getNLS("button_ok"));
       templateData.put("NLS_button_ok_tt", user.getNLS("button_commit_tooltip"));
       templateData.put("NLS_button_cancel", user.getNLS("button_cancel"));
       templateData.put("NLS_button_cancel_tt", user.getNLS("button_commit_cancel_tooltip"));
    }
   
   public String getDialogContent() {
      // Parent-visibility checking is switched off on the base type's style only while the
      // visualizer populates and renders, then switched back on.
      getBaseType().getStyle().setCheckingParentVisibility(false);
      HTMLFactory.getInstance().getVisualizer(getBaseType()).populateView();
      String content = ((HTMLVisualizer)HTMLFactory.getInstance().getVisualizer(getBaseType())).getHTMLComponent().toString(1);
      getBaseType().getStyle().setCheckingParentVisibility(true);
      return content;
   }
}
