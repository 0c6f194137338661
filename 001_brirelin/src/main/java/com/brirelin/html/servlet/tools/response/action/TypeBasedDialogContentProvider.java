package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.action.DefaultDOMActionController;
import com.brirelin.html.servlet.DOMActionController;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.HTMLConstants;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A <tt>TypeBasedDialogContentProvider</tt> is an abstract <tt>DialogContentProvider</tt>
 * that provides functionallity to perform operations such as the perfromation of cancel functions,
 * reseting the dialog or the supported undo mechanism.
 */
public abstract class TypeBasedDialogContentProvider extends AbstractDialogContentProvider
    implements HTMLConstants
{
  /**
   * Action name that perform(...) answers by running performDefaultValidateDialog.
   */
  public final static String ACTION_ID_VALIDATE_DIALOG = "validateDialog";

  private Type _baseType;
  private Type _contextType;
  private boolean _isValidateBeforeOK;

  /**
   * When title is null, baseType must be non-null because the caption title label is read from its
   * style. The ID is always derived from the base and context types.
   */
  public TypeBasedDialogContentProvider(String title, Type baseType, Type contextType)
  {
    _baseType = baseType;
    _contextType = contextType;
    if( title!=null ) {
      setTitle( title );
    }
    else {
      setTitle( _baseType.getStyle().getCaptionTitleLabel());
    }
    setID( XPathEncoder.encode( _baseType, _contextType ));
  }

  /**
   * Leaves both types null, so setBaseType must be called before getDOM() or any method that uses
   * it.
   */
  public TypeBasedDialogContentProvider()
  {
  }

  /**
   * Returns the corresponding context to the base type specified by <tt>getBaseType</tt>.
   * @return the corresponding context to the base type specified by <tt>getBaseType</tt>.
   */
  public Type getContext()
  {
    return _contextType;
  }

  /**
   * Returns the dom on which the base type is placed.
   * @return the dom on which the base type is placed.
   */
  public Document getDOM()
  {
    return getBaseType().getDOM();
  }

  /**
   * Removes the references to the base and context <tt>Type</tt>s.
   */
  public void release()
  {
    _baseType = null;
    _contextType = null;
    super.release();
  }

  /**
   * Returns the base type whose content is going to be visualized by this
   * <tt>DialogContentProvider</tt>.
   * @return the base type whose content is going to be visualized by this
   * <tt>DialogContentProvider</tt>.
   */
  public Type getBaseType()
  {
    return _baseType;
  }

  /**
   * Set the base type whose content is going to be visualized by this
   * <tt>DialogContentProvider</tt>.
   * @param baseType the new base type
   */
  public void setBaseType( Type baseType )
  {
    _baseType = baseType;
    // An existing non-empty title is kept. The ID is recomputed with the current context type,
    // which may still be null.
    if( StringUtil.isEmpty(getTitle())) {
      setTitle( _baseType.getStyle().getCaptionTitleLabel());
    }
    setID( XPathEncoder.encode( _baseType, _contextType ));
  }

  /**
   * Called when the cancel dialog should be performed, see performCancel.
   * This method perfroms an <b>undo</b> on the type!
   */
  public void doCancel()
  {
    // Only undoes when a compound edit is open, normally the one opened by startVisualizing. It is
    // stopped first so undo reverts the dialog's edits as one unit.
    if( getDOM()!=null && getDOM().getUndoManager().isInCompoundEditState()) {
      getDOM().getUndoManager().stopCompoundEdit();
      getDOM().getUndoManager().undo( true, true );
    }
  }

  /**
   * Calls doCancel() before returning performCancel() from the super class.
   * @see #doCancel()
   */
  public StringBuffer performCancel( HttpServletRequest request )
  {
    doCancel();
    return super.performCancel( request );
  }

  /**
   * Stops the current compound edit and calls performOK from the super class.
   * If validation before OK has been enabled, performDefaultValidateDialog() is
   * called first and the dialog is kept open when validation errors occur.
   */
  public StringBuffer performOK( HttpServletRequest request )
  {
    // With validation enabled, validation errors keep the dialog open and its edits stay in the
    // open compound edit. Without errors, the edits are committed and the browser dialog is
    // closed.
    if( _isValidateBeforeOK ) {
      ResultObject validationResult = performDefaultValidateDialog(request);
      if(  validationResult!=null && validationResult.get("validationErrors")!=null ) {
        setRemoveDialogAfterButtonAction( false );
      }
      else {
        if( getDOM()!=null ) {
          getDOM().getUndoManager().stopCompoundEdit();
        }
        setRemoveDialogAfterButtonAction( true );
        ProtokolAction.callBrowserScript( request, "closeDialog( '',true)" );
      }
    }
    else if( getDOM()!=null ) {
      getDOM().getUndoManager().stopCompoundEdit();
    }
    // Reached on every path, including failed validation.
    return super.performOK( request );
  }

  public StringBuffer perform( HttpServletRequest request, String actionName )
  {
    // The super class handles the action first. The validate action is then run additionally, and
    // the result is always null.
    super.perform( request, actionName );
    if( actionName.equals( ACTION_ID_VALIDATE_DIALOG )) {
      performDefaultValidateDialog( request );
    }
    return null;
  }

  public void setIsValidateBeforeOK( boolean doValidate )
  {
    _isValidateBeforeOK = doValidate;
  }

  public StringBuffer performDefaultResetDialog(HttpServletRequest request)
  {
    super.performDefaultResetDialog(request);

    StringBuffer result = null;
    Type type = getBaseType();
    if( type!=null ) {
      // reset the values of the base type
      try {
        // Any failure is only logged, so a reset never propagates an exception.
        DOMHelper.resetType( type, false );
      }
      catch( Throwable ex ) {
        LogRegistry.getInstance().warn( getClass(),
            "Unable to execute reset form ("+type.getXPathLocation()+
            ") properly. Reason: "+ex.getLocalizedMessage() );
      }
    }
    return result;
  }

  /**
   * Returns null when there is no base type, when the action controller is not a
   * DefaultDOMActionController, or when validation throws an IOException or TemplateException.
   */
  public ResultObject performDefaultValidateDialog( HttpServletRequest request )
  {
    ResultObject result = null;
    Type type = getBaseType();
    if (type != null) {
      DOMHandler domHandler = (DOMHandler)getDOM().getDOMHandler();
      DOMActionController actionController = domHandler.getActionController();
      if( actionController instanceof DefaultDOMActionController ) {
        try {
          DefaultDOMActionController defaultActionController =
              (DefaultDOMActionController)actionController;
          // root key that defines the current component
          XPathEncoder.ComponentKey key = getDOM().getXPathEncoder().new ComponentKey(
             type,
             getContext()
          );
          result = defaultActionController.validate( key );
        }
        catch( IOException ex ) {
          LogRegistry.getInstance().printStackTrace( ex );
        }
        catch( TemplateException ex ) {
          LogRegistry.getInstance().printStackTrace( ex );
        }
      }
    }
    return result;
  }

  public void startVisualizing( Map<String, Object> templateData )
  {
    // The compound edit starts after the super class has visualized, so later dialog edits can be
    // undone together by doCancel.
    super.startVisualizing( templateData );
    if( getDOM()!=null ) {
      getDOM().getUndoManager().startCompoundEdit();
    }
  }
}
