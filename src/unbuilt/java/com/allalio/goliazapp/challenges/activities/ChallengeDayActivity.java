/*
 * Displays one day of a challenge, with its title, date, description, the creator's round avatar,
 * a photo pager with a page counter and the user's recorded value. Tapping "next" routes to a
 * screen chosen by which duty the day carries. Ticket days need exercises from ExoManager. The
 * workout is built once the manager is loaded, either immediately or from onFinishLoading through
 * LoadWorkout. Wod-x days build their workout straight from the day data. mWorkout is the shared
 * state that clickStart reads, and while it is null a ticket or wod-x day only shows a toast. The
 * data listener attached in onCreate is removed in onDestroy.
 */
package com.allalio.goliazapp.challenges.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.pager.PhotoPagerAdapter;
import com.allalio.goliazapp.challenges.managers.ChallengesManager;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import timber.log.Timber;

public class ChallengeDayActivity extends BaseActivity
        implements View.OnClickListener, DataManager.IDataListener {

    private static final int    LAYOUT          = R.layout.activity_challange_day;
    private static final String EXTRA_CHALLENGE = "EXTRA_CHALLENGE";
    private static final String EXTRA_DAY       = "EXTRA_DAY";
    private           Challenge mChallenge;
    private           ChallengeDay mDay;
    private           ExoManager mExoManager;
    private           ArrayList<ChallengeDay.Ticket> mTickets;
    private           Workout mWorkout;
    private           RouterHelper routerHelper;
    @BindView(R.id.image_challenge) ImageView imageChallenge;
    @BindView(R.id.text_challenge) FontTextView textChallenge;
    @BindView(R.id.text_date) FontTextView textDate;
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.text_description) FontTextView textDescription;
    @BindView(R.id.text_value) FontTextView textValue;
    @BindView(R.id.text_next) FontTextView textNext;
    @BindView(R.id.text_indicator) FontTextView textIndicator;
    private WorkoutExo      mTicketExo;
    private PhotoPagerAdapter mAdapter;

    /**
     * index is the position of the day inside mChallenge.getDays(). The challenge travels as a
     * Parcelable extra.
     */
    public static Intent getStartIntent(Context context, Challenge mChallenge, int index) {
        Intent intent = new Intent(context, ChallengeDayActivity.class);
        intent.putExtra(EXTRA_CHALLENGE, mChallenge);
        intent.putExtra(EXTRA_DAY, index);
        return intent;
    }

    @Override protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mChallenge = getIntent().getParcelableExtra(EXTRA_CHALLENGE);
        // A default of -1 means the extra was absent, and the activity closes before touching any
        // view.
        int index = getIntent().getIntExtra(EXTRA_DAY, -1);
        if (index == -1) {
            finish();
            return;
        }
        mDay = mChallenge.getDays().get(index);

        // Views must be bound before initUi writes to them.
        bindButterKnife();

        // The exercise manager is only created on ticket days, so mExoManager stays null otherwise
        // and callers must check hasTicket first.
        if(hasTicket()) {
            initExoManager();
        }

        // This runs after initExoManager. If a day had both ticket and wod-x duties and exercises
        // were already loaded, the wod-x workout would replace the ticket workout here.
        if(hasWods()) {
            mWorkout = getWorkoutWodX();
        }

        initUi();

        DataManager.attachDataListener(ChallengesManager.class, this);

        routerHelper = new RouterHelper(this);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        DataManager.detachAllManagersFrom(this);
    }

    private void initUi() {
        setupChallengeUI();
        showChallengeDayDescription();
        showChallengeImages();
    }

    private void bindButterKnife() {
        ButterKnife.bind(this);
    }

    public void setupChallengeUI() {
        textNext.setOnClickListener(this);
        setToolbarTitle(mChallenge.getName());
        // The value row is hidden when there is no user value, no label, or a blank label.
        // Otherwise the label is shown as is.
        if (mDay.getUser_value() == null || mDay.getUser_value().getLabel() == null
                || mDay.getUser_value().getLabel().trim().isEmpty()) {
            textValue.setVisibility(View.GONE);
        } else {
            textValue.setText(mDay.getUser_value().getLabel());
        }
    }

    public void showChallengeDayDescription() {
        // The title is the upper-cased date label, then " - ", then the day name.
        textChallenge.setText(mDay.getDate_label().toUpperCase() + " - " + mDay.getName());
        // The date is formatted with a short month name, the day without padding and a four-digit
        // year.
        String dateString = DateTimeUtils.getDateFormatted(mDay.getDate(), "MMM d, yyyy");
        textDate.setText(dateString);
        textDescription.setText(mDay.getDescription());
        // The creator's photo path is trimmed before the full thumbnail URL is built. Glide then
        // centre-crops the image and cuts it to a circle.
        String url = SPM.getCompleteServerImageUrl(this, mChallenge.getCreator().getPhoto().trim(), "thumbnail",
                null);
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CenterCrop(this), new CropCircleTransformation(this))
                .into(imageChallenge);

    }

    public void showChallengeImages() {
        if (mDay.getPhotos() != null && mDay.getPhotos().size() > 0) {
            mAdapter = new PhotoPagerAdapter(this, mDay.getPhotos());
            pager.setAdapter(mAdapter);

            // The "current / total" counter is shown only when there are at least two photos.
            if (mDay.getPhotos().size() > 1) {
                textIndicator.setVisibility(View.VISIBLE);
                textIndicator.setText("1" + " / " + mDay.getPhotos().size());
            } else {
                textIndicator.setVisibility(View.GONE);
            }

            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // The pager height is set to 0.686 of the screen width. For example, a 1080 px wide
            // screen gives (int) 740.88 = 740 px.
            pager.getLayoutParams().height = (int) (point.x * 0.686);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override public void onPageScrolled(int i, float v, int i1) {

                }

                @Override public void onPageSelected(int i) {
                    // Pages are zero-based, so selecting the third of five photos shows "3 / 5".
                    textIndicator.setText((i + 1) + " / " + mDay.getPhotos().size());
                }

                @Override public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            textIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * If exercises are already cached, the ticket workout is built right away. Otherwise a load is
     * started, and onFinishLoading builds the workout when it ends.
     */
    public void initExoManager() {
        mExoManager = DataManager.getManager(ExoManager.class);
        mExoManager.attach(this);

        if (mExoManager.isLoaded()) {
            LoadWorkout();

        } else {

            loadExosFromManager();
        }
    }

    private void loadExosFromManager() {
        // Without a connection no load starts, so mWorkout stays null and clickStart will show the
        // "not loaded" toast.
        if (!hasInternet()) {
            return;
        }
        mExoManager.load();

    }

    @Override public void onClick(View view) {
        if(view.getId() == R.id.text_next) {
            // The hasTicket check comes first, so mExoManager, which is null on non-ticket days,
            // is never touched there. While a load is still running, clickStart proceeds with
            // whatever mWorkout currently holds.
            if(!hasTicket() || mExoManager.isLoading()) {
                clickStart();
                return;
            }
            if (mExoManager.isLoaded()) {
                clickStart();
            } else {
                // If the manager has neither finished nor started loading, this tap only retries
                // the load, and a later tap continues.
                loadExosFromManager();
            }
        }
    }

    /**
     * Duties are checked in a fixed priority order, and the first non-null one decides the screen:
     * initial duties, audio, tabata, all-in-row, wod-x, then ticket.
     */
    public void clickStart() {

        if(mDay.getDuties().getInitialDuties() != null) {
            startActivity(ChallengeInitialDutiesActivity.getStartIntent(this, mChallenge, mDay));

        } else if(mDay.getDuties().getAudio() != null) {
            startActivity(ChallengeAudioActivity.getStartIntent(this, mChallenge, mDay));

        } else if(mDay.getDuties().getTabata() != null) {
            startActivity(ChallengeTabataActivity.getStartIntent(this, mChallenge, mDay));

        } else if(mDay.getDuties().getAllinrow() != null) {
            startActivity(ChallengeAIRListActivity.getStartIntent(this, mChallenge, mDay));

        } else if(mDay.getDuties().getWodx() != null) {
            if(mWorkout == null) {
                showToast();
            } else {
                routerHelper.navigateToWodXActivity(mWorkout,false,false,mChallenge, mDay);
            }

        } else if(mDay.getDuties().getTicket() != null) {
            if(mWorkout == null) {
                showToast();
            } else {
                startActivity(ChallengeTicketActivity.getStartIntent(this, mChallenge, mDay, mWorkout, mTicketExo));
            }

        } else {
           Timber.d("DEBUG Invalid Challenge Day");
        }
    }

    private void showToast(){
        Toast.makeText(this, R.string.challenge_day_activity_workout_not_loaded, Toast.LENGTH_LONG).show();
    }

    @Override public void onStartLoading(int managerId) {
    }

    /**
     * The manager id is ignored, so any attached manager finishing a load rebuilds the ticket
     * workout.
     */
    @Override public void onFinishLoading(int managerId, Object managerError) {
        LoadWorkout();
    }

    public void LoadWorkout() {
        // This does nothing on days without a ticket duty, so a wod-x workout built in onCreate is
        // left in place.
        if(hasTicket()) {
        mTickets = mDay.getDuties().getTicket();
        mWorkout = getWorkoutTicket();
        }
    }

    /**
     * Each ticket becomes a WorkoutExo whose position is its index in the ticket list. The ticket
     * flagged by is_ticket_exo is kept aside in mTicketExo instead of being added, and if several
     * are flagged the last one wins. For example, with four tickets where the third is flagged,
     * the workout holds three exercises at positions 0, 1 and 3.
     */
    public Workout getWorkoutTicket() {
        ArrayList<WorkoutExo> mExos = new ArrayList<>(mTickets.size() - 1);
        for (int i = 0; i < mTickets.size(); i++) {
            ChallengeDay.Ticket ticketExo = mTickets.get(i);
            WorkoutExo mWorkoutExo = new WorkoutExo(mExoManager.getValue(ticketExo.getExo()),
                    0, i, ticketExo.getChallenge_exo_value(), 0, false);
            if (ticketExo.is_ticket_exo()) {
                mTicketExo = mWorkoutExo;
                // Ticket wod type 2 sets exercise type 7 and copies the user value. Any other type
                // sets exercise type 1, with the user value as pace and the ticket value as its
                // value. Without a user value, only the type changes.
                if(mDay.getTicket_wod_type() == 2) {
                    mTicketExo.setTypeExo(7);
                    if (mDay.getUser_value() != null) {
                        mTicketExo.value = mDay.getUser_value().getValue();
                    }
                } else {
                    mTicketExo.setTypeExo(1);
                    if (mDay.getUser_value() != null) {
                        mTicketExo.setPace(mDay.getUser_value().getValue());
                        mTicketExo.value = mDay.getUser_value().getTicketExoValue();
                    }
                }
            } else {
                mExos.add(mWorkoutExo);
            }
        }
        return new Workout(mDay.getName(), mExos);
    }

    /**
     * Each wod-x entry becomes an Exercise built from its id and exo with both remaining arguments
     * 1, wrapped in a WorkoutExo at position i, so positions run 0 to n-1.
     */
    public Workout getWorkoutWodX() {
        ArrayList<ChallengeDay.WodX> wodExos = mDay.getDuties().getWodx();
        ArrayList<WorkoutExo> mExos = new ArrayList<WorkoutExo>(wodExos.size());
        for(int i = 0; i < wodExos.size(); i++) {
            ChallengeDay.WodX wodxExo = wodExos.get(i);
            Exercise exercise = new Exercise(wodxExo.getId(), wodxExo.getExo(), 1, 1);
            WorkoutExo wExo = new WorkoutExo(exercise, 0, i, 0, 0, false);
            mExos.add(wExo);
        }
        return new Workout(mDay.getName(), mExos);
    }

    @Override public void onDataChanged(int managerId, Object data) {

    }

    /**
     * Only null counts as absent, so an empty ticket list still makes this a ticket day.
     */
    public boolean hasTicket() {
        return mDay.getDuties().getTicket() != null;
    }

    public boolean hasWods() {
        return mDay.getDuties().getWodx() != null;
    }
}
