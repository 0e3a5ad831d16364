/*
 * Extends ListView with a load-more footer, scroll-offset reporting, a smooth return to the top
 * and a way to end a fling. The view registers itself as its own scroll listener in init, so every
 * scroll callback passes through onScroll and onScrollStateChanged. These trigger
 * OnLoadingMoreListener near the end of the list, forward to the caller's listener and to a
 * temporary go-to-top listener, and report computeVerticalScrollOffset. After each load,
 * setFootViewAddMore sets the load flags and picks which LoadingMoreBar state the footer shows.
 */
package com.cy.ishow.ui.view.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenlanor.sdk.toolbox.tools.DeviceUtils;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CyListView extends ListView implements AbsListView.OnScrollListener {

	private OnScrollListener mOnScrollListener;
	private OnVerticalOffsetChangeListener mOnVerticalOffsetChangeListener;
	private OnScrollListener mGotoTopScrollListener;
	private OnLoadingMoreListener mLoadingMoreListener;
	private LoadingMoreBar mFooterView;

	/**
	 * Last state seen by onScrollStateChanged; onScroll passes it along with each offset because
	 * that callback carries no state of its own.
	 */
	private int mScrollState;

	private boolean isAutoLoading = true;
	private boolean isCanLoadMore = true;
	private boolean hasMoreData = true;
	private boolean isNeedRetry = false;

	/**
	 * True while smoothGotoTop's programmatic scroll runs. It mutes offset reports and is cleared
	 * only when a touch scroll starts.
	 */
	private boolean isSmoothGotoTop = false;

	public CyListView(Context context) {
		this(context, null);
	}

	public CyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooterView = new LoadingMoreBar(context);
		addFooterView(mFooterView, null, false);
		// Calls super directly because the override below only stores the caller's listener, so
		// this view stays the one real listener.
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 保留setOnScrollListener设置的listener
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}

		if (mGotoTopScrollListener != null) {
			mGotoTopScrollListener.onScrollStateChanged(view, scrollState);
		}

		this.mScrollState = scrollState;
		
		if (mOnVerticalOffsetChangeListener != null) {
			// A user drag ends the muting set by a go-to-top scroll, so offsets are reported again
			// from this callback on.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				isSmoothGotoTop = false;
			}
			if (!isSmoothGotoTop) {
				int scrolledOffset = computeVerticalScrollOffset();
				mOnVerticalOffsetChangeListener.onVerticalOffsetChanged(scrolledOffset, mScrollState);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (null != mLoadingMoreListener) {
			// Header and footer rows count in totalItemCount, so a list holding only them never
			// asks for more: no data rows and one footer gives total 1 and emptyCount 1.
			int emptyCount = getHeaderViewsCount() + getFooterViewsCount();
			// 剩余view的数量
			int mRemainItem = totalItemCount - firstVisibleItem - visibleItemCount;
			// Zero means the last row, usually the footer, is on screen: with 21 rows, first 15
			// and 6 visible, 21 - 15 - 6 = 0. Each onScroll call in that state can fire the
			// listener again while all three flags hold.
			if (mRemainItem == 0) {
				if (totalItemCount > emptyCount) {
					if (isCanLoadMore && hasMoreData && isAutoLoading) {
						mLoadingMoreListener.onLoadingMore();
					}
				}
			}
		}

		// 保留setOnScrollListener设置的listener
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		if (mGotoTopScrollListener != null) {
			mGotoTopScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
		if (mOnVerticalOffsetChangeListener != null) {
			if (!isSmoothGotoTop) {
				int scrolledOffset = computeVerticalScrollOffset();
				mOnVerticalOffsetChangeListener.onVerticalOffsetChanged(scrolledOffset, mScrollState);
			}
		}
	}

	/**
	 * 是否重试，是否能继续加载更多，footview的状态
	 *
	 * @param isAutoLoading
	 *            自动加载
	 * @param hasMoreData
	 *            有更多内容
	 * @param isNeedRetry
	 *            重试
	 */
	public void setFootViewAddMore(boolean isAutoLoading, boolean hasMoreData, boolean isNeedRetry) {

		// Reset on every call, so a retry state set earlier is lifted once the next result is
		// reported.
		this.isCanLoadMore = true;
		this.isAutoLoading = isAutoLoading;
		this.hasMoreData = hasMoreData;
		this.isNeedRetry = isNeedRetry;

		// 在请求后再添加上LoadMoreView
		if (getFooterViewsCount() <= 0) {
			addFooterView(mFooterView, null, false);
		}

		// Retry takes priority over the other flags and blocks automatic loading until the next
		// call; loading then waits for a tap on the retry view.
		if (isNeedRetry) {
			mFooterView.showRetryStatus();
			this.isCanLoadMore = false;
		} else if (!hasMoreData) {
			mFooterView.showEndStatus();
		} else {
			if (getFooterViewsCount() <= 0) {
				addFooterView(mFooterView, null, false);
			}
			// With auto-loading off, the footer shows the retry view, so the user taps to load.
			if (!isAutoLoading) {
				mFooterView.showRetryStatus();
			} else {
				mFooterView.showLoadingStatus();
			}
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored rather than passed to super, which would replace this view as the listener and
		// stop load-more and offset tracking; both scroll callbacks forward to it.
		mOnScrollListener = l;
	}

	public void setOnLoadingMoreListener(OnLoadingMoreListener loadingMoreListener) {
		mLoadingMoreListener = loadingMoreListener;
		// The tap calls the listener whatever the flags are; init has already created the footer
		// this relies on.
		mFooterView.getRetryView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFooterView.showLoadingStatus();
				mLoadingMoreListener.onLoadingMore();
			}
		});
	}
	
	public OnLoadingMoreListener getOnLoadingMoreListener() {
		return mLoadingMoreListener;
	}

	/**
	 * Looked up once by reflection on AbsListView's fling runnable field. If any step fails, the
	 * method stays null and stop does nothing.
	 */
	private static Field mFlingEndField = null;
	private static Method mFlingEndMethod = null;
	static {
		try {
			mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
			mFlingEndField.setAccessible(true);
			mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
			mFlingEndMethod.setAccessible(true);
		} catch (Exception e) {
			mFlingEndMethod = null;
		}
	}

	/**
	 * 停止滚动
	 */
	public void stop() {
		if (mFlingEndMethod != null) {
			try {
				// Reads this list's current fling runnable and calls endFling on it; failures are
				// only logged.
				mFlingEndMethod.invoke(mFlingEndField.get(this));
			} catch (Exception e) {
				LogUtils.e(e.toString());
			}
		}
	}

	/**
	 * 滚动到顶部,如果是原地点击，则不执行滚动事件
	 */
	public void smoothGotoTop() {
		// Set before scrolling so offset reports are muted during it. Below Ice Cream Sandwich the
		// list jumps straight to the first row instead.
		isSmoothGotoTop = true;
		if(DeviceUtils.getSdkInt() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			smoothScrollToPositionFromTop(0);
		}else{
			setSelection(0);
		}
	}

	/**
	 * NewApi is suppressed because smoothGotoTop calls this only on Ice Cream Sandwich or later.
	 */
	@SuppressLint("NewApi")
	private void smoothScrollToPositionFromTop(int position) {
		View child = getChildAtPosition(position);
		// Auto-scroll only if the top of the item is not already visible
		if (null != child && (child.getTop() == 0 || (child.getTop() > 0 && !canScrollVertically(1)))) {
			// canScrollVertically(1) being false means the list is already at its bottom, so a row
			// below the top edge cannot rise any further.
			return;
		}

		// setting the scroll listener
		mGotoTopScrollListener = new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// One-shot: at idle it unregisters itself and posts setSelection, so the list ends
				// exactly on the target row even if the smooth scroll stopped short.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					mGotoTopScrollListener = null;

					// once scrolling stops, select the target position
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							view.setSelection(position);
						}
					});
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};

		// Posted to a handler on the calling thread's looper, so the scroll begins after messages
		// already queued there. The two-argument overload is the platform method, with 0 as the
		// pixel offset from the top.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				smoothScrollToPositionFromTop(position, 0);
			}
		});
	}

	public View getChildAtPosition(int position) {
		// Maps an adapter position to a child index: with first visible 10, position 12 is child
		// 2. Positions off screen give null.
		final int index = position - getFirstVisiblePosition();
		if ((index < 0) || (index >= getChildCount())) {
			return null;
		}
		return getChildAt(index);
	}
	

    public void setOnVerticalOffsetChangeListener(OnVerticalOffsetChangeListener onVerticalOffsetChangeListener) {
    	this.mOnVerticalOffsetChangeListener = onVerticalOffsetChangeListener;
    }
    
    public void removeOnVerticalOffsetChangeListener(){
    	mOnVerticalOffsetChangeListener = null;
    }

    public static interface OnVerticalOffsetChangeListener {
        public void onVerticalOffsetChanged(int scrolledOffset, int scrollState);
    }

	public interface OnLoadingMoreListener {
		/**
		 * 加载更多
		 */
		public void onLoadingMore();
	}

	public static interface OnRetryClickListener {
		/**
		 * 重试点击事件
		 */
		public void onRetry();
	}
}
