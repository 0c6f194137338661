package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.SimpleTypeList;
import java.util.*;

public class SimpleTypeListView extends AbstractView {
    public SimpleTypeListView(SimpleTypeList p0) {}
}
