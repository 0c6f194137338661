// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io;

import java.util.*;

/** A PrintWriter whose println ends lines with a bare line feed ("\n") on every platform. */
public class LFPrintWriter extends java.io.PrintWriter {
    public LFPrintWriter(java.io.ByteArrayOutputStream out, boolean autoFlush, Object encoding) { super(out, autoFlush); }

    @Override
    public void println() {
        write('\n');
        flush();
    }
}
