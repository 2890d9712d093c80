package com.velvonex.base.network;

import org.json.JSONObject;

/**
 * One answer of the SDK server: its code and msg, the data parsed into T, and the raw body.
 * A request that got no answer has status code 0 and a message saying why.
 */
public class ResponseResult<T> {
    private final int statusCode;
    private final String message;
    private final T data;
    private final String body;

    ResponseResult(int statusCode, String message, T data, String body) {
        this.statusCode = statusCode;
        this.message = message;
        this.data = data;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Whether the answer's data carries a "url" field (the page then goes elsewhere).
     */
    public boolean hasUrl() {
        try {
            JSONObject json = new JSONObject(body).optJSONObject("data");
            return json != null && json.has("url");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The answer as JSON text, as it came from the server.
     */
    @Override
    public String toString() {
        return body;
    }
}
