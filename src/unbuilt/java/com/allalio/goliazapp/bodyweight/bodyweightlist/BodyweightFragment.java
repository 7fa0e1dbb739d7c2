/*
 * Menu screen with four text buttons, each opening BodyweightListActivity on one list: exercises,
 * workouts, audio or strength. ButterKnife binds the views in onCreateView, and the returned
 * Unbinder is released in onDestroyView. The binding also routes each click to onViewClicked,
 * which maps the view id to a target constant.
 */
package com.allalio.goliazapp.bodyweight.bodyweightlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.views.FontTextView;

@Deprecated
public class BodyweightFragment extends MainFragment {


    @BindView(R.id.exos_tv)
    FontTextView mExosTv;
    @BindView(R.id.wods_tv)
    FontTextView mWodsTv;
    @BindView(R.id.audio_tv)
    FontTextView mAudioTv;
    @BindView(R.id.strength_tv)
    FontTextView mStrengthTv;
    /**
     * Set in onCreateView and used in onDestroyView; unbinding clears the view fields and click
     * listeners, and a second unbind throws.
     */
    Unbinder unbinder;

    public static MainFragment newInstance() {
        return new BodyweightFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_bodyweight_layout, container, false);

        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick ({R.id.exos_tv, R.id.wods_tv, R.id.audio_tv, R.id.strength_tv})
    public void onViewClicked(View view) {
        // Only these four ids are wired to this method; any other id would fall through with no
        // action.
        switch (view.getId()) {
            case R.id.exos_tv:
                goToActivityByTarget(BodyweightListActivity.FRAGMENT_EXERCISES);
                break;
            case R.id.wods_tv:
                goToActivityByTarget(BodyweightListActivity.FRAGMENT_WORKOUTS);
                break;
            case R.id.audio_tv:
                goToActivityByTarget(BodyweightListActivity.FRAGMENT_AUDIO);
                break;
            case R.id.strength_tv:
                goToActivityByTarget(BodyweightListActivity.FRAGMENT_STRENGTH);
                break;
        }
    }

    /**
     * BodyweightListActivity reads the target string back to choose which fragment to show.
     */
    private void goToActivityByTarget(String target) {
        startActivity(BodyweightListActivity.getStartIntent(getContext(), target));
    }
}
