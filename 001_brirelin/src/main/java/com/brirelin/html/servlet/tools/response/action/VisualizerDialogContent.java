/*
 * Renders the base type's visualizer to HTML and puts it, with the title and help text, into a
 * dialog template's data. writeTemplateData calls getDialogContent, which opens a compound edit on
 * the DOM's undo manager, turns off parent-visibility checks while rendering, and turns them back
 * on afterwards. When serializeResponse() is true, a response listener is created for the base
 * type before rendering, and its output is appended to the dialog as a comment afterwards.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ListEntry;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.HTMLFactory;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.util.List;
import java.util.Map;

public class VisualizerDialogContent
  extends TypeBasedDialogContentProvider
  implements HTMLConstants
{
  protected List<ListEntry> _chooserEntries;

  public final static String SELECTIONVALUES = "selectionValues";
  /**
   * Defaults to true, so the AJAX response is serialized unless the caller turns it off.
   */
  private boolean _serResponse = true;

  public VisualizerDialogContent( String title, Type type, Type contextType )
  {
    super( title, type, contextType );
  }


  public VisualizerDialogContent()
  {
  }

  // HTML Response aspects
  public void writeTemplateData(Map templateData)
  {
    // Each call renders the content again, so it starts another compound edit and, if serializing,
    // appends another AJAX response.
    templateData.put( "htmlContent", getDialogContent());
    templateData.put( "title", (getTitle()!=null)? getTitle(): "" );
    templateData.put( "helpContent", (getHelpContent()!=null)? getHelpContent(): "" );
  }

  public void handleButtonUpdate( AbstractResponseAction action )
  {
  }

  public String getOKAction()
  {
    return _okAction;
  }

  public String getDialogContent()
  {
    // The inherited doCancel undoes this compound edit and performOK stops it, so changes made in
    // the dialog can be rolled back as one step.
    getDOM().getUndoManager().startCompoundEdit();
    AJAXHTMLResponse respListener = null;
    if( serializeResponse()) {
      respListener = AJAXHTMLResponse.createResponseListener(getBaseType());
    }
    getBaseType().getStyle().setCheckingParentVisibility( false );
    // A base type with no parent is rendered without a parent visualizer.
    Visualizer parentVisualizer = (getBaseType().getParent()!=null)?
      HTMLFactory.getInstance().getVisualizer( getBaseType().getParent(), getContext(), false ):
      null;
    HTMLFactory.getInstance().getVisualizer( getBaseType(), getContext(), parentVisualizer ).populateView();
    String result = ((HTMLVisualizer)HTMLFactory.getInstance().getVisualizer(
        getBaseType(),
        getContext())).getHTMLComponent().toString( 1 );
    // Restores the parent-visibility check that was turned off for rendering.
    getBaseType().getStyle().setCheckingParentVisibility( true );
    if( respListener!=null ) {
      appendAJAXResponse( respListener.serializeToHMLResponseAsComment( true, false ));
    }
    return result;
  }

  public void serializeResponse( boolean doSerialize )
  {
    _serResponse = doSerialize;
  }

  public boolean serializeResponse()
  {
    return _serResponse;
  }

  public void release()
  {
    // Clears this class's list first; the base class then clears the base and context types.
    _chooserEntries = null;
    super.release();
  }
}
