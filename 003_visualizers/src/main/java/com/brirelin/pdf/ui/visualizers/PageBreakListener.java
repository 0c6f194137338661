package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfWriter;

/**
 * An instance tells its adapterview to break the page.
 */
public interface PageBreakListener {
	/**
	 * A true result means the view must break the page before adding the element.
	 */
	boolean needsPageBreak(Document document, Element e, Object viewHolder, PdfWriter writer, Type model);
}
