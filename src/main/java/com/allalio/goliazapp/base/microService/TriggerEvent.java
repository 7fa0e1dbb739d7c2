/*
 * A StartEvent listener that calls its IListener as trigger seconds are reached, counting up from
 * its offset or, when reverse is positive, counting down from reverse. start copies the initial
 * trigger list and registers with StartEvent. Each update fires and removes at most one reached
 * trigger. Once a tick fires nothing and the list is empty, it unregisters itself.
 */
package com.allalio.goliazapp.base.microService;

import com.allalio.goliazapp.shared.utils.Lists;

import java.util.ArrayList;
import java.util.LinkedList;

public class TriggerEvent implements StartEvent.ITimeEvent {

    private static final String TAG = TriggerEvent.class.getName();

    StartEvent.Offset offset = new StartEvent.Offset();
    protected final ArrayList<Integer> startingTriggers;
    protected LinkedList<Integer> triggers;

    private int reverse;
    private int time;
    private final IListener listener;
    private final StartEvent startEvent;

    public TriggerEvent(StartEvent startEvent, IListener listener, int... triggers) {
        this.startEvent = startEvent;
        this.listener = listener;
        this.startingTriggers = Lists.asArrayList(triggers);
    }

    /**
     * When counting down, a trigger is reached once the remaining time drops to or below it; when
     * counting up, once the time rises to or past it.
     */
    protected boolean checkTrigger(int time, int i) {
        Integer t = triggers.get(i);
        if (reverse > 0) {
            return t >= time;
        } else {
            return t <= time;
        }
    }

    @Override
    public StartEvent.Offset getOffset() {
        return offset;
    }

    public int getTime() {
        return time;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    @Override
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Every start restores the full trigger list, so triggers fired earlier can fire again.
     */
    public void start() {
        triggers = new LinkedList<>(startingTriggers);
        startEvent.addListeners(this);
    }

    public void stop() {
        startEvent.removeListeners(this);
    }

    protected void stopIfEmpty() {
        if (triggers.isEmpty()) {
            stop();
        }
    }

    @Override
    public void update() {
        if (time < 0) {
            return;
        }

        int t = time;
        // For example, reverse 30 at time 21 gives 9 seconds remaining, which reaches a trigger of
        // 10.
        if (reverse > 0) {
            t = reverse - t;
        }

        // Scanning from the end lets removal by index leave earlier entries in place. Returning
        // after one hit fires at most one trigger per tick, and the listener gets the current time
        // t, not the trigger's value.
        for (int i = triggers.size() - 1; i >= 0; i--) {
            if (checkTrigger(t, i)) {
                listener.onTrigger(t);
                triggers.remove(i);
                return;
            }
        }

        // Reached only on a tick that fired nothing, so unregistering comes at least a tick after
        // the last trigger.
        stopIfEmpty();
    }

    public interface IListener {
        void onTrigger(int time);
    }
}
