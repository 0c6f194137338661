package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.ContentProvider;
import com.brirelin.html.servlet.HTMLDOMHandler;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface DialogContentProvider extends ContentProvider {

   /**
    * Width or height value meaning no size was set.
    */
   int NOT_INITIALIZED = -2;
   String getDialogContent();
   String getOKAction();
   String getCloseAction();
   String getCancelAction();
   String getTitle();
   int getWidth();
   int getHeight();
   /**
    * Fills the map used to render the dialog template.
    */
   void writeTemplateData(Map templateData);
   String getHelpContent();
   String getAJAXResponse();
   
     /**
     * Enables the provider to synch the buttons and their content.
     */
    void handleButtonUpdate(AbstractResponseAction action);
    
    /**
     * Performs the action with id actionName, e.g. after a button was clicked.
     * The DialogActionButtons with that id are asked to perform it.
     */
    StringBuffer perform(HttpServletRequest request, String actionName);
    
    String getID();
    
    void release();
        

   /**
    * Called before the dialog is rendered; buttons together with their
    * actions may be created here.
    */
   void startVisualizing(Map<String, Object> templateData);

   void setShowDialogAction(ShowDialogAction showDialogAction);
   
   void doCancel();
   
   List<DialogActionButton> getDialogActionButtons ();
   
   /**
    * Returns the handler holding the content of the dialog.
    */
   HTMLDOMHandler getContentHandler();
   
   /**
    * Returns the base type of the content.
    */
   Type getBaseType();
   
   /**
    * Both return null in AbstractDialogContentProvider.
    */
   StringBuffer performOK(HttpServletRequest request) ;
   StringBuffer performCancel(HttpServletRequest request) ;
   
   void setUser(IUser user);
   void stopVisualizing(ShowDialogAction showDialogAction,HttpServletRequest request);
   boolean isRemoveDialogAfterButtonAction();
}
