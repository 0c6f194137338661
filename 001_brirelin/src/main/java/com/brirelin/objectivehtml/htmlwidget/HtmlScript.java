/*
 * Represents a script element that has matching start and end tags. The constructor that takes a
 * parent sets the type and defer attributes and turns off auto-escaping, so the script body is
 * kept as written. The no-argument constructor sets only the tags. flatCopy uses it to build a
 * copy field by field.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import org.magicwerk.brownies.collections.GapList;

public class HtmlScript extends HtmlUnrestrictedContainerWidget
{
	
	public static final String JS_TYPE = "text/javascript";
	
	public HtmlScript(HtmlContainerWidget objParent, String type) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent);
		m_sStartTag = "script";
		m_sEndTag = "script";
		setAttribute("type", type);
		setAttribute("defer","defer");
		setAutoEscape(false);
	}
	
	public HtmlScript() throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		m_sStartTag = "script";
		m_sEndTag = "script";
	}
	
	public String getAlign() {
		return getAttribute("align");
	}
	
	/**
	* Returns a flat copy of the html script instance.
	* The parent widget of the flat copy will be the same as the parent 
	* widget for the instance being copied.
	*/
	public HtmlScript flatCopy()
	{
		HtmlScript copy = new HtmlScript();
		if (this.m_alControlNames != null)
			copy.m_alControlNames = ((GapList) (Object) this.m_alControlNames).copy();
		copy.m_bAutoEscape    = this.m_bAutoEscape;
		copy.m_bDestroyed     = this.m_bDestroyed;
		copy.m_bVisible       = this.m_bVisible;
		copy.m_hmAttributes   = ArrayUtil.copy(this.m_hmAttributes);
		// Only the parent field is assigned; nothing here adds the copy to the parent's children.
		copy.m_objParentWidget        = this.m_objParentWidget;
		copy.m_sEndTag        = this.m_sEndTag;
		copy.m_sQuoteType     = this.m_sQuoteType;
		copy.m_sStartTag      = this.m_sStartTag;
		copy.m_sText          = this.m_sText;
		copy.styleAttributes  = ArrayUtil.copy(this.styleAttributes);
		return copy;
	}
}
