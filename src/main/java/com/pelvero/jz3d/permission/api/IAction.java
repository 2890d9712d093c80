package com.pelvero.jz3d.permission.api;

import java.util.List;

/**
 * Hears the outcome of a permission request made through AgentPermission.
 */
public interface IAction {

    /** Every requested permission is granted. */
    void onGranted();

    /** Some permissions were refused; they are listed here. */
    void onDenied(List<String> deniedPermissions);
}
