/*
 * Shows the benefit panel: on attach it fills text views with the game short name and with
 * gongZhongHaoName, both read from the saved ContactInfo. Its copy button puts that name on the
 * clipboard and shows a toast. Attaching it also clears the red dot on the benefit menu item.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

/**
 * 福利
 *
 */
public class BenefitView extends BaseRelativeLayout {
    private final BenefitCenterContainer mBenefitCenterContainer;
    private TextView mTvCopy;
    private TextView mGameSimplifyText;


    private TextView mGongZhongHaoName1;
    private TextView mGongZhongHaoName2;

    private String gongZhongHaoName;

    public BenefitView(Context context, BenefitCenterContainer benefitCenterContainer) {
        super(context);
        this.mBenefitCenterContainer = benefitCenterContainer;
        // Layout params are taken from the container once, here, so they follow the screen
        // orientation at construction time.
        setLayoutParams(mBenefitCenterContainer.getFillViewLayoutParams());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super has set up the views; it clears the menu item's red dot and resets its
        // icon to the plain welfare drawable.
        mBenefitCenterContainer.getBenefit().setShowRedDot(false);
        mBenefitCenterContainer.getBenefit().setIconResId(R.drawable.jh_float_welfare);
    }

    @Override
    public void initVariable() {
        mGongZhongHaoName1 = findViewById(R.id.tv_gongzhonghao_name1);
        mGongZhongHaoName2 = findViewById(R.id.tv_gongzhonghao_name2);
        mTvCopy = findViewById(R.id.tv_copy);
        mGameSimplifyText = findViewById(R.id.jh_game_simplify_text);

    }

    @Override
    public void initListener() {
        mTvCopy.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mGameSimplifyText.setText(SharedPreferencesHelper.getObject(mContext, ConfigInfo.ContactInfo.class).getGameShortName());
        // The name is kept in a field because copyText copies it later.
        gongZhongHaoName = SharedPreferencesHelper.getObject(mContext, ConfigInfo.ContactInfo.class).getGongZhongHao();
        mGongZhongHaoName1.setText(gongZhongHaoName);
        mGongZhongHaoName2.setText(gongZhongHaoName);
    }

    private void copyText() {
        StrUtil.copy(gongZhongHaoName, mContext);
        ToastUtil.getInstance(mContext).showLongToast("公众号名称已经复制到剪切板");
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_benefit_view, this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick does nothing, so only the copy button is handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_copy) {
            copyText();
        }
    }


}
