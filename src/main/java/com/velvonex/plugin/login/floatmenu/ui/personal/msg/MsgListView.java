/*
 * Lists the messages in the "content" array of the data given at construction, or an empty-state
 * image and text when there are none. Tapping a row opens MsgDetailView for that message through
 * the MsgContainer, which keeps this list beneath it for going back.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListView extends BaseRelativeLayout implements AdapterView.OnItemClickListener {

    private final MsgContainer mMsgContainer;
    private ListView mLvMsg;
    private View mDivide;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    /**
     * May be null, which leads to the empty state.
     */
    private JSONObject mMsgData;

    public MsgListView(Context context, MsgContainer msgContainer, JSONObject msgData) {
        super(context);
        mMsgContainer = msgContainer;
        mMsgData = msgData;
    }

    @Override
    public void initVariable() {
        mLvMsg = findViewById(R.id.lv_msg);
        mDivide = findViewById(R.id.v_divide);
        mIvEmpty = findViewById(R.id.iv_empty);
        mTvEmpty = findViewById(R.id.tv_empty);
    }

    @Override
    public void initListener() {
        mLvMsg.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        // The empty state covers a null data object, a missing or non-array "content", and an
        // empty array.
        if (mMsgData != null && mMsgData.optJSONArray("content") != null
                && mMsgData.optJSONArray("content").length() > 0) {
            setContentView(mMsgData.optJSONArray("content"));
        } else {
            setEmptyView();
        }
    }

    /**
     * Shows the list and divider, hides the empty state, and binds a new adapter over a copy of
     * the array's elements.
     */
    private void setContentView(JSONArray msgArray) {
        mLvMsg.setVisibility(VISIBLE);
        mDivide.setVisibility(VISIBLE);
        mIvEmpty.setVisibility(GONE);
        mTvEmpty.setVisibility(GONE);
        List<JSONObject> msgList = new ArrayList<>();
        for (int i = 0; i < msgArray.length(); i++) {
            // optJSONObject returns null for an element that is not an object, and that null is
            // added as is.
            msgList.add(msgArray.optJSONObject(i));
        }
        mLvMsg.setAdapter(new MsgAdapter(mContext, msgList));
    }

    private void setEmptyView() {
        mLvMsg.setVisibility(GONE);
        mDivide.setVisibility(GONE);
        mIvEmpty.setVisibility(VISIBLE);
        mTvEmpty.setVisibility(VISIBLE);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_view, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are the message objects themselves, so the cast matches what
        // MsgAdapter returns.
        JSONObject msgContent = (JSONObject) parent.getAdapter().getItem(position);
        MsgDetailView msgDetailView = new MsgDetailView(mContext, mMsgContainer, msgContent);
        // Pushes the detail view on top of this list; its back button returns here.
        mMsgContainer.goNextView(msgDetailView);
    }
}
