// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import java.util.*;

public class PluginException extends Exception {
    public PluginException(String message) { super(message); }
}
