package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velvonex.base.utils.Log;
import com.velvonex.sdk.mkt.R;

/**
 * Coupon list that asks its ILoadListener for more when scrolling stops at the bottom, showing a
 * "loading" footer until loadComplete.
 */
public class CouponLoadListView extends ListView implements AbsListView.OnScrollListener {

    private View mLoadingView;
    private ILoadListener mLoadListener;
    private boolean mIsLoading;
    private int mLastVisibleItem;
    private int mTotalItemCount;

    public CouponLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.jh_float_coupon_load_footer, null);
        mLoadingView = footer.findViewById(R.id.ll_coupon_loading);
        mLoadingView.setVisibility(GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(ILoadListener loadListener) {
        mLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The last visible row is the footer, so the whole list has been seen.
        if (scrollState == SCROLL_STATE_IDLE && mTotalItemCount > 0 && mLastVisibleItem == mTotalItemCount
                && !mIsLoading && mLoadListener != null) {
            mIsLoading = true;
            mLoadingView.setVisibility(VISIBLE);
            mLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastVisibleItem = firstVisibleItem + visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    /**
     * Ends a load: hides the footer and allows the next one.
     *
     * @param type the list that finished loading, CouponView.USABLE or CouponView.HISTORY
     */
    public void loadComplete(String type) {
        Log.d("coupon list load complete: " + type);
        mIsLoading = false;
        mLoadingView.setVisibility(GONE);
    }

    public interface ILoadListener {
        void onLoad();
    }
}
