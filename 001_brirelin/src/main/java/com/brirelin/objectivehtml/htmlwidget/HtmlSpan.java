package com.brirelin.objectivehtml.htmlwidget;

import java.util.*;

public class HtmlSpan extends HtmlUnrestrictedContainerWidget {
    public HtmlSpan() {}
    public HtmlSpan(HtmlContainerWidget p0) {}
}
