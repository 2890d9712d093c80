package com.velvonex.plugin.login.widget.floatwindow;

import android.app.Activity;

import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;

import java.util.TreeMap;

/**
 * Collects the level-one items by position and builds the float window for an activity.
 */
public class FloatWindowMenuBuilder {

    private final Activity mActivity;
    private final TreeMap<Integer, LevelOneFloatMenuItem> mMenuItems = new TreeMap<>();

    public FloatWindowMenuBuilder(Activity activity) {
        mActivity = activity;
    }

    /**
     * Items are shown in position order; the position is what onItemClick reports.
     */
    public FloatWindowMenuBuilder addMenuItem(int position, LevelOneFloatMenuItem item) {
        mMenuItems.put(position, item);
        return this;
    }

    public FloatWindow build() {
        return new FloatWindow(mActivity, mMenuItems);
    }
}
