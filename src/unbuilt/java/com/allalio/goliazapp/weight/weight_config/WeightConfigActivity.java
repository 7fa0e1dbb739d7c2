/*
 * Lets the user set the weight for one exercise before it starts, then opens WeightStartActivity.
 * The WeightWorkoutExo from the intent is held in mWeight and is the one value every handler reads
 * and changes; the on-screen number in weightTv is kept equal to mWeight.value. The weight can
 * change in four ways: an options-bar mode, the held arrows that repeat a step, the input dialog
 * that reports back through setValue, and the next button, which forces the dialog first when the
 * weight is still zero. The shared VideoManager is locked and attached here and released in
 * onDestroy, and its load callbacks rebuild the menu.
 */
package com.allalio.goliazapp.weight.weight_config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.utils.AllalioDialogs;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.video.VideoManager;
import com.allalio.goliazapp.views.LinearBar;
import com.allalio.goliazapp.weight.data.WeightSupersetManager;
import com.allalio.goliazapp.weight.model.WeightWorkoutExo;
import com.allalio.goliazapp.weight.weight_start.WeightStartActivity;

public class WeightConfigActivity extends BaseActivity implements LinearBar.ISelectListener, View.OnLongClickListener, View.OnTouchListener, InputTextDialogFragment.ISetValueListener, LinearBar.IItemClickListener, DataManager.IDataListener, View.OnClickListener, InputTextDialogFragment.IGetListener {

    private static final int LAYOUT = R.layout.activity_config_weights;
    private static final int MODE_SET = 0;
    private static final int MODE_PROGRESS = 1;
    private static final String EXTRA_WEIGHT = "EXTRA_WEIGHT";
    private static final long DELAY = 100;

    /**
     * Parcelled in by getStartIntent. initVideoManager, initUi and the menu code all dereference
     * it and its exo.
     */
    private WeightWorkoutExo mWeight;

    private TextView repsTv;
    private TextView restTv;
    private TextView goTv;
    private LinearBar mOptionsBar;

    private TextView exoNameTv;
    private TextView pbTv;
    private TextView valueTv;
    private ImageView pLeftIv;
    private ImageView pRightIv;
    private TextView weightTv;
    private LinearLayout circleContainer;
    /**
     * At most one of mAutoInc and mAutoDec is true at a time. The repeating runnable reads them
     * before each step, so clearing both in onTouch ends the loop on its next run.
     */
    private boolean mAutoInc = false;
    private boolean mAutoDec = false;
    private Handler mRepeatHandler;
    private Runnable mRunnable;
    /**
     * Holds the last options-bar position. onClick opens the input dialog from the circle only
     * while this equals MODE_SET.
     */
    private int mMode;
    private VideoManager mVideoManager;
    /**
     * Set when next is pressed with a zero weight, so that setValue resumes the next action once a
     * value has been entered.
     */
    private boolean mNextClicked;
    private WeightSupersetManager mManager;

    public static Intent getStartIntent(Context context, WeightWorkoutExo exo){
        Intent intent = new Intent(context, WeightConfigActivity.class);
        intent.putExtra(EXTRA_WEIGHT, exo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initVideoManager();
        initHandlers();
        initUi();
    }

    @Override
    protected void onDestroy() {
        // The activity is always detached. The lock taken in initVideoManager is released only
        // when isFinishing() is true, so a recreation such as a configuration change does not
        // unlock it.
        mVideoManager.detach(this);
        if(isFinishing()){
            mVideoManager.unlockClose(getClass());
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        // Exercises without a video get no extra menu items.
        if(mWeight.exo.video == null || mWeight.exo.video.isEmpty()){
            return true;
        }
        // A closed manager is replaced by a fresh one from DataManager before its stored entries
        // are read.
        if(mVideoManager.isClosed()){
            mVideoManager = DataManager.getManager(VideoManager.class);
        }
        boolean isDownloaded = false;
        if(mVideoManager.getValue(mWeight.exo.id) != null && mVideoManager.getValue(mWeight.exo.id).exists()){
            isDownloaded = true;
        }
        // An existing local entry for the exercise id selects the play menu. Otherwise the other
        // video menu is used. onFinishLoading invalidates the menu, so this choice is made again
        // after a load.
        menuInflater.inflate(isDownloaded?R.menu.menu_play_video:R.menu.menu_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_play){
            startActivity(VideoActivity.getStartingIntent(getContext(), mWeight.exo.id, mWeight.exo.video));
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData(){
        mWeight = getIntent().getParcelableExtra(EXTRA_WEIGHT);
        if(mWeight==null){
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initVideoManager(){
        // Locked under this class and attached as the data listener, so loading progress arrives
        // in onStartLoading and onFinishLoading.
        mVideoManager = (VideoManager) DataManager.getManager(VideoManager.class).lock(getClass());
        mVideoManager.attach(this);
        if(mWeight.exo.video != null && !mWeight.exo.video.isEmpty()){
            mVideoManager.addVideo(mWeight.exo.id, mWeight.exo.video);
        }
    }

    private void initHandlers(){
        mRepeatHandler = new Handler();
    }

    private void initUi(){
        initNameUi();
        initRepsUi();
        initRestUi();
        initPBUi();
        initWeightUi();
        initOptionsUi();
        initGoUi();
        setToolbarTitle();
    }

    private void initNameUi(){
        exoNameTv = findViewById(R.id.text_exo_name);
        exoNameTv.setText(mWeight.name);
    }

    private void initRepsUi(){
        repsTv = findViewById(R.id.text_reps);
        repsTv.setText(mWeight.reps);
    }

    private void initRestUi(){
        restTv = findViewById(R.id.text_rest);
        restTv.setText(mWeight.rest);
    }

    private void initPBUi(){
        pbTv = findViewById(R.id.text_pb);
        valueTv = findViewById(R.id.text_best_value);
        pbTv.setText(mWeight.pb==0?R.string.no_personal_best_yet:R.string.personal_best);
        // A personal best of zero means none exists. The label changes and the value stays blank.
        // A best of 80 shows "80kg".
        valueTv.setText(mWeight.pb==0?"":   mWeight.pb+"kg");
    }

    private void initOptionsUi(){
        mOptionsBar = findViewById(R.id.linear_bar_options);
        mOptionsBar.setOnItemClickListener(this);
        mOptionsBar.setOnSelectListener(this);
        // Disabled items still report clicks, which lets itemClick explain why progress mode
        // cannot be chosen.
        mOptionsBar.setOnDisabledItemClick(true);
        mOptionsBar.setAutoSelect(true, false);
        // Set mode is selected at start.
        mOptionsBar.selectItem(0);
        // progress mode needs a personal best
        mOptionsBar.setItemEnabled(1, mWeight.pb!=0);
    }

    private void initWeightUi(){
        pLeftIv = findViewById(R.id.image_pace_left);
        pRightIv = findViewById(R.id.image_pace_right);
        circleContainer = findViewById(R.id.container_circle);
        weightTv = findViewById(R.id.text_circle_value);


        pLeftIv.setOnLongClickListener(this);
        pLeftIv.setOnTouchListener(this);
        pRightIv.setOnLongClickListener(this);
        pRightIv.setOnTouchListener(this);
        circleContainer.setOnClickListener(this);
        circleContainer.setClickable(true);

        int value = mWeight.pb==0?mWeight.value:mWeight.value;
        // Starts from the value carried in by the intent. increment later parses this text back
        // into a number.
        weightTv.setText(""+mWeight.value);
    }

    private void initGoUi(){
        goTv = findViewById(R.id.text_next);
        goTv.setOnClickListener(this);
    }

    private void setToolbarTitle(){
        setToolbarTitle(mWeight.exo.name);
    }

    @Override
    public void itemSelected(LinearBar bar, View view, int position) {
        // The bar position doubles as the mode: 0 is MODE_SET and 1 is MODE_PROGRESS. The model
        // resets or advances its own value, and the result is then copied into the view.
        mMode = position;
        switch (position){
            case MODE_SET:
                mWeight.setDefaultWeight();
                break;
            case MODE_PROGRESS:
                mWeight.progress();
        }
        weightTv.setText(""+mWeight.value);
    }

    @Override
    public boolean onLongClick(View v) {
        if(mRepeatHandler == null) {
            return true;
        }
        // The runnable is built once and reused for both arrows. The flags set below decide its
        // direction.
        if(mRunnable == null) {

            // repeats the step while the arrow is held down
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mAutoInc) {
                        increment(1 );
                        mRepeatHandler.postDelayed(this, DELAY);
                    } else if (mAutoDec) {
                        increment(-1);
                        mRepeatHandler.postDelayed(this, DELAY);
                    }
                }
            };
        }
        switch (v.getId()) {
            case R.id.image_pace_left:
                mAutoDec = true;
                mAutoInc = false;
                // It runs at once and then reposts itself every DELAY ms while a flag stays set.
                // Holding the arrow for one second changes the weight by about ten.
                mRepeatHandler.post(mRunnable);
                break;
            case R.id.image_pace_right:
                mAutoInc = true;
                mAutoDec = false;
                mRepeatHandler.post(mRunnable);
                break;
        }
        return false;
    }

    private void increment(int inc) {
        // The current text is the base, so the step continues from whatever was last shown. The
        // result is clamped at zero: "0" with -1 gives -1, which becomes 0.
        int noteNum = Integer.parseInt(weightTv.getText().toString()) + inc;
        noteNum =noteNum<0?0:noteNum;
        mWeight.value = noteNum;
        weightTv.setText(String.valueOf(noteNum));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The event is consumed only when it ends an auto-repeat. Every other touch returns false,
        // so the normal click and long-click handling still runs.
        boolean neededEvent = false;

        // releasing the arrow stops the auto repeat
        int id = v.getId();
        if(id == R.id.image_pace_left || id == R.id.image_pace_right){
            // Cancel is handled as well as up, so the repeat also stops when the gesture is taken
            // away from the arrow.
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if(mAutoInc||mAutoDec){
                    neededEvent = true;
                    mAutoInc = false;
                    mAutoDec = false;
                }
            }
        }

        return neededEvent;
    }

    @Override
    public InputTextDialogFragment.ISetValueListener getNumberListener() {
        // Hands this activity back as the ISetValueListener, so the number entered in the dialog
        // arrives in setValue.
        return this;
    }

    @Override
    public void setValue(Object obj, int id) {
        // The object is cast to Integer, so the dialog must deliver an integer here.
        mWeight.value = (Integer) obj;
        weightTv.setText(String.valueOf(obj));
        if(mNextClicked){
            mNextClicked = false;
            // Repeats the next action with the new value. If the value is still zero, onClick
            // opens the dialog again and re-arms mNextClicked.
            onClick(goTv);
        }
    }

    @Override
    public void itemClick(LinearBar bar, View view, int position) {
        // A click on the disabled progress item opens a warning dialog and does not change the
        // mode.
        if (!view.isEnabled()) {
            new AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.fragment_weight_message_attention_need_personal_best)
                    .positiveText(R.string.ok_uppercase)
                    .build().show();
        }
        // Tapping set mode also opens the input dialog, even when set mode is already selected.
        if(position == 0){
            showInputDialog();
        }
    }

    @Override
    public void onStartLoading(int code) {
    }

    @Override
    public void onFinishLoading(int code, Object obj) {
        // Rebuilds the menu so that onCreateOptionsMenu can switch to the play menu once the video
        // is available.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onDataChanged(int code, Object obj) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container_circle:
                if(mMode==MODE_SET)
                showInputDialog();
                break;
            case R.id.text_next:
                // WeightStartActivity is never opened with a zero weight. The user is asked for a
                // value first, and setValue continues from there.
                if(mWeight.value==0){
                    mNextClicked = true;
                    showInputDialog();
                    return;
                }
                startActivity(WeightStartActivity.getStartIntent(this, mWeight));
                break;
        }
    }

    private void showInputDialog(){
        InputTextDialogFragment.newInstance(3, 0, getString(R.string.fragment_weight_set_new_weight))
                .show(getSupportFragmentManager(), null);
    }

    @Override
    public void onDismiss() {

    }
}
