/*
 * Full-screen dialog showing a dedicated customer-service contact (name, WeChat, QQ, QR code
 * image) and an optional promotion block, both filled from a JSONObject. One instance per Context
 * is cached in a static field. getInstance returns it while the Context matches and builds a new
 * one otherwise, and dismiss clears the cache. The views are found in onCreate, so setViewData
 * must be called after the dialog is created, e.g. after show().
 */
package com.velvonex.plugin.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.plugin.login.utils.imageloader.ImageLoader;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class VipTipsDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;

    private ImageView mIvClose;
    private TextView mTvCustomerName;
    private ImageView mIvQRCode;
    private TextView mTvWechatNumer;
    private TextView mTvQQNumer;
    private LinearLayout mLlActivityContent;
    private ImageView mIvActivityImage;
    private TextView mTvActivityTitle;
    private TextView mTvActivityContent;
    private boolean hasActivity;

    /**
     * Shared by all callers and replaced whenever a different Context asks.
     */
    private static VipTipsDialog vipTipsDialog = null;

    public static VipTipsDialog getInstance(Context context) {
        // Compares Contexts by reference. A different Activity gets a new dialog, and the old one
        // simply stops being cached.
        if (vipTipsDialog == null || vipTipsDialog.mContext != context) {
            vipTipsDialog = new VipTipsDialog(context);
        }
        return vipTipsDialog;
    }

    private VipTipsDialog(Context context) {
        super(context, R.style.jh_dialog_common_style);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen and match-parent sizing are applied inside onCreate, so they take effect the
        // first time the dialog shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
            , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.jh_dialog_vip_tips);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // Neither back nor an outside touch closes the dialog; the close icon's dismiss is the
        // only exit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initEvent();
    }

    private void initView() {
        mIvClose = findViewById(R.id.iv_close);
        mTvCustomerName = findViewById(R.id.tv_customer_name);
        mIvQRCode = findViewById(R.id.iv_qrcode);
        mTvWechatNumer = findViewById(R.id.tv_wechat_number);
        mTvQQNumer = findViewById(R.id.tv_qq_number);
        mLlActivityContent = findViewById(R.id.ll_activity_content);
        mIvActivityImage = findViewById(R.id.iv_activity_image);
        mTvActivityTitle = findViewById(R.id.tv_activity_title);
        mTvActivityContent = findViewById(R.id.tv_activity_content);
    }

    public void setViewData(JSONObject data) {
        // Reads two optional objects, "vip" and "active". A missing key leaves that section as the
        // layout defines it.
        setCustomerView(data);
        setActiveView(data);
    }

    private void setActiveView(JSONObject data) {
        JSONObject activeObject = data.optJSONObject("active");
        if (activeObject != null) {
            // optInt returns 0 for a missing or non-numeric "enable", which hides the block; only
            // exactly 1 shows it.
            hasActivity = activeObject.optInt("enable") == 1;
            if (hasActivity) {
                mLlActivityContent.setVisibility(View.VISIBLE);
                mTvActivityTitle.setVisibility(View.VISIBLE);
                mTvActivityContent.setVisibility(View.VISIBLE);
                // optString returns "" for missing fields, so an absent title or content shows as
                // empty text.
                mTvActivityTitle.setText(activeObject.optString("title"));
                mTvActivityContent.setText(activeObject.optString("content"));
                ImageLoader imageLoader = new ImageLoader(mContext);
                imageLoader.disPlayImage(activeObject.optString("image"),mIvActivityImage);
            } else {
                // INVISIBLE hides the block but keeps its space in the layout.
                mLlActivityContent.setVisibility(View.INVISIBLE);
                mTvActivityTitle.setVisibility(View.INVISIBLE);
                mTvActivityContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setCustomerView(JSONObject data) {
        JSONObject vipObject = data.optJSONObject("vip");
        if (vipObject != null) {
            String nickname = vipObject.optString("nickname");
            // Landscape shows "专属客服:X" for nickname X; portrait wraps it in dashes as "- 专属客服:X
            // -".
            if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                mTvCustomerName.setText("专属客服:" + nickname);
            } else {
                mTvCustomerName.setText("- 专属客服:" + nickname + " -");
            }
            mTvWechatNumer.setText(vipObject.optString("wechat"));
            mTvQQNumer.setText(vipObject.optString("qq"));
            // Each call creates a new ImageLoader, which loads the QR code URL into the image
            // view.
            ImageLoader imageLoader = new ImageLoader(mContext);
            imageLoader.disPlayImage(vipObject.optString("qrcode"),mIvQRCode);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismissal, so the next getInstance call builds a new dialog.
        vipTipsDialog = null;
    }

    private void initEvent() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }


}
