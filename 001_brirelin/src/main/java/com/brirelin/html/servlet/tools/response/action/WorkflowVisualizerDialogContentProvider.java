/*
 * A dialog whose OK and Cancel buttons return control to a workflow action. Both methods run the
 * base class handling first. They then get the action unit's onClick script for its document, with
 * a workflowDialogAction parameter, strip it to a bare call, unescape HTML entities in it, and
 * return it as a JavaScript client call. The three-argument constructor is the only one that sets
 * the action unit.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.action.ActionDefinitionUnit;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;

import javax.servlet.http.HttpServletRequest;

public class WorkflowVisualizerDialogContentProvider
  extends AbstractDialogVisualizerContentProvider
  implements HTMLConstants
{
  protected ActionDefinitionUnit _actionDefinitionUnit;

  public WorkflowVisualizerDialogContentProvider(
    String title,
    Type type,
    ActionDefinitionUnit actionDefinitionUnit
  )
  {
    super( title, type );
    _actionDefinitionUnit = actionDefinitionUnit;
  }

  public WorkflowVisualizerDialogContentProvider()
  {
    super();
  }

  public StringBuffer performOK( HttpServletRequest request )
  {
    super.performOK( request );
    // The validity check comes after the base class OK handling. An invalid DOM returns null, so
    // no workflow call is sent.
    if( getDOM().isValid()) {
      String url = _actionDefinitionUnit.getOnClick(
          _actionDefinitionUnit.getDOM().getDocumentID(),
          "workflowDialogAction=OK",
          null );
      // Removes the 11-character "javascript:" prefix and the final character. For example,
      // "javascript:go();" becomes "go()".
      url = url.substring( "javascript:".length(), url.length()-1 );
      String result = AbstractAJAXHTMLResponse.createJavaScriptClientCall(
          StringUtil.unescapeHTML( url ));
      return new StringBuffer( result );
    }
    else {
      return null;
    }
  }

  public StringBuffer perform(HttpServletRequest request,String actionName)
  {
    return super.perform(request,actionName);
  }

  public StringBuffer performCancel( HttpServletRequest request )
  {
    super.performCancel( request );
    // Cancel builds the workflow call whether or not the DOM is valid.
    String url = _actionDefinitionUnit.getOnClick(
        _actionDefinitionUnit.getDOM().getDocumentID(),
        "workflowDialogAction=CANCEL",
        null );
    url = url.substring( "javascript:".length(), url.length()-1 );
    String result = AbstractAJAXHTMLResponse.createJavaScriptClientCall(
        StringUtil.unescapeHTML( url ));
    return new StringBuffer( result );
  }

  // HTML Response aspects
  public void handleButtonUpdate( AbstractResponseAction action )
  {
    super.handleButtonUpdate( action );
  }

  public void release()
  {
    // Clears the action unit, then lets the base class release the types it holds.
    _actionDefinitionUnit = null;
    super.release();
  }
}
