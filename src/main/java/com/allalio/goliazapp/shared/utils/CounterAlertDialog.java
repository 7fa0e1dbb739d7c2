package com.allalio.goliazapp.shared.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * The countdown shown over a starting workout: one big number at a time, then the go text.
 */
public class CounterAlertDialog extends Dialog {

    private static final long CANCEL_DELAY = 1000;

    private final TextView mTextView;

    public CounterAlertDialog(Context context, int countdown) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 96);
        mTextView.setText(String.valueOf(countdown));
        setContentView(mTextView);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setText(@StringRes int resId) {
        mTextView.setText(resId);
    }

    /**
     * Cancels the dialog once the last text has been seen.
     */
    public void postCancel() {
        mTextView.postDelayed(this::cancel, CANCEL_DELAY);
    }
}
