// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import java.util.*;

public interface Condition {
    boolean doesConcern(Type p0);
    boolean isTrue(Type p0) throws FormulaException;
    void setSourceType(Type p0);
}
