/*
 * Replaces the phone number bound to the logged-in account. It reuses the inherited bind-phone
 * page and overrides only its confirm step. That step checks both inputs and sends them with the
 * user's access token to the bind-phone request. On success it updates the cached user and its
 * stored record, then swaps this page for the already-bound page.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.content.Context;

import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;

import org.json.JSONObject;

/**
 * 更换绑定手机号码页面
 */

public class ChangePhoneView extends BindPhoneView {
    public ChangePhoneView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context,personalCenterContainer);
    }

    @Override
    protected void confirm(){
        final String phoneNumber = mPhone.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        // Inputs are trimmed first, so a field holding only spaces counts as empty and stops here
        // with a short toast before any request is sent.
        if(phoneNumber.isEmpty()){
            ToastUtil.getInstance(mContext).showShortToast("请输入手机号");
            return;
        }
        if(verifyCode.isEmpty()){
            ToastUtil.getInstance(mContext).showShortToast("请输入验证码");
            return;
        }
        showMyDialog();
        HttpHelperUtils.bindPhone(mContext, mCurrentUser.getAccessToken(), phoneNumber, verifyCode, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                hideMyDialog();
                // Status code 1 is success; any other code shows the server's message and leaves
                // the form open for another try.
                if(1 == responseResult.getStatusCode()){
                    ToastUtil.getInstance(mContext).showLongToast("绑定成功，可用此手机号直接登录~");
                    mCurrentUser.setPhoneNumber(phoneNumber);
                    UserDao.getInstance(mContext).updatePhone(mCurrentUser);
                    mPersonalCenterContainer.goNextViewAndPopCurrentView(new AlreadyBindPhoneView(mContext,mPersonalCenterContainer));
                }else{
                    ToastUtil.getInstance(mContext).showLongToast(responseResult.getMessage());
                }
            }
        });
    }
}
