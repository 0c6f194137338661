package com.brirelin.html.plugins;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.html.action.HTMLAction;

import java.util.EventObject;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the popup actions (DefaultPopUpAction, ShowPopUpAction, DefaultPopUpAnchorAction).
 * Subclasses build the popup content; this class keeps the holder the popup is opened for and the
 * value chosen with OK.
 */
public abstract class AbstractPopUpAction implements HTMLAction {
    private Type _holder;
    private String _displayValue;

    public AbstractPopUpAction() {}

    /** No help content unless a subclass builds one. */
    public StringBuffer getHTMLHelpContent(Type holder, String typeAheadValue, HttpServletRequest request) {
        return null;
    }

    /**
     * Keeps the value as display value and writes it to the type if the type is simple. A null
     * value (OK without a selection) changes nothing.
     */
    public void performOK(Type type, String value) {
        if (value != null) {
            _displayValue = value;
            if (type != null && type.isSimple()) {
                ((SimpleType) type).setValue(value);
            }
        }
    }

    public void performCancel() { }

    /** The value chosen with OK, else the holder's current display value. */
    public String getDisplayValue() {
        if (_displayValue == null && _holder != null) {
            return _holder.getDisplayValue();
        }
        return _displayValue;
    }

    public void setHolder(Type holder) {
        _holder = holder;
    }

    public Type getHolder() {
        return _holder;
    }

    /** Called just before the popup content is built: the source becomes the holder. */
    public void perform(Type source, Type target, EventObject event) {
        _holder = source;
    }

    public void release(Document dom) {
        _holder = null;
        _displayValue = null;
    }
}
