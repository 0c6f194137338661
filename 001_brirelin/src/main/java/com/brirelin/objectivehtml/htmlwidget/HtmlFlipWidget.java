/*
 * Builds a div that owns a separate content widget, either passed to a constructor or a fresh
 * HtmlDiv created by init. Every constructor sets the div tags and any fields before calling init
 * last, so init sees a supplied content widget and does not replace it. init then gives the widget
 * a random id, and setID derives both the outer id and the content id from it. setCollapsed hides
 * or shows only the content widget through its display style.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

/**
 * Container widget for all kinds of contents
 * If no contentDiv is set it uses a HtmlDiv as contentDiv.
 */
public class HtmlFlipWidget
        extends HtmlDiv {

    public final static String JAX_COLLAPSABLE_ANCHOR = "jax-collapsable-anchor";

    private HtmlWidget contentDiv;
    private HtmlWidget invertedContentDiv;

    private String jsOpenAction = null;
    private String jsCloseAction = null;

    private String _clickActionName = "href";
    private String _tooltip;
    private boolean _isCollapsable = true;
    

    public HtmlFlipWidget(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = "div";
        m_sEndTag = "div";
        init();
    }

    /**
     * The collapsable argument is stored in _isCollapsable.
     */
    public HtmlFlipWidget(HtmlContainerWidget objParent, boolean collapsable) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = "div";
        m_sEndTag = "div";
        // The flag is stored before init runs, so isCollapsable already returns the caller's value
        // inside init.
        _isCollapsable = collapsable;
        init();
    }


    public HtmlFlipWidget(HtmlContainerWidget objParent, String openAction) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = "div";
        m_sEndTag = "div";
        jsOpenAction = openAction;
        init();
    }

    public HtmlFlipWidget(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget) throws InvalidParentWidgetException, InvalidChildWidgetException {
        this(objParent, contentWidget, null, "href", null);
    }

    public HtmlFlipWidget(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction) throws InvalidParentWidgetException, InvalidChildWidgetException {
        this(objParent, contentWidget, openAction, "href", null);
    }

    public HtmlFlipWidget(HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction, String clickActionName, String tooltip) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = "div";
        m_sEndTag = "div";
        jsOpenAction = openAction;
        // contentDiv must be assigned before init. Otherwise init would install a default HtmlDiv
        // and setID would give the id to that div instead of the supplied widget.
        contentDiv = contentWidget;
        _clickActionName = clickActionName;
        _tooltip = tooltip;
        init();
    }

    public void setJsOpenAction(String jsOpenAction) {
        this.jsOpenAction = jsOpenAction;
    }

    public void setJsCloseAction(String jsCloseAction) {
        this.jsCloseAction = jsCloseAction;
    }

    /**
     * This constructor has no parent argument. It still runs init, so it gets a default content
     * div and a random id.
     */
    public HtmlFlipWidget() throws InvalidParentWidgetException, InvalidChildWidgetException {
        m_sStartTag = "div";
        m_sEndTag = "div";
        init();
    }    


    /**
     * Initializes the widget
     */
    private void init () {

        // A default content div is created only when no constructor has supplied one. The random
        // id that follows is the text of Math.random() with its leading "0." cut off; for example,
        // 0.4711 gives "4711".
        if(contentDiv == null) {
            setContentDiv(new HtmlDiv());
            if(isCollapsable()) {
            }

        }
        // generate a random id
        setID(String.valueOf(Math.random()).substring(2));
    }

    /**
     * Set a specific ID for the widget and (when not null) add a div_ prefix.
     * @param sid ID for widget (without div_ prefix)
     * @return HtmlFlipWidget
     */
    @Override
    public HtmlFlipWidget setID(String sid) {
        // For sid "4711" this element gets "div_4711" and its content widget gets "cont_4711". A
        // null sid is passed through as null to both.
        super.setID(sid != null ? "div_" + sid : null);
        // The content widget gets an id only when one is present.
        if (contentDiv != null) {
            contentDiv.setID(sid != null ? "cont_" + sid : null);
        }
        return this;
    }


    private String jsOnKeyDownAction;

    public String getOnKeyDownAction() {
        return jsOnKeyDownAction;
    }

    public void setOnKeyDownAction(String onKeyDown) {
        this.jsOnKeyDownAction = onKeyDown;
    }

    private String getClickActionName() {
        return _clickActionName;
    }


    public void setCollapsed(boolean collapsed) {
        if (collapsed) {
            // Collapsing sets display to none on the content widget only, so the outer div stays
            // visible.
            getContentDiv().setStyleAttribute("display", "none");
        }
        else {
            // Expanding passes null as the display value instead of "none".
            getContentDiv().setStyleAttribute("display", null);
        }
    }
    
    /**
     * A replacement content widget does not receive the "cont_" id until setID is called again.
     */
    public void setContentDiv(HtmlDiv contentDiv) {
        this.contentDiv = contentDiv;
    }

    public HtmlWidget getContentDiv() {
        return contentDiv;
    }

    public HtmlContainerWidget getContentContainer() {
        // The cast assumes the content widget is a HtmlContainerWidget. The constructors only
        // store HtmlContainerWidget instances or the default HtmlDiv, but setContentDiv and the
        // field type do not enforce this.
        return (HtmlContainerWidget) contentDiv;
    }

    @Override
    protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter)
            throws IOException {
        super.printHtml(objWriter, nOutputType, clChildElements, filter);
    }

    public void setTooltip(String captionTooltip) {
    }

    public void setCollapsable(boolean collapsable) {
         _isCollapsable = collapsable;
    }

    public boolean isCollapsable() {
        return _isCollapsable;
    }
}
