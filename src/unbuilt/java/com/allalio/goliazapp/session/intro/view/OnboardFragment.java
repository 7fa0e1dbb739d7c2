package com.allalio.goliazapp.session.intro.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.R;

/**
 * Onboarding page which shows a title and a subtitle, passed via arguments.
 */
public class OnboardFragment extends Fragment {

    private static final String ARGUMENT_TITLE = "ARGUMENT_TITLE";
    private static final String ARGUMENT_SUBTITLE = "ARGUMENT_SUBTITLE";


    /**
     * The framework recreates fragments through this constructor, so all state must come from the
     * arguments.
     */
    public OnboardFragment() {
        // Required empty public constructor
    }

    /**
     * Create a new fragment to show.
     * @param titleRes title to display
     * @param subtitleRes subtitle to display
     * @return the fragment to show.
     */
    public static Fragment newFragment(String titleRes, String subtitleRes) {
        // Title and subtitle are stored in the arguments bundle so they survive recreation.
        // Despite the names, they are plain strings, not resource ids.
        OnboardFragment intro = new OnboardFragment();
        Bundle args  = new Bundle();
        args.putString(ARGUMENT_TITLE, titleRes);
        args.putString(ARGUMENT_SUBTITLE, subtitleRes);
        intro.setArguments(args);
        return intro;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects arguments set by newFragment; a fragment created without them would have null
        // arguments here.
        View view = inflater.inflate(R.layout.fragment_onboard, container, false);
        ((TextView)view.findViewById(R.id.text_title)).setText(getArguments().getString(ARGUMENT_TITLE));
        ((TextView)view.findViewById(R.id.text_subtitle)).setText(getArguments().getString(ARGUMENT_SUBTITLE));
        return view;
    }
}
