/*
 * Snapshots an HttpServletRequest so it can be used apart from the container's request object. The
 * constructor copies the parameter map, the first value of each header, the session, the URL and
 * connection data, and the body as either a reader or an input stream, never both. The getters
 * return those stored values, and parameters can be overridden afterwards through the setParameter
 * overloads. Attributes, cookies, locales, user data, parts, async and dispatching are not carried
 * over, so those methods return null or false or do nothing. getRealPath and getServletContext go
 * through BrireLinServletContext, so its context must be set first, as the request filter's init
 * does.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.log.LogRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

/**
 * Detached copy of a request, keeping its parameters, headers and connection data.
 */
public class HttpRequestCopy implements HttpServletRequest {

    /**
     * Maps each parameter name to a String[]. It is a new map, so setParameter never touches the
     * original request's map, but the value arrays themselves are shared with the original
     * request.
     */
    private Map params;
    /**
     * The original request's session object itself, not a copy, so attributes set through the copy
     * are seen by the original session.
     */
    private HttpSession _session;
    private String _scheme;
    private String _serverName;
    private String _remoteAddr;
    private String _remoteHost;
    private boolean _isSecure;
    private String _authType;
    private int _localPort;
    private String _localAddr;
    private String _locName;
    private int _remotePort;
    /**
     * Stored and returned as the same buffer each time, so a caller that appends to the result of
     * getRequestURL changes it for every later caller.
     */
    private StringBuffer _reqURL;
    private String _reqURI;
    private String _reqSessionID;
    private String _queryString;
    private String _contextPath;
    private String _pathTranslated;
    private String _pathInfo;
    private String _method;
    private int _intHeader;
    private String _charEncoding;
    private String _contentType;
    private int _contentLength;
    private String _protocol;
    private int _serverPort;
    private ServletInputStream _is;
    private BufferedReader _reader;
    /**
     * Holds only the first value of each header, as getHeader returns it, so later values of a
     * header with several values are lost. Lookups use a plain HashMap, so a name must match the
     * container's spelling exactly, including case.
     */
    private HashMap<String, Object> _headers;
    /**
     * Only the original request's hashCode, which lets callers relate this copy to its source; two
     * requests can share a hash code.
     */
    private int _origRequestID;
    private String _servletPath;

    /**
     * useReader chooses which body accessor to take, because the servlet API allows only one of
     * getReader and getInputStream per request. The other field stays null, and its getter then
     * throws IOException.
     */
    public HttpRequestCopy(HttpServletRequest request, boolean useReader) {
        try {
            // If the original's getParameterMap throws, the copy starts with no parameters instead
            // of failing to be built.
            params = new HashMap<String, Object>(request.getParameterMap());
        } catch (Exception ex) {
            params = new HashMap<String, Object>();
        }

        // Under the servlet API, getSession() creates a session when the request has none, so
        // copying a request can create a session as a side effect.
        if (request.getSession() != null) {
            _session = request.getSession();

        }

        // The hash of the original request, kept so the copy can be matched back to its source
        // later.
        _origRequestID = request.hashCode();
        copyHeader(request);
        _servletPath = request.getServletPath();
        _scheme = request.getScheme();
        _serverName = request.getServerName();
        _remoteAddr = request.getRemoteAddr();
        _remoteHost = request.getRemoteHost();
        _isSecure = request.isSecure();
        _authType = request.getAuthType();
        _localPort = request.getLocalPort();
        _localAddr = request.getLocalAddr();
        _locName = request.getLocalName();
        _remotePort = request.getRemotePort();
        try {
            // If getRequestURL throws, the URL stays null and getRequestURL on the copy returns
            // null.
            _reqURL = request.getRequestURL();
        } catch (Exception ex) {
            // ignored, the request URL stays null
        }
        _reqURI = request.getRequestURI();
        _reqSessionID = request.getRequestedSessionId();

        _queryString = request.getQueryString();
        _contextPath = request.getContextPath();
        _pathTranslated = request.getPathTranslated();
        _pathInfo = request.getPathInfo();

        _method = request.getMethod();
        _charEncoding = request.getCharacterEncoding();
        _contentType = request.getContentType();
        _contentLength = request.getContentLength();
        _protocol = request.getProtocol();
        _serverPort = request.getServerPort();

        // getStream or reader is fine but not both...
        try {
            // Only the chosen accessor is fetched. Calling the other one on the original would
            // throw IllegalStateException under the servlet API.
            if (useReader) {
                _reader = request.getReader();
            } else {
                _is = request.getInputStream();
            }
        } catch (IOException e) {
            // When fetching the body fails, the error is logged and both _reader and _is stay
            // null, so both getInputStream and getReader on the copy then throw.
            LogRegistry.getInstance().printStackTrace(e);
        }
    }

    public HttpRequestCopy(HttpServletRequest request) {
        this(request, false);
    }

    public int getOrigRequestID() {
        return _origRequestID;
    }

    /**
     * Walks every header name of the original request and stores getHeader's value for it, which
     * is the first value only.
     */
    private void copyHeader(HttpServletRequest request) {
        _headers = new HashMap<String, Object>();
        String header;
        Enumeration<String> headers = request.getHeaderNames();
        while (headers.hasMoreElements()) {
            header = headers.nextElement();
            _headers.put(header, request.getHeader(header));
        }
    }

    /**
     * Get passed value
     */
    @Override
    public String getParameter(String name) {
        String returnValue = null;
        // Goes through getParameterValues, so it returns element 0 of a fresh copy. It returns
        // null when the name is absent or its array is empty.
        String[] paramArray = getParameterValues(name);
        if (paramArray != null && paramArray.length > 0) {
            returnValue = paramArray[0];
        }
        return returnValue;
    }

    /**
     * Get passed value
     */
    @Override
    public java.util.Map getParameterMap() {
        // A read-only view of the live map, so later setParameter calls show through it, but
        // callers cannot change the map by way of it.
        if (params != null) {
            return Collections.unmodifiableMap(params);
        }
        return null;
    }

    /**
     * Get passed value
     */
    @Override
    public java.util.Enumeration getParameterNames() {
        if (params != null) {
            // Wraps an iterator over the live key set. Calling setParameter with a new name while
            // the enumeration is still in use makes the next call on it throw
            // ConcurrentModificationException.
            return Collections.enumeration(params.keySet());
        }
        return null;
    }

    /**
     * Get passed value
     */
    @Override
    public String[] getParameterValues(String name) {
        String[] result = null;
        // Values are cast to String[], so anything else stored under the name throws
        // ClassCastException. The array is copied, so a caller that edits the result cannot change
        // the stored values: a stored {"a","b"} comes back as a new two-element array.
        String[] temp = (String[]) params.get(name);
        if (temp != null) {
            result = new String[temp.length];
            System.arraycopy(temp, 0, result, 0, temp.length);
        }
        return result;
    }

    /**
     * Wraps the value in a one-element array, which replaces every earlier value for that name.
     */
    public void setParameter(String name, String value) {
        String[] oneParam = new String[1];
        oneParam[0] = value;
        setParameter(name, oneParam);
    }

    /**
     * Merges into the existing parameters: each name in the argument replaces its earlier values,
     * and names absent from the argument are kept. Each key must be a String and each value a
     * String[], or the cast throws ClassCastException.
     */
    public void setParameter(Map params) {
        Iterator entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry aEntry = (Map.Entry) entries.next();
            setParameter((String) aEntry.getKey(), (String[]) aEntry.getValue());
        }
    }

    /**
     * A plain put, so a null array stores null and getParameter then returns null for that name.
     */
    public void setParameter(String name, String[] values) {
        params.put(name, values);
    }

    /**
     * Get attributes
     * <p>
     * 
     * @param name
     * @return Object
     */
    @Override
    public Object getAttribute(String name) {
        // Attributes are not copied, and setAttribute discards them, so this returns null for
        // every name.
        return null;
    }

    /**
     * Get attribute names
     * <p>
     * 
     * @return Enumeration
     */
    @Override
    public Enumeration getAttributeNames() {
        return null;
    }

    /**
     * Get the character encoding
     * <p>
     * 
     * @return String
     */
    @Override
    public String getCharacterEncoding() {
        return _charEncoding;
    }

    /**
     * Set the character encoding (ignored)
     * <p>
     * 
     * @param env
     */
    @Override
    public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
    }

    /**
     * Get the content length
     * <p>
     * 
     * @return int
     */
    @Override
    public int getContentLength() {
        // The content length of the original request, or -1 when it was unknown.
        return _contentLength;
    }

    /**
     * Get the content type
     * <p>
     * 
     * @return String
     */
    @Override
    public String getContentType() {
        return _contentType;
    }

    /**
     * Get input stream
     * <p>
     * 
     * @return ServletInputStream
     */
    @Override
    public ServletInputStream getInputStream() throws IOException {
        // _is is null when the copy was built with useReader set to true, or when fetching the
        // stream failed.
        if (_is == null) {
            throw new IOException(this.getClass() + " is copy only. (getReader() already called)");
        }
        return _is;
    }

    /**
     * Get the protocol
     * <p>
     * 
     * @return String
     */
    @Override
    public String getProtocol() {
        return _protocol;
    }

    /**
     * Get the scheme
     * <p>
     * 
     * @return String
     */
    @Override
    public String getScheme() {
        return _scheme;
    }

    /**
     * Get the server name
     * <p>
     * 
     * @return String
     */
    @Override
    public String getServerName() {
        return _serverName;
    }

    /**
     * Get the server port
     * <p>
     * 
     * @return int
     */
    @Override
    public int getServerPort() {
        return _serverPort;
    }

    /**
     * Get Reader
     * <p>
     * 
     * @return BufferedReader
     */
    @Override
    public BufferedReader getReader() throws IOException {
        // _reader is null when the copy was built without useReader, or when fetching the reader
        // failed.
        if (_reader == null) {
            throw new IOException(this.getClass() + " is copy only. (getStream() already called)");
        }
        return _reader;
    }

    /**
     * Get the remoteaddr
     * <p>
     * 
     * @return String
     */
    @Override
    public String getRemoteAddr() {
        return _remoteAddr;
    }

    /**
     * Get the remotehost
     * <p>
     * 
     * @return String
     */
    @Override
    public String getRemoteHost() {
        return _remoteHost;
    }

    /**
     * Set attributes (ignored)
     * <p>
     * 
     * @param name
     * @param o
     */
    public void setAttribute(String name, Object o) {
    }

    /**
     * Remove attributes (ignored)
     * <p>
     * 
     * @param name
     */
    public void removeAttribute(String name) {
    }

    /**
     * Get the locale
     * <p>
     * 
     * @return Locale
     */
    public Locale getLocale() {
        // Returns null, not the server default locale, so callers must handle a missing locale.
        return null;
    }

    /**
     * Get the locales
     * <p>
     * 
     * @return Enumeration
     */
    public Enumeration getLocales() {
        return null;
    }

    /**
     * Determines if request is secure
     * <p>
     * 
     * @return boolean
     */
    @Override
    public boolean isSecure() {
        return _isSecure;
    }

    /**
     * Get a request dispatcher (not supported)
     * <p>
     * 
     * @return RequestDispatcher
     */
    @Override
    public RequestDispatcher getRequestDispatcher(String path) {
        // Always null, so code that forwards a copied request gets a NullPointerException.
        return null;
    }

    /**
     * Get the real path
     * <p>
     * 
     * @param path
     * @return String
     */
    @Override
    public String getRealPath(String path) {
        // Requires BrireLinServletContext to have been set, otherwise getContext throws
        // NullPointerException.
        return BrireLinServletContext.getContext().getRealPath(path);
    }

    /**
     * Get the remote port
     * <p>
     * 
     * @return int
     */
    @Override
    public int getRemotePort() {
        return _remotePort;
    }

    /**
     * Get the local name
     * <p>
     * 
     * @return String
     */
    @Override
    public String getLocalName() {
        return _locName;
    }

    @Override
    public String getLocalAddr() {
        return _localAddr;
    }

    @Override
    public int getLocalPort() {
        return _localPort;
    }

    /**
     * Get the auth type
     * <p>
     * 
     * @return String
     */
    @Override
    public String getAuthType() {
        return _authType;
    }

    /**
     * Get the cookies
     * <p>
     * 
     * @return javax.servlet.http.Cookie[]
     */
    public Cookie[] getCookies() {
        // Returns null even though the Cookie header itself is still available through getHeader.
        return null;
    }

    /**
     * Get date header
     * <p>
     * 
     * @return long
     */
    public long getDateHeader(String name) {
        Object header = getHeader(name);
        if (header != null) {
            // The header text is parsed as an HTTP date; other text is parsed as a decimal number,
            // and text that is neither throws NumberFormatException. Returns -1 when absent.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            // A new formatter is built on each call, so calls from several threads share no
            // formatter state.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(header.toString()).getTime();
            } catch (ParseException e) {
                return new Long(header.toString()).longValue();
            }
        }
        return -1;
    }

    /**
     * Get header
     * <p>
     * 
     * @return String
     */
    @Override
    public String getHeader(String name) {
        // An exact-key lookup in the copied map, returning the value's text or null when the name
        // is absent.
        Object header = _headers.get(name);
        if (header != null) {
            return header.toString();
        }
        return null;
    }

    @Override
    public Enumeration getHeaders(String name) {
        // Yields at most one element, the stored first value, or an empty enumeration when the
        // header is absent.
        Object header = getHeader(name);
        if (header != null) {
            return Collections.enumeration(Collections.singletonList(header));
        }
        return Collections.enumeration(Collections.emptyList());
    }

    @Override
    public Enumeration getHeaderNames() {
        // Wraps an iterator over the live key set of the copied headers.
        Enumeration enumeration = Collections.enumeration(_headers.keySet());
        return enumeration;
    }

    /**
     * Get int header
     * <p>
     * 
     * @return int
     */
    public int getIntHeader(String name) {
        Object header = getHeader(name);
        if (header != null) {
            // Parsed as a decimal number: -1 when absent, NumberFormatException when not an
            // integer.
            return new Integer(header.toString()).intValue();
        }
        return -1;
    }

    /**
     * @return String
     */
    @Override
    public String getMethod() {
        return _method;
    }

    @Override
    public String getPathInfo() {
        return _pathInfo;
    }

    @Override
    public String getPathTranslated() {
        return _pathTranslated;
    }

    @Override
    public String getContextPath() {
        return _contextPath;
    }

    @Override
    public String getQueryString() {
        return _queryString;
    }

    @Override
    public String getRemoteUser() {
        return null;
    }

    @Override
    public boolean isUserInRole(String role) {
        return false;
    }

    @Override
    public Principal getUserPrincipal() {
        return null;
    }

    @Override
    public String getRequestedSessionId() {
        return _reqSessionID;
    }

    @Override
    public String getRequestURI() {
        return _reqURI;
    }

    @Override
    public StringBuffer getRequestURL() {
        return _reqURL;
    }

    @Override
    public String getServletPath() {
        return _servletPath;
    }

    @Override
    public HttpSession getSession(boolean create) {
        // The create flag is ignored. The stored session is returned, or null when there is none,
        // and no session is ever created here.
        if (_session != null) {
            return _session;
        }
        return null;
    }

    @Override
    public HttpSession getSession() {
        if (_session != null) {
            return _session;
        }
        return null;
    }

    @Override
    public boolean isRequestedSessionIdValid() {
        // Always false, even when a session was copied, because validity is not recorded.
        return false;
    }

    @Override
    public boolean isRequestedSessionIdFromCookie() {
        return false;
    }

    @Override
    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    @Override
    public boolean isRequestedSessionIdFromUrl() {
        return false;
    }

    @Override
    public AsyncContext getAsyncContext() {
        // None of the async features are supported: getAsyncContext and both startAsync overloads
        // return null, and isAsyncStarted and isAsyncSupported return false.
        return null;
    }

    @Override
    public DispatcherType getDispatcherType() {
        return null;
    }

    @Override
    public ServletContext getServletContext() {
        // Goes through BrireLinServletContext.getContext, which throws NullPointerException when
        // no context has been set.
        return BrireLinServletContext.getContext();
    }

    @Override
    public boolean isAsyncStarted() {
        return false;
    }

    @Override
    public boolean isAsyncSupported() {
        return false;
    }

    @Override
    public AsyncContext startAsync() {
        return null;
    }

    @Override
    public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse) {
        return null;
    }

    @Override
    public boolean authenticate(HttpServletResponse response) throws IOException, ServletException {
        // The authentication hooks do nothing: authenticate always returns false, and login and
        // logout never throw or change any state.
        return false;
    }

    @Override
    public Part getPart(String name) throws IOException, IllegalStateException, ServletException {
        return null;
    }

    @Override
    public Collection<Part> getParts() throws IOException, IllegalStateException, ServletException {
        return null;
    }

    @Override
    public void login(String user, String password) throws ServletException {
    }

    @Override
    public void logout() throws ServletException {
    }

}
