package com.brirelin.objectivehtml.utils;

import static org.junit.Assert.assertEquals;

import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

import org.junit.Test;

public class HtmlUtilsTest {

    @Test
    public void escapesTextAndAttributes() {
        assertEquals("a&lt;b &amp; &quot;c&quot; &#39;d&#39; &gt;", HtmlUtils.htmlSpecialChars("a<b & \"c\" 'd' >"));
        assertEquals("", HtmlUtils.htmlSpecialChars(null));
        assertEquals("<img title=\"x &amp; y\" src=\"a.gif\" alt=\"\" />",
                HtmlUtils.createImageTag("x & y", null, "a.gif", "", null));

        HtmlDiv root = new HtmlDiv();
        HtmlSpan span = new HtmlSpan(root);
        span.setText("a<b");
        assertEquals("<span>a&lt;b</span>", span.toString(1).trim());
        span.setAutoEscape(false);
        // The children only, without the div around them, as an innerHTML.
        assertEquals("<span>a<b</span>", HtmlUtils.printHTMLChilds(root).trim());
    }
}
