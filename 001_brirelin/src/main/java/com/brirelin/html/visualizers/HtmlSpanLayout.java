/*
 * Lays out a list of types as nested div rows and columns tagged with "col-md-N" classes on a
 * 12-unit grid. applyLayout picks a builder by label orientation: LEFT and RIGHT put label and
 * input in sibling columns, while TOP and BOTTOM stack them inside one form-group column. Each
 * builder asks TypeVisualizerFactory for a visualizer per type, takes its label and rendered
 * component, derives spans from the colspan, labelColspan and inputColspan properties, and opens a
 * new row when the next item would overflow the grid. When an item's branch is visible, row action
 * controls come from the optional callback. The only shared state is the lazily created singleton.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;

/**
 * Implements Gridlayout with simple cols-span attributes on divs.
 *
 */

public class HtmlSpanLayout implements HTMLConstants, CSSConstants {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static HtmlSpanLayout _instance;


    public static final String CSS_CLASS_ROW = "row";

    public static final String CSS_CLASS_COL = "col";

    public static final String CSS_CLASS_FORM_GROUP = "form-group";


    public static HtmlSpanLayout getInstance() {
        if (_instance == null) {
            _instance = new HtmlSpanLayout();
        }

        return _instance;
    }


    /**
     * Without a callback, handleRowActionControls adds nothing, so items get no row action
     * controls.
     */
    public void applyLayout(List<Type> list, HTMLVisualizer parent, HtmlContainerWidget containerContent, ListInfo.LABEL_ORIENTATION labelCellPos, int cols, ISubTypeSelector visualizerSelector) {
        applyLayout(list, parent, containerContent, labelCellPos, cols, visualizerSelector, null);
    }


    public void applyLayout(List<Type> list, HTMLVisualizer parent, HtmlContainerWidget containerContent, ListInfo.LABEL_ORIENTATION labelCellPos, int cols, ISubTypeSelector visualizerSelector,
                            ListActionCallback callback) {
        // The grid width is fixed at 12 here. An orientation not listed in this switch appends
        // nothing.
        switch (labelCellPos) {
            case RIGHT:
            case LEFT:
                defaultAppendDynamicColumnLayoutEastWest(list, parent, containerContent, 12, labelCellPos, cols, visualizerSelector, callback);
                break;
            case TOP:
            case BOTTOM:
                defaultAppendDynamicColumnLayoutSouthNorthGrouped(list, parent, containerContent, 12, labelCellPos, cols, visualizerSelector, callback);
        }
    }


    /**
     * A span of zero or less adds no class, which is how the -1 and 0 spans used elsewhere
     * suppress sizing; a span of 6 adds "col-md-6".
     */
    public void applySpanCSS(HtmlWidget widget, int span) {
        if (span > 0) {
            widget.appendClassAttribute(getCSSClassSpanPrefix() + span);

        }
    }


    public String getCSSClassSpanPrefix() {
        return "col-md-";
    }

    /**
     * Integer division drops the remainder, so 12 and 2 give 6 but 12 and 5 give 2; a logicalCols
     * of 0 throws ArithmeticException.
     */
    public static int calcDefaultSpan(int maxColsPerLine, int logicalCols) {
        return maxColsPerLine / logicalCols;
    }


    /**
     * Builds two sample layouts of thirteen entries into fresh divs, east-west on a 4-unit grid
     * and then south-north, and prints each.
     */
    public static void main(String[] args) {

        HtmlDiv container = new HtmlDiv();
        getInstance().defaultAppendDynamicColumnLayoutEastWest(ArrayUtil.toList(new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"}), null, container, 4, ListInfo.LABEL_ORIENTATION.RIGHT, 2, null, null);
        System.out.println(container.toString(1));
        container = new HtmlDiv();
        getInstance().defaultAppendDynamicColumnLayoutSouthNorth(ArrayUtil.toList(new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"}), null, container, 4, ListInfo.LABEL_ORIENTATION.BOTTOM, 2, null, null);
        System.out.println(container.toString(1));

    }

    /**
     * Each item gets a label column and an input column in the same row, ordered by orientation;
     * items fill a row until their summed spans would exceed maxColsPerLine.
     */
    private void defaultAppendDynamicColumnLayoutEastWest(List<Type> list, HTMLVisualizer parentView, HtmlContainerWidget containerContent, int maxColsPerLine, ListInfo.LABEL_ORIENTATION labelCellPos, int logicalCols, ISubTypeSelector visualizerSelector, ListActionCallback callback) {
        int defRowElementSpan = calcDefaultSpan(maxColsPerLine, logicalCols);
        int visElementsCount = list.size();
        int usedCols = 0;
        int visSpan = defRowElementSpan;
        int lSpan = defRowElementSpan;
        int tSpan = defRowElementSpan;

        HtmlContainerWidget rowElement = null;
        HtmlContainerWidget colLabelElement = null;
        HtmlContainerWidget colElement = null;
        boolean isVisible = true;
        for (int v = 0; v < visElementsCount; v++) {
            Type baseType = list.get(v);
            Type type = baseType;
            if (visualizerSelector != null) {
                type = visualizerSelector.selectSubType(type, "visualizer");
                isVisible = visualizerSelector.isVisible(type);
            }

            // Released types are skipped entirely and consume no columns.
            if (!type.isReleased()) {


                HTMLVisualizer itemVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type, parentView.getContext(), parentView);
                itemVisualizer.setRenderedComponentType(Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT);
                HtmlContainerWidget lWidget = getLabelWidget(itemVisualizer, v);
                HtmlContainerWidget tWidget = (HtmlContainerWidget) getComponentWidget(itemVisualizer, v);


                // A label span of 0 makes appendLabel add no span class to the label column of
                // composite types.
                int defaultLabelSpan = type.isComposite() ? 0 : 1; // Composite labels have no sensible span

                // Derive spans from the colspan property, otherwise from the labelColspan and inputColspan properties
                if (visualizerSelector != null) {
                    // colspan counts logical columns, so it is multiplied by the default span,
                    // with 1 as the fallback passed to StringUtil.getInt.
                    String colSpanProp = visualizerSelector.getTypeProperty("colspan", baseType);
                    if (colSpanProp != null) {
                        // With 12 units and 2 columns the default span is 6, so colspan "2" gives
                        // visSpan 12; with the default label span of 1 the input gets 11.
                        visSpan = StringUtil.getInt(colSpanProp, 1) * defRowElementSpan;
                        String labelSpanProp = visualizerSelector.getTypeProperty("labelColspan", baseType);
                        String inputSpanProp = visualizerSelector.getTypeProperty("inputColspan", baseType);
                        if (labelSpanProp != null) {
                            lSpan = StringUtil.getInt(labelSpanProp, defaultLabelSpan);
                        } else {
                            lSpan = defaultLabelSpan;
                        }
                        if (inputSpanProp != null) {
                            tSpan = StringUtil.getInt(inputSpanProp, visSpan - lSpan);
                        } else {
                            tSpan = visSpan - lSpan;
                        }
                    } else { // no span property of type found
                        // Without colspan the item's width is the sum of its parts: default span 6
                        // and label span 1 give input 5, so visSpan is 6.
                        lSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("labelColspan", baseType), defaultLabelSpan);
                        tSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("inputColspan", baseType), defRowElementSpan - lSpan);
                        visSpan = lSpan + tSpan;
                    }

                } else {
                    // Without a selector, colspan in the XUI definition is read as raw grid units
                    // rather than logical columns, and visSpan is not recomputed from lSpan and
                    // tSpan.
                    visSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("colspan"), defRowElementSpan);
                    lSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("labelColspan"), defaultLabelSpan);
                    tSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("inputColspan"), defRowElementSpan - lSpan);
                }


                // Example on a 12-unit grid: with 6 units used, an item of span 12 makes 18 > 12,
                // so a new row starts. An item wider than the grid still gets a row of its own.
                if (rowElement == null || (usedCols + visSpan) > maxColsPerLine) {
                    rowElement = appendRowElement(containerContent);
                    usedCols = 0;

                }


                rowElement.appendClassAttribute(CSS_CLASS_ROW);

                usedCols += visSpan;


                // The order of the two appendColElement calls fixes the DOM order, so RIGHT places
                // the input column before its label.
                switch (labelCellPos) {
                    // label right of the input
                    case RIGHT:
                        colElement = appendColElement(rowElement);
                        colLabelElement = appendColElement(rowElement);
                        break;
                    // label left of the input
                    case LEFT:
                        colLabelElement = appendColElement(rowElement);
                        colElement = appendColElement(rowElement);
                        break;
                }

                // The invisible marker is driven by the selector's isVisible; without a selector
                // isVisible stays true, so the marker is removed.
                if (lWidget != null) {
                    if (isVisible) {
                        lWidget.removeClassAttribute("jax-invisible-field");
                    } else {
                        lWidget.appendClassAttribute("jax-invisible-field");
                    }
                }
                // The spans land on the column divs, not on the label or input widgets themselves.
                appendLabel(colLabelElement, lSpan, lWidget, true);
                appendTypeVisualizer(colElement, tSpan, tWidget);

                // handle actionControls
                boolean isBranchVisible = itemVisualizer.isBranchVisible();
                // The action controls go into the input column, next to the rendered component.
                if (isBranchVisible) {
                    handleRowActionControls(callback, v, baseType, colElement, tWidget, itemVisualizer);
                }


            }
        }
    }


    /**
     * Keeps two parallel rows per line, one for labels and one for inputs. Each item adds one
     * column to both with equal spans, so every label lines up with its input.
     */
    private void defaultAppendDynamicColumnLayoutSouthNorth(List<Type> list, HTMLVisualizer parentView, HtmlContainerWidget containerContent, int maxColsPerLine, ListInfo.LABEL_ORIENTATION labelCellPos, int cols, ISubTypeSelector visualizerSelector,
                                                            ListActionCallback callback) {
        int visElementsCount = list.size();
        int defRowElementSpan = calcDefaultSpan(maxColsPerLine, cols);
        int visSpan = defRowElementSpan;
        int lSpan = -1;
        int tSpan = -1;
        int usedCols = 0;


        HtmlContainerWidget rowElement = null;
        HtmlContainerWidget labelRowElement = null;


        HtmlContainerWidget colLabelElement = null;
        HtmlContainerWidget colElement = null;

        for (int v = 0; v < visElementsCount; v++) {
            Type baseType = list.get(v);
            Type type = baseType;
            if (visualizerSelector != null) {
                type = visualizerSelector.selectSubType(type, "visualizer");
            }


            // populateView runs before the label and component widgets are read from the
            // visualizer.
            HTMLVisualizer itemVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type, parentView.getContext(), parentView);
            itemVisualizer.getRenderedViewID();
            itemVisualizer.populateView();
            HtmlWidget lWidget = getLabelWidget(itemVisualizer, v);
            HtmlContainerWidget tWidget = (HtmlContainerWidget) getComponentWidget(itemVisualizer, v);
            if (visualizerSelector != null) {
                String colSpanProp = visualizerSelector.getTypeProperty("colspan", baseType);
                if (colSpanProp != null) {
                    // The scaled colspan is capped at the grid width: default 6 times colspan 3 is
                    // 18, which becomes 12.
                    visSpan = Math.min(maxColsPerLine, StringUtil.getInt(colSpanProp, 1) * defRowElementSpan);
                    lSpan = visSpan;
                    tSpan = visSpan;
                } else {
                    // Without colspan the input span, defaulting to the default span, is reused
                    // for the label and as the item width.
                    tSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("inputColspan", baseType), defRowElementSpan);
                    lSpan = tSpan;
                    visSpan = tSpan;
                }
            } else {
                tSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("colspan"), defRowElementSpan);
                lSpan = tSpan;
                visSpan = tSpan;
            }


            // A wrap opens a fresh pair of rows. TOP appends the label row first, so labels render
            // above the inputs; BOTTOM reverses the order.
            if (rowElement == null || (usedCols + visSpan) > maxColsPerLine) {
                usedCols = 0;


                switch (labelCellPos) {
                    // label row above the input row
                    case TOP:
                        labelRowElement = appendRowElement(containerContent);
                        rowElement = appendRowElement(containerContent);
                        break;
                    // label row below the input row
                    case BOTTOM:
                        rowElement = appendRowElement(containerContent);
                        labelRowElement = appendRowElement(containerContent);

                        break;
                }


            }


            rowElement.appendClassAttribute(CSS_CLASS_ROW);

            labelRowElement.appendClassAttribute(CSS_CLASS_ROW);
            // The extra "labelRow" class tells label rows apart from input rows.
            labelRowElement.appendClassAttribute("labelRow");

            usedCols += visSpan;
            colLabelElement = appendColElement(labelRowElement);
            colElement = appendColElement(rowElement);


            appendLabel(colLabelElement, lSpan, lWidget, true);
            appendTypeVisualizer(colElement, tSpan, tWidget);
            // handle actionControls
            boolean isVisible = itemVisualizer.isBranchVisible();
            if (isVisible) {
                handleRowActionControls(callback, v, baseType, colElement, tWidget, itemVisualizer);
            }


        }
    }


    /**
     * Used for TOP and BOTTOM. Each item takes one column of the current row, and that column
     * holds a form-group with label and input stacked by appendGroupedVertical.
     */
    private void defaultAppendDynamicColumnLayoutSouthNorthGrouped(List<Type> list, HTMLVisualizer parentView, HtmlContainerWidget containerContent, int maxColsPerLine, ListInfo.LABEL_ORIENTATION labelCellPos, int cols, ISubTypeSelector visualizerSelector,
                                                                   ListActionCallback callback) {
        int visElementsCount = list.size();
        int defRowElementSpan = calcDefaultSpan(maxColsPerLine, cols);
        int visSpan = defRowElementSpan;
        int lSpan = -1;
        int tSpan = -1;
        int usedCols = 0;


        HtmlContainerWidget colElement = null;


        HtmlContainerWidget rowElement = null;

        for (int v = 0; v < visElementsCount; v++) {
            Type baseType = list.get(v);
            Type type = baseType;
            // Visibility is reset for every item, so an item without a selector verdict is never
            // left hidden by the previous one.
            boolean isVisible = true;
            if (visualizerSelector != null) {
                type = visualizerSelector.selectSubType(type, "visualizer");
                isVisible = visualizerSelector.isVisible(type);
            }


            HTMLVisualizer itemVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type, parentView.getContext(), parentView);
            itemVisualizer.setRenderedComponentType(Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT);
            itemVisualizer.getRenderedViewID();
            itemVisualizer.populateView();

            HtmlContainerWidget lWidget = null;
            lWidget = getLabelWidget(itemVisualizer, v);
            if (lWidget != null) {
                if (isVisible) {
                    lWidget.removeClassAttribute("jax-invisible-field");
                } else {
                    lWidget.appendClassAttribute("jax-invisible-field");
                }
            }
            HtmlContainerWidget tWidget = (HtmlContainerWidget) getComponentWidget(itemVisualizer, v);

            // A missing label makes appendGroupedVertical put only the input in the group.
            boolean hasLabel = lWidget != null;


            if (visualizerSelector != null) {
                String colSpanProp = visualizerSelector.getTypeProperty("colspan", baseType);
                if (colSpanProp != null) {
                    visSpan = Math.min(maxColsPerLine, StringUtil.getInt(colSpanProp, 1) * defRowElementSpan);
                    lSpan = visSpan;
                    tSpan = visSpan;
                } else {
                    tSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("inputColspan", baseType), defRowElementSpan);
                    // A label span of -1 means no span class for the label.
                    lSpan = StringUtil.getInt(visualizerSelector.getTypeProperty("labelColspan", baseType), -1);
                    visSpan = tSpan;
                }
            } else {
                tSpan = StringUtil.getInt(baseType.getXUIDefinition().getProperty("colspan"), defRowElementSpan);
                lSpan = -1;
                visSpan = tSpan;
            }


            if (rowElement == null || (usedCols + visSpan) > maxColsPerLine) {
                usedCols = 0;


                // Both orientations open a single row; label placement is handled inside each
                // group instead.
                switch (labelCellPos) {
                    case TOP:
                        rowElement = appendRowElement(containerContent);
                        break;
                    case BOTTOM:
                        rowElement = appendRowElement(containerContent);

                        break;
                }


            }


            rowElement.appendClassAttribute(CSS_CLASS_ROW);

            usedCols += visSpan;
            // The column gets the plain "col" class; its width comes from the span class added to
            // the group.
            colElement = appendColElement(rowElement);
            colElement.appendClassAttribute(CSS_CLASS_COL);


            HtmlContainerWidget grpWidget = appendGroupedVertical(colElement, lWidget, lSpan, tWidget, tSpan, labelCellPos, hasLabel);
            // handle actionControls
            boolean isBranchVisible = itemVisualizer.isBranchVisible();
            if (isBranchVisible) {
                // The group is passed as the type widget, so a fresh action container is inserted
                // as the group's first child.
                handleRowActionControls(callback, v, baseType, colElement, grpWidget, itemVisualizer);
            }


        }
    }


    /**
     * Creates a form-group div under parent. BOTTOM appends the input wrapper before the label,
     * and every other orientation puts the label first. The group always receives the input span
     * class, while the label is appended with -1 and so gets no span class.
     */
    public HtmlContainerWidget appendGroupedVertical(HtmlContainerWidget parent, HtmlWidget lWidget, int lSpan, HtmlWidget tWidget, int tSpan, ListInfo.LABEL_ORIENTATION orient, boolean isLabelVisible) {
        HtmlDiv tDiv = null;
        HtmlContainerWidget grp = (HtmlContainerWidget) new HtmlDiv(parent).appendClassAttribute(CSS_CLASS_FORM_GROUP);
        if (isLabelVisible) {

            HtmlDiv lDiv = null;
            switch (orient) {
                case BOTTOM:
                    tDiv = new HtmlDiv(grp);
                    tDiv.appendChild(tWidget);


                    appendLabel(grp, -1, lWidget, removeHangingIndent());


                    break;
                default:
                    appendLabel(grp, -1, lWidget, removeHangingIndent());


                    tDiv = new HtmlDiv(grp);


                    tDiv.appendChild(tWidget);

            }
        } else {
            applySpanCSS(grp, tSpan);
            grp.appendChild(tWidget);
        }
        applySpanCSS(grp, tSpan);


        return grp;
    }


    /**
     * Always true, so labels appended by appendGroupedVertical always get the "noHangingindent"
     * class.
     */
    private boolean removeHangingIndent() {
        return true;
    }

    /**
     * Does nothing unless callback, control widget and type widget are all present. The visualizer
     * is cast to AbstractView, so any other implementation throws ClassCastException here.
     */
    private void handleRowActionControls(ListActionCallback callback, int v, Type baseType, HtmlContainerWidget controlW, HtmlContainerWidget typeWidget, HTMLVisualizer itemVisualizer) {
        if (callback != null && controlW != null && typeWidget != null) {
            HtmlContainerWidget actionContainer = null;

            // A bordered visualizer reuses its custom legend as the container, cleared first so
            // controls do not pile up when rendering repeats.
            if (((AbstractView) itemVisualizer).getBorderArea() != null) {
                ((AbstractView) itemVisualizer).getBorderArea().getCustomLegend().removeAllHtmlWidgets();
                actionContainer = ((AbstractView) itemVisualizer).getBorderArea().getCustomLegend();
            } else {
                // Otherwise any earlier "actionContainer" divs are removed and a new one is
                // inserted at index 0, ahead of the component.
                typeWidget.removeHtmlWidgetsByClass("actionContainer");
                actionContainer = new HtmlDiv();
                typeWidget.appendChild(actionContainer, 0);
                actionContainer.appendClassAttribute("actionContainer");
            }

            int actionControls = callback.addRowActionControls(actionContainer, baseType, v, true, true, true, true, null);
            // When the callback adds no controls, the empty container is hidden rather than
            // removed.
            if (actionControls == 0) {
                actionContainer.setVisible(false);
            } else if (highlightOnHover()) {
                actionContainer.appendClassAttribute("highlightOnHoverDiv");
                actionContainer.getParent().appendClassAttribute("highlightOnHoverParentDiv");
            }


        }
    }


    /**
     * A public hook that always returns true here, so the hover classes go on the container and
     * its parent.
     */
    public boolean highlightOnHover() {
        return true;
    }

    /**
     * The span class goes on the enclosing element; a span of zero or less leaves it unsized.
     */
    public void appendTypeVisualizer(HtmlContainerWidget element, int visSpan, HtmlWidget tWidget) {
        element.appendChild(tWidget);
        if (visSpan > 0) {
            applySpanCSS(element, visSpan);
        }
    }


    /**
     * The label widget is appended as a child of element; the span class goes on element and the
     * marker classes on the label widget.
     */
    public void appendLabel(HtmlContainerWidget element, int visSpan, HtmlWidget lWidget, boolean isHanging) {
        element.appendChild(lWidget);
        // the label widget is moved to a new parent, so suppress its hanging indent there
        if (isHanging && lWidget != null) {
            lWidget.appendClassAttribute("noHangingindent");
        }
        if (visSpan > 0) {
            applySpanCSS(element, visSpan);
        }
        if (lWidget != null) {
            // The label-holder class is added on every call that passes a label, regardless of
            // isHanging.
            lWidget.appendClassAttribute("jax-gridlayout-label-holder");
        }

    }


    /**
     * Simple type views provide their own HTML label; every other visualizer goes through the
     * composite path, which can return null.
     */
    public static HtmlContainerWidget getLabelWidget(HTMLVisualizer itemVisualizer, int pos) {
        HtmlContainerWidget lWidget = null;

        if (itemVisualizer instanceof SimpleTypeView) {
            lWidget = ((SimpleTypeView) itemVisualizer).getHtmlLabel();
        } else {
            lWidget = createCompositeLabel(itemVisualizer);
        }

        return lWidget;
    }

    private static HtmlContainerWidget createCompositeLabel(HTMLVisualizer itemVisualizer) {
        HtmlContainerWidget lWidget;// special handling of composite Labels


        // An existing label cell is reused as is.
        lWidget = itemVisualizer.getLabelTableCell();

        // A new label is built only when none exists, the caption occurrence is not "never", the
        // style has no caption and labels are visible; in every other case the result may be null.
        if (lWidget == null && !itemVisualizer.getStyle().isCaptionOccurrenceNever() && !itemVisualizer.getStyle().hasCaption() && itemVisualizer.getStyle().isLabelVisible()) {
            // no label cell yet: create one
            itemVisualizer.getStyle().setLabelCompositeColumnWidth(-1);


            lWidget = new com.brirelin.objectivehtml.htmlwidget.HtmlDiv();
            ((AbstractCompositeView) itemVisualizer).createLabel(lWidget, null);


        }


        return lWidget;
    }

    /**
     * Returns the visualizer's rendered component unchanged.
     */
    public static HtmlWidget getComponentWidget(HTMLVisualizer itemVisualizer, int pos) {
        HtmlWidget tWidget = itemVisualizer.getRenderedComponent();


        return tWidget;
    }


    /**
     * Row and column elements are plain divs; callers add the "row", "col" and span classes.
     */
    public static HtmlContainerWidget appendRowElement(HtmlContainerWidget containerContent) {
        return new HtmlTag(containerContent, "div");
    }


    public static HtmlContainerWidget appendColElement(HtmlContainerWidget containerContent) {
        return new HtmlTag(containerContent, "div");
    }

    /**
     * True only when the "value" child's chosen type is named "simple" and its "text()" child has
     * the client property "label-always-visible".
     */
    private boolean isDisplayText(Type type) {


        boolean isDisplayText = false;
        if (type.getDirectChild("value").getChoosenType() != null && type.getDirectChild("value").getChoosenType().getName().equals("simple")) {
            Type valueType = type.getDirectChild("value").getChoosenType().getDirectChild("text()");
            isDisplayText = valueType.getClientProperty("label-always-visible") != null;
        }
        return isDisplayText;
    }


    /**
     * A side-by-side variant of appendGroupedVertical that sizes the label and input wrappers with
     * their own span classes. RIGHT and BOTTOM put the input first; other orientations put the
     * label first.
     */
    public HtmlContainerWidget appendGrouped(HtmlContainerWidget parent, HtmlWidget lWidget, int lSpan, HtmlWidget tWidget, int tSpan, ListInfo.LABEL_ORIENTATION orient, boolean isLabelVisible) {
        HtmlDiv tDiv = null;
        HtmlContainerWidget grp = (HtmlContainerWidget) new HtmlDiv(parent).appendClassAttribute(CSS_CLASS_FORM_GROUP);
        if (isLabelVisible) {

            HtmlDiv lDiv = null;


            switch (orient) {
                case RIGHT:
                case BOTTOM:
                    tDiv = new HtmlDiv(grp);
                    applySpanCSS(tDiv, tSpan);
                    tDiv.appendChild(tWidget);


                    lDiv = new HtmlDiv(grp);
                    applySpanCSS(lDiv, lSpan);
                    lDiv.appendChild(lWidget);

                    break;
                default:


                    lDiv = new HtmlDiv(grp);
                    applySpanCSS(lDiv, lSpan);
                    lDiv.appendChild(lWidget);


                    tDiv = new HtmlDiv(grp);
                    applySpanCSS(tDiv, tSpan);


                    tDiv.appendChild(tWidget);
            }
        } else {
            // Without a label the group spans both parts together, so a label span of 2 and an
            // input span of 4 give "col-md-6".
            applySpanCSS(grp, lSpan + tSpan);
            grp.appendChild(tWidget);
        }
        return grp;
    }


}
