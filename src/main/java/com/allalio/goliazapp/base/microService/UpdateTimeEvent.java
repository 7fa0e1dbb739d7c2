/*
 * A StartEvent listener that passes each tick's offset-adjusted seconds to its IOnTimeUpdate
 * callback.
 */
package com.allalio.goliazapp.base.microService;

public class UpdateTimeEvent implements StartEvent.ITimeEvent {

    private IOnTimeUpdate mListener;
    private StartEvent.Offset offset = new StartEvent.Offset();
    private int mTime;

    public UpdateTimeEvent(IOnTimeUpdate listener) {
        this.mListener = listener;
    }

    @Override
    public StartEvent.Offset getOffset() {
        return offset;
    }

    public int getTime() {
        return mTime;
    }

    @Override
    public void setTime(int time) {
        this.mTime = time;
    }

    @Override
    public void update() {
        updateTime();
    }

    /**
     * Can be called directly to resend the last stored time without waiting for a tick.
     */
    public void updateTime() {
        mListener.update(mTime);
    }

    public interface IOnTimeUpdate {
        void update(int time);
    }
}
