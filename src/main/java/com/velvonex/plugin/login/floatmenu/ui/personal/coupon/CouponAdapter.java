/*
 * Adapter that draws a list of coupon JSON objects as rows, for the coupon pages and for
 * CouponDialog. getView inflates a row or reuses one through a ViewHolder kept in the view's tag,
 * then fills every field from the JSON on each call. The type given at construction decides, for
 * the adapter's whole life, whether rows are drawn as usable or as history. The list itself can be
 * swapped through onCouponListChange.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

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
 * Coupon rows: amount, name, usage condition and expiry date. History rows are dimmed and
 * marked as no longer valid.
 */
public class CouponAdapter extends BaseAdapter {

    private final Context mContext;
    private final String mType;
    /**
     * Never null, since getCount and getView read it without a check.
     */
    private List<JSONObject> mCouponList;

    /**
     * @param type CouponView.USABLE or CouponView.HISTORY
     */
    public CouponAdapter(Context context, List<JSONObject> couponList, String type) {
        mContext = context;
        mCouponList = couponList;
        mType = type;
    }

    /**
     * Swaps the list and redraws. CouponDialog passes back the same list it has already changed in
     * place, so there the call only triggers the refresh.
     */
    public void onCouponListChange(List<JSONObject> couponList) {
        mCouponList = couponList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCouponList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_coupon_listview_item, parent, false);
            holder = new ViewHolder();
            holder.tvMoney = convertView.findViewById(R.id.tv_coupon_money);
            holder.tvName = convertView.findViewById(R.id.tv_coupon_name);
            holder.tvCondition = convertView.findViewById(R.id.tv_coupon_condition);
            holder.tvExpire = convertView.findViewById(R.id.tv_coupon_expire);
            holder.tvStatus = convertView.findViewById(R.id.tv_coupon_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject coupon = mCouponList.get(position);
        // optString gives an empty string for a missing key, so a coupon without money shows only
        // the currency sign.
        holder.tvMoney.setText(String.format("¥%s", coupon.optString("money")));
        holder.tvName.setText(coupon.optString("name"));
        holder.tvCondition.setText(coupon.optString("desc"));
        // Only the date part of the expiry time is shown
        String expireAt = coupon.optString("expire_at");
        // A value with no space is shown whole. An empty value clears the text rather than showing
        // the prefix alone.
        holder.tvExpire.setText(expireAt.isEmpty() ? "" : String.format("有效期至%s", expireAt.split(" ")[0]));
        boolean history = CouponView.HISTORY.equals(mType);
        // Both branches set visibility and alpha because a reused row may still carry the look of
        // its previous position.
        holder.tvStatus.setVisibility(history ? View.VISIBLE : View.GONE);
        convertView.setAlpha(history ? 0.5f : 1f);
        return convertView;
    }

    static class ViewHolder {
        TextView tvMoney;
        TextView tvName;
        TextView tvCondition;
        TextView tvExpire;
        TextView tvStatus;
    }
}
