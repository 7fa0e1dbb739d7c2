/*
 * Screen where the user picks light or dark mode. onCreate sets up transitions, binds the views
 * with light preselected, and then builds the presenter, which may load a man or woman background
 * picture. Taps on the mode views change only the local selection and label. The choice is passed
 * to the presenter only when Next is pressed, and then the screen moves on to the next onboarding
 * step.
 */
package com.allalio.goliazapp.onboarding.onboarding_three.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.onboarding.base.OnboardingBaseActivity;
import com.allalio.goliazapp.onboarding.helpers.OnboardingTransitionManager;
import com.allalio.goliazapp.onboarding.onboarding_three.presentation.OnboardingFourPresenter;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.shared.views.FontTextView;

public class OnboardingFourActivity extends OnboardingBaseActivity implements OnboardingFourView {

    @BindView(R.id.background_image_view)
    ImageView bckgroundIv;
    @BindView(R.id.mode_name_text)
    FontTextView modeTv;
    @BindView(R.id.light_mode_text_view)
    TextView lightModeTv;
    @BindView(R.id.dark_mode_text_view)
    TextView darkModeTv;
    @BindView(R.id.text_next)
    FontTextView nextTv;
    @BindView(R.id.horizontal_buttons_layout)
    LinearLayout midContainer;

    @BindView(R.id.light_mode_image_view)
    ImageView lightModeIv;
    @BindView(R.id.dark_mode_image_view)
    ImageView darkModeIv;
    @BindView(R.id.setting_title)
    FontTextView titleTv;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.text_next_container)
    FrameLayout nextContainer;

    private int LAYOUT = R.layout.activity_onboarding_four;

    OnboardingTransitionManager transitionManager;

    OnboardingFourPresenter presenter;

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        transitionManager = new OnboardingTransitionManager(this).setWindowTransitions();
        super.onCreate(savedInstanceState);

        initUi();

        NightModeHelper uiHelper = new NightModeHelper(OnboardingFourActivity.this);
        SessionCache sessionCache = new SessionCache(this);
        RouterHelper router = new RouterHelper(this);

        // Built after initUi because initialize may call loadBackgroungImage, which needs
        // bckgroundIv bound.
        presenter = new OnboardingFourPresenter(OnboardingFourActivity.this, uiHelper, sessionCache, router).initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        transitionManager.removeActivityFromTransitionManager();

    }

    private void initUi() {
        ButterKnife.bind(this);
        // setClipToOutline exists only from API 21, so older devices show the images unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lightModeIv.setClipToOutline(true);
            darkModeIv.setClipToOutline(true);
        }
        // Light is preselected and Next enabled from the start, so pressing Next without any tap
        // saves light mode.
        setMode(true);
    }

    @Override
    public void loadBackgroungImage(boolean isMan) {
        int bg = isMan ? R.drawable.bg_onboarding_three_man621_1104 : R.drawable.bg_onboarding_three_woman621_1104;
        bckgroundIv.setImageResource(bg);
    }


    @OnClick({R.id.light_mode_container, R.id.light_mode_text_view, R.id.text_next, R.id.dark_mode_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.light_mode_container:
                setMode(true);
                break;
            case R.id.light_mode_text_view:
                setMode(true);
                break;
            case R.id.dark_mode_container:
                setMode(false);
                break;
            case R.id.dark_mode_text_view:
                setMode(false);
                break;
            case R.id.text_next:
                // lightModeTv's selected flag is the only record of the choice; for example, after
                // a dark tap it is false, so dark is saved before navigating.
                presenter.setMode(lightModeTv.isSelected());
                presenter.navigateToGtgOnboarding();
                break;

        }
    }

    private void setMode(boolean isLightMode) {
        // Picks the label from string resources and keeps the two text views' selection opposite
        // to each other.
        String mode = getString(isLightMode ? R.string.light_mode : R.string.dark_mode);
        modeTv.setText(mode);
        lightModeTv.setSelected(isLightMode);
        darkModeTv.setSelected(!isLightMode);
        nextTv.setEnabled(true);
    }
}
