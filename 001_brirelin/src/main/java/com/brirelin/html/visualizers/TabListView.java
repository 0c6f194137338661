package com.brirelin.html.visualizers;

import com.brirelin.core.access.IUser;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.visualizers.widgets.TabbedView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;

/**
 * Shows each list entry as a tab. The selected entry is kept in the style and in the user's UI
 * state.
 */
public class TabListView extends AbstractListView implements TabbableView, CSSConstants, HTMLConstants
{

	private List<Type> _allTypes;

	private TabbedView _tabbedView = null;

	@SuppressWarnings("unchecked")
	public TabListView(ListType aListType, Type ctx)
	{
		super(aListType, ctx);

		// Entries are created before defaultBuild reads the list.
		aListType.autoCreateEntries();
		_model = aListType;

		// This must precede the build, because the tabbed view is constructed with isCollapsed().
		setCollapsed(getStyle().isInitiallyCollapsed());
		defaultBuild();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void defaultBuild()
	{
		super.defaultBuild();

		String decCompID = getVisualizerID();

		// The parent's container is replaced. A visualizer ID "x1" gives the div ID "div_tabsx1".
		setContainer(new HtmlDiv());
		getContainer().setID("div_tabs" + decCompID);

		_allTypes = ((ListType) getModel()).getList();

		_tabbedView = new TabbedView(getContainer(), this, null, _allTypes, isCollapsed());

		// A null or empty list selects no tab.
		if ((_allTypes != null) && (_allTypes.size() > 0))
		{
			setSelectedTab(_allTypes.get(0));
		}
	}

	/**
	 * This method populate the html component.
	 */
	@Override
	public void populateView()
	{
		// IDs are refreshed before the selection is applied again.
		updateComponentID();
		_tabbedView.setSelectedTab(_selected);

		_initialPopulated = true;

		setVisible(getStyle().isVisibleAtRuntime());
	}


	/**
	 * Releases all model references from the current instance.
	 */
	@Override
	public void release()
	{
		super.release();

		_selected = null;
		_tabbedView = null;
	}

	/**
	 * This method sets the Selected tab base in the selected Type.
	 * 
	 * @param type
	 *          the type
	 */
	public void setSelectedTab(Type type)
	{
		_tabbedView.setSelectedTab(type);
		// The index is counted among direct children and stored as-is, so it is -1 when the type
		// is not a direct child.
		int index = getModel().getDirectChildren().indexOf(type);

		_selected = type;
		getStyle().setSelectedTabIdx(index);
		getStyle().setSelectedTabType(type);

		IUser user = getDOM().getUser();

		if (user != null)
		{
			// The selection is persisted only when the DOM has a user.
			user.appendUIStatePersistency(type.getXPathLocation(), "TAB_SELECTED",
					null);
		}
	}

	/**
	 * This method returns the selected Type.
	 * 
	 * @return the selected type
	 */
	public Type getSelectedTabType()
	{
		return _selected;
	}

	/**
	 * This method shows the selected tab.
	 */
	@Override
	public void showTab(Type selectedType, Object component)
	{
		// Re-selecting the current tab does nothing. Any other tab resets the collapse image and
		// repopulates the view.
		if (selectedType != getSelectedTabType())
		{
			setSelectedTab(selectedType);

			if (_collapseImage != null)
			{
				_collapseImage.setAttribute("src",
						getImageLocation("collapse_16x16.gif"));
			}

			populateView();
		}
	}

	/**
	 * No label is created for a tab list.
	 * 
	 * @return <code>null</code>
	 */
	@Override
	protected HtmlContainerWidget createLabel()
	{
		return null;
	}

	/**
	 * No label is created for a tab list.
	 * 
	 * @param container
	 *          the parent container
	 * @return <code>null</code>
	 */
	@Override
	protected HtmlWidget createLabel(HtmlContainerWidget container)
	{
		return null;
	}

	/**
	 * Update the view.
	 * 
	 * @param selectedType
	 *          the selected type
	 */
	@Override
	public void applySelection(Type selectedType)
	{
		// ignore
	}

	@Override
	public String getCSSClass()
	{
		return null;
	}

	@Override
	public int getColCount()
	{
		return 0;
	}

	@Override
	public void markError()
	{
		
	}

	@Override
	public void resetError()
	{
		
	}

}
