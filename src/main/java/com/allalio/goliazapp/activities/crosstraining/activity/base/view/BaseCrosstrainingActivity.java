/*
 * Abstract base for a crosstraining session screen that drives a bound tracking service and
 * mirrors its callbacks in the UI. A session starts only after start() passes the permission and
 * battery-optimization check; the service input is then asked to start and to post a notification.
 * ServiceOutput receives time, distance, provider, signal, countdown and finish events and
 * forwards them to abstract hooks that subclasses implement for their own views. While not
 * started, a signal-acquisition timer, the provider dialog and the permission dialogs are kept in
 * fields so that each can be dismissed or replaced; once hasStarted() is true, most pre-start UI
 * handling is skipped.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.base.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;
import com.allalio.goliazapp.activities.crosstraining.service.CrosstrainingService;
import com.allalio.goliazapp.base.BaseActivActivity;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.cache.AttentionDialogIgnoreCache;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper;
import com.allalio.goliazapp.shared.helpers.WindowHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.List;

/**
 * INPUT is the service-side interface whose results come back through OUTPUT callbacks; subclasses
 * fix all three type arguments.
 */
public abstract class BaseCrosstrainingActivity<CT extends ICrosstrain, INPUT extends CrosstrainingService.Input<OUTPUT>, OUTPUT extends CrosstrainingService.Output> extends BaseActivActivity<ActivService.Binder, INPUT, OUTPUT> {

    //Dialogs
    private AlertDialog badSignalDialog;
    private AlertDialog providerDialog;
    /**
     * Non-null only while the acquisition countdown is running; showAcquiringAnimations uses this
     * to avoid starting a second timer and to know whether there is anything to cancel.
     */
    private CountDownTimer acquireTimer;
    /**
     * Total acquisition wait in milliseconds (10 s) before the weak-signal dialog is shown and
     * start is attempted anyway.
     */
    private static final long MESSAGE_SIGNAL_INTERVAL = 10_000;
    private AlertDialog attentionPermissionsDialog;
    private AlertDialog noPermissionsDialog;
    /**
     * Holds the persisted flag telling whether the user chose Ignore on the soft permission tip.
     */
    private AttentionDialogIgnoreCache attentionDialogIgnoreCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any start attempt, because hasAllPermissionsAndOptimizations reads and
        // writes it.
        attentionDialogIgnoreCache = new AttentionDialogIgnoreCache(this);
        //butterknife is used to find views, see ButterKnife
        ButterKnife.bind(this);
        WindowHelper.setFullScreen(this);
    }

    /**
     * Returns true only when start may proceed; every false return has just shown exactly one
     * dialog. Example on Android Q or later: fine and coarse granted, background denied, ignore
     * flag true; the first condition holds but the inner check fails, the else-if branches are
     * skipped, so the result is true and the session starts without background location.
     */
    private Boolean hasAllPermissionsAndOptimizations() {

        // Check if all needed permissions and battery optimizations have been granted
        //hasLocationPermission, hasBackgroundLocationPermission, hasIgnoreBatteryOptions
        boolean canAccessBackgroundLocation = true;
        boolean hasFineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean hasIgnoreBatteryOptions = pm.isIgnoringBatteryOptimizations(getApplication().getPackageName());

        // Both fine and coarse location are required to count as having location access.
        boolean hasLocationPermission = hasFineLocation && hasCoarseLocation;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean hasBackgroundLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            canAccessBackgroundLocation = hasBackgroundLocationPermission && hasLocationPermission;


            // The two clauses differ only in hasIgnoreBatteryOptions, so this matches any case of
            // foreground location granted without background location, whatever the battery state.
            if( (hasLocationPermission && !hasBackgroundLocationPermission && !hasIgnoreBatteryOptions) || (hasLocationPermission && !hasBackgroundLocationPermission && hasIgnoreBatteryOptions)) {
                if (!attentionDialogIgnoreCache.getHasIgnoredAttentionDialog()) {
                    showAttentionPermissionsDialog();
                    return false;
                }
            } else if(!canAccessBackgroundLocation) {
                // Clearing the flag means the tip will show again the next time only the soft
                // conditions fail.
                attentionDialogIgnoreCache.saveHasIgnoredAttentionDialog(false);
                showNoPermissionsDialog();
                return false;
            }  else if(!hasIgnoreBatteryOptions && !attentionDialogIgnoreCache.getHasIgnoredAttentionDialog()) {
                showAttentionPermissionsDialog();
                return false;
            }

        } else if(!hasLocationPermission) {
            attentionDialogIgnoreCache.saveHasIgnoredAttentionDialog(false);
            showNoPermissionsDialog();
            return false;
        } else
            if(!hasIgnoreBatteryOptions && !attentionDialogIgnoreCache.getHasIgnoredAttentionDialog()) {
            showAttentionPermissionsDialog();
            return false;
        }

        return true;
    }

    /**
     * Dismisses any earlier instance first so repeated start attempts do not stack dialogs;
     * choosing Ignore stores the flag so later checks stop showing this tip.
     */
    private void showAttentionPermissionsDialog() {

        if(attentionPermissionsDialog != null) {
            attentionPermissionsDialog.dismiss();
        }
        attentionPermissionsDialog = DialogsHelper.createCompleteDialog(this, getString(R.string.tip), getString(R.string.crosstrain_permission_popup_tip_message), getString(R.string.go_to_settings), (di, which) -> {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
            attentionPermissionsDialog.dismiss();
        }, getString(R.string.ignore), (di, which) -> {
            attentionDialogIgnoreCache.saveHasIgnoredAttentionDialog(true);
        });

        attentionPermissionsDialog.show();

    }

    /**
     * Unlike the tip, Ignore here stores nothing, so this dialog reappears on every start attempt
     * while location permission is missing.
     */
    private void showNoPermissionsDialog() {

        if(noPermissionsDialog != null) {
            noPermissionsDialog.dismiss();
        }
        noPermissionsDialog = DialogsHelper.createCompleteDialog(this, getString(R.string.attention), getString(R.string.crosstrain_permission_popup_attention_message), getString(R.string.go_to_settings), (di, which) -> {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
            noPermissionsDialog.dismiss();
        }, getString(R.string.ignore), null);

        noPermissionsDialog.show();

    }

    @Override
    public void onBackPressed() {
        // Once a session is running, leaving needs confirmation through the quit dialog.
        if (hasStarted())
            showQuitDialog();
        else
            super.onBackPressed();
    }

    protected abstract int getQuitMessage();

    protected abstract void updateTime(long time);
    protected abstract void updateDistance(String distance);
    protected abstract void checkStarted();

    protected abstract ServiceNotification.View<OUTPUT> getNotificationView();

    protected abstract boolean cantQuit();

    protected abstract void enableStart(boolean enabled);
    protected abstract void updateStartState(boolean hasStarted);
    protected abstract void onTickUpdate(String totalTimeOnCrosstrainingExercisesTxt);

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected ServiceConnection initServiceConnection() {
        return new ServiceConnection();
    }

    protected class ServiceConnection extends BaseActivActivity.ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            super.onServiceConnected(className, service);
            // The notification is created as soon as the service is bound, with a pending intent
            // built from this activity's intent.
            getInput().createNotification( PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), getNotificationView());
        }

    }

    public void start() {
        if(!hasAllPermissionsAndOptimizations()) {
            return;
        }
        // Nothing reaches the service when a permission dialog was shown instead.
        getInput().start(3, PendingIntentHelper.Companion.getPendingIntent(getContext(), getIntent()), getNotificationView());
    }

    public class ServiceOutput implements CrosstrainingService.Output {

        @Override
        public void finish(int result) {
        }

        @Override
        public void finish(int status, int time, String distance) {
            finishAndSend(status, time, distance);
        }

        @Override
        public void onTimeUpdate(int time) {
            // The service reports elapsed seconds; this turns them into a start instant on the
            // elapsed-realtime clock, e.g. 90 s gives now minus 90000 ms.
            updateTime(SystemClock.elapsedRealtime() - (time * 1000L));
            checkStarted();
        }

        @Override
        public void onDistanceUpdate(int distance) {
            updateDistance(Utilities.metersToCorrectFormat(distance));
        }

        @Override
        public void onProviderStatus(String provider, boolean enabled) {
            // A disabled provider shows the warning; an enabled one dismisses any shown warning.
            showWarningProviderDialog(!enabled);
            // Before the session starts, losing the provider resets the start control and cancels
            // signal acquisition.
            if(!hasStarted() && !enabled) {
                updateStartState(false);
                showAcquiringAnimations(false);
            }
        }

        @Override
        public void onSignalUpdate(boolean hasSignal, boolean hasFix, float satUsed, float satSeen) {
            // After start, signal changes no longer affect the UI.
            if (hasStarted()) { return; }
            // The animation runs only while there is signal but no fix; reaching a fix, or losing
            // signal, passes false and cancels the timer.
            showAcquiringAnimations(hasSignal && !hasFix);
        }

        @Override
        public void onPreStart() {
            supportInvalidateOptionsMenu();
            updateStartState(true);
        }

        @Override
        public void noPermissions(List<String> invalidPermissions) {
            return;
        }

        @Override
        public void onCountDown(int seconds) {
            showCountDownDialog(seconds);
        }
    }

    /**
     * The hook runs before finish() so subclasses can still use activity state when reporting the
     * result.
     */
    protected void finishAndSend(int status, int trainingTime, String distance) {
        onFinishAndSend(status, trainingTime, distance);
        finish();
    }

    protected void onFinishAndSend(int status, int trainingTime, String distance) {

    }

    /**
     * With show true this disables start and runs a 10 s timer once; further calls while it runs
     * do nothing. With show false it only acts if a timer exists, restoring the start state and
     * dropping the weak-signal dialog.
     */
    public void showAcquiringAnimations(boolean show) {
        if (hasStarted()) return;

        enableStart(!show);
        if (show) {
            if (acquireTimer != null) { return; }

            acquireTimer = new CountDownTimer(MESSAGE_SIGNAL_INTERVAL, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Alternates the dots each second by parity of the remaining whole seconds,
                    // e.g. 9000 ms gives 9 % 2 = 1 and "  ...", 8000 ms gives 0 and " ... ".
                    int seconds = (int) ((millisUntilFinished / 1000) % 2);
                    onTickUpdate(getString(R.string.activity_cross_free_message_acquiring_signal) + (seconds == 0  ? " ... " : "  ..."));
                }

                @Override
                public void onFinish() {
                    // The timer can outlive the activity, and showing a dialog on a destroyed
                    // activity is not possible.
                    if (isDestroyed()) { return; }

                    badSignalDialog = DialogsHelper.createSimpleDialog(BaseCrosstrainingActivity.this,
                           getString(R.string.activity_cross_free_dialog_crosstrain_weak_signal_title),
                            getString(R.string.activity_cross_free_dialog_crosstrain_weak_signal_message) ,
                            getString(R.string.ok_uppercase));

                    if (!badSignalDialog.isShowing())
                        badSignalDialog.show();

                    // Start is attempted despite the weak signal; it still goes through the
                    // permission check.
                    start();
                }
            };

            acquireTimer.start();

        } else {
            if (acquireTimer != null) {
                // Resetting the start state here pairs with enableStart(!show) above, which
                // already re-enabled the control.
                updateStartState(false);
                if (badSignalDialog != null)
                    badSignalDialog.dismiss();
                acquireTimer.cancel();
                acquireTimer = null;
            }
        }
    }



    /**
     * Give up calls the superclass back handling directly, bypassing the override so the dialog
     * does not reopen.
     */
    protected void showQuitDialog() {
        DialogsHelper.showComleteDialog(this,
                getString(R.string.attention),
                getString(getQuitMessage()),
                getString(R.string.give_up),
                (dialog, which) -> BaseCrosstrainingActivity.super.onBackPressed(),
                getString(R.string.no), null
                );
    }

    private void showFinishDialog() {
        // Save is requested before the dialog appears, whichever button is then chosen; Save stops
        // the service and Resume only closes the dialog.
        getInput().save();
        DialogsHelper.showComleteDialog(this,
                getString(R.string.attention),
                getString(R.string.cross_free_dialog_message),
                getString(R.string.save),
                (dialog, which) -> getInput().stop(),
                getString(R.string.resume),
                null
        );
    }

    /**
     * Any existing dialog is always dropped first, so calling with false simply hides it and
     * calling with true replaces it.
     */
    public void showWarningProviderDialog(boolean show) {
        if(providerDialog != null) {
            providerDialog.dismiss();
            providerDialog = null;
        }

        if(show) {
            AllalioDialogs.Builder builder = new AllalioDialogs.Builder(this)
                    .title(R.string.activity_cross_free_dialog_distance_no_provider_title)
                    .message(R.string.activity_cross_free_dialog_distance_no_provider_message)
                    .positiveText(R.string.activity_cross_free_dialog_distance_no_provider_settings_btn)
                    .positiveClickListener((dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        if(providerDialog != null) {
                            providerDialog.dismiss();
                        }
                    })
                    .negativeText(R.string.cancel)
                    .negativeClickListener((dialog, which) -> {
                       // Cancel closes the whole screen rather than just the dialog.
                       finish();
                    });

            // The extra neutral button is offered only before the session starts.
            if(!hasStarted()) {

                builder.neutralText(R.string.activity_cross_free_dialog_distance_log_btn)
                        .neutralClickListener((dialog, which) -> {

                        });

            }

            providerDialog = builder.build();

            providerDialog.show();
        }
    }

    /**
     * While running, cantQuit() routes to the quit dialog instead of the save dialog; before
     * start, the click attempts to start.
     */
    protected void onStartClick() {
        if (hasStarted()) {
            if (cantQuit()) {
                showQuitDialog();
                return;
            }

            showFinishDialog();
        }
        else start();
    }

    /**
     * Pulls the current state from the service and replays it through the output callbacks, so the
     * views are refreshed by the same code paths used for live updates.
     */
    protected void updateUi() {
        updateStartState(getInput().hasStarted());
        getOutput().onTimeUpdate(getInput().getTime());
        getOutput().onDistanceUpdate(getInput().getDistance());
        supportInvalidateOptionsMenu();
    }
}
