package com.brirelin.html.action;

import com.brirelin.core.dom.Document;
import java.util.*;

public class ActionDefinitionUnit {
    public boolean checkOKAction(Document p0) { return false; }
    public boolean checkOKCommitAction(Document p0) { return false; }
    public boolean checkPostCondition(Document p0) { return false; }
    public boolean checkPreCondition(Document p0) { return false; }
    public Document getDOM() { return null; }
    public String getFormID() { return null; }
    public String getID() { return null; }
    public String getIDCommitCancel() { return null; }
    public String getIDCommitOK() { return null; }
    public String getOnClick(String p0, String p1, Object p2) { return null; }
    public String getPostCondition() { return null; }
    public PostCondition getPostConditionImpl() { return null; }
    public int getState() { return 0; }
    public int getSuccessState() { return 0; }
    public boolean isAllowComment() { return false; }
    public boolean isAllowEditing() { return false; }
    public boolean isCommentRequired() { return false; }
    public Boolean isEnabled() { return null; }
    public boolean isEsurvey() { return false; }
    public Boolean isHidden(Document p0, boolean p1) { return null; }
    public boolean isInCommitStatus() { return false; }
    public boolean isShowInSearch() { return false; }
    public boolean isSubAction() { return false; }
}
