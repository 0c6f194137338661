// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

/** The result of a list action: the content to send and whether it goes out as it is. */
public class ListActionResult {
    private final Object _content;
    private final boolean _usePlain;

    public ListActionResult(Object content, boolean usePlain) {
        _content = content;
        _usePlain = usePlain;
    }
    public Object getContent() { return _content; }
    public boolean usePlain() { return _usePlain; }
}
