package com.allalio.goliazapp.base.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide holder for at most one tracker at a time. Every tracker reads its context through
 * the static instance.
 */
public final class FusedLocationTrackerManager {

    // START OF STATIC MODULE //
    protected static FusedLocationTrackerManager sInstance;

    /**
     * Closes the manager and unallocate it, making an instance become collectible.
     */
    public static void close() {
        if (null == sInstance) return;
        // The tracker is removed before the context is cleared, because its reset may need
        // getContext() to unregister status receivers.
        removeTracker();
        sInstance.closeTrackerManager();
        sInstance = null;
    }

    /**
     * Creates a tracker with the specified context. If there's a tracker already active, it will return an equal type tracker.
     * <p>In order to remove a tracker and start a new one, please check {@link #removeTracker()}...</p>
     * @param context       The context of the controller manager.
     * @param trackerClass  the tracker to create.
     * @param <T>           the type of tracker to create.
     * @return              the created LocationTracker from that tracker.
     */
    public static <T extends LocationTracker> LocationTracker createTracker(Context context, Class<T> trackerClass) {
        // A null class returns null without creating a manager.
        if (null == trackerClass) return null;
        return initTracker(context, trackerClass);
    }

    /**
     * Gets the current instance of the manager. Could be null if the tracker has been closed via {@link #close()}.
     * <p>You can retrieve an instance of it by {@link #getInstance(Context)}, by calling it will create another instance if the current is null and launch it.</p>
     * @return the current and active instance of the tracking system ({@link FusedLocationTrackerManager}).
     */
    private static FusedLocationTrackerManager getInstance() { return sInstance; }

    /**
     * If there isn't any {@link FusedLocationTrackerManager} instance created, this creates one. Otherwise it returns the existent one.
     * @param context the context of the manager.
     * @return the manager for the tracking.
     */
    private static FusedLocationTrackerManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new FusedLocationTrackerManager(context);
        }
        return sInstance;
    }

    /**
     * Gets the current existent tracker. If it returns null, it means there's none tracker active. Do check {@link #isActive()}.
     * <p>In order to create one use {@link #createTracker(Context, Class)} and set the Class as {@link LocationTracker}.</p>
     * @return the current tracker active. If there's no tracker return value will be null.
     */
    public static LocationTracker getTracker() {
        if (getInstance() == null)
            return null;
        return getInstance().mTracker;
    }

    /**
     * Initializes and creates the location tracker instance if there is no {@link LocationTracker} active created already.
     * @param context       the context of the controller manager.
     * @param trackerClass  the tracker to create.
     * @param <T>           the type of tracker to create.
     * @return              the created LocationTracker from that tracker.
     */
    private static <T extends LocationTracker> LocationTracker initTracker(Context context, Class<T> trackerClass) {
        // The manager must exist before newInstance. The LocationTracker constructor throws unless
        // sInstance is set and holds no tracker.
        getInstance(context);
        if (null != sInstance.mTracker) {
            // Only an exact class match is reused. A subclass or superclass of the active tracker
            // gets null.
            if (sInstance.mTracker.getClass().equals(trackerClass)) return sInstance.mTracker;
            Log.w("LocationTrackerManager", "createTracker: ", new RuntimeException("There's a tracker already active that is not from class: " + trackerClass));
            return null;
        }
        // Attempt to instantiate the new tracker.
        try {
            // This needs an accessible no-argument constructor. Reflection failures leave mTracker
            // null. Exceptions thrown by the constructor itself propagate.
            sInstance.mTracker = trackerClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // In case it failed instantiation.
        if (null == sInstance.mTracker) return null;
        // Returns null when Play services are missing, but the tracker stays stored. getTracker()
        // and a later createTracker with the same class still return it.
        if (sInstance.mTracker.mUsesFusedApi && !isGooglePlayServicesAvailable(context)) return null;
        return sInstance.mTracker;
    }

    /**
     * Checks if there's a tracker ready to get used.
     * @return Whenever there's a tracker instance active
     */
    public static Boolean isActive() {
        // Requires a live manager. After close() sInstance is null and this throws
        // NullPointerException.
        return sInstance.mTracker != null;
    }

    /**
     * Checks if the google play services is enabled and installed on that device.
     * @param context The current application context.
     * @return Whenever google play services is enabled or not.
     */
    public static boolean isGooglePlayServicesAvailable(Context context){
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Removes the tracker instance.
     * @return whether the tracker was removed or not. (It may be failed in case there was no tracker in first place).
     */
    public static boolean removeTracker() {
        if ( null == sInstance) return false;
        // if there's tracking active.
        if (isActive()) {
            // A paused tracker has already stopped its updates, so stopTracking runs only while
            // tracking.
            if (sInstance.mTracker.mIsTracking) sInstance.mTracker.stopTracking();
            sInstance.reset();
            return true;
        }
        return false;
    }
    // END OF STATIC MODULE //

    protected Context mContext;

    private LocationTracker mTracker;
    // START OF NON-STATIC MODULE //
    public FusedLocationTrackerManager(Context context) {
        // The application context is stored so the static instance never keeps an Activity
        // reachable.
        mContext        = context.getApplicationContext();
    }

    public void closeTrackerManager() {
        mContext = null;
    }

    private void reset() {
        mTracker.reset();
        mTracker = null;
    }


    public interface IProviderStatusListener {

        void onStatusChanged(String provider, boolean providerEnabled);

    }

    public interface ILocationListener {

        void onLocationChanged(Location lastLocation);

        void onResolutionRequired(ResolvableApiException resolvable);

    }

    // END OF NON-STATIC MODULE //

    public static abstract class LocationTracker {

        private final int type;
        private boolean mIsPaused;
        private List<String> permissions                        = new ArrayList<>();
        private Set<ILocationListener> mListeners;
        private Set<IProviderStatusListener> mStatusListeners;
        protected boolean mIsTracking;
        protected Location mCurrentLocation                     = null;
        protected long updateInterval, updateIntervalFast;
        protected LocationProvider mCurrentBestProvider;

        private boolean mUsesFusedApi;

        public LocationTracker(int type) {
            // Construction only succeeds from initTracker. The manager must exist and its tracker
            // slot must still be empty.
            if(sInstance == null || sInstance.mTracker != null){ throw new RuntimeException(); }
            this.type = type;
            // Type 1 marks a tracker backed by the fused location API.
            if(type == 1) { mUsesFusedApi = true; }
        }

        private void reset(){
            mIsTracking             = false;
            mCurrentBestProvider    = null;
            mCurrentLocation        = null;
            if(null != mListeners){
                mListeners.clear();
                mListeners          = null;
            }
            if(null != mStatusListeners){
                // Status updates are disabled before the set is dropped, so a subclass can
                // unregister anything it registered.
                setStatusListenerEnabled(false);
                mStatusListeners.clear();
                mStatusListeners = null;
            }
        }

        public final void addListener(ILocationListener listener){
            // LinkedHashSet ignores duplicate listeners and notifies in insertion order.
            if(null == mListeners){ mListeners = new LinkedHashSet<>(); }
            mListeners.add(listener);
        }

        public final void addStatusListener(IProviderStatusListener providerStatusListener){
            if(null == mStatusListeners){ mStatusListeners = new LinkedHashSet<>(); }
            mStatusListeners.add(providerStatusListener);
            // This runs on every add, so the subclass's enable must tolerate repeated calls.
            setStatusListenerEnabled(true);
        }

        protected abstract boolean checkLocationServices();

        public boolean checkPermissions(){
            for (String permission : permissions){
                if(ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            return true;
        }

        public void checkServices(){
            checkLocationServices();
        }

        /**
         * Returns null after close(), and throws if the manager is gone.
         */
        protected final Context getContext() { return sInstance.mContext; }

        public List<String> getPermissions() {
            return permissions;
        }

        public boolean isPaused() {
            return mIsPaused;
        }

        public Boolean isTracking() {
            return mIsTracking;
        }

        /**
         * Pipes information so the listeners are notified when a change occur.
         * @param loc the new location received.
         */
        protected final void onLocationChange(Location loc) {
            mCurrentLocation = loc;
            if (mListeners != null) {
                for (ILocationListener listener : mListeners){
                    // When called off the main thread, an Activity listener is posted to its UI
                    // thread. Other listeners run on the calling thread.
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        if(listener instanceof Activity){
                            ((Activity)listener).runOnUiThread(() -> listener.onLocationChanged(loc));
                            continue;
                        }
                    }
                    listener.onLocationChanged(loc);
                }
            }
        }

        protected final void onResolutionRequired(ResolvableApiException resolvable){

            if (mListeners != null) {
                for (ILocationListener listener : mListeners){
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        if(listener instanceof Activity){
                            ((Activity)listener).runOnUiThread(() -> listener.onResolutionRequired(resolvable));
                            continue;
                        }
                    }
                    listener.onResolutionRequired(resolvable);
                }
            }
        }

        public final void pause() {
            // Nothing changes unless tracking is on and the subclass reports a successful pause.
            if (!isTracking() || !pauseTracking()) return;
            mIsTracking         = false;
            mIsPaused           = true;
        }

        protected abstract boolean pauseTracking();

        public final void resume() {
            if (!isPaused()) return;
            // Paused is cleared even when resumeTracking fails. The tracker is then neither paused
            // nor tracking, and start() calls startTracking again.
            mIsTracking         = resumeTracking();
            mIsPaused           = false;
        }

        protected abstract boolean resumeTracking();

        protected final void setDefaultPermissions(){
            // Fine and coarse location are always required, and background location on Android 10
            // and later. checkPermissions needs every entry granted.
            permissions         = new ArrayList<String>(){{
                add(Manifest.permission.ACCESS_FINE_LOCATION);
                add(Manifest.permission.ACCESS_COARSE_LOCATION);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
            }};
        }

        protected void setPermissions(String... permissions) {
            // Arrays.asList gives a fixed-size list, so callers of getPermissions cannot add to
            // it.
            this.permissions    = Arrays.asList(permissions);
        }

        protected void setStatusListenerEnabled(boolean enable) {}

        public void setUpdateInterval(long updateInterval, long updateIntervalFast){
            // A running tracker restarts with the new values. When idle, pause and resume are
            // no-ops and the values apply at the next start. A paused tracker stays paused.
            boolean wasPaused       = isPaused();
            pause();
            this.updateInterval     = updateInterval;
            this.updateIntervalFast = updateIntervalFast;
            if (!wasPaused) resume();
        }

        public final boolean start() {
            // Permissions are checked before resuming, so a paused tracker never resumes without
            // them.
            if (!checkPermissions()) return false;
            if (isPaused()) {
                resume();
                return mIsTracking;
            }
            if (isTracking()) {
                return true;
            }
            mIsTracking         = startTracking();
            mIsPaused           = false;
            return mIsTracking;
        }

        protected abstract boolean startTracking();

        public final void stop() {
            // mIsTracking clears only if stopTracking reports success, and mIsPaused is left as
            // is.
            mIsTracking = !stopTracking();
        }

        protected abstract boolean stopTracking();

    }

}
