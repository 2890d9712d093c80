/*
 * Modal dialog that lists freshly received coupons through a CouponAdapter in usable mode.
 * getInstance keeps one instance per context. setData may come before or after show, because the
 * dialog holds the list and the adapter, built in onCreate on first show, reads that same list.
 * Confirm dismisses the dialog and then notifies the optional listener.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the coupons just received, with a confirm button that closes it. One dialog per
 * context: while it shows, new coupons replace the listed ones instead of opening another.
 */
public class CouponDialog extends Dialog {

    private static CouponDialog sInstance;

    private final Context mContext;
    /**
     * Shared with the adapter by reference, so setData fills it in place instead of replacing it.
     */
    private final List<JSONObject> mCouponList = new ArrayList<>();
    private CouponAdapter mAdapter;
    private OnClickListener mOnClickListener;

    private CouponDialog(Context context) {
        super(context, R.style.jh_dialog_common_style);
        mContext = context;
    }

    public static CouponDialog getInstance(Context context) {
        // Compared by identity: a different context, such as another activity, gets a new dialog
        // built on that context.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new CouponDialog(context);
        }
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_float_coupon_dialog);
        // Touches outside do not close it, so only confirm or a cancel such as the back key does.
        setCanceledOnTouchOutside(false);
        ListView listView = findViewById(R.id.lv_received_coupon);
        mAdapter = new CouponAdapter(mContext, mCouponList, CouponView.USABLE);
        listView.setAdapter(mAdapter);
        Button confirm = findViewById(R.id.jh_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so anything the listener opens does not end up
                // beneath this dialog.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onConfirmClick();
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * The received coupons to list; may be called after show().
     */
    public void setData(List<JSONObject> couponList) {
        mCouponList.clear();
        mCouponList.addAll(couponList);
        // Null until the first show runs onCreate. Data set earlier waits in mCouponList and is
        // picked up when the adapter is built.
        if (mAdapter != null) {
            mAdapter.onCouponListChange(mCouponList);
        }
    }

    public interface OnClickListener {
        void onConfirmClick();
    }
}
