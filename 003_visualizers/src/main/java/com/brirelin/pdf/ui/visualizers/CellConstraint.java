package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.xui.FormLayoutInfo;

/**
 * The grid position of a layout cell. The dimension is "column,row", 1-based as in the XUI; the
 * grid is 0-based and kept inside the layout.
 */
public class CellConstraint {
    private final int _gridX;
    private final int _gridY;

    public CellConstraint(String dimension, FormLayoutInfo layout) {
        String[] parts = dimension.split(",");
        _gridX = Math.min(Integer.parseInt(parts[0].trim()) - 1, layout.getColumns().size() - 1);
        _gridY = Math.min(Integer.parseInt(parts[1].trim()) - 1, layout.getRows().size() - 1);
    }

    public int getGridX() { return _gridX; }

    public int getGridY() { return _gridY; }
}
