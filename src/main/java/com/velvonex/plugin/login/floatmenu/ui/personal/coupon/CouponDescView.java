/*
 * Shows the coupon usage notes as a page on top of CouponContainer's stack. Its back button is its
 * only action and hands control back to the container.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

/**
 * Usage notes of coupons. Back returns to the coupon page below it in the container's stack.
 */
public class CouponDescView extends BaseRelativeLayout {

    private final CouponContainer mCouponContainer;
    private ImageView mBack;

    public CouponDescView(Context context, CouponContainer couponContainer) {
        super(context);
        mCouponContainer = couponContainer;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_desc_view, this);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_back) {
            // backFrontView pops two pages, so this view must sit directly above another page in
            // the stack. The page below is added again and this view is removed.
            mCouponContainer.backFrontView();
        }
    }
}
