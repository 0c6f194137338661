package com.brirelin.example.plugins;

import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;

public class SimpleTypePluginOHTMLExampleView extends SimpleTypeView {

    protected void createEditorComponent(HtmlContainerWidget component) {
        // implement the html component that will be shown here for editing
        
        // normally components that implement "clickevent" do something unwanted if you put "blur"-event on it...
        _setBlurEvent = false;
        HtmlListBox findingsDropDown = new HtmlListBox( component, "myOwnDropDownImpl");

        findingsDropDown.setID(XPathEncoder.encode(this.getModel(), this.getContext()));
        
        findingsDropDown.addOption("item 1", "item 1 (text 1)");
        findingsDropDown.addOption("item 2", "item 2 (text 2)");
        findingsDropDown.addOption("item 3", "item 3 (text 3)");
        

        findingsDropDown.setSize("5");
        findingsDropDown.setOnClick("saveData(this)");
        findingsDropDown.setStyleAttribute("height", "auto");
        _component = findingsDropDown;
        
    }

    /* (non-Javadoc)
     * @see com.brirelin.html.visualizers.SimpleTypeView#setSize(java.lang.String)
     */
    public void setSize(String size) {
        // dont resize the editor elements
    }

    /* (non-Javadoc)
     * @see com.brirelin.html.visualizers.SimpleTypeView#populateView()
     */
    public void populateView() {
        super.populateView();
        // now we have a valid underlying value, that we can use
    	((HtmlListBox)getHtmlEditorComponent()).setSelected(getValue(),true);
    }
    
}
