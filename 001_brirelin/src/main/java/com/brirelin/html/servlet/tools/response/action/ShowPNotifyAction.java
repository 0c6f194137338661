/*
 * Builds a PNotify constructor call from a map of option names to JavaScript literal text and
 * delivers it as a browser script. The put methods store values already formatted; generateJS
 * joins them into an object literal. toProtokol wraps that script for the client, and show fills
 * title, text and type in one step.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.HTMLContentProvider;
import com.brirelin.html.servlet.RepresentationUnit;
import com.brirelin.html.servlet.tools.AJAXResponse;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ShowPNotifyAction extends AbstractResponseAction implements AJAXResponseAction, HTMLContentProvider {

	public static enum PNOTIFY_OPTIONS { title,title_escape,text,text_escape,styling,addclass,cornerclass,nonblock,nonblock_opacity,history,auto_display,width,min_height,type,icon,animation,animate_speed,opacity,shadow,closer,closer_hover,sticker,sticker_hover,hide,delay,mouse_reset,remove,insert_brs,stack};
	public static enum PNOTIFY_TYPE {notice,info,success,error}
	
	/**
	 * Values are emitted verbatim, so strings must be quoted by the put method that stores them.
	 */
	Map<String,Object> pars = new HashMap<String,Object>();
	
	
  @Override
  public RepresentationUnit getRepresentation() {
    return null;
  }

  @Override
  public Object toProtokol(HttpServletRequest request) {
	  return ProtokolAction.createBrowserScript(generateJS().toString());
  }

  /**
   * Prints the script generated for an instance with no options.
   */
  public static void main(String args[]) {
    System.out.println(new ShowPNotifyAction().generateJS());
  }
  
  
  @Override
  public String getStream(HttpServletRequest request) {
	// Returns the script and also queues this action on the current response when one exists.
	StringBuilder content = generateJS();
	AJAXResponse resp = getAJAXResponse(request);
	if (resp != null) {
		resp.addAction(this);
	}
	return content.toString();	  
  }


  
  
  /**
   * Stores the value raw, suiting numbers and booleans; the previous value for the key is
   * returned.
   */
  public Object putJSOn(PNOTIFY_OPTIONS key,Object value) {
	  return pars.put(key.toString(), value);
  }

  public Object putJSOnStringEscaped(PNOTIFY_OPTIONS key,Object value) {
	  // Escapes the value and adds double quotes, so it is emitted as a JS string. A title Hi
	  // becomes "Hi".
	  return pars.put(key.toString(), "\"" + StringUtil.escapeJavaScript(String.valueOf(value)) + "\"");
  }
  
 
  public Object getParam(PNOTIFY_OPTIONS key) {
	  return pars.get(key.toString());
  }
  
  public Object putJSOnCharEscaped(PNOTIFY_OPTIONS key,Object value) {
	  // Quotes without escaping, e.g. PNOTIFY_TYPE.error becomes "error".
	  return pars.put(key.toString(), "\"" + value + "\"");
  }
  
private StringBuilder generateJS() {
	StringBuilder content = new StringBuilder("var loader = new PNotify(");
	// Pairs use ":" between key and value and "," between entries inside braces; HashMap iteration
	// fixes no option order.
	content.append(MapHelper.toString(pars, true, true, ",", "{", "}", null, ":"));
	content.append(");");
	return content;
}
  
/**
 * Title and text are escaped and quoted, while type is only quoted since enum names need no
 * escaping.
 */
public static void show(HttpServletRequest request,String title,String text, PNOTIFY_TYPE type) {
	ShowPNotifyAction pna = new ShowPNotifyAction();
	pna.putJSOnStringEscaped(PNOTIFY_OPTIONS.title, title);
	pna.putJSOnStringEscaped(PNOTIFY_OPTIONS.text, text);
	pna.putJSOnCharEscaped(PNOTIFY_OPTIONS.type, type);
	getAJAXResponse(request).addAction(pna);
}

}
