/*
 * Stand-in for the ShanYan one-key login SDK's listener of the same name (the carrier sign-in
 * service cannot run here); see OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Click on a custom view placed on the auth page.
 */
public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
