/*
 * Shows three mutually exclusive goal options built from views with the same ids. The chosen
 * option is animated larger and any other is animated back to normal size. On Next, the choice
 * goes to the presenter as 1, 2 or 3 before routing onward. The choice is held in the views'
 * selected flags, not in fields, and the click handlers keep at most one box selected. Window
 * transitions are requested before super.onCreate and cleared from the transition registry in
 * onDestroy.
 */
package com.allalio.goliazapp.onboarding.onboarding_four.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.onboarding.base.OnboardingBaseActivity;
import com.allalio.goliazapp.onboarding.helpers.OnboardingTransitionManager;
import com.allalio.goliazapp.onboarding.onboarding_four.presentation.OnboardingThreePresenter;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.shared.views.FontTextView;

public class OnboardingThreeActivity extends OnboardingBaseActivity implements OnboardingThreeView {

    @BindView(R.id.checkbox_container_one)
    LinearLayout checkboxContainerOne;
    @BindView(R.id.checkbox_container_two)
    LinearLayout checkboxContainerTwo;
    @BindView(R.id.checkbox_container_three)
    LinearLayout checkboxContainerThree;

    @BindView(R.id.text_next)
    FontTextView nextTv;
    @BindView(R.id.background_image_view)
    ImageView backgroundIv;

    @BindView(R.id.setting_title)
    FontTextView titleTv;

    @BindView(R.id.horizontal_buttons_layout)
    LinearLayout midContainer;


    /**
     * Each container holds views with the same ids, so these are looked up inside the matching
     * container rather than in the activity.
     */
    private ImageView oneIv, twoIv, threeIv;
    private TextView optOneTv, optTwoTv, optThreeTv;
    private LinearLayout checkboxOne, checkboxTwo, checkboxThree;

    /**
     * These tell checkAndUnselectBoxes which box to leave alone; onViewClicked uses its own
     * literals.
     */
    private final int CHECKBOX_ONE_SELECTED = 1;
    private final int CHECKBOX_TWO_SELECTED = 2;
    private final int CHECKBOX_THREE_SELECTED = 3;


    private OnboardingThreePresenter presenter;
    private OnboardingTransitionManager transitionManager;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_onboarding_three;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate, so the window feature is requested before any content is
        // set.
        transitionManager = new OnboardingTransitionManager(this).setWindowTransitions();

        super.onCreate(savedInstanceState);
        // Views must be bound before the presenter is created, because initialize may call
        // loadBackgroungImage, which uses backgroundIv.
        initUi();
        SessionCache sessionCache = new SessionCache(this);
        RouterHelper routerHelper = new RouterHelper(this);
        presenter = new OnboardingThreePresenter(this, sessionCache, routerHelper).initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the window's decor view, which is still reachable after super.onDestroy.
        transitionManager.removeActivityFromTransitionManager();
    }

    private void initUi() {
        // Fills the @BindView fields; the lookups below need the containers to be non-null.
        ButterKnife.bind(this);

        optOneTv = checkboxContainerOne.findViewById(R.id.option_text);
        optTwoTv = checkboxContainerTwo.findViewById(R.id.option_text);
        optThreeTv = checkboxContainerThree.findViewById(R.id.option_text);

        optOneTv.setText(getString(R.string.lose_weight));
        optTwoTv.setText(getString(R.string.get_fit));
        optThreeTv.setText(getString(R.string.gain_muscles));

        oneIv = checkboxContainerOne.findViewById(R.id.check_image_view);
        twoIv = checkboxContainerTwo.findViewById(R.id.check_image_view);
        threeIv = checkboxContainerThree.findViewById(R.id.check_image_view);

        checkboxOne = checkboxContainerOne.findViewById(R.id.checkbox_container);
        checkboxTwo = checkboxContainerTwo.findViewById(R.id.checkbox_container);
        checkboxThree = checkboxContainerThree.findViewById(R.id.checkbox_container);

        checkboxOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the selected box again does nothing, so its grow animation is not
                // replayed.
                if (checkboxOne.isSelected()) return;
                // Other boxes are cleared and scaled down first. This box is then marked selected.
                checkAndUnselectBoxes(CHECKBOX_ONE_SELECTED);
                checkboxOne.setSelected(true);
                AnimateScaleOn(oneIv, optOneTv, checkboxContainerOne);
            }
        });
        checkboxTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkboxTwo.isSelected()) return;
                checkAndUnselectBoxes(CHECKBOX_TWO_SELECTED);
                checkboxTwo.setSelected(true);
                AnimateScaleOn(twoIv, optTwoTv, checkboxContainerTwo);
            }
        });
        checkboxThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkboxThree.isSelected()) return;
                checkAndUnselectBoxes(CHECKBOX_THREE_SELECTED);
                checkboxThree.setSelected(true);
                AnimateScaleOn(threeIv, optThreeTv, checkboxContainerThree);
            }
        });
    }

    // Deselects every box other than the given one
    private void checkAndUnselectBoxes(int exception) {
        // Only boxes that are currently selected are animated off; an unknown value matches no
        // case and changes nothing.
        switch (exception) {
            case CHECKBOX_ONE_SELECTED: {

                if (checkboxTwo.isSelected()) {
                    AnimateScaleOff(checkboxTwo, twoIv, optTwoTv, checkboxContainerTwo);
                }
                if (checkboxThree.isSelected()) {
                    AnimateScaleOff(checkboxThree, threeIv, optThreeTv, checkboxContainerThree);
                }
                break;
            }
            case CHECKBOX_TWO_SELECTED: {

                if (checkboxOne.isSelected()) {
                    AnimateScaleOff(checkboxOne, oneIv, optOneTv, checkboxContainerOne);
                }
                if (checkboxThree.isSelected()) {
                    AnimateScaleOff(checkboxThree, threeIv, optThreeTv, checkboxContainerThree);
                }
                break;
            }

            case CHECKBOX_THREE_SELECTED: {

                if (checkboxTwo.isSelected()) {
                    AnimateScaleOff(checkboxTwo, twoIv, optTwoTv, checkboxContainerTwo);
                }
                if (checkboxOne.isSelected()) {
                    AnimateScaleOff(checkboxOne, oneIv, optOneTv, checkboxContainerOne);
                }
                break;
            }
        }
    }

    /**
     * Each view overshoots, then settles: text goes to 1.3 then 1.1, and the container to 1.4 then
     * 1.2, each step taking 300 ms.
     */
    private void AnimateScaleOn(final ImageView checkboxIv, final TextView optionTv,
                                final LinearLayout checkboxContainer) {
        optionTv.animate().scaleX(1.3f).scaleY(1.3f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                optionTv.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300);
            }
        });
        checkboxContainer.animate().scaleX(1.4f).scaleY(1.4f).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        checkboxContainer.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300);
                    }
                });
        // The check image is made visible before it grows; AnimateScaleOff hides it again when its
        // shrink ends.
        checkboxIv.setVisibility(View.VISIBLE);
        checkboxIv.animate().scaleX(1.4f).scaleY(1.4f).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        checkboxContainer.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Next is enabled only from an end action two animation
                                        // steps deep, so it waits for the grow and settle steps;
                                        // nothing in this class disables it again.
                                        nextTv.setEnabled(true);
                                    }
                                });
                    }
                });
    }

    /**
     * The box is marked unselected at once, so Next reads only the new choice. Everything returns
     * to scale 1.0 over 300 ms, and the check image is hidden when its animation ends.
     */
    private void AnimateScaleOff(final LinearLayout checkbox, final ImageView checkboxIv,
                                 final TextView optionTv, final LinearLayout checkboxContainer) {
        checkbox.setSelected(false);
        optionTv.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300);
        checkboxContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300);
        checkboxIv.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                checkboxIv.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The binding class attaches this handler to the Next view through a debouncing listener.
     */
    @OnClick(R.id.text_next)
    public void onViewClicked() {
        // Option order maps lose weight to 1, get fit to 2 and gain muscles to 3; with no box
        // selected the final else yields 3.
        int goal = 1;
        if (checkboxOne.isSelected()) {
            goal = 1;
        } else if (checkboxTwo.isSelected()) {
            goal = 2;
        } else {
            goal = 3;
        }
        // The goal is saved before navigating, so the next screen reads the updated cached user.
        presenter.setGoal(goal);
        presenter.navigateToOnboardingTheme();
    }



    @Override
    public void loadBackgroungImage(boolean isMale) {
        // The flag from the presenter picks one of two drawables.
        int male = R.drawable.bg_onboarding_four_man621_1104;
        int female = R.drawable.bg_onboarding_four_woman621_1104;
         backgroundIv.setImageResource(isMale ? male : female);
    }
}
