package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

/**
 * The Class KeyView.
 */
public class KeyView extends SimpleTypeStringView{

	/**
	 * Instantiates a new key view.
	 * 
	 * @param type
	 *            the type
	 */
	public KeyView(SimpleType type){
		super(type);
	}
	
	
	/**
	 * Creates the editor component.
	 * 
	 * @param container
	 *            the container
	 */
	protected void createEditorComponent(HtmlContainerWidget container){
		// Only delegates, so it behaves exactly like SimpleTypeStringView.
		super.createEditorComponent(container);
	}
}
