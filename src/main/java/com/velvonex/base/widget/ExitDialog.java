package com.velvonex.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velvonex.sdk.mkt.R;

/**
 * Asks whether to leave the game. Confirm finishes the game activity; cancel keeps playing.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    private static ExitDialog sInstance;

    private final Context mContext;

    /**
     * One dialog per game activity: a new activity gets a new dialog.
     */
    public static ExitDialog getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new ExitDialog(context);
        }
        return sInstance;
    }

    private ExitDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.jh_dialog_exit);
        setCancelable(true);
        findViewById(R.id.jh_exit_confirm).setOnClickListener(this);
        findViewById(R.id.jh_exit_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.jh_exit_confirm) {
            ((Activity) mContext).finish();
        }
    }
}
