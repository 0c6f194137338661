/*
 * Lays out the collapsible div as nested divs with panel CSS classes instead of fieldset and
 * legend. The heading div takes the anchor, image and a title text node, and the body div holds
 * the content. The superclass constructor calls init, so all of this is built before this
 * constructor's body runs.
 */
package com.brirelin.objectivehtml.htmlwidget;

public class HtmlCollapsiblePanel extends HtmlCollapsableDiv {

  public HtmlCollapsiblePanel(HtmlContainerWidget objParent,String imageBase, String openAction) {
    super(objParent,imageBase,openAction);
  }

  /**
   * It has no initializer, so the value init assigns during the superclass constructor is not
   * overwritten afterwards.
   */
  private HtmlText _legendTitle;

  /**
   * Over-ridden init method constructs the collapse/expand
   * panel with panel styled heading and body
   */
  @Override
  protected void init() {   
    // contentDiv is always null when called from this class's constructor, so the panel branch
    // runs.
    if(contentDiv==null){
      setFieldSet(new HtmlDiv(this));
      getFieldSet().setClassAttribute("panel panel-default");
      setLegend(new HtmlDiv(getFieldSet()));
      getLegend().setClassAttribute("panel-heading");
      setContentDiv(new HtmlDiv(getFieldSet()));
      getContentDiv().setClassAttribute("panel-body");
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
    // Added after the anchor, so the title renders after the image in the heading.
    _legendTitle = new HtmlText(getLegend());
    _legendTitle.setAutoEscape(false);
    if(_tooltip!=null){
      this.getImage().setAttribute("alt", _tooltip);
      this.getImage().setAttribute("title", _tooltip);
    }
    // For example "0.123456" becomes "123456", giving ids collapseDiv_123456, img_123456 and
    // collapseCont_123456, and the anchor's click script is rebuilt.
    setID(String.valueOf(Math.random()).substring(2));
    if(getAnchor()!=null){
      getAnchor().setClassAttribute(JAX_COLLAPSABLE_ANCHOR+" "+JAX_COLLAPSABLE_ANCHOR+"-expand");
    }
  }

  /**
   * Sets the title of the collapsable div
   * 
   * @param title 
   * The title
   */
  @Override
  public void setLegendTitle (String title) {
    if (this.legend!= null) {
      this._legendTitle.setText(title);
    }
  }          

}
