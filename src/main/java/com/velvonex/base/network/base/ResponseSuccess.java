package com.velvonex.base.network.base;

/**
 * The body the server answered with (HTTP 200).
 */
public class ResponseSuccess {
    private final String body;

    ResponseSuccess(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return body;
    }
}
