/*
 * Switches a frame layout among loading, data, empty and error views, plus a state that hides all
 * four. Construction inflates a shell layout holding four ViewStubs, then inflates the data stub
 * at once with the layout the subclass returns from initLayoutResId(). The loading, empty and
 * error stubs are inflated lazily the first time their state is shown, optionally with a custom
 * layout set beforehand, and after that are only toggled between VISIBLE and GONE.
 * showStateWithMsg records the current state and message, dispatches to one show method per state,
 * and then reports the change to an optional listener.
 */
package com.cy.ishow.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cy.ishow.R;

/*
 * 抽象布局类：在加载、数据、空、错误几种状态视图之间切换
 */
public abstract class AbsFrameLayout extends FrameLayout {
    private String mEmptyString ;
    private String mLoadingString ;
    private String mErrorString ;
    private int mEmptyLayoutResID ;
    private int mErrorLayoutResID ;
    private int mLoadingLayoutResID ;
    protected Context mContext;
    protected View mDataView;
	protected View mLoadingView;
	protected View mEmptyView;
	protected View mErrorView;
	private OnClickListener mRetryListener;
	private OnStateChangeListener mOnStateChangeListener;
	private ViewStub mVsLoading;
	private ViewStub mVsEmpty;
	private ViewStub mVsError;
	private ViewStub mVsData;

	private State mCurrentState;

	private String mMessage;

	public AbsFrameLayout(Context context) {
		this(context, null);
	}

	public AbsFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every public constructor ends here, and init runs initViews during construction, so the
	 * overridable layout methods are called before any subclass field initializers have run and
	 * must not depend on subclass instance fields.
	 */
	public AbsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Supplies the layout for the data view; returning 0 makes initViews throw a RuntimeException,
	 * so each concrete subclass has to give a real layout id.
	 */
	protected abstract int initLayoutResId();

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		initViews();
		initListeners();
	}

	/**
	 * Shell layout that must contain the four ViewStubs looked up in initViews; a subclass
	 * overrides this to use a shell with extra views around them.
	 */
	protected int getLayoutResouceId() {
		return R.layout.view_abs_layout;
	}

	protected void initViews() {
		// The shell is attached to this layout first so that the findViewById calls below can find
		// the stubs inside it.
		LayoutInflater.from(mContext).inflate(getLayoutResouceId(), this, true);
		mVsLoading = (ViewStub) findViewById(R.id.loading_layout);
		mVsEmpty = (ViewStub) findViewById(R.id.empty_data);
		mVsError = (ViewStub) findViewById(R.id.no_net_layout);
		mVsData = (ViewStub) findViewById(R.id.vs_dataview);

        int layoutId = initLayoutResId();
        if (0 == layoutId) {
            throw new RuntimeException(getClass().getSimpleName() + " need resource id. Try to use initLayoutResId() method");
        }
		mVsData.setLayoutResource(layoutId);
		// Because the data stub is inflated here, mDataView is non-null from construction on,
		// unlike the three lazily created state views.
		mDataView = mVsData.inflate();
	}
	protected View getDataView(){
        return mDataView ;
	}

	private void initListeners() {
	}

	public State getLayoutState() {
		return mCurrentState;
	}

	public void showState(State state) {
		// Passing a null message means the empty and error views fall back to their default
		// strings.
		showStateWithMsg(state, null);
	}

	/**
	 * 切换状态；状态和消息都未变化时不做处理
	 */
	public void showStateWithMsg(State state, String msg) {
		// Repeating the current state with an equal message, two nulls counting as equal, returns
		// early without touching views or the listener; the same state with a new message, such as
		// STATE_ERROR with "a" and then "b", runs the show method again to refresh the text.
		if (state == mCurrentState) {
			if ((msg == null && mMessage == null)
					|| (msg != null && mMessage != null && msg.equals(mMessage))) {
            	return;
			}
		}
		// State and message are stored before dispatch, so getLayoutState already returns the new
		// state inside the show methods and the listener.
		mCurrentState = state;
		mMessage = msg;
		switch (state) {
		case STATE_LOADING:
			showLoadingState(msg);
			break;
		case STATE_DATA:
            showListState();
			break;
		case STATE_EMPTY:
			showEmptyState(msg);
			break;
		case STATE_ERROR:
			showErrorState(state, msg);
			break;
        case STATE_ALL_EMPTY:
            // showAllEmpty tells the listener itself.
            showAllEmpty() ;
        	return ;
		}
        // The listener is told only after the views have been switched, so it sees the new
        // visibility.
        if(mOnStateChangeListener!=null){
            mOnStateChangeListener.onStateChange(state);
        }
	}

	protected void showView(View view,boolean isShow) {
		if ( view != null ) {
			view.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * A ViewStub can be inflated only once because it removes itself from its parent, so the
	 * inflated view is cached and later calls just make it visible; a custom loading layout id
	 * must therefore be set before the first loading state.
	 */
	protected void showLoadingState(String msg) {
        if ( mLoadingView != null ) {
            showView(mLoadingView,true);
        } else {
            if (mLoadingLayoutResID != 0) {
                mVsLoading.setLayoutResource(mLoadingLayoutResID) ;
            }
            mLoadingView = mVsLoading.inflate();
        }

        showView(mEmptyView,false);
        showView(mErrorView,false);
        showView(mDataView,false);
	}
    protected void showEmptyState(String msg) {
        if (mEmptyView != null) {
            showView(mEmptyView,true);
        } else {
            if (mEmptyLayoutResID != 0) {
                mVsEmpty.setLayoutResource(mEmptyLayoutResID) ;
            }
            mEmptyView = mVsEmpty.inflate();
        }
        // The retry listener is set again on every empty show, so a listener assigned later still
        // takes effect, and a null one clears it.
        mEmptyView.setOnClickListener(mRetryListener);
        showNoticMessage(R.id.tv_empty_message, msg, mEmptyString);

        showView(mLoadingView,false);
        showView(mErrorView,false);
        showView(mDataView,false);
    }

    protected void showErrorState(State state, String msg) {
        if (mErrorView != null) {
            showView(mErrorView,true);
        } else {
            if (mErrorLayoutResID != 0) {
                mVsError.setLayoutResource(mErrorLayoutResID) ;
            }
            mErrorView = mVsError.inflate();
            // The retry button is wired only when the error view is first inflated, so
            // setRetryListener must be called before the first error state for the button to
            // respond.
            View retry = findViewById(R.id.btn_error_retry);
            if ( retry != null && mRetryListener != null) {
                retry.setOnClickListener(mRetryListener);
            }
        }
        showNoticMessage(R.id.tv_error_message, msg, mErrorString);

        showView(mLoadingView,false);
        showView(mEmptyView,false);
        showView(mDataView,false);
    }

    protected void showListState() {
        showView(mDataView,true);
        showView(mLoadingView,false);
        showView(mEmptyView,false);
        showView(mErrorView,false);
    }

    /**
     * Called directly, this does not change mCurrentState, so the listener receives whatever state
     * was current before.
     */
    public void showAllEmpty() {
        showView(mDataView,false);
        showView(mLoadingView,false);
        showView(mEmptyView,false);
        showView(mErrorView,false);
        if(mOnStateChangeListener!=null){
            mOnStateChangeListener.onStateChange(mCurrentState);
        }
    }

    /**
     * A non-empty custom message wins, then a non-empty default; if both are empty the text is
     * left as it was, so a message from an earlier call stays on screen.
     */
    protected void showNoticMessage(int textViewId,String customMsg,String defaultMsg) {
        TextView mTvMsg = (TextView) findViewById(textViewId);
        if (mTvMsg != null) {
            if (!TextUtils.isEmpty(customMsg)){
                mTvMsg.setText(customMsg);
            } else if ( !TextUtils.isEmpty(defaultMsg)) {
                mTvMsg.setText(defaultMsg);
            }
        }
    }

	public enum State {
		/* 数据加载状态 */
		STATE_LOADING,
		/* 数据正常 */
		STATE_DATA,
		/* 数据为空 */
		STATE_EMPTY,
		/* 网络异常 */
		STATE_ERROR,
        /*全部为空*/
        STATE_ALL_EMPTY,
	}

	public OnClickListener getRetryListener() {
        return mRetryListener;
    }

    public void setRetryListener(OnClickListener retryListener) {
        mRetryListener = retryListener;
    }

	public interface OnStateChangeListener {
		void onStateChange(State state);
	}

	public OnStateChangeListener getOnStateChangeListener() {
		return mOnStateChangeListener;
	}

	public void setOnStateChangeListener(
			OnStateChangeListener onStateChangeListener) {
		mOnStateChangeListener = onStateChangeListener;
	}

    public String getEmptyString() {
        return mEmptyString;
    }

    public void setEmptyString(String emptyString) {
        mEmptyString = emptyString;
    }

    public String getLoadingString() {
        return mLoadingString;
    }

    public void setLoadingString(String loadingString) {
        mLoadingString = loadingString;
    }

    public String getErrorString() {
        return mErrorString;
    }

    public void setErrorString(String errorString) {
        mErrorString = errorString;
    }

    public int getEmptyLayoutResID() {
        return mEmptyLayoutResID;
    }

    /**
     * Read only when the empty stub is first inflated; the error and loading ids below follow the
     * same rule, so each must be set before its state is first shown.
     */
    public void setEmptyLayoutResID(int emptyLayoutResID) {
        mEmptyLayoutResID = emptyLayoutResID;
    }

    public int getmErrorLayoutResID() {
        return mErrorLayoutResID;
    }

    public void setmErrorLayoutResID(int errorLayoutResID) {
        mErrorLayoutResID = errorLayoutResID;
    }

    public int getmLoadingLayoutResID() {
        return mLoadingLayoutResID;
    }

    public void setmLoadingLayoutResID(int loadingLayoutResID) {
        mLoadingLayoutResID = loadingLayoutResID;
    }

}
