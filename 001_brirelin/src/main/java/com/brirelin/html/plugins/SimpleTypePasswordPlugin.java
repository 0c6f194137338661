/*
 * Lays out a password editor in a three-by-three table. The base string editor goes into cell
 * (0,1), and a masked confirmation box goes into cell (1,1). The confirmation box's maximum length
 * comes from the schema's max-length facet when the schema type is simple, and from the global
 * default otherwise. The base holder, not the table, is returned, so callers treat the inner
 * editor as the component holder.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.html.visualizers.SimpleTypeStringView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

/**
 * String visualizer for passwords that adds a password confirmation box to the type holder.
 */
public class SimpleTypePasswordPlugin extends SimpleTypeStringView {


  public SimpleTypePasswordPlugin(SimpleType type) {
    super(type);
  }

  public HtmlContainerWidget createTypeComponentHolder(HtmlContainerWidget container, boolean isChoice) {
    int cols = 3;
    HtmlTable typeHolder = new HtmlTable(container , 3, cols);
    typeHolder.setClassAttribute("jax-simple-visualizer-holder");
    typeHolder.setStyleAttribute("width", "100%");
    typeHolder.setStyleAttribute("table-layout", "fixed");
    // The value -1 means no facet was read. Any non-negative facet, including 0, takes priority
    // over the global default.
    long maxFacetLength = -1;
    if (getModel().getSchemaElement().getSchemaType().isSimple()) {
      maxFacetLength = ((SchemaSimpleType) getModel().getSchemaElement().getSchemaType()).getMaxLength();
    }

    // The confirmation box is named after the visualizer ID with a _confirm suffix, and it starts
    // empty each time the holder is built.
    HtmlTextBox confirmBox = new HtmlTextBox(typeHolder.getTableCell(1, 1), getVisualizerID() + "_confirm");
    confirmBox.setPassword(true);
    confirmBox.setValue("");
    confirmBox.setStyleAttribute("width", "100%");
    typeHolder.getTableCell(1, 1).setStyleAttribute("PADDING-RIGHT", "4px");
    if (maxFacetLength >= 0) {
      confirmBox.setMaxLength(String.valueOf(maxFacetLength));
    } else {
      confirmBox.setMaxLength(String.valueOf(getDOM().getGlobalDefinition().getComponentMaxLengthString()));
    }
    // The base holder is created on the outer container and then appended into the table cell
    // above the confirmation box.
    HtmlContainerWidget holder = super.createTypeComponentHolder(container, isChoice);
    typeHolder.getTableCell(0, 1).appendChild(holder);
    return holder;
  }

}
