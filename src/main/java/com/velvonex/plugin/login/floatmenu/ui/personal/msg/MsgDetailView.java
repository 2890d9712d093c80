/*
 * Shows one message in full: its title, the date part of its creation time beside a small
 * clock-style icon, and its content rendered from HTML. The close button asks the owning
 * MsgContainer to go back to the previous view.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.msg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class MsgDetailView extends BaseRelativeLayout {

    private final MsgContainer mMsgContainer;
    private final JSONObject mMsgContent;
    private ImageView mIvClose;
    private TextView mTvMsgTitle;
    private TextView mTvMsgTime;
    private TextView mTvMsgContent;

    /**
     * msgContent is the item object taken from the message list's adapter.
     */
    public MsgDetailView(Context context, MsgContainer msgContainer, JSONObject msgContent) {
        super(context);
        mMsgContainer = msgContainer;
        mMsgContent = msgContent;
    }

    @Override
    public void initVariable() {
        mIvClose = findViewById(R.id.jh_back);
        mTvMsgTitle = findViewById(R.id.tv_msg_title);
        mTvMsgTime = findViewById(R.id.tv_msg_time);
        mTvMsgContent = findViewById(R.id.tv_msg_content);
    }

    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.jh_back) {
            // Removes this view and restores the list beneath it on the container's stack.
            mMsgContainer.backFrontView();
        }
    }

    @Override
    public void initView() {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg_time_icon);
        // setCompoundDrawables draws using the bounds already set, so without these 30 by 30 pixel
        // bounds the icon would not appear.
        drawable.setBounds(0, 0, 30, 30);
        mTvMsgTime.setCompoundDrawables(drawable, null, null, null);
        mTvMsgTitle.setText(mMsgContent.optString("title"));
        String time = mMsgContent.optString("created_at");
        // An empty or missing time leaves the text set by the layout unchanged; otherwise only the
        // part before the first space is shown.
        if (!time.isEmpty()) {
            mTvMsgTime.setText(time.split(" ")[0]);
        }
        // The content is parsed as HTML markup, so tags render as formatting; a missing content
        // key yields an empty text.
        mTvMsgContent.setText(Html.fromHtml(mMsgContent.optString("content")));
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_detail_view, this);
    }
}
