package com.brirelin.pdf;

import com.lowagie.text.Font;

import java.awt.Color;

/**
 * Settings that apply to a whole PDF print: fonts, spacing, list print mode and which optional
 * elements are drawn. Every getter has a default.
 */
public class PDFGlobalDefinition {
    private Color _componentFontColor = Color.BLACK;
    private String _componentFontName = "Helvetica";
    private float _componentFontSize = 10f;
    private int _componentFontType = Font.NORMAL;
    private int _headerIndentTop = 6;
    private int _separatorIndentTop = 8;
    private int _separatorIndentBottom = 4;
    private float _verticalTopIndent = 2f;
    private float _verticalBottomIndent = 2f;

    public java.awt.Color getComponentFontColor() { return _componentFontColor; }
    public String getComponentFontName() { return _componentFontName; }
    public float getComponentFontSize() { return _componentFontSize; }
    public int getComponentFontType() { return _componentFontType; }
    public int getHeaderIndentTop() { return _headerIndentTop; }
    public int getSeparatorIndentBottom() { return _separatorIndentBottom; }
    public int getSeparatorIndentTop() { return _separatorIndentTop; }
    public float getVerticalBottomIndent() { return _verticalBottomIndent; }
    public float getVerticalTopIndent() { return _verticalTopIndent; }
    public boolean isExpandChoices() { return false; }
    // Lists print as a table with one row per entry.
    public boolean isListPrintModeSerial() { return false; }
    public boolean isListPrintModeTable() { return true; }
    public boolean isListPrintModeTableAndSerial() { return false; }
    public boolean isPrintChoiceAsHeader() { return false; }
    public boolean showEmptyContent() { return false; }
    public boolean showRadioButton() { return false; }
    public boolean useInteractiveElements() { return false; }
}
