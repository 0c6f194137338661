// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ListActionResult;
import com.brirelin.core.util.XPathEncoder;
import java.util.*;

/**
 * An action of a list, drawn as a button of the list (or of each row): an XUI element
 * &lt;listAction name="printCSV" title="CSV" image="csv_16x16.gif" css=".." row="false"/&gt; of the
 * list's entry. The button calls the list view's performListAction with listAction=name. The
 * stand-in performs "printCSV": the rows of the list as CSV text, a line of column names, then a
 * line per row, separator ';'. Other names give no result.
 */
public class ListVisualizerAction {
    private final Map<String, String> _attributes;
    private Type _type;
    private Type _context;

    public ListVisualizerAction() {
        this(new HashMap<String, String>());
    }

    ListVisualizerAction(Map<String, String> attributes) {
        _attributes = attributes;
    }

    /** The client call of the button for the list (or a row of it). */
    public Object getAction(Type type) {
        Type list = type != null && !type.isList() ? type.getParentList() : type;
        if (list == null) {
            return null;
        }
        return "performVisualizerAction('" + XPathEncoder.encode(list, _context) + "','performListAction','&amp;domId="
            + list.getDOM().getDocumentID() + "&amp;listAction=" + getName() + "',null);";
    }
    public String getCSS() { return _attributes.get("css"); }
    public String getIDPrefix() { return "listAction_" + getName() + "_"; }
    public String getImage() { return _attributes.get("image"); }
    public String getTitle() { return _attributes.containsKey("title") ? _attributes.get("title") : getName(); }
    public Type getType() { return _type; }
    public boolean isRowAction() { return Boolean.parseBoolean(_attributes.get("row")); }
    public boolean isVisible() { return !"false".equals(_attributes.get("visible")); }

    /** The result of the action actionName for the list the action is set to. */
    public ListActionResult perform(String actionName, javax.servlet.http.HttpServletRequest request) {
        if (!"printCSV".equals(actionName) || !actionName.equals(getName()) || _type == null || !_type.isList()) {
            return null;
        }
        return new ListActionResult(toCSV((ListType) _type), true);
    }
    public void release() { _type = null; _context = null; }
    public void setContextType(Type contextType) { _context = contextType; }
    public void setType(Type type) { _type = type; }

    private String getName() { return _attributes.get("name"); }

    /**
     * The list as CSV: a line of column names, then a line per row. The columns are the simple
     * fields of a row (the row itself for a list of simple values); separator ';'.
     */
    public static String toCSV(ListType list) {
        StringBuilder csv = new StringBuilder();
        List<Type> rows = list.getList();
        Type header = rows.isEmpty() ? list.getEditingType() : rows.get(0);
        if (header != null) {
            List<String> names = new ArrayList<String>();
            for (Type column : columns(header)) {
                names.add(column.getName());
            }
            appendLine(csv, names);
        }
        for (Type row : rows) {
            List<String> values = new ArrayList<String>();
            for (Type column : columns(row)) {
                values.add(((SimpleType) column).getValue());
            }
            appendLine(csv, values);
        }
        return csv.toString();
    }

    // the simple fields of a row (the row itself in a list of simple values)
    private static List<Type> columns(Type row) {
        if (row.isSimple()) {
            return Collections.singletonList(row);
        }
        List<Type> columns = new ArrayList<Type>();
        for (Object child : row.getDirectChildren()) {
            if (((Type) child).isSimple()) {
                columns.add((Type) child);
            }
        }
        return columns;
    }

    // fields holding ';', '"' or a line break are quoted, '"' doubled
    private static void appendLine(StringBuilder csv, List<String> fields) {
        for (int i = 0; i < fields.size(); i++) {
            String field = fields.get(i) != null ? fields.get(i) : "";
            if (field.indexOf(';') >= 0 || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0 || field.indexOf('\r') >= 0) {
                field = "\"" + field.replace("\"", "\"\"") + "\"";
            }
            csv.append(i > 0 ? ";" : "").append(field);
        }
        csv.append("\r\n");
    }
}
