package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * <p>Corresponds to the &lt;INPUT TYPE=IMAGE&gt; HTML object. Clicking the
 * image submits the form as if it were a submit button.</p>
 *
 */
public class HtmlImageButton extends HtmlPushButton {
    /**
     * The type value for an image input.
     */
    public static final String IMAGE = "image";


    /**
     * Constructs an HtmlImageButton object with the passed in parent and name.
     *
     * @param objParent  The HtmlContainerWidget that will contain this HtmlInput object.
     * @param sName      The Javascript name of the HtmlInput object.
     * @exception InvalidControlNameException The passed in name has already been used for
     *                                        another control.
     */
    public HtmlImageButton ( HtmlContainerWidget objParent, String sName )
            throws InvalidControlNameException,
            InvalidParentWidgetException,
            InvalidChildWidgetException {

        // Passes IMAGE and the name on to the push-button constructor.
        super( objParent, sName, IMAGE, false );
    }


    /**
     * Sets the source of the image for this HtmlImageButton object.
     *
     * @param src A string containing the image to display as a button.
     */
    public void setSrc ( String src ) {
        // The source is written as given, without any check.
        setAttribute( "src", src );
    }


    /**
     * Returns the source of the image for this HtmlImageButton object.
     *
     * @return A string containing the image to display as the button.
     */
    public String getSrc () {
        return getAttribute( "src" );
    }


    /**
     * Sets the height of the image for this HtmlImageButton.
     *
     * @param sHeight Height in pixels of the image.
     */
    public void setHeight ( String sHeight ) {
        // Height and width are kept as strings and are not checked, so a value such as "32" or
        // "50%" is written as given.
        super.setAttribute( "height", sHeight );
    }


    /**
     * Returns a string containing the height in pixels.
     *
     * @return A string containing the height in pixels.
     */
    public String getHeight () {
        return getAttribute( "height" );
    }


    /**
     * Sets the width of the image in pixels.
     *
     * @param sWidth Width in pixels of the image.
     */
    public void setWidth ( String sWidth ) {
        // Like the height, this is written as given.
        super.setAttribute( "width", sWidth );
    }


    /**
     * Returns a string containing the width in pixels.
     *
     * @return A string containing the width in pixels.
     */
    public String getWidth () {
        return getAttribute( "width" );
    }
}
