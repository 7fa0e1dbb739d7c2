/*
 * Runs a once-a-second timer measured from an elapsed-realtime start mark and pushes elapsed whole
 * seconds, shifted by each listener's own Offset, to registered ITimeEvent listeners. start sets
 * the mark and schedules the timer, and each tick passes a copy of the listener set to run. The
 * reset methods move chosen listeners' offsets, trim the start mark to a whole second and restart
 * the timer, so later ticks land on second boundaries. The listener set is copy-on-write, so
 * listeners may add or remove themselves during a tick.
 */
package com.allalio.goliazapp.base.microService;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

public class StartEvent {

    private static final String TAG = StartEvent.class.getName();

    Timer mRepeatTimer;
    long started;
    private Set<ITimeEvent> listeners = new CopyOnWriteArraySet<>();

    /**
     * Adds the sub-second remainder to the start mark so elapsed time becomes whole seconds, e.g.
     * 7350 ms elapsed moves started by 350 and getTime then reads 7000; the restarted timer then
     * ticks one second later.
     */
    private void resetSecond(long time) {
        started += (time % 1000);
        if (mRepeatTimer != null) {
            mRepeatTimer.cancel();
        }
        start();
    }

    private void start() {
        mRepeatTimer = new Timer();
        // Ticks run on the Timer's background thread, the first one a second after scheduling.
        mRepeatTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // A snapshot, so listeners added or removed during this pass do not change it.
                StartEvent.this.run(new LinkedList<>(StartEvent.this.listeners));
            }
        }, 1000L, 1000L);
    }

    /**
     * time is in seconds; a new listener gets it as its offset, so its own count starts at zero at
     * that moment.
     */
    public void addListeners(int time, ITimeEvent... listeners) {
        // A listener already registered keeps its offset, which resetSecond may have just set.
        for (ITimeEvent listener : listeners) {
            if (!this.listeners.contains(listener)) setOffset(time, new ITimeEvent[]{listener});
        }
        this.listeners.addAll(Arrays.asList(listeners));
    }

    public void addListeners(ITimeEvent... listeners) {
        addListeners(getTimeSecs(), listeners);
    }

    /**
     * stops the timer
     */
    public void destroy() {
        if (mRepeatTimer != null) {
            stop();
        }
    }

    public Timer getRepeatTimer() {
        return mRepeatTimer;
    }


    /**
     * Stays 0 until start records the mark.
     */
    protected long getTime() {
        if (started != 0) {
            return SystemClock.elapsedRealtime() - started;
        }
        return 0;
    }

    /**
     * Truncates, so 1999 ms counts as 1 second.
     */
    protected int getTimeSecs() {
        return timeToSecs(getTime());
    }

    public boolean hasStarted() {
        return started > 0;
    }

    /**
     * Also true before the first start.
     */
    public boolean hasStopped() {
        return mRepeatTimer == null;
    }

    public void removeListeners(ITimeEvent... listeners) {
        this.listeners.removeAll(Arrays.asList(listeners));
    }

    /**
     * The offset becomes the current second, so these listeners are run at once on the caller's
     * thread with time 0.
     */
    public void resetRestSecond(ITimeEvent... listeners) {
        long time = getTime();

        int t = timeToSecs(time);
        setOffset(t, listeners);
        resetSecond(time);
        run(Arrays.asList(listeners));
    }

    /**
     * Offset is elapsed minus sec, so listeners restart at sec: at 20 s elapsed with sec 5 the
     * offset is 15 and time reads 5; a negative offset is clamped to 0, so with sec above elapsed
     * the time equals elapsed instead.
     */
    public void resetSecond(int sec, ITimeEvent... listeners) {
        long time = getTime();

        int t = timeToSecs(time);
        setOffset(t - sec, listeners);
        resetSecond(time);
        run(Arrays.asList(listeners));
    }

    public void resetSecond(ITimeEvent... listeners) {
        resetSecond(0, listeners);
    }

    /**
     * Two passes, so every listener has its new time before any update runs.
     */
    protected void run(List<ITimeEvent> listeners) {
        for (ITimeEvent listener : listeners) {
            listener.setTime(getTimeSecs() - listener.getOffset().offset);
        }
        for (ITimeEvent listener : listeners) {
            listener.update();
        }
    }

    protected void setOffset(int offset, ITimeEvent[] listeners) {
        for (ITimeEvent listener : listeners) {
            if (offset < 0) {
                offset = 0;
            }
            listener.getOffset().offset = offset;
        }
    }

    /**
     * not a singleton, once stopped if someone keeps the reference it won't start
     */
    public StartEvent start(ITimeEvent... listeners) {

        if (hasStarted()) {
            return null;
        }

        started = SystemClock.elapsedRealtime();
        // Initial listeners get offset 0, so their time equals total elapsed seconds.
        addListeners(0, listeners);
        start();
        return this;
    }

    /**
     * Keeps the start mark, so getTime keeps growing and start cannot run again.
     */
    public void stop() {
        if (mRepeatTimer == null) {
            return;
        }

        mRepeatTimer.cancel();
        mRepeatTimer = null;
    }

    protected int timeToSecs(long time) {
        return (int) (time / 1000L);
    }

    public interface ITimeEvent {

        Offset getOffset();

        void setTime(int time);

        void update();
    }

    public static class Offset {
        int offset;

        @Override
        public String toString() {
            return "offset: " + offset;
        }
    }
}
