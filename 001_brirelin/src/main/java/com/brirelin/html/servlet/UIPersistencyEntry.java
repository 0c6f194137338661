/*
 * Holds one persisted UI setting: an id, its value and an optional parameter, placed by category,
 * context and target, with a lookup key built from these. It tracks whether the entry is new,
 * meaning it has no database UUID yet. It also tracks whether the entry changed: setValue and
 * setParam set this flag on a real difference, and setChanged sets it directly. A value for the id
 * LAST_UI_STATE is held as Properties and turned back into properties text by getValueAsString.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.IUIPersistencyEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Klasse zum Speichern von Informationen zur UI. Wird beim
 * Serialisieren und Deserialisieren benutzt.
 *
 */
public class UIPersistencyEntry implements IUIPersistencyEntry {

    /**
     * Shared instance returned by getEmpty. It is built by the private constructor, so all its
     * fields are null or false.
     */
    private static UIPersistencyEntry _emptyEntry = new UIPersistencyEntry();
    private boolean _hasChanged;
    private String _key;
    private String _id;
    private Object _value;
    private String _param;
    private String _dbUUID;

    private String _category = null;
    private String _context = null;
    private String _target = null;
    private boolean _consumed;


    //Only to enable global entry
    private UIPersistencyEntry() {
    }

    public UIPersistencyEntry(String dbUUID, String category, String context, String target, String id, Object value, String param) {
        // An entry created without a database UUID starts as changed; one created with a UUID
        // starts unchanged.
        _hasChanged = (dbUUID != null) ? false : true;
        _id = id;
        _category = category;
        _context = context;
        _target = target;

        // The id is matched ignoring case. A String value is parsed using the platform default
        // charset. A null or non-String value, or a failed load, leaves empty Properties.
        if ("LAST_UI_STATE".equalsIgnoreCase(id)) {
            Properties props = new Properties();
            if (value != null && (value instanceof String)) {
                try {
                    props.load(new ByteArrayInputStream(value.toString().getBytes()));
                } catch (IOException ex) {
                }
            }
            _value = props;
        } else
            _value = value;
        _dbUUID = dbUUID;
        _param = param;

    }

    public String getID() {
        return _id;
    }

    public Object getValue() {
        return _value;
    }

    public String getValueAsString() {
        if (_value == null)
            return null;
        if (_value instanceof Properties) {
            // Properties.store also writes the comment and date lines, so the text differs from
            // what was loaded.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                ((Properties) _value).store(os, "");
            }
            catch (Exception ex) {
            }
            return new String(os.toByteArray());
        }
        return _value.toString();
    }

    public boolean hasChanged() {
        return _hasChanged;
    }

    public boolean isNew() {
        return _dbUUID == null;
    }

    public void setValue(String value) {
        if (_value != null) {
            // If the current value is Properties, no String is equal to it, so the entry is marked
            // changed and the value becomes a String.
            if (!_value.equals(value)) {
                _hasChanged = true;
            }
        } else if (value != null) {
            _hasChanged = true;
        }
        _value = value;
    }

    public void setKey(String key) {
        _key = key;
    }

    public String getDBID() {
        return _dbUUID;
    }

    public String getCategory() {
        return _category;
    }

    public String getKey() {
        if (_key == null) {
            // The key is computed once and cached; setKey replaces the cached key.
            _key = createUIKey(_category, _context, _target, _id, _param);
        }
        return _key;
    }

    public String getContext() {
        return _context;
    }

    public String getTarget() {
        return _target;
    }

    public static UIPersistencyEntry getEmpty() {
        return _emptyEntry;
    }

    /**
     * Every element must be a UIPersistencyEntry. An entry with the same key as an earlier one
     * overwrites it, and the passed map itself is returned.
     */
    public static Map addAll(Map aMap, List entries) {
        int s = entries.size();
        for (int i = 0; i < s; i++) {
            UIPersistencyEntry le = (UIPersistencyEntry) entries.get(i);
            if (le.getKey() != null) {
                aMap.put(le.getKey(), le);
            }
        }

        return aMap;
    }


    public static String createUIKey(String category, String context, String target, String key, String param) {
        // The id comes before the target, unlike the parameter order. Example: category "c",
        // context null, id "k", target "t" and param null give "c__k_t".
        return category + "_" + ((context == null) ? "" : context) + "_" + ((key == null) ? "" : key) + ((target == null) ? "" : ("_" + target)) + ((param == null) ? "" : ("_" + param));
    }


    public String getParam() {
        return _param;
    }

    public void setParam(String param) {
        if (_param != null) {
            if (!_param.equals(param)) {
                _hasChanged = true;
            }
        } else if (param != null) {
            _hasChanged = true;
        }

        _param = param;
    }

    @Override
    public void setChanged(boolean changed) {
        _hasChanged = changed;
    }

    /**
     * A non-null UUID makes isNew return false; this setter does not touch the changed flag.
     */
    @Override
    public void setDBID(String uuid) {
        _dbUUID = uuid;
    }

    @Override
    public void setConsumed(boolean consumed) {
        _consumed = consumed;
    }

    @Override
    public boolean isConsumed() {
        return _consumed;
    }
}
