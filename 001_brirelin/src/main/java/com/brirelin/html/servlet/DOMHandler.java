/*
 * Binds one lazily built Document to the context of a servlet request. The constructors capture
 * the request parameters, a weak reference to the HTTP session, the request URL, the user and the
 * image base, plus schema, data and UI identifiers given as strings, URLs, a reader or an array.
 * getDOM builds the document on first use, through a DOMCreator delegate or through DOMBuilder
 * with resolved URLs, then registers the action controller as change listener and links this
 * handler to the document. Requests from the HTML side go either to the controller or, by
 * reflection, to the visualizers of the type named by an xpath parameter. release clears the state
 * unless release is blocked, in which case it is deferred until unblocking.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.InitUIListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.ListActionResult;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class DOMHandler implements HTMLConstants, HTMLDOMHandler {
	public final static String TARGET_URL = "targetURL";
	/**
	 * The Id Splitter used for select-Components
	 */
	public final static String SELECT_ID_SPLITTER = "__";

	private RepresentationUnit _representation;
	protected DOMActionController _actionController;
	private DOMCreator _domCreator;
	/**
	 * Copy of the request parameter map taken at construction. Values are String or String[], and
	 * getURLParameters creates an empty map when none exists.
	 */
	private Map _paramProperties;
	private List _wfIDs;
	private Properties _userProperties;
	private Properties _clientProperties;
	/**
	 * A weak reference does not keep the session reachable, so getHttpServletSession can return
	 * null once the session is collected, and always returns null after release.
	 */
	protected WeakReference<HttpSession> _session;
	protected IUser _user;
	private URL _requestURL;
	protected String _xsd;
	/**
	 * The filter-value constructor stores a whole array here, but getXMLURL only resolves element
	 * 0.
	 */
	protected String[] _xml;
	protected String _xui;
	protected String _rootName;
	protected URL _xsdURL;
	protected URL _xmlURL;
	protected URL _xuiURL;
	/**
	 * Built by getDOM on demand and replaced by reinializeDOM. getDOMDirect reads it without
	 * triggering a build.
	 */
	private Document _dom;
	/**
	 * Keys are either a type's prefixed XPath location or an action class name. putUserAction
	 * stores class-name entries after loading the class.
	 */
	private Hashtable _userActions;
	private String _systemContext;
	private String _applicationContext;
	private AccessScope _accessScope;
	private String _imageBase = null;
	private String _serverBase = null;
	/**
	 * Read once by initializeDOM and nulled after a successful build, so a later rebuild falls
	 * back to the XML URL.
	 */
	private Reader _xmlInput;
	private boolean _hasEditRight = true;
	private boolean _isEnabled = true;
	private String _representationKey;
	private Throwable _errorCause;
	/**
	 * While true, release only records the request in _releaseAfterUnblock;
	 * setReleaseBlocked(false) then performs it.
	 */
	private boolean _blockRelease = false;
	private boolean _releaseAfterUnblock = false;
	/**
	 * XPath to value pairs applied to each newly built document before listeners are attached.
	 */
	private Map<String, String>  _initializationTypeValues = null; // Map XPath/Value
	/**
	 * Set at the end of release and never cleared in this class.
	 */
	private boolean _released;
	private boolean _autoSaved;

	/**
	 * Wraps the single XML identification in a one-element array, so the XML getters see the same
	 * shape as with the filter constructor.
	 */
	public DOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd, String xml, String xui, String rootName) {
		this(systemContext, applicationContext, request);
		_xsd = xsd;
		_xml = new String[1];
		_xml[0] = xml;
		_xui = xui;
		_rootName = rootName;
	}

	/**
	 * When request is null, the parameters, session, request URL, user and image base all stay
	 * null. The parameter map is copied into a new HashMap so entries can be added without
	 * touching the servlet's own map.
	 */
	public DOMHandler(String systemContext, String applicationContext, HttpServletRequest request) {
		_systemContext = systemContext;
		_applicationContext = applicationContext;
		if (request != null) {
			_paramProperties = new HashMap(request.getParameterMap());
			setHttpServletSession(request.getSession());
			_requestURL = URLHelper.getUserURL(BrireLinSession.getRequestURL(request));
			if (BrireLinServletAdapter.getBrireLinSession(request, false) != null) {
				_user = BrireLinServletAdapter.getBrireLinSession(request, false).getUser();
			}
			_imageBase = BrireLinSession.getAbsoluteServletLocation(BrireLinSession.getImageLocation(request, ""));
		}
	}

	/**
	 * _xml stays null here, so getXMLURL returns null and initializeDOM reads the data from the
	 * reader instead.
	 */
	public DOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd, Reader xmlInput, String xui, String rootName) {
		this(systemContext, applicationContext, request);
		_xsd = xsd;
		_xmlInput = xmlInput;
		_xui = xui;
		_rootName = rootName;
	}
	
	public void setUser(IUser user) {
		_user = user;
	}

	/**
	 * The given URLs are kept so that the URL getters return them without resolving. Their
	 * external forms fill the string identifiers, which initializeDOM checks; a null xsdURL leaves
	 * _xsd null, and then no document is built unless a delegate supplies one.
	 */
	public DOMHandler(String systemContext, String applicationContext, HttpServletRequest request, URL xsdURL, URL xmlURL, URL xuiURL, String rootName) {
		this(systemContext, applicationContext, request);
		_xsdURL = xsdURL;
		_xmlURL = xmlURL;
		_xuiURL = xuiURL;
		if (xsdURL != null) {
			_xsd = _xsdURL.toExternalForm();
		}
		if (xmlURL != null) {
			_xml = new String[1];
			_xml[0] = xmlURL.toExternalForm();
		}
		if (xuiURL != null) {
			_xui = _xuiURL.toExternalForm();
		}
		_rootName = rootName;
	}

	/**
	 * The array becomes the XML identification; only its first entry is turned into a URL.
	 */
	public DOMHandler(String systemContext, String applicationContext, HttpServletRequest request, String xsd, String[] filterValues, String xui, String rootName)
	{
		this(systemContext, applicationContext, request);
		_xsd = xsd;
		_xml = filterValues;
		_xui = xui;
		_rootName = rootName;
	}

	// returns the DOM handler stored in the document's client properties
	public static DOMHandler getDOMHandler(Document dom) {
		// The handler is found under the "domHandler" client property, the same key
		// handleDOMInitProperties uses when it puts this handler into the properties passed to
		// DOMBuilder.
		if (dom != null) {
			return (DOMHandler) dom.getClientProperty("domHandler");
		}
		return null;
	}

	public static DOMActionController getActionController(Document dom) {
		// Requires a document that carries a handler. For a null document getDOMHandler returns
		// null and this call cannot proceed.
		return getDOMHandler(dom).getActionController();
	}

	public HttpSession getHttpServletSession() {
		return _session != null ? _session.get() : null;
	}

	public void setHttpServletSession(HttpSession session) {
		// Even a null session gets wrapped, so _session is non-null after construction with a
		// request, while get() may yield null.
		_session = new WeakReference(session);
	}

	public abstract Object getLockID();

	/**
	 * Synchronized, so concurrent first calls build only one document. Init values are applied
	 * before the controller is added as change listener, and the undo history is discarded last so
	 * that setup does not show up as undoable edits. If initializeDOM returns null, nothing is
	 * cached and the next call tries again.
	 */
	public synchronized Document getDOM() {
		if (getDOMDirect() == null) {
			setDOMDirect( initializeDOM());
			if (getDOMDirect() != null) {
				handleInitializationTypeValues();
				getDOMDirect().addDOMChangeListener(getActionController());
				getDOMDirect().setDOMHandler(this);
				getDOMDirect().putClientProperty("css", getCSSName());
				if (getApplicationContext() != null) {
					getDOMDirect().setAppContext(getApplicationContext());
				}
				getDOMDirect().getUndoManager().discardAllEdits();
			}
		}
		return getDOMDirect();
	}

	public boolean hasDOM() {
		return getDOMDirect() != null;
	}
	
	/**
	 * Uses this handler's init values, falling back to the delegate's when this handler has none.
	 */
	private void handleInitializationTypeValues() {
		Map initVals = getInitializationTypeValues();
		if (initVals == null && getDomCreatorDelegate() != null) {
			initVals = getDomCreatorDelegate().getInitializationTypeValues();
		}
		handleInitializationTypeValues(getDOMDirect(), initVals);
	}

	/**
	 * Each key is an XPath and each value the string to set there, applied in the map's iteration
	 * order. A null map or null document does nothing.
	 */
	public static void handleInitializationTypeValues(Document dom, Map initVals) {
		if (initVals != null && dom != null) {
			Iterator<Map.Entry<String, String>> typeInitVals = initVals.entrySet().iterator();
			while (typeInitVals.hasNext()) {
				Map.Entry<String, String> entry = typeInitVals.next();
				DOMHelper.setTypeValues(dom, entry.getKey(), entry.getValue());
			}
		}
	}

	
	
	@Override
	public void reinializeDOM() {
		// The old document is released before the field is cleared, and getDOM then builds a new
		// one. If that build fails, the handler is left without a document.
		if (getDOMDirect() != null) {
			getDOMDirect().release();
		}
		setDOMDirect(null);
		getDOM();
	}
	
	
	public String getRootName() {
		return _rootName;
	}
	
	public String[] getXMLIdentification() {
		return _xml;
	}
	
	/**
	 * The XSD Identification. Subclasses can overwrite this method to change the XSD Location.
	 * @return the XSD location
	 */
	public String getXSDIdentification() {
		return _xsd;
	}
	
	public String getXUIIdentification() {
		return _xui;
	}
	
	protected void setXui(String xui) {
		_xui = xui;
	}

	public void setRepresentation(RepresentationUnit representation) {
		_representation = representation;
	}

	public Map getURLParameters() {
		if (_paramProperties == null) {
			_paramProperties = new HashMap();
		}
		return _paramProperties;
	}

	/**
	 * Servlet parameter maps hold String[] values, while values put in later may be plain strings.
	 * For an array the first element is returned, so {"css": ["blue", "red"]} gives "blue", and a
	 * missing name gives null.
	 */
	public String getURLParameter(String paramName) {
		Object value = getURLParameters().get(paramName);
		String paramValue = null;
		if (value instanceof String) {
			paramValue = (String) value;
		} else {
			String[] paramValues = (String[])value;
			if (paramValues != null)
				return paramValues[0];
		}
		return paramValue;
	}

	
	/**
	 * performes an action which was called in a link of the HTML representation.
	 * @param actionName the name of the method which should be called in the controller
	 * @param request the HttpServletRequest
	 * @param response the HttpServletResponse
	 * @return the result of the action
	 */
	public ResultObject performUserAction(String actionName, HttpServletRequest request, HttpServletResponse response) {
		return getActionController().performUserAction(request, response, actionName);
	}
	

	
	/**
	 * Executes a generic action on the visualizers without a servlet response.
	 * @param actionName the name of the visualizer method
	 * @param request the HttpServletRequest
	 * @return the result of the action
	 */
	public ResultObject performVisualizerAction(String actionName, HttpServletRequest request) {
		return this.performVisualizerAction(actionName, request, null);
	}

	// flag indicating whether the action applies to all available visualizers of a type
	private boolean doesConcernAllVisualizers(String actionName) {
		// Only "performListAction" is sent to a single visualizer, the one for the component's
		// context model. Every other action goes to all visualizers of the type.
		if ("performListAction".equals(actionName)) {
			return false;
		}
		return true;
	}
	/**
	 * Execute an generic action on all current (on page) visualizers
	 * @param actionName the name of the visualizer method
	 * @param httpRequest the HttpServletRequest
	 * @param httpResponse the HttpServletResponse
	 * @return the result of the action
	 */
	public ResultObject performVisualizerAction(String actionName, HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
		// Returns an empty ResultObject when the xpath parameter yields no component key or the
		// DOM has no type at that path. Reading the DOM here builds it if needed.
		ResultObject result = new ResultObject();
		XPathEncoder.ComponentKey compKey = HTMLJAXFrontDOMRepresentation.correctXPath(getDOM(), BrireLinSession.getParameter(httpRequest, "xpath"));
		if (compKey != null) {
			String xpath = compKey.getModelKey();
			Type type = getDOM().getType(xpath);
			if (type != null) {
				AJAXHTMLResponse response = AJAXHTMLResponse.createResponseListener(type);
				List<Visualizer> visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
				// A list action must reach only the visualizer the request came from, so its
				// context model picks that one visualizer.
				if (doesConcernAllVisualizers(actionName)) {
					
					visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
				} else {
					Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(type, compKey.getContextModel());
					visualizers = Arrays.asList(vis);
				}
				for (Visualizer visualizer : visualizers) {
					java.lang.reflect.Method callMethod = null;
					Object methodResult = null;
					try {
						// Method lookup tries three signatures in turn: no arguments, then
						// (HttpServletRequest), then (HttpServletRequest, HttpServletResponse).
						// Only public methods, including inherited ones, can match. A visualizer
						// with none of them is logged and skipped.
						callMethod = visualizer.getClass().getMethod(actionName, (Class[])null);
						if (callMethod != null) {
							try {
								// Exceptions thrown inside the invoked method are logged and
								// swallowed, leaving methodResult null, so a failing visualizer
								// does not stop the loop over the others.
								methodResult = callMethod.invoke(visualizer, (Object[])null);
							} catch (Throwable e) { 
								LogRegistry.getInstance().warn(this.getClass(), "Problem occured when calling method: " + actionName + " for visualizer: " + visualizer.getClass().getName() + ". Reason: "+e.getLocalizedMessage());
							}
						}
					} catch (NoSuchMethodException e) {
						try {
							callMethod = visualizer.getClass().getMethod(actionName, HttpServletRequest.class);
							if (callMethod != null) {
								try {
									methodResult = callMethod.invoke(visualizer, httpRequest);
								} catch (Throwable e2) { 
									LogRegistry.getInstance().warn(this.getClass(), "Problem occured when calling method: " + actionName + "(HttpServletRequest request) for visualizer: " + visualizer.getClass().getName() + ". Reason: "+e2.getLocalizedMessage());
								}
							}
						} catch (java.lang.NoSuchMethodException e2) {
							try {
								callMethod = visualizer.getClass().getMethod(actionName, HttpServletRequest.class, HttpServletResponse.class);
								if (callMethod != null) {
									try {
										// httpResponse is null when the two-argument overload of
										// performVisualizerAction was used.
										methodResult = callMethod.invoke(visualizer, httpRequest, httpResponse);
									} catch (Throwable e3) { 
										LogRegistry.getInstance().warn(this.getClass(), "Problem occured when calling method: " + actionName + "(HttpServletRequest request) for visualizer: " + visualizer.getClass().getName() + ". Reason: "+e3.getLocalizedMessage());
									}
								}
							} catch (java.lang.NoSuchMethodException e4) {
								LogRegistry.getInstance().warn(this.getClass(), "Method : " + actionName + "(HttpServletRequest request) for visualizer: " + visualizer.getClass().getName() + " not found.");
							}
						}
					}
					// With several visualizers, a returned ResultObject replaces the accumulated
					// result, while text is appended to the shared AJAX response. So the last
					// ResultObject wins and all appended comments are kept.
					if (methodResult != null) {
						if (methodResult instanceof ResultObject) {
							result = ((ResultObject)methodResult);
							if (result.getObject() != null) {
								response.addAddCommentAppend(result.getObject().toString());
							}
						} else if (methodResult instanceof ListActionResult) {
							ListActionResult lar = (ListActionResult)methodResult;
							result.setObject(lar.getContent());
							result.setUsePlainHTML(lar.usePlain());
						} else {
							result.setObject(methodResult.toString());
							response.addAddCommentAppend(methodResult.toString());
						}
					} 
				}
				// The serialized response is attached even when no visualizer returned anything.
				result.setResultActions(response.serializeToHMLResponseAsComment().toString());
			}
		}
		return result;
	}
	
	public void release() {
		// A blocked release only marks the request, and nothing is cleared yet.
		if (_blockRelease) {
			_releaseAfterUnblock = true;
			return;
		}
		if (_dom!=null)
			_dom.release();
		_representation = null;
		_actionController = null;
		// The delegate field is cleared before creator.release() runs, so any call back into this
		// handler during that release already sees no delegate.
		DOMCreator creator = _domCreator;
		if (creator != null) {
			_domCreator = null;
			creator.release();
		}
		_paramProperties = null;
		_wfIDs = null;
		_userProperties = null;
		_clientProperties = null;
		_session = null;
		_user = null;
		_dom = null;
		_userActions = null;
		_accessScope = null;
		_errorCause = null;
		_initializationTypeValues = null;
		
		_paramProperties = null;
		_session = null;
		_xsd = null;
		_xml = null;
		_xui = null;
		_rootName = null;
		
		// Contexts, request URL, image base, the stored URLs and the flags are kept. Only the
		// fields above are cleared.
		_released = true;

	}

	
	
	/**
	 * 1. look in URL Parameters,
	 * 2. if not found:search in Mandant Config Parameters
	 * 3. if not found:search in BrireLin Config Parameter
	 */
	public String getCSSName() {
		// A "css" URL parameter wins outright. The application-specific style name is consulted
		// only while a BrireLin session is attached to the HTTP session. The global BrireLin CSS
		// is used when both give null.
		String css=getURLParameter("css");
		if (css == null)
		{
			if (getBrireLinSession() != null)
				css=BrireLinProperties.getInstance(getApplicationContext()).getHTMLMandantStyleName();
			if (css == null)
				css=BrireLinProperties.getInstance(getApplicationContext()).getBrireLinCSS();
		}
		return css;
	}
	
	public String getImageBase() {
		return _imageBase;
	}

	public IUser getUser() {
		return _user;
	}

	public void setDomCreatorDelegate(DOMCreator creator) {
		_domCreator = creator;
	}

	public DOMCreator getDomCreatorDelegate() {
		return _domCreator;
	}

	public URL getRequestURL() {
		return _requestURL;
	}

	private Hashtable getUserActions() {
		if (_userActions == null) {
			_userActions = new Hashtable();
		}
		return _userActions;
	}

	/**
	 * Returns UserActions, if no actions found the default Actions are loaded from the property
	 */
	public HTMLAction getUserAction(Type type, String actionClassName) {
		// Lookup order: an action cached under the type's prefixed XPath location, then one cached
		// under the class name, then a new instance of the class. Empty class names and the text
		// "null" count as no class.
		HTMLAction action = (HTMLAction) getUserActions().get(type.getPrefixedXPathLocation());
		if (action != null) {
			return action;
		}
		//actionClassName from xui
		if (actionClassName != null) {
			action = (HTMLAction) getUserActions().get(actionClassName);
		}
		if (action == null && actionClassName != null && actionClassName.length() > 0 && !"null".equalsIgnoreCase(actionClassName)) {
			try {
				// Loaded through the application context's class loader and created with a no-arg
				// constructor. Any failure, such as a missing class, a wrong type or no usable
				// constructor, is logged and leaves action null. Successes are cached under the
				// class name.
				Class actionImpl = DBClassLoader.getInstance(getApplicationContext()).loadClass(actionClassName);
				action = (HTMLAction) actionImpl.newInstance();
				putUserAction(actionClassName, action);
			} catch (Throwable t) {
				LogRegistry.getInstance().warn(this.getClass(), "Unable to instantiate action class (" + actionClassName + ") properly. Reason: " + t.getLocalizedMessage());
			}
		}
		if (action != null) {
			return action;
		}
		String className = (String) getUserActions().get(type.getPrefixedXPathLocation());
		if (className != null) {
			action = getUserAction(type, className);
		} else {
			// Falls back to the configured popup action class through one recursive call. If the
			// default class itself fails, the recursive call sees actionClassName equal to the
			// default, skips this branch and returns null. For example, "a.B" fails, so "c.D" is
			// tried; if "c.D" fails too, the recursion stops.
			String defaultActionClass = BrireLinProperties.getInstance(getApplicationContext()).getHTMLPopUpAction();
			if (defaultActionClass != null && !defaultActionClass.equals(actionClassName)) {
				action = getUserAction(type, defaultActionClass);
			}
		}
		return action;
	}

	public void putUserAction(String id, HTMLAction action) {
		getUserActions().put(id, action);
	}

	
	public BrireLinSession getBrireLinSession() {
		// Returns the "brirelin" session attribute. A session that was invalidated throws
		// IllegalStateException here, which is treated as no session.
		if (getHttpServletSession() != null) {
			try {
				return (BrireLinSession) getHttpServletSession().getAttribute("brirelin");
			} catch (IllegalStateException ise) {
				// do nothing, session not longer valid
			}
		}
		return null;
	}

	
	

	/**
	 * Resolves the URL for the passed URL name. If this fails, we also try to resolve the absolute
	 * servlet path (see Servlet getRealPath()). Otherwise we try to resolve this as 
	 * an URL relative to the request URL.
	 */
	public URL resolveURL(String urlName) {
		// Three attempts in turn: the name as a URL of its own, then the servlet real path (only
		// while a session is present), then the name relative to the request URL. A warning is
		// logged only when all three fail and warnings are enabled.
		if (urlName == null) {
			urlName = "";
		}
		URL targetURL = URLHelper.getUserURL(urlName);
		if (targetURL == null) {
			if (getHttpServletSession() != null) {
				String realPath = BrireLinServletAdapter.getRealPath(urlName);
				if (realPath != null) {
					targetURL = URLHelper.getUserURL(realPath);
				}
			}
			if (targetURL == null) {
				targetURL = URLHelper.getUserURL(getRequestURL(), urlName);
			}
			if (targetURL == null && LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(BrireLinSession.class, "Unable to resolve URL (" + urlName + ") for base: " + getRequestURL());
			}
		}
		return targetURL;
	}

	
	public URL getImageURLRelativeToRequest(String imageName) {
		try {
			// Falls back to resolving against the XUI URL, which is set only after getXUIURL
			// resolved it or the URL constructor stored it. Any exception yields null.
			URL imageURL = URLHelper.getUserURL(_requestURL, imageName, false);
			if (imageURL != null) {			
				return imageURL;
			}
			if (_xuiURL == null) {
				return null;
			}
			return URLHelper.getUserURL(_xuiURL, imageName);
		} catch (Exception ex) {
			// ignore
			return null;
		}

	}


	public URL getXSDURL() {
		// there might be already an URL for the XSD object (and we still have not
		// created a DOM), i.e. when the client code calls URLs directly. we can then
		// reuse this URL
		if (_xsdURL == null) {
			// Only a non-null result is cached, so a failed resolution is tried again on each
			// call.
			_xsdURL = resolveURL(_xsd);
		}
		return _xsdURL;
	}


	public URL getXMLURL() {
		// there might be already an URL for the XML object (and we still have not
		// created a DOM), i.e. when the client code calls URLs directly. we can then
		// reuse this URL
		if (_xmlURL == null) {
			// An empty or missing first identification returns null without caching, so a value
			// set later can still be resolved.
			if (_xml == null || _xml[0] == null || _xml[0].length() == 0)
			// don't resolve url from emtpy string, happens with null handlers.
				return null;
			_xmlURL = resolveURL(_xml[0]);
		}
		return _xmlURL;
	}

	public URL getXUIURL() {
		// there might be already an URL for the XUI object (and we still have not
		// created a DOM), i.e. when the client code calls URLs directly. we can then
		// reuse this URL
		if (_xuiURL == null) {
			_xuiURL = resolveURL(_xui);
		}
		return _xuiURL;
	}

	public RepresentationUnit getRepresentation() {
		return _representation;
	}

	public void setUserProperties(Properties props) {
		_userProperties = props;
	}

	public Properties getUserProperties() {
		if (_userProperties == null) {
			_userProperties = new Properties();
		}
		return _userProperties;
	}

	public Properties getClientProperties() {
		if (_clientProperties == null) {
			_clientProperties = new Properties();
		}
		return _clientProperties;
	}

	public void setClientProperties(Properties props) {
		_clientProperties = props;
	}

	public DOMActionController getActionController() {
		// Created once. A controller named in the resource info comes first, then the controller
		// class from the BrireLin properties, then DefaultDOMActionController. A class from the
		// properties that cannot be created falls back to the default. After release the field is
		// null, so the next call creates a fresh controller.
		if (_actionController == null) {
			String custControllerClassName = null;
			// try to get action controller from client data
			if (this.getResourceInfo() != null) {
				custControllerClassName = getResourceInfo().getCustomController();
				if (custControllerClassName != null && custControllerClassName.length() > 0) {
					_actionController = (DOMActionController) IntroSpectionHelper.createObject(custControllerClassName, null, DBClassLoader.getInstance(getApplicationContext()));
				}
			}
			// try to get action controller from the BrireLin properties
			if (_actionController == null) {
				custControllerClassName = BrireLinProperties.getInstance(getApplicationContext()).getHTMLController();
				if (custControllerClassName != null) {
					try {
						_actionController = (DOMActionController) IntroSpectionHelper.createObject(custControllerClassName, null, DBClassLoader.getInstance(getApplicationContext()));
					} catch (Throwable t) {
						_actionController = new DefaultDOMActionController();
					}
				} else {
					_actionController = new DefaultDOMActionController();
				}
			}
			// take default action controller if none was set
			if (_actionController == null) {
				_actionController = new DefaultDOMActionController();
			}
			// Every controller created here is linked back to this handler before it is returned.
			_actionController.setDOMHandler(this);
		}
		return _actionController;
	}

	public void setApplicationContext(String applicationContext) {
		_applicationContext = applicationContext;
	}

	public String getApplicationContext() {
		return _applicationContext;
	}

	public String getSystemContext() {
		return _systemContext;
	}

	public void setActionController(DOMActionController controller) {
		_actionController = controller;
		// Only a controller without a handler is linked to this one and added as listener to an
		// existing document. A controller already bound elsewhere is stored but not registered.
		if (_actionController != null && _actionController.getDOMHandler() == null) {
			_actionController.setDOMHandler(this);
			if (getDOMDirect() != null) {
				getDOMDirect().addDOMChangeListener(controller);
			}
		}
	}

	public Document initializeDOM() {
		// The delegate is asked first. Otherwise a non-empty XSD identification is required, while
		// XML and XUI are optional. Build failures are logged and give a null result, which getDOM
		// does not cache.
		Document dom = null;
		if (getDomCreatorDelegate() != null) {
			dom = getDomCreatorDelegate().initializeDOM();
		}
		if (dom == null) {
			URL xsdURL = null;
			URL xmlURL = null;
			URL xuiURL = null;
			if (getXSDIdentification() != null && getXSDIdentification().length() > 0) {
				xsdURL = getXSDURL();
				if (getXSDIdentification() != null) {
					if (getXMLIdentification() != null && getXMLIdentification().length > 0) {
						xmlURL = getXMLURL();
					}
					if (getXUIIdentification() != null && getXUIIdentification().length() > 0) {
						xuiURL = getXUIURL();
					}
					try {
						handleDOMInitProperties();
						// A reader given at construction takes precedence over the XML URL. It is
						// consumed by this one build.
						if (_xmlInput != null) {
							dom = DOMBuilder.getInstance().build(_applicationContext, xsdURL, _xmlInput, xuiURL, getRootName(), getClientProperties());
							_xmlInput = null;
						} else {
							String useCache = getURLParameter("cache");
							Boolean useXUICache = null;
							if (useCache != null) {
								// new Boolean(String) is true only for "true", ignoring case, so
								// ?cache=yes stores false.
								useXUICache = new Boolean(useCache);
								getClientProperties().put("useXUICache", useXUICache);
							}
							dom = DOMBuilder.getInstance().build(_applicationContext, xsdURL, xmlURL, xuiURL, getRootName(), getClientProperties());
						}
						// Stores the request URL on the document under "requestedURL".
						dom.putClientProperty("requestedURL", getRequestURL());
					} catch (SchemaCreationException e) {
						LogRegistry.getInstance().printStackTrace(e);
						LogRegistry.getInstance().warn(this.getClass(), "Error while create XSD-Schema (" + getXSDIdentification() + "). Reason: " + e.getLocalizedMessage());
					} catch (DocumentCreationException e) {
						LogRegistry.getInstance().warn(this.getClass(), "Error while create BrireLin DOM (" + getXSDIdentification() + "). Reason: " + e.getLocalizedMessage());
					} catch (Throwable t) {
						t.printStackTrace();
					}
				} else {
					LogRegistry.getInstance().error(this.getClass(), "BrireLin cannot be loaded: xsd url is null!");
				}
			}
		}
		return dom;
	}

	protected void handleDOMInitProperties() {
		// setz mandant properties
		String mandantName = getApplicationContext();
		// Entries of a "domArgs" Hashtable already in the client properties are merged into the
		// user properties. After the first call, "domArgs" holds the user Properties object
		// itself, so later calls merge it into itself.
		Hashtable userProps = (Hashtable) getClientProperties().get("domArgs");
		if (userProps != null) {
			getUserProperties().putAll(userProps);
		}
		if (mandantName != null) {
			getUserProperties().put("MANDANT_NAME", mandantName);
			getClientProperties().put("MANDANT_NAME", mandantName);
		}
		getClientProperties().put("domArgs", getUserProperties());
		// Registers this handler under "domHandler" only when the key is absent, so a handler
		// stored earlier is kept.
		MapHelper.putIfNotExists(getClientProperties(), "domHandler", this);
	}

	/**
	 * Returns whether the default action controller was used (note: this will be true if no action controller was registered)
	 * 
	 */
	public boolean isUsingDefaultActionController() {
		// The exact class is compared, so a subclass of DefaultDOMActionController counts as a
		// custom controller. A controller not created yet also counts as default.
		return _actionController == null || _actionController.getClass() == DefaultDOMActionController.class;
	}

	public AccessScope getAccessScope() {
		return _accessScope;
	}
	
	@Override
	public String getFormID() {
		return null;
	}

	public void setAccessScope(AccessScope scope) {
		_accessScope = scope;
	}
	
	/**
	 * Updates the value of the given type.
	 * @param type the changed type
	 * @param context the context used by the visualizer
	 * @param value the new value as string
	 * @param evtSrc the event source
	 */
	public StringBuffer updateValue(Type type, Type context, String value, EventSource evtSrc)
	{
		StringBuffer response = new StringBuffer();
		// The response listener is created and given its context before the value changes, and it
		// is serialized after the change.
		AJAXHTMLResponse responseListener = AJAXHTMLResponse.createResponseListener(type);
		responseListener.setContext(context);
		// Simple types are updated through the action controller, and the listener output is
		// appended to the buffer it returns. For complex types only an HTMLVisualizer receives the
		// value, so other visualizers leave the model unchanged and the response holds just the
		// listener output.
		if (type.isSimple())
		{
			SimpleType st = (SimpleType)type;
			response = updateSimpleValue(st, context, value, evtSrc);
		}
		else
		{
			Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(type, context, false);
			if (vis instanceof HTMLVisualizer)
				((HTMLVisualizer)vis).setModelValue(value, evtSrc);
		}
		response.append(responseListener.serializeToHMLResponse());
		return response;
	}
	
	protected StringBuffer updateSimpleValue(SimpleType simpleType, Type context, String newValue, EventSource eventSrc) {
		return getActionController().updateSimpleValue(simpleType, context, newValue, eventSrc);
	}
	
	public void domChanged(DOMChangeEvent event) {
		// to be overwritten
	}

	public boolean hasEditRight() {
		// When the delegate is itself a DOMHandler, it answers, and the setter writes to both, so
		// the local flag matches if the delegate is later removed.
		if (getDomCreatorDelegate() != null && getDomCreatorDelegate() instanceof DOMHandler) {
			return ((DOMHandler) getDomCreatorDelegate()).hasEditRight();
		}
		return _hasEditRight;
	}

	public void setEditRight(boolean hasEditRight) {
		if (getDomCreatorDelegate() != null && getDomCreatorDelegate() instanceof DOMHandler) {
			((DOMHandler) getDomCreatorDelegate()).setEditRight(hasEditRight);
		}
		_hasEditRight = hasEditRight;
	}
	
	public boolean isEnabled() {
		if (getDomCreatorDelegate() != null && getDomCreatorDelegate() instanceof DOMHandler) {
			return ((DOMHandler) getDomCreatorDelegate()).isEnabled();
		}
		return _isEnabled;
	}

	public void setEnabled(boolean enabled) {
		if (getDomCreatorDelegate() != null && getDomCreatorDelegate() instanceof DOMHandler) {
			((DOMHandler) getDomCreatorDelegate()).setEnabled(enabled);
		}
		_isEnabled = enabled;
	}


	public String getRepresentationKey() {
		return _representationKey;
	}

	public void setRepresentationKey(String key) {
		_representationKey = key;
	}

	public boolean isSearch() {
		return false;
	}

	public Map getCodeTables() {
		// Calling getDOM here builds the document if it does not exist yet.
		if (getDOM().getCodeTables() != null) {
			return getDOM().getCodeTables().getCodeSets();
		}
		return null;
	}

	protected void setErrorCause(Throwable t) {
		_errorCause = t;
	}

	public Throwable getErrorCause() {
		// This handler's own cause comes first, then the delegate's.
		if (_errorCause != null) {
			return _errorCause;
		}
		if (getDomCreatorDelegate() != null) {
			return getDomCreatorDelegate().getErrorCause();
		}
		return null;
	}

	@Override
	public ResourceInfo getResourceInfo() {
		// Always null here, so getActionController skips the resource-info controller unless a
		// subclass returns resource info.
		return null;
	}

	public void setReleaseBlocked(boolean blocked) {
		_blockRelease = blocked;
		// Unblocking with a pending release performs that release at once.
		if (!blocked && _releaseAfterUnblock) {
			release();
		}
	}

	public boolean isReleaseAfterUnblock() {
		return _releaseAfterUnblock;
	}
	
	public boolean isReleaseBlocked() {
		return _blockRelease;
	}
	
	public void registerWorkflowID(String wfID) {
		// Duplicate IDs are kept. getRegisteredWorkflowIDs returns null until the first
		// registration, and afterwards returns the live list.
		if (_wfIDs == null) {
			_wfIDs = new java.util.ArrayList();
		}
		_wfIDs.add(wfID);
	}
	
	public List<String> getRegisteredWorkflowIDs() {
		return _wfIDs;
	}

	public Map<String, String> getInitializationTypeValues() {
		// A map set on this handler wins. Otherwise the delegate's map is used when it is
		// non-null.
		if (_initializationTypeValues == null && getDomCreatorDelegate() != null) {
			Map initVals = getDomCreatorDelegate().getInitializationTypeValues(); 
			if (initVals != null) {
				return initVals;
			}
		}
		return _initializationTypeValues;
	}

	public void setInitializationTypeValues(Map<String, String> initializationTypeValues) {
		_initializationTypeValues = initializationTypeValues;
	}

	public boolean isReleased() {
		return _released;
	}
	
	public void setLanguage(String language) {
		// getDOM builds the document if needed, and getActionController creates a controller if
		// none exists, so neither branch is skipped for a handler that has not been released.
		if (getDOM() != null) {
			getDOM().setLanguage(language);
		}
		DOMActionController actCont = this.getActionController();
		if (actCont != null) {
			actCont.setLanguage(language);
		}
	}
	
	public static void handleDocumentEditable(DOMHandler handler) {
		// Treated as disabled when the handler lacks edit right or is not enabled. This also
		// builds the document.
		handleDocumentEditable(handler.getDOM(), !handler.hasEditRight() || !handler.isEnabled());
	}
	
	/**
	 * Disables the document using the resource info attached to it.
	 * @param dom the document
	 * @param isDisabled whether the document should be disabled
	 */
	public static void handleDocumentEditable(Document dom, boolean isDisabled) {
		ResourceInfo resourceInfo = ResourceInfo.getResourceInfoFrom(dom);
		handleDocumentEditable(dom, isDisabled, resourceInfo);
	}

	public static void handleDocumentEditable(Document dom, boolean isDisabled, ResourceInfo resourceInfo) {
		// When the resource info asks for custom button controls, the document is left untouched.
		// Otherwise disabling marks the root type disabled and the global definition not editable.
		// Passing false never re-enables anything.
		boolean useCustomButtonControls = resourceInfo != null && resourceInfo.useCustomButtonControls();
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(DOMHandler.class, "handleDocumentEditable Dom is disabled:" + isDisabled, LogRegistry.FILTER_CONTEXT.RightsDOM, dom.getUser());
		}
		if (!(useCustomButtonControls)) {
			if (isDisabled) {
				dom.getRootType().setEnabled(false);
				dom.getGlobalDefinition().setEditable(false);
			}
		}
	}
	
	public static void blockDocReleaseEnd(String owner, Document dom) {
		if (dom !=  null) {
			dom.setReleaseBlocked(owner, false);
		}
	}
	
	/**
	 * Returns whether the document was already blocked before this owner's block was added. A null
	 * document gives false.
	 */
	public static boolean blockDocReleaseStart(String owner, Document dom) {
		boolean wasBlocked = false;
		if (dom != null) {
			wasBlocked = dom.isReleaseBlocked();
			dom.setReleaseBlocked(owner, true);
		}
		return wasBlocked;
	}

	public void addInitUIListener(InitUIListener listener) {
		// The client property may hold either a single listener or a list, and it is normalized to
		// a list. Tracing it: if it holds L1, adding L2 gives [L1, L2]; if it already holds L
		// itself, listeners stays null and a new list [L] replaces it. A listener already in the
		// list is not added again.
		Object listenerObjs = getClientProperties().get(DOMBuilder.PROP_INIT_UI_LISTENER);
		List<InitUIListener> listeners = null;
		if (listenerObjs instanceof List) {
			listeners = (List)listenerObjs;
		} else if (listenerObjs instanceof InitUIListener) {
			if (listenerObjs != listener) {
				listeners = new ArrayList<InitUIListener>(2);
				listeners.add((InitUIListener)listenerObjs);
				getClientProperties().put(DOMBuilder.PROP_INIT_UI_LISTENER, listeners);
			}
		} 
		if (listeners == null) {
			listeners = new ArrayList(2);
			listeners.add(listener);
			getClientProperties().put(DOMBuilder.PROP_INIT_UI_LISTENER, listeners);
		} else {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void setUseLocking(boolean lock) {
		// The flag is stored as a string in the client properties, so callers that read them see
		// "true" or "false".
		getClientProperties().put("USE_LOCK", lock ? "true" : "false");
	}
	
	public boolean useLocking() {
		if (getClientProperties() != null) {
			// Locking is on unless "USE_LOCK" is "false", ignoring case, so a missing value means
			// true.
			if ("false".equalsIgnoreCase((String)getClientProperties().get("USE_LOCK"))) {
				return false;
			}
		}
		return true;
	}

	public Document getDOMDirect() {
		// Returns the document without building it, unlike getDOM.
		return _dom;
	}

	public void setDOMDirect(Document dom) {
		_dom = dom;
	}
	
	public void setAutoSaveState(boolean autoSaved) {
		_autoSaved = autoSaved;
	}

	public boolean isAutoSaveState() {
		return _autoSaved;
	}

}
