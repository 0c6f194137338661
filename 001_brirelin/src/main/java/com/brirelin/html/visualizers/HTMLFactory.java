/*
 * Chooses and builds the HTML visualizer for each kind of model type, and registers HTML
 * visualizers with an optional XUI editor wrapper when the DOM runs in debug mode. Each createView
 * overload reads the type's style for the given context and picks a default visualizer class. It
 * first asks getVisualizerMapping for a configured replacement, keyed by that class's simple name,
 * and constructs the default only when the mapping yields null. Plugin visualizers come from
 * createPlugin or getPluginFor, and both require the HTMLVisualizer interface. The
 * editor-availability lookup is cached in one field that all registration paths share.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.PluginException;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Default implementation of a HTMLFactory.
 * </p>
 * 
 */
public class HTMLFactory extends TypeVisualizerFactory
{
    /**
     * Cached result of the lookup for the XUI HTML editor classes.
     */
    private Boolean _xuiHTMLEditorAvailable;

    /**
     * Identifier handed out by getRendererID.
     */
    private final String RENDERER_ID = "HTML";
    /**
     * 
     */
    public HTMLFactory() {
        super();
    }


    public Visualizer createRecursiveView(Type type, Type context, Visualizer parent)
    {
    	// Recursive views are wrapped in a RecursionWrapper that holds only the type and context;
    	// the parent visualizer is not passed on.
    	return new RecursionWrapper(type, context);
    }


    /**
     * 
     * Creates a visualizer for a given Model.
     * 
     * @param type Type to create a visualiser for.
     * @param context context type
     * @param parent parent visualizer
     * @return
     */
    public Visualizer createVisualizerFor(Type type, Type context, Visualizer parent)
    {
    	// Delegates entirely to the inherited lookup; no HTML-specific step is added here.
    	Visualizer vis = super.createVisualizerFor(type, context, parent);
    	return vis;
    }

    
	/**
	 * Registers a visualizer with the XUI editor wrapper through reflection, so this class loads
	 * and runs without the editor classes on the classpath. Every Throwable is printed and
	 * swallowed, so a failed registration never stops the visualizer from reaching its caller.
	 */
	private void addXUIEditorWrapper(HTMLVisualizer vis) {
		//now register vises to the wrapper
		try {
	        
	        Class<?> cls = Class.forName("com.brirelin.html.xuieditor.HTMLVisualizerWrapper");
	        Method mtd = cls.getDeclaredMethod("getInstance", new Class[0]);
	        
	        //static call, the receiver is ignored
	        Object wrapperInstance = mtd.invoke(cls, new Object[0]);
	        
	        // getMethod on the wrapper's runtime class looks for a public initialize that takes
	        // exactly HTMLVisualizer; any other signature raises NoSuchMethodException, which is
	        // caught below.
	        Method mtdInit = wrapperInstance.getClass().getMethod("initialize", new Class[] {HTMLVisualizer.class});
	        
	        mtdInit.invoke(wrapperInstance, vis);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Loads the wrapper class by name only while no answer is cached, then keeps the outcome in
	 * _xuiHTMLEditorAvailable for later calls. Only ClassNotFoundException is turned into false;
	 * other loading errors propagate and leave the cache unset.
	 */
	public boolean isXUIHTMLEditorAvailable() {
		if (_xuiHTMLEditorAvailable==null)
		{
			try
			{
				Class.forName("com.brirelin.html.xuieditor.HTMLVisualizerWrapper");
				_xuiHTMLEditorAvailable = Boolean.TRUE;
			}
			catch (ClassNotFoundException e)
			{
				_xuiHTMLEditorAvailable = Boolean.FALSE;
			}
		}
		return _xuiHTMLEditorAvailable.booleanValue();
	}

	protected Visualizer createPlugin(Type type, Type context, Visualizer parent)
    {
		// Keeps the plugin from the inherited lookup only if it implements HTMLVisualizer;
		// anything else is logged and discarded, so callers receive either an HTMLVisualizer or
		// null.
		Visualizer vis = super.createPlugin(type, context, parent);
        if ((vis instanceof HTMLVisualizer))
        {
        	// The context is set before the visualizer is handed to the editor wrapper.
        	vis.setContext(context);
            
        	// Registration needs a non-XUI DOM in debug mode with the editor classes present;
        	// because of short-circuit evaluation the class lookup runs only when the first two
        	// conditions hold.
        	if (!type.getDOM().isXUIDOMInstance() && type.getDOM().isDebugMode() && isXUIHTMLEditorAvailable()) {
        		addXUIEditorWrapper((HTMLVisualizer)vis);
            } 
        	
        }
        else
        {
            if (vis != null)
            {
                // visualizer does not implement HTMLVisualizer
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(this.getClass(), "Visualizer (" + vis.getClass() + ") should implement " + HTMLVisualizer.class);
            } else {
            	String plugin = "";
            	// When no plugin was created, the log names the configured plugin bean if there is
            	// one, else an empty string; this branch reads the type's XUI definition for the
            	// context and expects it to exist.
            	if (type.getXUIDefinition(context).getStyle().getPluginBean()!=null)
            	{
            		plugin = type.getXUIDefinition(context).getStyle().getPluginBean().getName();
            	}
            	
            	if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(this.getClass(), "Unable to initialize Plugin (" + plugin + ") for " +
                        "type (" + type.getClass() + ")");

            }
            // Also drops a non-null visualizer that lacks HTMLVisualizer, after the warning above.
            vis = null;
        }
        return vis;
    }


    /**
     * 
     * Creates a group view element for group types, paged if the style uses a paging layout.
     * 
     * @param type model of the ComplexGroup
     * @param context context for Globalization
     * @param parent 
     * @return
     * 
     */
    public Visualizer createView(ComplexGroup type, Type context, Visualizer parent)
    {
    	Visualizer vis;
        // The paging-layout flag of the context style chooses between the paged and the plain
        // group view.
        if (type.getStyle(context).isPagingLayout())
        {
        	vis = getVisualizerMapping(ComplexGroupViewPaged.class.getSimpleName(), type, context);
            vis = vis != null ? vis : new ComplexGroupViewPaged(type);
        } else {
        	vis = getVisualizerMapping(ComplexGroupView.class.getSimpleName(), type, context);
            vis = vis != null ? vis : new ComplexGroupView(type);
        }
        return vis;
    }


    /**
     * 
     * 
     * @param type
     * @param context
     * @param parent
     * @return
     * 
     */
    public Visualizer createView(ComplexGroupList type, Type context, Visualizer parent)
    {
    	Visualizer vis = null;
        // With both flags false the XUI definition can be null, in which case no style check runs
        // and the plain ComplexGroupListView path below is taken.
        XUIDefinition xuiDef = type.getXUIDefinition(context, false, false);
        if (xuiDef != null)
        {
	        StyleDefinition style = xuiDef.getStyle();
	        // Order settles overlapping styles: a style marked both serial and paging skips this
	        // branch and gets PagingListView, and tab lists are considered only when neither
	        // serial nor paging applies.
	        if (style.isUsingSerialList()  && !style.isUsingPagingList())
	        {
	        	vis = getVisualizerMapping(SerialListView.class.getSimpleName(), type, context);
	            vis = vis != null ? vis : new SerialListView(type);
	            return vis;
	        } else if (style.isUsingPagingList()) {
	        	vis = getVisualizerMapping(PagingListView.class.getSimpleName(), type, context);
	            vis = vis != null ? vis : new PagingListView(type, context);
	            return vis;
	        }
        	else if (style.isUsingTabList())
        	{
	            vis = getVisualizerMapping(TabView.class.getSimpleName(), type, context);
	            vis = vis != null ? vis : new TabListView(type, context);
	            return vis;
        	}
        }
        // Reached when there is no XUI definition or the style asks for none of the serial, paging
        // or tab list forms.
        vis = getVisualizerMapping(ComplexGroupListView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new ComplexGroupListView(type);
        return vis;
    }


    /**
     * 
     * @param type
     * @param context
     * @param parent
     * @return
     * 
     */
    public Visualizer createView(SimpleGroup type, Type context, Visualizer parent)
    {
    	Visualizer vis;
        if (type.getStyle(context).isPagingLayout())
        {
        	vis = getVisualizerMapping(SimpleGroupViewPaged.class.getSimpleName(), type, context);
            vis = vis != null ? vis : new SimpleGroupViewPaged(type);
        } else {
        	vis = getVisualizerMapping(SimpleGroupView.class.getSimpleName(), type, context);
            vis = vis != null ? vis : new SimpleGroupView(type);
        }
        return vis;
    }


    /**
     * 
     * @param type
     * @param ctx
     * @param parent
     * @return
     * 
     */
    public Visualizer createView(SimpleGroupList type, Type ctx, Visualizer parent)
    {
    	Visualizer vis = null;
    	XUIDefinition xuiDef = type.getXUIDefinition(ctx, false, false);
        if (xuiDef != null)
        {
	        StyleDefinition style = xuiDef.getStyle();
	        // Unlike the ComplexGroupList overload, serial is tested without excluding paging, so
	        // a style marked both serial and paging gets SerialListView here.
	        if (style.isUsingSerialList())
	        {
	        	vis = getVisualizerMapping(SerialListView.class.getSimpleName(), type, ctx);
	            vis = vis != null ? vis : new SerialListView(type);
	            return vis;
	        } else if (style.isUsingPagingList()) {
	        	vis = getVisualizerMapping(PagingListView.class.getSimpleName(), type, ctx);
	            vis = vis != null ? vis : new PagingListView(type, ctx);
	            return vis;
	        } else if (style.isPanelMode() || style.isDialogMode())
	        {	// a list in panelMode
	        	vis = getVisualizerMapping(ComplexGroupListView.class.getSimpleName(), type, ctx);
		        vis = vis != null ? vis : new ComplexGroupListView(type);
		        return vis;
	        }
        	else if (style.isUsingTabList())
        	{
	            vis = getVisualizerMapping(TabView.class.getSimpleName(), type, ctx);
	            vis = vis != null ? vis : new TabListView(type, ctx);
	            return vis;
        	}
        }
        // Default for a missing XUI definition or a style matching none of the branches above.
        vis = getVisualizerMapping(SimpleGroupListView.class.getSimpleName(), type, ctx);
        vis = vis != null ? vis : new SimpleGroupListView(type);
        return vis;
    }


    /**
     * @param parent
     * 
     */
    public Visualizer createActAsView(SimpleType type, Type context,
    		String actAsDef,
    		Visualizer parent)
	{
    	Visualizer vis = null;
    	//special types for actAs attribute
        if (actAsDef != null && actAsDef.length() > 0)
        {
            if ("password".equals(actAsDef))
            {
                vis = getVisualizerMapping(SimpleTypePasswordView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypePasswordView(type);
            } else if ("starRating".equals(actAsDef))
            {
                vis = getVisualizerMapping(SimpleTypeStarRatingView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeStarRatingView(type);
            } else if ("skala".equals(actAsDef))
            {
                // "skala" gets the same star-rating view as "starRating".
                vis = getVisualizerMapping(SimpleTypeStarRatingView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeStarRatingView(type);
            }  else if ("html".equals(actAsDef))
            {
                vis = getVisualizerMapping(SimpleTypeHTMLView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeHTMLView(type);
            }
        }
		return vis;
	}

    /**
     * 
     * @param type
     * @param context
     * @param parent
     * @return
     * 
     */
    public Visualizer createView(SimpleType type, Type context, Visualizer parent)
    {
    	Visualizer vis = null;
        // Checks run in a fixed priority and the first match wins: label display, then actAs, then
        // the multi component, then enumeration, then the type's own kind. For example, an
        // enumerated number field gets a combo box or radio view and never the numeric view, and a
        // string-valued key gets KeyView because isKey is tested before isString.
        StyleDefinition style = type.getStyle(context);
        // realised as label
        if (style.showAsLabel())
        {
        	vis = createLabelView(type, context);
        	return vis;
        }    	
        
        String actAsDef = style.getActAs();
        vis = createActAsView(type, context, actAsDef, parent);
        
        if (vis != null)
        {
        	return vis;
        }
        
        if (style.isComponentMulti())
        {   // create multiline string view if style contains multi
        	vis = createMultilineStringView(type, context);
        	return vis;
        } else if (style.isEnumeration())
        {
        	// Enumerations become a combo box unless the style asks for radio buttons.
        	if (style.isEnumerationAsRadioButton())
        	{
        		vis = createRadioButtonView(type, context);
        		return vis;
        	} else {
        		vis = createComboboxView(type, context);
        		return vis;
        	}
        } else {
        	if (type.isKey())
        	{
        		vis = createKeyView(type, context);
        		return vis;
        	} else if (type.isKeyRef())
        	{
        		vis = createKeyRefView(type, context);
        		return vis;
        	} else if (type.isString())
        	{
        		vis = createStringView(type, context);
        		return vis;
        	} else if (type.isBoolean())
        	{
        		vis = createBooleanView(type, context);
        		return vis;
        	} else if (type.isNumber())
        	{
        		vis = createNumberView(type, context);
        		return vis;
        	} else if (type.isDate())
        	{
        		vis = createDateView(type, context);
        		return vis;
        	} else if (type.isDateTime())
        	{
        		vis = createDateTimeView(type, context);
        		return vis;
        	} else if (type.isTime())
        	{
        		vis = createTimeView(type, context);
        		return vis;
        	}
        }
        // other types (reflect Type interface)
    	vis = createStringView(type, context);
    	return vis;
    }
    
    /**
     * Each protected create*View hook lets a subclass replace one widget kind without repeating
     * the selection logic in createView. It tries the mapping under the default class's simple
     * name and constructs that default only when no mapping is configured.
     */
    protected Visualizer createLabelView(SimpleType type, Type context) {
    	Visualizer vis;
    	vis = getVisualizerMapping(SimpleTypeLabelView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeLabelView(type);
		return vis;
	}


	protected Visualizer createMultilineStringView(SimpleType type, Type context) {
		Visualizer vis;
		vis = getVisualizerMapping(SimpleTypeMultilineStringView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeMultilineStringView(type);
		return vis;
	}


	protected Visualizer createRadioButtonView(SimpleType type, Type context) {
		Visualizer vis = null;
		vis = getVisualizerMapping(SimpleTypeRadioView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeRadioView(type);
		return vis;
	}


	protected Visualizer createComboboxView(SimpleType type, Type context) {
		Visualizer vis = null;
		vis = getVisualizerMapping(SimpleTypeComboView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeComboView(type);
		return vis;
	}


	protected Visualizer createKeyView(SimpleType type, Type context) {
		Visualizer vis = null;
		vis = getVisualizerMapping(KeyView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : new KeyView(type);
		return vis;
	}



	protected Visualizer createKeyRefView(SimpleType type, Type context) {
		Visualizer vis;
		vis = getVisualizerMapping(KeyRefView.class.getSimpleName(), type, context);
		vis = vis != null ? vis : new KeyRefView(type);
		return vis;
	}


	protected Visualizer createDateView(SimpleType type, Type context) {
		Visualizer vis = null;
		vis = getVisualizerMapping(SimpleTypeDateView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeDateView(type);
		return vis;
	}


	protected Visualizer createBooleanView(SimpleType type, Type context) {
		Visualizer vis = null;
		vis = getVisualizerMapping(SimpleTypeBooleanView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeBooleanView(type);
		return vis;
	}


	protected Visualizer createNumberView(SimpleType type, Type context) {
		Visualizer vis = null;
		vis = getVisualizerMapping(SimpleTypeNumericView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeNumericView(type);
		return vis;
	}


	protected Visualizer createStringView(SimpleType type, Type context) {
		Visualizer vis;
		vis = getVisualizerMapping(SimpleTypeStringView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeStringView(type);
		return vis;
	}


	protected Visualizer createTimeView(SimpleType type, Type context) {
		Visualizer vis;
		// The literal key equals SimpleTypeTimeView's simple name, matching the key form the other
		// hooks use.
		vis = getVisualizerMapping("SimpleTypeTimeView", type, context);
        vis = vis != null ? vis : new SimpleTypeTimeView(type);
		return vis;
	}


	protected Visualizer createDateTimeView(SimpleType type, Type context) {
		Visualizer vis;
		vis = getVisualizerMapping(SimpleTypeDateTimeView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeDateTimeView(type);
		return vis;
	}


	/**
     * 
     * @param type
     * @param context
     * @param parent
     * @return
     * 
     */
    public Visualizer createView(SimpleTypeList type, Type context, Visualizer parent)
    {
    	Visualizer vis = null;
    	XUIDefinition xuiDef = type.getXUIDefinition(context, false, false);
        if (xuiDef != null)
        {
	        StyleDefinition style = xuiDef.getStyle();
	        // Only the serial-list style is recognised for simple type lists; paging, tab and
	        // panel styles all fall through to SimpleTypeListView.
	        if (style.isUsingSerialList())
	        {
	        	vis = getVisualizerMapping(SerialListView.class.getSimpleName(), type, context);
	            vis = vis != null ? vis : new SerialListView(type);
	        	return vis;
	        }
        }
		vis = getVisualizerMapping(SimpleTypeListView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleTypeListView(type);
		return vis;
    }


    public Visualizer createView(VirtualType type, Type context, Visualizer parent)
    {
        // No HTML view is built for virtual types; every call returns null.
        return null;
    }


    /**
     * 
     * @return
     * @throws PluginException 
     * 
     */
    public Visualizer getPluginFor(Type type, Type context) throws PluginException
    {
    	// Builds a plugin visualizer directly from the style's plugin bean. The style lookup and
    	// class resolution through the DOM's custom class loader happen before the try block, so
    	// their failures are not wrapped by the catch below. Any Throwable from the checks,
    	// construction or build is logged and rethrown as a PluginException that carries only the
    	// message.
    	StyleDefinition style = type.getXUIDefinition(context).getStyle();
		final Class<?> visualizerClass = style.getPluginBean().getPluginClass(type.getDOM().getCustomClassloader());        
        
        Visualizer visualizer;
        try
        {
            if (visualizerClass == null)
            {
                throw new Exception("Plugin class not found for: " + type.getPrefixedXPathLocation());
            }
            if (HTMLVisualizer.class.isAssignableFrom(visualizerClass) == false)
            {
                throw new Exception("Plugins for the HTMLFactory must implement interface 'HTMLVisualizer':" + visualizerClass.getName());
            }
            
            // getConstructor needs a public constructor whose parameter types match the bean's
            // parameter classes, and the arguments come from getParameters(type), so both lists
            // must agree in count and type.
            Constructor<?> visualizerConstructor = visualizerClass.getConstructor(style.getPluginBean().getParameterClasses());

            visualizer = (Visualizer) visualizerConstructor.newInstance(style.getPluginBean().getParameters(type));
            // Model and context are both set before build runs.
            visualizer.setModel(type);
            
            //setting the context before building is necessary for caching plugins
            visualizer.setContext(context); 
            
            visualizer.build();
            
            // register the visualizer with the XUI editor wrapper
            if (!type.getDOM().isXUIDOMInstance() && type.getDOM().isDebugMode() && isXUIHTMLEditorAvailable()) {
        		// The cast holds because the class was checked against HTMLVisualizer above.
        		addXUIEditorWrapper((HTMLVisualizer)visualizer);
            }
        }
        catch (Throwable e)
        {
            LogRegistry.getInstance().error(this.getClass(), "PLUGIN-ERROR IN:" + type.getPrefixedXPathLocation() + ". Reason: " + e.getMessage());
            throw new PluginException(e.getMessage());
        }
        return visualizer;
    }


    public List<Visualizer> getVisualizerStructure(Type start, boolean includingRoot)
    {
        // Collects the child types of start, including start itself when includingRoot is true,
        // and lets the inherited getAllVisualizers append each child's visualizers to one list in
        // child order.
        List<Type> childs = DOMHelper.getAllChilds(start, includingRoot);
        ArrayList<Visualizer> vises = new ArrayList<Visualizer>();
        for (int c = 0; c < childs.size(); c++)
        {
            Type aChild = childs.get(c);
            getAllVisualizers(vises, aChild);
        }
        return vises;
    }


    public List<Visualizer> getVisualizerStructure(Visualizer vis, boolean includingRoot)
    {
        // Resolves the visualizer's model and reuses the type-based overload, so the result covers
        // the model's whole subtree and not just vis.
        List<Visualizer> visis = this.getVisualizerStructure(vis.getModel(), includingRoot);
        return visis;
    }


    public boolean isHTMLFactory()
    {
        return true;
    }


	@Override
	public String getRendererID() {
		return RENDERER_ID;
	}


	public int getRendererType() {
		return 2;
	}

   /**
	 * Cached instance
	 */
	protected final static Visualizer VIRTUAL_VISUALIZER = new HTMLVirtualVisualizer();

	
	protected Visualizer getVirtualVisualizer()
	{
		// Every call returns the same static instance, shared by all HTMLFactory objects.
		return VIRTUAL_VISUALIZER;
	}
	
    protected void initializeVisualizer(boolean pluginCreated, Type type, Type context, Visualizer visualizer)
	{
		// After the inherited initialization, HTML visualizers are registered with the editor
		// wrapper under the same three conditions that createPlugin and getPluginFor use.
		super.initializeVisualizer(pluginCreated, type, context, visualizer);
		if (visualizer instanceof HTMLVisualizer)
			if (!type.getDOM().isXUIDOMInstance() && type.getDOM().isDebugMode() && isXUIHTMLEditorAvailable()) {
            	//now register vises to the wrapper
                addXUIEditorWrapper((HTMLVisualizer)visualizer);
            }
	
	}

}
