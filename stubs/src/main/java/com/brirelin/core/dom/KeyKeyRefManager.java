// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.type.SimpleType;
import java.util.*;

/** Keys and key references of a document; the stand-in reads no identity constraints, so there are none. */
public class KeyKeyRefManager {
    private final List<KeyKeyRefListener> _listeners = new java.util.concurrent.CopyOnWriteArrayList<KeyKeyRefListener>();

    public void addKeyKeyRefListener(KeyKeyRefListener listener) { _listeners.add(listener); }
    public KeyContainer getKeyContainer(String keyName, com.brirelin.core.keyRef.KeyContextWrapper context) { return null; }
    public List<KeyContainer> getKeyContainer(SimpleType key, Object schemaKeys) { return new ArrayList<KeyContainer>(); }
    public void removeKeyKeyRefListener(KeyKeyRefListener listener) { _listeners.remove(listener); }
}
