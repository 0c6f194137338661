package com.brirelin.html.visualizers.widgets;

import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlPlainTextWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * The Widget dealing with the different paging facilities. Paging can be done
 * using a different paging styles, e.g. - simple next/prev buttons - direct
 * jump - jump and disabled pages
 */

public class PagingViewWidget extends HtmlContainerWidget 
    implements HTMLConstants, CSSConstants {

	private AbstractView _pagedVisualizer = null;
	private HtmlDiv _pagingNavTop = null;
	private HtmlList _pagingNavigationEntries = null;
	private HtmlList _pagingControlEntries = null;
	private HtmlList _pagingControlEntriesBottom = null;
	private HtmlDiv _pagingContent = null;
	private HtmlDiv _pagingNavBottom = null;
	private HtmlDiv _pagingErrors = null;
	private String _componentID = null;
	private int _currentPageIndex = 0;
	private HashMap<Integer, String> _pageTitles = null;
	private int _currentTotalNumberOfPages = -1;
	
	// the array of page numbers the user can see
	// these might be different to the number of all
	// pages, e.g. pages which are not visible at runtime.
	private Integer[] _visiblePageNumbers = null;

	/**
	 * constructor
	 * 
	 * @param container
	 *            the html widget to append to
	 * @param pagedVisualizer
	 *            the visualizer this widget belongs to
	 */
	public PagingViewWidget(final HtmlContainerWidget container,
			final AbstractView pagedVisualizer) {

		_pagedVisualizer = pagedVisualizer;
		_componentID = _pagedVisualizer.getVisualizerID();

		container.setID("div_" + _componentID);

		_pagingNavTop = new HtmlDiv(container);
		_pagingNavTop.setID("div_paging_nav" + _componentID);

		// Built before the controls div so the page entries come first inside the top navigation.
		initializeNavigation();
		
		final HtmlDiv div = new HtmlDiv(_pagingNavTop);
		div.setClassAttribute("jax-paging-controls");
		
		// initialize the paging controls
		_pagingControlEntries = new HtmlList(div);
		
		_pagingErrors = new HtmlDiv(container);
		_pagingErrors.setID("div_error_" + _componentID);
		_pagingErrors.setClassAttribute("jax-pagingsite-errors");

		// prepare the content
		_pagingContent = new HtmlDiv(container);
		_pagingContent.setID("div_paging_content_" + _componentID);
		_pagingContent.setClassAttribute("jax-paging-content");

		// bottom navigation
		_pagingNavBottom = new HtmlDiv(container);
		_pagingNavBottom.setID("div_paging_nav_bottom" + _componentID);
		_pagingNavBottom.setClassAttribute("jax-paging-navigation");
		_pagingControlEntriesBottom = new HtmlList(_pagingNavBottom);
		
	}

	/**
	 * updates the component id and refreshes the navigation
	 */
	public void populateView() {
		// Refresh the id first, since the rebuilt button scripts embed _componentID.
		updateComponentID();
		refreshNavigation(getCurrentTotalNumerOfPages(), _currentPageIndex);
	}

    /**
     * (re)creates the previous/next buttons
     * 
     * @param controls
     * @param isAtTop
     * @return the given controls
     */
    public HtmlList createPagingControlButtons(final HtmlList controls, final boolean isAtTop) {
        String domID = _pagedVisualizer.getModel().getDOM().getDocumentID();
        String javaScriptPrev = null;
        String javaScriptNext = null;

        // Controls are rebuilt from scratch, so repeated refreshes never duplicate buttons.
        controls.removeAllHtmlWidgets();
        controls.setClassAttribute("pagination jax-paging-navigation-controls");

        boolean useInlineControls = StringUtil.isTrue(_pagedVisualizer.getModel()
                .getXUIDefinition().getProperty("useInlineWorkflowControls"));

        // The literal placeholder goes only into the top controls.
        if (isAtTop && useInlineControls) {
            HtmlListItem wfControls = new HtmlListItem(controls);
            HtmlDiv div = new HtmlDiv(wfControls);
            div.setText("${workflowControls}");
        }

        // Buttons are omitted for a single page or when the style hides page navigation.
        if (getCurrentTotalNumerOfPages() > 1
                && !_pagedVisualizer.getStyle().hidePageNavigation()) {

            // "Previous" is offered whenever the current page is past the first visible page.
            if (ArrayUtils.indexOf(_visiblePageNumbers, _currentPageIndex + 1) > 0) {
                // The link carries the previous visible page, so hidden pages are skipped.
                int previousPage = getPreviousVisiblePageNumber();
                HtmlListItem buttonPrev = new HtmlListItem(controls);
                buttonPrev.setClassAttribute("paging-navigation-control-prev");

                // The page parameter is a 1-based list position, not a slot index. &amp; is used
                // because the script sits inside an HTML attribute.
                javaScriptPrev = "showPage(this," + domID + ",'" + "nextPage" + "'," + "'&amp;xpath="
                        + _componentID + "&amp;page=" + previousPage + "'" + ");return false;";

                HtmlTag linkPrev = new HtmlTag(buttonPrev, "a");
                
                linkPrev.setOnClick(javaScriptPrev);
                linkPrev.setAttribute("href", "javascript:void(0);");
                linkPrev.setText(GUIComponentNLS.getInstance().getNLSText(_pagedVisualizer.getModel().getDOM(), "button_prev", null));
            }

            // Shows "next" unless the current page (1-based list position) is the last visible
            // page number.
            if (_visiblePageNumbers[_visiblePageNumbers.length - 1] != _currentPageIndex + 1) {
                
                int nextPage = getNextVisiblePageNumber();
                HtmlListItem butonNext = new HtmlListItem(controls);
                butonNext.setClassAttribute("paging-navigation-control-next");

                javaScriptNext = "showPage(this," + domID + ",'" + "nextPage" + "'," + "'&amp;xpath="
                        + _componentID + "&amp;page=" + nextPage + "'" + ");return false;";

                HtmlTag linkNext = new HtmlTag(butonNext, "a");
                linkNext.setText(GUIComponentNLS.getInstance().getNLSText(
                        _pagedVisualizer.getModel().getDOM(), "button_next", null));

                linkNext.setOnClick(javaScriptNext);
                linkNext.setAttribute("href", "javascript:void(0);");
            }
        }
        
        
        return controls;        
    }

	/**
	 * Initializes the navigation structure. these might be updated later (for
	 * list visualizers)
	 * 
	 */
	public void initializeNavigation() {
		
		AbstractView.appendClassAttribute(_pagingNavTop, "jax-paging-navigation");
		
		// first build the container for the numbers
		if (_pagingNavigationEntries == null) {
			final HtmlDiv div = new HtmlDiv(_pagingNavTop);
			div.setClassAttribute("jax-paging-flow");

			_pagingNavigationEntries = new HtmlList(div);
		
			// and now, the pages on the left
			if (_pagedVisualizer.getStyle().isUsingWizardPaging()) {
				AbstractView.appendClassAttribute(_pagingNavigationEntries, "nav nav-pills nav-wizard jax-wizard jax-paging-navigation-pages");
			} else {
				AbstractView.appendClassAttribute(_pagingNavigationEntries, "pagination jax-paging-navigation-pages");
			}
		}
		
		// evaluate all the page numbers which the users can see
		// and store their internal position
		evaluateVisiblePageNumbers();		

		int totalPages = getCurrentTotalNumerOfPages();

		if (totalPages > 1) {

			// Without direct page jumps only slot 0 is built. renderNavigationEntry reuses it for
			// the current page.
			if (!_pagedVisualizer.getStyle().allowDirectPageJumpNavigation()) {
				// render a single entry only
				appendPagingNavigationEntry(_pagingNavigationEntries, 0);
			} else {
				for (int i = 0; i < totalPages; i++) {
					appendPagingNavigationEntry(_pagingNavigationEntries, i);					
				}
			}
		
		}
		
		AbstractView.appendClassAttribute(_pagingNavBottom, "jax-paging-navigation");
	}
	
	
	/**
	 * initializes the array of visible page numbers
	 */
	public void evaluateVisiblePageNumbers() {
		
		_visiblePageNumbers = new Integer[getTotalNumerOfPages()];
		// Arrays.asList wraps the array without copying, so the contains check below sees the
		// slots already filled and no list position is used twice.
		List<Integer> visiblePageNumbers = Arrays.asList(_visiblePageNumbers);

		for (int i = 0 ; i<visiblePageNumbers.size() ; i++ ) {
							
			if (_pagedVisualizer instanceof ListVisualizer) {

				List<Type> pages = ((AbstractListView) _pagedVisualizer)
								.getListModel().getList();

				// For each slot, take the first visible list entry at or after that slot's index
				// that is not yet taken, stored 1-based. With four entries and the second hidden,
				// the array becomes [1, 3, 4].
				for (Type page : pages) {

					int position = pages.indexOf(page);
					
					if (i <= position && visiblePageNumbers.contains(position + 1) == false
							&& (page.getStyle().isVisibleAtRuntime())) {
						_visiblePageNumbers[i] = position + 1;
						break;
					}
				}
			} else {				
				// Without a list model every page counts as visible, so slot i holds page number
				// i+1.
				_visiblePageNumbers[i] = i+1;				
			}
		}		
	}

	/**
	 * helper method appending a navigation entry
	 * 
	 * @param entries
	 *            the entries to append to
	 * @param pageIndex
	 *            the page index
	 */
	private void appendPagingNavigationEntry(final HtmlList entries, int pageIndex) {
		
		HtmlListItem navEntry = new HtmlListItem(entries);
		navEntry.setID("page_" + _visiblePageNumbers[pageIndex] + "_" + _componentID);

		String javaScriptShowPage = "showPage(this,"
			        + _pagedVisualizer.getModel().getDOM().getDocumentID()
					+ ",'" + "nextPage" + "'," + "'&amp;page="
					+ _visiblePageNumbers[pageIndex] + "&amp;xpath=" + _componentID + "'"
					+ ");return false;";
		
		HtmlTag pageLinkAnchor = new HtmlTag(navEntry, "a");
		
		if (_pagedVisualizer.getStyle().isUsingWizardPaging()) {
			
			// the previous of arrows
			if (pageIndex > 0) {
				HtmlSpan arrow = new HtmlSpan(pageLinkAnchor);
				arrow.setClassAttribute("nav-wedge");
			}
		}
		
		HtmlSpan pageLink = new HtmlSpan(pageLinkAnchor);				
		// placeholder text, set when rendering the entry
		new HtmlPlainTextWidget(pageLink, "to be initialized");
		pageLinkAnchor.setOnClick(javaScriptShowPage);
		pageLinkAnchor.setAttribute("href", "javascript:void(0);");
		
		// allow access to it from the nav and the title
		pageLinkAnchor.setID("page_link" + _visiblePageNumbers[pageIndex]);
		
		HtmlTag stateIndicator = new HtmlTag(pageLink, "i");
		stateIndicator.setClassAttribute("jax-page-state-indicator jax-statefield-small");	
		
		// The last entry gets no trailing arrow. This compares against the cached count.
		if (_pagedVisualizer.getStyle().isUsingWizardPaging() && (pageIndex+1 != getCurrentTotalNumerOfPages())) {
			HtmlSpan arrow = new HtmlSpan(pageLink);
			arrow.setClassAttribute("nav-arrow");
		}
	
		renderNavigationEntry(pageIndex);
		
	}
	
	/**
	 * change to a different page
	 * 
	 * @param currentPageIndex	the new page index
	 */
	public void setCurrentPageIndex(final int currentPageIndex) {
		_currentPageIndex = currentPageIndex;

		// the number of visible pages may have changed
		if (getTotalNumerOfPages() != getCurrentTotalNumerOfPages()) {
			_currentTotalNumberOfPages = getTotalNumerOfPages();

			_pagingNavigationEntries.removeAllHtmlWidgets();
			// Drops cached titles, because the page set changed.
			_pageTitles = null;

			// re-initialize the navigation completly, number of pages has
			// changed
			initializeNavigation();
		}

		refreshNavigation(getCurrentTotalNumerOfPages(), currentPageIndex);
	
		// update the paging content
		if (_pagedVisualizer instanceof AbstractListView) {

			// Content is cleared before the bounds check, so an out-of-range index leaves the
			// content area empty.
			getPagingContentDiv().removeAllHtmlWidgets();
			AbstractListView listView = (AbstractListView) _pagedVisualizer;
			if (currentPageIndex >= 0 && currentPageIndex < listView.getListModel().size()) {
    			HTMLVisualizer htmlVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance()
    					.getVisualizerPopulateIfNecessary(listView, listView.getListModel().getList().get(_currentPageIndex),
    							_pagedVisualizer.getContext());
    			getPagingContentDiv().appendChild(htmlVisualizer.getHTMLComponent());
			}
		}
	}

	/**
	 * refreshes the navigation
	 * 
	 * @param totalPages
	 * @param currentPageIndex
	 */
	private void refreshNavigation(int totalPages, int currentPageIndex) {

		if (!_pagedVisualizer.getStyle().allowDirectPageJumpNavigation()) {
			renderNavigationEntry(Math.max(0, ArrayUtils.indexOf(_visiblePageNumbers, currentPageIndex + 1)));
		} else {
			for (int i = 0; i < totalPages; i++) {
				renderNavigationEntry(i);
			}
		}		

		_pagingControlEntries = createPagingControlButtons(_pagingControlEntries, true);
		_pagingControlEntriesBottom = createPagingControlButtons(_pagingControlEntriesBottom, false);
	}

	/**
	 * 
	 * @return the page numbers listed in the DISABLED_PAGES client property
	 */
	private Integer[] getDisabledPages() {
		List<Integer> disabledPages = new ArrayList<Integer>();
		Object disabledPagesProperty = _pagedVisualizer.getModel()
				.getClientProperty("DISABLED_PAGES");
		if (disabledPagesProperty instanceof String) {
			// A value of "2,x,4" yields [2, 4]. Entries that fail to parse, including ones with
			// spaces, are dropped silently.
			String[] disabledPagesString = StringUtil.split((String) disabledPagesProperty, ",");
			if (disabledPagesString.length > 0) {
				for (String page : disabledPagesString) {
					try {
						Integer pageInt = Integer.parseInt(page);
						disabledPages.add(pageInt);
					} catch (NumberFormatException e) {
						// Ignore
					}
				}
			}
		}
		return disabledPages.toArray(new Integer[disabledPages.size()]);
	}

	/**
	 * update the component id
	 */
	public void updateComponentID() {
		_componentID = _pagedVisualizer.getVisualizerID();
	}

	/**
	 * Renders a single navigation entry
	 * 
	 * @param pageIndex
	 */
	private void renderNavigationEntry(final int pageIndex) {

		String pageTitle = getPageTitle(pageIndex);

		int pageIndexLink = pageIndex;
		
		if (_pagedVisualizer.getStyle().allowDirectPageJumpNavigation() == false) 
			pageIndexLink = 0;
		
		// In single-entry mode only child 0 exists, so it is always the one updated, whatever page
		// is current.
		HtmlListItem actualPage = (HtmlListItem) _pagingNavigationEntries.getChildWidget(pageIndexLink);
		
		if (actualPage != null) {

			// The id must match the one set in appendPagingNavigationEntry, which also uses the
			// visible page number of the same slot.
			HtmlTag anchor = (HtmlTag) actualPage.getChildById("page_link" + _visiblePageNumbers[pageIndexLink]);
			
			// Disabled pages are matched against the 1-based slot number (pageIndex+1), not the
			// list position held in _visiblePageNumbers.
			if (ArrayUtils.contains(getDisabledPages(), pageIndex + 1)) {
				// Removing the click handler keeps a disabled page from being opened.
				anchor.setOnClick(null);
				AbstractView.appendClassAttribute(actualPage, "disabled");
			} else {
				anchor.setOnClick("showPage(this,"
					+ _pagedVisualizer.getModel().getDOM().getDocumentID()
					+ ",'" + "nextPage" + "'," + "'&amp;page="
					+ _visiblePageNumbers[pageIndex] + "&amp;xpath=" + _componentID + "'"
					+ ");return false;");
				
				AbstractView.removeClassAttribute(actualPage, "disabled");
			}
			
			anchor.setTitle(pageTitle);
			pageTitle = StringUtil.escapeHTML(pageTitle);
			
			// The text span is the anchor's last child, because in wizard mode a nav-wedge span
			// may come first.
			HtmlSpan textSpan = (HtmlSpan) anchor.getChildWidget(anchor.getChildrenCount()-1);			
			
			// In debug mode the plain title is replaced by NLS-decorated markup keyed by the
			// model's xpath plus "%paging%" and the slot.
			if (_pagedVisualizer.getStyle().isUsingWizardPaging() == false && _pagedVisualizer.getModel().getDOM().isDebugMode()) {
				HtmlSpan span = new HtmlSpan();
			
				HtmlTag nls = com.brirelin.html.visualizers.AbstractView.decorateNLSInline(
						_pagedVisualizer.getModel(),
						_pagedVisualizer.getContext(), 
						_pagedVisualizer.getModel().getAbsoluteXPathLocation() + "%paging%" + pageIndex,
						_pagedVisualizer.getModel().getAbsoluteXPathLocation(), 
						"%paging%" + pageIndex, 
						pageTitle, 
						span);

				pageTitle = nls.toString();
			}			

			// For slot 2 with title "Address" this gives "3 - Address".
			String title = (pageIndex+1) + " - " + pageTitle;
			
			// in debug mode the badge is followed by the debug marked nls info
			if (_pagedVisualizer.getStyle().isUsingWizardPaging())
			{				
				if (_pagedVisualizer.getModel().getDOM().isDebugMode()) {
					// Wizard entries show the slot number as a badge in front of the title instead
					// of "n - ".
					title = "<span class=\"badge\">" + (pageIndex+1) + "</span>";			
					HtmlSpan span = new HtmlSpan();
				
					HtmlTag nls = com.brirelin.html.visualizers.AbstractView.decorateNLSInline(
							_pagedVisualizer.getModel(),
							_pagedVisualizer.getContext(),
							_pagedVisualizer.getModel().getAbsoluteXPathLocation() + "%paging%" + pageIndex,
							_pagedVisualizer.getModel().getAbsoluteXPathLocation(), 
							"%paging%" + pageIndex, 
							pageTitle, 
							span);

					title += nls.toString();
				} else {
				
					title = "<span class=\"badge\">" + (pageIndex+1) + "</span>" + pageTitle;
				}
			} 
			else {				

				if (_pagedVisualizer.getStyle().allowDirectPageJumpNavigation() == false) {
					// Only one entry exists, so it also shows position and total, for example "3 -
					// Address (2/5)".
					title += " (" + (_currentPageIndex+1) + "/" + getCurrentTotalNumerOfPages() + ")";
				}
					
				
				// Short jump navigation reduces every entry except the current one to its bare
				// number, for example "3".
				if (_pagedVisualizer.getStyle().useShortPageJumpNavigation() && _visiblePageNumbers[pageIndex] - 1 != _currentPageIndex) { 					
					title = (pageIndex+1) + "";
				}
			}

			// active
			if (_visiblePageNumbers[pageIndex] - 1 == _currentPageIndex) {
				AbstractView.appendClassAttribute(actualPage, "active");
				AbstractView.appendClassAttribute(actualPage, "jax-focusable-page");
				AbstractView.appendClassAttribute(anchor, "jax-focussed");
			} else {
				AbstractView.removeClassAttribute(actualPage, "active");
				AbstractView.removeClassAttribute(actualPage, "jax-focusable-page");
				AbstractView.removeClassAttribute(anchor, "jax-focussed");
			}			

			// set the value
			((HtmlPlainTextWidget) textSpan.getChildWidget(0)).setHTMLContent(title);
		}
	}

	/**
	 * returns the paging content div
	 * 
	 * @return the paging content div
	 */
	public HtmlDiv getPagingContentDiv() {
		return _pagingContent;
	}
	
	/**
	 * helper method for caching the page titles.
	 */
	private HashMap<Integer, String> getPageTitles() {
		if (_pageTitles == null) {
			_pageTitles = new HashMap<Integer, String>();
		}
		return _pageTitles;
	}	
	
	/**
	 * 
	 * @param pageIndex
	 * @return the title of the page
	 */
	private String getPageTitle(int pageIndex) {

		// Stays "empty!" when the list holds null at that position.
		String pageTitle = "empty!";

		if (_pagedVisualizer instanceof AbstractListView) {

			String formula = _pagedVisualizer.getStyle()
					.getPagingTitleFormula();

			// map the visible page to its position in the list
			ListType pagingList = ((ListType) _pagedVisualizer.getModel());
			// Visible page numbers are 1-based list positions, so subtract one to index the list.
			Type actualPageType = (Type) pagingList
					.get(_visiblePageNumbers[pageIndex] - 1);

			if (actualPageType != null) {

				if (formula != null) {
					FormulaExpression formulaExpression = new FormulaExpression(
							actualPageType, formula);
					formulaExpression
							.setIsStatic(_pagedVisualizer.getStyle()
									.isPagingTitleFormulaStatic());

					try {
						pageTitle = formulaExpression.evaluate();
						
					} catch (FormulaException e) {
						// If the formula fails, the raw formula text becomes the title.
						pageTitle = formula;
					}
				} else {
					pageTitle = actualPageType.getStyle().getCaptionTitleLabel();
				}
			}
		} else {

			pageTitle = _pagedVisualizer.getStyle().getPageTitle(
					_pagedVisualizer.getModel(), _visiblePageNumbers[pageIndex]-1);
		}

		return pageTitle;
	}
	
	/**
	 * getNextVisiblePageNumber
	 * 
	 * @return the next visible page number
	 */
	private int getNextVisiblePageNumber() {
		
		// the current page index is 0-based so, make sure we add 1
		int currentPageNumberIdx = ArrayUtils.indexOf(_visiblePageNumbers, _currentPageIndex+1);
		
		// the next page number is simply next
		int nextPageNumber = _visiblePageNumbers[currentPageNumberIdx + 1];
		
		return nextPageNumber;
	}

	/**
	 * getPreviousVisiblePageNumber
	 * 
	 * @return the previous visible page number
	 */
	private int getPreviousVisiblePageNumber() {
		
		// the current page index is 0-based so, make sure we add 1
		int currentPageNumberIdx = ArrayUtils.indexOf(_visiblePageNumbers, _currentPageIndex+1);
		
		// the previous page number is simply previous
		int previousPageNumber = _visiblePageNumbers[currentPageNumberIdx - 1];
		
		return previousPageNumber;
	}	
	
	/**
	 * get the current number of visible pages
	 * 
	 * @return The number of visible pages
	 */
	private int getTotalNumerOfPages() {
		if (_pagedVisualizer instanceof AbstractListView) {
			int totalVisibilePages = 0;
			
			for (Type model : ((AbstractListView) _pagedVisualizer).getListModel().getList()) {
				if (model.getStyle().isVisibleAtRuntime()) {
					totalVisibilePages++;
				}
			}
			
			return totalVisibilePages;
		} else {
			return _pagedVisualizer.getStyle().getTotalNumberOfPages();
		}
	}
	
	/**
	 * 
	 * @return the cached number of pages, which might be different from
	 *         getTotalNumerOfPages() if a type changes its visibility
	 */
	private int getCurrentTotalNumerOfPages() {
		// A negative value means not yet computed. Zero is a valid cached count.
		if (_currentTotalNumberOfPages < 0) {
			_currentTotalNumberOfPages = getTotalNumerOfPages();
		}

		return _currentTotalNumberOfPages;
	}
	
	/**
	 * returns the string representation of the component
	 */
	@Override
	public String toString() {
		// Only the top navigation is rendered here, not the errors, content or bottom navigation.
		return _pagingNavTop.toString();
	}	
	
}
