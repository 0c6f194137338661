// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMController;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.ErrorTypeComparator;
import com.brirelin.core.util.tree.GenericTree;
import java.util.*;

public class ErrorController {
    public void addError(Error p0) { }
    public void addErrors(List<Error> p0) { }
    public void addValidationChangeListener(ValidationChangeListener p0) { }
    public Collection getAllErrors(ErrorTypeComparator p0) { return null; }
    public Collection<Error> getAllErrors() { return null; }
    public static int getClassificationSeverity(String p0) { return 0; }
    public DOMController getController() { return null; }
    public List getErrorsForType(Type p0) { return null; }
    public List getErrorsForType(Type p0, int p1) { return null; }
    public Collection getOptimizedErrors(ErrorTypeComparator p0) { return null; }
    public Collection<Error> getOptimizedErrors() { return null; }
    public GenericTree<Type,Type> getVisErrorTree() { return null; }
    public boolean hasValidationErrors() { return false; }
    public void removeAllErrors(boolean p0) { }
    public void removeError(Error p0) { }
    public void removeMandatoryAndCardinalityValidationErrors(Type p0) { }
    public void removeValidationChangeListener(ValidationChangeListener p0) { }
    public void setVisualErrorTree(GenericTree<Type,Type> p0) { }
    public static Error validateSimpleRequiredElement(Type p0) { return null; }
}
