/*
 * Adapts a list of message JSON objects to list rows showing each message's title and the date
 * part of its creation time. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds the caller's list directly, so changes to that list appear after the adapter is notified.
 */
public class MsgAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<JSONObject> mMsgList;

    public MsgAdapter(Context context, List<JSONObject> msgList) {
        mContext = context;
        mMsgList = msgList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise its stored holder
        // is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row is not attached here; the list view attaches the
            // returned view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_msg_listview_item, null);
            holder.tvMsgTitle = convertView.findViewById(R.id.tv_msg_title);
            holder.tvMsgTime = convertView.findViewById(R.id.tv_msg_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvMsgTitle.setText(mMsgList.get(position).optString("title"));
        String time = mMsgList.get(position).optString("created_at");
        // optString returns "" for a missing key, so the time is cleared in that case. A value
        // with no space is shown whole.
        if (!time.isEmpty()) {
            // Show only the date part of the timestamp
            holder.tvMsgTime.setText(time.split(" ")[0]);
        } else {
            holder.tvMsgTime.setText("");
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // Returns the message object itself, which the list's item click passes on to the detail
        // view.
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across data changes.
        return position;
    }

    static class ViewHolder {
        TextView tvMsgTitle;
        TextView tvMsgTime;
    }
}
