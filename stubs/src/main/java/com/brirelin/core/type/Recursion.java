// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.Visualizer;
import java.util.*;

public class Recursion {
    public static Visualizer createRecursionVisualizer(RecursionVisualizer p0, Visualizer p1) { return null; }
    public static void deleteRecursion(RecursionVisualizer p0) { }
}
