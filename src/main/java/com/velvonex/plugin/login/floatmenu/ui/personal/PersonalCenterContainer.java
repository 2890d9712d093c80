/*
 * Builds the float menu's personal-center panel: a tab bar for account, coupon and message above a
 * content area whose pages are tracked on a stack. Setup reads the menu item's level-two entries
 * and then chains asynchronous requests: the message list first when a message entry exists, then
 * auto-received coupons when a coupon entry exists. The tab bar is built once, after the last
 * response. A summed weight carries the tab set and the coupon result into that build and picks
 * the first tab. Every page goes through the overridden addView, so tab switches and the sub-page
 * methods called by child views share mFillViews and mCurrentView.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.SharedPreferencesKey;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.floatmenu.FloatMenuManager;
import com.velvonex.plugin.login.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.coupon.CouponContainer;
import com.velvonex.plugin.login.floatmenu.ui.personal.msg.MsgContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.json.JSONObject;

public class PersonalCenterContainer extends BaseContainerLayout {

    private static final String ACCOUNT = "account";
    private static final String COUPON = "coupon";
    private static final String MESSAGE = "message";
    /**
     * These values are sums of tab weights: account 5, coupon 3, message 1, plus 1 when coupons
     * were auto-received. So 5+1=6 means account and message, 5+3+1=9 means all three, and 9+1=10
     * means all three with auto-received coupons. A missing message tab still counts its 1.
     */
    private static final int SELECT_ACCOUNT_HIDE_COUPON_SHOW_MSG = 6;
    private static final int SELECT_ACCOUNT_SHOW_COUPON_SHOW_MSG = 9;
    private static final int SELECT_COUPON_SHOW_ACCOUNT_SHOW_MSG = 10;
    private TextView mAccountItem;
    private ImageView mClose;
    private TextView mCouponItem;
    private TextView mMsgItem;
    private PersonalView mPersonalView;
    private CouponContainer mCouponContainer;
    private MsgContainer mMsgContainer;
    /**
     * Level-one menu item whose level-two entries decide which tabs exist; child pages also reach
     * it through getPersonal to reset its icon and red dot.
     */
    private final LevelOneFloatMenuItem mPersonal;
    private final FloatMenuManager mFloatMenuManager;
    private final OnItemMenuCloseListener mOnItemMenuCloseListener;
    /**
     * Last view passed to addView; the tab handlers remove it before showing their own page, and
     * it is null until the first view is added.
     */
    private View mCurrentView;
    /**
     * Stack of shown pages, newest on top; created in initVariable, and pushed on every addView,
     * tab switches included.
     */
    private ArrayDeque<View> mFillViews;
    /**
     * Set from the level-two entries; hasMsg also decides in initNavigationBar whether the message
     * tab is hidden.
     */
    private boolean hasCoupon = false;
    private boolean hasMsg = false;
    /**
     * Set in initViewList, possibly raised by getAutoReceivedCoupon and initNavigationBar before
     * the switch reads it.
     */
    private int weight;
    private int accountWeight = 0;
    private int couponWeight = 0;
    private int msgWeight = 0;

    /**
     * Last message list returned with status code 1; hasRedDot reads its "content" array, and it
     * is cleared once the red dot has been shown.
     */
    private JSONObject mMsgData;

    public PersonalCenterContainer(Context context, LevelOneFloatMenuItem personal, FloatMenuManager floatMenuManager, OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        this.mPersonal = personal;
        this.mFloatMenuManager = floatMenuManager;
        this.mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    @Override
    public void initView() {
        initViewList();
    }

    /**
     * Creates all three content pages up front, whether or not their tabs exist, then matches the
     * level-two entries by menu id; a repeated id only sets the same values again.
     */
    private void initViewList() {
        mPersonalView = new PersonalView(mContext, this);
        mCouponContainer = new CouponContainer(mContext, this);
        mMsgContainer = new MsgContainer(mContext, this);
        ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mPersonal.getLevelTwoFloatMenuItems();
        for (LevelTwoFloatMenuItem levelTwoFloatMenuItem : levelTwoFloatMenuItems) {
            if(levelTwoFloatMenuItem.getMenuId().equals(ACCOUNT)){
                accountWeight = 5;
            }
            if(levelTwoFloatMenuItem.getMenuId().equals(COUPON)){
                hasCoupon = true;
                couponWeight=3;
            }
            if(levelTwoFloatMenuItem.getMenuId().equals(MESSAGE)){
                hasMsg = true;
                msgWeight=1;
            }
        }
        // The summed weight encodes which tabs exist; it selects the navigation layout
        weight = accountWeight+couponWeight+msgWeight;
        // Starts the request chain; every branch ends in exactly one initNavigationBar call, so
        // the tab bar is built only after the needed data has arrived.
        if (hasMsg){
            getMsgList();
        }else {
            if(hasCoupon){
                getAutoReceivedCoupon();
            }else {
                initNavigationBar();
            }
        }

    }

    /**
     * Uses the access token of the most recent login user. Whatever the status code, the callback
     * moves on to the coupon request or the tab bar; only status 1 stores the data, so a failed
     * fetch leaves mMsgData null and no red dot appears.
     */
    private void getMsgList(){
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        HttpHelperUtils.getMessageList(mContext, user.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if(responseResult.getStatusCode()==1){
                    mMsgData = responseResult.getData();
                    mMsgContainer.setMsgData(mMsgData);
                }
                if(hasCoupon){
                    getAutoReceivedCoupon();
                }else {
                    initNavigationBar();
                }
            }
        });
    }

    /**
     * Status 0 builds the tab bar at once, without coupon data or the extra weight; any other
     * status hands the data, even null, to the coupon page. Example: account, coupon and message
     * entries give 9, and a non-empty "list" raises it to 10, so the coupon tab opens first.
     */
    private void getAutoReceivedCoupon() {
        User currentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        HttpHelperUtils.getAutoReceivedCouponList(mContext, currentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("getAutoReceivedCoupon responseResult" + responseResult.toString());
                if (responseResult.getStatusCode() == 0) {
                    Log.e("自动获取优惠券接口请求错误");
                    initNavigationBar();
                    return;
                }
                JSONObject data = responseResult.getData();
                // Auto-received coupons make the coupon tab the selected one
                if (data != null && data.optJSONArray("list") != null && data.optJSONArray("list").length() > 0){
                    weight += 1;
                }
                mCouponContainer.setCouponData(data);
                initNavigationBar();
            }
        });

    }

    /**
     * Needs the tab views and view stack from initVariable. Every tab set with the account entry
     * matches a case (account alone or with messages 6, with coupons 9 or 10); any set without it
     * hits the default branch, which selects no tab and adds no page.
     */
    private void initNavigationBar() {
        // Without a message entry its tab is hidden and its weight is still counted, so account
        // only reads as 6, account and coupon as 9, and with auto-received coupons as 10.
        if (!hasMsg) {
            mMsgItem.setVisibility(View.GONE);
            weight += 1;
        }
        switch (weight) {
            // Account is selected and its page becomes the first entry on the view stack, with the
            // coupon tab hidden.
            case SELECT_ACCOUNT_HIDE_COUPON_SHOW_MSG:
                setAccountItemStatus(true);
                mCouponItem.setVisibility(View.GONE);
                setMsgItemStatus(false);
                addDefaultView();
                break;
            case SELECT_ACCOUNT_SHOW_COUPON_SHOW_MSG:
                setAccountItemStatus(true);
                setCouponItemStatus(false);
                setMsgItemStatus(false);
                addDefaultView();
                break;
            // Weight 10 is reached only after a non-empty auto-received list, so the coupon page
            // is shown first instead of the account page.
            case SELECT_COUPON_SHOW_ACCOUNT_SHOW_MSG:
                couponSelected();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the first page by the same weight: 10 shows the coupon page, any other value the
     * account page.
     */
    private void addDefaultView() {
        if (weight == SELECT_COUPON_SHOW_ACCOUNT_SHOW_MSG){
            addView(mCouponContainer);
        } else {
            addView(mPersonalView);
        }
    }

    /**
     * The three status setters share one pattern: a selected tab gets its highlighted icon and
     * orange text and stops taking clicks, so tapping the current tab does nothing. Bounds of 36
     * by 36 are set because setCompoundDrawables draws with the drawable's own bounds.
     */
    private void setAccountItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_account_selected);
            drawable.setBounds(0, 0, 36, 36);
            mAccountItem.setCompoundDrawables(null, drawable, null, null);
            mAccountItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mAccountItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_account);
            drawable.setBounds(0, 0, 36, 36);
            mAccountItem.setCompoundDrawables(null, drawable, null, null);
            mAccountItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mAccountItem.setClickable(true);
        }
    }

    private void setCouponItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_coupon_selected);
            drawable.setBounds(0, 0, 36, 36);
            mCouponItem.setCompoundDrawables(null, drawable, null, null);
            mCouponItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mCouponItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_coupon);
            drawable.setBounds(0, 0, 36, 36);
            mCouponItem.setCompoundDrawables(null, drawable, null, null);
            mCouponItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCouponItem.setClickable(true);
        }
    }

    /**
     * The unselected message icon can carry a red dot; showing it clears mMsgData, so the dot
     * appears once per fetched list and later redraws use the plain icon.
     */
    private void setMsgItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg_selected);
            drawable.setBounds(0, 0, 36, 36);
            mMsgItem.setCompoundDrawables(null, drawable, null, null);
            mMsgItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mMsgItem.setClickable(false);
        } else {
            Drawable drawable;
            if(hasRedDot()){
                mMsgData = null;
                drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg_with_red_dot);
            }else {
                drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg);
            }
            drawable.setBounds(0, 0, 36, 36);
            mMsgItem.setCompoundDrawables(null, drawable, null, null);
            mMsgItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mMsgItem.setClickable(true);
        }
    }

    /**
     * Compares the saved message count with the length of the current "content" array and saves
     * the new length either way. Example: saved 3 with 5 messages now saves 5 and returns true; a
     * later list of 5 sees 5 against 5 and returns false. With no data it returns false without
     * saving.
     */
    private boolean hasRedDot() {
        int count = SharedPreferencesHelper.getInt(mContext, SharedPreferencesKey.MSG_COUNT);
        if (mMsgData == null){
            return false;
        }else {
            int currentCount = mMsgData.optJSONArray("content").length();
            SharedPreferencesHelper.save(mContext,SharedPreferencesKey.MSG_COUNT,currentCount);
            if (count < currentCount){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Swaps the current page for the account page and clears the coupon page's data, as
     * msgSelected also does; couponSelected keeps it.
     */
    public void accountSelected() {
        setAccountItemStatus(true);
        setCouponItemStatus(false);
        setMsgItemStatus(false);
        removeView(mCurrentView);
        addView(mPersonalView);
        mCouponContainer.setCouponData(null);

    }

    /**
     * Also the first path for weight 10, when mCurrentView is still null.
     */
    private void couponSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(true);
        setMsgItemStatus(false);
        removeView(mCurrentView);
        addView(mCouponContainer);

    }

    public void msgSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(false);
        setMsgItemStatus(true);
        removeView(mCurrentView);
        addView(mMsgContainer);
        mCouponContainer.setCouponData(null);
    }

    /**
     * A view still attached elsewhere is detached first, since Android rejects adding a child that
     * already has a parent; it is then pushed on mFillViews and becomes mCurrentView.
     */
    @Override
    public void addView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        super.addView(view);
        mFillViews.push(view);
        mCurrentView = view;
    }

    /**
     * findViewById needs the layout from getContentView, and initView needs these views and the
     * stack before the tab bar is built.
     */
    @Override
    public void initVariable() {
        mClose = findViewById(R.id.jh_close);
        mFillViews = new ArrayDeque<>();
        mAccountItem = findViewById(R.id.jh_account_item);
        mCouponItem = findViewById(R.id.jh_coupon_item);
        mMsgItem = findViewById(R.id.jh_msg_item);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mAccountItem.setOnClickListener(this);
        mCouponItem.setOnClickListener(this);
        mMsgItem.setOnClickListener(this);
    }

    /**
     * In landscape on a screen with a notch, a spacer view is shown whose width equals the notch
     * height and whose height fills the panel.
     */
    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_personal_center_container, this);
        if (CommonUtils.isScreenOrientationLandscape(mContext) && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            View notchView = findViewById(R.id.jh_notch_view);
            notchView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(NotchScreenUtil.getNotchScreenHeight(mContext), RelativeLayout.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_account_item) {
            accountSelected();
        } else if (id == R.id.jh_coupon_item) {
            couponSelected();
        } else if (id == R.id.jh_msg_item) {
            msgSelected();
        }
    }

    @Override
    public void close() {
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }

    /**
     * Keeps the current page on the stack beneath the new one so backFrontView can return to it.
     * Example: stack [account] becomes [sub, account].
     */
    public void goNextView(View view) {
        removeView(mFillViews.peek());
        addView(view);
    }

    /**
     * The current page is popped for good, so going back skips it and lands on the page below.
     */
    public void goNextViewAndPopCurrentView(View view) {
        removeView(mFillViews.pop());
        addView(view);
    }

    /**
     * Needs at least two entries, since ArrayDeque.pop throws NoSuchElementException on an empty
     * stack. Re-adding the lower page pushes it again: [sub, account] becomes [account].
     */
    public void backFrontView() {
        View topView = mFillViews.pop();
        View frontView = mFillViews.pop();
        removeView(topView);
        addView(frontView);
    }

    /**
     * Same as backFrontView but two levels deep and needing at least three entries: [c, b, a]
     * becomes [a].
     */
    public void backFirstView() {
        View topView = mFillViews.pop();
        View frontView = mFillViews.pop();
        View firstView = mFillViews.pop();
        removeView(topView);
        removeView(frontView);
        addView(firstView);
    }

    /**
     * Child pages reach the float menu manager and the menu item through these getters.
     */
    public FloatMenuManager getFloatMenuManager() {
        return mFloatMenuManager;
    }

    public LevelOneFloatMenuItem getPersonal() {
        return mPersonal;
    }
}
