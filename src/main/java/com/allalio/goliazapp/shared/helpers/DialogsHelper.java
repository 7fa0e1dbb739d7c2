/*
 * Builds and shows the app's dialogs: confirmations, errors, progress, simple messages and date
 * and time pickers. Most create methods return an unshown AlertDialog built through
 * AllalioDialogs.Builder, and each matching show method creates one and calls show on it, so
 * callers that need a reference use the create form. Error dialogs inflate their own layout and
 * show on the UI thread of the Activity passed as context. The date-time and time pickers report
 * the chosen moment as epoch milliseconds through IDateTimeListener.
 */
package com.allalio.goliazapp.shared.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogsHelper {


    /**
     * The positive button reads yes and runs the given listener; the negative button reads no and
     * gets no listener of its own.
     */
    public static AlertDialog createAttentionDialog(Context context, String text, DialogInterface.OnClickListener onPositiveClickListener) {
        return new AllalioDialogs.Builder(context)
                .title(R.string.attention)
                .message(text)
                .positiveText(R.string.yes)
                .positiveClickListener(onPositiveClickListener)
                .negativeText(R.string.no)
                .build();
    }
    /**
     * Listeners are set only when non-null, so a null listener leaves the builder's default for
     * that button; the button texts are always passed through.
     */
    public static AlertDialog createCompleteDialog(Context context, String title, String message, String positiveBtnText, DialogInterface.OnClickListener onPositiveClickListener, String negativeBtnText, DialogInterface.OnClickListener onNegativeClickListener) {
        AllalioDialogs.Builder builder = new AllalioDialogs.Builder(context)
                .title(title)
                .message(message)
                .positiveText(positiveBtnText)
                .negativeText(negativeBtnText);

        if (onPositiveClickListener != null)
            builder.positiveClickListener(onPositiveClickListener);

        if (onNegativeClickListener != null)
            builder.negativeClickListener(onNegativeClickListener);

        return builder.build();
    }

    /**
     * Unlike createCompleteDialog, this passes all three listeners straight to the builder without
     * null checks.
     */
    private static AlertDialog createCompleteWithNeutralDialog(Context context, String title, String message, String positiveBtnText, DialogInterface.OnClickListener onPositiveClickListener, String negativeBtnText, DialogInterface.OnClickListener onNegativeClickListener, String neutralBtnText, DialogInterface.OnClickListener onNeutralClickListener) {
        return new AllalioDialogs.Builder(context)
                .title(title)
                .message(message)
                .positiveText(positiveBtnText)
                .positiveClickListener(onPositiveClickListener)
                .negativeText(negativeBtnText)
                .negativeClickListener(onNegativeClickListener)
                .neutralText(neutralBtnText)
                .neutralClickListener(onNeutralClickListener)
                .build();
    }

    /**
     * Returns the builder rather than a dialog, so callers can add buttons or a title before
     * creating it; only the theme and the custom view are set here.
     */
    public static AlertDialog.Builder createCustomViewBuilder(Context context, View view) {
        return new AlertDialog
                .Builder(context, R.style.AlertDialogAppTheme)
                .setView(view);
    }

    /**
     * Always titled as an error with a single OK button; the dismiss listener fires on any
     * dismissal, not just the OK tap, and is attached only when non-null.
     */
    public static AlertDialog createDismissableDialog(Context context, String message, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = new AllalioDialogs.Builder(context)
                .title(R.string.error)
                .message(message)
                .positiveText(R.string.ok_uppercase)
                .build();

        if (dismissListener != null)
            dialog.setOnDismissListener(dismissListener);

        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context, String text) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        // Not cancelable, so back presses and outside taps do not close it; it must be dismissed
        // in code.
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    public static AlertDialog createSimpleDialog(Context context, String title, String message, String positiveBtnText) {
        return new AllalioDialogs.Builder(context)
                .title(title)
                .message(message)
                .positiveText(positiveBtnText)
                .build();
    }

    public static void showAttentionDialog(Context context, String text, DialogInterface.OnClickListener onPositiveClickListener) {
        createAttentionDialog(context, text, onPositiveClickListener).show();
    }

    public static void showComleteDialog(Context context, String title, String message, String positiveBtnText, DialogInterface.OnClickListener onPositiveClickListener, String negativeBtnText, DialogInterface.OnClickListener onNegativeClickListener) {
        createCompleteDialog(context, title, message, positiveBtnText, onPositiveClickListener, negativeBtnText, onNegativeClickListener).show();
    }

    public static void showCompleteWithNeutralDialog(Context context, String title, String message, String positiveBtnText, DialogInterface.OnClickListener onPositiveClickListener, String negativeBtnText, DialogInterface.OnClickListener onNegativeClickListener, String neutralBtnText, DialogInterface.OnClickListener onNeutralClickListener) {
        createCompleteWithNeutralDialog(context, title, message, positiveBtnText, onPositiveClickListener, negativeBtnText, onNegativeClickListener, neutralBtnText, onNeutralClickListener).show();
    }

    /**
     * Displays a date picker dialog
     *
     * @param context:  context
     * @param callback: A callback to listen to user's response.
     */
    public static void showDatePickerWithMinDate(Context context, DatePickerDialog.OnDateSetListener callback) {
        // Both the default date and the minimum date are today, read once from this Calendar, so
        // past days cannot be picked; months are zero-based, as Calendar gives them.
        Calendar calendar = Calendar.getInstance();
        new SpinnerDatePickerDialogBuilder()
                .context(context)
                .callback(callback)
                .showTitle(true)
                .dialogTheme(R.style.AlertDialogAppTheme)
                .spinnerTheme(R.style.SpinnerAlertDialogAppTheme)
                .showDaySpinner(true)
                .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .minDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .build()
                .show();
    }


    public static void showDateTimeDialog(Context context, final IDateTimeListener listener) {
        final View dialogView = View.inflate(context, R.layout.layout_date_time_picker, null);
        // The dialog is created before the click handler is attached, so the handler can capture
        // it and dismiss it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker datePicker = dialogView.findViewById(R.id.datePicker);
                TimePicker timePicker = dialogView.findViewById(R.id.timePicker);

                // Built from the pickers' fields in the device's default time zone, with seconds
                // and milliseconds at zero; for example, 5 March at 14:30 gives the epoch
                // milliseconds for 14:30:00.000 local time on that day.
                Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());

                if (listener != null) {
                    listener.onDateTimeSelect(calendar.getTimeInMillis());
                }
                // Dismissed whether or not a listener was given.
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    public static void showDismissableDialog(Context context, String message, DialogInterface.OnDismissListener dismissListener) {
        createDismissableDialog(context, message, dismissListener).show();
    }

    /**
     * Creates an Error dialog.
     *
     * @param context  specifies the activity context.
     * @param resError specifies the error resource id.
     */
    public static void showErrorDialog(Context context, int resError) {
        // Passes null text so that the resource id is used.
        showErrorDialog(context, null, resError, null);
    }

    public static void showErrorDialog(Context context, String error) {
        // The -1 resource id is read only if error is null.
        showErrorDialog(context, error, -1, null);
    }

    /**
     * An instance method, unlike the two static overloads above, so it needs a DialogsHelper
     * object.
     */
    public void showErrorDialog(Context context, String error, View.OnClickListener listener) {
        showErrorDialog(context, error, -1, listener);
    }

    public void showErrorDialog(Context context, int resError, View.OnClickListener listener) {
        showErrorDialog(context, null, resError, listener);
    }

    /**
     * Global method for creating ErrorDialog.
     *
     * @param context      specifies the activity context.
     * @param error        specifies the error.
     * @param resError     specifies the error resource id.
     * @param listenerSuch is called when the OK button is clicked
     */
    private static void showErrorDialog(Context context, String error, final int resError, final View.OnClickListener listenerSuch) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogAppTheme);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_custom_error, null, false);
        dialogBuilder.setView(dialogView);


        FontTextView messageTextView = dialogView.findViewById(R.id.text_message);

        // Text takes priority when both are given; resError is used only when error is null.
        if (error != null) {
            messageTextView.setText(error);
        } else {
            messageTextView.setText(resError);
        }

        final AlertDialog alertDialog = dialogBuilder.create();


        // runOnUiThread runs the block at once when already on the UI thread and queues it from
        // any other thread; the OK handler is attached right after show, inside the same block.
        activity.runOnUiThread(() -> {
            alertDialog.show();
            ((FontTextView) dialogView.findViewById(R.id.text_ok)).setOnClickListener(v -> {
                // The caller's listener runs first, then the dialog is dismissed regardless of
                // what the listener did.
                if (listenerSuch != null) {
                    listenerSuch.onClick(v);
                }
                alertDialog.dismiss();
            });
        });
    }

    public static void showProgressDialog(Context context, String text) {
        createProgressDialog(context, text).show();
    }

    public static void showSimpleMessage(Context context, String title, String message, String positiveBtnText) {
        createSimpleDialog(context, title, message, positiveBtnText).show();
    }

    public static void showTimeAlertDialog(Context context, IDateTimeListener listener) {
        // now supplies the picker's starting hour and minute, while date keeps today's date,
        // seconds and milliseconds; only the hour and minute change when a time is set. For
        // example, opened at 10:15:42.123, picking 18:05 reports 18:05:42.123 on the same day. The
        // last constructor argument fixes 24-hour format.
        final Calendar now = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.TimeDialogAppTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                date.set(Calendar.MINUTE, minute);
                if (listener != null) {
                    listener.onDateTimeSelect(date.getTimeInMillis());
                }
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);

        timePickerDialog.show();
    }

    /**
     * Receives the chosen moment as milliseconds since the epoch, from both showDateTimeDialog and
     * showTimeAlertDialog.
     */
    public interface IDateTimeListener {

        void onDateTimeSelect(long timeInMillis);

    }


}
