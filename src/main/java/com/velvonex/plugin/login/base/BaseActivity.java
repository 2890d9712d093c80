package com.velvonex.plugin.login.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.DialogHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.api.AccountAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the login plugin's screens. onCreate sets the layout from getContentView, then runs
 * initVariable, initListener and initView in that order. Results go to the shared AccountAction.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private static final int PERMISSION_REQUEST_CODE = 1001;

    protected AccountAction action;
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = AccountAction.getInstance();
        setContentView(getContentView());
        initVariable();
        initListener();
        initView();
    }

    public abstract int getContentView();

    public abstract void initVariable();

    public abstract void initListener();

    public abstract void initView();

    /**
     * Every click first closes the soft keyboard, so it does not stay over the next screen or
     * dialog.
     */
    @Override
    public void onClick(View view) {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void showToast(String message) {
        ToastUtil.getInstance(this).showShortToast(message);
    }

    protected void showMyDialog() {
        DialogHelper.showProgressDialog(this);
    }

    protected void hideMyDialog() {
        DialogHelper.hideProgressDialog();
    }

    /**
     * Opens cls with the bundle under "action_params", without a transition.
     *
     * @param finish whether this screen finishes
     */
    protected void startActivity(boolean finish, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("action_params", bundle);
        startActivity(intent);
        overridePendingTransition(0, 0);
        if (finish) {
            finish();
        }
    }

    /**
     * Asks for the permissions not yet granted. The listener hears onGranted when all of them
     * are granted, otherwise onDenied with the refused ones.
     */
    protected void requestPermissions(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        mPermissionListener = listener;
        requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionListener listener = mPermissionListener;
        mPermissionListener = null;
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
