/*
 * Shows a complex group as a composite view marked with the "jax-complex-group-visualizer" class.
 * The methods for error marking, labels, required state and size do nothing here, and release only
 * calls the superclass.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.ComplexGroup;

import java.awt.Color;

public class ComplexGroupView extends AbstractCompositeView {

    public ComplexGroupView(ComplexGroup complexGroup) {
        setModel(complexGroup);
    }

    protected void defaultBuild() {
        super.defaultBuild();
        applyDefaultStyleClass("jax-complex-group-visualizer");
    }

    public void release() {
        super.release();
    }

    public void markError() {
    }

    public void removeLabel() {
    }

    public void resetError() {
    }

    public void setLabelColor(Color color) {
    }

    public void setRequired(boolean required) {
    }

    public void setSize(String size) {
    }

    public void showLabel(boolean show) {
    }
}
