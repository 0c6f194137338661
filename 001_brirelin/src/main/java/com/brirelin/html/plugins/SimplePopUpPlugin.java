/*
 * Shows a model as a text box next to a search icon link that opens a selection dialog through the
 * page's performDialogAction script. createEditorComponent builds the box, optionally registers a
 * custom HTMLAction for the model's xpath, and adds the link. handleViewEnabling writes the link's
 * href and the disabled state, and populateView fills the text, ids and width. An explicit flag
 * from setInputBoxEnabled can override the read-only style.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

/**
 * Used to visualize Items where a PopUp is used for selection. e.g. ObjectItem
 *
 */
public class SimplePopUpPlugin extends SimpleTypeView
{
	private String _actionClassName;

	protected HtmlWidget _inputBox;

	protected HtmlTextBox _typeAheadTextBox;

	private String _positioning;
	
	protected String _buttonImageName;

	private boolean _modal;
	
	private boolean _showOK = true;
	
	private boolean _showCancel = true;
	
	protected HtmlTag _anchor;
	
	/**
	 * -1 means not set, so the read-only style decides. 1 and 0 come from setInputBoxEnabled,
	 * where 0 keeps the box disabled regardless of style.
	 */
	private byte _inputBoxEnabled = -1;

	/**
	 * No custom action class, no positioning, modal dialog.
	 */
	public SimplePopUpPlugin()
	{
		this(null);
	}

	/**
	 * We can define an action class, which need to be an HTMLAction
	 * in case a custom layout etc. but we have a defined PluginAction we can use
	 * it.
	 *
	 * @param actionClassName
	 */
	public SimplePopUpPlugin(String actionClassName)
	{
		this(actionClassName, null, true, false);
	}

	/**
	 * Use the default action but modify its position and modality.
	 * 
	 * @param positioning
	 * @param modal
	 */
	public SimplePopUpPlugin(String positioning, boolean modal)
	{
		this(null, positioning, modal, false);
	}

	public SimplePopUpPlugin(String actionClassName, String positioning, boolean modal, boolean updateByButtonClick)
	{
        _actionClassName = actionClassName;
        _positioning  = positioning;
        _modal = modal;
	}

	/**
	 * Builds the action by reflection with the DOM's custom class loader and registers it under
	 * the model's xpath location; if no object is created, nothing is registered.
	 */
	protected void initPopupAction()
	{
		DOMHandler domHandler  = getDOMHandler();
		HTMLAction action = (HTMLAction)IntroSpectionHelper.createObject(getActionClassName(), null, null, getDOM().getCustomClassloader());
		if (action != null)
		{
			domHandler.putUserAction(getModel().getXPathLocation(), action);
		}
	}


	protected void createEditorComponent(HtmlContainerWidget container)
	{
		_setBlurEvent = false;
		createInputWidget(container, getStyle().isVisibleAtRuntime());
		if (_actionClassName != null)
		{
			initPopupAction();
		}
		createActions(container);
	}
	
	protected void handleViewEnabling()
	{
		if( this.getInputBox() != null)
		{
			if (_inputBoxEnabled == -1)
			{
				this.getInputBox().setAttribute("disabled", getStyle().isReadOnly() ? "disabled" : null);
			}
			else if (_inputBoxEnabled == 1)
			{
				this.getInputBox().setAttribute("disabled", getStyle().isReadOnly() ? "disabled" : null);
			}
			else
			{
				this.getInputBox().setAttribute("disabled", "disabled");
			}
		}
		if ( _anchor != null)
		{
			// A read-only view disables the input box and drops its click handler, leaving the
			// href untouched.
			if( getStyle().isReadOnly() )
			{
				this.getInputBox().setOnClick(null);
				this.getInputBox().setAttribute("disabled", "disabled");
			}
			else
			{
				// Escaped as &amp; because it sits inside an href attribute:
				// "&amp;showCancel=true&amp;showOK=true".
				String okCancel = "&amp;"+"showCancel="+_showCancel+"&amp;"+"showOK"+"="+_showOK;
				String className = (_actionClassName == null) ? "" : _actionClassName;
				if (_inputBoxEnabled == 1)
				{
					this.getInputBox().setAttribute("disabled", null);
				}
	
				// Passes the encoded xpath, the action class name (empty when none), positioning
				// and modality as strings, an empty argument, then the document id with the
				// OK/Cancel flags; a null positioning is written as 'null'.
				_anchor.setAttribute("href", "javascript:performDialogAction(this,'"+
                    XPathEncoder.encode(getModel(), getContext())+
						"', '" +
						className +
						"','" +
						_positioning +"','"+_modal+
						"','','domId="+this.getDOM().getDocumentID()+
                        okCancel
						+"')");
			}
		}
	}

	protected void createInputWidget(HtmlContainerWidget container, boolean visible)
	{
		// The text box is both the view's component and its input box; its 100% width is later
		// replaced by applySize.
		_component = new HtmlTextBox(container, this.getVisualizerID());
		this.setInputBox(this._component);
		
        getInputBox().setStyleAttribute("width", "100%");
        getInputBox().setAttribute(getUpdateEventName(), getUpdateCommand());
		setRequired(this.getInputBox(), getModel().isRequired());
	}

	protected void createActions(HtmlContainerWidget container)
	{
		_anchor = new HtmlTag(container, "a");
		HtmlTag popupDialogImg = new HtmlTag(_anchor, "img");

		popupDialogImg.setAttribute("src", getImageLocation("searchDialog_16x16.gif"));
		// The link gets no href here; handleViewEnabling writes it.
		popupDialogImg.setAttribute("alt", GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "button_search", "Search"));
	}
	
	public void populateView()
	{
		super.populateView();
		// initially
		super.setVisible(getStyle().isVisibleAtRuntime());
		if (getInputBox() instanceof HtmlTextBox)
		{
			// A display value from an HTMLAction stored on the model as the 'action' client
			// property takes precedence over the model's own value.
			HTMLAction action = (HTMLAction) getModel().getClientProperty("action");
			if (action != null)
			{
				((HtmlTextBox)getInputBox()).setText(action.getDisplayValue());
			}
			else
			{
        		((HtmlTextBox)getInputBox()).setText(this.getValue());
			}
		}
		// Gets a 'div_' id only with a class attribute lacking 'jax-3c-middle'; when component and
		// input box are one widget, the next line sets the visualizer id back.
		if (_component.getClassAttribute() != null && !_component.getClassAttribute().contains("jax-3c-middle"))
		{
			_component.setID("div_"+getVisualizerID());
		}
        getInputBox().setID(getVisualizerID());
		if (_anchor != null)
		{
			_anchor.setID("tab_"+getVisualizerID());
		}
		this.applySize();
	}
	
	protected String getValue()
	{
		if (getModel().isSimple())
		{
			return super.getValue();
		}
		return getModel().getDisplayValue();
	}
	
	public void setShowCancel(boolean showCancel)
	{
		this._showCancel = showCancel;
	}
	
	public void setShowOK(boolean showOK)
	{
		this._showOK = showOK;
	}
	
	protected void applySize()
	{
		super.applySize();{
		
			String percentage = this.getPluginSize();
			if (this.isUsedInTablelayout())
			{
				getInputBox().setStyleAttribute("width", percentage);
				getInputBox().setAttribute("size", null);
			}
			else
			{
				// -1 means no component size, so the box takes the percentage width. Otherwise the
				// width style is cleared, and for text or textarea tags the size becomes the whole
				// part of componentSize, e.g. 20 gives "20".
				float componentSize = getStyle().getComponentSize();
				if (componentSize == -1)
				{
					getInputBox().setStyleAttribute("width", percentage);
				}
				else
				{
					getInputBox().setStyleAttribute("width", null);
					if (getInputBox().getTagName().equalsIgnoreCase("text") || getInputBox().getTagName().equalsIgnoreCase("textarea"))
					{
						getInputBox().setAttribute("maxlength", String.valueOf(componentSize));
						getInputBox().setAttribute("size", String.valueOf((int)componentSize));
					}
				}
			}
		}
	}
	
	/**
	 * 90% when the search link exists, 100% otherwise.
	 */
	protected String getPluginSize() {
		String percentage = "100%";
		if (_anchor != null)
		{
			percentage = "90%";
		}
		return percentage;
	}

	public String getText()
	{
		if (getInputBox() != null)
		{
			if ((getInputBox()) instanceof HtmlTextBox)
			{
				return ((HtmlTextBox)getInputBox()).getText();
			}
		}
		return null;
	}

	public void setSize(String size)
	{
		if ((getInputBox()) instanceof HtmlTextBox)
		{
			((HtmlTextBox)getInputBox()).setSize(size);
		}
	}

	public String getActionClassName()
	{
		return _actionClassName;
	}
	protected void setInputBox(HtmlWidget inputBox)
	{
		_inputBox = inputBox;
	}

	protected HtmlWidget getInputBox()
	{
		return _inputBox;
	}
	
	/**
	 * Stores the flag as 1 or 0 so later handleViewEnabling calls keep it, and updates the
	 * disabled attribute at once if the box already exists.
	 */
	public void setInputBoxEnabled(boolean enabled)
	{
		_inputBoxEnabled = (byte)(enabled ? 1:0);
		if (this.getInputBox() != null)
		{
			getInputBox().setBooleanAttributeXHTML("disabled", !enabled);
		}
	}
}
