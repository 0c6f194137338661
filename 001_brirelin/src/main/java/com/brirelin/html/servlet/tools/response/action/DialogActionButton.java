/*
 * Describes one dialog button (id, label, click script, position, CSS class, hotkey, close and
 * notify flags) and renders it either as a jQuery dialog button fragment or as a Bootstrap button
 * JSON object. Buttons sort by position. A provider calls perform on the button whose id matches a
 * clicked action; the base perform does nothing and returns false.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class DialogActionButton implements Comparable<DialogActionButton> {

    private String _onClickAction = null;
    private String _label = null;
    private String _title = null;
    private String _id = null;
    /**
     * Stays -1 until set; compareTo orders buttons ascending by this value.
     */
    private int _position = -1;
    private String _cssClass = null;
    private boolean _doClose = true;
    /**
     * -1 means no hotkey, and toJSONButton then omits it.
     */
    private int _hotkey = -1;
    /**
     * When true, the Bootstrap action function also runs the ShowDialogAction notify script for
     * this button.
     */
    private boolean _appendNotifyDialog = true;

    /**
     * The CSS class is set after chaining because the chained constructors take no class
     * parameter.
     */
    public DialogActionButton(String id, String label, String cssClass, String onClickAction, int position) {
        this(id, label, onClickAction, position);
        _cssClass = cssClass;
    }

    public DialogActionButton(String id, String label, String cssClass, String onClickAction, int position, boolean doClose) {
        this(id, label, onClickAction, position, doClose);
        _cssClass = cssClass;
    }

    public DialogActionButton(String id, String label, String onClickAction, int position) {
        this(id, label, onClickAction, position, true);
    }

    public DialogActionButton(String id, String label, String onClickAction, int position, boolean doClose) {
        this(id, label, onClickAction, position, doClose, true);
    }

    public DialogActionButton(String id, String label, String onClickAction, int position, boolean doClose, boolean appendNotifyDialog) {
        this(id, label, onClickAction);
        _position = position;
        _doClose = doClose;
        _appendNotifyDialog = appendNotifyDialog;
    }

    /**
     * Every constructor chain ends here, so the click script is always HTML-unescaped before it is
     * stored; position stays -1, and the close and notify flags stay true unless an outer
     * constructor sets them.
     */
    public DialogActionButton(String id, String label, String onClickAction) {
        _onClickAction = StringUtil.unescapeHTML(onClickAction);
        _label = label;
        _id = id;
    }

    public void setDoClose(boolean doClose) {
        _doClose = doClose;
    }

    public boolean isDoClose() {
        return _doClose;
    }

    /**
     * Produces the body of a JavaScript object literal without braces, e.g.
     * id:'ok',text:'OK',click: function(){doIt();}. The id is skipped when empty.
     */
    public String toJQueryDialogButton() {
        StringBuffer button = new StringBuffer();
        if (!StringUtil.isEmpty(_id)) {
            button.append("id:'").append(_id).append("',");
        }
        button.append("text:'").append(_label).append("',");
        button.append("click: function(){").append(_onClickAction).append("}");
        return button.toString();
    }

    /**
     * The action function takes dialogItself and runs, in order, the click script, the default
     * close statement when doClose is set, and the notify script for this id and dialogID when
     * notify appending is on. Without a click script the function is built only if dialogID is
     * non-null; otherwise no action key is written.
     */
    public JSONObject toJSONButton(String dialogID) {
        JSONObject button = new JSONObject();

        if (!StringUtil.isEmpty(_id)) {
            button.put("id", _id);
        }

        button.put("label", _label);

        if (!StringUtil.isEmpty(_title)) {
            button.put("title", _title);
        }

        if (_onClickAction != null) {
            button.put("action", "function(dialogItself){" + _onClickAction 
                    + (isDoClose() ? ShowDialogAction.getDefaultCloseAction(ShowDialogAction.DIALOG_DEFAULT_IMPL) : "")
                    + (isAppendNotifyDialog() ? ShowDialogAction.getNotifyAction(getId(), dialogID) : "")
                    + "}");
        } else if (dialogID != null) {
            button.put("action", "function(dialogItself){"
                    + (isDoClose() ? ShowDialogAction.getDefaultCloseAction(ShowDialogAction.DIALOG_DEFAULT_IMPL) : "")
                    + (isAppendNotifyDialog() ? ShowDialogAction.getNotifyAction(getId(), dialogID) : "")
                    + "}");
        }

        if (!StringUtil.isEmpty(_cssClass)) {
            button.put("cssClass", _cssClass);
        }

        if (getHotkey() != -1) {
            // The hotkey is sent as a decimal string, e.g. 13 becomes "13".
            button.put("hotkey", String.valueOf(getHotkey()));
        }

        return button;
    }

    @Override
    public String toString() {
        return toJQueryDialogButton();
    }

    @Override
    public int compareTo(DialogActionButton o) {
        // Ascending by position; Collections.sort is stable, so buttons with equal positions keep
        // their list order.
        return getPosition() - o.getPosition();
    }

    public int getPosition() {
        return _position;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public void setCssClass(String cssClass) {
        _cssClass = cssClass;
    }

    /**
     * Hook called by AbstractDialogContentProvider.perform for a matching id; that caller ignores
     * the return value.
     */
    public boolean perform(HttpServletRequest request, DialogContentProvider provider) {
        return false;
    }

    public void setHotkey(int hotkey) {
        _hotkey = hotkey;
    }

    public int getHotkey() {
        return _hotkey;
    }

    public boolean isAppendNotifyDialog() {
        return _appendNotifyDialog;
    }

    public void setAppendNotifyDialog(boolean appendNotifyDialog) {
        this._appendNotifyDialog = appendNotifyDialog;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public void setPosition(int position) {
        _position = position;
    }

    /**
     * Allows to update the enabled status of this custom button as a response to an action.
     */
    public void callSetBrowserEnabled(HttpServletRequest request, boolean enabled) {
        // Uses the button's id as the HTML element id.
        ProtokolAction.callSetEnabledHTMLElement(request, getId(), enabled);
    }

    /**
     * Sets the title attribute of this custom button.
     */
    public void setTitle(String title) {
        _title = title;
    }
}
