// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import java.util.*;

/**
 * Texts of the framework's own controls. A text comes from the document's NLS if it has the key,
 * else from the built-in English texts, else the caller's default. "%1", "%2"... in a text are
 * replaced by the given values.
 */
public class GUIComponentNLS {
    private static final GUIComponentNLS INSTANCE = new GUIComponentNLS();
    private static final Map<String, String> TEXTS = new HashMap<String, String>();

    static {
        String[][] texts = {
            { "button_none", "None" },
            { "button_new", "New" },
            { "button_copy", "Copy" },
            { "button_edit", "Edit" },
            { "button_delete", "Delete" },
            { "button_up", "Up" },
            { "button_down", "Down" },
            { "button_next", "Next" },
            { "button_prev", "Previous" },
            { "button_yes", "Yes" },
            { "button_no", "No" },
            { "button_ok", "OK" },
            { "button_ok_tt", "Apply the changes and close" },
            { "button_cancel", "Cancel" },
            { "button_cancel_tt", "Discard the changes and close" },
            { "button_reset", "Reset" },
            { "button_search", "Search" },
            { "button_commit_tooltip", "Apply the changes and close" },
            { "button_commit_cancel_tooltip", "Discard the changes and close" },
            { "button_listDialog_ok", "OK" },
            { "button_listDialog_ok_tooltip", "Apply the changes to the list entry" },
            { "button_validate_dialog", "Validate" },
            { "button_validate_dialog_tooltip", "Check the entries of this dialog" },
            { "button_calendar", "Open calendar" },
            { "button_copy_content", "Copy content" },
            { "button_paste_content", "Paste content" },
            { "button_create_recursion", "Create recursion" },
            { "button_delete_recursion", "Delete recursion" },
            { "menu_item_undo", "Undo" },
            { "menu_item_redo", "Redo" },
            { "timeControlNow", "Now" },
            { "timeControlPrev", "Previous" },
            { "timeControlNext", "Next" },
            { "timeControlInc", "Increase" },
            { "timeControlDec", "Decrease" },
            { "daysOfWeek", "Sun Mon Tue Wed Thu Fri Sat" },
            { "months", "January February March April May June July August September October November December" },
            { "openMonthsMenu", "Open the months menu" },
            { "openYearsMenu", "Open the years menu" },
            { "goToToday", "Go to today" },
            { "goToNextMonth", "Next month" },
            { "goToNextYear", "Next year" },
            { "goToPrevMonth", "Previous month" },
            { "goToPrevYear", "Previous year" },
            { "textarea_remaining_chars", "characters left" },
            { "block_ui_pleasewait", "Please wait..." },
            { "sessionTimeoutLabel", "Session ends in" },
            { "formHasChanged_exit_title", "The form has changed" },
            { "object_readonly_title", "Read only" },
            { "object_readonly_message", "This form is being edited by another user since %1 and is read only." },
            { "dialog_deletion_confirmation", "Delete selected item" },
            { "message_deletion_confirmation", "Do you really want to delete the selected item?" },
            { "message_dom_not_valid", "Document is not valid" },
            { "message_dom_hasErrors", "Document has errors (%1)" },
            { "message_dom_hasErrorsTitle_error", "Errors" },
            { "message_dom_hasErrorsTitle_warning", "Warnings" },
            { "message_dom_hasErrorsTitle_info", "Notes" },
            { "message_class_error", "Error" },
            { "message_class_warning", "Warning" },
            { "message_class_info", "Information" },
            { "message_page_valid", "The page is correctly filled out" },
            { "message_mandatory_page", "Page %1: %2 %3" },
            { "message_mandatory_tab", "Tab %1: %2 %3" },
            { "message_mandatory_tableListEntry", "Entry %1: %2 %3" },
            { "message_mandatory_treeNode", "%1: %2 %3" },
            { "show_field_identificaton", "Display field identification" },
        };
        for (String[] text : texts)
            TEXTS.put(text[0], text[1]);
    }

    public static GUIComponentNLS getInstance() { return INSTANCE; }
    public String getNLSNoneText(Document dom) { return getNLSText(dom, "button_none", "None"); }
    public String getNLSText(Document dom, String key, String defaultText) { return getNLSText(dom, key, defaultText, null); }
    public String getNLSText(Document dom, String key, String defaultText, String[] values) {
        String text = dom != null && dom.getNLS() != null ? dom.getNLS().get(key) : null;
        return fill(text != null ? text : TEXTS.getOrDefault(key, defaultText), values);
    }
    public String getNLSText(String key, String defaultText) { return getNLSText((Document) null, key, defaultText, null); }
    /** Text of key key in language language (only the built-in English texts exist), or defaultText. */
    public String getNLSText(String language, String key, String defaultText) { return getNLSText((Document) null, key, defaultText, null); }
    public String getNLSText(String language, String key, String defaultText, String[] values) { return getNLSText((Document) null, key, defaultText, values); }

    private static String fill(String text, String[] values) {
        if (text == null || values == null)
            return text;
        for (int i = values.length; i > 0; i--)
            text = text.replace("%" + i, values[i - 1] != null ? values[i - 1] : "");
        return text;
    }
}
