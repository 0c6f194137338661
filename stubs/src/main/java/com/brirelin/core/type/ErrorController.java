// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMController;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.ErrorTypeComparator;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.util.tree.GenericTree;
import java.util.*;

/** The errors of a document: validation errors of its types and errors added by the application. */
public class ErrorController {
    private final DOMController _controller;
    private final List<Error> _errors = Collections.synchronizedList(new ArrayList<Error>());
    private final List<ValidationChangeListener> _listeners = new java.util.concurrent.CopyOnWriteArrayList<ValidationChangeListener>();
    private GenericTree<Type, Type> _visErrorTree;

    public ErrorController(DOMController controller) {
        _controller = controller;
    }

    public void addError(Error error) {
        synchronized (_errors) {
            if (_errors.contains(error)) {
                return;
            }
            _errors.add(error);
        }
        fireValidationChanged();
    }

    public void addErrors(List<Error> errors) {
        synchronized (_errors) {
            for (Error e : errors) {
                if (!_errors.contains(e)) {
                    _errors.add(e);
                }
            }
        }
        fireValidationChanged();
    }

    public void addValidationChangeListener(ValidationChangeListener listener) { _listeners.add(listener); }

    public Collection getAllErrors(ErrorTypeComparator comparator) {
        List<Error> all = new ArrayList<Error>(getAllErrors());
        Collections.sort(all, comparator);
        return all;
    }

    public Collection<Error> getAllErrors() {
        synchronized (_errors) {
            return new ArrayList<Error>(_errors);
        }
    }

    /** 0 fatal, 1 error, 2 warning, 3 info, 4 anything else: the smaller, the more severe. */
    public static int getClassificationSeverity(String classification) {
        if (classification == null) {
            return 4;
        }
        switch (classification.toLowerCase()) {
            case "fatal": return 0;
            case "error": return 1;
            case "warning": return 2;
            case "info": return 3;
            default: return 4;
        }
    }

    public DOMController getController() { return _controller; }

    public List getErrorsForType(Type type) {
        return getErrorsForType(type, 0);
    }

    /** The errors of the type; with a depth above 0 also those of its content down to that depth. */
    public List getErrorsForType(Type type, int maxDepth) {
        List<Error> found = new ArrayList<Error>();
        for (Error e : getAllErrors()) {
            int depth = 0;
            for (Type t = e.getErrorHolder(); t != null && depth <= maxDepth; t = t.getParent(), depth++) {
                if (t == type) {
                    found.add(e);
                    break;
                }
            }
        }
        return found;
    }

    public Collection getOptimizedErrors(ErrorTypeComparator comparator) {
        List<Error> errors = (List<Error>) getOptimizedErrors();
        Collections.sort(errors, comparator);
        return errors;
    }

    /** One error per type (the most severe one), in document order; a new list the caller may change. */
    public Collection<Error> getOptimizedErrors() {
        Map<Type, Error> byHolder = new LinkedHashMap<Type, Error>();
        List<Error> free = new ArrayList<Error>();
        for (Error e : getAllErrors()) {
            if (e.getErrorHolder() == null) {
                free.add(e);
                continue;
            }
            Error known = byHolder.get(e.getErrorHolder());
            if (known == null || getClassificationSeverity(e.getClassification()) < getClassificationSeverity(known.getClassification())) {
                byHolder.put(e.getErrorHolder(), e);
            }
        }
        List<Error> errors = new ArrayList<Error>(byHolder.values());
        Collections.sort(errors, (a, b) -> compareTreeIDs(a.getErrorHolder().getTreeID(), b.getErrorHolder().getTreeID()));
        errors.addAll(0, free);
        return errors;
    }

    private static int compareTreeIDs(List a, List b) {
        for (int i = 0; i < a.size() && i < b.size(); i++) {
            int c = ((Integer) a.get(i)).compareTo((Integer) b.get(i));
            if (c != 0) {
                return c;
            }
        }
        return a.size() - b.size();
    }

    public GenericTree<Type,Type> getVisErrorTree() { return _visErrorTree; }

    /** Whether there is an error of classification "error" or "fatal". */
    public boolean hasValidationErrors() {
        for (Error e : getAllErrors()) {
            if (getClassificationSeverity(e.getClassification()) <= 1) {
                return true;
            }
        }
        return false;
    }

    public void removeAllErrors(boolean validationOnly) {
        _errors.clear();
        fireValidationChanged();
    }

    public void removeError(Error error) {
        if (_errors.remove(error)) {
            fireValidationChanged();
        }
    }

    public void removeMandatoryAndCardinalityValidationErrors(Type type) {
        boolean removed = false;
        synchronized (_errors) {
            for (Iterator<Error> it = _errors.iterator(); it.hasNext();) {
                Error e = it.next();
                if (e.getErrorHolder() == type && e instanceof ValidationError && ((ValidationError) e).isCausedByRequired()) {
                    it.remove();
                    removed = true;
                }
            }
        }
        if (removed) {
            fireValidationChanged();
        }
    }

    public void removeValidationChangeListener(ValidationChangeListener listener) { _listeners.remove(listener); }
    public void setVisualErrorTree(GenericTree<Type,Type> tree) { _visErrorTree = tree; }

    /** The "required" error of an empty simple type that needs a value, else null. */
    public static Error validateSimpleRequiredElement(Type type) {
        if (type.isSimple() && ((AbstractType) type).isBlank() && type.isRequired()) {
            return new ValidationError(ValidationException.createMandatoryException(type), type);
        }
        return null;
    }

    /**
     * Validates the type and its visible content (chosen branches, list entries): its former validation
     * errors are replaced by the new ones, which are returned.
     */
    public List<Error> validate(Type type) {
        List<Error> found = new ArrayList<Error>();
        ((AbstractType) type).validate(found);
        synchronized (_errors) {
            for (Iterator<Error> it = _errors.iterator(); it.hasNext();) {
                Error e = it.next();
                if (e instanceof ValidationError && e.getErrorHolder() != null && e.getErrorHolder().isDerivedFrom(type)) {
                    it.remove();
                }
            }
            _errors.addAll(found);
        }
        fireValidationChanged();
        return found;
    }

    /** Drops the errors of types that were removed from the document. */
    public void removeErrorsOfReleased() {
        boolean removed = false;
        synchronized (_errors) {
            for (Iterator<Error> it = _errors.iterator(); it.hasNext();) {
                Type holder = it.next().getErrorHolder();
                if (holder != null && holder.isReleased()) {
                    it.remove();
                    removed = true;
                }
            }
        }
        if (removed) {
            fireValidationChanged();
        }
    }

    private void fireValidationChanged() {
        ValidationChangeEvent event = new ValidationChangeEvent();
        for (ValidationChangeListener l : _listeners) {
            l.validationChanged(event);
        }
    }
}
