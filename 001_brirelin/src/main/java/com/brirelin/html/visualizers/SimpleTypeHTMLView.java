/*
 * Edits a string model as rich HTML. A textarea carries the value, and a script element calls the
 * client createCLEditor function with the textarea ID, the document ID and the maximum text
 * length. populateView writes the raw value and the enabled state into the textarea. The script
 * text depends on the visualizer ID, so updateComponentID rebuilds it whenever IDs change.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayoutImpl;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlScript;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;

public class SimpleTypeHTMLView extends SimpleTypeStringView
{
   private HtmlScript _createCLEditorScript;

   public SimpleTypeHTMLView(SimpleType type)
   {
      super(type);
   }

   public SimpleTypeHTMLView()
   {
   }

   @Override
   protected void createEditorComponent(HtmlContainerWidget container)
   {
      _containerWidget = container;
      String decCompID = getVisualizerID();
      _setBlurEvent = false;
      _component = new HtmlTextArea(_containerWidget, decCompID);
      // Casts the component holder to HTML3ColLayoutImpl to mark its centre cell; any other holder
      // type throws a ClassCastException here.
      appendClassAttribute(((HTML3ColLayoutImpl) getComponentHolder()).getCenterContent(), "jax-htmltextarea");
      _createCLEditorScript = new HtmlScript(_containerWidget, "text/javascript");
   }

   @Override
   public String getText()
   {
      return _component.getText();
   }

   @Override
   public void populateView()
   {
      super.populateView();
      String val = getValue();
      getHtmlEditorComponent().setText(val);
      // The enabled state is applied only when the editor component is a textarea.
      if (getHtmlEditorComponent() instanceof HtmlTextArea)
      {
         ((HtmlTextArea) getHtmlEditorComponent()).setEnabled(getStyle().isEnabled());
      }
      getHtmlEditorComponent().setAttribute("name", getVisualizerID());
   }

   @Override
   public void updateComponentID()
   {
      if (_component != null)
      {
         String decCompID = getVisualizerID();
         getHtmlEditorComponent().setID(decCompID);
         if (_createCLEditorScript != null)
         {
            long maxFacetLength = getStyle().getMaxTextLength();
            // A limit below zero passes the JavaScript literal null, while a limit of 500 produces
            // a call ending in ",500);".
            String js = "createCLEditor('" + decCompID + "','" + getDOM().getDocumentID() + "'," + (maxFacetLength > -1 ? String.valueOf(maxFacetLength) : null) + ");";
            _createCLEditorScript.setText(js);
         }
      }
      super.updateComponentID();
   }
}
