/*
 * Exposes an object's rows as a list for a table model.
 */
package com.brirelin.html.servlet.tools.perf;

import java.util.List;

public interface TableModelable {

	public List getTableModelData();
	
}
