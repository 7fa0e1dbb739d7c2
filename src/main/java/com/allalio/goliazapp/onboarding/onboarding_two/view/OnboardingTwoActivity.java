package com.allalio.goliazapp.onboarding.onboarding_two.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.onboarding.base.OnboardingBaseActivity;
import com.allalio.goliazapp.onboarding.helpers.OnboardingTransitionManager;
import com.allalio.goliazapp.onboarding.onboarding_two.presentation.OnboardingTwoPresenter;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.shared.views.FontTextView;

public class OnboardingTwoActivity extends OnboardingBaseActivity implements SeekBar.OnSeekBarChangeListener, OnboardingTwoView {

    private static final int LAYOUT = R.layout.activity_onboarding_two;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.seek_bar_min)
    FontTextView seekBarMin;
    @BindView(R.id.seek_bar_max)
    FontTextView seekBarMax;
    @BindView(R.id.seek_bar_value_tv)
    FontTextView seekBarValueTv;
    @BindView(R.id.background_image_view)
    ImageView bckgroundIv;
    @BindView(R.id.setting_title)
    FontTextView titleTv;
    @BindView(R.id.text_next)
    FontTextView nextTv;
    @BindView(R.id.horizontal_buttons_layout)
    LinearLayout midContainer;
    OnboardingTwoPresenter presenter;
    OnboardingTransitionManager transitionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set up before super.onCreate, so the window transitions are configured before the base
        // activity runs.
        transitionManager = new OnboardingTransitionManager(this).setWindowTransitions();
        super.onCreate(savedInstanceState);

        // Must run before the presenter is built, because initialize() calls loadBackgroundImage,
        // which needs the bound image view.
        initUi();
        SessionCache sc = new SessionCache(this);
        RouterHelper rh = new RouterHelper(this);
        presenter = new OnboardingTwoPresenter(this, sc, rh).initialize();

    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so it runs even though the activity is already torn down
        // by the base class.
        transitionManager.removeActivityFromTransitionManager();
    }

    private void initUi() {
        ButterKnife.bind(this);

        initSeekBar();

    }

    private void initSeekBar() {
        // The array must be non-empty for the min and max labels. It needs at least four entries
        // for the indexes from getArrayIndex.
        String[] values = getResources().getStringArray(R.array.onboard_fit_strings);
        seekBarMin.setText(values[0]);
        seekBarMax.setText(values[values.length - 1]);
        // Indexes by raw progress, so the bar's starting progress must be a valid index into the
        // array.
        seekBarValueTv.setText(values[seekBar.getProgress()]);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Notification that the progress level has changed. Clients can use the fromUser parameter
     * to distinguish user-initiated changes from those that occurred programmatically.
     *
     * @param seekBar  The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range 0..max where max
     *                 was set by {@link //ProgressBar#setMax(int)}. (The default value for max is 100.)
     * @param fromUser True if the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

    /**
     * Notification that the user has started a touch gesture. Clients may want to use this
     * to disable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this
     * to re-enable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps to a stop only when the thumb is released. onProgressChanged does nothing, so the
        // label stays stale while dragging.
        int value = seekBar.getProgress();
        int progress = presenter.getProgress(value);
        seekBar.setProgress(progress);
        String[] values = getResources().getStringArray(R.array.onboard_fit_strings);
        seekBarValueTv.setText(values[presenter.getArrayIndex(progress)]);

    }


    @OnClick(R.id.text_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_next:
                // The level is saved before leaving the screen, using whatever progress the bar
                // holds at the time of the click.
                presenter.setFitnessLevel(seekBar.getProgress());
                presenter.navigateToOnboardingGoal();
                break;
        }
    }

    @Override
    public void loadBackgroundImage(boolean isMan) {

        int res = isMan ? R.drawable.bg_onboarding_two_man_600_1067 : R.drawable.bg_onboarding_two_woman_600_1067;
        bckgroundIv.setImageResource(res);
    }

}
