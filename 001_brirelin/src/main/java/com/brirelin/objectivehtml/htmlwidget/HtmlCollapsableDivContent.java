/*
 * Places this div inside a fieldset tag, which is inside a new HtmlCollapsableDiv2 built on the
 * given parent, so the outer container is always two parents up. Only the constructor taking
 * initialize goes on to call init on that container. That call makes this div its content and the
 * fieldset its fieldset, so the legend, anchor and ids are built around it.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * @see HtmlCollapsableDiv
 */
public class HtmlCollapsableDivContent extends HtmlDiv {

    public HtmlCollapsableDivContent (HtmlContainerWidget objParent) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      // With false, the outer HtmlCollapsableDiv2 skips its own init, so this fieldset and this
      // div are the only structure built here.
      super(new HtmlTag(new HtmlCollapsableDiv2(objParent,false),"fieldset"));
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
    }

    public HtmlCollapsableDivContent (HtmlContainerWidget objParent, boolean initialize) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      super(new HtmlTag(new HtmlCollapsableDiv2(objParent,initialize), "fieldset"));
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
      // When initialize is false the container has no content div yet, so initContentDiv adopts
      // this div and its fieldset parent. It then adds a legend, plus anchor and image when
      // collapsable. setID gives this div an id such as cont_123456.
      getCollapsibleContainer().init(this,(HtmlTag)getParent());
    }  

    public HtmlCollapsableDivContent (HtmlContainerWidget objParent, String openAction) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      super(new HtmlTag(new HtmlCollapsableDiv2(objParent,openAction),"fieldset"));
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
    }

    public HtmlCollapsableDivContent (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      this(objParent,contentWidget,null,"href", null);
    } 

    public HtmlCollapsableDivContent (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      this(objParent,contentWidget,openAction,"href", null);
    } 

    public HtmlCollapsableDivContent (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction, String clickActionName, String tooltip) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      super(new HtmlTag(new HtmlCollapsableDiv2(objParent),"fieldset"));
    }    

    /**
     * The cast holds only while this div stays nested as built, under the fieldset under the
     * HtmlCollapsableDiv2.
     */
    public HtmlCollapsableDiv2 getCollapsibleContainer(){
      return (HtmlCollapsableDiv2)getParent().getParent();
    }
    
    public static void main(String[] args){
      HtmlCollapsableDivContent cont = new HtmlCollapsableDivContent(new HtmlDiv(),false);
      cont.toString();
    }
}
