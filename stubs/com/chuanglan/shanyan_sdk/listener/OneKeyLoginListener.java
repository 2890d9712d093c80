/*
 * Stand-in for the ShanYan one-key login SDK's listener of the same name (the carrier sign-in
 * service cannot run here); see OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk.listener;

/**
 * Result of the one-key login (result carries the token).
 */
public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
