package com.brirelin.objectivehtml.htmlwidget;

/**
 * Implementation of the HTML button element.
 * 
 *
 */
public class HtmlButtonWidget extends HtmlTag
{	
	/**
	 * Constructor
	 */
	public HtmlButtonWidget()
	{
		super("button");
		// Both constructors apply the default Bootstrap classes. A later setClassAttribute call
		// replaces them.
		super.setClassAttribute("btn btn-default");
	}
	
	/**
	 * Constructor
	 * 
	 * @param container
	 */
	public HtmlButtonWidget(HtmlContainerWidget container)
	{
		super(container, "button");
		super.setClassAttribute("btn btn-default");
	}
	
	/**
	 * Constructor.
	 * 
	 * @param image
	 * @param text
	 * @param title
	 * @param onClickAction
	 */
	public HtmlButtonWidget(HTMLImage image, String text, String title, String onClickAction)
	{
		this();
		
		initialize(image, text, title, onClickAction);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param container
	 * @param image
	 * @param text
	 * @param title
	 * @param onClickAction
	 */
	public HtmlButtonWidget(HtmlContainerWidget container, HTMLImage image, String text, String title, String onClickAction)
	{
		this(container);
		
		initialize(image, text, title, onClickAction);
	}

	/**
	 * Initializes HTMLButton widget.
	 * 
	 * @param image
	 * @param text
	 * @param title
	 * @param onClickAction
	 */
	private void initialize(HTMLImage image, String text, String title, String onClickAction) {
		// An HTML button without a type acts as a submit button inside a form, so "button" is set
		// explicitly.
		setType("button");
		
		if(image != null) {
			setImage(image);
		}
		
		if(text != null) {
			setText(text);
		}
		if(title != null) {
			setTitle(title);
		}
		if(onClickAction != null) {
			setOnClick(onClickAction);
		}
	}
	/**
	 * Sets text.
	 * 
	 * @param sText
	 * @return
	 */
	@Override
	public HtmlButtonWidget setText(String sText)
	{
		// Each call adds another text child rather than replacing earlier text. Escaping follows
		// the button's auto-escape setting at call time.
		HtmlText text = new HtmlText(this);
		
		text.setAutoEscape(isAutoEscape());
		
		text.setText(sText);
		
		return this;
	}
	
	/**
	 * Adds specified standalone image as child.
	 * 
	 * @param image
	 * @return
	 */
	public HtmlButtonWidget setImage(HTMLImage image) 
	{
		appendChild(image);
		
		return this;
	}
	
	/**
	 * Sets button type: button type should be set to "button" to prevent the 
	 * button behaving like a submit button. 
	 * Button type should be set to submit for this.
	 * 
	 * @param type
	 */
	public void setType(String type)
	{
		setAttribute("type", type);
	}
}
