// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import java.util.*;

/**
 * A rule of the XUI: when a type at the rule's xpath (any type if it has none) changes or the rule
 * is performed for it, and the condition holds, the action runs. Condition and action are a class
 * (Condition, Action) or a formula; without a condition the action always runs. The action works
 * on the types at the target path (relative to the type or absolute), else on the type itself.
 */
public class Rule {
    private final String _id;
    private final String _xpath;
    private final String _target;
    private final Map<String, String> _condition;
    private final Map<String, String> _action;
    private Condition _conditionObject;
    private Action _actionObject;

    /** Stand-in wiring, for the XUI reader. */
    public Rule(String id, String xpath, String target, Map<String, String> condition, Map<String, String> action) {
        _id = id;
        _xpath = xpath;
        _target = target;
        _condition = condition;
        _action = action;
    }

    /** Runs the action if the rule concerns the type and its condition holds; failures are logged. */
    public void apply(Type sourceType, Object event) {
        if (sourceType == null || (_xpath != null && !_xpath.equals(sourceType.getXPathLocation().replaceAll("\\[\\d+\\]", "")))) {
            return;
        }
        try {
            if (isTrue(sourceType)) {
                perform(sourceType, event instanceof EventObject ? (EventObject) event : null);
            }
        } catch (Exception e) {
            LogRegistry.getInstance().error(Rule.class, "Rule " + _id + " failed for " + sourceType.getXPathLocation() + ": " + e);
        }
    }

    private boolean isTrue(Type type) throws Exception {
        if (_condition == null) {
            return true;
        }
        if (_condition.get("class") != null) {
            if (_conditionObject == null) {
                _conditionObject = (Condition) create(_condition.get("class"), type);
            }
            _conditionObject.setSourceType(type);
            return _conditionObject.doesConcern(type) && _conditionObject.isTrue(type);
        }
        return MathEvaluator.isTrue(type.getDOM().getController().getMathEvaluator().evaluate(type, _condition.get("formula"), targets(type), false));
    }

    private void perform(Type type, EventObject event) throws Exception {
        if (_action == null) {
            return;
        }
        List<Type> targets = targets(type);
        if (_action.get("class") != null) {
            if (_actionObject == null) {
                _actionObject = (Action) create(_action.get("class"), type);
            }
            for (Type target : targets != null ? targets : Collections.singletonList(type)) {
                _actionObject.perform(type, target, event);
            }
        } else {
            type.getDOM().getController().getMathEvaluator().evaluate(type, _action.get("formula"), targets, true);
        }
    }

    private List<Type> targets(Type type) {
        return _target != null ? TypePathExecuter.getInstance().processXPath(type, _target) : null;
    }

    /** An instance of the class, through the document's class loader or the context class loader. */
    private static Object create(String className, Type type) throws Exception {
        ClassLoader loader = type.getDOM().getCustomClassloader();
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        return Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
    }
}
