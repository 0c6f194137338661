/*
 * Contract for a dialog back end: rendering a ShowDialogAction and supplying default and
 * id-specific close scripts.
 */
package com.brirelin.html.servlet.tools.response.action;

import javax.servlet.http.HttpServletRequest;

public interface DialogLibraryImpl {

    String toProtokol(ShowDialogAction dialogAction, String content, HttpServletRequest request);

    String getDefaultCloseAction();

    String createDialogCloseAction(String id);
}
