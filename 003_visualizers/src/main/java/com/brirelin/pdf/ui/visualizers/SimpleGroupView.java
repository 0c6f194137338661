package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;

/**
 * PDF view of a group of simple types; printed like a complex group.
 */
public class SimpleGroupView extends ComplexGroupView {
    public SimpleGroupView(SimpleGroup model) {
        super(model);
    }
}
