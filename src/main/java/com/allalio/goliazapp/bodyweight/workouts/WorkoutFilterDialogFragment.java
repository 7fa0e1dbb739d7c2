/*
 * Deprecated dialog that lets the user pick workout filters from a string-array resource and
 * reports them to its parent fragment when Apply is pressed. onAttach takes the parent fragment as
 * the listener. onCreate maps each displayed label to a fixed key, reads the earlier selection
 * from the arguments and builds the adapter that holds the live selection. onCreateView wires the
 * list and both buttons. On Apply, the selected labels are turned into keys and a sort type before
 * the dialog closes.
 */
package com.allalio.goliazapp.bodyweight.workouts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class WorkoutFilterDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String ARGUMENT_SELECTED_CHOICES = "ARGUMENT_SELECTED_CHOICES";

    public static final int FILTER_NONE = -1;
    public static final int FILTER_NAME_ASCENDING = 0;
    public static final int FILTER_NAME_DESCENDING = 1;
    public static final int FILTER_POINTS = 2;

    private TextView mTextCancel;
    private TextView mTextApply;
    private RecyclerView mRecyclerFilter;
    private WorkoutFilterAdapter mAdapter;
    private List<String> mChoices;
    private ArrayList<String> mSelectedChoices;
    private IWorkoutFilterListener mListener;

    private Map<String, String> filterMap = new HashMap<>();

    /**
     * The selection goes into the fragment arguments rather than a field, so it is still there
     * when the fragment is recreated.
     */
    public static WorkoutFilterDialogFragment newInstance(ArrayList<String> selectedChoices) {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(ARGUMENT_SELECTED_CHOICES, selectedChoices);
        WorkoutFilterDialogFragment fragment = new WorkoutFilterDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // This cast only fails for a parent that is not a listener; a null parent casts fine
            // and leaves mListener null, so Apply then reports nothing.
            mListener = (IWorkoutFilterListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Calling fragment must implement WORKOUT FILTER LISTENER interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys are the localized labels shown in the list, and values are fixed names that do not
        // depend on the locale; a selected label missing from this map is dropped on Apply.
        filterMap.put(getString(R.string.workout_filter_abs), "abs");
        filterMap.put(getString(R.string.workout_filter_back), "back");
        filterMap.put(getString(R.string.workout_filter_biceps), "biceps");
        filterMap.put(getString(R.string.workout_filter_chest), "chest");
        filterMap.put(getString(R.string.workout_filter_legs), "legs");
        filterMap.put(getString(R.string.workout_filter_shoulders), "shoulders");
        filterMap.put(getString(R.string.workout_filter_triceps), "triceps");
        filterMap.put(getString(R.string.workout_filter_a_to_z), "a - z");
        filterMap.put(getString(R.string.workout_filter_z_to_a), "z - a");
        // This may be null when no selection was passed; the adapter then starts from its own
        // default.
        mSelectedChoices = getArguments().getStringArrayList(ARGUMENT_SELECTED_CHOICES);
        mChoices = Arrays.asList(getResources().getStringArray(R.array.workout_filter_options));
        mAdapter = new WorkoutFilterAdapter(getContext(), mSelectedChoices, mChoices);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogAppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_workout_filter, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTextCancel = view.findViewById(R.id.text_cancel);
        mTextApply = view.findViewById(R.id.text_apply);
        mTextApply.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
        mRecyclerFilter = view.findViewById(R.id.recycler_workout_filter);
        mRecyclerFilter.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerFilter.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Both Cancel and Apply close the dialog, but only Apply reports a result.
        if (v.getId() == mTextApply.getId()) {
            if (mListener != null) {
                ArrayList<String> choices = new ArrayList<>();
                for (String choice : mAdapter.mSelectedChoices) {
                    if (filterMap.containsKey(choice)) {
                        choices.add(filterMap.get(choice));
                    }
                }
                if (choices.size() > 0) {
                    // The sort type comes only from the first selected label, lowercased. A label
                    // beginning with "a " gives ascending and one beginning with "z " gives
                    // descending. Anything else, such as "abs", gives points, because the space is
                    // required.
                    if (mAdapter.mSelectedChoices.get(0).toLowerCase().startsWith("a ")) {
                        mListener.onApplyClick(FILTER_NAME_ASCENDING, choices);
                    } else if (mAdapter.mSelectedChoices.get(0).toLowerCase().startsWith("z ")) {
                        mListener.onApplyClick(FILTER_NAME_DESCENDING, choices);
                    } else {
                        mListener.onApplyClick(FILTER_POINTS, choices);
                    }
                } else {
                    // When no selected label is in the map, the listener gets an ascending name
                    // sort and a null list instead of an empty one.
                    mListener.onApplyClick(FILTER_NAME_ASCENDING, null);
                }
            }
        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here makes a later Apply skip the callback instead of reaching a
        // detached parent.
        mListener = null;
    }

    public interface IWorkoutFilterListener {
        void onApplyClick(int sortType, ArrayList<String> choices);
    }
}
