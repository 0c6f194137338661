/*
 * Exposes the left, center, right and cleaner containers of a three-column layout, plus renaming
 * their IDs.
 */
package com.brirelin.objectivehtml.htmlwidget;

public abstract interface HTML3ColLayout {

	public abstract HtmlContainerWidget getCleaner();

	public abstract HtmlContainerWidget getLeftContent();

	public abstract HtmlContainerWidget getCenterContent();

	public abstract HtmlContainerWidget getRightContent();

	public abstract void updateID(String id);
}
