package com.brirelin.pdf;

import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.StyleDefinition;

/**
 * The PDF view of a type's style.
 */
public class PDFStyleDefinition {
    private final StyleDefinition _style;

    public PDFStyleDefinition(StyleDefinition style) {
        _style = style;
    }

    /**
     * The table layout of the style, or null when the style has none.
     */
    public FormLayoutInfo getTableLayoutInfo() {
        if (_style.isTableLayout() && _style.getTableLayoutManager() instanceof FormLayoutInfo) {
            return (FormLayoutInfo) _style.getTableLayoutManager();
        }
        return null;
    }
}
