// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import java.util.*;

/** A simple value (element with text content, or attribute), kept in its lexical form. */
public class SimpleType extends AbstractType {
    private String _value;

    @Override
    void createContent() {
        _value = _schemaElement.getFixedValue();
    }

    /** The text of an option: marked with prefix and postfix when the option is the default value. */
    public static String createVisibleDefaultValue(String modelValue, String defaultValue, String displayValue, String prefix, String postfix) {
        if (defaultValue != null && defaultValue.equals(modelValue)) {
            return (prefix != null ? prefix : "") + displayValue + (postfix != null ? postfix : "");
        }
        return displayValue;
    }

    /** The value that stands for "no data": the default value, else 0 for numbers, false for booleans, else "". */
    public String evalDefaultNullValue() {
        if (getDefaultValue() != null) {
            return getDefaultValue();
        }
        return isNumber() ? "0" : isBoolean() ? "false" : "";
    }

    public ListType evaluateKeyHolderList() { return null; }
    public Type evaluatePossibleKeyType() { return null; }
    public String getDefaultValue() { return _schemaElement.getDefaultValue(); }
    public String getFixedValue() { return _schemaElement.getFixedValue(); }
    public KeyRefDefinition getKeyRefDefinition() { return null; }
    public String getPlainValue() { return _value; }
    public int getPrimitiveDataType() { return schemaType().getPrimitiveDataType(); }

    /** The current value as a choice {value, value}; empty without a value. */
    public String[][] getSelectedChoices() {
        return _value == null ? new String[0][] : new String[][] {{_value, translateToCodeSetValue()}};
    }

    @Override
    public String getValue() { return _value; }
    public boolean isBoolean() { return "boolean".equals(schemaType().getPrimitiveName()); }
    public boolean isDate() { return "date".equals(schemaType().getPrimitiveName()); }
    public boolean isDateTime() { return "dateTime".equals(schemaType().getPrimitiveName()); }
    public boolean isFloatingNumber() { return schemaType().isFloatingNumber(); }
    public boolean isKey() { return false; }
    public boolean isNumber() { return schemaType().isInteger() || schemaType().isFloatingNumber(); }
    public boolean isString() { return getPrimitiveDataType() == 2; }
    public boolean isTime() { return "time".equals(schemaType().getPrimitiveName()); }
    public void putClientProperty(String name, boolean value) { putClientProperty(name, Boolean.valueOf(value)); }

    public void setValue(EventSource evtSrc, String newValue, boolean silent, boolean validate, Object userObject, Type context) {
        setValue(evtSrc, newValue, silent, validate, userObject, context, false);
    }

    /**
     * Sets the value (an empty string clears it). A change is undoable, is validated, and is told to
     * the property change listeners of this type and of the document controller, to the document's
     * listeners and to the rules.
     */
    public void setValue(EventSource evtSrc, String newValue, boolean silent, boolean validate, Object userObject, Type context, boolean force) {
        final String value = newValue != null && newValue.length() == 0 ? null : newValue;
        final String old = _value;
        if (Objects.equals(old, value)) {
            return;
        }
        _value = value;
        _hasChanged = true;
        _dom.getUndoManager().addEdit(() -> setValue(old), () -> setValue(value));
        _dom.valueChanged(this, old, value, evtSrc);
    }

    public void setValue(String value) { setValue(null, value, false, true, null, null); }
    public void setValue(String value, boolean validate) { setValue(null, value, false, true, null, null); }

    /** The label of the current value in the type's code set (the value itself without one). */
    public String translateToCodeSetValue() {
        if (_value == null) {
            return "";
        }
        String[][] codeSet = getStyle().getCodeSet();
        if (codeSet != null) {
            for (String[] entry : codeSet) {
                if (entry != null && entry.length > 1 && _value.equals(entry[0])) {
                    return entry[1];
                }
            }
        }
        return _value;
    }

    private SchemaSimpleType schemaType() {
        return (SchemaSimpleType) _schemaElement.getSchemaType();
    }

    @Override
    public String getDisplayValue() {
        return _value != null ? _value : "";
    }

    @Override
    boolean isBlank() {
        return _value == null || _value.length() == 0;
    }

    @Override
    public boolean isSimple() { return true; }

    @Override
    void bind(org.w3c.dom.Element element) {
        String v = null;
        if (element != null) {
            v = isAttribute() ? element.getAttribute(_name) : element.getTextContent();
            if (!isString()) {
                v = v.trim();
            }
        }
        _value = v == null || v.length() == 0 ? getFixedValue() : v;
    }

    @Override
    void write(org.w3c.dom.Element parent) {
        if (!_serializable) {
            return;
        }
        if (isAttribute()) {
            if (_value != null) {
                parent.setAttribute(_name, _value);
            }
        } else if (_value != null || isRequired() || _parent.isList()) {
            org.w3c.dom.Element e = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), _name);
            e.setTextContent(_value != null ? _value : "");
            parent.appendChild(e);
        }
    }

    @Override
    void validate(List<Error> errors) {
        if (isBlank()) {
            if (isMandatoryAxis()) {
                errors.add(new ValidationError(ValidationException.createMandatoryException(this), this));
            }
        } else {
            String message = schemaType().validate(_value);
            if (message != null) {
                errors.add(new ValidationError(message, this));
            }
        }
    }
}
