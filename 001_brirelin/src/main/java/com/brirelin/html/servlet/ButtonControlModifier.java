/*
 * Holds optional overrides used when controls are built from action definitions: template, label,
 * tooltip, parameters, commit and check flags, target, and JavaScript to run before or after. Each
 * getter takes the DOM handler and the action definition but ignores them and returns the stored
 * value. The Boolean getters return null until their value is set. hasVisualRepresentation checks
 * an action against the current DOM. The reread flag is true by default; the release-veto dialog
 * builder clears it.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.dom.Document;
import com.brirelin.html.action.ActionDefinitionUnit;

import freemarker.template.Template;

public class ButtonControlModifier 
{
	private Template 	_actionTempate;
	
	private String 	_buttonName;
	private String 	_tooltip;
	private String 	_params;

	private Boolean 		_isCommit;
	private Boolean	_checkOK;

	private boolean _reReadActions = true;
	private String _target;
	private String _beforeJS;
	private String _afterJS;
	private Boolean _enabled;
	private Boolean _hasVisualRep;
	
	/**
	 * The commit and check flags arrive as primitives and are boxed here, so this constructor
	 * always sets them; the no-argument constructor leaves every Boolean field null.
	 */
	public ButtonControlModifier(Template actionTempate, String buttonName, String tooltip, String params, boolean isCommit, boolean checkOK, String target, String beforeJS, String afterJS, Boolean enabled) {
		this._actionTempate = actionTempate;
		this._buttonName    = buttonName;
		this._tooltip       = tooltip;
		this._params        = params;
		this._isCommit      = isCommit;
		this._checkOK       = checkOK;
		this._target        = target;
		this._beforeJS      = beforeJS;
		this._afterJS       = afterJS;
		this._enabled       = enabled;
	}
	
	public ButtonControlModifier() {
		
	}
	
	 public Template getActionTempate(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		return _actionTempate;
	}
	public void setActionTempate(Template actionTempate) {
		this._actionTempate = actionTempate;
	}
	 
	public String getButtonName(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
	
		return _buttonName;
	}
	public void setButtonName(String buttonName) {
		this._buttonName = buttonName;
	}
	public String getTooltip(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		return _tooltip;
	}
	public void setTooltip(String tooltip) {
		this._tooltip = tooltip;
	}
	public String getParams(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		return _params;
	}
	public void setParams(String params) {
		this._params = params;
	}
	public Boolean isCommit(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
	
		return _isCommit;
	}
	public void setCommit(boolean isCommit) {
		this._isCommit = isCommit;
	}
	public Boolean isCheckOK(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		return _checkOK;
	}
	public void setCheckOK(boolean checkOK) {
		this._checkOK = checkOK;
	}
	
	public String getTarget(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		return _target;
	}

	public void setTarget(String target) {
		this._target = target;
	}
	
	public String getBeforeJS(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		return _beforeJS;
	}

	public void setBeforeJS(String beforeJS) {
		this._beforeJS = beforeJS;
	}
	
	public String getAfterJS(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		return _afterJS;
	}

	public void setAfterJS(String afterJS) {
		this._afterJS = afterJS;
	}

	public Boolean getEnabled(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		return _enabled;
	}

	public void setEnabled(Boolean enabled) {
		this._enabled = enabled;
	}
	
	/**
	 * checks the postcondition, checkOK+ state of ActionDefinitionUnit
	 * 
	 * @param domHandler
	 * @param actionDefinition
	 * @return true, if the action passes all checks
	 */
	public Boolean hasVisualRepresentation(DOMHandler domHandler, ActionDefinitionUnit actionDefinition) {
		
		// Only actions that allow editing and neither require nor allow a comment can pass; all
		// others return false. The DOM is validated before a non-empty postcondition expression is
		// checked, and any postcondition implementation is evaluated too; both must hold. Only
		// then are checkOKAction and the state checked. A state of zero or more must equal the DOM
		// status, while a negative state accepts any status; for example, state 2 fails against
		// status 3, but state -1 passes.
		if(actionDefinition.isAllowEditing() && !actionDefinition.isCommentRequired() && !actionDefinition.isAllowComment())
		{
			Document dom = domHandler.getDOM();
			boolean isOK=true;
		
			if(actionDefinition.getPostCondition()!=null && actionDefinition.getPostCondition().length()>0)
			{
				dom.validate();
					
				isOK&=actionDefinition.checkPostCondition(dom);
			}
			
			if(actionDefinition.getPostConditionImpl()!=null)
			{
				boolean postConditionImplResult=actionDefinition.getPostConditionImpl().isTrue(domHandler,actionDefinition);
				
				isOK&=postConditionImplResult;
			}
			
			if(isOK)
			{
				isOK&=actionDefinition.checkOKAction(dom);
				
				if(isOK && actionDefinition.getState()>=0 && dom.getStatus() != actionDefinition.getState())
					isOK=false;
			}
			
			return isOK;
			
		}
		
		return false;
	}

	/**
	 * Defaults to true.
	 */
	public void setReReadActionsFromDB(boolean read) {
		_reReadActions  = read;
	}

	public boolean isReReadActions() {
		return _reReadActions;
	}

}
