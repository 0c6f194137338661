// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.PluginBean;
import com.brirelin.core.xui.PluginException;
import com.brirelin.core.xui.StyleDefinition;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.*;

/**
 * Makes the view of a type for one renderer (HTML, PDF). A view is made for a type and a context
 * (the type whose page holds it, or null), built at once and kept with the type (client property
 * "visualizers.&lt;renderer id&gt;") until its type, or it, is released. The style's plugin is
 * tried first; otherwise the createView overload for the type's class makes it. A type without
 * view gets the virtual visualizer, which is not kept.
 * <p>
 * Settings read from brirelin.xml: "visualizer.&lt;view class simple name&gt;" names a class
 * that replaces that view (getVisualizerMapping); "populateViewHook" names a PopulateViewHook.
 */
public abstract class TypeVisualizerFactory {
    public TypeVisualizerFactory() {}
    /** As context: a view of the type in any context. */
    public static final Type WILDCARD_TYPE = (Type) Proxy.newProxyInstance(Type.class.getClassLoader(), new Class<?>[] { Type.class },
        (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "WILDCARD_TYPE";
                default:
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
            }
        });

    private static volatile TypeVisualizerFactory _instance;
    private PopulateViewHook _hook;
    private String _hookClass;

    /** Tries the style's plugin through getPluginFor; null if there is none or it fails. */
    protected Visualizer createPlugin(Type p0, Type p1, Visualizer p2) {
        try {
            return getPluginFor(p0, p1, p2);
        } catch (PluginException e) {
            return null;
        }
    }
    /** The plugin view of the type: by default as getPluginFor(type, context). */
    public Visualizer getPluginFor(Type type, Type context, Visualizer parent) throws PluginException {
        return getPluginFor(type, context);
    }
    /** The plugin view of the type, made with the plugin bean's parameters and built. */
    public Visualizer getPluginFor(Type type, Type context) throws PluginException {
        PluginBean bean = type.getStyle(context).getPluginBean();
        try {
            Class<?> cls = bean.getPluginClass(type.getDOM().getCustomClassloader());
            if (cls == null || !Visualizer.class.isAssignableFrom(cls))
                throw new PluginException("No visualizer plugin class for " + type.getPrefixedXPathLocation());
            Visualizer vis = (Visualizer) cls.getConstructor(bean.getParameterClasses()).newInstance(bean.getParameters(type));
            vis.setModel(type);
            vis.setContext(context);
            vis.build();
            return vis;
        } catch (PluginException e) {
            throw e;
        } catch (Exception e) {
            throw new PluginException(e.getMessage());
        }
    }
    public abstract Visualizer createRecursiveView(Type p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(ComplexGroup p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(ComplexGroupList p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(SimpleGroup p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(SimpleGroupList p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(SimpleType p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(SimpleTypeList p0, Type p1, Visualizer p2);
    public abstract Visualizer createView(VirtualType p0, Type p1, Visualizer p2);
    /** Makes, keeps and builds a new view of p0 in context p1 (plugin first). */
    public Visualizer createVisualizerFor(Type p0, Type p1, Visualizer p2) { return create(p0, p1, p2, true); }
    /** The kept views of the type, in all contexts (a new list). */
    public List<Visualizer> getAllVisualizers(Type p0) {
        List<Visualizer> result = new ArrayList<Visualizer>();
        getAllVisualizers(result, p0);
        return result;
    }
    public void getAllVisualizers(List<Visualizer> p0, Type p1) {
        List<Object[]> entries = entries(p1);
        if (entries != null) {
            synchronized (entries) {
                for (Object[] e : entries)
                    p0.add((Visualizer) e[1]);
            }
        }
    }
    /** The factory set by setInstance, else one of the class named by BrireLinProperties' UI factory class name. */
    public static TypeVisualizerFactory getInstance() {
        if (_instance == null) {
            synchronized (TypeVisualizerFactory.class) {
                String cls = BrireLinProperties.getInstance().getUIFactoryClassName();
                if (_instance == null && cls != null)
                    _instance = (TypeVisualizerFactory) IntroSpectionHelper.createObject(cls, null, (Object[]) null);
            }
        }
        return _instance;
    }
    public abstract String getRendererID();
    public abstract int getRendererType();
    protected abstract Visualizer getVirtualVisualizer();
    public Visualizer getVisualizer(Type p0) { return get(p0, WILDCARD_TYPE, null, true, true); }
    public Visualizer getVisualizer(Type p0, Type p1) { return get(p0, p1, null, true, true); }
    /** The view of p0 in context p1, made with parent view p2 if there is none yet. */
    public Visualizer getVisualizer(Type p0, Type p1, Visualizer p2) { return get(p0, p1, p2, true, true); }
    /** With p2 false only a view that exists, else null. */
    public Visualizer getVisualizer(Type p0, Type p1, boolean p2) { return get(p0, p1, null, p2, true); }
    /** p2: make the view if there is none; p3: try the style's plugin when making it. */
    public Visualizer getVisualizer(Type p0, Type p1, boolean p2, boolean p3) { return get(p0, p1, null, p2, p3); }
    public Visualizer getVisualizer(XPathEncoder.ComponentKey p0, boolean p1) {
        return p0 != null ? get(p0.getModel(), p0.getContextModel(), null, p1, true) : null;
    }
    /** A new view of the class set as "visualizer.&lt;p0&gt;" in brirelin.xml, or null if none is set. */
    public Visualizer getVisualizerMapping(String p0, AbstractType p1, Type p2) {
        String className = BrireLinProperties.getInstance().getStringProperty("visualizer." + p0);
        if (className == null || className.length() == 0)
            return null;
        try {
            Class<?> cls = Class.forName(className, true, classLoaderOf(p1));
            for (Constructor<?> ctor : cls.getConstructors()) {
                if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0].isInstance(p1))
                    return (Visualizer) ctor.newInstance(p1);
            }
            Visualizer vis = (Visualizer) cls.getConstructor().newInstance();
            vis.setModel(p1);
            return vis;
        } catch (Exception | LinkageError e) {
            LogRegistry.getInstance().warn(TypeVisualizerFactory.class, "Unable to create visualizer " + className + " for " + p0 + ": " + e);
            return null;
        }
    }
    /** The view of p1 in context p2: a kept one is populated again, a new one is built. */
    public Visualizer getVisualizerPopulateIfNecessary(Visualizer p0, Type p1, Type p2) {
        Visualizer vis = get(p1, p2, p0, false, true);
        if (vis != null) {
            vis.populateView();
            return vis;
        }
        return get(p1, p2, p0, true, true);
    }
    /** Gives a new view its model and context and builds it; a plugin view comes built unless it has no model. */
    protected void initializeVisualizer(boolean p0, Type p1, Type p2, Visualizer p3) {
        if (p0 && p3.getModel() != null)
            return;
        if (p3.getModel() != p1)
            p3.setModel(p1);
        p3.setContext(p2);
        p3.build();
    }
    public boolean isVirtualVisualizer(Visualizer p0) {
        return p0 != null && (p0 == getVirtualVisualizer() || p0 instanceof VirtualVisualizer || p0 instanceof IVirtualVisualizer);
    }
    /** Populates every kept view of the type. */
    public void populateAllVisualizerForType(Type p0) {
        for (Visualizer vis : getAllVisualizers(p0))
            vis.populateView();
    }
    /** Called by each view at the end of its populateView: runs the populate hook set in brirelin.xml. */
    public void populateView(Visualizer p0) {
        PopulateViewHook hook = hook();
        if (hook != null)
            hook.populateView(p0);
    }
    /** Forgets the views of the type and of all types below it. */
    public void releaseCache(Type p0) {
        for (Type t : branch(p0))
            t.removeClientProperty(cacheKey());
    }
    /** Forgets the views of the types below p0's model in p0's context, and p0 itself if p1. */
    public void removeVisualizerStructure(Visualizer p0, boolean p1) {
        Type model = p0.getModel();
        if (model == null)
            return;
        Type context = p0.getContext();
        for (Type t : branch(model)) {
            List<Object[]> entries = entries(t);
            if (entries != null && (t != model || p1)) {
                synchronized (entries) {
                    entries.removeIf(e -> t == model ? e[1] == p0 : e[0] == context);
                }
            }
        }
    }
    public static void setInstance(TypeVisualizerFactory p0) { _instance = p0; }

    private Visualizer get(Type type, Type context, Visualizer parent, boolean create, boolean plugins) {
        if (type == null)
            return null;
        List<Object[]> entries = entries(type);
        if (entries != null) {
            synchronized (entries) {
                for (Object[] e : entries) {
                    if (context == WILDCARD_TYPE || e[0] == context)
                        return (Visualizer) e[1];
                }
            }
        }
        if (!create)
            return null;
        Type viewContext = context == WILDCARD_TYPE ? null : context;
        return plugins ? createVisualizerFor(type, viewContext, parent) : create(type, viewContext, parent, false);
    }

    private Visualizer create(Type type, Type context, Visualizer parent, boolean plugins) {
        Visualizer vis = null;
        boolean plugin = false;
        if (plugins) {
            StyleDefinition style = type.getStyle(context);
            if (style != null && style.getPluginBean() != null) {
                vis = createPlugin(type, context, parent);
                plugin = vis != null;
            }
        }
        if (vis == null)
            vis = dispatch(type, context, parent);
        if (vis == null)
            return getVirtualVisualizer();
        Object[] entry = { context, vis };
        List<Object[]> entries = entries(type);
        if (entries == null) {
            entries = new ArrayList<Object[]>();
            type.putClientProperty(cacheKey(), entries);
        }
        synchronized (entries) {
            entries.add(entry);
        }
        try {
            initializeVisualizer(plugin, type, context, vis);
        } catch (RuntimeException | Error e) {
            synchronized (entries) {
                entries.remove(entry);
            }
            throw e;
        }
        return vis;
    }

    private Visualizer dispatch(Type type, Type context, Visualizer parent) {
        if (type instanceof AbstractCompositeType && ((AbstractCompositeType) type).isRecursion())
            return createRecursiveView(type, context, parent);
        if (type instanceof ComplexGroup)
            return createView((ComplexGroup) type, context, parent);
        if (type instanceof ComplexGroupList)
            return createView((ComplexGroupList) type, context, parent);
        if (type instanceof SimpleGroup)
            return createView((SimpleGroup) type, context, parent);
        if (type instanceof SimpleGroupList)
            return createView((SimpleGroupList) type, context, parent);
        if (type instanceof SimpleType)
            return createView((SimpleType) type, context, parent);
        if (type instanceof SimpleTypeList)
            return createView((SimpleTypeList) type, context, parent);
        if (type instanceof VirtualType)
            return createView((VirtualType) type, context, parent);
        return null;
    }

    private String cacheKey() {
        return "visualizers." + getRendererID();
    }

    /** The kept entries {context, view} of the type, without released views; null if there are none. */
    @SuppressWarnings("unchecked")
    private List<Object[]> entries(Type type) {
        if (type == null)
            return null;
        List<Object[]> entries = (List<Object[]>) type.getClientProperty(cacheKey());
        if (entries == null)
            return null;
        if (type.isReleased()) {
            type.removeClientProperty(cacheKey());
            return null;
        }
        synchronized (entries) {
            entries.removeIf(e -> ((Visualizer) e[1]).isViewReleased());
        }
        return entries;
    }

    /** The type and all types below it. */
    private static List<Type> branch(Type type) {
        List<Type> result = new ArrayList<Type>();
        Deque<Type> todo = new ArrayDeque<Type>();
        todo.push(type);
        while (!todo.isEmpty()) {
            Type t = todo.pop();
            result.add(t);
            List children = t.getDirectChildren();
            if (children != null) {
                for (Object child : children) {
                    if (child instanceof Type)
                        todo.push((Type) child);
                }
            }
        }
        return result;
    }

    private PopulateViewHook hook() {
        String className = BrireLinProperties.getInstance().getStringProperty("populateViewHook");
        if (!Objects.equals(className, _hookClass)) {
            _hookClass = className;
            _hook = className != null && className.length() > 0
                ? (PopulateViewHook) IntroSpectionHelper.createObject(className, null, (Object[]) null) : null;
        }
        return _hook;
    }

    private static ClassLoader classLoaderOf(Type type) {
        ClassLoader loader = type.getDOM() != null ? type.getDOM().getCustomClassloader() : null;
        return loader != null ? loader : TypeVisualizerFactory.class.getClassLoader();
    }
}
