package com.allalio.goliazapp.base;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * This class allow the control and organization of multiple execution of long processing tasks, in a order manager.
 * <br>
 * The concept of {@link Task} is implemented in this class, but it is not public due the fact it will never be manage outside class.
 * The TaskManager will always keep the tasks in order and executes the next {@link AsyncTask} of the queue when the running one
 * notifies its finish by {@link #notifyTaskFinish(Object)}, which also calls the {@link Notifier#notifyFinish(Object, int)} registered to it.
 * <B> Must notice that each task must have notified its finish, otherwise it will never be remove automatically from the queue. But can be manually
 * cancel anyway.</B>
 * <br>
 * Each task is identified by an int value, used to select its {@link AsyncTask}.
 * <br>
 * <br>
 * The TaskManager is build based on 4 possible statuses for a Task:
 * queued,
 * on execution (changed from queued),
 * on hold (kept on the hold stack, and can be queued again with {@link #newTaskFromHold(int, boolean)}),
 * clear (It is NOT schedule nor exist on any status stack. it must be created a new {@link AsyncTask} with
 * {@link TaskManager#newTask(AsyncTask, int, int, Object[])} or {@link TaskManager#newTask(AsyncTask, int)} to be able to execute the AsyncTask).
 * <br>
 * <br>
 * As a manager in order queue, can handle priorities between -{@link #PRIORITY_MAX} and {@link #PRIORITY_MAX}. To change the priority
 * use {@link #prioritize(int...)}, {@link #prioritize(int)} or {@link #changePriority(int, int)}.
 * <br>
 * <br>
 * This class is not ThreadSafe, considering all the tasks aren't working concurrently.
 */

public final class TaskManager {

    private static final String TAG = "TaskManager";

    public static final byte PRIORITY_MAX = 100;

    private static TaskManager sInstance = null;

    // keep tasks that were put aside, so they can be queued again later.
    private LinkedHashMap<Integer, Task> mHoldStack;

    // keep track of tasks to execute (queued tasks)
    private SortedHashMap<Integer, Task> mTasks;

    // current task being executed
    private Map.Entry<Integer, Task> mCurrentTask;

    // keeps track of max number of tasks to execute can have in the queue.
    private int mToExecuteLimit = PRIORITY_MAX;

    // stores last result sent to notifyTaskFinish by the finished task
    private Object mLastTaskResult;

    /**
     * Instantiates a new Task manager.
     */
    private TaskManager () {
        // Queue order comes from the Task comparator: higher priority first, and among equal
        // priorities the lower (older) id first. So pollFirstEntry always yields the
        // highest-priority, oldest task.
        mTasks = new SortedHashMap<>(Task.getPriorityComparator());
        mHoldStack = new LinkedHashMap<>();
    }

    /**
     * Add task. If a task with the same id is already queued it is replaced.
     *
     * @param taskId the task id
     * @param task    the task
     */
    private static void addTask(int taskId, Task task) {
        // getManager() creates the singleton if needed, so the plain sInstance accesses below are
        // non-null.
        if (getManager().mTasks.containsKey(taskId)) {
            sInstance.mTasks.remove(taskId);
        } else if (sInstance.mTasks.size() >= sInstance.mToExecuteLimit) {
            throw new RuntimeException("Tasks to execute has reached its limit");
        }
        sInstance.mTasks.put(taskId, task);
    }

    /**
     * Cancel the current task executed.
     *
     * @param mayInterruptIfRunning the may interrupt if running
     * @return the asyncTask canceled or null if none is running
     */
    public static AsyncTask cancelCurrent(boolean mayInterruptIfRunning) {
        if (isRunning()) {
            // Only cancels and forgets the current task; the queue is not advanced.
            sInstance.mCurrentTask.getValue().cancel(mayInterruptIfRunning);
            AsyncTask task = sInstance.mCurrentTask.getValue().task;
            sInstance.mCurrentTask = null;
            return task;
        }
        return null;
    }

    /**
     * Cancel tasks from the TaskManager queue or current running.
     *
     * @param taskIds the task id to cancel. If nothing is parsed it will delete all tasks.
     */
    public static void cancelTasks(int... taskIds) {
        // Returns without creating the manager, unlike most methods, which go through
        // getManager().
        if (sInstance == null) return;
        if (taskIds == null || taskIds.length == 0) {
            for (Task task : sInstance.mTasks) {
                task.task.cancel(true);
            }
            sInstance.mTasks.clear();

            // The current task is only dropped if its AsyncTask is still RUNNING; otherwise
            // mCurrentTask stays set until notifyTaskFinish.
            if (sInstance.mCurrentTask != null
                && sInstance.mCurrentTask.getValue().task.getStatus() == AsyncTask.Status.RUNNING) {
                sInstance.mCurrentTask.getValue().cancel(true);
                sInstance.mCurrentTask = null;
            }
            return;
        }
        for (int id : taskIds) {
            if (sInstance.mTasks.containsKey(id)) {
                Task task = sInstance.mTasks.remove(id);
                if (task != null) {
                    task.task.cancel(true);
                }
            }
            if (sInstance.mCurrentTask != null
                && id == sInstance.mCurrentTask.getKey()
                && sInstance.mCurrentTask.getValue().task.getStatus() == AsyncTask.Status.RUNNING) {
                sInstance.mCurrentTask.getValue().cancel(true);
                sInstance.mCurrentTask = null;
            }
        }
    }

    /**
     * Change the priority of a task from the queue to other, and update the position of it to the list. If task isn't queued nothing is done.
     * <br>
     * To set the most prioritation for a task from the queue us {@link #prioritize(int...)} that will prioritizing the queue.
     *
     * @param taskId   the task id
     * @param priority the priority
     * @see #prioritize(int...)
     */
    public static void changePriority(int taskId, int priority) {
        // As with prioritize: remove first, change the priority, then re-put so the TreeMap
        // re-sorts it. A task that is running or not queued is left untouched.
        Task task = getManager().mTasks.remove(taskId);
        if (task == null) {
            return;
        }
        task.setPriority(priority);
        sInstance.mTasks.put(taskId, task);
    }

    /**
     * Clear hold stack.
     */
    public static void clearHoldTasks() {
        getManager().mHoldStack.clear();
    }

    /**
     * Clear currently tasks on queue.
     *
     * @param cancelCurrent   Cancel current running task.
     * @param mayInterrupt    Set true to interrupt mayInterrupt if tasks is running
     */
    public static void clearTasks(boolean cancelCurrent, boolean mayInterrupt) {
        if (sInstance == null) return;
        if (cancelCurrent) {
            cancelCurrent(mayInterrupt);
        }
        sInstance.mTasks.clear();
    }

    /**
     * Starts the process of executing the next task on queue. Generally it is not recommended to execute manually, because it is
     * called by {@link #notifyTaskFinish(Object)} when a task finishes.
     * <br>
     * Execute next is ignored if {@link #isRunning()} or tasks queue is empty {@link #isQueueEmpty()}
     */
    public static void executeNextTask() {
        executeNextTask(false, false);
    }

    /**
     * Starts the process of executing the next task on queue. Generally it is not recommended to execute manually, because it is
     * called by {@link #notifyTaskFinish(Object)} when a task finishes.
     *
     * @param cancelCurrent         cancel the current task instead of executing the next one
     * @param mayInterruptIfRunning the may interrupt if running, used when canceling the current task
     */
    public static void executeNextTask(boolean cancelCurrent, boolean mayInterruptIfRunning) {
        // With an empty queue this returns even when cancelCurrent is true, so the current task is
        // not cancelled in that case.
        if (getManager().mTasks.size() == 0) {
            return;
        } else if (cancelCurrent) {
            // Cancelling does not start the next task. A later executeNextTask call is needed for
            // that.
            cancelCurrent(mayInterruptIfRunning);
            return;
        }
        // ignores executing command if task already is running. It must be finish before or change by canceling (this affects calling cancelCurrent;
        // executeNextTask).
        if (isRunning()) {
            return;
        }
        // Removes the task from both maps; from here on it is no longer queued, only current.
        sInstance.mCurrentTask = sInstance.mTasks.pollFirstEntry();
        sInstance.mCurrentTask.getValue().execute();
    }

    /**
     * Get current task id running.
     *
     * @return current task id running, or -1 if none is running
     */
    public static int getCurrentTaskId() {
        // -1 doubles as "nothing running", so a task registered with id -1 cannot be told apart
        // here.
        return isRunning() ? sInstance.mCurrentTask.getKey() : -1;
    }

    /**
     * Get the hold stack task with the given id.
     *
     * @param taskId  the task id
     * @return the task from the holding stack, or null if not found.
     */
    public static AsyncTask getHoldTask(int taskId) {
        Task task = getManager().mHoldStack.get(taskId);
        return task != null ? task.task : null;
    }

    /**
     * Get the last task result object.
     *
     * @return the last task result object.
     */
    public static Object getLastTaskResult() {
        return getManager().mLastTaskResult;
    }

    /**
     * Lazily created on first use; no synchronization, so first use must not race between threads.
     */
    private static TaskManager getManager() {
        if (sInstance == null) sInstance = new TaskManager();
        return sInstance;
    }

    /**
     * Get the task from the TaskManager.
     *
     * @param taskId the task id
     * @return the AsyncTask if it is queued or running, otherwise null. Tasks on hold can be obtained using {@link #getHoldTask(int)}.
     */
    public static AsyncTask getTask(int taskId) {
        Task task = getManager().mTasks.get(taskId);
        if (task != null) {
            return task.task;
        } else if (sInstance.mCurrentTask != null && sInstance.mCurrentTask.getKey() == taskId) {
            return sInstance.mCurrentTask.getValue().task;
        }
        return null;
    }

    public static int getTopPriority() {
        return Task.priorityTop;
    }

    /**
     * Checks if a Task is queued or running.
     *
     * @param taskId the task id
     * @return true, if it is in queue or running
     */
    private static boolean has(int taskId) {
        // The -1 check keeps taskId -1 from matching when nothing is running, since
        // getCurrentTaskId() returns -1 in that case.
        return getManager().mTasks.containsKey(taskId) || (getCurrentTaskId() != -1 && getCurrentTaskId() == taskId);
    }

    /**
     * Checks if any of the Tasks is queued or running.
     *
     * @param taskIds the task id
     * @return true, if one of them is in queue or running
     */
    public static boolean has(int... taskIds) {
        for (int taskId : taskIds) {
            if (has(taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has been registered on queue.
     *
     * @param taskIds the task id
     * @return true, if it is in queue (within a list of {@link Task} on {@link TaskManager#mTasks}.
     */
    public static boolean hasInQueue(int... taskIds) {
        for (int taskId : taskIds) {
            if (getManager().mTasks.containsKey(taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Register a task on the hold stack, to be able execute it again later. Usefully when changing screens or similar where the {@link AsyncTask}
     * have high memory consumption and will be executed again in the future.
     *
     * @param task the task
     * @param taskId  the task id
     */
    public static void holdTask(AsyncTask task, int taskId) {
        // Held tasks get default priority 0 and no params; putting an id that already exists
        // replaces the held task.
        getManager().mHoldStack.put(taskId, new Task(task));
    }

    /**
     * Checks if is queue miss some tasks yet to execute.
     *
     * @return true, if queue is empty
     */
    public static boolean isQueueEmpty() {
        return getManager().mTasks.isEmpty();
    }

    /**
     * Check if any of the tasks on the queue is running.
     *
     * @return true, if is running checking if any task is running
     */
    public static boolean isRunning() {
        return getManager().mCurrentTask != null;
    }

    /**
     * Set a new task to the TaskManager, with default priority.
     *
     * @param task the task
     * @param taskId  the task id
     * @see #newTask(AsyncTask, int, int, Object[])
     */
    public static void newTask(AsyncTask task, int taskId) {
        addTask(taskId, new Task(task));
    }

    /**
     * Create a new task in the TaskManager to be scheduled for execution.
     *
     * @param task     the task
     * @param taskId        the task id
     * @param priority      the priority set to the task, taking in count with the other tasks on queue. Must be between [{@link #PRIORITY_MAX},
     *                      -{@link #PRIORITY_MAX}]
     * @param params the AsyncTask params passed on execution.
     */
    public static void newTask(AsyncTask task, int taskId, int priority, Object... params) {
        addTask(taskId, new Task(task, priority, params));
    }

    /**
     * Add a new task to the queue execution, from the hold stack.
     *
     * @param taskId    the task id
     * @param prioritize the task will be prioritize
     */
    public static void newTaskFromHold(int taskId, boolean prioritize) {
        Task task = getManager().mHoldStack.get(taskId);
        if (task == null) {
            return;
        }
        // The task leaves the hold stack once queued, since an AsyncTask runs only once; to run
        // it again, a new AsyncTask must be held or queued.
        addTask(taskId, task);
        sInstance.mHoldStack.remove(taskId);
        if (prioritize) {
            prioritize(taskId);
        }
    }

    /**
     * Must be called by the running task when it is finish, providing an optional result. The registered {@link Notifier} is notified
     * and the next task on queue is executed.
     *
     * @param result the result sent by the {@link AsyncTask} running to the notifier.
     * @return the id of the task that was running, -1 if none was running.
     * @see #setNotifier(int, Notifier) to register a Notifier to the task.
     */
    public static int notifyTaskFinish(Object result) {

        if (sInstance == null) {
            return -1;
        }

        int rc = -1;
        if (sInstance.mCurrentTask != null) {

            rc = sInstance.mCurrentTask.getKey();
            // Stored before notifying so getLastTaskResult() already returns this result during
            // the callback.
            sInstance.mLastTaskResult = result;
            Task task = sInstance.mCurrentTask.getValue();
            // Cleared before the notifier runs, so inside the callback nothing counts as running
            // and the notifier may start or queue tasks itself. The executeNextTask below then
            // returns early if one was started.
            sInstance.mCurrentTask = null;
            Timber.d("notifyTaskFinish: 61 rc:" + rc);
            task.finish(rc, result);
        }
        if (sInstance.mTasks.size() > 0) {
            executeNextTask();
        }

        return rc;
    }

    /**
     * Put task on top of the execution queue.
     *
     * @param taskId the task id
     * @return the priority set for the task or {@link #getTopPriority()} if task not found (it was executing or not in the queue)
     */
    public static int prioritize(int taskId) {
        // The task must leave the sorted map before prioritize() changes its priority or id, and
        // be put back after. Changing comparator fields while it sits in the TreeMap would leave
        // it unfindable and out of order.
        Task task = getManager().mTasks.remove(taskId);
        if (task == null) {
            return getTopPriority();
        }
        task.prioritize();
        sInstance.mTasks.put(taskId, task);
        return getTopPriority();
    }

    /**
     * Put a set of tasks on top of the execution queue.
     *
     * @param taskIds the task ids
     * @return the priority is set for the task
     */
    public static int prioritize(int... taskIds) {
        for (int taskId : taskIds) {
            prioritize(taskId);
        }
        return getTopPriority();
    }

    /**
     * Remove a task on hold from the holding stack.
     *
     * @param taskId the task id
     * @return true, if it was removed. False if the task wasn't found on hold stack.
     */
    public static boolean removeHoldTask(int taskId) {
        return getManager().mHoldStack.remove(taskId) != null;
    }

    /**
     * Sets the notifier of a running or queued task, which is notified when the task finishes.
     *
     * @param taskId   the task id
     * @param notifier the notifier
     */
    public static void setNotifier(int taskId, Notifier notifier) {
        // getManager() runs first so sInstance is non-null in the else branch.
        if (getManager().mCurrentTask != null && sInstance.mCurrentTask.getKey() == taskId) {
            sInstance.mCurrentTask.getValue().notifier = notifier;
        } else if (sInstance.mTasks.containsKey(taskId)) {
            sInstance.mTasks.get(taskId).notifier = notifier;
        }
    }

    /**
     * Set the max numbers of tasks to execute.
     *
     * @param number the number of maximum tasks that can be queued. If the actual number of queued tasks is not lower than it, it will throw an
     *               exception. The default is 100.
     */
    public static void setTasksToExecuteLimit(int number) {
        // The new limit must be greater than the current queue size, or it throws and the old
        // limit stays.
        if (getManager().mTasks.size() >= number) {
            throw new RuntimeException("Number of Tasks to execute (" + sInstance.mTasks.size() + ") exceeds new limit");
        }
        sInstance.mToExecuteLimit = number;
    }

    /**
     * Represents a single task for execution.
     */
    private static class Task implements Comparable<Task> {

        private static long counter = 0;
        /**
         * Shared by all tasks. It only ever increases, raised by setPriority and prioritize, and
         * is never reset while the process lives.
         */
        private static byte priorityTop = -PRIORITY_MAX;
        protected long id;
        protected AsyncTask<Object, Object, Object> task;
        protected Notifier notifier;
        protected byte priority;
        protected Object[] params;

        protected Task(AsyncTask task) {
            // Priority 0 and null params, so execute() runs the AsyncTask without arguments.
            this(task, 0, null);
        }

        protected Task(AsyncTask task, int priority, Object[] params) {
            this.task = task;
            this.params = params;
            // Ids are unique and strictly increasing, which gives FIFO order among equal
            // priorities.
            id = ++counter;
            setPriority(priority);
        }

        protected Task(AsyncTask task, Object[] params) {
            this(task, 0, params);
        }

        protected static Comparator<Task> getPriorityComparator() {

            return new Comparator<Task>() {
                @Override
                public int compare(Task t1, Task t2) {
                    // Same id must compare as 0 so TreeMap lookups and removals find the stored
                    // task.
                    if (t1.equals(t2)) {return 0;}
                    // Priorities lie in [-100, 100], so the difference cannot overflow. Example:
                    // t1=5, t2=10 gives 5, so t1 sorts after t2.
                    int comp = t2.priority - t1.priority;
                    if (comp == 0) {
                        comp = (int) (t1.id - t2.id);
                    }
                    return comp;
                }
            };
        }

        protected void cancel(boolean mayInterruptRunning) {
            task.cancel(mayInterruptRunning);
        }

        @Override
        public int compareTo(Task another) {
            return (int) (id - another.id);
        }

        @Override
        public boolean equals(Object o) {

            if (o instanceof Task) {
                return id == ((Task) o).id;
            }

            return false;
        }

        protected void execute(){
            if (params != null ) {
                task.execute(params);
            } else {
                task.execute();
            }
        }

        /**
         * Notifies the finish of the AsyncTask
         *
         * @param rc     the id of the finished task
         * @param result instance sent by the asyncTask (optional) - depending if it was a custom implementation
         */
        public void finish(int rc, Object result) {
            if (notifier != null) {
                notifier.notifyFinish(result, rc);
            }
        }

        /**
         * Sets priority to top (the highest priority between tasks)
         */
        public void prioritize() {
            // Once the shared top has reached PRIORITY_MAX it cannot rise further, so the task takes
            // PRIORITY_MAX and a new negative id that sorts before every earlier id.
            if (priorityTop == PRIORITY_MAX) {
                priority = PRIORITY_MAX;
                id = -(++counter);
            } else {
                // Each call raises the shared top by one, so the latest prioritized task outranks
                // all earlier ones. Example: top 3 gives this task 4, and the next call gives 5.
                priority = ++priorityTop;
            }
        }

        /**
         * Set priority to the task.
         *
         * @param priority the priority value (must be between [{@link #PRIORITY_MAX}, -{@link #PRIORITY_MAX}])
         */
        public void setPriority(int priority) {

            if (priority < -PRIORITY_MAX || priority > PRIORITY_MAX) {
                throw new IllegalArgumentException("priority must be a value between -" + PRIORITY_MAX + " and " + PRIORITY_MAX);
            }

            if (priority > priorityTop) {
                // Raising the shared top here keeps prioritize() above any explicitly set
                // priority.
                priorityTop = (byte) priority;
            }

            // The range check above keeps the value within byte range, so the cast does not wrap.
            this.priority = (byte) priority;
        }
    }

    /**
     * Callback of the TaskManager.
     */
    public interface Notifier {

        /**
         * Notify the finish of the {@link Task}.
         *
         * @param result Object that can be sent by the implementation and reused by the receiving caller after execution. This variable is also stored
         *               in {@link TaskManager#mLastTaskResult}, which can also be obtained using {@link TaskManager#getLastTaskResult()} during or after the
         *               notification. Can be null if non is obtained.
         * @param rc     the id of the finished task
         */
        void notifyFinish(Object result, int rc);
    }

    /**
     * Keeps a HashMap key→value and a TreeMap value→key holding the same pairs. Each value maps to
     * one key, and values must compare as 0 only when equal.
     */
    public static class SortedHashMap<K, V extends Comparable<V>> extends HashMap<K, V> implements  Iterable<V> {

        private static final String TAG = "SortedHashMap";
        TreeMap<V, K> sortedMap;

        /**
         * Without a comparator, V's natural ordering is used; for Task that is id order only.
         */
        public SortedHashMap() {super();sortedMap = new TreeMap<>();}

        public SortedHashMap(int capacity) {
            super(capacity);
            sortedMap = new TreeMap<>();
        }

        public SortedHashMap(int capacity, float loadFactor) {
            super(capacity, loadFactor);
            sortedMap = new TreeMap<>();
        }

        public SortedHashMap(int size, Comparator<V> comparator) {super(size);sortedMap = new TreeMap<>(comparator);}

        public SortedHashMap(Comparator<V> comparator) {sortedMap = new TreeMap<>(comparator);}

        public SortedHashMap(Map<? extends K, ? extends V> map) {this();putAll(map);}

        public SortedHashMap(Map<? extends K, ? extends V> map, Comparator<V> comparator) {
            this(map.size(), comparator);
            super.putAll(map);
        }

        @Override
        public void clear() {super.clear();sortedMap.clear();}

        public Comparator<? super V> comparator() {
            return sortedMap.comparator();
        }

        /**
         * Matches through the comparator, not equals().
         */
        public boolean containsValue(Object v) {return sortedMap.containsKey(v);}

        public Set<K> hashMapKeySet() {return super.keySet();}

        /**
         * Iterates values in comparator order, not hash order.
         */
        @Override
        public Iterator<V> iterator() {return sortedMap.keySet().iterator();}

        /**
         * Returns a copy in value order, so changes to it do not reach the map. hashMapKeySet() is
         * the live HashMap view.
         */
        public Set<K> keySet() {return new LinkedHashSet<>(sortedMap.values());}


        public V peek() {return sortedMap.firstKey();}

        /**
         * Throws NoSuchElementException on an empty map, via TreeMap.firstKey.
         */
        public V poll() {V key = sortedMap.firstKey();removeValue(key);return key;}

        public Entry<K, V> pollFirstEntry() {
            Entry<K, V> entry = new Entry<K, V>(){
                // Initialized when the anonymous entry is built, so the poll happens before the
                // HashMap removal below. On an empty map entryI is null and getKey() throws.
                Entry<V, K> entryI = sortedMap.pollFirstEntry();
                @Override
                public K getKey() {
                    return entryI.getValue();
                }

                @Override
                public V getValue() {
                    return entryI.getKey();
                }

                @Override
                public V setValue(V object) {
                    // The entry is read-only; setValue changes nothing and returns null.
                    return null;
                }
            };
            super.remove(entry.getKey());
            return entry;
        }

        @Override
        public V put(K key, V value) {
            if (key == null) {
                throw new NullPointerException("Key is null");
            } else if (value == null) {
                throw new NullPointerException("Value is null");
            } else if (super.containsKey(key)) {
                // An existing key is removed from both maps before the new pair is stored.
                remove(key);
            } else if (sortedMap.containsKey(value)) {
                // A value already stored under another key is detached from that key, so one value
                // never has two keys.
                removeValue(value);
            }
            sortedMap.put(value, key);
            return super.put(key, value);
        }

        @Override
        public void putAll(Map<? extends K, ? extends V> map) {
            Set<? extends Entry<? extends K, ? extends V>> entrySet = map.entrySet();
            for (Entry<? extends K, ? extends V> entry : entrySet) {
                put(entry.getKey(), entry.getValue());
            }
        }

        @Override
        public V remove(Object key) {
            if (key == null) {
                return null;
            }
            V value = super.remove(key);
            if (value == null) {
                return null;
            } else if (!key.equals(sortedMap.remove(value))) {
                return null;
            }
            return value;
        }

        public Collection<V> removeKeys(Collection<K> keys) {
            ArrayList<V> values = new ArrayList<>();
            for (K key : keys) {
                values.add(remove(key));
            }
            return values;
        }

        public K removeValue(V value) {
            if (value == null) return null;
            K k = sortedMap.remove(value);
            Object rc = super.remove(k);
            // Also throws when the value is not present: k and rc are both null, so
            // !value.equals(rc) is true.
            if (rc != null && k == null || !value.equals(rc)) {
                throw new RuntimeException("Comparator is not well implemented. Must return 0 if equals.");
            }
            return k;
        }

        public Collection<K> removeValues(Collection<V> values) {
            ArrayList<K> keys = new ArrayList<>();
            for (V value : values) {
                keys.add(removeValue(value));
            }
            return keys;
        }

        public Collection<V> values() {
            // Live TreeMap view in comparator order.
            return sortedMap.keySet();
        }
    }
}
