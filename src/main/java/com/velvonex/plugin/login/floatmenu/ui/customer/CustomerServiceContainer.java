/*
 * Customer-service panel of the float menu, with up to three tabs: online help, feedback and FAQ.
 * initView reads which tabs the menu item enables, sets up the tab bar from them and shows the
 * first enabled page. After that, clicks swap the page and highlight the chosen tab. The container
 * tracks the one page on screen in mCurrentView through its addView override, and forwards resume
 * and activity-result events to the help and feedback pages. Closing also notifies the listener
 * given at construction.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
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
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;

public class CustomerServiceContainer extends BaseContainerLayout {

    /**
     * Level-one menu entry whose level-two items decide which tabs exist.
     */
    private final LevelOneFloatMenuItem mCustomerService;
    private final FloatMenuManager mFloatMenuManager;

    private TextView mCustomerHelpItem;
    private TextView mCustomerChatItem;
    private TextView mFaqItem;

    /**
     * The page currently attached. addView sets it, and each tab switch removes it before adding
     * another page, so only one page is shown at a time.
     */
    private View mCurrentView;
    private CustomerView mCustomerHelpView;
    private WorkOrderView mCustomerChatView;
    private FAQView mFaqView;

    private static final String CUSTOMER_HELP = "customer_help";
    private static final String CUSTOMER_CHAT = "customer_chat";
    private static final String FAQ = "faq";

    private final OnItemMenuCloseListener mOnItemMenuCloseListener;

    private ImageView mClose;
    /**
     * Set by initViewList and false until it runs; addDefaultView reads these flags.
     */
    private boolean hasCustomerHelp = false;
    private boolean hasCustomerChat = false;
    private boolean hasFaq = false;

    public CustomerServiceContainer(Context context, LevelOneFloatMenuItem levelOneFloatMenuItem,
                                    FloatMenuManager floatMenuManager, OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        mCustomerService = levelOneFloatMenuItem;
        mFloatMenuManager = floatMenuManager;
        mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    // 如果有在线客服就显示在线客服界面
    // 如果没有在线客服就显示查看问题反馈
    // 如果都没有就显示常见问题解答
    private void addDefaultView() {
        if (hasCustomerHelp) {
            addView(mCustomerHelpView);
        } else if (hasCustomerChat) {
            addView(mCustomerChatView);
        } else if (hasFaq) {
            addView(mFaqView);
        }
    }

    /**
     * Each enabled tab contributes a distinct weight (help 5, feedback 3, FAQ 1), so the sum
     * identifies exactly which tabs are enabled. A weight of 0 means the tab is absent.
     */
    private int customerHelpWeight = 0;
    private int customerChatWeight = 0;
    private int faqWeight = 0;

    private void initViewList() {
        mCustomerHelpView = new CustomerView(mContext, this, mFloatMenuManager);
        mCustomerChatView = new WorkOrderView(mContext, this, mFloatMenuManager);
        mFaqView = new FAQView(mContext, this);

        ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mCustomerService.getLevelTwoFloatMenuItems();
        // Menu ids are compared exactly and unknown ids are ignored. A repeated id sets the same
        // flag and weight again rather than adding to the sum.
        for (LevelTwoFloatMenuItem levelTwoFloatMenuItem : levelTwoFloatMenuItems) {
            if (levelTwoFloatMenuItem.getMenuId().equals(CUSTOMER_HELP)) {
                hasCustomerHelp = true;
                customerHelpWeight = SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ;
            }
            if (levelTwoFloatMenuItem.getMenuId().equals(CUSTOMER_CHAT)) {
                hasCustomerChat = true;
                customerChatWeight = SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ;
            }
            if (levelTwoFloatMenuItem.getMenuId().equals(FAQ)) {
                hasFaq = true;
                faqWeight = SELECT_FAQ_HIDE_CUSTOMER_AND_FEEDBACK;
            }
        }
    }

    /**
     * Sums of the tab weights: 1, 3 and 5 are single tabs, 4 is feedback plus FAQ, 6 is help plus
     * FAQ, 8 is help plus feedback, and 9 is all three. No two combinations share a sum.
     */
    public static final int SELECT_FAQ_HIDE_CUSTOMER_AND_FEEDBACK = 1;
    public static final int SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ = 3;
    public static final int SELECT_FEEDBACK_SHOW_FAQ_HIDE_CUSTOMER = 4;
    public static final int SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ = 5;
    public static final int SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK = 6;
    public static final int SELECT_CUSTOMER_SHOW_FEEDBACK_HIDE_FAQ = 8;
    public static final int SELECT_CUSTOMER_SHOW_FEEDBACK_AND_FAQ = 9;

    private void initNavigationBar() {
        // Needs the weights from initViewList and the items found by initVariable. Example: items
        // customer_help and faq give 5 + 0 + 1 = 6, so help is highlighted, FAQ stays visible but
        // unselected, and feedback is hidden. A sum of 0 leaves the bar untouched. The selected
        // tab always matches the page addDefaultView picks (help, then feedback, then FAQ).
        switch (customerHelpWeight + customerChatWeight + faqWeight) {
            case SELECT_FAQ_HIDE_CUSTOMER_AND_FEEDBACK:
                setFaqItemStatus(true);
                mCustomerHelpItem.setVisibility(View.GONE);
                mCustomerChatItem.setVisibility(View.GONE);
                break;
            case SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ:
                setFeedBackItemStatus(true);
                mCustomerHelpItem.setVisibility(View.GONE);
                mFaqItem.setVisibility(View.GONE);
                break;
            case SELECT_FEEDBACK_SHOW_FAQ_HIDE_CUSTOMER:
                setFeedBackItemStatus(true);
                setFaqItemStatus(false);
                mCustomerHelpItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ:
                setCustomerHelpItemStatus(true);
                mCustomerChatItem.setVisibility(View.GONE);
                mFaqItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK:
                setCustomerHelpItemStatus(true);
                setFaqItemStatus(false);
                mCustomerChatItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FEEDBACK_HIDE_FAQ:
                setCustomerHelpItemStatus(true);
                setFeedBackItemStatus(false);
                mFaqItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FEEDBACK_AND_FAQ:

                setCustomerHelpItemStatus(true);
                setFeedBackItemStatus(false);
                setFaqItemStatus(false);
                break;
            default:
                break;
        }
    }

    // 设置在线客服选中时的状态
    private void setCustomerHelpItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_customer_help_selected);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set first;
            // the sizes are raw pixels, not dp.
            drawable.setBounds(0, 0, 44, 35);
            mCustomerHelpItem.setCompoundDrawables(null, drawable, null, null);
            mCustomerHelpItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            // The selected tab is made unclickable, so tapping it again cannot remove and re-add
            // the same page.
            mCustomerHelpItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_customer_help);
            drawable.setBounds(0, 0, 44, 35);
            mCustomerHelpItem.setCompoundDrawables(null, drawable, null, null);
            mCustomerHelpItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCustomerHelpItem.setClickable(true);
        }
    }

    // 设置问题反馈选中时的状态
    private void setFeedBackItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_feedback_selected);
            // Same scheme as the help tab, with a 36 by 36 pixel icon.
            drawable.setBounds(0, 0, 36, 36);
            mCustomerChatItem.setCompoundDrawables(null, drawable, null, null);
            mCustomerChatItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mCustomerChatItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_feedback);
            drawable.setBounds(0, 0, 36, 36);
            mCustomerChatItem.setCompoundDrawables(null, drawable, null, null);
            mCustomerChatItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCustomerChatItem.setClickable(true);
        }
    }

    // 设置常见问题选中时的状态
    private void setFaqItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_faq_selected);
            drawable.setBounds(0, 0, 36, 36);
            mFaqItem.setCompoundDrawables(null, drawable, null, null);
            mFaqItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mFaqItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_faq);
            drawable.setBounds(0, 0, 36, 36);
            mFaqItem.setCompoundDrawables(null, drawable, null, null);
            mFaqItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mFaqItem.setClickable(true);
        }
    }

    // 切换到在线客服界面
    private void customerHelpSelected() {
        setCustomerHelpItemStatus(true);
        setFeedBackItemStatus(false);
        setFaqItemStatus(false);
        // Removes whichever page is showing; the addView override then records the new page as
        // current.
        removeView(mCurrentView);
        addView(mCustomerHelpView);
    }

    // 切换到问题反馈界面
    private void feedbackSelected() {
        setCustomerHelpItemStatus(false);
        setFeedBackItemStatus(true);
        setFaqItemStatus(false);
        removeView(mCurrentView);
        addView(mCustomerChatView);
    }

    // 切换到常见问题解答界面
    private void faqSelected() {
        setCustomerHelpItemStatus(false);
        setFeedBackItemStatus(false);
        setFaqItemStatus(true);
        removeView(mCurrentView);
        addView(mFaqView);
    }

    @Override
    public void addView(View child) {
        // Every single-argument addView records the child, which is how the tab switchers know
        // which page to remove.
        mCurrentView = child;
        super.addView(child);
    }

    @Override
    public void initVariable() {
        // These items must be found before initNavigationBar changes their state and visibility.
        mClose = findViewById(R.id.jh_close);
        mCustomerHelpItem = findViewById(R.id.jh_customer_help_item);
        mCustomerChatItem = findViewById(R.id.jh_feedback_item);
        mFaqItem = findViewById(R.id.jh_faq_item);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mCustomerHelpItem.setOnClickListener(this);
        mCustomerChatItem.setOnClickListener(this);
        mFaqItem.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Order matters: initViewList builds the pages and sets the flags and weights that
        // initNavigationBar and addDefaultView then read.
        initViewList();
        initNavigationBar();
        addDefaultView();
    }

    @Override
    public void getContentView() {
        // Inflates the layout directly into this container, so the close button and tab items
        // become its descendants.
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_customer_service_center_container, this);

        // 横屏且有刘海时，用占位视图空出刘海区域
        if (CommonUtils.isScreenOrientationLandscape(mContext)
                && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            View notchView = findViewById(R.id.jh_notch_view);
            notchView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    NotchScreenUtil.getNotchScreenHeight(mContext), RelativeLayout.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // The selected tab is unclickable, so only the other tabs and the close button reach these
        // branches.
        int id = view.getId();
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_customer_help_item) {
            customerHelpSelected();
        } else if (id == R.id.jh_feedback_item) {
            feedbackSelected();
        } else if (id == R.id.jh_faq_item) {
            faqSelected();
        }
    }

    @Override
    protected void close() {
        // Runs the base close first, then tells the listener that this menu item has closed.
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }

    public void onResume() {
        // Both pages receive the event whichever one is showing; the null checks cover calls made
        // before initView builds them. The FAQ page gets no resume or result events.
        if (mCustomerChatView != null) {
            mCustomerChatView.onResume();
        }
        if (mCustomerHelpView != null) {
            mCustomerHelpView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded unfiltered to both pages; requestCode is not checked here.
        if (mCustomerChatView != null) {
            mCustomerChatView.onActivityResult(requestCode, resultCode, data);
        }
        if (mCustomerHelpView != null) {
            mCustomerHelpView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
