package com.brirelin.example.plugins;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.Action;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;

import java.util.EventObject;

public class DemoAction implements Action {

    /* (non-Javadoc)
     * @see com.brirelin.core.rule.Action#perform(com.brirelin.core.type.Type, com.brirelin.core.type.Type, java.util.EventObject)
     */
    public void perform(Type sourceType, Type targetType, EventObject event) {
        // do action here
    	// sample code
		AJAXHTMLResponse.setMessage(sourceType.getDOM(), "info", "Hallo, ich bin eine eigene Aktion...<br/>Der eingegebene Wert ist: "+sourceType.getValue(),"Aktionstitle",true);
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.rule.Action#release(com.brirelin.core.dom.Document)
     */
    public void release(Document doc) {
        // cleanup references to models or views etc.
    }

}
