/*
 * Adds spoken distance milestones to distance tracking. setDistanceSounds loads a list of
 * milestone distances, walked in array order, and a map from distance to a raw audio resource.
 * Each distance update inside the [min, max] window moves past every milestone reached and plays
 * the last one passed, if that milestone has a sound. resetSound rewinds the sequence, and stop
 * mutes further sounds and halts the player as well as the tracker.
 */
package com.allalio.goliazapp.base.microService.location;

import android.content.Context;
import android.location.Location;
import android.util.SparseArray;

import com.allalio.goliazapp.base.microService.AudioEvent;

import net.protyposis.android.mediaplayer.UriSource;

public class SoundUpdateDistanceEvent extends UpdateDistanceEvent {

    /**
     * Window for sounds, 0 to Integer.MAX_VALUE by default, so every update qualifies until a
     * subclass narrows it.
     */
    private int distanceOffsetMin;
    private int distanceOffsetMax = Integer.MAX_VALUE;

    /**
     * True from construction; stop() clears it, and only setSoundOnDistanceUpdateEnabled sets it
     * again.
     */
    private boolean mSoundEnabled = true;
    private int[] mSoundDistances;
    private SparseArray<UriSource> mSources;
    private AudioEvent mMetersPlayer;

    /**
     * next is the next milestone to reach, or -1 once all are passed; position indexes the
     * milestone after the last one reached.
     */
    private int next;
    private int position;
    /**
     * Last milestone reached; distances below it are ignored.
     */
    protected int lastDistanceSound;

    public SoundUpdateDistanceEvent(Context context, IUpdateDistanceEventListener listener, Location location) {
        super(listener, location);

        lastDistanceSound = 0;

        mMetersPlayer = new AudioEvent();
    }

    private void playMetersSoundAt(int i) {
        // Looks up the sound by the milestone's distance value, not its index, so a milestone
        // without a loaded sound plays nothing.
        playMetersSound(mSources.get(mSoundDistances[i]));
    }

    @Override
    public void destroy() {
        super.destroy();

        if (mMetersPlayer != null) {
            mMetersPlayer.destroy();
        }
    }

    public boolean isSoundOnDistanceUpdateEnabled() {
        return mSoundEnabled;
    }

    @Override
    protected void onDistanceUpdate(double distance) {
        super.onDistanceUpdate(distance);
        if (!mSoundEnabled) {
            return;
        }

        // The distance is truncated to whole meters before it is matched against milestones.
        if (distance >= distanceOffsetMin && distance <= distanceOffsetMax) {
            playMetersSound((int) distance, false);
        }
    }

    public void playMetersSound(int dMeters) {
        playMetersSound(mSources.get(dMeters));
    }

    protected void playMetersSound(int d, boolean skipSound) {
        if (d < lastDistanceSound) {
            return;
        }

        // Example: milestones [100, 200, 500] with next 100 and d 250 pass 100 and 200, leaving
        // position 2, next 500 and lastDistanceSound 200. Index 1, the 200 m sound, plays once,
        // and a later d 260 returns here because 260 < 500.
        if (next == -1) {
            return;
        } else if (d < next) {
            return;
        }

        // advance past every sound distance reached; next becomes -1 after the last one
        while (next != -1 && next <= d) {
            lastDistanceSound = next;

            position++;
            // -1 marks the end, so later calls return early until resetSound.
            if (position == mSoundDistances.length) {
                next = -1;
            } else {
                next = mSoundDistances[position];
            }

        }

        // only advance the position, without playing
        if (skipSound) {
            return;
        }

        // the last sound distance reached
        playMetersSoundAt(position - 1);
    }

    public void playMetersSound(UriSource source) {
        if (source == null) {
            return;
        }

        try {
            // Errors are printed and not rethrown, so distance updates continue when playback
            // fails.
            mMetersPlayer.reset(source);
            mMetersPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetSound() {
        lastDistanceSound = 0;
        // Needs setDistanceSounds to have run first, since mSoundDistances is null before that.
        next = mSoundDistances[0];
        position = 0;
    }

    public void setDistanceOffsetMax(int distanceOffsetMax) {
        this.distanceOffsetMax = distanceOffsetMax;
    }

    public void setDistanceOffsetMin(int distanceOffsetMin) {
        this.distanceOffsetMin = distanceOffsetMin;
    }

    public void setDistanceOffsets(int distanceOffsetMin, int distanceOffsetMax) {
        setDistanceOffsetMin(distanceOffsetMin);
        setDistanceOffsetMax(distanceOffsetMax);
    }

    public void setDistanceSounds(Context context, int soundsIntArrayRes, int distanceArrayRes) {
        // The keys name the raw resources meters_<key> and index mSources. mSoundDistances must be
        // non-empty, or a RuntimeException is thrown. mMetersPlayer must already exist, so this
        // runs after the constructor.
        int[] keys = context.getResources().getIntArray(soundsIntArrayRes);

        mSoundDistances = context.getResources().getIntArray(distanceArrayRes);
        if (mSoundDistances.length == 0) {
            throw new RuntimeException("distanceArrayRes is empty");
        }

        mSources = new SparseArray<>(keys.length);
        for (int i : keys) {
            mSources.put(i, mMetersPlayer.getSourceFromRawRes(context, "meters_" + i));
        }

        next = mSoundDistances[0];
    }

    public void setSoundOnDistanceUpdateEnabled(boolean enable) {
        mSoundEnabled = enable;
    }

    @Override
    public boolean stop() {
        super.stop();

        // Sounds stay muted after stop until setSoundOnDistanceUpdateEnabled(true) is called
        // again.
        mSoundEnabled = false;

        mMetersPlayer.stop();

        return true;
    }

    public interface ISoundUpdateDistanceEventListener extends IUpdateDistanceEventListener {
        void onSoundPlayed(int distance);
    }
}
