/*
 * Renders a composite type as a sequence of pages, one shown at a time, and controls moving
 * between them. completeBuild creates the navigation widget and takes its content div, and
 * populateView later redraws that div with the selected page's layout through the composite view's
 * table factory. showNextPage and showPreviousPage route every index change through one private
 * setter, which updates the navigation, the style, the persisted UI state and the DOM listeners.
 * Under restrictive paging, moving forward requires validation to find no runtime-visible errors;
 * the last validated error list is kept so populateView can revalidate it.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.error.Error;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.widgets.PagingViewWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A visualizer for types with multiple pages.
 */
public class PagingView extends AbstractViewDelegate implements PagableView, CSSConstants, HTMLConstants {

  /**
   * Zero-based index into the style's layout infos. The setter rejects negatives but not values
   * past the last page, so readers check the range themselves.
   */
  private int _selectedPageIndex = 0;

  
  private HtmlDiv _pagingWidgetContentDiv;
  private PagingViewWidget _pagingWidget;
  
  /**
   * Null until the first validation or reset. It holds only errors whose holder is visible at
   * runtime, and a non-empty list makes populateView revalidate.
   */
  private List<Error> _pageErrors;


  public PagingView(AbstractCompositeView view) {
    super(view);
  }


  /**
   * Does nothing until a DOM handler is available, because the private setter fires its change
   * event through that handler.
   */
  public void setSelectedPageIndex(int pageIndex) {
    if (getDOMHandler() != null)
      setSelectedPageIndex(pageIndex, getDOMHandler());
  }


  public com.brirelin.core.type.Type getSelectedType() {
    
    return getCompositeView().getSelectedTabType();
  }


  /**
   * @param divHolder an empty div holder
   */
  private HtmlTable applyPageLayout(HtmlDiv divHolder) {
    // An index outside the layout infos leaves the layout null, and the table factory then builds
    // the table without a page layout.
    FormLayoutInfo layout = null;
    if (_selectedPageIndex >= 0 && _selectedPageIndex < getStyle().getLayoutInfos().size())
      layout = (FormLayoutInfo) getStyle().getLayoutInfos().get(_selectedPageIndex);

    divHolder.removeAllHtmlWidgets();
    divHolder.setID("div_paging_content_" + XPathEncoder.encode(getModel(), getContext()));
    divHolder.setClassAttribute("jax-paging-content");
    
    return getCompositeView().getTableFactory().applyTableLayout(getModel(), layout, divHolder);
  }


  /**
   * The upper bound is not checked here. Notifying listeners comes after the style and persisted
   * state are updated, so listeners see the new selection.
   */
  private void setSelectedPageIndex(int pageIndex, DOMHandler domHandler) {

    if (pageIndex >= 0) {
      _selectedPageIndex = pageIndex;
      if (getPagingNav() != null)
        getPagingNav().setCurrentPageIndex(pageIndex);

      getStyle().setSelectedTabIdx(pageIndex);
      if (getDOM().getUser() != null) {
        getDOM().getUser().appendUIStatePersistency(getModel().getXPathLocation(), "TAB_SELECTED",
            pageIndex + "");
      }
      // notify all listeners (listens e.g. tree)
      domHandler.getDOM().fireDOMChanged(DOMChangeEvent.DOM_PAGE_SELECTED(getModel(), pageIndex));
    } else {
      // A negative index, such as 0 - 1 from showPreviousPage on the first page, is logged and
      // leaves the selection unchanged.
      LogRegistry.getInstance().warn(getClass(), "try to set a negative selection index: " + getCompositeView().getVisualizerID());
    }
  }


  public boolean allowedToShowNextPage() {

    if (getStyle().isUsingRestrictivePaging()) {
      return !currentPageHasErrors();
    }
    return true;
  }


  /**
   * -1 means advance one page. A lower index always moves back and clears errors. A higher index
   * needs the current page to pass validation. For example, from page 1 to target 4, skipped pages
   * 2 and 3 are checked in order, and if page 3 has errors the view stops on 3. The target page
   * itself is not checked.
   */
  public boolean showNextPage(int pageIndex, DOMHandler domHandler) {

    if (pageIndex == -1) {
      if (allowedToShowNextPage()) {
        int newPageIndex = _selectedPageIndex + 1;
        setSelectedPageIndex(newPageIndex, domHandler);
        return true;
      }
      return false;
    }

    boolean isBackwarding = pageIndex < _selectedPageIndex;
    if (isBackwarding) {
      resetPageErrors();
      setSelectedPageIndex(pageIndex, domHandler);
      return true;
    } else if (allowedToShowNextPage()) {
      boolean isDirectFollower = _selectedPageIndex + 1 == pageIndex;

      if (isDirectFollower) {
        // Recursing with -1 checks allowedToShowNextPage again before adding one to the index.
        return showNextPage(-1, domHandler);
      } else {
        int detectedErrorPageIndex = pageIndex;
        // check the skipped pages for errors
        if (getStyle().isUsingRestrictivePaging()) {
          int i;
          for (i = _selectedPageIndex + 1; i < pageIndex; i++) {
            // pageHasErrors overwrites the stored page errors with those of page i as a side
            // effect.
            if (pageHasErrors(i)) {
              detectedErrorPageIndex = i;
              break;
            }
          }
        }
        setSelectedPageIndex(detectedErrorPageIndex, domHandler);
        return true;
      }
    }
    return false;
  }
  
  /**
   * Errors with a null holder, or whose holder style is hidden at runtime, are dropped. The
   * filtered list replaces the stored one and is also returned.
   */
  public List<Error> validatePageErrors(int pageIndex){
    setPageErrors(getDOM().validatePageErrors(getModel(), pageIndex));
    List<Error> pErrors = new ArrayList<Error>();
    for (int i = 0; i < getPageErrors().size(); i++) {
      Error error = getPageErrors().get(i);
      if (error.getErrorHolder() != null && error.getErrorHolder().getStyle(getContext()).isVisibleAtRuntime())
        pErrors.add(error);
    }
    setPageErrors(pErrors);
    
    return pErrors;
  }

  public List<Error> validatePageErrors() {
    // The root's "nestedDialog" client property counts as true only if its string form parses as
    // "true". In that case the whole composite view is validated and the stored page errors stay
    // as they were.
    Object nestedDialog = getDOM().getRootType().getClientProperty("nestedDialog");
    boolean isRenderedInPopUp = nestedDialog != null && Boolean.parseBoolean(nestedDialog.toString());
    if (isRenderedInPopUp) {
      return getCompositeView().validate();
    }
    return validatePageErrors(_selectedPageIndex);
  }


  boolean currentPageHasErrors() {
    // With a disabled root style, no validation runs and paging is never blocked.
    if (!getDOM().getRootType().getStyle(getContext()).isEnabled())
      return false;
    
    List<Error> pageErrors = validatePageErrors();

    return pageErrors.size() > 0;
  }
  
  boolean pageHasErrors(int pageIndex) {

    List<Error> pageErrors = validatePageErrors(pageIndex);

    return pageErrors.size() > 0;
  }


  /**
   * Always returns true, even on the first page, where the -1 index is rejected by the setter.
   */
  public boolean showPreviousPage(DOMHandler domHandler) {
    resetPageErrors();
    int newPageIndex = _selectedPageIndex - 1;
    setSelectedPageIndex(newPageIndex, domHandler);
    return true;
  }


  protected HtmlContainerWidget completeBuild(com.brirelin.core.type.Type model, HtmlContainerWidget containerContent) {
    defaultBuildPageLayout(containerContent);
    return containerContent;
  }


  /**
   * The navigation must exist first, because the content div comes from it. The resulting table is
   * registered with the table factory so populateView can fill it.
   */
  private void defaultBuildPageLayout(HtmlContainerWidget container) {
    // page nav
    setPagingNav(createPagingNavigation(container));
    // content place for first page
    setPagingContentDiv(getPagingNav().getPagingContentDiv());
    getCompositeView().getTableFactory().setLayoutTable(applyPageLayout(getPagingContentDiv()));
  }


  private PagingViewWidget createPagingNavigation(HtmlContainerWidget container) {
    return new PagingViewWidget(container, getCompositeView());
  }


  public void populateView() {
    if (!isBuildCompleted()) {
      return;
    }
    // adjust error
    if (getPageErrors() != null && !getPageErrors().isEmpty()) {
      validatePageErrors();
    }
    
    // content place for one page
    FormLayoutInfo layout = null;
    boolean modifiedForPrinting = getModel().getClientProperty("MODIFIED_FOR_PRINTING_PAGING_LAYOUT") != null;
    // In print mode every page is stacked with its title. Each page is selected in turn so
    // applyPageLayout picks that page's layout, and the earlier selection is restored afterward.
    if (modifiedForPrinting) {
      int selPageIndex = getSelectedPageIndex();
      getPagingContentDiv().removeAllHtmlWidgets();
      // surrounding tabview was converted for printing
      if (getModel().getParent() != null
          && getModel().getParent().getClientProperty("MODIFIED_FOR_PRINTING_TABVIEW") != null) {
        HtmlDiv sep = new HtmlDiv(getPagingContentDiv());
        AbstractCompositeView.createSeparatorTitle(getStyle().getCaptionTitleLabel(), sep);
      }
      for (int i = 0; i < getStyle().getLayoutInfos().size(); i++) {
        setSelectedPageIndex(i);
        HtmlDiv pagingDivHolder = new HtmlDiv(getPagingContentDiv());
        String text = getStyle().getPageTitle(getModel(), i);
        AbstractCompositeView.createSeparatorTitle(text, pagingDivHolder);
        HtmlDiv pagingDivContent = new HtmlDiv(pagingDivHolder);
        HtmlTable layoutTable = applyPageLayout(pagingDivContent);
        FormLayoutInfo pageLayout = (FormLayoutInfo) getStyle().getLayoutInfos().get(i);
        getCompositeView().getTableFactory().populateTableLayout(pageLayout, layoutTable);
      }
      setSelectedPageIndex(selPageIndex);
      // Each printed page was already populated in the loop, so the final populate step is
      // skipped.
      layout = null;
    } else {
      getCompositeView().getTableFactory().setLayoutTable(applyPageLayout(getPagingContentDiv()));
      if (_selectedPageIndex >= 0 && _selectedPageIndex < getStyle().getLayoutInfos().size())//valid index
        layout = (FormLayoutInfo) getStyle().getLayoutInfos().get(_selectedPageIndex);
      else
        LogRegistry.getInstance().warn(getClass(), "wrong selected page index:" + _selectedPageIndex);
      // paging nav
      getPagingNav().populateView();
    }
    
    if (layout != null) {
      getCompositeView().getTableFactory().populateTableLayout(layout, (HtmlTable)getCompositeView().getTableFactory().getLayoutTable());
    }

  }


  public void release() {

    super.release();
  }


  public void resetPageErrors() {
    // An empty list rather than null also stops populateView from revalidating.
    setPageErrors(new Vector<Error>(1));
  }

  public int getSelectedPageIndex() {
    return _selectedPageIndex;
  }


  protected com.brirelin.core.type.Type getModel() {
   return getCompositeView().getModel();
  }


  protected boolean isBuildCompleted() {
    return getCompositeView().isBuildCompleted();
  }


  private PagingViewWidget getPagingNav() {
    return _pagingWidget;
  }


  private void setPagingNav(PagingViewWidget pagingNav) {
    _pagingWidget = pagingNav;
  }


  private HtmlDiv getPagingContentDiv() {
    return _pagingWidgetContentDiv;
  }


  private void setPagingContentDiv(HtmlDiv pagingDivContent) {
    _pagingWidgetContentDiv = pagingDivContent;
  }


  private List<Error> getPageErrors() {
    return _pageErrors;
  }


  private void setPageErrors(List<Error> pageErrors) {
    _pageErrors = pageErrors;
  }


}
