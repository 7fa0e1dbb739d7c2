/*
 * Abstract base screen for a live cross-training session driven by CrosstrainingService. The
 * session object comes from saved state or the launch Intent. The Start button starts the service,
 * or once running shows a quit or save dialog. ServiceOutput turns service callbacks into
 * chronometer, distance, signal and provider-dialog updates. The finish callback copies time and
 * coordinates onto the object, opens the save screen and closes this activity.
 */
package com.allalio.goliazapp.crosstrain;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;
import com.allalio.goliazapp.activities.crosstraining.service.CrosstrainingService;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.List;

@Deprecated
public abstract class BaseCrosstrainingActivity<CT extends ICrosstrain, INPUT extends CrosstrainingService.Input<OUTPUT>, OUTPUT extends CrosstrainingService.Output> extends BaseActivActivity<ActivService.Binder, INPUT, OUTPUT> implements View.OnClickListener, DialogInterface.OnClickListener
{
    /**
     * One key serves both the launch Intent extra and the saved-state Bundle, so getCt and
     * onSaveInstanceState read and write the same entry.
     */
    protected static final String EXTRA_CROSSTRAIN = "EXTRA_CROSSTRAIN";

    /**
     * Passed to requestPermissions in noPermissions and checked in onRequestPermissionsResult.
     */
    private static final int PERMISSION_LOCATION_RC = 1;

    /**
     * Length of the signal-acquire countdown in milliseconds; with a 1000 ms tick this gives about
     * ten ticks before onFinish.
     */
    private static final long MESSAGE_SIGNAL_INTERVAL = 10000;

    /**
     * Activity's object. Any subclass of {@link ICrosstrain}
     */
    protected CT mCrossTrain;
    /**
     * The dialogs are built lazily and reused, and onClick(DialogInterface, int) tells them apart
     * by comparing against these fields.
     */
    private AlertDialog mQuitDialog;
    private AlertDialog mFinishDialog;
    private AlertDialog mProviderDialog;
    /**
     * Chronometer to display total time
     */
    private FontChronometer mTotalChronometer;

    protected FontTextView mDistanceValueTv;

    /**
     * Start and Stop button
     */
    protected FontTextView mStartTv;

    /**
     * Non-null only while an acquire countdown is active; showAcquiringAnimations uses this to
     * avoid starting a second timer.
     */
    private CountDownTimer mAcquireTimer;
    private AlertDialog mBadSignalDialog;

    /**
     * Get Activity's object from savedInstanceState, or from the Intent if there is none
     *
     * @param savedInstanceState Initialization params
     * @return Activity's object ({@link ICrosstrain})
     */
    private ICrosstrain getCt(Bundle savedInstanceState)
    {
        // Saved state wins over the Intent, so a recreated activity keeps the object it saved
        // rather than re-reading the launch extra.
        if(savedInstanceState != null)
        {
            mCrossTrain = savedInstanceState.getParcelable(EXTRA_CROSSTRAIN);

            return mCrossTrain;
        }

        mCrossTrain = initCrossTrain();

        return mCrossTrain;
    }

    /**
     * Saves the service state and shows dialog with "save" {@link CrosstrainingService.Input#stop()} and "resume"
     * options
     */
    private void showFinishDialog()
    {
        ((CrosstrainingService.Input)getInput()).save();

        // Built once and then reused. Only the positive button gets a listener here, and that
        // listener leads to stop() via onClick.
        if(mFinishDialog == null)
        {
            mFinishDialog = new AllalioDialogs.Builder(this).title(R.string.attention).message(R.string.cross_free_dialog_message).positiveText(R.string.save).positiveClickListener(this).neutralText(R.string.resume).build();
        }

        mFinishDialog.show();
    }

    /**
     * Shows Dialog with "give up" {@link #finish()} and "no" options
     */
    private void showQuitDialog()
    {
        if(mQuitDialog == null)
        {
            // The message is taken from getQuitMessage only when the dialog is first built, so
            // later calls show the cached text.
            mQuitDialog = new AllalioDialogs.Builder(this).title(R.string.attention).message(getQuitMessage()).positiveText(R.string.give_up).positiveClickListener(this).negativeText(R.string.no).build();
        }

        mQuitDialog.show();
    }

    /**
     * When true, pressing Start during a run opens the quit dialog instead of the save dialog.
     */
    protected abstract boolean cantQuit();

    /**
     * STOP button action callback
     *
     * @param distance Distance to be shown in Save Activity
     * @param time     time to be shown in  Save Activity
     */
    protected void finishAndSend(int distance, int time, String coordinates)
    {
        // The hook runs before time and coordinates are copied onto mCrossTrain. Distance is only
        // passed to the hook; it is not stored on the object here.
        onFinishAndSend(distance, time, coordinates);

        mCrossTrain.setTime(time);
        mCrossTrain.setCoordinates(coordinates);

        // The save screen receives the updated object, and finish() then closes this screen.
        SaveRouter saveRouter = new SaveRouter(getContext());
        saveRouter.navigateToSaveScreen(mCrossTrain);

        finish();
    }

    protected void onFinishAndSend(int distance, int time, String coordinates)
    {

    }

    /**
     * Updates UI with actual values
     */
    protected void updateUi()
    {
        // Pulls the current values from the service input and pushes them through the same Output
        // methods the service uses, so the UI matches without waiting for a callback.
        setStartState(((CrosstrainingService.Input)getInput()).hasStarted());
        ((CrosstrainingService.Output)getOutput()).onTimeUpdate(((CrosstrainingService.Input)getInput()).getTime());
        ((CrosstrainingService.Output)getOutput()).onDistanceUpdate(((CrosstrainingService.Input)getInput()).getDistance());

        // The menu content depends on hasPreStarted, so it has to be rebuilt.
        supportInvalidateOptionsMenu();
    }

    /**
     * Push notification view passed to the service on start
     *
     * @return Push notification view dynamic part
     */
    protected abstract ServiceNotification.View<OUTPUT> getNotificationView();

    public CT getMCrossTrain()
    {
        return mCrossTrain;
    }

    /**
     * Supplies the inner ServiceConnection, which may start the session as soon as the service
     * connects.
     */
    @Override
    protected ServiceConnection initServiceConnection()
    {
        return new ServiceConnection();
    }

    @Override
    public void onClick(View v)
    {
        // Only the Start button is handled. A running session shows the quit or save dialog
        // depending on cantQuit; otherwise the session starts.
        if(v.getId() == R.id.text_start)
        {
            if(hasStarted())
            {
                if(cantQuit()) showQuitDialog();
                else showFinishDialog();
            }
            else start();
        }
    }

    @Override
    protected boolean hasStarted()
    {
        // Running state is always read from the service input, so getInput must be available
        // whenever this is called.
        return ((CrosstrainingService.Input)getInput()).hasStarted();
    }

    protected boolean hasPreStarted()
    {
        return ((CrosstrainingService.Input)getInput()).hasPreStarted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(requestCode == PERMISSION_LOCATION_RC)
        {
            // Any denied entry returns before start(). With an empty result array, the loop does
            // not run and start() is called.
            for(int result : grantResults) if(result != PackageManager.PERMISSION_GRANTED) return;

            start();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Get Intent extra with key {@link #EXTRA_CROSSTRAIN} if it is a subtype of {@link ICrosstrain}.
     * Otherwise return null.
     *
     * @return {@link ICrosstrain} object or null
     */
    protected CT initCrossTrain()
    {
        Parcelable crossTrainParcel = getIntent().getParcelableExtra(EXTRA_CROSSTRAIN);

        // The instanceof test returns null both for a missing extra and for a Parcelable of
        // another type.
        return crossTrainParcel instanceof ICrosstrain ? (CT)crossTrainParcel : null;
    }

    /**
     * START button action callback
     */
    public void start()
    {
        ((CrosstrainingService.Input)getInput()).start(3, PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), getNotificationView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Before pre-start the manual-log menu is shown; after pre-start the base menu is used.
        if(hasPreStarted()) return super.onCreateOptionsMenu(menu);
        else getMenuInflater().inflate(R.menu.menu_crosstraining_log, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The log action opens manual logging, and the super call still decides the return value.
        if(item.getItemId() == R.id.action_log) launchManualLogActivity();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Initializes UI other than the toolbar
     */
    protected void initUi()
    {
        // mCrossTrain must already be set, because getName is called on it below; onCreate sets it
        // through getCt first.
        mTotalChronometer = findViewById(R.id.chronometer_total);
        mDistanceValueTv = findViewById(R.id.text_actual_distance_value);
        mStartTv = findViewById(R.id.text_start);

        mStartTv.setOnClickListener(this);
        setToolbarTitle(mCrossTrain.getName());

        // Fills the views from the service input, so initUi runs only after super.onCreate.
        updateUi();
    }

    /**
     * Updates UI with START button's state
     *
     * @param isRunning Being {@code true} will select the button and set stop text. Vice-versa: start text
     */
    protected void setStartState(boolean isRunning)
    {
        // The selected state doubles as a running flag; onBackPressed reads it to catch the state
        // between pre-start and start.
        mStartTv.setSelected(isRunning);
        mStartTv.setText(isRunning ? R.string.stop : R.string.start);
    }

    /**
     * Dialog's OK button click callback
     *
     * @param dialog Dialog who's button was clicked
     * @param which  Clicked button
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only positive buttons act. The quit dialog closes the activity, and the save dialog asks
        // the service to stop.
        if(which == DialogInterface.BUTTON_POSITIVE)
        {
            if(dialog.equals(mQuitDialog)) finish();
            else if(dialog.equals(mFinishDialog)) ((CrosstrainingService.Input)getInput()).stop();
        }
    }

    @Override
    public void onBackPressed()
    {
        // isSelected covers the period after onPreStart has marked the button as running but
        // before hasStarted reports true.
        if(hasStarted() || mStartTv.isSelected()) showQuitDialog();
        else super.onBackPressed();
    }

    /**
     * Shows or hides an {@link AlertDialog} offering to open the location settings, which distance needs
     *
     * @see ServiceOutput#onProviderStatus(String, boolean)
     */
    public void showWarningProviderDialog(boolean isOpen)
    {
        // Hiding is a no-op without a dialog. Otherwise the dialog is dismissed and cleared, so
        // the next show builds a new one.
        if(!isOpen)
        {
            if(mProviderDialog == null) return;

            mProviderDialog.dismiss();
            mProviderDialog = null;
        }
        else
        {
            // Positive opens the system location settings, negative closes the activity, and the
            // dialog cannot be cancelled.
            AllalioDialogs.Builder builder = new AllalioDialogs.Builder(this).negativeText(R.string.activity_cross_free_dialog_distance_no_provider_title).cancellable(false).message(R.string.activity_cross_free_dialog_distance_no_provider_message).positiveText(R.string.activity_cross_free_dialog_distance_no_provider_settings_btn).positiveClickListener(
                    ((dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))).negativeText(R.string.cancel).negativeClickListener((dialog, which) -> finish());

            // The manual-log choice is offered only before the session has started.
            if(!hasStarted()) builder.neutralText(R.string.activity_cross_free_dialog_distance_log_btn).neutralClickListener(new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    launchManualLogActivity();
                }
            });

            // Any dialog already showing is dismissed before the new one replaces it, so dialogs
            // do not stack.
            if(mProviderDialog != null) mProviderDialog.dismiss();

            mProviderDialog = builder.build();

            mProviderDialog.show();
        }
    }

    /**
     * Opens manual logging; does nothing by default
     */
    public void launchManualLogActivity()
    {
    }

    protected abstract int getQuitMessage();


    public void showAcquiringAnimations(boolean show)
    {
        // Start is disabled while acquiring and enabled again when hiding.
        mStartTv.setEnabled(!show);

        if(show)
        {
            // A second show request while the timer is running is ignored.
            if(mAcquireTimer != null) return;

            // Ticks every second for ten seconds. If acquiring is not cancelled first, onFinish
            // warns about the weak signal and still calls start().
            mAcquireTimer = new CountDownTimer(MESSAGE_SIGNAL_INTERVAL, 1000)
            {
                @Override
                public void onFinish()
                {
                    if(mBadSignalDialog == null)
                    {
                        mBadSignalDialog = new AllalioDialogs.Builder(BaseCrosstrainingActivity.this).title(R.string.activity_cross_free_dialog_crosstrain_weak_signal_title).message(R.string.activity_cross_free_dialog_crosstrain_weak_signal_message).positiveText(R.string.ok_uppercase).build();
                    }

                    if(!mBadSignalDialog.isShowing())
                    {
                        mBadSignalDialog.show();
                    }

                    start();
                }

                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Whole seconds left pick the dot spacing. For example, 9400 ms gives 9, which
                    // is odd, so "  ..." is shown; 8400 ms gives 8, which is even, so " ... " is
                    // shown.
                    mStartTv.setText(getString(R.string.activity_cross_free_message_acquiring_signal) + (((int)(millisUntilFinished / 1000) % 2 == 0) ? " ... " : "  ..."));
                }
            };

            mAcquireTimer.start();
        }
        else
        {
            // Acts only if a timer exists: it resets the button to its start state, dismisses the
            // warning and drops the timer.
            if(mAcquireTimer != null)
            {
                setStartState(false);

                if(mBadSignalDialog != null)
                {
                    mBadSignalDialog.dismiss();
                }

                mAcquireTimer.cancel();
                mAcquireTimer = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // mCrossTrain is set before super.onCreate and initUi run; a null result here makes initUi
        // throw on getName.
        getCt(savedInstanceState);
        super.onCreate(savedInstanceState);
        initUi();
    }

    /**
     * Dismisses the quit and bad signal dialogs and cancels the acquire timer
     */
    @Override
    protected void onDestroy()
    {
        // Cancelling the timer here stops its onFinish from showing a dialog or calling start()
        // after the screen is gone.
        if(mQuitDialog != null && mQuitDialog.isShowing())
        {
            mQuitDialog.dismiss();
        }

        if(mAcquireTimer != null)
        {
            mAcquireTimer.cancel();
            mAcquireTimer = null;
        }

        if(mBadSignalDialog != null && mBadSignalDialog.isShowing())
        {
            mBadSignalDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored under the same key that getCt reads when the activity is recreated.
        outState.putParcelable(EXTRA_CROSSTRAIN, mCrossTrain);
    }

    /**
     * Communicates with {@link CrosstrainingService}
     */
    protected class ServiceOutput implements CrosstrainingService.Output
    {
        private Toast mToast;

        /**
         * Shows countdown dialog
         *
         * @param time Time to countdown from
         */
        @Override
        public void onCountDown(int time)
        {
            showCountDownDialog(time);
        }

        @Override
        public void noPermissions(List<String> permissions)
        {
            // The result comes back to onRequestPermissionsResult under PERMISSION_LOCATION_RC.
            ActivityCompat.requestPermissions(BaseCrosstrainingActivity.this, permissions.toArray(new String[permissions.size()]), PERMISSION_LOCATION_RC);
        }

        /**
         * Shows the acquiring animation while there is signal but it is not good yet
         *
         * @param signal     True if there is signal, false if no
         * @param goodSignal True if the signal is good
         */
        @Override
        public void onSignalUpdate(boolean signal, boolean goodSignal, float latitude, float longitude)
        {
            // Signal updates are ignored once running, so the acquire animation only appears
            // before start.
            if(hasStarted()) return;

            // Shows only when there is a signal but it is not good. For example, true and false
            // shows it; true and true, or no signal, hides it and resets the button.
            showAcquiringAnimations(signal && !goodSignal);
        }

        @Override
        public void onPreStart()
        {
            // The menu is rebuilt so the log action disappears, and the button switches to its
            // running look.
            supportInvalidateOptionsMenu();
            setStartState(true);
        }

        @Override
        public void finish(int resultCode)
        {

        }

        @Override
        public void finish(int distance, int time, String polyline)
        {
            finishAndSend(distance, time, polyline);
        }

        @Override
        public void onProviderStatus(String provider, boolean enabled)
        {
            // A disabled provider opens the warning dialog, and an enabled one hides it.
            showWarningProviderDialog(!enabled);
            // Before start, a disabled provider also resets the button and cancels any acquire
            // countdown.
            if(!hasStarted() && !enabled)
            {
                setStartState(false);
                showAcquiringAnimations(false);
            }
        }

        @Override
        public void onDistanceUpdate(int distance)
        {
            mDistanceValueTv.setText(Utilities.metersToCorrectFormat(distance));
        }

        /**
         * On Time Update so chronometer.
         * @param time Time to set to chronometer
         */
        @Override
        public void onTimeUpdate(int time)
        {
            // Time is in seconds: for example, 90 sets the base 90000 ms before now, so the
            // chronometer measures 90 seconds elapsed.
            mTotalChronometer.setBase(SystemClock.elapsedRealtime() - time * 1000);
        }
    }

    /**
     * Communicates with {@link CrosstrainingService}
     */
    protected class ServiceConnection extends BaseActivActivity.ServiceConnection
    {
        protected ServiceConnection()
        {
            super();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            super.onServiceConnected(name, service);

            // Starts automatically on connect only when the service reports it can start and
            // hasGoodSignal is false.
            if(((CrosstrainingService.Input)getInput()).canStart() && !((CrosstrainingService.Input)getInput()).hasGoodSignal()) start();
        }
    }
}
