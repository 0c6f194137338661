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
     * @param recursionVisualizer the view of the recursion group (a Visualizer)
     */
    public static Visualizer createRecursionVisualizer(RecursionVisualizer recursionVisualizer, Visualizer parent) {
        Visualizer holder = (Visualizer) recursionVisualizer;
        AbstractCompositeType type = (AbstractCompositeType) holder.getModel();
        type.buildRecursion(true);
        TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();
        Visualizer view = type instanceof SimpleGroup ? factory.createView((SimpleGroup) type, holder.getContext(), parent)
                : factory.createView((ComplexGroup) type, holder.getContext(), parent);
        if (view != null) {
            view.setContext(holder.getContext());
            view.build();
        }
        return view;
    }

    /** Drops the content of the recursion group shown by the given view (undoable). */
    public static void deleteRecursion(RecursionVisualizer recursionVisualizer) {
        ((AbstractCompositeType) ((Visualizer) recursionVisualizer).getModel()).buildRecursion(false);
    }
}
