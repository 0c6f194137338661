package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

/**
 * <div[collapsibleID]> 
 *   <fieldset[fieldSet.id]> 
 *     <legend> 
 *        <a[imgAnchor.id]> 
 *          <img[img.id]/> <legendTitle/>
 *        </an>
 *      </legend> 
 *      <div[HtmlDiv.id]/>
 *   </fieldset> 
 * </div>
 * 
 * 
 * A collapsible div. You should use the CSS style rules to achieve the 
 * expand/collapsed styling.
 * <pre>
 * &lt;style type=&quot;text/css&quot;&gt;
 * .jax-collapsable-anchor {
 *  border-style: none inset none none;
 *  border-width: 0px medium 0px 0px;
 * }
 * .jax-collapsable-anchor-expand {
 *  background : url(...node.png)
 * }
 * .jax-collapsable-anchor-collapse {
 *  background : url(...conflapsed.png);
 * }
 * &lt;/style&gt;
 * </pre>
 *
 */
public class HtmlCollapsableDiv2 
extends HtmlDiv {

  public static final String JAX_COLLAPSABLE_ANCHOR = "jax-collapsable-anchor";

  private HtmlTag fieldSet;

  private HtmlLegend legend;

  private HtmlTag anchor;

  private HtmlTag image;

  private HtmlWidget contentDiv;

  private String jsOpenAction  = null;

  private String jsCloseAction = null;

  /**
   * The default differs from HtmlCollapsableDiv. Here the toggle script goes into href, as a
   * javascript: link.
   */
  private String _clickActionName = "href";

  private String _tooltip;

  private boolean _isCollapsable = true;

  private String jsOnKeyDownAction;

  /**
   * Creates a new HtmlCollapsibleDiv
   * @param objParent
   * @throws InvalidParentWidgetException
   * @throws InvalidChildWidgetException
   */
  public HtmlCollapsableDiv2(HtmlContainerWidget objParent) 
  throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    this.m_sStartTag = "div";
    this.m_sEndTag = "div";    
    init(null, null);
  }

  /**
   * With initialize false nothing inside is built, and the caller must call init later, as
   * HtmlCollapsableDivContent does.
   */
  public HtmlCollapsableDiv2 (HtmlContainerWidget objParent, boolean initialize) 
  throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    this.m_sStartTag = "div";
    this.m_sEndTag = "div";    
    if(initialize) init(null, null);
  }  

  /**
   * Creates the div without initializing its content.
   * @param objParent the parent of this container
   * @throws InvalidParentWidgetException
   * @throws InvalidChildWidgetException
   */
  public HtmlCollapsableDiv2 (HtmlTag objParent) 
  throws InvalidParentWidgetException, InvalidChildWidgetException {
    // There is no init here, so contentDiv stays null. setID, setJsOpenAction and setJsCloseAction
    // read its id, so they must wait until init has run.
    super(objParent);
    this.m_sStartTag = "div";
    this.m_sEndTag = "div";        
  }  

  /**
   * Constructs a new Expand/Collapse div. You need to supply the image to the 
   * folder: _images/collapse_16x16.gif and _images/expand_16x16.gif
   * @param objParent the parent
    * @param openAction  
    * the open action. This javascript is used when the image is expanded 
    * e.g. updateSurplusOct()
    * @throws InvalidParentWidgetException
    * @throws InvalidChildWidgetException
    */
    public HtmlCollapsableDiv2 (HtmlContainerWidget objParent, String openAction) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      super(objParent);
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
      this.jsOpenAction = openAction;
      init(null, null);
    }

    public HtmlCollapsableDiv2 (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      this(objParent,contentWidget,null,"href", null);
    } 

    public HtmlCollapsableDiv2 (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      this(objParent,contentWidget,openAction,"href", null);
    } 

    public HtmlCollapsableDiv2 (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction, String clickActionName, String tooltip) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      super(objParent);
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
      this.jsOpenAction  = openAction;
      this.contentDiv = contentWidget;
      this._clickActionName = clickActionName;
      this._tooltip = tooltip;
      init(null, null);
    }    

    public void setJsOpenAction(String action){
      this.jsOpenAction = action;
      initAnchor();
    }

    public String getJsOpenAction(){
      return jsOpenAction;
    }

    public void setJsCloseAction(String action){
      this.jsCloseAction = action;
      initAnchor();
    }

    public String getJsCloseAction(){
      return jsCloseAction;
    }

    /**
     * Constructs a new Expand/Collapse div. You need to supply the image to the 
     * folder: _images/collapse_16x16.gif and _images/expand_16x16.gif
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HtmlCollapsableDiv2 () throws InvalidParentWidgetException, InvalidChildWidgetException {
      super();
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
      init(null, null);
    }

    /**
     * The arguments are used only when no content widget was given to the constructor. They let a
     * caller hand over an existing content div and its fieldset.
     */
    void init(HtmlDiv contentDiv, HtmlTag fieldset) {        
      if(this.contentDiv==null){
        initContentDiv(contentDiv, fieldset);
      }else{
        this.setAnchor(new HtmlTag(this, "a"));
        this.setImage(new HtmlTag(getAnchor(), "img"));
      }
      if(this._tooltip!=null){
        this.getImage().setAttribute("alt", _tooltip);
        this.getImage().setAttribute("title", _tooltip);
      }
      // setID comes after the children are built so the anchor script picks up their ids.
      this.setID(String.valueOf(Math.random()).substring(2));
      if(getAnchor()!=null){
        getAnchor().setClassAttribute(JAX_COLLAPSABLE_ANCHOR+" "+JAX_COLLAPSABLE_ANCHOR+"-expand");
      }
    }

    /**
     * Accepts no arguments (it then builds a fieldset with a new content div), both arguments, or
     * only a content div. A lone content div's parent must be an HtmlTag, which becomes the
     * fieldset. A fieldset must not be passed without a content div. Returns the given content
     * div, or null when one was built.
     */
    HtmlDiv initContentDiv(HtmlDiv contentDiv, HtmlTag fieldset) {
      if(fieldset==null&&contentDiv==null){
        this.setFieldSet(new HtmlTag(this,"fieldset"));
        setContentDiv(new HtmlDiv(getFieldSet()));
      }else if (contentDiv!=null&&fieldset!=null) {
        setFieldSet(fieldset);
        setContentDiv(contentDiv);
      }else if (contentDiv!=null) {
        setFieldSet((HtmlTag)contentDiv.getParent());
        setContentDiv(contentDiv);
      }
      getFieldSet().setClassAttribute("jax-fieldset");
      setLegend(new HtmlLegend(getFieldSet()));
      // The legend class is "legend" here and "borderLegend" in HtmlCollapsableDiv.
      getLegend().setClassAttribute("legend");
      if (isCollapsable()) {
        this.setAnchor(new HtmlTag(getLegend(), "a"));
        this.setImage(new HtmlTag(getAnchor(), "img"));
        getImage().setStyleAttribute("border","0px none");                    
        // Icon paths are fixed to "_images/" because this class has no image base.
        getImage().setAttribute("src","_images/collapse_16x16.gif");
        getImage().setAttribute("alt","expand / collapse Item");
      }
      return contentDiv;
    }

    /**
     * Set the Id of the component
     * @param sid the value Id
     * @return component
     */
    @Override
    public HtmlCollapsableDiv2 setID(String sid) {
      // The prefixes differ from HtmlCollapsableDiv ("div_", "cont_"), and no class is appended.
      super.setID(sid!=null?"div_"+sid:null);
      if(fieldSet!=null){
        this.fieldSet.setID(sid!=null?"fieldSet_"+sid:null);
      }
      if(image!=null){
        this.image.setID(sid!=null?"img_"+sid:null);
      }
      if(contentDiv!=null){
        this.contentDiv.setID(sid!=null?"cont_"+sid:null);
      }
      initAnchor();  
      return this;
    }

    private void initAnchor() {
      // Shares the script format of HtmlCollapsableDiv through its static builder.
      HtmlCollapsableDiv.initAnchor(anchor, image, contentDiv.getID(), isCollapsable(), jsOpenAction, jsCloseAction, getClickActionName(), jsOnKeyDownAction);
    }

    public String getOnKeyDownAction(){
      return jsOnKeyDownAction;
    }

    /**
     * Applied only at the next initAnchor.
     */
    public void setOnKeyDownAction(String onKeyDown){
      this.jsOnKeyDownAction = onKeyDown;
    }

    private String getClickActionName() {
      return _clickActionName;
    }

    public void setCollapsed (boolean collapsed) {
      if (collapsed) {
        this.getContentDiv().setStyleAttribute("display", "none");
        if (getImage() != null) {
          this.getImage().setAttribute("src", "_images/expand_16x16.gif");
        }
      } else {
        this.getContentDiv().setStyleAttribute("display", null);
        if (getImage() != null) {
          this.getImage().setAttribute("src", "_images/collapse_16x16.gif");
        }
      }
    }    


    /**
     * Sets the title of the collapsable div
     * 
     * @param title 
     * The title
     */
    public void setLegendTitle (String title) {
      if (this.legend!= null) {
        // Uses the legend's own label setter rather than setText.
        this.legend.setLegendLabelText(title);
      }
    }      

    /**
     * @param fieldSet the fieldSet to set
     */
    public void setFieldSet(HtmlTag fieldSet) {
      this.fieldSet = fieldSet;
    }

    /**
     * @return the fieldSet
     */
    public HtmlTag getFieldSet() {
      return fieldSet;
    }

    /**
     * @param legend the legend to set
     */
    public void setLegend(HtmlLegend legend) {
      this.legend = legend;
    }

    /**
     * @return the legend
     */
    public HtmlLegend getLegend() {
      return legend;
    }

    /**
     * @param anchor the anchor to set
     */
    public void setAnchor(HtmlTag anchor) {
      this.anchor = anchor;
    }

    /**
     * @return the anchor
     */
    public HtmlTag getAnchor() {
      return anchor;
    }

    /**
     * @param image the image to set
     */
    public void setImage(HtmlTag image) {
      this.image = image;
    }

    /**
     * @return the image
     */
    public HtmlTag getImage() {
      return image;
    }

    /**
     * @param contentDiv the contentDiv to set
     */
    public void setContentDiv(HtmlDiv contentDiv) {
      this.contentDiv = contentDiv;
    }

    /**
     * @return the contentDiv
     */
    public HtmlWidget getContentDiv() {
      return contentDiv;
    }

    /**
     * Get the content div of this collapsable div
     * @return
     */
    public HtmlContainerWidget getContentContainer(){
      return (HtmlContainerWidget)contentDiv;
    }

    public void showBorder(boolean b){
      if(this.getFieldSet()!=null){
        if(b){
          this.getFieldSet().setStyleAttribute("border",null);
        }else{
          this.getFieldSet().setStyleAttribute("border","none");
        }
      }
    }

    /**
     * @see com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget#printHtml(java.io.PrintWriter, int, java.util.Collection, com.brirelin.objectivehtml.utils.HtmlPrintFilter)
     */
    @Override
    protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter) throws IOException {
      super.printHtml(objWriter, nOutputType, clChildElements, filter);
    }

    public void setTooltip(String captionTooltip) {
      // Needs the legend, which is null when a content widget was passed in or init has not run.
      getLegend().setTitle(captionTooltip);
    }

    public void setCollapsable(boolean collapsable) {
      // While the flag is false, later initAnchor calls leave the anchor's script unchanged.
      this._isCollapsable = collapsable;
      if(getAnchor()!=null){
        getAnchor().setHideOutput(!collapsable);  
      }
    }

    public boolean isCollapsable(){
      return this._isCollapsable;
    }

}
