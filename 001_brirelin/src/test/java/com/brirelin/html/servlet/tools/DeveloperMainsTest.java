package com.brirelin.html.servlet.tools;

import static org.junit.Assert.assertEquals;

import com.brirelin.html.servlet.tools.response.action.ShowPNotifyAction;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * P3: the developer mains that print what they compute.
 */
public class DeveloperMainsTest {

	@Test
	public void mainsPrintWhatTheyCompute() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			ShowPNotifyAction.main(new String[0]);
			TemplateHelper.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buf.toString("UTF-8").split("\r?\n");
		// the PNotify script of no options; the ${..} names of the sample template (to "!", the open one left out)
		assertEquals("var loader = new PNotify({});", lines[0]);
		assertEquals("asdfsdaf,3,3-1", lines[1]);
	}
}
