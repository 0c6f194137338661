// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import java.util.*;

public class UndoManager {
    public boolean canRedo() { return false; }
    public boolean canUndo() { return false; }
    public void discardAllEdits() { }
    public boolean isInCompoundEditState() { return false; }
    public boolean isRedoing() { return false; }
    public boolean isUndoing() { return false; }
    public void redo() { }
    public void startCompoundEdit() { }
    public void stopCompoundEdit() { }
    public void undo() { }
    public void undo(boolean p0) { }
    public void undo(boolean p0, boolean p1) { }
}
