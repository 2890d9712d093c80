/*
 * Shows a login-failure notice with two actions: the contact button opens ContactServiceActivity,
 * and the close icon finishes this screen.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class LoginFailTipActivity extends BaseActivity implements View.OnClickListener {
    private Button mContactService;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_login_fail_tip;
    }

    @Override
    public void initVariable() {
        mContactService = this.findViewById(R.id.jh_contact_service);
        mIvClose = this.findViewById(R.id.jh_close);
    }

    @Override
    public void initListener() {
        mContactService.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View view) {
        // The base class's onClick runs first on every click. Ids other than the two below get no
        // further handling here.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.jh_contact_service) {
            contactService();
        } else if (viewId == R.id.jh_close) {
            this.finish();
        }
    }

    /**
     * 联系客服
     */
    private void contactService() {
        // Passes true and an empty Bundle, so nothing is carried over to ContactServiceActivity.
        startActivity(true, new Bundle(), ContactServiceActivity.class);
    }
}
