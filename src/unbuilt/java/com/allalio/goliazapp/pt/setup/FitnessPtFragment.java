/*
 * Runs one page of the personal-trainer setup pager, where the user types counts for four fixed
 * exercises into video-backed fields. onCreate registers each exercise's video with VideoManager,
 * and onCreateView binds the fields and fills them from the trainer's last Record.
 * afterTextChanged writes edits back into that same Record and reports completion through
 * setCompleted. A click on a field either plays its video, starts a single download tracked in
 * mLoadingView, or opens ExerciseActivity. Loading and data events arrive only between onStart
 * (attach) and onStop (detach).
 */
package com.allalio.goliazapp.pt.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.exercises.model.UserExercise;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.personal_trainer.view.PtPagerAdapter;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.ExoVideoFieldView;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

public class FitnessPtFragment extends PtPagerAdapter.PtPageFragment
        implements
        View.OnClickListener,
        TextWatcher,
        DataManager.IDataListener {

    private static final String TAG = "FitnessPtFragment";

    // [1] : Tasks and Members ------------------------------------------------------------------ [1]

    private static final int RC_EXO = 10;

    /**
     * Read once per instance; its only use is choosing the value returned by getValue.
     */
    private final boolean DEBUG = BaseApplication.isDebug();
    /**
     * These ids are the shared keys for ExoManager.getValue, VideoManager.addVideo and
     * VideoManager.getValue, so all three lookups must use the same numbers.
     */
    private static final int ID_BURPEES = 11;
    private static final int ID_SITUPS = 60;
    private static final int ID_SQUATS = 65;
    private static final int ID_PUSHUPS = 52;

    /**
     * These stay null until ButterKnife.bind runs in initUi and are cleared again by the binding's
     * unbind.
     */
    @BindView(R.id.field_burpees)
    ExoVideoFieldView mBurpeesEt;
    @BindView(R.id.field_situps)
    ExoVideoFieldView mSitupsEt;
    @BindView(R.id.field_squats)
    ExoVideoFieldView mSquatsEt;
    @BindView(R.id.field_pushups)
    ExoVideoFieldView mPushupsEt;

    @BindView(R.id.text_bottom_info)
    TextView mTextBottomInfo;

    private PtManager mManager;
    private VideoManager mVideoManager;
    private ExoManager mExoManager;

    /**
     * Set when a go button opens ExerciseActivity and read in onActivityResult to put the keyboard
     * on that field's text.
     */
    private ExoVideoFieldView mLastClicked;
    /**
     * Non-null from a download click until onFinishLoading with id -20 clears it; while it is set,
     * further download clicks are ignored, so at most one field loads at a time.
     */
    private ExoVideoFieldView mLoadingView;



    // [2] : Overrides -------------------------------------------------------------------------- [2]

    @Override
    public void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = DataManager.getManager(PtManager.class);
        mVideoManager = DataManager.getManager(VideoManager.class);
        mExoManager = DataManager.getManager(ExoManager.class);

        UserExercise burpees = mExoManager.getValue(ID_BURPEES);
        UserExercise situps = mExoManager.getValue(ID_SITUPS);
        UserExercise squats = mExoManager.getValue(ID_SQUATS);
        UserExercise pushups = mExoManager.getValue(ID_PUSHUPS);

        // An exercise that ExoManager does not know is not registered, so setVideos later finds no
        // VideoFile for it and leaves that field's video flag unchanged.
        if (burpees != null) mVideoManager.addVideo(ID_BURPEES, burpees.video);
        if (situps != null) mVideoManager.addVideo(ID_SITUPS, situps.video);
        if (squats != null) mVideoManager.addVideo(ID_SQUATS, squats.video);
        if (pushups != null) mVideoManager.addVideo(ID_PUSHUPS, pushups.video);
    }

    @Override
    public View onCreateView(LayoutInflater  inflater,
                             ViewGroup  container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate
                (R.layout.fragment_pt_fitness, container, false);
        // Runs before the view is returned, so the fields are bound and filled before onStart
        // calls setVideos on them.
        initUi(v);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment for onStartLoading, onDataChanged and onFinishLoading; events
        // sent while it is detached do not reach it.
        mVideoManager.attach(this);
        // Refreshes the video flags because a file may have finished downloading while the page
        // was stopped.
        setVideos();
        // A download that ended while the page was stopped sent its finish event to no one, so
        // the loading field is settled here once the manager no longer loads.
        if (mLoadingView != null && !mVideoManager.isLoading()) onFinishLoading(-20, null);
    }

    @Override
    public void onStop() {
        mVideoManager.detach(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setInitialSavedState(Fragment.SavedState state) {
        super.setInitialSavedState(state);
    }

    // [3] : Initializations -------------------------------------------------------------------- [3]

    private void initUi(View v) {
        // Must run before any mXxxEt use below, since it is what fills the @BindView fields.
        ButterKnife.bind(this, v);

        // onClick only handles views with ids R.id.image or R.id.text_go and finds the field as
        // their third ancestor; any other id falls through the switch.
        mBurpeesEt.setOnClickListener(this);
        mSitupsEt.setOnClickListener(this);
        mSquatsEt.setOnClickListener(this);
        mPushupsEt.setOnClickListener(this);

        // All four fields share one watcher; afterTextChanged tells them apart by comparing the
        // Editable instance itself.
        mBurpeesEt.addTextChangedListener(this);
        mSitupsEt.addTextChangedListener(this);
        mSquatsEt.addTextChangedListener(this);
        mPushupsEt.addTextChangedListener(this);

        mBurpeesEt.setExo(new UserExercise(
                (Exercise)mExoManager.getValue(ID_BURPEES),
                4, getValue()));
        mSitupsEt.setExo(new UserExercise(
                (Exercise)mExoManager.getValue(ID_SITUPS),
                4, getValue()));
        mSquatsEt.setExo(new UserExercise(
                (Exercise)mExoManager.getValue(ID_SQUATS),
                4, getValue()));
        mPushupsEt.setExo(new UserExercise(
                (Exercise)mExoManager.getValue(ID_PUSHUPS),
                4, getValue()));

        // setupTextBottomInfo is called with the bottom TextView and this page's message string
        // resource.
        setupTextBottomInfo(mTextBottomInfo, R.string.fragment_pt_fitness_pager_message);

        // These setText calls happen before the fragment is resumed, so afterTextChanged ignores
        // them and the Record is not rewritten.
        updateUi();
    }

    /**
     * Returns 10 in debug builds and 60 otherwise; the value becomes the third UserExercise
     * constructor argument in initUi.
     */
    private int getValue() {
        if (DEBUG) return 10;
        return 60;
    }

    private void setVideos() {
        // Once the manager is closed, nothing is read and every field keeps its current video
        // state.
        if (mVideoManager.isClosed()) return;
        VideoFile burpees = mVideoManager.getValue(ID_BURPEES);
        VideoFile situps = mVideoManager.getValue(ID_SITUPS);
        VideoFile squats = mVideoManager.getValue(ID_SQUATS);
        VideoFile pushups = mVideoManager.getValue(ID_PUSHUPS);
        if (burpees != null) mBurpeesEt.setHasVideo(burpees.exists());
        if (situps != null) mSitupsEt.setHasVideo(situps.exists());
        if (squats != null) mSquatsEt.setHasVideo(squats.exists());
        if (pushups != null) mPushupsEt.setHasVideo(pushups.exists());
    }

    private void updateUi() {
        setVideos();
        PersonalTrainer pt = mManager.getPt();
        // With no trainer or no last Record, the fields keep whatever text they already show.
        if (pt == null) return;
        Record r = pt.last_pt;
        if (r == null) return;
        // -1 marks a missing count: for example, num_burpees -1 clears the field, while 25 shows
        // "25".
        mBurpeesEt.setText((r.num_burpees == -1)?null:String.valueOf(r.num_burpees));
        mSitupsEt.setText((r.num_situps == -1)?null:String.valueOf(r.num_situps));
        mSquatsEt.setText((r.num_squats == -1)?null:String.valueOf(r.num_squats));
        mPushupsEt.setText((r.num_pushups == -1)?null:String.valueOf(r.num_pushups));
    }

    // [4] : Listeners -------------------------------------------------------------------------- [4]

    @Override
    public void onClick(View  v) {
        switch (v.getId()) {
            case R.id.image:
                // Climbs three parents from the tapped image to the ExoVideoFieldView that owns
                // it.
                ExoVideoFieldView view = (ExoVideoFieldView) v.getParent().getParent().getParent();
                if (view.hasVideo()) {
                    mListener.startVideo(view.getExo());
                } else {
                    // A download already in flight blocks this one, even if it is for a different
                    // field.
                    if (mLoadingView != null) return;
                    mLoadingView = view;
                    mLoadingView.startLoading();
                    // The download is keyed by the exercise id, the same key that onCreate
                    // registered.
                    mVideoManager.loadVideo(mLoadingView.getExo().id);
                }
                break;
            case R.id.text_go:
                mLastClicked = (ExoVideoFieldView) v.getParent().getParent().getParent();
                Utilities.hideKeyboard(getActivity());
                // Request code RC_EXO is passed, but onActivityResult checks only for RESULT_OK.
                ExerciseActivity.startActivityForResult(this,
                        (UserExercise)mLastClicked.getExo(), RC_EXO, 1);
                break;
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while the fragment is not resumed, such as the initial fill from updateUi,
        // are not written back.
        if (!isResumed()) return;
        PersonalTrainer pt = mManager.getPt();
        if (pt == null || pt.last_pt == null) return;
        Record r = pt.last_pt;
        // Empty text stores -1, the same marker updateUi turns back into an empty field: "12"
        // becomes 12, and "" becomes -1.
        if (s == mBurpeesEt.getText()) r.num_burpees =
                (!mBurpeesEt.getText().toString().isEmpty())?Integer.parseInt(mBurpeesEt.getText().toString()):-1;
        else if (s == mSitupsEt.getText()) r.num_situps =
                (!mSitupsEt.getText().toString().isEmpty())?Integer.parseInt(mSitupsEt.getText().toString()):-1;
        else if (s == mSquatsEt.getText()) r.num_squats =
                (!mSquatsEt.getText().toString().isEmpty())?Integer.parseInt(mSquatsEt.getText().toString()):-1;
        else if (s == mPushupsEt.getText()) r.num_pushups =
                (!mPushupsEt.getText().toString().isEmpty())?Integer.parseInt(mPushupsEt.getText().toString()):-1;
        // Completion is recomputed over the whole Record after every single edit.
        setCompleted(r.checkFitness());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public boolean getCompleted(Record r) {
        return r.checkFitness();
    }

    @Override
    public void onActivityResult(int  requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        // The Handler uses the calling thread's looper, so the keyboard opens on mLastClicked's
        // text 100 ms after the result arrives.
        new Handler().postDelayed(() ->
                Utilities.showKeyboard(getContext(), mLastClicked.getTextView()), 100);
    }

    @Override
    public void onStartLoading(int id) {
        // Re-applies the loading state only to the field this fragment started loading; other
        // fields are not touched.
        if (mLoadingView != null) mLoadingView.startLoading();
    }

    @Override
    public void onFinishLoading(int id, Object data) {
        // Only events with id -20 end a load; every other id is ignored here.
        if (id != -20) return;
        if (mLoadingView != null) {
            VideoFile vf = mVideoManager.getValue(mLoadingView.getExo().id);
            // Success means a VideoFile exists for the id and its file is on disk; a null entry
            // counts as failure. Clearing mLoadingView then allows the next download click.
            mLoadingView.finishLoading(vf != null && vf.file.exists());
            mLoadingView = null;
        }
    }

    @Override
    public void onDataChanged(int id, Object data) {
        switch (id) {
            case -20:
                // Progress is pushed only to the field that is loading; when no field is loading,
                // the event is dropped.
                if (mLoadingView != null)
                    mLoadingView.setProgress(mVideoManager.getProgressPercentage());
                break;
            case 72:
                // An id 72 event refills all fields, but only when its payload is a
                // PersonalTrainer.
                if (data instanceof PersonalTrainer) updateUi();
                break;
        }
    }

}
