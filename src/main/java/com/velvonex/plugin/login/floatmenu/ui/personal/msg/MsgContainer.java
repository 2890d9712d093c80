/*
 * Hosts the message screens as a stack of views, showing only the top one. The message list is
 * added first; goNextView covers it with a detail view and backFrontView returns to it. Every
 * child added goes through the overridden addView, which pushes it, so the stack always mirrors
 * the navigation path.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

import org.json.JSONObject;

public class MsgContainer extends BaseContainerLayout {

    /**
     * Top of this deque is the view currently shown.
     */
    private ArrayDeque<View> mFillViews;
    private JSONObject mMsgData;

    public MsgContainer(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mFillViews = new ArrayDeque<>();
    }

    @Override
    public void initView() {
        // Reads mMsgData at this point, so setMsgData affects the list only if called before this
        // runs.
        addView(new MsgListView(mContext, this, mMsgData));
    }

    public void setMsgData(JSONObject msgData) {
        mMsgData = msgData;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_container, this);
    }

    @Override
    public void addView(View child) {
        // Pushing before adding keeps the stack in step with every child added, including re-added
        // ones.
        mFillViews.push(child);
        super.addView(child);
    }

    public void goNextView(View nextView) {
        // peek leaves the current view on the stack; for a stack of [list], opening a detail gives
        // [detail, list].
        removeView(mFillViews.peek());
        addView(nextView);
    }

    public void backFrontView() {
        // Pop both views; addView pushes the previous one back onto the stack
        View topView = mFillViews.pop();
        // Needs at least two views on the stack, or pop throws NoSuchElementException; from
        // [detail, list] the result after re-adding is [list].
        View frontView = mFillViews.pop();
        removeView(topView);
        addView(frontView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the stack and children on detach so a later attach starts without stale views.
        mFillViews.clear();
        removeAllViews();
    }

    @Override
    public void initListener() {

    }
}
