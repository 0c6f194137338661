package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

  /**
  * <p>Corresponds to the &lt;INPUT TYPE=hidden&gt; HTML object.</p>
  *
  */

  public class HtmlHiddenInput extends HtmlInput {

  /**
   * Constructs a hidden HtmlInput object with the passed in parent and name.
   *
   * @param objParent   The HtmlContainerWidget that will contain this HtmlInput object.
   * @param sName       The Javascript name of the HtmlInput object.
   * @exception InvalidControlNameException  The passed in name has already been used for
   *                                         another control.
   */
  public HtmlHiddenInput ( HtmlContainerWidget objParent, String sName )
    throws InvalidControlNameException,
    InvalidParentWidgetException,
    InvalidChildWidgetException {

    // The type is fixed to "hidden". Passing false means the name is validated like any other
    // control name.
    super(objParent, sName, "hidden", false);
    }
}
