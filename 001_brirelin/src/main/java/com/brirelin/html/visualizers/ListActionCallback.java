package com.brirelin.html.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

/**
 * The Interface ListActionCallback.
 */
public interface ListActionCallback {
	/**
	 * Adds the row action controls.
	 * 
	 * @param actionControlContainer
	 *            the action control container
	 * @param type
	 *            the type
	 * @param position
	 *            the position
	 * @param actionAdd
	 *            the action add
	 * @param actionDelete
	 *            the action delete
	 * @param actionMoveUp
	 *            the action move up
	 * @param actionMoveDown
	 *            the action move down
	 * @param additionalInformation
	 *            the additional information
	 * 
	 * @return the int
	 */
	public int addRowActionControls(HtmlContainerWidget actionControlContainer,
									Type type, 
									int position,
									boolean actionAdd,
									boolean actionDelete,
									boolean actionMoveUp,
									boolean actionMoveDown,
									String additionalInformation);
}
