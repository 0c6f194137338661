// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import java.util.*;

/**
 * The undoable changes of a document (values, list entries, choices). Changes made between
 * startCompoundEdit and stopCompoundEdit are undone and redone as one; a start while one is open
 * and a stop while none is open change nothing.
 */
public class UndoManager {
    private final LinkedList<List<Runnable[]>> _undo = new LinkedList<List<Runnable[]>>();
    private final LinkedList<List<Runnable[]>> _redo = new LinkedList<List<Runnable[]>>();
    private List<Runnable[]> _compound;
    private boolean _undoing;
    private boolean _redoing;

    /** Records a change by the actions that take it back and make it again (ignored while undoing or redoing). */
    public synchronized void addEdit(Runnable undo, Runnable redo) {
        if (_undoing || _redoing) {
            return;
        }
        Runnable[] edit = new Runnable[] {undo, redo};
        if (_compound != null) {
            _compound.add(edit);
        } else {
            _undo.add(new ArrayList<Runnable[]>(Collections.singletonList(edit)));
        }
        _redo.clear();
    }

    public synchronized boolean canRedo() { return !_redo.isEmpty(); }
    public synchronized boolean canUndo() { return !_undo.isEmpty(); }

    public synchronized void discardAllEdits() {
        _undo.clear();
        _redo.clear();
        _compound = null;
    }

    public synchronized boolean isInCompoundEditState() { return _compound != null; }
    public synchronized boolean isRedoing() { return _redoing; }
    public synchronized boolean isUndoing() { return _undoing; }

    public synchronized void redo() {
        if (_redo.isEmpty()) {
            return;
        }
        List<Runnable[]> edits = _redo.removeLast();
        _redoing = true;
        try {
            for (Runnable[] edit : edits) {
                edit[1].run();
            }
        } finally {
            _redoing = false;
        }
        _undo.add(edits);
    }

    public synchronized void startCompoundEdit() {
        if (_compound == null) {
            _compound = new ArrayList<Runnable[]>();
        }
    }

    public synchronized void stopCompoundEdit() {
        if (_compound != null) {
            _undo.add(_compound);
            _compound = null;
        }
    }

    public synchronized void undo() {
        // an empty compound edit is there for a dialog's Cancel only
        while (!_undo.isEmpty() && _undo.getLast().isEmpty()) {
            _undo.removeLast();
        }
        undo(false);
    }

    /** @param discard true to drop the undone changes instead of keeping them for redo */
    public synchronized void undo(boolean discard) {
        if (_undo.isEmpty()) {
            return;
        }
        List<Runnable[]> edits = _undo.removeLast();
        _undoing = true;
        try {
            for (int i = edits.size() - 1; i >= 0; i--) {
                edits.get(i)[0].run();
            }
        } finally {
            _undoing = false;
        }
        if (!discard) {
            _redo.add(edits);
        }
    }

    public void undo(boolean discard, boolean compound) { undo(discard); }
}
