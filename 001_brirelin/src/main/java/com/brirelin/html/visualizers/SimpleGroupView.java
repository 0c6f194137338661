package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleGroup;

import java.awt.Color;

/**
 * This is the view for a SimpleGroup
 */
public class SimpleGroupView extends AbstractCompositeView {

    /**
     * The model is set here so it is available before any build step runs.
     */
    public SimpleGroupView(SimpleGroup simpleGroup) {
        this.setModel(simpleGroup);
    }

    /**
     * Builds the view and applies the default style class
     */
    protected void defaultBuild(){
    	// The default style class is applied after the superclass build.
    	super.defaultBuild();
    	applyDefaultStyleClass("jax-simple-group-visualizer");
    }
    
    public void removeLabel() {
    	// do not create or remove a label
    }
    
	/** 
	 * do not set a color
	 */
    public void setLabelColor(Color labelColor) {
    }
	
	/**
	 *  do not set the mandatory info
	 */
	public void setRequired(boolean required) {
	}

	/**
	 * the size is ignored
	 */
	public void setSize(String size) {
	}
}
