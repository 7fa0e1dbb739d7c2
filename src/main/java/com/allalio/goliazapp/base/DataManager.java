package com.allalio.goliazapp.base;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.collection.LongSparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Universal Manager suitable for most CRUD operations.
 * How to implement:
 * <ol>
 * <li>Create class extending Manager<T>. T is the object type of the data</li>
 * <li>Create constructor with Initializer param and pass the param to super(init)</li>
 * <li>Override onLoad() and do the Loading of the data</li>
 * <li>Override onParamsChanged(Object[] newParams) in order to be notified of new params</li>
 * <li>In order to access to the data, call protected method get().
 *  It will return either NULL or a manager of type Manager<T></li>
 * </ol>
 *
 * You can use interruptions in the code, by calling interrupt(codes).
 * Override onInterrupt(codes) to get notified when must do an interruption.
 * Normally there is a check point (like a loop) where the interruption can actually kick in.
 * At that check point, you can ask if it is necessary to do an interruption, calling isInterrupted()
 */
public final class DataManager {

    public static final String TAG = DataManager.class.getSimpleName();

    /**
     * Lifecycle: STATUS_NONE, then initManager() sets FLAG_INITIALIZING, then finishInit() sets
     * FLAG_INIT. Loading and clearing then toggle LOADING, LOADED and CLEARING. closeManager()
     * drops FLAG_INIT, and finishClosing() sets 0.
     */
    public abstract static class Manager<T> {

        private static final int CODE_DEFAULT = -1;

        /**
         * Bits of mStatus, which can combine. For example, FLAG_INIT|FLAG_LOADED|FLAG_LOADING = 7
         * while reloading.
         */
        private static final int FLAG_INIT= 1;
        private static final int FLAG_LOADED = 1 << 1;
        private static final int FLAG_LOADING = 1 << 2;
        private static final int FLAG_CLEARING = 1 << 3;
        private static final int FLAG_INTERRUPT = 1 << 4;
        private static final int FLAG_INITIALIZING = 1 << 5;

        /**
         * STATUS_EMPTY equals FLAG_INIT, meaning initialized with no other flag; STATUS_FINISHED
         * is the closed state.
         */
        public static final int STATUS_EMPTY = 1;
        public static final int STATUS_FINISHED = 0;
        public static final int STATUS_NONE = -1;

        protected final String TAG = getClass().getSimpleName();

        private LongSparseArray<T> mData;
        private Map<T, Long> mDataInverse;
        /**
         * Listeners are grouped by class; addDataListener() ignores duplicates by equals().
         */
        private ConcurrentHashMap<Class, LinkedList<IDataListener>> mDataListeners;
        private Initializer<T> mInitializer;
        private Class mLocker;
        private Handler mHandler;
        private Object mLoadingObj;

        private Runnable mFinishLoadingRunnable = () -> finishLoad();

        private Handler mHandlerLoadAsync;
        private Runnable mRunnableLoadAsync;

        private int mStatus = STATUS_NONE;
        /**
         * getDefaultCode() runs from this field initializer during the superclass constructor,
         * before subclass fields are assigned. An override must therefore return a constant that
         * does not depend on subclass state.
         */
        private int mLoadingCode = getDefaultCode();
        private boolean mWaitAsync;
        private boolean mFailLoad;
        private boolean mKeepLoading;
        private boolean mClearIfNoListeners;
        private boolean mCalled;
        private boolean mInvertible;

        /**
         * getDataManager() throws if initialize() has not run. Each Initializer can back only one
         * Manager. A second instance for the same key is only logged, and any exception here
         * resurfaces as a RuntimeException carrying just the message.
         */
        public Manager(Initializer<T> init) {
            getDataManager();
            try {
                if (init == null) {
                    throw new ExceptionInInitializerError("Invalid Initializer argument");
                }
                if (init.used) {
                    throw new ExceptionInInitializerError("Please call DataManager in order to get an instance of this class");
                }
                init.used = true;
                if (sInstance.mManagers.get(getDataManagerKey(init)) != null) {
                    logd("There is already an instance of this class");
                }
                mInitializer = init;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
        }

        public Manager(Class<T> type) {
            this(new Initializer(type));
        }

        /**
         * The following method you must implement
         */
        /**
         * Method called once this Manager will start getting data or retrieving data.<br>
         * <b>WARNING</b> do not take time!!!<br>
         * If this Manager's Initializer has parameters, they will be available at load.
         */
        protected abstract void onLoad();

        /**
         * The following methods can be overridden
         */

        /**
         * Called while this Manager is initializing, before it is marked as initialized.
         */
        protected void onInit(){
            //OVERRIDDEN
        }

        /**
         * Called when params change
         * @param newParams params that different from previous ones
         */
        protected void onParamsChanged(Object[] newParams){
            //OVERRIDDEN
        }

        /**
         * Called when this Manager finishes closing.
         */
        protected void onDestroy() {
            //OVERRIDDEN
        }

        /**
         * Method called when clearing values
         */
        protected void onClear() {
            //OVERRIDDEN
        }

        /**
         * Method used to specify which operations are not interruptible.
         * Default is to do not specify any set of code operation as non-interruptible
         * @return An array with every code identifying the non-interruptible operations
         */
        protected int[] getCodes(){
            return new int[0];
        }

        /**
         * The default code is used to identify the default operation that could run in this Manager,
         * which normally is getting the data. If this Manager does not have any extra operation
         * and the data getting is interruptible, return the same code of the default operation.
         * By default, the code is {@link Manager#CODE_DEFAULT}
         * @return The code of the default operation
         */
        protected int getDefaultCode() {
            return CODE_DEFAULT;
        }

        /**
         * Called every changes in the data
         * @param code code Code of the change
         */
        protected void onDataChanged(int code) {
            //OVERRIDDEN
        }

        /**
         * Called after finishing loading data or doing any operation marked as non-interruptible
         * @param code Code of the operation to finish
         * @param obj Object associated to the code of the finishing operation
         */
        protected void onFinishLoading(int code, Object obj) {
            //OVERRIDDEN
        }

        /**
         * Called at start of load()
         * @param code Code of the operation on start
         */
        protected void onStartLoading(int code) {
            //OVERRIDDEN
        }

        /**
         * Method called on interrupt task
         * @return If the interruption worked. Default returns FALSE.
         */
        protected boolean onInterrupt(int[] codeInterruptibles){
            Log.e(TAG, "Interrupt not implemented");
            return false;
        }

        /**
         * Method called on async run call. Only called using runAsync() methods
         */
        protected void onRunAsync(int code) {
            //OVERRIDDEN
        }

        /**
         * Called after finishing async task
         */
        protected void onFinishAsync() {
            //OVERRIDDEN
        }

        /**
         * Public Methods
         */

        /**
         * Sets whether this Manager clears its data when no listeners are left. Default is false
         * @param clearIfNoListeners true if the data should be cleared if there are no listeners left
         */
        public final void setClearIfNoListeners(boolean clearIfNoListeners) {
            mClearIfNoListeners = clearIfNoListeners;
        }

        /**
         * Removes every Listener and clears the data if set to clear when no listeners are left
         * @param clearManagerIfEmpty false to keep the data in any case
         */
        private void clearListeners(boolean clearManagerIfEmpty) {
            get();
            if (mDataListeners == null || mDataListeners.isEmpty()) {
                return;
            }
            mDataListeners.clear();
            // Data is cleared only when both the flag and the caller allow it.
            if (!mClearIfNoListeners || !clearManagerIfEmpty) {
                return;
            }
            clear();
        }

        /**
         * Method that clears automatically this Manager if there are no Listeners left
         */
        public final void clearIfNoListeners() {
            // get() throws if closed; a closing Manager is left as it is.
            if (get() == null) {
                return;
            }
            if (!mDataListeners.isEmpty()) {
                return;
            }
            clear();
        }

        /**
         * Method that closes the Manager if there are no Listeners left
         */
        public final void closeIfNoListeners() {
            // The isInitialized() check guards the listener map, which exists only after
            // finishInit().
            if (!isInitialized()) {
                return;
            }
            if (!mDataListeners.isEmpty()) {
                return;
            }
            close();
        }

        public final void addOnInitializeListener(IOnInitializedListener<Manager<T>> listener) {
            if (listener == null) {
                return;
            }
            // While initializing, the listener is queued and later called with this Manager on
            // success or null after failInit(). Otherwise it is called at once, with null when
            // closing or closed.
            if (isInitializing()) {
                if (mInitializer == null) {
                    return;
                }
                mInitializer.addListener(listener);
                return;
            }
            listener.onInitialize(get(true) == null ? null : this);
        }

        /**
         * Method used to attach a Listener and be notified of changes to the data.
         * Only sets the listener if the Manager has not been closed
         * @param listener The Listener to attach
         */
        public final Manager<T> attach(IDataListener listener) {
            if (get() == null) {
                return this;
            }
            sInstance.attachDataListener(this, listener);
            return this;
        }

        /**
         * Clears every Object that is contained in this Manager, interrupting any loading.
         * @return <b>TRUE</b> if the clearing finished, <b>FALSE</b> if already clearing or
         * waiting for an async task
         **/
        public final boolean clear(){
            logd("clear");
            get();
            if (isClearing()) {
                logd("clear: already clearing");
                return false;
            }

            // A running load is interrupted, with no codes, before FLAG_CLEARING is set.
            interruptIfLoading();

            mStatus |= FLAG_CLEARING;

            // With nothing loaded, onClear() is skipped, but finishClear() still empties the
            // values.
            if (!isLoaded()) {
                logd("clear: manager not loaded");
                finishClear();
                return true;
            }

            onClear();

            // onClear() may call waitAsync(), since isClearing() is true. Clearing then stays
            // pending, false is returned, and finishAsync() calls finishClear() later.
            if (mWaitAsync) {
                return false;
            }
            finishClear();
            return true;
        }

        protected final void clearLoadingObject() {
            mLoadingObj = null;
        }

        public final void close() {
            if (get(true) == null) {
                return;
            }
            // A locked Manager ignores close(); unlockClose() releases the lock and closes.
            if (mLocker != null) {
                logd("close: locked by : " + mLocker);
                return;
            }
            logd("closing");
            DataManager.closeManager(this);
        }

        private void closeManager() {
            if (!isInitialized()) {
                // A Manager that never finished initializing only drops its pending initialization
                // listeners.
                mInitializer.dispose();
                return;
            }

            logd("closeManager: closing");

            // FLAG_INIT is cleared first, so get() reports closing and finishClear() carries on to
            // finishClosing(). If clear() waits for an async task, closing finishes later through
            // finishClear().
            mStatus &= ~FLAG_INIT;

            interruptIfLoading();

            if (!isLoaded()) {
                finishClosing();
                return;
            }
            clear();
        }

        public final void close(IDataListener listener) {
            detach(listener);
            close();
        }

        public final Manager<T> detach(IDataListener listener) {
            if (get(true) == null) {
                return this;
            }
            sInstance.detachDataListener(this, listener, true);
            return this;
        }

        public final boolean contains(T obj) {
            get();
            // With the inverse map, lookup uses equals(); without it, identity.
            if (mDataInverse != null) {
                return mDataInverse.containsKey(obj);
            }
            return mData.indexOfValue(obj) >= 0;
        }

        public final boolean containsId(long id) {
            get();
            return mData.indexOfKey(id) >= 0;
        }

        /**
         * @return <b>TRUE</b> if this Manager has finished loading at least once
         */
        public final boolean everLoaded() {
            return mInitializer.getLoaded();
        }

        protected final void failInit() {
            if (!isInitializing()) {
                return;
            }
            logd("Init failed");
            mStatus &= ~FLAG_INITIALIZING;
            // Pending initialization listeners receive null, and the status becomes 0, so
            // isClosed() is true.
            mInitializer.finishInit(null);
            DataManager.closeManager(this);
        }

        protected final void failLoad() {
            logd("failLoad");
            if (isLoading()) {
                logd("failLoad: marked as failed");
                mFailLoad = true;
            }
        }

        protected final Manager<T> finishInit() {
            // mCalled is true only while onInit() or onLoad() run synchronously. A finishInit()
            // from inside onInit() returns null, and initManager() completes initialization right
            // after onInit() returns, unless waitAsync() was called.
            if (mCalled) {
                return null;
            }
            if (!isInitializing()) {
                return this;
            }

            mCalled = false;
            mWaitAsync = false;

            // Storage exists only from here on. Data accessors called during onInit() reach get(),
            // which throws while initializing.
            mData = new LongSparseArray<>();
            mDataListeners = new ConcurrentHashMap<>();
            if (mInvertible) {
                mDataInverse = new HashMap<>();
            }
            mStatus |= FLAG_INIT;
            mStatus &= ~FLAG_INITIALIZING;
            logd("Init successful");
            mInitializer.finishInit(this);
            return this;
        }

        protected final void finishAsync() {
            // The wait flag is reset before onFinishAsync(). A new waitAsync() inside it is then
            // seen below and defers finishing to the next finishAsync().
            mWaitAsync = false;
            onFinishAsync();

            if (mWaitAsync) {
                return;
            }

            // A load ended here goes through finishLoading(), which sets neither FLAG_LOADED nor
            // the Initializer's loaded flag; onFinishAsync() can call finishLoad() for that. An
            // initialization deferred with waitAsync() is not completed here; finishInit() must be
            // called for it.
            if (isLoading()) {
                finishLoading();
                return;
            }

            if (isClearing()) {
                finishClear();
            }
        }

        protected final void finishLoad() {
            this.finishLoad(false);
        }

        protected final void finishLoad(boolean forceNotifyDataSetChanged) {
            logd("finishLoad: status: " + getStatus());
            Manager<T> manager = get(true);
            if (manager == null){
                return;
            }

            // A finishLoad() from inside onLoad() is ignored. load() posts mFinishLoadingRunnable
            // after onLoad() returns, and that run sees mCalled false.
            if (mCalled){
                return;
            }

            if (!isLoading()) {
                return;
            }

            // FLAG_LOADED and the Initializer's loaded flag are set only on success. On failure,
            // partial values are dropped if nothing was loaded before; data from an earlier
            // successful load is kept.
            if (!mFailLoad) {
                mStatus |= FLAG_LOADED;

                mInitializer.load();

                logd("stop load");
            } else {
                logd("load failed");
                if (!isLoaded()) {
                    clearValues();
                }
                mFailLoad = false;
            }

            finishLoading(forceNotifyDataSetChanged);
        }

        protected final void finishLoading() {
            this.finishLoading(false);
        }

        protected final void finishLoading(int code) {
            this.finishLoading(code, null);
        }

        protected final void finishLoading(int code, Object obj) {
            this.finishLoading(false, code, obj);
        }

        protected final void finishLoading(boolean forceNotifyDataSetChanged) {
            logd("finishLoading: status: " + getStatus());
            if (get(true) == null) {
                return;
            }
            if (!isLoading()) {
                return;
            }
            if (forceNotifyDataSetChanged) {
                notifyDataChanged();
            }
            // keepLoading() turns exactly one finishLoading() into a no-op, apart from the
            // optional notification; the next call ends the load.
            if (!mKeepLoading) {
                // The flag is cleared before listeners are told, so isLoading() is false inside
                // onFinishLoading(). Code and object are reset only after listeners have read
                // them.
                mStatus &= ~FLAG_LOADING;
                listenersFinishLoading();
                resetLoadingFlags();
            } else {
                mKeepLoading = false;
            }
        }

        protected final void finishLoading(boolean forceNotifyDataSetChanged, int code) {
            this.finishLoading(forceNotifyDataSetChanged, code, null);
        }

        protected final void finishLoading(boolean forceNotifyDataSetChanged, int code, Object obj) {
            // An explicit code replaces only the default one; a code already set by
            // startLoading(code), setLoadingCode() or waitAsync(code) is kept.
            if (mLoadingCode == getDefaultCode()) {
                setLc(code);
            }
            setLoadingObject(obj);
            finishLoading(forceNotifyDataSetChanged);
        }

        /**
         * Method used to access the data after retrieving or storing them.
         * Throws if this Manager is not initialized or closed.
         * @return NULL if closing or Manager with data. Can be modified, but not to interfere with other
         * current processes that are using them!
         */
        protected final Manager<T> get() {
            return get(false);
        }

        public final Context getContext() {
            return sInstance.mAppContext;
        }

        /**
         * @return A clone of the data. Can be modified!
         */
        public final LongSparseArray<T> getData() {
            // The key and value arrays are copied, but the values themselves are shared with this
            // Manager.
            return mData.clone();
        }

        /**
         * Method to get the id of the following Object.
         * @param obj The Object to get the Id from
         * @return The id of the object
         */
        public final Long getId(T obj) {
            get();
            if (mDataInverse != null) {
                return mDataInverse.get(obj);
            }
            // An absent object gives null.
            int index = mData.indexOfValue(obj);
            return index < 0 ? null : mData.keyAt(index);
        }

        /**
         * @return The list of every Id that is contained
         */
        public final ArrayList<Long> getIds() {
            get();
            if (mDataInverse != null) {
                // Order follows the HashMap, not the id order of the loop below.
                return new ArrayList<>(mDataInverse.values());
            }
            ArrayList<Long> ids = new ArrayList<>(mData.size());
            for (int i = 0; i < mData.size(); i++){
                ids.add(mData.keyAt(i));
            }
            return ids;
        }

        /**
         * @param values A Collection containing every object's id to return
         * @return The ArrayList containing the Ids of the following Objects in the same order as <b>values</b>
         */
        public final ArrayList<Long> getIds(Collection<T> values) {
            get();

            ArrayList<Long> tempIds = new ArrayList<>(values.size());

            // Absent objects add null here but are skipped in the other branch, so without the
            // inverse map the result can be shorter than values.
            if (mDataInverse != null) {
                for (T object : values) {
                    tempIds.add(mDataInverse.get(object));
                }
            } else {
                for (T object : values) {
                    int index = mData.indexOfValue(object);
                    if (index < 0) {
                        continue;
                    }

                    tempIds.add(mData.keyAt(index));
                }
            }
            return tempIds;
        }

        /**
         * @return The current loading code
         */
        protected final int getLoadingCode() {
            return mLoadingCode;
        }

        /**
         * @return The object used to identify a specific loading
         */
        protected final Object getLoadingObject() {
            return mLoadingObj;
        }

        /**
         * @return The parameters that were passed at initializing of this Manager or NULL
         */
        public final Object[] getParams() {
            // An empty params array is reported as null. getManager(Class) passes an empty varargs
            // array, so such Managers see null.
            if (mInitializer.params != null && mInitializer.getParams().length == 0) {
                return null;
            }
            return mInitializer.params;
        }

        /**
         * @return The current status of this Manager
         */
        public final int getStatus() {
            return mStatus;
        }

        /**
         * @param key The id of the desired data
         * @return The Object with the given id
         */
        public final T getValue(long key) {
            get();
            return mData.get(key);
        }

        /**
         * @return An ArrayList with every contained data
         */
        public final ArrayList<T> getValues() {
            get();
            ArrayList<T> values = new ArrayList<>(mData.size());
            for (int i = 0; i < mData.size(); i++){
                values.add(mData.valueAt(i));
            }
            return values;
        }

        /**
         * @param ids The Collection containing the key Id to be retrieved
         * @return A ArrayList containing the values of the following ids in the same order as <b>ids</b>
         */
        public final ArrayList<T> getValues(Collection<Long> ids) {
            get();

            ArrayList<T> objs = new ArrayList<>(ids.size());
            for (Long key : ids) {
                // Ids with no value give null entries, keeping positions aligned with ids.
                objs.add(mData.get(key));
            }
            return objs;
        }

        /**
         * @return <b>TRUE</b> If there are any Listeners attached, <b>FALSE</b> if there aren't or manager is closed
         */
        public final boolean hasListeners() {
            Manager<T> manager = get();
            return manager != null && !mDataListeners.isEmpty();
        }

        /**
         * Interrupts the current operation by calling onInterrupt(int[]). If it succeeds,
         * the loading is finished.
         * @param codeInterruptible The code identifying the operation to interrupt
         * @return <b>TRUE</b> if the interruption was requested, <b>FALSE</b> if Manager is closed
         */
        public final boolean interrupt(int... codeInterruptible) {
            logd("Interrupt: " + codeInterruptible);
            if (get(true) == null) {
                return false;
            }
            // A nested call while an interrupt is in progress, such as one from onInterrupt(),
            // only forwards to onInterrupt() and leaves the flag to the outer call.
            if (isInterrupted()) {
                onInterrupt(codeInterruptible);
                return true;
            }

            // FLAG_INTERRUPT is set only while onInterrupt() runs, so isInterrupted() checkpoints
            // see it then. A successful interrupt ends the load, but a pending keepLoading()
            // absorbs it. true is returned whether or not onInterrupt() succeeded.
            mStatus |= FLAG_INTERRUPT;
            boolean onSucceeded = onInterrupt(codeInterruptible);
            if (onSucceeded) {
                finishLoading();
            }
            mStatus &= ~FLAG_INTERRUPT;
            return true;
        }

        /**
         * Interrupts the current operation if this Manager is loading and not already interrupted.
         * @param codeInterruptible The code identifying the operation to interrupt
         * @return <b>TRUE</b> if an interruption was requested, <b>FALSE</b> if not loading or
         * already interrupted
         */
        public final boolean interruptIfLoading(int... codeInterruptible) {
            if (isLoading() && !isInterrupted()) {
                interrupt(codeInterruptible);
                return true;
            }
            return false;
        }

        /**
         * @return <b>TRUE</b> if this Manager is currently clearing its data or waiting to finish clearing
         */
        public final boolean isClearing() {
            return (mStatus & FLAG_CLEARING) == FLAG_CLEARING;
        }

        /**
         * @return <b>TRUE</b> if this Manager is closed
         */
        public final boolean isClosed() {
            // Closed only at exactly 0; any flag still set means open, initializing or closing.
            return mStatus == STATUS_FINISHED;
        }

        /**
         * @return <b>TRUE</b> if this Manager is closing either waiting or actually closing
         */
        public final boolean isClosing() {
            // Closing means a positive status whose FLAG_INIT bit was cleared and which is not
            // pure initializing. For example, LOADED|CLEARING = 10 after closeManager() dropped
            // FLAG_INIT and before finishClosing() sets 0. mStatus % 2 tests the FLAG_INIT bit,
            // because STATUS_EMPTY equals FLAG_INIT.
            return mStatus > STATUS_FINISHED && !isInitializing() && mStatus % 2 != STATUS_EMPTY;
        }

        /**
         * @return <b>TRUE</b> If any of the doing something: initialize, loading, clearing
         */
        public final boolean isIng() {
            return isInitializing() || isLoading() || isClearing();
        }

        /**
         * @return <b>TRUE</b> if this Manager is currently initialized
         */
        public final boolean isInitialized() {
            // STATUS_NONE (-1) and STATUS_FINISHED (0) never count as initialized. The Initializer
            // must also have recorded a successful finishInit().
            return mStatus >= STATUS_EMPTY && mInitializer.init;
        }

        /**
         * @return <b>TRUE</b> if this Manager is currently initializing
         */
        public final boolean isInitializing() {
            // Uses exact equality, so this is true only while the status is FLAG_INITIALIZING
            // alone (32), which initManager() assigns outright.
            return mStatus == FLAG_INITIALIZING;
        }

        /**
         * @return <b>TRUE</b> if this Manager is currently interrupted
         */
        public final boolean isInterrupted() {
            return (mStatus & FLAG_INTERRUPT) == FLAG_INTERRUPT;
        }

        /**
         * @return <b>TRUE</b> If this Manager has loaded data and has not been cleared since
         */
        public final boolean isLoaded() {
            return (mStatus & FLAG_LOADED) == FLAG_LOADED;
        }

        /**
         * @return <b>TRUE</b> If this Manager is loading either waiting or actually loading
         */
        public final boolean isLoading() {
            return (mStatus & FLAG_LOADING) == FLAG_LOADING;
        }

        /**
         * @return <b>TRUE</b> If this Manager is loading data with the given <b>code</b>
         */
        public final boolean isLoading(int code) {
            return (mStatus & FLAG_LOADING) == FLAG_LOADING && mLoadingCode == code;
        }

        /**
         * @return <b>TRUE</b> If this Manager is currently Locked by any Object
         */
        public final boolean isLocked() {
            return get(true) != null && mLocker != null;
        }

        protected final void keepLoading() {
            if (!isLoading()) {
                return;
            }
            mKeepLoading = true;
        }

        /**
         * Loads the data if it has not been loaded yet
         */
        public final Manager<T> load() {
            return load(true);
        }

        /**
         * Starts loading the data by calling onLoad(). If onLoad() does not wait for an async
         * task, finishLoad() is posted to be run afterwards.
         * @param isRefresh TRUE to do nothing if the data has already been loaded
         */
        public final Manager<T> load(boolean isRefresh) {
            Manager<T> manager = get();
            if (manager == null) {
                return null;
            }
            // isRefresh true returns an already loaded Manager unchanged. false forces a reload
            // unless one is already running.
            if (isRefresh && isLoaded()) {
                return this;
            }
            if (isLoading()) {
                return this;
            }

            startLoading();

            // mCalled makes a synchronous finishLoad() from onLoad() return early.
            mCalled = true;
            onLoad();
            mCalled = false;

            // If onLoad() called waitAsync(), nothing is posted, and loading ends only through
            // finishAsync() or an explicit finishLoad()/finishLoading().
            if (!mWaitAsync) {
                if (mHandler == null) {
                    // The Handler is created on the thread of the first load() and bound to its
                    // Looper. That thread must have a Looper, and every posted finishLoad() runs
                    // on it.
                    mHandler = new Handler();
                }
                mHandler.post(mFinishLoadingRunnable);
            }
            return this;
        }

        /**
         * Loads the data again, even if it has already been loaded
         */
        public final Manager<T> reload() {
            return load(false);
        }

        /**
         * Method to add or modify a new data to the Manager.
         */
        protected final void loadValue(T t) {
            if (!(t instanceof IIdentifiable)) {
                throw new IllegalArgumentException("DataType must be instance of IIdentifiable." +
                        "Use addValue(Context context, T value, long id) instead");
            }
            this.loadValue(t, ((IIdentifiable)t).getId());
        }

        /**
         * Method to add or modify a new data to the Manager.
         * @param t The object value to add or update
         * @param id The id of the object to add or update
         */
        protected final void loadValue(T t, long id) {
            get();
            T old = mData.get(id);
            mData.put(id, t);
            if (mDataInverse != null) {
                mDataInverse.remove(old);
                mDataInverse.put(t, id);
            }
        }

        /**
         * Method to add or modify a new data to the Manager.
         * If t is not an instance of IIdentifiable it will throw an IllegalArgumentException.
         * @param t The object to add or modify
         * @return <b>TRUE</b> if t was added or modified, <b>FALSE</b> if it does not
         * overwrite and it already exists
         */
        protected final boolean loadValue(T t, boolean overwrite) {
            if (!(t instanceof IIdentifiable)) {
                throw new IllegalArgumentException("DataType must be instance of IIdentifiable." +
                        "Use addValue(Context context, T value, long id) instead");
            }
            return this.loadValue(t, ((IIdentifiable)t).getId(), overwrite);
        }

        /**
         * Method to add or modify a new data to the Manager.
         * @param t The object to add or modify
         * @param id The id to associate to that object
         * @return <b>TRUE</b> if the value was added or modified,
         *          <b>FALSE</b> if it does not overwrite and it already exists
         */
        protected final boolean loadValue(T t, long id, boolean overwrite) {
            get();
            // A stored null value counts as absent and is overwritten even when overwrite is
            // false.
            T old = mData.get(id);
            if (!overwrite && old != null) {
                return false;
            }
            mData.put(id, t);
            if (mDataInverse != null) {
                mDataInverse.remove(old);
                mDataInverse.put(t, id);
            }
            return true;
        }

        /**
         * Method to add or modify a Collection of new data to the Manager.
         * All the Objects<T> contained in the Collection must implement IIdentifiable,
         * otherwise it will throw an IllegalArgumentException.
         * @param values The Collection containing every new object to add or update
         * @return A Collection with every Id
         */
        protected final Collection<Long> loadValues(Collection<T> values) {
            List<Long> ids = new LinkedList<>();
            // All ids are read before anything is stored, so a non-IIdentifiable element throws
            // without a partial load.
            for (T value : values) {
                try {
                    ids.add(((IIdentifiable)value).getId());
                } catch (ClassCastException e) {
                    throw new IllegalArgumentException("DataType must be instance of IIdentifiable." +
                            "Use addValues(Context context, Collection<T> values, Collection<Long> ids)instead");
                }
            }
            loadValues(values, ids);
            return ids;
        }

        /**
         * Method to add or modify a Collection of new data to the Manager.
         * @param values The Collection containing every new object to add or update
         * @param ids The Collection containing every new id to be associated to the following objects in the <b>values</b>
         *            in the same order as the <b>values</b>
         */
        protected final void loadValues(Collection<T> values, Collection<Long> ids) {
            if (values.size() != ids.size()) {
                throw new IllegalArgumentException("Values must have the same size as Ids");
            }
            get();

            Iterator<T> iterator = values.iterator();
            Iterator<Long> idsIterator = ids.iterator();

            long currId;
            T currObj;
            if (mDataInverse != null) {
                while (iterator.hasNext()) {
                    currId = idsIterator.next();
                    currObj = iterator.next();
                    mDataInverse.remove(mData.get(currId));
                    mData.put(currId, currObj);
                    mDataInverse.put(currObj, currId);
                }
            } else {
                while (iterator.hasNext()) {
                    currId = idsIterator.next();
                    currObj = iterator.next();
                    mData.put(currId, currObj);
                }
            }
        }

        /**
         * Method that adds a Lock to this Manager linked to the given class, if not already locked
         * @param lock The class to associate the lock with
         * @return This Manager
         */
        public final Manager<T> lock(Class lock) {
            get();
            // The first lock wins; another class cannot take it until unlock().
            if (isLocked()) {
                logd("Already locked by: " + mLocker);
                return this;
            }
            mLocker = lock;
            return this;
        }

        /**
         * Method that adds a Lock to this Manager linked to the class of the given Object
         * @param locker The Object to use to associate the lock
         * @return This Manager
         */
        public final Manager<T> lock(Object locker) {
            // Locks by runtime class, so any instance of that class can unlock it.
            return this.lock(locker.getClass());
        }

        public final void notifyDataChanged() {
            this.notifyDataChanged(mLoadingCode);
        }

        public final void notifyDataChanged(int code) {
            this.notifyDataChanged(code, mLoadingObj);
        }

        public final void notifyDataChanged(int code, Object obj) {
            get();
            listenersNotifyChange(code, obj);
        }

        /**
         * Method that adds a new data to the Manager.
         * @param obj The contained object to add. Must be instance of IIdentifiable
         */
        public final void addValue(T obj) {
            if (!(obj instanceof IIdentifiable)) {
                throw new IllegalArgumentException("DataType must be instance of IIdentifiable." +
                        "Use addValue(Context context, T value, long id) instead");
            }

            addValue(obj, ((IIdentifiable)obj).getId());
        }

        /**
         * Method that adds a new data to the Manager.
         * @param obj The contained object to add
         * @param id The id of the object
         */
        public final void addValue(T obj, long id) {
            loadValue(obj, id);
            onAdd(obj, id);
        }

        public final boolean addValue(T obj, long id, boolean overwrite) {
            if (loadValue(obj, id, overwrite)) {
                onAdd(obj, id);
                return true;
            }
            return false;
        }

        public final boolean addValue(T obj, boolean overwrite) {
            if (!(obj instanceof IIdentifiable)) {
                throw new IllegalArgumentException("DataType must be instance of IIdentifiable." +
                        "Use addValue(Context context, T value, long id) instead");
            }
            return addValue(obj, ((IIdentifiable)obj).getId(), overwrite);
        }

        protected void onAdd(T obj, long id) {
        }

        public final void addValues(Collection<T> values) {
            onAddMultiple(values, loadValues(values));
        }

        public final void addValues(Collection<T> values, Collection<Long> ids) {
            loadValues(values, ids);
            onAddMultiple(values, ids);
        }

        /**
         * Called after a Collection of values has been added.
         * @param values The added values
         * @param ids The ids of the added values, in the same order as <b>values</b>
         **/
        protected void onAddMultiple(Collection<T> values, Collection<Long> ids) {
        }

        /**
         * Method that removes the data from the Manager.
         * @param obj The contained object to remove
         **/
        public final Long removeValue(T obj){
            get();
            // Without the inverse map the object is found by identity, because
            // LongSparseArray.indexOfValue compares with ==. With the map it is found by
            // equals()/hashCode(). remove() runs while the entry is still in mData. An absent
            // object gives null and nothing is removed.
            Long id = mDataInverse != null ? mDataInverse.remove(obj) : getId(obj);
            if (id == null) {
                return null;
            }
            remove(obj, id);
            mData.remove(id);
            return id;
        }

        /**
         * Method that removes the data from the Manager.
         * @param id Id of the desired Object to remove
         **/
        public final T removeValue(long id){
            get();
            // An absent id gives null, and remove() is still called with that null.
            T obj = mData.get(id);
            mData.remove(id);
            if (mDataInverse != null) {
                mDataInverse.remove(obj);
            }
            remove(obj, id);
            return obj;
        }

        protected void remove(T obj, long id) {
        }

        /**
         * Method removes a Collection of values.
         * @param values The Collection to remove
         * @return The result of removeMultiple(Collection, Collection)
         */
        public final boolean removeValues(Collection<T> values){
            get();
            LinkedList<Long> ids = new LinkedList<>();
            for (T obj : values) {
                Long id = removeValue(obj);
                if (id == null) {
                    return false;
                }
                ids.add(id);
            }
            return removeMultiple(values, ids);
        }

        public final boolean removeIds(Collection<Long> ids){
            get();

            // Stops at the first id with no value and returns false. Values for earlier ids are
            // already removed, and removeMultiple() is not called.
            LinkedList<T> values = new LinkedList<>();
            for (Long id : ids) {
                T obj = removeValue(id);
                if (obj == null) {
                    return false;
                }
                values.add(obj);
            }
            return removeMultiple(values, ids);
        }

        /**
         * Called after a Collection of values has been removed.
         * @param t The removed values
         * @param ids The ids of the removed values
         * @return Default returns FALSE
         **/
        protected boolean removeMultiple(Collection<T> t, Collection<Long> ids){
            return false;
        }

        /**
         * Runs onRunAsync() on a background thread and then calls finishAsync() on this thread's Handler.
         */
        protected final void runAsync() {
            this.runAsync(getDefaultCode());
        }

        protected final void runAsync(int code) {
            waitAsync(code);
            if (mRunnableLoadAsync == null) {
                // The Handler and Runnable are created once, on the first runAsync().
                // finishAsync() therefore always returns to that thread's Looper, even for later
                // calls made from elsewhere.
                mHandlerLoadAsync = new AsyncHandler(this);
                mRunnableLoadAsync = new Runnable() {
                    public void run() {
                        // Reads mLoadingCode when the background task runs, not the code passed to
                        // runAsync(). waitAsync() only stored that code if the Manager was
                        // initializing, loading or clearing.
                        onRunAsync(mLoadingCode);
                        mHandlerLoadAsync.sendEmptyMessage(0);
                    }
                };
            }
            // AsyncTask.execute(Runnable) uses the shared serial executor, so overlapping
            // runAsync() calls run one after another.
            AsyncTask.execute(mRunnableLoadAsync);
        }

        /**
         * The inverse map is created only in finishInit(), so this must be called before
         * initialization finishes, in the constructor or onInit(). Stored objects become HashMap
         * keys and need stable equals()/hashCode().
         */
        protected final void setDataInversable(boolean isInversable) {
            mInvertible = isInversable;
        }

        protected final void setLoadingCode(int code) {
            if (!isLoading()) {
                return;
            }
            setLc(code);
        }

        /**
         * A null object is ignored, so an earlier object stays; clearLoadingObject() resets it.
         */
        protected final void setLoadingObject(Object obj) {
            if (!isLoading()) {
                return;
            }
            if (obj == null) {
                return;
            }
            mLoadingObj = obj;
        }

        public final void setParams(Object[] newParams) {
            get();
            // Compares references, so a new array with equal contents still counts as changed.
            if (mInitializer.params != newParams) {
                this.newParams(newParams);
            }
        }

        public final int size() {
            get();
            return mData.size();
        }

        protected final void startLoading() {
            this.startLoading(getDefaultCode());
        }

        protected final void startLoading(int code) {
            if (get() == null) {
                return;
            }
            if (isLoading()) {
                // A repeated start with the default or current code is silent. A different code
                // while already loading switches the code and notifies listeners of a new start.
                if (code == getDefaultCode() || code == getLoadingCode()) {
                    return;
                }
                setLoadingCode(code);
            } else {
                mStatus |= FLAG_LOADING;
                setLc(code);
            }
            listenersStartLoading();
        }

        /**
         * Method removing a lock from a locked Manager
         * @param lock The class that holds the lock
         * @return <b>TRUE</b> if successfully unlocked, <b>FALSE</b> if locked by another class or if Manager has been closed
         */
        public final boolean unlock(Class lock){
            if (get(true) == null) {
                return false;
            }
            // Compared by reference with the locking class.
            if (mLocker == lock) {
                mLocker = null;
                return true;
            }
            return false;
        }

        /**
         * Method removing a lock from a locked Manager
         * @param locker The locker object to be removed
         * @return <b>TRUE</b> if successfully unlocked, <b>FALSE</b> if locked by another class or if Manager has been closed
         */
        public final boolean unlock(Object locker){
            return this.unlock(locker.getClass());
        }

        /**
         * Method removing a lock from a locked Manager and closing it
         * @param lock The class that holds the lock
         * @return <b>TRUE</b> if successfully unlocked, <b>FALSE</b> if locked by another class or if Manager has been closed
         */
        public final boolean unlockClose(Class lock){
            if (this.unlock(lock)) {
                close();
                return true;
            }
            return false;
        }

        /**
         * Method removing a lock from a locked Manager and closing it
         * @param locker The locker object to be removed
         * @return <b>TRUE</b> if successfully unlocked, <b>FALSE</b> if locked by another class or if Manager has been closed
         */
        public final boolean unlockClose(Object locker){
            return this.unlockClose(locker.getClass());
        }

        /**
         * Method to modify a data.
         * @param t The object to modify. Must be instance of IIdentifiable
         * @return <b>TRUE</b> if t was modified, <b>FALSE</b> if there is no data with its id
         */
        public final boolean updateValue(T t) {
            if (!(t instanceof IIdentifiable)) {
                throw new IllegalArgumentException("DataType must be instance of IIdentifiable." +
                        "Use addValue(Context context, T value, long id) instead");
            }
            return this.updateValue(t, ((IIdentifiable)t).getId());
        }

        /**
         * Method to modify a data.
         * @param t The object to modify
         * @return <b>TRUE</b> if t was modified, <b>FALSE</b> if there is no data with the given id
         */
        protected final boolean updateValue(T t, long id) {
            get();
            T old = mData.get(id);
            if (old == null) {
                return false;
            }
            mData.put(id, t);
            if (mDataInverse != null) {
                mDataInverse.remove(old);
                mDataInverse.put(t, id);
            }
            return true;
        }

        /**
         * Method to modify a Collection of data.
         * All the Objects<T> contained in the Collection must implement IIdentifiable,
         * otherwise it will throw an IllegalArgumentException.
         * @param values The Collection containing every new object to modify
         * @return A Collection with every Id
         */
        protected final Collection<Long> updateValues(Collection<T> values) {
            List<Long> ids = new LinkedList<>();
            for (T value : values) {
                try {
                    ids.add(((IIdentifiable)value).getId());
                } catch (ClassCastException e) {
                    throw new IllegalArgumentException("DataType must be instance of IIdentifiable." +
                            "Use addValues(Context context, Collection<T> values, Collection<Long> ids)instead");
                }
            }
            updateValues(values, ids);
            return ids;
        }

        /**
         * Method to modify a Collection of data.
         * @param values The Collection containing every new object to modify
         * @param ids The Collection containing every new id to be updated to the following objects in the <b>values</b>
         *            in the same order as the <b>values</b>
         */
        protected final void updateValues(Collection<T> values, Collection<Long> ids) {
            if (values.size() != ids.size()) {
                throw new IllegalArgumentException("Values must have the same size as Ids");
            }
            get();

            Iterator<T> iterator = values.iterator();
            Iterator<Long> idsIterator = ids.iterator();

            long currId;
            T currObj;
            if (mDataInverse != null) {
                while (iterator.hasNext()) {
                    currId = idsIterator.next();
                    currObj = iterator.next();
                    // Ids with no current value are skipped, so updating never adds entries.
                    if (mData.get(currId) == null) {
                        continue;
                    }
                    mDataInverse.remove(mData.get(currId));
                    mData.put(currId, currObj);
                    mDataInverse.put(currObj, currId);
                }
            } else {
                while (iterator.hasNext()) {
                    currId = idsIterator.next();
                    currObj = iterator.next();
                    if (mData.get(currId) == null) {
                        continue;
                    }
                    mData.put(currId, currObj);
                }
            }
        }

        /**
         * Protected methods
         */

        /**
         * Removes every element from the data
         */
        protected final void clearValues() {
            mData.clear();
            if (mDataInverse != null) {
                mDataInverse.clear();
            }
        }

        /**
         * Returns this while FLAG_INIT is set. Once it is clear, a closing Manager gives null; an
         * initializing or closed one gives null with ignoreClose and throws otherwise. Most
         * accessors call get() only for this throw and ignore the result, so they still work on
         * the data while closing.
         */
        private Manager<T> get(boolean ignoreClose) {
            if (!hasFinish()) {
                return this;
            }
            if (isClosing()) {
                return null;
            }
            if (ignoreClose) {
                return null;
            }
            if (!mInitializer.used) {
                throw new RuntimeException("This Manager is not initialized.");
            }
            throw new RuntimeException("This Manager is closed.");
        }

        protected final void waitAsync() {
            waitAsync(getDefaultCode());
        }

        protected final void waitAsync(int code) {
            // Outside initializing, loading or clearing the call is ignored: neither the code nor
            // the wait flag is set.
            if (isInitializing() || isLoading() || isClearing()) {
                setLc(code);
                mWaitAsync = true;
            }
        }

        /**
         * Private methods
         */
        private void addDataListener(IDataListener listener) {
            LinkedList<IDataListener> listeners = mDataListeners.get(listener.getClass());
            if (listeners == null) {
                listeners = new LinkedList<>();
                mDataListeners.put(listener.getClass(), listeners);
            }
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            logd("addDataListener: " + listener.toString() + " SIZE: " + listeners.size());
        }

        private void clearListenersOnFinish() {
            mDataListeners.clear();
        }

        private final void finishClear() {
            logd("finishClear");
            get();

            if (!isClearing()) {
                return;
            }

            mWaitAsync = false;

            clearValues();

            // Dropping FLAG_LOADED makes the next load() reload.
            mStatus &= ~(FLAG_LOADED | FLAG_CLEARING);

            // If closeManager() already cleared FLAG_INIT, completing the clear also completes the
            // close.
            if (!hasFinish()) {
                return;
            }
            finishClosing();
         }

        private void finishClosing(){
            if (!hasFinish()) {
                return;
            }
            onDestroy();
            clearListenersOnFinish();
            // Terminal state 0: isClosed() becomes true, and get() throws from here on.
            mStatus = STATUS_FINISHED;
            logd("closing finished");
        }

        private Class getDataManagerKey() {
            return getDataManagerKey(mInitializer);
        }

        /**
         * Managers created with a type are keyed by that type. Those built by getManager(Class)
         * have a null type and are keyed by their own class. close() depends on this key matching
         * the registry key.
         */
        private Class getDataManagerKey(Initializer<T> initializer) {
            return initializer.type != null ? initializer.type : getClass();
        }

        private Class<T> getType() {
            return mInitializer.type;
        }

        /**
         * hasFinish() is true whenever the FLAG_INIT bit is clear: while initializing (status 32),
         * while closing and once closed (0). Before initManager() runs, the status is STATUS_NONE
         * (-1), which has every bit set, so hasFinish() is false then.
         */
        private boolean hasFinish(){
            return (mStatus & FLAG_INIT) == STATUS_FINISHED;
        }

        private Manager<T> initManager() {
            logd("initializing Manager");
            mStatus = FLAG_INITIALIZING;

            // mCalled blocks a synchronous finishInit() inside onInit(). Initialization finishes
            // right here unless onInit() called waitAsync().
            mCalled = true;
            onInit();
            mCalled = false;

            if (!mWaitAsync) {
                return finishInit();
            }
            return this;
        }

        private void listenersFinishLoading(){
            logd("FINISH notify  loading to listeners - code: " + mLoadingCode + " objisNotNull: " + (mLoadingObj != null));
            onFinishLoading(mLoadingCode, mLoadingObj);
            for (LinkedList<IDataListener> dataListeners : mDataListeners.values()) {
                for (IDataListener dataListener : dataListeners) {
                    dataListener.onFinishLoading(mLoadingCode, mLoadingObj);
                }
            }
        }

        private void listenersNotifyChange(int code, Object obj){
            logd("notify DATA CHANGE to listeners - code: " + code + " obj: " + obj);
            onDataChanged(code);
            for (LinkedList<IDataListener> dataListeners : mDataListeners.values()) {
                for (IDataListener dataListener : dataListeners) {
                    dataListener.onDataChanged(code, obj);
                }
            }
        }

        private void listenersStartLoading(){
            logd("START notify  loading to listeners - code: " + mLoadingCode + " obj: " + mLoadingObj);
            onStartLoading(mLoadingCode);
            for (LinkedList<IDataListener> dataListeners : mDataListeners.values()) {
                for (IDataListener dataListener : dataListeners) {
                    dataListener.onStartLoading(mLoadingCode);
                }
            }
        }

        private void logd(String msg) {
            if (!sInstance.mDebug) {
                return;
            }
            Log.d(TAG, msg);
        }

        private static <M extends Manager> M newManager(Class<M> clazz, Object[] params) {
            try {
                Constructor<M> constructor = clazz.getDeclaredConstructor(Initializer.class);
                Initializer init = new Initializer(null, params);
                Manager manager = constructor.newInstance(init);
                return (M) manager.initManager();
            } catch (InstantiationException e) {
                throw new RuntimeException(e.getClass().getSimpleName() + ": " + e.getMessage());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e.getClass().getSimpleName() + ": " + e.getMessage());
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
                throw new RuntimeException("InvocationTargetException: there could have been an " +
                        "exception thrown while initializing this class");
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e.getClass().getSimpleName() + ": " + e.getMessage());
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("This class is not of DataManager.Manager class");
            }
        }

        private void newParams(Object[] params){
            this.get();
            mInitializer.params = params;
            // Params are stored whenever get() passes, but onParamsChanged() runs only while
            // FLAG_INIT is set, since STATUS_EMPTY equals FLAG_INIT.
            if ((mStatus & FLAG_INIT) != STATUS_EMPTY) {
                return;
            }
            this.onParamsChanged(params);
        }

        private void resetLoadingFlags() {
            mWaitAsync = false;
            mKeepLoading = false;
            mFailLoad = false;
            mLoadingCode = getDefaultCode();
            mLoadingObj = null;
        }

        private boolean removeDataListener(IDataListener listener){
            if (mDataListeners == null) {
                return false;
            }
            LinkedList<IDataListener> ll = mDataListeners.get(listener.getClass());
            if (ll == null) {
                return false;
            }
            boolean removed = ll.remove(listener);
            logd("removeDataListener: " + listener);
            if (ll.isEmpty()) {
                mDataListeners.remove(listener.getClass());
            }
            // Removing the last listener clears the data when setClearIfNoListeners(true) is set.
            // The Manager stays open.
            if (mClearIfNoListeners && mDataListeners.isEmpty()) {
                logd("removeDataListener: no more listeners. Clearing");
                clear();
            }
            return removed;
        }

        private void setLc(int code) {
            logd("setting code: " + code);
            mLoadingCode = code;
        }

        private static final class AsyncHandler extends Handler {

            Manager manager;
            public AsyncHandler(Manager manager) {
                this.manager = manager;
            }
            @Override
            public void handleMessage(Message msg) {
                manager.finishAsync();
            }
        }
    }

    /**
     * Carries type, params and init/load state for one Manager. loaded survives clear(), and
     * everLoaded() reports it.
     */
    public static final class Initializer<T> {

        public LinkedList<IOnInitializedListener<Manager<T>>> listeners;
        private boolean used = false;
        private boolean init = false;
        private boolean loaded = false;
        Class<T> type;
        private Object[] params;

        protected Initializer(Class<T> type) {
            this.type = type;
        }

        private Initializer(Class<T> type, Object[] params) {
            this(type);
            this.params = params;
        }

        public void addListener(IOnInitializedListener<Manager<T>> listener) {
            if (listeners == null) {
                listeners = new LinkedList<>();
            }

            if (listeners.contains(listener)) {
                return;
            }

            listeners.add(listener);
        }

        protected final void dispose() {
            if (listeners != null) {
                listeners.clear();
            }
            listeners = null;
        }

        protected final void finishInit(Manager<T> manager) {
            // init records success. Listeners are notified once and then dropped.
            this.init = manager != null;
            if (listeners != null) {
                for (IOnInitializedListener<Manager<T>> listener : listeners) {
                    listener.onInitialize(manager);
                }
                listeners.clear();
                listeners = null;
            }
        }

        public boolean getLoaded() {
            return this.loaded;
        }

        public Object[] getParams() {
            return  this.params;
        }

        public void load() {
            this.loaded = true;
        }
    }

    /**
     * Listener to get notified of new Initialization.
     */
    public interface IOnInitializedListener<M extends Manager> {
        void onInitialize(M manager);
    }

    /**
     * Listener to get notified of new Data.
     */
    public interface IDataListener {
        void onFinishLoading(int code, Object obj);
        void onStartLoading(int code);
        void onDataChanged(int code, Object obj);
    }

    /**
     * Interface required, for having a constant comparable id to identify an unique Object.
     * It is used for identifying data with a comparable value and not using the hash of the object
     */
    public interface IIdentifiable {
        long getId();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////DataManager///////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static DataManager sInstance;

    private boolean mDebug = false;

    private final Context mAppContext;

    private Map<Class, Manager> mManagers;
    /**
     * Reverse index keyed by listener class: each listener class maps to every Manager it is
     * attached to. Queries such as areAnyManagersLoadingFrom() therefore cover all instances of
     * that class.
     */
    private Map<Class, HashSet<Manager>> mDataListeners;

    private DataManager(Context context) {
        Log.d(TAG, "Initializing Manager Singleton");
        mManagers = new HashMap<>();
        mDataListeners = new HashMap<>();
        // Only the application context is held, not the passed one.
        mAppContext = context.getApplicationContext();
    }

    /**
     * @return <b>TRUE</b> if any Manager attached to the class of the given listener is currently loading
     */
    public static boolean areAnyManagersLoadingFrom(IDataListener listener) {
        DataManager manager = getDataManager();
        HashSet<Manager> managers = manager.mDataListeners.get(listener.getClass());
        if (managers == null) {
            return false;
        }
        for (Manager m : managers) {
            if (m.isLoading()) {
                return true;
            }
        }
        return false;
    }

    public static boolean areManagersLoadedFrom(IDataListener listener) {
        DataManager manager = getDataManager();
        HashSet<Manager> managers = manager.mDataListeners.get(listener.getClass());
        if (managers == null) {
            return false;
        }
        for (Manager m : managers) {
            // True only when every Manager attached to the listener's class is loaded; false when
            // there are none.
            if (!m.isLoaded()) {
                return false;
            }
        }
        return true;
    }

    private void attachDataListener(Manager manager, IDataListener listener) {
        HashSet<Manager> managers = mDataListeners.get(listener.getClass());
        if (managers == null) {
            managers = new HashSet<>();
            managers.add(manager);
            mDataListeners.put(listener.getClass(), managers);
        } else {
            managers.add(manager);
        }
        manager.addDataListener(listener);
    }

    /**
     * Method used to attach a Listener and be notified of changes to the data.
     * Only sets the listener if the Manager exists in the DataManager
     * @param listener The Listener to attach
     */
    public static void attachDataListener(Class key, IDataListener listener) {
        DataManager manager = getDataManager();
        Manager managerInstance = manager.mManagers.get(key);
        if (managerInstance == null) {
            return;
        }
        sInstance.attachDataListener(managerInstance, listener);
    }

    /**
     * Clears the stored data in every Manager at the same time. The Managers will not be closed.
     */
    public static void clearAll() {
        DataManager manager = getDataManager();
        for (Manager m : manager.mManagers.values()) {
            m.clear();
        }
    }

    /**
     * Clears the data of the Manager associated to the given key. This does not
     * remove the listeners and does not interact with them.
     * @param key The key associated to a Manager
     * @return <b>TRUE</b> if the Manager was found
     */
    public static boolean clearManager(Class key) {
        DataManager manager = getDataManager();
        Manager managerInstance = manager.mManagers.get(key);
        if (managerInstance != null) {
            managerInstance.clear();
            return true;
        }
        return false;
    }

    private void close() {
        for (Manager manager : mManagers.values()) {
            manager.closeManager();
        }
        mManagers.clear();
        mDataListeners.clear();
    }

    /**
     * Similar implementation of closeManager, used for closing all the Managers at the same time.
     */
    public static void closeAll() {
        DataManager manager = getDataManager();
        // Keys are copied because closeManager() removes entries from mManagers during the loop.
        ArrayList<Class> keys = new ArrayList<>(manager.mManagers.keySet());
        for (int i = keys.size() - 1; i >= 0;--i) {
            closeManager(keys.get(i));
        }
        sInstance.close();
    }

    /**
     * Similar implementation of closeManager(Class), used for closing
     * all the Managers at the same time except for the Classes in the param <b>exceptions</b>.
     * @param exceptions The keys of the Managers to be kept open
     */
    public static void closeAllExcept(Class... exceptions) {
        HashSet<Class> classes = new HashSet<>(Arrays.asList(exceptions));
        DataManager manager = getDataManager();
        for (Class key : new ArrayList<Class>(manager.mManagers.keySet())) {
            if (classes.contains(key)) {
                continue;
            }
            closeManager(key);
        }
        // The singleton's maps are reset only if no Manager was kept open.
        if (sInstance.mManagers.size() == 0) {
            sInstance.close();
        }
    }

    /**
     * Looks up by getDataManagerKey(), so the Manager must be registered under that key.
     */
    public static boolean closeManager(Manager manager) {
        return closeManager(manager.getDataManagerKey());
    }

    /**
     * Removes from the DataManager the following <b>manager</b>, detaches all the listeners and closes it
     * @param key The key associated to a Manager
     * @return <b>TRUE</b> if <b>manager</b> was closed, <b>FALSE</b> if it is not
     * contained in DataManager or it is locked
     */
    public static boolean closeManager(Class key) {
        logd("closeManager - key: " + key);
        DataManager manager = getDataManager();
        Manager managerInstance = manager.mManagers.get(key);
        if (managerInstance == null) {
            return false;
        }
        if (managerInstance.isLocked()) {
            return false;
        }
        managerInstance = sInstance.mManagers.remove(key);
        if (managerInstance == null) {
            return false;
        }

        // true lets clearListeners() also clear the data when setClearIfNoListeners(true) is set.
        sInstance.detachAllListenersFrom(managerInstance, true);
        managerInstance.closeManager();
        return true;
    }

    private <T> void detachAllListenersFrom(Manager<T> manager, boolean ignoreListeners) {
        if (manager.mDataListeners == null) {
            return;
        }
        for (LinkedList<IDataListener> listeners : manager.mDataListeners.values()) {
            for (IDataListener listener : listeners) {
                // false leaves the Manager's lists untouched while they are being iterated;
                // clearListeners() empties them afterwards.
                detachDataListener(manager, listener, false);
            }
        }
        manager.clearListeners(ignoreListeners);
    }

    /**
     * Detach every Manager from a Listener. This does not set any Listener as null.
     * @param listener The listener to detach
     */
    public static void detachAllManagersFrom(IDataListener listener) {
        DataManager manager = getDataManager();
        HashSet<Manager> managers = manager.mDataListeners.get(listener.getClass());
        if (managers == null) {
            return;
        }

        for (Manager m : managers) {
            m.removeDataListener(listener);
        }

        // A Manager that still holds another listener of this class stays indexed.
        managers.removeIf(m -> m.mDataListeners == null || !m.mDataListeners.containsKey(listener.getClass()));
        if (managers.isEmpty()) {
            sInstance.mDataListeners.remove(listener.getClass());
        }
    }

    /**
     * Detach a Manager from a Listener. This does not set this Listener as null.
     * @param manager Manager with the data
     * @param listener The listener to detach<br><br>Only remove the Listener if the Manager is not null and not closed
     */
    public static void detachDataListener(Manager manager, IDataListener listener) {
        if (manager == null) {
            return;
        }
        // A closed Manager has no listeners left, so nothing is done.
        if (manager.isClosed()) {
            return;
        }
        DataManager dataManager = getDataManager();
        dataManager.detachDataListener(manager, listener, true);
    }

    private void detachDataListener(Manager manager, IDataListener listener, boolean removeListenerFromManager) {
        if (removeListenerFromManager) {
            manager.removeDataListener(listener);
        }
        HashSet<Manager> managers = mDataListeners.get(listener.getClass());
        // The Manager stays indexed while another listener of the same class is attached to it.
        if (managers != null && !(removeListenerFromManager && manager.mDataListeners != null
                && manager.mDataListeners.containsKey(listener.getClass()))) {
            managers.remove(manager);
            if (managers.isEmpty()) {
                mDataListeners.remove(listener.getClass());
            }
        }
    }

    /**
     * Detach a Manager from a Listener. This does not set this Listener as null.
     * @param key The key associated to a Manager
     * @param listener The listener to detach<br><br>Only remove the Listener if the Manager is not null
     */
    public static void detachDataListener(Class key, IDataListener listener) {
        DataManager manager = getDataManager();
        Manager managerInstance = manager.mManagers.get(key);
        if (managerInstance == null) {
            return;
        }
        sInstance.detachDataListener(managerInstance, listener, true);
    }

    /**
     * Method used within the DataManager.
     * @return The DataManager. Throws if it has not been initialized
     */
    private static DataManager getDataManager() {
        if (sInstance == null) {
            throw new RuntimeException("DataManager was not initialized");
        }
        return sInstance;
    }

    /**
     * Returns the desired Manager.
     * @param key the class key to get a Manager
     * @param impl null or a Manager implementation
     * @param <M> A Manager
     * @return The Manager to the desired Object or <b>impl</b>
     */
    public static <M extends Manager<T>, T> M getManager(Class<T> key, M impl) {
        if (key == null) {
            return null;
        }
        DataManager dataManager = getDataManager();
        Manager<T> manager = dataManager.mManagers.get(key);
        if (manager == null) {
            if (impl == null) {
                // Without impl, a plain Manager with an empty onLoad() is used; it holds only
                // values added through it.
                impl = (M) new Manager<T>(key) {
                    @Override
                    protected void onLoad() {

                    }
                };
            } else if (impl.isInitialized()){
                throw new RuntimeException("impl should be a new manager and not an already initialized one");
            }

            // impl must have been built with key as its type; otherwise closeManager(Manager)
            // computes another key and does not find it.
            manager = ((Manager<T>) impl).initManager();

            // A failInit() during onInit() leaves status 0, so the Manager is returned but not
            // registered.
            if (manager.isClosed()) {
                return impl;
            }

            Log.d(TAG, "getManager: putting " + key);
            sInstance.mManagers.put(key, manager);
            return impl;
        }
        return (M) manager;
    }

    public static <M extends Manager<T>, T> M getManager(Class<M> key) {
        return getManager(key, null, null);
    }

    public static <M extends Manager<T>, T> M getManager(Class<M> key, Object args, Object extraArgs, Object... params) {
        if (key == null) {
            return null;
        }

        // Manager itself is abstract and cannot be constructed reflectively.
        if (key.equals(Manager.class)) {
            return null;
        }
        DataManager dataManager = getDataManager();
        Manager<T> manager = dataManager.mManagers.get(key);
        if (manager == null) {
            if (!Manager.class.isAssignableFrom(key)) {
                return null;
            }
            // The class must declare a constructor taking exactly an Initializer. Its Initializer
            // has a null type, so the Manager is keyed by its class.
            manager = Manager.newManager(key, params);
            if (manager == null) {
                return null;
            }
            // A failInit() during onInit() leaves status 0, so the Manager is returned but not
            // registered.
            if (manager.isClosed()) {
                return (M) manager;
            }
            sInstance.mManagers.put(key, manager);
            return (M) manager;
        }

        // Params reach an existing Manager only when at least one is given.
        if (params != null && params.length > 0) {
            manager.newParams(params);
        }
        return (M) manager;
    }

    public static int getManagerStatus(Class key) {
        // Never throws. Gives STATUS_NONE when DataManager is not initialized or no Manager is
        // registered under key.
        int status = Manager.STATUS_NONE;
        if (sInstance != null) {
            Manager manager = sInstance.mManagers.get(key);
            if (manager != null) {
                status = manager.getStatus();
            }
        }
        return status;
    }

    public static void initialize(Application application) {
        // Later calls keep the first instance.
        if (sInstance == null) {
            sInstance = new DataManager(application);
        }
    }

    private static void logd(String message) {
        if (sInstance.mDebug) {
            Log.d(TAG, message);
        }
    }

    /**
     * Enables or disables debug logging in the LogCat
     * @param debug true to log debug information
     */
    public static void setDebug(boolean debug) {
        getDataManager().mDebug = debug;
    }
}
