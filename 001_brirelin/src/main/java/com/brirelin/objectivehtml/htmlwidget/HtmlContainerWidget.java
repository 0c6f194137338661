package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.jsp.JspWriter;

import org.magicwerk.brownies.collections.GapList;

/**
 * The abstract HtmlContainerWidget class defines the base class for the HTML
 * Container Widgets (Containers, Form, Group Box, Table, Table Cell, Table Row).
 * It derives from the HtmlWidget class.
 *
 */

abstract public class HtmlContainerWidget extends HtmlWidget {
    /**
     * Created on the first add or insert and never set back to null. removeAllHtmlWidgets only
     * empties it, so code must treat both null and empty as no children.
     */
    protected List<HtmlWidget> m_alChildrenWidgets;
    /**
     * Radio button groups keyed by control name. Stays null until the first radio button is
     * registered.
     */
    private HashMap m_hmRadioButtonGroups = null;
    /**
     * Control names registered in this container. Null until first use, and containsControlName
     * treats null as empty.
     */
    protected List<String> m_alControlNames = null;

    /**
     * The HtmlContainerWidget constructor initializes the class instance.
     *
     * @param objParent The parent widget of this widget.
     * @throws InvalidParentWidgetException The parent widget does not support nesting widgets.
     * @throws InvalidChildWidgetException  The parent widget does not accept this child
     *                                      widget (for example, a row in the absence of a table) or the parent container has
     *                                      reached its children maximum limit.
     * @see HtmlWidget#HtmlWidget(HtmlContainerWidget)
     * @see #isValidParentWidget()
     * @see #isValidChildWidget(HtmlWidget)
     */
    public HtmlContainerWidget(HtmlContainerWidget objParent)
            throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);

        // Containers escape their text by default. setAutoEscape or the three-argument setText can
        // turn this off.
        m_bAutoEscape = true;
    }

    /**
     * The HtmlContainerWidget constructor initializes the class instance.
     */
    public HtmlContainerWidget() {
        m_bAutoEscape = true;
    }

    /**
     * Propagates the flag down the whole subtree, since each container child repeats this loop for
     * its own children.
     */
    public HtmlWidget setVisible(boolean bVisible) {
        super.setVisible(bVisible);
        if (m_alChildrenWidgets != null) {
            Iterator it = getChildrenWidgets().iterator();
            while (it.hasNext()) {
                ((HtmlWidget)it.next()).setVisible(bVisible);
            }
        }
        return this;
    }


    /**
     * Acts through the CSS visibility style on this widget only, unlike setVisible, which
     * recurses. False passes null rather than a visible value.
     */
    public void hide(boolean hide) {
        if (hide)
            setStyleAttribute("visibility", "hidden");
        else
            setStyleAttribute("visibility", null);
    }

    /**
     * Same recursive walk as setVisible(boolean), passing the widget argument unchanged to every
     * descendant.
     */
    public HtmlWidget setVisible(HtmlWidget w, boolean bVisible) {
        super.setVisible(w, bVisible);
        if (m_alChildrenWidgets != null) {
            Iterator it = getChildrenWidgets().iterator();
            while (it.hasNext()) {
                ((HtmlWidget)it.next()).setVisible(w, bVisible);
            }
        }
        return this;
    }

    /**
     * Sets the value of the Html class attribute for this widget.
     * @param sClass the base name
     * @param extension if not null the extension is appended to the class name
     */
    public HtmlContainerWidget setClassAttribute(String sClass, String extension) {
        // A null extension leaves the base name unchanged; for example "row" with "-odd" becomes
        // "row-odd".
        if (extension != null)
            return setClassAttribute(sClass + extension);
        else
            return setClassAttribute(sClass);
    }

    /**
     * Sets the value of the Html class attribute for this widget.
     *
     * @param sClass The value of the Html class attribute.
     * @return The current instance of the widget.
     */
    @Override
    public HtmlContainerWidget setClassAttribute(String sClass) {
        super.setClassAttribute(sClass);
        return this;
    }

    /**
     * Adds/Changes the specified attribute in the attribute list of this widget
     * and all of its children. If this attribute is a valid Html attribute but is
     * not associated with a value (for example, "checked"), type "".
     *
     * @param sName    The name of the attribute to add.
     * @param sValue   The value of the attribute to add.
     * @param bApplyToChildren If true, the attribute will be set in the children of this
     *                         HTML widget. Specify false to set this attribute to this
     *                         widget only.
     * @return The current instance of the widget.
     * @throws InvalidAttributeException The specified attribute is either a read-only
     *                                   Html attribute or a write-once, but already written.
     * @see HtmlWidget#setAttribute(String, String)
     * @see #setAttribute(String, String, boolean)
     */
    public HtmlContainerWidget setAttribute(String sName, String sValue,
                                            boolean bApplyToChildren) throws InvalidAttributeException {
        // This widget is updated before any child. If a child throws, this widget and the children
        // already visited keep the new value.
        super.setAttribute(sName, sValue);

        if (bApplyToChildren) {
            Iterator it = getChildrenWidgets().iterator();
            while (it.hasNext()) {
                HtmlWidget objHtmlWidget = (HtmlWidget) it.next();
                // Container children recurse with the same flag so the whole subtree is covered;
                // other widgets take the single-widget form.
                if (objHtmlWidget instanceof HtmlContainerWidget)
                    ((HtmlContainerWidget) objHtmlWidget).setAttribute(sName, sValue, bApplyToChildren);
                else
                    objHtmlWidget.setAttribute(sName, sValue);
            }
        }
        return this;
    }

    /**
     * Adds/Changes the specified Boolean attribute in the attribute list of this
     * widget and optionally all of its children. If set to true, this attribute is
     * output with the value defined in the code. For example, if the attribute is
     * "checked" and this method is called with "true", the outputted attribute
     * will be "checked=checked". If set to false, the attribute is not output.
     * This method can be used to change only Boolean attributes.
     *
     * @param sName    The name of the Boolean attribute.
     * @param bIsOn    Determines whether the specified attribute will be output according
     *                 to the rules described above.
     * @param bApplyToChildren If true, the attribute will be set in the children of this
     *                         HTML widget. Specify false to set this attribute to this
     *                         widget only.
     * @return The current instance of the widget.
     * @throws InvalidAttributeException The specified attribute is either not a
     *                                   Boolean attribute or a read-only Html attribute.
     * @see HtmlWidget#setBooleanAttribute(String, boolean)
     */
    public HtmlContainerWidget setBooleanAttribute(String sName, boolean bIsOn,
                                                   boolean bApplyToChildren) throws InvalidAttributeException {
        // Same order as setAttribute: this widget first, then children in list order, and a
        // throwing child stops the walk part way. Control children refuse "name", so applying that
        // name to children fails at the first control.
        super.setBooleanAttribute(sName, bIsOn);

        if (bApplyToChildren) {
            Iterator it = getChildrenWidgets().iterator();
            while (it.hasNext()) {
                HtmlWidget objHtmlWidget = (HtmlWidget) it.next();
                if (objHtmlWidget instanceof HtmlContainerWidget)
                    ((HtmlContainerWidget) objHtmlWidget).setBooleanAttribute(sName, bIsOn, bApplyToChildren);
                else
                    objHtmlWidget.setBooleanAttribute(sName, bIsOn);
            }
        }
        return this;
    }

    /**
     * Gets the count of the children widgets in this container.
     *
     * @return The count of the children widgets in this container.
     * @see #getChildrenWidgets()
     * @see #indexOfChildWidget(HtmlWidget)
     * @see #getChildWidget(int)
     */
    public int getChildrenCount() {
        if (m_alChildrenWidgets != null)
            return m_alChildrenWidgets.size();
        else
            return 0;
    }

    /**
     * Gets a list of the children widgets in this container.
     *
     * @return A list of the children widgets in this container.
     * @see #getChildrenCount()
     * @see #indexOfChildWidget(HtmlWidget)
     * @see #getChildWidget(int)
     */
    public List<HtmlWidget> getChildrenWidgets() {
        // Returns the live list when children exist, so changes to it alter this container. When
        // there are none, a fresh empty list is returned and changes to it are lost.
        if (m_alChildrenWidgets != null)
            return m_alChildrenWidgets;
        else
            return new GapList(0);
    }

    /**
     * Gets the index of the last occurrence in the children widgets list in this
     * container for the specified HTML widget.
     *
     * @param objHtmlWidget The HTML widget for which the index needs to be returned.
     * @return The index of the last occurrence in the children widgets list in
     * this HTML widget, or -1 if not found.
     * @see #getChildrenCount()
     * @see #getChildrenWidgets()
     * @see #getChildWidget(int)
     */
    public int indexOfChildWidget(HtmlWidget objHtmlWidget) {
        // Uses equals through lastIndexOf, so a widget present twice reports its later position.
        if (m_alChildrenWidgets != null)
            return m_alChildrenWidgets.lastIndexOf(objHtmlWidget);
        else
            return -1;
    }

    /**
     * Gets a children widget in this container by index.
     *
     * @param nIndex The index of the children widget in the list of children
     *               widgets.
     * @return The children widget specified by index. Nothing is returned if the
     * index is out of bounds.
     * @see #getChildrenCount()
     * @see #getChildrenWidgets()
     * @see #indexOfChildWidget(HtmlWidget)
     */
    public HtmlWidget getChildWidget(int nIndex) {
        // Indices at or past the end give null rather than an exception.
        if (m_alChildrenWidgets != null && nIndex < m_alChildrenWidgets.size())
            return m_alChildrenWidgets.get(nIndex);
        else
            return null;
    }


    /**
     * Swaps two children HTML widgets in the children widgets list of this widget.
     *
     * @param nFirstPosition  The position of the first children widget that needs to
     *                        be swapped.
     * @param nSecondPosition The position of the second children widget that needs to
     *                        be swapped.
     * @return The current instance of the widget.
     */
    public HtmlContainerWidget swapHtmlWidgets(int nFirstPosition, int nSecondPosition) {
        int cc = getChildrenCount();

        if (nFirstPosition > cc)
            nFirstPosition = cc;
        if (nSecondPosition > cc)
            nSecondPosition = cc;

        if (m_alChildrenWidgets != null) {

            // Equal positions leave the list untouched.
            if (nFirstPosition != nSecondPosition) {
                HtmlWidget objFirstWidget;
                HtmlWidget objSecondWidget;

                // Swaps by two remove/insert pairs. For [A,B,C,D] with positions 0 and 2: remove C
                // and insert it at 0, giving [C,A,B,D]; A is now at 1, so remove it and insert it
                // at 2, giving [C,B,A,D].
                if (nFirstPosition < nSecondPosition) {
                    objSecondWidget = m_alChildrenWidgets.remove(nSecondPosition);
                    m_alChildrenWidgets.add(nFirstPosition, objSecondWidget);

                    objFirstWidget = m_alChildrenWidgets.remove(nFirstPosition + 1);
                    m_alChildrenWidgets.add(nSecondPosition, objFirstWidget);
                } else {
                    objFirstWidget = m_alChildrenWidgets.remove(nFirstPosition);
                    m_alChildrenWidgets.add(nSecondPosition, objFirstWidget);

                    // Moving the first widget down to nSecondPosition pushed the second one to
                    // nSecondPosition + 1, which is why that index is removed here. For positions
                    // 2 and 0 on [A,B,C,D] the result is again [C,B,A,D].
                    objSecondWidget = m_alChildrenWidgets.remove(nSecondPosition + 1);
                    m_alChildrenWidgets.add(nFirstPosition, objSecondWidget);
                }
            }
        }
        return this;
    }

    /**
     * Determines whether the widget is a child widget of this widget.
     *
     * @param objHtmlWidget The HTML widget that needs to be checked for children
     *                      relationship.
     * @return True if the widget is a child widget of this widget. Otherwise, this
     * method returns false.
     * @see #getChildrenWidgets()
     */
    public boolean isChildWidget(HtmlWidget objHtmlWidget) {
        // Membership uses equals, so an equal but distinct widget also counts as a child.
        if (m_alChildrenWidgets != null)
            return (m_alChildrenWidgets.lastIndexOf(objHtmlWidget) != -1);
        else
            return false;
    }

    /**
     * Appends a children HTML widget (as the last child) of this widget. The HTML
     * widget must exist, and it must be created using the current Form instance.
     * For adding only. The append operation must be complated before an addItems
     * call.
     *
     * @param objHtmlWidget The HTML widget that needs to be added (appended last) to this
     *                      widget.
     * @return The current instance of the widget.
     * @throws NotEqualsHtmlFormException  The widget is not created using the current Form
     *                                    instance.
     * @throws InvalidChildWidgetException The widget encountered an error in the code or
     *                                    the widget has reached its maximum child widgets limit.
     * @see #appendChild(HtmlWidget, int)
     * @see #addHtmlWidget(HtmlWidget)
     * @see #insertHtmlWidget(HtmlWidget, int)
     * @see #removeHtmlWidget(HtmlWidget)
     * @see #removeAllHtmlWidgets()
     */
    public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget) throws
            NotEqualsHtmlFormException, InvalidChildWidgetException {

        // A null widget is ignored. Attaching goes through the child's changeParent rather than
        // adding to the list here.
        if (objHtmlWidget != null) {
            objHtmlWidget.changeParent(this);
        }

        return this;
    }

    /**
     * Appends a children HTML widget (as the last child) of this widget. The HTML
     * widget must exist, and it must be created using the current Form instance.
     * For adding only. The append operation must be complated before an addItems
     * call.
     *
     * @param objHtmlWidget The HTML widget that needs to be added (appended last) to this
     *                      widget.
     * @param pos the postiion to add to
     * @return The current instance of the widget.
     * @throws NotEqualsHtmlFormException  The widget is not created using the current Form
     *                                    instance.
     * @throws InvalidChildWidgetException The widget encountered an error in the code or
     *                                    the widget has reached its maximum child widgets limit.
     * @see #appendChild(HtmlWidget)
     * @see #addHtmlWidget(HtmlWidget)
     * @see #insertHtmlWidget(HtmlWidget, int)
     * @see #removeHtmlWidget(HtmlWidget)
     * @see #removeAllHtmlWidgets()
     */
    public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget, int pos) throws
            NotEqualsHtmlFormException, InvalidChildWidgetException {

        // Despite the name, this inserts at pos instead of appending.
        insertChild(objHtmlWidget, pos);

        return this;
    }

    /**
     * Inserts a children HTML widget at the specified position of this widget. The
     * HTML widget must exist, and it must be created using the current Form
     * instance. For insertion only. The remove operation must be complated before
     * an addItems call.
     *
     * @param objHtmlWidget The HTML widget that needs to be added to this widget.
     * @param nPosition     The position of the HTML widget.
     * @return The current instance of the widget.
     * @throws NotEqualsHtmlFormException  The widget is not created using the current Form
     *                                    instance.
     * @throws InvalidChildWidgetException The widget encountered an error in the code or
     *                                    the widget has reached its maximum child widgets limit.
     * @see #appendChild(HtmlWidget)
     * @see #addHtmlWidget(HtmlWidget)
     * @see #insertHtmlWidget(HtmlWidget, int)
     * @see #removeHtmlWidget(HtmlWidget)
     * @see #removeAllHtmlWidgets()
     */
    protected HtmlContainerWidget insertChild(HtmlWidget objHtmlWidget, int nPosition)
            throws NotEqualsHtmlFormException, InvalidChildWidgetException {

        // A null widget is not accepted here: calling changeParent on it throws
        // NullPointerException.
        objHtmlWidget.changeParent(this, nPosition);

        return this;
    }


    /**
     * Adds a children HTML widget (as the last child) of this widget. The HTML
     * widget must exist and must be a valid child widget of this widget.
     *
     * @param objHtmlWidget The HTML widget that needs to be added (appended last) to this
     *                      widget.
     * @return The current instance of the widget.
     * @throws InvalidChildWidgetException This widget is not a valid child of this HTML
     *                                    widget, the HTML widget encountered an error in the code, or
     *                                    the HTML widget has reached its maximum child widgets limit.
     * @see #appendChild(HtmlWidget)
     * @see #appendChild(HtmlWidget, int)
     * @see #insertHtmlWidget(HtmlWidget, int)
     * @see #removeHtmlWidget(HtmlWidget)
     * @see #removeAllHtmlWidgets()
     */
    protected HtmlContainerWidget addHtmlWidget(HtmlWidget objHtmlWidget)
            throws InvalidChildWidgetException {

        // The return value is ignored. Rejection happens only when the validation hook throws, and
        // it throws before the list is created or changed.
        isValidChildWidget(objHtmlWidget);

        if (m_alChildrenWidgets == null)
            m_alChildrenWidgets = new GapList();

        m_alChildrenWidgets.add(objHtmlWidget);

        return this;
    }

    /**
     * Inserts a children Html widget at the specified position of this widget. The
     * Html widget must exist and must be a valid child widget of this widget.
     *
     * @param objHtmlWidget The HTML widget that needs to be added to this widget.
     * @param nPosition     The position of the HTML widget.
     * @return The current instance of the widget.
     * @throws InvalidChildWidgetException This widget is not a valid child of this Html
     *                                    widget, the Html widget encountered an error in the code, or
     *                                    the Html widget has reached its maximum child widgets limit.
     * @see #appendChild(HtmlWidget)
     * @see #appendChild(HtmlWidget, int)
     * @see #addHtmlWidget(HtmlWidget)
     * @see #insertChild(HtmlWidget, int)
     * @see #removeHtmlWidget(HtmlWidget)
     * @see #removeAllHtmlWidgets()
     */
    public HtmlContainerWidget insertHtmlWidget(HtmlWidget objHtmlWidget,
                                                int nPosition) throws InvalidChildWidgetException {
        isValidChildWidget(objHtmlWidget);

        if (m_alChildrenWidgets == null)
            m_alChildrenWidgets = new GapList();

        // nPosition must lie between 0 and the child count inclusive, or the list throws
        // IndexOutOfBoundsException. By then the list may already have been created empty.
        m_alChildrenWidgets.add(nPosition, objHtmlWidget);

        return this;
    }

    /**
     * Determines whether the children HTML widget is a valid one for this widget.
     * This method must be declared as a protected method into every HTML widget
     * that can contain children and must implement only if the widget has
     * restrictions (e.g. awidget that needs to host a limited number of children
     * widgets or awidget that can host only certain types of children widgets).
     * This method is called before adding the children widget, but after
     * validating that the children widget has a valid parent widget.
     *
     * @param objHtmlWidget The Html widget that needs to be validated as a children widget.
     * @return The current instance of the widget.
     * @throws InvalidChildWidgetException <ul>
     *                                    <li> The children widget is not a valid one for this widget.
     *                                    <li> The parent widget has reached its maximum child widgets limit.
     *                                    </ul>
     */
    protected HtmlContainerWidget isValidChildWidget(HtmlWidget objHtmlWidget)
            throws InvalidChildWidgetException {
        // Accepts every widget. Subclasses with type or count limits override this and throw.
        return this;
    }

    /**
     * Removes a children Html widget. The Html widget must exist and must be a
     * valid child widget of this widget. The Html widget does not need to be
     * deleted in code. The remove operation must be complated before an addItems
     * call.
     *
     * @param objHtmlWidget The Html widget that needs to be removed from this widget.
     * @return The children widget removed by the method.
     * @see #appendChild(HtmlWidget)
     * @see #appendChild(HtmlWidget, int)
     * @see #addHtmlWidget(HtmlWidget)
     * @see #insertHtmlWidget(HtmlWidget, int)
     * @see #removeAllHtmlWidgets()
     */
    public HtmlWidget removeHtmlWidget(HtmlWidget objHtmlWidget) {
        if (m_alChildrenWidgets != null) {
            // Only the last occurrence is removed. Null is returned when the widget is not a
            // child.
            int nIdx = m_alChildrenWidgets.lastIndexOf(objHtmlWidget);
            if (nIdx >= 0)
                return m_alChildrenWidgets.remove(nIdx);
        }
        return null;
    }

    /**
     * Removes all direct children Html widgets that have the given class. The
     * remove operation must be complated before an addItems call.
     *
     * @param className The class name of the children widgets to remove.
     * @return Always null.
     * @see #appendChild(HtmlWidget)
     * @see #appendChild(HtmlWidget, int)
     * @see #addHtmlWidget(HtmlWidget)
     * @see #insertHtmlWidget(HtmlWidget, int)
     * @see #removeAllHtmlWidgets()
     */
    public HtmlWidget removeHtmlWidgetsByClass(String className) {
        if (m_alChildrenWidgets != null) {
            // Walking from the end keeps the indices not yet visited stable as matches are
            // removed. Only direct children are examined.
            for (int i = m_alChildrenWidgets.size() - 1; i >= 0; i--) {
                HtmlWidget aChild = m_alChildrenWidgets.get(i);
                if (aChild.hasClass(className)) {
                    m_alChildrenWidgets.remove(i);
                }
            }
        }
        return null;
    }


    /**
     * Removes all the children Html widgets. For removal and deletion only. The
     * remove operation must be complated before an addItems call.
     *
     * @return The current instance of the widget.
     * @see #appendChild(HtmlWidget)
     * @see #appendChild(HtmlWidget, int)
     * @see #addHtmlWidget(HtmlWidget)
     * @see #insertHtmlWidget(HtmlWidget, int)
     * @see #removeHtmlWidget(HtmlWidget)
     */
    public HtmlContainerWidget removeAllHtmlWidgets() {
        if (m_alChildrenWidgets != null) {
            // The list is emptied, not dropped, so the field stays non-null.
            m_alChildrenWidgets.clear();
        }
        return this;
    }


    /**
     * Replaces the last occurrence in place, keeping its position. Nothing happens when original
     * is not a child.
     */
    public HtmlContainerWidget replaceHtmlWidget(HtmlWidget original,
                                                 HtmlWidget replacment) {
        if (m_alChildrenWidgets != null) {
            int nIdx = m_alChildrenWidgets.lastIndexOf(original);
            if (nIdx >= 0) {
                m_alChildrenWidgets.remove(nIdx);
                m_alChildrenWidgets.add(nIdx, replacment);
            }
        }
        return this;
    }

    /**
     * Collects every control in this subtree into buckets keyed by update order. The TreeMap
     * iterates keys in ascending order, and within a bucket controls keep depth-first list order.
     * For controls with orders 2, 0, 2 the result is {0=[second], 2=[first, third]}.
     */
    protected void generateUpdateOrder(TreeMap objUpdateOrderTree) {
        ArrayList alUpdateList;
        Integer objUpdateOrder;
        Iterator itChildrenWidgets;
        HtmlWidget objHtmlWidget;


        itChildrenWidgets = getChildrenWidgets().iterator();
        while (itChildrenWidgets.hasNext()) {
            objHtmlWidget = (HtmlWidget) itChildrenWidgets.next();
            // Controls are treated as leaves. Widgets that are neither controls nor containers are
            // skipped.
            if (objHtmlWidget instanceof HtmlControlWidget) {
                objUpdateOrder = new Integer(((HtmlControlWidget) objHtmlWidget).getUpdateOrder());
                alUpdateList = (ArrayList) objUpdateOrderTree.get(objUpdateOrder);
                if (alUpdateList == null) {
                    alUpdateList = new ArrayList();
                    objUpdateOrderTree.put(objUpdateOrder, alUpdateList);
                }
                alUpdateList.add(objHtmlWidget);
            } else if (objHtmlWidget instanceof HtmlContainerWidget) {
                ((HtmlContainerWidget) objHtmlWidget).generateUpdateOrder(objUpdateOrderTree);
            }
        }
    }

    /**
     * Destroy is called if the Form is not found in the session. The method
     * releases all the Form/Widget resources.
     */
    public void destroy() {
        List<HtmlWidget> childs = getChildrenWidgets();
        // Children are destroyed last to first, before this widget. Counting down keeps the
        // indices valid if the list shrinks during the loop.
        for (int c = childs.size() - 1; c >= 0; c--)
            childs.get(c).destroy();
        super.destroy();
    }

    /**
     * Prints the HTML code of this widget to the outputstream
     *
     * @param objWriter  The PrintWriter object to print the contents of the
     *                   widget to. Use HttpResponse.getWriter() to get this object from JSPs.
     * @param nOutputType The type of widget output that is requested: raw, HTML or full
     *                   text (the full text includes source code).
     * @param filter     If not null and it filters this widget, nothing is printed.
     * @throws IOException When there is a problem printing to the PrintWriter.
     */

    public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException {

        // A filtered container prints nothing, including its children.
        if (filter != null && filter.filterElement(this))
            return;

        if (!isHideOutput() && isVisible()) {
            // Children take precedence: the container's own text is printed only when it has no
            // children, which includes a list emptied by removeAllHtmlWidgets.
            if (m_alChildrenWidgets != null && !m_alChildrenWidgets.isEmpty()) {
                printHtml(objWriter, nOutputType, m_alChildrenWidgets, filter);
            } else {
                printHtml(objWriter, nOutputType, getText(), isAutoEscape(), filter);
            }
        }

    }

    /**
     * Same rule as the PrintWriter form, but without a filter.
     */
    public void printHtml(JspWriter objWriter,
                          int nOutputType) throws IOException {
        if (!isHideOutput() && isVisible()) {
            if (m_alChildrenWidgets != null && !m_alChildrenWidgets.isEmpty()) {
                printHtml(objWriter, nOutputType, m_alChildrenWidgets);
            } else {
                printHtml(objWriter, nOutputType, getText(), isAutoEscape());
            }
        }
    }

    protected HtmlRadioButtonGroup getRadioButtonGroup(String sGroupName) {
        if (m_hmRadioButtonGroups != null)
            return (HtmlRadioButtonGroup) m_hmRadioButtonGroups.get(sGroupName);
        else
            return null;
    }

    protected void removeRadioButton(HtmlRadioButton
                                             objRadioButton) {

        // Names without a group are ignored.
        if (m_hmRadioButtonGroups != null &&
                m_hmRadioButtonGroups.containsKey(objRadioButton.getName()) == true) {

            HtmlRadioButtonGroup objRadioButtonGroup = (HtmlRadioButtonGroup)
                    m_hmRadioButtonGroups.get(objRadioButton.getName());
            objRadioButtonGroup.removeRadioButton(objRadioButton);

            // An emptied group is dropped together with its control name, so the name can be
            // registered again.
            if (objRadioButtonGroup.getRadioButtonsCount() == 0) {
                m_hmRadioButtonGroups.remove(objRadioButton.getName());
                removeControlName(objRadioButton.getName());
            }
        }
    }

    protected void addRadioButton(HtmlRadioButton objRadioButton) throws InvalidControlNameException {

        // Rejected before the group map is created.
        if (objRadioButton.getName() == null || objRadioButton.getName().length() == 0)
            throw new InvalidControlNameException("Cannot have a null control name.");

        if (m_hmRadioButtonGroups == null)
            m_hmRadioButtonGroups = new HashMap(5);

        // Later buttons with a known name join the existing group. Only the first button of a name
        // is checked against the other control names.
        if (m_hmRadioButtonGroups.containsKey(objRadioButton.getName()) == true) {
            HtmlRadioButtonGroup objRadioButtonGroup = (HtmlRadioButtonGroup)
                    m_hmRadioButtonGroups.get(objRadioButton.getName());
            objRadioButtonGroup.addRadioButton(objRadioButton);

        } else {
            if (containsControlName(objRadioButton.getName()))
                throw new InvalidControlNameException("Cannot have a duplicate control name: " +
                        objRadioButton.getName());
            addControlName(objRadioButton.getName());
            HtmlRadioButtonGroup objRadioButtonGroup = new HtmlRadioButtonGroup(objRadioButton.getName());
            objRadioButtonGroup.addRadioButton(objRadioButton);
            m_hmRadioButtonGroups.put(objRadioButton.getName(), objRadioButtonGroup);
        }
    }

    /**
     * Only the last occurrence is removed; unknown names are ignored.
     */
    protected void removeControlName(String sName) {
        if (m_alControlNames != null) {
            int nIdx = m_alControlNames.lastIndexOf(sName);
            if (nIdx != -1)
                m_alControlNames.remove(nIdx);
        }
    }

    protected void addControlName(String sName) {
        if (m_alControlNames == null)
            m_alControlNames = new GapList();
        m_alControlNames.add(sName);
    }

    protected boolean containsControlName(String name) {
        if (m_alControlNames != null)
            return (m_alControlNames.lastIndexOf(name) != -1);
        return false;
    }

    /**
     * Finds a widget by classname within this container and its sub-children.
     * @param className
     * @return The first matching widget found or null
     */
    public HtmlWidget getChild(String className) {
        // Searches depth-first: this widget first, then children in list order. Only container
        // children are searched, so a matching non-container child is never returned.
        if (hasClass(className))
            return this;
        int cc = getChildrenCount();
        if (cc > 0) {
            for (int i = 0; i < cc; i++) {
                HtmlWidget widget = getChildrenWidgets().get(i);
                if (widget instanceof HtmlContainerWidget) {
                    HtmlWidget found = ((HtmlContainerWidget) widget).getChild(className);
                    if (found != null)
                        return found;
                }
            }
        }
        return null;
    }

    /**
     * Finds a widget by id within this container and its sub-children.
     * @param id
     * @return The first matching widget found or null
     */
    public HtmlWidget getChildById(String id) {
        // Ids compare ignoring case, and a widget without an id never matches. Uses the same
        // traversal as getChild.
        if (getID() != null && getID().equalsIgnoreCase(id))
            return this;
        int cc = getChildrenCount();
        if (cc > 0) {
            for (int i = 0; i < cc; i++) {
                HtmlWidget widget = getChildrenWidgets().get(i);
                if (widget instanceof HtmlContainerWidget) {
                    HtmlWidget found = ((HtmlContainerWidget) widget).getChildById(id);
                    if (found != null)
                        return found;
                }
            }
        }
        return null;
    }

    /**
     * Finds a widget by value within this container and its sub-children.
     * @param value
     * @return The first matching widget found or null
     */
    public HtmlWidget getChildByValue(String value) {
        return getChildByAttribute("value", value);
    }

    /**
     * Finds a widget by attribute value within this container and its sub-children.
     * @param name
     * @param value
     * @return The first matching widget found or null
     */
    public HtmlWidget getChildByAttribute(String name, String value) {
        // Values compare ignoring case. A missing attribute never matches, so a null value finds
        // nothing.
        String attribValue = getAttribute(name);
        if (attribValue != null && attribValue.equalsIgnoreCase(value))
            return this;
        int cc = getChildrenCount();
        if (cc > 0) {
            for (int i = 0; i < cc; i++) {
                HtmlWidget widget = getChildrenWidgets().get(i);
                if (widget instanceof HtmlContainerWidget) {
                    HtmlWidget found = ((HtmlContainerWidget) widget).getChildByAttribute(name, value);
                    if (found != null)
                        return found;
                }
            }
        }
        return null;
    }

    /**
     * Finds a widget by tagname within this container and its sub-children.
     * @param name
     * @return The first matching widget found or null
     */
    public HtmlWidget getChildByTagName(String name) {
        // Tag names compare case-sensitively, unlike the id and attribute searches.
        if (getTagName() != null && getTagName().equals(name))
            return this;
        int cc = getChildrenCount();
        if (cc > 0) {
            for (int i = 0; i < cc; i++) {
                HtmlWidget widget = getChildrenWidgets().get(i);
                if (widget instanceof HtmlContainerWidget) {
                    HtmlWidget found = ((HtmlContainerWidget) widget).getChildByTagName(name);
                    if (found != null)
                        return found;
                }
            }
        }
        return null;
    }

    /**
     * Containers are never input elements.
     */
    public boolean isInputElement() {
        return false;
    }

    /**
     * These setter overrides return the container type so calls can be chained.
     */
    public HtmlContainerWidget setID(String sID) {
        super.setID(sID);
        return this;
    }

    public HtmlContainerWidget setName(String name) {
        super.setName(name);
        return this;
    }

    public HtmlContainerWidget setText(String sText) {
        super.setText(sText);
        return this;
    }

    public HtmlContainerWidget setText(String sText, boolean forceOutput) {
        setText(sText);
        setForceTextOut(forceOutput);
        return this;
    }

    /**
     * Text is set first, then the force flag, then escaping.
     */
    public HtmlContainerWidget setText(String sText, boolean forceOutput, boolean escape) {
        setText(sText, forceOutput);
        setAutoEscape(escape);
        return this;
    }

    public HtmlContainerWidget setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public HtmlContainerWidget setStyleAttribute(String sName,
                                                 String sValue) throws InvalidAttributeException {
        super.setStyleAttribute(sName, sValue);
        return this;
    }

    public HtmlContainerWidget setAttribute(String sName,
                                            String sValue) throws InvalidAttributeException {
        super.setAttribute(sName, sValue);
        return this;
    }

    public HtmlContainerWidget setOnClick(String sOnClick) {
        super.setOnClick(sOnClick);
        return this;
    }

    public HtmlContainerWidget setOnDblClick(String sOnDblClick) {
        super.setOnDblClick(sOnDblClick);
        return this;
    }


    public HtmlContainerWidget setOnKeyDown(String sOnKeyDown) {
        super.setOnKeyDown(sOnKeyDown);
        return this;
    }

    public HtmlContainerWidget setOnKeyPress(String sOnKeyPress) {
        super.setOnKeyPress(sOnKeyPress);
        return this;
    }

    public HtmlContainerWidget setOnKeyUp(String sOnKeyUp) {
        super.setOnKeyUp(sOnKeyUp);
        return this;
    }

    public HtmlContainerWidget setOnMouseDown(String sOnMouseDown) {
        super.setOnMouseDown(sOnMouseDown);
        return this;
    }

    public HtmlContainerWidget setOnMouseMove(String sOnMouseMove) {
        super.setOnMouseMove(sOnMouseMove);
        return this;
    }

    public HtmlContainerWidget setOnMouseOut(String sOnMouseOut) {
        super.setOnMouseOut(sOnMouseOut);
        return this;
    }

    public HtmlContainerWidget setOnMouseOver(String sOnMouseOver) {
        super.setOnMouseOver(sOnMouseOver);
        return this;
    }

    public HtmlContainerWidget setOnMouseUp(String sOnMouseUp) {
        super.setOnMouseUp(sOnMouseUp);
        return this;
    }

    public HtmlContainerWidget setAutoEscape(boolean bAutoEscape) {
        super.setAutoEscape(bAutoEscape);
        return this;
    }
}
