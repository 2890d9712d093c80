/*
 * Supplies the SDK and forwards each Android lifecycle, result and permission callback to the
 * channel SDK singleton after the base class has handled it. The SDK object from the base class
 * also receives activity results, destroy, and instance-state save and restore.
 * ChannelApi.onCreate runs only after super.onCreate, so the splash, the helpers and sdkApi are
 * already set up by then.
 */
package com.pelvero.jz3d;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvero.jz3d.sdk.api.SdkApiBase;
import com.velvonex.api.ChannelApi;

public class GYMainActivity extends GYBaseActivity {

    @Override
    protected SdkApiBase initSdkApi() {
        // Gives the SDK this activity and the shared UserSystemImpl singleton.
        return new SdkApiBase(this, UserSystemImpl.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ChannelApi.getInstance().onCreate(this);
        if (savedInstanceState != null) {
            // A non-null bundle means the activity is being recreated, so the SDK gets its saved
            // state back.
            sdkApi.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ChannelApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ChannelApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ChannelApi.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ChannelApi.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // sdk销毁
        sdkApi.onDestroy();
        // The activity's own teardown runs first, then sdkApi is destroyed, then the channel SDK.
        ChannelApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ChannelApi.getInstance().onStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // sdk回调处理
        sdkApi.onActivityResult(requestCode, resultCode, data);

        // The SDK handles the result before the channel SDK sees it.
        ChannelApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 保存Activity销毁前的数据
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // sdk保存instance
        sdkApi.onSaveInstanceState(outState);

        // The SDK writes its state into outState before super saves view state, so both end up in
        // the same bundle.
        super.onSaveInstanceState(outState);
    }

    // 恢复Activity销毁前的数据
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // sdk恢复instance
        sdkApi.onRestoreInstanceState(savedInstanceState);

        // SDK state is restored before the framework restores view state.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ChannelApi.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission outcome is passed on to the channel SDK so it can react to it.
        ChannelApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
