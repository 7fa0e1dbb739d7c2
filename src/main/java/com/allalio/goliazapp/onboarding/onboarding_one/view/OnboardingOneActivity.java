/*
 * Screen where the user picks man or woman during onboarding. onCreate sets up window transitions,
 * binds the views with neither choice selected, and then builds the presenter, which may preselect
 * a stored gender through updateChoice. Tapping man or woman saves the gender through the
 * presenter and updates the selection. Next moves on to the fitness step, and Back logs the
 * session out. The transition manager is released again in onDestroy.
 */
package com.allalio.goliazapp.onboarding.onboarding_one.view;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.onboarding.base.OnboardingBaseActivity;
import com.allalio.goliazapp.onboarding.helpers.OnboardingTransitionManager;
import com.allalio.goliazapp.onboarding.onboarding_one.presentation.OnboardingOnePresenter;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.shared.views.FontTextView;

import timber.log.Timber;

public class OnboardingOneActivity extends OnboardingBaseActivity implements OnboardingOneView {
    private static final String EXTRA_NAVIGATION = "EXTRA_NAVIGATION";
    private static final int LAYOUT = R.layout.activity_onboarding_one;

    @BindView(R.id.text_man)
    FontTextView manTv;
    @BindView(R.id.text_woman)
    FontTextView womanTv;
    @BindView(R.id.text_next)
    FontTextView nextTv;
    @BindView(R.id.setting_title)
    FontTextView titleTv;

    OnboardingTransitionManager transitionManager;
    OnboardingOnePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        transitionManager = new OnboardingTransitionManager(this).setWindowTransitions();
        super.onCreate(savedInstanceState);

        // The extra defaults to false. When it is true the toolbar stays invisible; otherwise
        // showToolbar is called.
        boolean fromNavigation = getIntent().getBooleanExtra(EXTRA_NAVIGATION, false);

        toolbar.setVisibility(View.INVISIBLE);
        if (!fromNavigation) showToolbar();

        initUi();

        SessionCache sessionCache = new SessionCache(this);
        RouterHelper routerHelper = new RouterHelper(this);
        // Must come after initUi, because initialize may call updateChoice, which touches the
        // bound views. updateChoice does not use the presenter field, so it is fine that the field
        // is assigned only after initialize returns.
        presenter = new OnboardingOnePresenter(this, sessionCache, routerHelper).initialize();
    }


    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        transitionManager.removeActivityFromTransitionManager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so leaving this screen backwards ends the session.
        presenter.logout();
    }

    private void initUi() {
        ButterKnife.bind(this);
        // Both choices start unselected. Only updateChoice enables Next.
        manTv.setSelected(false);
        womanTv.setSelected(false);
    }

    /**
     * The man and woman views differ only in the boolean they pass; Next does not check that a
     * choice was made.
     */
    @OnClick({R.id.text_man, R.id.text_next, R.id.text_woman})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_man:
                updateChoiceOnClick(true);
                break;
            case R.id.text_next:
                presenter.navigateToOnboardingFitness();
                break;
            case R.id.text_woman:
                updateChoiceOnClick(false);
                break;
        }
    }

    @Override
    public void updateChoice(boolean man) {
        Timber.d("TimberLog updateChoice: " + man);
        manTv.setSelected(man);
        womanTv.setSelected(!man);
        nextTv.setEnabled(true);
    }

    /**
     * The presenter saves first, but the selection is shown even when it had no user to save to.
     */
    private void updateChoiceOnClick(boolean man) {
        presenter.setGender(man);
        updateChoice(man);
    }
}
