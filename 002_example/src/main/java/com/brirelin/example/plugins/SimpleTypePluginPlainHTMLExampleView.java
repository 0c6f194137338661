/*
 * Edits a simple string value through raw HTML: a size-3 select list of five fixed street names,
 * built as text by getHTMLContent and shown in a plain-text widget. createEditorComponent builds
 * the widget once, and populateView rebuilds the markup after the inherited populate so the
 * selected option matches the current value.
 */
package com.brirelin.example.plugins;

import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlPlainTextWidget;

public class SimpleTypePluginPlainHTMLExampleView extends SimpleTypeView {

    protected void createEditorComponent(HtmlContainerWidget component) {
        // implement the html component that will be shown here for editing
    	
    	component.setStyleAttribute("height", "auto");
    	_component = new HtmlPlainTextWidget(component, getHTMLContent().toString());
    	
    	
    }

    /* (non-Javadoc)
     * @see com.brirelin.html.visualizers.SimpleTypeView#populateView()
     */
    public void populateView() {
        // The cast below relies on createEditorComponent having put an HtmlPlainTextWidget in
        // _component.
        super.populateView();
        // now we have a valid underlying value, that we can use
        ((HtmlPlainTextWidget)_component).setHTMLContent(getHTMLContent().toString());
    }

    /* (non-Javadoc)
     * @see com.brirelin.html.visualizers.SimpleTypeView#setSize(java.lang.String)
     */
    public void setSize(String size) {
        // dont resize the editor elements
    }
    
    public StringBuffer getHTMLContent()
    {
        StringBuffer content = new StringBuffer();

        content.append("<b>Choose your favorite street here:</b><br/>");
        content.append("<select id=\"" + getVisualizerID()
                + "\" size=\"3\" onclick=\"saveData(this)\">");
        String[] streets = { "Nowhere Land", "Palm Street", "Example Street",
                "Wall Street", "Bahnhof Street" };
        String selected = "";
        for (int i = 0; i < streets.length; i++)
        {
            // The selected marker is reset on every pass, so only the option equal to the value is
            // marked; for example, the value "Wall Street" marks the fourth option, and a null
            // value marks none.
            if (getValue() != null && getValue().equals(streets[i]))
            {
                selected = "selected";
            }
            else
                selected = "";
            content.append("<option " + selected + " value=\"" + streets[i]
                    + "\">" + streets[i] + "</option>");
        }
        content.append("</select>");

        return content;
    }
    
}
