/*
 * Base class for HTML widgets kept in a parent/child tree. Each widget holds a link to its parent,
 * a visibility flag that follows the parent, a grid of style name/value pairs, a text value and
 * flags that decide where that text is printed. Class-attribute helpers split the class attribute
 * on spaces to add, swap, remove or test names. printHtml writes the start tag, the optional text,
 * each child through its own printHtml, then the end tag, skipping the whole subtree when the
 * filter rejects it.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

public abstract class HtmlWidget extends HtmlElement {
  public static final String ID_ATTR_NAME = "id";
  public static final String CLASS_ATTR_NAME = "class";
  public static final String ONCLICK_ATTR_NAME = "onclick";
  public static final String ONDBLCLICK_ATTR_NAME = "ondblclick";
  public static final String TITLE_ATTR_NAME = "title";
  public static final String ONMOUSEDOWN_ATTR_NAME = "onmousedown";
  public static final String ONMOUSEUP_ATTR_NAME = "onmouseup";
  public static final String ONMOUSEOVER_ATTR_NAME = "onmouseover";
  public static final String ONMOUSEMOVE_ATTR_NAME = "onmousemove";
  public static final String ONMOUSEOUT_ATTR_NAME = "onmouseout";
  public static final String ONKEYPRESS_ATTR_NAME = "onkeypress";
  public static final String ONKEYDOWN_ATTR_NAME = "onkeydown";
  public static final String ONKEYUP_ATTR_NAME = "onkeyup";
  public static final String NAME_ATTR_NAME = "name";
  public static final String SRC_ATTR_NAME = "src";
  public static final String TYPE_ATTR_NAME = "type";
  public static final String VISIBILITY_ATTR_NAME = "visibility";
  public static final String CHECKED_ATTR_NAME = "checked";
  public static final String READONLY_ATTR_NAME = "readonly";
  public static final String MAXLENGTH_ATTR_NAME = "maxlength";
  public static final String SIZE_ATTR_NAME = "size";
  public static final String ONCHANGE_ATTR_NAME = "onchange";
  public static final String COLS_ATTR_NAME = "cols";
  public static final String ROWS_ATTR_NAME = "rows";
  public static final String ONSELECT_ATTR_NAME = "onselect";
  public static final String ONBLUR_ATTR_NAME = "onblur";
  public static final String ONFOCUS_ATTR_NAME = "onfocus";
  public static final String TABINDEX_ATTR_NAME = "tabindex";
  public static final String DISABLED_ATTR_NAME = "disabled";
  public static final String VALUE_ATTR_NAME = "value";
  public static final String SELECT_TAG = "select";
  public static final String TR_TAG = "tr";
  public static final String DIV_TAG = "div";
  public static final String SPAN_TAG = "span";
  public static final String UL_TAG = "ul";
  public static final String IMG_TAG = "img";
  public static final String ALT_ATTR_NAME = "alt";
  public static final String TEXTAREA_TAG = "textarea";
  /**
   * Changed only through setVisible, which refuses true while the parent is invisible.
   */
  protected boolean m_bVisible;
  protected boolean hideOutput;
  protected boolean m_bDestroyed;
  protected HtmlContainerWidget m_objParentWidget;
  /**
   * Name/value grid handled by ArrayUtil; names are lowercased on every write and lookup.
   * clearStyles sets it to null.
   */
  protected Object[][] styleAttributes;
  protected boolean m_bAutoEscape;
  protected String m_sText;
  /**
   * When set, printHtml writes getText() inside the tag, before the children or, with
   * textOutAtEnd, after them.
   */
  private boolean forceTextOut = false;
  private boolean textOutAtEnd = false;

  /**
   * The widget registers with the parent before storing it, so if addHtmlWidget throws, no parent
   * link is stored. The parent must be stored before setVisible runs, because setVisible reads
   * getParent(); the widget starts with the parent's visibility.
   */
  public HtmlWidget(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
    if (objParent == null) {
      throw new InvalidParentWidgetException("This object cannot have a null parent.");
    } else {
      objParent.addHtmlWidget(this);
      this.m_objParentWidget = objParent;
      this.setVisible(this.getParent().isVisible());
      styleAttributes = new Object[0][0];
    }
  }

  /**
   * A root widget has no parent and starts visible.
   */
  public HtmlWidget() {
    this.m_objParentWidget = null;
    styleAttributes = new Object[0][0];
    this.m_bVisible = true;
  }

  public HtmlContainerWidget getParent() {
    return this.m_objParentWidget;
  }

  /**
   * Recursing to the root first makes the output run from the root down to this widget. Example: a
   * root with hash 11 and a child with hash 22 give " 11 22" for the child.
   */
  public void printHashTree(StringBuilder sb) {

    if (this.getParent() != null) {
      this.getParent().printHashTree(sb);
    }
    sb.append(" ");
    sb.append(hashCode());
  }

  /**
   * The widget is taken out of the old parent before it joins the new one. If addHtmlWidget
   * throws, the widget has already left the old parent's children but still points to it. A
   * visible new parent does not make a hidden widget visible again; only an invisible parent
   * changes the flag, to false.
   */
  protected void changeParent(HtmlContainerWidget objNewParent) throws NotEqualsHtmlFormException, InvalidChildWidgetException {
    if (this.m_objParentWidget != null) {
      this.m_objParentWidget.removeHtmlWidget(this);
    }
    objNewParent.addHtmlWidget(this);
    this.m_objParentWidget = objNewParent;
    if (!this.getParent().isVisible()) {
      this.setVisible(false);
    }
  }

  /**
   * Same steps as changeParent, but the widget is inserted at nPosition in the new parent's
   * children instead of appended.
   */
  protected void changeParent(HtmlContainerWidget objNewParent, int nPosition) throws NotEqualsHtmlFormException, InvalidChildWidgetException {
    if (this.m_objParentWidget != null) {
      this.m_objParentWidget.removeHtmlWidget(this);
    }
    objNewParent.insertHtmlWidget(this, nPosition);
    this.m_objParentWidget = objNewParent;
    if (!this.getParent().isVisible()) {
      this.setVisible(false);
    }
  }

  public HtmlWidget setAutoEscape(boolean bAutoEscape) {
    this.m_bAutoEscape = bAutoEscape;
    return this;
  }

  public boolean isAutoEscape() {
    return this.m_bAutoEscape;
  }

  /**
   * False is always accepted. True becomes false while the parent is invisible. A root follows the
   * argument.
   */
  public HtmlWidget setVisible(boolean bVisible) {
    if (bVisible == true && this.getParent() != null && !this.getParent().isVisible()) {
      this.m_bVisible = false;
    } else {
      this.m_bVisible = bVisible;
    }
    return this;
  }

  /**
   * Applies the same rule as setVisible(boolean), based on this widget's own parent.
   */
  public HtmlWidget setVisible(HtmlWidget widget, boolean bVisible) {
    if (bVisible == true && this.getParent() != null && !this.getParent().isVisible()) {
      this.m_bVisible = false;
    } else {
      this.m_bVisible = bVisible;
    }
    return this;
  }

  public boolean isVisible() {
    return this.m_bVisible;
  }

  public HtmlWidget setID(String sID) {
    this.setAttribute(ID_ATTR_NAME, sID);
    return this;
  }

  public String getID() {
    return this.getAttribute(ID_ATTR_NAME);
  }

  public HtmlWidget setClassAttribute(String sClass) {
    this.setAttribute(CLASS_ATTR_NAME, sClass);
    return this;
  }


  public String getClassAttribute() {
    return this.getAttribute(CLASS_ATTR_NAME);
  }

  public HtmlWidget setOnClick(String sOnClick) {
    this.setAttribute(ONCLICK_ATTR_NAME, sOnClick);
    return this;
  }

  public String getOnClick() {
    return this.getAttribute(ONCLICK_ATTR_NAME);
  }

  public HtmlWidget setOnDblClick(String sOnDblClick) {
    this.setAttribute(ONDBLCLICK_ATTR_NAME, sOnDblClick);
    return this;
  }

  public HtmlWidget setTitle(String title) {
    this.setAttribute(TITLE_ATTR_NAME, title);
    return this;
  }

  public String getOnDblClick() {
    return this.getAttribute(ONDBLCLICK_ATTR_NAME);
  }

  public String getTitle() {
    return this.getAttribute(TITLE_ATTR_NAME);
  }

  public HtmlWidget setOnMouseDown(String sOnMouseDown) {
    this.setAttribute(ONMOUSEDOWN_ATTR_NAME, sOnMouseDown);
    return this;
  }

  public String getOnMouseDown() {
    return this.getAttribute(ONMOUSEDOWN_ATTR_NAME);
  }

  public HtmlWidget setOnMouseUp(String sOnMouseUp) {
    this.setAttribute(ONMOUSEUP_ATTR_NAME, sOnMouseUp);
    return this;
  }

  public String getOnMouseUp() {
    return this.getAttribute(ONMOUSEUP_ATTR_NAME);
  }

  public HtmlWidget setOnMouseOver(String sOnMouseOver) {
    this.setAttribute(ONMOUSEOVER_ATTR_NAME, sOnMouseOver);
    return this;
  }

  public String getOnMouseOver() {
    return this.getAttribute(ONMOUSEOVER_ATTR_NAME);
  }

  public HtmlWidget setOnMouseMove(String sOnMouseMove) {
    this.setAttribute(ONMOUSEMOVE_ATTR_NAME, sOnMouseMove);
    return this;
  }

  public String getOnMouseMove() {
    return this.getAttribute(ONMOUSEMOVE_ATTR_NAME);
  }

  public HtmlWidget setOnMouseOut(String sOnMouseOut) {
    this.setAttribute(ONMOUSEOUT_ATTR_NAME, sOnMouseOut);
    return this;
  }

  public String getOnMouseOut() {
    return this.getAttribute(ONMOUSEOUT_ATTR_NAME);
  }

  public HtmlWidget setOnKeyPress(String sOnKeyPress) {
    this.setAttribute(ONKEYPRESS_ATTR_NAME, sOnKeyPress);
    return this;
  }

  public String getOnKeyPress() {
    return this.getAttribute(ONKEYPRESS_ATTR_NAME);
  }

  public HtmlWidget setOnKeyDown(String sOnKeyDown) {
    this.setAttribute(ONKEYDOWN_ATTR_NAME, sOnKeyDown);
    return this;
  }

  public String getOnKeyDown() {
    return this.getAttribute(ONKEYDOWN_ATTR_NAME);
  }

  public HtmlWidget setOnKeyUp(String sOnKeyUp) {
    this.setAttribute(ONKEYUP_ATTR_NAME, sOnKeyUp);
    return this;
  }

  public HtmlWidget setName(String name) {
    this.setAttribute(NAME_ATTR_NAME, name);
    return this;
  }

  public String getOnKeyUp() {
    return this.getAttribute(ONKEYUP_ATTR_NAME);
  }

  /**
   * The widget is detached from its parent and marked destroyed and not alive. m_objParentWidget
   * is not cleared, so getParent() still returns the former parent.
   */
  public void destroy() {
    if (this.m_objParentWidget != null) {
      this.m_objParentWidget.removeHtmlWidget(this);
    }
    this.m_bDestroyed = true;
    this.setAlive(false);
  }

  public boolean isDestroyed() {
    return this.m_bDestroyed;
  }

  public abstract boolean isInputElement();

  /**
   * Sets a single style given as "name:value"; without a colon the value is empty.
   *
   * @param styleDefinition
   * @return self
   */
  public HtmlWidget setStyleAttribute(String styleDefinition) {
    // Splits at the first colon. "color:red" gives "color" and "red", "a:b:c" gives "a" and "b:c",
    // and "bold" gives "bold" with an empty value. Null or empty input is ignored. The key is not
    // trimmed, and ":red" has an empty key, so the two-argument form throws
    // InvalidAttributeException.
    if (styleDefinition != null && styleDefinition.length() > 0) {
      int sepPos = styleDefinition.indexOf(":");
      if (sepPos >= 0) {
        String key = styleDefinition.substring(0, sepPos);
        String value = styleDefinition.substring(sepPos + 1);
        this.setStyleAttribute(key, value);
      } else {
        this.setStyleAttribute(styleDefinition, "");
      }
    }
    return this;
  }

  /**
   * Sets several styles given as "name:value" pairs separated by ";".
   *
   * @param styleDefinition
   * @return self
   */
  public HtmlWidget setStyleAttributes(String styleDefinition) {
    // Example: "color:red;width:10px" sets two styles. Empty pieces, such as one after a trailing
    // ";", are ignored by the single-definition overload.
    if (styleDefinition != null && styleDefinition.length() > 0) {
      String[] parts = StringUtil.split(styleDefinition, ";");
      for (int p = 0; p < parts.length; p++) {
        this.setStyleAttribute(parts[p]);
      }
    }
    return this;
  }

  /**
   * Sets a style attribute, if sValue is null it removes the style attribute.
   *
   * @param sName
   * @param sValue
   * @return self
   * @throws InvalidAttributeException if the name is null or empty
   */
  public HtmlWidget setStyleAttribute(String sName, String sValue) throws InvalidAttributeException {
    // The name is lowercased, so "Color" and "color" address the same entry. A null value removes
    // the entry instead of storing null.
    if (sName != null && sName.length() != 0) {
      if (sValue == null) {
        this.styleAttributes = ArrayUtil.removeFrom2DimArray(this.styleAttributes, sName.toLowerCase());
      } else {
        this.styleAttributes = ArrayUtil.addTo2DimArray(this.styleAttributes,
            new Object[][]{{sName.toLowerCase()}, {sValue}});
      }
      return this;
    }
    throw new InvalidAttributeException("Cannot have a null attribute name.");
  }

  public String getStyleAttribute(String sName) {
    // Returns null when the grid was cleared by clearStyles, when the name is null or empty, or
    // when there is no entry.
    if (this.styleAttributes != null && sName != null && sName.length() != 0) {
      return (String) ArrayUtil.get2Dim(this.styleAttributes, 0, sName.toLowerCase());
    }
    return null;
  }

  /**
   * Sets a value in the given data grid, if sValue is null it removes the entry.
   *
   * @return the changed data grid
   */
  public static Object[][] setAttribute(Object[][] vals, String sName, String sValue) throws InvalidAttributeException {
    // Follows the same rules as the instance style setter, but on a grid the caller supplies.
    // ArrayUtil may return a new array, so callers must keep the returned grid rather than their
    // old reference.
    if (sName != null && sName.length() != 0) {
      if (sValue == null) {
        vals = ArrayUtil.removeFrom2DimArray(vals, sName.toLowerCase());
      } else {
        vals = ArrayUtil.addTo2DimArray(vals, new Object[][]{{sName.toLowerCase()}, {sValue}});
      }
      return vals;
    }
    throw new InvalidAttributeException("Cannot have a null attribute name.");
  }

  public static String getAttribute(Object[][] vals, String sName) {
    if (sName != null && sName.length() != 0) {
      return (String) ArrayUtil.get2Dim(vals, 0, sName.toLowerCase());
    }
    return null;
  }

  /**
   * @return new style attributes data grid wich is cloned
   */
  public Object[][] getStyleAttributes() {
    // Array clone copies only the outer array; the inner rows are still shared with this widget.
    return this.styleAttributes != null ? this.styleAttributes.clone() : null;
  }

  /**
   * Stores the given array itself, so later changes by the caller show up in this widget.
   */
  public HtmlWidget setStyleAttributes(Object[][] sattribs) {
    this.styleAttributes = sattribs;
    return this;
  }

  /**
   * travels recursively through parent hierarchy to find first widget with the given class name
   *
   * @param className
   * @return first widget with the given class name
   */
  public HtmlWidget getParent(String className) {
    // The search starts with this widget, so it can return itself. A widget matches when its whole
    // class attribute equals the name ignoring case, or when one space-separated token equals it.
    if (this.isClass(className) || this.hasClass(className)) {
      return this;
    } else if (this.getParent() != null) {
      return this.getParent().getParent(className);
    }
    return null;
  }

  /**
   * travels recursively through parent hierarchy to find first widget with the given tag name
   *
   * @param tagName
   * @return first widget with the given tag name
   */
  public HtmlWidget getParentByTag(String tagName) {
    // The tag name is compared ignoring case, and the search starts with this widget itself.
    if (this.getTagName() != null && this.getTagName().equalsIgnoreCase(tagName)) {
      return this;
    } else if (this.getParent() != null) {
      return this.getParent().getParentByTag(tagName);
    }
    return null;
  }

  /**
   * @return text of tag
   */
  public String getText() {
    return this.m_sText;
  }

  /**
   * See {@link #hideOutput} attribute.
   *
   * @param hide
   * @return self
   */
  public HtmlWidget setHideOutput(boolean hide) {
    this.hideOutput = hide;
    return this;
  }

  /**
   * See {@link #hideOutput} attribute.
   */
  public boolean isHideOutput() {
    return this.hideOutput;
  }

  /**
   * Sets attribute.
   *
   * @param sName
   * @param sValue
   * @return self
   * @throws InvalidAttributeException
   */
  public HtmlWidget setAttribute(String sName, String sValue) throws InvalidAttributeException {
    super.setAttribute(sName, sValue);
    return this;
  }

  /**
   * appends class names that are not yet set to the class attribute
   *
   * @param className - name to set
   */
  public HtmlWidget appendClassAttribute(String className) {
    if (className != null) {
      String classDef = this.getClassAttribute();
      // An empty class attribute, or one holding exactly "jax-empty-td", is replaced whole by
      // className instead of appended to.
      if (classDef != null && classDef.length() != 0 && !classDef.equals("jax-empty-td")) {
        if (className != null) {
          boolean found = false;
          StringBuffer newClassNames = null;
          String clArr[] = TextTools.tokenize(classDef, " ");
          String addCLArr[] = TextTools.tokenize(className, " ");
          // Only names missing from the current attribute are appended. Example: "a b" plus "b c"
          // gives "a b c". clArr is not updated inside the loop, so "a" plus "c c" gives "a c c".
          // If nothing is new, the attribute is left untouched.
          for (int i = 0; i < addCLArr.length; i++) {
            if (ArrayUtil.contains(clArr, addCLArr[i]) == -1) {
              if (newClassNames == null) {
                newClassNames = new StringBuffer(classDef);
              }
              newClassNames.append(" ");
              newClassNames.append(addCLArr[i]);
              found = true;
            }
          }
          if (found) {
            this.setClassAttribute(newClassNames.toString());
          }
        }
      } else {
        this.setClassAttribute(className);
      }
    }
    return this;
  }

  /**
   * replaces a class name, or appends the new one if the replaced name is not set
   *
   * @param className    - name to set
   * @param replacement - name to switch with
   */
  public HtmlWidget switchClassAttribute(String className, String replacement) {
    // replacement is the name searched for, and className is the name written in its place.
    // Example: "a b" with switch("c", "b") gives "a c". If "b" is absent, the result is "a b c".
    // With no class attribute, nothing changes.
    String classDef = this.getClassAttribute();
    if (classDef != null && classDef.length() > 0) {
      String clArr[] = TextTools.tokenize(classDef, " ");
      int clPos = ArrayUtil.contains(clArr, replacement);
      if (clPos >= 0) {
        clArr[clPos] = className;
        this.setClassAttribute(ArrayUtil.toString(clArr, " "));
      } else {
        this.setClassAttribute(classDef + " " + className);
      }
    }
    return this;
  }

  /**
   * removes the given class names from the class attribute
   */
  public HtmlWidget removeClassAttribute(String className) {
    String classDef = this.getClassAttribute();
    if (classDef != null && classDef.length() > 0) {
      String clArr[] = TextTools.tokenize(classDef, " ");
      String removeCLArr[] = TextTools.tokenize(className, " ");
      // Each listed name removes at most one occurrence. If every name is removed, null is passed
      // to setClassAttribute rather than an empty string.
      for (int i = 0; i < removeCLArr.length; i++) {
        int clPos = ArrayUtil.contains(clArr, removeCLArr[i]);
        if (clPos >= 0) {
          clArr = ArrayUtil.removePos(clArr, clPos);
        }
      }
      if (clArr == null || clArr.length == 0) {
        this.setClassAttribute(null);
      } else {
        this.setClassAttribute(ArrayUtil.toString(clArr, " "));
      }
    }
    return this;
  }

  /**
   * @param sText to print in a tag
   */
  public HtmlWidget setText(String sText) {
    this.m_sText = sText;
    return this;
  }

  public HtmlWidget clearStyles() {
    // After this, the grid is null rather than empty, so getStyleAttribute and getStyleAttributes
    // return null.
    styleAttributes = null;
    return this;
  }
  
  /**
   * Sets if the text should be printed between the tags.
   * The text is escaped when {@link #isAutoEscape()} is on.
   */
  public HtmlElement setForceTextOut(boolean force) {
	  forceTextOut = force;
	  return this;
  }
  
  /**
   * Sets if the forced text is printed after the children (true) or before them (false).
   */
  public HtmlElement setTextOutAtEnd(boolean end) {
	  textOutAtEnd = end;
	  return this;
  }
  
  public boolean isTextOutAtEnd() {
	  return textOutAtEnd;
  }

  public boolean isForceTextOut() {
	  return forceTextOut;
  }

  protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter) throws IOException {
	  // A filter returning true skips this widget and all its children. Empty or null start and
	  // end tags are not written.
	  if (filter == null || !filter.filterElement(this)) {
		  String sStartTag = genStartTag(nOutputType, filter);
		  String sEndTag = genEndTag(nOutputType);
		  if (sStartTag != null && sStartTag.length() != 0) {
			  objWriter.print(sStartTag);
		  }
		  // The text is printed only when forced and not null, once, either before or after the
		  // children depending on textOutAtEnd. It is escaped with htmlSpecialChars when
		  // auto-escape is on.
		  if (isForceTextOut() && !isTextOutAtEnd() && this.getText() != null) {
			  if (isAutoEscape()) {
				  objWriter.print(HtmlUtils.htmlSpecialChars(this.getText()));
			  } else {
				  objWriter.print(this.getText());
			  }
		  }
		  // Each child is printed with the same output type and filter, so filtering applies at
		  // every level of the tree.
		  Iterator it = clChildElements.iterator();
		  while (it.hasNext()) {
			  HtmlElement objElement = (HtmlElement) it.next();
			  objElement.printHtml(objWriter, nOutputType, filter);
		  }
		  if (isForceTextOut() &&  isTextOutAtEnd() && this.getText() != null) {
			  if (isAutoEscape()) {
				  objWriter.print(HtmlUtils.htmlSpecialChars(this.getText()));
			  } else {
				  objWriter.print(this.getText());
			  }
		  }
		  if (sEndTag != null && sEndTag.length() != 0) {
			  objWriter.print(sEndTag);
		  }
	  }
  }

  /**
   * Checks if the widets has the given class name in its class attribute (splitts by space).
   *
   * @param className
   * @return true if has class name else false
   */
  public boolean hasClass(String className) {
    // Only whole space-separated tokens match, so "btn" does not match "btn-large".
    String classDef = this.getClassAttribute();
    if (classDef != null && className != null) {
      String clArr[] = TextTools.tokenize(classDef, " ");
      if (ArrayUtil.contains(clArr, className) != -1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if the {@link #getClassAttribute()} are the same as the given.
   *
   * @param classIdentifier
   * @return true if the class attribute are the same as the given one.
   */
  public boolean isClass(String classIdentifier) {
    // Compares the whole attribute ignoring case: "a b" matches "A B" but not "b a" or "a".
    String classDef = this.getClassAttribute();
    if (classDef != null && classDef.equalsIgnoreCase(classIdentifier)) {
      return true;
    } else {
      return false;
    }
  }

}
