package com.brirelin.objectivehtml.htmlwidget;

/**
 * Container class for anchors.
 * 
 *
 */
public class HtmlAnchorWidget extends HtmlTag
{	
	/**
	 * Constructor.
	 */
	public HtmlAnchorWidget()
	{
		super("a");
	}
	
	/**
	 * Constructor.
	 * 
	 * @param container
	 */
	public HtmlAnchorWidget(HtmlContainerWidget container) {
		super(container, "a");
	}

	/**
	 * Constructor.
	 * 
	 * @param image
	 * @param text
	 * @param title
	 * @param href
	 */
	public HtmlAnchorWidget(
			HTMLImage image, 
			String text, 
			String title, 
			String href)
	{
		this();
		
		initialize(image, text, title, href);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param container
	 * @param image
	 * @param text
	 * @param title
	 * @param href
	 */
	public HtmlAnchorWidget(
			HtmlContainerWidget container,
			HTMLImage image, 
			String text, 
			String title, 
			String href)
	{
		this(container);

		initialize(image, text, title, href);
	}
	
	/**
	 * Initializes HTML anchor widget.
	 * 
	 * @param image
	 * @param text
	 * @param title
	 * @param href
	 */
	private void initialize(HTMLImage image, String text, String title, String href) 
	{
		// The image is appended before the text, so it renders first. Null arguments leave the
		// matching part unset.
		if(image != null) {
			setImage(image);
		}
		
		if(text != null) {
			setText(text, true);
		}
		if(title != null) {
			setTitle(title);
		}
		if(href != null) {
			setAnchor(href);
		}
	}

	/**
	 * Adds specified standalone image as child.
	 * 
	 * @param image
	 * @return
	 */
	public HtmlAnchorWidget setImage(HTMLImage image) 
	{
		// Each call appends another image rather than replacing the previous one.
		appendChild(image);
		
		return this;
	}
	
	/**
	 * Sets anchor.
	 * 
	 * @param anchor
	 * @return
	 */
	public HtmlAnchorWidget setAnchor(String anchor) {
		setAttribute("href", anchor);
		
		return this;
	}

	/**
	 * Sets target of anchor.
	 * 
	 * @param anchor
	 * @return
	 */
	public HtmlAnchorWidget setTarget(String anchor) {
		// Sets the HTML target attribute, which names the frame or window the link opens in.
		setAttribute("target", anchor);
		
		return this;
	}

	/**
	 * Returns target of anchor.
	 * 
	 * @return
	 */
	public String getTarget() {
		return getAttribute("target");
	}

	/**
	 * Returns anchor.
	 * 
	 * @return
	 */
	public String getAnchor() {
		return getAttribute("href");
	}
}
