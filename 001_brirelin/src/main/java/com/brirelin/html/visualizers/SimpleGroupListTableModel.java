/*
 * Adapts a SimpleGroupList to Swing's table model. Each row is one SimpleGroup from the list, and
 * each column is one composite SimpleType of the list's editing type, whose names become the
 * column headers. Cells hand out the SimpleType objects themselves, and writes set the string
 * value of the SimpleType at that row and column. Adding and removing go through the list first
 * and then fire table events so attached tables refresh.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * This is a model for the swing table rowmodel
 * the table Header is build out of the column names of the SimpleType 
 */
public class SimpleGroupListTableModel extends AbstractTableModel {

    private SimpleGroupList _simpleGroupList;
    private String[] _columnNames;

    public SimpleGroupListTableModel(SimpleGroupList simpleGroupList) {
        _simpleGroupList = simpleGroupList;
    }

    public void addSimpleGroup(SimpleGroup simpleGroup) throws ValidationException {
        _simpleGroupList.addNewChild(simpleGroup);
        // The new group is reported at the last index, so a list holding 4 groups after the add
        // fires an insert for row 3.
        int lastRow = _simpleGroupList.getList().size() - 1;
        this.fireTableRowsInserted(lastRow, lastRow);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
        return SimpleType.class;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // The column count comes from the editing type's composites rather than from any row.
        return ((SimpleGroup)_simpleGroupList.getEditingType()).getComposites().size();
    }
    
    public String getColumnName(int column) {
        // Names are built once, on first request, and cached, so later changes to the editing
        // type's composites are not reflected in the headers.
        if (_columnNames==null) {
            initColumnNames();
        }
        return _columnNames[column];
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return _simpleGroupList.getList().size();
    }

    public SimpleGroup getSimpleGroup(int i) {
        // Returns null for -1, which is JTable's value for no selection, or for an empty list; any
        // other index goes straight to the list.
        if (i == -1 || (this.getRowCount() == 0)) {
            return null;
        } else {
            return (SimpleGroup) _simpleGroupList.getList().get(i);
        }
    }

    /**
     * Return the SimpleGroup if columnIndex == -99
     * Otherwise return the SimpleType at columnIndex
     *
     * @return java.lang.Object
     * @param rowIndex int
     * @param columnIndex int
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        SimpleGroup simpleGroup = (SimpleGroup) _simpleGroupList.getList().get(rowIndex);
        // -99 is a sentinel column that returns the whole group instead of one of its cells.
        if (columnIndex==-99) {
            return simpleGroup;
        } else {
            return simpleGroup.getComposites().get(columnIndex);
        }
    }
    
    private void initColumnNames() {
        _columnNames =  new String[this.getColumnCount()];
        Iterator iter = ((SimpleGroup)_simpleGroupList.getEditingType()).getComposites().iterator();
        int counter = 0;
        while (iter.hasNext()) {
            _columnNames[counter] = ((SimpleType) iter.next()).getName();
            counter ++;
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    public void removeSimpleGroup(SimpleGroup simpleGroup) throws ValidationException {
        // A ListModificationException from delete is caught here, so only ValidationException
        // reaches the caller.
        try {
            _simpleGroupList.delete(simpleGroup);
        } catch(ListModificationException e) {
        }
        // A full data change is fired rather than a row deletion because the removed row's index
        // is never looked up; it fires even when delete threw.
        this.fireTableDataChanged();
    }

    /**
     * Sets the field "value" in the simpleType with aValue
     * 
     * @param aValue java.lang.Object
     * @param rowIndex int
     * @param columnIndex int
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Writes to rows past the end, and to the (-1, -1) cell, are dropped silently.
        if (rowIndex >= _simpleGroupList.getList().size() || (rowIndex == -1 && columnIndex == -1)) {
            return;
        } else {
            SimpleGroup simpleGroup = (SimpleGroup) _simpleGroupList.getList().get(rowIndex);
            SimpleType simpleType = (SimpleType) simpleGroup.getComposites().get(columnIndex);
            // The value is only set when it differs from the current one; a null current value is
            // always overwritten.
            if (simpleType.getValue() != null && ((String) aValue).equals(simpleType.getValue())) {
            } else {
                simpleType.setValue((String) aValue);
            }
        }
    }
}
