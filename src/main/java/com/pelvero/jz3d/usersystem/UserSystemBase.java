package com.pelvero.jz3d.usersystem;

import android.app.Activity;

/**
 * Base of the user system: keeps the game activity and whether the SDK init succeeded.
 */
public abstract class UserSystemBase implements IUserSystem {

    protected Activity mActivity;
    protected boolean mInited = false;

    @Override
    public void initSDK(Activity activity) {
        mActivity = activity;
    }
}
