/*
 * Keeps at most one progress dialog in a static field. Showing a dialog first hides any current
 * one, then builds a new non-cancelable dialog. Hiding dismisses it and clears the field.
 */
package com.velvonex.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

/**
 * The one progress dialog the SDK shows while a request runs.
 */
public class DialogHelper {

    /**
     * The static reference keeps the dialog, and the context it was built with, alive until
     * hideProgressDialog runs.
     */
    private static Dialog progressDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, null);
    }

    public static void showProgressDialog(Context context, int resId) {
        // The resource id is resolved to text through the given context, then takes the String
        // path.
        showProgressDialog(context, context.getString(resId));
    }

    /**
     * Replaces a dialog still showing. A null or empty message shows the spinner alone.
     */
    public static void showProgressDialog(Context context, String msg) {
        // Hiding first means a second show never leaves an earlier dialog on screen without a
        // reference to dismiss it.
        hideProgressDialog();
        progressDialog = new Dialog(context, R.style.jh_dialog_common_style);
        progressDialog.setContentView(R.layout.jh_dialog_progress);
        // Back cannot close it, so only hideProgressDialog removes it, and every show needs a
        // matching hide.
        progressDialog.setCancelable(false);
        TextView message = progressDialog.findViewById(R.id.jh_progress_message);
        if (msg == null || msg.isEmpty()) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(msg);
        }
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared even when the dialog was no longer showing, so a repeated hide
            // does nothing.
            progressDialog = null;
        }
    }
}
