// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.TableCell;
import java.util.*;

/**
 * A formula (see MathEvaluator) evaluated for its source type, with the document's evaluator. A
 * static formula is evaluated once; the result of the last evaluation is kept.
 */
public class FormulaExpression {
    private Type _source;
    private Type _context;
    private final String _expression;
    private final TableCell _tableCell;
    private boolean _static;
    private boolean _evaluated;
    private Object _cached;

    public FormulaExpression(Type source, String formula) {
        this(source, formula, null, false);
    }

    /** isStatic: static */
    public FormulaExpression(Type source, String formula, TableCell tableCell, boolean isStatic) {
        _source = source;
        _expression = formula;
        _tableCell = tableCell;
        _static = isStatic;
    }

    public String evaluate() throws FormulaException { return evaluate(false); }

    /** The result as text; force evaluates a static formula again. */
    public String evaluate(boolean force) throws FormulaException {
        if (_static && _evaluated && !force) {
            return (String) _cached;
        }
        _cached = MathEvaluator.toText(evaluateObject());
        return (String) _cached;
    }

    /** The result: a number, a text, a truth value, or the Type for a formula that is one field reference. */
    public Object evaluateObject() throws FormulaException {
        Type base = _source != null ? _source : _context;
        MathEvaluator evaluator = base != null && base.getDOM() != null ? base.getDOM().getController().getMathEvaluator() : MathEvaluator.getInstance();
        try {
            Object result = evaluator.evaluate(base, _expression, null, false);
            _evaluated = true;
            return result;
        } catch (Exception e) {
            throw new FormulaException("Formula " + _expression + ": " + e.getMessage(), e);
        }
    }

    public Object getCachedResult() { return _cached; }
    public Type getContext() { return _context; }
    public String getExpression() { return _expression; }
    /** Formulas have no ids of their own. */
    public String getID() { return null; }
    /** The fields the formula refers to, as keys. */
    public Map getReferencedExpressionNodes() {
        Type base = _source != null ? _source : _context;
        return _expression != null ? MathEvaluator.references(base, _expression) : null;
    }
    public Type getSource() { return _source; }
    public TableCell getTableCell() { return _tableCell; }
    public boolean isDirty() { return needsUpdate(); }
    public boolean isReleased() { return _source != null && _source.isReleased(); }
    public boolean isStatic() { return _static; }
    public boolean needsUpdate() { return !_static || !_evaluated; }
    public void setContext(Type context) { _context = context; }
    public void setIsStatic(boolean isStatic) { _static = isStatic; }
    public void setSource(Type source) { _source = source; }
}
