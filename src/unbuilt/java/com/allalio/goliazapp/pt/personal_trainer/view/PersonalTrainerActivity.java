/*
 * Hosts the trainer pager as a standalone screen. onCreate reads the record from the intent,
 * attaches to the trainer and exercise managers, loads both and requests replacements. It builds
 * the pager at once if trainer data is already loaded; otherwise a code 72 callback builds it
 * later. Replacements may arrive before or after the record, so they are parked in
 * mPendingReplacements and applied once both exist. A code 71 result holding a trainer reloads
 * workouts, re-requests the trainer and nutrition data, and sets RESULT_OK; a later code 72 finish
 * closes the screen when the manager has a trainer. The video lock is taken on create and released
 * only when finishing.
 */
package com.allalio.goliazapp.pt.personal_trainer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.users.User;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.video.data.VideoManager;
import com.layer_net.stepindicator.StepIndicator;

import java.util.ArrayList;
import java.util.Set;

public class PersonalTrainerActivity extends BaseActivity implements StepIndicator.OnClickListener, DataManager.IDataListener, View.OnClickListener {
    private static final int REPLACEMENTS_REQUEST_CODE = 23;
    /**
     * Intent key for the Parcelable record that getStartIntent attaches.
     */
    public static final String EXTRA_RECORD = "EXTRA_RECORD";
    public static final String EXTRA_PT = "EXTRA_PT";

    public static Intent getStartIntent(Context context, Record record) {
        Intent i = new Intent(context, PersonalTrainerActivity.class);
        i.putExtra(EXTRA_RECORD, record);
        return i;
    }

    PtManager mManager;
    ExoManager mExoManager;
    ProfileManager mProfileManager;

    ViewPager mPager;
    StepIndicator mIndicator;
    ProgressBar mProgress;
    View mContainer;

    /**
     * Index of the selected page, updated by the page-change listener and checked in setCompleted.
     */
    public int mPosition;

    private PtPagerAdapter mAdapter;

    private Record mRecord;

    /**
     * Replacements received before a record exists; applyPendingReplacements applies them and then
     * clears the field.
     */
    private ArrayList<ExoReplacements> mPendingReplacements;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(0, R.anim.slide_out_left);

        // The intent record is only a starting value; the manager's last_pt replaces it when
        // trainer data is loaded here or arrives with code 72.
        mRecord = getIntent().getParcelableExtra(EXTRA_RECORD);

        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        mContainer = findViewById(R.id.container_pager);
        mIndicator = (StepIndicator) findViewById(R.id.step_indicator);
        mPager = (ViewPager) findViewById(R.id.pager);

        mManager = DataManager.getManager(PtManager.class);
        mExoManager = DataManager.getManager(ExoManager.class);
        mProfileManager = DataManager.getManager(ProfileManager.class);

        mManager.attach(this).load();

        mManager.setClearIfNoListeners(true);

        mExoManager.attach(this);
        mExoManager.load();
        mExoManager.requestReplacements();

        setToolbarTitle(getString(R.string.personal_trainer));

        // Handles data that is already loaded at creation. The code 72 path covers later data and
        // checks for an existing adapter, so the pager is not built twice.
        if (mManager.isLoaded()) {
            mRecord = mManager.getPt().last_pt;
            applyPendingReplacements();
            setupPager();
        }

        DataManager.getManager(VideoManager.class).lock(getClass());

        // The progress bar shows only if some manager is still loading for this activity.
        setProgress(DataManager.areAnyManagersLoadingFrom(this));
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached on every destroy, including a rotation, but the video lock is
        // released only when the activity is really finishing.
        DataManager.detachAllManagersFrom(this);
        if (isFinishing()) {
            DataManager.getManager(VideoManager.class).unlockClose(getClass());
        }
        super.onDestroy();
    }

    private void setupPager() {
        mAdapter = new PtPagerAdapter(this, getSupportFragmentManager());
        mPager.setAdapter(mAdapter);

        mIndicator.setupWithViewPager(mPager);
        mIndicator.setOnClickListener((StepIndicator.OnClickListener) this);

        mAdapter.initCompletedPages(this);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Reaching page 4 submits the record through requestPtAdd unless an entry is
                // already pending; setCompleted clears the pending entry, so a later visit submits
                // again.
                if (position == 4 && mManager.getPending() == null) {
                    mManager.requestPtAdd(mRecord);
                }
                if (position == 2 || position == 4) {
                    Utilities.hideKeyboard(PersonalTrainerActivity.this);
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_personal_trainer;
    }

    private void setProgress(boolean start) {
        mProgress.setVisibility(start ? View.VISIBLE : View.GONE);
        mContainer.setVisibility(start ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(int i) {

    }

    public void setCompleted(int position, boolean isCompleted) {
        // Any completion change first clears the pending entry. When the adapter's setCompleted
        // returns false while page 3 is selected, a refresh is forced anyway.
        mManager.setPending(null);
        if (mAdapter != null) {
            if (!mAdapter.setCompleted(position, isCompleted)) {
                if (mPosition == 3) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public Record getRecord() {
        return mRecord;
    }

    public ArrayList<ExoReplacements> getReplacements() {
        // Returns an empty list instead of null when no record is set.
        return mRecord == null ? new ArrayList<ExoReplacements>() : mRecord.getReplacements();
    }

    public Set<ExoReplacements> getReplaced() {
        // Unlike getReplacements, this requires mRecord to be set.
        return mRecord.getReplaced();
    }

    private void applyPendingReplacements() {
        // Needs both a record and parked replacements. The field is cleared before applying, so
        // each list is applied at most once.
        if (mRecord == null || mPendingReplacements == null) return;
        ArrayList<ExoReplacements> replacements = mPendingReplacements;
        mPendingReplacements = null;
        try {
            mRecord.setReplacements(getContext(), replacements);
        } catch (Exception e) {
            // A failure to apply the replacements shows an error toast and closes the activity.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_go) {
            mManager.requestCreateWorkload();
        }
    }

    public void startVideo(Exercise exo) {
        startActivity(VideoActivity.getStartingIntent(getContext(), exo.id, exo.video));
    }

    @Override
    public void onStartLoading(int code) {
        // Only these codes show the progress bar, and the call returns early while another manager
        // is already loading for this activity.
        if (code == 20
                || code == REPLACEMENTS_REQUEST_CODE
                || code == 70
                || code == 72) {
            if (DataManager.areAnyManagersLoadingFrom(this)) {
                return;
            }
            setProgress(true);
        }
    }

    @Override
    public void onFinishLoading(int code, Object data) {
        if (!DataManager.areAnyManagersLoadingFrom(this)) {
            setProgress(false);
        }

        if (code == 71) {
            // A null or non-trainer result shows the creation error dialog and stops.
            if (data == null || !(data instanceof PersonalTrainer)) {
                showErrorDialog(R.string.fragment_pt_message_error_pt_create);
                return;
            }
            DataManager.getManager(WodManager.class).reload();
            // Requests fresh trainer data; when that code 72 load finishes, the screen closes if
            // the manager has a trainer.
            mManager.requestPt();

            User user = mProfileManager.getUser();
            if (user != null) {
                mProfileManager.requestProfileNutrition(user.id);
            }
            // RESULT_OK tells the caller that a trainer was returned.
            setResult(RESULT_OK);
        } else if (code == 72) {
            if (mManager.hasPt()) {
                finish();
            }
        }
    }

    @Override
    public void onDataChanged(int code, Object data) {
        if (code == REPLACEMENTS_REQUEST_CODE) {
            // A null list closes the screen with an error toast.
            if (data == null) {
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                finish();
            } else if (data instanceof ArrayList<?>) {
                // Kept until a record exists, then applied to it.
                mPendingReplacements = (ArrayList<ExoReplacements>) data;
                applyPendingReplacements();
            }
        } else if (code == 71) {
            // Only the failure case is handled here; onFinishLoading handles success.
            if (data == null || !(data instanceof PersonalTrainer)) {
                showErrorDialog(getString(R.string.activity_pt_get_or_create_workload_dialog_error_message));
            }
        } else if (code == 72) {
            PersonalTrainer pt = mManager.getPt();
            if (pt == null) return;
            // Replaces the record and reapplies any parked replacements; the pager is built only
            // the first time.
            mRecord = pt.last_pt;
            applyPendingReplacements();
            if (mPager.getAdapter() == null) {
                setupPager();
            }
        }
    }
}
