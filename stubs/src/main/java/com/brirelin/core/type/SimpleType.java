// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import java.util.*;

public class SimpleType extends AbstractType {
    public static String createVisibleDefaultValue(String p0, String p1, String p2, String p3, String p4) { return null; }
    public String evalDefaultNullValue() { return null; }
    public ListType evaluateKeyHolderList() { return null; }
    public Type evaluatePossibleKeyType() { return null; }
    public String getDefaultValue() { return null; }
    public String getFixedValue() { return null; }
    public KeyRefDefinition getKeyRefDefinition() { return null; }
    public String getPlainValue() { return null; }
    public int getPrimitiveDataType() { return 0; }
    public String[][] getSelectedChoices() { return null; }
    public String getValue() { return null; }
    public boolean isBoolean() { return false; }
    public boolean isDate() { return false; }
    public boolean isDateTime() { return false; }
    public boolean isFloatingNumber() { return false; }
    public boolean isKey() { return false; }
    public boolean isNumber() { return false; }
    public boolean isString() { return false; }
    public boolean isTime() { return false; }
    public void putClientProperty(String p0, boolean p1) { }
    public void setValue(EventSource p0, String p1, boolean p2, boolean p3, Object p4, Type p5) { }
    public void setValue(EventSource p0, String p1, boolean p2, boolean p3, Object p4, Type p5, boolean p6) { }
    public void setValue(String p0) { }
    public void setValue(String p0, boolean p1) { }
    public String translateToCodeSetValue() { return null; }
}
