package com.velvonex.base.callback;

import java.util.List;

/**
 * Result of a runtime permission request.
 */
public interface PermissionListener {

    /** all requested permissions were granted */
    void onGranted();

    /** some were refused; they are listed */
    void onDenied(List<String> deniedPermission);
}
