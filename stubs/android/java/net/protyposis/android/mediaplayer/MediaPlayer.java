// Stand-in for MediaPlayer-Extended's player, which no reachable registry serves: the platform android.media.MediaPlayer playing a UriSource.
package net.protyposis.android.mediaplayer;

import java.io.IOException;

public class MediaPlayer {
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    /**
     * Accepts only a UriSource, whereas MediaPlayer-Extended takes any MediaSource.
     */
    public void setDataSource(UriSource source) throws IOException {
        player.setDataSource(source.context, source.uri);
    }

    public void prepare() throws IOException {
        player.prepare();
    }

    public void start() {
        player.start();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }
}
