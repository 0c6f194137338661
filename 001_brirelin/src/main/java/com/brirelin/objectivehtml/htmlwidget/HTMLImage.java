package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * An image
 * 
 */
public class HTMLImage extends HtmlUnrestrictedContainerWidget {
    /**
     * An img element. Start and end tag are both "img".
     */
    private static final String ALT_ATTR_NAME = "alt";
    private static final String SRC_ATTR_NAME = "src";
    private static final String IMG_TAG = "img";

    
    
    /**
     * A constructor
     * @param objParent the parent
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HTMLImage(HtmlContainerWidget objParent)
            throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(objParent);
        m_sStartTag = IMG_TAG;
        m_sEndTag = IMG_TAG;
    }

    /**
     * A constructor
     * @param objParent the parent
     * @param src the src of the image
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HTMLImage(HtmlContainerWidget objParent,String src)
            throws InvalidParentWidgetException, InvalidChildWidgetException {
        // Delegates first so the tag is set before src is stored.
        this(objParent);
        setSrc(src);
    }

    /**
     * A constructor
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HTMLImage()
            throws InvalidParentWidgetException, InvalidChildWidgetException {        
        // No parent is given, so the image is attached to no container when it is created.
        m_sStartTag = IMG_TAG;
        m_sEndTag = IMG_TAG;
    }

    /**
     * A constructor
     * @param src the src of the image
     * @throws InvalidParentWidgetException
     * @throws InvalidChildWidgetException
     */
    public HTMLImage(String src)
            throws InvalidParentWidgetException, InvalidChildWidgetException {
        this();
        setSrc(src);
    }

    
    
    /**
     * A sets the src of the image
     * @param src
     * @return this
     */
    public HTMLImage setSrc(String src) {
        setAttribute(SRC_ATTR_NAME,src);
        return this;
    }
    
    /**
     * @return the src of the image
     */
    public String getSrc() {
        // Returns the value stored by setSrc.
        return getAttribute(SRC_ATTR_NAME);
    }

    /**
     * A sets the alt text of the image
     * @param src
     */
    public void setAlt(String src) {
        setAttribute(ALT_ATTR_NAME,src);
    }
    
    /**
     * @return the alt text of the image
     */    
    public String setAlt() {
        return getAttribute(ALT_ATTR_NAME);
    }
    
}
