/*
 * Writes a small XHTML login form into a temporary folder and runs ObjectiveHtmlCompiler.main to
 * generate LoginForm.java in package gen. The source is compiled with the system Java compiler
 * against the location HtmlForm was loaded from. The class is then loaded through a new class
 * loader, and the HTML that an instance prints is checked.
 */
package com.brirelin.objectivehtml.ohtmlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirelin.objectivehtml.htmlwidget.HtmlForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * P1: ohtmlc turns a form into the source of a HtmlForm subclass that compiles and rebuilds the form.
 */
public class ObjectiveHtmlCompilerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compilesFormIntoHtmlFormSubclass() throws Exception {
        File dir = tmp.getRoot();
        File xhtml = new File(dir, "login.xhtml");
        // The file is written as UTF-8, independent of the platform default.
        Writer w = new OutputStreamWriter(new FileOutputStream(xhtml), "UTF-8");
        w.write("<html><body><form id=\"login\" action=\"login.do\">"
                + "<p>User: <input type=\"text\" name=\"user\" value=\"\"/></p>"
                + "<table><caption>Account</caption><tr><th>Name</th><td><input type=\"password\" name=\"pw\"/></td></tr></table>"
                + "<input type=\"submit\" name=\"go\" value=\"Login\"/></form></body></html>");
        w.close();
        File src = new File(dir, "LoginForm.java");

        // The arguments are the package, the output file, the XHTML input and the class name.
        ObjectiveHtmlCompiler.main(new String[] {"-package", "gen", "-output", src.getPath(), xhtml.getPath(), "LoginForm"});

        // The class path is the directory or jar that HtmlForm came from, so the generated class
        // compiles against the same widgets.
        String classes = new File(HtmlForm.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // A return code of 0 means success; otherwise the captured compiler messages become the
        // failure text.
        int rc = javac.run(null, null, new PrintStream(errors), "-cp", classes, "-d", dir.getPath(), src.getPath());
        assertEquals(errors.toString(), 0, rc);

        // The test's own loader is the parent, so HtmlForm resolves to the same class and the cast
        // below succeeds.
        URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader());
        HtmlForm form = (HtmlForm) loader.loadClass("gen.LoginForm").getDeclaredConstructor().newInstance();
        String html = form.toString(1);
        // method="get" appears though the source form set none, and the attributes come out as
        // method, action, id.
        assertTrue(html, html.startsWith("<form method=\"get\" action=\"login.do\" id=\"login\">"));
        assertTrue(html, html.contains("<caption>Account</caption>"));
        assertTrue(html, html.contains("<th>Name</th>"));
        // The password input gains value="" and its attributes come out as name, type, value.
        assertTrue(html, html.contains("<input name=\"pw\" type=\"password\" value=\"\">"));
        assertTrue(html, html.contains("<input name=\"go\" type=\"submit\" value=\"Login\">"));
        // Releases the files the loader opened.
        loader.close();
    }
}
