/*
 * Base state holder for dialog content providers: it keeps title, size, OK/cancel/close actions,
 * help text, an accumulating AJAX response, a button list and template data, and leaves the
 * content and most action hooks as no-op defaults. perform routes a clicked action name to the
 * reset hook and to every button with that id. writeTemplateData merges data gathered through
 * addTemplateData into the render map and then stores that map for later calls. The user and the
 * showing ShowDialogAction are held only through weak references, so the provider does not keep
 * them alive.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.html.servlet.HTMLDOMHandler;
import com.brirelin.html.servlet.tools.HTMLConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractDialogContentProvider implements DialogContentProvider, HTMLConstants {

    public static final String ACTION_ID_RESET_DIALOG = "resetDialog";
    protected String _okAction;
    protected String _cancelAction;
    protected String _closeAction;
    protected String _helpContent;
    protected String _title;
    private String _id;
    /**
     * Stays null until the first appendAJAXResponse; release sets it back to null.
     */
    protected StringBuffer _ajaxResponse;
    /**
     * NOT_INITIALIZED means no size was set.
     */
    protected int _width = NOT_INITIALIZED;
    /**
     * Stays NOT_INITIALIZED (-2, from DialogContentProvider) until setHeight is called, as _width
     * does until setWidth.
     */
    protected int _height = NOT_INITIALIZED;
    protected List<DialogActionButton> _dialogActionButtons;
    private HTMLDOMHandler _contentHandler;
    /**
     * Created lazily by getTemplateData, then replaced by the caller's map in writeTemplateData.
     */
    private Map _templateData;
    private WeakReference<IUser> _user;
    private WeakReference<ShowDialogAction> _showDialogAction;
    /**
     * Defaults to true; here it is only read and written through its getter and setter.
     */
    private boolean _removeDialogAfterButtonAction = true;

    public AbstractDialogContentProvider() {
    }

    public AbstractDialogContentProvider(String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    public int getWidth() {
        return _width;
    }

    /**
     * Does nothing by default.
     */
    public void startVisualizing(Map<String, Object> templateData) {
    }

    public int getHeight() {
        return _height;
    }

    public void setHeight(int height) {
        _height = height;
    }

    public void setWidth(int width) {
        _width = width;
    }

    public void setOKAction(String action) {
        _okAction = action;
    }

    public void setCancelAction(String action) {
        _cancelAction = action;
    }

    public void setHelpContent(String helpContent) {
        _helpContent = helpContent;
    }

    public void setCloseAction(String closeAction) {
        _closeAction = closeAction;
    }

    public String getCancelAction() {
        return _cancelAction;
    }

    public String getCloseAction() {
        return _closeAction;
    }

    public HTMLDOMHandler getContentHandler() {
        return _contentHandler;
    }

    public void setContentHandler(HTMLDOMHandler handler) {
        _contentHandler = handler;
    }

    public String getHelpContent() {
        return _helpContent;
    }

    public String getOKAction() {
        return _okAction;
    }

    /**
     * Returns null, not an empty string, when nothing was appended.
     */
    public String getAJAXResponse() {
        if (_ajaxResponse != null) {
            return _ajaxResponse.toString();
        }
        return null;
    }

    /**
     * The first non-null buffer is adopted by reference rather than copied, so later appends also
     * show up in the caller's buffer; a null argument is ignored.
     */
    public void appendAJAXResponse(StringBuffer resp) {
        if (resp != null) {
            if (_ajaxResponse == null) {
                _ajaxResponse = resp;
            } else {
                _ajaxResponse.append(resp);
            }
        }
    }

    /**
     * actionName must not be null, since equalsIgnoreCase is called on it. The reset id matches
     * regardless of case, while button ids are compared through StringUtil.equals. Every matching
     * button is performed, not just the first, and this base version always returns null.
     */
    public StringBuffer perform(HttpServletRequest request, String actionName) {
        if (actionName.equalsIgnoreCase(ACTION_ID_RESET_DIALOG)) {
            performDefaultResetDialog(request);
        }
        // The base getter always returns a list; the null check only matters for overrides.
        List<DialogActionButton> buttons = getDialogActionButtons();
        if (buttons != null) {
            for (int b = 0; b < buttons.size(); b++) {
                if (StringUtil.equals(buttons.get(b).getId(), actionName)) {
                    buttons.get(b).perform(request, this);
                }
            }
        }
        return null;
    }

    /**
     * Does nothing by default. Override to synch the state of actionButtons with the state of the dialogContent.
     */
    public void handleButtonUpdate(AbstractResponseAction action) {
    }

    public String getID() {
        return _id;
    }

    /**
     * A non-null id gets the prefix, e.g. "x" becomes "provDialogID_x", and null stays null.
     * Subclasses must go through this method because _id is private.
     */
    protected void setID(String id) {
        if (id != null) {
            id = "provDialogID_" + id;
        }
        _id = id;
    }

    public void setTitle(String title) {
        _title = title;
    }

    /**
     * Drops only the content handler and the AJAX buffer; title, buttons, template data and the
     * weak references stay.
     */
    public void release() {
        _contentHandler = null;
        _ajaxResponse = null;
    }

    public void doCancel() {
    }

    public void setBaseType(Type type) {
    }

    /**
     * templateData must not be null. Values stored earlier, e.g. through addTemplateData, are
     * copied into it first. The given map then becomes the stored one, so later addTemplateData
     * calls write into it. title, helpContent and htmlContent are put last and override stored
     * values; a null title or help text becomes an empty string.
     */
    public void writeTemplateData(Map templateData) {
        if (_templateData != null) {
            templateData.putAll(_templateData);
        }
        _templateData = templateData;
        templateData.put("title", getTitle() != null ? getTitle() : "");
        templateData.put("helpContent", getHelpContent() != null ? getHelpContent() : "");
        templateData.put("htmlContent", getDialogContent());
    }

    public Object addTemplateData(String key, Object value) {
        return getTemplateData().put(key, value);
    }

    public Map getTemplateData() {
       if (_templateData == null) {
          _templateData = new HashMap();
       }
       return _templateData;
    }

    /**
     * Creates the list lazily so callers can add to it directly.
     */
    public List<DialogActionButton> getDialogActionButtons() {
        if (_dialogActionButtons == null) {
            _dialogActionButtons = new ArrayList<DialogActionButton>();
        }
        return _dialogActionButtons;
    }

    /**
     * Returns the first button whose id matches, or null when none matches or the list does not
     * exist yet; unlike the getter, it does not create the list.
     */
    public DialogActionButton findDialogActionButton(String id) {
        DialogActionButton aButton = null;
        if (_dialogActionButtons != null) {
            for (int d = 0; d < _dialogActionButtons.size(); d++) {
                String aID = _dialogActionButtons.get(d).getId();
                if (StringUtil.equals(aID, id)) {
                    aButton = _dialogActionButtons.get(d);
                    break;
                }
            }
        }
        return aButton;
    }

    /**
     * Keeps button ids unique: a button whose id already exists replaces the old one through
     * VectorHelper.replace, and any other button is appended. button must not be null.
     */
    public void addDialogActionButton(DialogActionButton button) {
        DialogActionButton old = findDialogActionButton(button.getId());
        if (old != null) {
            VectorHelper.replace(getDialogActionButtons(), old, button);
        } else {
            getDialogActionButtons().add(button);
        }
    }

    /**
     * Root type of the content handler's DOM, or null while no handler is set.
     */
    public Type getBaseType() {
        if (getContentHandler() != null) {
            return getContentHandler().getDOM().getRootType();
        }
        return null;
    }

    public StringBuffer performOK(HttpServletRequest request) {
        return null;
    }

    public StringBuffer performCancel(HttpServletRequest request) {
        return null;
    }

    public StringBuffer performDefaultDialogCancelAction(HttpServletRequest request) {
        return null;
    }

    public StringBuffer performDefaultResetDialog(HttpServletRequest request) {
        return null;
    }

    public IUser getUser() {
        return _user != null ? _user.get() : null;
    }

    public void setUser(IUser user) {
        // Weak reference, so getUser returns null once the user object has been collected.
        _user = new WeakReference(user);
    }

    public void setShowDialogAction(ShowDialogAction showDialogAction) {
        _showDialogAction = new WeakReference(showDialogAction);
        // A non-null action also supplies the user; a null action leaves the user as it was.
        if (showDialogAction != null) {
            setUser(showDialogAction.getUser());
        }
    }

    public ShowDialogAction getShowDialogAction() {
        return _showDialogAction != null ? _showDialogAction.get() : null;
    }

    public void stopVisualizing(ShowDialogAction showDialogAction, HttpServletRequest request) {
    }

    public boolean isRemoveDialogAfterButtonAction() {
        return _removeDialogAfterButtonAction;
    }

    public void setRemoveDialogAfterButtonAction(boolean removeDialogAfterButtonAction) {
        _removeDialogAfterButtonAction = removeDialogAfterButtonAction;
    }
}
