/*
 * Keeps the state of one representation instance tied to a user session: identity, user role,
 * status, form info, navigation entries and the dialogs it has shown. It also controls when the
 * instance is released. init is expected to run first; it stores the application context, the
 * requesting user's role, a weak reference to the session and the request URL. setReleaseBlocked
 * can postpone a release: it counts nested blocks and runs the postponed release once the count
 * falls to zero. The static veto helpers ask the session whether a release should be vetoed and,
 * if so, queue a confirm dialog on the AJAX response.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.form.FormInfo;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.response.action.AbstractResponseAction;
import com.brirelin.html.servlet.tools.response.action.DialogActionButton;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.visualizers.divareas.AbstractDivArea;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractRepresentation implements CSSConstants, HTMLConstants, RepresentationUnit {
	
	/**
	 * Message key, looked up through the user's NLS, for the title of the unsaved-changes dialog.
	 */
	private static final String TMPL_VAR_FORM_HAS_CHANGED_EXIT_TITLE = "formHasChanged_exit_title";
	
	/**
	 * unique representation key describing one instance of this representation 
	 */
	private String _repKey;
	private String _userID;
	/**
	 * Held weakly so this representation does not keep the session reachable.
	 */
	private WeakReference<BrireLinSession> _session;
	private String _name;
	private String _id;
	/**
	 * session resistent flag for MDI sessions
	 */
	private boolean _isMDISessionResistent = false;
	
	/**
	 * flag to denote, whether this Representation needs to check, for vetos during releaseing.
	 */
	private boolean _checkReleaseVeto=true;
	
	/**
	 * Set by release; finalize checks it so an instance that was already released is not released
	 * again.
	 */
	private boolean _released;
	private boolean _isVisualizing;
	private String _statusMessage;
	private String _statusIcon;
	private String _unitId;
	private String _userRole;
	
	private FormInfo _formInfo;
	private Properties _properties;
	
	private String _applicationContext;
	private String _navigation[]=null;
	
	/**
	 * Set when release is called while blocked, so setReleaseBlocked can run the release once the
	 * last block is lifted.
	 */
	private boolean _releaseAfterUnblock;
	/**
	 * The caller that placed the first active block; only used in log output and cleared on
	 * release.
	 */
	private Object _blockOwner;
	private boolean _blockRelease;
	private String _webAppContext;
	/**
	 * Number of nested block requests; it is decremented only while above zero, so it never goes
	 * negative.
	 */
	private int _blockCounter=0;
	
	/**
	 * Created lazily by getDialogs; release unregisters these dialogs from the session and then
	 * drops the list.
	 */
	private List<ShowDialogAction> _dialogs = null;
	
	private AbstractDivArea mainFrame;
			
	/**
	 * Must run before getSession, getUserRole or getWebAppContext return useful values; the role
	 * is read once from the request's user and does not change afterwards.
	 */
	public void init(String applicationContext, BrireLinSession session, HttpServletRequest request) {
		_applicationContext = applicationContext;
		_userRole = getUserRole(request);
		setSession(session);
		_webAppContext = BrireLinSession.getRequestURL(request);
	}
	
	/**
	 *(non-Javadoc) 
	 * @see com.brirelin.html.servlet.RepresentationUnit#isVisualizing()
	 */
	public boolean isVisualizing() {
		return _isVisualizing;
	}
		
	public void setVisualizing(boolean isVisualizing) {
		_isVisualizing = isVisualizing;
	}
	
	/**
	 * 
	 * @return the released Flag.
	 */
	public boolean isReleased() {
		return _released;
	}
	
	/**
	 * 
	 * @return the Context in which this BrireLinServlet Application is started.
	 */
	public String getApplicationContext() {
		return _applicationContext;
	}
	
	public void setApplicationContext(String applicationContext) {
		_applicationContext = applicationContext;
	}

	/**
	 * 
	 * @return the Context in which this BrireLinServlet Application is started.
	 */
	public String getWebAppContext() {
		return _webAppContext;
	}

	/**
	 * Returns null if no session was set, after release, or once the weakly held session has been
	 * collected.
	 */
	public BrireLinSession getSession() {
		if(_session != null) {
			return _session.get();
		}
		return null;
	}

	public void setSession(BrireLinSession session) {
		_session = new WeakReference<BrireLinSession>(session);
	}
	
	public String getRepresentationKey()
	{
		return _repKey;
	}
	
	public void setRepresentationKey(String key)
	{
		_repKey = key;
	}
	
	public String getUserId()
	{
		return _userID;
	}
	
	public void setUserID(String userID)
	{
		this._userID= userID	;
	}
	
	protected void setWebAppContext(String webAppContext) {
		_webAppContext = webAppContext;
	}
	
	public String getName() {
		return _name;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Clears any block first, so the release cannot be postponed again and really runs for an
		// instance that was never released.
		if(!_released) {
			_blockRelease = false;
			_blockOwner =  null;
			release();
		}
			
		if(LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(
					getClass(), 
					"finalizing Representation("+hashCode()+") owner:"+_blockOwner+" count:"+_blockCounter,
					LogRegistry.FILTER_CONTEXT.ReleaseRepresentation
			);
		}
	}
	
	public void release()
	{
		// While blocked, the release is only marked as pending and nothing is cleared.
		if(_blockRelease) {
			if(LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(
						getClass(), 
						"releasing Representation("+hashCode()+") blocked! owner:"+_blockOwner+" count:"+_blockCounter,
						LogRegistry.FILTER_CONTEXT.ReleaseRepresentation
				);
			}
			_releaseAfterUnblock = true;
			return;
		}
		
		if(LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(
					getClass(), 
					"releasing Representation("+hashCode()+") owner:"+_blockOwner+" count:"+_blockCounter,
					LogRegistry.FILTER_CONTEXT.ReleaseRepresentation
			);
		}
		// The session is read before the field is nulled because releaseDialogs needs it to remove
		// this representation's dialogs from the session's dialog list.
		final BrireLinSession jSession = getSession();
		_released = true;
		_session  = null;
		_formInfo = null;
		_blockOwner = null;
		
		if(_dialogs != null)
			releaseDialogs(jSession);
			
		_dialogs=null;
	}

	private void releaseDialogs(final BrireLinSession jSession) {
		if(jSession!=null) jSession.getDialogs().removeAll(_dialogs);
	}
	

	/**
	 * Each call with blocked=true increments the counter; it records the owner only when no block
	 * is active. Each call with false decrements the counter, but not below zero. Example: block,
	 * block, unblock leaves the count at 1 and the representation still blocked; a second unblock
	 * reaches 0, clears the block and runs any release requested in the meantime. The method is
	 * synchronized so that concurrent calls to it do not lose counter updates.
	 */
	public synchronized void setReleaseBlocked(String blockOwner, boolean blocked)
	{
		if(LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(
					getClass(), 
					hashCode()+" block representation:"+blocked +"  currentLock:"+_blockRelease+" owner:"+(_blockOwner != null?_blockOwner:blockOwner)+" blockCounter:"+_blockCounter
			);
		}
		if(blocked) {
			if(!_blockRelease) {
				_blockOwner = blockOwner;
			}
			_blockRelease = blocked;
		}
		if(blocked)
			_blockCounter++;
		else if(_blockCounter>0)
			_blockCounter--;
		// Unblocking while the count is already zero also clears the flag.
		if(!blocked && _blockCounter==0) {
			_blockRelease = false;
			if(_releaseAfterUnblock) {
				release();
			}
		}	
	}
	
	public boolean isReleaseAfterUnblock() {
		return _releaseAfterUnblock;
	}

	public boolean isReleaseBlocked() {
		return _blockRelease;
	}

	public void setName(String name)
	{
		this._name = name;
	}

	public String getId() {
		return _id;
	}

	protected void setId(String _id) {
		this._id = _id;
	}

	protected void setStatusMessage(String msg)
	{
		this._statusMessage = msg;
	}
	
	public String getStatusMessage()
	{
		return this._statusMessage;
	}
	
	/**
	 * sets a System wide URI that represents an Icon of status message
	 */
	protected void setStatusIcon(String icon)
	{
		this._statusIcon = icon;
	}
	
	/**
	 * 
	 * returns a System wide URI that represents an Icon of status message
	 */
	public String getStatusIcon()
	{
		return this._statusIcon;
	}

	public void setMDISessionResistent(boolean isMDISessionResistent)
	{
		_isMDISessionResistent = isMDISessionResistent;
	}
	
	public boolean isMDISessionResistent()
	{
		return _isMDISessionResistent;
	}
	
	public String getUnitID() {
		return _unitId;
	}
	public void setUnitID(String id) {
		 _unitId=id;
	}

	public String getUserRole() {
		return _userRole;
	}
	/**
	 * Returns null when the request carries no user.
	 */
	private String getUserRole(HttpServletRequest request) {
			
		IUser user = BrireLinServletAdapter.getUser(request);
		if(user != null)
			return user.getRole();
		return null;
	}
	public abstract void performAction(Document document, String actionName, HttpServletRequest req, HttpServletResponse resp);
	

	public void setFormInfo(FormInfo formInfo) {
		this._formInfo = formInfo;
	}
	
	public FormInfo getFormInfo() {
		return _formInfo;
	}
	
	public Properties getProperties() {
		return _properties;
	}

	public void setProperties(Properties properties) {
		this._properties = properties;
	}
	
	
	
	/**
	 * handles the current representation, if it can produce a veto during a release. 
	 * @param request
	 * @return true, if the request should not be processed immideatly
	 */
	public static boolean handleRepresenationVeto(HttpServletRequest request) {
		return handleRepresenationVeto(request,null);
	}
	
	/**
	 * 
	 * handles the current representation, if it can produce a veto during a release. 
	 * @param request
	 * @param okAction the action which should go with ok button. pass null, if a default one should be generated
	 * @return true, if the request should not be processed immideatly
	 */
	public static boolean handleRepresenationVeto(HttpServletRequest request, String okAction) {
		
		final BrireLinSession brirelinSession = BrireLinServletAdapter.getBrireLinSession(request,true);
	
		// The force parameter is converted with StringUtil.isTrue and passed to the session's veto
		// check; the resubmit action built by the dialog adds force=true.
		final String force = BrireLinSession.getParameter(request, "force");
	
		// Anonymous users never get the veto dialog.
		if(brirelinSession.getUser()!=null && brirelinSession.getUser().isAnonymousUser()) {
			return false;
		}
		
		if (brirelinSession.checkRepresentationReleaseVeto(StringUtil.isTrue(force))) {
			return createFormReleaseVetoDialog(request, okAction,brirelinSession);
		}
		return false;
	}

	/**
	 * Builds an info dialog with OK and cancel buttons and queues it on the current AJAX response
	 * if there is one. It returns true even when there is no response, so the caller always holds
	 * the request back.
	 */
	private static boolean createFormReleaseVetoDialogNew(HttpServletRequest request, String okAction, BrireLinSession brirelinSession) {
		
		final IUser user = brirelinSession.getUser();
		ShowDialogAction dAction = new ShowDialogAction(user,user != null ? user.getNLS(TMPL_VAR_FORM_HAS_CHANGED_EXIT_TITLE) : null,null,450,-1,"pageChangeDialog.html",ShowDialogAction.DIALOG_DEFAULT_IMPL);
		dAction.setNotificationType(ShowDialogAction.NOTIFICATION_TYPE.INFO);
		
		// Without a given OK action, the OK button resubmits the current request. It keeps the
		// same parameters except sendRequestType and searchGotoNext, adds force=true, and removes
		// the postActions pair from the parameter string so it can be passed separately after
		// decoding.
		if(okAction == null) {
			
			String sourceElement = null;
			// The session ID is put into the target URL as a path parameter.
			String hrefTarget    = "eforms;jsessionid="+request.getSession().getId()+"?";
			String htmlTargetName = BrireLinSession.getParameter(request, "HTML_TARGET_NAME");
			String xpath = BrireLinSession.getParameter(request, "xpath");
			
			final String searchGoNext = BrireLinSession.getParameter(request, "searchGotoNext");
			String actionName        = BrireLinSession.getParameter(request, "action");
		
			Map paramsM = HtmlUtils.getParameters(request);
			paramsM.remove("sendRequestType");
			paramsM.remove("searchGotoNext");
			paramsM.put("force", "true");
			String params =  HtmlUtils.toRequestParamString(paramsM);

			
			String postActions = BrireLinSession.getParameter(request,"postActions");
			if(postActions!=null) {
				params = StringUtil.replace(params, "&postActions="+postActions, "");
			}
			
			// always decode the post actions
			postActions = StringUtil.decodeJaxProtokolFromURL(postActions);
		
			String data = null;
			okAction = LinkHelper.getSendRequestAction(null, sourceElement, hrefTarget, htmlTargetName, xpath, actionName, params, postActions, data);		
			
			// When searchGotoNext is present and the current unit is a DOM representation with a
			// handler, the database-defined dialog buttons are added without rereading the
			// actions. Each button runs okAction afterwards through setAfterJS. The width allows
			// 120 per button plus two more for OK and cancel; for example, 3 buttons give
			// (3+2)*120 = 600.
			if(searchGoNext != null)
			{
				/**
				 * try to fetch the Buttons from the originating Representation
				 */
				RepresentationUnit repUnit = brirelinSession.getCurrentRepresentationUnit();
				if(repUnit != null && (repUnit instanceof HTMLJAXFrontDOMRepresentation))
				{
					HTMLJAXFrontDOMRepresentation htmlRep = (HTMLJAXFrontDOMRepresentation) repUnit;
					if(htmlRep.getDOMHandler() != null)
					{
						ButtonControlModifier bcm = new ButtonControlModifier();
						bcm.setAfterJS(okAction);
						bcm.setReReadActionsFromDB(false);
						
						List<DialogActionButton> buttonControls =  htmlRep.getDOMHandler().getActionController().buildDialogButtonsDB(htmlRep.getFormInfo().getFormID(), htmlRep.getDOMHandler(), request, false, bcm);
						for(int i=0;i<buttonControls.size();i++)
							dAction.addDialogActionButton(buttonControls.get(i));
						dAction.setWidth((buttonControls.size()+2) *120);
						
					}
					
				}
				
			}
			
		}
	
		/**
		 * ok button
		 */
		DialogActionButton okButton = new DialogActionButton(dAction.getID()+"okButton",dAction.getOKNLS(), okAction,1,true);
		okButton.setTitle(dAction.getOKTT());
		dAction.addDialogActionButton(okButton);
		
		/**
		 * cancel button
		 */
		DialogActionButton cancelButton = new DialogActionButton(dAction.getID()+"cancelButton",dAction.getCancelNLS(), ShowDialogAction.getCurrentDefaultLib().getDefaultCloseAction() ,null,1,true);
		cancelButton.setTitle(dAction.getCancelTTNLS());
		dAction.addDialogActionButton(cancelButton);
	
		// The dialog's own close control is hidden, so the user must choose one of the buttons.
		dAction.setShowDialogClose(false);
		
		AJAXResponse resp = AbstractResponseAction.getAJAXResponse(request);
		if(resp != null)
			resp.addAction(dAction);
		
		return true;
	}
	
	private static boolean createFormReleaseVetoDialog(HttpServletRequest request, String okAction,BrireLinSession brirelinSession) {
		return createFormReleaseVetoDialogNew(request,okAction,brirelinSession);
	}



	/**
	 * sets the navigation (head in the webbrowser)
	 * @param navigation
	 */
	public void setNavigation(String navigation) {
		// A null value clears the entries; any other value becomes a one-element array.
		if(navigation!= null)
			setNavigationEntries(new String[]{ navigation });
		else
			this._navigation = null;
	}
	
	
	/**
	 * sets the navigation entries (head in the webbrowser)
	 * @param navigation
	 */
	public void setNavigationEntries(String[] navigation) {
			this._navigation = navigation;
	}
	
	/** 
	 * 
	 * 
	 * @return the navigation entries FiFo.
	 */
	public String[] getNavigationEntries() {
		return _navigation;
	}
	

	/**
	 * 
	 * @return the first Navigation Object in the FiFo List.
	 */
	
	public String getNavigation() {
		// Returns null when there are no entries or the array is empty.
		String nav = null;
		if(_navigation!= null) {
			if(_navigation.length > 0) {
				nav = _navigation[0];
			}
		}
		return nav;
	
	}

	public boolean isLogin() {
		return false;
	}

	public void setCheckReleaseVeto(boolean checkReleaseVeto) {
		_checkReleaseVeto = checkReleaseVeto;
	}
	
	public boolean checkReleaseVeto() {
		return _checkReleaseVeto;
	}
	
	public void registerDialog(ShowDialogAction action) {
		getDialogs().add(action);
	}
	
	/**
	 * Searches from the most recently registered dialog backwards, so the newest of several
	 * dialogs with the same ID is returned; a null id returns null without creating the list.
	 */
	public ShowDialogAction getDialog(String id) {
		if(id != null) {
			List<ShowDialogAction> dialogs = getDialogs();
			
			for(int i=dialogs.size()-1; i>= 0; i--) {
				ShowDialogAction aDialog = dialogs.get(i);
				if(id.equals(aDialog.getID())) {
					return aDialog;
				}
			}
		}
		return null;
	}
	
	/**
	 * Calls release on the matching dialog but does not remove it from this list here; unknown IDs
	 * are ignored.
	 */
	public void removeDialog(String id) {
		ShowDialogAction toRemove = getDialog(id);
		if(toRemove != null) {
			toRemove.release();
		}
	}
	
	/**
	 * Maintains a list to keep references of already showed dialogs
	 * 
	 * @return a list of dialogs for this representation
	 */
	public List<ShowDialogAction> getDialogs() {
		// Never returns null; the list starts with capacity 2.
		if(this._dialogs == null)
			this._dialogs = new ArrayList<ShowDialogAction>(2);
		return _dialogs;
	}

	public AbstractDivArea getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(AbstractDivArea mainFrame) {
		this.mainFrame = mainFrame;
	}

}
