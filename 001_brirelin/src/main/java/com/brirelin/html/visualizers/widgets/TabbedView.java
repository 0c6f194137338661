/*
 * Builds a tab strip for a visualizer. The constructor places the non-tabbable visualizers into
 * the container, then reuses or creates the nav list and adds a content panel. initializeTabs adds
 * one list item per tabbed type. setSelectedTab calls refreshTabs, which rebuilds the list when
 * needed and sets IDs, click handlers and active classes, and then renders the chosen type's
 * visualizer into the panel. Building and refreshing share the item order and the anchor IDs
 * tab_link0, tab_link1 and so on, so both must walk the same list in the same order.
 */
package com.brirelin.html.visualizers.widgets;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.TabView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.util.List;

public class TabbedView extends HtmlContainerWidget implements HTMLConstants,
		CSSConstants {

	private final static String CSS_VALUE_ACTIVE = "active";

	private AbstractView _tabbedVisualizer = null;
	private HtmlContainerWidget _tabContent = null;
	private HtmlList _tabs = null;
	private boolean _isCollapsed = false;
	private List<Type> _tabbedTypes = null;
	private Type _selectedTab = null;
	/**
	 * Number of tabbed types when the tabs were last built; a different current size means the
	 * list changed and the tabs must be rebuilt.
	 */
	private int _actualListSize;
	/**
	 * Set by initializeTabs even when there are no tabbed types; while false, the next refresh
	 * rebuilds the tabs.
	 */
	public boolean _isInitialized = false;
	/**
	 * UI language the captions were built in; a different current language triggers a rebuild.
	 */
	public String _buildLang = null;

	public TabbedView(HtmlContainerWidget container,
			AbstractView tabbedVisualizer, List<Type> notTabedTypes,
			List<Type> tabbedTypes, boolean isCollapsed) {
		this._tabbedVisualizer = tabbedVisualizer;
		this._isCollapsed = isCollapsed;
		String componentID = tabbedVisualizer.getVisualizerID();
		// With null tabbedTypes no tabs are ever built and _actualListSize stays 0.
		if (tabbedTypes != null) {
			this._tabbedTypes = tabbedTypes;
			this._actualListSize = tabbedTypes.size();
		}
		TabView.appendNotTabableVisualizerToWidget(notTabedTypes,
				tabbedVisualizer.getModel(), this._tabbedVisualizer, container);

		// An existing list with ID "tabbedNav" plus the component ID is reused. Otherwise a
		// tabbable wrapper div holding a new list is created, and container is reassigned so the
		// content panel below lands inside that wrapper.
		if (container.getChildById("tabbedNav" + componentID) != null) {
			this._tabs = (HtmlList) container.getChildById("tabbedNav"
					+ componentID);
		} else {
			HtmlDiv tabDiv = new HtmlDiv(container);
			container = tabDiv;
			tabDiv.setClassAttribute("tabbable");
			this._tabs = new HtmlList(tabDiv);
			this._tabs.setClassAttribute("nav nav-tabs jax-tabs");
			this._tabs.setID("tabbedNav" + componentID);
		}

		setTabContent(new HtmlDiv(container));
		getTabContent().setClassAttribute("jax-tab-holder-panel tab-content");
	}

	public void initializeTabs() {
		// Clearing first keeps a rebuild from duplicating tabs; item i must belong to index i of
		// _tabbedTypes, because refreshTabs looks items up by position.
		this._tabs.removeAllHtmlWidgets();
		if (this._tabbedTypes != null) {
			this._buildLang = this._tabbedVisualizer.getUILanguage();
			for (int i = 0; i < this._tabbedTypes.size(); i++) {
				Type tabType = this._tabbedTypes.get(i);
				String typeName = tabType.getStyle().getCaptionTitleLabel();

				HtmlListItem tab = new HtmlListItem(this._tabs);
				HtmlTag anchor = null;
				// In debug mode the tab shows an image inside a span instead of a captioned link,
				// but it still carries the tab_link ID that refreshTabs looks for.
				if (tabType.getDOM().isDebugMode()) {
					HtmlTag span = new HtmlTag(tab, "span");
					anchor = new HtmlTag("img");
					anchor.setID("tab_link" + i);
					anchor.setAttribute("data-toggle", "tab");
					anchor.setAttribute("src", "_images/arrow_right_16x16.gif");
					anchor.setClassAttribute("jax-tabs-link");
					span.insertHtmlWidget(anchor, 0);
				} else {
					anchor = new HtmlTag(tab, "a");
					anchor.setID("tab_link" + i);
					anchor.setAttribute("data-toggle", "tab");
					anchor.setAttribute("href", "javascript:void(0);");
					anchor.setClassAttribute("jax-tabs-link");
					anchor.setTitle(typeName);
					HtmlSpan label = new HtmlSpan(anchor);
					label.setText(typeName);
				}
				if (tabType.getStyle().getTreeIcon() != null) {
					HtmlTag image = new HtmlTag(anchor, "img");
					image.setClassAttribute("jax-tabs-img");
					// The icon URL is the image base for the type's mandant name, followed by the
					// tree icon path.
					image.setAttribute("src", BrireLinServletAdapter
							.getDBImageBase(BrireLinServletAdapter
									.getMandantName(tabType.getDOM()), null)
							+ tabType.getStyle().getTreeIcon());				
				}
				if (this._tabbedVisualizer instanceof AbstractListView) {
					addTabActionControls(anchor, tabType);
				}

				HtmlTag stateIndicator = new HtmlTag(anchor, "i");
				stateIndicator.setClassAttribute("jax-tab-state-indicator");
				HtmlDiv image = new HtmlDiv(stateIndicator);
				image.setClassAttribute("jax-statefield-small");
			}
		}
		this._isInitialized = true;
	}

	/**
	 * Builds the onclick script that calls sendActionRequestHRef with the div ID and URL
	 * parameters selection (the tab's xpath), domId and innerFrame=true.
	 */
	private String getTabLink(String xpath, String componentID) {
		String link = new LinkHelper("javascript:sendActionRequestHRef(this,")
				.set("div_" + componentID).append(componentID)
				.append("visualize").add(",'")
				.appendURLParam("selection", xpath)
				.appendURLParam("domId",
						this._tabbedVisualizer.getModel().getDOM()
								.getDocumentID())
				.appendURLParam("innerFrame", "true").toLinkString("');");
		return link;
	}

	public void setSelectedTab(Type selectedTab) {
		// Tabs are refreshed before the panel is cleared; with null only the tab states change and
		// the panel stays empty.
		this._selectedTab = selectedTab;
		refreshTabs();
		getTabContent().removeAllHtmlWidgets();
		if (getSelectedTab() != null) {
			Type ctx = this._tabbedVisualizer.getContext();
			// Without a context, mixed table layout mode uses the tabbed model itself as the
			// context for the tab's visualizer.
			if ((ctx == null)
					&& (this._tabbedVisualizer.getModel().getStyle()
							.isMixedTableLayoutMode())) {
				ctx = this._tabbedVisualizer.getModel();
			}
			HTMLVisualizer currentTabVisualizer = (HTMLVisualizer) TypeVisualizerFactory
					.getInstance().getVisualizer(getSelectedTab(), ctx, this._tabbedVisualizer);
			currentTabVisualizer.populateView();
			getTabContent().appendChild(
					currentTabVisualizer.getHTMLComponent());
		}
	}

	private void refreshTabs() {
		String componentID = this._tabbedVisualizer.getVisualizerID();
		// Returning here also keeps needsRefresh from reading the size of a null list.
		if (this._tabbedTypes == null) {
			return;
		}
		if (needsRefresh()) {
			this._actualListSize = this._tabbedTypes.size();
			initializeTabs();
		}
		for (int i = 0; i < this._tabbedTypes.size(); i++) {
			Type tabType = this._tabbedTypes.get(i);
			// Released types are skipped and keep their earlier ID, handler and classes.
			if (!tabType.isReleased()) {
				HtmlListItem actualTab = (HtmlListItem) this._tabs
						.getChildWidget(i);
				String xpath = XPathEncoder.encode(tabType, this._tabbedVisualizer
						.getContext());
				actualTab.setID("tab_"
						+ xpath);
				HtmlTag anchor = (HtmlTag) actualTab.getChildById("tab_link"
						+ i);
				anchor.setOnClick(getTabLink(xpath, componentID));
				// Selection is matched by identity, not equals. The match gets active and
				// jax-focusable-tab, and its anchor gets jax-focussed; every other tab loses these
				// classes.
				if (getSelectedTab() == tabType) {
					this._tabbedVisualizer.appendClassAttribute(actualTab,
							CSS_VALUE_ACTIVE);
					this._tabbedVisualizer.appendClassAttribute(actualTab,
							"jax-focusable-tab");
					this._tabbedVisualizer.appendClassAttribute(anchor,
							"jax-focussed");
				} else {
					this._tabbedVisualizer.removeClassAttribute(actualTab,
							CSS_VALUE_ACTIVE);
					this._tabbedVisualizer.removeClassAttribute(actualTab,
							"jax-focusable-tab");
					this._tabbedVisualizer.removeClassAttribute(anchor,
							"jax-focussed");
				}
			}
		}
	}

	private boolean needsRefresh() {
		boolean languageChanged = !StringUtil.equals(this._buildLang, this._tabbedVisualizer.getUILanguage());
		// Example: tabs built for 3 types; if the list grows to 4 or the UI language changes, this
		// returns true and refreshTabs rebuilds them.
		return ((!this._isInitialized)
				|| (this._actualListSize != this._tabbedTypes.size()) || languageChanged);
	}

	public void updateComponentID() {
	}

	private Type getSelectedTab() {
		return this._selectedTab;
	}

	public HtmlList getTabs() {
		return this._tabs;
	}

	private void addTabActionControls(HtmlContainerWidget listItem, Type tabType) {
		AbstractListView view = (AbstractListView) this._tabbedVisualizer;
		String nextNodeXpath = XPathEncoder.encode(tabType, view.getContext());
		// Delete is offered only when removing one item keeps the list within its cardinality, New
		// only when adding one does; both get the jax-tab-action class.
		if (view.isShowingDelete(tabType)
				&& (!view.getListModel().violateCardinality(-1))) {
			HtmlTag deleteTag = view
					.addDeleteTag(listItem, view.getInTableDeleteLink(
							nextNodeXpath, null, false), tabType);
			AbstractView.appendClassAttribute(deleteTag, "jax-tab-action");
		}

		if ((!view.getListModel().violateCardinality(1))
				&& (view.isShowingNewListItemButton(tabType))) {
			HtmlTag newTag = view.addNewTag(listItem, view.getInTableNewLink(
					nextNodeXpath, false, true), tabType, null);
			AbstractView.appendClassAttribute(newTag, "jax-tab-action");
		}
	}

	private HtmlContainerWidget getTabContent() {
		return this._tabContent;
	}

	private void setTabContent(HtmlContainerWidget tabContent) {
		this._tabContent = tabContent;
	}
}
