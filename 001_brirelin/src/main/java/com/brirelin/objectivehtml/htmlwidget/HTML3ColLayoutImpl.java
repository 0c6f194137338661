/*
 * Builds a three-column layout inside a div, either from three tags of a chosen kind or from the
 * cells of a one-row, three-column table. Each column gets a jax-3c CSS class and an ID made of a
 * column prefix and the caller's id. updateID later rewrites those IDs with the same prefixes.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * Three column layout with left, center and optional right content
 * 
 */
public class HTML3ColLayoutImpl extends HtmlDiv implements HTML3ColLayout {

	private HtmlContainerWidget _leftContent;
	private HtmlContainerWidget _centerContent;
	private HtmlContainerWidget _rightContent;
	private HtmlContainerWidget _cleaner;

	public HTML3ColLayoutImpl(HtmlContainerWidget objParent, String id)
			throws InvalidParentWidgetException, InvalidChildWidgetException {
		// Uses div columns and includes the right column.
		this(objParent, id, null, true);
	}

	public HTML3ColLayoutImpl(HtmlContainerWidget objParent, String id,
			String tag, boolean useRightContent)
			throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		// A non-null tag replaces this element's own start and end tag and is also used for each
		// column tag.
		if (tag != null) {
			this.m_sStartTag = tag;
			this.m_sEndTag = tag;
		}
		String classExt = null;
		// For any tag other than div the class gets a suffix, e.g. span gives "-span"; for div,
		// classExt stays null.
		if (!this.m_sStartTag.equals("div")) {
			classExt = "-" + this.m_sStartTag;
		}
		setLeftContent(new HtmlTag(this, this.m_sStartTag));
		getLeftContent().setClassAttribute("jax-3c-left", classExt);
		getLeftContent().setID("jax_3c_left_" + id);
		// The right column is created before the center one, so the column tags are made in the
		// order left, right, center.
		if (useRightContent) {
			setRightContent(new HtmlTag(this, this.m_sStartTag));
			getRightContent().setClassAttribute("jax-3c-right", classExt);
			getRightContent().setID("jax_3c_right_" + id);
		}

		setCenterContent(new HtmlTag(this, this.m_sStartTag));
		getCenterContent().setClassAttribute("jax-3c-middle", classExt);
		getCenterContent().setID("jax_3c_middle_" + id);
	}

	public HTML3ColLayoutImpl(HtmlContainerWidget objParent, String id,
			boolean isIE6) throws InvalidParentWidgetException,
			InvalidChildWidgetException {
		// Table variant: left and center are cells (0,0) and (0,1) of a one-row, three-column
		// table. No right column is stored, so getRightContent returns null.
		super(objParent);
		HtmlTable table = HtmlTableFactory.getInstance().createTable(this,
				1, 3);
		setLeftContent(table.getTableCell(0, 0));
		setCenterContent(table.getTableCell(0, 1));
		if (this._leftContent != null) {
			this._leftContent.setClassAttribute("jax-3c-left");
			this._leftContent.setID("jax_3c_left_" + id);
		}
		if (this._centerContent != null) {
			this._centerContent.setClassAttribute("jax-3c-middle");
			this._centerContent.setID("jax_3c_middle_" + id);
		}
		if (this._cleaner != null) {
			this._cleaner.setClassAttribute("jax-3c-middle");
			this._cleaner.setID("jax_3c_cleaner_" + id);
		}
	}

	public void updateID(String id) {
		// Only the columns that exist are renamed, e.g. id "main" gives jax_3c_left_main and
		// jax_3c_middle_main; null columns are skipped.
		if (this._leftContent != null)
			this._leftContent.setID("jax_3c_left_" + id);
		if (this._rightContent != null)
			this._rightContent.setID("jax_3c_right_" + id);
		if (this._centerContent != null)
			this._centerContent.setID("jax_3c_middle_" + id);
		if (this._cleaner != null)
			this._cleaner.setID("jax_3c_cleaner_" + id);
	}

	public HtmlContainerWidget getCleaner() {
		return this._cleaner;
	}

	private void setLeftContent(HtmlContainerWidget leftContent) {
		this._leftContent = leftContent;
	}

	public HtmlContainerWidget getLeftContent() {
		return this._leftContent;
	}

	private void setCenterContent(HtmlContainerWidget centerContent) {
		this._centerContent = centerContent;
	}

	public HtmlContainerWidget getCenterContent() {
		return this._centerContent;
	}

	private void setRightContent(HtmlContainerWidget rightContent) {
		this._rightContent = rightContent;
	}

	public HtmlContainerWidget getRightContent() {
		return this._rightContent;
	}
}
