/*
 * Keeps one user's server-side state in a servlet web application: representation units keyed by
 * id, open dialogs, the user object, polling listeners and other per-context property maps, and
 * authorization and destruction flags. The constructor ties the object to its HTTP session and
 * resolves the system name. load is the per-request dispatcher: it finds a representation from the
 * domId parameter, blocks its release for the call and routes the request parameters to it.
 * Representations enter through the build overloads or registerSessionRepresenation and leave
 * through removeRepresentation, the bulk release helpers or release, which tears everything down
 * once. Static helpers scan every running HTTP session to find, list, kick or mark sessions, and
 * static counters are shared by all instances.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DebugListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.DateCalculator;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.PollingListener;
import com.brirelin.core.util.RollingStack;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.cache.SemaphoreLockManager;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.html.servlet.form.FormInfo;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.BrowserInformation;
import com.brirelin.html.servlet.tools.DebugPollingListener;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.HTTPDebugPollingListener;
import com.brirelin.html.servlet.tools.HTTPPollingListener;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.lock.AbstractResourceLockManager;
import com.brirelin.html.servlet.tools.lock.ResourceLockManager;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.divareas.EmptyPage;
import com.brirelin.html.visualizers.divareas.MainDiv;

import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.json.JSONObject;
import org.nfunk.jep.type.NULL;

/**
 * BrireLin session representing a user's object <br>
 * All DOMs the user browses are assigned to this session object. It provides several
 * methods to load or save XUI/XML files. <br>
 * BrireLin can manage several web applications at the same time. Thus the session can be assigned
 * to one specific web application.
 */
public class BrireLinSession implements HTMLConstants, HttpSessionBindingListener
{
	
    /**
     * Reasons stored by setMarkedForDestruction and setMarkedForDestructionReason; kickUser and
     * the static kickSession pass one through, and getMarkedForDestructionReason reads it back.
     */
    public enum DESCTRUCTION_REASON{ADMIN_KICK, CONCURRENT_LOGIN, REMOVED};
    
	/**
	 * The name of the http server session id used to cache the BrireLinSession in the
	 * HTTPServletSession.
	 */
	private static final String POLLING_ID_TRAIL = "polling:";
	public static final String SESSION_ID = "id";
	public static final String SERVER_SESSION_ID = "serverSessionId";
	/**
	 * Attribute name under which this object sits in the HttpSession; getBrireLinSession, release,
	 * kickUser, the static kickSession, findSession, getAllUsers and getAllJAXSessions all read or
	 * remove that attribute.
	 */
	public static final String SESSION_NAME = "brirelin";
	
	/**
	 * Static, so shared by every instance: the call time summed for the DOM id held in
	 * SESSION_CALLTIME_DOMID, maintained only by setCallTime.
	 */
	private static long SESSION_CALLTIME = 0;
	/**
	 * Per-session running total that setUsedServiceTime adds to; an AtomicLong so concurrent
	 * requests of the same session do not lose additions.
	 */
	private AtomicLong usedServiceTime = new AtomicLong(0);
	private static String SESSION_CALLTIME_DOMID = null;

	/**
	 * Static prefix used by getAbsoluteServletLocation for every session once setServletLocation
	 * has been called.
	 */
	private static String _servletLocation;
	/**
	 * Holds an IUser; getUser, release and kickSession cast it back, and setAuthorizedUser clears
	 * it.
	 */
	private Object _userObject;
	/**
	 * Registry of units across all sessions, created by getAllRepresentations as a synchronized
	 * weak set, so an entry disappears once its unit is otherwise unreachable.
	 */
	private static Set<RepresentationUnit> _allUsrRepresentations = null;
	/**
	 * Call counts per mandant name across all sessions, written by increaseMandantCall and read by
	 * getMandantCallCount and getCallsPerMandantsInfo.
	 */
	private static Map<String, Long> _overallMandantCalls = null;
	/**
	 * Units that removeRepresentation could not release because they were still visualizing; they
	 * are parked here and dropped by release.
	 */
	private HashSet<RepresentationUnit> _postReleaseRepresentations = null;
	/**
	 * Key to unit map for this session, created as a ConcurrentHashMap by
	 * getSessionRepresentationsInt and set to null by release.
	 */
	private Map<String, RepresentationUnit> _sessionRepresentations = null;
	/**
	 * Dialogs registered in this session, in registration order; getDialog searches from the end.
	 */
	private List<ShowDialogAction> _sessionDialogs = null;
	/**
	 * Two-level map from a context name to a per-context map; getUserProperties builds both levels
	 * on demand and null context means defaultContext.
	 */
	private Map _userProperties = null;
	/**
	 * When true, isUserAuthorized only accepts a non-null authorized user; setAuthorizedUser turns
	 * the flag off again.
	 */
	private boolean _checkAuthentication = false;
	/**
	 * Set at the end of release and checked on entry, so a second release or destroy does nothing.
	 */
	private boolean _destroyed = false;
	/**
	 * The user active before switchUser; non-null means a switch is in effect.
	 */
	private IUser _switchedFromUsr;

	/**
	 * Indicates whether notifications have already been read for this session
	 */
	private boolean _readNotifications = false;
	/**
	 * Set by setAuthorizedUser; with the authentication check on, a non-null value is what makes
	 * isUserAuthorized return true.
	 */
	private String _authorizedUser;
	/**
	 * Id of the representation addressed by the latest load call, null when the request named
	 * none; findSession matches on it.
	 */
	private String _currentDomId = null;

	private String _systemName;
	/**
	 * Taken from the mandant request parameter at construction and replaced by setUserObject or
	 * updateMandant.
	 */
	private String _mandantName;
	private String _mandantID;
	/**
	 * Derived on first use by getImageBase from the systemURL property unless set explicitly.
	 */
	private String _imageBase;
	private AuthorizationHandler _authorizatonHandler = null;
	/**
	 * Lazily cached by showMDI from the properties, or set by setShowMDI.
	 */
	private Boolean _showMDI;
	private String _targetServlet;
	private String _sessionID;
	private long _creationTime;
	/**
	 * Strong reference used for timeouts and getLastAccessedTime; release clears it together with
	 * the weak reference below.
	 */
	private HttpSession _session;
	/**
	 * Weak reference read by getHTTPSession; it yields null after release or once the reference
	 * has been cleared.
	 */
	private WeakReference<HttpSession> _httpSession;

	/**
	 * Static count of keys newly registered in any session; re-registering an existing key does
	 * not raise it.
	 */
	private static long _createRepCount = 0;
	/**
	 * Created on first use by getNotifications and set to null by release.
	 */
	private List _notifications = null;
	/**
	 * The current unit; release clears it before the rest, since it can block the release process.
	 */
	private RepresentationUnit _currentRep;

	// fields for JMX control
	private boolean _isDirty = false;
	/**
	 * Set by setMarkedForDestruction; while true, isAutoSaveEnabled returns false and the static
	 * kickSession with killIfMarked kills the session.
	 */
	private boolean _markedForDestruction = false;
	private DESCTRUCTION_REASON _markedForDestructionReason;
	/**
	 * Updated through setLastRequestTime, which also counts the request; read by the idle time and
	 * timeout fields of getValueFor.
	 */
	private Date _lastRequestTime;
	private boolean _supportRequested = false;
	private String _meteorUUID = null;
	/**
	 * Built from the creating request; getValueFor reads its qualifier for the browser field.
	 */
	private BrowserInformation _browserInformation = null;
	/**
	 * Flag only stored and returned by isUsingShortURL and setUsingShortURL.
	 */
	private boolean _shortURL = false;
	/**
	 * Set by enableDebugPolling to a DebugPollingListener wrapping the debug polling listener.
	 */
	private DebugListener _debugListener;
	
	/**
	 * The query string of the request that created this session
	 */
	private String _initialQuery;
	
	 /**
     * Creates a BrireLin session for the given application and the given web request.
     * 
     * @param systemName the associated application; can be <code>null</code>
     * @param request the HTTP servlet request that caused the session
     * 		  to be created ('new BrireLinSession(...)')
     */
    public BrireLinSession(String systemName, HttpServletRequest request)
    {
        // getSession() without an argument creates the HTTP session when none exists, so every
        // instance is bound to one; the mandant name is the HTML-escaped mandant parameter and may
        // be null.
        _session = request.getSession();
        _browserInformation = BrowserInformation.build(request);
        _mandantName = getParameter(request, "mandant");

        // System name resolution runs in three steps: the argument, else the brirelin attribute of
        // the servlet context, else the web-app token taken from the request URL.
        if (systemName != null)
        {
        	_systemName = systemName;
        }
        else
        {
        	_systemName = (String) BrireLinServletContext.getContext().getAttribute("brirelin");
        	
        	if (_systemName == null)
        	{
        		_systemName = BrireLinSession.extractWebAppName(request);
        	}
        }
        try
        {
            // brirelin.xml is registered only once per system name; an existing registration is
            // kept, and a null resource URL skips registration without a message.
            URL propertyURL = BrireLinServletContext.getContext().getResource("/brirelin.xml");

            if (propertyURL != null && !BrireLinProperties.hasBeenRegistered(_systemName))
            {
                BrireLinProperties.registerProperties(_systemName, propertyURL);
            }
        }
        catch (MalformedURLException ex)
        {
            // A MalformedURLException only logs a warning when warnings are enabled; construction
            // continues without registered properties.
            if (LogRegistry.getInstance().logWarnings())
            {
                LogRegistry.getInstance().warn(getClass(),
                        "There is no 'brirelin.xml' configuration file available for this webApp ("
                            + BrireLinServletContext.getContext().getServletContextName() + ").");
            }
        }
        
        // Session id, weak reference and _session all come from the same HTTP session, so
        // getSessionID matches the container's id for it.
        setSessionID(request.getSession().getId());
        setHTTPSession(request.getSession());

        // set the creation time
        setCreationTime(System.currentTimeMillis());
        // Kept for monitoring through FIELD_INITIALQUERY; null when the creating request had no
        // query string.
        _initialQuery = request.getQueryString(); 
    }
	
	/**
	 * Retrieve an existing session by Meteor UUID.
	 * @param meteorUUID
	 * @return
	 */
    public static BrireLinSession getSession(String meteorUUID)
    {
        // Linear scan over every running session, returning the first whose UUID matches; the
        // argument must be non-null, since equals is called on it, and no match gives null.
        for(BrireLinSession s: getAllJAXSessions()){
            if(meteorUUID.equals(s.getMeteorUUID())){
                return s;
            }
        }
        return null;
    }
    
    public void setSupportRequested(boolean supportRequested)
    {
    	_supportRequested = supportRequested;
    }
    
    public boolean getSupportRequested()
    {
    	return _supportRequested;
    }
    
    public void enableDebugPolling(HttpServletRequest request)
    {
    	// The debug listener is stored like any polling listener under the id debug, so its key is
    	// polling:debug, and is also wrapped as this session's debug listener.
    	HTTPDebugPollingListener dbPollListener = new HTTPDebugPollingListener(request, null, true, true);
    	addPollingListener("debug", dbPollListener);
		setDebugListener(new DebugPollingListener(request, dbPollListener));
    }
    
    private void setHTTPSession(HttpSession session)
    {
    	// A weak reference, so this field alone does not keep the HTTP session reachable; _session
    	// still holds a strong one until release.
    	_httpSession = new WeakReference<HttpSession>(session);
    }
    
    public HttpSession getHTTPSession()
    {
    	// Null after release, which clears the reference field, or once the weak reference itself
    	// has been cleared.
    	if( _httpSession != null )
    		return _httpSession.get();
    	
    	return null;
    }
	    	
    /**
     * Extracts the web application name from the http request
     * provided.
     * <p>
     *  NOTE: the webapp name has to be part of the request url. i.e.
     *  http://localhost:8080/brirelin-demo/BrireLinServlet, webAppName=brirelin-demo.
     * </p>
     * @param request the incoming HTTP servlet request
     * @return the web application name from the http request provided
     */
	public static String extractWebAppName(HttpServletRequest request)
	{
		String webAppName = "";
		// The second-to-last slash-separated token is taken, so a URL ending in /demo/Servlet
		// yields demo; a URL with fewer than two tokens makes the index go out of bounds.
		String request_url = getRequestURL(request);
        String [] tokens = TextTools.tokenize(request_url, "/");
        webAppName = tokens[tokens.length -2];
        return webAppName;
	}

	/**
	 * Removes the representation which is mapped to the given key.
	 * @param key
	 * @return the representation unit which has been removed from this session
	 */
	public RepresentationUnit removeRepresentation(String key)
	{
		// getSessionRepresentation also purges a released unit under this key and then reports it
		// as missing, so that case takes the warning branch.
		if (getSessionRepresentation(key) != null)
		{
			RepresentationUnit rep = getSessionRepresentation(key);
			// The unit leaves the global set and the key map before any release work, so later
			// lookups no longer find it even when its release is deferred below.
			getAllRepresentations().remove(rep);
			this._sessionRepresentations.remove(key);
			if (rep != null)
			{
				// unlock representation, if it is locked in the resource lock manager
				FormInfo fi = rep.getFormInfo();
				// Frees the form lock this session id holds, using a lock id built from the form
				// id and uuid; skipped when the unit has no form info or the mandant has no lock
				// manager.
				if (fi != null && AbstractResourceLockManager.getManagerInstance(_mandantID) != null)
				{
					AbstractResourceLockManager.getManagerInstance(_mandantID).unlock(getSessionID(), 
							ResourceLockManager.createLockID(fi.getFormID(), fi.getUuid()));
				}
				
				// A unit still rendering cannot be released now; it is parked in the post-release
				// set, and its dialogs stay registered in the session.
				if (rep.isVisualizing())
				{
					if (LogRegistry.getInstance().logInfos())
						LogRegistry.getInstance().info(getClass(), "can't release representation while visualizing");
					
					this.getPostReleaseRepresentations().add(rep);
				}
				else
				{					
					// Order matters: dialogs owned by the unit are released first, then the unit
					// itself, then MapHelper.removeValue drops any other key still mapping to the
					// same unit.
					releaseRepresentationDialogs(rep);
					rep.release();
					MapHelper.removeValue(this._sessionRepresentations, rep);
					getAllRepresentations().remove(rep);
				}
			}
			return rep;
		}
		else
		{
			if (LogRegistry.getInstance().logWarnings())
				LogRegistry.getInstance().warn(getClass(),
					"Can not find HTMLJAXFrontDOMRepresentation with key (" + key + ")");
			return null;
		}
	}


	private void releaseRepresentationDialogs(RepresentationUnit rep)
	{
		// Dialogs are released one by one in session-list order, and only then removed from the
		// session list in one step, so the loop never walks a list that is shrinking.
		if (rep.getDialogs() != null && rep.getDialogs().size() > 0)
		{
			List<ShowDialogAction> dialogs = getDialogs();
			for(int d = 0;d < dialogs.size(); d++)
			{
				ShowDialogAction action = dialogs.get(d);
				if (rep.getDialogs().contains(action))
					action.release();
			}
			
			getDialogs().removeAll(rep.getDialogs());
		}
	}
   
    /**
     * Loads the given xsd/xml files and returns a new representation unit.<br>
     * <br>
     * (The method builds a context object which handles the given xsd/xml
     * parameters with one representation unit.)
     * @param applicationContext
     * @param request the HTTP servlet request that caused the session to be created
     * @param xsd
     * @param xml
     * @param xui
     * @param root
     * @param targetFrame if the target frame with name=targetFrame is supplied, the 
     * 					  representation is created in a new window
     * @param targetPath
     * @return
     */
    public HTMLJAXFrontDOMRepresentation build(
        String applicationContext,
        HttpServletRequest request,
        String xsd,
        String xml,
        String xui,
        String root, 
        String targetFrame, String targetPath)
    {
        // parse incoming xsd/xml files
    	HTMLJAXFrontDOMRepresentation representation = new HTMLJAXFrontDOMRepresentation(applicationContext, 
    		this, request, xsd, xml, xui, root, targetFrame, targetPath);
        // Unlike the other build overloads, this one does not register the new representation;
        // createRepresentation registers it afterwards when it has an id.
        return representation;
    }
    
    /**
     * Builds a new representation based on the given domHandler. It registers the representation in this session
     * with representationKey = dom.getDocumentID(). If releaseRepresentations is set to true, all other
     * non-MDI dom representations are removed first.
     * @param applicationContext
     * @param request the HTTP servlet request that caused the session to be created
     * @param domHandler
     * @param releaseRepresentations
     * @return
     */
    public HTMLJAXFrontDOMRepresentation build(
        String applicationContext,
        HttpServletRequest request,
        DOMHandler domHandler,
        boolean releaseRepresentations)
    {
    	// A null key makes the DOM's document id the key, target frame and path stay null, and the
    	// unit is neither MDI-session-resistant nor kept from becoming current.
    	return build(null, applicationContext, request, domHandler, null, null, releaseRepresentations);
    }
    
    public HTMLJAXFrontDOMRepresentation build(String applicationContext,
        HttpServletRequest request,
        DOMHandler domHandler)
    {
        // Always releases the other non-MDI representations first, with no target frame or path.
        return build(applicationContext, request, domHandler, null, null);
    }
    
    /**
     * Builds a new representation based on the given domHandler. It registers the representation in this session
     * with representationKey = dom.getDocumentID(). All other non-MDI dom representations are removed first.
     * @param applicationContext
     * @param request the HTTP servlet request that caused the session to be created
     * @param domHandler
     * @param targetFrame
     * @param targetPath
     * @return
     */
    public HTMLJAXFrontDOMRepresentation build(
            String applicationContext,
            HttpServletRequest request,
            DOMHandler domHandler,
            String targetFrame, String targetPath)
    {
    	// Delegates with a null key, so the document id becomes the key, and with release of
    	// excess non-MDI representations switched on.
    	return build(null, applicationContext, request, domHandler, targetFrame, targetPath, true);
    }
   	    
    /**
     * 
     * @param representationKey
     * @param applicationContext
     * @param request
     * @param domHandler
     * @param targetFrame
     * @param targetPath
     * @param releaseExcess
     * @return
     */
    public HTMLJAXFrontDOMRepresentation build(String representationKey, 
			String applicationContext,
            HttpServletRequest request,
            DOMHandler domHandler,
            String targetFrame, String targetPath, boolean releaseExcess)
    {
    	// The new representation is not MDI-session-resistant by default.
    	return build(representationKey, applicationContext, request, domHandler, targetFrame, targetPath, releaseExcess, false);
    }
    
    /**
     * Builds a new representation based on the given domHandler.
     * It registers the representation in this session 
     * with key = representationKey. If releaseExcess is set to true, all other non-MDI dom 
     * representations are removed first. 
     * @param representationKey
     * @param applicationContext
     * @param request the HTTP servlet request that caused the session to be created
     * @param domHandler
     * @param targetFrame
     * @param targetPath
     * @param releaseExcess
     * @param isMDISessionResistent
     * @return
     */
    public HTMLJAXFrontDOMRepresentation build(String representationKey, 
    										   String applicationContext,
    										   HttpServletRequest request,
    										   DOMHandler domHandler,
    										   String targetFrame, String targetPath, 
    										   boolean releaseExcess, boolean isMDISessionResistent )
    {
    	// By default the new representation becomes the session's current unit.
    	return build(representationKey, applicationContext, request, domHandler, targetFrame, 
    			targetPath, releaseExcess, isMDISessionResistent, true);
    }
   
	/**
	 * Builds a new representation based on the given domHandler.
	 * It registers the representation in this session with key = representationKey. If releaseExcess
	 * is set to true, all other non-MDI dom representations are removed first. 
	 * @param representationKey
	 * @param applicationContext
	 * @param request the HTTP servlet request that caused the session to be created
	 * @param domHandler
	 * @param targetFrame
	 * @param targetPath
	 * @param releaseExcess
	 * @param isMDISessionResistent
	 * @param makeCurrent
	 * @return
	 */
    public HTMLJAXFrontDOMRepresentation build(String representationKey, 
    										   String applicationContext,
    										   HttpServletRequest request,
    										   DOMHandler domHandler,
    										   String targetFrame, String targetPath, 
    										   boolean releaseExcess, 
    										   boolean isMDISessionResistent,
    										   boolean makeCurrent )
    {
    	// domHandler must be non-null: it supplies the application context when none is given and
    	// the key when none is given, and always receives the key.
    	if( applicationContext == null ) {
    		applicationContext = domHandler.getApplicationContext();
    	}
    	
  		// Excess units are released before the new one is registered, so that release can never
  		// remove the representation being built here.
  		if( releaseExcess ) {
  			releaseNonMDIRepresentations(applicationContext);
  		}

    	if( domHandler != null )
    	{
    		// The image base goes into the DOM so the static getImageBase(Document) and
    		// getImageLocation(Document, String) can resolve it; when it is absent those helpers
    		// fall back to _images/.
    		domHandler.getDOM().putApplicationProperty( "IMAGE_BASE", getImageBase() );
    	}
    	
    	if( representationKey == null )
    		representationKey = domHandler.getDOM().getDocumentID();
    	
    	// The handler learns its key before the representation is constructed from it, so the key
    	// is available during construction.
    	domHandler.setRepresentationKey( representationKey );
    	
        // parse incoming xsd/xml files
    	HTMLJAXFrontDOMRepresentation representation = new HTMLJAXFrontDOMRepresentation(
        		applicationContext, 
        		this, 
        		request, 
        		domHandler, 
        		targetFrame, 
        		targetPath);
    	
    	// save logon id
		String userID = getParameter(request, "clientSessionId");
		// The logon id comes from the escaped clientSessionId parameter and may be null.
		representation.setUserID( userID );
    	representation.setRepresentationKey( representationKey );

    	representation.setMDISessionResistent(isMDISessionResistent);
    	// Registers under the key; an existing entry under the same key is replaced with a
    	// warning, and makeCurrent decides whether the unit becomes current.
    	registerSessionRepresenation(representationKey, representation, makeCurrent);
    	return representation;
    }
    
    public Document getDom( String key )
    {
    	// Only DOM-based units yield a document; unknown keys, released units and other unit types
    	// give null.
    	RepresentationUnit repUnit = getSessionRepresentation( key );
    	
    	if ( repUnit != null && repUnit instanceof DOMRepresentationUnit )
    	{
    		return ((DOMRepresentationUnit)repUnit).getDOM();
    	}
    	else
    	{
    		return null;
    	}
    }
    
    /**
     * Adds a polling listener to the user properties.
     * @param id
     * @param request the HTTP servlet request that caused the session to be created
     * @param response
     */
    public void addPollingListener( String id, HttpServletRequest request, HttpServletResponse response )
    {
    	// Stored in the default context map under polling: plus the id, replacing any listener
    	// registered with the same id.
    	getUserProperties().put(POLLING_ID_TRAIL+id, new HTTPPollingListener( request, id ) );
    }
    
    public boolean hasPollingListener( String id )
    {
    	// Checks the same polling: key in the default context map that the add methods write.
    	return getUserProperties().containsKey( BrireLinSession.POLLING_ID_TRAIL+id );
    }
    
    /**
     * Adds a polling listener to the user properties.
     * @param id
     * @param listener
     */
    public void addPollingListener( String id, PollingListener listener )
    {
    	// A null id is ignored and nothing is stored.
    	if( id != null )
    		getUserProperties().put(POLLING_ID_TRAIL+id, listener);
    }

    /**
     * Remove a polling listener from the user properties.
     * @param id
     */
    public String removePollingListener( String id )
    {
    	// The stored value is cast to HTTPPollingListener, so this overload expects a listener of
    	// that type under the id.
    	HTTPPollingListener pl = (HTTPPollingListener)getUserProperties().get(POLLING_ID_TRAIL+id);
    	String removeAction = null;

    	if( pl != null )
    	{
			try {
				// Builds the browser-side action that removes the listener, using its polling
				// message; an IOException leaves the action null.
				removeAction = AJAXHTMLResponse
						.removePollingListenerFromBrowserAction(id, null, pl.getPollingMessage());
			}
			catch (IOException e) {
			}
    	}

    	// The entry is removed whether or not one was found; the returned action is null when no
    	// listener was stored.
    	getUserProperties().remove(POLLING_ID_TRAIL+id);
    	return removeAction;
    }
    
    /**
     * Remove a polling listener from the user properties.
     * @param pl
     */
    public static boolean removePollingListener( HttpServletRequest request, PollingListener pl )
    {
		if (pl != null)
        {
            // The session is looked up with the flag false; a null listener or no session yields
            // false.
            BrireLinSession jaxSession = BrireLinServletAdapter.getBrireLinSession(request, false);
            if( jaxSession != null )
            {
				return jaxSession.removePollingListener(pl);
			}
        }
    	return false;
    }
    
    public boolean removePollingListener( PollingListener pl )
    {
    	boolean removeAction = false;
		try
		{
			if(pl != null && getUserProperties() != null)
			{
				// The listener's own id is preferred; without one, the key mapping to this
				// listener is found and its prefix stripped, so polling:abc gives abc.
				String id = pl.getID();
				
				if( id == null )
				{
					Object key = MapHelper.getKeyForValue(getUserProperties(), pl);
					
					if(key != null)
					{
						id = key.toString();
						if (id.startsWith(POLLING_ID_TRAIL))
							id = id.substring(POLLING_ID_TRAIL.length());
					}
				}
				
		    	if( id != null )
		    	{	
		    		// True only when an entry was removed; any exception is logged and the result
		    		// stays false.
		    		removeAction = getUserProperties().remove("polling:"+id) != null;
		    	}
		    }
		} catch(Exception e) {
			LogRegistry.getInstance().error(getClass(), "error removing polling listener:"+e.getMessage());
		}
    	
		return removeAction;
    }
    
    /**
     * Get a polling listener from the user properties.
     * @param id
     */
    public HTTPPollingListener getPollingListener( String id )
    {
    	// Plain lookup that does not mark the listener as acknowledged.
    	return getPollingListener(id, false);
    }
    
	public HTTPPollingListener getPollingListener(String id,
			boolean doAcknowledge)
	{
		HTTPPollingListener pl = (HTTPPollingListener) getUserProperties().get(POLLING_ID_TRAIL + id);

		// Acknowledging marks the listener during lookup; an unknown id yields null without error.
		if (doAcknowledge && pl != null)
			pl.setAcknowledged(true);
		
		return pl;
	}
    
    /**
     * Get a polling listener from the session
     * @param request the HTTP servlet request that caused the session to be created
     */
    public static HTTPPollingListener getPollingListener( HttpServletRequest request )
    {
    	return getPollingListener(request, false);
    }
    
    /**
     * Get a polling listener from the session
     * @param request the HTTP servlet request that caused the session to be created
     */
    public static HTTPPollingListener getPollingListener( HttpServletRequest request, boolean doAcknowledge )
    {
    	// The listener id travels in the progressID parameter; with no such parameter or no
    	// session for the request the result is null.
    	String progID = getParameter( request, "progressID" );
    	if( progID != null )
    	{
    		BrireLinSession jSession = BrireLinServletAdapter.getBrireLinSession(request.getSession());
    		
    		if( jSession != null )
    		{
    			return jSession.getPollingListener( progID, doAcknowledge );
    		}
    	}
    	
    	return null;
    }
    
	private HTMLJAXFrontDOMRepresentation createRepresentation(String applicationContext,
			HttpServletRequest request)
	{
		// Missing parameters leave xsd, xml, xui and root as empty strings, while language stays
		// null.
		String xsd = "";
		String xml = "";
		String xui = "";
		String root = "";
		String lang = null;
		
		if (getParameter( request, "xsdDoc") != null )
		{
			xsd = getParameter(	request, "xsdDoc");
			try
			{
				// getParameter has already HTML-escaped the value before this UTF-8 URL decoding;
				// the catch only satisfies the checked exception, since UTF-8 is always supported.
				xsd = URLDecoder.decode(xsd, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{}
		}
		if (getParameter( request, "xmlDoc") != null)
		{
			xml = getParameter( request, "xmlDoc");
			try
			{
				xml = URLDecoder.decode(xml, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{}

		}
		if (getParameter( request, "xuiDoc") != null)
		{
			xui = getParameter(	request, "xuiDoc");
			try
			{
				xui = URLDecoder.decode(xui, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{}
		}

		if (getParameter(request, "root") != null)
		{
			root = getParameter(request, "root");
			try
			{
				root = URLDecoder.decode(root, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{}
		}
		
		if (getParameter(request, "language") != null)
		{
			lang = getParameter(request, "language");
		}
		
		// A DummyUser is installed when no user exists so the language can be set; setUserObject
		// then also clears the history and adopts the dummy's mandant.
		if(getUser() == null)
		{
			IUser dummyUser = new DummyUser();
			setUserObject(dummyUser);
		}
		
		IUser user = getUser();
		user.setLanguage( lang );
		HTMLJAXFrontDOMRepresentation rep = null;

		if (LogRegistry.getInstance().logInfos())
		{
			LogRegistry.getInstance()
					.info(this.getClass(), "Initialize BrireLin-DOM (xsd=" + xsd
							+ ", xml=" + xml + ", xui=" + xui + ", root="
							+ root + ")");
		}
		
		// Uses the overload that does not register, so the following id check decides
		// registration.
		rep = build(applicationContext, request, xsd, xml, xui, root, null, null);
		// without a document (bad path) the representation has no id; it still prints the error page
		if (rep.getId() != null)
			registerSessionRepresenation(rep.getId(), rep);

		return rep;
	}
	
	private HTMLPlainRepresentation getRepresentationPlainHTML(String applicationContext,
			HttpServletRequest request)
	{
		// href and name are the escaped request parameters; the new unit is registered under its
		// id and made current.
		String htmlLink = getParameter(	request, "href");
		String name = getParameter(request, "name");
		
		HTMLPlainRepresentation rep = new HTMLPlainRepresentation(applicationContext, this, 
			request, name, htmlLink);
		registerSessionRepresenation(rep.getId(), rep);
		return rep;
	}

	/***
	 * Store the http request in the client property hash of the dom. It allows Widgets to know which kind of browser
	 * is used by the client.
	 * @param dom
	 * @param request the HTTP servlet request that caused the session to be created
	 * @return
	 */
	public static HttpServletRequest putHTTPRequest( Document dom, HttpServletRequest request )
	{
		// A copy is stored rather than the live request object, which the container owns only for
		// this call; a null DOM or request stores nothing and returns null.
		if( dom != null && request != null )
		{
			request = new HttpRequestCopy( request ); // store a *copy* of the request
			return (HttpServletRequest)dom.putClientProperty( "http-request", request );
		}
		
		return null;
	}
	
	/**
	 * Processes an incoming HTTP servlet request.
	 * 
	 * @param applicationContext
	 * @param request the HTTP servlet request that caused the session to be created
	 * @param httpResponse
	 */
	public Object load(String applicationContext,
			HttpServletRequest request, HttpServletResponse httpResponse)
	{
		String action = null;
		HTMLJAXFrontDOMRepresentation representation = null;
		HTMLJAXFrontDOMRepresentation blockedRep = null;
		// The try/finally pairs the release block set below with its reset, so a representation
		// found here is never left blocked, even when an action throws.
		try
		{
			// check for current DOM id
			String domID = getParameter(request, "domId");
			// Resolved from the domId parameter; -1, a missing or unknown id, or a released unit
			// gives null.
			representation = getDOMRepresentation(request);
			
			if(representation != null)
			{
				// Blocks release under the tag BrireLinSession.load for the whole request, so the
				// DOM is not torn down while this call still uses it.
				representation.setReleaseBlocked("BrireLinSession.load", true);
				blockedRep = representation;
				_currentDomId = representation.getId();
				if( representation.getDOM() != null )
				{
					// Before dispatch the DOM receives a copy of the request and a fresh rendering
					// id taken from the current time in milliseconds.
					putHTTPRequest( representation.getDOM(), request ); // save HTTP request in client properties
					representation.getDOM().setRenderingID( System.currentTimeMillis() );
				}
			}
			else
			{
				_currentDomId = null;
			}
			// Parameters are tested in a fixed order: info, performUserAction,
			// performUserActionWithResponse, action, and otherwise a plain performTask on the
			// found representation.
			if (getParameter(request, "info") != null)
			{
				return printServerInfo( _systemName, request);
			}
			else if (getParameter( request, "performUserAction") != null)
			{
				if (representation != null)
				{
					String uAction = getParameter( request, "performUserAction");
					ResultObject result = representation.performUserAction(uAction, request, httpResponse);
					// A dispatched result returns null; otherwise the object is returned, with any
					// result actions appended as text, so object abc with actions xyz gives abcxyz
					// and a null object gives just xyz.
					if (result != null && !result.isDispatched())
					{
						Object resultObj = result.getObject(); 
						if (result.getResultActions() != null && result.getResultActions().length() > 0)
						{
							return (resultObj != null ? resultObj : "") + result.getResultActions();
						} else
						{
							return resultObj;
						}
					} else
					{
						return null;
					}
				}
			}
			else if (getParameter( request, "performUserActionWithResponse") != null)
			{
				if (representation != null)
				{
					String uAction = getParameter( request, "performUserActionWithResponse");
					// Same result handling as performUserAction, but the action runs through
					// performUserActionWithResponse.
					ResultObject result = representation.performUserActionWithResponse(uAction, request, httpResponse);
					if (result != null && !result.isDispatched())
					{
						Object resultObj = result.getObject(); 
						if (result.getResultActions() != null && result.getResultActions().length() > 0)
						{
							return (resultObj != null ? resultObj : "") + result.getResultActions();
						} else
						{
							return resultObj;
						}
					} else
					{
						return null;
					}
				}
			}
			else if (getParameter(request, "action") != null)
			{
				action = getParameter(	request, "action");
				if(action.equals("loadjaxfront"))
				{
					// realPage is always true, so loadjaxfront always builds and registers a new
					// representation and wraps its stream in the Root.html template under the key
					// MAIN.
					boolean realPage = true; // which page should be loaded
					
					if (realPage)
					{
						representation = createRepresentation(applicationContext, request);
						_currentDomId = representation.getId();
						Template template = TemplateHelper.getTemplate( request, null, "Root.html");
						Map data = new HashMap();
						data.put("MAIN", representation.getStream(request));
						return TemplateHelper.process( template, data );
					} 
				}
				else if( action.equals("loadEnvironment") )
				{
					// loadEnvironment and openJAXForm write to the response themselves, and load
					// then returns null.
					loadEnvironment( request, httpResponse );
				}
				else if( action.equals("openJAXForm") )
				{
					openJAXForm( request, httpResponse );
				}
				else if( action.equals("info") )
				{
					return printServerInfo(_systemName, request);
				}
				else if (action.equals("loadResource"))
				{
					String resource = getParameter( request, "resource");
					
					if (resource != null)
					{
						// The resource is resolved against the request URL and served only if
						// isWithinBase places it in the servlet's directory; otherwise, or when
						// reading fails, the not-found text is returned.
						URL  servletBaseURL = URLHelper.getUserURL(getRequestURL(request));
						URL resourceURL = URLHelper.getUserURL(servletBaseURL, resource);
						
						if (resourceURL != null && isWithinBase(servletBaseURL, resourceURL))
							try
							{
								return FileHelper.readFileAsString(resourceURL);
							}
							catch (IOException e)
							{
								LogRegistry.getInstance().error(getClass(), e);
							}
					}
					return "Resource ("+resource+") not found in base path: "+BrireLinServletAdapter.getRealPath(""); 
				}
				else if (action.equals("showHTML"))
				{
					// A plain HTML page becomes a registered, current unit, and its id becomes the
					// current DOM id.
					representation = getRepresentationPlainHTML(applicationContext, request);
					_currentDomId = representation.getId();
					return representation.getStream(request);
				}
				else if (action.equals("getEmptyHTML"))
				{
					return new StringBuffer(getEmptyPage(request));
				}
				else if (action.equals("closeDom"))
				{
					// Removes the unit named by domId and answers with the empty page plus a
					// status comment saying the DOM was released.
					removeRepresentation(domID);
					representation = null;
					StringBuffer result = new StringBuffer(getEmptyPage(request));
					AJAXHTMLResponse.addStatusMessageAsComment(null, result, "DOM released", "ok_16x16.gif",
						"info");
					return result;
				}
				else if (action.equals("closeErrors"))
				{
					// Only switches the error display off; the representation's main frame must be
					// a MainDiv for the cast.
					if (representation != null)
						((MainDiv) representation.getMainFrame()).setErrorsDisplayed(false);
					return null;
				}
				else if (action.equals("saveData"))
				{
					if (representation != null)
						return representation.saveData(request);
				}
				else if (action.equals("toggleFieldMarker"))
				{
					if (representation != null)
					{
						representation.getDOM().toggleFieldMarker();
						return null;
					}
				}
				else if (action.equals("getFieldInfo"))
				{
					if (representation != null)
					{
						return representation.getFieldInfo(request);
					}
				}
				else if (action.equals("nodeVisited"))
				{
					if (representation != null)
					{
						String xpath = getParameter(request, "xpath");
						// The xpath is mapped to a component key; a missing key, a missing model
						// or a released model ends the call with null before any event fires.
						XPathEncoder.ComponentKey compKey = representation.correctXPath(xpath);
						
						if (compKey == null || compKey.getModel() == null || compKey.getModel().isReleased())
							return null;
						
						// The response listener is created before the visited event fires and
						// before handleNodeVisited runs, so changes made by both are collected
						// into the returned comment.
						AJAXHTMLResponse respListener = AJAXHTMLResponse.createResponseListener(compKey.getModel());
						representation.getDOM().fireDOMChanged(DOMChangeEvent.DOM_NODE_VISITED(compKey.getModel()));
						
						this.handleNodeVisited(request, compKey, respListener);
						
						return respListener.serializeToHMLResponseAsComment(true, true, respListener.changedDuringProcessing(), false, true, false);
					}
				}
				else if (action.equals("saveSQLData"))
				{
					if (representation != null)
						return representation.saveSQLData(request);
				}
				else if (action.equals("performDialogAction"))
				{
					if (representation != null)
					{
						return representation.performDialogAction(request);
					}
					else
					{
						// Without a DOM representation, the dialog is looked up by its id
						// parameter in the request's session and performed statically; when it has
						// a base type, that type's changes are appended.
						String dialogID = getParameter(request, "id");

						BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
						ShowDialogAction dialog = session.getDialog(dialogID);
						if(dialog != null)
						{
							AJAXHTMLResponse respListener = null;
							
							if (dialog.getBaseType() != null)
							{ 
								respListener = AJAXHTMLResponse.createResponseListener(dialog.getBaseType());
							}
							
							StringBuffer result = HTMLJAXFrontDOMRepresentation.performDialogAction(
									request, dialog);
							
							if (respListener != null)
							{
								result.append(respListener.serializeToHMLResponseAsComment(true, true));
							}
							
							return result.toString();
						}
					}
				}
				else if (action.equals("performDialogOKAction"))
				{
					if (representation != null)
					{
						return representation.performDialogOKAction(request);
					}
				}
				else if (action.equals("performDialogCancelAction"))
				{
					if (representation != null)
					{
						return representation.performDialogCancelAction(request);
					}
				}
				else if (action.equals("performDialogCloseAction"))
				{
					if (representation != null)
					{
						return representation.performDialogCloseAction(request);
					}
				}
				else if (action.equals("performResetForm"))
				{
					if (representation != null)
					{
						return representation.performResetForm(request);
					}
				}
				else if (action.equals("performVisualizerAction"))
				{
					if (representation != null)
					{
						String userAction = getParameter(request, "actionName");
						return representation.performVisualizerAction(userAction, request, httpResponse);
					}
				}
				else
				{
					// open start page if necessary
					if (domID == null && representation == null)
					{
						// With no domId and no representation, the first session representation is
						// used if it is a DOM one; the ConcurrentHashMap has no insertion order,
						// so first means first in its iteration.
						RepresentationUnit[] reps = getSessionRepresentations();
						if (reps.length > 0 && reps[0] instanceof HTMLJAXFrontDOMRepresentation)
						{
							representation = (HTMLJAXFrontDOMRepresentation)reps[0];
						}
					}
					if (representation != null)
					{
						String response = representation.performTask(request);
						return response;
					}
					else
					{
						if (LogRegistry.getInstance().logWarnings())
						{
							LogRegistry.getInstance().warn(getClass(),
									"Received request with action, but session was timeouted");
						}
						// An unhandled action with no usable representation answers with status
						// 404 and the not-authorized page.
						httpResponse.setStatus( HttpServletResponse.SC_NOT_FOUND );
						return BrireLinServletAdapter.getInstance().getNotAuthorizedPageContent(request);
					}
				}
			}
			else if (representation != null)
			{
				String response = representation.performTask(request);
				return response;
			}
			
			return null;
		}
		finally
		{
			// The tag must match the one used when blocking, so this call lifts exactly that
			// block.
			if (blockedRep != null)
				blockedRep.setReleaseBlocked("BrireLinSession.load", false);
		}
	}

	public void loadEnvironment(HttpServletRequest request, HttpServletResponse response) 
	{		
		try
		{
			// Renders environment.html with the style variables directly into the response writer;
			// any Throwable is logged and not rethrown.
			Template template = TemplateHelper.getTemplate( request, null, "environment.html" );
			HashMap data = new HashMap();
			BrireLinServletAdapter.addStyleFTLVars(null, request, data);
			TemplateHelper.process(request, template, data, response.getWriter(), null);
		}
		catch (Throwable t)
		{
			LogRegistry.getInstance().error(getClass(), "error loading environment page: " + t.getMessage());
		}
	}

	private void handleNodeVisited(HttpServletRequest request, XPathEncoder.ComponentKey compKey, AJAXHTMLResponse respListener)
	{
		// Emptiness comes from the unescaped postData parameter, except for non-boolean simple
		// types rendered as radio views, whose current plain value counts instead.
		Type aType = compKey.getModel();
		String newValue = getParameter(request, "postData", false);
		boolean  isEmpty = StringUtil.isEmpty(newValue);
		
		if (aType.getStyle().renderAsRadioView() && aType.isSimple() && !((SimpleType)aType).isBoolean())
		{
			isEmpty = StringUtil.isEmpty(((SimpleType)aType).getPlainValue());
		}
		
		// Only required simple types are checked: on a mandatory axis an empty value adds the
		// required-element error when the validator returns one; otherwise, when the type has
		// errors, a mandatory error is removed through the response listener.
		if (aType.isRequired() && aType.isSimple())
		{
			if (aType.isMandatoryAxis() && isEmpty)
			{
				com.brirelin.core.error.Error error = ErrorController.validateSimpleRequiredElement(aType);
				if (error != null)
					aType.getDOM().getErrorController().addError(error);
			} 
			// remove a possibly existing old mandatory error
			else if (aType.getDOM().getErrorController().getErrorsForType(aType) != null)
			{
				com.brirelin.core.error.Error oldError = new ValidationError(ValidationException.createMandatoryException(aType), aType);
				respListener.removeError(oldError, compKey.getContextModel());
			}
		}
	}
	
	private void openJAXForm(HttpServletRequest request, HttpServletResponse response) 
	{		
		// The jax parameter is a path relative to the request URL; the file is sent as an
		// attachment named after itself with content type application/jax, and only when it lies
		// in the request's directory.
		String id = getParameter(request, "jax");
		PrintWriter out;
		
		try {
			out = BrireLinServletAdapter.getWriter(response);
			
			if (id != null)
			{
				URL requestedURL = URLHelper.getUserURL(getRequestURL(request));
				URL jaxURL = URLHelper.getUserURL(requestedURL, id);
				
				if (jaxURL != null && isWithinBase(requestedURL, jaxURL))
				{
					String jaxContent = FileHelper.readFileAsString(jaxURL);					
					
					String jaxName = URLHelper.getFileName(jaxURL);
					
					response.addHeader("Content-Disposition", "attachment; filename="+jaxName);
					response.setContentType("application/jax" );
					out.print( jaxContent );
				}
			}
		}
		catch (Exception e)
		{
			try
			{
				// On any failure the exception message is written to the response and the stack
				// trace logged; failures while doing so are ignored.
				out = BrireLinServletAdapter.getWriter(response);
				out.write(e.getMessage());
				LogRegistry.getInstance().printStackTrace(e);
			}
			catch (Exception ee)
			{}
		}
	}
	
	private static boolean isWithinBase(URL base, URL target)
	{
		// Either URL being null counts as outside.
		if (base == null || target == null)
			return false;
		try
		{
			// resolve with a dot turns the base into its directory, so a base ending in
			// /app/Servlet gives /app/ and files beside the servlet qualify.
			URI baseURI = base.toURI().resolve(".").normalize();
			URI targetURI = target.toURI().normalize();
			// Scheme, compared ignoring case, and raw authority must match, so another host or
			// port is rejected before any path test.
			if (baseURI.getScheme() == null || !baseURI.getScheme().equalsIgnoreCase(targetURI.getScheme()))
				return false;
			if (!StringUtil.equals(baseURI.getRawAuthority(), targetURI.getRawAuthority()))
				return false;
			String basePath = baseURI.getPath();
			String targetPath = targetURI.getPath();
			if (basePath == null || targetPath == null)
				return false;
			// getPath returns a decoded path; rebuilding a URI from it and normalizing again
			// collapses dot segments seen only after decoding, so /app/%2e%2e/x becomes /x.
			targetPath = new URI(null, null, targetPath, null).normalize().getPath();
			// Plain prefix test on the normalized paths: base /app/ accepts /app/forms/a.jax and
			// rejects /other/a.jax; a URISyntaxException also gives false.
			return targetPath != null && targetPath.startsWith(basePath);
		}
		catch (URISyntaxException e)
		{
			return false;
		}
	}
	
    /**
     * Returns the DOM representation which matches the domId of the
     * http request provided.
     * 
     * @param request the HTTP servlet request that caused the session to be created
     * @return the representation matching the request domId
     */
    public HTMLJAXFrontDOMRepresentation getDOMRepresentation(
    	HttpServletRequest request)
    {
        // -1 is treated like a missing domId.
        String domID = getParameter(request, "domId");
        RepresentationUnit rep = null;
        if (domID != null && !"-1".equals(domID))
        {
            rep = getSessionRepresentation(domID);
        }
        // An HTMLRepresentation wrapper is unwrapped to the DOM representation it holds; any other
        // unit type gives null.
        if (rep instanceof HTMLRepresentation)
        {
            return (HTMLJAXFrontDOMRepresentation)((HTMLRepresentation)rep).getRepresetation();
        }
        else if (rep instanceof HTMLJAXFrontDOMRepresentation)
        {
            return (HTMLJAXFrontDOMRepresentation)rep;
        }
        return null;
    }
    
	public void release()
	{
		// Guarded by the destroyed flag, so release and destroy run their teardown once.
		if (!_destroyed)
		{
			// References are nulled before the teardown work, so code reached during it sees a
			// detached session and the HTTP session is kept only in a local.
			HttpSession session = _session;
			_session = null;
			_httpSession = null;
			_notifications = null;
			
			IUser user = (IUser)_userObject;
			_userObject = null;
			
			if(user != null)
			{
				user.release();
			}
			
			// _currentRep can block the release process, so it is cleared first
			RepresentationUnit currRep = _currentRep;
			_currentRep = null;
			if (currRep != null)
			{
				try
				{
					// An AbstractRepresentation is finished through finalize, others through
					// release; any Throwable is swallowed so the teardown continues.
					if (currRep instanceof AbstractRepresentation)
					{
						((AbstractRepresentation) currRep).finalize();
					} else
					{
						currRep.release();
					}
				} catch (Throwable t)
				{
				}
			}
			
			// Semaphore locks and resource locks owned by this session id are released before the
			// session attribute is removed.
			SemaphoreLockManager.getInstance().release(getSessionID());
			if (_mandantID != null && AbstractResourceLockManager.getManagerInstance(_mandantID) != null)
			{
				AbstractResourceLockManager.getManagerInstance(_mandantID).releaseOwner(getSessionID());
			}
			
			if (session != null)
			{
				// Removing the attribute makes the container call valueUnbound on this object and
				// stops getBrireLinSession from finding it.
				session.removeAttribute(SESSION_NAME);
			}
			
			if (_userProperties != null)
			{
				_userProperties = null;
			}
			if (_sessionRepresentations != null)
			{
				// Entries are copied under the map's lock and the field nulled before releasing;
				// already released units are skipped, blocked ones finalized, the rest released,
				// and per-entry exceptions ignored.
				Map.Entry[] all = new Map.Entry[0];
				
				synchronized( _sessionRepresentations)
				{
					all = _sessionRepresentations.entrySet().toArray(all);
				}
				
				this._sessionRepresentations = null;
				for (int index = 0; index < all.length; index++)
				{
					if (all[index] != null )
					{
						try
						{
							Map.Entry aEntry = all[index]; 
							if (aEntry != null)
							{
								RepresentationUnit repUnit = (RepresentationUnit) aEntry.getValue();
								String key = (String) aEntry.getKey();
								getAllRepresentations().remove(repUnit);
								if (repUnit == null || repUnit.isReleased())
								{ 
								} else if (repUnit.isReleaseBlocked())
								{
									if (repUnit instanceof AbstractRepresentation)
									{
										try
										{
											((AbstractRepresentation) repUnit).finalize();
										}
										catch (Throwable t)
										{
										}
									}
								} else
								{
									repUnit.release();
								}
							}
						}
						catch (Exception e)
						{
						}
					}
				}
				// The parked post-release units are dropped together with the map, without being
				// released here.
				this._postReleaseRepresentations = null;
			}
			
			if (this._sessionDialogs != null)
			{
				// Dialogs are released from last to first, then the list is dropped.
				for (int index = this._sessionDialogs.size() - 1; index >= 0; index--)
				{
					ShowDialogAction aDialog = this._sessionDialogs.get(index);
					if (aDialog != null)
					{
						aDialog.release();
					}
				}
				this._sessionDialogs = null;
			}
			
			_switchedFromUsr = null;
			_destroyed = true;
		}
	}

	
	/**
	 * Prefixes the key with the session's hash code, so a hash code of 4711 and key form1 give
	 * 4711form1.
	 */
	public static String buildGlobalRepKey(BrireLinSession session, String key)
	{
		// the session hash code makes the key specific to the session
		return session.hashCode() + key;
	}

	public void cancelDialogs()
	{
		// Iterates backwards because removeDialog shrinks this same list; each dialog is cancelled
		// and then released.
		List<ShowDialogAction> dialogs = getDialogs();
		for (int index = dialogs.size() - 1; index >= 0; index--)
		{
			ShowDialogAction aDialog = dialogs.get(index);
			if (aDialog != null)
			{
				removeDialog(aDialog, true);
			}
		}
	}
	
	public void registerDialog( ShowDialogAction action )
	{
		// if the list contains different dialog with the
	    // same id, remove this dialog from the list
        ShowDialogAction old = getDialog(action.getID());
	    // The same instance already registered makes this a no-op; otherwise a dialog with the
	    // same id is removed and released, without cancelling, and the new one is appended.
	    if(old != action){
	    	removeDialog(action.getID());
	    	getDialogs().add(action);
	    }
	}
	
	public void removeDialog( String id )
	{
		ShowDialogAction toRemove = getDialog( id );
		// A null or unknown id finds nothing, and then nothing happens.
		removeDialog(toRemove, false);
	}
	
	/**
	 * Removes the given dialog from this session and releases it, cancelling it first if requested.
	 * @param toRemove
	 * @param doCancel
	 */
	public void removeDialog( ShowDialogAction toRemove, boolean doCancel )
	{
		// The dialog leaves the list first, is cancelled only when asked, and is always released;
		// a null dialog is ignored.
		if(toRemove != null)
		{
			getDialogs().remove( toRemove );
			if (doCancel)
			{
				toRemove.doCancel();
			}
			toRemove.release();
		}		
	}
	
	public List<ShowDialogAction> getDialogs()
	{
		// The list is created on first use with capacity 2, also after release dropped it.
		if(_sessionDialogs == null)
			_sessionDialogs = new ArrayList<ShowDialogAction>(2);
		
		return _sessionDialogs;
	}

    public ShowDialogAction getDialog( String id )
    {
        if(id != null){
            
            List<ShowDialogAction> dialogs = getDialogs();
            
            // Searched from the end, so the most recently added dialog with the id wins; a null id
            // returns null.
            for ( int index = dialogs.size() - 1; index >= 0; index--) {
    	    	
    	    	ShowDialogAction aDialog = dialogs.get(index);
    	    	if(id.equals(aDialog.getID())){
    	    		return aDialog;
    	    	}			
    		}
        }
        
        return null;
    }

	public ShowDialogAction getLastDialog()
	{
		// Needs at least one dialog: with none, the index -1 makes get throw.
		return getDialogs().get( getDialogs().size()-1);
	}
	
	
	public static void resetReleaseVeto( Document dom )
	{
		// Clears the DOM's changed flag through its controller, which removes the reason for a
		// release veto; null or released DOMs are left alone.
		if (dom != null && !dom.isReleased())
			dom.getController().hasChanged(false);
	}
	
	public boolean checkRepresentationReleaseVeto(boolean force)
	{
		// force skips every check and never vetoes.
		if (force)
			return false;
		
		boolean veto = false;
		RepresentationUnit repUnit = getCurrentRepresentationUnit(); 
		// A veto needs the current unit to be a DOM representation that asks for a veto, has a
		// DOM, is not a search, and holds an unreleased, changed DOM.
		if (repUnit != null && repUnit instanceof HTMLJAXFrontDOMRepresentation && repUnit.checkReleaseVeto())
		{
			HTMLJAXFrontDOMRepresentation htmlRep = (HTMLJAXFrontDOMRepresentation)repUnit;
			
			if (htmlRep.getDOMHandler() != null && htmlRep.getDOMHandler().getDOM() != null)
			{
				boolean isSearch = htmlRep.getDOMHandler().isSearch();
				if (!isSearch)
				{
					veto = !htmlRep.getDOM().isReleased() && htmlRep.getDOM().hasChanged();
				}
			}
		}
		
		return veto;
	}
	
	public void releaseNonMDIRepresentations(String context)
	{
		releaseNonMDIRepresentations(context, null);
	}
	
    public void releaseNonMDIRepresentations(String context, RepresentationUnit excluded)
    {
  		// Does nothing when the context uses MDI or no map exists; the loop walks a snapshot
  		// array, so removing entries while looping is fine.
  		if( !BrireLinProperties.getInstance(context).isUsingMDI() && this._sessionRepresentations !=null)
  		{
		    Object[] sessionReps = _sessionRepresentations.entrySet().toArray();
	    	  
		    for ( int s = 0; s < sessionReps.length; s++) 
		    {
		    	Map.Entry aEntry  = (Map.Entry)sessionReps[s];
		    	String key = (String)aEntry.getKey();
		    	
		    	RepresentationUnit repUnit = (RepresentationUnit)aEntry.getValue();
		    	if (repUnit != null)
		    	{	
			    	// The excluded unit and any MDI-session-resistant unit are kept; entries with
			    	// a null value are removed by key.
			    	if( excluded == null || excluded != repUnit)
			    	if(!repUnit.isMDISessionResistent() )
			    	{
						removeRepresentation( key );
			    	}
		    	}
		    	else removeRepresentation(key);
		    }
  		}
    }

    public void removeAllRepresentations()
    {
    	removeAllRepresentations(null);
    }    
    
    public void removeAllRepresentations(RepresentationUnit excluded)
    {
    	if( this._sessionRepresentations != null )
    	{
		    // The snapshot is taken under the map's lock; every unit except the excluded one is
		    // then removed through removeRepresentation.
		    Map.Entry[] sessionReps = new Map.Entry[0];
		    synchronized ( this._sessionRepresentations)
		    {    	
		    	sessionReps = this._sessionRepresentations.entrySet().toArray( sessionReps );
		    }
		    
		    for ( int s = 0; s < sessionReps.length; s++)
		    {
		    	Map.Entry aEntry  = sessionReps[s];
		    	String key = (String)aEntry.getKey();
		    	
		    	RepresentationUnit repUnit = (RepresentationUnit)aEntry.getValue();
		    	if (repUnit != null && repUnit != excluded)
		    	{
					removeRepresentation( key );
		    	}
		    }
    	}
    }
	
    public void destroy()
    {
        // Destroying is the same as release and sets the destroyed flag.
        release();
    }

    public boolean isDestroyed()
    {
    	return _destroyed;
    }
    
	public static StringBuffer printServerInfo(String webAppName, HttpServletRequest request)
	{
		// Defaults: no application version, the jump-start link and the logo.
		return printServerInfo( webAppName, null, true, request, true ); // default is jumpstart
	}
	
	/**
	 * Returns the server info
	 * @param webAppName
	 * @param applicationVersion
	 * @param showJumpStart
	 * @param request the HTTP servlet request that caused the session to be created
	 * @param printLogo
	 * @return
	 */
	public static StringBuffer printServerInfo(String webAppName, String applicationVersion,
		boolean showJumpStart, HttpServletRequest request, boolean printLogo)
	{
		// Builds a complete HTML page: core engine version, optional application version,
		// container info and servlet API version, license text, an optional jump-start link and a
		// table of JVM system properties.
		StringBuffer response = new StringBuffer();
		BrireLinProperties jaxProps = BrireLinProperties.getInstance();
			
		response.append("<html>");
		response.append("<head>");
		response.append("<title>BrireLin HTML Server Information</title>");
		response.append("<meta http-equiv=\"Content-Type\" "
				+ "content=\"text/html; charset=iso-8859-1\">");
		// printLogo controls both the stylesheet link and the logo block.
		if (printLogo)
		{
			response.append("<link type=\"text/css\" href=\""+jaxProps.getBrireLinCSS()+"\" rel=\"stylesheet\"/>");
		}
		response.append("</head>");
		response.append("<body style=\" font-family: verdana,Arial,Helvetica,Sans-serif;font-size: 9px;\">");

		if (printLogo)
		{
			response.append("<br/><br/>");
			response.append("<a href=\"http://www.samplevendor.example\" target=\"_blank\"> "
				+ "<img align=\"right\" src=\""+BrireLinServletAdapter.getImageLocation(request, "brirelin.gif")+"\" "
				+ "align=\"left\" border=0 alt=\"BrireLin Logo\"/></a>");
			response.append("<br/><br/>");
			response.append("<br/><br/>");
		}
		
		response.append("<table style=\"font-size: 11px;\" cellpadding=\"3\" "
				+ "class=\"type_holder_table\" width=\"100%\">");
		response.append("  <tr>");
		response.append("<td width=\"100px\"/>");
		response.append("<td width=\"400px\"/>");
		response.append("  </tr>");
		response.append("  <tr><th colspan=\"2\" class=\"workbenchBody\" scope=\"row\">"
				+ "<div align=\"left\"><font size=4 ><b>BRIRELIN SERVER INFORMATION</b>"
				+ "</font></div></th></tr>");
		response.append("  <tr>");
		response.append("<td class=\"workbenchBody\" scope=\"row\"><div align=\"right\">"
					+ "<font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">"
					+ "Core Engine</i></b></font></div></td>");
		response.append("    <td style=\"text-indent:3px\" width=\"71%\">V" + Document.getXUIVersionNo()
					+ "</td>");
		response.append("  </tr>");
		response.append("  <tr>");
		// The application row appears only when a version is given.
		if (applicationVersion != null)
		{
			response.append("<td class=\"workbenchBody\"scope=\"row\">"
					+ "<div align=\"right\">"
					+ "<font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">"
					+ "Application</i></b></font></div></td>");
			response.append("    <td style=\"text-indent:3px\">V"
					+ applicationVersion + "</td>");
			response.append("  </tr>");
		}

		response.append("<td class=\"workbenchBody\"scope=\"row\">"
				+ "<div align=\"right\">"
				+ "<font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">"
				+ "Server Info</i></b></font></div></td>");
		response.append("    <td style=\"text-indent:3px\">"
				+ BrireLinServletContext.getContext().getServerInfo() + "</td>");
		response.append("  </tr>");
		response.append("<td class=\"workbenchBody\"scope=\"row\">"
				+ "<div align=\"right\">"
				+ "<font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">Servlet API"
				+ "</i></b></font></div></td>");
		response.append("    <td style=\"text-indent:3px\">V"
				+ BrireLinServletContext.getContext().getMajorVersion() + "."
				+ BrireLinServletContext.getContext().getMinorVersion() + "</td>");
		response.append("  </tr>");
		response.append("  <tr>");
		response.append("    <td class=\"workbenchBody\"scope=\"row\" valign=\"top\"><div align=\"right\">"
					+ "<font style=\"size:9px;\"><b><i style=\"white-space:nowrap;\">"
					+ "License Information</i></b></font></div></td>");
		response.append("    <td style=\"text-indent:3px\">" + BrireLinSession.getLicenseInfo() + "</td>");
		response.append("  </tr>");
		response.append("  <tr>");
		response.append("    <td class=\"workbenchBody\"scope=\"row\"><div align=\"right\"></div></td>");
		response.append("    <td>&nbsp;</td>");
		response.append("  </tr>");
		if (showJumpStart)
		{
			response.append("  <tr>");
			response.append("    <td scope=\"row\"><div align=\"right\"></div></td>");
			response.append("    <td><img src=\"" 
					+ getImageLocation(request,"arrow_right.gif")
					+ "\"/> Jump-Start your BrireLin development now. Click "
					+ "<a href=\"jumpStart.html\">here.</a></td>");
			response.append("  </tr>");
		}
		response.append("  <tr>");
		response.append("    <td valign=\"top\" align=\"top\" class=\"workbenchBody\" scope=\"row\">"
						+ "<div valign=\"top\" align=\"right\"><font style=\"size:9px;\"><b><i "
						+ "style=\"white-space:nowrap;\">System Properties</i></b></font></div></td>");
		response.append("  <td>");
		response.append("  <div style=\"overflow:auto;\">");
		response.append("\t<table class=\"type_holder_table\">");
		response.append("  <tr>");
		response.append("<td width=\"160px\"/>");
		response.append("<td width=\"400px\"/>");
		response.append("  </tr>");
		
		// Each system property key and value becomes one row, in the order of the property
		// enumeration.
		Enumeration keys = System.getProperties().keys();
		String key = null;
		String value = null;
		while (keys.hasMoreElements())
		{
			key = (String) keys.nextElement();
			value = (String) System.getProperties().get(key);
			response.append("  <tr>");
			response.append("    <td valign=\"top\"><font size=\"1\"><i>" + key
					+ "</i></font></td>");
			response.append("    <td><font size=\"1\">" + value + "</font></td>");
			response.append("  </tr>");	
		}
		response.append("\t</table>");
		response.append("  </div>");
		response.append("  </td>");
		response.append("  <tr>");
		response.append("\t</table>");
		response.append("To get more information, visit one of the following links:");
		response.append("\t  <ul><li><a href=\"http://www.samplevendor.example/pages/overview_whitepapers.html\" target=\"_blank\">"
					+ "BrireLin Documentation</a></li>");
		response.append("\t    <li><a href=\"http://www.samplevendor.example/pages/support.html\" target=\"_blank\""
					+ ">BrireLin Support Page</a> </li>");
		response.append("</ul>");
		response.append("____________________________________________________");

		response.append("<table style=\"font-size: 9px;\" class=\"type_holder_table\" width=\"100%\" " +
				" border=\"0\">");
		response.append("<tr><td>");
		response.append("<br/>Copyright (C) 2001-2015 by Sample Vendor Ltd.");
		response.append("All rights reserved.<br><br>");
		response.append("This software is the confidential and proprietary information");
		response.append("of Sample Vendor Ltd. (&quot;Confidential Information&quot;). ");
		response.append("You shall not disclose such Confidential Information and shall use");
		response.append("it only in accordance with the terms of the license agreement");
		response.append("you entered into with Sample Vendor.");
		response.append("<br/><a href=\"http://www.samplevendor.example\" target=\"_blank\">www.samplevendor.example</a>");
		response.append("</td></tr>");
		response.append("</table>");
		response.append("</body>");
		response.append("</html>");
		return response;
	}
	
    /**
     * @param request the HTTP servlet request that caused the session to be created
     * @return
     */
    public static IUser getUser(HttpServletRequest request)
    {
        // Null when the request has no session; the lookup uses the flag false.
        BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);

        if(session != null)
            return session.getUser();

        return null;
    }
    
    public static String getLicenseInfo()
    {
        StringBuffer info = new StringBuffer();
        // The customer string is split at commas: for X, Y, (Z) the first part is shown bold, Y
        // opens a paragraph after a break, and (Z) is preceded by extra breaks before the
        // paragraph closes.
        String customer = LicenseChecker.getLicense().Customer;
        if (customer != null)
        {
	        String [] lines = TextTools.tokenize(customer, ",");
	        for (int i = 0; i < lines.length; i++)
	        {
	        	if (i > 0)
	        	{
		        	info.append("<br/>");
	        	}
	        	String line = lines[i].trim();
	        	if (i > 0 && (line.startsWith("(") || line.endsWith(")")))
	        	{
	        		line = TextTools.replace(line, "(", "<br/><br/>(");
	        	}
	        	if (i==0)
	        	{
	        		info.append("<font size=2><b>" + line + "</b></font>");
	        	} else
	        	{
	        		if (i==1)
	        		{
	        			info.append("<p>");	        			
	        		}
	        		info.append(line);
		        	if (i == lines.length - 1)
		        	{
		        		info.append("</p>");
		        	}
	        	}
	        }
        }
        // When nothing was appended, for example with no customer, an upload form for a license
        // file is shown instead.
        if (info.length() == 0)
        {
        	info.append("<font size=2><b>No or bad license installed.</b></font>");
        	info.append("<form name=\"myform\" action=\"?action=uploadLicense\"");
        	info.append("method=\"post\" enctype=\"multipart/form-data\">");
        	info.append("\t    Specify your Licence File:<br />");
        	info.append("<input type=\"file\" name=\"myfile\"><br /><br />");
        	info.append("<input type=\"submit\" name=\"Submit\" value=\"Submit your license\"/>");
        	info.append("</form>");
        	info.append("<br/>");
        	info.append("Contact <mailto>BrireLin</mailto> to get a valid license");
        }
        
        return info.toString();
    }

    /**
     * Returns the absolute application resource location for
     * the relative file provided.
     * 
     * @param relativeFileName name of the relative file to be looked for
     * @return the absolute application resource location for
     * 	the relative file provided
     */
    public static String getAbsoluteServletLocation(String relativeFileName)
    {
        // if the servlet location is known, use it
        if (_servletLocation != null)
        {
            // With a location set, the name is appended: /ctx/ and a.xml give /ctx/a.xml; a null
            // name returns the location alone.
            if (relativeFileName != null)
                return _servletLocation + relativeFileName;
            else
                return _servletLocation;
        }
        // otherwise use the relative servlet application context location
        if (relativeFileName == null)
            relativeFileName = "";
            
        return relativeFileName;
    }
    
    /**
     * Sets the servlet location.
     * 
     * @param servletLocation
     */
    public static void setServletLocation(String servletLocation)
    {
        _servletLocation = servletLocation;
    }
    
    public static String getImageBase(Document dom) 
    {
    	// Three cases: a null DOM gives an empty string, a DOM without IMAGE_BASE gives _images/,
    	// and otherwise the stored value.
    	return dom != null 
    			? dom.getApplicationProperty("IMAGE_BASE") != null ? (String)dom.getApplicationProperty("IMAGE_BASE") : "_images/"
				: "";
    }
    
    public static String getImageLocation(Document dom, String relativeFileName)
    {
    	// Same prefix rules followed by the name: a DOM without IMAGE_BASE and a.gif give
    	// _images/a.gif, and a null DOM gives just a.gif.
    	return (dom != null ? dom.getApplicationProperty("IMAGE_BASE") != null ? dom.getApplicationProperty("IMAGE_BASE") : "_images/" : "")
    			+ relativeFileName;
    }
    
    /**
     * Returns image resource location for the given file name.
     * 
     * @param servletReq the HTTP servlet request that caused the session to be created
     * @param fileName name of the file to be looked for
     * @return the image resource location for the file name provided
     */
    public static String getImageLocation(HttpServletRequest servletReq, String fileName)
    {
    	// Request-based variant; the location comes from BrireLinServletAdapter.
    	return BrireLinServletAdapter.getImageLocation(servletReq, fileName);
    }
    
    private static String getExampleSuiteInfo(HttpServletRequest request)
    {
    	StringBuffer info = new StringBuffer();
        boolean exampleSuiteInstalled = false;
        try
        {
            // Probes the demo index page relative to the request URL; an unresolvable URL only
            // logs a warning and leaves the suite marked as not installed.
            String urlName = "../brirelin-demo/index.html";
            URL  base = URLHelper.getUserURL(getRequestURL(request));
            URL targetURL = URLHelper.getUserURL(base, urlName);
            if (targetURL == null)
            {
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(BrireLinSession.class,
                    "Unable to resolve URL ("+urlName+") for base: "+getRequestURL(request));
            } 
            else
            {
                // Opening the stream without error is the only test for an installed suite; any
                // Throwable leaves the flag false.
                URLHelper.openStream(targetURL);
                exampleSuiteInstalled = true;
            }
            
        }
        catch (Throwable t)
        {
        }
        if (exampleSuiteInstalled)
        {
        	info.append("<img src=\""+BrireLinServletAdapter.getImageLocation(request, "greenBall.gif")+"\" " +
			"alt=\"green\" align=\"left\" border=0></img>" +
					"<font size=2><b>Example-Suite installed.</b> Click on a link below to start demo.</font>");
        	info.append("<br/>");
        	info.append("<br/><br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront"
				+ "&amp;xsdDoc=../brirelin-demo/examples/purchaseOrder/po.xsd"
				+ "&amp;xmlDoc=../brirelin-demo/examples/purchaseOrder/po.xml"
				+ "&amp;xuiDoc=../brirelin-demo/examples/purchaseOrder/po-html.xui" 
				+ "&amp;cache=false\" target=\"_blank\">"
				+ " PO-Example (Purchase Order), po.xsd,po.xml,po.xui</a>");

            info.append("<br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront"
				+ "&amp;xsdDoc=../brirelin-demo/examples/purchaseOrder/po.xsd"
				+ "&amp;xmlDoc=../brirelin-demo/examples/purchaseOrder/po.xml"
				+ "&amp;cache=false\" target=\"_blank\">"
				+ " PO-Example (Purchase Order), po.xsd,po.xml</a>");
            info.append("<br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront"
				+ "&amp;xsdDoc=../brirelin-demo/examples/purchaseOrder/po.xsd"
				+ "&amp;xuiDoc=../brirelin-demo/examples/purchaseOrder/po-html.xui" 
				+ "&amp;cache=false\" target=\"_blank\">"
				+ " PO-Example (Purchase Order), po.xsd,po.xui</a>");
            info.append("<br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront"
				+ "&amp;xsdDoc=../brirelin-demo/examples/purchaseOrder/po.xsd"
				+ "&amp;cache=false\" target=\"_blank\">"
				+ " PO-Example (Purchase Order), po.xsd</a>");
            info.append("<br/><br/>");
            info.append("<a href=\"../brirelin-demo/examples/purchaseOrder/po.xsd\" "
				+ "target=\"_blank\"> po.xsd</a>, ");
            info.append("<a href=\"../brirelin-demo/examples/purchaseOrder/po.xml\" "
				+ "target=\"_blank\"> po.xml</a>, ");
            info.append("<a href=\"../brirelin-demo/examples/purchaseOrder/po.xui\" "
				+ "target=\"_blank\"> po.xui</a>");
            info.append("<br>____________________________________________________");
            info.append("<br/><br/><a href=\"BrireLinServlet?app=brirelin&amp;action=loadjaxfront"
				+ "&amp;xsdDoc=../brirelin-demo/examples/claimAdvice/claimAdvice.xsd"
				+ "&amp;xmlDoc=../brirelin-demo/examples/claimAdvice/claimAdvice.xml"
				+ "&amp;xuiDoc=../brirelin-demo/examples/claimAdvice/claimAdvice.xui"
				+ "&amp;cache=false\" target=\"_blank\">"
				+ " ClaimAdvice-Example (xsd,xml,xui)</a>");
            info.append("<br/><br/>");
            info.append("<a href=\"../brirelin-demo/examples/claimAdvice/claimAdvice.xsd\" "
				+ "target=\"_blank\"> claimAdvice.xsd</a>, ");
            info.append("<a href=\"../brirelin-demo/examples/claimAdvice/claimAdvice.xml\" "
				+ "target=\"_blank\"> claimAdvice.xml</a>, ");
            info.append("<a href=\"../brirelin-demo/examples/claimAdvice/claimAdvice.xui\" "
				+ "target=\"_blank\"> claimAdvice.xui</a>");
        }
        else
        {
        	info.append("<img src=\"" + BrireLinSession.getImageLocation(request,"redBall.gif")+"\" "
                    + "alt=\"red\" align=\"left\" border=0></img><font size=2><b>Example-Suite NOT installed.</b></font>");
        }
        
        return info.toString();
    }

	public static Set<RepresentationUnit> getAllRepresentations()
	{
		// Created on first use; the synchronized map wrapper guards each single operation on the
		// set.
		if( _allUsrRepresentations == null )
			_allUsrRepresentations = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<RepresentationUnit, Boolean>()));
		
		return _allUsrRepresentations;
	}

    public HashSet<RepresentationUnit> getPostReleaseRepresentations()
    {
    	// Created on first use, so callers always get a set.
    	if (this._postReleaseRepresentations == null)
    	{
    		this._postReleaseRepresentations = new HashSet<RepresentationUnit>();
    	}
        return _postReleaseRepresentations;
    }

    public String getCurrentDomId()
    {
    	return _currentDomId;
    }
	
    /**
     * Gets the empty page of this session
     * @param request the HTTP servlet request that caused the session to be created
     * @return
     */
    private String getEmptyPage(HttpServletRequest request)
    {
        // Delegates to EmptyPage for the HTML of an empty page.
        return EmptyPage.printHTML(request);
    }
    
    public Map getUserProperties()
    {
    	// Returns the per-context map of the default context, which also holds polling listeners,
    	// AJAX responses and the representation history.
    	return this.getUserProperties(null);
    }
    
    public Object getLastRepresentation()
    {
    	// Peeks without removing; returns null when the history is empty.
    	if (!getLastRepresentations().empty())
    	{
    		return getLastRepresentations().peek();
    	}
    	return null;
    }
    
    public void clearLastRepresentations()
    {
    	// Removes the whole history stack; the next getLastRepresentations call creates a new one.
    	getUserProperties().remove("lastRepresentation");
    }
    
    public RollingStack getLastRepresentations()
    {
    	RollingStack lastReps = (RollingStack)getUserProperties().get("lastRepresentation");
    	if (lastReps == null)
    	{
    		// The stack is created with size argument 2 for a classified user and 1 otherwise,
    		// stored under lastRepresentation in the default context.
    		lastReps = new RollingStack(getUser() != null && getUser().isClassified() ? 2 : 1);
    		getUserProperties().put("lastRepresentation", lastReps);
    	}
    	return lastReps;
    }
    
    public void storeLastRepresentation(RepresentationUnit unit, String content)
    {
    	// Nothing happens without a user; otherwise the unit becomes current and is pushed, or,
    	// when the unit is null, the content string is pushed instead.
    	IUser user = getUser();
    	if (user != null)
    	{
    		setCurrentRepresentationUnit(unit);
    		if (unit != null)
    		{
    			getLastRepresentations().pushUnique(unit);
    		}
    		else if (content != null)
    		{
    			getLastRepresentations().pushUnique(content);
    		}
    	}
    }
    
    public RepresentationUnit getCurrentRepresentationUnit()
    {
    	return _currentRep;
    }

    public void setCurrentRepresentationUnit(RepresentationUnit unit)
    {
    	this._currentRep = unit;
    }
    
    public RepresentationUnit registerSessionRepresenation(String key, RepresentationUnit rep)
    {
    	// Registration makes the unit current by default.
    	return registerSessionRepresenation(key, rep, true);
    }
    
    public RepresentationUnit registerSessionRepresenation(String key, RepresentationUnit rep, boolean setAsCurrent)
    {
    	// The unit joins the global weak set first; an existing key only logs a warning and is
    	// overwritten, only new keys raise the static count, and the previous unit for the key is
    	// returned.
    	getAllRepresentations().add(rep);
	    if (getSessionRepresentation(key) != null)
	    {
	        LogRegistry.getInstance().warn(getClass(), "double register representation:"+key);
	    }
	    else
	    {
	    	_createRepCount++;
	    }
	    
	    if (setAsCurrent)
	    {
	    	setCurrentRepresentationUnit(rep);
	    }
	    
	    return getSessionRepresentationsInt().put(key, rep);
    }
	
    public static long getCreatedRepresentationCount()
    {
    	return _createRepCount;
    }
    
    public RepresentationUnit getSessionRepresentation(String key)
    {
    	// A released unit under the key is purged from both registries and reported as null, so
    	// callers never receive a released unit; a null key gives null.
    	if (key != null)
    	{
    		RepresentationUnit rep = getSessionRepresentationsInt().get(key);
            if( rep != null && rep.isReleased() )
            {
				getAllRepresentations().remove(rep);
			    this._sessionRepresentations.remove(key);
            	return null;
            }
            else
            {
            	return rep;
            }
    	}
    	
    	return null;
        
    }

    public RepresentationUnit[] getSessionRepresentations()
    {
        // Copies the values under the map's lock; the array is a snapshot, so later changes to the
        // map do not affect it.
        synchronized (getSessionRepresentationsInt())
        {
	        RepresentationUnit[] res = new RepresentationUnit[0];
	        return getSessionRepresentationsInt().values().toArray(res);
        }
        
    }

	private Map<String, RepresentationUnit> getSessionRepresentationsInt()
	{
		// Created on first use, also after release set it to null.
		if (this._sessionRepresentations == null)
		{
			_sessionRepresentations = new ConcurrentHashMap<String, RepresentationUnit>();
		}
	    return _sessionRepresentations;
	}

    public void removeUserProperties(String context)
    {
    	// Removes a whole context map; a null context does nothing here, unlike getUserProperties,
    	// where null means defaultContext.
    	if( _userProperties != null )
    	{
    		if( context != null )
    			_userProperties.remove( context );
    	}
    }
    
    public String getAccessKey( HttpServletRequest request )
    {
    	// Reads accessKey from the context named by the clientSessionId parameter; without that
    	// parameter the default context is used.
    	return (String)getUserProperties(BrireLinSession.getParameter(request, "clientSessionId")).get("accessKey" );
    }
    
    @SuppressWarnings("rawtypes")
    public Map getUserProperties(String context)
    {
        Map contextHashtable = null;

        // A null context maps to defaultContext.
        if (context == null)
            context = "defaultContext";
        // the properties are initialized lazily
        if(_userProperties == null)
        {
	        // Double-checked creation under this object's monitor, so two threads asking at once
	        // end up with the same outer map and the same per-context map.
	        synchronized (this)
	        {
	            if (_userProperties == null)
	            {
	                _userProperties = new ConcurrentHashMap();
	            }
	        }
        }

        if ( (contextHashtable = (Map)_userProperties.get(context)) == null)
        {
            synchronized (this)
            {
	            if ((contextHashtable = (Map)_userProperties.get(context)) == null)
	            {
	                contextHashtable = new ConcurrentHashMap();
	                _userProperties.put(context, contextHashtable);
	            }
            }
        }

        return contextHashtable;
    }
	/**
	 * @param lastMS
	 */
	public synchronized void setCallTime( long lastMS, String domID )
	{
		// Consecutive calls for the same DOM id add up and a new id restarts the sum: (10, a) then
		// (5, a) give 15, then (7, b) gives 7; a null id changes nothing.
		if( domID != null )
		{
			if( domID.equals( SESSION_CALLTIME_DOMID) )
			{
				BrireLinSession.SESSION_CALLTIME  += lastMS;
			}
			else
			{
				BrireLinSession.SESSION_CALLTIME = lastMS;
				BrireLinSession.SESSION_CALLTIME_DOMID = domID;
			}
		}
	}
	
	public synchronized void setUsedServiceTime( long time )
	{
		// Adds to the total rather than replacing it: calls with 200 and 300 leave 500.
		usedServiceTime.addAndGet( time );
	}
	
	public long getUsedServiceTime()
	{
		return usedServiceTime.get();
	}
	
	public String getSystemName()
	{
		return _systemName;
	}
    
    /**
     *  This is a convenience method to allow access to the BrireLinSession across applications.<p>
     *  From a single application's point of view, this is a centralized way to get a  BrireLin session.
     * 
     * @param request the HTTP servlet request that caused the session to be created
     * @return the BrireLinSession instance for the given request object
     */
    public static BrireLinSession getBrireLinSession(HttpServletRequest request)
    {
        // A null request gives null; otherwise the session object is read from the request's HTTP
        // session.
        if(request != null){
            return getBrireLinSession(request.getSession());
        }
        return null;
    }

    /**
     *  This is a convenience method to allow access to the BrireLinSession across applications.<p>
     *  From a single application's point of view, this is a centralized way to get a  BrireLin session.
     * 
     * @param session the HTTP servlet session that is associated with the session
     * @return the BrireLinSession instance for the given application name and session
     */
    public static BrireLinSession getBrireLinSession(HttpSession session)
    {
        if(session != null){
            // Reads the attribute stored under SESSION_NAME; null when none is stored.
            BrireLinSession brirelinSession =
                (BrireLinSession)session.getAttribute(SESSION_NAME);
                
            return brirelinSession;
        }
        return null;
    }

	public String getMandantName()
	{
		return _mandantName;
	}
	
	public String getMandantID()
	{
		return _mandantID;
	}

	public void setCheckAuthentication(boolean checkAuthentication)
	{
		this._checkAuthentication = checkAuthentication;
	}
	
	public boolean isUserAuthorized()
	{
		// With the check off, the user counts as authorized when there is no handler, otherwise
		// the handler decides; with the check on, only a set authorized user counts.
		if (!this._checkAuthentication)
		{
			if (this.getAuthorizatonHandler() == null)
				return true;
			else
				return this.checkAuthorization(null);
		}
		else
		{
			return this._authorizedUser != null;
		}
	}
	
	public String getAuthorizedUser()
	{
		return _authorizedUser;
	}

	public boolean checkAuthorization(HttpServletRequest request)
	{
		// Needs both a request and a handler, otherwise false; isUserAuthorized passes null here
		// and so gets false whenever a handler is set.
		if (request != null && this.getAuthorizatonHandler() != null)
		{
			return this.getAuthorizatonHandler().isAuthorized(request);
		}
		return false;
	}
	
	/**
	 * Indicates whether the authentication still has to be checked for this session.
	 * @return
	 */
	public boolean shouldCheckAuthentication()
	{
		return this._checkAuthentication;
	}
	
	public void setAuthorizedUser(String userID)
	{
		// Also drops the user object and switches the authentication check off; kickSession and
		// performLogout pass null to log the user out.
		this._authorizedUser = userID;
		_userObject = null;
		this._checkAuthentication = false;
	}
	
	public void setAuthorizatonHandler( AuthorizationHandler authorizaton)
	{
		this._authorizatonHandler = authorizaton;
	}
	
	private AuthorizationHandler getAuthorizatonHandler()
	{
		return this._authorizatonHandler;
	}
	
	
	/**
	 * @return
	 */
	public IUser getUser()
    {
        return (IUser)_userObject;
    }


	public void switchUser(IUser user)
	{
		// Switching from A to B records A; switching back to A clears the record, so
		// isUserSwitched becomes false again.
		if (_switchedFromUsr == user)
		{
			_switchedFromUsr = null;
		}
		else
		{
			_switchedFromUsr = getUser();
		}
		setUserObject(user);
	}


	public boolean isUserSwitched()
	{
		return _switchedFromUsr != null;
	}

	public IUser getSwitchedFromUser()
	{
		return _switchedFromUsr;
	}


	/**
	 * @param user
	 */
	public void setUserObject(IUser user)
	{
		// A non-null user clears the representation history, adopts the user's mandant id and
		// name, and applies the mandant's session timeout.
		this._userObject = user;
		if (user != null)
		{
			clearLastRepresentations();
			_mandantName = user.getMandantName();
			_mandantID = user.getMandantID();
			
			// A configured timeout of -1 leaves the container's interval unchanged, as does a
			// released session without _session.
			int sessionTimeout = BrireLinProperties.getInstance(user.getMandantName()).getSessionTimeoutSeconds();
			if (_session != null && sessionTimeout != -1)
			{
				_session.setMaxInactiveInterval(sessionTimeout);
			}
		}
	}

	public static String getRequestURL(HttpServletRequest request)
	{
		String requestURL = null;
        // Falls back to the request URI when the container gives no request URL.
        if (request.getRequestURL() == null)
        {
        	requestURL = request.getRequestURI();
        } else
        {
        	requestURL = request.getRequestURL().toString();
        }
		return requestURL;
	}

	public String getImageBase() 
	{
		// Derived once from systemURL by cutting after the last slash: a/b/Servlet gives
		// a/b/_images/; without systemURL the base stays null.
		if( this._imageBase == null ) 
		{
			String systemURL = BrireLinProperties.getInstance().getStringProperty("systemURL");

			if( systemURL != null )
				_imageBase = systemURL.substring( 0, systemURL.lastIndexOf("/") ) + "/_images/";
		}
		
        return _imageBase;
    }

	public void setImageBase(String imageBase) 
	{
		_imageBase = imageBase;
	}
	
	public static void kickUser(String userId, String mandantID, 
			String exceptSessionId, String context, boolean directKill, DESCTRUCTION_REASON reason) 
	{
		// The call is logged with its arguments before they are validated.
		if (LogRegistry.getInstance().logInfos())
		{
			LogRegistry.getInstance().info(BrireLinSession.class, 
					"kickUser mandantName:"+mandantID+" context:"+context+
					" userID:"+userId+" directKill:"+directKill+" reason:"+reason, 
					LogRegistry.FILTER_CONTEXT.SessionHandling, (String) null);				
		}

		// A missing user id or mandant id ends the call without touching any session.
		if ((userId == null || userId.length() == 0) || 
			(mandantID == null || mandantID.length() == 0))
		{
			return;
		}
		
		List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
		
		// Walks all running sessions from the end; an exception from one session is logged and the
		// scan goes on.
		for( int s = sessions.size()-1; s >= 0; s-- )
		{
			HttpSession session = sessions.get(s);
			try
			{
				// Invalidated sessions are skipped, since reading their attributes would throw.
				if (isSessionValid(session))
				{
					BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute(SESSION_NAME);
					// The session with exceptSessionId is spared, so the caller can keep one
					// session while the user's others are hit.
					if ((exceptSessionId == null || !exceptSessionId.equals(session.getId())) &&
						brirelinSession != null)
					{
						IUser usr = brirelinSession.getUser();
						
						// Matches user id, mandant id and context, the context compared as text
						// with null used when the user has none.
						if (usr != null 
								&& usr.getId().equals(userId)
								&& usr.getMandantID().equals(mandantID)
								&& StringUtil.equals(context, usr.getContext() != null ? usr.getContext().toString() : null))
						{
							// The DOM is saved before killing or marking, while isAutoSaveEnabled
							// still sees the session as not marked.
							brirelinSession.checkSaveSessionDOM();
							
							if( directKill )
							{
								// A direct kill logs out at once and only records the reason
								// afterwards; otherwise the session is merely marked with the
								// reason.
								brirelinSession.kickSession();
								brirelinSession.setMarkedForDestructionReason( reason );
							}
							else
							{	
								brirelinSession.setMarkedForDestruction(true, reason);
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				LogRegistry.getInstance().error(BrireLinSession.class, e);
			}
		}
	}
	
	// save current DOM if necessary
	public void checkSaveSessionDOM( )
	{
		// Saves the current unit's DOM through the user, only when auto-save applies and a current
		// unit exists.
		IUser user = this.getUser();
		
		if( user != null && isAutoSaveEnabled(user) && _currentRep != null )
		{
			Document dom = this.getDom( _currentRep.getRepresentationKey() );
    		
			user.saveDOM(dom);
    		
    		if( LogRegistry.getInstance().logInfos() )
				LogRegistry.getInstance().info(getClass(), "Saved current DOM upon session termination");
    	}
	}
	
	/**
	 * @param user
	 * @return
	 */
	public boolean isAutoSaveEnabled(IUser user)
	{
		boolean enabled = false;
		
		// Enabled only for a user in the ESURVEY context whose session is not marked for
		// destruction.
		if (!isMarkedForDestruction() && user != null)
		{
			if (user.getContext() == com.brirelin.core.access.IUser.Context.ESURVEY)
			{
				enabled = true;
			}
		}
		return enabled;
	}
	
    public static final boolean isSessionValid(HttpSession session)
    {
        // The servlet API throws IllegalStateException from getCreationTime on an invalidated
        // session, which makes this call a validity probe.
        try
        {
            // try a harmless method
            session.getCreationTime();
            // no exception thrown => session is valid
            return true;
        }
        catch (IllegalStateException ise)
        {
            // thrown if session has been invalidated
            // or is no longer valid
            return false;
        }
    }
	
	public static void kickSession(String sessionID, boolean directKill, boolean killIfMarked, DESCTRUCTION_REASON reason) 
	{
		// Walks all running sessions from the end, comparing each stored session id with the
		// argument; exceptions are logged per session.
		List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
		
		for( int s = sessions.size()-1; s >= 0; s-- )
		{
			HttpSession session = sessions.get(s);
			try
			{				
				BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute(SESSION_NAME);
				
				if( brirelinSession != null )
				{
					String aSessionID = brirelinSession.getSessionID();
					
					if( StringUtil.equals(aSessionID, sessionID))
					{
						IUser usr = brirelinSession.getUser();
						
						if (LogRegistry.getInstance().logInfos())
						{
							if( usr != null )
							{
								LogRegistry.getInstance().info(BrireLinSession.class, 
									"kickUser sessionID:" + aSessionID + " mandantName:"
									+brirelinSession.getMandantName()+" context:"+usr.getContext()+
									" userID:"+usr.getId()+" directKill:"+directKill+" killIfMarked:"+killIfMarked, 
									LogRegistry.FILTER_CONTEXT.SessionHandling,  usr);				
							}
							else
							{
								LogRegistry.getInstance().info(BrireLinSession.class, 
										"kickSession sessionID:" + aSessionID + " mandantName:"
										+brirelinSession.getMandantName()+" directKill:"+directKill+
										" killIfMarked:"+killIfMarked, 
										LogRegistry.FILTER_CONTEXT.SessionHandling,  brirelinSession.getMandantName());				
								
							}
						}
						
						// Three outcomes: a direct kill, a kill when killIfMarked is set and the
						// session is already marked, or otherwise marking it with the reason.
						if( directKill ) // the session should be killed immediately
						{
							brirelinSession.kickSession();
						}
						else if( killIfMarked && brirelinSession.isMarkedForDestruction() )
						{
							brirelinSession.kickSession();
						}
						else 
							brirelinSession.setMarkedForDestruction(true, reason);
						
						// Stops after the first match when that match has an id.
						if( aSessionID != null )
							break;
					}
				}
			}
			catch (Exception e)
			{
				LogRegistry.getInstance().error(BrireLinSession.class, e);
			}
		}
	}
	
	/**
	 * Immediately logout the user
	 */
	public void kickSession()
	{
		IUser usr = getUser();

		HttpSession session = getHTTPSession();
		
		if( session != null )
		{
			// The flag is set while the session is still valid, before the invalidation at the
			// end.
			session.setAttribute("forcedKill", "true" ); // flags the session as forcibly terminated
		}
		
		// The user teardown runs only when a user is set: the DOM is saved, the user released and
		// logged out, properties cleared, and the session destroyed.
		if (usr != null)
		{
			if (LogRegistry.getInstance().logInfos())
			{
				LogRegistry.getInstance().info(BrireLinSession.class, 
						"user kicked! mandantName:"+usr.getMandantName()+" context:"+usr.getContext()+" userID:"+usr.getId(), 
						LogRegistry.FILTER_CONTEXT.ReleaseCache,  usr);				
			}
			
			checkSaveSessionDOM();
			usr.release();
			setAuthorizedUser(null);
			getUserProperties().clear();
			this.destroy();
		}
		
		if( session != null )
		{
			// The HTTP session is invalidated even when no user was set.
			session.invalidate();
		}
	}
	
	/**
	 * Marks this session for destruction with the given reason.
	 */
	public void setMarkedForDestruction( boolean destruct, DESCTRUCTION_REASON reason )
	{
		// Sets both the flag and the reason; passing false keeps the reason argument as well.
		_markedForDestruction = destruct;
		setMarkedForDestructionReason(reason);
	}
	
	public void setMarkedForDestructionReason(
			DESCTRUCTION_REASON markedForDestructionReason) {
		_markedForDestructionReason = markedForDestructionReason;
	}

	public boolean isMarkedForDestruction()
	{
		return _markedForDestruction;
	}
	 
	public DESCTRUCTION_REASON getMarkedForDestructionReason() {
		return this._markedForDestructionReason;
	}


	/**
	 * @param id
	 * @return
	 */
	public static HttpSession findSession(String id)
	{
		// Returns the first running HTTP session, from the end, whose session object currently
		// shows the given DOM id; per-session exceptions are ignored.
		List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
		
		for( int s = sessions.size()-1; s >= 0; s-- )
		{
			HttpSession session = sessions.get(s);
			try
			{
				BrireLinSession jaxSession = (BrireLinSession) session.getAttribute(SESSION_NAME);
				if (jaxSession != null && jaxSession.getCurrentDomId() != null 
						&& jaxSession.getCurrentDomId().equals(id))
				{
					return session;
				}
			}
			catch (Exception e) {}
		}
		return null;
	}
	

	public static List<IUser> getAllUsers(String mandantID)
	{
		List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
		// Users are deduplicated by id plus mandant id, so user u1 in mandant m1 is keyed u1m1; a
		// null mandant filter accepts every mandant, and users without a mandant always pass.
		Hashtable usrs = new Hashtable( sessions.size() );
		
		for( int s = sessions.size()-1; s >= 0; s-- )
		{
			HttpSession session = sessions.get(s);
			
			try
			{
				BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute(SESSION_NAME);
				if (brirelinSession != null)
				{
					IUser usr = brirelinSession.getUser();
					if (usr != null)
					{
						String usrMandant = usr.getMandantID();
						
						if ((usrMandant == null || mandantID == null || usrMandant.equals(mandantID)) 
							&& brirelinSession != null)
						{	
							usrs.put(usr.getId() + ( usrMandant == null ? "" : usrMandant), usr);
						}
					}
				}
			}
			catch (IllegalStateException ex)
			{
				// An invalidated session is removed from the listener's list of running sessions.
				try
				{
					BrireLinSessionListener.removeRunninSession(session);
				}
				catch( Exception e ){}
			}
		}
		
		return ArrayUtil.toList(usrs.values().iterator());
	}
	
	/**
	 * @param mandantID
	 */
	public static void reinitUserNLS(String mandantID)
	{
		// Each listed user with a workbench drops its NLS data for its mandant name and builds it
		// again.
		List users = getAllUsers(mandantID);
		for (int u = 0; u < users.size(); u++)
		{
			IUser user = (IUser) users.get(u);
			if (user != null && user.getWorkbench() != null)
			{
				user.getWorkbench().releaseNLS(user.getMandantName());
				user.getWorkbench().reInitNLS( user );
			}
		}
	}
	
	public static List<BrireLinSession> getAllJAXSessions()
    {
        // Collects the session object of every running HTTP session that has one, skipping
        // invalidated sessions.
        List<HttpSession> sessions = BrireLinSessionListener.getAllRunningHTTPSessions();
        
        List<BrireLinSession> jaxSessions = new ArrayList<BrireLinSession>( sessions.size() );
	
		for( int s = sessions.size() - 1; s >= 0; s-- )
		{
			HttpSession session = sessions.get(s);	
			
            try
            {       
                BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute(SESSION_NAME);
                if (brirelinSession != null)
                {
                	jaxSessions.add(brirelinSession);
                }
            }
            catch (IllegalStateException ex)
            {}
        }
        
        return jaxSessions;
    }
	
	public void setShowMDI( String context, boolean showMDI )
	{
		// Turning MDI on also switches the context properties to MDI; turning it off only changes
		// this session's value.
		_showMDI = new Boolean( showMDI );
		
		if( showMDI )
		{
			BrireLinProperties.getInstance( context ).setUsingMDI( true );
		}
	}
	
	public boolean showMDI( String context )
	{
		// Cached on first use, so later changes to the property do not reach this session.
		if( _showMDI == null )
		{
			_showMDI = new Boolean( BrireLinProperties.getInstance(context).isShowingMDI() );
		}
		
		return _showMDI;
	}

	public void setTargetServlet(String targetServlet)
	{
		this._targetServlet = targetServlet;
	}
	
	public String getTargetServlet()
	{
		return _targetServlet;
	}


	/**
	 * @param role
	 * @return
	 */
	public RepresentationUnit getSessionRepresentationForRole(String role)
	{
		// The first unit whose user role matches, ignoring case; a null role gives null.
		if (role == null)
			return null;
		RepresentationUnit[] reps = getSessionRepresentations();
		for (int r = 0; r < reps.length; r++)
		{
			RepresentationUnit repUnit = reps[r];
			if (role.equalsIgnoreCase(repUnit.getUserRole()))
			{
				return repUnit;
			}
		}
		return null;
	}


	private void setSessionID(String _sessionid) {
		this._sessionID = _sessionid;
	}


	/**
	 * @return the _sessionID
	 */
	public String getSessionID()
	{
		return _sessionID;
	}
	
	private void setCreationTime(long time) {
		this._creationTime = time;
	}

	/**
	 * @return the _creationTime
	 */
	public long getCreationTime()
	{
		return _creationTime;
	}

    public static Properties evaluateUserProperties(HttpServletRequest request, IUser user, boolean langFromRequest)
    {
        BrireLinSession session = null;
        
        if(request != null)
        {
            // The session is looked up with the flag true and, when no user is passed, supplies
            // the user.
            session = BrireLinServletAdapter.getBrireLinSession(request, true);
            if(user == null){
                user = session.getUser();
            }
        }
        
        Properties xuiProperties = evaluateUserProperties(user, session != null ? session.getHTTPSession() : null);
        
        if (request != null)
        {
            // Every request parameter is copied in escaped form.
            Enumeration reqParms = request.getParameterNames();
            while (reqParms.hasMoreElements())
            {
                String key = (String)reqParms.nextElement();
                
                xuiProperties.put(key, getParameter(request, key));
                
               	// A language parameter, with domArgs present and langFromRequest set, moves the
               	// requested language to the front of NLS_LANGUAGE_SEQUENCE.
               	if( "language".equalsIgnoreCase(key))
               	{
               		if( xuiProperties.get( "domArgs" ) != null && langFromRequest )
               		{
               			String requestLanguage = getParameter(request, key);
               			Hashtable domArgs = (Hashtable)xuiProperties.get( "domArgs" );
               			
               			// language sequence from domDriver
               			String [] nlsLanguageSeq = (String[])domArgs.get( "NLS_LANGUAGE_SEQUENCE" );
               			
               			if( nlsLanguageSeq != null )
               			{
               				if( requestLanguage != null )
                			{
               				 nlsLanguageSeq = computeNLSLanguageSequence(nlsLanguageSeq, requestLanguage);
               				}

               				domArgs.put( "NLS_LANGUAGE_SEQUENCE", nlsLanguageSeq );
               			}
               		}
               	}
            }
            
            String wbItem = getParameter(request, "wb");
            // NULL._null stands in for absent values, since Properties is a Hashtable and rejects
            // null values.
            xuiProperties.put("WORKBENCH_ITEM", wbItem != null ? wbItem : NULL._null);
            xuiProperties.put("IMAGE_BASE", BrireLinServletAdapter.getImageBase(request));
        }
        
        // SYSTEM_NAME is set only when the user has a system name, preferring the session's name
        // when a session exists.
        if (user != null && user.getSystemName() != null)
        {
        	xuiProperties.put("SYSTEM_NAME", session != null ? session.getSystemName() : user.getSystemName());
        }
        return xuiProperties;
    }

	/**
	 * @param nlsLanguageSeq
	 * @param requestLanguage
	 * @return
	 */
	public static String [] computeNLSLanguageSequence(String[] nlsLanguageSeq,
			String requestLanguage)
	{
		// The requested language always ends up first: de, en, fr with en gives en, de, fr, and
		// with it gives it, de, en, fr; null arguments return the sequence unchanged.
		if( nlsLanguageSeq != null && requestLanguage != null )
		{
			if( ArrayUtil.containsIgnoreCase( nlsLanguageSeq, requestLanguage ) == -1 )
			{
				nlsLanguageSeq = ArrayUtil.addAtStartToArray( 
						nlsLanguageSeq, requestLanguage );
			}
			else
			{
				nlsLanguageSeq = ArrayUtil.removeFromArray( nlsLanguageSeq, requestLanguage );
				nlsLanguageSeq = ArrayUtil.addAtStartToArray( nlsLanguageSeq, requestLanguage );
			}
		}
		return nlsLanguageSeq;
	}

    public static Properties evaluateUserProperties(IUser user, HttpSession session)
    {
    	// SESSION holds the HTTP session or NULL._null, for the same Hashtable reason as above.
    	Properties xuiProperties = MathEvaluator.evaluateUserProperties(user);
        xuiProperties.put("SESSION", session != null ? session : NULL._null);
        
        return xuiProperties;
    }
	
    public static String getParameter(HttpServletRequest httpServletRequest, String name, boolean shouldEscape)
    {
        String param = null;
        try
        {
			// A null request gives null; escaping applies only when requested, and any exception
			// is logged and yields null.
			if (httpServletRequest != null)
			{
        	    param = httpServletRequest.getParameter(name);
        	    
        	    if (shouldEscape)
        	    	param = StringUtil.escapeHTML(param);
			}
        }
        catch (Exception e)
        {
			LogRegistry.getInstance().error(BrireLinSession.class, e);
        }
        return param;
	}
    
	public static Map<String, String> getQueryMap(String query) 
	{  
	    // Splits at & and then at =, without URL decoding: a=1&b gives a=1 and b with an empty
	    // value, and a=1=2 keeps only 1; the query must be non-null.
	    String[] params = query.split("&");  
	    Map<String, String> map = new HashMap<String, String>();  
	    for (String param : params) 
	    {  
	        String[] pair = param.split("=");
	        String name = pair[0];
	        String value = pair.length > 1 ? pair[1] : "";  
	        map.put(name, value);  
	    }  
	    return map;  
	}  
	
    
    public static String getParameter(HttpServletRequest httpServletRequest, String name)
    {
    	// Values are HTML-escaped by default.
    	return getParameter(httpServletRequest, name, true);
    }
    
    public static Map getParameterMap(HttpServletRequest httpServletRequest)
    {
        // Every parameter is added under its name with its escaped value.
        Map pMap = new HashMap();
        Enumeration pars = httpServletRequest.getParameterNames();
        while (pars.hasMoreElements())
        {
            Object par = pars.nextElement();
            pMap.put( par, BrireLinSession.getParameter(httpServletRequest, (String)par));
        }
        return pMap;
    }

	/**
	 * @param ajaxResponse
	 */
	public void putAJAXResponse(AJAXResponse ajaxResponse)
	{
		// Stored in the default context under AJAXResponse: plus the response's id.
		this.getUserProperties().put("AJAXResponse:"+ajaxResponse.getID(), ajaxResponse);
	}

	/**
	 * @param id
	 */
	public void removeAJAXResponse(String id)
	{
		this.getUserProperties().remove("AJAXResponse:"+id);
	}

	/**
	 * @param id
	 */
	public AJAXResponse getAJAXResponse(String id)
	{
		return (AJAXResponse) this.getUserProperties().get("AJAXResponse:"+id);
	}

	public AJAXResponse getAJAXResponse(HttpServletRequest request)
	{
		String requestID = AJAXResponse.createID(request);
		return getAJAXResponse(requestID);
	}
	
	/**
	 * @param id
	 */
	public AJAXResponse getAJAXResponse(int id)
	{
		// Same key format as the String overload, so id 7 and the text 7 address the same entry.
		return (AJAXResponse) this.getUserProperties().get("AJAXResponse:"+id);
	}

	public boolean readNotifications()
	{
		return this._readNotifications;
	}

	public void setReadNotifications(boolean read)
	{
		this._readNotifications = read;
	}

	public long getLastAccessedTime()
	{
		// -1 once release has cleared the session reference.
		if (_session != null)
		{
			return _session.getLastAccessedTime();
		}
		return -1;
	}

	/**
	 * @param noti
	 */
	public void addNotification(Object noti)
	{
		getNotifications().add(noti);
	}

	public List getNotifications()
	{
		// Created on first use with capacity 5, and again after release has dropped the list.
		if (_notifications == null)
		{
			_notifications = new ArrayList(5);
		}
		return _notifications;
	}

	/**
	 * @param mandantID
	 * @param mandantName
	 */
	public void updateMandant(String mandantID, String mandantName, String language)
	{
		// A current unit that is not a login unit is dropped, the history cleared, and the user,
		// if any, told of the new mandant and language.
		_mandantID = mandantID;
		_mandantName = mandantName;
		if (getCurrentRepresentationUnit() != null && !getCurrentRepresentationUnit().isLogin())
		{
			setCurrentRepresentationUnit(null);
		} 
		getLastRepresentations().clear();
		if (getUser() != null)
		{
			this.getUser().updateMandant(mandantID, mandantName, language);
		}
		// As in setUserObject, a configured timeout of -1 leaves the interval unchanged.
		int sessionTimeout = BrireLinProperties.getInstance(mandantName).getSessionTimeoutSeconds();
		if (_session != null && sessionTimeout != -1)
		{
			_session.setMaxInactiveInterval(sessionTimeout);
		}
	}
	
	public static synchronized void increaseMandantCall(String mandantName)
	{
		try
		{
			// A null name is counted under Null Mandant; three calls for m1 leave 3 for m1, and
			// any exception is swallowed.
			if (mandantName == null) mandantName = "Null Mandant";
			
			if (_overallMandantCalls == null)
				_overallMandantCalls = new ConcurrentHashMap<String, Long>();
			
			Long countL = _overallMandantCalls.get(mandantName);
	
			if (countL == null) countL = new Long(0);
	
			long count = countL;
			_overallMandantCalls.put( mandantName, ++count );
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * @return
	 */
	public static long getMandantCallCount(String mandantName)
	{
		long count = 0;
		
		try
		{
			// Unknown names and a map not yet created give 0, with null mapped to Null Mandant.
			if( mandantName == null ) mandantName = "Null Mandant";
			
			if( _overallMandantCalls == null ) return 0;
			
			Long countL = _overallMandantCalls.get( mandantName );
			
			if( countL == null ) countL = new Long( 0 );
			
			count = countL;
		}
		catch( Exception e )
		{
		}
		
		return count;
	}
	
	/**
	 * @return
	 */
	public static String getCallsPerMandantsInfo()
	{
		// Empty until the first increaseMandantCall.
		if (_overallMandantCalls == null)
		{
			return "";
		}
		return MapHelper.toString(_overallMandantCalls);
	}

	public BrowserInformation getBrowserInformation()
	{
		return this._browserInformation;
	}

	public void timeout()
	{
		IUser usr = getUser();
		
        // Only a user that is not anonymous receives the timeout callback.
        if(usr != null && !usr.isAnonymousUser() )
        {
            usr.timeout( this );
        }
	}

	public boolean performLogout(HttpServletRequest request,
			HttpServletResponse response)
	{
		// The HTTP session is flagged as a logout by the user before any teardown.
		request.getSession().setAttribute("logoutByUser", "true");
		
		IUser user = getUser();
		if (user != null)
		{
			// The used service time is handed to the user, and UI persistency is saved with true
			// before destroy and with false after it, before the user is released.
			user.setUsedServiceTime( 
					getUsedServiceTime() );
			user.saveUIPersistency(true);
		}
		destroy();
		if (user != null)
		{
			user.saveUIPersistency(false);
			user.release();
		}
		// The HTTP session is invalidated last, after the local state is cleared.
		getUserProperties().clear();
		this.setAuthorizedUser(null);
		request.getSession().invalidate();
		return true;
	}
	
	public static boolean isMarkedAsSystemInternalLogin( HttpServletRequest request )
	{
		// Only the presence of the systemInternalLogin parameter counts, whatever its value.
		return ( BrireLinSession.getParameter( request, "systemInternalLogin" ) != null );
	}
	
	/*********************
	 * fields and methods for JMX
	 *********************/
	private int _requestCounter = 0;
	
	/**
	 * Field keys used as JSON property names by toJSON and as column names by getValueFor.
	 */
	public static final String FIELD_USER_ID = "USER_ID";
	public static final String FIELD_MANDANT_ID = "MANDANT_ID";
	public static final String FIELD_MANDANT_NAME = "MANDANT_NAME";
	public static final String FIELD_SID = "SID";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_BROWSER = "BROWSER";
	public static final String FIELD_ROLE = "ROLE";
	public static final String FIELD_CREATED = "CREATED";
	public static final String FIELD_IdleTime = "IdleTime";
	public static final String FIELD_SessionTimeout = "SessionTimeout";
	public static final String FIELD_LastRequestTime = "LastRequestTime";	
	public static final String FIELD_RequestCounter = "RequestCounter";	
	public static final String FIELD_IsDirty = "IsDirty";	
	public static final String FIELD_MarkedForDestruction = "MarkedForDestruction";	
	public static final String FIELD_NAME = "NAME";
	public static final String FIELD_FIRSTNAME = "FIRSTNAME";
	public static final String FIELD_EMAIL = "EMAIL";
	public static final String FIELD_GROUP_ID = "GROUP_ID";
	public static final String FIELD_INITIALQUERY = "InitialQuery";
	public static final String FIELD_UsedServiceTime = "UsedServiceTime";
	public static final String FIELD_Destroyed = "Destroyed";
	public static final String FIELD_HasHTTPSession = "HasHTTPSession";
	public static final String FIELD_NodeName = "NodeName";
	public static final String FIELD_MeteorUUID = "MeteorUUID";
	public static final String FIELD_SupportRequested = "SupportRequested";
	
	/**
	 * @return the debugListener
	 */
	public DebugListener getDebugListener()
	{
		return _debugListener;
	}

	/**
	 * @param debugListener the debugListener to set
	 */
	private void setDebugListener(DebugPollingListener debugListener)
	{
		// Set only by enableDebugPolling.
		this._debugListener = debugListener;
	}
	/**
     * @return the initialQuery
     */
    public String getInitialQuery()
    {
        return _initialQuery;
    }
	
	/**
	 * During rendering, the dom is "dirty" 
	 * @param isDirty the isDirty to set
	 */
	public void setDirty(boolean isDirty)
	{
		// Stored flag that toJSON reports under FIELD_IsDirty.
		this._isDirty = isDirty;
	}
	
	/**
	 * During rendering, the dom is "dirty" 
	 * @return the isDirty
	 */
	public boolean isDirty()
	{
		return _isDirty;
	}

	/**
	 * @return the lastRequestTime
	 */
	public Date getLastRequestTime()
	{
		return _lastRequestTime;
	}

	/**
	 * @param lastRequestTime the lastRequestTime to set
	 */
	public void setLastRequestTime(Date lastRequestTime)
	{
		// Every call also counts one request for FIELD_RequestCounter, so the counter tracks calls
		// to this setter.
		this._lastRequestTime = lastRequestTime;
		_requestCounter++;
	}
	
	public int getRequestCounter()
	{
		return _requestCounter;
	}

	/**
	 * @param sessionID
	 * @return
	 */
	public static BrireLinSession findJAXSession(String sessionID)
	{
		// Returns the first running session whose id equals the argument, or null; each session is
		// expected to have a non-null id.
		List<BrireLinSession> sessions = BrireLinSession.getAllJAXSessions();
		BrireLinSession found = null;
		for (BrireLinSession session : sessions)
		{
			if (session.getSessionID().equals(sessionID))
			{
				found = session;
				break; 
			}
		}
		return found;
	}

	public String getMeteorUUID()
	{
		return _meteorUUID;
	}

	public void setMeteorUUID(String uuid)
	{
		this._meteorUUID  = uuid;
	}
	
	public JSONObject toJSON()
	{
		// The language defaults to en when no user is set; every field except LastRequestTime is
		// filled through getValueFor.
		JSONObject res = new JSONObject();
		IUser user = getUser();
		String lang = user != null ? user.getLanguage() : "en";
		
		res.put( BrireLinSession.FIELD_ID, getValueFor(BrireLinSession.FIELD_ID, user, lang));
		res.put( BrireLinSession.FIELD_BROWSER, getValueFor(BrireLinSession.FIELD_BROWSER, user, lang));
		res.put( BrireLinSession.FIELD_ROLE, getValueFor(BrireLinSession.FIELD_ROLE, user, lang));
		res.put( BrireLinSession.FIELD_FIRSTNAME, getValueFor(BrireLinSession.FIELD_FIRSTNAME, user, lang));
		res.put( BrireLinSession.FIELD_NAME, getValueFor(BrireLinSession.FIELD_NAME, user, lang));
		res.put( BrireLinSession.FIELD_EMAIL, getValueFor(BrireLinSession.FIELD_EMAIL, user, lang));
		res.put( BrireLinSession.FIELD_GROUP_ID, getValueFor(BrireLinSession.FIELD_GROUP_ID, user, lang));
		res.put( BrireLinSession.FIELD_SID, getValueFor(BrireLinSession.FIELD_SID, user, lang));
		res.put( BrireLinSession.FIELD_CREATED, getValueFor(BrireLinSession.FIELD_CREATED, user, lang));
		res.put( BrireLinSession.FIELD_MarkedForDestruction, getValueFor(BrireLinSession.FIELD_MarkedForDestruction, user, lang));
		res.put( BrireLinSession.FIELD_IsDirty, getValueFor(BrireLinSession.FIELD_IsDirty, user, lang));
		res.put( BrireLinSession.FIELD_RequestCounter, getValueFor(BrireLinSession.FIELD_RequestCounter, user, lang));
		res.put( BrireLinSession.FIELD_INITIALQUERY, getValueFor(BrireLinSession.FIELD_INITIALQUERY, user, lang));
		res.put( BrireLinSession.FIELD_MANDANT_ID, getValueFor(BrireLinSession.FIELD_MANDANT_ID, user, lang));
		res.put( BrireLinSession.FIELD_MANDANT_NAME, getValueFor(BrireLinSession.FIELD_MANDANT_NAME, user, lang));
		res.put( BrireLinSession.FIELD_IdleTime, getValueFor(BrireLinSession.FIELD_IdleTime, user, lang));
		res.put( BrireLinSession.FIELD_SessionTimeout, getValueFor(BrireLinSession.FIELD_SessionTimeout, user, lang));
		res.put( BrireLinSession.FIELD_UsedServiceTime, getValueFor(BrireLinSession.FIELD_UsedServiceTime, user, lang));
		res.put( BrireLinSession.FIELD_Destroyed, getValueFor(BrireLinSession.FIELD_Destroyed, user, lang));
		res.put( BrireLinSession.FIELD_HasHTTPSession, getValueFor(BrireLinSession.FIELD_HasHTTPSession, user, lang));
		res.put( BrireLinSession.FIELD_NodeName, getValueFor(BrireLinSession.FIELD_NodeName, user, lang));
		res.put( BrireLinSession.FIELD_MeteorUUID, getValueFor(BrireLinSession.FIELD_MeteorUUID, user, lang));
		res.put( BrireLinSession.FIELD_SupportRequested, getValueFor(BrireLinSession.FIELD_SupportRequested, user, lang));
		
		return res;
	}
	
	public String getValueFor(String colName, IUser user, String lang)
	{
		// User-based fields are filled only when a user is given; without one they stay empty
		// strings.
		String val = "";
		
		if( user != null )
		{
			if ( FIELD_ID.equals(colName) ){
				val = user == null ? "anonymous":user.getId();
			}else if ( FIELD_NAME.equals(colName) ){
				val = user == null ? "anonymous":user.getName();
			}else if( FIELD_ROLE.equals(colName) ){
				val = user == null?"anonymous":user.getRole();
			}
			else if( FIELD_GROUP_ID.equals(colName) ){
				val = user == null?"anonymous":ArrayUtil.toString(user.getBaseGroupNames());
			}else if (FIELD_MANDANT_ID.equals(colName)){
				val = user == null ? "anonymous":user.getMandantID();
			}
			else if (FIELD_CREATED.equals(colName) ){
				val = user == null ? "anonymous" : user.getLoginTime() +
	    				" (" + DateCalculator.computeAgo(user.getLogin(), 
	    						System.currentTimeMillis(), lang) + ")";
			}
		}
		
		// Session-level fields are checked afterwards and do not depend on a user.
		if (FIELD_SID.equals(colName)){
			val = getSessionID();
		} 
		else if (FIELD_UsedServiceTime.equals(colName)){
			val = DateCalculator.displayAgo(getUsedServiceTime(), lang);
		}
		else if (FIELD_Destroyed.equals(colName)){
			val = isDestroyed() ? "true": "false";
		}
		else if (FIELD_MeteorUUID.equals(colName)){
			val = getMeteorUUID();
		}
		else if (FIELD_HasHTTPSession.equals(colName)){
			val = getHTTPSession() != null ? "true": "false";
		}
				
		else if ((FIELD_INITIALQUERY).equals(colName) ) {
			val = getInitialQuery();
		}
		else if ((FIELD_RequestCounter).equals(colName) ) {
			val = String.valueOf(getRequestCounter());
		}
		else if ((FIELD_IdleTime).equals(colName) ) {
			val = DateCalculator.computeAgo(getLastRequestTime(), 
    	    		System.currentTimeMillis(), lang);
		}
		else if ((FIELD_BROWSER).equals(colName) ) {
			val = _browserInformation.getQualifier();
		}
		else if ((FIELD_SessionTimeout).equals(colName) ) {
			// Remaining time is the timeout minus the idle time: 1800 seconds give 30 minutes,
			// 1,800,000 ms, and 600,000 ms idle leave 1,200,000; quotients 0 or -1 fall back to 20
			// minutes.
			val = "?";
			String mandantName = this.getMandantName();
			if( mandantName != null )
			{
				Date lrTime = getLastRequestTime();
		        long idleTime = System.currentTimeMillis() - (lrTime != null ? lrTime.getTime(): 0);
	    		HttpSession httpSession = this.getHTTPSession();
	    		int timeoutMin = httpSession != null ? httpSession.getMaxInactiveInterval() / 60 : 0;
	    		if (timeoutMin == -1 || timeoutMin == 0)
	    		{
	    			timeoutMin = 20;
	    		}
	        	timeoutMin = timeoutMin*60*1000;
	        	
                val = DateCalculator.displayAgo(timeoutMin-idleTime, lang);
			}
		}
		else if ((FIELD_LastRequestTime).equals(colName) )
		{
			if( getLastRequestTime() != null )
        	{
				// The short date-time pattern for the language gets seconds appended, and a
				// non-empty ago text is added in parentheses; no last request time gives
				// anonymous.
				SimpleDateFormat formatter = new SimpleDateFormat(
						GlobalDefinition.getDefaultDateTimeFormatShortStringPattern(lang)+":ss");
				val = formatter.format( getLastRequestTime() );
			    // add ago-string
			    Date lastRequest = getLastRequestTime();
	        	String ago = DateCalculator.computeAgo(lastRequest, System.currentTimeMillis(), lang);
	        	if (ago.length() > 0)
	        	{
	        		val += " (" + ago + ")";
	        	}
        	}
			else
			{
				val = "anonymous";
			}
		}
		else if ((FIELD_IsDirty).equals(colName) ) {
			val = Boolean.toString( isDirty() );
		}
		else if ((FIELD_MarkedForDestruction).equals(colName) ) {
			val = Boolean.toString( isMarkedForDestruction() );
		}
		else if ((FIELD_SupportRequested).equals(colName) ) {
			val = Boolean.toString( getSupportRequested() );
		}
		else if ((FIELD_NodeName).equals(colName) ) 
		{
			// Returns the JMX node name or, when none is set, the server name.
			String serverName = BrireLinServletAdapter.getJMXNodeName();
			if( serverName == null )
				serverName = BrireLinServletAdapter.getServerName();
			return serverName;
		}
				
		return val;
	}

	@Override
	public void valueBound(HttpSessionBindingEvent bindEvent)
	{
		// Called by the container when this object is stored as a session attribute; it only logs
		// the session id and user id.
		Object value = bindEvent.getValue();
    	if (value instanceof BrireLinSession)
		{
    		BrireLinSession jaxSess = (BrireLinSession)value;
    		LogRegistry.getInstance().info(BrireLinSession.class, "bound jaxSession to httpSession:"+jaxSess.getSessionID()+
    				" for user:"+((jaxSess.getUser()) != null ? jaxSess.getUser().getId() : "no user set!"), LogRegistry.FILTER_CONTEXT.SessionHandlingAdd);
    		
		}
    	else
    	{
    		LogRegistry.getInstance().info(BrireLinSession.class, "bound jaxSession to httpSession:"+
    				 (value != null ? value.toString() : "no value"), LogRegistry.FILTER_CONTEXT.SessionHandlingAdd);
    		
    	}
	}

	@Override
	public void valueUnbound(HttpSessionBindingEvent bindEvent)
	{
		// Called by the container when the attribute is removed, for example by release; it only
		// logs.
		Object value = bindEvent.getValue();
    	if (value instanceof BrireLinSession)
		{
    		BrireLinSession jaxSess = (BrireLinSession)value;
    		
    		LogRegistry.getInstance().info(BrireLinSession.class, "unbound jaxSession from httpSession:"
    				+jaxSess.getSessionID() +
    				" for user:"+((jaxSess.getUser()) != null ? jaxSess.getUser().getId() : "no user set!"), LogRegistry.FILTER_CONTEXT.SessionHandlingRemove);
		}
    	else
    	{
    		LogRegistry.getInstance().info(BrireLinSession.class, "unbound jaxSession from httpSession:"+
    				 (value != null ? value.toString() : "no value"), LogRegistry.FILTER_CONTEXT.SessionHandlingRemove);
    	}
	}

	public boolean isInPublicFormContext() {
		// These context checks need a user with a context; getUser must not be null.
		return this.getUser().getContext().equals( com.brirelin.core.access.IUser.Context.PUBLIC_FORM);
	}

	public boolean isInEsurveyContext() {
		return this.getUser().getContext().equals( com.brirelin.core.access.IUser.Context.ESURVEY);
	}

	public boolean isInAnonymousEsurveyContext() {
		return this.getUser().getContext().equals( com.brirelin.core.access.IUser.Context.ANONYMOUS_ESURVEY);
	}

	public boolean isUsingShortURL() 
	{
		// Flag only stored by setUsingShortURL and returned here.
		return _shortURL;
	}

	public void setUsingShortURL(boolean useShortURL) {
		this._shortURL = useShortURL;
	}
}
