package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

import java.util.List;

/**
 * This is the view for a paged SimpleGroup
 * Paging to the next or previous page is delegated to a PagingView
 */
public class SimpleGroupViewPaged  extends SimpleGroupView implements DOMChangeListener, PagableView {
	
	/**
	 * Null until defaultBuild runs, so the paging delegates below must not be called earlier.
	 */
	PagingView _pageView = null;
	
	public SimpleGroupViewPaged(SimpleGroup simpleGroup) {
		super(simpleGroup);	
	}

	/**
     * Registers this view as DOM change listener, creates the paging view
     * and selects the first page before building.
     */
    protected void defaultBuild(){
    	// Order matters. The paging view must exist, with page 0 selected, before
    	// super.defaultBuild, because completeBuild dereferences _pageView.
    	getDOM().addDOMChangeListener(this);
    	_pageView = new PagingView(this);
    	setSelectedPageIndex(0);
    	super.defaultBuild();
    }
    
	protected HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget containerContent) {
		super.completeBuild(model, containerContent);
		// The superclass result is dropped and the paging wrapper becomes the container.
		HtmlContainerWidget containerWrapper = _pageView.completeBuild(model, containerContent);
		return containerWrapper;
	}
	
	
	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#showNextPage()
	 */
	public boolean showNextPage(int previousPageIndex, DOMHandler domHandler) {
		return _pageView.showNextPage(previousPageIndex, domHandler);
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#showPreviousPage()
	 */
	public boolean showPreviousPage(DOMHandler domHandler) {
		return _pageView.showPreviousPage(domHandler);
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#getSelectedPageIndex()
	 */
	public int getSelectedPageIndex() {
		return _pageView.getSelectedPageIndex();
	}

	
	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#setSelectedPageIndex(int)
	 */
	public void setSelectedPageIndex(int index) {
		_pageView.setSelectedPageIndex(index);
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#getSelectedType()
	 */
	public Type getSelectedType() {
		// The selected type is always this group itself.
		return getModel();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#populateView()
	 */
	public void populateView() {
		// Population is delegated entirely to the paging view. The superclass populateView is not
		// called.
		_pageView.populateView();
	}
	
	/* (non-Javadoc)
	 * @see com.brirelin.core.dom.DOMChangeListener#domChanged(com.brirelin.core.dom.DOMChangeEvent)
	 */
	public void domChanged(DOMChangeEvent e) {
		// Page errors are cleared once binding finishes or all errors are removed.
		if(e.isFinishedBinding() || e.isAllErrorsRemoved()){
			_pageView.resetPageErrors();
		}
	}
	
	public void release(){
		// The DOM may already be gone at release. The listener is removed before the superclass
		// releases.
		if(getDOM() != null){
			getDOM().removeDOMChangeListener(this);
		}
		super.release();
	}

	public List<com.brirelin.core.error.Error> validatePageErrors(){
		return _pageView.validatePageErrors();
	}
}
