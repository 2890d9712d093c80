/*
 * Sizes a float-menu sub-page and the panel inside it, for landscape and portrait, from the screen
 * size, a 54dp navigation bar, a 40dp close button and the notch height. The outer frame from
 * getContainerLayoutParams leaves room for the bar and the button, and getFillViewLayoutParams
 * places the content panel inside that frame, past the bar and the notch.
 */
package com.velvonex.plugin.login.floatmenu.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;

/**
 * 描述:
 * 一级浮标的子页面布局
 *
 */

public abstract class BaseContainerLayout extends BaseRelativeLayout {
    /**
     * 导航栏的高度
     */
    private static final int NAVIGATION_BAR_HEIGHT = 54;
    /**
     * 关闭按钮的视图高度
     */
    private static final int CLOSE_BUTTON_HEIGHT = 40;

    public BaseContainerLayout(Context context) {
        super(context);
    }

    /**
     * In landscape the panel is as wide as the screen height and is pushed right past the notch
     * and the bar; in portrait it is as tall as the screen width and is lifted above the bar.
     */
    public RelativeLayout.LayoutParams getFillViewLayoutParams() {
        RelativeLayout.LayoutParams layoutParams;
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            layoutParams = new RelativeLayout.LayoutParams(DensityUtil.getScreenHeight(mContext)
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = NotchScreenUtil.getNotchScreenHeight(mContext) + DensityUtil.dip2px(mContext, NAVIGATION_BAR_HEIGHT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , DensityUtil.getScreenWidth(mContext));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = DensityUtil.dip2px(mContext, NAVIGATION_BAR_HEIGHT);
        }
        return layoutParams;
    }

    public static FrameLayout.LayoutParams getContainerLayoutParams(Context context) {
        FrameLayout.LayoutParams layoutParams;
        if (CommonUtils.isScreenOrientationLandscape(context)) {
            int width = DensityUtil.getScreenHeight(context) + DensityUtil.dip2px(context, NAVIGATION_BAR_HEIGHT)
                    + DensityUtil.dip2px(context, CLOSE_BUTTON_HEIGHT)
                    + NotchScreenUtil.getNotchScreenHeight(context);
            layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.START;
        } else {
            // With a 1080 px screen width and 2 px per dp, the portrait frame is 1080 + 108 + 80 =
            // 1268 px tall.
            int height = DensityUtil.getScreenWidth(context) + DensityUtil.dip2px(context, NAVIGATION_BAR_HEIGHT)
                    + DensityUtil.dip2px(context, CLOSE_BUTTON_HEIGHT);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.BOTTOM;
        }
        return layoutParams;
    }

    /**
     * Only works while the page is attached to a parent ViewGroup; otherwise getParent returns
     * null and the call throws.
     */
    protected void close() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
