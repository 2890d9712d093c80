package com.velvonex.plugin.login;

import android.app.Activity;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.GameTestBase;
import com.unity3d.player.UnityPlayer;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SharedPreferencesHelper;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

/** What the login tests share: screens, taps, the server and the game server's session check. */
public abstract class LoginTestBase extends GameTestBase {

    @After
    public void noCarrierNumber() {
        OneKeyLoginManager.setPhoneNumber(null);
    }

    /** Stores a switch config with one-key login off, as ChannelApi stores the server's. */
    protected void oneKeyOff() {
        SharedPreferencesHelper.save(activity,
                new Gson().fromJson("{\"showOneKeyLogin\":false}", ConfigInfo.SwitchInfo.class));
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The game logs in; the carrier reports that number, so one-key login goes through. */
    protected String oneKeyLogin(String phone) {
        OneKeyLoginManager.setPhoneNumber(phone);
        login();
        return session();
    }

    /** The game calls login; earlier messages are dropped so session() waits for the new one. */
    protected static void login() {
        UnityPlayer.MESSAGES.clear();
        GYBaseActivity.sdkApi.login();
    }

    /** A user this device keeps from an earlier login. */
    protected User stored(String name, String password, String phone, int type, String authorizeCode) {
        User user = new User();
        user.setUserId("u-" + name);
        user.setUserName(name);
        user.setPassword(password);
        user.setPhoneNumber(phone);
        user.setUserType(type);
        user.setAuthorizeCode(authorizeCode);
        UserDao.getInstance(activity).saveUser(user);
        return user;
    }
}
