package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspWriter;

//==============================================================================
//  Class Definition:
//    HtmlListBox
//
//  Description:
//    Display of a listbox control.  This class acts as a wrapper around
//    the standard listbox HTML elements.
//
//==============================================================================
public class HtmlListBox extends HtmlControlWidget {

  //============================================================================
  // Data Members
  //============================================================================
  protected ArrayList       m_alOptionData;   // List of HtmlOptionItem objects

  /**
   * Stays null until the first group is added. The map keeps insertion order, so optgroups print
   * in the order they were first created.
   */
  protected Map<String, HtmlTag> _groups = null;
  
  //============================================================================
  // Constructor
  //============================================================================
  public HtmlListBox(HtmlContainerWidget objParent, String sName)
      throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent, sName, false);
    
    // Option items live in this list, and every index-based method refers to positions in it.
    m_alOptionData = new ArrayList(5);
    
    m_sStartTag = "select";
    m_sEndTag = "select";
  }

  //============================================================================
  // Class Methods
  //============================================================================

  // ===========
  // Name: setAutoEscape
  // Desc: Sets the method in which this html element handles escaped
  //       non-confirming html text.  This method has been
  //       overridden to propagate the flag to all of the option
  //       data items.
  // I/P : boolen autoEscape
  // O/P : HtmlListBox; this listbox
  // ===========
  public HtmlListBox setAutoEscape(boolean bAutoEscape) {
    // Only options that already exist receive the flag. Options added later start with their own
    // default of true.
    super.setAutoEscape(bAutoEscape);

    if (m_alOptionData != null) {
      for(Iterator itOptionData = m_alOptionData.iterator();itOptionData.hasNext();) {
        // Simply propagate the autoEscape flag to each of the option data item
        HtmlOptionItem objOptionData = (HtmlOptionItem) itOptionData.next();
        objOptionData.setAutoEscape(bAutoEscape);
      }
    }
    return this;
  }

  // ===========
  // Name: addOptions
  // Desc: Add a series of options to the dropdown listbox.  The
  //       string values passed in as the parameter will be used
  //       for both the value and the text displayed.
  // I/P : String[] String array holding the option values and settings
  // O/P : HtmlOptionItem[]; the option items that were added
  // ===========
  public HtmlOptionItem[] addOptions(String[] sValues) {
    // Each string serves as both the value and the display text. The result array matches the
    // input order.
    HtmlOptionItem[] ois = new HtmlOptionItem[sValues.length];
    int i = 0;
    for (String value : sValues) {
      ois[i++] = addOption(value, value);
    }
    return ois;
  }

  public HtmlOptionItem[] addOptions(Map sValues) {
    // Map keys become option values and map values become display text, in the map's iteration
    // order. Null keys or values become the text "null" through String.valueOf.
    HtmlOptionItem[] ois = new HtmlOptionItem[sValues.size()];
    int i = 0;
    Iterator it = sValues.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry aEntry = (Map.Entry)it.next();
      ois[i++] = addOption(String.valueOf(aEntry.getKey()),
              String.valueOf(aEntry.getValue()));
    }
    return ois;
  }


  // ===========
  // Name: addOption
  // Desc: Add a single option to the dropdown listbox.  This method
  //       allows for both the value and text representation of the
  //       viewable item to be different.
  // I/P : String sValue; The value associated with the option item
  //       String sOptionText; The user viewable text for the option item
  // O/P : HtmlOptionItem; HtmlOptionItem object that was added to the collection
  // ===========
  public HtmlOptionItem addOption(String sValue, String sOptionText) {
    HtmlOptionItem objOptionData = null;
    try {
      objOptionData = new HtmlOptionItem(this);
    } catch(InvalidParentElementException ipee) {}
    objOptionData.setValue(sValue);
    objOptionData.setOptionText(sOptionText);
    m_alOptionData.add(objOptionData);
    return objOptionData;
  }

  // ===========
  // Name: addGroupOption
  // Desc: Add a single option to the dropdown listbox and, if a group
  //       name is given, put it into that option group.
  // I/P : String groupName; Name of the option group, may be null
  //       String sValue; The value associated with the option item
  //       String sOptionText; The user viewable text for the option item
  // O/P : HtmlOptionItem; HtmlOptionItem object that was added to the collection
  // ===========
  public HtmlOptionItem addGroupOption(String groupName, String sValue, String sOptionText) {
    // A grouped option sits in both the option list and its group's optgroup tag. A null group
    // name leaves it ungrouped.
    HtmlOptionItem objOptionData = addOption(sValue, sOptionText);
    if (groupName != null) {
      addToGroup(groupName, objOptionData);
    }
    return objOptionData;
  }


  // ===========
  // Name: removeOption
  // Desc: Removes the option item at the specified index from the
  //       option list.
  // I/P : int nIndex; Index of the item to remove
  // O/P : None
  // ===========
  public void removeOption(int nIndex) {
    // Removing an option shifts every later index down by one. The option is also taken out of the
    // optgroup named by its group name, if there is one.
    HtmlOptionItem option = (HtmlOptionItem) m_alOptionData.remove(nIndex);
    if (option != null) {
      String grpName = option.getGroupName();
      HtmlTag groupWidget = getGroup(grpName);
      if (groupWidget != null) {
        groupWidget.removeHtmlWidget(option);
      }
    }
  }


  // ===========
  // Name: getNumberOfOptions
  // Desc: Returns the number of option item in the list box
  // I/P : None
  // O/P : int; The number of option item in the list box
  // ===========
  public int getNumberOfOptions() {
    return m_alOptionData.size();
  }


  // ===========
  // Name: getOptionItem
  // Desc: Returns a HtmlOptionItem object for the option data item
  //       located in the specified index position of the collection.
  // I/P : int nIndex;  Index of the option item in the collection
  // O/P : HtmlOptionItem; The option item at that position
  // ===========
  public HtmlOptionItem getOptionItem(int nIndex) {
    return (HtmlOptionItem) m_alOptionData.get(nIndex);
  }


  // ===========
  // Name: getOptionItemIndex
  // Desc: Returns the index position of the specified HtmlOptionItem
  //       object in the listbox's list of option data items.
  // I/P : HtmlOptionItem objOptionItem;  Option item to return the
  //                                      position for
  // O/P : int; The position of the specified option item object --
  //            -1 is returned if it was not found
  // ===========
  public int getOptionItemIndex(HtmlOptionItem objOptionItem) {
    return m_alOptionData.indexOf(objOptionItem);
  }


  // ===========
  // Name: setMultiple
  // Desc: Set whether this listbox should have multiple selections
  //       or not.
  // I/P : boolean bMultiple;
  // O/P : None
  // ===========
  public void setMultiple(boolean bMultiple) {
    setBooleanAttribute("multiple", bMultiple);
  }


  // ===========
  // Name: isMultiple
  // Desc: Returns whether this listbox is has multiple selections
  // I/P : None
  // O/P : boolean;
  // ===========
  public boolean isMultiple() {
    return getBooleanAttribute("multiple");
  }


  // ===========
  // Name: clearSelections
  // Desc: Resets all of the options in the listbox to not
  //       be selected.
  // I/P : None
  // O/P : None
  // ===========
  public void clearSelections() {

    // Only the selected flag is reset. Values and text are left alone.
    for(int i=0; i<m_alOptionData.size(); i++) {
      HtmlOptionItem objOptionData = (HtmlOptionItem) m_alOptionData.get(i);
      objOptionData.setSelected(false);
    }
  }

  public void clearOptions() {
    // Groups are dropped together with the options.
    m_alOptionData.clear();
    if (_groups != null) {
      _groups.clear();
    }
  }

  // ===========
  // Name: getSelectedIndex
  // Desc: Returns the index of the option that is selected
  // I/P : None
  // O/P : int; The index of the selected item -- -1 is returned
  //            if no items have been selected
  // ===========
  public int getSelectedIndex() {
    // Returns the lowest selected index. In multiple mode any further selections are ignored.
    for (int nIdx=0; nIdx<getNumberOfOptions(); nIdx++) {
      if (isSelected(nIdx)) return nIdx;
    }
    return -1;
  }
  
  public String getSelectedValue() {
    int nIdx = getSelectedIndex();
    if (nIdx >= 0) {
      return getOptionItem(nIdx).getValue();
    } else {
      return null;
    }
  }

  // ===========
  // Name: setSelected
  // Desc: Sets the value of the option item at the specified
  //       index in the collection.  Selecting an option that
  //       is not multselect will force the other options to
  //       be set to not selected.
  // I/P : int nIndex;
  //       boolean bChecked
  // O/P : None
  // ===========
  public void setSelected(int nIndex, boolean bChecked) {

    // Check if the listbox is a single selection object or not; if so
    // reset the remaining options to not be selected.  Also, make sure
    // that we are not trying to reset all of the options back to not
    // selected.
    if (!isMultiple() && bChecked) {
      clearSelections();
    }

    HtmlOptionItem objOptionData = (HtmlOptionItem) m_alOptionData.get(nIndex);
    objOptionData.setSelected(bChecked);
  }



  // ===========
  // Name: setSelected
  // Desc: Sets the value for the option item with the specified
  //       value.
  // I/P : String sOptionValue
  //       boolean bChecked
  // O/P : None
  // ===========
  public void setSelected(String sOptionValue, boolean bChecked) {

    // Check if the listbox is a single selection object or not; if so
    // reset the remaining options to not be selected.  Also, make sure
    // that we are not trying to reset all of the options back to not
    // selected.
    if (!isMultiple() && bChecked) {
      clearSelections();
    }

    // Loop through the option data items and set the ones that match
    // the specified value
    for(int nOptIdx=0; nOptIdx<m_alOptionData.size(); nOptIdx++) {

      // Every option with an equal value is changed, not only the first. Options with a null value
      // never match.
      if (((HtmlOptionItem)m_alOptionData.get(nOptIdx)).getValue() != null &&
          ((HtmlOptionItem)m_alOptionData.get(nOptIdx)).getValue().equals(sOptionValue)) {
        ((HtmlOptionItem)m_alOptionData.get(nOptIdx)).setSelected(bChecked);
      }
    }
  }

  // ===========
  // Name: setSelectedValue
  // Desc: Sets the value for the option items whose displayed
  //       option text matches the specified text.
  // I/P : String sOptionValue
  //       boolean bChecked
  // O/P : None
  // ===========
  public void setSelectedValue(String sOptionValue, boolean bChecked) {

    // Check if the listbox is a single selection object or not; if so
    // reset the remaining options to not be selected.  Also, make sure
    // that we are not trying to reset all of the options back to not
    // selected.
    if (!isMultiple() && bChecked) {
      clearSelections();
    }

    // Loop through the option data items and set the ones whose text
    // matches the specified value
    for(int nOptIdx=0; nOptIdx<m_alOptionData.size(); nOptIdx++) {

      // This matches on the displayed text rather than the value. Every option with that text is
      // changed.
      if (((HtmlOptionItem)m_alOptionData.get(nOptIdx)).getOptionText() != null &&
          ((HtmlOptionItem)m_alOptionData.get(nOptIdx)).getOptionText().equals(sOptionValue)) {
        ((HtmlOptionItem)m_alOptionData.get(nOptIdx)).setSelected(bChecked);
      }
    }
  }

  public boolean isSelected(int nIndex) {
    HtmlOptionItem objOptionData = (HtmlOptionItem) m_alOptionData.get(nIndex);
    return objOptionData.isSelected();
  }


  // ===========
  // Name: getSize
  // Desc: Returns the number of options to show in the listbox at
  //       any one time.
  // I/P : None
  // O/P : String; the size attribute
  // ===========
  public String getSize() {
    return getAttribute("size");
  }



  // ===========
  // Name: setSize
  // Desc: Sets the number of options to show in the listbox at
  //       any one time.
  // I/P : String sSize
  // O/P : None
  // ===========
  public void setSize(String sSize) {
    setAttribute("size", sSize);
  }



  // ===========
  // Name: getSelectedIndicies
  // Desc: Returns an integer array holding the indicies of the
  //       options that have been selected in the listbox.
  // I/P : None
  // O/P : int[];  Array of integers of the positions of items that
  //               have been selected
  // ===========
  public int[] getSelectedIndicies() {
    ArrayList alSelectedIndicies = new ArrayList();
    // Indexes are collected in ascending order, so the result is sorted.
    for(int i=0; i<getNumberOfOptions(); i++) {
      if (this.isSelected(i) == true) {
        alSelectedIndicies.add(new Integer(i));
      }
    }
    int[] anSelectedIndicies = new int[alSelectedIndicies.size()];
    for(int i=0; i<alSelectedIndicies.size(); i++) {
      anSelectedIndicies[i] = ((Integer) alSelectedIndicies.get(i)).intValue();
    }
    return anSelectedIndicies;
  }



  // ===========
  // Name: getSelectedValues
  // Desc: Returns a string array containing the option values associated
  //       with the currently selected options.  The value versus the
  //       string is seperate in the HtmlListBox object, so do not use
  //       this array directly.
  // I/P : None
  // O/P : String[];  Array of strings of currently selected options
  // ===========
  public String[] getSelectedValues() {
    int[] anSelectedIndicies = getSelectedIndicies();
    String[] asSelectedValues = new String[anSelectedIndicies.length];
    for(int i=0; i<anSelectedIndicies.length; i++) {
      // Values come back in ascending index order, matching getSelectedIndicies.
      asSelectedValues[i] = getOptionItem(anSelectedIndicies[i]).getValue();
    }
    return asSelectedValues;
  }


  // printHtml
  public void printHtml(PrintWriter objWriter, int nOutputType,
      HtmlPrintFilter filter) throws IOException {
    // The filter is checked before visibility, and a filtered listbox prints nothing.
    if (filter != null && filter.filterElement(this)) return;
    if (isVisible()) {
      // Output order can differ from index order. Example: A in group g1 and then ungrouped B
      // print as B followed by an optgroup holding A.
      if (_groups != null) { // ungrouped options first, then the option groups
        objWriter.println(genStartTag(nOutputType, filter));
        for (int i=0;i < m_alOptionData.size();i++) {
          HtmlOptionItem objElement =  (HtmlOptionItem) m_alOptionData.get(i);
          if (objElement.getGroupName() == null) {
            objElement.printHtml(objWriter, nOutputType, filter);
          }
        }
        Iterator it = _groups.values().iterator();
        while(it.hasNext()) {
          HtmlElement objElement = (HtmlElement) it.next();
          objElement.printHtml(objWriter, nOutputType, filter);
        }
        objWriter.println(genEndTag(nOutputType));
      } else {
        // Without groups, every option prints in list order.
        printHtml(objWriter, nOutputType, m_alOptionData, filter);
      }
    }
  }

  public void printHtml(JspWriter objWriter, int nOutputType) throws IOException {
    if (isVisible()) {
      // The JSP variant applies no print filter.
      if (_groups != null) { // ungrouped options first, then the option groups
        objWriter.println(genStartTag(nOutputType, null));
        for (int i=0;i < m_alOptionData.size();i++) {
          HtmlOptionItem objElement =  (HtmlOptionItem) m_alOptionData.get(i);
          if (objElement.getGroupName() == null) {
            objElement.printHtml(objWriter, nOutputType);
          }
        }
        Iterator it = _groups.values().iterator();
        while(it.hasNext()) {
          HtmlElement objElement = (HtmlElement) it.next();
          objElement.printHtml(objWriter, nOutputType);
        }
        objWriter.println(genEndTag(nOutputType));
      } else {
        printHtml(objWriter, nOutputType, m_alOptionData);
      }
    }
  }

  public Map getGroups() {
    return _groups;
  }

  public void addToGroup(String grpName, HtmlOptionItem item) {
    // The group is created on demand. The item's group name is set so that removeOption can find
    // the optgroup again.
    HtmlTag entries = addGroup(grpName);
    item.setGroupName(grpName);
    entries.addHtmlWidget(item);
  }

  public HtmlTag addGroup(String grpName) {
    if (_groups == null) {
      _groups = new LinkedHashMap<String, HtmlTag>();
    }
    HtmlTag entries = _groups.get(grpName);
    if (entries == null) {
      // The group name is used as the tag name, as the label attribute and as the map key.
      // Auto-escape is turned off for the optgroup tag.
      entries = new HtmlTag("optgroup");
      entries.setName(grpName);
      entries.setAttribute("label", grpName);
      entries.setAutoEscape(false);
      _groups.put(grpName, entries);
    }
    return entries;
  }

  public HtmlTag getGroup(String grpName) {
    if (_groups == null) {
      return null;
    }
    HtmlTag entries = _groups.get(grpName);
    return entries;
  }
  
  public HtmlTag removeGroup(String grpName) {
    if (_groups == null) {
      return null;
    }
    // Only the optgroup is dropped. Its options stay in the option list and keep their group name.
    return _groups.remove(grpName);
  }

  public void removeFromGroup(String grpName, HtmlOptionItem item) {
    if (_groups == null) {
      return;
    }
    HtmlTag entries = _groups.get(grpName);
    if (entries != null) {
      // The item stays in the option list and becomes ungrouped.
      entries.removeHtmlWidget(item);
      item.setGroupName(null);
    }
  }
}
