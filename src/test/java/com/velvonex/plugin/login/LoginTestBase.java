package com.velvonex.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.velvonex.stub.server.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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

    /** Builds the screen last started (by any activity), checking its class. */
    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The intent last started, checking it targets cls. */
    protected static Intent started(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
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

    /** Posts a form to the server stand-in, as the game server (or another device) does. */
    protected static JSONObject post(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(SdkServer.BASE + path).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for OnLogin and returns the session (authorize code) the game got. */
    protected static String session() {
        waitFor(() -> message("OnLogin") != null);
        try {
            String id = new JSONObject(message("OnLogin").body).getJSONObject("phpReqParams").getString("session_id");
            return URLDecoder.decode(id, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The game's server checks the session and the game hands its answer to extraAPI 103; returns
     * the user stored once the SDK is done.
     */
    protected User respond() {
        try {
            JSONObject data = post("game/checkSession", "session_id", session()).getJSONObject("data");
            GYBaseActivity.sdkApi.extraAPI(103, new JSONObject().put("loginInfo", data).toString());
            waitFor(() -> latest() != null && data.optString("access_token").equals(latest().getAccessToken()));
            return latest();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected User latest() {
        return UserDao.getInstance(activity).getLatestLoginUser(0);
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
