// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import java.util.*;

public interface ListVisualizer {
    void addTab(Type type);
    com.brirelin.core.ui.tableModel.JAXDataTable getDataTable();
    javax.swing.JDialog getEditDialog(Type selectedType, Type context);
    Type getSelectedType();
    void refresh();
    void removeTab(Type type);
    void resetView();
    void selectType(Type type);
    void showModel(Type type);
    void showUpDownButtons(boolean showUpDownButtons);
}
