// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import com.brirelin.core.error.Error;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.Schema;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.TableCell;
import java.util.*;

public class Document {
    public long _lastDomUpdateTime;
    public void addActionPerformListener(ActionPerformListener p0) { }
    public void addDOMChangeListener(DOMChangeListener p0) { }
    public void addFormula(FormulaExpression p0) { }
    public void bind(org.w3c.dom.Document p0) { }
    public void fireActionPerformed(ActionPerformEvent p0) { }
    public void fireDOMChanged(DOMChangeEvent p0) { }
    public void fireDOMChanged(DOMChangeEvent p0, boolean p1) { }
    public String getAppContext() { return null; }
    public Object getApplicationProperty(String p0) { return null; }
    public Properties getClientProperties() { return null; }
    public Object getClientProperty(String p0) { return null; }
    public ClipBoard getClipBoard() { return null; }
    public CodeTables getCodeTables() { return null; }
    public DOMController getController() { return null; }
    public ClassLoader getCustomClassloader() { return null; }
    public IDOMHandler getDOMHandler() { return null; }
    public String getDocumentID() { return null; }
    public ErrorController getErrorController() { return null; }
    public FingerPrint getFingerPrint() { return null; }
    public Map<String,FormulaExpression> getFormulas() { return null; }
    public GlobalDefinition getGlobalDefinition() { return null; }
    public Rule getGlobalRule(String p0) { return null; }
    public HelpUrlResolver getHelpUrlResolver() { return null; }
    public KeyKeyRefManager getKeyKeyRefManager() { return null; }
    public String getLanguage() { return null; }
    public long getLastDomUpdateTimeStamp() { return 0; }
    public NLS getNLS() { return null; }
    public ResourceInfo getResourceInfo() { return null; }
    public Type getRootType() { return null; }
    public Schema getSchema() { return null; }
    public int getStatus() { return 0; }
    public Type getType(String p0) { return null; }
    public UndoManager getUndoManager() { return null; }
    public IUser getUser() { return null; }
    public XPathEncoder getXPathEncoder() { return null; }
    public static String getXUIVersionNo() { return null; }
    public boolean hasChanged() { return false; }
    public boolean isDebugMode() { return false; }
    public boolean isHTML2PDF() { return false; }
    public boolean isReleaseBlocked() { return false; }
    public boolean isReleased() { return false; }
    public boolean isRuleEngineBlocked() { return false; }
    public boolean isValid() { return false; }
    public boolean isXUIDOMInstance() { return false; }
    public FormulaExpression lookupFormula(Type p0, String p1, boolean p2, TableCell p3) { return null; }
    public void putApplicationProperty(String p0, Object p1) { }
    public Object putClientProperty(String p0, Object p1) { return null; }
    public void reinitializeNLS() { }
    public void release() { }
    public void removeActionPerformListener(ActionPerformListener p0) { }
    public Object removeClientProperty(String p0) { return null; }
    public void removeDOMChangeListener(DOMChangeListener p0) { }
    public void removeFormula(FormulaExpression p0) { }
    public void setAppContext(String p0) { }
    public void setDOMHandler(IDOMHandler p0) { }
    public void setLanguage(String p0) { }
    public void setReleaseBlocked(String p0, boolean p1) { }
    public void setRenderingID(long p0) { }
    public void setUser(IUser p0) { }
    public boolean showFieldMarker() { return false; }
    public void toggleFieldMarker() { }
    public void validate() { }
    public void validateKeyRefIntegrity(boolean p0) { }
    public List<Error> validatePageErrors(Type p0, int p1) { return null; }
}
