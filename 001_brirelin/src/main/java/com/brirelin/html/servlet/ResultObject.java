/*
 * Collects what one server-side request produces for the client: a status message and category, a
 * map of named result values with the main value under a reserved key, accumulated result-action
 * text and AJAX output, and the documents whose representations are to be released. It also
 * carries a user, an exception and two flags. The map is created lazily by getObjects, which every
 * map accessor goes through. The append methods grow their values across calls instead of
 * replacing them.
 */
package com.brirelin.html.servlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class holds any results of an request at the server side of the
 * BrireLin protocol. The results are returned to the client who can interprete
 * these results.
 */
public class ResultObject {

    /**
     * Reserved map key for the main object, so set("resultObject", x) replaces the value getObject
     * returns.
     */
    private static final String RESULT_OBJECT_KEY = "resultObject";
    public static final String FATAL = "fatal";
    public static final String ERROR = "error";
    public static final String INCOMPLETE = "incomplete";
    public static final String INFO = "info";
    public static final String WARNING = "warning";
    public static final String HINT = "hint";
    public static final String QUESTION = "question";
    public static final String OK = "ok";

    private String _statusMessage;
    private String _statusCategory;
    private String _imageBase;
    private Map _resultObjects;
    private String _resultActions;
    private boolean _dispatched = false;
    private com.brirelin.core.access.IUser _user = null;

    private Exception _exeption = null;
    private List<String> _domRepToRemove;
    private StringBuffer _ajaxResponse;

    private boolean _plainHTML = false;


    public ResultObject() {
        this(null, null);
    }

    public ResultObject(String statusMessage) {
        this(statusMessage, null);
    }

    public ResultObject(Object result) {
        this(null, result);
    }

    /**
     * Leaves the map null; it is created on first access through getObjects.
     */
    public ResultObject(com.brirelin.core.access.IUser user) {
        _user = user;
    }

    public ResultObject(String statusMessage, Object result) {
        _statusMessage = statusMessage;
        setObject(result);
    }

    /**
     * The passed map is stored as given, so later set and setObject calls write into it. If it
     * lacks the reserved key, getObject returns null.
     */
    public ResultObject(com.brirelin.core.access.IUser user, String statusMessage, Map result) {
        this(user);
        _statusMessage = statusMessage;
        _resultObjects = result;
    }


    public void setObject(Object resultOject) {
        getObjects().put(RESULT_OBJECT_KEY, resultOject);
    }

    public void setStatusMessage(String message) {
        _statusMessage = message;
    }

    public String getStatusMessage() {
        return _statusMessage;
    }

    public Object getObject() {
        return getObjects().get(RESULT_OBJECT_KEY);
    }

    public Map getObjects() {

        // A fresh map starts with the reserved key mapped to null, so getObject gives null until a
        // result is set.
        if (_resultObjects == null) {
            _resultObjects = new HashMap();
            _resultObjects.put(RESULT_OBJECT_KEY, null);
        }
        return _resultObjects;
    }

    public String getStatusCategory() {
        return _statusCategory;
    }

    public void setStatusCategory(String category) {
        _statusCategory = category;
    }

    public String getStatusIcon() {
        return getStatusIcon(_statusCategory);
    }

    //utility method returning the icon name of a status category
    public static String getStatusIcon(String category) {

        // Example: "error" gives "error_16x16.gif", while a null category gives an empty string
        // rather than null.
        if (category != null) {
            StringBuffer icon = new StringBuffer();
            icon.append(category);
            icon.append("_16x16.gif");
            return icon.toString();
        } else {
            return "";
        }

    }

    public String resultToString() {
        if (getObject() != null) {
            return getObject().toString();
        } else {
            return "";
        }
    }

    public boolean isDispatched() {
        return _dispatched;
    }

    public void setDispatched() {
        _dispatched = true;
    }

    public void setImageBase(String base) {
        _imageBase = base;
    }

    public String getImageBase() {
        return _imageBase;
    }


    /**
     * Joins the strings without a separator: "a()" then "b()" gives "a()b()".
     */
    public void appendResultActions(String actions) {
        if (_resultActions != null) {
            _resultActions = _resultActions + actions;
        } else {
            this.setResultActions(actions);
        }
    }

    public void setResultActions(String actions) {
        _resultActions = actions;
    }

    public String getResultActions() {
        // Never returns null; an unset value reads as an empty string.
        return _resultActions != null ? _resultActions : "";
    }

    public Object get(String key) {
        return getObjects().get(key);
    }

    /**
     * Returns the value the key held before, as Map.put does.
     */
    public Object set(Object key, Object value) {
        return getObjects().put(key, value);
    }


    //helper, if this result object was produced by a module...then this usually a user shall be set
    public void setUser(com.brirelin.core.access.IUser user) {
        _user = user;
    }

    public com.brirelin.core.access.IUser getUser() {
        return _user;
    }

    public void setExeption(Exception exeption) {
        _exeption = exeption;
    }

    public Exception getExeption() {
        return _exeption;
    }


    //schedules the release of a representation of a deeper unit
    public void removeRepresentationAtEnd(String documentID) {
        // The list stays null until the first call, so getDomRepToRemove may return null. A
        // document ID already listed is not added again.
        if (_domRepToRemove == null)
            _domRepToRemove = new ArrayList<String>();
        if (_domRepToRemove.contains(documentID) == false)
            _domRepToRemove.add(documentID);


    }

    public List<String> getDomRepToRemove() {
        return _domRepToRemove;
    }

    public StringBuffer getAJAXResponse() {
        return _ajaxResponse;
    }

    //collects the ajax answers, e.g. of deeper representations
    public void appendAJAXResponse(StringBuffer ajaxResponse) {
        if (ajaxResponse != null) {
            // The first non-null buffer is kept as is, not copied, so later appends also change
            // the caller's buffer.
            if (_ajaxResponse == null)
                _ajaxResponse = ajaxResponse;
            else {
                //a response which is already contained is not appended a second time
                if (_ajaxResponse.indexOf(ajaxResponse.toString()) == -1)
                    _ajaxResponse.append(ajaxResponse);
            }
        }
    }
    
    public boolean isSuccess(){
    	// Compares the category with "ok" ignoring case; a null category gives false.
    	return "ok".equalsIgnoreCase(this.getStatusCategory());
    }

	public boolean usePlainHTML() {
		return _plainHTML;
	}

	public void setUsePlainHTML(boolean plain) {
		this._plainHTML = plain;
	}



}
