/*
 * Status-bar message shown when a resource is locked by someone else. Its three constructors take
 * the holder, lock ID and lock time from explicit values, from a LockItem or from a LockException,
 * and each passes the fixed value "error" to the parent constructor. createMessage renders the
 * holder's name and ID under a localized read-only message, or returns the plain message when no
 * holder is known.
 */
package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.dom.Document;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.tools.response.action.StatusBarMessageAction;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.util.Date;

public class LockedResourceStatusBarMessageAction extends StatusBarMessageAction {

    protected IUser _lockedByUser;
    protected Document _dom;
    protected String _id;
    protected long _sinceTS;

    public LockedResourceStatusBarMessageAction(Document dom, IUser user, IUser lockedByUser, String id, String message, String icon, String title, boolean isNotify, boolean automaticHide, boolean needConfirm) {
        super(user, message, icon, "error", title, isNotify, automaticHide, needConfirm);
        _dom = dom;
        _lockedByUser = lockedByUser;
        _id = id;
    }

    public LockedResourceStatusBarMessageAction(Document dom, IUser user, LockItem li, String message, String icon, String title, boolean isNotify, boolean automaticHide, boolean needConfirm) {
        super(user, message, icon, "error", title, isNotify, automaticHide, needConfirm);
        _dom = dom;
        // The item must be an IUser of the servlet package or the cast fails; a null item leaves
        // no holder, and a null ID becomes an empty string.
        _lockedByUser = (IUser) li.getItem();
        _id = li.getID() != null ? li.getID().toString() : "";
        _sinceTS = li.getCreatedTS();
    }

    public LockedResourceStatusBarMessageAction(Document dom, IUser user, LockException le, String icon, String title, boolean isNotify, boolean automaticHide, boolean needConfirm) {
        super(user, le.getMessage(), icon, "error", title, isNotify, automaticHide, needConfirm);
        _dom = dom;
        _id = le.getID();
        _sinceTS = le.getLockedSince();
        // Null when the exception holds only a user ID, in which case createMessage returns the
        // plain message.
        _lockedByUser = le.getLockedByUser();
    }

    @Override
    public String createMessage() {
        if (getLockedByUser() != null) {
            HtmlDiv div = new HtmlDiv();
            HtmlLabel label = new HtmlLabel(div);
            // _sinceTS is 0 with the first constructor and -1 for an exception without a lock
            // time; then the plain message is used.
            String message = _sinceTS > 0 ? _user.getNLS("object_readonly_message", new String[]{_user.getLocale().formatDateTimeShort(new Date(_sinceTS))}, true) : _message;
            label.setText(message);
            HtmlTag pTag = new HtmlTag(div, "p");
            // Auto-escaping is off because getDetailedUserInfo already escapes each part, so the
            // text is not escaped a second time.
            pTag.setAutoEscape(false);
            pTag.setText(getDetailedUserInfo());
            return div.toString(1);
        }
        return _message;
    }

    protected String getDetailedUserInfo() {
        // For example, first name A, last name B and ID x1 give "A B (x1)".
        return escapeHtml(_lockedByUser.getFirstName()) + " " + escapeHtml(_lockedByUser.getLastName()) + " (" + escapeHtml(_lockedByUser.getId()) + ")";
    }

    private static String escapeHtml(Object value) {
        // String.valueOf turns a null value into the text "null" instead of failing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public IUser getLockedByUser() {
        return _lockedByUser;
    }

    protected Document getDOM() {
        return _dom;
    }
}
