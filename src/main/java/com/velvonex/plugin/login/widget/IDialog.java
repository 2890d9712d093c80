package com.velvonex.plugin.login.widget;

import android.content.Intent;

/**
 * Float menu pages: show and hide the progress dialog, and receive the game activity's results.
 */
public interface IDialog {

    void showMyDialog();

    void showMyDialog(String msg);

    void showMyDialog(int resId);

    void hideMyDialog();

    /**
     * Forwarded from the game activity; pages that start activities for a result override it.
     */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
