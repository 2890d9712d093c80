/*
 * Logs in with a phone number and an SMS code. A code request that returns status 1 starts a
 * 60-second countdown on the send button, and a login is submitted only once the protocol box is
 * checked. The server's status is mapped to handlerResult calls on the inherited action, and the
 * success paths pass a User built from the phone number and the returned data. At setup, the user
 * from getLatestLoginUser(2) prefills the phone field, a user from getLatestLoginUser(0) hides the
 * quick game entry, and the back icon uses the same test as LoginIndexActivity. The timer field
 * links schedule to onDestroy.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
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
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneLoginActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mPhoneNumber, mVerifyCode;
    private ImageView mPhoneDelete, mVerifyCodeDelete;
    private Button mGetVerifyCode, mEnterGame;
    private TextView mUserProtocol, mPrivacyProtocol, mAccountLogin, mQuickGame;
    private ImageView mQuickGameImage;
    private CheckBox mProtocolCheckBox;
    /**
     * The result of getLatestLoginUser(2), or null; only setDefaultPhoneNumber reads it.
     */
    private User mCurrentUser;
    /**
     * Null until a code is sent; each schedule call replaces it, and it is cancelled at zero or in
     * onDestroy.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        if (MetaInfo.hasShowLogo(this)) {
            return R.layout.jh_activity_phone_login_with_logo;
        }
        return R.layout.jh_activity_phone_login_no_logo;
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mPhoneNumber = findViewById(R.id.jh_edit_phone);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mPhoneDelete = findViewById(R.id.jh_phone_delete);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mAccountLogin = findViewById(R.id.jh_account_login);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
        //获取最近登录的手机用户
        mCurrentUser = UserDao.getInstance(this).getLatestLoginUser(2);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框有值，显示X
                mPhoneDelete.setVisibility(!mPhoneNumber.getText().toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框有值，显示X
                mVerifyCodeDelete.setVisibility(!mVerifyCode.getText().toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        isShowBackUI();
        hideQuickGameUI();
        setDefaultPhoneNumber();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.jh_enter_game) {
            enterGame();
        } else if (viewId == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (viewId == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (viewId == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (viewId == R.id.jh_account_login) {
            jumpToAccountLoginActivity();
        } else if (viewId == R.id.jh_user_protocol) {
            // The stored UrlInfo is read on each tap, so the link reflects the latest cached
            // config. The user protocol flag pairs with the register URL, the privacy flag with the privacy URL.
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (viewId == R.id.jh_privacy_protocol) {
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (viewId == R.id.jh_quick_game) {
            quickGame();
        } else if (viewId == R.id.jh_back) {
            backToOnekeyLogin();
        }
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        // The checks run in order: phone, code, then the protocol box. The first one that fails
        // shows its toast and returns before any request is made.
        final String phoneNumber = mPhoneNumber.getText().toString().trim();
        final String verifyCode = mVerifyCode.getText().toString().trim();

        if (phoneNumber.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }

        if (verifyCode.isEmpty()) {
            showToast("请先输入验证码");
            return;
        }

        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }

        showMyDialog();
        HttpHelperUtils.phoneLogin(PhoneLoginActivity.this, phoneNumber, verifyCode,
                new HttpCallBack<String>() {
                    @Override
                    public void onFinished(ResponseResult<String> result) {
                        hideMyDialog();
                        // Status 5 shows the message, passes 5 with an empty User, and stops. Any
                        // code other than 1, 2 or 5 shows the message and stops. Status 2 passes 2
                        // with an empty User and then continues like 1. Both then build a User,
                        // pass it with 4, and finish the screen, so a 2 result makes two
                        // handlerResult calls.
                        int statusCode = result.getStatusCode();
                        if (statusCode == 5) {
                            showToast(result.getMessage());
                            action.handlerResult(statusCode, new User());
                            return;
                        }
                        if (statusCode != 1 && statusCode != 2) {
                            showToast(result.getMessage());
                            return;
                        }
                        if (statusCode == 2) {
                            action.handlerResult(statusCode, new User());
                        }
                        // The user name and phone number both take the typed number. The password
                        // is left empty, and the authorize code is the response data.
                        User user = new User();
                        user.setUserName(phoneNumber);
                        user.setPhoneNumber(phoneNumber);
                        user.setPassword("");
                        user.setAuthorizeCode(result.getData());
                        user.setUserType(2);
                        action.handlerResult(4, user);
                        finish();
                    }
                });
    }

    /**
     * 清空输入的手机号
     */
    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    /**
     * 清空输入的验证码
     */
    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    /**
     * 定时器设置
     */
    private void schedule() {
        // Ticks start at once and repeat every 1000 ms on a daemon thread, each posting its work
        // to the UI thread. The labels show 60 down to 1. The tick that finds 0 cancels the timer
        // and restores the button's text, clickability and background.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            // Held by this task, so each successful send starts a fresh count from 60.
            private int time = 60;

            @Override
            public void run() {
                PhoneLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 0) {
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else {
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Trimmed, so a blank number stops here and no request is sent.
        String phone = mPhoneNumber.getText().toString().trim();
        if (phone.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        showMyDialog();
        //获取验证码
        HttpHelperUtils.sendCode(PhoneLoginActivity.this, phone, 4, "",
                new HttpCallBack<String>() {

                    @Override
                    public void onFinished(ResponseResult<String> result) {
                        hideMyDialog();
                        // Only status 1 starts the countdown. The button is made unclickable
                        // first, so no second request can begin while it counts.
                        if (result.getStatusCode() == 1) {
                            // 发送验证码成功
                            showToast("验证码已发送，请注意查收");
                            mGetVerifyCode.setClickable(false);
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                            schedule();
                        } else {
                            // 发送验证码失败
                            showToast(result.getMessage());
                        }
                    }
                });
    }


    /**
     * 判断是否显示返回 UI
     */
    private void isShowBackUI() {
        // The back icon shows only when both the SwitchInfo flag and the HAS_PHONE_INFO preference
        // are true; otherwise it is GONE and takes no space.
        if (SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                && SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }


    /**
     * 如果缓存中有之前登录过的用户 则隐藏快速游戏
     */
    private void hideQuickGameUI() {
        // Any user returned here hides both the quick game text and its image. When the result is
        // null, both keep the visibility the layout gives them.
        User user = UserDao.getInstance(this).getLatestLoginUser(0);
        if (user != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置默认手机号
     */
    private void setDefaultPhoneNumber() {
        // With no earlier user, the field keeps what the layout gives it.
        if (mCurrentUser != null) {
            mPhoneNumber.setText(mCurrentUser.getPhoneNumber());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
