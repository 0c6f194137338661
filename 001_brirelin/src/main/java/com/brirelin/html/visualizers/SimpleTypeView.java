package com.brirelin.html.visualizers;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.UUID;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlInput;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.Locale;

public abstract class SimpleTypeView extends AbstractView implements SimpleHTMLVisualizer, CSSConstants,
		HTMLConstants
{

	// The editor component of this view
	protected HtmlWidget  _component = null;

	protected HtmlContainerWidget _containerWidget = null;

	/**
	 * When false, the editor keeps its generated ID and gets no update-event attribute, amount or
	 * watermark classes, select-on-focus or hidden style.
	 */
	protected boolean _setBlurEvent = true;

	public SimpleTypeView(SimpleType type)
	{
		super();
		if (type != null)
		{
			setModel(type);
		}
	}

	public SimpleTypeView()
	{
	}

	/**
	 * A link is rendered only when checkHRef is true and isUsingHRefForComponent holds; otherwise
	 * the subclass builds the editor. The decorations that follow apply only with a non-null
	 * component and _setBlurEvent set.
	 */
	protected void createEditorComponent(boolean checkHRef, HtmlContainerWidget container)
	{
		appendClassAttribute(container, "jax-inputfield");

		if (checkHRef)
		{
			if (isUsingHRefForComponent())
			{
				HtmlTag link = new HtmlTag(container, "a");
				if (isSafeHRef(getValue()))
					link.setAttribute("href", getValue());
				link.setAttribute("target", "_blank");
				link.setText(getValue());

				_component = link;
			} else
			{
				createEditorComponent(container);
			}
		} else
		{
			createEditorComponent(container);
		}

		if (_component != null && _setBlurEvent)
		{
			if (_component instanceof HtmlTextBox || _component instanceof HtmlTextArea)
			{
				// Number-formatted fields embed their pattern in the class. A pattern "#,##0.00"
				// yields "jax-amount {#,##0.00}". Such fields never get the watermark.
				if (getModel().isSimple() && this.getGlobalDefinition().getValueFormatter().hasNumberFormat(getSimpleModel()))
				{
					String amountPattern = getGlobalDefinition().getValueFormatter().getNumberPattern(getSimpleModel());

					appendClassAttribute(_component, "jax-amount {" + amountPattern + "}");
				} else
				{
					String watermarkTimeText = getWatermarkText();
					// A null or empty watermark text adds neither the title nor the indicator
					// class.
					if (watermarkTimeText != null && watermarkTimeText.length() > 0)
					{
						_component.setTitle(watermarkTimeText);
						appendClassAttribute(_component, "jax-watermark-indicator");
					}
				}
			}

			// set mark all of focus if needed
			if (this.getGlobalDefinition().isMarkAllOnFocus() && _component instanceof HtmlInput)
				_component.setAttribute("onfocus", "this.select()");

			// A hidden editor stays in the markup; it is only styled out of view.
			if (!getStyle().isEditorComponentVisible())
				_component.setStyleAttribute("display", "none");
		}
	}

	private static boolean isSafeHRef(String value)
	{
		if (value == null)
			return false;
		String v = value.replaceAll("[\\x00-\\x20]", "").toLowerCase(Locale.ROOT);
		return !(v.startsWith("javascript:") || v.startsWith("vbscript:") || v.startsWith("data:"));
	}

	private String getWatermarkText()
	{
		return getStyle().getNLS("watermark", null, null);
	}

	/**
	 * Updates the view with the server response.
	 * 
	 * @param response
	 *            the HTML response
	 * @param event
	 *            The property change event
	 */
	@Override
	public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event)
	{
		// A null event re-sends the whole representation; otherwise only the model's display value
		// is sent.
		if (event == null)
		{
			addUpdateRepresentationToResponse(response, this);
		} else
		{
			// in case of a request for the simple value.
			SimpleType st = (SimpleType) getModel();
			String value = st.getDisplayValue();

			addSimpleValueToResponse(response, value, event);
		}
	}

	/**
	 * The number-format check comes first, so a number-formatted field never gets the NULL_SET
	 * command. That command is the generic one built from the DOM, not this visualizer's own
	 * command.
	 */
	@Override
	protected String getUpdateCommand()
	{
		if (getModel().isSimple() && getGlobalDefinition().getValueFormatter().hasNumberFormat(getSimpleModel()))
			return "saveDataWithValue(this,'" + getVisualizerID() + "',stripAutoNumericField('" + getVisualizerID() + "'),"
					+ getDOM().getDocumentID() + ")";
		else if (getModel().isSimple() && getStyle().allowEmptyOverwriteDefault())
		{
			return AbstractView.getUpdateCommand(getDOM(), ",null,NULL_SET"); // do not use visualizer
		}
		return super.getUpdateCommand();
	}

	/**
	 * 
	 * 
	 * Applies all custom defined CSS to the component, if applicable.
	 * 
	 */
	protected void applyCSS()
	{
		if (getStyle().getCSSStyle() != null && _component != null)
		{
			_component.appendClassAttribute(getStyle().getCSSStyle());
		}
	}

	/**
	 * 
	 * 
	 * Applies all styles related size for the component if applicable.
	 * 
	 */
	protected void applySize()
	{
		// A component size of -1 means full width. Otherwise both widths are cleared first. Multi
		// components then go full width, and text boxes get a maxlength plus either full width or
		// a size attribute. Any other single component ends up with no width. The size is a float,
		// so 20 is written as "20.0".
		if (getStyle().canApplySize() && _component != null)
		{
			float componentSize = getStyle().getComponentSize();
			long maxLength = getStyle().getMaxTextLength();
			String percent = "100%";

			if (componentSize == -1)
			{
				_component.setStyleAttribute("width", percent);
			} else
			{

				getInputHolder().setStyleAttribute("width", null);
				_component.setStyleAttribute("width", null);

				if (getStyle().isComponentMulti())
				{
					_component.setStyleAttribute("width", percent);
				} else
				{
					if (_component instanceof HtmlTextBox)
					{
						((HtmlTextBox) _component).setMaxLength(String.valueOf(maxLength));
						// if 'hideEditorPanel' is active err overlay must be over
						// whole field
						if (getModel().getParentList() != null && getModel().getParentList().getStyle().getTableInfo() != null
								&& getModel().getParentList().getStyle().getTableInfo().hideEditorPanel())
						{
							_component.setStyleAttribute("width", percent);
						} else
						{ // otherwise use the specified width
							((HtmlTextBox) _component).setSize(String.valueOf(componentSize));
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the html editor component width.
	 * 
	 * @param width
	 *            the width
	 */
	public void setHtmlEditorComponentWidth(String width)
	{
		getHtmlEditorComponent().setStyleAttribute("width", width);
	}

	/**
	 * Sets the html editor component height.
	 * 
	 * @param height
	 *            the new html editor component height
	 */
	public void setHtmlEditorComponentHeight(String height)
	{
		getHtmlEditorComponent().setStyleAttribute("height", height);
	}

	protected void checkHelp()
	{

	}

	/**
	 * 
	 * 
	 * Checks whether to show the href or a field or not. Returns <code>true</code>
	 * if it will show the href, otherwise <code>false</code>.
	 * 
	 * @return <code>true</code> if it will show the href, otherwise
	 *         <code>false</code>.
	 * 
	 */
	protected boolean isUsingHRefForComponent()
	{
		// The value must be non-null, but an empty string still qualifies for a link.
		boolean isUsingPlugin = getStyle().isUsingPlugIn();

		return (getStyle().isLeafComponentHRef() && !isUsingPlugin && getModel().isSimple()
				&& getSimpleModel().getValue() != null);
	}

	/**
	 * This method creates and add our HTML component
	 * 
	 * @param container
	 *            the parent of the component to create.
	 * 
	 */
	protected abstract void createEditorComponent(HtmlContainerWidget container);

	@Override
	protected void defaultBuild()
	{
		// The holders are created before the editor because the editor goes into the input holder.
		// If creating it fails, a warning is logged and a text box stands in, so the later steps
		// find a non-null _component.
		setContainer(new HtmlTag(getStyle().getHTMLLayoutHolderTag()));
		getContainer().setClassAttribute("jax-simple-visualizer");
		if (getStyle().getPrintable() != null && getStyle().getPrintable().equals("never"))
			appendClassAttribute(getContainer(), "jax-none-printing-info");

		setVisualizerAreaT(createTypeHolderTable(getContainer(), getModel()));

		if (getStyle().isEditorComponentRenderable())
		{
			setInputAreaDiv(getVisualizerAreaT().getTableCell(0, 1));

			setComponentHolder(createTypeComponentHolder(getInputAreaDiv(), false));

			// create the info, error and input holders
			setInfoComponent(createInfoComponentHolder(getComponentHolder()));
			setErrorInfoHolder(createErrorComponentHolder(getComponentHolder()));
			setInputHolder(createInputHolder(getComponentHolder()));

			getInputAreaDiv().setStyleAttribute("width", getComponentWidth());
			try
			{
				createEditorComponent(true, getInputHolder());

				// This keeps a container widget set by the subclass during createEditorComponent;
				// otherwise it defaults to the outer container.
				if (_containerWidget == null)
					_containerWidget = getContainer();
			} catch (InvalidControlNameException ex)
			{

				if (LogRegistry.getInstance().logWarnings())
				{
					LogRegistry.getInstance().warn(
							this.getClass(),
							"Error while creating editorComponent for (" + getVisualizerID() + ")");
				}

				_component = new HtmlTextBox(getContainer(), "test-" + new UUID().toString());
			}

			if (_component != null && _setBlurEvent)
			{

				_component.setID(getVisualizerID());
			}

			setErrorTag(createErrorText(getComponentHolder()));

			// The listener is registered only when the editor is rendered; release removes it
			// either way.
			getModel().getPropertyChangeSupport().addPropertyChangeListener(this);
			
		}

		HtmlContainerWidget labCell = getLabelTableCell();

		if (labCell != null)
		{
			// The cell is cleared before the label is created, so this method leaves at most one
			// label in it.
			labCell.removeAllHtmlWidgets();

			if (getStyle().isLabelVisible())
			{
				HtmlWidget labelWdgt = createLabel(labCell, "jax-simple-label");

				if (getStyle().getCSSLabelStyle() != null)
				{
					labelWdgt.appendClassAttribute(getStyle().getCSSLabelStyle());
				}
			} else
			{
				// Without a label, the component cell takes the full width.
				getComponentTableCell().setStyleAttribute("width", "100%");
			}
		}
		setBuildCompleted(true);
	}

	@Override
	public HtmlContainerWidget getLabelTableCell()
	{
		if (getHtmlLabel() != null)
			return getHtmlLabel();
		return super.getLabelTableCell();
	}

	/**
	 * Applies the colors set of the model to the given component.
	 * 
	 * @param widget
	 *            the widget
	 */
	protected void applyColors(HtmlWidget widget)
	{
		// Only colors set on the model's XUI definition apply; an unset color leaves the widget's
		// style untouched.
		XUIDefinition xuiDef = getModel().getXUIDefinition(false);

		if (xuiDef != null)
		{
			Color background = xuiDef.getStyle().getBackgroundColor();
			Color foreground = xuiDef.getStyle().getForegroundColor();

			if (foreground != null)
			{
				widget.setStyleAttribute("color", TextTools.colorToHex(foreground));
			}

			if (background != null)
			{
				widget.setStyleAttribute("background-color", TextTools.colorToHex(background));
			}
		}

	}

	/**
	 * This method returns the model in correct simple notation.
	 * 
	 * @return the model in simple notation.
	 */
	final public SimpleType getSimpleModel()
	{
		// Throws ClassCastException if the model is not a SimpleType.
		return (SimpleType) _model;
	}

	protected HtmlTableRow getErrorTableRow()
	{
		if (getVisualizerAreaT() != null)
		{
			return null;
		}
		return null;
	}

	/**
	 * This method return our display component.
	 * 
	 * @return the html editor component
	 */
	@Override
	public HtmlWidget getHtmlEditorComponent()
	{

		return _component;
	}

	/**
	 * This method returns the component for the edit row.
	 * 
	 * @return the html table editor component
	 */
	public HtmlWidget getHtmlTableEditorComponent()
	{
		if (getComponentHolder() != null)
		{
			return getComponentHolder();
		}

		return getHtmlEditorComponent();
	}

	/**
	 * Every caller gets this one shared, zero-sized Dimension. Dimension is mutable, so callers
	 * must not change it.
	 */
	static private Dimension _defaultDimesion = new Dimension();

	/**
	 * 
	 * This returns the default size of the component.
	 * 
	 * @return the size of the component
	 * 
	 */
	public Dimension getPreferredSize()
	{
		return _defaultDimesion;
	}

	/**
	 * Returns null when the DOM has no code tables. The lookup uses the style's code set name and
	 * the UI language, with type checking on.
	 */
	public CodeSetEntry getCodeSetEntry()
	{

		boolean checkType = true;

		CodeTables ct = getDOM().getCodeTables(); // get it from the DOM

		CodeSetEntry cEntry = null;

		if (ct != null)
		{
			cEntry = ct.getCodeSetEntry(checkType, getModel(), getStyle().getCodeSetName(), this.getUILanguage(), null);
		}

		return cEntry;
	}

	/**
	 * This returns the value that has to be displayed in the component.
	 * 
	 * @return the value that has to be displayed in the component.
	 */
	protected String getValue()
	{
		return getSimpleModel().getValue();
	}

	/**
	 * 
	 * Does nothing in this view.
	 * 
	 */
	@Override
	public void markError()
	{
	}

	/**
	 * This method does nothing in this class, subclasses override this method in
	 * order to fill the model, according to the data in their components.
	 */
	@Override
	public void populateModel()
	{
	}

	/**
	 * This method does extra initialization after creation.
	 */
	@Override
	public void postInitialization()
	{
		super.postInitialization();

	}

	/**
	 * This method will update the view.
	 */
	@Override
	public void populateView()
	{
		super.populateView();

		String mask = getStyle().getLeafMask();

		setVisible(getStyle().isVisibleAtRuntime());

		handleViewEnabling();

		if (mask != null)
		{
			getHtmlEditorComponent().setOnKeyPress(
					"javascript: return formatByMask(event,this,'" + mask + "',/\\d/);");

			getHtmlEditorComponent().setOnKeyDown("storeKeyDown(event)");
		}

		if (_component != null)
			applyColors(_component);
		applyCSS();
		updateErrorTag();
		applySize();

		// A null flag leaves the required marking as it is.
		Boolean showRequired = ((AbstractType) getModel()).showRequiredFlag();

		if (showRequired != null)
		{
			this.setRequired(showRequired);
		}

		// Only a true flag is applied; this never resets it to false.
		if (getStyle().isApplicationRequired())
		{
			setApplicationRequired(getStyle().isApplicationRequired());
		}

		if (this.getHtmlLabel() != null)
		{
			decorateNLSInline(getModel(), getContext(),
					(String) getModel().getClientProperty("resolved-nlskey"),
					getModel().getAbsoluteXPathLocation(), "%label", extractTextFromHTML(getLabel()),
					this.getHtmlLabel());
		}

		// Runs last, after all of this view's own styling.
		TypeVisualizerFactory.getInstance().populateView(this);
	}

	/**
	 * 
	 * Releases all resources being used by this Visualizer.
	 * 
	 */
	@Override
	public void release()
	{
		// The listener is removed before the component and label are dropped and the parent is
		// released.
		if (_model != null && _model.getPropertyChangeSupport() != null)
		{
			_model.getPropertyChangeSupport().removePropertyChangeListener(this);
		}

		_component = null;

		setHtmlLabel(null);

		super.release();
	}

	@Override
	public void removeLabel()
	{
		if (getHtmlLabel() != null)
		{
			getHtmlLabel().destroy();
		}
	}

	/**
	 * Resets the error previously marked.
	 * 
	 */
	@Override
	public void resetError()
	{

	}

	/**
	 * 
	 * Sets the background color in the style of this view.
	 * 
	 * @param c
	 *            the new backGround color
	 * 
	 */
	public void setBackground(Color c)
	{
		getStyle().setBackgroundColor(c);
	}

	/**
	 * 
	 * Sets the enabled state in the style of this view.
	 * 
	 * @param b
	 *            the new enabled/disabled state of the component.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		getStyle().setEnabled(b);
	}

	/**
	 * This method sets the foreground of the view.
	 * 
	 * @param c
	 *            the color
	 */
	public void setForeground(Color c)
	{
		getStyle().setForegroundColor(c);
	}

	/**
	 * Marks the info component as required or optional.
	 * 
	 * @param required
	 *            <code>true</code> if the component is required.
	 * @param component
	 *            the component on which the required flag has to get set
	 */
	public void setRequired(HtmlWidget component, boolean required)
	{

		// The info component is marked; the argument only guards against null. The opposite class
		// is removed first so the two classes never coexist. Nothing changes when the global
		// definition hides the required state.
		if (component != null && !getGlobalDefinition().hideRequiredState())
		{
			if (required)
				removeClassAttribute(this.getInfoComponent(), "jax-optionalfield");
			else
				removeClassAttribute(this.getInfoComponent(), "jax-requiredfield");

			appendClassAttribute(this.getInfoComponent(), (required ? "jax-requiredfield" : "jax-optionalfield"));
		}
	}

	/**
	 * Returns the CSS widget name for this component.
	 * 
	 * @return the name or <code>null</code>.
	 */
	protected String getCSSWidgetName()
	{
		return null;
	}

	/**
	 * Sets the value into the model.
	 * 
	 * @param value
	 *            the value to set.
	 * @param evtSrc
	 *            the event source
	 */
	@Override
	public boolean setModelValue(String value, EventSource evtSrc)
	{
		// Simple models always report true; other models go to the parent.
		if (getModel().isSimple())
		{
			getSimpleModel().setValue(evtSrc, value, false, true, null, getContext());

			return true;
		} else
			return super.setModelValue(value, evtSrc);
	}

	/**
	 * Marks the editor component as required or optional.
	 * 
	 * @param required
	 *            <code>true</code> if the component is required.
	 */
	@Override
	public void setRequired(boolean required)
	{
		setRequired(getHtmlEditorComponent(), required);
	}

	/**
	 * Shows or hides the label of this visualizer.
	 * 
	 * @param b
	 *            <code>true</code> if the label must be show, otherwise
	 *            <code>false</code>.
	 * 
	 */
	@Override
	public void showLabel(boolean b)
	{
		HtmlContainerWidget labCell = getLabelTableCell();

		if (labCell != null)
		{
			labCell.setVisible(b);
		}
	}

	/**
	 * Returns the name of the update event for the generated component.
	 */
	protected String getUpdateEventName()
	{
		return "onchange";
	}

	/**
	 * Repopulates the view on property changes of the model.
	 * 
	 * @param evt
	 *            the property change event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only events from this view's own model whose name starts with "propertyChange" trigger a
		// repopulate.
		if ((evt.getSource() == getModel()) && evt.getPropertyName().startsWith("propertyChange"))
		{
			populateView();
		}
	}

	/**
	 * 
	 * This method updates the component ID using the visualizerID. It should be
	 * called after recalculating this id.
	 * 
	 */
	@Override
	public void updateComponentID()
	{
		// All IDs derive from the visualizer ID. For "x1" they are "sv_x1", "x1", "info_x1" and
		// "error_x1". The update-event attribute is re-set because its command embeds this ID.
		String xp = getVisualizerID();
		String divID = createDivId(xp);

		if (_container != null)
			_container.setID(divID);

		if (getInputAreaDiv() != null)
			getInputAreaDiv().setID("sv_" + xp);

		super.updateComponentID();

		if (_component != null && _setBlurEvent)
		{
			_component.setID(xp);
			String updateCommand = getUpdateCommand();

			_component.setAttribute(getUpdateEventName(), updateCommand);
		}

		if (getInfoComponent() != null)
			getInfoComponent().setID("info_" + xp);

		// The error holder gets its own ID only when it is a different widget from the info
		// component.
		if (getErrorInfoHolder() != null && getErrorInfoHolder() != getInfoComponent())
			getErrorInfoHolder().setID("error_" + xp);
	}

	/**
	 * This method manages the view enabling/disabling state based on the state of
	 * the visualizer model.
	 */
	protected void handleViewEnabling()
	{
		// The disabled attribute is written both ways, but the disabled class is only ever
		// appended here.
		if (getHtmlEditorComponent() != null && getHtmlEditorComponent().isInputElement())
		{
			// check for readonly state
			getHtmlEditorComponent().setBooleanAttributeXHTML("disabled", getStyle().isReadOnly());

			if (getStyle().isReadOnly())
				getHtmlEditorComponent().appendClassAttribute("ui-state-disabled");
		}
	}

	/**
	 * Applies the data type implementation to the given component
	 * 
	 * @param component
	 *            the component to add the behavior
	 * @param model
	 *            the model
	 */
	public static void applyDataTypeBehaviour(HtmlTextBox component, SimpleType model)
	{
		// Non-numeric types take their maxlength from the style. Numeric types get a key filter
		// limited to the allowed symbols, unless a number format handles input. Their maxlength
		// comes from the totalDigits facet, or from the multi-line maximum when that facet is
		// negative.
		String sep = "";
		long maxFacetLength = 0;
		boolean isNumeric = false;
		GlobalDefinition globalDef = model.getGlobalDefinition();

		// switch on the primitive data type of the model
		switch (model.getPrimitiveDataType())
		{
		case 2:
			isNumeric = false;

			break;

		case 4:
		case 5:
		case 6:
		case 7:
		case 36:
		case 41:
			isNumeric = true;
			sep = globalDef.getNumberSymbols();

			break;

		case 30:
		case 33:
		case 34:
		case 35:
			sep = "+" + globalDef.getNegativeIntNumberSymbols();
			isNumeric = true;

			break;

		case 31:
		case 32:
			sep = globalDef.getNegativeIntNumberSymbols();
			isNumeric = true;

			break;

		case 37:
		case 42:
			sep = globalDef.getPositiveIntNumberSymbols();
			isNumeric = true;

			break;

		case 38:
		case 39:
		case 40:
			isNumeric = true;

			break;

		default:
			isNumeric = false;
			sep = globalDef.getNumberSymbols();

			break;
		}

		if (!isNumeric)
		{
			maxFacetLength = model.getStyle().getMaxTextLength();
			component.setMaxLength(String.valueOf(maxFacetLength));
		} else
		{
			if (!globalDef.getValueFormatter().hasNumberFormat(model))
			{

				// The symbols are placed inside a single-quoted JavaScript string, so they must be
				// escaped first.
				sep = StringUtil.escapeJavaScript(sep);
				component.setOnKeyPress(" event.returnValue = isNumericKeyCode(event,'" + sep
						+ "');return event.returnValue;");
			}

			// This cast requires the schema type to be a SchemaSimpleType.
			maxFacetLength = ((SchemaSimpleType) model.getSchemaElement().getSchemaType()).getTotalDigits();

			if (maxFacetLength >= 0)
			{
				component.setMaxLength(String.valueOf(maxFacetLength));
			} else
			{
				component.setMaxLength(String.valueOf(globalDef.getComponentMaxLengthStringMultiLine()));
			}
		}
	}

	/**
	 * Enable/disable setting of BlurEvent on editor component
	 * 
	 * @param setBlurEvent
	 *            set or not set blur event
	 */
	public void setBlurEvent(boolean setBlurEvent)
	{
		_setBlurEvent = setBlurEvent;
	}

	/**
	 * Returns the rendered component according to the preference of the client
	 * who uses this visualizer.
	 * 
	 * @return the rendered component
	 */
	@Override
	public HtmlWidget getRenderedComponent()
	{
		// A type not handled here yields null.
		if (getRenderedComponentType() == Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT)
			return getHtmlTableEditorComponent();
		else if (getRenderedComponentType() == Visualizer.RenderedComponentType.EDITOR_COMPONENT)
			return getHtmlEditorComponent();
		else if (getRenderedComponentType() == Visualizer.RenderedComponentType.COMPONENT)
			return getHTMLComponent();

		return null;
	}
	
	@Override
	public Visualizer.RenderedComponentType getRenderedComponentType()
	{
		// An explicitly set type wins; otherwise table layout forces the bare editor component.
		if (this.hasRenderedComponentType())
			return super.getRenderedComponentType();
		else if (this.isUsedInTablelayout())
			return Visualizer.RenderedComponentType.EDITOR_COMPONENT;
		else
			return super.getRenderedComponentType();
	}

	@Override
	protected HtmlContainerWidget completeBuild(Type aType, HtmlContainerWidget containerContent)
	{
		setBuildCompleted(true);
		return containerContent;

	}

	@Override
	public void setVisible(boolean visible)
	{
		// set layout + label visibility
		setVisible(visible, getRenderedComponent());

		// toggle label visibility
		toggleVisibility(getLabelTableCell(), visible);
	}

	/**
	 * Builds the client ID for a simple view from targetXPath by adding prefixes. For a radio
	 * group jumped to on a property change, with target "p" and a value at option index 2, "div_"
	 * is added first and then "option_2_", giving "option_2_div_p". When isContainer is true,
	 * "div_" is added outermost.
	 */
	public static String getCorrectedSimpleViewXpath(Type aType, boolean useItForJumpTo, long eventType,
			PropertyChangeEvent event, boolean isContainer, String targetXPath)
	{
		SimpleType st = (SimpleType) aType;

		// radio groups are addressed through the div wrapping the group
		if (useItForJumpTo)
		{
			if (st.getStyle().isEnumerationAsRadioButton())
			{
				targetXPath = "div_" + targetXPath;
			}
		}

		if (st.getStyle().isEnumerationAsListBoxMultipleSelect())
		{
			targetXPath = "multiple_" + targetXPath;
		}

		// on a value change of a radio group, address the option matching the
		// current value (or the old value when deselection is allowed)
		if (eventType == DOMChangeEvent.DOM_PROPERTY_CHANGE)
		{
			if (st.getStyle().isEnumerationAsRadioButton())
			{
				if (!st.getStyle().showAsLabel())
				{
					String value = st.getValue();
					if (value == null)
						value = "";

					int optionIdx = st.getStyle().getCodesetEntryIdx(value);
					// If the current value (null counts as "") matches no option and deselection
					// is allowed, the event's old value is tried instead. If that also fails, the
					// path gets no option prefix.
					if (optionIdx == -1 && event != null && st.getStyle().doesAllowDeselection(false))
					{
						value = (event.getOldValue() != null ? event.getOldValue().toString() : "");
						optionIdx = st.getStyle().getCodesetEntryIdx(value);
					}
					if (optionIdx >= 0)
						targetXPath = "option" + "_" + optionIdx + "_" + targetXPath;
				}
			}
		}

		// containers are addressed through their wrapper div
		if (isContainer)
		{
			targetXPath = "div_" + targetXPath;
		}

		return targetXPath;
	}

	/**
	 * Returns the ID of the rendered component, or <code>null</code> if there is none.
	 */
	@Override
	public String getRenderedViewID()
	{
		HtmlWidget rc = getRenderedComponent();

		if (rc != null)
			return rc.getID();
		else
			return null;
	}
	
	@Override
	public boolean handleAjaxEvent(StringBuffer response, ActionPerformEvent event)
	{
		return super.handleAjaxEvent(response, event);
	}
}
