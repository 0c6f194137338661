package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.util.List;

/**
 * <code>HtmlTableCell</code> represents a <code>&lt;td&gt;</code> and
 * a <code>&lt;th&gt;</code> HTML element. A <code>HtmlTableCell</code>
 * object always takes a <code>HtmlTableRow</code> object as its parent.
 *
 * <p><b>New Features:</b></p>
 * <ul>
 * <li>Allow usage of TH tag instead of TD.
 * <li>Generate cell inside TR a default class of "jax-empty-td".
 * </ul>
 *
 * <p><b>Special Rules:</b></p>
 * <ul>
 * <li>The rowspans and colspans should be set by calling
 * the <code>setRowSpan()</code> and <code>setColSpan()</code> methods
 * respectively, which also update the visibility of the covered cells.
 * </ul>
 */
public class HtmlTableCell extends HtmlContainerWidget
{
    private static final String TH_TAG = "th";
    private static final String TD_TAG = "td";
	/**
	 * Boolean value indicating whether this HtmlTableCell represents
	 * one of the cell in an HtmlTableHeader.
	 */
	protected boolean m_bTableHeader;
	
	/**
	 * When true, a td cell with no class attribute gets the class "jax-empty-td" the first time
	 * its start tag is generated.
	 */
	protected boolean _useJaxEmptyTDClass = true;

	/**
	 * Default constructor, which accepts a reference to the parent
	 * <code>HtmlTableRow</code> object.
	 * @param objParent The <code>HtmlTableRow</code> as the parent
	 * of this <code>HtmlTableCell</code> object.
	 * @throws InvalidParentWidgetException If the parent reference provided
	 * is invalid.
	 */
	protected HtmlTableCell(HtmlTableRow objParent) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent);

        // A cell starts as a data cell; setTableHeader(false) sets both tags to "td" and clears
        // the header flag.
        setTableHeader(false);
	}

    protected HtmlTableCell(HtmlTableRow objParent, String tagName) throws InvalidParentWidgetException,
            InvalidChildWidgetException {
        super(objParent);
        m_sEndTag = tagName;
        m_sStartTag = tagName;
        setTableHeader(false);
    }
	

    /**
     * Sets whether this table cell is part of the header in a table.
     *
     * @param bTableHeader True if this is a table header cell.
     *
     */
    public void setTableHeader(boolean bTableHeader) {
        m_bTableHeader = bTableHeader;
        if (m_bTableHeader) {
            m_sStartTag = TH_TAG;
            m_sEndTag = TH_TAG;
        } else {
            m_sStartTag = TD_TAG;
            m_sEndTag = TD_TAG;
        }
    }
    
    /**
     * With a true flag, a null thTagName falls back to "th". With a false flag, thTagName is
     * ignored and the tags become "td".
     */
    public void setTableHeader(boolean bTableHeader, String thTagName) {
        m_bTableHeader = bTableHeader;
        if (m_bTableHeader) {
            if (thTagName == null)
                thTagName = TH_TAG;
            m_sStartTag = thTagName;
            m_sEndTag = thTagName;
        } else {
            m_sStartTag = TD_TAG;
            m_sEndTag = TD_TAG;
        }
    }

    /**
	 * Gets whether this cell is a table header cell.
	 * @return <code>true</code> if this <code>HtmlTableCell</code> object
	 * is a table header cell.
	 */
	public boolean isTableHeader()
	{
		return m_bTableHeader;
	}
    
	/**
	 * Returns the reference to the parent table object.
	 * @return <code>HtmlTable</code> reference to the parent
	 * table.
	 */
	public HtmlTable getHtmlTable()
	{
		// Walks cell to row to table. This assumes the row's parent is an HtmlTable; any other
		// grandparent makes the cast throw ClassCastException.
		return (HtmlTable)this.getParent().getParent();
	}

    @Override
    protected String genStartTag(int outputType, String[] attributesToBeEscaped, boolean escaped, HtmlPrintFilter filter) {
        String classAttrib = getClassAttribute();
        // The class is only added when no class is set and the tag is not "th" (ignoring case). A
        // header cell given another tag name through setTableHeader(boolean, String) still gets
        // the class.
        if (classAttrib == null && useJAXEmptyTDClass() && !TH_TAG.equalsIgnoreCase(getTagName())) {
            // This changes the cell itself, so the class stays set for later outputs and
            // getClassAttribute returns it afterwards.
            setClassAttribute("jax-empty-td");
        }
        return super.genStartTag(outputType, attributesToBeEscaped, escaped, filter);
    }

    private boolean useJAXEmptyTDClass() {
        return _useJaxEmptyTDClass;
    }
    
    public void setUseJaxEmptyTDClass(boolean useJaxEmptyTDClass) {
        _useJaxEmptyTDClass = useJaxEmptyTDClass;
    }

    //////////////////////////////////////////
	// HTML Output Methods...
	//////////////////////////////////////////


	/**
	 * Allows adding of HTML elements from the
	 * <code>com.brirelin.objectivehtml.htmlwidget.*</code> package as a
	 * child of this object.
	 * @param objHtmlWidget The object reference to the HTML element that
	 * should be added to this object.
	 * @throws InvalidChildWidgetException If the specified <code>HtmlWidget</code>
	 * object is <code>null</code>.
	 */
	@Override
	public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget) throws NotEqualsHtmlFormException, InvalidChildWidgetException
	{
		return super.appendChild(objHtmlWidget);
	}

	/**
	 * Allows adding of HTML elements from the
	 * {@link com.brirelin.objectivehtml.htmlwidget} package as a
	 * child of this object. This method differs from the
	 * {@linkplain #appendChild(HtmlWidget)} method in that it
	 * allows an object to be inserted at a specific position.
	 *
	 * @param objHtmlWidget The object reference to the HTML element that
	 * should be added to this object.
	 * @param nPosition The index position to insert the
	 * new <b>objHtmlWidget</b> object into.
	 * @throws InvalidChildWidgetException If the specified <code>HtmlWidget</code>
	 * object is <code>null</code>.
	 */
	@Override
	public HtmlContainerWidget insertChild(HtmlWidget objHtmlWidget, int nPosition) throws NotEqualsHtmlFormException, InvalidChildWidgetException
	{
		return super.insertChild(objHtmlWidget, nPosition);
	}

	/**
	 * Gets the horizontal alignment for this <code>HtmlTableCell</code>
	 * object.
	 * @return A <code>String</code> object containing the horizontal
	 * alignment value for this <code>HtmlTableCell</code> object.
	 */
	public String getAlign()
	{
		return this.getAttribute("align");
	}

	/**
	 * Sets the horizontal alignment for this <code>HtmlTableCell</code>
	 * object.
	 * @param sAlign A <code>String</code> object containing the horizontal
	 * alignment value for this <code>HtmlTableCell</code> object, which
	 * can be "left", "right", "center", "justify", or "char".
	 */
	public void setAlign(String sAlign)
	{
		super.setAttribute("align", sAlign);
	}

	/**
	 * Gets the vertical alignment for this <code>HtmlTableCell</code>
	 * object.
	 * @return A <code>String</code> object containing the vertical
	 * alignment value for this <code>HtmlTableCell</code> object.
	 */
	public String getVAlign()
	{
		return this.getAttribute("valign");
	}

	/**
	 * Sets the vertical alignment for this <code>HtmlTableCell</code>
	 * object.
	 * @param sVAlign A <code>String</code> object containing the vertical
	 * alignment value for this <code>HtmlTableCell</code> object, which
	 * can be "top", "middle", "bottom", or "baseline".
	 */
	public void setVAlign(String sVAlign)
	{
		super.setAttribute("valign", sVAlign);
	}

	/**
	 * Returns the reference to the parent <code>&lt;tr&gt;</code>
	 * HTML element object.
	 * @return The parent <code>HtmlTableRow</code> object.
	 */
	public HtmlTableRow getTableRow()
	{
		return (HtmlTableRow)this.getParent();
	}

	/**
	 * Returns the color value for the background of this <code>HtmlTableCell</code>
	 * object.
	 * @return The <code>String</code> containing the background color.
	 */
	public String getBgColor()
	{
		return this.getAttribute("bgcolor");
	}

	/**
	 * Sets the visibility of the source object.
	 *
	 * @param w reference to the source object.
	 * @param visible if <code>true</code> the object will be visible.
	 * @return this reference.
	 */
	@Override
	public HtmlWidget setVisible (HtmlWidget w, boolean visible)
	{
		// A visibility change is only applied when the owning table is the source. Requests from
		// any other source are ignored and return this cell unchanged.
		if(w == this.getHtmlTable())
			return super.setVisible(w, visible);
		else
			return this;
	}

	/**
	 * Sets the color value for the background of this <code>HtmlTableCell</code>
	 * object.
	 * @param sBgColor A <code>String</code> containing the background color.
	 */
	public void setBgColor(String sBgColor)
	{
		super.setAttribute("bgcolor", sBgColor);
	}

	/**
	 * Sets whether text should be wrapped within this
	 * <code>HtmlTableCell</code> object.
	 * @param bNoWrap <code>true</code> if text should not be wrapped,
	 * or <code>false</code> otherwise.
	 */
	public void setNoWrap(boolean bNoWrap)
	{
		this.setBooleanAttribute("nowrap", bNoWrap);
	}

	/**
	 * Gets a value indicating whether text should be wrapped within this
	 * <code>HtmlTableCell</code> object.
	 * @return <code>true</code> if text should not be wrapped,
	 * or <code>false</code> otherwise.
	 */
	public boolean isNoWrap()
	{
		return this.getBooleanAttribute("nowrap");
	}

	/**
	 * Returns the number of rows being spanned by this <code>HtmlTableCell</code>
	 * object.
	 * @return The current rowspan of this object.
	 */
	public int getRowSpan()
	{
		String sRowSpan = this.getAttribute("rowspan");

		int nRowSpan = 1;

		// A missing, empty or non-numeric rowspan reads as 1, so "abc" gives 1 and "3" gives 3. A
		// stored "0" parses to 0.
		if (sRowSpan != null && !(sRowSpan.equals("")))
		{
			try
			{
				nRowSpan = Integer.parseInt(sRowSpan);
			}
			catch (NumberFormatException nfe)
			{
				//Fail silently.
			}
		}

		return nRowSpan;
	}

	/**
	 * Sets the height in rows to be spanned by this <code>HtmlTableCell</code>
	 * object.
	 * @param nRowSpan The height to span.
	 */
	public void setRowSpan(int nRowSpan)
	{
		// Nothing happens unless the value differs from the current one. A rowspan of zero or less
		// removes the attribute, which then reads back as 1.
		if (this.getRowSpan() != nRowSpan)
		{
			// Okay, the rowspan is now different, re-arrange the table...
			try {
				// super.setAttribute is called so that this class's setAttribute override is
				// bypassed.
				if (nRowSpan <= 0)
					super.setAttribute("rowspan", null); 
				else
					super.setAttribute("rowspan", Integer.toString(nRowSpan));
			} catch(InvalidAttributeException ia) {
				//Fail silently.
			}

			// After the attribute changes, the whole table recomputes which cells the spans cover.
			getHtmlTable().updateVisibilityByTable();
		}
	}

	/**
	 * Returns the number of columns being spanned by this <code>HtmlTableCell</code>
	 * object.
	 * @return The current colspan of this object.
	 */
	public int getColSpan()
	{
		String sColSpan = this.getAttribute("colspan");

		int nColSpan = 1;

		if (sColSpan != null && !(sColSpan.equals("")))
		{
			try
			{
				nColSpan = Integer.parseInt(sColSpan);
			}
			catch (NumberFormatException nfe)
			{
				//Fail silently.
			}
		}

		return nColSpan;
	}

	/**
	 * Sets the extra width to span, starting from the starting position of this
	 * <code>HtmlTableCell</code> object to the width of the table.
	 * @param nColSpan The width to span.
	 */
	public void setColSpan(int nColSpan)
	{
		// Same rules as setRowSpan: unchanged values are ignored, and values of zero or less
		// remove the attribute, which then reads as 1.
		if (this.getColSpan() != nColSpan)
		{
			// Okay, the colspan is now different, re-arrange the table...

			// Modify the attribute
			try {
				if (nColSpan <= 0)
					super.setAttribute("colspan", null);
				else
					super.setAttribute("colspan", Integer.toString(nColSpan));
			} catch(InvalidAttributeException ia) {
				//Fail silently.
			}
			// Data cells make the whole table recompute coverage. Header cells only update their
			// own row, through updateTHVisibility.
			if(getHtmlTable() != null && !TH_TAG.equalsIgnoreCase(getTagName()))
                getHtmlTable().updateVisibilityByTable();
			
			// update th visibility
			if(TH_TAG.equals(this.getTagName()))
				updateTHVisibility((HtmlTableRow)this.getParent());
		}
	}
	
	/**
	 * Hides the cells of the given row that are covered by the colspan
	 * of a preceding cell in the same row.
	 */
	protected void updateTHVisibility(HtmlTableRow objTableRow) {
		// For each cell with colspan n > 1, the next n-1 siblings are hidden and skipped. For
		// example, spans [3,1,1,2,1] hide cells 1, 2 and 4. Every child must be an HtmlTableCell.
		// A hidden cell that no span covers any more is shown again.
		List<HtmlWidget> childs = objTableRow.getChildrenWidgets();
		
		for(int c = 0;c < childs.size();c++) {
			HtmlTableCell cell = (HtmlTableCell)childs.get(c);
			if(!cell.isVisible())
				cell.setVisible(true);
			int span = cell.getColSpan();
			if(span > 1) {
				//this th 'swallows' the th's at its right, hide them
				int end = span + c - 1;
				int s = c;
				while(s < end && s < childs.size() - 1) {
					s++;
					HtmlTableCell spannedCell = (HtmlTableCell)childs.get(s);
					spannedCell.setVisible(false);
					c++;
				}
			}
		}
	}
	
	@Override
	public HtmlTableCell setAttribute(String sAttribute, String sValue) throws InvalidAttributeException {
		if(sAttribute != null && (sAttribute.equalsIgnoreCase("rowspanX") || sAttribute.equalsIgnoreCase("colspanX"))) 
			throw new InvalidAttributeException("Cannot explicity change the rowspan or colspan attribute of this HtmlTableCell object.");
		super.setAttribute(sAttribute, sValue);
		return this;
	}

	@Override
	public void setBooleanAttribute(String sAttribute,boolean bIsOn) throws InvalidAttributeException
	{
		// rowspan and colspan are rejected as boolean attributes. setRowSpan and setColSpan store
		// them as numbers and refresh the covered cells.
		if(sAttribute != null && (sAttribute.equalsIgnoreCase("rowspan") || sAttribute.equalsIgnoreCase("colspan"))) 
			throw new InvalidAttributeException("Cannot explicity change the rowspan or colspan attribute of this HtmlTableCell object.");
		super.setBooleanAttribute(sAttribute, bIsOn);
	}
	
	public void setHeight(String sHeight)
	{
		super.setAttribute("height",sHeight);
	}
	
	public String getHeight()
	{
		return this.getAttribute("height");
	}
	
	
	public void setWidth(String sWidth)
	{
		super.setAttribute("width",sWidth);
	}
    
    /**
     * Only the tags change here. Unlike setTableHeader, isTableHeader keeps its previous value.
     */
    public void useTHTag(boolean useTHTag)
    {
        if (useTHTag) {
            m_sStartTag = TH_TAG;
            m_sEndTag = TH_TAG;
        }
        else {
            m_sStartTag = TD_TAG;
            m_sEndTag = TD_TAG;
        }
    }
    
	public String getWidth()
	{
		return this.getAttribute("width");
	}
}
