/*
 * Builds a Bootstrap-style split dropdown: a "btn-group" div holding an optional main button, a
 * toggle button marked data-toggle="dropdown", and a "dropdown-menu" list of links. initialize
 * creates the toggle and menu first, and the constructors then add the main button or image and
 * the links.
 */
package com.brirelin.objectivehtml.htmlwidget;

import java.util.Collection;

public class HtmlButtonDropdownWidget extends HtmlDiv 
{
	private HtmlButtonWidget 	_dropdownToggleButton;
	private	HtmlTag			_dropdownMenu;
	private HtmlSpan			_textSpan;
	
	/**
	 * Constructor.
	 */
	public HtmlButtonDropdownWidget() {
		super.setClassAttribute("btn-group");
		
		initialize();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param container
	 */
	public HtmlButtonDropdownWidget(HtmlContainerWidget container) {
		super(container);
		super.setClassAttribute("btn-group");
		
		initialize();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param mainButton
	 * @param links
	 */
	public HtmlButtonDropdownWidget(
			HtmlButtonWidget mainButton, 
			Collection<HtmlAnchorWidget> links)
	{
		this();
		
		setMainButton(mainButton);
		appendMenuLinks(links);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param container
	 * @param mainButton
	 * @param links
	 */
	public HtmlButtonDropdownWidget(
			HtmlContainerWidget container, 
			HtmlButtonWidget mainButton,
			Collection<HtmlAnchorWidget> links)
	{
		this(container);
		
		setMainButton(mainButton);
		appendMenuLinks(links);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param mainImage
	 * @param links
	 */
	public HtmlButtonDropdownWidget(
			HTMLImage mainImage, 
			Collection<HtmlAnchorWidget> links)
	{
		this();
		
		setMainImage(mainImage);
		appendMenuLinks(links);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param container
	 * @param mainImage
	 * @param links
	 */
	public HtmlButtonDropdownWidget(
			HtmlContainerWidget container,
			HTMLImage mainImage, 
			Collection<HtmlAnchorWidget> links)
	{
		this(container);
		
		setMainImage(mainImage);
		appendMenuLinks(links);
	}
	
	/**
	 * Initialize widget.
	 */
	private void initialize() {
		// Builds the fixed children in order: the toggle button, holding a caret span and a text
		// span, then the ul menu. Every constructor runs this first, so the setters below insert
		// into an existing structure.
		_dropdownToggleButton = new HtmlButtonWidget(this);
		_dropdownToggleButton.setAttribute("class", "btn btn-default dropdown-toggle");
		_dropdownToggleButton.setAttribute("data-toggle", "dropdown");
		
		HtmlSpan imgSpan = new HtmlSpan(_dropdownToggleButton);
		imgSpan.setClassAttribute("caret");
		
		_textSpan = new HtmlSpan(_dropdownToggleButton);
		_textSpan.setClassAttribute("sr-only");
		
		_dropdownMenu = new HtmlTag(this, "ul");
		_dropdownMenu.setClassAttribute("dropdown-menu");
		_dropdownMenu.setAttribute("role",  "menu");
	}
	
	/**
	 * Sets main button.
	 * 
	 * @param button
	 */
	public void setMainButton(HtmlButtonWidget button) {
		if(button != null)
		{
			if(getChildrenWidgets().size() > 0) {
				// Since initialize already added the toggle and the menu, the main button is
				// inserted at index 0 and appears before the toggle.
				getChildrenWidgets().add(0, button);
			} else { 
				appendChild(button);
			}
		}		
	}

	/**
	 * Sets main image.
	 * 
	 * @param image
	 */
	public void setMainImage(HTMLImage image) {
		if(image != null)
		{
			if(_dropdownToggleButton.getChildrenWidgets().size() > 0) {
				// The image is inserted in front of the caret span inside the toggle button.
				_dropdownToggleButton.getChildrenWidgets().add(0, image);
			} else { 
				_dropdownToggleButton.appendChild(image);
			}
		}
	}
	
	/**
	 * Sets text of toggle button.
	 * 
	 * @param text
	 */
	public void setToggleText(String text) {
		// The text goes into the span classed "sr-only", not onto the button itself.
		_textSpan.setText(text);
	}
	
	/**
	 * Appends menu as links.
	 * 
	 * @param links
	 */
	public void appendMenuLinks(Collection<HtmlAnchorWidget> links) {
		if(links != null) {
			for(HtmlAnchorWidget link : links) {
				// Each link is wrapped in its own li before going into the menu; a null collection
				// adds nothing.
				HtmlTag elem = new HtmlTag("li");
				elem.appendChild(link);
				
				_dropdownMenu.appendChild(elem);
			}
		}
	}
	
	/**
	 * Returns toggle button.
	 * 
	 * @return
	 */
	public HtmlButtonWidget getToggleButton() {
		return _dropdownToggleButton;
	}
}
