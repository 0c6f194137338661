package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.ComplexGroup;
import java.util.*;

public class ComplexGroupView extends AbstractView {
    public ComplexGroupView(ComplexGroup p0) {}
}
