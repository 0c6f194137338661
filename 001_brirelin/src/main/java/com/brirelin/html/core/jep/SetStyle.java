/*
 * Implements a rule function that applies a CSS class string to each target type of the rule, or
 * to the root type when there is no target list. It pops a style kind, the classes and an optional
 * overwrite flag off the JEP stack. Each kind updates a different style slot. The component kind
 * also sends jQuery class changes to every HTML visualizer of the type. handleCSS merges new
 * classes with old ones unless overwrite is on, and run pushes true only when every type was
 * updated.
 */
package com.brirelin.html.core.jep;

import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.visualizers.HTMLVisualizer;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Rule function setting a css style on the target types:
 * setStyle( { style kind }, { css value } )
 * setStyle( { style kind }, { css value }, { overwrite } )
 */
public class SetStyle extends SuperTypeNode {

	/**
	 * Arguments come off the stack in reverse order, so the optional third one is popped first.
	 * When the rule is not executing, the arguments are still consumed and true is pushed without
	 * touching any style.
	 */
	public void run(MathEvaluator.MathCommunicator inv, Stack stack) throws ParseException {
		checkStack(stack);
		Object cssType = null;
		String cssParam = null;
		Type baseType = inv.getRootType();
		java.util.List<Type> targetTypes = inv.getTargetTypes();
		boolean done = true;
		Boolean overWrite = false;
		// two or three parameters
		switch (curNumberOfParameters)
		{
			// Falls through into case 2 after popping. Only the presence of a non-null third
			// argument turns overwrite on; its value is not read.
			case 3:
				// overwrite, css on top
				overWrite = stack.pop() != null;
			case 2:
				cssParam = (String)stack.pop();
				cssType = stack.pop();
				if (inv.isExecute())
				{
					if (targetTypes != null)
					{
						// A failure on one type sets the result to false, but the loop still
						// styles the remaining types.
						for (int t=0;t<targetTypes.size();t++)
						{
							boolean isDone = setStyle(inv, cssType, cssParam, targetTypes.get(t), overWrite);

							if (!isDone) done = false;
						}
					}
					else
					{
						done = setStyle(inv, cssType, cssParam, baseType, overWrite);
					}
				}
				break;
		}

		stack.push(done ? isTrue : isFalse);
    }
	
	/**
	 * Returns false for a null type or an unrecognized style kind. The list and layout kinds need
	 * list info; without it they fall through to false.
	 */
	private boolean setStyle(MathEvaluator.MathCommunicator inv, Object cssType, String cssParam, Type baseType, boolean overWrite)
	{
		if (baseType == null) return false;
		
		String oldCSS = null;
		
		// Example: old classes "a", new "b". Without overwrite the stored style becomes "b a" and
		// each visualizer gets addClass('b a'). With overwrite it stays "b" and the script first
		// removes 'a'.
		if ("componentStyle".equals(cssType))
		{
			oldCSS = baseType.getStyle().getCSSStyle();
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().setCSSStyle(cssParam); // set css
			List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers(baseType);
			int s = vises.size();
			for(int v = 0;v<s;v++)
			{
				// Every visualizer of the type must be an HTMLVisualizer, otherwise this cast
				// throws.
				HTMLVisualizer vis = (HTMLVisualizer)vises.get(v);
				String xpath = vis.getHTMLComponent().getID();
				Object[] callParams = {""};
				if (overWrite)
				{
					callParams[0] = ("$('#" + xpath + "').removeClass('"+oldCSS+"').addClass('" + cssParam + "');");
				}
				else
				{
					callParams[0] = ("$('#" + xpath + "').addClass('" + cssParam + "');");
				}
				// The script call goes through the root type's DOM as a callJavaScriptFunction
				// action event, whichever type is being styled.
				inv.getRootType().getDOM().fireActionPerformed(
						new ActionPerformEvent (inv.getRootType(), null, "callJavaScriptFunction", callParams));
			}
			return true;
		}
		else if (baseType.getStyle().getListInfo() != null && "listEvenStyle".equals(cssType))
		{
			oldCSS = baseType.getStyle().getListInfo().getCSSEvenStyle(baseType);
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().getListInfo().setCSSEvenStyle(cssParam); // set css
			return true;
		}
		else if ( baseType.getStyle().getListInfo() != null && "listOddStyle".equals(cssType))
		{
			oldCSS = baseType.getStyle().getListInfo().getCSSOddStyle(baseType);
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().getListInfo().setCSSOddStyle(cssParam); // set css
			return true;
		}
		else if (baseType.getStyle().getListInfo() != null && "layoutOddStyle".equals(cssType) )
		{
			oldCSS = baseType.getStyle().getTableLayoutOddStyle();
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().setTableLayoutOddStyle(cssParam); // set css
			return true;
		}
		else if (baseType.getStyle().getListInfo() != null && "layoutEvenStyle".equals(cssType) )
		{
			oldCSS = baseType.getStyle().getTableLayoutEvenStyle();
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().setTableLayoutEvenStyle(cssParam); // set css
			return true;
		}
		else if (baseType.getStyle().getListInfo() != null && "layoutStyle".equals(cssType))
		{
			oldCSS = baseType.getStyle().getListInfo().getCSSOddStyle(baseType);
			cssParam = handleCSS(cssParam, overWrite, oldCSS);
			baseType.getStyle().setTableLayoutStyle(cssParam); // set css
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	/**
	 * Prepends the new classes to the old ones unless overwrite is set or there are no old
	 * classes; with overwrite the old value is dropped.
	 */
	private String handleCSS(String cssParam, boolean overWrite, String oldCSS)
	{	
		if (!overWrite && oldCSS != null)
		{
			cssParam = cssParam + " " + oldCSS;
		}
		return cssParam;
	}
}
