// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import java.util.*;

public interface IDOMHandler {
    Properties getClientProperties();
    Document getDOM();
    IUser getUser();
    boolean hasDOM();
}
