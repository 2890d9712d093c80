/*
 * Stores texts, flags and listeners in fields through chained setters and copies them onto the
 * layout's views in onCreate. Dialog runs onCreate once, on the first show or create, so setters
 * called after that change only the fields and not what is on screen.
 */
package com.velvonex.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

/**
 * A confirm dialog: title, message and a positive button, with a negative one unless single.
 * Set its parts before show(). A button click dismisses the dialog, then reports to the listener.
 * Two listener forms are served: OnClickListener (both buttons) and OnPositiveClickListener
 * (positive only) with the *BtnText setters, as the account list popup uses it.
 */
public class CommonDialog extends Dialog {

    /**
     * A null or empty title or message hides its view instead of showing blank space.
     */
    private String mTitle;
    private String mMessage;
    /**
     * A null button text keeps the text the layout defines.
     */
    private String mPositive;
    private String mNegative;
    private boolean mSingle;
    private OnClickListener mOnClickListener;
    /**
     * When both listener forms are set, a positive click reaches both: OnClickListener first, then
     * OnPositiveClickListener.
     */
    private OnPositiveClickListener mOnPositiveClickListener;

    public CommonDialog(Context context) {
        super(context, R.style.jh_dialog_common_style);
    }

    /**
     * Returns a new dialog on each call. Nothing is shared between callers.
     */
    public static CommonDialog getInstance(Context context) {
        return new CommonDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_dialog_common);
        // A touch outside does not close the dialog. Back still cancels it, since cancelable is
        // left at its default, and then neither listener is told.
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(R.id.jh_dialog_title);
        TextView message = findViewById(R.id.jh_dialog_message);
        TextView positive = findViewById(R.id.jh_dialog_positive);
        TextView negative = findViewById(R.id.jh_dialog_negative);
        setText(title, mTitle);
        setText(message, mMessage);
        if (mPositive != null) {
            positive.setText(mPositive);
        }
        if (mNegative != null) {
            negative.setText(mNegative);
        }
        // mSingle only hides the negative button, so a negative text set alongside it is never
        // seen.
        negative.setVisibility(mSingle ? View.GONE : View.VISIBLE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before notifying lets a listener open another dialog without this one
                // still on screen.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                }
                if (mOnPositiveClickListener != null) {
                    mOnPositiveClickListener.onPositiveClick();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button reports only to OnClickListener. OnPositiveClickListener has
                // no negative callback.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onNegativeClick();
                }
            }
        });
    }

    /** Hides the view when there is no text. */
    private static void setText(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    public CommonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    /** true shows the positive button alone. */
    public CommonDialog setSingle(boolean single) {
        mSingle = single;
        return this;
    }

    public CommonDialog setPositive(String text) {
        mPositive = text;
        return this;
    }

    public CommonDialog setNegative(String text) {
        mNegative = text;
        return this;
    }

    /**
     * These only forward to setPositive and setNegative, so either name sets the same field.
     */
    public CommonDialog setPositiveBtnText(String text) {
        return setPositive(text);
    }

    public CommonDialog setNegativeBtnText(String text) {
        return setNegative(text);
    }

    public CommonDialog setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }

    public CommonDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        mOnPositiveClickListener = listener;
        return this;
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
