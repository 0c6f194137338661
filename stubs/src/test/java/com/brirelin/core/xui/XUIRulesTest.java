package com.brirelin.core.xui;

import static org.junit.Assert.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.Action;
import com.brirelin.core.rule.Condition;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XUIRulesTest {
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='order'><xs:complexType><xs:sequence>"
            + "<xs:element name='comment' type='xs:string'/><xs:element name='note' type='xs:string'/>"
            + "<xs:element name='item' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
            + "<xs:element name='quantity' type='xs:positiveInteger'/><xs:element name='price' type='xs:decimal'/>"
            + "<xs:element name='unit'><xs:simpleType><xs:restriction base='xs:string'>"
            + "<xs:enumeration value='box'/><xs:enumeration value='kg'/></xs:restriction></xs:simpleType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>";
    private static final String XML = "<order><comment>a</comment><note/>"
            + "<item><quantity>2</quantity><price>1.5</price><unit>kg</unit></item>"
            + "<item><quantity>3</quantity><price>4</price><unit>box</unit></item></order>";
    private static final String XUI = "<xui>"
            + "<entry xpath='/order/comment' label='Comment' label.de='Bemerkung'>"
            + "<plugin class='java.lang.StringBuilder'><param type='String' value='x'/></plugin></entry>"
            + "<entry xpath='/order/item/price' label='Price'/>"
            + "<rule id='java' xpath='/order/comment'><condition class='" + TestCondition.class.getName() + "'/>"
            + "<action class='" + TestAction.class.getName() + "'/></rule>"
            + "<rule id='formula' xpath='/order/item/quantity' target='../price'>"
            + "<condition formula='isNote({/order/note}) &amp;&amp; {.} &gt; 2'/><action formula='mark()'/></rule>"
            + "</xui>";

    static final List<String> PERFORMED = new ArrayList<String>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void xuiStylesAndRulesReachTheDocument() throws Exception {
        Document dom = build("de");
        BrireLinProperties.getInstance().setCustomFunctionFileLocation(write("functions.xml",
                "<functions><function name='isNote' class='" + IsNote.class.getName() + "'/>"
                + "<function name='mark' class='" + Mark.class.getName() + "'/></functions>").getPath());
        PERFORMED.clear();

        // label (language variant), plugin, defaults, code set from the schema, list columns
        StyleDefinition comment = dom.getType("/order/comment").getStyle();
        assertEquals("Bemerkung", comment.getLabelText());
        assertEquals("x", comment.getPluginBean().getParameters(dom.getType("/order/comment"))[0]);
        assertEquals(String.class, comment.getPluginBean().getParameterClasses()[0]);
        assertEquals("note", dom.getType("/order/note").getStyle().getLabelText());
        assertEquals("kg", dom.getType("/order/item[1]/unit").getStyle().getCodeSet()[2][0]);
        ListType items = (ListType) dom.getType("/order/item");
        TableInfo table = items.getStyle().getTableInfo();
        assertEquals(3, table.getLineInfos().size());
        assertEquals("Price", table.getLineInfo(1).getNamePDF(items));
        assertSame(dom.getType("/order/item[2]/price"), table.getLineInfo(1).getFormulaExpressions().get(1).evaluateObject());

        // the Java rule fires only on "test"
        ((SimpleType) dom.getType("/order/comment")).setValue("other");
        ((SimpleType) dom.getType("/order/comment")).setValue("test");
        assertEquals("[java /order/comment]", PERFORMED.toString());

        // the formula rule: its condition needs the note and a quantity above 2; the action works on the target
        PERFORMED.clear();
        ((SimpleType) dom.getType("/order/item[2]/quantity")).setValue("5");
        ((SimpleType) dom.getType("/order/note")).setValue("note");
        ((SimpleType) dom.getType("/order/item[1]/quantity")).setValue("1");
        ((SimpleType) dom.getType("/order/item[2]/quantity")).setValue("6");
        assertEquals("[mark /order/item[2]/price]", PERFORMED.toString());
        dom.getGlobalRule("java").apply(dom.getType("/order/note"), null);
        assertEquals(1, PERFORMED.size());
    }

    @Test
    public void formulasComputeFromFieldsAndReportFaults() throws Exception {
        Document dom = build(null);
        Type row = dom.getType("/order/item[2]");
        FormulaExpression total = new FormulaExpression(row, "{quantity} * {price} + 0.5");
        assertEquals("12.5", total.evaluate());
        assertTrue(total.getReferencedExpressionNodes().containsKey(dom.getType("/order/item[2]/price")));
        assertEquals("kg", new FormulaExpression(row, "{../item[1]/unit}").evaluate());
        assertEquals("big", dom.getController().getMathEvaluator().evaluateString(row, "if({quantity} > 2, \"big\", \"small\")"));
        assertNull(dom.getController().getMathEvaluator().evaluateExternal(row, "{quantity} *"));
        try {
            new FormulaExpression(row, "unknown({price})").evaluate();
            fail();
        } catch (FormulaException expected) {
        }
        MathEvaluator evaluator = new MathEvaluator();
        evaluator.getVariables().put("USER_NAME", "Ann");
        assertEquals("Hello Ann", evaluator.evaluateString(null, "\"Hello \" + USER_NAME"));
    }

    private Document build(String language) throws Exception {
        Document dom = DOMBuilder.getInstance().build(null, write("o.xsd", XSD).toURI().toURL(), write("o.xml", XML).toURI().toURL(),
                write("o.xui", XUI).toURI().toURL(), null, new Properties());
        dom.setLanguage(language);
        return dom;
    }

    private File write(String name, String content) throws Exception {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    public static class TestCondition implements Condition {
        private Type _source;
        public boolean doesConcern(Type type) { return type == _source; }
        public boolean isTrue(Type type) { return "test".equals(type.getValue()); }
        public void setSourceType(Type type) { _source = type; }
    }

    public static class TestAction implements Action {
        public void perform(Type source, Type target, EventObject event) { PERFORMED.add("java " + target.getXPathLocation()); }
        public void release(Document doc) { }
    }

    public static class IsNote extends SuperTypeNode {
        public void run(MathEvaluator.MathCommunicator inv, Stack stack) {
            stack.push("note".equals(((Type) stack.pop()).getValue()) ? isTrue : isFalse);
        }
    }

    public static class Mark extends SuperTypeNode {
        public void run(MathEvaluator.MathCommunicator inv, Stack stack) {
            if (inv.isExecute()) {
                for (Type t : inv.getTargetTypes()) PERFORMED.add("mark " + t.getXPathLocation());
            }
            stack.push(isTrue);
        }
    }
}
