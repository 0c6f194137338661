package com.brirelin.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.xui.StyleDefinition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class TypeVisualizerFactoryTest {

    /** Records which createView made each view. */
    static class RecordingFactory extends TypeVisualizerFactory {
        final List<String> calls = new ArrayList<String>();
        final VirtualVisualizer virtual = new VirtualVisualizer();

        Visualizer made(String kind) {
            calls.add(kind);
            return new CountingView();
        }
        public Visualizer createRecursiveView(Type t, Type c, Visualizer p) { return made("recursive"); }
        public Visualizer createView(ComplexGroup t, Type c, Visualizer p) { return made("ComplexGroup"); }
        public Visualizer createView(ComplexGroupList t, Type c, Visualizer p) { return made("ComplexGroupList"); }
        public Visualizer createView(SimpleGroup t, Type c, Visualizer p) { return made("SimpleGroup"); }
        public Visualizer createView(SimpleGroupList t, Type c, Visualizer p) { return made("SimpleGroupList"); }
        public Visualizer createView(SimpleType t, Type c, Visualizer p) { return t instanceof NoViewField ? null : made("SimpleType"); }
        public Visualizer createView(SimpleTypeList t, Type c, Visualizer p) { return made("SimpleTypeList"); }
        public Visualizer createView(VirtualType t, Type c, Visualizer p) { return null; }
        public String getRendererID() { return "TEST"; }
        public int getRendererType() { return 0; }
        protected Visualizer getVirtualVisualizer() { return virtual; }
    }

    static class CountingView implements Visualizer {
        Type model;
        Type context;
        int builds;
        boolean released;
        public void build() { builds++; }
        public Type getModel() { return model; }
        public void setModel(Type t) { model = t; }
        public Type getContext() { return context; }
        public void setContext(Type t) { context = t; }
        public boolean isViewReleased() { return released; }
        public Visualizer getImplementation() { return this; }
        public Visualizer getParentVisualizer() { return null; }
        public StyleDefinition getStyle() { return null; }
        public void populateModel() { }
        public void populateView() { }
    }

    static class Field extends SimpleType {
        final Map<String, Object> props = new HashMap<String, Object>();
        public Object getClientProperty(String k) { return props.get(k); }
        public void putClientProperty(String k, Object v) { props.put(k, v); }
        public void removeClientProperty(String k) { props.remove(k); }
        public StyleDefinition getStyle(Type ctx) { return null; }
    }

    static class Group extends ComplexGroup {
        final Map<String, Object> props = new HashMap<String, Object>();
        final List<Type> children = new ArrayList<Type>();
        public Object getClientProperty(String k) { return props.get(k); }
        public void putClientProperty(String k, Object v) { props.put(k, v); }
        public void removeClientProperty(String k) { props.remove(k); }
        public StyleDefinition getStyle(Type ctx) { return null; }
        public List getDirectChildren() { return children; }
    }

    @Test
    public void dispatchesOnTheTypesClassAndBuildsTheViewOnce() {
        RecordingFactory factory = new RecordingFactory();
        Field field = new Field();
        Group group = new Group();

        CountingView fieldView = (CountingView) factory.getVisualizer(field);
        CountingView groupView = (CountingView) factory.getVisualizer(group, null);

        assertEquals(List.of("SimpleType", "ComplexGroup"), factory.calls);
        assertSame(field, fieldView.getModel());
        assertEquals(1, fieldView.builds);
        assertSame(fieldView, factory.getVisualizer(field));
        assertEquals(1, fieldView.builds);
        assertEquals(2, factory.calls.size());
    }

    @Test
    public void keepsOneViewPerContextUntilReleased() {
        RecordingFactory factory = new RecordingFactory();
        Group group = new Group();
        Field field = new Field();
        group.children.add(field);
        Group dialog = new Group();

        assertNull(factory.getVisualizer(field, null, false));
        Visualizer inPage = factory.getVisualizer(field, null);
        Visualizer inDialog = factory.getVisualizer(field, dialog);
        assertNotSame(inPage, inDialog);
        assertSame(dialog, inDialog.getContext());
        assertSame(inDialog, factory.getVisualizer(field, dialog, false));
        assertSame(inPage, factory.getVisualizer(field, TypeVisualizerFactory.WILDCARD_TYPE));
        assertEquals(2, factory.getAllVisualizers(field).size());

        // a released view is not handed out again
        ((CountingView) inPage).released = true;
        assertEquals(List.of(inDialog), factory.getAllVisualizers(field));

        // releasing the group's cache forgets the views below it too
        factory.getVisualizer(group, null);
        factory.releaseCache(group);
        assertTrue(factory.getAllVisualizers(field).isEmpty());
        assertTrue(factory.getAllVisualizers(group).isEmpty());

        // a type without view gets the virtual visualizer, which is not kept
        NoViewField noView = new NoViewField();
        assertTrue(factory.isVirtualVisualizer(factory.getVisualizer(noView)));
        assertTrue(factory.getAllVisualizers(noView).isEmpty());
        assertFalse(factory.isVirtualVisualizer(inDialog));
    }

    static class NoViewField extends Field {
    }
}
