/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine cannot run here).
 */
package com.pelvero.jz3d;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

/**
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine cannot run here). It creates the
 * player view and shows it, and does the game's part at start: once onCreate has finished, the
 * game asks the SDK facade to init (GYBaseActivity.sdkApi.initSDK()).
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Posted, so it runs after the subclasses' onCreate has set up sdkApi.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GYBaseActivity.sdkApi.initSDK();
            }
        });
    }
}
