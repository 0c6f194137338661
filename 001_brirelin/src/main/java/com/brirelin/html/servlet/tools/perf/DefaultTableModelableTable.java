package com.brirelin.html.servlet.tools.perf;

import java.util.*;

public class DefaultTableModelableTable extends javax.swing.table.AbstractTableModel {
    public DefaultTableModelableTable(Vector<UserTasks> p0, Vector p1) {}
    public int getColumnCount() { return 0; }
    public int getRowCount() { return 0; }
    public Object getValueAt(int p0, int p1) { return null; }
}
