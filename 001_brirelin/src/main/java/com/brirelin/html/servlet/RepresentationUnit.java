package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.html.servlet.form.FormInfo;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;

import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This interface declares a representation unit. A representation unit
 * could be a frame, a dialog or some other representation.
 */
public interface RepresentationUnit {

    /**
     * This method indicates if this representation is the login frame.
     *
     * @return true if login funciton
     */
    public boolean isLogin();

    /**
     * Gets the name of this representation.
     *
     * @return the name of this representation
     */
    public String getName();

    /**
     * Gets the user id of this representation.
     *
     * @return the user id of this representation
     */
    public String getUserId();


    /**
     * Gets the user role of this representation.
     *
     * @return the user role of this representation
     */
    public String getUserRole();

    /**
     * Gets the representation key of this representation unit.
     *
     * @return the representation key of this representation unit.
     */
    public String getRepresentationKey();

    /**
     * Sets the representation key.
     *
     * @param key the representation key.
     */
    public void setRepresentationKey(String key);

    /**
     * Releases this representation. The first time this method is called, this representation
     * will be released. A second call will not release it. So this method can be safely be called
     * as often as you like.
     */
    public void release();

    /**
     * Set the status of the representation release (blocked/ not blocked).
     */
    public void setReleaseBlocked(String blockMessage, boolean blockDomManipulation);


    /**
     * Returns the main frame of this representation unit.
     *
     * @return the main frame of this representation unit.
     */
    public AbstractDivArea getMainFrame();

    /**
     * Check if the representation unit can be released or not
     */
    public boolean isReleaseBlocked();

    /**
     * Check if the representation unit was released or not.
     */
    public boolean isReleased();
    
    /**
     * the MDISessionResistent flag
     * if the session dies the representation shall be removed
     */
    public boolean isMDISessionResistent();
    /**
     * Sets the flag that isMDISessionResistent reports.
     */
    public void setMDISessionResistent(boolean mDIResistence);

    /**
     * Returns a stream from a brirelin session. The stream depends something which will be embedded
     * in the stream like embedded binarys.
     *
     * @param request
     * @return a stream from this brirelin session.
     */
    public String getStream(HttpServletRequest request);

    /**
     * Performs an action. All BrireLinAction objects of this frame are searched for,
     * if they contain an action with the same signature. If they are found they will be
     * also executed.
     *
     * @param contextDocument document from the call
     * @param actionName    name of the action
     * @param request       http servlet request
     * @param response      http servlet response
     */
    public void performAction(Document contextDocument, String actionName,
                              HttpServletRequest request, HttpServletResponse response);

    /**
     * return the unique id of this representation unit.
     *
     * @return the unique id of this representation unit
     */
    public String getId();

    /**
     * Returns the BrireLin session this unit is bound to.
     */
    public BrireLinSession getSession();

    /**
     * Sets the application context (e.g. translations)
     *
     * @param applicationContext
     */
    public void setApplicationContext(String applicationContext);

    /**
     * Returns the application context
     *
     * @return the application context
     */
    public String getApplicationContext();

    /**
     * This method will set and return a unique universal id for this representation.
     *
     * @return the universal id of this representation unit.
     */
    public String getUnitID();

    /**
     * Paired with setVisualizing; reports the last value set there.
     */
    public boolean isVisualizing();

    public void setVisualizing(boolean visualizing);

    /**
     * Returns the form information of this unit.
     */
    public FormInfo getFormInfo();

    /**
     * Properties of this unit, replaced as a whole by setProperties.
     */
    public Properties getProperties();

    public void setProperties(Properties properties);

    /**
     * Stores the navigation entries that getNavigationEntries returns.
     */
    public void setNavigationEntries(String[] entries);

    public String[] getNavigationEntries();

    //this field will be set to true if a release was initiated for this unit
    public void setCheckReleaseVeto(boolean releaseVetoChecked);

    //if a veto must be checked, this method will return true, if not it will return false
    public boolean checkReleaseVeto();


    /**
     * Dialogs registered here are the ones getDialogs returns.
     */
    public void registerDialog(ShowDialogAction dialog);

    public List<ShowDialogAction> getDialogs();
}
