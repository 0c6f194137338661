// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import java.util.*;

/** Builds and drops the content of a recursion group (see AbstractCompositeType.isRecursion) for its view. */
public class Recursion {
    /**
     * Builds the content of the recursion group shown by the given view (undoable) and returns a view of it.
     * @param p0 the view of the recursion group (a Visualizer)
     */
    public static Visualizer createRecursionVisualizer(RecursionVisualizer p0, Visualizer p1) {
        Visualizer holder = (Visualizer) p0;
        AbstractCompositeType type = (AbstractCompositeType) holder.getModel();
        type.buildRecursion(true);
        TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();
        Visualizer view = type instanceof SimpleGroup ? factory.createView((SimpleGroup) type, holder.getContext(), p1)
                : factory.createView((ComplexGroup) type, holder.getContext(), p1);
        if (view != null) {
            view.setContext(holder.getContext());
            view.build();
        }
        return view;
    }

    /** Drops the content of the recursion group shown by the given view (undoable). */
    public static void deleteRecursion(RecursionVisualizer p0) {
        ((AbstractCompositeType) ((Visualizer) p0).getModel()).buildRecursion(false);
    }
}
