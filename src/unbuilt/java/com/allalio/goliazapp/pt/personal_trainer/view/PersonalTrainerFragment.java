/*
 * Embeds the trainer pager in the app's fragment navigation and leaves the data work to
 * PersonalTrainerPresenter. onCreate creates the presenter with no record. The presenter calls
 * back through PersonalTrainerFragmentView to build the pager, show errors and open the workload
 * screen. The fragment also serves as the pages' IPersonalTrainer: it forwards record and
 * replacement queries to the presenter and completion changes to NewPtPagerAdapter. Lifecycle
 * calls are forwarded, so the presenter attaches in onStart, detaches in onStop and releases its
 * video lock in onDestroyView.
 */
package com.allalio.goliazapp.pt.personal_trainer.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.helpers.DialogsHelper;
import com.allalio.goliazapp.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.personal_trainer.interfaces.IPersonalTrainer;
import com.allalio.goliazapp.pt.personal_trainer.presentation.PersonalTrainerPresenter;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.layer_net.stepindicator.StepIndicator;

import java.util.ArrayList;
import java.util.Set;

public class PersonalTrainerFragment extends BaseFragment implements PersonalTrainerFragmentView, IPersonalTrainer, StepIndicator.OnClickListener, ViewPager.OnPageChangeListener {
    Unbinder unbinder;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.container_pager)
    LinearLayout containerPager;
    @BindView(R.id.step_indicator)
    StepIndicator stepIndicator;
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Must equal the presenter's replacements code, so that showErrorToast reacts to it.
     */
    private static final int REPLACEMENTS_REQUEST_CODE = 23;

    private NewPtPagerAdapter adapter;
    private PersonalTrainerPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null record, getRecord returns null until the presenter handles code 72.
        presenter = new PersonalTrainerPresenter(getContext(), this, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal_trainer, container, false);
        // Bound views stay valid from here until unbinder.unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateNavigationTitle("Personal Trainer", getString(R.string.personal_trainer), 2);
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.onDestroyView();
    }

    private void initUi() {

    }

    @Override
    public void setupPager() {
        // The presenter calls this on code 72 after storing the new record, which
        // initCompletedPages then reads.
        adapter = new NewPtPagerAdapter(this, getFragmentManager());
        pager.setAdapter(adapter);

        stepIndicator.setupWithViewPager(pager);
        stepIndicator.setOnClickListener(this);

        adapter.initCompletedPages(getRecord());

        pager.addOnPageChangeListener(this);
    }

    public void hideKeyboard() {
        Utilities.hideKeyboard((Activity)getContext());
    }

    @Override
    public void showErrorDialog(int requestCode) {
        // Only code 71 has a dialog; other codes are ignored.
        if (requestCode == 71) {
            DialogsHelper.showErrorDialog(getContext(), R.string.fragment_pt_message_error_pt_create);
        }
    }

    @Override
    public void showErrorToast(int requestCode) {
        if (requestCode == REPLACEMENTS_REQUEST_CODE) {
            Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void navigateToWorkload() {
        // listener comes from BaseFragment; the call reuses the 2 and title that onStart passes to
        // updateNavigationTitle.
        listener.replaceWithNewFragmentInto(2, FragmentRouterHelper.getWorkloadFragment(), "Personal Trainer");
    }

    @Override
    public void setProgress(boolean visible) {

    }

    @Override
    public void onClick(int i) {

    }

    @Override
    public void setCompleted(int position, boolean completed) {
        presenter.setPtPending(null);
        // adapter.setCompleted already refreshes when it returns true, so on page 3 this sends a
        // second refresh.
        if (adapter.setCompleted(position, completed) && presenter.getPosition() == 3) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startVideo(Exercise exo) {
        RouterHelper router = new RouterHelper(getContext());
        router.navigateToVideoActivity(exo);
    }

    @Override
    public Set<ExoReplacements> getReplaced() {
        return presenter.getReplaced();
    }

    @Override
    public ArrayList<ExoReplacements> getReplacements() {
        return presenter.getReplacements();
    }

    @Override
    public Record getRecord() {
        return presenter.getRecord();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page-change rules live in the presenter, which also stores the position that
        // setCompleted reads above.
        presenter.handlePagePosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
