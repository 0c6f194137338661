package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;
import java.util.*;

public class SimpleGroupView extends AbstractView {
    public SimpleGroupView(SimpleGroup p0) {}
}
