/*
 * Checks login inputs against one shared pattern of 6 to 20 ASCII letters or digits.
 */
package com.velvonex.plugin.login.utils;

import java.util.regex.Pattern;

/**
 * Input rules of the login screens.
 */
public class VerifyUtil {

    /**
     * 6-20位数字或字母
     */
    private static final Pattern LETTERS_OR_DIGITS_6_20 = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    /**
     * 账号: 6-20位数字或字母
     */
    public static boolean isAccountLegal(String account) {
        // The whole string must match: "abc123" passes, while "abc_12" or any 21-character string
        // fails. A null argument throws.
        return LETTERS_OR_DIGITS_6_20.matcher(account).matches();
    }

    /**
     * 密码: 6-20位数字或字母
     */
    public static boolean isPasswordLegal(String password) {
        return LETTERS_OR_DIGITS_6_20.matcher(password).matches();
    }
}
