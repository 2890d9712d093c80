/*
 * Collects a real name and an ID card number and submits them with the current user's access token
 * for real-name certification. initVariable finds the views and loads the latest logged-in user,
 * and initView then picks the tip text from that user's certification status and failure count.
 * initListener routes clicks to onClick and shows each clear icon only while its field has text.
 * On success, the certification fields returned by the server are copied onto the in-memory user
 * and saved through UserDao, and the view returns through the RedPacketContainer. On failure, the
 * server message is shown and the form stays open.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.text.TextUtils;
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
import com.velvonex.sdk.mkt.R;

/**
 * 实名认证界面
 */
public class CertificationView extends BaseRelativeLayout {

    private final RedPacketContainer mRedPacketContainer;
    private ImageView mBack;
    private TextView mTvtips;
    private EditText mRealName;
    private ImageView mRealNameDelete;
    private EditText mIdCardNumber;
    private ImageView mIdCardNumberDelete;

    private Button mConfirm;
    /**
     * Set only in initVariable; initView returns without setting any tip text while this is null.
     */
    private User mCurrentUser;

    public CertificationView(Context context, RedPacketContainer redPacketContainer) {
        super(context);
        mRedPacketContainer = redPacketContainer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void initView() {
        // 初始化View
        if (mCurrentUser == null) {
            return;
        }

        // 认证失败且失败次数超过2次时提示走人工认证
        if (mCurrentUser.getCertificationStatus() == -1 &&
                mCurrentUser.getCertificationFailureTime() > 2) {
            // A status of -1 with a failure count above 2, that is from the third failure on,
            // shows the manual-channel tip; any other state, including zero failures, shows the
            // standard notice.
            mTvtips.setText("亲爱的玩家：\n" +
                    "根据国家相关法律规定，游戏账号需进行实名认证；\n" +
                    "本次认证失败，请检查您的身份信息，已为您开通绿色通道，" +
                    "请关注官方微信公众号【示例游戏】，点击右下方“客服中心”按钮提交信息完成认证。");
        } else {
            mTvtips.setText("亲爱的玩家：\n根据国家相关法律规定，游戏账号需进行实名认证\n" +
                    "· 本次信息仅用于认证且绝对保密\n" +
                    "· 部分游戏功能需在完成认证后开启\n" +
                    "实名信息完成认证后将不可随意修改，请谨慎填写。");
        }
    }

    @Override
    public void initVariable() {
        mBack = this.findViewById(R.id.jh_back);
        mTvtips = this.findViewById(R.id.jh_tv_tips);
        mRealName = this.findViewById(R.id.jh_text_real_name);
        mRealNameDelete = this.findViewById(R.id.jh_real_name_delete);
        mIdCardNumber = this.findViewById(R.id.jh_text_id_card_number);
        mIdCardNumberDelete = this.findViewById(R.id.jh_id_number_delete);
        mConfirm = this.findViewById(R.id.jh_confirm);
        // Read once, so the tip text and the request both reflect the user who was latest at this
        // point.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mRealNameDelete.setOnClickListener(this);
        mIdCardNumberDelete.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mRealName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE keeps the icon's space, so the layout does not shift as text is typed
                // or cleared.
                mRealNameDelete.setVisibility(
                        mRealName.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mIdCardNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mIdCardNumberDelete.setVisibility(
                        mIdCardNumber.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_certification_view, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jh_back) {
            mRedPacketContainer.backFrontView();
        } else if (id == R.id.jh_real_name_delete) {
            realNameDelete();
        } else if (id == R.id.jh_id_number_delete) {
            idCardNumberDelete();
        } else if (id == R.id.jh_confirm) {
            confirm();
        }
    }

    private void realNameDelete() {
        mRealName.setText("");
    }

    private void idCardNumberDelete() {
        mIdCardNumber.setText("");
    }

    /**
     * Values are taken as typed, without trimming, so a field that holds only spaces passes the
     * emptiness check below.
     */
    private void confirm() {
        final String realName = mRealName.getText().toString();
        final String idCardNumber = mIdCardNumber.getText().toString();

        // TextUtils.isEmpty also counts null as empty; if either field is missing, the method
        // stops before any request or dialog.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNumber)) {
            ToastUtil.getInstance(mContext).showShortToast("请输入完整的认证信息");
            return;
        }

        showMyDialog();

        HttpHelperUtils.certification(mContext, mCurrentUser.getAccessToken(), realName, idCardNumber,
                new HttpCallBack<User>() {
                    @Override
                    public void onFinished(ResponseResult<User> responseResult) {
                        hideMyDialog();
                        // On status 1, the returned User supplies age, adult flag, certification
                        // status, pi and failure details, while the name and ID number come from
                        // the local input.
                        if (responseResult.getStatusCode() == 1) {
                            User user = responseResult.getData();
                            mCurrentUser.setRealName(realName);
                            mCurrentUser.setIdCard(idCardNumber);
                            mCurrentUser.setAge(user.getAge());
                            mCurrentUser.setAdult(user.isAdult());
                            mCurrentUser.setCertificationStatus(user.getCertificationStatus());
                            mCurrentUser.setPi(user.getPi());
                            mCurrentUser.setCertificationFailureTime(user.getCertificationFailureTime());
                            mCurrentUser.setCertificationFailureContent(user.getCertificationFailureContent());

                            // Saved only after every field has been copied, because the DAO
                            // receives this same User object.
                            UserDao.getInstance(mContext).updateCertificationStatus(mCurrentUser);
                            // Returns to the previous view only on success, so a failed attempt
                            // leaves the entered values in place for correction.
                            mRedPacketContainer.backFrontView();
                        } else {
                            ToastUtil.getInstance(mContext).showLongToast(responseResult.getMessage());
                        }
                    }
                });
    }
}
