package com.pelvero.jz3d;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velvonex.stub.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in and the game activity the way the program starts. */
public abstract class GameTestBase {

    protected ActivityController<GYMainActivity> controller;
    protected GYMainActivity activity;

    @Before
    public void startServer() {
        SdkServer.start();
        UnityPlayer.MESSAGES.clear();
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
}
