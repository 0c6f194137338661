package com.brirelin.example.plugins;

import com.brirelin.core.rule.Condition;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

public class DemoCondition implements Condition{

	private Type _source;
	
	public boolean doesConcern(Type eventSource) {
		if (eventSource == this._source)
			return true;
		return false;
	}

	public boolean isTrue(Type source) throws FormulaException {
		
		// only do something, if the source is a simple type
		String value = null;
		if(source.isSimple())
		{
			SimpleType simple = (SimpleType)source;
			value = simple.getValue();
		}

		/* 
		 * Use "test".equals(value), not value.equals("test"), so a null value is handled.
		 */
		return "test".equals(value);
	}

	public void setSourceType(Type sourceType) {
		this._source = sourceType;
	}

}
