/*
 * Supplies the PDF renderer's views through one lazily created shared instance, which maps each
 * model type to its PDF view class. ListView serves both group list kinds, while virtual and
 * recursive models get null from these methods. For plugin models it builds a configured extension
 * class and asks it for its PDF visualizer. It also exposes the iText Document stored on a DOM and
 * the identifiers by which a renderer recognises this factory.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.VirtualVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.PluginException;
import com.lowagie.text.Document;

import java.lang.reflect.Constructor;

public class PDFFactory extends TypeVisualizerFactory {
	
	/**
	 * Created on the first getInstance call and reused afterwards; the private constructor leaves
	 * getInstance as the only way to obtain a factory.
	 */
	private static PDFFactory _singleton;
	
	public final String RENDERER_ID = "PDF";
	
	public static TypeVisualizerFactory getInstance() {
		if(_singleton == null)
			_singleton = new PDFFactory();
		return _singleton;
	}
	
	private PDFFactory()
	{
		
	}

	public Visualizer getVisualizer(Type type, Type viewHolderModel,
			boolean onlyLazyInitable, boolean wrapInPlugins) {
		return super.getVisualizer(type, viewHolderModel, onlyLazyInitable, wrapInPlugins);
	}
	
	public Visualizer getPluginFor(Type model, Type viewHolderModel, Visualizer delegate) throws PluginException {
		// The plugin class is loaded through the DOM's custom class loader. A class that is not a
		// SimplePDFExtension yields no plugin rather than an error.
		Class c = model.getStyle().getPluginBean().getPluginClass(model.getDOM().getCustomClassloader());
		if(c != null){
			try {
				if(!SimplePDFExtension.class.isAssignableFrom(c))
					return null;
				Constructor ctor = c.getConstructor(model.getStyle().getPluginBean().getParameterClasses());
				// The constructor is chosen by the plugin bean's parameter classes and invoked
				// with the parameters the bean computes for this model.
				SimplePDFExtension o = (SimplePDFExtension) ctor.newInstance(model.getStyle().getPluginBean().getParameters(model));
			return o.getPDFVisualizer(model);
			}catch (Throwable e) {
				// Any failure, reflective errors included, is logged with the model's prefixed
				// XPath location and rethrown as a PluginException carrying the original message.
				LogRegistry.getInstance().error(getClass(), "PLUGIN-ERROR IN:" + model.getPrefixedXPathLocation() + ". Reason: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				throw new PluginException(e.getMessage());
			}
		}
		return null;
	}

	public Visualizer createRecursiveView(AbstractCompositeType model,
			Type viewHolderModel) {
		return null;
	}

	public Visualizer createView(ComplexGroup model, Type viewHolderModel, Visualizer delegate) {
		return new ComplexGroupView(model);
	}

	public Visualizer createView(ComplexGroupList model, Type viewHolderModel, Visualizer delegate) {
		return new ListView(model);
	}

	public Visualizer createView(SimpleGroup model, Type viewHolderModel, Visualizer delegate) {
		return new SimpleGroupView(model);
	}

	public Visualizer createView(SimpleGroupList model, Type viewHolderModel, Visualizer delegate) {
		return new ListView(model);
	}

	public Visualizer createView(SimpleType model, Type viewHolderModel, Visualizer delegate) {
		if(model==null)
			return null;
		if(!model.isSimple())
			return null;
		
		SimpleType simpleModel = model;
			
			// The condition reduces to: a fixed value is set and the global definition does not
			// show and serialize fixed values; such a model gets no view.
			if(simpleModel.getFixedValue() != null &&
					!(simpleModel.getFixedValue() != null && simpleModel.getDOM().getGlobalDefinition().showAndSerializeFixedValues()))	//dont use a renderer for fixed values 
				return null; // fixedvalues must never be a view! 
					
			// Boolean types get the boolean view, and every other simple type is rendered as a
			// string.
			if(simpleModel.isBoolean()) return new SimpleTypeBooleanView(simpleModel);
				return new SimpleTypeStringView(simpleModel);
	}

	public Visualizer createView(SimpleTypeList model, Type viewHolderModel, Visualizer delegate) {
		return new SimpleTypeListView(model);
	}

	public Visualizer createView(VirtualType model, Type viewHolderModel, Visualizer delegate) {
		return null;
	}

	public Document getDocument(com.brirelin.core.dom.Document model) {
		// Reads the iText Document from the DOM's client property whose key is the Document class
		// name.
		return (Document)model.getClientProperty(Document.class.getName());
	}

	public Visualizer createRecursiveView(Type model, Type viewHolderModel, Visualizer delegate) {
		return null;
	}
	
	
	/**
	 * Marks this factory as the one producing PDF views.
	 * @return always true
	 */
	public boolean isPDFFactory() {
		return true;
	}

	/**
	 * Returnes the RendererID. A renderer can recognize an
	 * view factory of its own type by this id.
	 * @return String A PlatformIdentifier that uniquely marks all views
	 *         created by an TypeVisualizerFactory.
	 *         Must never be null!
	 */
	public String getRendererID() {
		return RENDERER_ID; 
	}
	
	/**
	 * Return the Renderer type.<br>
	 * @return int Architecture HTML, WEBUI etc.
	 */
	public int getRendererType(){
		return 3;
	}

	/**
	 * A single instance shared across all uses of this factory, handed out by
	 * getVirtualVisualizer.
	 */
	private static final Visualizer VIRTUAL_VISUALIZER = new VirtualVisualizer(); 
	
	
	protected Visualizer getVirtualVisualizer() {
		return VIRTUAL_VISUALIZER;
	}
}
