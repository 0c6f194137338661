/*
 * Renders a list model into the PDF document, either as one table or as a run of separate per-item
 * views, depending on the list print mode. That mode is read from the model's style or, when
 * unset, from the global PDF definition. defaultBuild checks that the list is non-empty and
 * printable, adds a caption in serial mode, then hands over to createEditorComponent. In table
 * form, the column descriptors come from the style's table info, with its PDF variant preferred,
 * or else from the labelled children of the list's editing type. The private helpers then build
 * the widths, the header cells and one row per item, and everything is added as a single nested
 * table. Outside table mode, each item receives this view's indents and font sizes and is passed
 * to the factory for its own visualizer.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListView extends AbstractView {
	public ListView(Type model) {
		setModel(model);
	}

	protected void defaultBuild() {
		// A missing or empty list produces no output at all, not even a caption.
		if(getModel() == null || ((ListType)getModel()).getList() == null || ((ListType)getModel()).getList().size() <= 0 )
			return;
		if(!isPrintable(getModel()))
			return;
		// The caption is added here only for serial output; the table branch draws its own caption
		// row inside the table.
		if(isPrintModeSerial())
			if(!getModel().isRoot() && !getModel().getStyle().isCaptionOccurrenceNever())
				addCaption();
		
		createEditorComponent();
	}

	protected void createEditorComponent() {
		List list =((ListType)getModel()).getList();
			// The table is built whenever the mode is not serial, and per-item views are requested
			// whenever the mode is not table, so a mode for which both checks are false produces
			// both.
			if(!isPrintModeSerial())
			{
				
				PdfPTable outerTbl = new PdfPTable(1); // No. of columns in the table
				outerTbl.setWidthPercentage(100);
				outerTbl.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				
				// First step - we create the table for the Caption, Table header and the table content 
				//which will get added to the main document.
				 
				PdfPTable tableHeaderNData = new PdfPTable(1);
				tableHeaderNData.setWidthPercentage(100);
				
				// Setting the Table Headers
				// Step1 : Get a TableInfo obect
				TableInfo tblInfo =getModel().getStyle().getTableInfo();
				// The PDF-specific table info wins over the general one. A fresh TableInfo built
				// from the list is used only when neither exists, and updateLineInfos runs on
				// whichever was chosen.
				if(getModel().getStyle().getTableInfoPDF() != null)
					tblInfo = getModel().getStyle().getTableInfoPDF();
				if(tblInfo == null) {
					tblInfo = new TableInfo((ListType)getModel());
				}
				tblInfo.updateLineInfos((ListType)getModel());
				 
				// Step2 : Create columnHeaders list which will hold the columns headers
				List columnHeaders = null;
				List lineInfos = null;
				
				// Page Layout
				float totalWidth = getDocument().getPageSize().getWidth();
				
				// Indents
				int captionIndent = getCaptionIndent();
				
				// Fonts
				Font captionFont = getCaptionFont(); 
				Font labelFont = getLabelFont();
				Font componentFont = getComponentFont();
				// Colors
				Color headerRowColor = new java.awt.Color(130,130,130);
				Color alternateRowColor = new Color(230,230,230);
				// Step 3 : Check if the tblInfo contains tableLineInfo's
				 
				if(tblInfo != null && tblInfo.getLineInfos() != null && 
								tblInfo.getLineInfos().size() > 0) {
					// Use the lineInfo object to update the table headers
					// Assign the lineInfos from the tblInfo to a local List object
					lineInfos = tblInfo.getLineInfos();
				}
				else {
					// If the tblInfo does not contain tableLineInfo's then
					// Use the column headers from the children of the view model			
					Type editingType = ((ListType)getModel()).getEditingType();
					if(editingType != null) {
						// Headers come from the editing type only when there are no line infos.
						// columnHeaders may stay null here, for example when the editing type is
						// null or has no children list.
						columnHeaders = buildColumnHeaders(columnHeaders, editingType);
					}
				}
				
				// When neither line infos nor labelled header names exist, the try block adds
				// nothing, so the list gets no table output.
				boolean hasLineInfo = lineInfos != null && lineInfos.size() > 0;
				boolean hasColInfo = columnHeaders != null && columnHeaders.size() > 0;
				// Do the following only if we have some table header or labels 
				try {
					// If tableLineInfo's are available ,
					// create a labelTable as 1st row in the component table
					// Captions
					if(hasColInfo || hasLineInfo) {
						//Table to hold the Caption
						PdfPTable labelTbl = new PdfPTable(1);
						labelTbl.setWidthPercentage(100);
						labelTbl.getDefaultCell().setBorder(Rectangle.NO_BORDER);
						// An optional empty, borderless row of fixed height above the caption
						// gives the global top header indent.
						if(getGlobalPDFDefinition().getHeaderIndentTop() > 0) {
							PdfPTable indentTbl = new PdfPTable(1);
							indentTbl.getDefaultCell().setFixedHeight(getGlobalPDFDefinition().getHeaderIndentTop());
							indentTbl.getDefaultCell().setBorder(Rectangle.NO_BORDER);
							indentTbl.addCell("");
							labelTbl.addCell(indentTbl);
							
						}
						
						// Table Caption
						String printLabel = getModel().getStyle().getPrintingLabel();
						// The style's printing label takes precedence over the normal caption
						// text.
						if(printLabel == null) {
							printLabel = getCaptionLabelText();
						}
						PdfPCell nameCell = new PdfPCell(new Phrase(printLabel, captionFont));
						nameCell.setBackgroundColor(headerRowColor);
						nameCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
						labelTbl.addCell(nameCell);

						PdfPCell wrapper = new PdfPCell(labelTbl);
						wrapper.setBorder(Rectangle.NO_BORDER);
						wrapper.setPaddingLeft(captionIndent  );
						tableHeaderNData.addCell(wrapper);
						
						int headerCount = 0; 
						
						// The First column to be added to the table which displays the Index of the rows
						//calculate the maxLength of row index
						String innerFiller = String.valueOf(list.size()); 
						// The index column is sized for the widest row number plus one character:
						// 25 items at label font size 10 give 10 * (2 + 1) = 30 points. That
						// amount plus the caption indent is taken off the page width, and the data
						// columns share what is left.
						int innerFillerLen = getLabelFontSize()*(innerFiller.length()+1);
						float remainingWidth = totalWidth - captionIndent - innerFillerLen ;
						float[] widths = null;

						if(hasLineInfo)
							columnHeaders=lineInfos;
						 headerCount = columnHeaders.size()+1;
						 widths = new float[headerCount];
						 widths[0] = innerFillerLen;
						 PdfPTable columnHeader = new PdfPTable(headerCount); // No. of columns in the table
						columnHeader.setWidthPercentage(100);
						if(hasLineInfo)
							buildListItemTableWidths(lineInfos, remainingWidth, widths);
						else {
							for (int i = 0; i < columnHeaders.size(); i++) {
								// Without line infos every data column gets an equal share, e.g.
								// 500 points over 4 columns gives 125 each.
								widths[i+1] = remainingWidth / columnHeaders.size(); // even
							}							
						}
						columnHeader.setWidths(widths);
						
						// Blank header cell above the row-number column.
						PdfPCell cHeader = new PdfPCell(new Phrase(""));
						cHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
						cHeader.setBackgroundColor(alternateRowColor);
						columnHeader.addCell(cHeader);

						buildColumnHeaderCells(lineInfos, labelFont,
							 alternateRowColor, columnHeader, columnHeaders.iterator());
						wrapper = new PdfPCell(columnHeader);
						wrapper.setPaddingLeft(captionIndent );
						wrapper.setBorder(Rectangle.NO_BORDER);
						tableHeaderNData.addCell(wrapper);

						 Iterator iterator = list.iterator();
					     int rowIndex = 0;
					     while(iterator.hasNext()) {
					         Type listItemType = (Type)iterator.next();
					         // A null item gets no row, but rowIndex still advances so it keeps
					         // matching the item's list position, which addCellValue uses to pick
					         // the per-row formula.
					         if(listItemType == null) {
					        	 rowIndex++;
					        	 continue;
					         }
					         PdfPTable listItem = new PdfPTable(headerCount);
					         listItem.setWidthPercentage(100);
					         listItem.setWidths(widths);
					         // The printed number is the item's list position plus one; for items
					         // that are equal to one another, indexOf returns the first matching
					         // position for each of them.
					         int objectIndex = list.indexOf(listItemType);
					         PdfPCell serial = new PdfPCell(new Phrase(""+  (objectIndex+1),labelFont));
					         serial.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
					         serial.setHorizontalAlignment(Element.ALIGN_CENTER);
					         listItem.addCell(serial);
					        List childlist = listItemType.getDirectChildren();
					        // With line infos every row walks the column descriptors. Otherwise
					        // the item's own children are filtered by the same label rule used for
					        // the headers, which keeps the row cells in step with the header row.
					        if(lineInfos != null)
					        	childlist = lineInfos;
					        else {
					        	// Keep only labelled children, matching the column headers.
					        	List labelled = new ArrayList();
					        	for(int c=0; c<childlist.size(); c++) {
					        		Type child = (Type)childlist.get(c);
					        		if(child != null && getColumnLabel(child) != null)
					        			labelled.add(child);
					        	}
					        	childlist = labelled;
					        }
					        for(int i=0; i<childlist.size(); i++)
					         {
					             addCellValue(lineInfos, componentFont, rowIndex, listItemType, listItem, childlist, i);
					         } 
					         wrapper = new PdfPCell(listItem);
					         wrapper.setPaddingLeft(captionIndent);
						        wrapper.setBorder(Rectangle.NO_BORDER);
						        tableHeaderNData.addCell(wrapper);
					             rowIndex++;
					         }
					     outerTbl.addCell(tableHeaderNData);
					     // Caption, header and rows go into the document together as one
					     // single-cell outer table.
					     addToPDFDoc(outerTbl, false);
					}
				} catch (DocumentException e) {
					LogRegistry.getInstance().error(this.getClass(),("Error while adding component to document: "+e.toString())); //$NON-NLS-1$
				}
	
				}
						
				if (!isPrintModeTable())
					{
				     Iterator iterator = list.iterator();
				     while(iterator.hasNext()) {
				         Type type = (Type)iterator.next();
				         if(type!=null)
				           {
				             // Each item takes this list's label and caption indents and its three
				             // font sizes before the factory is asked for its visualizer; the
				             // returned visualizer is not used here.
				             setIndents(type, getLabelIndent() , getCaptionIndent() );
				             type.getStyle().setPDFCaptionFontSize(getCaptionFontSize());
				             type.getStyle().setPDFLabelFontSize(getLabelFontSize());
				             type.getStyle().setPDFComponentFontSize(getComponentFontSize());
				             PDFFactory.getInstance().getVisualizer(type);
				             
				           }
				     }
			    	}
	}
	
	/**
	 * Computes one cell's text and adds the matching cell to the row table. With line infos, the
	 * column's formula for this row gives the value, the icon expression is evaluated against the
	 * list item, and a context formula that has expression text replaces the value with its
	 * result. Without line infos, the child's own value is used for a simple child and its style
	 * display value otherwise. Formula errors are logged, and the value stays as it was.
	 */
	private void addCellValue(List lineInfos, Font componentFont, int rowIndex, Type listItemType, 
			PdfPTable listItem, List childlist, int i)
	{
		String value = null;
		String icon = null;
		FormulaExpression fe = null;
		if(lineInfos != null)
         {
		   ColumnInfo lineInfo = (ColumnInfo)childlist.get(i);
		   if(lineInfo.getFormulaExpressions().size()>0){
			    // Formula expressions are indexed by list position, so a column that has any
			    // formulas needs one for every rowIndex reached.
			    fe = (FormulaExpression)lineInfo.getFormulaExpressions().get(rowIndex);
		         try{
						Object obj = fe.evaluateObject();
						if(obj instanceof Type)
							value = ((Type)obj).getDisplayValue();
						else
							value = obj != null ? obj.toString() : "";
		         	}catch(FormulaException fex){
						LogRegistry.getInstance().error(this.getClass(),fex.toString());
		         	}
     
			    	
			    	
			   }
		   	   String iconExp = lineInfo.getIconExpression();
		   	   if(iconExp!=null){
			   	   FormulaExpression iconFilePath  = new FormulaExpression(listItemType, iconExp);
			   	   try{
			   		   icon = (String)iconFilePath.evaluate();
			   		   
			   	   }catch(FormulaException fex){
					LogRegistry.getInstance().error(this.getClass(),fex.toString());

			   	   }
			   	   
		   	   }
         FormulaExpression exp = lineInfo.getContextFormulaExpression();
         if(exp != null && exp.getExpression() != null){
        	 try{
					value = (String)exp.evaluate();
         	}catch(FormulaException fex){
				LogRegistry.getInstance().error(this.getClass(),fex.toString());
         	}
         }
         }
         else {
            Type type = (Type)childlist.get(i);
            if(type != null)
            {
              if(type.isSimple()) {
            	  value = ((SimpleType)type).getValue();
              }
              else 
                value = type.getStyle().getDisplayValue();  
            }
         }
		// A missing value and the literal text null in any letter case both print as an empty
		// cell.
		if (value == null || value.equalsIgnoreCase("null"))
			value ="";
     PdfPCell cell2 = null;
		 // Only the exact lower-case strings true and false become checkbox images, sized to the
		 // label font and top-padded like the row's default cell.
		 if (value.equals("false")){
			 cell2 = getImageCell("com/brirelin/pdf/images/files/checkBoxUnselected_20x20.gif",
						getLabelFontSize(),
						getLabelFontSize() );
			  cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
			  cell2.setPaddingTop(listItem.getDefaultCell().getPaddingTop());
		 }
		 else if (value.equals("true")){
			 cell2 = getImageCell("com/brirelin/pdf/images/files/checkBoxSelected_20x20.gif",
						getLabelFontSize(),
						getLabelFontSize() );
			  cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
			  cell2.setPaddingTop(listItem.getDefaultCell().getPaddingTop());
		 }
		 else if(icon != null) {
			 // An icon and its text go into a borderless, unpadded two-column nested table, image
			 // first, with the text padded left by the label font size; exceptions from setting
			 // its widths are ignored.
			 PdfPTable  t = new PdfPTable(2);
			 float[] widths = {0.0001f, 99};
			 try{
				 t.setTotalWidth(widths);
			 }catch(Exception ex)
			 {
				 
			 }
			 t.getDefaultCell().setBorder ( Rectangle.NO_BORDER );
			 t.getDefaultCell().setPadding ( 0 );
			 
			 PdfPCell c = getImageCell(icon,
						getLabelFontSize(),
						getLabelFontSize() );
    		  c.setPaddingTop(listItem.getDefaultCell().getPaddingTop());

    		  c.setBorder ( Rectangle.NO_BORDER );
    		  PdfPCell cc = new PdfPCell(new Phrase(value, componentFont));
    		  cc.setNoWrap(false);
    		  cc.setPaddingLeft(getLabelFontSize());
    		  cc.setBorder ( Rectangle.NO_BORDER );
			  t.addCell(c);
			  t.addCell(cc);
	    	  cell2 = new PdfPCell(t);
		 }else{
			cell2 = new PdfPCell(new Phrase(value, componentFont));
			cell2.setNoWrap(false);
			
			// An empty cell whose value came from a formula over a simple type gets an interactive
			// form element as a cell event when the global definition enables interactive
			// elements; the writer is read from the DOM client property pdfWriter.
			if((value == null || value.length() == 0) && fe != null && fe.getSource().isSimple() && getGlobalPDFDefinition().useInteractiveElements()){
				PdfWriter pdfwriter = (PdfWriter)getModel().getDOM().getClientProperty("pdfWriter"); 
				SimpleType st = (SimpleType) fe.getSource();
				cell2.setCellEvent(new SimpleInteractiveFormElement(
						st, 
						getDocument(), 
						pdfwriter, 
						st.getXPathLocation()));
			}
		 }
		 if(cell2 != null) {
			 // Every kind of cell is top-aligned before being added to the row.
			 cell2.setVerticalAlignment (Element.ALIGN_TOP);
			 listItem.addCell(cell2);
		 }
	}
	/**
	 * Adds one header cell per column after the blank index cell: the ColumnInfo's PDF name for
	 * this list when line infos exist, otherwise the header string itself; null names and null
	 * descriptors print as empty cells.
	 */
	private void buildColumnHeaderCells(List lineInfos, Font labelFont, Color alternateRowColor,
			PdfPTable columnHeader, Iterator iterator) {
		// Add column name cells in the 1st row
		while(iterator.hasNext()) {
			String name = null;
			if(lineInfos != null) {
				ColumnInfo colInfo = (ColumnInfo)iterator.next();
				if(colInfo != null) {
					name = colInfo.getNamePDF((ListType)getModel());
				}
			}
			else {
				name = (String) iterator.next();
			}
			if(name == null)
				name = "";
			PdfPCell nameCell = new PdfPCell(new Phrase(name, labelFont));
			nameCell.setBackgroundColor(alternateRowColor);
			nameCell.setVerticalAlignment (Element.ALIGN_TOP);
			nameCell.setNoWrap(false);
			columnHeader.addCell(nameCell);
		}
	}


	/**
	 * Scales the line infos' widths to fill remainingWidth and writes them from index 1, after the
	 * index column. A width of -1 counts as 100 and a null descriptor as 0. The sum starts at 1;
	 * all columns but the last are truncated to int, and the last takes what remains: for 500
	 * points and widths 100, -1 and 50 the sum is 251 and the ratio about 1.992, giving 199, 199
	 * and 500 - 398 = 102.
	 */
	private void buildListItemTableWidths(List lineInfos, float remainingWidth, float[] widths) {
		int lineWidth = 1;

		// Build the column widths array
		int width;
		int[] tempArr = new int[lineInfos.size()];
		
		for (int i = 0; i < lineInfos.size(); i++) {
			ColumnInfo lineInfo = (ColumnInfo) lineInfos.get(i);
			if(lineInfo != null) {
				width = lineInfo.getLineWidth();
				if(width == -1) width = 100;
				tempArr[i] = width;
				lineWidth = lineWidth+width; 
			}
		}			
		
		// Ratio of the actual component width with that as per
		// xui info widths
		float x_pos = remainingWidth/ lineWidth;
		int rwidth =0;
		for(int p=0;p<tempArr.length;p++)
		{
			width = 0;
			if(p == tempArr.length -1) // if last then just take till remaining len
				width = (int)(remainingWidth-rwidth);
			else
				width = (int)(tempArr[p] * x_pos);
			
			rwidth += width;
			widths[p+1] = width;

		}
	}
	
	/**
	 * Collects, in child order, the header labels of the editing type's non-null children whose
	 * label is non-null; returns the passed-in list unchanged when the type has no children list.
	 */
	private List buildColumnHeaders(List columnHeaders, Type editingType) {
		List childs = editingType.getDirectChildren();
		if(childs != null){
               
               columnHeaders = new ArrayList();
                
               for(int i=0; i<childs.size(); i++)
               {
               Type child = (Type)childs.get(i);
               if(child!=null)
                  {   
               	   String childName = getColumnLabel(child);
               	
               	   if(childName!=null)
                         columnHeaders.add(childName);
                  }
               }
        }
		return columnHeaders;
	}

	/** The header of a child's column: a simple child's label, else its caption title. */
	private static String getColumnLabel(Type child) {
		return child.isSimple() ? child.getStyle().getLabelText() : child.getStyle().getCaptionTitleLabel();
	}
	 
 
	/**
	 * The model style's list print mode is used when set, otherwise the global PDF definition
	 * decides; the two helpers below follow the same rule for their own mode.
	 */
	private boolean isPrintModeSerial() {
		String printMode = getModel().getStyle().getListPrintMode();
		if(printMode == null)
			return getGlobalPDFDefinition().isListPrintModeSerial();
		return getModel().getStyle().isListPrintModeSerial();
	}
	
	private boolean isPrintModeTable() {
		String printMode = getModel().getStyle().getListPrintMode();
		if(printMode == null)
			return getGlobalPDFDefinition().isListPrintModeTable();
		return getModel().getStyle().isListPrintModeTable();
	}

	private boolean isPrintModeTableAndSerial() {
		String printMode = getModel().getStyle().getListPrintMode();
		if(printMode == null)
			return getGlobalPDFDefinition().isListPrintModeTableAndSerial();
		return getModel().getStyle().isListPrintModeTableAndSerial();
	}
}
