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
    protected Visualizer createPlugin(Type type, Type context, Visualizer parent) {
        try {
            return getPluginFor(type, context, parent);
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
    public abstract Visualizer createRecursiveView(Type type, Type context, Visualizer parent);
    public abstract Visualizer createView(ComplexGroup type, Type context, Visualizer parent);
    public abstract Visualizer createView(ComplexGroupList type, Type context, Visualizer parent);
    public abstract Visualizer createView(SimpleGroup type, Type context, Visualizer parent);
    public abstract Visualizer createView(SimpleGroupList type, Type context, Visualizer parent);
    public abstract Visualizer createView(SimpleType type, Type context, Visualizer parent);
    public abstract Visualizer createView(SimpleTypeList type, Type context, Visualizer parent);
    public abstract Visualizer createView(VirtualType type, Type context, Visualizer parent);
    /** Makes, keeps and builds a new view of type in context context (plugin first). */
    public Visualizer createVisualizerFor(Type type, Type context, Visualizer parent) { return create(type, context, parent, true); }
    /** The kept views of the type, in all contexts (a new list). */
    public List<Visualizer> getAllVisualizers(Type type) {
        List<Visualizer> result = new ArrayList<Visualizer>();
        getAllVisualizers(result, type);
        return result;
    }
    public void getAllVisualizers(List<Visualizer> vises, Type type) {
        List<Object[]> entries = entries(type);
        if (entries != null) {
            synchronized (entries) {
                for (Object[] e : entries)
                    vises.add((Visualizer) e[1]);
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
    public Visualizer getVisualizer(Type type) { return get(type, WILDCARD_TYPE, null, true, true); }
    public Visualizer getVisualizer(Type type, Type context) { return get(type, context, null, true, true); }
    /** The view of type in context context, made with parent view parent if there is none yet. */
    public Visualizer getVisualizer(Type type, Type context, Visualizer parent) { return get(type, context, parent, true, true); }
    /** With create false only a view that exists, else null. */
    public Visualizer getVisualizer(Type type, Type context, boolean create) { return get(type, context, null, create, true); }
    /** onlyLazyInitable: make the view if there is none; wrapInPlugins: try the style's plugin when making it. */
    public Visualizer getVisualizer(Type type, Type viewHolderModel, boolean onlyLazyInitable, boolean wrapInPlugins) { return get(type, viewHolderModel, null, onlyLazyInitable, wrapInPlugins); }
    public Visualizer getVisualizer(XPathEncoder.ComponentKey compKey, boolean create) {
        return compKey != null ? get(compKey.getModel(), compKey.getContextModel(), null, create, true) : null;
    }
    /** A new view of the class set as "visualizer.&lt;simpleName&gt;" in brirelin.xml, or null if none is set. */
    public Visualizer getVisualizerMapping(String simpleName, AbstractType type, Type context) {
        String className = BrireLinProperties.getInstance().getStringProperty("visualizer." + simpleName);
        if (className == null || className.length() == 0)
            return null;
        try {
            Class<?> cls = Class.forName(className, true, classLoaderOf(type));
            for (Constructor<?> ctor : cls.getConstructors()) {
                if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0].isInstance(type))
                    return (Visualizer) ctor.newInstance(type);
            }
            Visualizer vis = (Visualizer) cls.getConstructor().newInstance();
            vis.setModel(type);
            return vis;
        } catch (Exception | LinkageError e) {
            LogRegistry.getInstance().warn(TypeVisualizerFactory.class, "Unable to create visualizer " + className + " for " + simpleName + ": " + e);
            return null;
        }
    }
    /** The view of type in context context: a kept one is populated again, a new one is built. */
    public Visualizer getVisualizerPopulateIfNecessary(Visualizer parent, Type type, Type context) {
        Visualizer vis = get(type, context, parent, false, true);
        if (vis != null) {
            vis.populateView();
            return vis;
        }
        return get(type, context, parent, true, true);
    }
    /** Gives a new view its model and context and builds it; a plugin view comes built unless it has no model. */
    protected void initializeVisualizer(boolean pluginCreated, Type type, Type context, Visualizer visualizer) {
        if (pluginCreated && visualizer.getModel() != null)
            return;
        if (visualizer.getModel() != type)
            visualizer.setModel(type);
        visualizer.setContext(context);
        visualizer.build();
    }
    public boolean isVirtualVisualizer(Visualizer visualizer) {
        return visualizer != null && (visualizer == getVirtualVisualizer() || visualizer instanceof VirtualVisualizer || visualizer instanceof IVirtualVisualizer);
    }
    /** Populates every kept view of the type. */
    public void populateAllVisualizerForType(Type type) {
        for (Visualizer vis : getAllVisualizers(type))
            vis.populateView();
    }
    /** Called by each view at the end of its populateView: runs the populate hook set in brirelin.xml. */
    public void populateView(Visualizer vis) {
        PopulateViewHook hook = hook();
        if (hook != null)
            hook.populateView(vis);
    }
    /** Forgets the views of the type and of all types below it. */
    public void releaseCache(Type type) {
        for (Type t : branch(type))
            t.removeClientProperty(cacheKey());
    }
    /** Forgets the views of the types below visualizer's model in visualizer's context, and visualizer itself if includeSelf. */
    public void removeVisualizerStructure(Visualizer visualizer, boolean includeSelf) {
        Type model = visualizer.getModel();
        if (model == null)
            return;
        Type context = visualizer.getContext();
        for (Type t : branch(model)) {
            List<Object[]> entries = entries(t);
            if (entries != null && (t != model || includeSelf)) {
                synchronized (entries) {
                    entries.removeIf(e -> t == model ? e[1] == visualizer : e[0] == context);
                }
            }
        }
    }
    public static void setInstance(TypeVisualizerFactory instance) { _instance = instance; }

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
