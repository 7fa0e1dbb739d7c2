/*
 * Builds and shows the app's dialogs. Most factories use the AllalioDialogs builder, and each show
 * method creates the matching dialog and shows it without returning it. Error dialogs instead
 * inflate a custom layout into an AppCompat AlertDialog, and every error overload funnels into one
 * private method. That method takes either a string or a string resource id. The date and time
 * pickers report the chosen moment as epoch milliseconds through IDateTimeListener. Two
 * showErrorDialog overloads are instance methods, unlike the static rest, so they need a
 * DialogsHelper object.
 */
package com.allalio.goliazapp.helpers;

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
     * Show simple confim dialog with custom text
     * @param context
     * @param title title of dialog
     * @param msg message over the dialog
     * @param positive text of positive button
     */
    public static void showSimpleMessage(Context context, String title, String msg, String positive) {
        // The dialog from createSimpleDialog is shown at once and not returned, so the caller
        // cannot dismiss it later.
        createSimpleDialog(context, title, msg, positive).show();
    }

    /**
     * Show error dialog with one text button
     * @param context current context
     * @param resourceId string resource identifier
     */
    public static void showErrorDialog(Context context, int resourceId) {
        // A null message makes the private overload read resourceId instead.
        showErrorDialog(context, null, resourceId, null);
    }

    /**
     * Show error dialog with one text button
     * @param context current context
     * @param errorMessage string message
     */
    public static void showErrorDialog(Context context, String errorMessage) {
        // The -1 resource id is only read when errorMessage is null, because a non-null message
        // takes precedence.
        showErrorDialog(context, errorMessage, -1, null);
    }

    /**
     * Show error dialog with one text button
     * @param context current context
     * @param resourceId string resource identifier
     * @param actionOnShow action on click of the OK button
     */
    public void showErrorDialog(Context context, int resourceId, View.OnClickListener actionOnShow) {
        // This is an instance method and needs a DialogsHelper object. actionOnShow runs when the
        // OK text is clicked, before the dialog closes.
        showErrorDialog(context, null, resourceId, actionOnShow);
    }

    /**
     * Show error dialog with one text button
     * @param context
     * @param errorMessage
     * @param actionOnShow action on click of the OK button
     */
    public void showErrorDialog(Context context, String errorMessage, View.OnClickListener actionOnShow) {
        // Routed the same way as the resource overload but with literal text; -1 is unused while
        // errorMessage is non-null.
        showErrorDialog(context, errorMessage, -1, actionOnShow);
    }

    /**
     * Create attention dialog with positive and negative button
     * @param context
     * @param title message of dialog
     */
    public static AlertDialog createAttentionDialog(Context context, String title, DialogInterface.OnClickListener positiveAction) {
        // The title parameter becomes the message body, and the heading is always the attention
        // resource. Only the Yes button gets an action.
        return new AllalioDialogs.Builder(context)
                .title(R.string.attention)
                .message(title)
                .positiveText(R.string.yes)
                .positiveClickListener(positiveAction)
                .negativeText(R.string.no)
                .build();
    }

    /**
     * Builds a single OK dialog headed with the error resource. The dismiss listener fires however
     * the dialog closes, not only on OK.
     */
    public static AlertDialog createDismissableDialog(Context context, String errorMessage, DialogInterface.OnDismissListener dismissAction) {
        AlertDialog alertDialog = new AllalioDialogs.Builder(context)
                .title(R.string.error)
                .message(errorMessage)
                .positiveText(R.string.ok_uppercase)
                .build();
        // A null listener is skipped rather than installed.
        if (dismissAction != null)
            alertDialog.setOnDismissListener(dismissAction);

        return alertDialog;
    }

    /**
     * Text-only variant; no click listener is set on its one button.
     */
    public static AlertDialog createSimpleDialog(Context context, String title, String msg, String positive) {
        return new AllalioDialogs.Builder(context)
                .title(title)
                .message(msg)
                .positiveText(positive)
                .build();
    }

    public static AlertDialog createCompleteDialog(Context context, String title, String msg, String positive, DialogInterface.OnClickListener evtPositive, String negative, DialogInterface.OnClickListener evtNegative) {

        AllalioDialogs.Builder aDialog = new AllalioDialogs.Builder(context)
                .title(title)
                .message(msg)
                .positiveText(positive)
                .negativeText(negative);

        // Null listeners are not passed to the builder, so that button gets no custom action.
        if (evtPositive != null) {
            aDialog.positiveClickListener(evtPositive);
        }
        if (evtNegative != null) {
            aDialog.negativeClickListener(evtNegative);
        }

        return aDialog
                .build();
    }

    /**
     * Creates and shows in one step; the AlertDialog is not handed back.
     */
    public static void showComleteDialog(Context context, String title, String msg, String positive, DialogInterface.OnClickListener evtPositive, String negative, DialogInterface.OnClickListener evtNegative) {
        createCompleteDialog(context, title, msg, positive, evtPositive, negative, evtNegative).show();
    }

    public static void showCompleteWithNeutralDialog(Context context, String title, String msg, String positive, DialogInterface.OnClickListener evtPositive, String negative, DialogInterface.OnClickListener evtNegative, String neutral, DialogInterface.OnClickListener evtNeutral) {
        createCompleteWithNeutralDialog(context, title, msg, positive, evtPositive, negative, evtNegative, neutral, evtNeutral).show();
    }

    /**
     * Unlike createCompleteDialog, every listener is passed straight through, nulls included.
     */
    private static AlertDialog createCompleteWithNeutralDialog(Context context, String title, String msg, String positive, DialogInterface.OnClickListener evtPositive, String negative, DialogInterface.OnClickListener evtNegative, String neutral, DialogInterface.OnClickListener evtNeutral) {
        return new AllalioDialogs.Builder(context)
                .title(title)
                .message(msg)
                .positiveText(positive)
                .positiveClickListener(evtPositive)
                .negativeText(negative)
                .negativeClickListener(evtNegative)
                .neutralText(neutral)
                .neutralClickListener(evtNeutral)
                .build();
    }

    /**
     * Returns the builder rather than a dialog, so callers can add buttons before creating it;
     * only the theme and the view are set.
     */
    public static AlertDialog.Builder createCustomViewBuilder(Context context, View customView) {
        return new AlertDialog.Builder(context, R.style.AlertDialogAppTheme)
                .setView(customView);
    }

    public static void showDateTimeDialog(Context context, IDateTimeListener listener) {
        // Inflated with a null parent so it can be attached later through setView.
        final View dialogView = View.inflate(context, R.layout.layout_date_time_picker, null);
        // The dialog is created before the click listener so the handler can capture it and
        // dismiss it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers are looked up inside the click, so their values are read when
                // date_time_set is clicked.
                DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
                TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.timePicker);

                // DatePicker months and GregorianCalendar months are both zero-based, so no offset
                // is needed. Seconds and milliseconds are zero: month 0 with hour 14 and minute 5
                // gives January at 14:05:00.000 in the default time zone.
                Calendar calendar = new GregorianCalendar(
                        datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());

                // With a null listener the dialog still closes and the picked time is dropped.
                if (listener != null) {
                    listener.onDateTimeSelect(calendar.getTimeInMillis());
                }

                alertDialog.dismiss();
            }
        });
        // The view is attached before show so it is in place when the dialog appears.
        alertDialog.setView(dialogView);
        alertDialog.show();

    }

    public static void showDismissableDialog(Context context, String errorMessage, DialogInterface.OnDismissListener listener) {
        createDismissableDialog(context, errorMessage, listener).show();
    }

    public static void showAttentionDialog(Context context, String title, DialogInterface.OnClickListener positiveAction) {
        createAttentionDialog(context, title, positiveAction).show();
    }

    /**
     * Casts context to Activity to get the inflater and runOnUiThread, so a context that is not an
     * Activity throws ClassCastException.
     */
    private static void showErrorDialog(Context context, String errorMessage, int resourceId, View.OnClickListener actionOnShow) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogAppTheme);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_custom_error, null, false);
        builder.setView(dialogLayout);
        FontTextView alertMessage = (FontTextView) dialogLayout.findViewById(R.id.text_message);
        // A non-null errorMessage wins; otherwise setText(int) looks up resourceId as a string
        // resource.
        if (errorMessage != null)
            alertMessage.setText(errorMessage);
        else
            alertMessage.setText(resourceId);
        final AlertDialog dialog = builder.create();
        ((Activity) context).runOnUiThread(() -> {
            // Showing is posted through runOnUiThread, which runs it at once when the caller is
            // already on the UI thread. The OK listener is attached after show.
            dialog.show();
            FontTextView ok = (FontTextView) dialogLayout.findViewById(R.id.text_ok);
            // The optional action runs before dismiss, so it still sees the dialog open.
            ok.setOnClickListener(v -> {
                if (actionOnShow != null)
                    actionOnShow.onClick(v);
                dialog.dismiss();
            });
        });

    }

    public static void showProgressDialog(Context context, String title) {
        // Shows a new non-cancelable dialog without returning it; use createProgressDialog when
        // the caller must dismiss it later.
        createProgressDialog(context, title)
                .show();
    }

    public static ProgressDialog createProgressDialog(Context context, String title) {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(title);
        // Non-cancelable: the back key and outside touches do not close it, only dismiss or cancel
        // called from code.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void showDatePickerWithMinDate(Context context, DatePickerDialog.OnDateSetListener callback) {
        // The same current date serves as both default and minimum, so days before today cannot be
        // picked.
        Calendar calendar = Calendar.getInstance();
        new SpinnerDatePickerDialogBuilder()
                .context(context)
                .callback(callback)
                .showTitle(true)
                .dialogTheme(R.style.AlertDialogAppTheme)
                .spinnerTheme(R.style.SpinnerAlertDialogAppTheme)
                .showDaySpinner(true)
                .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                .minDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                .build()
                .show();
    }

    public static void showTimeAlertDialog(Context context, DialogsHelper.IDateTimeListener listener) {
        Calendar calendarNow = Calendar.getInstance();
        // calendarNow only seeds the picker's starting hour and minute. c keeps today's date plus
        // its creation seconds: created at 10:15:42.300 and set to 18:30, it reports today at
        // 18:30:42.300.
        final Calendar c = Calendar.getInstance();
        // The final true argument asks for a 24-hour picker.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.TimeDialogAppTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);

                if (listener != null)
                    listener.onDateTimeSelect(c.getTimeInMillis());
            }
        }, calendarNow.get(Calendar.HOUR_OF_DAY), calendarNow.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }


    /**
     * Gets the selected moment as epoch milliseconds from both the date-time dialog and the time
     * dialog.
     */
    public interface IDateTimeListener {
        void onDateTimeSelect(long time);
    }

}
