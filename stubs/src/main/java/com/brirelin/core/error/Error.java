// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.error;

import com.brirelin.core.type.Type;
import java.util.*;

public class Error {
    public String getClassification() { return null; }
    public Type getErrorHolder() { return null; }
    public String getMessageText() { return null; }
}
