/*
 * Shows the phone number bound to the most recent logged-in user and offers two exits: back to the
 * previous page, or on to VerifyIdentityView to start changing the number. The user is read once
 * from UserDao in initVariable and formatted into the label by initView, so initVariable must run
 * before initView. The widgets come from the layout inflated by getContentView, which must already
 * be in place when initVariable looks them up.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

public class AlreadyBindPhoneView extends BaseRelativeLayout {
    private ImageView mBack;
    /* 已绑定手机 */
    private TextView mBindPhoneInfo;
    /* 修改手机 */
    private Button mModifyPhone;

    private final PersonalCenterContainer mPersonalCenterContainer;
    private User mCurrentUser;

    public AlreadyBindPhoneView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        this.mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mBindPhoneInfo = findViewById(R.id.jh_bind_phone_info);
        mModifyPhone = findViewById(R.id.jh_modify_phone);

        // The user is loaded from the local store rather than passed in, so a number just saved by
        // BindPhoneView before this view is built shows up here.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mModifyPhone.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mBindPhoneInfo.setText(String.format("已绑定手机：%s", mCurrentUser.getPhoneNumber()));
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_already_bind_phone_view, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (id == R.id.jh_modify_phone) {
            /* 修改手机 */
            mPersonalCenterContainer.goNextView(new VerifyIdentityView(mContext, mPersonalCenterContainer));
        }

    }

}
