/*
 * Keeps registries of HTML containers and forms, keyed by string, together with the document they
 * belong to. Both maps are created on first access through their getters. removeAll clears them
 * and sets them to null, so the next getter call starts with a new empty map. Forms are keyed by
 * their own ID. release is the same as removeAll.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlForm;

import java.util.Hashtable;

public class FormManager implements HTMLConstants {
    
    /**
     * Hashtable rejects null keys and values, so registration needs a non-null key and widget.
     */
    private Hashtable _forms = null;
    private Hashtable _containers = null;
    private Document _dom = null;
    
    public FormManager() { 
        
    }

    public Document getDocument() {
        return _dom;
    }
    
    public Integer getDomID() {
        // Returns the document's hashCode wrapped in an Integer, so setDocument must have been
        // called first.
        return new Integer(_dom.hashCode());
    }
    
    public HtmlContainerWidget getHTMLContainer(String hashCode) {
        return (HtmlContainerWidget)getHTMLContainers().get(hashCode);
    }
    
    public Hashtable getHTMLContainers() {
        if(_containers == null) {
            _containers = new Hashtable();
        }
        return _containers;
    }
    
    public HtmlForm getHTMLForm(String hashCode) {
        return (HtmlForm)getHTMLForms().get(hashCode);
    }
    
    public Hashtable getHTMLForms() {
        if(_forms == null) {
            _forms = new Hashtable();
        }
        return _forms;
    }
    
    /**
     * The map is obtained through getHTMLContainers, which creates it if needed.
     */
    public void registerContainer(HtmlContainerWidget containerWidget, String hashCode) {
       getHTMLContainers().put(hashCode, containerWidget);
    }
    
    /**
     * Same rule as registerContainer: the map is obtained through getHTMLForms.
     */
    public void registerForm(HtmlForm form) {
       getHTMLForms().put(form.getID(), form);
    }
    
    public void release() {
        removeAll();
    }
    
    public void removeAll() {
        removeAllContainers();
        removeAllForms();
    }
    
    public void removeAllContainers() {
        if(_containers != null) {
            _containers.clear();
            _containers = null;
        }
    }
    
    public void removeAllForms() {
        if(_forms != null) {
            _forms.clear();
            _forms = null;
        }
    }
    
    public void removeContainer(String hashCode) {
       _containers.remove(hashCode); 
    }
    
    public void removeForm(String hashCode) {
       _forms.remove(hashCode);
    }
    
    public void setDocument(Document dom) {
        _dom = dom;
    }
}
