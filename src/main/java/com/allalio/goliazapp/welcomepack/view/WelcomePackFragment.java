/*
 * Shows the welcome pack as a vertical list with a progress indicator and turns item taps into
 * presenter calls. onCreate builds the presenter with one router per destination; onCreateView
 * binds the views and sets up the adapter; onViewCreated then starts the presenter, which calls
 * back through the WelcomePackView methods. The adapter reports taps by position to
 * getNextActivity. Views are unbound in onDestroyView, but the presenter only detaches in
 * onDestroy, so view callbacks can arrive while no views are bound.
 */
package com.allalio.goliazapp.welcomepack.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter;
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesRouter;
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter;
import com.allalio.goliazapp.shared.decorations.SpaceDividerItemDecoration;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.welcomepack.model.WelcomePack;
import com.allalio.goliazapp.welcomepack.presentation.WelcomePackPresenter;
import com.allalio.goliazapp.welcomepack.view.adapter.WelcomePackAdapter;

import java.util.ArrayList;

public class WelcomePackFragment extends Fragment implements WelcomePackView, WelcomePackAdapter.ClickListener {
    private WelcomePackPresenter mPresenter;

    @BindView(R.id.image_background)
    ImageView imageBackground;
    @BindView(R.id.recyler_view)
    RecyclerView recylerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Set in onCreateView and used in onDestroyView to null the bound views.
     */
    Unbinder unbinder;
    /**
     * Created with the views and kept after they are unbound, so showWelcomePack can still reach
     * it.
     */
    private WelcomePackAdapter mAdapter;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public WelcomePackFragment() {

    }

    private void setRecyclerView() {
        mAdapter = new WelcomePackAdapter(getContext(), this);
        // A new RecyclerView is inflated on each onCreateView, so the decoration is added once per
        // view.
        recylerView.addItemDecoration(new SpaceDividerItemDecoration(15));
        recylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recylerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives from onCreate to onDestroy, across view re-creations, and attaches
        // to the manager as soon as it is built.
        mPresenter = new WelcomePackPresenter(this, new RouterHelper(getContext()), new StrengthRouter(getContext()), new AudiosRouter(getContext()), new WorkoutsRouter(getContext()), new ExercisesRouter(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_pack, container, false);
        unbinder = ButterKnife.bind(this, view);

        setRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after setRecyclerView, because the presenter may call showWelcomePack at once when
        // data is already loaded.
        mPresenter.initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the presenter stays attached until onDestroy.
        unbinder.unbind();
    }

    @Override
    public void showWelcomePack(ArrayList<WelcomePack.Response.Item> items) {
        mAdapter.setData(items);
    }

    @Override
    public void showError() {

    }

    @Override
    public void setRefresh(boolean status) {
        // progressBar is null after onDestroyView, and presenter callbacks can still arrive then.
        if (progressBar != null) {
            progressBar.setVisibility(status ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The position comes from the adapter and indexes the presenter's current item list.
     */
    @Override
    public void onItemClick(int position) {
        mPresenter.getNextActivity(position);
    }
}
