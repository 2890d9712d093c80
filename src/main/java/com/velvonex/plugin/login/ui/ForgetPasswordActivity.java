/*
 * Lets a user reset a password by phone in two steps: request a verification code, then submit
 * phone, code and new password. A code request that the server accepts with status 1 disables the
 * send button and starts a 60-second countdown in schedule, which re-enables the button when it
 * reaches zero. A reset request goes out only after local checks pass, and a successful one opens
 * AccountLoginActivity with the phone and password. Text watchers show each field's clear icon
 * only while it has text, and the eye icon switches the password between masked and plain. The
 * timer field is shared by schedule and onDestroy, so whichever runs first stops the countdown.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.plugin.login.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mPhoneNumber;
    private EditText mVerifyCode;
    private ImageView mPhoneDelete;
    private ImageView mVerifyCodeDelete;
    /**
     * Send-code button; getVerifyCode makes it unclickable on success, and the countdown in
     * schedule restores it.
     */
    private Button mGetVerifyCode;
    private Button mResetPassword;
    private EditText mPassword;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    /**
     * True while the password shows as plain text. It starts false, as the layout masks the
     * field, so the first tap reveals it.
     */
    private boolean mIsPasswordVisibility = false;
    private TextView mContactService;
    /**
     * Null until the first code is sent; each schedule call replaces it, and it is cancelled at
     * zero or in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_forget_password;
    }

    /**
     * Looks up every view by id; initListener and initView dereference these fields, so this must
     * run before them.
     */
    @Override
    public void initVariable() {
        mBack = this.findViewById(R.id.jh_back);
        mPhoneNumber = this.findViewById(R.id.jh_edit_phone);
        mVerifyCode = this.findViewById(R.id.jh_edit_verify_code);
        mPhoneDelete = this.findViewById(R.id.jh_phone_delete);
        mVerifyCodeDelete = this.findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = this.findViewById(R.id.jh_get_verify_code);
        mResetPassword = this.findViewById(R.id.jh_reset_password);
        mContactService = this.findViewById(R.id.jh_contact_service);
        mPassword = this.findViewById(R.id.jh_edit_password);
        mPasswordDelete = this.findViewById(R.id.jh_password_delete);
        mPasswordVisibility = this.findViewById(R.id.jh_password_visibility);
    }

    /**
     * All buttons route to onClick. The watchers use INVISIBLE rather than GONE, so a hidden clear
     * icon still keeps its space in the layout.
     */
    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
        mContactService.setOnClickListener(this);

        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneDelete.setVisibility(!mPhoneNumber.getText().toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(!mVerifyCode.getText().toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);

        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(!mPassword.getText().toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Prefills phone and code from the "action_params" bundle when a caller supplied a non-empty
     * one; otherwise both fields keep what the layout gives them.
     */
    @Override
    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("action_params");
        if (bundle != null && !bundle.isEmpty()) {
            mPhoneNumber.setText(bundle.getString("phone"));
            mVerifyCode.setText(bundle.getString("verify_code"));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; a click from any view not listed below does nothing here.
        int viewId = view.getId();
        if (viewId == R.id.jh_back) {
            back();
        } else if (viewId == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (viewId == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (viewId == R.id.jh_get_verify_code) {
            getVerifyCode();
        }else if(viewId == R.id.jh_reset_password){
            resetPassword();
        } else if (viewId == R.id.jh_contact_service) {
            contactService();
        }else if (viewId == R.id.jh_password_delete) {
            passwordDelete();
        }else if (viewId == R.id.jh_password_visibility) {
            setPasswordVisibility();
        }
    }

    private void passwordDelete(){
        mPassword.setText("");
    }

    /**
     * The icon and the transformation are set together, so they always match after a tap. The flag
     * flips first, so each tap shows the state it names.
     */
    private void setPasswordVisibility() {
        mIsPasswordVisibility = !mIsPasswordVisibility;
        if (mIsPasswordVisibility)  {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        } else {
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
    }

    private void phoneDelete(){
        mPhoneNumber.setText("");
    }

    private void verifyCodeDelete(){
        mVerifyCode.setText("");
    }

    /**
     * Timer(true) runs on a daemon thread, and each tick posts its work to the UI thread, so the
     * counter and button are only touched there. With delay 0 and period 1000 ms the first tick
     * runs at once. time-- shows the value and then decrements, so the labels run 60, 59 … 1, and
     * the tick about 60 seconds later finds 0 and restores the button.
     */
    private void schedule(){
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            // Held by this task, so each new countdown starts again from 60.
            private int time = 60;
            @Override
            public void run() {
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(time == 0){
                            // The timer ends here, or in onDestroy. After it, the button can be
                            // clicked again.
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        }else{
                            // For example, with time at 60 the label shows 60 and time becomes 59.
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        },0,1000);
    }

    /**
     *获取验证码
     */
    private void getVerifyCode() {
        // Trimmed, so a number made only of spaces counts as empty and no request is sent.
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        if (phoneNumber.isEmpty()){
            showToast("请先输入手机号");
            return;
        }
        // The dialog is hidden at the start of the callback, whatever the result.
        showMyDialog();
        HttpHelperUtils.sendCode(ForgetPasswordActivity.this, phoneNumber, 3, "",
                new HttpCallBack<String>() {

                    @Override
                    public void onFinished(ResponseResult<String> responseResult) {
                        hideMyDialog();
                        // Only status 1 counts as sent. The button is made unclickable before the
                        // countdown starts, so no second request can begin while it counts.
                        if (responseResult.getStatusCode() == 1) {
                            // 发送验证码成功
                            showToast("验证码已发送，请注意查收");
                            mGetVerifyCode.setClickable(false);
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                            schedule();
                        } else {
                            // 发送验证码失败
                            showToast(responseResult.getMessage());
                        }
                    }
                });
    }



    /**
     * 返回
     */
    private void back() {
        // Leaves with an empty Bundle, so unlike the reset success path nothing is handed to the
        // login screen.
        startActivity(true, new Bundle(),AccountLoginActivity.class);
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // The checks run in order: phone, code, password, then the password rule. The first one
        // that fails shows its toast and returns, so each tap shows at most one message and sends
        // nothing.
        String phone = mPhoneNumber.getText().toString().trim();
        String code = mVerifyCode.getText().toString().trim();
        // The password is trimmed as well, so leading and trailing spaces are dropped before both
        // the rule check and the request.
        String password = mPassword.getText().toString().trim();
        if (phone.isEmpty()){
            showToast("请先输入手机号");
            return;
        }

        if (code.isEmpty()){
            showToast("请先输入验证码");
            return;
        }

        if (password.isEmpty()){
            showToast("请先输入密码");
            return;
        }

        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }

        showMyDialog();
        HttpHelperUtils.forgetPassword(ForgetPasswordActivity.this, "", phone, code, password,
                new HttpCallBack<String>() {
                    @Override
                    public void onFinished(ResponseResult<String> result) {
                        hideMyDialog();
                        Log.d("forgetPassword:" + result);
                        // Status 1 is success. Any other code shows the server's message and
                        // leaves the typed form as it is.
                        if (result.getStatusCode() == 1) {
                            // 修改成功
                            showToast("密码修改成功~");
                            // 返回到登录界面，并填入手机号和密码
                            Bundle bundle = new Bundle();
                            // The same trimmed values that were sent to the server are the ones
                            // passed on.
                            bundle.putString("phone", phone);
                            bundle.putString("password", password);
                            startActivity(true, bundle,AccountLoginActivity.class);
                        } else {
                            // 修改失败
                            showToast(result.getMessage());
                        }
                    }
                });

    }

    /**
     * 联系客服
     */
    private void contactService() {
        // Opens ContactServiceActivity with an empty Bundle. It passes false as the first
        // argument, where back and the reset success path pass true.
        startActivity(false, new Bundle(),ContactServiceActivity.class);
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
