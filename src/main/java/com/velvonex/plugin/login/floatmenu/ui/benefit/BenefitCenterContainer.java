/*
 * Hosts the benefit-center page, a two-tab bar that switches between a red-packet panel and a
 * benefit panel. Each panel is created only when the level-one menu item lists a matching
 * level-two entry. Construction inflates the layout; on attach the base class finds the views and
 * wires the clicks, then initView builds the panels, sets the tab states and shows the default
 * panel, preferring red packets. Switching tabs swaps the panel tracked in mCurrentView, and close
 * detaches the page, closes the red-packet panel and tells the listener.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.floatmenu.FloatMenuManager;
import com.velvonex.plugin.login.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.RedPacketContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;

/**
 * 福利中⼼
 *
 */
public class BenefitCenterContainer extends BaseContainerLayout {
    /**
     * Menu ids compared with each level-two item's getMenuId to decide which panels exist.
     */
    private static final String BENEFITS = "benefits";
    private static final String RED_PACKET = "red_envelope";
    /**
     * The panel now shown, set by the addView override so that a tab switch knows what to remove.
     */
    private View mCurrentView;
    private RedPacketContainer mRedPacketContainer;
    private BenefitView mBenefitView;
    private TextView mRedPacketItem;
    private TextView mBenefitItem;
    private ImageView mClose;
    private final LevelOneFloatMenuItem mBenefit;
    private final FloatMenuManager mFloatMenuManager;
    /**
     * Set by initViewList and read when building the tab bar and the default panel; if no item
     * matches, both stay false, both tabs are hidden and no panel is added.
     */
    private boolean hasRedPacket = false;
    private boolean hasBenefit = false;
    private final OnItemMenuCloseListener mOnItemMenuCloseListener;

    public BenefitCenterContainer(Context context, LevelOneFloatMenuItem benefit, FloatMenuManager floatMenuManager, OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        this.mBenefit = benefit;
        this.mFloatMenuManager = floatMenuManager;
        this.mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    private void addDefaultView() {
        if (hasRedPacket) {
            addView(mRedPacketContainer);
        } else if (hasBenefit) {
            addView(mBenefitView);
        }
    }

    /**
     * A repeated menu id creates a new panel that replaces the earlier one, while its flag simply
     * stays true.
     */
    private void initViewList() {
        ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mBenefit.getLevelTwoFloatMenuItems();
        for (LevelTwoFloatMenuItem levelTwoFloatMenuItem : levelTwoFloatMenuItems) {
            if (levelTwoFloatMenuItem.getMenuId().equals(RED_PACKET)) {
                hasRedPacket = true;
                String redPackageUrl = levelTwoFloatMenuItem.getUrl();
                mRedPacketContainer = new RedPacketContainer(mContext, this, mFloatMenuManager,redPackageUrl);
            }
            if (levelTwoFloatMenuItem.getMenuId().equals(BENEFITS)) {
                hasBenefit = true;
                mBenefitView = new BenefitView(mContext, this);
            }
        }
    }

    /**
     * Red packets win when both exist: with both items present, the red-packet tab is active and
     * the benefit tab inactive. A missing entry's tab is hidden, so it cannot be clicked.
     */
    private void initNavigationBar() {
        if (hasRedPacket) {
            setRedPacketItemStatus(true);
        } else {
            mRedPacketItem.setVisibility(GONE);
        }
        if (hasBenefit && hasRedPacket) {
            setBenefitItemStatus(false);
        } else if (hasBenefit) {
            setBenefitItemStatus(true);
        } else {
            mBenefitItem.setVisibility(GONE);
        }
    }

    /**
     * The active tab gets the selected icon and orange text and is made unclickable, so tapping it
     * again does nothing; the inactive tab gets the plain icon and white text and stays clickable.
     */
    private void setRedPacketItemStatus(boolean active) {
        if (active) {
            Drawable redPacketDrawable = mContext.getResources().getDrawable(R.drawable.jh_float_red_packet_selected);
            // setCompoundDrawables needs the bounds already set; the 36 by 36 here is in pixels.
            redPacketDrawable.setBounds(0, 0, 36, 36);
            mRedPacketItem.setCompoundDrawables(null, redPacketDrawable, null, null);
            mRedPacketItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mRedPacketItem.setClickable(false);
        } else {
            Drawable redPacketDrawable = mContext.getResources().getDrawable(R.drawable.jh_float_red_packet);
            redPacketDrawable.setBounds(0, 0, 36, 36);
            mRedPacketItem.setCompoundDrawables(null, redPacketDrawable, null, null);
            mRedPacketItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mRedPacketItem.setClickable(true);
        }
    }

    private void setBenefitItemStatus(boolean active) {
        if (active) {
            Drawable benefitDrawable = mContext.getResources().getDrawable(R.drawable.jh_float_welfare_selected);
            benefitDrawable.setBounds(0, 0, 36, 36);
            mBenefitItem.setCompoundDrawables(null, benefitDrawable, null, null);
            mBenefitItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mBenefitItem.setClickable(false);
        } else {
            Drawable benefitDrawable = mContext.getResources().getDrawable(R.drawable.jh_float_welfare);
            benefitDrawable.setBounds(0, 0, 36, 36);
            mBenefitItem.setCompoundDrawables(null, benefitDrawable, null, null);
            mBenefitItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mBenefitItem.setClickable(true);
        }
    }

    private void redPacketItemSelected() {
        setRedPacketItemStatus(true);
        setBenefitItemStatus(false);
        // Removes the current panel before adding the new one, so only one panel sits above the
        // inflated layout at a time.
        removeView(mCurrentView);
        addView(mRedPacketContainer);
    }

    private void benefitItemSelected() {
        setRedPacketItemStatus(false);
        setBenefitItemStatus(true);
        removeView(mCurrentView);
        addView(mBenefitView);
    }

    /**
     * Only this one-argument form is overridden, so the children that inflation in getContentView
     * attaches are not tracked as the current panel.
     */
    @Override
    public void addView(View child) {
        mCurrentView = child;
        super.addView(child);
    }

    @Override
    public void initVariable() {
        mClose = findViewById(R.id.jh_close);
        mRedPacketItem = findViewById(R.id.jh_red_packet_item);
        mBenefitItem = findViewById(R.id.jh_benefit_item);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mRedPacketItem.setOnClickListener(this);
        mBenefitItem.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initViewList();
        initNavigationBar();
        addDefaultView();
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_benefit_center_container, this);
        // 适配⻬刘海屏
        if (CommonUtils.isScreenOrientationLandscape(mContext)
                && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            View notchView = findViewById(R.id.jh_notch_view);
            notchView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(NotchScreenUtil.getNotchScreenHeight(mContext), LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_red_packet_item) {
            redPacketItemSelected();
        } else if (id == R.id.jh_benefit_item) {
            benefitItemSelected();
        }
    }

    /**
     * Detaches the page, closes the red-packet panel only if initViewList built one, then notifies
     * the listener.
     */
    @Override
    public void close() {
        super.close();
        if (null != mRedPacketContainer) {
            mRedPacketContainer.close();
        }
        mOnItemMenuCloseListener.onClosed();
    }

    /**
     * BenefitView reads this item to clear its red dot and reset its icon.
     */
    public LevelOneFloatMenuItem getBenefit() {
        return mBenefit;
    }

    public FloatMenuManager getFloatMenuManager() {
        return mFloatMenuManager;
    }
}
