/*
 * Builds the text of a JavaScript function call from a function name and Java arguments, and hands
 * that text to one of the browser-script channels. getCall renders each parameter through
 * appendObject, which recurses into arrays, quotes and escapes strings, and writes every other
 * value through its string form. addParam and setStringDelimiter return the same instance so they
 * can be chained. The delimiter is read only when the call is rendered, so it applies to every
 * string parameter no matter when it was set.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class JSCall {

    private String _functionName;
    private List<Object> _params;
    private String _stringDelimiter = "'";


    public JSCall(String functionName, Object... params) {
        _functionName = functionName;
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
        // addParam must be able to grow it.
        _params = new ArrayList<Object>(Arrays.asList(params));
    }

    public String getCall() {
        StringBuilder functionCall = new StringBuilder(_functionName);
        if (_params.size() == 0) {
            functionCall.append("();");
        } else {
            functionCall.append("(");
            for (Object param : _params) {
                appendObject(functionCall, param);
                functionCall.append(",");
            }
            // Removes the comma written after the last parameter, so JSCall("f", 1, "a") renders
            // as f(1,'a'); with the default delimiter.
            functionCall.deleteCharAt(functionCall.length() - 1);
            functionCall.append(");");
        }
        return functionCall.toString();
    }

    public JSCall addParam(Object obj) {
        _params.add(obj);
        return this;
    }

    public JSCall setStringDelimiter(String delim) {
        _stringDelimiter = delim;
        return this;
    }

    public void fireCall(HttpServletRequest request) {
        ProtokolAction.callBrowserScript(request, getCall());
    }

    public void fireCall(Type type) {
        AJAXHTMLResponse.callBrowserScript(type, getCall());
    }

    public void fireCall(HTMLVisualizer visualizer) {
        AJAXHTMLResponse.callBrowserScript(visualizer, getCall());
    }

    @Override
    public String toString() {
        return getCall();
    }

    private void appendObject(StringBuilder sb, Object obj) {
        if (sb == null) return;
        if (isArray(obj)) {
            sb.append("[");
            // Elements are read reflectively so that primitive arrays such as int[] are boxed too.
            Object[] array = new Object[Array.getLength(obj)];
            for (int i = 0; i < array.length; i++) {
                array[i] = Array.get(obj, i);
            }
            for (Object arrObj : array) {
                StringBuilder arrSB = new StringBuilder();
                appendObject(arrSB, arrObj);
                sb.append(arrSB);
                sb.append(",");
            }
            // drop the trailing comma, but never the opening bracket of an empty array
            if (array.length > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
        } else if (obj instanceof String) {
            sb.append(_stringDelimiter);
            sb.append(escapeString((String) obj));
            sb.append(_stringDelimiter);
        } else {
            // Numbers and booleans come out as their toString text, and a null parameter is
            // appended as null, which is also the JavaScript null literal.
            sb.append(obj);
        }
    }

    private static String escapeString(String value) {
        // Sixteen extra characters of capacity leave room for a few escapes before the builder has
        // to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private boolean isArray(Object obj) {
        // A null parameter is not an array, so it falls through to the plain append.
        return (obj == null)? false : obj.getClass().isArray();
    }

}
