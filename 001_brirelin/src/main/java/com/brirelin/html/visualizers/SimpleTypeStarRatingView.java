/*
 * Shows a simple-type value as a star rating drawn in the browser by the jQuery raty plugin.
 * createEditorComponent builds an empty div carrying the visualizer ID and a script child;
 * populateView then puts the current value into data-score and writes the raty() call into that
 * script. The star count and hints come from the style's code set, and a click sends the chosen
 * score back through saveDataWithValue. After a change event only a setValue action is sent, not a
 * rebuilt script. createEditorComponent must run before populateView, because that is the only
 * place the script tag is created.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

/**
 * StarRating
 *
 */
public class SimpleTypeStarRatingView extends SimpleTypeView
{
	/**
	 * Script child of the rating div; populateView refills its text on each call and would throw
	 * NullPointerException if it ran before createEditorComponent.
	 */
	private HtmlTag _starScriptTag;
	/**
	 * Constructor for the given simple type
	 *
	 */
	public SimpleTypeStarRatingView(SimpleType simpleType) 
	{
		super(simpleType);
	}

	/**
	 * Default Constructor
	 *
	 */
	public SimpleTypeStarRatingView() 
	{
		super();
	}


	@Override
	protected void createEditorComponent(HtmlContainerWidget containerWidget)
	{
		_containerWidget = containerWidget;
	    String componentId=getVisualizerID();

		// Blur-event setup is turned off for this div, since it has no text input of its own;
		// values reach the server through the click callback built in populateView.
		_setBlurEvent=false;
		_component=new HtmlDiv(_containerWidget);   
		_component.setID(componentId);
		_starScriptTag= new HtmlTag((HtmlContainerWidget)_component, "script");
		_starScriptTag.setAttribute("type", "text/javascript");
		_starScriptTag.setAttribute("defer", "defer");
		// Escaping is off so the generated JavaScript, with its quotes, $ and > characters, is
		// written verbatim instead of as HTML entities.
		_starScriptTag.setAutoEscape(false);
	}

	@Override
	public boolean handleAjaxEvent(StringBuffer responseData, ActionPerformEvent event)
	{
		return super.handleAjaxEvent(responseData,event);
	}

	public String getText(){
		 return getValue();
	}

	@Override
	public void populateView()
	{
		super.populateView();
		String componentId=getVisualizerID();
		String val=getValue();

		getHtmlEditorComponent().setText(val);
		if (getHtmlEditorComponent() instanceof HtmlTextArea)  ((HtmlTextArea)getHtmlEditorComponent()).setEnabled(getStyle().isEnabled());

		getHtmlEditorComponent().setAttribute("name", componentId);
		// The score function in the script reads this attribute back, so raty starts at the
		// model's current value.
		_component.setAttribute("data-score", getValue());
		StringBuffer options=new StringBuffer();
		
		String[][] starList=getStyle().getCodeSet();
		// With a code set of, say, 5 rows, this emits number: 5 and a hints list joined with
		// commas and wrapped in single quotes; with a null or empty set, neither option is
		// written.
		if ((starList!=null)&&(starList.length>0)) {
			_component.setAttribute("max-data-score", ""+starList.length);
			options.append("number: ").append(starList.length).append(",");
			options.append("hints:[ ").append(ArrayUtil.toString(starList, ",", null, "'", 1)).append("],");
		}
		
		options.append("readOnly:").append(getStyle().isReadOnly()).append(",");
		// raty passes the clicked score to this callback, which hands it to the client-side
		// saveDataWithValue together with the component ID and the DOM's document ID.
		String updateCommand="saveDataWithValue(this,'"+componentId+"',score,"+ this.getDOM().getDocumentID() + ");";
		String allowCancel=""+getStyle().allowEmptyChoice();
		// Every option in the buffer ends with a comma, so it can be placed directly before
		// space:false. The last statement gives raty's inner input element the ID starRating_
		// followed by the component ID.
		_starScriptTag.setText(
				"$('#"+componentId+"').raty({"+options.toString()+"space:false,cancel:"+allowCancel+", width: false"+ 
				", cancelOff: '"+getImageLocation("cancel-off.png")+"',"+
						"cancelOn : '"+getImageLocation("cancel-on.png")+"', "+
								"starOff: '"+getImageLocation("star-off.png")+"', "+
										"starOn : '"+getImageLocation("star-on.png")+"',"+
												"score: function() {"+
												"return $(this).attr('data-score');"+
												"},"+
												"click: function(score, evt) {"+updateCommand+"}});"+
												//we set an ID on the internal input element
												"$('#"+componentId+">input').attr('id','starRating_"+componentId+"');");
	}

	//send the current value to the client
	@Override
	public void updateBrowserRepresentation(StringBuffer responseData, BrireLinPropertyChangeEvent event) 
	{
		// A null event triggers the base class's full refresh; a real change event sends only a
		// setValue uiAction carrying the current value.
		if (event==null) {
			super.updateBrowserRepresentation(responseData,event);
		}
		else
		{
			responseData.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", getVisualizerID(), getValue()));
		}

	}

	//overridden to provide information that if the component's ID changes, to also update the ID
	//of the html representation. Also always make sure to call the super's implementation of this
	//method.
	@Override
	public void updateComponentID() 
	{
		// Before createEditorComponent has run there is no component, so only the base class
		// updates its ID.
		if (_component!=null) {
			String componentId=getVisualizerID();
			getHtmlEditorComponent().setID(componentId);
		}
		super.updateComponentID();
	}


	@Override
	public void setSize(String sizeValue) {
		// Float.valueOf throws NumberFormatException for non-numeric sizes; the text-box branch
		// does not apply to the HtmlDiv built in createEditorComponent.
		getStyle().setComponentSize(Float.valueOf(sizeValue));
		if (_component instanceof HtmlTextBox) ((HtmlTextBox)_component).setSize(sizeValue);
	}
	 
}
