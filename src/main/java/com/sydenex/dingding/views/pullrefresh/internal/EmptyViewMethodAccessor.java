package com.sydenex.dingding.views.pullrefresh.internal;

import android.view.View;

/**
 * Lets internal pull-to-refresh classes reach the wrapped list's own empty-view setter.
 */
public interface EmptyViewMethodAccessor {
	/**
	 * Calls PullListView internal method setEmptyView(View)
	 * 
	 * @param emptyView
	 *            - The View to set as EmptyView
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Calls the ListView, or GridView's internal setEmptyView() method. This is
	 * used just so that we can call it from inside the internal classes
	 * 
	 * @param emptyView
	 *            - The View to set as EmptyView
	 */
	public void setEmptyView(View emptyView);
}
