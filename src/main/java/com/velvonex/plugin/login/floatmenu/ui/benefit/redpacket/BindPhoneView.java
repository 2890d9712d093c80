/*
 * Lets the logged-in user bind a phone number inside the red packet flow. One request sends a
 * verification code to the typed number, and a second request submits the number and code with the
 * user's access token. initVariable finds the child views and loads the latest logged-in user,
 * whose token both requests use. initListener routes clicks to onClick and keeps each clear icon
 * in step with its field. A successful send locks the code button and starts a one-second
 * countdown, and a successful bind saves the number and returns to the previous view through the
 * RedPacketContainer.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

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
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 绑定手机号码界面
 */
public class BindPhoneView extends BaseRelativeLayout {

    private ImageView mBack;
    protected EditText mPhone;
    private ImageView mPhoneDelete;
    protected EditText mVerifyCode;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;
    private Button mConfirm;

    /**
     * Owner of the view stack; both the back button and a successful bind return through it to the
     * view beneath this one.
     */
    protected RedPacketContainer mRedPacketContainer;
    /**
     * Latest logged-in user read in initVariable; its access token authorises both requests, and a
     * successful bind writes the new phone number onto it.
     */
    protected User mCurrentUser;

    public BindPhoneView(Context context, RedPacketContainer redPacketContainer) {
        super(context);
        mRedPacketContainer = redPacketContainer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initVariable() {
        mBack = this.findViewById(R.id.jh_back);
        mPhone = findViewById(R.id.jh_edit_phone);
        mPhoneDelete = findViewById(R.id.jh_phone_delete);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mConfirm = findViewById(R.id.jh_confirm);
        // Read once here, so a later change of logged-in user is not seen by this view.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
                // as text appears or is cleared.
                mPhoneDelete.setVisibility(
                        mPhone.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(
                        mVerifyCode.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_bind_phone_view, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Removes this view from the container's stack and shows the one beneath it.
        if (id == R.id.jh_back) {
            mRedPacketContainer.backFrontView();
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
     * 启动验证码获取时间间隔计时器
     */
    private void schedule() {
        // Daemon timer, so its thread does not keep the process alive; it is cancelled from inside
        // the UI-thread task when the count reaches 0.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            // Remaining seconds; it is read and decremented only inside the runOnUiThread body, so
            // every change happens on the UI thread.
            private int time = 60;

            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks come every 1000 ms after a 0 ms delay: the tick at 0 s shows 60,
                        // the tick at 59 s shows 1, and the tick at 60 s finds 0, stops the timer
                        // and restores the button.
                        if (time == 0) {
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else {
                            // The post-decrement shows the current value, then lowers it for the
                            // next tick.
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void getVerifyCode() {
        // Only the phone field is checked, because sending a code needs no verification code.
        final String phone = mPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请先输入手机号");
            return;
        }

        // The dialog stays up until the callback, which hides it on success and on failure alike.
        showMyDialog();

        HttpHelperUtils.sendCode(mContext, phone, 1,
                mCurrentUser.getAccessToken(), new HttpCallBack<String>() {
                    @Override
                    public void onFinished(ResponseResult<String> responseResult) {
                        hideMyDialog();
                        // Status 1 is the success case; any other status shows the server message
                        // and leaves the button clickable so the user can retry.
                        if (responseResult.getStatusCode() == 1) {
                            ToastUtil.getInstance(mContext).showShortToast("验证码已发送，请注意查收");
                            // The button stays unclickable until the countdown in schedule reaches
                            // 0.
                            mGetVerifyCode.setClickable(false);
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                            schedule();
                        } else {
                            ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
                        }
                    }
                });
    }

    /**
     * Both fields are trimmed and must be non-empty before the bind request is sent; the trimmed
     * number captured here is also the one saved locally on success.
     */
    protected void confirm() {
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

        HttpHelperUtils.bindPhone(mContext, mCurrentUser.getAccessToken(), phone, verifyCode,
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> responseResult) {
                        hideMyDialog();
                        if (responseResult.getStatusCode() == 1) {
                            ToastUtil.getInstance(mContext).showLongToast("绑定成功，可用此手机号直接登录~");
                            mCurrentUser.setPhoneNumber(phone);// 更新内存中的用户信息
                            // Runs after the in-memory update because the DAO receives the same
                            // User object, which now carries the new number.
                            UserDao.getInstance(mContext).updatePhone(mCurrentUser);//同步到数据库
                            mRedPacketContainer.backFrontView();
                        } else {
                            ToastUtil.getInstance(mContext).showLongToast(responseResult.getMessage());
                        }
                    }
                });
    }
}
