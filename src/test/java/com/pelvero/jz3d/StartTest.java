/*
 * Checks the game activity's start. With a reachable server it brings OnInit and removes the
 * splash; with an unreachable one it shows a dialog and sends no OnInit. Saved state is left
 * intact on recreation.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;

import com.velvonex.stub.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game activity starts, the splash covers the player, initSDK brings OnInit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {

    @Test
    public void startBringsOnInitAndHidesSplash() {
        // startGame rather than startGameInited, so the test can check that sdkApi is set before
        // OnInit arrives.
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
        // Removal is awaited, so hideSplash may finish after it returns.
        waitFor(() -> activity.mUnityPlayer.getChildCount() == 0);
    }

    /** Recreated from saved state, the activity leaves that state for the framework to restore. */
    @Test
    public void recreatedActivityKeepsItsSavedState() {
        Bundle saved = new Bundle();
        Bundle views = new Bundle();
        // Android's Activity stores view hierarchy state under this key. assertSame proves
        // onCreate neither removed nor replaced the bundle.
        saved.putBundle("android:viewHierarchyState", views);
        Robolectric.buildActivity(GYMainActivity.class).create(saved);
        assertSame(views, saved.getBundle("android:viewHierarchyState"));
    }

    @Test
    public void unreachableServerShowsInitFailed() {
        // Stopped before the activity starts, so its init request fails: the dialog appears and
        // OnInit never does.
        SdkServer.stop();
        startGame();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(message("OnInit"));
    }
}
