package com.allalio.goliazapp.base.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide holder for one tracker and the shared LocationManager. Trackers reach both through
 * the static instance.
 */
public final class LocationTrackerManager {

    private static final String TAG = LocationTrackerManager.class.getSimpleName();
    // START OF STATIC MODULE //
    protected static LocationTrackerManager sInstance;

    /**
     * Closes the manager and unallocate it, making an instance become collectible.
     */
    public static void close() {
        if (null == sInstance) return;
        // The tracker is removed first, while the context and LocationManager are still set. Its
        // reset can unregister receivers through getContext().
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
        // A null class returns null before any manager is created.
        if (null == trackerClass) return null;
        return initTracker(context, trackerClass);
    }

    /**
     * Gets the current instance of the manager. Could be null if the tracker has been closed via {@link #close()}.
     * <p>You can retrieve an instance of it by {@link #getInstance(Context)}, by calling it will create another instance if the current is null and launch it.</p>
     * @return the current and active instance of the tracking system ({@link LocationTrackerManager}).
     */
    private static LocationTrackerManager getInstance() { return sInstance; }

    /**
     * If there isn't any {@link LocationTrackerManager} instance created, this creates one. Otherwise it returns the existent one.
     * @param context the context of the manager.
     * @return the manager for the tracking location.
     */
    private static LocationTrackerManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new LocationTrackerManager(context);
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
        // The manager is created before newInstance, because the LocationTracker constructor
        // throws without it or when a tracker is already held.
        getInstance(context);
        if (null != sInstance.mTracker) {
            // Reuse needs the exact same class. Any other class gets null plus a logged warning.
            if (sInstance.mTracker.getClass().equals(trackerClass)) return sInstance.mTracker;
            Log.w(TAG, "createTracker: ", new RuntimeException("There's a tracker already active that is not from class: " + trackerClass));
            return null;
        }
        // Attempt to instantiate the new tracker.
        try {
            // This needs an accessible no-argument constructor. Reflection failures leave mTracker
            // null, and constructor exceptions propagate.
            sInstance.mTracker = trackerClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // In case it failed instantiation.
        if (null == sInstance.mTracker) return null;
        // Returns null without Play services, yet the tracker stays stored and getTracker() still
        // returns it.
        if (sInstance.mTracker.mUsesFusedApi && !isGooglePlayServicesAvailable(context)) return null;
        return sInstance.mTracker;
    }

    /**
     * Checks if there's a tracker ready to get used.
     * @return Whenever there's a tracker instance active
     */
    public static Boolean isActive() {
        // Requires a live manager. It throws NullPointerException after close().
        return sInstance.mTracker != null;
    }

    /**
     * Checks if the google play services is enabled and installed on that device.
     * @param context The current application context.
     * @return Whenever google play services is enabled or not.
     */
    public static boolean isGooglePlayServicesAvailable(Context context){
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Removes the tracker instance.
     * @return whether the tracker was removed or not. (It may be failed in case there was no tracker in first place).
     */
    public static boolean removeTracker() {
        if ( null == sInstance) return false;
        // if there's tracking active.
        if (isActive()) {
            // Only a tracking instance is stopped, since a paused one has already released its
            // updates.
            if (sInstance.mTracker.mIsTracking) sInstance.mTracker.stopTracking();
            sInstance.reset();
            return true;
        }
        return false;
    }
    // END OF STATIC MODULE //

    protected Context mContext;

    private LocationManager mLocationManager;
    private LocationTracker mTracker;
    // START OF NON-STATIC MODULE //
    public LocationTrackerManager(Context context) {
        // Keeps the application context rather than an Activity.
        mContext        = context.getApplicationContext();
        // One system LocationManager is fetched here and shared by every tracker through
        // getLocationManager().
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void closeTrackerManager() {
        mContext = null;
        mLocationManager = null;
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

    }

    // END OF NON-STATIC MODULE //

    public static class LocationTrackerSafe {

        /**
         * Null-tolerant wrapper. Every call is a no-op, or false for start(), when no tracker was
         * given.
         */
        private final LocationTracker mTracker;

        private LocationTrackerSafe(LocationTracker tracker) {
            mTracker = tracker;
        }

        public boolean get() { return mTracker != null; }

        public void pause() {
            if (get())
                mTracker.pause();
        }

        public void resume() {
            if (get())
                mTracker.resume();
        }

        public boolean start() { return get() && mTracker.start(); }

        public void stop() {
            if (get())
                mTracker.stop();
        }

    }

    public static abstract class LocationTracker {

        private final int type;
        private boolean mIsPaused;
        private List<String> permissions                        = new ArrayList<>();
        private Set<ILocationListener> mListeners;
        private Set<IProviderStatusListener> mStatusListeners;
        protected boolean mIsTracking;
        protected Location mCurrentLocation                     = null;
        protected long updateInterval, updateIntervalFast;

        protected final String provider;
        protected LocationProvider mCurrentBestProvider;
        private boolean mUsesFusedApi, hasShownBatteryOnce;

        public LocationTracker(int type, String providerName) {
            // Only valid inside initTracker, with a manager present and its tracker slot empty.
            if(sInstance == null || sInstance.mTracker != null){ throw new RuntimeException(); }
            this.provider       = providerName;
            this.type           = type;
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
                // Status updates are disabled before clearing, letting a subclass unregister its
                // receiver while the context is still set.
                setStatusListenerEnabled(false);
                mStatusListeners.clear();
                mStatusListeners = null;
            }
        }

        public final void addListener(ILocationListener listener){
            // LinkedHashSet drops duplicate listeners and keeps notification order.
            if(null == mListeners){ mListeners = new LinkedHashSet<>(); }
            mListeners.add(listener);
        }

        public final void addStatusListener(IProviderStatusListener providerStatusListener){
            if(null == mStatusListeners){ mStatusListeners = new LinkedHashSet<>(); }
            mStatusListeners.add(providerStatusListener);
            // Enable runs on every added listener, so subclasses must handle repeated enables.
            setStatusListenerEnabled(true);
        }

        public boolean checkPermissions(){
            for (String permission : permissions){
                if(ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            return true;
        }

        protected final Context getContext() { return sInstance.mContext; }

        public LocationManager getLocationManager(){
            return sInstance.mLocationManager;
        }

        public List<String> getPermissions() {
            return permissions;
        }

        public String getProvider() {
            return provider;
        }

        public boolean isPaused() {
            return mIsPaused;
        }

        public boolean isProviderEnabled(){
            // A null provider counts as enabled, so start() skips the provider check.
            if(provider == null){ return true; }
            return getLocationManager().isProviderEnabled(this.provider);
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
                    // Off the main thread, an Activity listener is posted to its UI thread. Others
                    // are called on the current thread.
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

        protected final void onProviderStatusChanged(boolean providerEnabled){
            if(mStatusListeners != null) {
                for (IProviderStatusListener listener : mStatusListeners) {
                    // Every status listener receives this tracker's provider name with the new
                    // state.
                    listener.onStatusChanged(provider, providerEnabled);
                }
            }
        }

        public final void pause() {
            // The state changes only when tracking is on and the subclass pause succeeds.
            if (!isTracking() || !pauseTracking()) return;
            mIsTracking         = false;
            mIsPaused           = true;
        }

        protected abstract boolean pauseTracking();

        public final void resume() {
            if (!isPaused()) return;
            // Paused is cleared even if resumeTracking fails, so start() later calls startTracking
            // again.
            mIsTracking         = resumeTracking();
            mIsPaused           = false;
        }

        protected abstract boolean resumeTracking();

        public final void setDefaultPermissions(){
            permissions         = new ArrayList<String>(){{
                add(Manifest.permission.ACCESS_FINE_LOCATION);
                add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }};
            // Background location is listed only while it is ungranted on Android 10 and later.
            // Since every entry must be granted, start() fails until it is. This needs a live
            // manager for getContext().
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)  != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }

        protected void setStatusListenerEnabled(boolean enable) {}

        public void setUpdateInterval(long updateInterval, long updateIntervalFast){
            // The pause and resume pair restarts a running tracker with the new intervals. An idle
            // tracker keeps them for the next start.
            boolean wasPaused       = isPaused();
            pause();
            this.updateInterval     = updateInterval;
            this.updateIntervalFast = updateIntervalFast;
            if (!wasPaused) resume();
        }

        public final boolean start() {
            // The provider check comes first, so a disabled provider returns false even when the
            // tracker is paused.
            if(!isProviderEnabled()){ return false; }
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
            // Tracking clears only on a successful stop. mIsPaused is untouched, so a later
            // start() resumes a paused tracker.
            mIsTracking = !stopTracking();
        }

        protected abstract boolean stopTracking();

    }

}
