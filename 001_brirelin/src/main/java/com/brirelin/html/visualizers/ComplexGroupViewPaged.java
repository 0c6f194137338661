/*
 * Adds page-by-page display to a complex group view by handing every paging call to a PagingView.
 * defaultBuild registers the view as a DOM change listener and creates _pageView before the
 * superclass build runs. completeBuild and populateView run the superclass step first and the
 * paging step after it. A finished binding or the removal of all errors resets the page errors,
 * and release unregisters the listener before the superclass release.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import java.util.List;

/**
 * <strong>ComplexGroupViewPaged</strong> verwaltet die
 * seitenweise Darstellung von Complex Group Elementen.
 */
public class ComplexGroupViewPaged extends ComplexGroupView 
implements DOMChangeListener, PagableView {

    PagingView _pageView;

    public ComplexGroupViewPaged(ComplexGroup complexGroup) {
        super(complexGroup);
    }

    protected void defaultBuild() {

        //register for paging
        getDOM().addDOMChangeListener(this);
        _pageView = new PagingView(this);
        super.defaultBuild();
    }

    protected HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget containerContent) {
        super.completeBuild(model, containerContent);
        // The paging view's container is returned instead of the superclass result.
        return _pageView.completeBuild(model, containerContent);
    }

    public boolean showNextPage(int newPageIndex, DOMHandler domHandler) {
        return _pageView.showNextPage(newPageIndex, domHandler);
    }

    public boolean showPreviousPage(DOMHandler domHandler) {
        return _pageView.showPreviousPage(domHandler);
    }
    
    public int getSelectedPageIndex() {
        return _pageView.getSelectedPageIndex();
    }
    
    public void setSelectedPageIndex(int index) {
        _pageView.setSelectedPageIndex(index);
    }

    /**
     * The selected type is always the group's own model.
     */
    public Type getSelectedType() {
        return getModel();
    }

    public void populateView() {
        super.populateView();
        _pageView.populateView();
    }

    public void domChanged(DOMChangeEvent event) {
        if(event.isFinishedBinding() || event.isAllErrorsRemoved()) {
            _pageView.resetPageErrors();
        }
    }

    public List<com.brirelin.core.error.Error> validatePageErrors() {
        return _pageView.validatePageErrors();
    }

    public void release() {
        if(getDOM() != null) {
            getDOM().removeDOMChangeListener(this);
        }
        super.release();
    }
}
