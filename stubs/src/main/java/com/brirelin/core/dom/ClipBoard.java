// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import java.util.*;

public class ClipBoard {
    public boolean canPaste(Type p0) { return false; }
    public void copy(Type p0) { }
    public void paste(Type p0, boolean p1, boolean p2) { }
}
