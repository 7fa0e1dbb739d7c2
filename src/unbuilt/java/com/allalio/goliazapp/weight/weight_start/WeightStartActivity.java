/*
 * Runs one timed weight exercise backed by a bound audio service, then asks how many unbroken sets
 * were done and hands the exercise on to the save screen. The base class pairs the service with an
 * Input, which is used to start, stop and read state, and an Output, the inner Output view that
 * receives time and state updates. Pressing start keeps the screen on and starts the audio with a
 * notification. When the playback time reaches the audio length, Output stops the input and shows
 * the sets dialog, whose choice ends the activity. While the audio runs, the back button and the
 * start button both ask for confirmation before quitting. An optional tips panel is shown after a
 * short delay unless the user has turned it off.
 */
package com.allalio.goliazapp.weight.weight_start;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.audio.AudioActivNotificationView;
import com.allalio.goliazapp.audio.AudioActivService;
import com.allalio.goliazapp.audio.AudioView;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.utils.AllalioDialogs;
import com.allalio.goliazapp.views.FontChronometer;
import com.allalio.goliazapp.weight.model.WeightWorkoutExo;
import com.allalio.goliazapp.weight.views.UnbrokenSetDialogFragment;

public class WeightStartActivity extends BaseActivActivity<ActivService.Binder, AudioActivService.Input, AudioActivService.Output> implements View.OnClickListener, UnbrokenSetDialogFragment.IUnbrokenListener {

    private static final int LAYOUT = R.layout.activity_weight_training_start;

    private static final String EXTRA_WEIGHT = "EXTRA_WEIGHT";
    private static final String EXTRA_TIPS_CLOSED = "EXTRA_TIPS_CLOSED";

    private TextView mWeightTv;
    private TextView mPersonalTv;
    private TextView mExerciseTv;
    private FontChronometer mChronometer;
    private TextView mStartTv;
    private ImageView mCloseIv;
    private SwitchCompat mSwitch;
    private UnbrokenSetDialogFragment mUnbrokenDialog;
    /**
     * Records that the sets dialog was due while the activity was not started, so onStart can show
     * it later.
     */
    private boolean mSetsNotShowed;
    private View mBackgroundFrom;
    private View mBackgroundTo;
    private View mTipsContainer;
    /**
     * Kept across recreation through onSaveInstanceState, so a panel closed in this session stays
     * hidden.
     */
    private boolean mTipsClosed;
    private WeightWorkoutExo mWorkoutExo;
    private AlertDialog mQuitDialog;
    private RouterHelper routerHelper;

    public static Intent getStartIntent(Context context, WeightWorkoutExo exo){
        Intent intent = new Intent(context, WeightStartActivity.class);
        intent.putExtra(EXTRA_WEIGHT, exo);
        return intent;
    }

    @Override
    protected AudioActivService.Input getDefaultInput() {
        return new AudioActivService.DefaultInput();
    }

    @Override
    protected AudioActivService.Output initOutput() {
        return new Output(mBackgroundFrom, mBackgroundTo, mStartTv, mChronometer);
    }

    @Override
    protected Intent initServiceIntent() {
        return AudioActivService.getStartingIntent(this, mWorkoutExo.getAudio(), mWorkoutExo.getFileInfo(), (int) mWorkoutExo.getId(), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mWorkoutExo is set before super.onCreate, so it is ready if the base class asks for
        // initServiceIntent, which reads it, during its own onCreate.
        initData(savedInstanceState);
        super.onCreate(savedInstanceState);
        routerHelper = new RouterHelper(this);
        initUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the sets dialog could not be shown while the activity was stopped
        if(getInput().getState() == 4 && mSetsNotShowed){
            showSetsDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag added in start.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_TIPS_CLOSED, mTipsClosed);
    }

    private void initData(Bundle savedInstanceState){
        if(savedInstanceState!=null){
            mTipsClosed = savedInstanceState.getBoolean(EXTRA_TIPS_CLOSED);
        }
        mWorkoutExo = getIntent().getParcelableExtra(EXTRA_WEIGHT);
    }

    private void initUi(){
        initWeightTitleUi();
        initPBUi();
        initExoUi();
        initChronoUi();
        initStartUi();
        initBackgroundUi();
        initTipsUi();
        // Comes last because initOutput builds the Output from the views found in the steps above.
        getOutput();
    }

    private void initWeightTitleUi(){
        mWeightTv = findViewById(R.id.text_title);
        mWeightTv.setText(mWorkoutExo.name);
    }

    private void initPBUi(){
        mPersonalTv= findViewById(R.id.text_weight);
        mPersonalTv.setText(mWorkoutExo.value+"kg");
    }

    private void initExoUi(){
        mExerciseTv = findViewById(R.id.text_exo_name);
        mExerciseTv.setText(mWorkoutExo.exo.name);
    }

    private void initChronoUi(){
        mChronometer = findViewById(R.id.chronometer);
    }

    private void initStartUi(){
        mStartTv = findViewById(R.id.text_start);
        mStartTv.setOnClickListener(this);
    }

    private void initBackgroundUi(){
        mBackgroundFrom = findViewById(R.id.view_background_from);
        mBackgroundTo = findViewById(R.id.view_background_to);
    }

    private void initTipsUi(){
        mTipsContainer = findViewById(R.id.container_tips);
        // Hidden first, so both the early return and the delayed check below start from a hidden
        // panel.
        mTipsContainer.setVisibility(View.GONE);
        if(mTipsClosed){
            return;
        }
        boolean checked = SPM.getBooleanValue(getContext(), "PREFERENCE_WEIGHTS_TIPS", false);
        // The stored preference means "hide tips", so it is inverted: a stored false gives true
        // here and the panel is shown. The switch writes its checked state into that same key, so
        // turning it on hides the panel on later visits.
        checked = !checked;
        if(checked) {
            mSwitch = mTipsContainer.findViewById(R.id.switch_view);
            mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                SPM.setBooleanValue(getContext(), "PREFERENCE_WEIGHTS_TIPS", isChecked);
            });
            mCloseIv = mTipsContainer.findViewById(R.id.image_close);
            mCloseIv.setOnClickListener((v) -> {
                mTipsContainer.setVisibility(View.GONE);
                mTipsClosed = true;
            });
        }
        boolean finalChecked = checked;
        new Handler().postDelayed(() -> {
            if(finalChecked){
                mTipsContainer.setVisibility(View.VISIBLE);
            }
        }, 100);

    }

    public void updateUi(){
        ((Output)getOutput()).updateUi(getInput());
    }

    protected void showSetsDialog(){
        // A focus state of 6 ends the activity instead of asking for sets.
        if(getInput().getFocusState()==6){
            finish();
            return;
        }
        mUnbrokenDialog = new UnbrokenSetDialogFragment();
        // The dialog is shown only while the activity is started. Otherwise mSetsNotShowed defers
        // it to onStart, which shows it when the input state is 4.
        if(isStarted()) {
            mUnbrokenDialog.show(getSupportFragmentManager(), null);
            mSetsNotShowed = false;
        }else {
            mSetsNotShowed = true;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == mStartTv.getId()){
            // Once the audio has started, the same button asks for confirmation to give up and
            // does not start it again.
            if(hasStarted()){
                showQuitDialog();
                return;
            }
            start();
        }
    }

    private void start(){
        if(!mTipsClosed) {
            mTipsContainer.setVisibility(View.GONE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Request code 1 with this activity's own intent and FLAG_UPDATE_CURRENT matches the
        // PendingIntent built in ServiceConnection, so both refer to the same PendingIntent.
        getInput().start(PendingIntent.getActivity(getContext(), 1, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT), getNotificationView());
    }

    private AudioActivNotificationView getNotificationView(){
        return new AudioActivNotificationView(this, mWorkoutExo.getName(), 0);
    }

    private void showQuitDialog(){
        // The confirmation dialog is built once and reused. Its positive button finishes the
        // activity.
        if(mQuitDialog == null) {
            mQuitDialog = new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.fragment_start_weight_message_give_up)
                    .positiveText(R.string.give_up)
                    .positiveClickListener((dialog, which) -> onQuitClick())
                    .negativeText(R.string.no)
                    .build();
        }
        mQuitDialog.show();
    }

    @Override
    public void onBackPressed() {
        if(hasStarted()) {
            showQuitDialog();
        }else{
            super.onBackPressed();
        }
    }

    private void onQuitClick(){
        finish();
    }

    @Override
    public void onUnbrokenSelected(int sets) {
        // The chosen set count is stored on the exercise before it is passed on to the save
        // screen.
        mWorkoutExo.sets = sets;
        routerHelper.navigateToSaveActivity(mWorkoutExo);
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected WeightStartActivity.ServiceConnection initServiceConnection() {
        return new WeightStartActivity.ServiceConnection();
    }

    protected class ServiceConnection extends BaseActivActivity.ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            super.onServiceConnected(componentName, iBinder);
            // As soon as the service binds, a notification is created that reopens this activity.
            WeightStartActivity.this.getInput().createNotification(PendingIntent.getActivity(WeightStartActivity.this.getContext(), 1, WeightStartActivity.this.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT)
                    , getNotificationView());
        }
    }

    public class Output extends AudioView{

        public Output(View backgroundFrom, View backgroundTo, TextView mStartTv, FontChronometer chronometer) {
            super(backgroundFrom, backgroundTo, mStartTv, chronometer);
            setStrings(R.string.fragment_weight_load_workout, R.string.fragment_weight_dialog_message_loading_workout);
        }

        @Override
        public void onTimeUpdate(int time) {
            super.onTimeUpdate(time);
            // the audio has reached its end
            if(time>=(int)mWorkoutExo.getFileInfo().getTime() && time>0){
                WeightStartActivity.this.getInput().stop();
                showSetsDialog();
            }
        }

        @Override
        protected void onStateFail() {
            Toast.makeText(WeightStartActivity.this.getContext(), R.string.fragment_start_weight_message_error_file_null, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void finish(int resultCode) {

        }

        @Override
        public void onStateChange(int state) {
            int color = 0;
            switch (state){
                case 0:
                    color = R.color.gray60;
                    break;
                case 2:
                    color = R.color.green;
                    break;
                case 3:
                    color = R.color.red;
                    break;
            }
            // Only states 0, 2 and 3 change the start button's background. Other states keep the
            // current color, and the base class always handles the state afterwards.
            if(color!=0){
                mStartTv.setBackgroundColor(ContextCompat.getColor(WeightStartActivity.this, color));
            }
            super.onStateChange(state);

        }
        @Override
        public void onAudioFocusChange(int type) {
            // Audio focus type 7 closes the activity.
            if(type==7){
                WeightStartActivity.this.finish();
            }
        }

        @Override
        public void noInternet() {
            WeightStartActivity.this.hasInternet();
        }
    }
}
