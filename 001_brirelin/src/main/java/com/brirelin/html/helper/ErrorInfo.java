package com.brirelin.html.helper;

import com.brirelin.core.type.Type;

/**
 * 
 * Holds information for error showing to the user.
 *
 */
public final class ErrorInfo
{

	private com.brirelin.core.error.Error _error;

	private Type _ctx;

	public ErrorInfo(com.brirelin.core.error.Error aError, Type ctx)
	{
		_error = aError;
		_ctx = ctx;
	}

	/**
	 * @return the error
	 */
	public com.brirelin.core.error.Error getError()
	{
		return _error;
	}

	/**
	 * @return the ctx
	 */
	public Type getCtx()
	{
		return _ctx;
	}
	
	public String toString()
	{
		return _error.toString();
	}

	/**
	 * A null error is never shown. Any other error is shown unless its holder has view context
	 * types; then the holder's style for this context decides.
	 */
	public boolean showError()
	{
		boolean show = false;
		if (_error != null)
		{
			show = true;
			Type holder = _error.getErrorHolder();
			// holders with view context types decide by their style
			if (holder != null && holder.getViewContextTypes() != null)
			{
				show = holder.getStyle(_ctx).isShowErrors(_ctx);
			}
		}
		return show;
	}

}
