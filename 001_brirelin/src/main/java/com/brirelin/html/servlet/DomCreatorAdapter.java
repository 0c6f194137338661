/*
 * Gives DOMCreator implementations do-nothing defaults: initializeDOM, resolve, saveDOM and
 * getInitializationTypeValues return null, while setDOM and getDOM hold one Document per instance.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.ValidationException;

import java.util.Map;

public abstract class DomCreatorAdapter implements DOMCreator {
   /**
    * Null until setDOM is called; getDOM returns it unchanged.
    */
   private Document _dom = null;
   
    public Document initializeDOM() {
        return null;
    }


    public org.w3c.dom.Document resolve(String location) {
        return null;
    }


    public ResultObject saveDOM() throws ValidationException {
        return null;
    }


    public void setDOM(Document dom){
        _dom = dom;
    }


    public Document getDOM(){
        return _dom;
    }


		@Override
		public Map<String, String> getInitializationTypeValues()
		{
			return null;
		}

    
}
