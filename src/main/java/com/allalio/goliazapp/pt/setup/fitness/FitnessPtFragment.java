/*
 * Setup page where the user enters counts for burpees, situps, squats, pushups and pullups into
 * the LastPT record of the PtManager's personal trainer. onCreate gets the managers, registers
 * each exercise's video with VideoManager and starts listening for the pullup-visibility
 * broadcast, and onViewCreated then binds the views and fills them from the record. Each edit made
 * while the fragment is resumed writes the count back into the record, stores -1 for an empty
 * field, and broadcasts whether the fitness setup is complete. Tapping a field's go control opens
 * ExerciseActivity, and tapping its image either plays the stored video or starts a single
 * download. That download is tracked in mLoadingView and updated by the DataManager callbacks
 * received between onStart and onStop.
 */
package com.allalio.goliazapp.pt.setup.fitness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.pt.PtConfig;
import com.allalio.goliazapp.config.AllalioConfig;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.LastPT;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.setup.data.PtSetupManager;
import com.allalio.goliazapp.pt.setup.shared.BasePtFragment;
import com.allalio.goliazapp.shared.utils.DimensionUtils;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.ExoVideoFieldView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

public class FitnessPtFragment extends BasePtFragment implements View.OnClickListener, TextWatcher, DataManager.IDataListener {

    /**
     * Passed to ExerciseActivity; onActivityResult checks only the result code, never this request
     * code.
     */
    private static final int RC_EXO = 10;

    /**
     * These ids key both the exercise lookup and the video lookup. Pullups use
     * PtConfig.PULLUPS_ID in every lookup.
     */
    private static final int ID_BURPEES = 11;
    private static final int ID_SITUPS = 60;
    private static final int ID_SQUATS = 65;
    private static final int ID_PUSHUPS = 52;

    @BindView(R.id.field_burpees) ExoVideoFieldView mBurpeesEt;
    @BindView(R.id.field_situps) ExoVideoFieldView mSitupsEt;
    @BindView(R.id.field_squats) ExoVideoFieldView mSquatsEt;
    @BindView(R.id.field_pushups) ExoVideoFieldView mPushupsEt;
    @BindView(R.id.field_pullups) ExoVideoFieldView mPullupsEt;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.nextBtn) BlackAndWhiteButton nextBtn;
    @BindView(R.id.linear_toolbar) View linearToolbar;

    /**
     * The field whose exercise was last opened through the go control; onActivityResultDelayed
     * focuses its text view.
     */
    private ExoVideoFieldView mLastClicked;
    /**
     * Non-null while a download runs for this field; it blocks new downloads and is cleared in
     * onFinishLoading.
     */
    private ExoVideoFieldView mLoadingView;
    private PtManager mManager;
    private VideoManager mVideoManager;

    private ExoManager mExoManager;
    private PtSetupManager ptSetupManager;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Lives from onCreate to onDestroy, so it can fire while no view exists; checkPullups handles
     * that case through its null check.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CHECK_FITNESS_PULLUPS".equals(intent.getAction())) {
                checkPullups();
            }
        }
    };

    private void checkPullups() {
        // The pullup field shows only when both conditions hold; if either is false the field is
        // GONE, not just hidden.
        boolean arePullupsAvailable = ptSetupManager.arePullUpsAvailable() && ptSetupManager.arePullUpBarsEnabled();
        int status = arePullupsAvailable ? View.VISIBLE : View.GONE;
        // Null when onCreate calls this, because the views are bound later in initUi.
        if (mPullupsEt != null){
            mPullupsEt.setVisibility(status);
        }
    }

    private int getValue() {
        // The configured exercise duration, which every Exercise built in initUi receives.
        return AllalioConfig.Companion.getEXO_TIME_DURATION();
    }

    private void initBroadcast() {
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(broadcastReceiver, new IntentFilter("CHECK_FITNESS_PULLUPS"));
    }

    private void initInsets() {
        // The listener removes itself after the first pass, so the toolbar's top margin is set
        // once to the status-bar height and later inset changes leave it alone.
        ViewCompat.setOnApplyWindowInsetsListener(linearToolbar, (v, insets) -> {
            Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());

            ViewGroup.MarginLayoutParams decorViewLayoutParams = (ViewGroup.MarginLayoutParams) linearToolbar.getLayoutParams();
            decorViewLayoutParams.setMargins(0, statusInsets.top, 0, 0);

            ViewCompat.setOnApplyWindowInsetsListener(linearToolbar,null);
            return insets;
        });
    }

    private void initScroll(View view) {
        // Looks the view up again by the same id that ButterKnife already bound.
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // Posted so the code runs after layout, when getHeight is known; a 900 px tall view gets a
        // 300 px fading edge.
        scrollView.post(() -> {
            scrollView.setFadingEdgeLength(scrollView.getHeight() / 3);
            scrollView.scrollTo(20, 0);
            scrollView.invalidate();
        });
    }

    private void initUi(View view) {
        // Must run first, because every @BindView field used below stays null until it does.
        ButterKnife.bind(this, view);
        ViewCompat.setOnApplyWindowInsetsListener(nextBtn, (v, insets) -> {

            ViewGroup.LayoutParams layoutParams = nextBtn.getLayoutParams();
            // Sets the button to 8% of the screen height, so a 2000 px screen gives a 160 px
            // button; this is applied once, since the listener then removes itself.
            layoutParams.height = (int)(DimensionUtils.Companion.screenHeight(getContext()) * 0.08);
            nextBtn.setLayoutParams(layoutParams);

            ViewCompat.setOnApplyWindowInsetsListener(nextBtn,null);
            return insets;
        });

        mBurpeesEt.setOnClickListener(this);
        mSitupsEt.setOnClickListener(this);
        mSquatsEt.setOnClickListener(this);
        mPushupsEt.setOnClickListener(this);
        mPullupsEt.setOnClickListener(this);
        mBurpeesEt.addTextChangedListener(this);
        mSitupsEt.addTextChangedListener(this);
        mSquatsEt.addTextChangedListener(this);
        mPushupsEt.addTextChangedListener(this);
        mPullupsEt.addTextChangedListener(this);

        // Each field keeps its own Exercise built from the ExoManager entry; the go control and
        // the video lookups later read it back through getExo.
        mBurpeesEt.setExo(new Exercise(mExoManager.getValue(ID_BURPEES), 4, getValue()));
        mSitupsEt.setExo(new Exercise(mExoManager.getValue(ID_SITUPS), 4, getValue()));
        mSquatsEt.setExo(new Exercise(mExoManager.getValue(ID_SQUATS), 4, getValue()));
        mPushupsEt.setExo(new Exercise(mExoManager.getValue(ID_PUSHUPS), 4, getValue()));

        Exercise mPullus = mExoManager.getValue(PtConfig.PULLUPS_ID);
        mPullupsEt.setExo(new Exercise(mPullus, 4, getValue()));
        // The pullup label is replaced only when ExoManager has that exercise; otherwise the
        // layout's label stays.
        if (mPullus != null){
            mPullupsEt.setLabelText(mPullus.getBaseName());
        }

        // The text listeners are already attached, but afterTextChanged returns early while the
        // fragment is not resumed, so filling the fields here writes nothing back and sends no
        // broadcast.
        updateUi();
        checkPullups();
        initScroll(view);
    }

    private void initVideoManager() {
        mVideoManager = DataManager.getManager(VideoManager.class);
    }

    private void sendCompletedBroadcast() {
        LastPT ptSetup = ptSetupManager.getPtSetup();
        Intent intent = new Intent("CHECK_PT_COMPLETED_STATUS");
        // The extra carries LastPT.checkFitness evaluated after the edit that triggered this call.
        intent.putExtra("EXTRA_IS_COMPLETED", ptSetup.checkFitness());
        localBroadcastManager.sendBroadcast(intent);
    }

    private void sendPlayVideoBroadcast(int videoId) {
        Intent intent = new Intent("PLAY_VIDEO");
        intent.putExtra("EXTRA_VIDEO_ID", videoId);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void setVideos() {
        // Skipped while the manager is closed; onStart reopens it before calling this.
        if (mVideoManager.isClosed()) return;
        VideoFile burpees = mVideoManager.getValue(ID_BURPEES);
        VideoFile situps = mVideoManager.getValue(ID_SITUPS);
        VideoFile squats = mVideoManager.getValue(ID_SQUATS);
        VideoFile pushups = mVideoManager.getValue(ID_PUSHUPS);
        VideoFile pullups = mVideoManager.getValue(PtConfig.PULLUPS_ID);

        // A null entry leaves that field's video flag unchanged.
        if (burpees != null) mBurpeesEt.setHasVideo(burpees.exists());
        if (situps != null) mSitupsEt.setHasVideo(situps.exists());
        if (squats != null) mSquatsEt.setHasVideo(squats.exists());
        if (pushups != null) mPushupsEt.setHasVideo(pushups.exists());
        if (pullups != null) mPullupsEt.setHasVideo(pullups.exists());
    }

    private void updateUi() {
        setVideos();

        PersonalTrainer pt = mManager.getPT();
        // With no PT or no record, the fields keep their current text.
        if (pt == null) return;
        LastPT record = pt.getLastPt();
        if (record == null) return;
        // In the record, -1 means no value and shows as an empty field; afterTextChanged maps an
        // empty field back to -1.
        mBurpeesEt.setText(record.getBurpees() == -1 ? null : String.valueOf(record.getBurpees()));
        mSitupsEt.setText(record.getSitups() == -1 ? null : String.valueOf(record.getSitups()));
        mSquatsEt.setText(record.getSquats() == -1 ? null : String.valueOf(record.getSquats()));
        mPushupsEt.setText(record.getPushups() == -1 ? null : String.valueOf(record.getPushups()));
        mPullupsEt.setText(record.getPullups() == -1 ? null : String.valueOf(record.getPullups()));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Prevents text set by updateUi during view setup from being written back and broadcast as
        // if the user had typed it.
        if (!isResumed()) return;

        PersonalTrainer pt = mManager.getPT();
        if (pt == null) return;
        LastPT record = pt.getLastPt();
        if (record == null) return;
        // Matches by reference: s is the Editable of the field that changed, so identity picks the
        // record setter. Non-empty text goes through Integer.parseInt, which throws for text it
        // cannot parse, such as a value above Integer.MAX_VALUE.
        if (s == mBurpeesEt.getText()) {
            record.setBurpees(!mBurpeesEt.getText().toString().isEmpty() ?
                    Integer.parseInt(mBurpeesEt.getText().toString()) : -1);
        } else if (s == mSitupsEt.getText()) {
            record.setSitups(!mSitupsEt.getText().toString().isEmpty() ?
                    Integer.parseInt(mSitupsEt.getText().toString()) : -1);
        } else if (s == mSquatsEt.getText()) {
            record.setSquats(!mSquatsEt.getText().toString().isEmpty() ?
                    Integer.parseInt(mSquatsEt.getText().toString()) : -1);
        } else if (s == mPushupsEt.getText()) {
            record.setPushups(!mPushupsEt.getText().toString().isEmpty() ?
                    Integer.parseInt(mPushupsEt.getText().toString()) : -1);
        } else if (s == mPullupsEt.getText()) {
            record.setPullups(!mPullupsEt.getText().toString().isEmpty() ?
                    Integer.parseInt(mPullupsEt.getText().toString()) : -1);
        }

        // Sent after every resumed edit, including one whose Editable matched no field.
        sendCompletedBroadcast();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pt_fitness, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initInsets reads linearToolbar, which is bound inside initUi, so the order matters.
        initUi(view);
        initInsets();
    }

    void onActivityResultDelayed() {
        // mLastClicked is set by the go tap that launched ExerciseActivity, which is the only
        // activity started for a result here.
        Utilities.showKeyboard(getContext(), mLastClicked.getTextView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves the keyboard hidden, as the go tap left it.
        if (resultCode != Activity.RESULT_OK) return;

        // Focus and keyboard come 100 ms after the result, through a Handler on the current
        // thread, instead of inside this callback.
        Handler handler = new Handler();
        handler.postDelayed(this::onActivityResultDelayed, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_go:
                // Clicks come from a view nested inside an ExoVideoFieldView, and the field sits
                // three parents above the clicked view.
                mLastClicked = (ExoVideoFieldView) v.getParent().getParent().getParent();
                Utilities.hideKeyboard(getActivity());
                ExerciseActivity.startActivityForResult(this, mLastClicked.getExo(), RC_EXO, 1);
                break;
            case R.id.image:
                ExoVideoFieldView fieldView = (ExoVideoFieldView) v.getParent().getParent().getParent();
                // A video already on hand plays at once through the PLAY_VIDEO broadcast, keyed by
                // the exercise id.
                if (fieldView.hasVideo()) {
                    sendPlayVideoBroadcast((int) fieldView.getExo().getId());
                    break;
                }

                // Only one download runs at a time; image taps on other fields are ignored until
                // onFinishLoading clears mLoadingView.
                if (mLoadingView != null) break;
                mLoadingView = fieldView;
                mLoadingView.startLoading();
                mVideoManager.loadVideo((int) mLoadingView.getExo().getId());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver outlives the view.
        initBroadcast();

        mManager = DataManager.getManager(PtManager.class);
        initVideoManager();
        mExoManager = DataManager.getManager(ExoManager.class);
        ptSetupManager = PtSetupManager.INSTANCE;
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        Exercise burpees = mExoManager.getValue(ID_BURPEES);
        Exercise situps = mExoManager.getValue(ID_SITUPS);
        Exercise squats = mExoManager.getValue(ID_SQUATS);
        Exercise pushups = mExoManager.getValue(ID_PUSHUPS);
        Exercise pullups = mExoManager.getValue(PtConfig.PULLUPS_ID);
        // Registers each video under the same id that setVideos later looks up; an exercise
        // missing from ExoManager gets no entry, so its field's video flag stays unset.
        if (burpees != null) mVideoManager.addVideo(ID_BURPEES, burpees.getVideo());
        if (situps != null) mVideoManager.addVideo(ID_SITUPS, situps.getVideo());
        if (squats != null) mVideoManager.addVideo(ID_SQUATS, squats.getVideo());
        if (pushups != null) mVideoManager.addVideo(ID_PUSHUPS, pushups.getVideo());
        if (pullups != null) mVideoManager.addVideo(PtConfig.PULLUPS_ID, pullups.getVideo());
        // Changes nothing yet, since mPullupsEt is still null; initUi repeats the check once the
        // views are bound.
        checkPullups();
    }

    @Override
    public void onDestroy() {
        // Pairs with initBroadcast in onCreate.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onDataChanged(int id, Object extra) {
        switch (id) {
            // A new current PT reloads the field texts from its LastPT record.
            case RT.PT_GET_CURRENT:
                updateUi();
                break;
            case RT.RC_VIDEO_DOWNLOAD:
                if (mLoadingView != null) {
                    // Download progress reaches only the field that started it.
                    mLoadingView.setProgress(mVideoManager.getProgressPercentage());
                }
                break;
        }
    }

    @Override
    public void onFinishLoading(int id, Object extra) {
        if (id == RT.RC_VIDEO_DOWNLOAD) {
            if (mLoadingView != null) {
                // Counts as loaded only when an entry exists and its file is on disk; clearing
                // mLoadingView afterwards allows the next download.
                VideoFile file = mVideoManager.getValue(mLoadingView.getExo().getId());
                mLoadingView.finishLoading(file != null && file.file.exists());
                mLoadingView = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A closed manager is replaced before attach, so callbacks reach a live instance.
        if (mVideoManager.isClosed()) initVideoManager();
        // Callbacks arrive only between this attach and the detach in onStop.
        mVideoManager.attach(this);
        setVideos();
        // A download that ended while the page was stopped sent its finish event to no one, so
        // the loading field is settled here once the manager no longer loads.
        if (mLoadingView != null && !mVideoManager.isLoading()) onFinishLoading(RT.RC_VIDEO_DOWNLOAD, null);
    }

    @Override
    public void onStartLoading(int id) {
        // Restores the loading indicator on the tracked field when the manager reports a start.
        if (mLoadingView != null) {
            mLoadingView.startLoading();
        }
    }

    @Override
    public void onStop() {
        // Detaches first, so no callback arrives while the fragment is stopped.
        mVideoManager.detach(this);
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
