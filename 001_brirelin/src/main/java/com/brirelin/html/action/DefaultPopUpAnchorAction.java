/*
 * Renders a demo pop-up for anchor-style values: a text field prefilled with the escaped display
 * value, and a fixed list of options. Choosing an option calls the opener page's
 * setOpenerAnchorResult. It passes the holder's encoded path, the parent's encoded path, the
 * option id, a label, and a link built from the option id.
 */
package com.brirelin.html.action;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.plugins.AbstractPopUpAction;

import javax.servlet.http.HttpServletRequest;

public class DefaultPopUpAnchorAction extends AbstractPopUpAction {

	public StringBuffer getHTMLContent(Type holder, String displayValue, HttpServletRequest request) {
		
		String xpathOriginal = XPathEncoder.encode(holder);
		// The select is named after the parent's path, while the holder's own path is passed to
		// the script separately.
		String xpath = XPathEncoder.encode(holder.getParent());
		
		// url that will activated on select (you can concatenate the id with this url)
		String href = "http://www.popup-demo.example?id="; 

		StringBuffer sb = new StringBuffer();
		sb.append("<h1>Default PopUpAnchorAction </h1>");
		sb.append("<p>");
		sb.append("See class 'com.brirelin.html.action.DefaultPopUpAnchorAction'");

		sb.append("<form>");
		
		sb.append("<p>");

		// displayValue is escaped because it lands inside a quoted attribute. A null value is
		// written as the text null by the string concatenation.
		sb.append( "<input type=\"text\" value=\"" + escapeAttribute(displayValue) + "\">" );
		sb.append("<p>");
		// For the option with id 100, the label becomes "100 (" plus the option text plus ")", and
		// the link is the href prefix followed by 100.
		sb.append( "<select "
		  + "name=\"" + xpath +"\" " 
		  + "id=\"" + xpath + "\" " 
		  + "size=\"10\" " 
		  + "onchange=\""

		  + "setOpenerAnchorResult("

		  + "'" + xpathOriginal + "',"
		  
		  + "'" + xpath + "',"
		  + "this.options[this.options.selectedIndex].id"
		  + ",this.options[this.options.selectedIndex].id + ' (' + this.options[this.options.selectedIndex].text + ')'"
		  + "," + "'" + href + "' + this.options[this.options.selectedIndex].id"
		  + ");"
		  + "\">" );



		sb.append("<option id=100>Heino</option>");
		sb.append("<option id=200>Michael Jackson</option>");
		sb.append("<option id=300>Tom Waits</option>");
		sb.append("<option id=400>Nina Hagen</option>");
		sb.append("<option id=500>Marianne Rosenberg</option>");
		sb.append("</select>");

		
		sb.append("</p>");
		

		return sb;
	}

	/**
	 * Escapes the five HTML-significant characters. Example: a"b&c becomes a&quot;b&amp;c. Null
	 * stays null.
	 */
	private static String escapeAttribute(String value) {
		if (value == null)
			return null;
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
