/*
 * Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (pull-to-refresh library, served
 * by no registry). Written from the app's callers: the loading row's text that the app sets after
 * a pull.
 */
package com.handmark.pulltorefresh.library;

/**
 * One setter; the library's also sets pull, release, refreshing labels.
 */
public interface ILoadingLayout {

	/** Shows the given text (the app passes the time of the refresh) under the state text. */
	void setLastUpdatedLabel(CharSequence label);
}
