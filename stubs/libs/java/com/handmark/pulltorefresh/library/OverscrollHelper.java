/*
 * Stand-in for Android-PullToRefresh's OverscrollHelper (com.handmark.pulltorefresh.library): a fling that
 * carries the refreshable view past an edge its mode lets be pulled shows that edge's label for half the
 * overscroll; a touch, or coming back into range, hides it. Written from PullToRefreshLayoutView's call.
 */
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

	private OverscrollHelper() {
	}

	public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
			boolean isTouchEvent) {
		if (view.isRefreshing()) {
			return;
		}
		boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
		int delta = vertical ? deltaY : deltaX;
		int newScroll = (vertical ? scrollY : scrollX) + delta;
		PullToRefreshBase.Mode mode = view.getMode();
		if (!isTouchEvent && newScroll < 0 && mode.permitsPullFromStart()) {
			view.setHeaderScroll(newScroll / 2);
		} else if (!isTouchEvent && delta > 0 && mode.permitsPullFromEnd() && view.isReadyForPullEnd()) {
			view.setHeaderScroll(delta / 2);
		} else {
			view.setHeaderScroll(0);
		}
	}
}
