/*
 * Renders a simple-typed model as a rich-text editor: a hidden input holds the value under the
 * model's encoded xpath, and a deferred script builds an FCKeditor in a div whose id derives from
 * the same xpath. createEditorComponent must run before populateView, which rewrites the hidden
 * input's value wrapped in a CDATA section. The holder div is what the view exposes as its
 * component.
 */
package com.brirelin.html.plugins;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

public class SimpleHTMLEditorPlugin extends SimpleTypeView
{
	
    private HtmlTag _scriptLoadComponent;
    private int _height;
    private HtmlTag _inputField;

    public SimpleHTMLEditorPlugin()
    {
        this(300);
    }

    /**
     * The height is written into the editor script as fck.Height; the no-argument constructor uses
     * 300.
     */
    public SimpleHTMLEditorPlugin(int height)
    {
		_height = height;
		
    }
	
    protected void createEditorComponent(HtmlContainerWidget container)
    {
       _setBlurEvent = false;
       
       
       if (getModel().isSimple())
       {
    	   // we want to get our data whole!
    	   getStyle().setSerializableAsCDATA(true);
       }
       // Newlines are removed before the value goes into the hidden input's value attribute, and a
       // null result becomes an empty string.
       String html = TextTools.replace(((SimpleType)getModel()).getValue(), "\n", "");
       if (html == null)
       {
    		html = "";
       }

       String xpath = XPathEncoder.encode(getModel(), getContext());

       this._inputField = new HtmlTag(container, "input");
       _inputField.setAttribute("type", "hidden");
       _inputField.setID("xpath_marker_fckeditor");
       // hidden field carrying the value under the xpath name
       _inputField.setAttribute("name", xpath);
       _inputField.setAttribute("value", html);

       // The holder div only carries the 'created' marker; the editor itself is built in the
       // sibling div below, where the script also sits.
       HtmlTag editorDIVHolder = new HtmlTag(container, "div");
       editorDIVHolder.setID("DIV_HOLDER_HTML_Editor_" + xpath);

       HtmlTag editorDIV = new HtmlTag(container, "div");
       editorDIV.setID("DIV_HTML_Editor_" + xpath);

        _scriptLoadComponent = new HtmlTag(editorDIV, "script");
        _scriptLoadComponent.setAttribute( "type", "text/javascript");
        _scriptLoadComponent.setAttribute( "defer", "defer");
        _scriptLoadComponent.setAutoEscape(false);

        StringBuffer sb = new StringBuffer();

        
        sb.append("var divHolder = document.getElementById(\"DIV_HOLDER_HTML_Editor_"+xpath+"\");");
        // first check if editor is already created! If so then recycle
        sb.append("var created = divHolder.getAttribute('created');");
        // Guarded by the 'created' attribute on the holder div, so running the script again does
        // not build a second editor.
        sb.append("if (created == null) {");
        sb.append("var fck = new FCKeditor( \"HTMLEditor_"+xpath+"\" ) ;");
        sb.append("fck.Height = '"+ _height +"';");
        sb.append("fck.BasePath = \"fckeditor/\" ;");
        sb.append("var div = document.getElementById(\"DIV_HTML_Editor_"+xpath+"\");");

        sb.append("\n");
        sb.append("divHolder.setAttribute('created', 'true');");
        sb.append("div.innerHTML = fck.CreateHtml();");
        sb.append("};");

        _scriptLoadComponent.setText(sb.toString());
        
        _component = editorDIVHolder;
    }

	
    public void populateView()
    {
    	super.populateView();
        String html = TextTools.replace(((SimpleType)getModel()).getValue(), "\n", "");
        if (html == null)
        {
            html = "";
        }
        // Unlike createEditorComponent, this wraps the value in a CDATA section before storing it
        // in the hidden input.
        html = ("<![CDATA[" + html + "]]>");
        
        _inputField.setAttribute("value", html);
    }
    
    public void postInitialization()
    {
    	super.postInitialization();
    }

    /**
     * Always returns an empty string.
     */
    public String getText()
    {
        return "";
    }


	@Override
	public void setSize(String size) {
		
	}
    
}
