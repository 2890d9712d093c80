package com.velvonex.plugin.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.GameTestBase;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.sdk.mkt.R;
import com.velvonex.stub.server.SdkServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Logs a new player in (quick game, then the game server's session check and extraAPI 103) and uploads a role. */
public abstract class PayTestBase extends GameTestBase {

    /** The next screen the program started (from any activity), waiting for it. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        Intent intent;
        do {
            intent = nextStarted();
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the game, logs in by quick game, answers the login (103) and enters a role (100). */
    protected void loginWithRole() throws Exception {
        startGameInited();
        // The double-tap guard keeps the time of the last tap, statically, while each test's clock starts anew.
        Field lastCall = LimitFastCallUtil.class.getDeclaredField("lastCallTime");
        lastCall.setAccessible(true);
        lastCall.setLong(null, 0);
        GYBaseActivity.sdkApi.login();
        open(LoginIndexActivity.class).findViewById(R.id.jh_quick_game).performClick();
        waitFor(() -> message("OnLogin") != null);
        String session = URLDecoder.decode(new JSONObject(message("OnLogin").body)
                .getJSONObject("phpReqParams").getString("session_id"), "UTF-8");
        JSONObject loginInfo = new JSONObject(post("game/checkSession", "session_id=" + session)).getJSONObject("data");
        GYBaseActivity.sdkApi.extraAPI(103, new JSONObject().put("loginInfo", loginInfo).toString());
        String token = loginInfo.getString("access_token");
        waitFor(() -> UserDao.getInstance(activity).getLatestLoginUser(0) != null
                && token.equals(UserDao.getInstance(activity).getLatestLoginUser(0).getAccessToken()));
        GYBaseActivity.sdkApi.extraAPI(100, "{\"uServerId\":\"s5\",\"serverName\":\"五区\",\"roleId\":\"r1\","
                + "\"roleName\":\"勇者\",\"roleLevel\":\"12\",\"vipLevel\":\"3\",\"roleCreateTime\":\"1700000000\","
                + "\"serverTime\":\"1700000100\",\"remainGold\":\"50\",\"guildName\":\"\",\"fightCap\":\"9000\","
                + "\"rebirthLevel\":\"0\",\"specificServerId\":\"5\",\"serverStartTime\":\"1690000000\"}");
    }

    /** A POST to the server stand-in, as the game server makes it. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkServer.BASE + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
