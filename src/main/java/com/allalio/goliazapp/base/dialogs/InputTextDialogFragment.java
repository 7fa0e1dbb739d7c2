/*
 * Shows a dialog with one text field, an optional message and hint, and Cancel/OK buttons, and
 * hands the entered text back to the hosting context. The factory methods store the max length,
 * request code, message, hint and input type in the arguments bundle. onCreate reads them and
 * onCreateView applies them to the inflated views. onAttach casts the context to IGetListener. On
 * OK, setValue asks the host for an ISetValueListener, turns plain numeric input into an Integer
 * and passes it on with the request code. Dismissal notifies the same listener and clears the
 * field, and the show overloads rewrite the request code and message before each display.
 */
package com.allalio.goliazapp.base.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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

public class InputTextDialogFragment extends DialogFragment implements View.OnClickListener
{
    private static final String TAG = InputTextDialogFragment.class.getSimpleName();

    private static final String ARGUMENT_MESSAGE = "ARGUMENT_MESSAGE";
    private static final String ARGUMENT_HINT = "ARGUMENT_HINT";
    private static final String ARGUMENT_INPUT_TYPE = "ARGUMENT_INPUT_TYPE";
    private static final String ARGUMENT_LENGTH = "ARGUMENT_LENGTH";
    private static final String ARGUMENT_RC = "ARGUMENT_RC";
    private static final int LAYOUT = R.layout.dialog_number;
    private TextView mTv;
    private EditText mEt;
    private TextView mCancelTv;
    private TextView mOkTv;
    private IGetListener mListener;
    private int mMaxLength;
    private String mMessage;
    private String mHint;
    private int mRc;
    private int mInputType;

    /**
     * Implemented by the host context. Its listener is fetched again on every OK and dismissal, so
     * it may be null or differ between calls.
     */
    public interface IGetListener
    {
        ISetValueListener getNumberListener();
    }

    /**
     * Receives either an Integer or a trimmed String together with the stored request code, plus a
     * callback on each dismissal while the fragment is still attached.
     */
    public interface ISetValueListener
    {
        void setValue(Object value, int requestCode);

        void onDismiss();
    }

    /**
     * The request code defaults to 0 and the message stays null, which hides the message view.
     */
    public static InputTextDialogFragment newInstance(int maxLength)
    {
        return newInstance(maxLength, 0);
    }

    public static InputTextDialogFragment newInstance(int maxLength, int rc)
    {
        return newInstance(maxLength, rc, null);
    }

    /**
     * The hint and input-type keys are not stored here, so onCreate falls back to an empty hint
     * and TYPE_CLASS_NUMBER.
     */
    public static InputTextDialogFragment newInstance(int maxLength, int rc, String message)
    {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_LENGTH, maxLength);
        args.putInt(ARGUMENT_RC, rc);
        args.putString(ARGUMENT_MESSAGE, message);
        InputTextDialogFragment fragment = new InputTextDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing -1 as inputType keeps the input type from the layout, because onCreateView applies
     * only other values.
     */
    public static InputTextDialogFragment newInstance(int maxLength, int rc, String message,
                                                      String hint, int inputType)
    {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_LENGTH, maxLength);
        args.putInt(ARGUMENT_RC, rc);
        args.putInt(ARGUMENT_INPUT_TYPE, inputType);
        args.putString(ARGUMENT_MESSAGE, message);
        args.putString(ARGUMENT_HINT, hint);
        InputTextDialogFragment fragment = new InputTextDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static InputTextDialogFragment newInstance(int maxLength, String message)
    {
        return newInstance(maxLength, 0, message);
    }

    /**
     * Returns true when the dialog may close. Empty or whitespace-only input closes the dialog
     * without notifying anyone. Numeric text that does not parse as an int, such as "99999999999",
     * returns false and keeps the dialog open. If the host returns no listener, the input is
     * dropped but the dialog still closes.
     */
    private boolean setValue()
    {
        String resultText = mEt.getText().toString().trim();
        Object result = resultText;

        if (resultText.isEmpty())
        {
            return true;
        }

        if (mListener.getNumberListener() != null)
        {
            // Only an exact TYPE_CLASS_NUMBER match converts the text. An input type with added
            // flags, such as signed or decimal, leaves the value a String.
            if (mEt.getInputType() == InputType.TYPE_CLASS_NUMBER)
            {
                try
                {
                    result = Integer.parseInt(resultText);
                }
                catch (NumberFormatException e)
                {
                    return false;
                }
            }

            mListener.getNumberListener().setValue(result, mRc);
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
        switch (view.getId())
        {
            case R.id.text_cancel:
            {
                dismiss();
                break;
            }

            case R.id.text_ok:
            {
                // The dialog closes only when setValue accepts the input. A parse failure leaves
                // it open with the text intact.
                if (setValue())
                {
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
        mMaxLength = getArguments().getInt(ARGUMENT_LENGTH);
        mRc = getArguments().getInt(ARGUMENT_RC);
        mMessage = getArguments().getString(ARGUMENT_MESSAGE);
        // The default applies when the key is absent, as with the shorter factory methods.
        mInputType = getArguments().getInt(ARGUMENT_INPUT_TYPE, InputType.TYPE_CLASS_NUMBER);
        mHint = getArguments().getString(ARGUMENT_HINT, "");
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(LAYOUT, container, false);

        mTv = view.findViewById(R.id.text_message);
        mEt = view.findViewById(R.id.edit_text);
        mCancelTv = view.findViewById(R.id.text_cancel);
        mOkTv = view.findViewById(R.id.text_ok);

        // A null message hides the view; an empty string still shows it, blank.
        mTv.setVisibility(mMessage != null ? View.VISIBLE : View.GONE);
        mTv.setText(mMessage);

        if (!mHint.isEmpty())
        {
            mEt.setHint(mHint);
        }

        if (mInputType != -1)
        {
            mEt.setInputType(mInputType);
        }

        // Zero or a negative length leaves the field unlimited. Otherwise typed or pasted text is
        // cut to mMaxLength characters, and the field is made at least that many ems wide.
        if (mMaxLength > 0)
        {
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(mMaxLength)};
            mEt.setFilters(inputFilters);
            mEt.setMinEms(mMaxLength);
        }

        mCancelTv.setOnClickListener(this);
        mOkTv.setOnClickListener(this);

        mEt.requestFocus();
        // Posted so that the keyboard request runs after the view is attached, once the field
        // already holds focus from the line above.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(mEt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // With the host reference cleared, onDismiss skips its callback once detached.
        mListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        if (mListener != null)
        {
            if (mListener.getNumberListener() != null)
            {
                mListener.getNumberListener().onDismiss();
            }
        }

        // The field is cleared only after the callback has run, so a reused instance opens with an
        // empty field.
        mEt.setText(null);
    }

    /**
     * Rewrites the request code and message in the arguments before showing, and onCreate reads
     * them when the fragment is next created. This lets one instance be reshown with new values.
     * It needs non-null arguments, which every newInstance provides.
     */
    public int show(FragmentTransaction transaction, String tag, int rc, String message)
    {
        getArguments().putInt(ARGUMENT_RC, rc);
        getArguments().putString(ARGUMENT_MESSAGE, message);
        return super.show(transaction, tag);
    }

    public void show(FragmentManager manager, String tag, int rc, String message)
    {
        getArguments().putInt(ARGUMENT_RC, rc);
        getArguments().putString(ARGUMENT_MESSAGE, message);
        super.show(manager, tag);
    }
}
