/*
 * Builds the HTML skeleton of a form layout and then fills its cells from the layout's TableCell
 * definitions. FormLayoutInfo.use12ColumnLayout picks one of two skeletons: a table whose first
 * row is a sizing row, or a div grid of rows with twelve columns each. defaultBuildLayout creates
 * the skeleton through applyLayout and stores it in _layoutContainer. populateLayout later reads
 * that same field and sends each cell through setTableCell, which calls one decorate method chosen
 * by the cell's label type. So populateLayout must run after defaultBuildLayout or setLayoutTable,
 * and release clears the stored skeleton.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.ViewHelper;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlEmptyTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlPushButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.nfunk.jep.ParseException;

public class TableLayoutFactory extends AbstractViewDelegate implements CSSConstants, HTMLConstants
{

	/**
	 * Client-property key; when a referenced type carries any value under it,
	 * decorateXPathLabelCell leaves its label visible even if the field itself is hidden at
	 * runtime.
	 */
	public static final String PROPERTY_LABEL_ALWAYS_VISIBLE = "label-always-visible";

	public TableLayoutFactory(AbstractCompositeView compositeView)
	{
		super(compositeView);
	}

	/**
	 * Skeleton shared between building and population: an HtmlTable for table layouts, or the
	 * container-fluid div for 12-column layouts. populateLayout casts it by the layout's mode, so
	 * it must have been built for the same layout.
	 */
	private HtmlContainerWidget _layoutContainer = null;

	public void defaultBuildLayout(Type model,
			Type ctx,
			HtmlContainerWidget containerContent,
			StyleDefinition modelStyle)
	{
		// The skeleton goes into the border area's content container when a border area exists and
		// is not the given container; otherwise it goes into containerContent. applyLayout returns
		// null when the style has no FormLayoutInfo, so the stored skeleton is then null.
		setLayoutTable(applyLayout(
					getModel(),
					modelStyle.getTableLayoutManager(),
					(getBorderArea() != null &&
					containerContent != getBorderArea())?
							getBorderArea().getContentContainer():containerContent
			));

		if (modelStyle.isTabHolder())
		{
			// collect all type which represent something in the UI
			// an instanceof that type should be placed in a tabview

			List<Type> list = model.getAllRepresentableTypes();

			// generate a tabview
			getCompositeView().setTabView(
					new TabView(model, ctx, list, containerContent, getCompositeView().getParentVisualizer()));
		}
		else 
		{
			// special handling for correct printing with tabview
			if (getModel().getClientProperty("MODIFIED_FOR_PRINTING_TABVIEW") != null)
			{
				// not using tabview, show the tab children directly

				List<Type> notVisualized = TabView.appendTabableVisualizerToWidget(
						model.getAllRepresentableTypes(),
						model,
						null, null);

				// Types that the tab helper did not place go through the composite view's normal
				// layout path.
				getCompositeView().defaultBuildNormalLayout(model, notVisualized, containerContent, false);
			}
		}
	}

	/**
	 * Adds one push button whose onclick runs user JavaScript. Without a rule id it calls
	 * performUserActionWithParams with 'ownAction', the encoded XPath of model and context, and
	 * the cell text as name. With a rule id it calls performRule with that id and the encoded
	 * XPath. For example, label "Save" with dimension "2_3" gives the button id "Save_2_3";
	 * setTableCell has already turned the dimension's commas into underscores.
	 */
	private void decorateButtonCell(TableCell contentCell,
									String label,
									String dimension,
									HtmlContainerWidget container)
	{
		if (label != null)
		{
			String buttonName = label;
			String ruleId = contentCell.getRuleId();
			String actionString = null;
			
			if (ruleId == null)
			{
				actionString = "javascript:performUserActionWithParams(this,'ownAction','xpath=" + 
				XPathEncoder.encode(getModel(),getContext()) + "&name="
				+ contentCell.getText() + "');";
			}
			else
			{
				actionString = "javascript:performRule(this,'"+
				ruleId + "','" + XPathEncoder.encode(getModel(),getContext()) + "');";
			}
			
			// A button is only added to an empty cell, so filling the same cell again does not add
			// a second button.
			if (container.getChildrenCount() == 0)
			{
				// button id is: "buttonname" + "_" + cell dimension

				HtmlPushButton component = new HtmlPushButton(container, buttonName + "_" + dimension);
				// Keeps the rule that the onclick script ends with a semicolon.
				if (actionString != null && !actionString.endsWith(";"))
					actionString += ";";
				component.setOnClick(actionString);
	
				if (component != null)
				{
					component.setText(buttonName);
					component.setClassAttribute("jax-custom-button");
					container.setClassAttribute("tableLayoutButtonTableCell");
					container.setAutoEscape(false);
					container.appendChild(component);
				}
			}
		}
	}

	/**
	 * Drops the skeleton reference before the parent releases; populateLayout after this finds no
	 * container.
	 */
	@Override
	public void release()
	{
		_layoutContainer = null;

		super.release();
	}

	/**
	 * Replaces the cell content with a jax-custom-area holder div around an area div. The area div
	 * gets the help text as its title, either the cell CSS class or inline font styles, and the
	 * area id. Raw HTML stored on the DOM under "CUSTOM_AREA:" plus the area id is written into it
	 * unescaped; when nothing is stored there the div stays empty.
	 */
	private void decorateCustomAreaCell(TableCell contentCell,
										String areaID,
										String cellCSS,
										String help,
										HtmlContainerWidget container)
	{
		container.getChildrenWidgets().clear();
		HtmlDiv holderDiv     = new HtmlDiv(container);
		holderDiv.setClassAttribute("jax-custom-area");

		HtmlDiv areaDiv = new HtmlDiv(holderDiv);
		if (help != null && help.length() > 0)
			areaDiv.setAttribute("title", help);

		// Inline font styles are computed only when no CSS class is given, so class and inline
		// style never both come from the cell.
		String style = null;
		if (cellCSS == null)
			style = getStyle(contentCell);

		if (cellCSS != null)
			areaDiv.setClassAttribute(cellCSS);
		if (style != null && style.length() > 0)
			areaDiv.setStyleAttribute(style);
		if (areaID != null && areaID.length() > 0)
			areaDiv.setID(areaID);

		String customContent = (String) getDOM().getClientProperty("CUSTOM_AREA:" + areaID);
		if (customContent != null)
		{
			areaDiv.setAutoEscape(false);
			areaDiv.setText(customContent);
		}
	}

	/**
	 * Renders a free label cell in one of three ways, chosen by the cell CSS. "jax-speech-bubble"
	 * writes bubble markup around the label. "jax-gridlayout-helptext" builds a hint row with an
	 * icon. Any other value clears the cell and builds a tooltip label span. Inline font styles
	 * are applied afterwards only when no CSS class was given.
	 */
	private void decorateFormulaLabelCell(HtmlContainerWidget grid,
										  TableCell contentCell,
										  int rowIndex,
										  int colIndex,
										  FormLayoutInfo layout,
										  String cellCSS,
										  String tooltipTitle,
										  String tooltip,
										  String label,
										  String dimension,
										  HtmlContainerWidget container,
										  boolean isHTMLLabel, boolean mergeLabelAndHelp)
	{
		// The label arriving here has already been reduced to text when it held HTML; isHTMLLabel
		// only controls escaping.
		container.setAutoEscape(!isHTMLLabel);

		if ("jax-speech-bubble".equals(cellCSS))
		{
			// Escaping is turned off on both the grid and the cell, because the bubble is written
			// as cell text and must reach the page as markup.
			grid.setAutoEscape(false);
			container.setAutoEscape(false);
			container.setText(createSpeechBubble(label));
		}
		else if ("jax-gridlayout-helptext".equals(cellCSS))
		{
			createLayoutHintText(container, label, dimension);
		}
		else
		{
			if (container.getChildrenCount() > 0)
			{
				// Children are removed from the last index down, so the indexes still to be
				// visited do not shift.
				for (int i = container.getChildrenWidgets().size(); i > 0; i--)
					container.removeHtmlWidget(container.getChildrenWidgets().get(i - 1));
			}

			// The formula is pointed at the current context before the label span is rendered from
			// it.
			if (contentCell.getFormula() != null)
				contentCell.getFormula().setContext(getContext());

			decorateTooltipLabel(
					getModel(),
					getContext(),
					contentCell,
					tooltipTitle,
					tooltip,
					label,
					dimension,
					container, isHTMLLabel, mergeLabelAndHelp);
		}

		// apply styles only when no CSS has been applied
		if (cellCSS == null)
			applyStyle(contentCell, container);
	}

	/**
	 * Replaces the cell content with a 1x1 jax-caption-header table. Its caption div carries the
	 * help text as its title and holds a non-wrapping label with the cell's own label and tooltip.
	 * Without a CSS class the div gets jax-caption-header-title plus inline font styles.
	 * simpleVisualizer_state is appended in every case.
	 */
	private void decorateHeaderCell(TableCell contentCell,
									String cellCSS,
									String help,
									HtmlContainerWidget container)
	{
		container.getChildrenWidgets().clear();
		HtmlTable headerTable = HtmlTableFactory.getInstance().createTable(container, 1, 1);
		headerTable.setClassAttribute("jax-caption-header");
		HtmlDiv captionDiv   = new HtmlDiv(headerTable.getTableCell(0, 0));
		captionDiv.setAttribute("title", help);

		String style = null;

		if (cellCSS == null)
		{
			cellCSS = "jax-caption-header-title";
			style   = getStyle(contentCell);
		}

		HtmlLabel labelTag = new HtmlLabel(captionDiv);
		labelTag.setText(contentCell.getLabel());
		if (contentCell.getToolTipText() != null)
			labelTag.setTitle(contentCell.getToolTipText());
		labelTag.setStyleAttribute("white-space", "nowrap");

		AbstractView.appendClassAttribute(captionDiv, cellCSS);
		AbstractView.appendClassAttribute(captionDiv, "simpleVisualizer_state");

		if (style != null)
			captionDiv.setStyleAttribute(style);
	}

	/**
	 * Shows an image from the cell URL. The URL is evaluated as a formula against the model, and a
	 * compiled FormulaExpression is registered on the DOM when none exists yet for this URL and
	 * cell. The DOM handler's image base is prefixed to the result. With a label, a two-row table
	 * holds the title above the image. Without one, the cell is cleared and an imageHolder div
	 * gets the image, with an id such as "label_<componentID>_3_2_image" for dimension "3,2".
	 */
	private void decorateImageCell(TableCell contentCell,
								   String help,
								   String label,
								   HtmlContainerWidget container,
								   boolean isHorizontalAlignmentFull,
								   boolean isVerticalAlignmentFull)
	{
		if (contentCell.getURL() != null)
		{
			// evaluate URL as formula expression

			String url = contentCell.getURL();
			String imageURL = null;
			try
			{
				imageURL = getDOM().getController().getMathEvaluator().evaluateExternal(getModel(), url);
				FormulaExpression fe = getDOM().lookupFormula(getModel(), url, false, contentCell);
				if (fe == null)
				{
					// create a compiled formula
					fe = new FormulaExpression(getModel(), url, contentCell, false);
					getDOM().addFormula(fe);
				}
			}
			catch (Exception e)
			{
			}

			if (imageURL == null)
				imageURL = url;

			if (imageURL != null)
				imageURL = (getDOMHandler() != null ? getDOMHandler().getImageBase() : "") + imageURL;

			String imageTag = AbstractView.getImageTagHTML(getDOMHandler(),
					false,
					imageURL,
					help,
					isHorizontalAlignmentFull,
					isVerticalAlignmentFull,
					null,
					null);
			if (label != null)
			{

				// The labelled variant adds its table next to any existing children; only the
				// unlabelled branch clears the cell first.
				HtmlTable imageTable = HtmlTableFactory.getInstance().createTable(container, 2, 1);
				imageTable.setClassAttribute("tableLayoutImageTable");
				HtmlTableCell imageTitleCell = imageTable.getTableCell(0, 0);
				HtmlTableCell imageCell = imageTable.getTableCell(1, 0);

				imageTitleCell.setText(label);
				imageTitleCell.setClassAttribute("label");
				imageCell.setAutoEscape(false);
				imageCell.setText(imageTag);
			}
			else
			{
				container.removeAllHtmlWidgets();

				HtmlDiv imageHolderDiv = new HtmlDiv(container);
				imageHolderDiv.setAutoEscape(false);
				imageHolderDiv.setClassAttribute("imageHolder");
				String dimension = contentCell.getDimension();
				if (dimension != null)
					dimension = TextTools.replace(dimension, ",", "_");
				imageHolderDiv.setID("label_" + getComponentID() + "_" + dimension + "_image");
				imageHolderDiv.setText(imageTag);
			}
		}
	}

	/**
	 * Renders a hyperlink cell. A URL written as HTML is reduced to text, evaluated, and written
	 * raw into the cell. Any other URL is evaluated and placed in an anchor inside a label-holder
	 * div. Evaluation errors keep the unevaluated URL. A null or empty result leaves the cell
	 * empty after it has been cleared.
	 */
	private void decorateLinkCell(TableCell contentCell,
								  String label,
								  HtmlContainerWidget container)
	{
		container.setAutoEscape(true);

		if (container.getChildrenCount() > 0)
		{
			for (int i = container.getChildrenWidgets().size(); i > 0; i--)
				container.removeHtmlWidget(container.getChildrenWidgets().get(i - 1));
		}

		String url = contentCell.getURL();
		boolean isHTML = TextTools.isHTMLTxt(label);
		boolean isHTMLLink = TextTools.isHTMLTxt(url);

		if (isHTMLLink)
			url = AbstractView.extractTextFromHTML(url);

		try
		{
			url = getDOM().getController().getMathEvaluator().evaluateExternal(getModel(), url);
		}
		catch (Exception e)
		{
			// ignore
		}

		if (url != null && url.length() > 0)
		{
			if (isHTMLLink)
			{
				container.setAutoEscape(false);
				container.setText(url);
			}
			else
			{
				HtmlDiv labelHolder = new HtmlDiv(container);
				labelHolder.setClassAttribute(getGridlayoutLabelHolderClass());

				HtmlTag anchorTag = new HtmlTag(labelHolder, "a");

				if (contentCell.getCSSElementStyle() != null)
					anchorTag.setClassAttribute(contentCell.getCSSElementStyle());

				// The prefix check is case-sensitive. For example "javascript:openWin()" goes to
				// onclick while href becomes a no-op, so the script runs on click instead of
				// navigating.
				if (url != null && url.startsWith("javascript"))
				{
					anchorTag.setOnClick(url);
					anchorTag.setAttribute("href", "javascript:void(0);");
				}
				else
				{
					anchorTag.setAttribute("href", url);
				}

				if (contentCell.getURLTarget() != null)
					anchorTag.setAttribute("target", contentCell.getURLTarget());


				String style = getStyle(contentCell);
				if (style != null && style.length() > 0)
					anchorTag.setStyleAttribute(style);

				// An HTML label is shown as text extracted from it, with escaping off on the
				// anchor.
				if (isHTML)
				{
					anchorTag.setAutoEscape(false);
					label = AbstractView.extractTextFromHTML(label);
				}
				anchorTag.setText(label);
			}
		}
	}

	/**
	 * Chooses the separator look from the cell type: "separator_vertical" gives a verticalLine
	 * class, and "separator_classic" or an unlabelled "separator_modern" give a horizontal line
	 * class. A labelled modern separator becomes a one-row table with the label followed by a
	 * full-width hr. Any other "separator..." type leaves the cell untouched. The caller only gets
	 * here with a non-null type.
	 */
	private void decorateSeparatorCell(String help,
									   String label,
									   String cellType,
									   HtmlContainerWidget container)
	{
		if (cellType.equals("separator_vertical"))
		{
			container.setAutoEscape(false);
			container.setClassAttribute("verticalLine");
		}
		else if (cellType.equals("separator_classic"))
		{
			container.setAutoEscape(false);
			container.setClassAttribute("jax-horizontal-line");
		}
		else if (cellType.equals("separator_modern"))
		{
			if (label != null)
			{
				HtmlTable separatorTable = HtmlTableFactory.getInstance().createTable(container, 1, 2);
				separatorTable.setClassAttribute("tableLayoutSeparatorTable");

				HtmlTableCell stc0 = separatorTable.getTableCell(0, 0);
				stc0.setText(label);
				stc0.setClassAttribute("label");

				HtmlTableCell stc1 = separatorTable.getTableCell(0, 1);
				stc1.setStyleAttribute("width", "100%");
				stc1.setAutoEscape(false);
				// The help text is placed inside the title attribute of raw hr markup.
				stc1.setText("<hr title=\"" + help + "\" size=\"1\"/>");
			}
			else
			{
				container.setAutoEscape(false);
				container.setClassAttribute("jax-horizontal-line");
			}
		}
	}

	/**
	 * Clears the cell and writes the label into a p element inside a label-holder div. The ids use
	 * the cell's raw dimension, so "2,3" yields "labelHolder__2,3" and "label_2,3", unlike the
	 * underscore form used elsewhere. The element CSS class goes on the p, and inline font styles
	 * are added only when no cell CSS exists.
	 */
	private void decorateTextCell(TableCell contentCell,
								  FormLayoutInfo layout,
								  String cellCSS,
								  String help,
								  String label,
								  HtmlContainerWidget container,
								  boolean isHTMLLabel)
	{
		if (container.getChildrenCount() > 0)
		{
			for (int i = container.getChildrenWidgets().size(); i > 0; i--)
				container.removeHtmlWidget(container.getChildrenWidgets().get(i - 1));
		}

		HtmlDiv labelHolder = new HtmlDiv(container);
		labelHolder.setID("labelHolder__" + contentCell.getDimension());
		labelHolder.setClassAttribute(getGridlayoutLabelHolderClass());

		HtmlTag labelTag = new HtmlTag(labelHolder, "p");
		labelTag.setAutoEscape(!isHTMLLabel);
		labelTag.setID("label_" + contentCell.getDimension());
		labelTag.setText(label);

		if (contentCell.getCSSElementStyle() != null)
			labelTag.setClassAttribute(contentCell.getCSSElementStyle());

		if (cellCSS == null)
			applyStyle(contentCell, labelTag);
	}

	/**
	 * Treats the cell text as a workflow id: it is written raw into a div and registered with the
	 * DOM handler. Both happen only when the cell is still empty, so a repeated fill neither
	 * duplicates nor re-registers.
	 */
	private void decorateWorkflowCell(TableCell contentCell,
			  String label,
			  String dimension,
			  HtmlContainerWidget container)
	{
		String wfID = contentCell.getText();
		if (wfID != null && container.getChildrenCount() == 0)
		{
			HtmlDiv wfContainer = new HtmlDiv(container);
			wfContainer.setAutoEscape(false);
			wfContainer.setText(wfID);
			wfContainer.setClassAttribute("tableLayoutButtonTableCell");
			
			getDOMHandler().registerWorkflowID(wfID);
		}
	}

	/**
	 * Places the editor of the type referenced by the cell's XPath. For simple-type views it sizes
	 * text inputs and selects first, then swaps in the visualizer's component holder and marks it
	 * as a grid cell. Last, it clears the cell and attaches the component. It returns the
	 * visualizer, which populateTableLayout uses to estimate auto widths, or null when there is no
	 * path or no type.
	 */
	private HTMLVisualizer decorateXPathCell(Double columnWidth,
									  String horizontalAlignment,
									  String cellCSS,
									  String xpath,
									  TableCell contentCell,
									  HtmlContainerWidget container,
									  boolean isHorizontalAlignmentFull
									  )
	{
		HTMLVisualizer view = null;

		if (xpath != null)
		{
			Type type = evalXPathRef(contentCell);

			if (type != null)
			{
				view = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(
						getCompositeView(),
						type,
						getModel());

				if (view instanceof SimpleTypeView)
				{
					SimpleTypeView stView = (SimpleTypeView) view;
					view.setRenderedComponentType(Visualizer.RenderedComponentType.EDITOR_COMPONENT);

					HtmlWidget inputWidget = stView.getHtmlEditorComponent();

					if (("input".equalsIgnoreCase(inputWidget.getTagName()) && "text".equalsIgnoreCase(inputWidget.getAttribute("type"))
							|| ("select".equalsIgnoreCase(inputWidget.getTagName()))))
					{
						if ("select".equalsIgnoreCase(inputWidget.getTagName()) && type.getStyle(getContext()).isEnumerationAsListBox())
						{
							String defaultHeight = "100%";

							if(container.getStyleAttribute("height") != null)
								defaultHeight = container.getStyleAttribute("height");

							if(!type.getStyle(getContext()).isEnumerationAsListBox())
								stView.setHtmlEditorComponentHeight(defaultHeight);
						}

						String percent = "100%"; //Parent container (div etc.) will get "100%" width.
						float size = type.getStyle(getContext()).getComponentSize();

						// A column width of 1 or more is a pixel width. There the editor is
						// stretched to 100% only for alignment "F". Percentage or auto widths, for
						// example 0.5 whose intValue is 0, fall through to the later branches.
						if (columnWidth != null && columnWidth.intValue() >= 1)
						{

							if (isHorizontalAlignmentFull)
								stView.setHtmlEditorComponentWidth(percent);
						}
						else if ("F".equalsIgnoreCase(horizontalAlignment))
						{
							stView.setHtmlEditorComponentWidth(percent);
						}
						else
						{
							if (type.isSimple())
							{
								// Only date fields are sized by component size when there is no
								// fixed width and no "F" alignment. Sizes -1 and -3 drop the
								// width; any other size is converted to an em width.
								if (((SimpleType) type).isDate()) // styling for dates
								{
									if (size == -1.0F
											|| size == -3.0F)
									{
										stView.setHtmlEditorComponentWidth(null); //remove width of date combo-box
									}
									else
									{
										stView.setHtmlEditorComponentWidth(TextTools.calculateTextLengthInEM((int)size, 14));
									}
								}
							}
						}
					}
				}

				HtmlWidget component         = view.getHTMLComponent();
				String componentID = component.getID();
				HtmlWidget typeComponentHolder  = component;
				// Only a simple type drawn by a SimpleHTMLVisualizer is unwrapped to its component
				// holder and marked as a table editor.
				if (type.isSimple() && view instanceof SimpleHTMLVisualizer)
				{
					typeComponentHolder = ((SimpleHTMLVisualizer)view.getImplementation()).getComponentHolder();

					view.setRenderedComponentType(Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT);

					// When the visual component is a div but the holder is not, a flat copy of the
					// div keeps the component's id and wraps the holder. In every other case the
					// holder itself is placed.
					if (component.getTagName().equals("div") && !typeComponentHolder.getTagName().equals("div"))
					{
						HtmlDiv div = ((HtmlDiv)component).flatCopy();
						div.setID(componentID);
						div.appendChild(((SimpleHTMLVisualizer)view.getImplementation()).getComponentHolder());
						component = div;
					}
					else
						component = ((SimpleHTMLVisualizer)view.getImplementation()).getComponentHolder();

					AbstractView.appendClassAttribute(component, "jax-simple-visualizer-gridcell");

					((AbstractView)view.getImplementation()).setVisible(type.getStyle(getModel()).isVisibleAtRuntime(), component);
				}

				if (component != null)
				{
					// The cell is cleared only when there is a component to put in, so an
					// unresolved path leaves earlier content in place.
					container.removeAllHtmlWidgets();

					if (cellCSS != null)
						AbstractView.appendClassAttribute(container, cellCSS);

					new HtmlEmptyTag(container, component);
				}
			}
		}

		return view;
	}

	/**
	 * Builds the label for the field at the cell's XPath. The ids come from the type's encoded
	 * component id in getTableCellContext. The label's "for" attribute points at the field only
	 * when the layout contains that type. NLS decoration uses the key "%tableLayout%" plus the
	 * cell's XY dimension. The holder is marked invisible when the field is hidden at runtime,
	 * unless the label-always-visible property is set. The help label built here is handed to the
	 * composite view.
	 */
	private void decorateXPathLabelCell(TableCell contentCell,
									    FormLayoutInfo layout,
									    String cellCSS,
									    String help,
									    String label,
									    HtmlContainerWidget container,
									    boolean isHTMLLabel)
	{
		Type type = evalXPathRef(contentCell);

		if (type != null)
		{
			String compID = AbstractView.getEncodedComponentID(type, getTableCellContext());
				
			if (container.getChildrenCount() > 0)
			{
				container.removeAllHtmlWidgets();
			}

			HtmlDiv labelHolder = new HtmlDiv(container);
			labelHolder.setID("labelHolder_" + compID);
			labelHolder.setClassAttribute(getGridlayoutLabelHolderClass());

			HtmlTag labelTag = new HtmlTag(labelHolder, "label");
			labelTag.setAutoEscape(!isHTMLLabel);

			String xpathType = AbstractView.getXPathForLabel(type, getModel());

			if(layout != null && layout.contains(type))
			{
				labelTag.setAttribute("for", xpathType);
			}

			labelTag.setID("label_" + compID);

			AbstractView.decorateNLSInline(type,
					  getModel(),
					  (String) type.getClientProperty("resolved-nlskey"),
					  getModel().getAbsoluteXPathLocation(),
					  "%tableLayout%" + contentCell.getXYDimension(),
					  label,
					  labelTag);

			if (contentCell.getCSSElementStyle() != null)
				labelTag.setClassAttribute(contentCell.getCSSElementStyle());

			boolean labelAlwyasVisible = type.getClientProperty(PROPERTY_LABEL_ALWAYS_VISIBLE) != null;

			if (!labelAlwyasVisible && !type.getStyle(getModel()).isVisibleAtRuntime())
				AbstractView.appendClassAttribute(labelHolder, "jax-invisible-field");

			getCompositeView().setLabTextDiv(AbstractView.createHelpLabel(type, getContext(), labelTag, help, label, false));

			if (cellCSS == null)
				applyStyle(contentCell, labelTag);
		}
	}

	/**
	 * Builds a comma-joined option list from the type's global XPaths, after printing diagnostic
	 * paths to standard output. With globals [a, b] the list is "--local--", "Modell: " plus the
	 * prefixed path, "--global--", a, b. With no globals only the "Modell:" entry is left. It
	 * returns null when the type reports no global list at all.
	 */
	private String getNLSOptions(Type holder, Type type)
	{
		Type[] types = type.getTableViewContextTypes();

		System.out.println("holder: " + holder.getXUIDefinition().getXUIXPath());
		System.out.println("type: " + type.getXUIDefinition().getXUIXPath());

		for (int i=0; i < types.length; i++)
		{
			Type ttype = types[i];

			if (ttype.getXUIDefinition().isGlobal())
				System.out.println("global: " + ttype.getXUIDefinition().getXUIXPath());
		}

		List<String> globalXPaths = type.getGlobalTypesXPaths();

		if (globalXPaths != null)
		{
			// The capacity matches the entries added: the global count plus three markers and
			// model entry, or one entry when there are no globals.
			List<String> listData = new Vector<String>(globalXPaths.size() + ((globalXPaths.size() > 0)?3:1));

			if (globalXPaths.size() > 0)
				listData.add("--local--");

			listData.add("Modell: " + type.getPrefixedXPathLocation());

			if (globalXPaths.size() > 0)
				listData.add("--global--");
				
			for (int i=0; i < globalXPaths.size(); i++)
				listData.add(globalXPaths.get(i));
				
			System.out.println("------------------");
			return ArrayUtil.toString(listData, ",");
		}

		return null;
	}

	/**
	 * When the cell belongs to a different type than the model being rendered, its XPath is
	 * resolved again from the current model and the first match is taken. Otherwise the reference
	 * stored on the cell is used. The result is null when the path matches nothing.
	 */
	private Type evalXPathRef(TableCell contentCell)
	{
		// determine the context
		Type type = null;

		if (getModel() != contentCell.getType())
		{
			List<Type> types = TypePathExecuter.getInstance().processXPath(getModel(), contentCell.getXPath());
			if (types != null && !types.isEmpty())
				type = types.get(0);
		}
		else
			type = contentCell.getXPathReferencedType();

		return type;
	}

	protected HtmlContainerWidget applyLayout(Type model, LayoutInfo layout, HtmlContainerWidget container)
	{

		// instanceof also rejects null, so anything other than a FormLayoutInfo yields no
		// skeleton.
		if ((layout != null) && (layout instanceof FormLayoutInfo))
		{
			if (((FormLayoutInfo) layout).use12ColumnLayout())
			{
				return applyGridLayout(model, layout, container);
			}
			else
			{
				return applyTableLayout(model, layout, container);
			}

		}
		else
			return null;

	}

	/**
	 * Creates a table with one more row than the layout. Table row 0 holds
	 * jax-gridlayout-dummy-cell cells carrying the column widths. Layout row r lands in table row
	 * r+1, which is why populateTableLayout uses the 1-based row index directly. The per-row and
	 * per-column CSS arrays must hold an entry for each row and each column.
	 */
	protected HtmlTable applyTableLayout(Type model, LayoutInfo layout,
			HtmlContainerWidget container)
	{

		if ((layout != null) && (layout instanceof FormLayoutInfo))
		{
			// zebra styling
			boolean useCebra = getStyle().isUseTableLayoutZebra();

			String rowEvenCSS = null;
			String rowOddCSS = null;

			if (useCebra)
			{
				rowEvenCSS = getStyle().getTableLayoutEvenStyle();
				rowOddCSS = getStyle().getTableLayoutOddStyle();
			}
			String[] rowCSS = ((FormLayoutInfo) layout).getRowCSS();

			String[] colCSS = ((FormLayoutInfo) layout).getColCSS();
			List cols = ((FormLayoutInfo) layout).getColumns();
			double[] col = new double[cols.size()];
			for (int i = 0; i < cols.size(); i++)
			{
				col[i] = ((Double) cols.get(i)).doubleValue();
			}
			List rows = ((FormLayoutInfo) layout).getRows();
			double[] row = new double[rows.size()];
			for (int i = 0; i < rows.size(); i++){
				row[i] = ((Double) rows.get(i)).doubleValue();
			}

			// Columns [100, 200] give a fixed layout with table width 300. Columns [100, 0.5] are
			// not fixed, since 0.5 is below 1, so the table gets jax-width100 instead.
			boolean useFixedLayout = isUsingFixedLayout(cols);

			HtmlTable layoutTable = HtmlTableFactory.getInstance().createTable(container, rows.size() + 1, cols
					.size());
			layoutTable.setClassAttribute("jax-gridlayout-table" + (useFixedLayout?"":" jax-width100"));

			// it must match the total pixel size
			if (useFixedLayout)
			{
				layoutTable.setAttribute("width", String.valueOf(getTotalWidth(cols)));
			}

			if (getStyle().getTableLayoutStyle() != null)
				AbstractView.appendClassAttribute(layoutTable, getStyle().getTableLayoutStyle());

			layoutTable.setCellPadding("0");
			layoutTable.setCellSpacing("0");
			layoutTable.setID("grid_" + getComponentID());

			//create tds;
			HtmlTableCell tableCell = null;
			
			for (int b = 0; b < col.length; b++)
			{
				String colWidth = getCellWidth(col[b]);
	
				tableCell = layoutTable.getTableCell(0, b);
				tableCell.setStyleAttribute("width", colWidth);
				tableCell.setClassAttribute("jax-gridlayout-dummy-cell");
			}
			
			for (int r = 0; r < row.length; r++)
			{
				String rowHeight = getCellWidth(row[r]);
				
				HtmlTableRow htmlRow = layoutTable.getTableRow(r + 1);
				
				//Set class to TR
				String rowCSSClass = "jax-gridlayout-row";
				htmlRow.setClassAttribute(rowCSSClass);				

				AbstractView.appendClassAttribute(htmlRow, rowCSS[r]);
				
				// Zebra classes count from the first layout row, so index 0 gets the even class.
				if (useCebra)
				{
					if (r % 2 == 0)
						AbstractView.appendClassAttribute(htmlRow, rowEvenCSS);
					else
						AbstractView.appendClassAttribute(htmlRow, rowOddCSS);
				}
				
				for (int b = 0; b < col.length; b++)
				{
					//get col width for each TD
					String colWidth = getCellWidth(col[b]);
					tableCell = layoutTable.getTableCell(r + 1, b);		
					String colCSSClass = "jax-gridlayout-col";
					
					//Set class to TD		
					tableCell.setClassAttribute(colCSSClass);					
					AbstractView.appendClassAttribute(tableCell, colCSS[b]);
					
					//Widen table size dynamically with getImageTagHTML...
					if (rowHeight != null && rowHeight.length() > 0)
					{
						tableCell.setStyleAttribute("height", rowHeight);
					}
					// Any width without "%" gets a transparent spacer image sized to the column
					// width and row height, or 0px when the row has no height. This includes the
					// empty width of auto columns.
					if (colWidth != null && colWidth.indexOf("%") == -1)
					{
						tableCell.setAutoEscape(false);
						tableCell.setText(
								AbstractView.getImageTagHTML(
										getDOMHandler(),									
										false,
										AbstractView.getImageLocation(getDOM(), "transp.gif"),
										null,
										true,
										true,
										colWidth,
										(rowHeight != null && rowHeight.length() != 0 ? rowHeight : "0px")
									)
								);
					}
				}
			}
						

			return layoutTable;
		}
		else
			return null;
	}
	
	/**
	 * Builds a container-fluid div with one "row" div per layout row, each holding twelve
	 * "col-md-1" divs. populateGridLayout finds cells by these child positions and merges spanned
	 * columns afterwards.
	 */
	protected HtmlContainerWidget applyGridLayout(Type model, LayoutInfo layout,
			HtmlContainerWidget container)
	{
		if ((layout != null) && (layout instanceof FormLayoutInfo))
		{

			((FormLayoutInfo) layout).getRowCSS();

			List rows = ((FormLayoutInfo) layout).getRows();

			((FormLayoutInfo) layout).getColumns();

			HtmlDiv gridContainer = new HtmlDiv(container);
			gridContainer.setClassAttribute("container-fluid");

			for (int r = 0; r < rows.size(); r++)
			{
				HtmlDiv row = new HtmlDiv(gridContainer);
				row.setClassAttribute("row");

				for (int i = 0; i < 12; i++)
				{
					HtmlDiv col = new HtmlDiv(row);
					col.setClassAttribute("col-md-1");
				}
			}

			return gridContainer;

		}
		else
			return null;

	}

	/**
	 * Sums the column widths and truncates the total, for example 120.0 + 80.5 gives 200. It is
	 * called only when every column is at least one pixel.
	 */
	private int getTotalWidth(List<Double> cols)
	{
		Double width = new Double(0.0);

		for (Double col : cols)
			width += col;

		return width.intValue();
	}

	/**
	 * A single column below 1, such as -1 in [-1, 100], makes the layout fluid. An empty list
	 * counts as fixed.
	 */
	private boolean isUsingFixedLayout(List<Double> cols)
	{
		for (Double col : cols)
		{
			if (col.doubleValue() < 1)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Turns a layout width into CSS. -1 and -2 give an empty width; -2 columns are sized later by
	 * populateTableLayout. Values from 0 to 0.99 are fractions, so 0.33 gives "33%". Values of 1
	 * or more are pixels, so 120.7 gives "120px". Other values, such as 0.995 or -5, also give an
	 * empty string.
	 */
	private String getCellWidth(double width)
	{
		String cellWidth = "";

		if (width != -1.0 && width != -2.0)
		{
			if (0 <= width && width <= 0.99)
			{
				cellWidth = String.valueOf((int) (width * 100)) + "%";
			}
			else if (1 <= width)
			{
				cellWidth = String.valueOf((int) (width)) + "px";
			}
		}
		
		return cellWidth;
	}

	/**
	 * Clears the cell and builds a labelHint div holding a one-row table. The first cell,
	 * top-aligned, has a hand icon with id "img_<componentID>_<dimension>". The second cell has a
	 * label with id "label_<componentID>_<dimension>".
	 */
	private void createLayoutHintText(HtmlContainerWidget container, String label, String dimension)
	{
		if (container.getChildrenCount() > 0)
		{
			for (int i = container.getChildrenWidgets().size(); i > 0; i--)
				container.removeHtmlWidget(container.getChildrenWidgets().get(i - 1));
		}

		String decCompID = getComponentID();

		HtmlDiv divHolder = new HtmlDiv(container);
		divHolder.setClassAttribute("labelHint");

		HtmlTable table = HtmlTableFactory.getInstance().createTable(divHolder, 1, 2);

		table.getTableCell(0, 0).setVAlign("top");
		table.getTableCell(0, 0).setAutoEscape(false);
		table.getTableCell(0, 0).setClassAttribute("jax-gridlayout-helptext-img");
		//Icon
		String img =
			HtmlUtils.createImageTag(
					"",
					"img_" + decCompID + "_" + dimension,
					AbstractView.getImageLocation(getDOM(),"hand_16x16.gif"),
					"hint",
					null);

		table.getTableCell(0, 0).setText(img);

		//Label for icon
		HtmlTag labelTag = new HtmlTag(table.getTableCell(0, 1), "label");
		labelTag.setID("label_" + decCompID + "_" + dimension);
		labelTag.setText(label);
	}

	/**
	 * Wraps the text in fixed rounded-box markup made of stacked b elements around an info icon.
	 * The text is concatenated in as is, so it renders as HTML; the caller turns escaping off for
	 * this.
	 */
	private String createSpeechBubble(String text)
	{
		String speechBubble = "<div class=\"xsnazzy\"><b class=\"xb1\"></b><b class=\"xb2\"></b><b class=\"xb3\"></b><b class=\"xb4\"></b><b class=\"xb5\"></b><b class=\"xb6\"></b><b class=\"xb7\"></b><div class=\"xboxcontent\"><table cellpadding=\"0\"> <tr><td><img src=\""
				+ AbstractView.getImageLocation(getDOM(), "speechBubble_info.gif") + "\" style=\"align: top; float: left;\" alt=\"help\"></img></td>"
				+ "<td><p> " + text + "</p></td></tr></table>" + "</div>"
				+ "<b class=\"xb7\"></b>" + "<b class=\"xb6\"></b>"
				+ "<b class=\"xb5\"></b>" + "<b class=\"xb4\"></b>" + "<b class=\"xb3\"></b>"
				+ "<b class=\"xb2\"></b>" + "<b class=\"xb1\"></b>"
				+ "<em></em>" + "<span></span>" + "</div>";
		return speechBubble;
	}

	/**
	 * Fills one cell and returns the field visualizer for xpath cells, or null for all others. In
	 * a table layout it picks the cell at (rowIndex, colIndex) and applies alignment and spans.
	 * Alignment "F" is not set on the cell; it is passed on as the full-size flags. In a 12-column
	 * layout the given container already is the grid div. The dispatch then takes the first match
	 * in this order: xpath, header, separator, customArea, image, button or workflow, link, text,
	 * and label or formula with a label.
	 */
	protected HTMLVisualizer setTableCell(HtmlContainerWidget container, TableCell contentCell,
			String[][] labelContent, Double columnWidth, 
			int rowIndex, int colIndex, int rowSpan, int colSpan,
			String horizontalAlignment, String verticalAlignment,
			FormLayoutInfo layout)
	{
		String cellCSS = evaluateCSS(contentCell.getCSSStyle());
		String areaID = contentCell.getAreaID();
		String label = contentCell.getLabel();
		String tooltipTitle = contentCell.getToolTipTitle();
		String tooltip = contentCell.getToolTipText();
		// For xpath cells the label text is the path; it is captured before any HTML stripping.
		String xpath = label;
		String cellType = contentCell.getLabelType();
		String dimension = contentCell.getDimension();
		// A dimension such as "2,3" becomes "2_3" for use in element ids.
		if (dimension != null)
			dimension = TextTools.replace(dimension, ",", "_");

		HtmlContainerWidget gridCell = null;
		HTMLVisualizer view = null;

		boolean isHorizontalAlignmentFull = false;
		boolean isVerticalAlignmentFull = false;
		
		if (layout.use12ColumnLayout())
			gridCell = container;
		else
		{
			HtmlTableCell tableCell = null;
	
			// Negative indexes leave no table cell selected.
			if (colIndex > -1 && rowIndex > -1)
			{
				tableCell = ((HtmlTable)container).getTableCell(rowIndex, colIndex);
				gridCell = tableCell;
			}
	
			if (horizontalAlignment != null && tableCell != null)
			{
				if (horizontalAlignment.equalsIgnoreCase("L"))
				{
					tableCell.setAlign("left");
				}
				else if (horizontalAlignment.equalsIgnoreCase("R"))
				{
					tableCell.setAlign("right");
				}
				else if (horizontalAlignment.equalsIgnoreCase("C"))
				{
					tableCell.setAlign("center");
				}
				else if (horizontalAlignment.equalsIgnoreCase("F"))
				{
					isHorizontalAlignmentFull = true;
				}
			}
			
			if (verticalAlignment != null)
			{
				if (verticalAlignment.equalsIgnoreCase("T"))
				{
					tableCell.setVAlign("top");
				}
				else if (verticalAlignment.equalsIgnoreCase("B"))
				{
					tableCell.setVAlign("bottom");
				}
				else if (verticalAlignment.equalsIgnoreCase("C"))
				{
					tableCell.setVAlign("middle");
				}
				else if (verticalAlignment.equalsIgnoreCase("F"))
				{
					isVerticalAlignmentFull = true;
				}
			}
			
			if (rowSpan > 1)
				tableCell.setRowSpan(rowSpan);
			
			if (colSpan > 1)
			{
				tableCell.setColSpan(colSpan);
				if (colSpan > 1)
					tableCell.setStyleAttribute("width", null);		
			}			
		}
		
		// HTML is detected before stripping, so decorators get plain text plus a flag that turns
		// escaping off.
		boolean isHTMLLabel = TextTools.isHTMLTxt(label);
		if (isHTMLLabel)
			label = AbstractView.extractTextFromHTML(label);
			
		if ("xpath".equals(cellType))
		{
			view = decorateXPathCell(columnWidth,
					  horizontalAlignment,
					  cellCSS,
					  xpath,
					  contentCell,
					  gridCell,
					  isHorizontalAlignmentFull
					  );
		}
		else if ("header".equals(cellType))
		{
			decorateHeaderCell(contentCell, cellCSS, tooltip, gridCell);
		}
		else if (cellType != null && cellType.startsWith("separator"))
		{
			decorateSeparatorCell(tooltip, label, cellType, gridCell);
		}
		else if (cellType != null && cellType.startsWith("customArea"))
		{
			decorateCustomAreaCell(contentCell, areaID, cellCSS, tooltip, gridCell);
		}
		else if (contentCell.isImage())
		{
			decorateImageCell(contentCell, tooltip, label, gridCell, isHorizontalAlignmentFull, isVerticalAlignmentFull);
		}
		else if (contentCell.isButton())
		{
			if (contentCell.isWorkflowCell())
				decorateWorkflowCell(contentCell,label, dimension, gridCell);
			else
				decorateButtonCell(contentCell,label, dimension, gridCell);
		}
		else if (cellType.equals("link"))
		{
			decorateLinkCell(contentCell, label, gridCell);
		}
		else if (cellType.equals("text"))
		{
			decorateTextCell(contentCell, layout, cellCSS, tooltip, label, gridCell, isHTMLLabel);
		}		
		else if ((cellType.equals("label") || contentCell.hasFormula()) && label != null)
		{
			boolean mergeLabelAndHelp = false; // default value is false.
			// rowIndex is 1-based, so the text is stored one row lower. populateTableLayout uses
			// it to size auto-width columns.
			labelContent[rowIndex - 1][colIndex] = label;
		
			if (contentCell.getXPath() != null)
				decorateXPathLabelCell(contentCell, layout, cellCSS, tooltip, label, gridCell, isHTMLLabel);
			else
			{
				decorateFormulaLabelCell(container, contentCell, rowIndex, colIndex, layout, cellCSS, tooltipTitle, tooltip, label, dimension,
						gridCell, isHTMLLabel, mergeLabelAndHelp);
			}
		}
		
		// Custom areas are skipped because decorateCustomAreaCell already puts the class on its
		// inner div.
		if (cellCSS != null && !cellType.startsWith("customArea"))
			AbstractView.appendClassAttribute(gridCell, cellCSS);

		return view;
	}

	/**
	 * A "formula:" prefix makes the rest an expression evaluated as a string against the model. A
	 * parse error returns "Wrong formula: " plus the expression as the class value. Any other
	 * value passes unchanged, and null stays null.
	 */
	private String evaluateCSS(String cssStyle)
	{
		if (cssStyle != null)
		{
			if (cssStyle.startsWith("formula:"))
			{
				String expression = cssStyle.substring("formula:".length());
				if (expression != null)
				{
					try
					{
						return getDOM().getController().getMathEvaluator().evaluateString(getModel(), expression);
					}
					catch (ParseException e)
					{
						return "Wrong formula: " + expression;
					}
				}
			}

			return cssStyle;
		}
		else
			return null;
	}

	/**
	 * Builds the span for a free label. It attaches to the given container, or stays detached so
	 * the caller can place it. The margin class depends on whether required state is hidden. The
	 * id is "label_<compID>_<dimensionID>". An inner HtmlLabel gets NLS decoration keyed by
	 * "%tableLayout%" plus the cell's XY dimension. A non-empty tooltip adds a help label whose id
	 * suffix is "<compID>_<dimensionID>".
	 */
	public static HtmlSpan decorateTooltipLabel(Type model,
											    Type context,
				  							    TableCell contentCell,
										   	    String tooltipTitle,
										   	    String tooltip,
										   	    String label,
										   	    String dimensionID,
										   	    HtmlContainerWidget container,
										   	    boolean isHTMLLabel, boolean mergeLabelAndHelp)
	{
		HtmlSpan span = null;

		if (container != null)
			span = new HtmlSpan(container);
		else
			span = new HtmlSpan();
		
		if(model.getDOM().getGlobalDefinition().hideRequiredState())
			span.setClassAttribute("jax-free-label-gridcell-zero-margin");		
		else
			span.setClassAttribute("jax-free-label-gridcell");

			// These steps run whether or not a container was given.
			String compID = AbstractView.getEncodedComponentID(model, context);
			span.setAutoEscape(!isHTMLLabel);
			span.setID("label_" + compID + "_" + dimensionID);

			if (contentCell.getCSSElementStyle() != null)
				AbstractView.appendClassAttribute(span, contentCell.getCSSElementStyle());

			String style = getStyle(contentCell);

			if (style != null && style.length() > 0)
				span.setStyleAttribute(style);

			HtmlLabel tlabel = new HtmlLabel(span);
			tlabel.setAutoEscape(!isHTMLLabel);

			AbstractView.decorateNLSInline(model,
					  context,
					  null,
					  model.getAbsoluteXPathLocation(),
					  "%tableLayout%" + contentCell.getXYDimension(),
					  label,
					  tlabel);

		if (tooltip != null && tooltip.length() > 0)
		{
			boolean isHTMLTooltip = TextTools.isHTMLTxt(tooltip);
			AbstractView.createHelpLabel(model,
					span,
					tooltipTitle,
					tooltip,
					null,
					compID + "_" + dimensionID,
					isHTMLTooltip, mergeLabelAndHelp);
		}

		return span;
	}

	/**
	 * Mirrors the margin choice of decorateTooltipLabel, so holders and spans agree when required
	 * state is hidden.
	 */
	private String getGridlayoutLabelHolderClass()
	{		
		String css = "jax-gridlayout-label-holder";
				
		if(getDOM().getGlobalDefinition().hideRequiredState())
			css = "jax-gridlayout-label-holder-zero-margin";
		
		return css;
	}

	/**
	 * Returns the rendered model, used as the context when xpath label ids are encoded.
	 */
	public Type getTableCellContext()
	{
		return getModel();
	}

	public void populateLayout()
	{
		populateLayout((FormLayoutInfo) getStyle().getTableLayoutManager());
	}
	
	/**
	 * A null layout does nothing. Otherwise the stored skeleton is cast to match the layout mode,
	 * so it must come from the same layout.
	 */
	protected void populateLayout(FormLayoutInfo layout)
	{
		if (layout != null)
		{
			if (layout.use12ColumnLayout())
				populateGridLayout(layout,_layoutContainer);
			else
				populateTableLayout(layout, ((HtmlTable) _layoutContainer));
		}
	}

	/**
	 * Fills the table in three passes. First, each sorted cell is placed, its label text and
	 * visualizer are kept, and showHideTR ranges are recorded with a flag for data inside them.
	 * Second, auto (-2) and pixel columns get their widths on the sizing row. Third, rows in
	 * ranges that hold data lose the invisible class, and cells covered by column spans are
	 * hidden.
	 */
	protected void populateTableLayout(FormLayoutInfo layout, HtmlTable layoutTable)
	{
		List<int[]> checkVisibilityRowIndexes = new ArrayList<int[]>();
		// Both grids are sized by layout rows and columns and indexed with rowIndex - 1, because
		// table row 0 is the sizing row.
		String[][] labelContent = new String[layout.getRows().size()][layout.getColumns().size()];
		HTMLVisualizer[][] array = new HTMLVisualizer[layout.getRows().size()][layout.getColumns().size()];

		List cellList = layout.getCells();
		// Cells are placed in their natural order. A showHideTR range only tests cells processed
		// after the cell that registers it.
		Collections.sort(cellList);

		List colWidthList = layout.getColumns();

		int cSize = cellList.size();
		for (int i = 0; i < cSize; i++)
		{
			TableCell tCell = (TableCell) cellList.get(i);
			tCell.setHolder(getModel());

			// The column becomes 0-based while the row stays 1-based. For example, a cell at row
			// 1, column 1 lands in table cell (1, 0).
			int colIndex = tCell.getColIndex() - 1;
			int rowIndex = tCell.getRowIndex();
			int colSpan = tCell.getColSpan();
			int rowSPan = tCell.getRowSpan();
			String hAlign = tCell.getHorizontalAlignment();
			String vAlign = tCell.getVerticalAlignment();
			Double columnWidth = tCell.calcMultiColWidth(colWidthList);

			// Cells pointing past the table, or past the cells of a shorter row, are skipped.
			if (rowIndex < layoutTable.getRows()
					&& layoutTable.getTableRow(rowIndex).getChildrenCount() > colIndex)
			{
				HTMLVisualizer insertedTableCell = setTableCell(layoutTable, tCell, labelContent, columnWidth, rowIndex, colIndex, rowSPan, colSpan, hAlign, vAlign,
						layout);
				int[] checkVisibilityRowIndex = new int[3];
				if (tCell.getURL() != null && tCell.getURL().contains("javascript:showHideTR"))
				{
					try
					{
						String url = getDOM().getController().getMathEvaluator().evaluateExternal(getModel(),
								tCell.getURL());

						// The text between "(" and ")" is split on commas, and the second part is
						// the number of rows controlled. For example,
						// "javascript:showHideTR(this,3)" on table row 4 records rows 5 to 7 with
						// the data flag 0. Errors are logged, and no range is recorded.
						String[] jScriptParams = url.substring(url.indexOf("("), url.indexOf(")")).split(",");
						checkVisibilityRowIndex[0] = rowIndex + 1;
						checkVisibilityRowIndex[1] = rowIndex + Integer.parseInt(jScriptParams[1]);
						checkVisibilityRowIndexes.add(checkVisibilityRowIndex);
					}
					catch (Exception e)
					{
						LogRegistry.getInstance().printStackTrace(e);
					}
				}
				for (int[] checkIndex : checkVisibilityRowIndexes)
				{
					// The flag goes from 0 to 1 once any later cell inside the range holds data,
					// and it is never reset.
					if (rowIndex >= checkIndex[0] && rowIndex <= checkIndex[1] && checkIndex[2] == 0)
					{
						checkIndex[2] = hasDataInChildCells(tCell) ? 1 : 0;
					}
				}
				array[rowIndex - 1][colIndex] = insertedTableCell;
			}
		
		}

		// estimate the best width for the labels
		// label width and field width are 100%; therefore label needs space
		// horizontal alignment
		// is only needed when the width is not fixed

		Iterator columnIterator = colWidthList.iterator();
		int columnCount = 0;
		while (columnIterator.hasNext())
		{
			Double column = (Double) columnIterator.next();
			
			// An auto column takes, over all rows, the widest of each label's length plus two, or
			// of a simple field's component size. The widest value is converted by
			// calculateTextLength; for example the label "Name" counts as 6. The result is set in
			// em on the sizing cell when positive.
			if (column.doubleValue() == -2.0)
			{
				int width = 0;
				int currentWidth = 0;
				String label = null;
				int rSize = layout.getRows().size();
	
				for (int row = 0; row < rSize; row++)
				{
					label = labelContent[row][columnCount];
					if (label != null)
					{
						currentWidth = label.length() + 2;
					}
					else
					{
						HTMLVisualizer visualizer = array[row][columnCount];
	
						if (visualizer != null
								&& visualizer.getModel().isSimple())
						{
							int compSize  = (int) visualizer.getModel().getStyle(getContext()).getComponentSize();
							if(compSize != -1)
								currentWidth = compSize;
						}
						else
							currentWidth = 0;
					}
					width = Math.max(width, TextTools.calculateTextLength(currentWidth));
				}
				if(width > 0)
					layoutTable.getTableCell(0, columnCount).setStyleAttribute("width", ViewHelper.convertToEM(width));
			}
			
			// The Double is printed as it is, so 120.0 becomes "120.0px".
			if (column >= 1)
			{
				layoutTable.getTableCell(0, columnCount).setStyleAttribute("width", String.valueOf(column) + "px");
			}
			columnCount++;
		}

		// The loop runs over table rows, including the sizing row, and the recorded ranges already
		// use table row numbers.
		int rCount = layoutTable.getRows();
		int cCount = layoutTable.getColumns();
		for (int r = 0; r < rCount; r++)
		{
			HtmlTableRow row = layoutTable.getTableRow(r);
			if (checkVisibilityRowIndexes.size() > 0)
			{
				for (int[] checkIndex : checkVisibilityRowIndexes)
				{
					if (r >= checkIndex[0] && r <= checkIndex[1] && checkIndex[2] > 0)
					{
						// Rows inside a range holding data lose jax-invisible-field, so they show.
						String cleanedClasses = StringUtil.replace(row.getClassAttribute(), "jax-invisible-field", "");
						row.setClassAttribute(cleanedClasses);
					}
				}
			}

			// Only rows with a full set of cells are handled. Going right to left, a cell with
			// colspan n hides the n-1 cells after it that lie within the table. For example,
			// colspan 3 at column 1 hides columns 2 and 3.
			if (row.getChildrenCount() == cCount)
			{
				for (int c = cCount - 1; c >= 0; c--)
				{
					try
					{
						HtmlTableCell tc = layoutTable.getTableCell(r, c);
	
						if (tc.getColSpan() > 1)
						{
							for (int j = tc.getColSpan() - 1; j > 0; j--)
							{
								if (c + j < cCount)
								{
									try
									{
										HtmlTableCell tc1 = layoutTable.getTableCell(r, c + j);
										tc1.setVisible(false);
									}
									catch (Throwable t)
									{
										// ignore, could be already removed by
										// above checks -> runtime error not
										// relevant!
									}
								}
							}
						}
					}
					catch (Throwable t)
					{
						// ignore, could be already removed by above checks ->
						// runtime error not relevant!
					}
				}
			}
		}
	}	
	
	/**
	 * Fills the div grid. For each sorted cell whose row exists and whose column is below 12, the
	 * column div gets "col-md-<colSpan>". The following colSpan-1 column divs of that row are
	 * removed, so for colSpan 4 at column 0 the divs at 1 to 3 go. The cell is then cleared and
	 * filled through setTableCell with no column width.
	 */
	protected void populateGridLayout(FormLayoutInfo layout, HtmlContainerWidget container)
	{
		new ArrayList<int[]>();
		String[][] labelContent = new String[layout.getRows().size()][layout.getColumns().size()];
		HTMLVisualizer[][] array = new HTMLVisualizer[layout.getRows().size()][layout.getColumns().size()];

		List cellList = layout.getCells();
		Collections.sort(cellList);

		layout.getColumns();

		int cSize = cellList.size();
		for (int i = 0; i < cSize; i++)
		{
			TableCell tCell = (TableCell) cellList.get(i);
			tCell.setHolder(getModel());

			int colIndex = tCell.getColIndex() - 1;
			int rowIndex = tCell.getRowIndex();
			int colSpan = tCell.getColSpan();
			int rowSPan = tCell.getRowSpan();
			String hAlign = tCell.getHorizontalAlignment();
			String vAlign = tCell.getVerticalAlignment();	

			// rowIndex is 1-based against the row divs. Because spanned divs are removed, later
			// cells in the same row are looked up in the shortened list.
			if (rowIndex - 1 < container.getChildrenCount() && 12 > colIndex)
			{
				HtmlDiv rowDiv = (HtmlDiv)container.getChildrenWidgets().get(rowIndex - 1);
				HtmlDiv gridCell = (HtmlDiv)rowDiv.getChildrenWidgets().get(colIndex);
				
				gridCell.setClassAttribute("col-md-" + colSpan);
							
				List<HtmlDiv> toRemove = new ArrayList<HtmlDiv>();
		        for(int j = 1; j < colSpan && (colIndex + j) < 12 ; j++){
		        	if((colIndex + j) < rowDiv.getChildrenWidgets().size()){
		        		HtmlDiv colDiv = (HtmlDiv)rowDiv.getChildrenWidgets().get(colIndex + j);
		        		toRemove.add(colDiv);
		        	}
		        }
		        
		        for(HtmlDiv htmlDiv : toRemove){
		        	rowDiv.removeHtmlWidget(htmlDiv);
		        }
		        
		        gridCell.removeAllHtmlWidgets();
				
		        setTableCell(gridCell,tCell, labelContent, null, rowIndex, colIndex, rowSPan, colSpan, hAlign, vAlign,
						layout);
				
		        int[] checkVisibilityRowIndex = new int[3];
			}	 
		}

	}

	/**
	 * Builds an inline CSS string from the cell's label font: a colour unless the default colour
	 * is requested, a size in px, and a style. A style containing "bold" becomes font-weight,
	 * anything else becomes font-style. For example, red at size 12 in bold gives
	 * "color:rgb(255,0,0);font-size:12px;font-weight:bold;". With no font settings it returns "".
	 */
	public static String getStyle(TableCell tableCell)
	{
		String css = "";

		Color color = tableCell.getLabelFontColor();
		Integer size = tableCell.getLabelFontSize();
		String type = tableCell.getLabelFontStyle();

		if (color != null || size != null || type != null)
		{
			if (color != null && !tableCell.useDefaultFontColor())
			{
				String rgb = "" + color.getRed() + ","
						+ color.getGreen() + "," + color.getBlue();

				css += "color" + ":" + "rgb(" + rgb + ")" + ";";

			}
			if (size != null)
			{
				css += "font-size" + ":" + size + "px" + ";";
			}
			if (type != null)
			{
				if (type.indexOf("bold") != -1)
					css += "font-weight" + ":" + type + ";";
				else
					css += "font-style" + ":" + type + ";";
			}
		}

		return css;
	}

	/**
	 * Sets the same font settings as getStyle straight on the widget and adds a font family. A
	 * style such as "bold italic" first becomes the whole font-weight value, then is replaced by
	 * weight bold plus style italic.
	 */
	private void applyStyle(TableCell tableCell, HtmlWidget widget)
	{
		Color color = tableCell.useDefaultFontColor() ? null : tableCell.getLabelFontColor();
		Integer size = tableCell.getLabelFontSize();
		String type = tableCell.getLabelFontStyle();

		if (color != null || size != null || type != null)
		{
			widget.setStyleAttribute("font-family", "verdana, Arial, Helvetica, Sans-serif");

			if (color != null)
			{
				String rgb = "" + color.getRed() + ","
						+ color.getGreen() + "," + color.getBlue();

				widget.setStyleAttribute("color", "rgb(" + rgb + ")");
			}

			if (size != null)
			{
				widget.setStyleAttribute("font-Size", String.valueOf(size) + "px");
			}

			if (type != null)
			{
				if (type.indexOf("bold") != -1)
				{
					widget.setStyleAttribute("font-weight", type);
					if(type.indexOf("italic") != -1){
						widget.setStyleAttribute("font-weight", "bold");
						widget.setStyleAttribute("font-style", "italic");
					}
				}
				else
					widget.setStyleAttribute("font-style", type);
			}
		}
	}
	
	/**
	 * A cell holds data when it refers by xpath to a simple type shown by a SimpleTypeView whose
	 * value is not empty and not its default null value. Otherwise, an xpath cell whose referenced
	 * type has its own table layout holds data when any cell of that nested layout does, checked
	 * recursively.
	 */
	private boolean hasDataInChildCells(TableCell tableCell)
	{
		if (tableCell.getLabelType().equals("xpath") && tableCell.getXPathReferencedType() instanceof SimpleType)
		{
			SimpleType type = (SimpleType) tableCell.getXPathReferencedType();
			HTMLVisualizer view = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type, getModel());
			if (view instanceof SimpleTypeView && hasSimpleTypeData(type))
			{
				return true;
			}
		}
	
		String labelType = tableCell.getLabelType();
		
		if (labelType != null && labelType.equals("xpath"))
		{
			Type referencedType = tableCell.getXPathReferencedType();

			if(referencedType != null && referencedType.getStyle(getContext()).getTableLayoutManager() != null)
			{
				FormLayoutInfo layout = (FormLayoutInfo) referencedType.getStyle(getContext()).getTableLayoutManager();
				
				for (Object cell : layout.getCells())
				{
					if (cell instanceof TableCell) 
					{
						TableCell tCell = (TableCell) cell;
						if (hasDataInChildCells((TableCell) cell)) 
						{
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Empty values never count. A floating number with a number format is truncated before
	 * comparing, so "0.0" becomes "0" and matches a default of "0". The comparison with the
	 * default null value ignores case, and an unparsable number is compared as written.
	 */
	private boolean hasSimpleTypeData(SimpleType type)
	{
		if (StringUtil.isEmpty(type.getValue()))
		{
			return false;
		}
		
		String value = type.getValue();
		
		if(type.isFloatingNumber() && type.getGlobalDefinition().getValueFormatter().hasNumberFormat(type))
		{
			try 
			{
                Float   val  = Float.parseFloat(value);
                value        = String.valueOf(val.intValue());
			}
			catch(Exception e)
			{}
		}

		return !value.equalsIgnoreCase(type.evalDefaultNullValue());
	}

	/**
	 * Stores the skeleton that populateLayout will fill.
	 */
	public void setLayoutTable(HtmlContainerWidget container){
		_layoutContainer = container;
	}
	
	public HtmlContainerWidget getLayoutTable(){
		return _layoutContainer;
	}
}
