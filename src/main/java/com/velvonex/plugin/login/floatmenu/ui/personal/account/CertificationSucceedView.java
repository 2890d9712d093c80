/*
 * Read-only page listing the real name and ID card number stored for the latest logged-in user.
 * initVariable looks up the widgets in the inflated layout and loads the user from UserDao.
 * initView then copies the two fields into the text views, so it depends on initVariable having
 * run first. Back is the only action and returns to the previous page.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

public class CertificationSucceedView extends BaseRelativeLayout {
    private ImageView mBack;
    private TextView mRealName;
    private TextView mIdCardNumber;
    private User mCurrentUser;
    private final PersonalCenterContainer mPersonalCenterContainer;

    public CertificationSucceedView(Context context, PersonalCenterContainer personalCenterContainer) {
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
        mRealName = findViewById(R.id.jh_text_real_name);
        mIdCardNumber = findViewById(R.id.jh_text_id_card_number);

        // The values come from the local record that CertificationView updates on a successful
        // certification, not from a fresh server request.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // A TextView treats a null value passed to setText as empty text, so a missing field shows
        // as blank.
        mRealName.setText(mCurrentUser.getRealName());
        mIdCardNumber.setText(mCurrentUser.getIdCard());

    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_certification_succeed_view, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        }
    }
}
