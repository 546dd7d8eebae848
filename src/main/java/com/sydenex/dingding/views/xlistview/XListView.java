/*
 * The constructor adds a header text and a footer text as unselectable rows. Dragging down at the
 * top of the list grows the header's layout height, and on release onTouchEvent either starts a
 * refresh or collapses the header. The footer click and onScrollStateChanged both go through
 * startLoadMore. mRefreshing and mLoading block overlapping calls until the caller clears them
 * with stopRefresh and stopLoadMore.
 */
package com.sydenex.dingding.views.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView. Row 0 is the refresh header: pulled down past mRefreshHeight (60 dp)
 * and let go, it calls onRefresh and stays open until stopRefresh. The last row is the load-more
 * footer: a click on it, or scrolling to it, calls onLoadMore until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so a 90 px drag opens the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    private TextView mHeaderTxt;
    private TextView mFooterTxt;
    private int mRefreshHeight;
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    /**
     * Load-more is off, and the footer hidden, until setPullLoadEnable(true) is called.
     */
    private boolean mEnablePullLoad = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderTxt = newRowText(context);
        header.addView(mHeaderTxt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterTxt = newRowText(context);
        mFooterTxt.setHeight(mRefreshHeight);
        mFooterTxt.setVisibility(View.GONE);
        mFooterTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterTxt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // The list registers itself as its own scroll listener so that onScrollStateChanged can
        // trigger load-more.
        super.setOnScrollListener(this);
    }

    private TextView newRowText(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        return textView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * This also clears mLoading and resets the footer text, so any load still in progress is
     * forgotten.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mLoading = false;
        mFooterTxt.setText("查看更多");
        mFooterTxt.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the footer's visibility, not mEnablePullLoad, so scrolling to the end can still
     * load more while the footer is hidden.
     */
    public void setFooterVisibility(int visibility) {
        mFooterTxt.setVisibility(visibility);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterTxt.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // The call is skipped while a load or refresh is running, when load-more is disabled, or
        // when no listener is set.
        if (mEnablePullLoad && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            mFooterTxt.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderTxt.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderTxt.getLayoutParams();
        // An upward drag can produce a negative height, which is clamped to 0.
        params.height = Math.max(height, 0);
        mHeaderTxt.setLayoutParams(params);
        // During a refresh the header keeps "正在刷新...". Otherwise the text tells the user whether
        // letting go now would refresh.
        if (!mRefreshing) {
            mHeaderTxt.setText(height > mRefreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A row may have taken the down event, so the first move starts the pull
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull happens only while the header row is at the top, and then only if the
                // header is already open or the finger moves down. An upward move on an open
                // header shrinks it.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    setSelection(0);
                    // The pull takes the gesture, so the row that it began on gets no tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    // Returning without passing ev to super keeps the list from also scrolling by
                    // the same move.
                    return true;
                }
                break;
            // Up, cancel and other actions, such as a second finger, end the gesture.
            default:
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    // Released past 60 dp, for example at 75 dp, the header refreshes and is held
                    // at 60 dp. Released at 40 dp, it just collapses.
                    if (mEnablePullRefresh && getHeaderHeight() > mRefreshHeight && mListener != null) {
                        mRefreshing = true;
                        mHeaderTxt.setText("正在刷新...");
                        setHeaderHeight(mRefreshHeight);
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll the user made loads more, so a short list does not load on every layout.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Nothing is needed per scroll step; only the idle state is checked.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
