// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import java.util.*;

/**
 * A column of a list table: the type it shows (its holder, a type of the list's editing type) or
 * a formula ("value") evaluated for each row; attributes label, width, hAlign, vAlign, cssStyle,
 * cssHeaderStyle, icon.
 */
public class ColumnInfo {
    private final ListType _list;
    private final Type _holder;
    private final Map<String, String> _props;

    ColumnInfo(ListType list, Type holder, Map<String, String> props) {
        _list = list;
        _holder = holder;
        _props = props;
    }

    public String getCSSHeaderStyle() { return _props.get("cssHeaderStyle"); }
    public String getCSSStyle() { return _props.get("cssStyle"); }
    public FormulaExpression getContextFormulaExpression() { return null; }
    /** One expression per row of the list: the column's formula, or the reference to the holder's place in the row. */
    public List<FormulaExpression> getFormulaExpressions() {
        String expression = _props.get("value");
        if (expression == null && _holder != null) {
            StringBuilder path = new StringBuilder();
            for (Type t = _holder; t.getParent() != null && !t.getParent().isList(); t = t.getParent()) {
                path.insert(0, path.length() > 0 ? t.getName() + "/" : t.getName());
            }
            expression = "{" + (path.length() > 0 ? path : ".") + "}";
        }
        List<FormulaExpression> formulas = new ArrayList<FormulaExpression>();
        for (Type row : _list.getList()) {
            formulas.add(new FormulaExpression(row, expression));
        }
        return formulas;
    }
    public String getHAlign() { return get("hAlign", "left"); }
    public String getHAlignHeader() { return get("hAlignHeader", getHAlign()); }
    public Type getHolder() { return _holder; }
    public String getIconExpression() { return _props.get("icon"); }
    /** In pixels; -1 measures the column. */
    public int getLineWidth() { return Integer.parseInt(get("width", "-1")); }
    public String getNamePDF(ListType listType) {
        String label = _props.get("label");
        return label != null ? label : _holder != null ? _holder.getStyle().getLabelText() : "";
    }
    public String getVAlign() { return get("vAlign", "top"); }
    public String getVAlignHeader() { return get("vAlignHeader", getVAlign()); }

    private String get(String key, String def) {
        String v = _props.get(key);
        return v != null ? v : def;
    }
}
