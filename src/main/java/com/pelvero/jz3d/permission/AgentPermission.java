package com.pelvero.jz3d.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvero.jz3d.permission.api.IAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a list of runtime permissions and tells an IAction the outcome.
 * <p>
 * The request goes out through Activity.requestPermissions. The game activity does not hand its
 * onRequestPermissionsResult to this class, so the outcome is read with checkPermission once the
 * activity comes back to the front after the system's permission screen (it pauses the activity,
 * and the activity resumes when the user has answered).
 */
public class AgentPermission {

    private static final int REQUEST_CODE = 0x3D01;

    private List<PermissionParam> mPermissionList = new ArrayList<>();
    private IAction mCallback;

    /**
     * Prepares the agent for use: no permissions and no callback yet.
     */
    public AgentPermission build() {
        mPermissionList = new ArrayList<>();
        mCallback = null;
        return this;
    }

    public void setPermissionList(List<PermissionParam> permissionList) {
        mPermissionList = permissionList;
    }

    public void setRequestCallback(IAction callback) {
        mCallback = callback;
    }

    /**
     * Requests the permissions not granted yet. With nothing to ask, the callback hears at once.
     * The context must be the activity in front.
     */
    public void start(Context context) {
        final List<PermissionParam> params = mPermissionList;
        final IAction callback = mCallback;

        List<String> missing = new ArrayList<>();
        for (PermissionParam param : params) {
            if (!isGranted(context, param.getPermission())) {
                missing.add(param.getPermission());
            }
        }
        if (missing.isEmpty()) {
            report(context, params, callback);
            return;
        }

        final Activity activity = (Activity) context;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean mPaused = false;

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    mPaused = true;
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Back in front after the permission screen: the user has answered.
                if (a == activity && mPaused) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    report(activity, params, callback);
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the text of each refused permission and tells the callback.
     */
    private static void report(Context context, List<PermissionParam> params, IAction callback) {
        List<String> denied = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (PermissionParam param : params) {
            if (!isGranted(context, param.getPermission())) {
                denied.add(param.getPermission());
                String text = param.isNecessary() ? param.getNecessaryText() : param.getDeniedText();
                if (!TextUtils.isEmpty(text)) {
                    texts.add(text);
                }
            }
        }
        if (!texts.isEmpty()) {
            Toast.makeText(context, TextUtils.join("\n", texts), Toast.LENGTH_LONG).show();
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
