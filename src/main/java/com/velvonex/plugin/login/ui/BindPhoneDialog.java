/*
 * Shows a dialog that binds a phone number to the latest stored account using a verification code.
 * getInstance hands out one shared instance until dismiss clears it, so the next call builds a new
 * dialog with the new context. initVariable loads the user whose access token both requests carry.
 * getVerifyCode asks for a code and, on status 1, locks its button through a 60-second countdown.
 * confirm sends phone and code and, on status 1, saves the phone on the user through UserDao and
 * closes.
 */
package com.velvonex.plugin.login.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseDialog;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @description 一键游戏时提示绑定手机号UI
 */
public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared instance, set by getInstance and cleared only when dismiss calls destoryDialog.
     */
    private static BindPhoneDialog mBindPhoneDialog;
    /**
     * Used for toasts, resources, UserDao and the UI thread. schedule casts it to Activity, so
     * callers must pass an Activity.
     */
    private final Context mContext;
    private ImageView mBtnClose;
    private EditText mPhoneNumber;
    private EditText mVerifyCode;
    private ImageView mPhoneDelete;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;
    private Button mBtnBindPhone;
    /**
     * Latest stored user, loaded in initVariable. Its access token goes with both requests, and
     * confirm writes the bound phone back to it.
     */
    protected User mCurrentUser;

    private BindPhoneDialog(Context context) {
        super(context);
        mContext = context;
    }

    public static BindPhoneDialog getInstance(Context context) {
        // While an instance exists, a later call's context is ignored and the first caller's
        // dialog is returned.
        if (mBindPhoneDialog == null) {
            mBindPhoneDialog = new BindPhoneDialog(context);
        }
        return mBindPhoneDialog;
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_bind_phone;
    }

    @Override
    public void initView() {
        // 此处不需要实现
    }

    @Override
    public void initVariable() {
        mBtnClose = findViewById(R.id.btn_close);
        mPhoneNumber = findViewById(R.id.jh_edit_phone);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mPhoneDelete = findViewById(R.id.jh_phone_delete);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mBtnBindPhone = findViewById(R.id.btn_bind_phone);

        // Same lookup as hideQuickGameUI on the register screen. confirm and getVerifyCode both
        // read the access token from this user.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBtnClose.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mBtnBindPhone.setOnClickListener(this);

        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the account fields: the clear icon keeps its space but is hidden
                // while the field is empty.
                mPhoneDelete.setVisibility(mPhoneNumber.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.btn_bind_phone) {
            confirm();
        }
    }

    /**
     * 确定绑定
     */
    protected void confirm() {
        final String phoneNumber = mPhoneNumber.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        // Only empty fields are rejected here, with the phone checked before the code. Any other
        // input goes straight to bindPhone.
        if (phoneNumber.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入手机号");
            return;
        } else if (verifyCode.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入验证码");
            return;
        }
        showMyDialog();
        HttpHelperUtils.bindPhone(mContext, mCurrentUser.getAccessToken(), phoneNumber, verifyCode, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                hideMyDialog();
                // Status 1 stores the phone locally through updatePhone before dismiss, which also
                // clears the shared instance.
                if (responseResult.getStatusCode() == 1) {
                    ToastUtil.getInstance(mContext).showLongToast("绑定成功，可用此手机号直接登录~");
                    mCurrentUser.setPhoneNumber(phoneNumber);
                    UserDao.getInstance(mContext).updatePhone(mCurrentUser);
                    dismiss();
                } else {
                    // On any other status the dialog stays open with both fields as typed.
                    ToastUtil.getInstance(mContext).showLongToast(responseResult.getMessage());
                }
            }
        });
    }

    /**
     * 点击获取验证码
     */
    private void getVerifyCode() {
        final String phoneNumber = mPhoneNumber.getText().toString().trim();
        // The typed phone is only checked for being non-empty before sendCode, which also gets 1
        // and the current user's access token.
        if (phoneNumber.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        showMyDialog();
        HttpHelperUtils.sendCode(mContext, phoneNumber, 1, mCurrentUser.getAccessToken(), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                hideMyDialog();
                if (responseResult.getStatusCode() == 1) {
                    showToast("验证码已发送，请注意查收");
                    // The button becomes unclickable and switches to the disabled drawable before
                    // the countdown starts, so no second code can be asked for until schedule
                    // restores it.
                    mGetVerifyCode.setClickable(false);
                    mGetVerifyCode.setBackground(mContext.getResources().getDrawable(R.drawable.jh_verification_code_disable));
                    schedule();
                } else {
                    showToast(responseResult.getMessage());
                }
            }
        });
    }

    /**
     * 获取验证码按钮倒计时
     */
    private void schedule() {
        // A daemon Timer runs its task on its own background thread, so each tick hops to the UI
        // thread before touching the button.
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            // Countdown state kept in the task and changed only inside the posted UI-thread
            // runnables, so each tick sees the value the previous one left.
            private int time = 60;

            @Override
            public void run() {
                ((Activity) BindPhoneDialog.this.mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks fire at once and then every 1000 ms. Ticks 1 to 60 show 60 down to
                        // 1, and tick 61, about 60 s in, cancels the timer and restores text,
                        // drawable and clickability.
                        if (time == 0) {
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(mContext.getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else {
                            // The post-decrement shows the current value and then lowers it: the
                            // first tick shows 60 and leaves 59.
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0L, 1000L);
    }

    /**
     * 清除手机号
     */
    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    /**
     * 清除验证码
     */
    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static after super.dismiss lets the next getInstance build a fresh dialog.
        // The close button, a successful bind and any other dismiss all pass through here.
        destoryDialog();
    }

    /**
     * 销毁弹框
     */
    private static void destoryDialog() {
        mBindPhoneDialog = null;
    }
}
