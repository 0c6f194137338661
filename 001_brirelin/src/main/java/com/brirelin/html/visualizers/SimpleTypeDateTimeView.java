/*
 * Renders a date/time value of a simple-type model as two text boxes: a date box and an optional
 * time box. Both are kept in step with the model's single date/time string. createEditorComponent
 * builds the widgets, and populateView splits the model value into date and time parts and
 * converts each to the configured display format. setModelValue joins an edited part with the
 * other current part before storing it. Element IDs come from the encoded model path plus a
 * "-date" or "-time" suffix, so updateComponentID must run again whenever the model or context
 * changes.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The showTime flag chosen at construction decides whether the time box, its events and its sizing
 * exist at all; subclasses read the protected fields directly.
 */
public class SimpleTypeDateTimeView extends SimpleTypeView
{
   /**
    * The sub ID for the update date event
    */
   public static final String SUBID_DATE = "date";

   /**
    * The sub ID for the update time event
    */
   private static final String SUBID_TIME = "time";

   /**
    * Separator placed between the encoded model path and the sub ID when the date and time element
    * IDs are built.
    */
   public static final String SUBID_QUALI = "-";

   /**
    * Created in createEditorComponent and cleared again by release.
    */
   protected HtmlTextBox _dateField = null;

   /**
    * Stays null when the time part is hidden, so code that touches it first checks the reference
    * or _showTime.
    */
   protected HtmlTextBox _timeField = null;

   /**
    * Only used when non-null; its click handler is cleared in read-only mode and otherwise rebuilt
    * with the current date ID.
    */
   private HtmlTag _calendarLink = null;

   public static final String USE_AS_START_TIME = "startTime";

   public static final String USE_AS_END_TIME = "endTime";
   public static final String USE_DEFAULT_TIME = "defaultTime";
   /**
    * When false the view treats the value as a pure date string: there is no split and no time
    * box.
    */
   protected boolean _showTime = true;

   public SimpleTypeDateTimeView(SimpleType type, boolean showTime)
   {
      // The flag is assigned before setModel so it is already set if setModel reaches
      // createEditorComponent or populateView.
      _showTime = showTime;
      setModel(type);
   }

   public SimpleTypeDateTimeView(SimpleType type)
   {
      this(type, true);
   }

   @Override
   protected void createEditorComponent(HtmlContainerWidget container)
   {
      _setBlurEvent = false;
      HtmlSpan span = new HtmlSpan(container);
      String decCompID = getVisualizerID();
      _dateField = new HtmlTextBox(span, getDateId());
      _dateField.setAttribute(getUpdateEventName(), getUpdateCommand());
      // date mask support via JS
      _dateField.setOnKeyPress("javascript: return formatByMask(event,this,'" + getGlobalDefinition().getDateInputMask() + "',/\\d/);");
      _dateField.setOnKeyDown("storeKeyDown(event,this)");
      _dateField.setComponentID(SUBID_TIME);
      _dateField.setVisualizerID(decCompID);
      appendClassAttribute(_dateField, "jax-dt-date");
      // open the calendar by clicking on the field
      _dateField.setOnClick("g_Calendar.show(event,'" + getDateId() + "');");
      String calendarTitle = (getDOM().getUser() == null ? GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_calendar", "open calendar") : getDOM().getUser().getNLS("button_calendar"));
      String watermarkText = null;
      if (_showTime)
      {
         String timeFormat = getStyle().getTimeFormat();
         _timeField = new HtmlTextBox(span, getTimeId());
         _timeField.setID(getTimeId());
         // Unlike the date box, which uses the view's update event, the time box sends its update
         // on blur.
         _timeField.setAttribute("onblur", getUpdateCommand());
         // time mask support via JS
         _timeField.setOnKeyPress("javascript: return formatByMask(event,this,'" + getStyle().getTimeInputMask() + "',/\\d/);");
         _timeField.setComponentID(SUBID_TIME);
         _timeField.setVisualizerID(decCompID);
         _timeField.setAttribute("onfocus", "this.select()");
         // watermark
         appendClassAttribute(_timeField, "jax-dt-time");
         // Seconds are shown only for formats longer than five characters: "HH:mm" has length 5
         // and gives false, while "HH:mm:ss" has length 8 and gives true.
         String useSeconds = (timeFormat != null && timeFormat.length() > 5) ? "true" : "false";
         // The hover title shows the time pattern converted for the current user, hinting at the
         // expected input shape.
         String watermarkTimeText = BrireLinDateTools.convertLocalized(timeFormat, getDOM().getUser());
         _timeField.setTitle(watermarkTimeText);
         appendClassAttribute(_timeField, "jax-watermark-indicator");
         appendClassAttribute(_timeField, "jax-time-field");
         // The time picker settings reach the client inside the class attribute: 24-hour display,
         // the seconds flag from above, and five localized spinner labels for now, previous, next,
         // increment and decrement.
         String NPL_ARGS_PUT = "inlineConfig{show24Hours: true, showSeconds: " + useSeconds + ", spinnerTexts:['" +
                 GUIComponentNLS.getInstance().getNLSText(getDOM(), "timeControlNow", "timeControlNow") + "', '" +
                 GUIComponentNLS.getInstance().getNLSText(getDOM(), "timeControlPrev", "timeControlPrev") + "', '" +
                 GUIComponentNLS.getInstance().getNLSText(getDOM(), "timeControlNext", "timeControlNext") + "', '" +
                 GUIComponentNLS.getInstance().getNLSText(getDOM(), "timeControlInc", "timeControlInc") + "', '" +
                 GUIComponentNLS.getInstance().getNLSText(getDOM(), "timeControlDec", "timeControlDec") + "']}";
         appendClassAttribute(_timeField, NPL_ARGS_PUT);
      }
      // The date format is cast to SimpleDateFormat to read its pattern, so any other Format class
      // from the global definition throws a ClassCastException here.
      watermarkText = BrireLinDateTools.convertLocalized(((SimpleDateFormat) getGlobalDefinition().getDateFormat()).toPattern(), getDOM().getUser());
      _dateField.setTitle(watermarkText);
      appendClassAttribute(_dateField, "jax-watermark-indicator");
      appendClassAttribute(_dateField, "jax-date-field");
      // The span holding both boxes becomes the view's component; updateComponentID later gives it
      // the bare encoded path as its ID.
      _component = span;
   }

   protected HtmlTextBox getComponent()
   {
      return _dateField;
   }

   protected String getTimeId()
   {
      // An encoded path P yields "P-time" here and "P-date" below, while the span uses plain P.
      return XPathEncoder.encode(getModel(), getContext()) + SUBID_QUALI + SUBID_TIME;
   }

   protected String getDateId()
   {
      return XPathEncoder.encode(getModel(), getContext()) + SUBID_QUALI + SUBID_DATE;
   }

   @Override
   public String getVisualizerID()
   {
      return getVisualizerID(getModel());
   }

   protected HtmlTextBox getComponent(boolean isTime)
   {
      if (isTime)
      {
         return _timeField;
      }
      return _dateField;
   }

   /**
    * Returns only the date box text; the time box text is read through getComponent(true).
    */
   public String getText()
   {
      return getComponent().getText();
   }

   @Override
   public String getRenderedViewID()
   {
      return super.getRenderedViewID();
   }

   @Override
   public void populateView()
   {
      super.populateView();
      String decCompID = getVisualizerID();
      String value = getValue();
      String date = "";
      String time = "";
      // A null model value leaves both boxes empty.
      if (value != null)
      {
         String[] dtSplit = null;
         if (_showTime)
         {
            // splitDateTime already converts each part to the display format where it parses, so
            // the strict ISO parse below succeeds only if the text is still ISO; on failure the
            // text is kept unchanged.
            dtSplit = this.splitDateTime(value);
            date = dtSplit[0];
         }
         else
         {
            date = value;
         }
         try
         {
            date = getGlobalDefinition().getDateFormat().format(BrireLinDateTools.getISODateFormatNotLenient().parse(date));
         }
         catch (ParseException e)
         {
         }
         if (_showTime)
         {
            // A value with no 'T' or space has a null time part, which becomes an empty string.
            time = dtSplit[1] == null ? "" : dtSplit[1];
            try
            {
               time = getGlobalDefinition().getTimeFormat().format(BrireLinDateTools.getISOTimeFormatNotLenient().parse(time));
            }
            catch (ParseException e)
            {
            }
         }
      }
      _dateField.setText(date);
      _dateField.setComponentID(SUBID_DATE);
      _dateField.setVisualizerID(decCompID);
      _dateField.setName(getDateId());
      boolean readOnly = getStyle().isReadOnly();
      if (_calendarLink != null)
      {
         if (readOnly)
         {
            _calendarLink.setOnClick("");
         }
         else
         {
            _calendarLink.setOnClick("g_Calendar.show(event,'" + getDateId() + "');");
         }
         // Escaping is turned off so the generated image tag, with ID "img_" plus the visualizer
         // ID, is written as markup rather than text.
         _calendarLink.setAutoEscape(false);
         String calendarTitle = (getDOM().getUser() == null ? GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_calendar", "open calendar") : getDOM().getUser().getNLS("button_calendar"));
         _calendarLink.setText(HtmlUtils.createImageTag(null, "img_" + decCompID, getImageLocation("calendar.gif"), calendarTitle, "border: 0px;"));
      }
      if (_showTime)
      {
         try
         {
            // The whole value is parsed again as an ISO date-time and formatted with the style's
            // time format. Any exception, including one from a null format, is ignored and the
            // time computed earlier stays.
            if (value != null)
            {
               String timeFormat = getStyle().getTimeFormat();
               SimpleDateFormat myFormatter = new SimpleDateFormat(timeFormat);
               time = myFormatter.format(BrireLinDateTools.isoDateTimeFormat.parse(value));
            }
         }
         catch (Exception e)
         {
         }
         _timeField.setText(time);
         _timeField.setComponentID(SUBID_TIME);
         _timeField.setVisualizerID(decCompID);
         // Removing the class first and adding it back only when editable keeps the marker in line
         // with the current read-only state on every populate.
         removeClassAttribute(_timeField, "jax-timenow-indicator");
         if (!readOnly)
         {
            appendClassAttribute(_timeField, "jax-timenow-indicator");
         }
      }
   }

   @Override
   public void release()
   {
      // Only the date reference is dropped here before the superclass does its own release.
      _dateField = null;
      super.release();
   }

   @Override
   public void setLabelColor(Color color)
   {
   }

   @Override
   public void setSize(String size)
   {
      getComponent().setSize(size);
      if (_timeField != null)
      {
         // getComponent(true) returns the time box, so both boxes get the same size string.
         getComponent(true).setSize(size);
      }
   }

   @Override
   protected void handleViewEnabling()
   {
      boolean readOnly = getStyle().isReadOnly();
      if (_dateField != null)
      {
         // Read-only disables both boxes and clears the calendar link handler; leaving read-only
         // does not restore the handler here, populateView does.
         _dateField.setBooleanAttribute("disabled", readOnly);
      }
      if (_showTime && _timeField != null)
      {
         _timeField.setBooleanAttribute("disabled", readOnly);
      }
      if (_calendarLink != null && readOnly)
      {
         _calendarLink.setOnClick("");
      }
   }

   @Override
   protected void applySize()
   {
      float componentSize = getStyle().getComponentSize();
      // A componentSize of -1 means no explicit size was configured.
      if (componentSize == -1)
      {
         // No explicit size set. Defaults to 100% automatic layout
         getInputHolder().setStyleAttribute("width", "100%");
      }
      else
      {
         getComponentHolder().setStyleAttribute("width", null);
         getInputHolder().setStyleAttribute("width", null);
         String dpattern = getGlobalDefinition().getDateFormatStringPattern(null);
         // The max length equals the pattern length, so a pattern such as "dd.MM.yyyy" allows 10
         // characters.
         _dateField.setAttribute("maxlength", String.valueOf(dpattern.length()));
         // This width comes from the configured componentSize, while the time box width below
         // follows its pattern length instead.
         _dateField.setStyleAttribute("width", TextTools.calculateTextLengthInEM((int) componentSize, 14));
         if (_showTime)
         {
            String tpattern = getStyle().getTimeFormat();
            if (tpattern == null)
            {
               // Falls back to the global time input mask when the style defines no time format.
               tpattern = getGlobalDefinition().getTimeInputMask();
            }
            _timeField.setAttribute("maxlength", String.valueOf(tpattern.length()));
            _timeField.setStyleAttribute("width", TextTools.calculateTextLengthInEM(tpattern.length(), 12));
         }
      }
   }

   /**
    * Return the dateField
    *
    * @return the dateField
    */
   protected HtmlTextBox getDateField()
   {
      return _dateField;
   }

   protected HtmlTextBox getTimeField()
   {
      return _timeField;
   }

   public void setRequired(boolean required, boolean useBorder)
   {
      if (_dateField != null)
      {
         setRequired(_dateField, required);
      }
      // The time box is marked only when getHTMLComponent also returns a non-null value.
      if (_timeField != null && getHTMLComponent() != null)
      {
         setRequired(_timeField, required);
      }
   }

   public void markPositionStatic()
   {
      if (_dateField != null)
      {
         _dateField.setStyleAttribute("position", "static");
      }
      if (_timeField != null)
      {
         _timeField.setStyleAttribute("position", "static");
      }
   }

   /**
    * Formats a given String in iso date format into a date
    * String in the format set on the global definition.
    *
    * @param date Date as a String in iso date format
    * @return Date as a String in the configured format, or the given String if it cannot be parsed.
    */
   public String formatDate(String date)
   {
      // null returns null, and a string the strict ISO parser rejects comes back unchanged.
      if (date != null)
      {
         try
         {
            return getGlobalDefinition().getDateFormat().format(BrireLinDateTools.getISODateFormatNotLenient().parse(date));
         }
         catch (ParseException e)
         {
            return date;
         }
      }
      return date;
   }

   /**
    * Formats a given String in the iso time format into a time
    * String in the format set on the global definition.
    *
    * @param time Time as a String in iso time format
    * @return Time as a String in the configured format, or the given String if it cannot be parsed.
    */
   public String formatTime(String time)
   {
      // Same fallback rules as formatDate, using the strict ISO time parser and the global time
      // format.
      if (time != null)
      {
         try
         {
            return getGlobalDefinition().getTimeFormat().format(BrireLinDateTools.getISOTimeFormatNotLenient().parse(time));
         }
         catch (ParseException e)
         {
            return time;
         }
      }
      return time;
   }

   /**
    * Returns an array with the date and time part after splitting the given
    * String at the first 'T' or, if there is none, at the first space.
    * Both parts get formatted to the formats set on the global definition
    * where they can be parsed.
    *
    * @param dateVal The date/time String to be split.
    * @return A String array with date and time part. If the String did not
    * contain a time, the second entry is null.
    */
   public String[] splitDateTime(String dateVal)
   {
      String timeVal = null;
      if (dateVal != null)
      {
         // 'T' is preferred, and a space is searched only when there is no 'T'. For a value shaped
         // like yyyy-MM-ddTHH:mm:ss the 'T' sits at index 10, so the date part is the first 10
         // characters and the time part is the rest.
         int splitIdx = dateVal.indexOf("T");
         if (splitIdx == -1)
         {
            splitIdx = dateVal.indexOf(" ");
         }
         // An index of 0 or -1 leaves the input unsplit, so it comes back with a null time part.
         if (splitIdx > 0)
         {
            timeVal = dateVal.substring(splitIdx + 1);
            dateVal = dateVal.substring(0, splitIdx);
            try
            {
               // A date part that does not parse stays raw; likewise, a time part that
               // parseISOTime returns null for stays raw.
               dateVal = getModel().getDOM().getGlobalDefinition().getDateFormat().format(BrireLinDateTools.isoDateFormat.parse(dateVal));
            }
            catch (ParseException e)
            {
            }
            Date timeDate = BrireLinDateTools.parseISOTime(timeVal);
            if (timeDate != null)
            {
               timeVal = getModel().getDOM().getGlobalDefinition().getTimeFormat().format(timeDate);
            }
         }
      }
      return new String[]{dateVal, timeVal};
   }

   /**
    * Merges date and time String to one date/time string. A missing time
    * defaults to "00:00".
    */
   public String mergeDateTime(String dateVal, String timeVal)
   {
      String result = null;
      // A null time becomes "00:00". A date containing 'T' after its first character is joined
      // with 'T', and a date without 'T' gets a space, so date text d and time HH:mm give "d
      // HH:mm".
      timeVal = (timeVal == null ? "00:00" : timeVal);
      int splitIdx = (dateVal != null) ? dateVal.indexOf("T") : 1;
      if (splitIdx > 0)
      {
         result = dateVal + "T" + timeVal;
      }
      else
      {
         result = dateVal + " " + timeVal;
      }
      return result;
   }


   @Override
   public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event)
   {
      // A null event falls back to the superclass rendering; otherwise only setValue actions for
      // the boxes are appended.
      if (event == null)
      {
         super.updateBrowserRepresentation(response, event);
      }
      else
      {
         String dateVal = getValue();
         String[] splitted = splitDateTime(dateVal);
         // formatDate returns the already converted part unchanged whenever it is no longer strict
         // ISO.
         response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", getDateId(), formatDate(splitted[0])));
         if (_showTime)
         {
            response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", getTimeId(), formatTime(splitted[1])));
            // After an edit that came from the date box, the browser is told to focus the time
            // box.
            if (SUBID_DATE.equals(event.getEventSource().getComponentKey().getSubID()))
            {
               AJAXHTMLResponse.callBrowserScript(getModel(), "$('#" + getTimeId() + "').focus()");
            }
         }
      }
   }

   @Override
   public boolean handleAjaxEvent(StringBuffer response, ActionPerformEvent event)
   {
      String eventName = event.getName();
      Object[] eventParams = event.getParamValues();
      // The client function name and serialized parameters are computed once and reused for each
      // target element.
      String ajaxFuncName = AJAXHTMLResponse.getFunctionName(event.getName());
      String serParams = AJAXHTMLResponse.serializeParams(eventParams);
      if (eventName.equals("updateVisualizer"))
      {
         return super.handleAjaxEvent(response, event);
      }
      else if (eventName.equals("setVisible") || eventName.equals("setVisibleAndSerializable"))
      {
         // respond with the rendered view ID
         if (response.length() > 0)
         {
            // Actions are separated by "&" only when the response already holds content.
            response.append("&");
         }
         response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", ajaxFuncName, getRenderedViewID(), serParams));
      }
      else
      {
         if (response.length() > 0)
         {
            response.append("&");
         }
         // Any other event goes to both the date element and the time element.
         String dateID = getDateId();
         String timeID = getTimeId();
         if (dateID != null)
         {
            response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", ajaxFuncName, dateID, serParams));
         }
         if (timeID != null)
         {
            response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", ajaxFuncName, timeID, serParams));
         }
      }
      // Every branch except updateVisualizer reports the event as handled.
      return true;
   }

   @Override
   public void updateComponentID()
   {
      String decCompID = getVisualizerID();
      if (_dateField != null)
      {
         // IDs depend on model and context, so they are recomputed here; click handlers are
         // rewritten only where one exists, so that they embed the new date ID.
         _dateField.setID(getDateId());
         _dateField.setVisualizerID(decCompID);
         if (_dateField.getOnClick() != null)
         {
            _dateField.setOnClick("g_Calendar.show(event,'" + getDateId() + "');");
         }
      }
      if (_calendarLink != null && _calendarLink.getOnClick() != null)
      {
         _calendarLink.setOnClick("g_Calendar.show(event,'" + getDateId() + "');");
      }
      if (_timeField != null)
      {
         _timeField.setID(getTimeId());
         _timeField.setVisualizerID(decCompID);
      }
      super.updateComponentID();
      if (_component != null)
      {
         // After the superclass runs, the span gets the plain encoded path, without a suffix, as
         // its ID.
         _component.setID(XPathEncoder.encode(getModel(), getContext()));
      }
   }

   @Override
   public boolean setModelValue(String value, EventSource evtSrc)
   {
      // Non-simple models get false and nothing is stored.
      if (getModel().isSimple())
      {
         XPathEncoder.ComponentKey compKey = evtSrc.getComponentKey();
         String subID = compKey.getSubID();
         if (subID != null)
         {
            // The event's sub ID tells which box sent the value. A date edit keeps the current
            // time part, a time edit keeps the current date part, and mergeDateTime joins the
            // pair; a missing or other sub ID stores the value as sent.
            if (subID.equals(SUBID_DATE))
            {
               String[] splitted = splitDateTime(getValue());
               value = mergeDateTime(value, splitted[1]);
            }
            else if (subID.equals(SUBID_TIME))
            {
               // Without a time box, a time-tagged value is stored unmerged.
               if (_timeField != null)
               {
                  String[] splitted = splitDateTime(getValue());
                  value = mergeDateTime(splitted[0], value);
               }
            }
         }
         getSimpleModel().setValue(evtSrc, value, false, true, null, getContext());
         return true;
      }
      else
      {
         return false;
      }
   }
}
