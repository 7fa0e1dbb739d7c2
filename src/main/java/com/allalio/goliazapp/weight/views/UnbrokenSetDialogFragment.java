/*
 * Shows a non-cancelable dialog with a horizontal, single-choice list of the numbers 0 to 5 and
 * reports the chosen number to the hosting context. onAttach captures the host as the listener,
 * and onCreateView builds the list through initUI. A click on the select view reads the adapter's
 * selection, calls the listener and dismisses the dialog. The host must implement
 * IUnbrokenListener, or attaching fails with a ClassCastException.
 */
package com.allalio.goliazapp.weight.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.SelectionAdapter;

import java.util.ArrayList;
import java.util.TreeSet;

public class UnbrokenSetDialogFragment extends DialogFragment implements View.OnClickListener {
    public IUnbrokenListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context is the only source of the listener, so a host that does not
            // implement the interface is rejected here, before any view exists.
            mListener = (IUnbrokenListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogAppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_unbroken_set, container, false);
        initUI(view);
        // Back presses and outside touches cannot close the dialog, so it ends only through the
        // select view.
        setCancelable(false);
        return view;
    }

    private RecyclerView mRv;
    private View mSelectTv;
    private SelectionAdapter<Integer> mAdapter;

    private void initUI(View view) {
        mRv = view.findViewById(R.id.recycler);
        mSelectTv = view.findViewById(R.id.text_select);

        mSelectTv.setOnClickListener(this);
        mRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Holds the values 0 through 5 in ascending order, one per list entry.
        ArrayList<Integer> items = new ArrayList<Integer>() {
            {
                add(0);
                add(1);
                add(2);
                add(3);
                add(4);
                add(5);
            }
        };
        mAdapter = new SelectionAdapter<>(getContext(), items, null, R.layout.item_unbroken_set, R.id.text);
        mAdapter.setAutoSelection(true, false);
        mAdapter.setSingleSelection(true);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        TreeSet<Integer> selection = mAdapter.getSelected();
        // An empty selection leaves the dialog open so a value must be picked first. Otherwise
        // first() of the sorted set is passed on, and with single selection that is the one chosen
        // entry.
        if (selection.size() == 0)
            return;
        mListener.onUnbrokenSelected(selection.first());
        dismiss();
    }

    public interface IUnbrokenListener {
        void onUnbrokenSelected(int sets);
    }
}
