/*
 * Collects a duration in hours, minutes and seconds fields, validates it, and sends the host both
 * the formatted time and the total seconds. The field count, message and minimum seconds travel in
 * the arguments bundle. A field count of 1 shows seconds only, and 2 or less hides hours. onCreate
 * reads these values and onCreateView hides the unused fields. On OK, setTime checks the text and
 * either shows an error line or calls the host's ISetTimeListener with the request code. setMin
 * and the show overloads update the arguments, so one instance can be reshown with a new request
 * code, message or minimum.
 */
package com.allalio.goliazapp.base.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

import timber.log.Timber;

public class TimeDialogFragment extends DialogFragment implements View.OnClickListener
{
    private static final String ARGUMENT_MESSAGE = "ARGUMENT_MESSAGE";
    private static final String ARGUMENT_RC = "ARGUMENT_RC";
    private static final String ARGUMENT_FIELDS = "ARGUMENT_FIELDS";
    private static final String ARGUMENT_MIN = "ARGUMENT_MIN";
    private TextView mMessageTv;
    private TextView mErrorTv;
    private EditText mHoursEt;
    private TextView mMinsTv;
    private EditText mMinsEt;
    private EditText mSecsEt;
    private TextView mCancelTv;
    private TextView mOkTv;
    private IGetListener mListener;
    private int mRequestCode;
    private String mMessage;
    private int mFields;
    private TextView mHoursTv;
    private int mMinSecs;

    /**
     * Gives every instance a bundle so that setMin and the show overloads have arguments to write
     * into. newInstance replaces this bundle with its own.
     */
    public TimeDialogFragment()
    {
        setArguments(new Bundle());
    }

    public interface IGetListener
    {
        ISetTimeListener getListener();
    }

    /**
     * timeFormatted is DateTimeUtils.getTimeFormatted applied to timeSecs, and requestCode is the
     * value last stored by a show overload (0 by default).
     */
    public interface ISetTimeListener
    {
        void setTime(String timeFormatted, int timeSecs, int requestCode);

        void onDismiss();
    }

    private static final int LAYOUT = R.layout.dialog_set_time;

    /**
     * Without the minimum key, onCreate sets mMinSecs to 0.
     */
    public static TimeDialogFragment newInstance(int fields)
    {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_FIELDS, fields);
        TimeDialogFragment fragment = new TimeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TimeDialogFragment newInstance(int fields, String message)
    {
        TimeDialogFragment fragment = newInstance(fields);
        fragment.getArguments().putString(ARGUMENT_MESSAGE, message);
        return fragment;
    }

    public static TimeDialogFragment newInstance(int fields, String message, int minSecs)
    {
        TimeDialogFragment fragment = newInstance(fields, message);
        fragment.getArguments().putInt(ARGUMENT_MIN, minSecs);
        return fragment;
    }

    /**
     * Returns true when the dialog may close, and each failure sets mErrorTv and makes it visible.
     * Hidden fields are read too and count as 0 when empty. For example, 1 h, 30 m and 5 s give
     * 1*3600 + 30*60 + 5 = 5405 seconds.
     */
    private boolean setTime()
    {
        String hoursText = mHoursEt.getText().toString().trim();
        String minsText = mMinsEt.getText().toString().trim();
        String secsText = mSecsEt.getText().toString().trim();

        if (hoursText.isEmpty() && minsText.isEmpty() && secsText.isEmpty()) {
            mErrorTv.setText(R.string.fragment_time_dialog_fields_are_empty);
            mErrorTv.setVisibility(View.VISIBLE);
            return false;
        }

        // isDigitsOnly is true for an empty string, so blank fields pass here and become 0 below.
        // A sign or a decimal point fails this check, and the minimum-seconds message is shown.
        boolean hoursAreDigitsOnly = TextUtils.isDigitsOnly(hoursText);
        boolean minutesAreDigitsOnly = TextUtils.isDigitsOnly(minsText);
        boolean secondsDigitsOnly = TextUtils.isDigitsOnly(secsText);

        if (!hoursAreDigitsOnly || !minutesAreDigitsOnly || !secondsDigitsOnly) {
            mErrorTv.setText(getString(R.string.fragment_time_dialog_min_seconds, DateTimeUtils.getTimeFormatted(mMinSecs)));
            mErrorTv.setVisibility(View.VISIBLE);
            return false;
        }

        int hours = hoursText.isEmpty() ? 0 : Integer.parseInt(hoursText);
        int minutes = minsText.isEmpty() ? 0 : Integer.parseInt(minsText);
        int seconds = secsText.isEmpty() ? 0 : Integer.parseInt(secsText);

        // Both checks accept 60 itself and reject 61 or more. Hours have no upper bound here.
        if (minutes > 60) {
            mErrorTv.setText(R.string.fragment_time_dialog_invalid_minutes);
            mErrorTv.setVisibility(View.VISIBLE);
            return false;
        }

        if (seconds > 60) {
            mErrorTv.setText(R.string.fragment_time_dialog_invalid_seconds);
            mErrorTv.setVisibility(View.VISIBLE);
            return false;
        }

        // For example, 2 m with mMinSecs 150 gives 120, which the check below rejects.
        int timeSecs = hours * 3600 + minutes * 60 + seconds;

        // Do not accept a time less than the minimum number of seconds
        Timber.d("timeSecs = " + timeSecs);
        Timber.d("mMinSecs = " + mMinSecs);
        if (timeSecs < mMinSecs) {
            mErrorTv.setText(getString(R.string.fragment_time_dialog_min_seconds, DateTimeUtils.getTimeFormatted(mMinSecs)));
            mErrorTv.setVisibility(View.VISIBLE);
            return false;
        }

        // With no listener, the time is dropped but the dialog still closes.
        if (mListener.getListener() != null) {
            mListener.getListener().setTime(DateTimeUtils.getTimeFormatted(timeSecs), timeSecs, mRequestCode);
        }

        return true;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement IGetListener.
        mListener = (IGetListener) context;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.text_cancel: {
                dismiss();
                break;
            }

            case R.id.text_ok: {
                if (setTime()) {
                    dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 3 = hours, minutes and seconds
        mFields = getArguments().getInt(ARGUMENT_FIELDS, 3);
        // Defaults to 0 until a show overload stores a request code.
        mRequestCode = getArguments().getInt(ARGUMENT_RC);
        mMessage = getArguments().getString(ARGUMENT_MESSAGE);
        mMinSecs = getArguments().getInt(ARGUMENT_MIN);
        setStyle(STYLE_NORMAL, R.style.DateAlertDialogAppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(LAYOUT, container, false);

        mMessageTv = view.findViewById(R.id.text_message);
        mErrorTv = view.findViewById(R.id.text_error);
        mHoursEt = view.findViewById(R.id.edit_text_hours);
        mHoursTv = view.findViewById(R.id.text_hours_sep);
        mMinsTv = view.findViewById(R.id.text_minutes_sep);
        mMinsEt = view.findViewById(R.id.edit_text_minutes);
        mSecsEt = view.findViewById(R.id.edit_text_seconds);
        mCancelTv = view.findViewById(R.id.text_cancel);
        mOkTv = view.findViewById(R.id.text_ok);

        // A null message hides the view; otherwise its text is shown.
        if (mMessage == null) {
            mMessageTv.setVisibility(View.GONE);
        }
        else {
            mMessageTv.setText(mMessage);
        }

        // The error line starts hidden each time the view is created, so an earlier failure is not
        // shown again on reopening.
        mErrorTv.setVisibility(View.GONE);

        mCancelTv.setOnClickListener(this);
        mOkTv.setOnClickListener(this);

        // 2 or fewer fields: no hours
        if (mFields <= 2) {
            mHoursEt.setVisibility(View.GONE);
            mHoursTv.setVisibility(View.GONE);
        }

        // 1 field: seconds only
        if (mFields == 1) {
            mMinsEt.setVisibility(View.GONE);
            mMinsTv.setVisibility(View.GONE);
        }

        // The keyboard request is deferred until the view is attached, and it targets the minutes
        // field, or the seconds field when that is the only one shown.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(mFields == 1 ? mSecsEt : mMinsEt, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // After this, onDismiss skips the host callback.
        mListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The fields and the error text are cleared after the host callback, so a reshown instance
        // starts empty.
        super.onDismiss(dialog);

        if (mListener != null) {
            if (mListener.getListener() != null) {
                mListener.getListener().onDismiss();
            }
        }

        mHoursEt.setText(null);
        mMinsEt.setText(null);
        mSecsEt.setText(null);
        mErrorTv.setText(null);
    }

    /**
     * Stores the minimum both in the field and in the arguments. onCreate reads the arguments
     * copy, and the show overloads write the field back into it. Call this before show for the new
     * minimum to apply.
     */
    public void setMin(int mMinSecs) {
        this.mMinSecs = mMinSecs;
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        args.putInt(ARGUMENT_MIN, this.mMinSecs);
    }

    /**
     * Writes the request code, message and current mMinSecs field into the arguments before
     * showing. The minimum in effect is therefore the field's value at show time, as set by setMin
     * or a previous onCreate.
     */
    public int show(FragmentTransaction transaction, String tag, int rc, String message)
    {
        getArguments().putInt(ARGUMENT_RC, rc);
        getArguments().putString(ARGUMENT_MESSAGE, message);
        getArguments().putString(ARGUMENT_MESSAGE, message);
        getArguments().putInt(ARGUMENT_MIN, mMinSecs);
        return super.show(transaction, tag);
    }

    /**
     * Does the same argument updates as the transaction overload, then shows through the
     * FragmentManager without returning a value.
     */
    public void show(FragmentManager manager, String tag, int rc, String message)
    {
        getArguments().putInt(ARGUMENT_RC, rc);
        getArguments().putString(ARGUMENT_MESSAGE, message);
        getArguments().putInt(ARGUMENT_MIN, mMinSecs);
        super.show(manager, tag);
    }
}
