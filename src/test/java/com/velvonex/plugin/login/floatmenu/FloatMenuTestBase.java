package com.velvonex.plugin.login.floatmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.GameTestBase;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.stub.server.SdkServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Logs a player in (quick game), reports the role like the game does, and finds views. */
abstract class FloatMenuTestBase extends GameTestBase {

    static final String ROLE = "{\"uServerId\":\"5\",\"serverName\":\"S5\",\"roleId\":\"1001\",\"roleName\":\"hero\","
            + "\"roleLevel\":\"10\",\"vipLevel\":\"1\",\"roleCreateTime\":\"1700000000\",\"serverTime\":\"1700000100\","
            + "\"remainGold\":\"50\",\"guildName\":\"g\",\"fightCap\":\"999\",\"rebirthLevel\":\"0\","
            + "\"specificServerId\":\"5\",\"serverStartTime\":\"1690000000\"}";

    /** The game's server answer for the session: user_id, access_token, unique_id. */
    JSONObject loginInfo;

    /** Quick game from the login screen, then extraAPI 103 with the game server's session check. */
    void login() throws Exception {
        startGameInited();
        GYBaseActivity.sdkApi.login();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity index = Robolectric.buildActivity(LoginIndexActivity.class, intent).setup().get();
        // Robolectric restarts the clock each test; the double-tap guard keeps the last test's time.
        Field lastCall = LimitFastCallUtil.class.getDeclaredField("lastCallTime");
        lastCall.setAccessible(true);
        lastCall.setLong(null, 0);
        index.findViewById(com.velvonex.sdk.mkt.R.id.jh_quick_game).performClick();
        waitFor(() -> message("OnLogin") != null);
        String session = URLDecoder.decode(new JSONObject(message("OnLogin").body)
                .getJSONObject("phpReqParams").getString("session_id"), "UTF-8");
        loginInfo = new JSONObject(post("game/checkSession", "session_id=" + session)).getJSONObject("data");
        GYBaseActivity.sdkApi.extraAPI(103, new JSONObject().put("loginInfo", loginInfo).toString());
        waitFor(() -> user() != null && user().getAccessToken() != null);
    }

    /** Logs in, reports the role with status 1 and waits for the float window's personal item. */
    void loginWithMenu() throws Exception {
        login();
        GYBaseActivity.sdkApi.extraAPI(101, ROLE);
        waitFor(() -> find(activity.getWindow().getDecorView(), "个人", false) != null);
    }

    /** The float window's logo (the window is the logo beside the row of items). */
    ImageView logo() {
        View item = find(activity.getWindow().getDecorView(), "个人", false);
        return (ImageView) ((ViewGroup) item.getParent().getParent()).getChildAt(0);
    }

    /** The drawable resource the logo shows. */
    int logoRes() {
        return shadowOf(logo().getBackground()).getCreatedFromResId();
    }

    /** Unfolds the float window and taps an item. */
    void openItem(String name) {
        logo().performClick();
        tap(name);
    }

    /** The stored latest login user. */
    User user() {
        return UserDao.getInstance(activity).getLatestLoginUser(0);
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkServer.BASE + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    static void idle() {
        waitFor(() -> true);
    }

    /** The shown view under the game activity's content whose text is exactly this, or null. */
    View find(String text) {
        return find(activity.getWindow().getDecorView(), text, true);
    }

    static View find(View view, String text, boolean shown) {
        if (shown && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    <T extends View> T view(int id) {
        T view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits until the view with this id is attached. */
    void waitView(int id) {
        waitFor(() -> activity.findViewById(id) != null);
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code with the button, then types the code the server sent to the phone. */
    void enterCode(String phone) {
        String old = SdkServer.lastCode(phone);
        click(com.velvonex.sdk.mkt.R.id.jh_get_verify_code);
        waitFor(() -> SdkServer.lastCode(phone) != null && !SdkServer.lastCode(phone).equals(old));
        type(com.velvonex.sdk.mkt.R.id.jh_edit_verify_code, SdkServer.lastCode(phone));
    }

    /** Taps the shown view with this text. */
    void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        idle();
    }
}
