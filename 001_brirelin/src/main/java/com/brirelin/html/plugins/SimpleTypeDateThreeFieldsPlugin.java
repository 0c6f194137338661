/*
 * Edits a date held in a simple model as three numeric text boxes for year, month and day, storing
 * the combined value as dash-separated parts. createEditorComponent builds the boxes inside one
 * span, and populateView splits the stored value back into them. When a box posts a change,
 * setModelValue reads which box sent it from the event's component key, replaces that part of the
 * stored value and writes the merged string back. updateBrowserRepresentation then pushes all
 * three parts to the client. populateView and updateComponentID use the box fields without null
 * checks, so createEditorComponent must run first.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

import java.util.Arrays;

/**
 * Date visualizer plugin that shows year, month and day in three separate numeric text boxes.
 * The model value is kept in the format YYYY-MM-DD.
 */
public class SimpleTypeDateThreeFieldsPlugin extends SimpleTypeView {


  /**
   * These sub-IDs are appended to the visualizer ID to form each box's HTML ID, and setModelValue
   * matches them against the event's sub-ID.
   */
  public static final String DATE_DAY = "date_day";
  public static final String DATE_MONTH = "date_month";
  public static final String DATE_YEAR = "date_year";
  private HtmlTextBox _textBoxYear;
  private HtmlTextBox _textBoxMonth;
  private HtmlTextBox _textBoxDay;


  /**
   * May be overridden to create another component
   */
  protected void createEditorComponent(HtmlContainerWidget container) {
    _setBlurEvent = false;
    HtmlSpan table = new HtmlSpan(container);
    createTextBoxYear(table, true);
    createTextBoxMonth(table, true);
    createTextBoxDay(table, true);

    table.setStyleAttribute("padding-right", "4px");

    // The span holding all three boxes, not any single box, becomes the component the base view
    // treats as the editor.
    _component = table;

  }

  private void createTextBoxYear(HtmlContainerWidget container, boolean visible) {
    _textBoxYear = new HtmlTextBox(container, getYearID());
    // The allowed symbols are escaped so they can sit inside the single-quoted JavaScript literal.
    // The handler returns the result of isNumericKeyCode, so the key press is dropped when that
    // call returns false.
    String sep = StringUtil.escapeJavaScript(getDOM().getGlobalDefinition().getPositiveIntNumberSymbols());
    _textBoxYear.setOnKeyPress(" event.returnValue = isNumericKeyCode(event,'" + sep + "');return event.returnValue;");
    _textBoxYear.setAttribute(getUpdateEventName(), getUpdateCommand());
    // text box supports rendered components mode
    _textBoxYear.setComponentID(DATE_YEAR);
    _textBoxYear.setVisualizerID(getVisualizerID());
    // sizing
    _textBoxYear.setSize("4");
    _textBoxYear.setMaxLength("4");

    setRequired(_textBoxYear, getModel().isRequired());

    // createEditorComponent always passes true, so this branch is not reached from the shown code.
    if (!visible) {
      _textBoxYear.setClassAttribute("jax-invisible-field");
    }
  }

  private void createTextBoxMonth(HtmlContainerWidget container, boolean visible) {
    _textBoxMonth = new HtmlTextBox(container, getMonthID());

    String sep = StringUtil.escapeJavaScript(getDOM().getGlobalDefinition().getPositiveIntNumberSymbols());
    _textBoxMonth.setOnKeyPress(" event.returnValue = isNumericKeyCode(event,'" + sep + "');return event.returnValue;");
    _textBoxMonth.setAttribute(getUpdateEventName(), getUpdateCommand());
    // text box supports rendered components mode
    _textBoxMonth.setComponentID(DATE_MONTH);
    _textBoxMonth.setVisualizerID(getVisualizerID());

    _textBoxMonth.setSize("2");
    _textBoxMonth.setMaxLength("2");

    setRequired(_textBoxMonth, getModel().isRequired());

    if (!visible) {
      _textBoxMonth.setClassAttribute("jax-invisible-field");
    }
  }

  private void createTextBoxDay(HtmlContainerWidget container, boolean visible) {
    _textBoxDay = new HtmlTextBox(container, getDayID());

    String sep = StringUtil.escapeJavaScript(getDOM().getGlobalDefinition().getPositiveIntNumberSymbols());
    _textBoxDay.setOnKeyPress(" event.returnValue = isNumericKeyCode(event,'" + sep + "');return event.returnValue;");
    _textBoxDay.setAttribute(getUpdateEventName(), getUpdateCommand());
    // text box supports rendered components mode
    _textBoxDay.setComponentID(DATE_DAY);
    _textBoxDay.setVisualizerID(getVisualizerID());

    _textBoxDay.setSize("2");
    _textBoxDay.setMaxLength("2");

    setRequired(_textBoxDay, getModel().isRequired());

    if (!visible) {
      _textBoxDay.setClassAttribute("jax-invisible-field");
    }
  }


  public String getYearID() {
    return getVisualizerID() + "_" + DATE_YEAR;
  }

  public String getMonthID() {
    return getVisualizerID() + "_" + DATE_MONTH;
  }

  public String getDayID() {
    return getVisualizerID() + "_" + DATE_DAY;
  }


  /**
   * Overridden as a no-op so a caller cannot change the fixed 4/2/2 widths set when the boxes are
   * built.
   */
  public void setSize(String size) {
    // the text box sizes are fixed and not overruled
  }

  /**
   * Refreshes the internal view with the contents from the linked model
   */
  public void populateView() {
    super.populateView();

    // A value of four characters or fewer, such as "1234", is taken as a year alone. A longer
    // value is split on dashes: "1234-56" fills year and month, and "1234-56-78" fills all three.
    // Any other token count leaves the boxes untouched.
    String dateValue = getValue();
    if (dateValue != null) {
      if (dateValue.length() <= 4) {
        _textBoxYear.setText(dateValue);
      } else {
        String[] tokens = StringUtil.split(dateValue, "-");
        if (tokens.length == 2) {
          _textBoxYear.setText(tokens[0]);
          _textBoxMonth.setText(tokens[1]);
        } else if (tokens.length == 3) {
          _textBoxYear.setText(tokens[0]);
          _textBoxMonth.setText(tokens[1]);
          _textBoxDay.setText(tokens[2]);
        }
      }
    }
  }

  protected void handleViewEnabling() {
    super.handleViewEnabling();

    if (_textBoxYear != null) {
      _textBoxYear.setBooleanAttribute("disabled", getStyle().isReadOnly());
    }
    if (_textBoxMonth != null) {
      _textBoxMonth.setBooleanAttribute("disabled", getStyle().isReadOnly());
    }
    if (_textBoxDay != null) {
      _textBoxDay.setBooleanAttribute("disabled", getStyle().isReadOnly());
    }
  }

  /**
   * Splits a value in Year, Month and Day components.
   * The format provided is
   * <br>
   * YYYY-MM-DD
   * </br>
   */
  public String[] splitYearMonthDay(String dateVal) {
    // A null stored value yields three null parts, which merge later writes as 0.
    if (dateVal == null)
      return new String[3];
    return StringUtil.split(dateVal, "-");
  }

  /**
   * Joins the parts with dashes and writes 0 for a null part, so {"1234", null, "78"} gives
   * "1234-0-78". An empty array gives an empty string.
   */
  public String merge(String[] ymdVal) {
    StringBuilder res = new StringBuilder();
    for (int y = 0; y < ymdVal.length; y++) {
      if (ymdVal[y] != null)
        res.append(ymdVal[y]);
      else
        res.append(0);
      if (y + 1 < ymdVal.length)
        res.append("-");
    }
    return res.toString();
  }

  /**
   * Pads with nulls to at least len entries so setModelValue can index the part it replaces. An
   * array that is already long enough is returned as it is.
   */
  private static String[] ensureLength(String[] parts, int len) {
    return parts.length >= len ? parts : Arrays.copyOf(parts, len);
  }

  /**
   * Unlike the array form, this one concatenates directly, so a null argument appears as the text
   * null rather than 0.
   */
  public String merge(String year, String month, String day) {
    return year + "-" + month + "-" + day;
  }

  public void updateComponentID() {
    // The base class updates the visualizer ID first, so the box IDs below are rebuilt from the
    // new value.
    super.updateComponentID();
    _textBoxYear.setID(getYearID());
    _textBoxYear.setVisualizerID(getVisualizerID());
    _textBoxMonth.setID(getMonthID());
    _textBoxMonth.setVisualizerID(getVisualizerID());
    _textBoxDay.setID(getDayID());
    _textBoxDay.setVisualizerID(getVisualizerID());
  }

  public boolean setModelValue(String value, EventSource evtSrc) {
    // Only simple models are handled; any other model returns false. The update starts from the
    // stored value, not from the boxes. With a stored "1234-56" and a day event carrying "78",
    // ensureLength pads the parts to three and merge gives "1234-56-78". A null or unknown sub-ID
    // rewrites the stored parts unchanged, except that null parts become 0.
    if (getModel().isSimple()) {
      XPathEncoder.ComponentKey compKey = evtSrc.getComponentKey();
      String subID = compKey.getSubID();
      String[] splitted = splitYearMonthDay(getSimpleModel().getValue());
      if (subID != null) {
        if (subID.equals(DATE_YEAR)) {
          splitted = ensureLength(splitted, 1);
          splitted[0] = value;
        } else if (subID.equals(DATE_MONTH)) {
          splitted = ensureLength(splitted, 2);
          splitted[1] = value;
        } else if (subID.equals(DATE_DAY)) {
          splitted = ensureLength(splitted, 3);
          splitted[2] = value;
        }
      }
      getSimpleModel().setValue(evtSrc, merge(splitted), false, true, null, getContext(), false);
      return true;
    }
    return false;
  }

  /**
   * Is called by the DOMRepresentations to get the navigation events which must be send back to
   * the client.
   * The communication with the client (e.g. browser) is based on a lightweight datastream sent to the client.
   * This event allows to send down additional commands to the client
   */
  public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event) {
    getRenderedViewID();
    // Without a change event the base class writes the response. With one, three setValue actions
    // send each part to its box.
    if (event == null) {
      super.updateBrowserRepresentation(response, event);
    } else {
      // Padding to three parts means indexes 0 to 2 exist even when the stored value has fewer
      // parts.
      String[] splitted = ensureLength(splitYearMonthDay(getSimpleModel().getValue()), 3);
      response.append(AJAXHTMLResponse.createClientResponseAction("uiAction"
              , "setValue",
              getYearID(), splitted[0]));
      response.append(AJAXHTMLResponse.createClientResponseAction("uiAction"
              , "setValue",
              getMonthID(), splitted[1]));
      response.append(AJAXHTMLResponse.createClientResponseAction("uiAction"
              , "setValue",
              getDayID(), splitted[2]));
    }
  }

  /**
   * Traps visualizer specific events. Is called whenever a HTTPRequest is the result of an action in the view
   */
  public boolean handleAjaxEvent(StringBuffer response, ActionPerformEvent event) {
    event.getName();
    event.getParamValues();
    AJAXHTMLResponse.getFunctionName(event.getName());

    // Returns false, so this plugin reports the event as not handled.
    return false;
  }


  public void setRenderedComponentType(Visualizer.RenderedComponentType renderedComponentType) {
    super.setRenderedComponentType(renderedComponentType);
  }

}
