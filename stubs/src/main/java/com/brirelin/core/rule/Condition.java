// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import java.util.*;

public interface Condition {
    boolean doesConcern(Type eventSource);
    boolean isTrue(Type source) throws FormulaException;
    void setSourceType(Type sourceType);
}
