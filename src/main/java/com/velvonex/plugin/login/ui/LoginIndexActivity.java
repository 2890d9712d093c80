/*
 * Offers quick game, account and phone login, each handled by a navigation method inherited from
 * BaseAccountActivity. The layout with or without a logo is chosen by MetaInfo.hasShowLogo. The
 * back icon appears only when the cached SwitchInfo enables one-key login and the HAS_PHONE_INFO
 * preference is true. Tapping it reopens one-key login auth and closes this screen.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.api.OneKeyLoginAction;
import com.velvonex.sdk.mkt.R;

public class LoginIndexActivity extends BaseAccountActivity implements View.OnClickListener {
    private ImageView mBack;
    private ImageView mQuickGame;
    private ImageView mAccountLogin;
    private ImageView mPhoneLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        if (MetaInfo.hasShowLogo(this)) {
            return R.layout.jh_activity_login_index_with_logo;
        }
        return R.layout.jh_activity_login_index_no_logo;
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mAccountLogin = findViewById(R.id.jh_account_login);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The cached SwitchInfo is dereferenced directly, so this code expects getObject to return
        // an object.
        ConfigInfo.SwitchInfo info = SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class);
        //判断是否显示返回 UI
        if (info.isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden back icon takes no space.
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.jh_quick_game) {
            quickGame();
        } else if (viewId == R.id.jh_account_login) {
            // The account-login image leads to jumpToAccountRegisterActivity.
            jumpToAccountRegisterActivity();
        } else if (viewId == R.id.jh_phone_login) {
            jumpToPhoneLoginActivity();
        } else if (viewId == R.id.jh_back) {
            // The one-key auth is opened first; finish then removes this screen, so it does not
            // sit behind the auth flow.
            OneKeyLoginAction.getInstance().openLoginAuth(this);
            this.finish();
        }
    }

}
