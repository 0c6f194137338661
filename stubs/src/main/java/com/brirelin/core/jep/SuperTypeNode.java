// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import java.util.*;

public abstract class SuperTypeNode extends org.nfunk.jep.function.PostfixMathCommand {
    public SuperTypeNode() {}
    public static final Object isFalse = null;
    public static final Object isTrue = null;
    public abstract void run(MathEvaluator.MathCommunicator p0, Stack p1) throws org.nfunk.jep.ParseException;
}
