// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.ErrorController;
import java.util.*;

public class DOMController {
    public void addPropertyChangeListener(java.beans.PropertyChangeListener p0) { }
    public boolean checkRuleIntegrity(Rule p0) { return false; }
    public Document getDom() { return null; }
    public ErrorController getErrorController() { return null; }
    public MathEvaluator getMathEvaluator() { return null; }
    public void hasChanged(boolean p0) { }
    public void removePropertyChangeListener(java.beans.PropertyChangeListener p0) { }
}
