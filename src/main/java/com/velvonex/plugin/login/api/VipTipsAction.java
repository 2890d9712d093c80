/*
 * Fetches VIP information for the given role and, when the server enables it, shows the VIP tips
 * dialog with the returned content. The request uses the access token of the latest logged-in user
 * from UserDao, and the dialog work runs in the callback once the response arrives.
 */
package com.velvonex.plugin.login.api;

import android.content.Context;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.plugin.login.widget.VipTipsDialog;

import org.json.JSONObject;

public class VipTipsAction {
    public static void showVipDialog(final Context context, final Role role) {
        User user = UserDao.getInstance(context).getLatestLoginUser(0);
        HttpHelperUtils.getVipInfo(context, user.getAccessToken(), role.getServerId(), role.getSpecificServerId(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // A status code of 0 ends the callback with no dialog; otherwise the dialog
                // appears only when enable is 1 and content is a JSON object.
                if (responseResult.getStatusCode() == 0) return;
                if (responseResult.getData().optInt("enable") == 1 && responseResult.getData().has("content")
                        && responseResult.getData().optJSONObject("content") != null) {
                    VipTipsDialog.getInstance(context).show();
                    VipTipsDialog.getInstance(context).setViewData(responseResult.getData().optJSONObject("content"));
                }
            }
        });
    }

}
