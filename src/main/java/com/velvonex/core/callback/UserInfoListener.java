package com.velvonex.core.callback;

import com.velvonex.base.bean.User;

/**
 * Told once the logged-in account has been stored locally.
 */
public interface UserInfoListener {
    void onSaveUserInfo(User user);
}
