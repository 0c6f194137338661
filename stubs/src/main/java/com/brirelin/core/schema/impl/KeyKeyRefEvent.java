// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;
import java.util.*;

public class KeyKeyRefEvent {
    public Type getEventSourceType() { return null; }
    public String getKeyName() { return null; }
    public boolean isKeyRemoved() { return false; }
}
