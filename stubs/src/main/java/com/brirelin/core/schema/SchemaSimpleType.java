// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.*;
import java.util.regex.Pattern;

public class SchemaSimpleType extends SchemaType {
    private static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    private static final Pattern DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})(Z|[+-]\\d{2}:\\d{2})?");
    private static final Pattern DATE_TIME = Pattern.compile("(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?)(Z|[+-]\\d{2}:\\d{2})?");
    private static final Pattern TIME = Pattern.compile("(\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?)(Z|[+-]\\d{2}:\\d{2})?");

    // the built-in type this type is derived from, e.g. "string", "int", "date"
    String _primitive;
    final List<String> _enumeration = new ArrayList<String>();
    // patterns of one derivation step are alternatives; every step must match
    final List<List<String>> _patterns = new ArrayList<List<String>>();
    long _length = -1;
    long _minLength = -1;
    long _maxLength = -1;
    String _minInclusive;
    String _maxInclusive;
    String _minExclusive;
    String _maxExclusive;
    long _totalDigits = -1;
    long _fractionDigits = -1;

    SchemaSimpleType(String name, String primitive) {
        super(name);
        _primitive = primitive;
    }

    SchemaSimpleType derive(String name) {
        SchemaSimpleType t = new SchemaSimpleType(name, _primitive);
        t._enumeration.addAll(_enumeration);
        t._patterns.addAll(_patterns);
        t._length = _length;
        t._minLength = _minLength;
        t._maxLength = _maxLength;
        t._minInclusive = _minInclusive;
        t._maxInclusive = _maxInclusive;
        t._minExclusive = _minExclusive;
        t._maxExclusive = _maxExclusive;
        t._totalDigits = _totalDigits;
        t._fractionDigits = _fractionDigits;
        return t;
    }

    public long getMaxLength() { return _maxLength; }
    public long getTotalDigits() { return _totalDigits; }

    @Override
    public boolean isSimple() {
        return true;
    }

    public String getPrimitiveName() {
        return _primitive;
    }

    /** The values of the enumeration facet, in schema order (empty when the type has none). */
    public List<String> getEnumeration() {
        return _enumeration;
    }

    /** The kind number the visualizers switch on (see SimpleTypeView). */
    public int getPrimitiveDataType() {
        switch (_primitive) {
            case "boolean": return 3;
            case "decimal": return 4;
            case "float": return 5;
            case "double": return 6;
            case "dateTime": return 8;
            case "date": return 9;
            case "time": return 10;
            case "integer": return 30;
            case "nonPositiveInteger": return 31;
            case "negativeInteger": return 32;
            case "long": return 33;
            case "int": return 34;
            case "short":
            case "byte": return 35;
            case "positiveInteger": return 37;
            case "unsignedLong": return 38;
            case "unsignedInt": return 39;
            case "unsignedShort":
            case "unsignedByte": return 40;
            case "nonNegativeInteger": return 42;
            default: return 2;
        }
    }

    public boolean isInteger() {
        int kind = getPrimitiveDataType();
        return kind >= 30;
    }

    public boolean isFloatingNumber() {
        int kind = getPrimitiveDataType();
        return kind >= 4 && kind <= 6;
    }

    /**
     * Checks a value against the type and its facets.
     * @return the message describing the first violation, or null when the value is valid
     */
    public String validate(String value) {
        String v = "string".equals(_primitive) || "normalizedString".equals(_primitive) ? value : value.trim();
        String kindError = checkLexical(v);
        if (kindError != null) {
            return kindError;
        }
        if (!_enumeration.isEmpty() && !_enumeration.contains(v)) {
            return "'" + value + "' is not one of the allowed values.";
        }
        for (List<String> alternatives : _patterns) {
            boolean matches = false;
            for (String p : alternatives) {
                matches |= Pattern.matches(p, v);
            }
            if (!matches) {
                return "'" + value + "' does not have the required format.";
            }
        }
        int len = v.codePointCount(0, v.length());
        if (_length >= 0 && len != _length) {
            return "The value must have exactly " + _length + " characters.";
        }
        if (_minLength >= 0 && len < _minLength) {
            return "The value must have at least " + _minLength + " characters.";
        }
        if (_maxLength >= 0 && len > _maxLength) {
            return "The value must have at most " + _maxLength + " characters.";
        }
        if (_minInclusive != null && compare(v, _minInclusive) < 0) {
            return "The value must be at least " + _minInclusive + ".";
        }
        if (_maxInclusive != null && compare(v, _maxInclusive) > 0) {
            return "The value must be at most " + _maxInclusive + ".";
        }
        if (_minExclusive != null && compare(v, _minExclusive) <= 0) {
            return "The value must be greater than " + _minExclusive + ".";
        }
        if (_maxExclusive != null && compare(v, _maxExclusive) >= 0) {
            return "The value must be less than " + _maxExclusive + ".";
        }
        if ((_totalDigits >= 0 || _fractionDigits >= 0) && DECIMAL.matcher(v).matches()) {
            BigDecimal d = new BigDecimal(v).stripTrailingZeros();
            if (_totalDigits >= 0 && d.precision() > _totalDigits) {
                return "The value may have at most " + _totalDigits + " digits.";
            }
            if (_fractionDigits >= 0 && d.scale() > _fractionDigits) {
                return "The value may have at most " + _fractionDigits + " decimal places.";
            }
        }
        return null;
    }

    private String checkLexical(String v) {
        boolean ok = true;
        try {
            if ("boolean".equals(_primitive)) {
                ok = v.equals("true") || v.equals("false") || v.equals("1") || v.equals("0");
            } else if (isInteger()) {
                BigInteger i = new BigInteger(v.startsWith("+") ? v.substring(1) : v);
                ok = inRange(i);
            } else if ("decimal".equals(_primitive)) {
                ok = DECIMAL.matcher(v).matches();
            } else if (isFloatingNumber()) {
                ok = v.equals("INF") || v.equals("-INF") || v.equals("NaN")
                        || (!v.endsWith("d") && !v.endsWith("f") && !v.endsWith("D") && !v.endsWith("F") && !Double.isNaN(Double.parseDouble(v)));
            } else if ("date".equals(_primitive)) {
                java.util.regex.Matcher m = DATE.matcher(v);
                ok = m.matches() && java.time.LocalDate.parse(m.group(1)) != null;
            } else if ("dateTime".equals(_primitive)) {
                java.util.regex.Matcher m = DATE_TIME.matcher(v);
                ok = m.matches() && java.time.LocalDateTime.parse(m.group(1)) != null;
            } else if ("time".equals(_primitive)) {
                java.util.regex.Matcher m = TIME.matcher(v);
                ok = m.matches() && java.time.LocalTime.parse(m.group(1)) != null;
            }
        } catch (RuntimeException e) {
            ok = false;
        }
        if (ok) {
            return null;
        }
        String what = isInteger() ? "whole number" : (getPrimitiveDataType() >= 4 && getPrimitiveDataType() <= 6) ? "number"
                : "date".equals(_primitive) ? "date (YYYY-MM-DD)" : "dateTime".equals(_primitive) ? "date and time (YYYY-MM-DDThh:mm:ss)"
                : "time".equals(_primitive) ? "time (hh:mm:ss)" : _primitive;
        return "'" + v + "' is not a valid " + what + ".";
    }

    private boolean inRange(BigInteger i) {
        switch (_primitive) {
            case "positiveInteger": return i.signum() > 0;
            case "nonNegativeInteger": return i.signum() >= 0;
            case "negativeInteger": return i.signum() < 0;
            case "nonPositiveInteger": return i.signum() <= 0;
            case "long": return i.bitLength() < 64;
            case "int": return i.bitLength() < 32;
            case "short": return i.bitLength() < 16;
            case "byte": return i.bitLength() < 8;
            case "unsignedLong": return i.signum() >= 0 && i.bitLength() <= 64;
            case "unsignedInt": return i.signum() >= 0 && i.bitLength() <= 32;
            case "unsignedShort": return i.signum() >= 0 && i.bitLength() <= 16;
            case "unsignedByte": return i.signum() >= 0 && i.bitLength() <= 8;
            default: return true;
        }
    }

    private int compare(String value, String bound) {
        if (isInteger() || "decimal".equals(_primitive) || isFloatingNumber()) {
            return new BigDecimal(value.startsWith("+") ? value.substring(1) : value).compareTo(new BigDecimal(bound));
        }
        // dates and times in their lexical form compare as strings
        return value.compareTo(bound);
    }
}
