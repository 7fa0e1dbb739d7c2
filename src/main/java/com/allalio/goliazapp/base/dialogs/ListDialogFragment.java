/*
 * Shows a titled single-choice list of strings in a dialog and reports the chosen index and string
 * to the host context. newInstance stores the title and the list in the arguments, and onCreate
 * reads them back. onCreateView hands the list to a SelectionAdapter set up for single selection.
 * onAttach casts the context to IGetListener. On OK, setValue reads the adapter's first selected
 * position, and the dialog closes only when a position is selected and the host supplies a
 * listener.
 */
package com.allalio.goliazapp.base.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.SelectionAdapter;

import java.util.ArrayList;

public class ListDialogFragment extends DialogFragment implements View.OnClickListener
{
    private static final String ARGUMENT_TITLE = "ARGUMENT_TITLE";
    private static final String ARGUMENT_LIST = "ARGUMENT_LIST";
    private static final int LAYOUT = R.layout.dialog_list;
    private SelectionAdapter<String> mAdapter;
    private ArrayList<String> mList;
    private String mTitle;
    private TextView mTextTitle;
    private RecyclerView mRv;
    private TextView mCancelTv;
    private TextView mOkTv;
    private IGetListener mListener;

    public interface IGetListener
    {
        ISetValueListener getValueListener();
    }

    public interface ISetValueListener
    {
        void setValue(int position, String value);
    }

    public static ListDialogFragment newInstance(String title, ArrayList<String> list)
    {
        Bundle args = new Bundle();
        args.putStringArrayList(ARGUMENT_LIST, list);
        args.putString(ARGUMENT_TITLE, title);
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false, keeping the dialog open, when getFirstSelectedPosition is negative or the
     * host returns no listener. The position indexes mList directly, so adapter positions must
     * match the list order as passed in. For example, position 2 sends mList.get(2).
     */
    private boolean setValue()
    {
        int position = mAdapter.getFirstSelectedPosition();

        if (position < 0)
        {
            return false;
        }

        if (mListener.getValueListener() != null)
        {
            mListener.getValueListener().setValue(position, mList.get(position));
        }
        else
        {
            return false;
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
                // Cancel always closes, but OK closes only after a selection has been delivered.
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
        mList = getArguments().getStringArrayList(ARGUMENT_LIST);
        // A missing title becomes an empty string, so the title view shows blank rather than null.
        mTitle = getArguments().getString(ARGUMENT_TITLE, "");
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(LAYOUT, container, false);

        mRv = view.findViewById(R.id.rv);
        mTextTitle = view.findViewById(R.id.text_message);
        mCancelTv = view.findViewById(R.id.text_cancel);
        mOkTv = view.findViewById(R.id.text_ok);

        mTextTitle.setText(mTitle);

        // Each row inflates the single-choice item layout and shows its string in the view with id
        // text.
        mAdapter = new SelectionAdapter<>(getContext(), mList, null, R.layout.item_dialog_list_single_choice, R.id.text);
        mAdapter.setSingleSelection(true);
        mAdapter.setMinimumSelected(1);
        mAdapter.setAutoSelection(true, false);

        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);

        mOkTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the host reference so the fragment no longer holds the context after detaching.
        mListener = null;
    }
}
