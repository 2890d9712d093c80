package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

import org.json.JSONObject;

/**
 * Coupon tab of the personal center: a stack of page views with the visible page on top, the
 * coupon page at the bottom. Every child added through addView(View) is pushed.
 */
public class CouponContainer extends BaseContainerLayout {

    private ArrayDeque<View> mFillViews;
    private JSONObject mCouponData;

    public CouponContainer(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        // Fills the same area as the personal center's other pages.
        setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_container, this);
    }

    @Override
    public void initVariable() {
        mFillViews = new ArrayDeque<>();
    }

    /**
     * The coupon page gets the auto-received coupons set beforehand (null when none), and shows
     * them in its dialog.
     */
    @Override
    public void initView() {
        addView(new CouponView(mContext, this, mCouponData));
    }

    @Override
    public void initListener() {

    }

    /**
     * Auto-received coupon data for the next time the coupon page is built; null clears it.
     */
    public void setCouponData(JSONObject couponData) {
        mCouponData = couponData;
    }

    @Override
    public void addView(View child) {
        mFillViews.push(child);
        super.addView(child);
    }

    /**
     * Hides the current page (it stays on the stack) and shows nextView on top.
     */
    public void goNextView(View nextView) {
        removeView(mFillViews.peek());
        addView(nextView);
    }

    /**
     * Drops the top page and shows the one below it again.
     */
    public void backFrontView() {
        View topView = mFillViews.pop();
        View frontView = mFillViews.pop();
        removeView(topView);
        addView(frontView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pages are built again on the next attach.
        mFillViews.clear();
        removeAllViews();
    }
}
