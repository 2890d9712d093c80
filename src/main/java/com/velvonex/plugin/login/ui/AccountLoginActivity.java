/*
 * Account-and-password login screen built on BaseAccountActivity. initVariable binds the views and
 * loads the stored type-1 users. initView decides whether those users or the values handed back
 * from ForgetPasswordActivity fill the fields. onClick routes each button to fill, delete, toggle
 * or navigate. The users list drives the drop-down: deleting through the popup reloads it from
 * UserDao, clears the fields if they held that user, and hides the arrow once none are left.
 * enterGame checks that both fields are non-empty and passes a type-1 User to accountLogin.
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

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.widget.AccountPopupWindow;
import com.velvonex.sdk.mkt.R;

import java.util.List;

/**
 * Login with account name (or bound phone) and password. The stored account users can be picked
 * from or deleted in a drop-down list. Coming back from ForgetPasswordActivity, the phone and the
 * new password it hands over under "action_params" are filled in.
 */
public class AccountLoginActivity extends BaseAccountActivity implements View.OnClickListener {
    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mAccountMore;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private TextView mForgetPassword;
    private Button mEnterGame;
    private TextView mQuickGame;
    private ImageView mQuickGameImage;
    private TextView mPhoneLogin;
    private TextView mAccountRegister;
    private AccountPopupWindow mAccountPopupWindow;
    /**
     * Stored users of type 1 (account), the last to log in first.
     */
    private List<User> mUsers;
    /**
     * As in the sibling screens: true while the password shows as plain text.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    public int getContentView() {
        // Either layout must hold every view id looked up in initVariable, because those lookups
        // are used without a null check.
        return MetaInfo.hasShowLogo(this) ? R.layout.jh_activity_account_login_with_logo : R.layout.jh_activity_account_login_no_logo;
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mAccount = findViewById(R.id.jh_edit_account);
        mPassword = findViewById(R.id.jh_edit_password);
        mAccountDelete = findViewById(R.id.jh_account_delete);
        mAccountMore = findViewById(R.id.jh_account_more);
        mPasswordDelete = findViewById(R.id.jh_password_delete);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
        mForgetPassword = findViewById(R.id.jh_forget_password);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
        mAccountRegister = findViewById(R.id.jh_account_register);
        // Read once here and reloaded only by deleteUser, so users stored elsewhere while this
        // screen is open are not listed.
        mUsers = UserDao.getInstance(this).getUsers(1);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mAccountMore.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the icon's space reserved. Clearing the text through
        // the delete icon fires this watcher, which hides the icon again.
        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAccountDelete.setVisibility(mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        isShowBackUI();
        hideQuickGameUI();
        // The drop-down arrow appears only when there is at least one stored user to pick.
        mAccountMore.setVisibility(mUsers.isEmpty() ? View.GONE : View.VISIBLE);
        // From ForgetPasswordActivity: its phone and new password. Otherwise the last account
        // user, if any.
        Bundle bundle = getIntent().getBundleExtra("action_params");
        // Values handed back take precedence over the stored users. A bundle without "phone" falls
        // through to the last stored user.
        if (bundle != null && bundle.containsKey("phone")) {
            mAccount.setText(bundle.getString("phone"));
            mPassword.setText(bundle.getString("password"));
        } else if (!mUsers.isEmpty()) {
            fillUser(mUsers.get(0));
        }
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's onClick closes the soft keyboard before any of the actions below runs.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.jh_account_delete) {
            mAccount.setText("");
        } else if (id == R.id.jh_account_more) {
            showAccountPopupWindow();
        } else if (id == R.id.jh_password_delete) {
            mPassword.setText("");
        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.jh_forget_password) {
            // Passing true finishes this screen instead of leaving it beneath the next one.
            startActivity(true, new Bundle(), ForgetPasswordActivity.class);
        } else if (id == R.id.jh_enter_game) {
            enterGame();
        } else if (id == R.id.jh_quick_game) {
            quickGame();
        } else if (id == R.id.jh_phone_login) {
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_account_register) {
            jumpToAccountRegisterActivity();
        } else if (id == R.id.jh_back) {
            backToOnekeyLogin();
        }
    }

    /**
     * Same rule as the sibling screens: back to one-key login only when it is switched on and a
     * number was pre-fetched.
     */
    private void isShowBackUI() {
        if (SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()
                && SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    /**
     * Quick game is offered only while no user has been stored.
     */
    private void hideQuickGameUI() {
        // Hidden as soon as UserDao reports a latest login user for type 0; otherwise the layout's
        // own visibility stays.
        if (UserDao.getInstance(this).getLatestLoginUser(0) != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    private void fillUser(User user) {
        mAccount.setText(user.getUserName());
        mPassword.setText(user.getPassword());
    }

    /**
     * Drops the stored account users below the account field.
     */
    private void showAccountPopupWindow() {
        // With no stored users there is nothing to list, and the popup is not created.
        if (mUsers.isEmpty()) {
            return;
        }
        // Built once. Later openings push in the current list, because deleteUser may have
        // replaced mUsers with a fresh list from UserDao.
        if (mAccountPopupWindow == null) {
            mAccountPopupWindow = new AccountPopupWindow(this, mUsers, new AccountPopupWindow.OnStatusChangeListener() {
                @Override
                public void onItemClick(User user) {
                    fillUser(user);
                }

                @Override
                public void onAccountDelete(User user) {
                    deleteUser(user);
                }

                @Override
                public void onDismiss() {
                    mAccountMore.setRotation(0);
                }
            });
        } else {
            mAccountPopupWindow.updateUsers(mUsers);
        }
        // The arrow turns to point up while the list is open, and onDismiss turns it back.
        mAccountMore.setRotation(180);
        mAccountPopupWindow.showAsDropDown(mAccount);
    }

    /**
     * Removes the user from the stored users; its name and password leave the fields too.
     */
    private void deleteUser(User user) {
        UserDao.getInstance(this).deleteUser(user);
        // The list is reloaded rather than edited in place, so it keeps the content and order
        // UserDao gives.
        mUsers = UserDao.getInstance(this).getUsers(1);
        // Compared with the trimmed field text, and a user with a null name never matches.
        // Example: deleting "abc123" while the field shows " abc123 " clears both fields.
        if (user.getUserName() != null && user.getUserName().equals(mAccount.getText().toString().trim())) {
            mAccount.setText("");
            mPassword.setText("");
        }
        if (mUsers.isEmpty()) {
            // mAccountPopupWindow is non-null here because deletions come only from that popup's
            // listener.
            mAccountPopupWindow.dismiss();
            mAccountMore.setVisibility(View.GONE);
        } else {
            mAccountPopupWindow.updateUsers(mUsers);
        }
    }

    private void setPasswordVisibility() {
        // Starts false, so the first tap switches the field to plain text and the icon to the
        // visible image.
        mIsPasswordVisibility = !mIsPasswordVisibility;
        if (mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        } else {
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
    }

    /**
     * 账号密码登录
     */
    private void enterGame() {
        // Both values are trimmed, so input made only of spaces counts as empty and surrounding
        // spaces never reach the server.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        // The server takes the account name or a bound phone number as the name.
        User user = new User();
        // No format check is made here. The trimmed text goes to accountLogin unchanged, with an
        // empty phone number.
        user.setUserType(1);
        user.setUserName(account);
        user.setPhoneNumber("");
        user.setPassword(password);
        accountLogin(user);
    }
}
