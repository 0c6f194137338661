/*
 * Bootstrap dialog back end: it turns a ShowDialogAction and its content into a JSON options
 * object for BootstrapDialog and wraps that as a showDialogBootstrap response action for the
 * action's div. Options are emitted only when set, so otherwise the client keeps its own defaults.
 * Buttons are sorted by position before they are serialized. A second serializeBootstrap overload
 * builds the same options from plain arguments and returns a javascript: call string.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.AJAXResponse;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class BootstrapDialogLibraryImpl implements DialogLibraryImpl {

    private static BootstrapDialogLibraryImpl _instance = null;
    
    public static final String JAVASCRIPT_MODAL_DIALOG_BOOTSTRAP_CLOSE = "dialogItself.close();";

    private BootstrapDialogLibraryImpl() {
    }

    /**
     * Lazily created single instance; the constructor is private.
     */
    public static BootstrapDialogLibraryImpl getInstance() {
        if (_instance == null) {
            _instance = new BootstrapDialogLibraryImpl();
        }
        return _instance;
    }

    @Override
    public String toProtokol(ShowDialogAction dialogAction, String content, HttpServletRequest request) {
        // The action's own id is passed as dialogID, which the buttons use in their notify
        // scripts.
        return AJAXResponse.createResponseAction("showDialogBootstrap", dialogAction.getDivID(), serializeBootstrap(dialogAction, content, dialogAction.getID()));
    }

    public static String serializeBootstrap(ShowDialogAction dialogAction, String message, String dialogID) {
        // msgType must not be null here, because its name is used for cssClass below.
        ShowDialogAction.NOTIFICATION_TYPE msgType = dialogAction.getNotificationType();
        StringBuffer js = new StringBuffer();
        JSONObject out = new JSONObject();

        if (dialogAction.getTitle() != null) {
            out.put("title", dialogAction.getTitle());
        }
        if (message != null) {
            out.put("message", StringUtil.removeCarriageReturnTab(message));
        }
        if (msgType != null) {
            out.put("type", msgType.toString());
        }
        if (!dialogAction.showDialogClose()) {
            out.put("closable", false);
        }
        if (dialogAction.isDragable()) {
            out.put("draggable", true);
        }

        // E.g. a type whose name is INFO, with dialog class "wide", gives "wide jax-info-dialog".
        String cssClass = "jax-" + msgType.name().toLowerCase() + "-dialog";
        if (dialogAction.getDialogClass() != null) {
            cssClass = dialogAction.getDialogClass()+ " " + cssClass;
        }
        out.put("cssClass", cssClass);

        // Only positive sizes are sent, so NOT_INITIALIZED (-2) or 0 leaves sizing to the client.
        if (dialogAction.getWidth() > 0) {
            out.put("width", dialogAction.getWidth());
        }
        if (dialogAction.getHeight() > 0) {
            out.put("height", dialogAction.getHeight());
        }
        if (dialogAction.getID() != null) {
            out.put("id", dialogAction.getID());
        }
        out.put("animate", dialogAction.isAnimated());

        serializeBootstrapDialogButtons(dialogAction, out, dialogID);

        js.append(out.toString());

        return js.toString();
    }

    /**
     * Same options as above but without buttons, wrapped as
     * "javascript:BootstrapDialog.show({...});". A null msgType yields an empty base class, so
     * dialog class "wide" gives "wide " here.
     */
    public static String serializeBootstrap(ShowDialogAction.NOTIFICATION_TYPE msgType, String title, String message, String dialogID, boolean showDialogClose, boolean isDragable, String dialogClass, int width, int height, boolean isAnimated) {
        StringBuffer js = new StringBuffer("javascript:BootstrapDialog.show(");
        JSONObject out = new JSONObject();

        if (title != null) {
            out.put("title", title);
        }
        if (message != null) {
            out.put("message", StringUtil.removeCarriageReturnTab(message));
        }
        if (msgType != null) {
            out.put("type", msgType.toString());
        }
        if (!showDialogClose) {
            out.put("closable", false);
        }
        if (isDragable) {
            out.put("draggable", true);
        }

        String cssClass = msgType != null ? "jax-" + msgType.name().toLowerCase() + "-dialog" : "";
        if (dialogClass != null) {
            cssClass = dialogClass+ " " + cssClass;
        }
        out.put("cssClass", cssClass);

        if (width > 0) {
            out.put("width", width);
        }
        if (height > 0) {
            out.put("height", height);
        }
        if (dialogID != null) {
            out.put("id", dialogID);
        }
        out.put("animate", isAnimated);

        js.append(out.toString());
        js.append(");");

        return js.toString();
    }

    /**
     * Sorts the action's own button list in place by position, so later readers of that list see
     * the sorted order. The buttons key is omitted for a null or empty list.
     */
    public static void serializeBootstrapDialogButtons(ShowDialogAction dAction, JSONObject out, String dialogID) {
        List<DialogActionButton> dialogActionButtons = dAction.getDialogActionButtons();
        if (dialogActionButtons != null && dialogActionButtons.size() > 0) {
            JSONArray buttons = new JSONArray();

            Collections.sort(dialogActionButtons);
            for (int d = 0; d < dialogActionButtons.size(); d++) {
                DialogActionButton aAB = dialogActionButtons.get(d);
                JSONObject button = aAB.toJSONButton(dialogID);
                buttons.put(button);
            }
            out.put("buttons", buttons);
        }
    }

    @Override
    public String getDefaultCloseAction() {
        // dialogItself is the parameter name of the action functions built in
        // DialogActionButton.toJSONButton; this statement refers to that parameter.
        return JAVASCRIPT_MODAL_DIALOG_BOOTSTRAP_CLOSE;
    }
    
    @Override
    public String createDialogCloseAction(String id) {
        // id is inserted as-is into the index expression, e.g. 5 gives
        // BootstrapDialog.dialogs[5].close(); any quoting is up to the caller.
        return "BootstrapDialog.dialogs[" + id + "].close();";
    }
}
