package com.velvonex.plugin.pay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.GameTestBase;

import org.robolectric.RuntimeEnvironment;

/** Logs a new player in (quick game, then the game server's session check and extraAPI 103) and uploads a role. */
public abstract class PayTestBase extends GameTestBase {

    /** The next screen the program started (from any activity), waiting for it. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the game, logs in by quick game, answers the login (103) and enters a role (100). */
    protected void loginWithRole() {
        quickGameLogin();
        GYBaseActivity.sdkApi.extraAPI(100, "{\"uServerId\":\"s5\",\"serverName\":\"五区\",\"roleId\":\"r1\","
                + "\"roleName\":\"勇者\",\"roleLevel\":\"12\",\"vipLevel\":\"3\",\"roleCreateTime\":\"1700000000\","
                + "\"serverTime\":\"1700000100\",\"remainGold\":\"50\",\"guildName\":\"\",\"fightCap\":\"9000\","
                + "\"rebirthLevel\":\"0\",\"specificServerId\":\"5\",\"serverStartTime\":\"1690000000\"}");
    }

}
