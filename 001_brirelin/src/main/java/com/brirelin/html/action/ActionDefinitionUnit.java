package com.brirelin.html.action;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.WorkflowActionCondition;

/**
 * One workflow action of a form: its button id, the document status it applies to (-1 any
 * status, -2 wildcard) and the status it leads to, and its conditions as formulas evaluated on
 * the document. A missing condition holds.
 */
public class ActionDefinitionUnit {
	private final Document _dom;
	private final String _id;
	private final String _formID;
	private final int _state;
	private final int _successState;
	private final String _preCondition;
	private final String _okCondition;
	private final String _postCondition;

	/**
	 * @param preCondition formula deciding whether the button is shown
	 * @param okCondition formula deciding whether the button is enabled
	 * @param postCondition formula checked on the validated document
	 */
	public ActionDefinitionUnit(Document dom, String id, String formID, int state, int successState, String preCondition,
			String okCondition, String postCondition) {
		_dom = dom;
		_id = id;
		_formID = formID;
		_state = state;
		_successState = successState;
		_preCondition = preCondition;
		_okCondition = okCondition;
		_postCondition = postCondition;
	}

	public boolean checkOKAction(Document dom) { return check(dom, _okCondition); }
	public boolean checkOKCommitAction(Document dom) { return checkOKAction(dom); }
	public boolean checkPostCondition(Document dom) { return check(dom, _postCondition); }
	public boolean checkPreCondition(Document dom) { return check(dom, _preCondition); }
	public Document getDOM() { return _dom; }
	public String getFormID() { return _formID; }
	public String getID() { return _id; }
	public String getIDCommitCancel() { return _id + "_cancel"; }
	public String getIDCommitOK() { return _id + "_ok"; }

	/**
	 * The button's script: performs this action as user action of the document, e.g.
	 * javascript:performUserActionWithParams(null,'release','domId=1&amp;amp;workflowDialogAction=OK');
	 */
	public String getOnClick(String documentID, String params, Object data) {
		return "javascript:performUserActionWithParams(null,'" + _id + "','domId=" + documentID
				+ (params != null ? "&amp;" + params : "") + "');";
	}

	public String getPostCondition() { return _postCondition; }
	/** No Java post condition; the formula of getPostCondition applies. */
	public WorkflowActionCondition getPostConditionImpl() { return null; }
	public int getState() { return _state; }
	public int getSuccessState() { return _successState; }
	public boolean isAllowComment() { return false; }
	public boolean isAllowEditing() { return true; }
	public boolean isCommentRequired() { return false; }
	/** null: the conditions alone decide. */
	public Boolean isEnabled() { return null; }
	public boolean isEsurvey() { return false; }
	/** null: no hidden rule, the button is disabled instead. */
	public Boolean isHidden(Document dom, boolean ok) { return null; }
	public boolean isInCommitStatus() { return false; }
	public boolean isShowInSearch() { return false; }
	public boolean isSubAction() { return false; }

	public String toString() {
		return "ActionDefinitionUnit " + _id + " (" + _state + " -> " + _successState + ")";
	}

	// a formula holds if it evaluates to true; no formula holds, a failing one does not
	private boolean check(Document dom, String formula) {
		if (formula == null || formula.length() == 0) {
			return true;
		}
		try {
			return StringUtil.isTrue(new FormulaExpression(dom.getRootType(), formula).evaluate());
		} catch (FormulaException e) {
			LogRegistry.getInstance().warn(getClass(), "Condition of action " + _id + " failed: " + formula);
			return false;
		}
	}
}
