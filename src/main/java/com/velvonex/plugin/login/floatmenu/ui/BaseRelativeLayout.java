/*
 * Base for the float-menu pages: the constructor inflates content through getContentView, and each
 * attach to a window runs initVariable, initListener and initView in that order. The
 * progress-dialog methods forward to DialogHelper.
 */
package com.velvonex.plugin.login.floatmenu.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DialogHelper;
import com.velvonex.plugin.login.widget.IDialog;

public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener, IDialog {
    protected Context mContext;

    public BaseRelativeLayout(Context context) {
        super(context);
        this.mContext = context;
        // Making the root clickable lets it consume taps on its own background, so they do not
        // reach views behind it.
        setOnClickListener(this);
        // Runs inside the super call, before any subclass constructor body, so subclass fields are
        // still unset here and only mContext is ready.
        getContentView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVariable();
        // Listeners first: setOnClickListener makes a view clickable, and initView may make the
        // active tab unclickable.
        initListener();
        initView();
    }

    public abstract void getContentView();

    public abstract void initVariable();

    public abstract void initView();

    public abstract void initListener();

    @Override
    public void showMyDialog() {
        DialogHelper.showProgressDialog(this.mContext);
    }

    @Override
    public void showMyDialog(String msg) {
        DialogHelper.showProgressDialog(this.mContext, msg);
    }

    @Override
    public void showMyDialog(int resId) {
        DialogHelper.showProgressDialog(this.mContext, resId);
    }

    @Override
    public void hideMyDialog() {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void onClick(View v) {

    }
}
