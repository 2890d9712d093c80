/*
 * Shows the account page of the personal center: it reads the most recent login user once, in
 * initVariable, and fills the account, phone-binding and real-name rows from that snapshot. Row
 * taps either open a sub-page through the container's goNextView, which keeps this page on the
 * view stack for going back, or ask for confirmation before logging out. The container also
 * supplies the layout params, the float menu manager for the logout callback and the level-one
 * item whose icon and red dot are reset here.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.widget.CommonDialog;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.AlreadyBindPhoneView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.BindPhoneView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.CertificationSucceedView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.CertificationView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.InAuthenticationView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.ModifyPasswordView;
import com.velvonex.sdk.mkt.R;

public class PersonalView extends BaseRelativeLayout {

    /**
     * Certification codes compared with User.getCertificationStatus, both for the status row and
     * for the tap handler.
     */
    public static final int CERTIFICATION_SUCCEED = 0;

    public static final int NO_CERTIFICATION = -1;
    public static final int IN_AUTHENTICATION = 1;
    public static final int CERTIFICATION_FAILED = 2;

    /**
     * Owning container, used for navigation, layout params and access to the float menu manager
     * and menu item.
     */
    private final PersonalCenterContainer mPersonalCenterContainer;

    private TextView mAccount;
    private TextView mModifyPassword;
    private TextView mBindPhone;
    private TextView mBindPhoneStatus;
    private TextView mRealNameCertification;
    private TextView mRealNameCertificationStatus;
    private TextView mLogout;
    private User mCurrentUser;
    private View mRealNameCertificationStatusRedDot;

    /**
     * Uses the container's fill-view layout params so this page fills the same content area as the
     * other pages.
     */
    public PersonalView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        this.mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_personal_view, this);
    }

    @Override
    public void initVariable() {
        mAccount = findViewById(R.id.jh_account);
        mModifyPassword = findViewById(R.id.jh_modify_password);
        mBindPhone = findViewById(R.id.jh_bind_phone);
        mBindPhoneStatus = findViewById(R.id.jh_bind_phone_status);
        mRealNameCertification = findViewById(R.id.jh_real_name_certification);
        mRealNameCertificationStatus = findViewById(R.id.jh_real_name_certification_status);
        mRealNameCertificationStatusRedDot = findViewById(R.id.jh_real_name_certification_status_red_dot);
        mLogout = findViewById(R.id.jh_logout);
        // Read only here; every later check in this page uses this snapshot.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mAccount.setOnClickListener(this);
        mModifyPassword.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);
        mRealNameCertification.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    /**
     * Needs the rows and mCurrentUser from initVariable; getPhoneNumber must not return null,
     * since an empty string is what marks an unbound phone.
     */
    @Override
    public void initView() {
        setRealNameCertificationStatus();
        setAccount();
        setBindPhoneStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_modify_password) {
            mPersonalCenterContainer.goNextView(new ModifyPasswordView(mContext, mPersonalCenterContainer));
        } else if (id == R.id.jh_bind_phone) {
            bindPhone();
        } else if (id == R.id.jh_real_name_certification) {
            realNameAuthentication();
        } else if (id == R.id.jh_logout) {
            confirmExit();
        }
    }

    /**
     * Confirming reports the logout through the float menu manager's listener and then dismisses;
     * cancelling only dismisses. Both callbacks act on the dialog instance from
     * CommonDialog.getInstance.
     */
    private void confirmExit() {
        CommonDialog dialog = CommonDialog.getInstance(mContext);
        dialog.setTitle("确定退出")
                .setMessage("确认退出当前账号吗？")
                .setSingle(false)
                .setNegative("取消")
                .setPositive("确定")
                .setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        mPersonalCenterContainer.getFloatMenuManager().getFloatMenuListener().onLogoutSuccess();
                        dialog.dismiss();

                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Example: user name tom with no phone gives 账号：tom, and with phone 555 gives 账号：tom（555）.
     */
    private void setAccount() {
        if (mCurrentUser.getPhoneNumber().isEmpty()) {
            mAccount.setText(String.format("账号：%s", mCurrentUser.getUserName()));
        } else {
            mAccount.setText(String.format("账号：%s（%s）", mCurrentUser.getUserName(), mCurrentUser.getPhoneNumber()));
        }
    }

    /**
     * Only a bound phone changes the status text; otherwise the layout's text stays.
     */
    private void setBindPhoneStatus() {
        if (!mCurrentUser.getPhoneNumber().isEmpty()){
            mBindPhoneStatus.setText("已绑定");
        }
    }

    private void setRealNameCertificationStatus() {
        // Any value other than the constants above leaves the status text and
        // red dot as the layout defines them, and only the not-certified state shows the dot.
        if (mCurrentUser.getCertificationStatus() == CERTIFICATION_SUCCEED) {
            mRealNameCertificationStatus.setText("已实名");
        } else if (mCurrentUser.getCertificationStatus() == IN_AUTHENTICATION) {
            mRealNameCertificationStatus.setText("认证中");
        } else if (mCurrentUser.getCertificationStatus() == CERTIFICATION_FAILED) {
            mRealNameCertificationStatus.setText("认证失败");
        } else if (mCurrentUser.getCertificationStatus() == NO_CERTIFICATION) {
            mRealNameCertificationStatusRedDot.setVisibility(View.VISIBLE);
            mRealNameCertificationStatus.setText("未实名");
        }
    }

    /**
     * Chooses the bound or the binding sub-page by the same empty-phone test as the status row.
     */
    private void bindPhone() {
        if (!mCurrentUser.getPhoneNumber().isEmpty()) {
            mPersonalCenterContainer.goNextView(new AlreadyBindPhoneView(mContext, mPersonalCenterContainer));
        } else {
            mPersonalCenterContainer.goNextView(new BindPhoneView(mContext, mPersonalCenterContainer));
        }
    }

    /**
     * Opens the sub-page that matches the snapshot status; a value outside the four constants does
     * nothing on tap.
     */
    private void realNameAuthentication() {

        int certificationStatus = mCurrentUser.getCertificationStatus();
        if (certificationStatus == CERTIFICATION_SUCCEED) {
            mPersonalCenterContainer.goNextView(new CertificationSucceedView(mContext, mPersonalCenterContainer));
        } else if (certificationStatus == IN_AUTHENTICATION) {
            mPersonalCenterContainer.goNextView(new InAuthenticationView(mContext, mPersonalCenterContainer));
        } else if (certificationStatus == CERTIFICATION_FAILED || certificationStatus == NO_CERTIFICATION ) {
            // Failed and not-certified both clear the row's red dot (INVISIBLE keeps its space)
            // and the level-one item's red dot and icon before opening the certification page.
            mRealNameCertificationStatusRedDot.setVisibility(View.INVISIBLE);
            mPersonalCenterContainer.getPersonal().setShowRedDot(false);
            mPersonalCenterContainer.getPersonal().setIconResId(R.drawable.jh_float_person);
            mPersonalCenterContainer.goNextView(new CertificationView(mContext, 1, mPersonalCenterContainer));
        }


    }
}
