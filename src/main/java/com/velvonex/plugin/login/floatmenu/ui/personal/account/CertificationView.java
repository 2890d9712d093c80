/*
 * Real-name certification form: the user enters a real name and ID card number, and confirm posts
 * them with the current user's access token. On success the returned certification details are
 * merged into the cached user and saved through UserDao, and the page moves on to
 * AlreadyCertificationView. initView picks one of two notices for the tips text from the user's
 * certification status and failure count. The back button's target depends on pageHierarchy, which
 * the caller fixes at construction.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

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
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalView;
import com.velvonex.sdk.mkt.R;

public class CertificationView extends BaseRelativeLayout {
    private ImageView mBack;
    private TextView mTvtips;
    /* 真实姓名输入框 */
    private EditText mRealName;
    private ImageView mRealNameDelete;
    /*身份证号码 */
    private EditText mIdCardNumber;
    private ImageView mIdCardNumberDelete;

    private Button mConfirm;

    /*当前用户 */
    private User mCurrentUser;

    private final PersonalCenterContainer mPersonalCenterContainer;

    /* 返回按钮的行为：
     * 1 返回上一个界面，
     * 2 直接返回第一个界面
     */
    private final int pageHierarchy;

    public CertificationView(Context context, int pageHierarchy, PersonalCenterContainer personalCenterContainer) {
        super(context);
        this.pageHierarchy = pageHierarchy;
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
        mTvtips = findViewById(R.id.jh_tv_tips);
        mRealName = findViewById(R.id.jh_text_real_name);
        mRealNameDelete = findViewById(R.id.jh_real_name_delete);
        mIdCardNumber = findViewById(R.id.jh_text_id_card_number);
        mIdCardNumberDelete = findViewById(R.id.jh_id_number_delete);
        mConfirm = findViewById(R.id.jh_confirm);

        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mRealNameDelete.setOnClickListener(this);
        mIdCardNumberDelete.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // Each clear icon is visible only while its field holds text.
        mRealName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mRealNameDelete.setVisibility(mRealName.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mIdCardNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mIdCardNumberDelete.setVisibility(mIdCardNumber.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // Without a logged-in user the tips text stays whatever the layout defines.
        if (mCurrentUser == null) {
            return;
        }

        // The alternate notice applies only when the user is not certified and the failure count
        // is above 2, i.e. from the third failure on. Otherwise the standard notice is shown.
        if (mCurrentUser.getCertificationStatus() == PersonalView.NO_CERTIFICATION && mCurrentUser.getCertificationFailureTime() > 2) {
            mTvtips.setText("亲爱的玩家：\n" +
                    "根据国家相关法律规定，游戏账号需进行实名认证；\n" +
                    "本次认证失败，请检查您的身份信息，已为您开通绿色通道，请关注官方微信公众号【示例公众号】，点击右下方“客服中心”按钮提交信息完成认证。");
        } else {
            mTvtips.setText("亲爱的玩家：\n" +
                    "根据国家相关法律规定，游戏账号需进行实名认证\n" +
                    "· 本次信息仅用于认证且绝对保密\n" +
                    "· 部分游戏功能需在完成认证后开启\n" +
                    "实名信息完成认证后将不可随意修改，请谨慎填写。");
        }

    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_certification_view, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            if (pageHierarchy == 1) {
                mPersonalCenterContainer.backFrontView();
            } else if (pageHierarchy == 2) {
                mPersonalCenterContainer.backFirstView();
            }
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

    private void confirm() {
        // Unlike in BindPhoneView, the input is not trimmed, so text made only of spaces passes
        // the emptiness check and is sent as typed.
        final String realName = mRealName.getText().toString();
        final String idCardNumber = mIdCardNumber.getText().toString();
        // Both fields are required; if either is empty, nothing is sent and a toast asks for
        // complete information.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNumber)) {
            ToastUtil.getInstance(mContext).showShortToast("请输入完整的认证信息");
            return;
        }

        showMyDialog();
        HttpHelperUtils.certification(mContext, mCurrentUser.getAccessToken(), realName, idCardNumber, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                hideMyDialog();
                if (result.getStatusCode() == 1) {
                    // Status 1 is taken as success, and the response body must then carry a user,
                    // since its fields are read unconditionally below.
                    User user = result.getData();
                    // Writes the personal menu item's red-dot flag to FloatMenuDao, using the
                    // value the container currently holds for it.
                    FloatMenuDao.getInstance(mContext).updateLevelOneMenuItemRedDot(mPersonalCenterContainer.getPersonal().getId(), mPersonalCenterContainer.getPersonal().isShowRedDot());
                    // Name and ID number come from what the user typed, while age, adult flag,
                    // status, the Pi field and the failure count and content come from the
                    // server's reply.
                    mCurrentUser.setRealName(realName);
                    mCurrentUser.setIdCard(idCardNumber);
                    mCurrentUser.setAge(user.getAge());
                    mCurrentUser.setAdult(user.isAdult());
                    mCurrentUser.setCertificationStatus(user.getCertificationStatus());
                    mCurrentUser.setPi(user.getPi());
                    mCurrentUser.setCertificationFailureTime(user.getCertificationFailureTime());
                    mCurrentUser.setCertificationFailureContent(user.getCertificationFailureContent());
                    // The user is persisted before the next view is created, so any page that
                    // reloads the user from UserDao sees the new status and failure count.
                    UserDao.getInstance(mContext).updateCertificationStatus(mCurrentUser);
                    mPersonalCenterContainer.goNextViewAndPopCurrentView(new AlreadyCertificationView(mContext, mPersonalCenterContainer));
                } else {
                    // On failure only the server message is shown; the cached user is left
                    // unchanged, so the failure count used by initView is not updated here.
                    ToastUtil.getInstance(mContext).showLongToast(result.getMessage());
                }
            }
        });
    }

}
