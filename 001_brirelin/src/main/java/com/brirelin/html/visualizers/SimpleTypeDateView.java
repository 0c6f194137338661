/*
 * Date-only form of the date/time view: it fixes showTime to false, so no time box is built. It
 * caps input at 10 characters when an explicit size is set, and it stores submitted text directly
 * instead of merging it with a time part.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;

public class SimpleTypeDateView extends SimpleTypeDateTimeView
{
   public SimpleTypeDateView(SimpleType type)
   {
      super(type, false);
   }

   @Override
   protected void applySize()
   {
      float componentSize = getStyle().getComponentSize();
      if (componentSize == -1)
      {
         // No explicit size set. Defaults to 100% automatic layout
         getInputHolder().setStyleAttribute("width", "100%");
      }
      else
      {
         getComponentHolder().setStyleAttribute("width", null);
         getInputHolder().setStyleAttribute("width", null);
         // A fixed maximum of 10 characters, not the length of the configured date pattern.
         _dateField.setAttribute("maxlength", String.valueOf(10));
         _dateField.setStyleAttribute("width", TextTools.calculateTextLengthInEM((int) componentSize, 14));
      }
   }

   @Override
   public String getRenderedViewID()
   {
      return super.getRenderedViewID();
   }

   @Override
   public boolean setModelValue(String value, EventSource evtSrc)
   {
      // Text is stored exactly as sent, with no split or merge; non-simple models get false.
      if (getModel().isSimple())
      {
         getSimpleModel().setValue(evtSrc, value, false, true, null, getContext());
         return true;
      }
      else
      {
         return false;
      }
   }

   @Override
   public void setVisible(boolean visible)
   {
      super.setVisible(visible);
   }
}
