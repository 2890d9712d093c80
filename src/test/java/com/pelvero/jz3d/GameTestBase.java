package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in and the game activity the way the program starts. */
public abstract class GameTestBase {

    protected ActivityController<GYMainActivity> controller;
    protected GYMainActivity activity;

    @Before
    public void startServer() throws Exception {
        SdkServer.start();
        UnityPlayer.MESSAGES.clear();
        // Statics outlive a test while Robolectric's clock starts anew: a fresh process has no last tap.
        Field lastCall = LimitFastCallUtil.class.getDeclaredField("lastCallTime");
        lastCall.setAccessible(true);
        lastCall.setLong(null, 0);
    }

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    /** Opens GYMainActivity; its stand-in game calls initSDK once onCreate is done. */
    protected GYMainActivity startGame() {
        controller = Robolectric.buildActivity(GYMainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the game and waits for OnInit. */
    protected GYMainActivity startGameInited() {
        startGame();
        waitFor(() -> message("OnInit") != null);
        return activity;
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing the clock also runs animations and delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last message the game got under that name, or null. */
    protected static UnityPlayer.Message message(String method) {
        synchronized (UnityPlayer.MESSAGES) {
            for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
                if (UnityPlayer.MESSAGES.get(i).method.equals(method)) {
                    return UnityPlayer.MESSAGES.get(i);
                }
            }
        }
        return null;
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

    /** The user who logged in last on this device. */
    protected User latest() {
        return UserDao.getInstance(activity).getLatestLoginUser(0);
    }

    /** A new player starts the game, logs in by quick game and the game answers the login (103). */
    protected User quickGameLogin() {
        startGameInited();
        GYBaseActivity.sdkApi.login();
        open(LoginIndexActivity.class).findViewById(R.id.jh_quick_game).performClick();
        return respond();
    }
}
