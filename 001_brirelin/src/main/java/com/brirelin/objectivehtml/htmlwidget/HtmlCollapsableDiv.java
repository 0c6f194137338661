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
public class HtmlCollapsableDiv 
extends HtmlDiv 
{

  /**
   * CSS class stem for the toggle anchor. init gives the anchor this class plus the "-expand"
   * variant, which matches the style rules above.
   */
  public static final String JAX_COLLAPSABLE_ANCHOR = "jax-collapsable-anchor";
  private HtmlContainerWidget fieldSet;
  protected HtmlContainerWidget legend;
  private HtmlEmptyTag customLegend;
  private HtmlTag anchor;
  private HtmlTag image;
  protected HtmlWidget contentDiv;
  private String jsOpenAction  = null;
  private String jsCloseAction = null;
  /**
   * Name of the anchor attribute that receives the generated toggle script. The content-widget
   * constructors pass "href", which makes the script a javascript: link.
   */
  private String _clickActionName = "onclick";
  protected String _tooltip;
  private boolean _isCollapsable = true;
  private String jsOnKeyDownAction;

  /**
   * When null, getImage(String) resolves icons under "_images/".
   */
  private String _imageBase = null;

  /**
   * Creates a new HtmlCollapsibleDiv
   * @param objParent
   * @throws InvalidParentWidgetException
   * @throws InvalidChildWidgetException
   */
  public HtmlCollapsableDiv(HtmlContainerWidget objParent) 
  throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    this.m_sStartTag = "div";
    this.m_sEndTag = "div";    
    init();
  }

  public HtmlCollapsableDiv (HtmlContainerWidget objParent, boolean collapsable) 
  throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    this._isCollapsable = collapsable;
    this.m_sStartTag = "div";
    this.m_sEndTag = "div";    
    init();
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
    public HtmlCollapsableDiv (HtmlContainerWidget objParent, String openAction) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      super(objParent);
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
      this.jsOpenAction = openAction;
      init();
    }

    /**
     * Constructs a new Expand/Collapse div. You need to supply the image to the 
     * folder: _images/collapse_16x16.gif and _images/expand_16x16.gif. 
     * Or wherever the imageBase link is located. A / is appended to the
     * image base link.
     * 
     * @param objParent 
     * the parent
     * @param openAction 
     * the open action. This javascript is used when the image is expanded 
     * e.g. updateSurplusOct()
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HtmlCollapsableDiv (HtmlContainerWidget objParent, String imageBase, String openAction) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      super(objParent);
      // The image base is set before init(), because init() already uses it for the first icon
      // path.
      this._imageBase = imageBase;
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
      this.jsOpenAction = openAction;
      init();
    }

    public HtmlCollapsableDiv (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      this(objParent,contentWidget,null,"href", null);
    } 

    public HtmlCollapsableDiv (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      this(objParent,contentWidget,openAction,"href", null);
    } 

    public HtmlCollapsableDiv (HtmlContainerWidget objParent, HtmlContainerWidget contentWidget, String openAction, String clickActionName, String tooltip) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {
      // All fields are assigned before init(), because init() branches on contentDiv and reads the
      // tooltip and the click attribute name.
      super(objParent);
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
      this.jsOpenAction  = openAction;
      this.contentDiv = contentWidget;
      this._clickActionName = clickActionName;
      this._tooltip = tooltip;
      init();
    }    

    /**
     * Rewrites the anchor script at once. initAnchor reads contentDiv's id, so a content div must
     * exist.
     */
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
    public HtmlCollapsableDiv () throws InvalidParentWidgetException, InvalidChildWidgetException {
      super();
      this.m_sStartTag = "div";
      this.m_sEndTag = "div";
      init();
    }

    /**
     * Builds an icon path. A base of "res/icons" gives "res/icons/expand_16x16.gif", and no base
     * gives "_images/expand_16x16.gif". A base ending in "/" gives a double slash.
     */
    protected String getImage(String name){
      if(_imageBase!=null){
        return _imageBase+"/"+name;
      }else{
        return "_images/"+name;
      }
    }

    /**
     * Without a content widget this builds fieldset > legend, plus a content div inside the
     * fieldset; a > img goes into the legend only when collapsable. With one, only the anchor and
     * image are added, directly under this div, and fieldSet and legend stay null.
     */
    protected void init() {        
      if(contentDiv==null){
        this.setFieldSet(new HtmlTag(this,"fieldset"));
        getFieldSet().setClassAttribute("jax-fieldset");
        setLegend(new HtmlLegend(getFieldSet()));
        getLegend().setClassAttribute("borderLegend");
        setContentDiv(new HtmlDiv(getFieldSet()));
        // The anchor and image are built only when the div is collapsable.
        if (isCollapsable()) {
          this.setAnchor(new HtmlTag(getLegend(), "a"));
          this.setImage(new HtmlTag(getAnchor(), "img"));
          getImage().setStyleAttribute("border","0px none");                    
          getImage().setAttribute("src",getImage("collapse_16x16.gif"));
          getImage().setAttribute("alt","expand / collapse Item");
        }
      }else{
        this.setAnchor(new HtmlTag(this, "a"));
        this.setImage(new HtmlTag(getAnchor(), "img"));
      }
      if(_tooltip!=null){
        this.getImage().setAttribute("alt", _tooltip);
        this.getImage().setAttribute("title", _tooltip);
      }
      // setID must run after the child widgets exist, because it names them and writes the anchor
      // script from their ids. For example, a random 0.5381 gives the id digits "5381".
      setID(String.valueOf(Math.random()).substring(2));
      if(getAnchor()!=null){
        getAnchor().setClassAttribute(JAX_COLLAPSABLE_ANCHOR+" "+JAX_COLLAPSABLE_ANCHOR+"-expand");
      }
    }

    /**
     * Set the Id of the component
     * @param sid the value Id
     * @return component
     */
    @Override
    public HtmlCollapsableDiv setID(String sid) {
      // A null sid clears the ids of this div and its parts instead of prefixing them.
      super.setID(sid!=null?"collapseDiv_"+sid:null);
      this.appendClassAttribute("jax-collapsable-div");
      if(fieldSet!=null){
        this.fieldSet.setID(sid!=null?"fieldSet_"+sid:null);
      }
      if(image!=null){
        this.image.setID(sid!=null?"img_"+sid:null);
      }
      if(contentDiv!=null){
        this.contentDiv.setID(sid!=null?"collapseCont_"+sid:null);
      }
      // The script is regenerated here so that it refers to the ids just assigned.
      initAnchor();  
      return this;
    }

    private void initAnchor() {
      HtmlCollapsableDiv.initAnchor(anchor, image, contentDiv.getID(), isCollapsable(), jsOpenAction, jsCloseAction, getClickActionName(), jsOnKeyDownAction);
    }

    /**
     * Writes the toggle script into the anchor attribute named by clickActionName. With ids img_7
     * and collapseCont_7, open "a()" and close "b()", the result is
     * javascript:if(showHide(this,'img_7','collapseCont_7')){a()}else{b()}. With neither action it
     * is just the showHide call. Ids and actions go into the script verbatim. Nothing happens when
     * the div is not collapsable or has no anchor.
     */
    public static void initAnchor(HtmlTag anchor, HtmlTag image, 
        String contentDivID, boolean isCollapsable,
        String jsOpenAction, String jsCloseAction, 
        String clickActionName, String jsOnKeyDownAction ){
      // if not collapsable return !    	  
      if(isCollapsable && anchor!=null){
        StringBuilder action = null;
        if((jsOpenAction==null&&jsCloseAction==null)){
          anchor.setAttribute(clickActionName,"javascript:showHide(this,'"+image.getID()+"','"+contentDivID+"')"+(action!=null?action.toString():""));
        }else{
          action = new  StringBuilder("javascript:");
          action.append("if(showHide(this,'"+image.getID()+"','"+contentDivID+"'))");
          if(jsOpenAction !=null){
            action.append("{"+jsOpenAction+"}");  
          }else{
            // The empty block keeps the if/else valid when only a close action is given.
            action.append("{}");
          }
          if(jsCloseAction !=null){
            action.append("else{"+jsCloseAction+"}");
          }
          anchor.setAttribute(clickActionName,action.toString());              
        }
        // The key handler is attached only together with the click script, so it also needs a
        // collapsable div with an anchor.
        if(jsOnKeyDownAction!=null){
          anchor.setOnKeyDown(jsOnKeyDownAction);
        }
      }
    }    

    public String getOnKeyDownAction(){
      return jsOnKeyDownAction;
    }

    /**
     * Takes effect only at the next initAnchor, which setID, setJsOpenAction and setJsCloseAction
     * trigger.
     */
    public void setOnKeyDownAction(String onKeyDown){
      this.jsOnKeyDownAction = onKeyDown;
    }

    private String getClickActionName() {
      return _clickActionName;
    }

    /**
     * Collapsed hides the content and shows the expand icon. Expanded shows the collapse icon.
     */
    public void setCollapsed (boolean collapsed) {
      if (collapsed) {
        this.getContentDiv().setStyleAttribute("display", "none");
        if (getImage() != null) {
          this.getImage().setAttribute("src", getImage("expand_16x16.gif"));
        }
      } else {
        this.getContentDiv().setStyleAttribute("display", null);
        if (getImage() != null) {
          this.getImage().setAttribute("src", getImage("collapse_16x16.gif"));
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
      // The legend is null when a content widget was passed in, and then the title is dropped.
      if (this.legend!= null) {
        this.legend.setText(title);
      }
    }      

    /**
     * @param fieldSet the fieldSet to set
     */
    public void setFieldSet(HtmlContainerWidget fieldSet) {
      this.fieldSet = fieldSet;
    }

    /**
     * @return the fieldSet
     */
    public HtmlContainerWidget getFieldSet() {
      return fieldSet;
    }

    /**
     * @param legend the legend to set
     */
    public void setLegend(HtmlContainerWidget legend) {
      this.legend = legend;
    }

    /**
     * @return the legend
     */
    public HtmlContainerWidget getLegend() {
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

    /**
     * Needs the legend, which exists only when no content widget was passed in.
     */
    public void setTooltip(String captionTooltip) {
      getLegend().setTitle(captionTooltip);
    }

    /**
     * While the flag is false, later initAnchor calls leave the anchor's script unchanged.
     */
    public void setCollapsable(boolean collapsable) {
      this._isCollapsable = collapsable;
      if(getAnchor()!=null){
        getAnchor().setHideOutput(!collapsable);  
      }
    }
    
    public boolean isCollapsable() {
      return this._isCollapsable;
    }

    /**
     * Created on first use as a child of the legend, so the legend must exist.
     */
    public HtmlEmptyTag getCustomLegend() {
      if(customLegend==null){
        customLegend = new HtmlEmptyTag(getLegend());
      }
      return customLegend;
    }

}
