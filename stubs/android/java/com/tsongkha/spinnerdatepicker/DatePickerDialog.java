// Stand-in for SpinnerDatePicker, which no reachable registry serves: the dialog that reports the chosen date.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        /**
         * monthOfYear counts from 0, as Calendar does.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int theme, final OnDateSetListener callback, final DatePicker picker, boolean showTitle) {
        super(context, theme);
        setView(picker);
        if (!showTitle) setTitle(null);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (callback != null) callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
    }
}
