// Stand-in for the spinner date picker library, which no reachable registry serves: an alert dialog around the spinner DatePicker that reports the date on OK.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int dialogTheme, int spinnerTheme, final OnDateSetListener callback,
                     boolean showTitle, boolean showDaySpinner, Calendar defaultDate, Calendar minDate) {
        super(context, dialogTheme);
        Context pickerContext = spinnerTheme == 0 ? getContext() : new ContextThemeWrapper(getContext(), spinnerTheme);
        final DatePicker picker = new DatePicker(pickerContext, showDaySpinner);
        final DateFormat titleFormat = DateFormat.getDateInstance(DateFormat.LONG);

        picker.spinners.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    if (showTitle) setTitle(titleFormat.format(picker.getDate().getTime()));
                });
        // A minimum after the shown date moves the spinners up to it.
        if (minDate != null) picker.spinners.setMinDate(minDate.getTimeInMillis());
        if (showTitle) setTitle(titleFormat.format(picker.getDate().getTime()));
        setView(picker);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            // Clearing focus commits a value typed into a spinner.
            picker.spinners.clearFocus();
            if (callback != null)
                callback.onDateSet(picker, picker.spinners.getYear(), picker.spinners.getMonth(), picker.spinners.getDayOfMonth());
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
    }
}
