// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import java.util.*;

/**
 * Base of the formula functions that work on types. JEP runs run(Stack); this hands over the
 * communicator of the evaluation in progress. A field reference given as an argument arrives as
 * the Type itself. Any number of arguments is accepted.
 */
public abstract class SuperTypeNode extends org.nfunk.jep.function.PostfixMathCommand {
    public SuperTypeNode() {
        numberOfParameters = -1;
    }
    /** The truth values, as JEP's own comparisons give them. */
    public static final Object isFalse = Double.valueOf(0);
    public static final Object isTrue = Double.valueOf(1);
    public abstract void run(MathEvaluator.MathCommunicator inv, Stack stack) throws org.nfunk.jep.ParseException;

    public void run(Stack stack) throws org.nfunk.jep.ParseException {
        run(MathEvaluator.getCommunicator(), stack);
    }
}
