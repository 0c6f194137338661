package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.widgets.TabbedView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;

import java.util.ArrayList;
import java.util.List;

import org.magicwerk.brownies.collections.GapList;

/**
 * A Tabbed Layout.<br>
 */
public class TabView
	extends AbstractView
	implements TabbableView, CSSConstants, HTMLConstants
{
	/**
	 * The full child list given to the constructor. It is cleared on release.
	 */
	private List<Type> _allTypes;
	/** a list of the types that will get visualized with tabs */
	private List<Type> _tabedTypes;
	/** a list of the types that will get visualized not with tabs */
	private List<Type> _notTabedTypes;

	/** the currently selected tab type */
	private Type _selectedTabType = null;

	/** the tabbed view */
	private TabbedView _tabbedView = null;

	/** the widget for the parent of the tab group */
	private HtmlContainerWidget _parentHolder;

	/**
	 * Constructor of the TabVisualizer
	 *
	 * @param model a type this visualizer is responsible for
	 * @param allTypes a list of all types contained in this group type
	 * @param parentHolder the visualization holder
	 */
	public TabView(Type model, Type context, List<Type> allTypes,
		HtmlContainerWidget parentHolder, Visualizer parent)
	{
		super();

		_model = model;
		setContext(context);

		// reset to the initial collapsed state
		setCollapsed(getStyle().isInitiallyCollapsed());

		_allTypes = allTypes;
		// a list of the types that get visualized with tabs
		_tabedTypes = new GapList();
		// a list of the types that do not get visualized with tabs
		_notTabedTypes = new GapList();

		// separate _tabedTypes and _notTabedTypes
		getTabableTypes(allTypes, _tabedTypes, _notTabedTypes);
		// get the holder ready for tabbed content
		_parentHolder = parentHolder;

		// The lists are split and the parent is set before defaultBuild, because the build hands
		// both lists to TabbedView and selects the first tabbed type.
		setParentVisualizer(parent);
		defaultBuild();
	}

	/**
	 * Builds the tab view
	 */
	@Override
    protected void defaultBuild()
	{
		// build the tab view
		_tabbedView =
			new TabbedView(_parentHolder, this, _notTabedTypes, _tabedTypes, isCollapsed());
		// set first tab as selected
		if (_tabedTypes != null && _tabedTypes.size() > 0)
			setSelectedTab(_tabedTypes.get(0));
	}

	/**
	 * Appends the simple visualizer to the widget and returns all sub types that
	 * can be tabbed out for further processing.
	 *
	 * @param allTypes a list of all sub types
	 * @param model the current virtual type
	 * @param tabview an instance of a TabView or null.
	 * Only if null no simple visualization will be appended
	 * @param container a container where the visualizer
	 * for all simple types will be appended
	 * @return a list of all complex types
	 * @see TabView#appendNotTabableVisualizerToWidget
	 */
	public static List<Type> appendTabableVisualizerToWidget(
		List<Type> allTypes, Type model, AbstractView tabview,
		HtmlContainerWidget container)
	{
		// Excluded types are skipped. Simple types and types of classification 128 are appended to
		// the container, but only if tabview is non-null and the model is not a table layout;
		// otherwise they are dropped. Visible complex types are returned in input order, and
		// invisible ones are dropped.
		int i;
		Type sub_type;
		// a list of complex types (can be tabbed out)
		List<Type> result;
		int size;

		size = allTypes.size();
		result = new ArrayList<Type>(size);
		for (i = 0; i < size; i++)
		{
			sub_type = allTypes.get(i);
			if (sub_type.getStyle().isExcludedFromChildrenView())
				continue;

			if (sub_type.isSimple()
			 || sub_type.getTypeClassification() == 128)
			{
				if (tabview != null && !model.getStyle().isTableLayout())
					tabview.appendVisualizer(sub_type, container);
			}

			else if (sub_type.getStyle().checkVisible())
				result.add(sub_type);
		}
		return result;
	}

	/**
	 * Appends the simple visualizer to the tab group, but hold in an holder instead
	 * of the parent widget
	 */
	public static void appendNotTabableVisualizerToWidget(List<Type> notTabable,
		Type model, AbstractView tabview, HtmlContainerWidget container)
	{
		int i, size;
		Type sub_type;

		// A null list appends nothing. Unlike the tabable variant, complex types are ignored here
		// and nothing is returned.
		if (notTabable == null) return;

		size = notTabable.size();
		for (i = 0; i < size; i++)
		{
			sub_type = notTabable.get(i);
			if (sub_type.getStyle().isExcludedFromChildrenView())
				continue;

			if (sub_type.isSimple()
			|| sub_type.getTypeClassification() == 128)
			{
				if (tabview != null && !model.getStyle().isTableLayout()) {
					tabview.appendVisualizer(sub_type, container);
				}
			}
		}
	}

	/**
	 * Separates the given allTypes in a list containing tabable
	 * and one with not tabable items
	 * Tabable items are visible complex types
	 *
	 * @param allTypes a list of all types who are in the current tab area
	 * @param tabableResult out param. receives the tabable types
	 * @param notTabableResult out param. if not a tabable type, we get here types
	 * who are not tabable
	 */
	public void getTabableTypes(List<Type> allTypes, List<Type> tabableResult, List<Type> notTabableResult)
	{
		// The result lists are appended to, not cleared, and input order is kept. Invisible
		// complex types end up in neither list.
		int i;
		Type sub_type;
		int size;

		size = allTypes.size();
		for (i = 0; i < size; i++)
		{
			sub_type = allTypes.get(i);

			if (sub_type.getStyle().isExcludedFromChildrenView())
				continue;

			if (sub_type.isSimple()
			 || sub_type.getTypeClassification() == 128)
				notTabableResult.add(sub_type);
			else
			{
				if (sub_type.getStyle().checkVisible())
					tabableResult.add(sub_type);
			}
		}
	}

	/**
	 * Returns the holder for the tabs
	 * @return the holder
	 */
	public HtmlList getTabsHolder()
	{
		// This is valid only between construction and release, because release nulls _tabbedView.
		return _tabbedView.getTabs();
	}

	/**
	 * populate model doing nothing
	 */
    @Override
	public void populateModel()
	{
	}

	/**
	 * Populates the visualization to match the model
	 */
    @Override
	public void populateView()
	{
		super.populateView();
		// The remembered selection is pushed back to the widget after the base populate, so a
		// rebuilt view keeps the chosen tab.
		_tabbedView.setSelectedTab(getSelectedTabType());

		setVisible(getStyle().isVisibleAtRuntime());
		TypeVisualizerFactory.getInstance().populateView(this);
	}

	/**
	 * Gets rid of the visualization.
	 */
    @Override
	public void release()
	{
		// After this, setSelectedTab and getTabsHolder throw, because the tab lists and the tabbed
		// view are null.
		super.release();
		_selectedTabType = null;
		_tabbedView = null;

		_allTypes = null;
		_notTabedTypes = null;
		_tabedTypes = null;
	}

	/**
	 * Set a tab as selected.
	 *
	 * @param type the type of the selected tab
	 */
	public void setSelectedTab(Type type)
	{
		// This is an identity check, made before _selectedTabType is overwritten. An equal but
		// distinct instance counts as a change.
		boolean hasChanged = type != _selectedTabType;

		if (_tabbedView != null)
			_tabbedView.setSelectedTab(type);
		// The index is -1 when the type is not one of the tabbed types. It is stored in the style
		// as is.
		int index = _tabedTypes.indexOf(type);

		_selectedTabType = type;
		getStyle().setSelectedTabIdx(index);
		getStyle().setSelectedTabType(type);

		// remember the selected tab in the user's UI state
	    IUser user = getDOM().getUser();
	    // The type must be non-null whenever a user exists, because its xpath is read here. The
	    // style and UI state are updated on every call, even without a change.
	    if (user != null)
			user.appendUIStatePersistency(type.getXPathLocation(),"TAB_SELECTED",null);

		// The selection event fires only when the tab actually changed.
		if ( hasChanged )
	        getDOM().fireDOMChanged(
	            DOMChangeEvent.DOM_UI_SELECTION(
	                type, this, DOMChangeEvent.UI_SELECTION_NAMES.selectTab));
    }

	/**
	 * Gets the type of the currently selected tab.
	 *
	 * @return the selected tab type
	 */
	public Type getSelectedTabType()
	{
		return _selectedTabType;
	}

	/**
	 * Tell the tab layout to show the tab with the associated
	 * type as selected.
	 *
	 * @param selectedType  the tab type to be shown
	 * @param comp the component
	 */
    @Override
	public void showTab(Type selectedType, Object comp)
	{
		// Reselecting the current tab does nothing and skips the rebuild.
		if (selectedType == getSelectedTabType())
			return;

		// The selection is set before populateView so that the rebuild shows the new tab.
		setSelectedTab(selectedType);

		// make it visible
		_tabbedView.setStyleAttribute("display", null);

		if (_collapseImage != null)
			_collapseImage.setAttribute("src", getImageLocation("collapse_16x16.gif"));
		// rebuild it
		populateView();
	}

	/**
	 * Errors are not marked on a tab view
	 */
    @Override
	public void markError() {
	}

	/**
	 * Errors are not marked on a tab view
	 */
    @Override
	public void resetError() {
	}

	/**
	 * A tab view has no label to remove
	 */
    @Override
	public void removeLabel()
	{
	}

    /**
     * Size is ignored for a tab view.
     */
    @Override
	public void setSize(String size){
	}

    /**
     * The required flag is ignored for a tab view.
     */
    @Override
	public void setRequired(boolean aBoolean) { }

	/**
	 * A tab view has no label to show
	 */
    @Override
	public void showLabel(boolean show) {
	}

    /**
     * Builds no children. It only marks the build as done and returns the container unchanged.
     */
    @Override
	protected HtmlContainerWidget completeBuild(Type aType,
            HtmlContainerWidget containerContent)
	{
		setBuildCompleted(true);
		return containerContent;
	}

	/**
	 * updates the component id
	 */
    @Override
	public void updateComponentID()
	{
		super.updateComponentID();
	}

	/**
	 * Gets the tabbed view
	 * @return the tabbed view
	 */
	public TabbedView getTabbedView()
	{
		return _tabbedView;
	}
}
