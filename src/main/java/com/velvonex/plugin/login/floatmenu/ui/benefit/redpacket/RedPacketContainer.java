/*
 * Hosts the red packet screens as a stack. addView pushes each view it shows onto mFillViews,
 * goNextView swaps the visible view for a new one, and backFrontView returns to the view beneath.
 * initView seeds the stack with the activity view, and close destroys that view's WebView. Child
 * views reach the FloatMenuManager through this container.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.login.floatmenu.FloatMenuManager;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

/**
 * 红包功能的容器View
 */
public class RedPacketContainer extends BaseContainerLayout {

    /**
     * The head is the view on screen; entries below it are detached from the layout but kept for
     * back navigation.
     */
    private ArrayDeque<View> mFillViews;
    private final FloatMenuManager mFloatMenuManager;
    private final String mRedPackageUrl;
    private RedPacketActivityView mRedPackActivityView;

    public RedPacketContainer(Context context, BenefitCenterContainer benefitCenterContainer,
                              FloatMenuManager floatMenuManager, String redPackageUrl) {
        super(context);
        mFloatMenuManager = floatMenuManager;
        mRedPackageUrl = redPackageUrl;
        setLayoutParams(benefitCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mFillViews = new ArrayDeque<>();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        // 初始化View
        mRedPackActivityView = new RedPacketActivityView(mContext, this, mRedPackageUrl);
        addView(mRedPackActivityView);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_container, this);
    }

    @Override
    public void addView(View view) {
        mFillViews.push(view);
        super.addView(view);
    }

    public void goNextView(View view) {
        // peek leaves the hidden view in the deque, so backFrontView can pop it later.
        removeView(mFillViews.peek());
        addView(view);
    }

    public void backFrontView() {
        // Needs at least two entries, because ArrayDeque.pop throws on an empty deque. Example:
        // [Bind, Activity] pops both, detaches Bind, and addView pushes Activity back, leaving
        // [Activity].
        View top = mFillViews.pop();
        View front = mFillViews.pop();
        removeView(top);
        addView(front);
    }

    @Override
    public void close() {
        mRedPackActivityView.onRedPacketViewDestory();
    }

    public FloatMenuManager getFloatMenuManager() {
        return mFloatMenuManager;
    }
}
