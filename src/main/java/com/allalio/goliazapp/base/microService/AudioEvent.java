/*
 * Plays audio through one of two players. The resource and URI constructors build a MediaPlayer
 * and prepare it at construction. The file constructors build only an ExoPlayer that reads the
 * file through EncryptedFileDataSourceFactory with the given cipher, key and IV. Public methods
 * check which player field is non-null, so each one acts on whichever path the constructor chose.
 * ExoPlayer calls that are deferred are posted to the main looper and recheck mExoPlayer when they
 * run, because setMute may release it first.
 */
package com.allalio.goliazapp.base.microService;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allalio.goliazapp.shared.utils.exoPlayer.EncryptedFileDataSourceFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.File;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.UriSource;

public class AudioEvent {
	private File file;
    private Cipher mCipher;
    private SecretKeySpec mSecretKeySpec;
    private IvParameterSpec mIvParameterSpec;

	private Context context;

    private AudioAttributes audioAttributes;
    private ProgressiveMediaSource mediaSource;
	private SimpleExoPlayer mExoPlayer;
	private MediaPlayer mPlayer;
	private UriSource source;
	OnErrorListener errorListener;

	public AudioEvent() {
		// With no source, resetSource returns false, so the player is created and reset but stays
		// unprepared until reset(...) gives it a source.
		initPlayer();
	}

	public AudioEvent(Context context, String uri) {
		setSource(context, uri);
		this.context = context;
		// this.context is not needed for initPlayer, but setMute and setUnMute read it later.
		initPlayer();
	}

	public AudioEvent(Context context, int resId) {
		setSource(context, resId);
		this.context = context;
		initPlayer();
	}

    public AudioEvent(Context context, File file, Cipher cipher, SecretKeySpec secretKeySpec, IvParameterSpec ivParameterSpec) {
        this.context = context;
        this.mCipher = cipher;
        this.mSecretKeySpec = secretKeySpec;
        this.mIvParameterSpec = ivParameterSpec;
        this.file = file;
        // The configuration step must come first, because initExoPlayer reads audioAttributes and
        // mediaSource.
        initExoPlayerConfigurations();
        initExoPlayer();
	}

    public AudioEvent(Context context, File file, Cipher cipher, SecretKeySpec secretKeySpec, IvParameterSpec ivParameterSpec, OnErrorListener listener) {
        this.context = context;
        this.mCipher = cipher;
        this.mSecretKeySpec = secretKeySpec;
        this.mIvParameterSpec = ivParameterSpec;
        this.file = file;
        // The listener is stored before the player is built, so an error during preparation can
        // reach it.
        this.errorListener = listener;
        initExoPlayerConfigurations();
        initExoPlayer();
    }

    private void initExoPlayer() {
        mExoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector(context)).build();
        // The false argument tells ExoPlayer not to manage audio focus for this player.
        mExoPlayer.setAudioAttributes(audioAttributes, false);
        mExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are printed and then forwarded. After destroy clears errorListener, they
                // are only printed.
                error.printStackTrace();
                if (AudioEvent.this.errorListener != null) {
                    AudioEvent.this.errorListener.onError(error);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        // The local copy ties the posted prepare to this player instance, even if mExoPlayer is
        // cleared or replaced before the post runs.
        SimpleExoPlayer player = mExoPlayer;
        new Handler(Looper.getMainLooper()).post(() -> player.prepare(mediaSource));
    }

    private void initExoPlayerConfigurations() {
        EncryptedFileDataSourceFactory factory = new EncryptedFileDataSourceFactory(mCipher, mSecretKeySpec, mIvParameterSpec, null);
        // The Uri points at the encrypted file; decryption happens in the data source the factory
        // creates.
        Uri uri = Uri.fromFile(file);
        mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(uri);
        audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();
    }

    private void initPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			setAudio();
		} catch (IOException e) {
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
		}
	}

    private void removeExoPlayer() {
        // The release is posted, and mExoPlayer is cleared at once so only this player is released.
        SimpleExoPlayer player = mExoPlayer;
        mExoPlayer = null;
        new Handler(Looper.getMainLooper()).post(player::release);
    }

	/**
	 * Returns false when there is no player or no source. reset() returns the player to idle so a
	 * new data source can be set.
	 */
	private boolean resetSource() throws IOException {
		if (mPlayer == null)
			return false;

		mPlayer.reset();
		if (source != null) {
			mPlayer.setDataSource(source);
		}
		else
			return false;

		return true;
	}

	private void setAudio() throws IOException {
		if (!resetSource())
			return;
		// prepare runs only after a successful reset and data source.
		mPlayer.prepare();
	}

	private void setSource(Context context, int resId) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
        source = new UriSource(context, uri);
	}

	private void setSource(Context context, String uri) {
		Uri path = Uri.parse(uri);
		source = new UriSource(context, path);
	}

	private void setSource(UriSource source) {
		this.source = source;
	}

	public void destroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
        }

		if (errorListener != null) {
		    errorListener = null;
        }
	}

	public Looper getLooper() {
		return Looper.getMainLooper();
	}
	public UriSource getSourceFromRawRes(Context context, String name) {
		// getIdentifier returns 0 when no raw resource has that name, and the Uri then ends in /0.
		int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		Uri path = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
		return new UriSource(context, path);
	}

	public boolean isInitialized() {
		// True when either player exists.
		return mPlayer != null || mExoPlayer != null;
	}

	public void play() {
	    if (mExoPlayer != null) {
	        // The check is repeated inside the post because setMute may have released the
	        // ExoPlayer in the meantime.
	        new Handler(getLooper()).post(() -> {
	            if (mExoPlayer != null) {
	                mExoPlayer.setPlayWhenReady(true);
	            }
	        });
	        return;
        }
		if (mPlayer == null)
			return;
		mPlayer.start();
	}

	public void replay() {
	    if (mPlayer == null)
	        return;
	    // Rewinding before start lets the same clip be retriggered, as BeepEvent does on each
	    // tick. This works on the MediaPlayer path only.
	    mPlayer.seekTo(0);
	    mPlayer.start();
    }

	public void reset(Context context, int resId) {
		setSource(context, resId);
		try {
			setAudio();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void reset(UriSource source) {
		setSource(source);
		try {
			setAudio();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setCompletionListener(final AudioEvent.OnCompleteListener listener) {
		if (listener == null)
			return;
		if (mPlayer == null)
			return;

		// The listener receives this AudioEvent rather than the MediaPlayer. On the ExoPlayer path
		// it is never registered.
		mPlayer.setOnCompletionListener(mp -> listener.onComplete(AudioEvent.this));
	}

	public void setMute() {
        if (mExoPlayer != null) {
            // Muting the ExoPlayer path releases the player entirely; setUnMute rebuilds it.
            removeExoPlayer();
        }
        if(mPlayer != null) {
            AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // This mutes the system music stream, so it silences all music-stream audio, not only
            // this player.
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        }
	}

	public void setMuteVolume() {
		if (mExoPlayer != null) {
			// Unlike setMute, the player is kept, so playback position is preserved.
			mExoPlayer.setVolume(0);
		}
	}


    /**
     * from is in seconds. For example, from = 5 seeks to 5000 ms. The cast to long before
     * multiplying keeps large values from overflowing int.
     */
    public void setUnMute(int from) {
        if(mPlayer != null) {
            AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
        else {
            if (mExoPlayer == null) {
                // The rebuilt player reuses the mediaSource and audioAttributes made at
                // construction, so it plays the same file again.
                initExoPlayer();
            }
            new Handler(getLooper()).post(() -> {
                if (mExoPlayer == null)
                    return;
                mExoPlayer.seekTo((long) from * 1000);
                mExoPlayer.setPlayWhenReady(true);
            });
        }
    }

	public void setUnMuteVolume() {
		if (mExoPlayer != null) {
			mExoPlayer.setVolume(1);
		}
	}

	/**
	 * Only the MediaPlayer path is stopped; an ExoPlayer keeps playing.
	 */
	public void stop() {
		if (mPlayer == null)
			return;
		mPlayer.stop();
	}

    public interface OnCompleteListener {
        void onComplete(AudioEvent audio);
    }

    public interface OnErrorListener {
        void onError(ExoPlaybackException error);
    }
}
