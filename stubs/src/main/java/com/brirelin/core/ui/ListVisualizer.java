// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import java.util.*;

public interface ListVisualizer {
    void addTab(Type p0);
    com.brirelin.core.ui.tableModel.JAXDataTable getDataTable();
    javax.swing.JDialog getEditDialog(Type p0, Type p1);
    Type getSelectedType();
    void refresh();
    void removeTab(Type p0);
    void resetView();
    void selectType(Type p0);
    void showModel(Type p0);
    void showUpDownButtons(boolean p0);
}
