/*
 * Form for binding a phone number to the current user in two server steps: getVerifyCode asks the
 * server to send a code to the entered number, then confirm sends the number and code to bind it.
 * Both requests carry the access token of the latest logged-in user, loaded from UserDao in
 * initVariable. Each shows a progress dialog until its callback and treats status code 1 as
 * success. After a code is sent, schedule runs a 60-second countdown on the request button; after
 * binding succeeds, the number is saved locally and the page moves on to AlreadyBindPhoneView.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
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
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BindPhoneView extends BaseRelativeLayout {
    private ImageView mBack;
    /* 手机号输入框*/
    protected EditText mPhone;
    private ImageView mPhoneDelete;
    /* 验证码输入框*/
    protected EditText mVerifyCode;
    private ImageView mVerifyCodeDelete;
    /*获取验证码 */
    private Button mGetVerifyCode;
    /*确定*/
    private Button mConfirm;

    /**
     * These fields are protected, as are the input fields, the user and confirm, so a subclass can
     * reuse the form and override what confirming does.
     */
    protected PersonalCenterContainer mPersonalCenterContainer;
    /*当前用户 */
    protected User mCurrentUser;


    public BindPhoneView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        this.mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mPhone = findViewById(R.id.jh_edit_phone);
        mPhoneDelete = findViewById(R.id.jh_phone_delete);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mConfirm = findViewById(R.id.jh_confirm);

        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        // Each clear icon is shown only while its field has text, so an empty field never offers a
        // clear button; the check reads the field itself rather than the callback's arguments.
        mPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneDelete.setVisibility(mPhone.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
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
    public void initView() {
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_bind_phone_view, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (id == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_confirm) {
            confirm();
        }
    }

    private void phoneDelete() {
        mPhone.setText("");
    }

    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    /**
     * Counts down on a daemon Timer firing every 1000 ms from time zero; each tick posts its work
     * to the UI thread, so the counter and the button are only touched there, which requires
     * mContext to be an Activity.
     */
    private void schedule() {
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            // The counter is post-decremented when shown, so the label reads 60s on the first tick
            // and 1s on the sixtieth; the sixty-first tick, about 60 seconds in, finds 0, cancels
            // the timer and restores the button's text, background and clickability.
            private int time = 60;

            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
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

    private void getVerifyCode() {
        String phone = mPhone.getText().toString().trim();
        // Only emptiness is checked here; any non-blank text is sent to the server as it stands,
        // after trimming.
        if (phone.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请先输入手机号");
            return;
        }
        showMyDialog();
        HttpHelperUtils.sendCode(mContext, phone, 1, mCurrentUser.getAccessToken(), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                hideMyDialog();
                if (result.getStatusCode() == 1) {
                    ToastUtil.getInstance(mContext).showShortToast("验证码已发送，请注意查收");
                    // The button is disabled only once the server accepts the request, so a failed
                    // send leaves it usable for another try; it stays disabled until the countdown
                    // ends.
                    mGetVerifyCode.setClickable(false);
                    mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                    schedule();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast(result.getMessage());
                }
            }
        });
    }

    protected void confirm() {

        // Both values are trimmed, so whitespace-only input counts as empty and is rejected below
        // before any request.
        final String phone = mPhone.getText().toString().trim();

        String verifyCode = mVerifyCode.getText().toString().trim();

        if (phone.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入手机号");
            return;
        }

        if (verifyCode.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入验证码");
            return;
        }

        showMyDialog();

        HttpHelperUtils.bindPhone(mContext, mCurrentUser.getAccessToken(), phone, verifyCode, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                hideMyDialog();
                if (result.getStatusCode() == 1) {
                    ToastUtil.getInstance(mContext).showLongToast("绑定成功，可用此手机号直接登录~");
                    // The cached user is updated and persisted before the next view is built, so
                    // AlreadyBindPhoneView, which reloads the user from UserDao, shows the new
                    // number.
                    mCurrentUser.setPhoneNumber(phone);
                    UserDao.getInstance(mContext).updatePhone(mCurrentUser);
                    mPersonalCenterContainer.goNextViewAndPopCurrentView(new AlreadyBindPhoneView(mContext, mPersonalCenterContainer));
                } else {
                    // On failure the server's message is shown and the fields are kept, so the
                    // user can correct them and confirm again.
                    ToastUtil.getInstance(mContext).showLongToast(result.getMessage());
                }
            }
        });


    }
}
