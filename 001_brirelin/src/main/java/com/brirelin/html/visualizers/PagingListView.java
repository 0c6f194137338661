package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.visualizers.widgets.PagingViewWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The Class PagingListView.
 */
public class PagingListView extends AbstractListView implements PagableView, DOMChangeListener  {
	
	/** The _paging widget content div. */
	private HtmlDiv _pagingWidgetContentDiv;
	
	/** The _selected page index. */
	private int _selectedPageIndex;
	
	/** The _page errors. */
	private List<Error> _pageErrors;
	
	/** The _paging widget. */
	private PagingViewWidget _pagingWidget;
	
	/**
	 * Instantiates a new paging list view.
	 * 
	 * @param complexGroupList
	 *            the complex group list
	 * @param context
	 *            the context
	 */
	public PagingListView(ListType complexGroupList, Type context){
		super(complexGroupList, context);
	}
	
	/**
	 * The default selection needs the built list. The DOM listener added here is removed in
	 * release.
	 */
	public void defaultBuild(){
		super.defaultBuild();		
		// hide the side area
		showSideArea(false);
		applyDefaultSelection();
		getDOM().addDOMChangeListener(this);
	}
	
	/**
	 * Apply default selection.
	 */
	protected void applyDefaultSelection(){
		Type type = getModel();
		// apply paging list selection only if we specified the pagingListInfo
		if ( getStyle().getPagingListInfo() != null && type.getDirectChildren().size() > 0){
			
			// A stored tab index takes precedence over the startup selection. It must be a valid
			// direct-child index, or get throws.
			if (getStyle().getSelectedTabIdx() != -1){
				selectType((Type) type.getDirectChildren().get(getStyle().getSelectedTabIdx()));
				setSelectedIndex(getStyle().getSelectedTabIdx());
			} else if (getStyle().getPagingListInfo().getStartupSelection() != "none") {
				if (getStyle().getPagingListInfo().getStartupSelection().equals("first")){
					selectType((Type) type.getDirectChildren().get(0));
					getStyle().setSelectedTabIdx(0);
				} else if (getStyle().getPagingListInfo().getStartupSelection().equals("last")){
					selectType((Type) type.getDirectChildren().get(type.getDirectChildren().size()-1));
					getStyle().setSelectedTabIdx(type.getDirectChildren().size()-1);
					setSelectedIndex(type.getDirectChildren().size()-1);
				} 
			} 
		}	
	}
	
	public void populateView(){	
		super.populateView();
		// The list area is emptied each time. Pages are shown through the paging widget's content
		// div instead.
		getListVisualizerListAreaDiv().setClassAttribute(null);
		getListVisualizerListAreaDiv().removeAllHtmlWidgets();
						
		// The widget is built once and reused. domChanged sets it to null to force a rebuild here.
		if (getPagingWidget() == null){			
			setPagingWidget(createPagingNavigation(getContainer()));
			setPagingContentDiv(getPagingWidget().getPagingContentDiv());
		} 
		
		getPagingWidget().setCurrentPageIndex(getSelectedPageIndex());
	
		// In print layout every page is rendered one after another, instead of only the selected
		// one.
		boolean modifiedForPrinting = getModel().getClientProperty("MODIFIED_FOR_PRINTING_PAGING_LAYOUT") != null;
		
		if (modifiedForPrinting) {
			getPagingContentDiv().removeAllHtmlWidgets();
			// check if parent was modified for printing in tab view layout
			if (getModel().getParent() != null && 
					getModel().getParent().getClientProperty("MODIFIED_FOR_PRINTING_TABVIEW") != null){
				HtmlDiv sep = new HtmlDiv(getPagingContentDiv());
				createSeparatorTitle(getStyle().getCaptionTitleLabel(), sep);
			}
			for (int i = 0; i < getListModel().size(); i++){
				Type current = (Type) getListModel().get(i);
				HtmlDiv pagingDivHolder = new HtmlDiv (getPagingContentDiv());
				String formula = getStyle().getPagingTitleFormula();				
				String pageTitle = current.getStyle().getCaptionTitleLabel();
				if(formula != null){
					FormulaExpression formulaExpression = new FormulaExpression(current, formula);
					formulaExpression.setIsStatic(getStyle().isPagingTitleFormulaStatic());
					try {
						pageTitle = formulaExpression.evaluate();
					} catch (FormulaException e) {
						// If the title formula fails, its raw text is used as the page title.
						pageTitle = formula;
					}
				} 
				new HtmlDiv(pagingDivHolder);
				HTMLVisualizer htmlVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(this, current, null);
				// Hidden pages, and pages with printable "never", are still appended but get a
				// marker class and no separator title.
				if (!current.getStyle().isVisibleAtRuntime() || (current.getStyle().getPrintable() != null && current.getStyle().getPrintable().equals("never"))){
					// just an hint that page should not be printed
					appendClassAttribute(htmlVisualizer.getHTMLComponent(), "jax-none-printing-info");
				} else {
					createSeparatorTitle(pageTitle, pagingDivHolder);
				}				
				getPagingContentDiv().appendChild(htmlVisualizer.getHTMLComponent());
			}
		}
	}
	
	/**
	 * Creates the paging navigation.
	 * 
	 * @param container
	 *            the container
	 * 
	 * @return the paging view widget
	 */
	private PagingViewWidget createPagingNavigation(HtmlContainerWidget container){
		return new PagingViewWidget(container, this);		
	}
	
	public void applySelection(Type targetType){
		;
	}
	
	protected HtmlContainerWidget createLabel(){
		return null;
	}
	
	protected HtmlWidget createLabel(HtmlContainerWidget container){
		return null;
	}
	
	public String getCSSClass(){
		return null;
	}
	
	public int getColCount(){
		return 0;
	}
	
	public void markError(){
	}
	
	public void resetError() {
		;	
	}	
	
	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#showPreviousPage(com.brirelin.html.servlet.DOMHandler)
	 */
	public boolean showPreviousPage(DOMHandler domHandler){		
		resetPageErrors();
		// On the first page this gives -1. The range check ignores it, yet true is returned.
		int newPageIndex = getSelectedPageIndex() - 1;		
		setSelectedPageIndex(newPageIndex, domHandler);	
		return true;
	}	
	
	/**
	 * Allowed to show next page.
	 * 
	 * @return true, if successful
	 */
	private boolean allowedToShowNextPage(){
		if (getStyle().isUsingRestrictivePaging()){
			return !currentPageHasErrors();
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#showNextPage(int, com.brirelin.html.servlet.DOMHandler)
	 */
	public boolean showNextPage(int pageIndex, DOMHandler domHandler){
		// normal show next pattern ..
		if (pageIndex == -1){
			// pageIndex -1 means one step forward. Past the last page the range check ignores it.
			if (allowedToShowNextPage()){
				int newPageIndex = getSelectedPageIndex() + 1;
				setSelectedPageIndex(newPageIndex, domHandler);									
				return true;
			} else {
				return false;
			}			
		}
				
		// direct access pattern via paging-widget -- navigation menu
		boolean isBackwarding = pageIndex < getSelectedPageIndex();
		// Going back clears the page errors and skips validation.
		if (isBackwarding){
			// going back is always allowed
			resetPageErrors();
			setSelectedPageIndex(pageIndex, domHandler);		
			return true;
			
		} else {
			if (allowedToShowNextPage()){				
				boolean isDirectFollower = getSelectedPageIndex()+1 == pageIndex;
				if (isDirectFollower) {
					return showNextPage(-1, domHandler);
				}								
				// so the page from which we came is errorfree or we don't need restrictive paging	
				int detectedErrorPageIndex = pageIndex;	
				// With restrictive paging, this stops at the first intermediate page with errors.
				// Example: current 1, target 4, errors on page 2, so the view lands on 2.
				for (int i = getSelectedPageIndex() + 1; i < pageIndex; i++){
					if ( pageHasErrors(i) && getStyle().isUsingRestrictivePaging() ){
						detectedErrorPageIndex =  i;
						//stop the for loop because we found the first page that contains errors
						break;
					}
				}
				setSelectedPageIndex(detectedErrorPageIndex, domHandler);
				return true;				
			}
		}		
		// Reached only when forward navigation is refused.
		return false;
	}	
		
	/**
	 * Reset page errors.
	 */
	public void resetPageErrors(){
		_pageErrors = new Vector<Error>(1);
	}
	
	/**
	 * Page has errors.
	 * 
	 * @param i
	 *            the page index
	 * 
	 * @return true, if successful
	 */
	private boolean pageHasErrors(int i){
		// Validates the page's own type, not the list model.
		Type base = (Type) getListType().getList().get(i);
		return (validatePageErrors(base,i).size() > 0);			
	}
	
	/**
	 * Current page has errors.
	 * 
	 * @return true, if successful
	 */
	private boolean currentPageHasErrors(){
		// A disabled root never blocks paging.
		if (!getDOM().getRootType().getStyle().isEnabled())
			return false;
		List<Error> pageErrors = validatePageErrors(getSelectedPageIndex());
		return pageErrors.size() > 0;
	}
	
	/**
	 * Validate page errors.
	 * 
	 * @param pageIndex
	 *            the page index
	 * 
	 * @return list< error>
	 */
	public List<Error> validatePageErrors(int pageIndex){
		return validatePageErrors(getModel(), pageIndex);		
		
	}
	
	/**
	 * Validate page errors.
	 * 
	 * @param baseType
	 *            the base type
	 * @param pageIndex
	 *            the page index
	 * 
	 * @return list< error>
	 */
	public List<Error> validatePageErrors(Type baseType, int pageIndex){
		List<Error> pErrors = new ArrayList<Error>();
		if (baseType != null) {
			// Every call overwrites _pageErrors, including calls for other pages from
			// pageHasErrors. Errors with no holder, or with a hidden holder, are dropped.
			_pageErrors = getDOM().validatePageErrors(baseType, pageIndex);
			// remove all errors from the list which are not visible
			for (int i = 0; i < _pageErrors.size(); i++){
				Error error = _pageErrors.get(i);
				if (error.getErrorHolder() != null && error.getErrorHolder().getStyle().isVisibleAtRuntime()){
					pErrors.add(error);
				}
			}
			_pageErrors = pErrors; 
		} else 
			_pageErrors = pErrors;
		
		return pErrors;
	}
	
	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#validatePageErrors()
	 */
	public List<Error> validatePageErrors(){
		return validatePageErrors(getModel(), getSelectedPageIndex());
	}

	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#setSelectedPageIndex(int)
	 */
	public void setSelectedPageIndex(int pageIndex) {		
		// Ignored when no DOM handler is set.
		if (getDOMHandler() != null){
			setSelectedPageIndex(pageIndex, getDOMHandler());
		}
	}
	
	/**
	 * Sets the selected index.
	 * 
	 * @param pageIndex
	 *            the new selected index
	 */
	private void setSelectedIndex(int pageIndex){
		_selectedPageIndex = pageIndex;		
	}
	
	/**
	 * Sets the selected page index.
	 * 
	 * @param pageIndex
	 *            the page index
	 * @param domHandler
	 *            the dom handler
	 */
	private void setSelectedPageIndex(int pageIndex, DOMHandler domHandler){
		
		// Out-of-range indices are ignored silently. Otherwise the index, the style tab index and
		// the type selection are updated before the page-selected event fires, so listeners see
		// the new state.
		if (pageIndex >= 0 && pageIndex < getModel().getDirectChildren().size()) {
			setSelectedIndex(pageIndex);
			getStyle().setSelectedTabIdx(getSelectedPageIndex());
			selectType((Type)getModel().getDirectChildren().get(pageIndex));
			domHandler.getDOM().fireDOMChanged(DOMChangeEvent.DOM_PAGE_SELECTED(getModel(), pageIndex));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.PagableView#getSelectedPageIndex()
	 */
	public int getSelectedPageIndex(){		
		return _selectedPageIndex;
	}
	
	public List<Error> validate(){
		// refresh the page errors of the selected page before the common validation
		validatePageErrors(getSelectedPageIndex());
		return super.validate();
	}
	
	/* (non-Javadoc)
	 * @see com.brirelin.core.dom.DOMChangeListener#domChanged(com.brirelin.core.dom.DOMChangeEvent)
	 */
	public void domChanged(DOMChangeEvent event){
		if (event.isValidated()){
			// A validation resets the page errors, except while the document property
			// isAboutToValidatePageErrors is true.
			if (event.getSource() instanceof Document && !StringUtil.isTrue((String)((Document)event.getSource()).getClientProperty("isAboutToValidatePageErrors"))){
				resetPageErrors();
			}
		}else if (event.isXUIChanged() && getListModel().contains(event.getSource()) 
				&& event.getChangeName().equals("setVisible")){
			// A page's visibility changed, so the page set is rebuilt. The next populateView
			// recreates the widget, and the client is asked to refresh.
			getContainer().removeAllHtmlWidgets();
			// drop the paging widget so it gets rebuilt
			setPagingWidget(null);
			AJAXHTMLResponse.notifyForRefresh(this);
		}
	}
	
	public void release(){
		// Pairs with the registration in defaultBuild.
		getDOM().removeDOMChangeListener(this);
		super.release();
	}
	
	/**
	 * Gets the paging widget.
	 * 
	 * @return the paging widget
	 */
	private PagingViewWidget getPagingWidget() {
		return _pagingWidget;
	}
	
	/**
	 * Sets the paging widget.
	 * 
	 * @param pagingNav
	 *            the new paging widget
	 */
	private void setPagingWidget(PagingViewWidget pagingNav) {
		_pagingWidget = pagingNav;
	}
	
	/**
	 * Gets the paging content div.
	 * 
	 * @return the paging content div
	 */
	private HtmlDiv getPagingContentDiv() {
		return _pagingWidgetContentDiv;
	}
	
	/**
	 * Sets the paging content div.
	 * 
	 * @param pagingDivContent
	 *             the new paging content div
	 */
	private void setPagingContentDiv(HtmlDiv pagingDivContent) {
		_pagingWidgetContentDiv = pagingDivContent;
	}
	
}
