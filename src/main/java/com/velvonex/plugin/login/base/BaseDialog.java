/*
 * Base dialog with one fixed style: onCreate sets the subclass's layout, then runs initView,
 * initVariable and initListener in that order. It also wraps toast display and the shared progress
 * dialog from DialogHelper.
 */
package com.velvonex.plugin.login.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.velvonex.base.utils.DialogHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.sdk.mkt.R;

public abstract class BaseDialog extends Dialog {

    private final Context mContext;

    public BaseDialog(Context context) {
        super(context, R.style.jh_activity_style);
        mContext = context;
    }


    /**
     * Views are set up before variables and listeners, so initVariable and initListener can use
     * views found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
        initVariable();
        initListener();
    }

    /**
     * Posts the toast to the UI thread; the context must be an Activity, or the cast throws
     * ClassCastException.
     */
    protected void showToast(final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance(mContext).showShortToast(message);
            }
        });
    }

    public void showMyDialog() {
        DialogHelper.showProgressDialog(mContext);
    }

    public void hideMyDialog() {
        DialogHelper.hideProgressDialog();
    }

    public abstract int getContentView();

    public abstract void initView();

    public abstract void initVariable();

    public abstract void initListener();
}
