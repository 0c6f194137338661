/*
 * Builds a tree of form widgets from one form element of an XML-parsed HTML file. parseHtml picks
 * the form, and parseHtmlForm hands it to parseChildWidgets, which walks the DOM children and
 * sends each element to a parse method chosen by tag name; containers such as div, p, generic tags
 * and table cells call parseChildWidgets again, so the whole form subtree is visited depth first.
 * Every widget is built with its parent widget passed to the constructor, and its DOM attributes
 * are copied through setAttributes. Text passes through entitizeText and, when enabled,
 * compressText, and the auto-escape flag of each widget is set from whether entitizeText emitted
 * any entity. The text-compression switch and the entity set are per-instance settings that must
 * be set before parseHtml runs to take effect.
 */
package com.brirelin.objectivehtml.ohtmlc;

import com.brirelin.objectivehtml.htmlwidget.HtmlCheckBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlElement;
import com.brirelin.objectivehtml.htmlwidget.HtmlFileInput;
import com.brirelin.objectivehtml.htmlwidget.HtmlForm;
import com.brirelin.objectivehtml.htmlwidget.HtmlHiddenInput;
import com.brirelin.objectivehtml.htmlwidget.HtmlInput;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlOptionItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlParagraph;
import com.brirelin.objectivehtml.htmlwidget.HtmlPushButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCaption;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.exception.HtmlWidgetRuntimeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.ohtmlc.exception.OHtmlCParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class HtmlParser
{
    /**
     * Message kind for printNodeInfo: report a node that the parser skipped, then report its
     * parent as well.
     */
    public static final int NODE_IGNORED = 0;
    /**
     * Message kind for printNodeInfo: report only the parent of the given node, used to locate a
     * skipped node.
     */
    public static final int PARENT_NODE = 1;

    /**
     * When true, compressText trims text and collapses each whitespace run to one space; textarea
     * content never goes through compressText.
     */
    private boolean m_bTextCompressed = true;
    /**
     * Integer code points that entitizeText writes as numeric references; null means only the
     * fixed set of characters is encoded.
     */
    private Set m_stEntities;


    public HtmlParser()
    {
    }


    /**
     * The file is read by a standard DOM builder, so it has to be well-formed XML and tag names
     * are matched exactly as written, so "FORM" is not found as "form". A blank or null sFormID
     * selects the first form in document order; otherwise the first form whose id equals sFormID
     * exactly. An unreadable file or a missing form ends in OHtmlCParseException.
     */
    public HtmlForm parseHtml(String sFileName, String sFormID) throws FactoryConfigurationError, ParserConfigurationException, IOException, SAXException, OHtmlCParseException, InvalidControlNameException
    {
        HtmlForm objHtmlForm = null;

        DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder objBuilder = objFactory.newDocumentBuilder();

        File objFile = new File(sFileName);
        // Checked up front so a missing or unreadable file gives a parser error naming the path
        // instead of an IOException from the builder.
        if(!objFile.canRead())
        {
            throw new OHtmlCParseException("The file specified " + sFileName + " cannot be opened for reading");
        }
        Document objHtmlDoc = objBuilder.parse(objFile);

        Element objFormElement = null;
        if(sFormID != null && sFormID.trim().length() != 0)
        {
            NodeList objFormList = objHtmlDoc.getElementsByTagName("form");
            Element objTempElement = null;
            for(int i = 0; i < objFormList.getLength(); i++)
            {
                // getAttribute gives an empty string for a form without an id, which never equals
                // a non-blank sFormID, so such forms are skipped.
                String sTmpFormID = ((Element)objFormList.item(i)).getAttribute("id");
                if(sTmpFormID != null && sTmpFormID.equals(sFormID))
                {
                    objTempElement = (Element)objFormList.item(i);
                    break;
                }
            }
            if(objTempElement == null)
            {
                throw new OHtmlCParseException("No form element could be found with ID: " + sFormID);
            }
            objFormElement = objTempElement;
        }
        else
        {
            NodeList objFormList = objHtmlDoc.getElementsByTagName("form");
            if(objFormList.getLength() <= 0)
            {
                throw new OHtmlCParseException("No form element could be found");
            }
            objFormElement = (Element)objFormList.item(0);
        }
        objHtmlForm = parseHtmlForm(objFormElement);

        return objHtmlForm;
    }


    private HtmlForm parseHtmlForm(Element objFormElement) throws OHtmlCParseException, InvalidControlNameException
    {
        HtmlForm objHtmlForm = new HtmlForm();

        // The form's own attributes are copied before its children are parsed, and none are
        // excluded.
        setAttributes(objHtmlForm, objFormElement.getAttributes(), null);
        parseChildWidgets(objHtmlForm, objFormElement);

        return objHtmlForm;
    }


    /**
     * Text nodes between elements build up in sTextBuffer and are flushed as an HtmlText child
     * just before the next element, so text and widgets keep their document order. Text that
     * follows the last element is handled at the end: if the container has no child widgets it
     * becomes the container's own text, otherwise another HtmlText child. For example, <p> Hello\n
     * world </p> with compression on makes the paragraph's own text "Hello world".
     */
    private void parseChildWidgets(HtmlContainerWidget objContainerWidget, Element objParentElement) throws OHtmlCParseException, InvalidControlNameException
    {
        StringBuffer sTextBuffer = new StringBuffer();
        // Starts false, so the first element always flushes the buffer; an empty buffer yields no
        // HtmlText because parseHtmlText skips blank text.
        boolean bTextFlushed = false;
        // A one-element array serves as an out parameter so entitizeText can report whether it
        // wrote any entity.
        boolean abEntitized[] = new boolean[1];

        for(Node objChildNode = objParentElement.getFirstChild(); objChildNode != null; objChildNode = objChildNode.getNextSibling())
        {
            if(objChildNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if(!bTextFlushed)
                {
                    String sText = sTextBuffer.toString();
                    // Entities are encoded before compression; an encoded non-breaking space is
                    // "&nbsp;", which is not whitespace, so it survives the whitespace collapse.
                    sText = compressText(entitizeText(sText, abEntitized));
                    // The widget is told to auto-escape only when entitizeText wrote no entity,
                    // since text that already holds references would otherwise be escaped twice.
                    parseHtmlText(objContainerWidget, sText, !abEntitized[0]);
                    bTextFlushed = true;
                }

                Element objChildElement = (Element)objChildNode;

                if(objChildElement.getTagName().equals("input"))
                {
                    parseHtmlInput(objContainerWidget, objChildElement);
                }
                else if(objChildElement.getTagName().equals("div"))
                {
                    parseHtmlDiv(objContainerWidget, objChildElement);
                }
                else if(objChildElement.getTagName().equals("select"))
                {
                    parseHtmlListBox(objContainerWidget, objChildElement);
                }
                else if(objChildElement.getTagName().equals("p"))
                {
                    parseHtmlParagraph(objContainerWidget, objChildElement);
                }
                else if(objChildElement.getTagName().equals("span"))
                {
                    parseHtmlSpan(objContainerWidget, objChildElement);
                }
                else if(objChildElement.getTagName().equals("table"))
                {
                    parseHtmlTable(objContainerWidget, objChildElement);
                }
                else if(objChildElement.getTagName().equals("textarea"))
                {
                    parseHtmlTextArea(objContainerWidget, objChildElement);
                }
                else
                {
                    // Any tag without a dedicated widget, including unknown ones, becomes a
                    // generic HtmlTag whose children are parsed recursively.
                    parseHtmlTag(objContainerWidget, objChildElement);
                }
            }
            else if(objChildNode.getNodeType() == Node.TEXT_NODE)
            {
                Text objChildText = (Text)objChildNode;
                // A text node after an element starts a new buffer; adjacent text nodes are joined
                // into one HtmlText.
                if(bTextFlushed)
                {
                    sTextBuffer = new StringBuffer();
                    bTextFlushed = false;
                }
                sTextBuffer.append(objChildText.getData());
            }
            else
            {
                // Comments, CDATA sections, processing instructions and other node types are
                // skipped; printNodeInfo warns about them unless their value is blank.
                printNodeInfo(NODE_IGNORED, objChildNode);
            }
        }

        if(!bTextFlushed)
        {
            String sText = sTextBuffer.toString();
            sText = compressText(entitizeText(sText, abEntitized));
            // A leaf container such as <span>-like generic tags or a cell with only text keeps its
            // text on itself rather than in a separate HtmlText child.
            if(objContainerWidget.getChildrenCount() == 0)
            {
                // Empty text after compression is not set, so whitespace-only content leaves the
                // container's text untouched.
                if(sText.length() > 0)
                {
                    objContainerWidget.setText(sText);
                    objContainerWidget.setAutoEscape(!abEntitized[0]);
                }
            }
            else
            {
                parseHtmlText(objContainerWidget, sText, !abEntitized[0]);
            }
            bTextFlushed = true;
        }
    }


    /**
     * Maps the input type to a widget class; button, submit and reset share HtmlPushButton with a
     * button type, and password is an HtmlTextBox with the password flag. Any other type, such as
     * an empty-free but unlisted value, is built as a generic HtmlTag and returns early, skipping
     * the value handling below. A blank type or name is rejected before any widget is created.
     */
    private void parseHtmlInput(HtmlContainerWidget objParentWidget, Element objInputElement) throws OHtmlCParseException, InvalidControlNameException
    {
        String sType = objInputElement.getAttribute("type");
        String sName = objInputElement.getAttribute("name");
        if(sType == null || sType.trim().length() == 0)
        {
            throw new OHtmlCParseException("Expected a value for the type attribute of the input tag: " + elementToString(objInputElement));
        }
        if(sName == null || sName.trim().length() == 0)
        {
            throw new OHtmlCParseException("Expected a value for the name attribute of the input tag: " + elementToString(objInputElement));
        }

        HtmlInput objHtmlInput = null;
        try
        {
            if(sType.equals("checkbox"))
            {
                objHtmlInput = new HtmlCheckBox(objParentWidget, sName);
            }
            else if(sType.equals("file"))
            {
                objHtmlInput = new HtmlFileInput(objParentWidget, sName);
            }
            else if(sType.equals("hidden"))
            {
                objHtmlInput = new HtmlHiddenInput(objParentWidget, sName);
            }
            else if(sType.equals("button"))
            {
                objHtmlInput = new HtmlPushButton(objParentWidget, sName);
                ((HtmlPushButton)objHtmlInput).setButtonType("button");
            }
            else if(sType.equals("submit"))
            {
                objHtmlInput = new HtmlPushButton(objParentWidget, sName);
                ((HtmlPushButton)objHtmlInput).setButtonType("submit");
            }
            else if(sType.equals("reset"))
            {
                objHtmlInput = new HtmlPushButton(objParentWidget, sName);
                ((HtmlPushButton)objHtmlInput).setButtonType("reset");
            }
            else if(sType.equals("radio"))
            {
                objHtmlInput = new HtmlRadioButton(objParentWidget, sName);
            }
            else if(sType.equals("text"))
            {
                objHtmlInput = new HtmlTextBox(objParentWidget, sName);
            }
            else if(sType.equals("password"))
            {
                objHtmlInput = new HtmlTextBox(objParentWidget, sName);
                ((HtmlTextBox)objHtmlInput).setPassword(true);
            }
            else
            {
                parseHtmlTag(objParentWidget, objInputElement);
                return;
            }
        }
        catch(InvalidControlNameException icne)
        {
            // Rethrown as is so callers get the control-name error itself instead of a generic
            // parse error.
            throw icne;
        }
        catch(HtmlWidgetRuntimeException hwe)
        {
            hwe.printStackTrace();
            // Other widget construction errors are printed and wrapped with the element's tag and
            // attributes for context.
            throw new OHtmlCParseException("Could not create the input widget: " + hwe.getMessage() + elementToString(objInputElement));
        }

        // type and name were already consumed by the constructor and value is set separately
        // below, so they are kept out of the generic attribute copy.
        ArrayList alExcludedAttributes = new ArrayList();
        alExcludedAttributes.add("type");
        alExcludedAttributes.add("name");
        alExcludedAttributes.add("value");
        setAttributes(objHtmlInput, objInputElement.getAttributes(), alExcludedAttributes);

        boolean abEntitized[] = new boolean[1];
        // A missing value attribute reads as an empty string, so the widget's value is "" rather
        // than null.
        String sValue = entitizeText(objInputElement.getAttribute("value"), abEntitized);
        objHtmlInput.setValue(sValue);
        objHtmlInput.setAutoEscape(!abEntitized[0]);
    }


    /**
     * A div is a container: after its attributes are copied, its children are parsed into it by
     * the same recursive walk as the form.
     */
    private void parseHtmlDiv(HtmlContainerWidget objParentWidget, Element objDivElement) throws OHtmlCParseException, InvalidControlNameException
    {
        HtmlDiv objHtmlDiv = null;
        try
        {
            objHtmlDiv = new HtmlDiv(objParentWidget);
        }
        catch(HtmlWidgetRuntimeException hwe)
        {
            hwe.printStackTrace();
            throw new OHtmlCParseException("Could not create the div widget: " + hwe.getMessage() + elementToString(objDivElement));
        }
        setAttributes(objHtmlDiv, objDivElement.getAttributes(), null);
        parseChildWidgets(objHtmlDiv, objDivElement);
    }


    /**
     * Same shape as parseHtmlDiv, producing an HtmlParagraph container.
     */
    private void parseHtmlParagraph(HtmlContainerWidget objParentWidget, Element objParagraphElement) throws OHtmlCParseException, InvalidControlNameException
    {
        HtmlParagraph objHtmlParagraph = null;
        try
        {
            objHtmlParagraph = new HtmlParagraph(objParentWidget);
        }
        catch(HtmlWidgetRuntimeException hwe)
        {
            hwe.printStackTrace();
            throw new OHtmlCParseException("Could not create the paragraph widget: " + hwe.getMessage() + elementToString(objParagraphElement));
        }
        setAttributes(objHtmlParagraph, objParagraphElement.getAttributes(), null);
        parseChildWidgets(objHtmlParagraph, objParagraphElement);
    }


    /**
     * Fallback for any element without a dedicated widget, and for input elements of an unlisted
     * type; the tag name is kept so it can be written back as written.
     */
    private void parseHtmlTag(HtmlContainerWidget objParentWidget, Element objElement) throws OHtmlCParseException, InvalidControlNameException
    {
        HtmlTag objHtmlTag = null;
        try
        {
            objHtmlTag = new HtmlTag(objParentWidget, objElement.getTagName());
        }
        catch(HtmlWidgetRuntimeException hwe)
        {
            hwe.printStackTrace();
            throw new OHtmlCParseException("Could not create the tag widget: " + hwe.getMessage() + elementToString(objElement));
        }
        setAttributes(objHtmlTag, objElement.getAttributes(), null);
        parseChildWidgets(objHtmlTag, objElement);
    }


    /**
     * Blank or whitespace-only text creates no widget, which keeps the indentation between
     * elements from turning into text nodes.
     */
    private void parseHtmlText(HtmlContainerWidget objParentWidget, String sText, boolean bAutoEscape) throws OHtmlCParseException
    {
        HtmlText objHtmlText = null;
        if(sText != null && sText.trim().length() > 0)
        {
            try
            {
                objHtmlText = new HtmlText(objParentWidget);
            }
            catch(HtmlWidgetRuntimeException hwe)
            {
                hwe.printStackTrace();
                throw new OHtmlCParseException("Could not create the text widget: " + hwe.getMessage());
            }
            objHtmlText.setText(sText);
            objHtmlText.setAutoEscape(bAutoEscape);
        }
    }


    /**
     * Only direct option children are read; optgroup or other elements and any non-blank text
     * inside the select are skipped with a warning, so options nested in an optgroup are lost.
     */
    private void parseHtmlListBox(HtmlContainerWidget objParentWidget, Element objSelectElement) throws OHtmlCParseException, InvalidControlNameException
    {
        HtmlListBox objHtmlListBox = null;

        String sName = objSelectElement.getAttribute("name");
        if(sName == null || sName.trim().length() == 0)
        {
            throw new OHtmlCParseException("Expected a value for the name attribute of the input tag: " + elementToString(objSelectElement));
        }

        try
        {
            objHtmlListBox = new HtmlListBox(objParentWidget, sName);
        }
        catch(InvalidControlNameException icne)
        {
            throw icne;
        }
        catch(HtmlWidgetRuntimeException hwe)
        {
            hwe.printStackTrace();
            throw new OHtmlCParseException("Could not create the list box widget: " + hwe.getMessage() + elementToString(objSelectElement));
        }

        ArrayList alExcludedAttributes = new ArrayList();
        alExcludedAttributes.add("name");
        // name is excluded because it was passed to the constructor.
        setAttributes(objHtmlListBox, objSelectElement.getAttributes(), alExcludedAttributes);

        for(Node objChildNode = objSelectElement.getFirstChild(); objChildNode != null; objChildNode = objChildNode.getNextSibling())
        {
            if(objChildNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if(((Element)objChildNode).getTagName().equals("option"))
                {
                    parseHtmlOptionItem(objHtmlListBox, (Element)objChildNode);
                }
                else
                {
                    printNodeInfo(NODE_IGNORED, objChildNode);
                }
            }
            else
            {
                printNodeInfo(NODE_IGNORED, objChildNode);
            }
        }
    }


    /**
     * The option's label is taken from its direct text nodes only. addOption is called with a null
     * value, and the new option is then fetched as the last one by index, which relies on
     * addOption appending at the end.
     */
    private void parseHtmlOptionItem(HtmlListBox objListBox, Element objOptionElement) throws OHtmlCParseException
    {
        HtmlOptionItem objOptionItem = null;

        boolean abEntitized[] = new boolean[1];
        String sText = compressText(mergeTextNodes(objOptionElement, abEntitized));
        objListBox.addOption(null, sText);
        objOptionItem = objListBox.getOptionItem(objListBox.getNumberOfOptions()-1);
        // First decided by the label text alone.
        objOptionItem.setAutoEscape(!abEntitized[0]);

        ArrayList alExcludedAttributes = new ArrayList();
        alExcludedAttributes.add("value");
        setAttributes(objOptionItem, objOptionElement.getAttributes(), alExcludedAttributes);

        // The same flag array is reused for the value; if the value needed entities, auto-escape
        // is forced off, but a plain value never turns it back on. For example, label "A & B" with
        // value "x" leaves auto-escape false.
        String sValue = entitizeText(objOptionElement.getAttribute("value"), abEntitized);
        objOptionItem.setValue(sValue);
        if(abEntitized[0])
        {
            objOptionItem.setAutoEscape(false);
        }
    }


    /**
     * A span is treated as a text holder, not a container: only its direct text is kept and any
     * nested elements are skipped with a warning.
     */
    private void parseHtmlSpan(HtmlContainerWidget objParentWidget, Element objSpanElement) throws OHtmlCParseException
    {
        HtmlSpan objHtmlSpan = null;
        try
        {
            objHtmlSpan = new HtmlSpan(objParentWidget);
        }
        catch(HtmlWidgetRuntimeException hwe)
        {
            hwe.printStackTrace();
            throw new OHtmlCParseException("Could not create the span widget: " + hwe.getMessage() + elementToString(objSpanElement));
        }
        boolean abEntitized[] = new boolean[1];
        String sText = compressText(mergeTextNodes(objSpanElement, abEntitized));
        // Text is set before attributes, and auto-escape is set last from the flag filled by
        // mergeTextNodes.
        objHtmlSpan.setText(sText);
        setAttributes(objHtmlSpan, objSpanElement.getAttributes(), null);
        objHtmlSpan.setAutoEscape(!abEntitized[0]);
    }


    /**
     * The text area content is merged from direct text nodes but never compressed, so its line
     * breaks and spacing are kept as written.
     */
    private void parseHtmlTextArea(HtmlContainerWidget objParentWidget, Element objTextAreaElement) throws OHtmlCParseException, InvalidControlNameException
    {
        String sName = objTextAreaElement.getAttribute("name");
        if(sName == null || sName.trim().length() == 0)
        {
            throw new OHtmlCParseException("Expected a value for the name attribute of the input tag: " + elementToString(objTextAreaElement));
        }

        HtmlTextArea objHtmlTextArea = null;
        try
        {
            objHtmlTextArea = new HtmlTextArea(objParentWidget, sName);
        }
        catch(InvalidControlNameException icne)
        {
            throw icne;
        }
        catch(HtmlWidgetRuntimeException hwe)
        {
            hwe.printStackTrace();
            throw new OHtmlCParseException("Could not create the text area widget: " + hwe.getMessage() + elementToString(objTextAreaElement));
        }

        boolean abEntitized[] = new boolean[1];
        // Nested elements inside the textarea are skipped with a warning rather than parsed.
        String sText = mergeTextNodes(objTextAreaElement, abEntitized);
        objHtmlTextArea.setText(sText);
        objHtmlTextArea.setAutoEscape(!abEntitized[0]);

        ArrayList alExcludedAttributes = new ArrayList();
        alExcludedAttributes.add("name");
        setAttributes(objHtmlTextArea, objTextAreaElement.getAttributes(), alExcludedAttributes);
    }


    /**
     * Reads only direct tr and caption children; thead, tbody, tfoot and other elements are
     * skipped with a warning, so rows wrapped in them are not read.
     */
    private void parseHtmlTable(HtmlContainerWidget objParentWidget, Element objTableElement) throws OHtmlCParseException, InvalidControlNameException
    {
        HtmlTable objHtmlTable = null;
        // The table is expected to hold row 0 as soon as it is built, so the first tr fills that
        // row and each later tr first adds one row and then fills the last.
        boolean bFirstRowDone = false;
        try
        {
            objHtmlTable = new HtmlTable(objParentWidget);
        }
        catch(HtmlWidgetRuntimeException hwe)
        {
            hwe.printStackTrace();
            throw new OHtmlCParseException("Could not create the table widget: " + hwe.getMessage() + elementToString(objTableElement));
        }
        setAttributes(objHtmlTable, objTableElement.getAttributes(), null);

        for(Node objChildNode = objTableElement.getFirstChild(); objChildNode != null; objChildNode = objChildNode.getNextSibling())
        {
            if(objChildNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if(((Element)objChildNode).getTagName().equals("tr"))
                {
                    if(!bFirstRowDone)
                    {
                        parseHtmlTableRow(objHtmlTable.getTableRow(0), (Element)objChildNode);
                        bFirstRowDone = true;
                    }
                    else
                    {
                        // For three tr elements, the row count goes from 1 to 2 and then to 3, and
                        // each new row is filled at index rows minus 1.
                        objHtmlTable.setRows(objHtmlTable.getRows() + 1);
                        parseHtmlTableRow(objHtmlTable.getTableRow(objHtmlTable.getRows() - 1), (Element)objChildNode);
                    }
                }
                else if(((Element)objChildNode).getTagName().equals("caption"))
                {
                    // Only one caption object is used, so with several caption elements each later
                    // one overwrites the text and adds its attributes to the same caption.
                    parseHtmlTableCaption(objHtmlTable.getHtmlTableCaption(), (Element)objChildNode);
                }
                else
                {
                    printNodeInfo(NODE_IGNORED, objChildNode);
                }
            }
            else
            {
                printNodeInfo(NODE_IGNORED, objChildNode);
            }
        }
    }


    /**
     * Cells are matched to the row's existing child widgets by position, td and th alike. For a
     * one-column table and a row of three cells, index 0 fits, index 1 raises the columns to 2 and
     * index 2 raises them to 3, and the lookup that follows relies on the larger column count
     * giving this row a cell at that index.
     */
    private void parseHtmlTableRow(HtmlTableRow objTableRow, Element objTRElement) throws OHtmlCParseException, InvalidControlNameException
    {
        setAttributes(objTableRow, objTRElement.getAttributes(), null);

        Node objChildNode = objTRElement.getFirstChild();
        int nColIdx = 0;
        while(objChildNode != null)
        {
            if(objChildNode.getNodeType() == Node.ELEMENT_NODE)
            {
                if(((Element)objChildNode).getTagName().equals("td") ||
                        ((Element)objChildNode).getTagName().equals("th"))
                {
                    // Grow the table by one column when this row has more cells than columns
                    if(nColIdx >= objTableRow.getChildrenCount())
                    {
                        ((HtmlTable) objTableRow.getParent()).setColumns(((HtmlTable) objTableRow.getParent()).getColumns() + 1);
                    }
                    // The child widget at nColIdx is cast to HtmlTableCell, so row children are
                    // expected to be cells.
                    parseHtmlTableCell((HtmlTableCell)objTableRow.getChildWidget(nColIdx), (Element)objChildNode);
                    nColIdx++;
                }
                else
                {
                    printNodeInfo(NODE_IGNORED, objChildNode);
                }
            }
            else
            {
                printNodeInfo(NODE_IGNORED, objChildNode);
            }
            // Advanced at the end of every pass, whether the node was used or skipped.
            objChildNode = objChildNode.getNextSibling();
        }
    }


    /**
     * Spans default to 1. A non-numeric value prints a warning and leaves the default, and because
     * the setter runs whenever the attribute is non-blank, colspan="two" ends as setColSpan(1).
     * Absent span attributes leave the cell's spans untouched.
     */
    private void parseHtmlTableCell(HtmlTableCell objTableCell, Element objTDElement) throws OHtmlCParseException, InvalidControlNameException
    {
        String sColSpan = objTDElement.getAttribute("colspan");
        String sRowSpan = objTDElement.getAttribute("rowspan");
        int nColSpan = 1;
        int nRowSpan = 1;
        if(sColSpan != null && sColSpan.trim().length() > 0)
        {
            try
            {
                nColSpan = Integer.parseInt(sColSpan);
            }
            catch(NumberFormatException nfe)
            {
                System.out.println("Invalid colspan attribute for td/th tag: " + elementToString(objTDElement));
            }
        }
        if(sRowSpan != null && sRowSpan.trim().length() > 0)
        {
            try
            {
                nRowSpan = Integer.parseInt(sRowSpan);
            }
            catch(NumberFormatException nfe)
            {
                System.out.println("Invalid rowspan attribute for td/th tag: " + elementToString(objTDElement));
            }
        }
        if(sColSpan != null && sColSpan.trim().length() > 0)
        {
            objTableCell.setColSpan(nColSpan);
        }
        if(sRowSpan != null && sRowSpan.trim().length() > 0)
        {
            objTableCell.setRowSpan(nRowSpan);
        }
        // The header flag is set either way, so a reused cell does not keep a flag from earlier
        // content.
        if(objTDElement.getTagName().equals("th"))
        {
            objTableCell.setTableHeader(true);
        }
        else
        {
            objTableCell.setTableHeader(false);
        }
        ArrayList alExcludedAttributes = new ArrayList();
        alExcludedAttributes.add("rowspan");
        alExcludedAttributes.add("colspan");
        // rowspan and colspan are excluded because they were applied through the setters above.
        setAttributes(objTableCell, objTDElement.getAttributes(), alExcludedAttributes);
        // A cell is a full container, so its content can hold any widget, including nested tables.
        parseChildWidgets(objTableCell, objTDElement);
    }


    /**
     * Like a span, only the caption's direct text is kept and nested markup is skipped with a
     * warning.
     */
    private void parseHtmlTableCaption(HtmlTableCaption objTableCaption, Element objCaptionElement) throws OHtmlCParseException
    {
        boolean abEntitized[] = new boolean[1];
        String sText = compressText(mergeTextNodes(objCaptionElement, abEntitized));
        objTableCaption.setCaptionText(sText);
        setAttributes(objTableCaption, objCaptionElement.getAttributes(), null);
        objTableCaption.setAutoEscape(!abEntitized[0]);
    }


    /**
     * Returns the input unchanged when compression is off. Otherwise it trims both ends and writes
     * each inner run of whitespace as one space; for example, "  a \n\t b  " becomes "a b".
     */
    private String compressText(String sText)
    {
        if(!isTextCompressed())
        {
            return sText;
        }
        StringBuffer sTextBuffer = new StringBuffer();
        boolean bWhiteSpaceFound = false;

        // Trimming first means the loop never begins with a pending space.
        sText = sText.trim();
        for(int i = 0; i < sText.length(); i++)
        {
            char cTmp = sText.charAt(i);
            if(Character.isWhitespace(cTmp))
            {
                bWhiteSpaceFound = true;
            }
            else
            {
                if(bWhiteSpaceFound)
                {
                    sTextBuffer.append(" ");
                    bWhiteSpaceFound = false;
                }
                sTextBuffer.append(cTmp);
            }
        }
        if(bWhiteSpaceFound)
        {
            sTextBuffer.append(" ");
            bWhiteSpaceFound = false;
        }
        return sTextBuffer.toString();
    }


    /**
     * Walks the text one char at a time and writes a reference for the non-breaking space, the
     * double quote, ampersand, less-than and greater-than, plus any code point in m_stEntities;
     * for example, with 233 in the set, char 233 becomes "&#233;". abEntitized[0] is reset to
     * false on entry and set if any reference was written. Input comes from the DOM, which has
     * already decoded the source's references, so "Tom &amp; Jerry" in the file arrives as "Tom &
     * Jerry" and goes back to "Tom &amp; Jerry".
     */
    private String entitizeText(String sText, boolean abEntitized[])
    {
        StringBuffer sTextBuffer = new StringBuffer();
        abEntitized[0] = false;

        for(int i = 0; i < sText.length(); i++)
        {
            char cTmp = sText.charAt(i);

            // Code 160 is the non-breaking space, written as the named reference.
            if(cTmp == 160)
            {
                sTextBuffer.append("&nbsp;");
                abEntitized[0] = true;
            }
            else if(cTmp == '\"')
            {
                sTextBuffer.append("&quot;");
                abEntitized[0] = true;
            }
            else if(cTmp == '&')
            {
                sTextBuffer.append("&amp;");
                abEntitized[0] = true;
            }
            else if(cTmp == '<')
            {
                sTextBuffer.append("&lt;");
                abEntitized[0] = true;
            }
            else if(cTmp == '>')
            {
                sTextBuffer.append("&gt;");
                abEntitized[0] = true;
            }
            else if(m_stEntities != null && m_stEntities.contains(new Integer(cTmp)))
            {
                sTextBuffer.append("&#" + ((int)cTmp) + ";");
                abEntitized[0] = true;
            }
            else
            {
                sTextBuffer.append(cTmp);
            }
        }
        return sTextBuffer.toString();
    }


    /**
     * Joins the direct text children of objNode in order and encodes the result; child elements
     * and other nodes are left out and reported through printNodeInfo, so their text is lost.
     */
    private String mergeTextNodes(Node objNode, boolean abEntitized[])
    {
        StringBuffer sTextBuffer = new StringBuffer();

        for(Node objTextNode = objNode.getFirstChild(); objTextNode != null; objTextNode = objTextNode.getNextSibling())
        {
            if(objTextNode.getNodeType() == Node.TEXT_NODE)
            {
                sTextBuffer.append(objTextNode.getNodeValue());
            }
            else
            {
                printNodeInfo(NODE_IGNORED, objTextNode);
            }
        }
        return entitizeText(sTextBuffer.toString(), abEntitized);
    }


    /**
     * Copies each DOM attribute not named in clExcludedAttributes onto the widget; a null
     * collection excludes nothing. Values are encoded with entitizeText, whose flag is discarded,
     * so attributes have no effect on the widget's auto-escape setting.
     */
    private void setAttributes(HtmlElement objHtmlElement, NamedNodeMap objAttributesMap, Collection clExcludedAttributes)
    {
        for(int i = 0; i < objAttributesMap.getLength(); i++)
        {
            Attr objAttr = (Attr)objAttributesMap.item(i);
            if(clExcludedAttributes == null || !clExcludedAttributes.contains(objAttr.getName()))
            {
                try
                {
                    // An attribute whose value equals its name (e.g. checked="checked") is treated as boolean
                    if(objAttr.getName().equals(objAttr.getValue()))
                    {
                        objHtmlElement.setBooleanAttribute(objAttr.getName(), true);
                    }
                    else
                    {
                        // For example, title="a<b" is stored as "a&lt;b".
                        objHtmlElement.setAttribute(objAttr.getName(), entitizeText(objAttr.getValue(), new boolean[1]));
                    }
                }
                catch(HtmlWidgetRuntimeException hwe)
                {
                    // A rejected attribute is printed and skipped so the rest of the element and
                    // the parse carry on.
                    hwe.printStackTrace();
                }
            }
        }
    }


    /**
     * For NODE_IGNORED, an element is always reported, while other nodes are reported only when
     * their value is not blank, which keeps skipped indentation quiet; each report is followed by
     * a PARENT_NODE call for the same node so the warning shows where it sat.
     */
    private void printNodeInfo(int nMsgType, Node objNode)
    {
        if(nMsgType == NODE_IGNORED)
        {
            if(objNode.getNodeType() == Node.ELEMENT_NODE)
            {
                System.out.println("\nWARNING - This element node was ignored: " + elementToString((Element)objNode));
                printNodeInfo(PARENT_NODE, objNode);
            }
            else
            {
                if(objNode.getNodeValue().trim().length() > 0)
                {
                    System.out.println("\nWARNING - This node was ignored: " + "\nnode-name: " + objNode.getNodeName() + "\nnode-value: " + objNode.getNodeValue());
                    printNodeInfo(PARENT_NODE, objNode);
                }
            }
        }
        else if(nMsgType == PARENT_NODE)
        {
            // The parent is shown with its tag and attributes when it is an element, otherwise by
            // node name and value.
            if(objNode.getParentNode().getNodeType() == Node.ELEMENT_NODE)
            {
                System.out.println("Parent element node: " + elementToString((Element)objNode.getParentNode()));
            }
            else
            {
                System.out.println("Parent node: " + "\nnode-name: " + objNode.getParentNode().getNodeName() + "\nnode-value: " + objNode.getParentNode().getNodeValue());
            }
        }
    }


    /**
     * Formats an element as lines "tag-name: x" and "attributes: a=1, b=2" for warnings and error
     * messages; each line starts with a newline so it can be appended to a message. Only the
     * element itself is shown, not its children.
     */
    public final static String elementToString(Element objElement)
    {
        StringBuffer sTemp = new StringBuffer();
        sTemp.append("\ntag-name: " + objElement.getTagName());
        sTemp.append("\nattributes: ");
        NamedNodeMap objAttributesMap = objElement.getAttributes();
        boolean bFirst = true;
        for(int i = 0; i < objAttributesMap.getLength(); i++)
        {
            Attr objAttr = (Attr)objAttributesMap.item(i);
            // bFirst puts the comma separator between attributes but not before the first one.
            if(bFirst)
            {
                bFirst = false;
            }
            else
            {
                sTemp.append(", ");
            }
            sTemp.append(objAttr.getName());
            sTemp.append("=");
            sTemp.append(objAttr.getValue());
        }
        return sTemp.toString();
    }

    /**
    * Option to specify whether the text is to be compressed.
    *
    * @param bIsOn          If the text is to be compressed,
    *                       set this argument to <code>true</code>.
    *                       Otherwise set this argument to
    *                       <code>false</code>. The default is <code>true</code>.
    */
    public void setTextCompressed(boolean bIsOn)
    {
        // Read on each compressText call, so a change applies to later parses with this instance.
        m_bTextCompressed = bIsOn;
    }


    /**
    * Returns the value of the option that specifies whether
    * the text is to be compressed.
    *
    * @return  If the text is compressed,
    *          this method returns <code>true</code>.
    *          Otherwise this method returns
    *          <code>false</code>. The default is <code>true</code>.
    */
    public boolean isTextCompressed()
    {
        return m_bTextCompressed;
    }


    /**
    * Sets the set of integers (representing entity numbers) to be used
    * to convert text to entity-encoded format.
    *
    * @param stEntities     The set containing the entity number integers.
    */
    public void setEntities(Set stEntities)
    {
        // The set is stored as given, not copied, so a caller that changes it later changes what
        // entitizeText encodes.
        m_stEntities = stEntities;
    }


    /**
    * Returns the set of integers (representing entity numbers) to be used
    * to convert text to entity-encoded format.
    *
    * @return  The set containing the entity number integers.
    */
    public Set getEntities()
    {
        return m_stEntities;
    }
}
