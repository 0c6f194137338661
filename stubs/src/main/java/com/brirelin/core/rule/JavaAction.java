// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import java.util.*;

public class JavaAction {
    public static Object createActionObject(ActionDefinition actionDefinition, ClassLoader classLoader) { return null; }
}
