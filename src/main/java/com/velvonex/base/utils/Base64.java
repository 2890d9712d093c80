package com.velvonex.base.utils;

/**
 * Base64 of the SDK's config values.
 */
public class Base64 {

    /**
     * @return the decoded bytes; empty for null
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return new byte[0];
        }
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
