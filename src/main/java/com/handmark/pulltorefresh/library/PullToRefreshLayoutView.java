/*
 * Hosts one ViewGroup inside a FrameLayout that serves as the pull-to-refresh refreshable view,
 * and decides when a pull may start or end from that child's scroll position. The inner frame
 * accepts a single ViewGroup child, stores it in mRefreshableLayout and attaches a touch listener
 * that raises mRefreshableTouchEvent. Each touch is forwarded to that child first. On down and
 * move the frame then asks its ancestors not to intercept, and on up or cancel it lifts that
 * request.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToRefreshLayoutView extends PullToRefreshBase<ViewGroup> {
	
	/**
	 * Set only by InternalLayoutView.addView. While it is null, both readiness checks return false
	 * and dispatch returns false.
	 */
	private ViewGroup mRefreshableLayout =null;
	/**
	 * Cleared before each forwarded event and raised by the child's own touch listener. When
	 * raised, the disallow-intercept request on down or move is skipped.
	 */
	private boolean mRefreshableTouchEvent =false;
	/**
	 * When false, touch dispatch makes no disallow-intercept requests and lifts none.
	 */
	private boolean mRefreshableEnableTouchEvent=true;

	public PullToRefreshLayoutView(Context context) {
		super(context);
	}

	public PullToRefreshLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayoutView(Context context, Mode mode) {
		super(context, mode);
	}
	
	public PullToRefreshLayoutView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}
	
	public void EnableRefreshableTouchEvent(boolean enable){
		mRefreshableEnableTouchEvent=enable;
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Any orientation other than horizontal counts as vertical.
		return getOrientation() == LinearLayout.HORIZONTAL ? Orientation.HORIZONTAL : Orientation.VERTICAL;
	}

	@Override
	protected ViewGroup createRefreshableView(Context context, AttributeSet attrs) {
		ViewGroup layoutView;
		layoutView = new InternalLayoutView(context, attrs);
		
		layoutView.setId(R.id.scrollview);
		return layoutView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		if(mRefreshableLayout!=null){
			View view = mRefreshableLayout;
			if(getPullToRefreshScrollDirection() == Orientation.VERTICAL){
				if(mRefreshableLayout instanceof ScrollView){
					// A ScrollView's first child has the ScrollView as parent, so the ScrollView's
					// own scroll is read. For any other layout, the scroll of the layout's parent
					// is read.
					view = ((ScrollView)mRefreshableLayout).getChildAt(0);
				}
				if(view!=null){
					return ((View)(view.getParent())).getScrollY() == 0;
				}
			}else{
				if(mRefreshableLayout instanceof HorizontalScrollView){
					view = ((HorizontalScrollView)mRefreshableLayout).getChildAt(0);
				}
				if(view!=null){
					return ((View)(view.getParent())).getScrollX() == 0;
				}
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		if(mRefreshableLayout!=null){
			View view = mRefreshableLayout;
			if(getPullToRefreshScrollDirection() == Orientation.VERTICAL){
				if(mRefreshableLayout instanceof ScrollView){
					view = ((ScrollView)mRefreshableLayout).getChildAt(0);
				}
				if(view!=null){
					// For example, content 1500 tall in a ScrollView 1000 tall reaches the end
					// once scrollY is 500 or more.
					return ((View)(view.getParent())).getScrollY() >= (view.getHeight() - ((View)(view.getParent())).getHeight());
				}
			}else{
				if(mRefreshableLayout instanceof HorizontalScrollView){
					view = ((HorizontalScrollView)mRefreshableLayout).getChildAt(0);
				}
				if(view!=null){
					return ((View)(view.getParent())).getScrollX() >= (view.getWidth() - ((View)(view.getParent())).getWidth());
				}
			}
		}
		return false;
	}

	final class InternalLayoutView extends FrameLayout {
		public InternalLayoutView(Context context, AttributeSet attrs) {
			super(context);
		}

		@Override
		public void addView(View child, int index, ViewGroup.LayoutParams params) {
			// A second child throws, as does a null or non-ViewGroup child.
			if(mRefreshableLayout!=null){
				throw new UnsupportedOperationException("PullToRefreshLayoutView can host only one direct child");
			}else if(child == null || !(child instanceof ViewGroup)){
				throw new UnsupportedOperationException("PullToRefreshLayoutView can host only ViewGroupd child");
			}
			super.addView(child, index, params);
			mRefreshableLayout = (ViewGroup)child;
			mRefreshableLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					mRefreshableTouchEvent=true;
					// Returning false leaves the child's normal touch handling in place.
					return false;
				}
			});
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			boolean ret =false;
			if(mRefreshableLayout==null){
                ret=false;
			}else{
				// Clearing the flag first makes it reflect only this event.
				mRefreshableTouchEvent=false;
				ret=mRefreshableLayout.dispatchTouchEvent(ev);
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Even when the child ignores the down, returning true keeps the gesture
						// here so later moves and the up still arrive.
						if(!ret){
							return true;
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if(mRefreshableEnableTouchEvent){
							// Lifts both disallow requests at the end of the gesture so the pull
							// can intercept the next one.
							mRefreshableLayout.requestDisallowInterceptTouchEvent(false);
							InternalLayoutView.this.requestDisallowInterceptTouchEvent(false);
						}
						return ret;
					case MotionEvent.ACTION_MOVE:
						break;
					default:
						return ret;
				}
				// On down and move, keep the parents from intercepting while the child handles the touch itself
				if(mRefreshableEnableTouchEvent && ret && !mRefreshableTouchEvent){
					mRefreshableLayout.requestDisallowInterceptTouchEvent(true);
					InternalLayoutView.this.requestDisallowInterceptTouchEvent(true);
				}
			}
			return ret;
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Runs after the normal overscroll and passes the deltas to OverscrollHelper with the
			// outer view, so overscrolling the frame can drive the pull.
			OverscrollHelper.overScrollBy(PullToRefreshLayoutView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

			return returnValue;
		}
	}
}
