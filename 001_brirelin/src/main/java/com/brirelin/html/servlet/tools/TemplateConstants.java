/*
 * Holds the template file names that servlet code refers to by constant rather than by literal, so
 * a renamed template needs only its string value changed here. Almost every value is an HTML file
 * name. The names fall into groups: dialog and button controls, standard form pages (save, submit,
 * delete, access and their confirmations), login and session pages, workflow views and admin
 * tools. Nothing here is computed, so only the string values matter at run time.
 */
package com.brirelin.html.servlet.tools;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers below change nothing, and any class that implements this interface can use the names
 * unqualified.
 */
public interface TemplateConstants {

  /**
   * Values are compared as Java strings, so a template name must match character for character,
   * including the mixed upper and lower case used across these entries.
   */
  public static final String TEMPL_STANDARD_DIALOG_CONTROL_HTML = "StandardDialogControl.html";

  public static final String TEMPL_STANDARD_CONFIRM_DIALOG_CONTROL_HTML = "StandardConfirmDialogControl.html";

  public static final String TEMPL_CONFIRM_TEMPLATE_HTML = "confirmTemplate.html";

  /**
   * Button control templates share the buttonControls prefix; the plain buttonControls.html and
   * each variant with a suffix after an underscore are separate file names.
   */
  public static final String TEMPL_BUTTON_CONTROLS_CANCEL = "buttonControls_Cancel.html";

  public static final String TEMPL_SEARCH_DETAILS = "searchDetails.html";

  public static final String TEMPL_TIME_LINE_SCHEDULER = "timeLineScheduler.html";

  public static final String TEMPL_CHOOSE_VAR_DIALOG_CONTROL = "ChooseVarDialogControl.html";

  public static final String TEMPL_USER_INFO = "userInfo.html";

  public static final String TEMPL_NEWS_POPUP = "NewsPopup.html";

  public static final String TEMPL_SEARCH = "search.html";

  public static final String TEMPL_PUBLIC_SEARCH = "publicSearch.html";

  public static final String TEMPL_SERVER_CACHE = "ServerCache.html";

  public static final String TEMPL_ESURVEY = "Esurvey.html";

  public static final String TEMPL_WORKBENCH_WELCOME = "Workbench_Welcome.html";

  public static final String TEMPL_FORM_ACTION_CONTROL = "FormActionControl.html";

  public static final String TEMPL_FILE_UPLOAD_RESPONSE = "FileUploadResponse.html";

  public static final String TEMPL_DB_STRUCTURE_COMPARE = "dbStructureCompare.html";

  public static final String TEMPL_SERVER_MAINTAIN_INTERNAL = "ServerMaintainInternal.html";

  public static final String TEMPL_SERVER_MAINTAIN = "ServerMaintain.html";

  public static final String TEMPL_DEVELOPER_MENU_BAR = "developerMenuBar.html";

  public static final String TEMPL_DEVELOPER_MENU_BAR_ENBEDED = "developerMenuBarEnbeded.html";

  /**
   * These constants use an FTL_ prefix instead of TEMPL_, but their values are ordinary .html
   * names like the rest.
   */
  public static final String FTL_BUTTON_CONTROLS_STANDARD_SAVE_HTML = "buttonControls_StandardSave.html";

  public static final String FTL_BUTTON_CONTROLS_GENERAL = "buttonControls.html";

  public static final String FTL_SQL_ADMIN_HTML = "sqlAdmin.html";

  public static final String FTL_SQL_ADMIN_LIGHT_HTML = "sqlAdminLight.html";

  /**
   * This one has neither TEMPL_ nor FTL_ in its name, so referring code must use the name exactly
   * as spelled here.
   */
  public static final String STANDARD_NON_TICKET_FORM_SAVE_CONFIRMATION_HTML = "Standard_NonTicketFormSaveConfirmation.html";

  /**
   * Save and submit each come as a page and a confirmation page, each with and without NonTicket
   * in the file name; the constants differ only in these parts, so pick by the full name.
   */
  public static final String TEMPL_STANDARD_NON_TICKET_FORM_SUBMIT_CONFIRMATION = "Standard_NonTicketFormSubmitConfirmation.html";

  public static final String TEMPL_STANDARD_FORM_SUBMIT_CONFIRMATION = "Standard_formSubmitConfirmation.html";

  public static final String TEMPL_STANDARD_FORM_SAVE_CONFIRMATION = "Standard_formSaveConfirmation.html";

  public static final String TEMPL_STANDARD_NON_TICKET_FORM_SUBMIT = "Standard_NonTicketFormSubmit.html";

  public static final String TEMPL_STANDARD_FORM_SUBMIT = "Standard_formSubmit.html";

  public static final String TEMPL_STANDARD_NON_TICKET_FORM_SAVE = "Standard_NonTicketFormSave.html";

  public static final String TEMPL_STANDARD_FORM_SAVE = "Standard_formSave.html";

  public static final String TEMPL_STANDARD_WORKFLOW_COMMENT_COMMIT = "Standard_Workflow_Comment_Commit.html";

  public static final String TEMPL_STANDARD_WORKFLOW_COMMIT = "Standard_Workflow_Commit.html";

  public static final String TEMPL_FILE_UPLOAD_PREVIEW = "FileUploadPreview.html";

  public static final String TEMPL_TEMPLATE_CHOOSER = "templateChooser.html";

  public static final String TEMPL_OPEN_TEMPLATE_DIALOG = "openTemplateDialog.html";

  public static final String TEMPL_BOOTSTRAP_DIALOGCONTROL = "BootstrapDialogControl.html";

  public static final String TEMPL_USER_INFO_CONTENT = "userInfoContent.html";

  public static final String TEMPL_WORKBENCH = "Workbench.html";

  public static final String TEMPL_WORKBENCH_BODY = "WorkbenchBody.html";

  public static final String TEMPL_WORKFLOW_CHANGE_LOG_CONTENT = "workflowChangeLogContent.html";

  public static final String TEMPL_WORKFLOW_SNAPSHOT_CONTENT = "workflowSnapshotContent.html";

  public static final String TEMPL_BUTTON_CONTROLS_SAVE_FILE = "buttonControls_SaveFile.html";

  public static final String TEMPL_WORKFLOW_CHANGE_LOG = "workflowChangeLog.html";

  public static final String TEMPL_SYSTEM_LOGS = "systemLogs.html";

  /**
   * Login, password and session pages; the Esurvey login variants further down are separate file
   * names, not options of the plain login templates.
   */
  public static final String TEMPL_CHANGE_PASSWORD_PANEL = "changePasswordPanel.html";

  public static final String TEMPL_LOGIN_PANEL = "loginPanel.html";

  public static final String TEMPL_STATE = "state.html";

  public static final String TEMPL_USER_AND_GROUP_ADMIN = "userAndGroupAdmin.html";

  public static final String TEMPL_LOGIN_PANEL_ESURVEY = "loginPanelEsurvey.html";

  public static final String TEMPL_LOGIN_ESURVEY = "loginEsurvey.html";

  public static final String TEMPL_SESSION_TIMEOUT = "sessionTimeout.html";

  public static final String TEMPL_SESSION_KICKED = "sessionKicked.html";

  public static final String TEMPL_STANDARD_FORM_DELETE_CONFIRMATION = "Standard_formDeleteConfirmation.html";

  public static final String TEMPL_STANDARD_FORM_DELETE = "Standard_formDelete.html";

  public static final String TEMPL_STANDARD_FORM_ACCESS_RESTRICTED = "Standard_formAccessRestricted.html";

  public static final String TEMPL_ERROR = "Error.html";

  public static final String TEMPL_CHAT = "chat.html";

  public static final String TEMPL_STANDARD_NEW_ACCESS_CODE_EMAIL_SENT = "Standard_newAccessCodeEmailSent.html";

  public static final String TEMPL_STANDARD_WELCOME = "Standard_Welcome.html";

  /**
   * Unlike every other value here, this one ends in an underscore and carries no .html extension,
   * so on its own it is a name prefix rather than a complete template file name.
   */
  public static final String TEMPL_STANDARD_ERROR = "Standard_Error_";

  public static final String TEMPL_STANDARD_FORM_ACCESS_GRANTED_NO_MODIFICATION = "Standard_formAccessGrantedNoModification.html";

  public static final String TEMPL_STANDARD_FORM_ACCESS_GRANTED = "Standard_formAccessGranted.html";

  public static final String TEMPL_STANDARD_FORM_ACCESS = "Standard_formAccess.html";

  public static final String TEMPL_STANDARD_GENERAL_HELP_ADMIN = "Standard_GeneralHelp_Admin.html";

  public static final String TEMPL_STANDARD_GENERAL_HELP = "Standard_GeneralHelp.html";

  public static final String TEMPL_LOGIN = "login.html";

  public static final String TEMPL_PASSWORD_OR_ID_LOST = "passwordOrIDLost.html";

  public static final String TEMPL_CONTACT_ADMINISTRATORS = "contactAdministrators.html";

  public static final String TEMPL_WORKFLOW_SNAPSHOT = "workflowSnapshot.html";

  public static final String TEMPL_FORM_ACTION_SEARCH_CONTROL = "FormActionSearchControl.html";

  /**
   * The string value, not the constant name, is what has to match the file, and the two are
   * spelled differently here, as with pageChangeDialog.html below.
   */
  public static final String TEMPL_SAVE_ANONYMOUS_ESURVEY = "SaveAnyonymousEsurvey.html";

  public static final String TEMPL_ANONYMOUS_ESURVEY_INTRO = "AnonymousEsurveyIntro.html";

  public static final String TEMPL_MODAL_USER_MESSAGE = "ModalUserMessage.html";

  public static final String TEMPL_STATISTICS_DIALOG_CONTROL_HTML = "StatisticsDialogControl.html";

  public static final String TEMPL_PAGE_CHANGED_DIALOG = "pageChangeDialog.html";

}
