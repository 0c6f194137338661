package com.brirelin.html.servlet.tools.perf;

import java.util.*;

import javax.swing.table.AbstractTableModel;

/**
 * Live table view of a vector of TableModelable rows: row r, column c is the c-th entry of
 * row r's getTableModelData(). PerfTest.init and UserTasks.setState tell it of added rows and
 * changed states.
 */
public class DefaultTableModelableTable extends AbstractTableModel {
	private Vector<? extends TableModelable> _rows;
	private Vector _colNames;

	public DefaultTableModelableTable(Vector<? extends TableModelable> rows, Vector colNames) {
		this._rows = rows;
		this._colNames = colNames;
	}

	public int getColumnCount() {
		return _colNames.size();
	}

	public String getColumnName(int column) {
		return String.valueOf(_colNames.get(column));
	}

	public int getRowCount() {
		return _rows.size();
	}

	public Object getValueAt(int row, int column) {
		return _rows.get(row).getTableModelData().get(column);
	}
}
