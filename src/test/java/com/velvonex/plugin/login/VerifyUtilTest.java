/*
 * Checks VerifyUtil's account and password rules against one table, so the two must stay
 * identical: every legal string passes both, every illegal one fails both.
 */
package com.velvonex.plugin.login;

import static org.junit.Assert.assertEquals;

import com.velvonex.plugin.login.utils.VerifyUtil;

import org.junit.Test;

/** The account and password rule of the login screens: 6-20 letters or digits. */
public class VerifyUtilTest {

    @Test
    public void accountAndPasswordTakeSixToTwentyLettersOrDigits() {
        String[] legal = {"abc123", "ABCdef", "12345678901234567890"};
        // Five and twenty-one characters fail while twenty pass; a space, an underscore, CJK
        // letters or a trailing newline each make a string illegal.
        String[] illegal = {"", "abc12", "123456789012345678901", "abc 123", "abc_123", "账号abcdef", "abc123\n"};
        for (String s : legal) {
            // The string is the assertion message, so a failure names its input.
            assertEquals(s, true, VerifyUtil.isAccountLegal(s));
            assertEquals(s, true, VerifyUtil.isPasswordLegal(s));
        }
        for (String s : illegal) {
            assertEquals(s, false, VerifyUtil.isAccountLegal(s));
            assertEquals(s, false, VerifyUtil.isPasswordLegal(s));
        }
    }
}
