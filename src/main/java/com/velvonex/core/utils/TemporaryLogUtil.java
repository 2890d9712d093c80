/*
 * Sends one event record with its type to the server through HttpHelperUtils and only logs the
 * response; callers get nothing back.
 */
package com.velvonex.core.utils;

import android.content.Context;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;

/**
 * Sends an event log (such as "register") to the SDK server.
 */
public class TemporaryLogUtil {

    public static void uploadLog(Context context, String event, int type) {
        HttpHelperUtils.uploadLog(context, event, type, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // The outcome only goes to the debug log, and a failed upload is neither retried
                // nor reported.
                Log.d("TemporaryLogUtil uploadLog " + event + ": " + result);
            }
        });
    }
}
