package com.pelvero.jz3d.usersystem;

import android.app.Activity;

/**
 * What the game can ask of the user system (through SdkApiBase).
 */
public interface IUserSystem {

    /** Values of the "result" field of the OnPurchase message. */
    final class USPayResult {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;

        private USPayResult() {
        }
    }

    void initSDK(Activity activity);

    void login();

    void logout();

    void purchase(String param);

    void extraAPI(int code, String param);

    String getChannel();

    String getChannelVar(int type);

    String getSDKVersion();

    void exitGame();
}
