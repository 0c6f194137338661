package com.brirelin.example.plugins;

import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Sample custom EL function: pushes true if the value of the given type
 * (or of the root type, if no parameter is given) is "demo".
 */
public class DemoConditionFunction extends SuperTypeNode {

    @SuppressWarnings("unchecked")
	public void run(MathEvaluator.MathCommunicator inv, Stack stack) throws ParseException
    {
  		Type param1 = inv.getRootType();


  		switch (curNumberOfParameters)
  		{
		case 1:
			// get last parameter
			param1 = (Type)stack.pop();
			break;
  		}
  		
  		
		// sample code
		// the function call behaves like a standard jep function. 
		// The only difference is via the Type you get more informations
		
		// This condition is only fullfilled, if the value of the type is "demo"
		if("demo".equals(param1.getValue()))
		{
			stack.push(SuperTypeNode.isTrue);
		}
		else
		{
			stack.push(SuperTypeNode.isFalse);
		}
  		
     
    }
}
