// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.XPathEncoder;
import java.util.*;

public abstract class TypeVisualizerFactory {
    public TypeVisualizerFactory() {}
    public static final Type WILDCARD_TYPE = null;
    protected Visualizer createPlugin(Type p0, Type p1, Visualizer p2) { return null; }
    public abstract Visualizer createRecursiveView(Type p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(ComplexGroup p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(ComplexGroupList p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(SimpleGroup p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(SimpleGroupList p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(SimpleType p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(SimpleTypeList p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(VirtualType p0, Type p1, Visualizer p2);
    public Visualizer createVisualizerFor(Type p0, Type p1, Visualizer p2) { return null; }
    public List<Visualizer> getAllVisualizers(Type p0) { return null; }
    public void getAllVisualizers(List<Visualizer> p0, Type p1) { }
    public static TypeVisualizerFactory getInstance() { return null; }
    public abstract String getRendererID();
    public abstract int getRendererType();
    protected abstract Visualizer getVirtualVisualizer();
    public Visualizer getVisualizer(Type p0) { return null; }
    public Visualizer getVisualizer(Type p0, Type p1) { return null; }
    public Visualizer getVisualizer(Type p0, Type p1, Visualizer p2) { return null; }
    public Visualizer getVisualizer(Type p0, Type p1, boolean p2) { return null; }
    public Visualizer getVisualizer(Type p0, Type p1, boolean p2, boolean p3) { return null; }
    public Visualizer getVisualizer(XPathEncoder.ComponentKey p0, boolean p1) { return null; }
    public Visualizer getVisualizerMapping(String p0, AbstractType p1, Type p2) { return null; }
    public Visualizer getVisualizerPopulateIfNecessary(Visualizer p0, Type p1, Type p2) { return null; }
    protected void initializeVisualizer(boolean p0, Type p1, Type p2, Visualizer p3) { }
    public boolean isVirtualVisualizer(Visualizer p0) { return false; }
    public void populateAllVisualizerForType(Type p0) { }
    public void populateView(Visualizer p0) { }
    public void releaseCache(Type p0) { }
    public void removeVisualizerStructure(Visualizer p0, boolean p1) { }
    public static void setInstance(TypeVisualizerFactory p0) { }
}
