/*
 * Shows the customer service contacts. initView hides the rl_qq_layout block, shows the
 * gongzhonghao block with an underlined name and fills that name from the cached
 * ConfigInfo.ContactInfo. Tapping the name copies it through StrUtil.copy and shows a toast.
 * Tapping either customer account opens a chat through callQQ, and back only finishes the
 * activity.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private RelativeLayout mRlGongzhonghaoLayout;
    private TextView mGongzhonghaoName;
    private RelativeLayout mRlQQLayout;
    private TextView mCustomerName;
    private TextView mCustomerAccount;
    private TextView mCustomerName1;
    private TextView mCustomerAccount1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mRlGongzhonghaoLayout = findViewById(R.id.rl_gongzhonghao_layout);
        mGongzhonghaoName = findViewById(R.id.tv_gongzhonghao_name);
        mRlQQLayout = findViewById(R.id.rl_qq_layout);
        mCustomerName = findViewById(R.id.tv_customer_name);
        mCustomerAccount = findViewById(R.id.tv_customer_account);
        mCustomerName1 = findViewById(R.id.tv_customer_name1);
        mCustomerAccount1 = findViewById(R.id.tv_customer_account1);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGongzhonghaoName.setOnClickListener(this);

        mCustomerName.setOnClickListener(this);
        mCustomerAccount.setOnClickListener(this);

        mCustomerName1.setOnClickListener(this);
        mCustomerAccount1.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mRlQQLayout.setVisibility(View.GONE);
        mRlGongzhonghaoLayout.setVisibility(View.VISIBLE);
        // The underline is set on the view's Paint itself, so it applies to the text setText puts
        // in next.
        mGongzhonghaoName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The name is read from the cached config each time initView runs. The copy branch later
        // copies this displayed text.
        mGongzhonghaoName.setText(SharedPreferencesHelper.getObject(this, ConfigInfo.ContactInfo.class).getGongZhongHao());
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_contact_service;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps on either customer name view reach onClick too but match no branch below.
        if (id == R.id.jh_back) {
            back();
        } else if (id == R.id.tv_gongzhonghao_name) {
            StrUtil.copy(mGongzhonghaoName.getText().toString(), this);
            showToast("复制成功");
        } else if (id == R.id.tv_customer_account) {
            callQQ(mCustomerAccount.getText().toString());
        } else if (id == R.id.tv_customer_account1) {
            callQQ(mCustomerAccount1.getText().toString());
        }
    }

    /**
     * 调起QQ
     */
    private void callQQ(String qq) {
        // Without the client the URL is never built, and the user only gets a toast.
        if (CommonUtils.isQQClientAvailable(this)) {
            // The displayed account text becomes the uin value of the mqqwpa URL, and ACTION_VIEW
            // passes it to whatever app handles that scheme.
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            showToast("未检测到QQ，请先安装QQ哦");
        }
    }

    /**
     * 返回
     */
    private void back() {
        finish();
    }
}
