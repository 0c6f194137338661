package com.brirelin.objectivehtml.utils;

import com.brirelin.objectivehtml.htmlwidget.HtmlElement;
import java.util.*;

public class HtmlPrintFilter {
    public boolean filterAttributes(String p0, String p1) { return false; }
    public boolean filterElement(HtmlElement p0) { return false; }
}
