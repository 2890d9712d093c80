/*
 * Drives the login plugin through the game's sdkApi under Robolectric, with SdkServer as the
 * backend. It checks what reaches the game as UnityPlayer messages, what UserDao stores, and which
 * screen, dialog or toast follows. login() from LoginTestBase clears earlier messages first, so
 * the session() or message() checks that follow see only the new login. Toasts and server log
 * entries are awaited with waitFor because requests finish asynchronously. Inside a test the
 * stored users carry over between steps: once a user is stored, later logins are automatic, and
 * after a logout one login shows the one-key page again.
 */
package com.velvonex.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pelvero.jz3d.GYBaseActivity;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.api.AccountAction;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.BindPhoneDialog;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.widget.AutoLoginTipDialog;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login sessions and the rules under them: status codes, failure count, the switch-account flag. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest extends LoginTestBase {

    /**
     * Casts the latest dialog Robolectric recorded; callers use it right after a login response,
     * and any other latest dialog fails with ClassCastException.
     */
    private static AutoLoginTipDialog tip() {
        return (AutoLoginTipDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A missing id makes findViewById return null and throws here, so a layout without that view
     * fails the test.
     */
    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void oneKeyLoginLogsInReopensOnRefusalAndFallsBackWithoutNumber() {
        // Set before the game starts, so the first login already uses this number; the toast
        // awaited next shows it fails the one-key check.
        OneKeyLoginManager.setPhoneNumber("12345");
        startGameInited();
        login();
        waitForToast("一键登录校验失败,请选择其他登录方式");
        // A failed request is no login either: the auth page reopens and the game hears nothing.
        SdkServer.stop();
        // No login() call follows: the reopened auth page takes this number, and with the server
        // down the request ends in the network toast.
        OneKeyLoginManager.setPhoneNumber("13900000014");
        waitForToast("网络异常，请检查网络后重试,请选择其他登录方式");
        assertNull(message("OnLogin"));
        // Status 5 and the failure reopened the auth page; now the carrier's number goes through.
        SdkServer.start();
        // session() waits for the login the reopened page completes once the server runs again,
        // then the register:1 server log entry is awaited.
        session();
        waitFor(() -> SdkServer.logs().contains("register:1"));

        // Without a carrier number, login() opens the account index screen instead of the one-key
        // page.
        OneKeyLoginManager.setPhoneNumber(null);
        login();
        started(LoginIndexActivity.class);
    }

    @Test
    public void returningPlayerLogsInAutomaticallyWithTheWelcomeTipAndMaySwitch() {
        startGameInited();
        // This one-key login stores the user, so each later login() in the loop is automatic and
        // shows the AutoLoginTipDialog.
        oneKeyLogin("13900000015");
        respond();
        // The tips config asks for the extra tip from the third login counted on.
        for (int i = 1; i <= 3; i++) {
            login();
            respond();
            assertEquals("13900000015，欢迎进入游戏", ((TextView) tip().findViewById(R.id.jh_account_welcome)).getText());
            assertEquals(View.VISIBLE, visibility(tip(), R.id.jh_switch_account));
            // The one-key login before the loop is not counted: the extra tip stays GONE for i = 1
            // and 2 and shows at i = 3, the fourth login in all.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, visibility(tip(), R.id.tv_extra_tips));
        }
        // Switching account logs the player out of the game, seen as an OnLogout message.
        tip().findViewById(R.id.jh_switch_account).performClick();
        assertTrue(message("OnLogout") != null);
    }

    @Test
    public void refusedAutoLoginOpensTheScreenOfThePlayersType() {
        startGameInited();
        // A stored type-1 account user whose authorize code the server answers with the
        // expired-login toast.
        stored("player15", "pw15", "", 1, "ac_expired");
        login();
        waitForToast("登录信息已过期，请重新登录");
        started(AccountLoginActivity.class);
        assertNull(message("OnLogin"));
    }

    @Test
    public void loginResponseStoresTheAccountAndMergesLaterLogins() throws Exception {
        startGameInited();
        String session = oneKeyLogin("13900000016");
        // A one-key user is stored with the phone as user name, type 3, the session's authorize
        // code and certification -1.
        User user = respond();
        assertEquals("13900000016", user.getUserName());
        assertEquals("13900000016", user.getPhoneNumber());
        assertEquals(3, user.getUserType());
        assertEquals(session, user.getAuthorizeCode());
        assertTrue(user.isRegister());
        assertEquals(-1, user.getCertificationStatus());

        // Certified meanwhile: the next login response brings the certification into the same row.
        post("user/certification", "access_token", user.getAccessToken(), "real_name", "张三",
                "id_card", "110105199003071239");
        login();
        session = session();
        user = respond();
        // Both logins merge into one stored row, and the second login's authorize code replaces
        // the first.
        assertEquals(1, UserDao.getInstance(activity).getUsers(0).size());
        assertEquals(session, user.getAuthorizeCode());
        assertEquals(3, user.getUserType());
        assertEquals("张三", user.getRealName());
        assertEquals("110105199003071239", user.getIdCard());
        // After certification the next login response brings status 0 and an adult user, against
        // -1 before it.
        assertEquals(0, user.getCertificationStatus());
        assertTrue(user.isAdult());
    }

    @Test
    public void logoutThenLoginOpensTheScreenOfTheLastTypeOnce() {
        startGameInited();
        oneKeyLogin("13900000017");
        respond();
        // Logging out through sdkApi sends OnLogout, and the next login shows the one-key page
        // again instead of logging in automatically.
        GYBaseActivity.sdkApi.logout();
        assertTrue(message("OnLogout") != null);
        // Type 3: one-key login opens again (no auto-login, so no switch button).
        login();
        session();
        assertEquals(View.GONE, visibility(tip(), R.id.jh_switch_account));
        respond();
        // The flag was used up: the next login is automatic.
        login();
        session();
        assertEquals(View.VISIBLE, visibility(tip(), R.id.jh_switch_account));
    }

    @Test
    public void bindPhoneDialogBindsThePhoneOfTheStoredUser() {
        startGameInited();
        oneKeyLogin("13900000018");
        respond();
        // The dialog binds a phone to the user the one-key login just stored; latest() reads that
        // row back afterwards.
        BindPhoneDialog dialog = BindPhoneDialog.getInstance(activity);
        dialog.show();
        String phone = "13700000018";
        ((TextView) dialog.findViewById(R.id.jh_edit_phone)).setText(phone);
        dialog.findViewById(R.id.jh_get_verify_code).performClick();
        waitForToast("验证码已发送，请注意查收");
        ((TextView) dialog.findViewById(R.id.jh_edit_verify_code)).setText(SdkServer.lastCode(phone));
        dialog.findViewById(R.id.btn_bind_phone).performClick();
        waitForToast("绑定成功，可用此手机号直接登录~");
        assertFalse(dialog.isShowing());
        assertEquals(phone, latest().getPhoneNumber());
    }

    @Test
    public void statusCodesReachTheGameAndEveryThirdFailureInARowOpensTheTip() {
        startGameInited();
        // With one-key login off in the stored switch config, login() opens LoginIndexActivity
        // directly.
        oneKeyOff();
        login();
        started(LoginIndexActivity.class);
        // handlerResult is called with status codes directly, skipping the screens; the user given
        // with codes 4 and 6 carries the authorize code session() returns.
        AccountAction action = AccountAction.getInstance();
        User user = new User();
        user.setUserName("player99");
        user.setAuthorizeCode("ac_99");

        // After codes 2 and 3 the server log holds two entries and the game has no OnLogin.
        action.handlerResult(2, new User());
        action.handlerResult(3, new User());
        waitFor(() -> SdkServer.logs().size() == 2);
        assertNull(message("OnLogin"));

        // Codes 5 and 7 together bring the server log to three entries.
        action.handlerResult(5, new User());
        action.handlerResult(7, new User());
        waitFor(() -> SdkServer.logs().size() == 3);
        // Two failures, then a login: the count starts again.
        action.handlerResult(4, user);
        assertEquals("ac_99", session());
        // Worked count: after the login, two code-5 results start no activity, the third opens
        // LoginFailTipActivity, and LOGIN_FAIL_COUNT is then stored as 0.
        action.handlerResult(5, new User());
        action.handlerResult(5, new User());
        assertNull(shadowOf(activity).getNextStartedActivity());
        action.handlerResult(5, new User());
        started(LoginFailTipActivity.class);
        assertEquals(0, SharedPreferencesHelper.getInt(activity, "LOGIN_FAIL_COUNT"));

        // Cleared so session() below reads the login from code 6, not the earlier one from code 4.
        UnityPlayer.MESSAGES.clear();
        action.handlerResult(6, user);
        assertEquals("ac_99", session());
        // Code 6 also delivers the session and adds a fourth server log entry.
        waitFor(() -> SdkServer.logs().size() == 4);
    }
}
