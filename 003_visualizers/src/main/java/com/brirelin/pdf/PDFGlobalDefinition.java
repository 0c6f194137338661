package com.brirelin.pdf;

import java.util.*;

public class PDFGlobalDefinition {
    public java.awt.Color getComponentFontColor() { return null; }
    public String getComponentFontName() { return null; }
    public float getComponentFontSize() { return 0; }
    public int getComponentFontType() { return 0; }
    public int getHeaderIndentTop() { return 0; }
    public int getSeparatorIndentBottom() { return 0; }
    public int getSeparatorIndentTop() { return 0; }
    public float getVerticalBottomIndent() { return 0; }
    public float getVerticalTopIndent() { return 0; }
    public boolean isExpandChoices() { return false; }
    public boolean isListPrintModeSerial() { return false; }
    public boolean isListPrintModeTable() { return false; }
    public boolean isListPrintModeTableAndSerial() { return false; }
    public boolean isPrintChoiceAsHeader() { return false; }
    public boolean showEmptyContent() { return false; }
    public boolean showRadioButton() { return false; }
    public boolean useInteractiveElements() { return false; }
}
