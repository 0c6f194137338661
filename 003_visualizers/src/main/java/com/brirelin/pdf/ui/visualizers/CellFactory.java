package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.TableCell;
import java.util.*;

public class CellFactory {
    public static com.lowagie.text.Cell createCell(TableCell p0, CellConstraint p1, Type p2) { return null; }
}
