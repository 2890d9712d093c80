/*
 * Shows the real name and ID card number of the most recent logged-in user, read from the local
 * user store, with back and confirm buttons. Confirm clears the red dot on the container's
 * personal entry, resets that entry's icon, and opens a certification page. Back hands control to
 * the container's backFrontView.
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

/**
 * 已认证成功的页面
 */

public class InAuthenticationView extends BaseRelativeLayout {
    private ImageView   mBack;
    private TextView    mRealName;
    private TextView    mIdCardNumber;
    private Button      mConfirm;
    private User        mCurrentUser;
    /**
     * Shared navigation host; it also supplies the fill layout params applied in the constructor.
     */
    private final PersonalCenterContainer mPersonalCenterContainer;

    public InAuthenticationView(Context context, PersonalCenterContainer personalCenterContainer) {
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
        mRealName = findViewById(R.id.jh_text_real_name);
        mIdCardNumber = findViewById(R.id.jh_text_id_card_number);
        mConfirm = findViewById(R.id.jh_confirm);
        // Reads the latest login user with argument 0; initView dereferences this field, so
        // initVariable must run before initView.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mRealName.setText(mCurrentUser.getRealName());
        mIdCardNumber.setText(mCurrentUser.getIdCard());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_in_certification_view, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (id == R.id.jh_confirm) {
            confirm();
        }
    }

    private void confirm(){
        mPersonalCenterContainer.getPersonal().setShowRedDot(false);
        mPersonalCenterContainer.getPersonal().setIconResId(R.drawable.jh_float_person);

        // Uses goNextView rather than the goNextViewAndPopCurrentView call used after a phone
        // bind; the value 2 is passed unchanged to CertificationView along with the container.
        mPersonalCenterContainer.goNextView(new CertificationView(mContext,2,mPersonalCenterContainer) );
    }
}
