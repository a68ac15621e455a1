/*
 * Adds pull-to-refresh and tap-to-load to a ListView. A header row holds a container of zero
 * height; a downward drag at the top of the list grows it by half the finger travel, and a release
 * past the threshold pins it at the threshold and calls onRefresh once, until stopRefresh
 * collapses it. The footer is attached only by setPullLoadEnable(true) and calls onLoadMore when
 * tapped.
 */
package com.pelvavex.android.wangxiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavex.android.wangxiao.R;

/** 支持下拉刷新、点击加载更多的ListView */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private View mContainer, mHeaderContent, mArrow, mProgressBar;
    private TextView mHintText;
    private View mFooterView;
    /**
     * -1 marks no gesture yet, so onTouchEvent seeds it from whatever event arrives first.
     */
    private float mLastY = -1;
    /**
     * mPullRefreshing holds from a triggering release until stopRefresh and blocks further
     * onRefresh calls; mFooterAdded mirrors whether the footer is attached, so it is never added
     * or removed twice.
     */
    private boolean mEnablePullRefresh = true, mPullRefreshing, mFooterAdded;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        LinearLayout headerView = new LinearLayout(context);// 列表头, 内含高度可变的容器
        // The container's layout params height is the visible header height, starting at 0.
        headerView.addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mContainer.findViewById(R.id.xlistview_header_content);
        mArrow = mContainer.findViewById(R.id.xlistview_header_arrow);
        mProgressBar = mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintText = mContainer.findViewById(R.id.xlistview_header_hint_textview);
        addHeaderView(headerView);
        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Turning pull refresh off only hides the header content; the container still stretches on
        // a drag and snaps back to 0 on release.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView);
        } else if (!enable && mFooterAdded) {
            removeFooterView(mFooterView);
        }
        mFooterAdded = enable;
    }

    /** 停止刷新, 收起列表头 */
    public void stopRefresh() {
        mPullRefreshing = false;
        setVisibleHeight(0);
        mProgressBar.setVisibility(View.GONE);
        mArrow.setVisibility(View.VISIBLE);
        mArrow.setRotation(0);
        mHintText.setText(R.string.xlistview_header_hint_normal);
    }

    private int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        // Heights below 0 are clamped, so pushing up only closes the header.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    /** 触发刷新所需高度 */
    private int threshold() {
        // Before layout the measured height is 0, so 60 density pixels are used, for example 120
        // px at density 2.
        int h = mHeaderContent.getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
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
            // The header follows the finger only while the header row is the first visible
            // position, and then only if it is already open or the finger moves down.
            if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                // Halving the travel adds resistance: a 100 px move grows the header by 50 px.
                setVisibleHeight(getVisibleHeight() + (int) (deltaY / 2));
                if (mEnablePullRefresh && !mPullRefreshing) {
                    boolean ready = getVisibleHeight() > threshold();
                    mHintText.setText(ready ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                    mArrow.setRotation(ready ? 180 : 0);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            if (mPullRefreshing) {
                // During a refresh a new drag may stretch the header, but release caps it back at
                // the threshold.
                setVisibleHeight(Math.min(getVisibleHeight(), threshold()));
            } else if (mEnablePullRefresh && getVisibleHeight() > threshold()) {
                // Example with a threshold of 120: releasing at 130 starts a refresh and leaves
                // the header at 120, while releasing at 100 drops to the reset branch below.
                mPullRefreshing = true;
                setVisibleHeight(threshold());
                mHintText.setText(R.string.xlistview_header_hint_loading);
                mArrow.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                setVisibleHeight(0);
                mHintText.setText(R.string.xlistview_header_hint_normal);
                mArrow.setRotation(0);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
