/*
 * Checks the div form of tables: what HtmlGenericTable.main prints, a row inserted after the first
 * row of a 2x2 div table, and a heading cell's colspan hiding and then showing its neighbours.
 * Printed HTML is compared with line breaks removed, using a helper that counts occurrences of a
 * part.
 */
package com.brirelin.objectivehtml.htmlwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
        // System.out is swapped to capture what main prints and is restored in finally, even if
        // main throws.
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
        // The heading's empty cells come before the first divTableRow, so only the three body rows
        // carry that class.
        assertTrue(html, html.indexOf("divTableRow") > html.indexOf("jax-empty-td"));
        assertTrue(html, html.endsWith("</div></div></div></div>"));
        // Equal counts of opening and closing divs serve as a rough balance check.
        assertEquals(html, count(html, "<div"), count(html, "</div>"));
    }

    @Test
    public void rowInsertedAfterInDivTable() throws Exception {
        // A 2x2 table with every tag name given as div; the cast shows the factory gives an
        // HtmlGenericTable for it.
        HtmlGenericTable table = (HtmlGenericTable) HtmlTableFactory.getInstance().createTable( new HtmlDiv(), 2, 2, "div", "div", "div", "div", "div", "div", "div" );
        // The new row goes to index 1, so the table grows from 2 rows to 3.
        HtmlGenericTableRow row = table.insertTableRowAfter( (HtmlGenericTableRow) table.getChildWidget( 0 ) );
        assertEquals( 3, table.getChildrenCount() );
        assertSame( row, table.getChildWidget( 1 ) );
        String html = table.toString().replaceAll("[\r\n]", "");
        assertEquals( html, 3, count( html, "<div class=\"divTableRow\">" ) );
        // Three rows of two cells each give 6 empty cells.
        assertEquals( html, 6, count( html, "<div class=\"jax-empty-td\"></div>" ) );
        assertFalse( html, html.contains( "<tr" ) );
    }

    @Test
    public void headerColSpanReducedShowsCellsAgain() throws Exception {
        HtmlTableRow heading = new HtmlTable( new HtmlDiv(), 1, 3 ).createTableHeading();
        // A colspan of 3 on the first cell covers cells 1 and 2, so they are hidden.
        heading.getTableCell( 0 ).setColSpan( 3 );
        assertFalse( heading.getTableCell( 2 ).isVisible() );
        // Going back to colspan 1 must make both covered cells visible again.
        heading.getTableCell( 0 ).setColSpan( 1 );
        assertTrue( heading.getTableCell( 1 ).isVisible() );
        assertTrue( heading.getTableCell( 2 ).isVisible() );
    }

    private static int count(String s, String part) {
        int n = 0;
        // The next search starts one past the last match, so "<div><div>" counted for "<div" gives
        // 2.
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1))
            n++;
        return n;
    }
}
