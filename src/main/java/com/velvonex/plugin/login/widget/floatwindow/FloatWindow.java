/*
 * Builds a floating control in code: a horizontal row holding a logo and, to its right, a hidden
 * strip of level-one items, one text view per map entry in the map's iteration order. Nothing is
 * attached until showFloat adds the row to the activity's content frame. After that, hideFloat
 * only hides the row and destroyFloat detaches it. Tapping the logo folds or unfolds the strip,
 * and tapping an item folds it and passes that item's map key to the listener. Item views are kept
 * by key, so setItemBackground can swap an icon after construction.
 */
package com.velvonex.plugin.login.widget.floatwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Floating logo over the game activity's content, with a row of level-one items beside it.
 * Tapping the logo shows or hides the items; tapping an item hides them and reports its
 * position. The window is added to the activity's content frame on the first showFloat.
 */
public class FloatWindow {

    /**
     * Sizes are in dp and go through DensityUtil.dip2px at each use: the logo's square side, the
     * bounds given to each item icon, and the row's offset below the top of the content frame.
     */
    private static final int LOGO_SIZE_DP = 48;
    private static final int ICON_SIZE_DP = 30;
    private static final int TOP_MARGIN_DP = 80;

    private final Activity mActivity;
    private final LinearLayout mRoot;
    private final ImageView mLogo;
    private final LinearLayout mMenu;
    /**
     * Filled by createItemView while the constructor runs. setItemBackground looks views up here,
     * so an icon can only be changed for a key given at construction.
     */
    private final Map<Integer, TextView> mItemViews = new HashMap<>();
    private OnMenuClickListener mOnMenuClickListener;

    FloatWindow(Activity activity, Map<Integer, LevelOneFloatMenuItem> menuItems) {
        mActivity = activity;
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.HORIZONTAL);
        mRoot.setGravity(Gravity.CENTER_VERTICAL);

        int logoSize = DensityUtil.dip2px(activity, LOGO_SIZE_DP);
        mLogo = new ImageView(activity);
        mLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        mRoot.addView(mLogo, new LinearLayout.LayoutParams(logoSize, logoSize));

        mMenu = new LinearLayout(activity);
        mMenu.setOrientation(LinearLayout.HORIZONTAL);
        mMenu.setBackgroundColor(Color.parseColor("#CC000000"));
        int padding = DensityUtil.dip2px(activity, 6);
        mMenu.setPadding(padding, padding, padding, padding);
        mMenu.setVisibility(View.GONE);
        // With the builder's TreeMap the loop runs in ascending key order, so items added as 2, 0,
        // 1 appear left to right as 0, 1, 2.
        for (Map.Entry<Integer, LevelOneFloatMenuItem> entry : menuItems.entrySet()) {
            mMenu.addView(createItemView(entry.getKey(), entry.getValue()));
        }
        mRoot.addView(mMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * An item is its icon above its name.
     */
    private TextView createItemView(final int position, LevelOneFloatMenuItem item) {
        TextView itemView = new TextView(mActivity);
        itemView.setText(item.getMenuName());
        itemView.setTextColor(Color.WHITE);
        itemView.setTextSize(11);
        itemView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(mActivity, 6);
        itemView.setPadding(padding, 0, padding, 0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strip is folded before the listener runs, so a listener that opens another
                // page leaves the float showing only the logo.
                mMenu.setVisibility(View.GONE);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onItemClick(position);
                }
            }
        });
        mItemViews.put(position, itemView);
        setItemIcon(itemView, item.getIconResId());
        return itemView;
    }

    private void setItemIcon(TextView itemView, int resId) {
        // Zero is never a valid resource id on Android, so here it means no icon and clears any
        // icon set before.
        if (resId == 0) {
            itemView.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable icon = mActivity.getResources().getDrawable(resId);
        int size = DensityUtil.dip2px(mActivity, ICON_SIZE_DP);
        // setCompoundDrawables draws the drawable at its own bounds, so without this the icon
        // would have zero size. The bounds also give every icon the same square whatever its
        // intrinsic size.
        icon.setBounds(0, 0, size, size);
        itemView.setCompoundDrawables(null, icon, null, null);
    }

    private void toggleMenu() {
        if (mMenu.getVisibility() == View.VISIBLE) {
            mMenu.setVisibility(View.GONE);
        } else {
            mMenu.setVisibility(View.VISIBLE);
            // onShowMenu fires only when the strip unfolds, never when the logo folds it.
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onShowMenu();
            }
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mOnMenuClickListener = listener;
    }

    public void setLogoBackground(int resId) {
        mLogo.setBackgroundResource(resId);
    }

    /**
     * Replaces the icon of the item at position; an unknown position is ignored.
     */
    public void setItemBackground(int position, int resId) {
        TextView itemView = mItemViews.get(position);
        if (itemView != null) {
            setItemIcon(itemView, resId);
        }
    }

    /**
     * Shows the logo (items folded), adding the window to the activity's content on first use.
     */
    public void showFloat() {
        // A parent means the row is already attached, and adding a view that has a parent throws.
        // After destroyFloat the parent is gone, so the next call attaches the row again.
        if (mRoot.getParent() == null) {
            FrameLayout content = mActivity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START);
            params.topMargin = DensityUtil.dip2px(mActivity, TOP_MARGIN_DP);
            content.addView(mRoot, params);
        }
        // Each show starts with the items folded, even if they were open when the float was
        // hidden.
        mMenu.setVisibility(View.GONE);
        mRoot.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        mMenu.setVisibility(View.GONE);
        mRoot.setVisibility(View.GONE);
    }

    /**
     * Removes the window from the activity.
     */
    public void destroyFloat() {
        // Guarded so a second call, or one made before showFloat, does nothing.
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
    }

    public interface OnMenuClickListener {

        /**
         * The items were unfolded.
         */
        void onShowMenu();

        /**
         * @param position the position the item was added at: 0 personal, 1 benefits, 2 customer
         *                 service
         */
        void onItemClick(int position);
    }
}
