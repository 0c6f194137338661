package com.brirelin.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

public class BrireLinPropertiesTest {

    @Test
    public void readsTheFileAndKeepsDefaultsForWhatItLeavesOut() throws Exception {
        File file = File.createTempFile("brirelin", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), ("<brirelin>\n"
            + "  <property name=\"sessionTimeoutSeconds\" value=\"600\"/>\n"
            + "  <property name=\"HTMLController\" value=\"my.Controller\"/>\n"
            + "  <property name=\"useBrowserCache\" value=\"true\"/>\n"
            + "</brirelin>\n").getBytes(StandardCharsets.UTF_8));

        BrireLinProperties.registerProperties("propertiesTest", file.toURI().toURL());
        BrireLinProperties props = BrireLinProperties.getInstance("propertiesTest");

        assertTrue(BrireLinProperties.hasBeenRegistered("propertiesTest"));
        assertEquals(600, props.getSessionTimeoutSeconds());
        assertEquals("my.Controller", props.getHTMLController());
        assertTrue(props.useBrowserCache());
        // left out of the file: defaults
        assertEquals("style/default/brirelin.css", props.getBrireLinCSS());
        assertEquals("com.brirelin.html.action.DefaultPopUpAction", props.getHTMLPopUpAction());
        assertFalse(props.isUsingMDI());
        assertNull(props.getStringProperty("systemURL"));
        // a name never registered falls back to the system's settings
        assertSame(BrireLinProperties.getInstance(), BrireLinProperties.getInstance("neverRegistered"));
    }
}
