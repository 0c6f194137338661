package com.brirelin.objectivehtml.htmlwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;

import org.junit.Test;

public class HtmlTableTest {

    @Test
    public void rowsAndCellsAreCreatedMovedAndCloned() {
        HtmlDiv root = new HtmlDiv();
        // The parser fills row 0 and the caption of a table made with the parent only.
        HtmlTable single = new HtmlTable(root);
        assertEquals(1, single.getRows());
        assertNotNull(single.getTableCell(0, 0));
        assertNotNull(single.getHtmlTableCaption());

        HtmlTable t = new HtmlTable(root, 2, 3);
        assertEquals(3, t.getTableRow(1).getChildrenCount());
        assertNull(t.getTableRow(0).getTableCell(3));
        t.setColumns(2);
        assertEquals(2, t.getTableRow(0).getChildrenCount());
        assertEquals(2, t.getTableRow(1).getChildrenCount());

        t.getTableRow(1).setClassAttribute("odd");
        t.getTableCell(1, 0).setClassAttribute("c0");
        HtmlTableRow appended = t.appendTableRow(true);
        assertEquals(3, t.getRows());
        assertSame(appended, t.getTableRow(2));
        assertEquals("odd", appended.getClassAttribute());
        assertEquals("c0", appended.getTableCell(0).getClassAttribute());
        appended.setClassAttribute("new");
        assertEquals("odd", t.getTableRow(1).getClassAttribute());

        HtmlTableRow first = t.getTableRow(0);
        HtmlTableRow inserted = t.insertTableRowBefore(first);
        assertSame(inserted, t.getTableRow(0));
        assertSame(first, t.getTableRow(1));
        assertEquals(4, t.getRows());
        assertEquals(2, inserted.getChildrenCount());
        assertNull(t.insertTableRowBefore(single.getTableRow(0)));

        // A div table accepts only its own kind of rows, so the new row must be made by the table.
        HtmlTable div = HtmlTableFactory.getInstance().createDivTable(root, 2, 2);
        HtmlTableRow divRow = div.insertTableRowBefore(div.getTableRow(1));
        assertTrue(divRow instanceof HtmlGenericTableRow);
        assertSame(divRow, div.getTableRow(1));
        assertEquals(3, div.getRows());

        try {
            new HtmlDiv(t);
            fail("a table takes only rows");
        } catch (InvalidChildWidgetException expected) {
        }

        HtmlTable buttons = new HtmlTable(root, 1, 4);
        buttons.getTableCell(0, 1).setText("x");
        buttons.getTableRow(0).removeEmptyTrailWidgets();
        assertEquals(2, buttons.getTableRow(0).getChildrenCount());
    }

    @Test
    public void printsSectionsCaptionAndSpans() {
        HtmlDiv root = new HtmlDiv();
        HtmlTable t = new HtmlTable(root, 2, 2);
        t.getTableCell(0, 0).setText("a<b");
        String html = print(t);
        assertFalse(html, html.contains("caption"));
        assertFalse(html, html.contains("thead"));
        assertTrue(html, html.startsWith("<table><tbody><tr><td class=\"jax-empty-td\">a&lt;b</td>"));
        assertEquals(html, 4, count(html, "<td"));

        t.setCaptionText("Cap");
        t.createTableHeading().getTableCell(0).setText("H");
        t.createTableFooter();
        html = print(t);
        assertTrue(html, html.indexOf("<caption>Cap</caption>") < html.indexOf("<thead>"));
        assertTrue(html, html.indexOf("<th>H</th>") < html.indexOf("<tbody>"));
        assertTrue(html, html.indexOf("</tbody>") < html.indexOf("<tfoot>"));
        assertTrue(html, html.endsWith("</tfoot></table>"));

        // A span hides the cell it covers, and shows it again when it shrinks.
        HtmlTableCell spanning = t.getTableCell(1, 0);
        spanning.setColSpan(2);
        assertFalse(t.getTableCell(1, 1).isVisible());
        assertEquals(3, count(print(t), "<td"));
        t.setVisible(false);
        t.setVisible(true);
        assertFalse(t.getTableCell(1, 1).isVisible());
        spanning.setColSpan(1);
        assertTrue(t.getTableCell(1, 1).isVisible());
        // A cell hidden by the page stays hidden when the spans change.
        t.getTableCell(0, 1).setVisible(false);
        spanning.setRowSpan(2);
        spanning.setRowSpan(1);
        assertFalse(t.getTableCell(0, 1).isVisible());

        // Null tag names print no tags, only the cells.
        HtmlTable holder = HtmlTableFactory.getInstance().createTable(root, 1, 2, null, null, null, "div");
        assertEquals("<div class=\"jax-empty-td\"></div><div class=\"jax-empty-td\"></div>", print(holder));
    }

    /** The HTML without line breaks, which depend on the writer. */
    private static String print(HtmlElement element) {
        return element.toString(1).replaceAll("[\r\n]", "");
    }

    private static int count(String s, String part) {
        int n = 0;
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1))
            n++;
        return n;
    }
}
