/*
 * Runs the account-and-password registration screen. initVariable binds the views, and
 * initListener then sends their clicks to onClick and shows each clear icon only while its field
 * holds text. initView decides whether the back and quick-game controls appear. Enter game checks
 * the trimmed input and the agreement checkbox, then calls HttpHelperUtils.accountRegister and
 * reports the status through action.handlerResult. On status 2 it passes the typed credentials to
 * the inherited accountLogin. Protocol links, quick game, screen switches and back go to helpers
 * in BaseAccountActivity.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

/**
 * @description 注册界面
 */
public class AccountRegisterActivity extends BaseAccountActivity implements View.OnClickListener {
    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    /**
     * Must be checked before enterGame sends any request; it is read only at that moment and has
     * no listener of its own.
     */
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mQuickGame;
    /**
     * Image beside the quick game text; hideQuickGameUI always hides the two together.
     */
    private ImageView mQuickGameImage;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    /**
     * Flipped first in setPasswordVisibility: true while the password shows as plain text, false
     * while it is masked, as the layout starts it.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        // Both layouts that getContentView can choose must hold every id bound here, because
        // initListener calls methods on each of these views.
        mBack = findViewById(R.id.jh_back);
        mAccount = findViewById(R.id.jh_edit_account);
        mPassword = findViewById(R.id.jh_edit_password);
        mAccountDelete = findViewById(R.id.jh_account_delete);
        mPasswordDelete = findViewById(R.id.jh_password_delete);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
        mAccountLogin = findViewById(R.id.jh_account_login);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);

        // The watcher reads the field's current text rather than s. INVISIBLE keeps the icon's
        // space, so the field does not shift when the icon toggles.
        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAccountDelete.setVisibility(mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        isShowBackUI();
        hideQuickGameUI();
    }

    @Override
    public int getContentView() {
        // The same MetaInfo.hasShowLogo flag is later passed into openProtocol as the format
        // argument of the protocol URL.
        return MetaInfo.hasShowLogo(this) ? R.layout.jh_activity_account_register_with_logo : R.layout.jh_activity_account_register_no_logo;
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs before this dispatch, so any handling in BaseActivity happens first
        // and the same click still reaches the branches below.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.jh_account_delete) {
            accountDelete();
        } else if (id == R.id.jh_password_delete) {
            passwordDelete();
        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.jh_user_protocol) {
            // The user protocol flag opens the user agreement, the privacy flag the privacy policy.
            // Both URLs come from the cached ConfigInfo.UrlInfo.
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.jh_privacy_protocol) {
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.jh_enter_game) {
            enterGame();
        } else if (id == R.id.jh_quick_game) {
            quickGame();
        } else if (id == R.id.jh_phone_login) {
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_account_login) {
            jumpToAccountLoginActivity();
        } else if (id == R.id.jh_back) {
            // The back button is visible only when isShowBackUI allowed it, so this path opens
            // one-key login and closes this screen.
            backToOnekeyLogin();
        }
    }

    /**
     * 进入主页面时，如果获取手机号成功，显示返回按钮
     */
    private void isShowBackUI() {
        // The SwitchInfo switch and the HAS_PHONE_INFO flag must both be true to show back. If
        // either is false, GONE hides it and it takes no layout space.
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class);
        if (switchInfo.isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    /**
     * 当有账号信息时隐藏快速游戏 UI
     */
    private void hideQuickGameUI() {
        // Any user returned by getLatestLoginUser(0) hides quick game. With null, the visibility
        // set in the layout is kept.
        User latestUser = UserDao.getInstance(this).getLatestLoginUser(0);
        if (latestUser != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    /**
     * 清除账号
     */
    private void accountDelete() {
        mAccount.setText("");
    }

    /**
     * 清除密码
     */
    private void passwordDelete() {
        mPassword.setText("");
    }

    /**
     * 控制密码可见与否
     */
    private void setPasswordVisibility() {
        // Flip first, then apply. From the masked start one tap gives true and plain text through
        // HideReturnsTransformationMethod, and a second tap gives false and masks again with the
        // invisible icon.
        mIsPasswordVisibility = !mIsPasswordVisibility;
        if (mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        } else {
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
    }

    /**
     * 账号密码注册
     */
    private void enterGame() {
        // 检验账号密码是否合法
        final String account = mAccount.getText().toString().trim();
        // Both values are trimmed before checking and sending, so " abc " is checked and
        // registered as "abc".
        final String password = mPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure with a toast: empty account, empty
        // password, account rule, password rule, then the agreement checkbox. A request goes out
        // only when all five pass.
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        } else if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        } else if (!VerifyUtil.isAccountLegal(account)) {
            showToast("账号不符合要求");
            return;
        } else if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        // The progress dialog opened here is hidden first thing in the callback, whatever the
        // status.
        showMyDialog();
        HttpHelperUtils.accountRegister(this, account, password, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int statusCode = responseResult.getStatusCode();
                User user = responseResult.getData();
                // handlerResult receives every status before the branch, including failures,
                // together with whatever data the response carried.
                action.handlerResult(statusCode, user);
                // Only status 2 moves on to login. accountLogin reads type, user name, phone
                // number and password from this User, so the typed account, the password and user
                // type 1 are copied onto it first.
                if (statusCode == 2) {
                    // 用当前注册好的账号登录，手动添加账号参数
                    user.setUserName(account);
                    user.setPassword(password);
                    user.setUserType(1);
                    accountLogin(user);
                } else {
                    // Any other status only shows the server message, and the form keeps its input
                    // for another try.
                    showToast(responseResult.getMessage());
                }
            }
        });
    }
}
