/*
 * Lets the logged-in user change the login password by entering the old and new values. Each field
 * has a clear button and a show/hide toggle, and both appear only while that field has text.
 * Confirm validates both fields and sends them with the user's access token to the change-password
 * request. On success it writes the new password into the cached user and its stored record,
 * closes the personal center and calls the float menu listener's onLogoutSuccess. A reset link
 * opens the reset-password page through the container.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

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
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

/**
 * 修改登陆密码页面
 */

public class ModifyPasswordView extends BaseRelativeLayout {
    private ImageView mBack;
    private EditText mOldPassword;
    private ImageView mOldPasswordDelete;
    private ImageView mOldPasswordVisibility;
    private EditText mNewPassword;
    private ImageView mNewPasswordDelete;
    private ImageView mNewPasswordVisibility;
    private TextView mResetPassword;
    private Button mConfirm;
    private User mCurrentUser;
    /**
     * Whether the old password is currently shown as plain text; it starts false, so the first
     * toggle click reveals the text.
     */
    private boolean mIsOldPasswordVisibility = false;
    /**
     * Same flag for the new-password field; the two toggles are independent of each other.
     */
    private boolean mIsNewPasswordVisibility = false;

    private final PersonalCenterContainer mPersonalCenterContainer;

    public ModifyPasswordView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_modify_password_view, this);
    }

    @Override
    public void initVariable() {
        // Reads the latest login user with argument 0; modifyPassword later uses its access token
        // and updates it in place, so this must be set before confirm is clicked.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        mBack = findViewById(R.id.jh_back);
        mOldPassword = findViewById(R.id.jh_edit_old_password);
        mOldPasswordDelete = findViewById(R.id.jh_old_password_delete);
        mOldPasswordVisibility = findViewById(R.id.jh_old_password_visibility);
        mNewPassword = findViewById(R.id.jh_edit_new_password);
        mNewPasswordDelete = findViewById(R.id.jh_new_password_delete);
        mNewPasswordVisibility = findViewById(R.id.jh_new_password_visibility);
        mResetPassword = findViewById(R.id.jh_reset_password);
        mConfirm = findViewById(R.id.jh_confirm);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
        mOldPasswordDelete.setOnClickListener(this);
        mOldPasswordVisibility.setOnClickListener(this);
        mNewPasswordDelete.setOnClickListener(this);
        mNewPasswordVisibility.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // Each watcher re-checks the field's whole text after every edit, so the clear and toggle
        // icons hide as soon as the field becomes empty, whether by typing or by the clear
        // button's setText("").
        mOldPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icons' space reserved, so the row layout
                // does not shift as text appears and disappears.
                mOldPasswordDelete.setVisibility(mOldPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                mOldPasswordVisibility.setVisibility(mOldPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mNewPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewPasswordDelete.setVisibility(mNewPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                mNewPasswordVisibility.setVisibility(mNewPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (id == R.id.jh_old_password_delete) {
            oldPasswordDelete();
        } else if (id == R.id.jh_old_password_visibility) {
            setOldPasswordVisibility();
        } else if (id == R.id.jh_new_password_delete) {
            newPasswordDelete();
        } else if (id == R.id.jh_new_password_visibility) {
            setNewPasswordVisibility();
        } else if (id == R.id.jh_confirm) {
            modifyPassword();
        } else if (id == R.id.jh_reset_password) {
            mPersonalCenterContainer.goNextView(new ResetPasswordView(mContext,mPersonalCenterContainer));
        }
    }

    private void oldPasswordDelete() {
        mOldPassword.setText("");
    }

    private void newPasswordDelete() {
        mNewPassword.setText("");
    }

    /**
     * Flips the flag first, then applies the state it now holds: true swaps in
     * HideReturnsTransformationMethod so characters show, false restores
     * PasswordTransformationMethod masking and the invisible icon.
     */
    private void setOldPasswordVisibility() {
        mIsOldPasswordVisibility = !mIsOldPasswordVisibility;
        if (mIsOldPasswordVisibility) {
            //如果选中，显示密码
            mOldPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            // 设置EditText文本为可见的
            mOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mOldPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
    }

    /**
     * Mirrors setOldPasswordVisibility for the new-password field, using its own flag.
     */
    private void setNewPasswordVisibility() {
        mIsNewPasswordVisibility = !mIsNewPasswordVisibility;
        if (mIsNewPasswordVisibility) {
            //如果选中，显示密码
            mNewPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            // 设置EditText文本为可见的
            mNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mNewPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
    }

    private void modifyPassword() {
        // Both values are trimmed, so leading or trailing spaces are not sent, and a field of only
        // spaces fails the empty checks below with a short toast.
        final String oldPassword = mOldPassword.getText().toString().trim();
        final String newPassword = mNewPassword.getText().toString().trim();
        if (oldPassword.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入旧密码");
            return;
        }
        if (newPassword.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入新密码");
            return;
        }
        // The dialog is shown before the request and hidden first in the callback, on success and
        // failure alike.
        showMyDialog();
        HttpHelperUtils.changePassword(mContext, mCurrentUser.getAccessToken(), oldPassword, newPassword, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                hideMyDialog();
                // Status code 1 is success; any other code shows the server message and keeps the
                // form open with its inputs.
                if (1 == responseResult.getStatusCode()) {
                    ToastUtil.getInstance(mContext).showLongToast("修改密码成功~");
                    // The new password is set on the cached user before updatePassword, which
                    // receives that same object to write the stored record.
                    mCurrentUser.setPassword(newPassword);
                    UserDao.getInstance(mContext).updatePassword(mCurrentUser);
                    // The container is closed before the float menu listener's onLogoutSuccess is
                    // called, so the personal center ends once the change is saved.
                    mPersonalCenterContainer.close();
                    mPersonalCenterContainer.getFloatMenuManager().getFloatMenuListener().onLogoutSuccess();
                } else {
                    ToastUtil.getInstance(mContext).showLongToast(responseResult.getMessage());
                }
            }
        });

    }
}
