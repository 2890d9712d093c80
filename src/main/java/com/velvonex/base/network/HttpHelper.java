/*
 * Sends a POST through HttpRequest and hands the outcome to an HttpCallBack as a ResponseResult. A
 * success body goes through parse, which reads code and msg and converts data to the requested
 * type. A failure becomes a result with the failure's code and message and no data.
 */
package com.velvonex.base.network;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;

import java.lang.reflect.Type;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Posts to the SDK server and turns its envelope {"code":N,"msg":"...","data":...} into a
 * {@link ResponseResult}: data becomes a JSONObject, the raw text for String, or a Gson bean.
 */
public class HttpHelper {
    /**
     * One Gson shared by all parses, since Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static void postRequest(Context context, String url, TreeMap<String, Object> params, String responseCode,
                                   String validation, HttpCallBack<JSONObject> callBack) {
        request(context, url, params, responseCode, validation, JSONObject.class, callBack);
    }

    static <T> void request(Context context, String url, TreeMap<String, Object> params, String responseCode,
                            String validation, final Type dataType, final HttpCallBack<T> callBack) {
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl(url)
                .addParams(params)
                .addCodeHeader(responseCode)
                .addValidationHeader(validation)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        // The cast to T inside parse is unchecked, so dataType must match the
                        // callback's T, or a ClassCastException appears in the caller's code.
                        callBack.onFinished(HttpHelper.<T>parse(result.getBody(), dataType));
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        callBack.onFinished(new ResponseResult<T>(result.getCode(), result.getMessage(), null,
                                result.toString()));
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static <T> ResponseResult<T> parse(String body, Type dataType) {
        try {
            JSONObject envelope = new JSONObject(body);
            // opt gives null when data is absent and JSONObject.NULL for a JSON null; both leave
            // value null.
            Object data = envelope.opt("data");
            T value = null;
            if (data != null && data != JSONObject.NULL) {
                // Any data becomes text: "abc" stays abc, 7 becomes "7", and an object becomes its
                // JSON text.
                if (dataType == String.class) {
                    value = (T) data.toString();
                } else if (dataType == JSONObject.class) {
                    value = data instanceof JSONObject ? (T) data : null;
                } else if (data instanceof JSONObject) {
                    value = GSON.fromJson(data.toString(), dataType);
                }
            }
            // A missing code reads as 0 and a missing msg as an empty string.
            return new ResponseResult<>(envelope.optInt("code"), envelope.optString("msg"), value, body);
        } catch (Exception e) {
            // Any exception, such as a body that is not a JSON object or data Gson cannot map,
            // gives code 0 with a fixed parse-error message and keeps the raw body.
            return new ResponseResult<>(0, "数据解析异常", null, body);
        }
    }
}
