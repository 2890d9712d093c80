/*
 * Verifies the signed-in user by sending an SMS code to the phone number stored on the latest
 * login user and then checking the code the user types. No number is typed on this screen; the
 * stored user supplies both the number and the access token. getVerifyCode sends the code and
 * disables the send button for a 60-second countdown. confirm checks the code and, on success,
 * pushes ChangePhoneView onto the container.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.app.Activity;
import android.content.Context;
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
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyIdentityView extends BaseRelativeLayout {
    /**
     * Host container used for layout params and for moving back or on to ChangePhoneView.
     */
    private final PersonalCenterContainer mPersonalCenterContainer;
    /**
     * Read in initVariable; its phone number and access token feed both requests.
     */
    private User mCurrentUser;
    private ImageView mBack;
    /**
     * Made visible after a successful send and filled with the stored number the code went to.
     */
    private TextView mSendNode;
    private EditText mVerifyCode;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;
    private Button mConfirm;

    public VerifyIdentityView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mSendNode = findViewById(R.id.jh_send_note);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mConfirm = findViewById(R.id.jh_confirm);
        // The argument 0 is passed through to the DAO unchanged.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the code field has text.
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? INVISIBLE : VISIBLE);
            }
        });
    }

    @Override
    public void initView() {

    }


    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_verify_identity_view, this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_confirm) {
            confirm();
        }
    }

    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }


    private void schedule() {
        // Daemon timer that fires at once and then every 1000 ms until it is cancelled at zero.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            // Counts down from 60 on the UI thread: ticks show 60 … 1, and the tick at about 60 s
            // restores the button.
            private int time = 60;

            // Ticks arrive on the timer thread, so UI work is posted through the Activity;
            // mContext must be an Activity or the cast throws.
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 0) {
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else {
                            // Post-decrement shows the current value and then lowers it for the
                            // next tick.
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void getVerifyCode() {
        // No input is checked here, since the code goes to the stored number rather than a typed
        // one.
        showMyDialog();
        // Passes 2, the same value confirm later gives to checkCode for this code.
        HttpHelperUtils.sendCode(mContext, mCurrentUser.getPhoneNumber(), 2, mCurrentUser.getAccessToken(),
                new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> response) {
                hideMyDialog();
                // Only status 1 counts as success; any other status shows the server's message and
                // leaves the button enabled.
                if (response.getStatusCode() == 1) {
                    mSendNode.setVisibility(View.VISIBLE);
                    mSendNode.setText(String.format("已给号码%s发送了验证码", mCurrentUser.getPhoneNumber()));
                    // The button is disabled until schedule's countdown reaches zero and
                    // re-enables it.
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
        // Trimmed, so a blank code stops here with a toast and no request is sent.
        final String verifyCode = mVerifyCode.getText().toString().trim();
        if (verifyCode.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入验证码");
            return;
        }

        showMyDialog();
        // The code is checked against the stored phone number with the same value 2 used when it
        // was sent.
        HttpHelperUtils.checkCode(mContext, mCurrentUser.getAccessToken(), mCurrentUser.getPhoneNumber(),
                verifyCode, 2, new HttpCallBack<String>() {

            @Override
            public void onFinished(ResponseResult<String> response) {
                hideMyDialog();
                if (response.getStatusCode() == 1) {
                    // Only a status of 1 opens ChangePhoneView; any other status keeps the user
                    // here with the server's message.
                    mPersonalCenterContainer.goNextView(new ChangePhoneView(mContext, mPersonalCenterContainer));
                } else {
                    ToastUtil.getInstance(mContext).showShortToast(response.getMessage());
                }
            }
        });
    }
}
