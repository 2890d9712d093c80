/*
 * Walks a player through each login screen under Robolectric. Each test starts the game, opens
 * screens from the intents the previous screen started, and types and clicks as a player would. It
 * then checks toasts, prefilled fields and the session the game gets. SdkServer answers the HTTP
 * calls, and its logs and last verification codes let tests check what reached it. The helpers
 * index and register reach the index and register screens as a new player with one-key login off.
 */
package com.velvonex.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.pelvero.jz3d.GYBaseActivity;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.ContactServiceActivity;
import com.velvonex.plugin.login.ui.ForgetPasswordActivity;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The login screens a player goes through. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends LoginTestBase {

    /** Logs in as a new player with one-key login off: the index screen opens. */
    private LoginIndexActivity index() {
        // open asserts that the screen login started is LoginIndexActivity, so this fails if login
        // started any other screen.
        startGameInited();
        oneKeyOff();
        login();
        return open(LoginIndexActivity.class);
    }

    private AccountRegisterActivity register() {
        // From the index, jh_account_login leads to AccountRegisterActivity, as the following open
        // checks.
        click(index(), R.id.jh_account_login);
        return open(AccountRegisterActivity.class);
    }

    /**
     * The protocol box must be ticked before entering; the register test shows the refusal when it
     * is left unticked.
     */
    private static void tick(android.app.Activity screen) {
        ((CheckBox) screen.findViewById(R.id.jh_protocol_checkbox)).setChecked(true);
    }

    @Test
    public void newPlayerWithOneKeyOffGetsTheIndexScreen() {
        // Gives the carrier side a phone number, so the test shows that the index hides the back
        // button even when one-key info exists.
        OneKeyLoginManager.setPhoneNumber("13900000005");
        LoginIndexActivity index = index();
        // The carrier gave phone info, but one-key login is off: no way back to it.
        assertEquals(View.GONE, index.findViewById(R.id.jh_back).getVisibility());
        click(index, R.id.jh_phone_login);
        open(PhoneLoginActivity.class);

        // With the server's switch (one-key on) the index offers the way back, which logs in.
        SharedPreferencesHelper.save(activity, new Gson().fromJson("{\"showOneKeyLogin\":true,\"oneKeyAppId\":\"sy\"}",
                ConfigInfo.SwitchInfo.class));
        // Built anew so it reads the saved switch info on create; the first index read the
        // settings before they were saved.
        index = Robolectric.buildActivity(LoginIndexActivity.class).setup().get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.jh_back).getVisibility());
        click(index, R.id.jh_back);
        assertTrue(index.isFinishing());
        // Going back reaches one-key login, and the game gets a session without further input.
        session();
    }

    @Test
    public void quickGameMakesAnAccountSavesItsImageAndLogsIn() throws Exception {
        LoginIndexActivity index = index();
        // Granted before the tap so the account image can be written; exactly one file then lands
        // in the velvonex folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(index, R.id.jh_quick_game);
        String session = session();
        // The session the game got is accepted by the server's checkSession.
        assertEquals(1, post("game/checkSession", "session_id", session).getInt("code"));
        assertTrue(index.isFinishing());
        assertEquals("账号密码已保存在手机图库中", toast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "velvonex").listFiles().length);
        // The registration report may reach the server later, so its log entry is waited for.
        waitFor(() -> SdkServer.logs().contains("register:1"));
    }

    @Test
    public void accountRegisterChecksTheInputThenRegistersAndLogsIn() throws Exception {
        AccountRegisterActivity register = register();
        // Each row is an account, a password and the expected toast. The checks run in this order:
        // empty account, blank password (spaces count as blank), too-short account, and a password
        // with a disallowed character. Last comes the unticked protocol box, the only fault of
        // otherwise valid input.
        String[][] refused = {{"", "pass1234", "请先输入账号"}, {"player07", "  ", "请先输入密码"},
                {"p07", "pass1234", "账号不符合要求"}, {"player07", "pass_1234", "密码不符合要求"},
                {"player07", "pass1234", "请先同意用户协议哦"}};
        for (String[] input : refused) {
            type(register, R.id.jh_edit_account, input[0]);
            type(register, R.id.jh_edit_password, input[1]);
            click(register, R.id.jh_enter_game);
            assertEquals(input[2], toast());
        }
        tick(register);
        click(register, R.id.jh_enter_game);
        session();
        waitFor(() -> SdkServer.logs().contains("register:1"));
        // Checked over HTTP apart from the screen: the new pair posted to user/login answers code
        // 4.
        assertEquals(4, post("user/login", "user_name", "player07", "password", "pass1234").getInt("code"));

        // The server refuses a name taken: its message shows, the failed register is reported.
        click(register, R.id.jh_enter_game);
        waitForToast("账号已存在");
        // The failed register adds a second log entry beside the first register:1.
        waitFor(() -> SdkServer.logs().size() == 2);
    }

    @Test
    public void accountLoginPicksAndDeletesStoredAccountsAndLinksOn() {
        startGameInited();
        for (String name : new String[]{"player81", "player82"}) {
            post("user/register", "user_name", name, "password", "pw" + name);
            // Each account exists both on the server and in local storage, so logging in with it
            // can succeed.
            stored(name, "pw" + name, "", 1, "ac_" + name);
        }
        GYBaseActivity.sdkApi.logout();
        waitFor(() -> message("OnLogout") != null);
        // After logout, stored accounts make login start AccountLoginActivity instead of the
        // index, prefilled with the account stored last.
        login();
        AccountLoginActivity screen = open(AccountLoginActivity.class);
        assertEquals("player82", text(screen, R.id.jh_edit_account));
        assertEquals("pwplayer82", text(screen, R.id.jh_edit_password));
        assertEquals(View.GONE, screen.findViewById(R.id.jh_quick_game).getVisibility());

        click(screen, R.id.jh_account_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.jh_account_record_list_view);
        // Position 1 is player81, so the list shows the newest account first.
        list.performItemClick(null, 1, 1);
        assertEquals("player81", text(screen, R.id.jh_edit_account));
        assertFalse(popup.isShowing());

        // Deleting the account shown asks first, then empties the fields and the stored list.
        click(screen, R.id.jh_account_more);
        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).performClick();
        // Child 1 of row 1 is that row's delete control; this confirms its dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.jh_dialog_positive).performClick();
        assertEquals("", text(screen, R.id.jh_edit_account));
        // One account is left, both in storage and in the popup's list.
        assertEquals(1, UserDao.getInstance(activity).getUsers(1).size());
        assertEquals(1, list.getAdapter().getCount());

        int[] links = {R.id.jh_account_register, R.id.jh_phone_login, R.id.jh_forget_password};
        Class<?>[] targets = {AccountRegisterActivity.class, PhoneLoginActivity.class, ForgetPasswordActivity.class};
        // Links and targets are paired by index; started checks each link's intent before the next
        // click.
        for (int i = 0; i < links.length; i++) {
            click(screen, links[i]);
            started(targets[i]);
        }
        // player82 survived the deletion, so typing it in still logs in.
        type(screen, R.id.jh_edit_account, "player82");
        type(screen, R.id.jh_edit_password, "pwplayer82");
        click(screen, R.id.jh_enter_game);
        session();
    }

    @Test
    public void phoneLoginSendsACodeRefusesAWrongOneAndLogsIn() {
        startGameInited();
        // A stored phone account makes login start PhoneLoginActivity with that number filled in.
        stored("13800000009", "", "13800000009", 2, "ac_old");
        GYBaseActivity.sdkApi.logout();
        login();
        PhoneLoginActivity screen = open(PhoneLoginActivity.class);
        assertEquals("13800000009", text(screen, R.id.jh_edit_phone));

        click(screen, R.id.jh_get_verify_code);
        waitForToast("验证码已发送，请注意查收");
        TextView send = screen.findViewById(R.id.jh_get_verify_code);
        // The send button stays unclickable while its countdown text runs.
        assertFalse(send.isClickable());
        waitFor(() -> send.getText().toString().startsWith("重新获取("));

        tick(screen);
        // Appending a digit makes a code that can never equal the one sent.
        type(screen, R.id.jh_edit_verify_code, SdkServer.lastCode("13800000009") + "0");
        click(screen, R.id.jh_enter_game);
        waitForToast("验证码错误");
        assertFalse(screen.isFinishing());
        type(screen, R.id.jh_edit_verify_code, SdkServer.lastCode("13800000009"));
        click(screen, R.id.jh_enter_game);
        session();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordResetsItAndFillsInAccountLogin() {
        startGameInited();
        String phone = "13800000010";
        // Creates the phone account on the server first, so there is a password to reset.
        post("sms/send", "phone", phone, "type", "4");
        post("user/phoneLogin", "phone", phone, "code", SdkServer.lastCode(phone));
        login();
        // Reached from account login's link (see the account login test).
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(screen, R.id.jh_edit_phone, phone);
        click(screen, R.id.jh_get_verify_code);
        waitForToast("验证码已发送，请注意查收");
        type(screen, R.id.jh_edit_verify_code, SdkServer.lastCode(phone));
        type(screen, R.id.jh_edit_password, "abc");
        click(screen, R.id.jh_reset_password);
        // A password that fails the local rule is refused before any request.
        assertEquals("密码不符合要求", toast());
        type(screen, R.id.jh_edit_password, "newpass10");
        click(screen, R.id.jh_reset_password);
        waitForToast("密码修改成功~");

        // A successful reset starts AccountLoginActivity with the phone and the new password
        // filled in, ready to log in.
        AccountLoginActivity login = open(AccountLoginActivity.class);
        assertEquals(phone, text(login, R.id.jh_edit_account));
        assertEquals("newpass10", text(login, R.id.jh_edit_password));
        click(login, R.id.jh_enter_game);
        session();
    }

    @Test
    public void contactServiceShowsAndCopiesTheOfficialAccount() {
        startGameInited();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        click(forget, R.id.jh_contact_service);
        ContactServiceActivity contact = open(ContactServiceActivity.class);
        assertEquals("示例公众号", text(contact, R.id.tv_gongzhonghao_name));
        click(contact, R.id.tv_gongzhonghao_name);
        // Tapping the name copies it to the clipboard and confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void protocolPagesLoadTheConfiguredUrlsWithTheirTitles() {
        AccountRegisterActivity register = register();
        int[] links = {R.id.jh_user_protocol, R.id.jh_privacy_protocol};
        // Paired by index with links: the URL path after SdkServer.BASE and the page title.
        String[][] pages = {{"page/register?logo=true", "用户注册服务协议"}, {"page/privacy?logo=true", "隐私政策"}};
        for (int i = 0; i < links.length; i++) {
            click(register, links[i]);
            ProtocolActivity page = open(ProtocolActivity.class);
            assertEquals(pages[i][1], text(page, R.id.jh_protocol_title));
            WebView web = page.findViewById(R.id.jh_protocol_content);
            assertEquals(SdkServer.BASE + pages[i][0], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void threeFailedLoginsInARowOpenTheTipWhichLeadsToContactService() {
        AccountRegisterActivity register = register();
        click(register, R.id.jh_account_login);
        AccountLoginActivity screen = open(AccountLoginActivity.class);
        type(screen, R.id.jh_edit_account, "nobody13");
        type(screen, R.id.jh_edit_password, "wrong13");
        for (int i = 1; i <= 3; i++) {
            // Counted before each click so the wait ends on that click's own toast, not an earlier
            // identical one.
            int toasts = ShadowToast.shownToastCount();
            click(screen, R.id.jh_enter_game);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("账号或密码错误", toast());
            if (i < 3) {
                // The first two failures start nothing.
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        }
        // The third failure in a row starts LoginFailTipActivity; its contact link starts
        // ContactServiceActivity and finishes the tip.
        LoginFailTipActivity tip = open(LoginFailTipActivity.class);
        click(tip, R.id.jh_contact_service);
        started(ContactServiceActivity.class);
        assertTrue(tip.isFinishing());
    }
}
