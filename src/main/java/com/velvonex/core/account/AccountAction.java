/*
 * Keeps one process-wide account helper that turns a login result into a stored user record.
 * saveAccountInfo seeds a User from the id and token, fetches the profile over HTTP, and copies
 * the profile fields on success. It then writes the record through UserDao and reports it to the
 * listener. The context and current user are shared fields, so updateUser relies on
 * saveAccountInfo having set them first. A separate query returns the stored third-party accounts,
 * depending on the channel id.
 */
package com.velvonex.core.account;

import android.content.Context;

import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.AccountDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.core.callback.UserInfoListener;

import java.util.List;

public class AccountAction {

    /**
     * Created lazily by getInstance on first use.
     */
    private static AccountAction accountAction;
    private Context mContext;
    /**
     * Record built by the latest saveAccountInfo call. A second call made before the first reply
     * arrives replaces it.
     */
    private User mCurrentUser;

    private AccountAction() {
    }

    public static AccountAction getInstance() {
        if (accountAction == null) {
            accountAction = new AccountAction();
        }
        return accountAction;
    }

    /**
     * 保存最新登录信息到本地
     */
    public void saveAccountInfo(final Context context, final UserInfo userInfo,final UserInfoListener userInfoListener) {
        this.mContext = context;
        // A fresh User is made per call, so a failed profile request leaves only the id and token
        // set.
        mCurrentUser = new User();
        mCurrentUser.setUserId(userInfo.getUserId());
        mCurrentUser.setAccessToken(userInfo.getAccessToken());
        //请求数据
        HttpHelperUtils.getUserInfo(context, userInfo.getAccessToken(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                // Only status code 1 copies the profile fields. Any other status still falls
                // through to the save and the callback below.
                if (result.getStatusCode() == 1){
                    User user = result.getData();
                    mCurrentUser.setUserName(user.getUserName());

                    // A missing or empty phone number is stored as an empty string, so null never
                    // reaches the saved record.
                    if(user.getPhoneNumber() == null || user.getPhoneNumber().isEmpty()){
                        user.setPhoneNumber("");
                    }
                    mCurrentUser.setPhoneNumber(user.getPhoneNumber());
                    mCurrentUser.setRealName(user.getRealName());
                    mCurrentUser.setIdCard(user.getIdCard());
                    mCurrentUser.setAge(user.getAge());
                    mCurrentUser.setAdult(user.isAdult());
                    mCurrentUser.setInterval(user.getInterval());
                    mCurrentUser.setAuthIdentity(user.getAuthIdentity());
                    mCurrentUser.setCountryCertification(user.isCountryCertification());
                    mCurrentUser.setStrictTouristMode(user.isStrictTouristMode());
                    mCurrentUser.setCertificationStatus(user.getCertificationStatus());
                    mCurrentUser.setPi(user.getPi());
                    mCurrentUser.setCertificationFailureTime(user.getCertificationFailureTime());
                    mCurrentUser.setCertificationFailureContent(user.getCertificationFailureContent());
                }
                // Runs for every reply, so the caller is always told, with whatever fields were
                // filled.
                updateUser();
                userInfoListener.onSaveUserInfo(mCurrentUser);
            }
        });
    }

    /**
     * 将用户信息写入本地
     */
    private void updateUser() {
        // Updates the existing row for this user id, or inserts a new one when none exists.
        if (UserDao.getInstance(mContext).hasUser(mCurrentUser.getUserId())) {
            UserDao.getInstance(mContext).updateUser(mCurrentUser);
        } else {
            UserDao.getInstance(mContext).saveUser(mCurrentUser);
        }
    }

    /**
     * 获取本地第三方账号列表，渠道号为800时返回null
     *
     * @param context 上下文环境
     * @return 第三方账号列表
     */
    public List<ThirdAccountInfo> getThirdAccountList(Context context) {
        // Callers must handle the null result for this channel id. Any other id, including a null
        // one, reads all third-party accounts from AccountDao.
        if ("800".equals(MetaInfo.getChannelId(context))) {
            return null;
        }
        return AccountDao.getInstance(context).queryAllThirdAccountInfo();
    }
}
