/*
 * Static page shown once certification has gone through: all content comes from the inflated
 * layout, so initView has nothing to fill in, and the only action is the back button, which
 * returns to the previous page through the container.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

public class AlreadyCertificationView extends BaseRelativeLayout {
    private ImageView mBack;

    private final PersonalCenterContainer mPersonalCenterContainer;

    public AlreadyCertificationView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        this.mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_already_certification_view, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every other view id is ignored, since back is the only listener registered in
        // initListener.
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        }

    }
}
