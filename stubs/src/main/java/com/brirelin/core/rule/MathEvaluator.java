// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.access.IUser;
import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;
import java.util.*;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.EvaluatorVisitor;
import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

/**
 * Evaluates formulas with JEP. A formula refers to a field with {path}: "{.}" is the formula's
 * type, "{quantity}" or "{../name}" are relative to it, "{/order/comment}" is absolute. A reference
 * is the field's value (a number if it reads as one) in JEP's operators, and the Type itself as an
 * argument of a type function (SuperTypeNode). Besides JEP's standard functions there are setStyle
 * and the functions of the custom function file:
 * <pre>&lt;functions&gt;&lt;function name="demoCondition" class="a.b.DemoConditionFunction"/&gt;&lt;/functions&gt;</pre>
 * The document's properties and the evaluator's variables (see getVariables) are JEP variables of
 * the same names.
 */
public class MathEvaluator {
    private static final String SET_STYLE = "com.brirelin.html.core.jep.SetStyle";
    private static final ThreadLocal<MathCommunicator> CURRENT = new ThreadLocal<MathCommunicator>();
    private static MathEvaluator _instance;
    private static String _functionFile;
    private static Map<String, String> _functions = new LinkedHashMap<String, String>();
    private final Map _variables = new HashMap();

    /** Evaluates the formula for the type, with the changes its functions make. */
    public void evaluate(Type type, String formula) throws org.nfunk.jep.ParseException {
        evaluate(type, formula, null, true);
    }

    /** The result as text, or null if the formula fails. */
    public String evaluateExternal(Type type, String formula) {
        try {
            return evaluateString(type, formula);
        } catch (Exception e) {
            return null;
        }
    }

    /** The result as text; a field gives its display value. Functions make no changes. */
    public String evaluateString(Type type, String formula) throws org.nfunk.jep.ParseException {
        return toText(evaluate(type, formula, null, false));
    }

    /** The user's data as variables: USER_ID, USER_NAME, USER_FIRSTNAME, USER_LASTNAME, USER_EMAIL, USER_LANGUAGE, USER_ROLE, MANDANT_ID, MANDANT_NAME. */
    public static Properties evaluateUserProperties(IUser user) {
        Properties properties = new Properties();
        if (user != null) {
            String[][] values = {{"USER_ID", user.getId()}, {"USER_NAME", user.getName()}, {"USER_FIRSTNAME", user.getFirstName()},
                {"USER_LASTNAME", user.getLastName()}, {"USER_EMAIL", user.getEMail()}, {"USER_LANGUAGE", user.getLanguage()},
                {"USER_ROLE", user.getRole()}, {"MANDANT_ID", user.getMandantID()}, {"MANDANT_NAME", user.getMandantName()}};
            for (String[] v : values) {
                if (v[1] != null) properties.put(v[0], v[1]);
            }
        }
        return properties;
    }

    /** The evaluator of formulas that belong to no document. */
    public static synchronized MathEvaluator getInstance() {
        if (_instance == null) {
            _instance = new MathEvaluator();
        }
        return _instance;
    }

    /** The variables of the formulas (e.g. the document's properties such as SESSION). */
    public Map getVariables() { return _variables; }

    /**
     * A template variable: "XPATH=path" or "XPATH_path" is the display value of the field (from
     * the type), other names are the user's data or the evaluator's variables; null if unknown.
     */
    public static Object translateVar(Type type, String var, IUser user, Object extra, MathEvaluator mathEvaluator) {
        if (var == null) return null;
        if (var.startsWith("XPATH=") || var.startsWith("XPATH_")) {
            Type t = type != null ? TypePathExecuter.getInstance().getTypeForXPath(type, var.substring(6)) : null;
            return t != null ? t.getDisplayValue() : null;
        }
        Object value = evaluateUserProperties(user).get(var);
        if (value == null && mathEvaluator != null) value = mathEvaluator.getVariables().get(var);
        return value == org.nfunk.jep.type.NULL._null ? null : value;
    }

    /** Stand-in wiring: the communicator of the evaluation running on this thread, for SuperTypeNode. */
    public static MathCommunicator getCommunicator() {
        return CURRENT.get();
    }

    /**
     * Evaluates the formula for the type. The result is the JEP value, or the Type itself when the
     * formula is a single field reference. Functions change things only when execute is set; with
     * targets they work on those instead of the type.
     */
    Object evaluate(final Type type, String formula, final List<Type> targets, final boolean execute) throws ParseException {
        TypeJEP jep = new TypeJEP();
        String expression = bindReferences(jep, type, formula, null);
        Map<Object, Object> variables = new HashMap<Object, Object>();
        if (type != null && type.getDOM() != null) {
            variables.putAll(type.getDOM().getClientProperties());
        }
        variables.putAll(_variables);
        for (Map.Entry<Object, Object> v : variables.entrySet()) {
            if (v.getKey() instanceof String && ((String) v.getKey()).matches("[A-Za-z_]\\w*")) {
                jep.addVariable((String) v.getKey(), v.getValue());
            }
        }
        addFunctions(jep, type);
        Node node = jep.parse(expression);
        if (node instanceof ASTVarNode && ((ASTVarNode) node).getVar().getValue() instanceof Type) {
            return ((ASTVarNode) node).getVar().getValue();
        }
        MathCommunicator previous = CURRENT.get();
        CURRENT.set(new MathCommunicator() {
            public Type getRootType() { return type; }
            public List<Type> getTargetTypes() { return targets; }
            public boolean isExecute() { return execute; }
        });
        try {
            return jep.evaluate(node);
        } catch (RuntimeException e) {
            throw new ParseException(formula + ": " + e);
        } finally {
            CURRENT.set(previous);
        }
    }

    /** The types the formula refers to, as keys. */
    static Map<Type, String> references(Type type, String formula) {
        Map<Type, String> found = new HashMap<Type, String>();
        bindReferences(null, type, formula, found);
        return found;
    }

    /** "a" gives a, a whole number gives it without ".0", a field its display value, nothing "". */
    static String toText(Object value) {
        if (value == null) return "";
        if (value instanceof Type) return ((Type) value).getDisplayValue();
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite()) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    /** true for a non-zero number, Boolean.TRUE or "true". */
    static boolean isTrue(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        if (value instanceof Boolean) return (Boolean) value;
        return "true".equals(toText(value));
    }

    /** Replaces each {path} outside string literals with a variable holding the type (or "" if none). */
    private static String bindReferences(JEP jep, Type type, String formula, Map<Type, String> found) {
        StringBuilder result = new StringBuilder();
        boolean inString = false;
        int count = 0;
        for (int i = 0; i < formula.length(); i++) {
            char c = formula.charAt(i);
            int end = formula.indexOf('}', i);
            if (c == '"') {
                inString = !inString;
            } else if (c == '{' && !inString && end > i) {
                String path = formula.substring(i + 1, end).trim();
                Type referenced = type == null ? null : ".".equals(path) ? type : TypePathExecuter.getInstance().getTypeForXPath(type, path);
                String name = "_ref" + count++;
                if (jep != null) jep.addVariable(name, referenced != null ? (Object) referenced : "");
                if (found != null && referenced != null) found.put(referenced, path);
                result.append(name);
                i = end;
                continue;
            }
            result.append(c);
        }
        return result.toString();
    }

    private static void addFunctions(JEP jep, Type type) {
        ClassLoader loader = type != null && type.getDOM() != null && type.getDOM().getCustomClassloader() != null
                ? type.getDOM().getCustomClassloader() : Thread.currentThread().getContextClassLoader();
        Map<String, String> functions = new LinkedHashMap<String, String>();
        functions.put("setStyle", SET_STYLE);
        functions.putAll(customFunctions());
        for (Map.Entry<String, String> f : functions.entrySet()) {
            try {
                jep.addFunction(f.getKey(), (SuperTypeNode) Class.forName(f.getValue(), true, loader).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                if (!SET_STYLE.equals(f.getValue())) {
                    LogRegistry.getInstance().warn(MathEvaluator.class, "Formula function " + f.getKey() + " (" + f.getValue() + ") not loaded: " + e);
                }
            }
        }
    }

    /** The functions of the custom function file (read again when its location changes). */
    private static synchronized Map<String, String> customFunctions() {
        String file = BrireLinProperties.getInstance().getCustomFunctionFileLocation();
        if (file != null && !file.equals(_functionFile)) {
            Map<String, String> functions = new LinkedHashMap<String, String>();
            try {
                org.w3c.dom.NodeList list = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new java.io.File(file)).getElementsByTagName("function");
                for (int i = 0; i < list.getLength(); i++) {
                    org.w3c.dom.Element e = (org.w3c.dom.Element) list.item(i);
                    functions.put(e.getAttribute("name"), e.getAttribute("class"));
                }
            } catch (Exception e) {
                LogRegistry.getInstance().error(MathEvaluator.class, "Cannot read the function file " + file + ": " + e);
            }
            _functions = functions;
            _functionFile = file;
        }
        return _functions;
    }

    public interface MathCommunicator {
        Type getRootType();
        List<Type> getTargetTypes();
        boolean isExecute();
    }

    /** JEP whose field references are values for the operators and types for the type functions. */
    private static class TypeJEP extends JEP {
        TypeJEP() {
            addStandardFunctions();
            addStandardConstants();
            ev = new TypeEvaluator();
        }
    }

    private static class TypeEvaluator extends EvaluatorVisitor {
        private boolean _asType;

        public Object visit(ASTFunNode node, Object data) throws ParseException {
            if (!(node.getPFMC() instanceof SuperTypeNode)) {
                boolean outer = _asType;
                _asType = false;
                try {
                    return super.visit(node, data);
                } finally {
                    _asType = outer;
                }
            }
            int n = node.jjtGetNumChildren();
            for (int i = 0; i < n; i++) {
                _asType = node.jjtGetChild(i) instanceof ASTVarNode;
                node.jjtGetChild(i).jjtAccept(this, data);
            }
            _asType = false;
            node.getPFMC().setCurNumberOfParameters(n);
            node.getPFMC().run(stack);
            return data;
        }

        public Object visit(ASTVarNode node, Object data) throws ParseException {
            Object value = node.getVar().getValue();
            if (value instanceof Type && !_asType) {
                value = valueOf((Type) value);
            }
            stack.push(value);
            return data;
        }

        /** A field's value: a number if it reads as one, else the text ("" for none). */
        private static Object valueOf(Type type) {
            Object value = type.getValue();
            if (value == null) return "";
            String text = value.toString().trim();
            if (text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
                return Double.valueOf(text);
            }
            return value.toString();
        }
    }
}
