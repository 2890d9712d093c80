package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.velvonex.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the game activity starts, the splash covers the player, initSDK brings OnInit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {

    @Test
    public void startBringsOnInitAndHidesSplash() {
        startGame();
        assertNotNull(GYBaseActivity.sdkApi);
        waitFor(() -> message("OnInit") != null);
        assertTrue(activity.mIsGameLaunched);
        waitFor(() -> activity.mSplashView == null);
        assertEquals(0, activity.mUnityPlayer.getChildCount());

        // The game may cover the player again.
        activity.showSplash();
        assertEquals(activity.mSplashView, activity.mUnityPlayer.getChildAt(0));
        activity.hideSplash();
        waitFor(() -> activity.mUnityPlayer.getChildCount() == 0);
    }

    @Test
    public void unreachableServerShowsInitFailed() {
        SdkServer.stop();
        startGame();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(message("OnInit"));
    }
}
