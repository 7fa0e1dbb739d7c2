/*
 * Runs a crosstraining session as an Android service that waits for a good location signal before
 * it lets the session start, then tracks distance and reports the result. onInit builds the signal
 * event with the shared LocationListener and a countdown of 3. preStart refuses to start until the
 * signal is good; meanwhile onSignalUpdate creates the distance event the first time a good signal
 * is seen. onStart then begins distance tracking, and save and finish copy distance and
 * coordinates into CrossSaveEvent and CrosstrainFinishEvent. EventBusOutput turns bus events into
 * Output callbacks, and LocalBinder exposes the Input commands to bound clients.
 */
package com.allalio.goliazapp.activities.crosstraining.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import com.allalio.goliazapp.act.ActivService;
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;
import com.allalio.goliazapp.base.microService.FinishEvent;
import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.base.microService.LocationFinishEvent;
import com.allalio.goliazapp.base.microService.SaveEvent;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.base.microService.StopAudioEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainSignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainSoundUpdateDistanceEvent;
import com.allalio.goliazapp.base.microService.location.SignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.UpdateDistanceEvent;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CrosstrainingService<T extends ICrosstrain, OUTPUT extends CrosstrainingService.Output> extends ActivService<T, CrosstrainingService.Input<OUTPUT>, OUTPUT> {

    /**
     * Intent extra key under which getCt reads the Parcelable crosstraining model.
     */
    protected static final String EXTRA_CT = "EXTRA_CT";
    protected final static int STOP_DELAY = 500;
    /**
     * A single instance is reused: every provider change mutates it and sends it again.
     */
    protected NoProviderEvent mNoProviderEvent = new NoProviderEvent();
    protected NoPermissionsEvent mNoPermissionEvent = new NoPermissionsEvent();
    /**
     * Created lazily by getLocationListener, so the signal and distance events share one listener.
     */
    private LocationListener mLocationListener;
    protected CrosstrainSignalLocationEvent mSignalEvent;
    protected CrosstrainSoundUpdateDistanceEvent mDistanceEvent;
    protected StopAudioEvent mStopAudioEvent;

    /**
     * Defaults init to true.
     */
    protected void finish(int time, List<LatLng> coordinates) {
        finish(time, coordinates, true);
    }

    /**
     * Only init is passed on; time and coordinates are not forwarded, and initFinishEvent reads
     * the final values from the save event instead.
     */
    protected void finish(int time, List<LatLng> coordinates, boolean init) {
        super.finish(init);
    }

    /**
     * Stops distance tracking. mDistanceEvent must be non-null here, which only holds after
     * onSignalUpdate has seen a good signal.
     */
    @Override
    protected void finish(boolean init) {
        mDistanceEvent.stop();
    }

    /**
     * Stops signal monitoring before the base class handles the finish.
     */
    @Override
    protected void onFinish(boolean init) {
        mSignalEvent.stop();
        super.onFinish(init);
    }

    /**
     * Intent.getParcelableExtra returns null when the extra is absent, so InitEvent may receive a
     * null model.
     */
    protected T getCt(Intent intent) {
        return intent.getParcelableExtra(EXTRA_CT);
    }

    /**
     * Returns 0 before the distance event exists. The int cast truncates, so 1234.9 m reports
     * 1234.
     */
    public int getDistance() {
        return mDistanceEvent != null ? (int) mDistanceEvent.getDistance() : 0;
    }

    protected abstract CrosstrainSoundUpdateDistanceEvent getDistanceEvent(CrosstrainSoundUpdateDistanceEvent.IListener listener, Location location);

    @Override
    protected InitEvent<T> getInitEvent(Intent intent) {
        return new InitEvent<>(getCt(intent));
    }

    /**
     * Returns the same instance on every call, so the listener's toast state is shared.
     */
    protected LocationListener getLocationListener() {
        if (mLocationListener == null)
            mLocationListener = new LocationListener();
        return mLocationListener;
    }

    protected abstract CrosstrainSignalLocationEvent getSignalEvent(SignalLocationEvent.ISignalLocationEventListener listener);

    /**
     * The cast needs getSaveEvent to return the CrossSaveEvent that initSaveEvent creates.
     */
    @Override
    protected FinishEvent initFinishEvent(int time) {
        CrossSaveEvent event = (CrossSaveEvent) getSaveEvent();
        int distance = event.getDistance();
        List<LatLng> coordinates = event.getCoordinates();
        return new CrosstrainFinishEvent(time, distance, coordinates);
    }

    @Override
    protected SaveEvent initSaveEvent() {
        return new CrossSaveEvent();
    }

    protected void initStopAudioEvent() {
        mStopAudioEvent = new StopAudioEvent(this);
    }

    /**
     * Each event is null-checked because it may never have been created, for example when the
     * service is destroyed before any good signal.
     */
    @Override
    public void onDestroy() {
        if (mSignalEvent != null)
            mSignalEvent.destroy();
        if (mDistanceEvent != null)
            mDistanceEvent.destroy();
        if (mStopAudioEvent != null)
            mStopAudioEvent.destroy();
        super.onDestroy();
    }

    @Override
    protected void onInit() {
        // The signal event must exist before preStart or the binder use it.
        mSignalEvent = getSignalEvent(getLocationListener());
        // A countdown of 3 is the default; preStart overwrites it with the caller's value.
        initCdEvent(3, false);
    }

    @Override
    protected void onSave(SaveEvent event) {
        onSave((CrossSaveEvent) event);
    }

    /**
     * Takes a snapshot of elapsed time, truncated distance and coordinates. It needs
     * mDistanceEvent to be non-null.
     */
    protected void onSave(CrossSaveEvent event) {
        event.set(getUpdateTimeEvent().getTime(), (int) mDistanceEvent.getDistance(), mDistanceEvent.getCoordinates());
    }

    @Override
    protected void onStart(UpdateTimeListener listener) {
        // Distance tracking is seeded with the signal event's last fix, so the first segment is
        // measured from that point.
        mDistanceEvent.start(this, mSignalEvent.getLastLocation());
        mSignalEvent.enableDynamicLimit(true);
        super.onStart(listener);
    }

    /**
     * Returns false and does not start when the signal event can't start or hasn't yet had a good
     * signal. In the second case the current signal state is sent so the client can show accuracy
     * and retry.
     */
    protected boolean preStart(int countdown, PendingIntent contentIntent, ServiceNotification.View<OUTPUT> notificationView) {

        mSignalEvent.start(this);
        if (!mSignalEvent.canStart())
            return false;

        // Starts the signal event again if the first start did not leave it running.
        if (!mSignalEvent.isRunning())
            mSignalEvent.start(this);

        if (!mSignalEvent.hadGoodSignal()) {
            sendOutput(mSignalEvent);
            return false;
        }

        // Creates the countdown if it is missing, then applies the requested length in both cases.
        if (getCdEvent() == null)
            initCdEvent(countdown, false);
        getCdEvent().setCountdown(countdown);
        return super.preStart(contentIntent, notificationView);
    }


    public static class CrosstrainFinishEvent extends LocationFinishEvent {
        public CrosstrainFinishEvent(int time, int distance, List<LatLng> coordinates) {
            super(time, distance, coordinates);
        }
    }

    /**
     * A mutable save record; set returns the same object, cast from the SaveEvent that super.set
     * returns.
     */
    public static class CrossSaveEvent extends SaveEvent {
        private int distance;
        private List<LatLng> coordinates;

        public List<LatLng> getCoordinates() {
            return coordinates;
        }

        public int getDistance() {
            return distance;
        }

        public CrossSaveEvent set(int time, int distance, List<LatLng> coordinates) {
            this.distance = distance;
            this.coordinates = coordinates;
            return (CrossSaveEvent) super.set(time);
        }
    }

    /**
     * An inert Input: it reports that it can't start, has no distance and no good signal, and
     * ignores start and notification requests.
     */
    public static class DefaultInput<OUTPUT extends Output> extends ActivService.DefaultInput<OUTPUT> implements Input<OUTPUT> {

        @Override
        public boolean canStart() {
            return false;
        }

        @Override
        public void createNotification(PendingIntent contentIntent, ServiceNotification.View<OUTPUT> notificationView) {

        }

        @Override
        public int getDistance() {
            return 0;
        }

        @Override
        public boolean hasGoodSignal() {
            return false;
        }

        @Override
        public void start(int countdown, PendingIntent contentIntent, ServiceNotification.View<OUTPUT> notificationView) {

        }
    }

    /**
     * Carries the permission list reported by LocationListener.noPermissions.
     */
    public static class NoPermissionsEvent {
        private List<String> permissions;

        public List<String> getPermissions() {
            return permissions;
        }

        public NoPermissionsEvent setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    /**
     * Carries a provider name and whether it is available, as passed to
     * LocationListener.onProviderStatus.
     */
    public static class NoProviderEvent {

        private boolean status;
        private String provider;

        public String getProvider() {
            return provider;
        }

        public boolean getStatus() {
            return status;
        }

        public NoProviderEvent setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public NoProviderEvent setStatus(boolean status) {
            this.status = status;
            return this;
        }
    }

    /**
     * Commands a client issues to the service, on top of the base Input.
     */
    public interface Input<OUTPUT extends Output> extends ActivService.Input<OUTPUT> {
        boolean canStart();

        int getDistance();

        boolean hasGoodSignal();

        void start(int countdown, PendingIntent pendingIntent, ServiceNotification.View<OUTPUT> view);
    }

    /**
     * Callbacks the service sends back to a client.
     */
    public interface Output extends ActivService.Output {
        void finish(int distance, int time, String encodedPoints);

        void noPermissions(List<String> permissions);

        void onDistanceUpdate(int distance);

        void onProviderStatus(String provider, boolean status);

        void onSignalUpdate(boolean isRunning, boolean hadGoodSignal, float required, float current);
    }

    public class EventBusOutput extends ActivService<T, Input<OUTPUT>, OUTPUT>.EventBusOutput implements CrosstrainingService.Output {

        OUTPUT output;

        public EventBusOutput(OUTPUT output) {
            super(output);
            this.output = output;
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void csle(CrosstrainSignalLocationEvent event) {
            // Required accuracy is narrowed to float to fit the Output signature.
            this.onSignalUpdate(event.isRunning(), event.hadGoodSignal(), (float) event.getRequiredAcc(), event.getAcc());
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void fe(LocationFinishEvent event) {
            finish((int) event.getDistance(), event.getTime(), event.getEncodedPoints());
        }

        @Override
        public void finish(int distance, int time, String encodedPoints) {
            output.finish(distance, time, encodedPoints);
        }

        @Override
        public void noPermissions(List<String> permissions) {
            output.noPermissions(permissions);
        }

        /**
         * Not sticky: only permission events posted while registered are delivered.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void npermissions(NoPermissionsEvent event) {
            noPermissions(event.getPermissions());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void nprovider(NoProviderEvent event) {
            onProviderStatus(event.getProvider(), event.getStatus());
        }

        @Override
        public void onDistanceUpdate(int distance) {
            output.onDistanceUpdate(distance);
        }

        @Override
        public void onProviderStatus(String provider, boolean status) {
            output.onProviderStatus(provider, status);
        }

        @Override
        public void onSignalUpdate(boolean isRunning, boolean hadGoodSignal, float required, float current) {
            output.onSignalUpdate(isRunning, hadGoodSignal, required, current);
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void ud(UpdateDistanceEvent event) {
            // Distance is truncated to whole meters.
            onDistanceUpdate((int) event.getDistance());
        }
    }

    /**
     * Receives callbacks from both the signal and distance events and turns them into outputs.
     */
    protected class LocationListener implements CrosstrainSoundUpdateDistanceEvent.IListener, SignalLocationEvent.ISignalLocationEventListener {

        private Toast mToast;

        @Override
        public void noPermissions(List<String> perms) {
            sendOutput(mNoPermissionEvent.setPermissions(perms));
        }

        @Override
        public void onComplete(int time, List<LatLng> coordinates) {
            finish(time, coordinates);
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderStatus(String provider, boolean status) {
            // Before the session starts, signal monitoring follows the provider: it stops when the
            // provider becomes unavailable and restarts when it returns. After start, the status
            // is only reported.
            if (!hasStarted()) {
                if (mSignalEvent.isRunning()) {
                    if (status == false)
                        mSignalEvent.stop();
                } else if (status == true)
                    mSignalEvent.start(getApplicationContext());
            }
            // The provider status is sent on every call, whether or not the session has started.
            mNoProviderEvent.setProvider(provider);
            mNoProviderEvent.setStatus(status);
            sendOutput(mNoProviderEvent);
        }

        @Override
        public void onSignalUpdate(Location location, float accuracy, SignalLocationEvent.Signal signal) {
            // Once a good signal has been reached, the distance event is created a single time,
            // seeded with this location. After that it is enabled only while the current signal is
            // GOOD, so weaker fixes do not count.
            if (mSignalEvent.hadGoodSignal()) {
                if (mDistanceEvent == null)
                    mDistanceEvent = getDistanceEvent(getLocationListener(), location);
                mDistanceEvent.setEnabled((signal == SignalLocationEvent.Signal.GOOD));
            }
            // Sends the signal state on every update, good or not.
            sendOutput(mSignalEvent);
        }

        @Override
        public void onSoundPlayed(int id) {
        }

        private void showToast() {
            if (mToast != null)
                mToast.cancel();
            mToast = Toast.makeText(getApplicationContext(), "required: " + mSignalEvent.getRequiredAcc() + " acc: " + mSignalEvent.getAcc(), Toast.LENGTH_SHORT);
            mToast.show();
        }

        @Override
        public void onStart() {
            // Tracking has begun, so earlier permission and provider warnings are removed from the
            // output.
            removeOutput(mNoPermissionEvent);
            removeOutput(mNoProviderEvent);
        }

        @Override
        public void updateDistance(int meters) {
            // The meters argument is not used; the distance event object itself carries the value
            // that is sent.
            sendOutput(mDistanceEvent);
        }
    }

    /**
     * Exposes Input to bound clients by delegating to the enclosing service.
     */
    public abstract class LocalBinder<E extends EventBusOutput> extends Binder<E> implements Input<OUTPUT> {

        @Override
        public boolean canStart() {
            // The null check covers calls made before onInit has created the signal event.
            return mSignalEvent != null && mSignalEvent.canStart();
        }

        @Override
        public void createNotification(PendingIntent contentIntent, ServiceNotification.View<OUTPUT> view) {
            setNotification(contentIntent, view);
        }

        @Override
        public int getDistance() {
            return CrosstrainingService.this.getDistance();
        }

        @Override
        public boolean hasGoodSignal() {
            // Reports whether a good signal was ever reached, not whether the signal is good now.
            return mSignalEvent.hadGoodSignal();
        }

        @Override
        public void start(int countdown, PendingIntent contentIntent, ServiceNotification.View<OUTPUT> view) {
            // The boolean from preStart is discarded, so callers check canStart or hasGoodSignal
            // to find out whether the start went ahead.
            preStart(countdown, contentIntent, view);
        }
    }

}
