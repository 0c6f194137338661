/*
 * Maintains a process-wide registry of live HTTP sessions and answers lookups over it.
 * sessionCreated fills the registry, and sessionDestroyed, removeRunninSession or removeZombies
 * empty it. The registry is one static ConcurrentHashMap from each session object to the id seen
 * at creation, so every listener instance and every static query share it. Queries walk the
 * registry, read each session's "brirelin" attribute as a BrireLinSession, and filter by its user,
 * mandant ID, user id or recorded session id. On destruction the bound BrireLinSession gets
 * timeout() unless the end was forced or was a user logout before expiry, then its DOM save check
 * and destroy().
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.statistic.MandantStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.json.JSONArray;

/**
 * Keeps track of the HTTP sessions which are running at the moment.
 * <p>
 * A session is added when the container creates it.
 * <p>
 * A session is removed when the container destroys it
 * or when it is found to be a zombie without a BrireLin session.
 * </p>
 */
public class BrireLinSessionListener implements HttpSessionListener {


    /**
     * Session attribute names read in sessionDestroyed, where a value StringUtil treats as true
     * marks the end as deliberate. Each attribute must hold a String, since it is cast before the
     * check.
     */
    public static final String LOGOUT_BY_USER = "logoutByUser";
    public static final String FORCED_KILL = "forcedKill";
    
    //all running sessions mapped to their session id
    private static final Map<HttpSession, String> _runningSessions = new ConcurrentHashMap<>();

    /**
     * Registers each new session under the id it has at that moment, and ignores an event or
     * session that is null. Registering a session that is already present only replaces its id.
     */
    @Override
    public void sessionCreated(HttpSessionEvent event) {
        if (event != null && event.getSession() != null) {
            HttpSession session = event.getSession();
            getRunningSessionInternal().put(session, session.getId());
            LogRegistry.getInstance().info(BrireLinSession.class,"add session:" + session.getId(),LogRegistry.FILTER_CONTEXT.SessionHandlingAdd);
        }
    }

    /**
     * Ends the BrireLin session bound to the destroyed HTTP session: it always saves the session
     * DOM and then destroys it, and calls timeout() first unless the end was deliberate.
     */
    @Override
    public void sessionDestroyed(HttpSessionEvent hse) {

        BrireLinSession brirelin = null;
        boolean isTimeout = false;
        boolean logoutByUser = false;
        boolean forcedKill = false;

        if (hse != null && hse.getSession() != null) {
            // The expiry check and both flag reads happen while the session is still reachable
            // through the event, before it leaves the registry.
            isTimeout = checkTimeout(hse);
          
            logoutByUser = StringUtil.isTrue((String) hse.getSession().getAttribute(LOGOUT_BY_USER));
            forcedKill =  StringUtil.isTrue((String) hse.getSession().getAttribute(FORCED_KILL));
            removeRunninSession(hse.getSession());
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(this.getClass(), "Release Representations (Session was destroyd. Id : "
                        + hse.getSession().getId() + ")");
            }
        } else {
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().error(this.getClass(), "Can't remove session: tomcat session is null or has no id!");
            }
        }
        // The BrireLinSession is read from the event's session after the registry entry is gone,
        // so the removal does not cut the link to it.
        if ((brirelin = getBrireLinSession(hse.getSession())) != null) {
            // Parsed as forcedKill || (!isTimeout && logoutByUser): a forced kill always skips
            // timeout(), but a user logout skips it only if the session had not expired yet.
            // Example: logoutByUser is true, but the last access was 40 minutes ago with a
            // 30-minute limit, so isTimeout is true and timeout() still runs.
            if (forcedKill || !isTimeout && logoutByUser) {
            } else {
                brirelin.timeout();
            }
            // Runs after the optional timeout() and before destroy(), whichever branch was taken.
            brirelin.checkSaveSessionDOM();
            brirelin.destroy();
        }

    }

    /**
     * Also called from removeZombies. Removing a session that isn't registered changes nothing,
     * but the session must be non-null, since ConcurrentHashMap.remove rejects null and the log
     * line reads its id.
     */
    public static void removeRunninSession(HttpSession session) {
    	getRunningSessionInternal().remove(session);
    	LogRegistry.getInstance().info(BrireLinSession.class,"remove session:" + session.getId(),LogRegistry.FILTER_CONTEXT.SessionHandlingRemove);

    }

    //default value is false
    private boolean checkTimeout(HttpSessionEvent hse) {
        boolean isTimeout = false;
        try {
            // Example: a last access at 1,000,000 ms and a 1800 s limit give an expiry of
            // 1,000,000 + 1,800,000 = 2,800,000, so a current time of 2,800,000 or later counts as
            // a timeout. Any exception, such as IllegalStateException from an invalidated session,
            // leaves the result false.
            long expiry = hse.getSession().getLastAccessedTime() +
                    (hse.getSession().getMaxInactiveInterval() * 1000);
            isTimeout = (expiry <= System.currentTimeMillis()) ? true : false;
        } catch (Exception e) {
        }
        return isTimeout;
    }

    // return a copy of all running Sessions
    public static Map<HttpSession, String> getRunningSessions() {
        // Shallow snapshot in a new HashMap: later registrations or removals do not show in it,
        // and changes to it do not touch the registry.
        return new HashMap(getRunningSessionInternal());
    }

    private static Map<HttpSession, String> getRunningSessionInternal() {
        return _runningSessions;
    }

    // get a List of all running HTTPSessions
    public static List<HttpSession> getAllRunningHTTPSessions() {
        // This lock only orders this block against the other synchronized blocks in this class;
        // sessionCreated and removeRunninSession write the registry without taking it.
        synchronized (BrireLinSessionListener.getRunningSessionInternal()) {
            return MapHelper.toListForKey(getRunningSessionInternal());
        }

    }

    // return a List of all BrireLin Sessions, where the session user is equal to the parameter
    public static List<BrireLinSession> getRunningSessions(IUser user) {
        // Unlike in getAllRunningJaxSessions, this list is built without the lock. A session whose
        // getAttribute throws IllegalStateException is logged and skipped.
        List<Entry<HttpSession, String>> rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
        List<BrireLinSession> result = new ArrayList();
        for (int r = 0; r < rSessions.size(); r++) {
            Entry<HttpSession, String> sEntry = rSessions.get(r);
            HttpSession session = sEntry.getKey();
            try {
                BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");
                if (brirelinSession != null) {
                    IUser sessUser = brirelinSession.getUser();
                    // Matching uses the session user's equals, so a null argument matches nothing.
                    // A user logged in through several sessions yields each of those sessions.
                    if (sessUser != null && sessUser.equals(user)) {
                        result.add(brirelinSession);
                    }
                }
            }
            catch (IllegalStateException ex) {
                LogRegistry.getInstance().error(BrireLinSessionListener.class,ex.getMessage(),LogRegistry.FILTER_CONTEXT.Error);
            }
        }
        return result;
    }

    //Get all running users.
    public static List<IUser> getAllRunningUsers() {
        // A user with several sessions appears once per session. A session without a BrireLin
        // session adds nothing.
        List<Entry<HttpSession, String>> rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
        List<IUser> result = new ArrayList();
        for (int r = 0; r < rSessions.size(); r++) {
            Entry<HttpSession, String> sEntry = rSessions.get(r);
            HttpSession session = sEntry.getKey();
            try {
                BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");
                if (brirelinSession != null) {
                    // A BrireLin session without a user adds a null element.
                    result.add(brirelinSession.getUser());
                }
            }
            catch (IllegalStateException ex) {
                LogRegistry.getInstance().error(BrireLinSessionListener.class,ex.getMessage(),LogRegistry.FILTER_CONTEXT.Error);
            }
        }
        return result;
    }

    //return all running sessions in a double hash table, where the key 1 is the mandantID and key two the user id
    public static DoubleKeyHashtable getAllRunningJaxSessions() {
        // The entry list is taken under the lock, but the sessions themselves are read after the
        // lock is released.
        List<Entry<HttpSession, String>> rSessions = null;
        synchronized (BrireLinSessionListener.getRunningSessionInternal()) {
            rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
        }
        DoubleKeyHashtable result = new DoubleKeyHashtable();
        for (int r = 0; r < rSessions.size(); r++) {
            Entry<HttpSession, String> sEntry = rSessions.get(r);
            HttpSession session = sEntry.getKey();
            try {
                BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");
                if (brirelinSession != null) {
                    com.brirelin.core.access.IUser usr = brirelinSession.getUser();
                    // Sessions whose user, mandant ID or user id is null are left out of the
                    // table.
                    if (usr != null && usr.getMandantID() != null && usr.getId() != null) {
                        // Stored under the pair (mandant ID, user id), the same pair the
                        // getRunningSessions overloads look up.
                        result.put(usr.getMandantID(), usr.getId(), brirelinSession);
                    }
                }
            }
            catch (IllegalStateException ex) {
                LogRegistry.getInstance().error(BrireLinSessionListener.class,ex.getMessage(),LogRegistry.FILTER_CONTEXT.Error);
            }
        }
        return result;
    }

    //adds the JSON of all running sessions of the given mandant ("*" for all mandants) to the passed array
    public static void getAllRunningJaxSessions(JSONArray results, String mandantName) {
        // Appends to the caller's array without clearing it, so results must be non-null whenever
        // a session matches.
        List<Entry<HttpSession, String>> rSessions = null;
        synchronized (BrireLinSessionListener.getRunningSessionInternal()) {
            rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
        }
        for (int r = 0; r < rSessions.size(); r++) {
            Entry<HttpSession, String> sEntry = rSessions.get(r);
            HttpSession session = sEntry.getKey();
            try {
                BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");
                if (brirelinSession != null) {
                    com.brirelin.core.access.IUser usr = brirelinSession.getUser();
                    // A mandant name of "*" accepts every mandant. Any other value is compared
                    // with the user's mandant name, not its ID. The null checks on mandant ID and
                    // user id apply even for "*".
                    if (usr != null && usr.getMandantID() != null && usr.getId() != null && ("*".equals(mandantName)||StringUtil.equals(mandantName,usr.getMandantName())==true)) {
                        results.put(brirelinSession.toJSON());
                    }
                }
            }
            catch (IllegalStateException ex) {
                LogRegistry.getInstance().error(BrireLinSessionListener.class,ex.getMessage(),LogRegistry.FILTER_CONTEXT.Error);
            }
        }
    }

    //return a list of running sessions, a usertable is needed for this
    //the indexes of the passed table, have the following meaning index0 = mandantID, index1 = userID
    public static List<BrireLinSession> getRunningSessions(String[][] users) {
        // The full table is built even when users is null. Each row must be non-null and have at
        // least two elements, and rows with a null mandant ID or user id are skipped. Example:
        // {{"m1","u7"},{null,"u8"}} looks up only (m1, u7) and adds the session if one is stored
        // there.
        DoubleKeyHashtable usrs = getAllRunningJaxSessions();
        List<BrireLinSession> result = new ArrayList<BrireLinSession>();
        if (users != null) {
            for (int u = 0; u < users.length; u++) {
                if (users[u][0] != null && users[u][1] != null) {
                    BrireLinSession sess = (BrireLinSession) usrs.get(users[u][0], users[u][1]);
                    if (sess != null) result.add(sess);
                }
            }
        }
        return result;
    }

    //return a list of running sessions of the given mandant for the passed user ids
    public static List<BrireLinSession> getRunningSessions(String mandantID, String[] users) {
        List<BrireLinSession> result = new ArrayList<BrireLinSession>();
        if (users != null) {
            // The table is built only when there are ids to look up. Null entries in users are
            // skipped, and every lookup uses the same mandantID.
            DoubleKeyHashtable usrs = getAllRunningJaxSessions();
            for (int u = 0; u < users.length; u++) {
                if (users[u] != null) {
                    BrireLinSession sess = (BrireLinSession) usrs.get(mandantID, users[u]);
                    if (sess != null) result.add(sess);
                }
            }
        }
        return result;
    }

    // return a BrireLinSession from a HTTP Session object
    private static BrireLinSession getBrireLinSession(HttpSession session) {
        // Reads the same "brirelin" attribute the queries use; a null session gives null.
        if (session != null)
            return (BrireLinSession) session.getAttribute("brirelin");
        return null;
    }

    /**
     * Drops registry entries whose HTTP session has no "brirelin" attribute. Sessions that throw
     * IllegalStateException are skipped and stay registered.
     */
    public static void removeZombies() {
        // A session counts as a zombie only if reading the attribute succeeds and returns null.
        List<Entry<HttpSession, String>> rSessions = MapHelper.toListForEntrySet(getRunningSessionInternal());
        for (int r = 0; r < rSessions.size(); r++) {
            Entry<HttpSession, String> sEntry = rSessions.get(r);
            HttpSession session = sEntry.getKey();
            try {
                BrireLinSession brirelinSession = (BrireLinSession) session.getAttribute("brirelin");
                if (brirelinSession == null) {
                    LogRegistry.getInstance().info(BrireLinSession.class,"remove zombie jaxSession: " + sEntry.getKey(),LogRegistry.FILTER_CONTEXT.SessionHandlingRemove);
                    removeRunninSession(sEntry.getKey());
                }
            } catch (IllegalStateException ex) {
                continue;
            }
        }
    }

    /**
     * Linear scan over the live entry set. ConcurrentHashMap iteration is weakly consistent and
     * never throws ConcurrentModificationException. If several entries match, the last one seen
     * wins. A null id, no match, or no BrireLin session gives null.
     */
    public static IUser getUserFromSessionID(String sessionID) {
        IUser user = null;
        if (sessionID != null) {
            Map<HttpSession, String> sessions = getRunningSessionInternal();
            Set<Entry<HttpSession, String>> entrySet = sessions.entrySet();
            for (Entry<HttpSession, String> entry : entrySet) {
                // Compares against the id recorded at registration, not the session's current
                // getId().
                if (entry.getValue().equals(sessionID)) {
                    HttpSession session = entry.getKey();
                    BrireLinSession jaxSession = getBrireLinSession(session);
                    if (jaxSession != null) {
                        user = jaxSession.getUser();
                    }
                }
            }
        }
        return user;
    }

    /**
     * Returns the overall totals first, followed by one entry per mandant ID in HashMap order.
     * Sessions without a BrireLin session are ignored, and an IllegalStateException from an
     * invalidated session is not caught here.
     */
    public static List<MandantStatistics> getUserStatistics() {
        List<MandantStatistics> result = new ArrayList<MandantStatistics>();
        IUser user = null;
        MandantStatistics overall = new MandantStatistics();
        Map<String, MandantStatistics> perMandant = new HashMap<String, MandantStatistics>();
        Map<HttpSession, String> sessions = getRunningSessionInternal();
        Set<Entry<HttpSession, String>> entrySet = sessions.entrySet();
        for (Entry<HttpSession, String> entry : entrySet) {
            HttpSession session = entry.getKey();
            BrireLinSession jaxSession = getBrireLinSession(session);
            if (jaxSession != null) {
                user = jaxSession.getUser();
                if (user != null) {
                    // Per-mandant entries are keyed by mandant ID, but the service call count is
                    // looked up by mandant name, and only once, when the entry is first created.
                    MandantStatistics mandantStat = perMandant.get(user.getMandantID());
                    if (mandantStat == null) {
                        mandantStat = new MandantStatistics(user.getMandantID(), user.getMandantName());
                        perMandant.put(user.getMandantID(), mandantStat);
                        mandantStat.setServiceCalls(BrireLinSession.getMandantCallCount(user.getMandantName()));
                    }
                    
                    // Roles 0, -2 and -1 count only in the overall totals, though their mandant
                    // still gets an entry. Roles 1 and 3 both count as admins, and unknown numbers
                    // are counted nowhere. Example: in mandant m1, one role-4 and one role-0
                    // session give overall regular 1 and system 1, m1 regular 1, and a result list
                    // of two.
                    switch(user.getRoleAsNumber()) {
                    case 0:
                    	overall.incrementSystemUsers();
                    	break;
                    case -2:
                    	overall.incrementSystemInternalUsers();
                    	break;
                    case -1:
                    	overall.incrementSystemDevUsers();
                    	break;
                    case 1:
                    case 3:
                	    overall.incrementAdminUsers();
                	    mandantStat.incrementAdminUsers();
                	    break;
                    case 4:
                	    overall.incrementRegularUsers();
                	    mandantStat.incrementRegularUsers();
                	    break;
                    case 2:
                	    overall.incrementGroupAdminUsers();
                	    mandantStat.incrementGroupAdminUsers();
                		break;
                    case 5:
                	    overall.incrementPublicUsers();
                	    mandantStat.incrementPublicUsers();
                	    break;
                    case 6:
                	    overall.incrementAnonymouseUsers();
                	    mandantStat.incrementAnonymouseUsers();
                	    break;
                    default:
                    }

                } else {
                    // A BrireLin session with no user counts only in the overall totals, as a
                    // phantom.
                    overall.incrementPhantomUsers();
                }
            }
        }
        result.add(overall);
        result.addAll(perMandant.values());
        return result;
    }

    /**
     * Unlike getUserFromSessionID, every matching entry overwrites the result, so a later match
     * without a BrireLin session turns an earlier hit back into null. No match or a null id gives
     * null.
     */
    public static BrireLinSession getSessionFromID(String sessionID) {
        BrireLinSession jaxSession = null;
        if (sessionID != null) {
            Map<HttpSession, String> sessions = getRunningSessionInternal();
            Set<Entry<HttpSession, String>> entrySet = sessions.entrySet();
            for (Entry<HttpSession, String> entry : entrySet) {
                if (entry.getValue().equals(sessionID)) {
                    HttpSession session = entry.getKey();
                    jaxSession = getBrireLinSession(session);
                }
            }
        }
        return jaxSession;
    }
}
