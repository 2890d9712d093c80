package com.velvonex.base.network.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that got no usable answer: no connection or an HTTP error status.
 */
public class ResponseFailure {
    private final int code;
    private final String message;

    ResponseFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The same envelope the server uses, so a web page can read it like an answer.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
