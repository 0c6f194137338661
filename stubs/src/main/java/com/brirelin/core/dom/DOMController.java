// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.ErrorController;
import java.util.*;

/** The controller of a document: its errors, formula evaluator and value change listeners. */
public class DOMController {
    private final Document _dom;
    private final ErrorController _errorController = new ErrorController(this);
    private final java.beans.PropertyChangeSupport _propertyChangeSupport;
    private MathEvaluator _mathEvaluator;

    DOMController(Document dom) {
        _dom = dom;
        _propertyChangeSupport = new java.beans.PropertyChangeSupport(dom);
    }

    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) { _propertyChangeSupport.addPropertyChangeListener(listener); }
    public boolean checkRuleIntegrity(Rule rule) { return rule != null; }
    public Document getDom() { return _dom; }
    public ErrorController getErrorController() { return _errorController; }

    public synchronized MathEvaluator getMathEvaluator() {
        if (_mathEvaluator == null) {
            _mathEvaluator = new MathEvaluator();
        }
        return _mathEvaluator;
    }

    public void hasChanged(boolean changed) { _dom.setChanged(changed); }
    public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) { _propertyChangeSupport.removePropertyChangeListener(listener); }

    void firePropertyChange(java.beans.PropertyChangeEvent event) {
        _propertyChangeSupport.firePropertyChange(event);
    }
}
