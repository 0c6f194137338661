// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import java.util.*;

public class Rule {
    public void apply(Type p0, Object p1) { }
}
