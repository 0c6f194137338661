// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.Type;
import java.util.*;

public class MathEvaluator {
    public void evaluate(Type p0, String p1) throws org.nfunk.jep.ParseException { }
    public String evaluateExternal(Type p0, String p1) { return null; }
    public String evaluateString(Type p0, String p1) throws org.nfunk.jep.ParseException { return null; }
    public static Properties evaluateUserProperties(IUser p0) { return null; }
    public static MathEvaluator getInstance() { return null; }
    public Map getVariables() { return null; }
    public static Object translateVar(Type p0, String p1, IUser p2, Object p3, MathEvaluator p4) { return null; }
    public interface MathCommunicator {
        Type getRootType();
        List<Type> getTargetTypes();
        boolean isExecute();
    }
}
