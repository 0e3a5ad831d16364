/*
 * A paginated list screen. onCreateView picks a layout, lets subclasses add headers and footers,
 * sets the adapter, and either shows cached data or calls the subclass's getData with the current
 * cursor. The subclass sends the request with this fragment as listener. onSuccess and onFailure
 * then replace or append rows and finish in showLayoutEndState, which updates the footer, stops
 * the refresh spinner, and frees isBusy. Pull-to-refresh and retry go through resetListData, and
 * load-more through getMoreData. Both are gated by isBusy. The fields isReset and nextCursor
 * decide whether a response replaces the list or extends it.
 */
package com.cy.ishow.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cy.ishow.R;
import com.cy.ishow.http.HttpResponseListener;
import com.cy.ishow.http.JsonParse;
import com.cy.ishow.http.RequestUtils;
import com.cy.ishow.interfaces.GuideListener;
import com.cy.ishow.model.DataList;
import com.cy.ishow.theme.ThemeHelper;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.view.AbsFrameLayout;
import com.cy.ishow.ui.view.ListFrameLayout;
import com.cy.ishow.ui.view.ListWithHeaderFrameLayout;
import com.cy.ishow.ui.view.list.CyListView;
import com.cy.ishow.ui.view.list.SwipeRefreshLayout;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements
		HttpResponseListener<Object> {

	protected SwipeRefreshLayout mSwipeRefreshLayout;// 下拉刷新layout
	protected CyListView mListView;// 上拉下拉加载更多listview
	protected BaseAdapter mAdapter;// 显示数据的适配
	protected AbsFrameLayout mListFrameLayout;//封装了listview应该具备的功能，如页面状态，自定义上拉下拉刷新等

	/**
	 * Passed unchanged to every setFootViewAddMore call. Its effect is decided inside CyListView.
	 */
	protected boolean isAutoLoading = true;
	/**
	 * Starts true, so the first response clears the adapter. Only a successful response sets it
	 * false. After a failed reset it stays true, so the next response is still handled as a full
	 * reload.
	 */
	protected boolean isReset = true;//(刷新或重新加载)
	/**
	 * Blocks overlapping requests. It is cleared in showLayoutEndState, which an empty response
	 * also goes through.
	 */
	protected boolean isBusy = false;
	/**
	 * The server cursor for the next page, replaced on each successful response. DEFAULT_CURSOR
	 * means the first page.
	 */
	protected String nextCursor = RequestUtils.DEFAULT_CURSOR;
	/**
	 * The last list offset seen during a fling. It is reset to 0 when scrolling goes idle.
	 */
	private int mLastOffset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Each branch casts lfl_content to the frame type of the layout it inflated.
		// isLoadLayoutWithHeader therefore has to match the layout the subclass expects.
		if (!isLoadLayoutWithHeader()) {
			view = inflater.inflate(R.layout.view_base_list_fragment,
					container, false);
			mListFrameLayout = (ListFrameLayout) view
					.findViewById(R.id.lfl_content);
			mSwipeRefreshLayout = ((ListFrameLayout) mListFrameLayout)
					.getSwipeRefreshLayout();
			mListView = ((ListFrameLayout) mListFrameLayout).getListView();
		} else {
			view = inflater.inflate(R.layout.view_base_list_with_header_fragment,
					container, false);
			mListFrameLayout = (ListWithHeaderFrameLayout) view
					.findViewById(R.id.lfl_content);
			mSwipeRefreshLayout = ((ListWithHeaderFrameLayout) mListFrameLayout)
					.getSwipeRefreshLayout();
			mListView = ((ListWithHeaderFrameLayout) mListFrameLayout)
					.getListView();
		}
		// The padding header, the subclass headers and the footers are all added before
		// setAdapter. On older Android, ListView rejects addHeaderView after an adapter is set.
		if (isNeedPaddingHeader()) {
			addPaddingHeader();
		}
		addHeader();
		addFooter();
		addLoadingEmptyAndErrorHeader();

		mAdapter = initAdapter();
		mListView.setAdapter(mAdapter);
		// Loading is shown before initData, so the cache path can switch straight to the data
		// state.
		showState(AbsFrameLayout.State.STATE_LOADING);

		initData();
		initListeners();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The guide hook is installed only when the host activity implements GuideListener and can
		// show the guide at this moment.
		if(getActivity() != null && getActivity() instanceof GuideListener){
			final GuideListener guideListener = (GuideListener) getActivity();
			if(guideListener.isCanShowGuideView()){
				mListView.setOnVerticalOffsetChangeListener(new CyListView.OnVerticalOffsetChangeListener() {
					
					@Override
					public void onVerticalOffsetChanged(int newOffset, int state) {
						if(!guideListener.isNoNeedShowGuideView()){
							//过掉以后就一直不需要它显示了，所以把监听移除好了
							mListView.removeOnVerticalOffsetChangeListener();
						}else{
							// During a fling, the guide appears when the offset shrinks from the
							// previous reading, for example 400 then 250. After an idle reset
							// mLastOffset is 0, so the first fling event only records the offset.
							if(state == AbsListView.OnScrollListener.SCROLL_STATE_FLING){//扔出去的状态
								if(guideListener.isCanShowGuideView() && mLastOffset > newOffset){
									guideListener.showGuideView();
									guideListener.updateShowGuideView();
								}
								mLastOffset = newOffset;
							}else if(state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//停止状态
								mLastOffset = 0;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 该方法作用是子类是否需要做的布局就是布局里面已经有个header的头，那么不需要再在代码中添加一个header视图进ListView中来
	 */
	protected boolean isLoadLayoutWithHeader() {
		return false;
	}
	
	/**
	 * 用于看到列表第一个位置有一个空白高度
	 */
	private void addPaddingHeader(){
		// A 57dp blank header that is not selectable. It takes ListView position 0, so list
		// positions run one ahead of adapter positions.
		View v = new View(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DisplayUtils.dipToPx(getActivity(), 57.0F));
		v.setLayoutParams(params);
		mListView.addHeaderView(v, null, false);
	}

	/**
	 * 添加Header
	 */
	protected void addHeader() {

	}

	/**
	 * 添加Footer
	 */
	protected void addFooter() {

	}

	protected void addLoadingEmptyAndErrorHeader() {

	}

	protected void initData() {
		// Cached data appears without a request. Passing itemCount 0 while isReset is still true
		// clears isReset and sets the footer from the cache's hasMore. Loading more then continues
		// from the cached cursor.
		DataList cacheData = getCacheData();
		if (cacheData != null) {
			showState(AbsFrameLayout.State.STATE_DATA);
			mAdapter.addAll(cacheData.getDataList(), cacheData.hasMore());
			nextCursor = cacheData.getNextCursor();
			mAdapter.notifyDataSetChanged();
			showLayoutEndState(0, false, cacheData.hasMore(), null);
		} else {
			getData(nextCursor);
		}
	}

	/**
	 * 监听器大合集
	 */
	private void initListeners() {

		// Pull-to-refresh and the retry button both restart from the first page. Retry also
		// switches the frame to the loading state.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				resetListData();
			}
		});

		mListView.setOnLoadingMoreListener(new CyListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore() {
				getMoreData();
			}
		});

		mListFrameLayout.setRetryListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetListData();
				showState(AbsFrameLayout.State.STATE_LOADING);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取缓存数据
	 */
	protected DataList getCacheData() {
		return null;
	};

	protected abstract void getData(String nextCursor);

	/**
	 * The swipe gesture stays disabled until showLayoutEndState re-enables it, so a second refresh
	 * can't start mid-request.
	 */
	public void resetListData() {
		if (isBusy) {
			return;
		} else {
			isBusy = true;
		}
		isReset = true;
		nextCursor = RequestUtils.DEFAULT_CURSOR;
		getData(nextCursor);
		// 加载期间禁用下拉刷新
		mSwipeRefreshLayout.setEnabled(false);
	}
	
	/**
	 * Compares against DEFAULT_CURSOR without calling equals on a null cursor. A response may
	 * leave nextCursor null.
	 */
	protected boolean isInitOrReset() {
		if (nextCursor == null) {
			return RequestUtils.DEFAULT_CURSOR == null;
		} else {
			return nextCursor.equals(RequestUtils.DEFAULT_CURSOR);
		}
	}

	protected void getMoreData() {
		if (isBusy) {
			return;
		} else {
			isBusy = true;
		}
		getData(nextCursor);
	}

	/**
	 * There are four outcomes. On success after a reset, isReset is cleared, the spinner stops and
	 * the footer follows hasMore. On success after load-more, only the footer changes. On an error
	 * during a reset, an empty list shows the error state with the message; otherwise the footer
	 * shows no more data. On an error during load-more, the footer is flagged as failed. Every
	 * path frees isBusy and re-enables swipe.
	 */
	public void showLayoutEndState(int itemCount, boolean isError,
			boolean hasMore, String errorMsg) {
		if (!isError) {
			if (isReset) {
				isReset = false;
				// onSuccess passes the row count from before the new rows were added. For an empty
				// first page, onSuccess then calls showState(STATE_EMPTY), which overrides this
				// state.
				if (itemCount == 0) {
					showState(AbsFrameLayout.State.STATE_DATA);
				}
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				mListView.setFootViewAddMore(isAutoLoading, hasMore, false);
			} else {
				mListView.setFootViewAddMore(isAutoLoading, hasMore, false);
			}
		} else {
			if (isReset) {
				if (itemCount == 0) {
					showStateWithMsg(AbsFrameLayout.State.STATE_ERROR, errorMsg);
				} else {
					mListView.setFootViewAddMore(isAutoLoading, false, false);
				}
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			} else {
				mListView.setFootViewAddMore(isAutoLoading, hasMore, true);
			}
		}
		isBusy = false;
		mSwipeRefreshLayout.setEnabled(true);
	}

	public CyListView getListView() {
		return mListView;
	}

	/**
	 * Scrolls only when the data state is shown and the adapter has at least one row.
	 */
	public void goTop() {
		if (mListFrameLayout.getLayoutState() == AbsFrameLayout.State.STATE_DATA
				&& mListView != null && mListView.getAdapter() != null
				&& mListView.getAdapter().getCount() > 0) {
			mListView.smoothGotoTop();
		}

	}

	public boolean isTop() {
		return mListView.getFirstVisiblePosition() == 0;
	}

	/**
	 * Only turns the spinner on. No request starts here.
	 */
	public void updateRefreshState() {
		// 如果有数据，才提供下拉刷新功能
		if (mListFrameLayout.getLayoutState() == AbsFrameLayout.State.STATE_DATA) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
	}

	public void showState(AbsFrameLayout.State state) {
		showStateWithMsg(state, null);
	}

	public void showStateWithMsg(AbsFrameLayout.State state, String msg) {
		mListFrameLayout.showStateWithMsg(state, msg);
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 初始化Adapter
	 */
	protected abstract BaseAdapter<?> initAdapter();

	/**
	 * Hook for subclasses to turn a raw response into a DataList. Anything else makes onSuccess
	 * throw.
	 */
	protected Object parseObjectToDataList(Object notNullResult) {
		return notNullResult;
	}

	@Override
	public void onSuccess(JsonParse.HttpDataTag tag, Object data) {
		// A null response is treated as an empty list; it ends the request like any other.
		if (data == null) {
			showLayoutEndState(0, false, false, null);
			showState(AbsFrameLayout.State.STATE_EMPTY);
		} else {
			Object notNullResult = parseObjectToDataList(data);
			if (!(notNullResult instanceof DataList)) {
				throw new RuntimeException("ListFragment的onSuccess方法数据不是DataList类型");
			}
			DataList dataList = (DataList) notNullResult;
			List list = dataList.getDataList();
			// On a reset the old rows are cleared before counting, so itemCount is 0 and the new
			// page replaces them. On load-more, itemCount is the number of rows already shown.
			if (isReset) {
				mAdapter.clear();
			}
			int itemCount = getRealListItemCount();
			nextCursor = dataList.getNextCursor();
			// The list counts as empty only when nothing was shown and nothing arrived. An empty
			// page after existing rows takes the else branch and keeps the rows.
			if (itemCount == 0 && list.size() == 0) {
				showLayoutEndState(itemCount, false, false, null);
				showState(AbsFrameLayout.State.STATE_EMPTY);
			} else {
				showState(AbsFrameLayout.State.STATE_DATA);
				boolean hasMore = dataList.hasMore();
				mAdapter.addAll(list, hasMore);
				mAdapter.notifyDataSetChanged();
				showLayoutEndState(itemCount, false, hasMore, null);
			}
		}
	}

	@Override
	public void onFailure(JsonParse.HttpDataTag tag, String errorNo, String errorMsg) {
		// hasMore true is read only in the load-more branch, where it leaves the footer able to
		// try again. A failure doesn't move nextCursor, so a retry requests the same page.
		showLayoutEndState(getRealListItemCount(), true, true, errorMsg);
	}
	
	/**
	 * 获取列表中数据的条数
	 */
	protected int getRealListItemCount() {
		return mAdapter.getCount();
	}
	
	@Override
	public void applyTheme(ThemeHelper themeHelper) {
		mSwipeRefreshLayout.applyTheme(themeHelper);
	}

	/**
	 * Defaults to true, so every subclass gets the 57dp padding header unless it overrides this.
	 */
	public boolean isNeedPaddingHeader() {
		return true;
	}
}
