/*
 * Shows a simple-type value as label text with a help element beside it, reducing HTML values to
 * their text before display. createEditorComponent builds the nested spans once, and populateView
 * refreshes the label text on each render. updateBrowserRepresentation pushes the value to the
 * client by visualizer ID. In HTML-to-PDF mode the container holds only the plain value.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

import java.awt.Color;

public class SimpleTypeLabelView extends SimpleTypeView
{
   /**
    * The label holding the displayed text; it is set in createEditorComponent, and populateView
    * skips it while it is null.
    */
   private HtmlLabel _tlabel;

   public SimpleTypeLabelView(SimpleType type)
   {
      super(type);
   }

   public SimpleTypeLabelView()
   {
   }

   @Override
   protected void createEditorComponent(HtmlContainerWidget container)
   {
      // The container for label and optional icon
      _containerWidget = container;
      // The wrapper holds a label span floated left plus a help span, whose inner span, also
      // floated left, receives the help label built from the value.
      HtmlSpan labelWrapper = new HtmlSpan(container);
      String value = ((SimpleType) getModel()).getValue();
      HtmlSpan labelSpan = new HtmlSpan(labelWrapper);
      labelSpan.setStyleAttribute("float", "left");
      HtmlSpan helpSpan = new HtmlSpan(labelWrapper);
      HtmlSpan helpSpan2 = new HtmlSpan(helpSpan);
      helpSpan2.setStyleAttribute("float", "left");
      helpSpan.setClassAttribute("jax-simple-label-actas");
      createHelpLabel(getModel(), helpSpan2, null, value);
      boolean isHTML = TextTools.isHTMLTxt(value);
      HtmlLabel tlabel = new HtmlLabel(labelSpan);
      tlabel.setClassAttribute("jax-simple-label-actas-text");
      // Escaping is turned off only for HTML values, and those are first reduced to their text by
      // extractTextFromHTML.
      tlabel.setAutoEscape(!isHTML);
      if (isHTML)
      {
         value = extractTextFromHTML(value);
      }
      tlabel.setText(value);
      _tlabel = tlabel;
      _component = labelWrapper;
      _setBlurEvent = false;
      if (getModel().getDOM().isHTML2PDF())
      {
         // For PDF output all child widgets are dropped and the plain value is written straight
         // into the container.
         container.removeAllHtmlWidgets();
         container.setText(value);
      }
   }

   @Override
   public boolean handleAjaxEvent(StringBuffer response, ActionPerformEvent event)
   {
      return super.handleAjaxEvent(response, event);
   }

   public String getText()
   {
      return _tlabel.getText();
   }


   @Override
   public void populateView()
   {
      super.populateView();
      if (_tlabel != null)
      {
         String val = getValue();
         boolean isHTML = TextTools.isHTMLTxt(val);
         _tlabel.setAutoEscape(!isHTML);
         if (isHTML)
         {
            val = extractTextFromHTML(val);
         }
         _tlabel.setText(val);
      }
      getHtmlEditorComponent().setAttribute("name", getVisualizerID());
   }

   @Override
   public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event)
   {
      if (event == null)
      {
         super.updateBrowserRepresentation(response, event);
      }
      else
      {
         // The raw value is sent here, without the HTML text extraction that populateView applies.
         response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", getVisualizerID(), getValue()));
      }
   }

   @Override
   protected String getValue()
   {
      // Enumerations and booleans show their display value instead of the stored value.
      if (getModel().isSimple())
      {
         if (getStyle().isEnumeration())
         {
            return ((SimpleType) getModel()).getDisplayValue();
         }
         else if (((SimpleType) getModel()).isBoolean())
         {
            return ((SimpleType) getModel()).getDisplayValue();
         }
      }
      return super.getValue();
   }

   @Override
   public void updateComponentID()
   {
      if (_component != null)
      {
         String decCompID = getVisualizerID();
         getHtmlEditorComponent().setID(decCompID);
      }
      super.updateComponentID();
   }

   @Override
   public void setLabelColor(Color color)
   {
   }

   @Override
   public void setSize(String size)
   {
      // The size must parse as a float, or Float.valueOf throws NumberFormatException before the
      // text box size is touched.
      getStyle().setComponentSize(Float.valueOf(size));
      if (_component instanceof HtmlTextBox)
      {
         ((HtmlTextBox) _component).setSize(size);
      }
   }
}
