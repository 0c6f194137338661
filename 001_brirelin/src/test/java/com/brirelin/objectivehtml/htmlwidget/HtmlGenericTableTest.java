package com.brirelin.objectivehtml.htmlwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * L1: HtmlGenericTable.main prints its 3x3 div table with a heading and a footer row.
 */
public class HtmlGenericTableTest {

    @Test
    public void mainPrintsDivTable() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            HtmlGenericTable.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Line breaks depend on the writer, so they are left out of the comparison.
        String html = buf.toString("UTF-8").replaceAll("[\r\n]", "");

        assertEquals(html, 3, count(html, "<div class=\"divTableRow\">"));
        // three heading cells, nine body cells, three footer cells
        assertEquals(html, 15, count(html, "<div class=\"jax-empty-td\"></div>"));
        assertTrue(html, html.startsWith("<div><div><div><div class=\"jax-empty-td\">"));
        assertTrue(html, html.indexOf("divTableRow") > html.indexOf("jax-empty-td"));
        assertTrue(html, html.endsWith("</div></div></div></div>"));
        assertEquals(html, count(html, "<div"), count(html, "</div>"));
    }

    private static int count(String s, String part) {
        int n = 0;
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1))
            n++;
        return n;
    }
}
