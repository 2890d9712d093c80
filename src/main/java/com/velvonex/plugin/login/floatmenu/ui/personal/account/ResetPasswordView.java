/*
 * Lets a signed-in user set a new password by typing a phone number, requesting an SMS code, then
 * submitting that code together with the new password. The screen also offers a route to a
 * phone-binding screen. Taps on every clickable child go through onClick to one private handler
 * each, and text watchers show or hide the clear and eye icons as the fields change. The latest
 * login user, read in initVariable, supplies the access token for both requests. After a
 * successful reset the stored password is updated, the container closes and the float-menu
 * listener receives a logout.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.login.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordView extends BaseRelativeLayout {
    /**
     * Host container used for the fill layout params, for back and forward navigation, and for
     * closing the whole panel after a successful reset.
     */
    private final PersonalCenterContainer mPersonalCenterContainer;
    /**
     * Set in initVariable; its access token goes with both requests, and its password field is
     * overwritten and persisted after a successful reset.
     */
    private User mCurrentUser;
    private ImageView mBack;
    private EditText mPhone;
    private ImageView mPhoneDelete;
    private EditText mVerifyCode;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;
    private EditText mNewPassword;
    private ImageView mNewPasswordDelete;
    private ImageView mNewPasswordVisibility;
    private Button mConfirm;
    private TextView mBindPhone;

    /**
     * Starts false to match a masked field, so the first tap on the eye icon reveals the password.
     */
    private boolean mIsNewPasswordVisibility = false;

    public ResetPasswordView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_reset_password_view, this);
    }

    @Override
    public void initVariable() {
        // The argument 0 is passed through to the DAO unchanged; the user found here stays the
        // same for the life of this view.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        // findViewById searches only this view's children, so these lookups need the layout from
        // getContentView already inflated into this view, or they return null.
        mBack = findViewById(R.id.jh_back);
        mPhone = findViewById(R.id.jh_edit_phone);
        mPhoneDelete = findViewById(R.id.jh_phone_delete);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mNewPassword = findViewById(R.id.jh_edit_new_password);
        mNewPasswordDelete = findViewById(R.id.jh_new_password_delete);
        mNewPasswordVisibility = findViewById(R.id.jh_new_password_visibility);
        mConfirm = findViewById(R.id.jh_confirm);
        mBindPhone = findViewById(R.id.jh_bind_phone);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mNewPasswordDelete.setOnClickListener(this);
        mNewPasswordVisibility.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);

        mPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text; INVISIBLE keeps the icon's
                // space reserved in the layout while it is hidden.
                mPhoneDelete.setVisibility(mPhone.getText().toString().isEmpty() ? INVISIBLE : VISIBLE);
            }
        });

        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? INVISIBLE : VISIBLE);
            }
        });

        mNewPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the clear icon and the eye toggle hide while the password field is empty,
                // so neither can be tapped with nothing to act on.
                mNewPasswordDelete.setVisibility(mNewPassword.getText().toString().isEmpty() ? INVISIBLE : VISIBLE);
                mNewPasswordVisibility.setVisibility(mNewPassword.getText().toString().isEmpty() ? INVISIBLE : VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; a view whose id matches no branch is ignored.
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (id == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_new_password_delete) {
            newPasswordDelete();
        } else if (id == R.id.jh_new_password_visibility) {
            setNewPasswordVisibility();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_confirm) {
            confirm();
        } else if (id == R.id.jh_bind_phone) {
            bindPhone();
        }
    }

    private void phoneDelete() {
        mPhone.setText("");
    }

    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    private void newPasswordDelete() {
        mNewPassword.setText("");
    }

    private void setNewPasswordVisibility() {
        mIsNewPasswordVisibility = !mIsNewPasswordVisibility;
        if (mIsNewPasswordVisibility) {
            mNewPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            //密码可见
            mNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //密码不可见（隐藏密码）
            mNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mNewPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
    }

    private void schedule() {
        // Daemon timer, so a running countdown does not keep the process alive; it fires at once
        // and then every 1000 ms.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            // Seconds left, read and lowered only inside the UI-thread runnable. Starting at 60,
            // the ticks show 60, 59 … 1, and the tick at about 60 s finds 0 and restores the
            // button.
            private int time = 60;

            // Ticks run on the timer's own thread, so the UI changes are posted through the
            // Activity; mContext must be an Activity or the cast throws.
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 0) {
                            // Cancelling stops all later ticks, so the button resets only once.
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else {
                            // Post-decrement shows the current value and then lowers it: "(60s)"
                            // on the first tick, "(59s)" on the next.
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void getVerifyCode() {
        // Trimmed, so a number made only of spaces counts as empty and no request is sent.
        final String phoneNumber = mPhone.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请先输入手机号");
            return;
        }
        // The dialog opens before the request, and the callback hides it first on both success and
        // failure.
        showMyDialog();
        // The typed number, not the stored one, receives the code; 3 goes where VerifyIdentityView
        // passes 2 to the same call.
        HttpHelperUtils.sendCode(mContext, phoneNumber, 3, mCurrentUser.getAccessToken(),
                new HttpCallBack<String>() {

            @Override
            public void onFinished(ResponseResult<String> response) {
                hideMyDialog();
                // A status code of 1 is the only one treated as success; any other code shows the
                // server's message.
                if (response.getStatusCode() == 1) {
                    ToastUtil.getInstance(mContext).showShortToast("验证码已发送，请注意查收");
                    // The button is disabled only after a successful send, and schedule re-enables
                    // it when the countdown reaches zero.
                    mGetVerifyCode.setClickable(false);
                    mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                    schedule();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast(response.getMessage());
                }
            }
        });
    }

    private void confirm() {
        // All three values are trimmed, so leading and trailing spaces are dropped from the
        // password before it is validated and sent.
        final String phoneNumber = mPhone.getText().toString().trim();
        final String verifyCode = mVerifyCode.getText().toString().trim();
        final String newPassword = mNewPassword.getText().toString().trim();
        // Checks run in this order, and the first failure shows its toast and returns without a
        // request.
        if (phoneNumber.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入手机号");
            return;
        }
        if (verifyCode.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入验证码");
            return;
        }
        if (newPassword.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入密码");
            return;
        }
        // The legality rule lives in VerifyUtil; the toast only describes it to the user.
        if (!VerifyUtil.isPasswordLegal(newPassword)) {
            ToastUtil.getInstance(mContext).showShortToast("请输入6-20位数字或字母");
            return;
        }
        showMyDialog();
        HttpHelperUtils.forgetPassword(mContext, mCurrentUser.getAccessToken(), phoneNumber, verifyCode, newPassword,
                new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> response) {
                Log.d("forgetPassword:" + response);
                hideMyDialog();
                if (response.getStatusCode() == 1) {
                    ToastUtil.getInstance(mContext).showLongToast("设置新密码成功~");
                    // The new password is set on the object before updatePassword, because the DAO
                    // is handed that same user object.
                    mCurrentUser.setPassword(newPassword);
                    UserDao.getInstance(mContext).updatePassword(mCurrentUser);
                    // The panel closes first, then the float-menu listener gets onLogoutSuccess,
                    // so a successful reset is reported as a logout.
                    mPersonalCenterContainer.close();
                    mPersonalCenterContainer.getFloatMenuManager().getFloatMenuListener().onLogoutSuccess();
                } else {
                    ToastUtil.getInstance(mContext).showLongToast(response.getMessage());
                }
            }
        });
    }


    private void bindPhone() {
        // Picks the next screen by whether the stored user already has a phone number: non-empty
        // goes to AlreadyBindPhoneView, empty to BindPhoneView.
        if (!mCurrentUser.getPhoneNumber().isEmpty()) {
            mPersonalCenterContainer.goNextView(new AlreadyBindPhoneView(mContext, mPersonalCenterContainer));
        } else {
            mPersonalCenterContainer.goNextView(new BindPhoneView(mContext, mPersonalCenterContainer));
        }
    }

    @Override
    public void initView() {

    }

}
