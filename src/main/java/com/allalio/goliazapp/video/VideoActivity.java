/*
 * Plays a locally stored video file in a VideoView and gets that file from a data manager that
 * looks it up or downloads it. onCreate reads the video URL and id from the intent. It picks
 * SupersetVideoManager when the activity type is 10 and VideoManager otherwise, then registers
 * itself as listener. It either plays an entry that is already ready or starts or joins a load.
 * The manager calls back onStartLoading, then onDataChanged with progress, then onFinishLoading
 * with the File, which starts playback. A player error deletes the file and requests it again.
 */
package com.allalio.goliazapp.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.data.SupersetVideoManager;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.io.File;

public class VideoActivity extends BaseActivity implements MediaPlayer.OnErrorListener, DataManager.IDataListener {

    private static final String EXTRA_VIDEO = "EXTRA_VIDEO";
    private static final String EXTRA_ACTIVITY_TYPE = "EXTRA_ACTIVITY_TYPE";
    private static final String EXTRA_ID = "EXTRA_ID";


    private DonutProgress mProgress;
    private int mId;
    private String mVideoUrl;
    /**
     * Holds -1 when the intent has no activity type; only the value 10 selects
     * SupersetVideoManager.
     */
    private int activityType;
    private VideoView mVideoView;
    private MediaController mMediaController;
    private VideoManager mManager;
    /**
     * Set once by onFinishLoading; while it is non-null, later finish callbacks are ignored, and
     * onError clears it so a re-downloaded file can be accepted.
     */
    private File mVideoFile;

    /**
     * Leaves out the activity type, so onCreate reads -1 and uses the plain VideoManager.
     */
    public static Intent getStartingIntent(Context context, int id, String video) {
        return new Intent(context, VideoActivity.class).putExtra(EXTRA_VIDEO, video).putExtra(EXTRA_ID, id);
    }

    public static Intent getStartingIntent(Context context, int id, String video, int activityType) {
        return new Intent(context, VideoActivity.class).putExtra(EXTRA_VIDEO, video).putExtra(EXTRA_ID, id).putExtra(EXTRA_ACTIVITY_TYPE, activityType);
    }

    /**
     * Expects mVideoFile to be an existing local file; registering this activity as error listener
     * routes playback failures to onError.
     */
    private void playVideo() {
        Uri uri = Uri.fromFile(mVideoFile);
        mVideoView.setVideoURI(uri);
        mVideoView.setOnErrorListener(this);
        mVideoView.start();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_video;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTransparent();

        mVideoUrl = getIntent().getStringExtra(EXTRA_VIDEO);
        mId = getIntent().getIntExtra(EXTRA_ID, -1);
        activityType = getIntent().getIntExtra(EXTRA_ACTIVITY_TYPE, -1);

        // A missing URL, or an id equal to the -1 default, leaves nothing to play, so the activity
        // closes before any view or manager is set up.
        if (mVideoUrl == null || mId == -1) {
            finish();
        } else {
            mVideoView = (VideoView) findViewById(R.id.video);
            mProgress = (DonutProgress) findViewById(R.id.progress);
            mProgress.setVisibility(View.GONE);
            if (mMediaController == null) {
                mMediaController = new MediaController(this);
            }
            mVideoView.setMediaController(mMediaController);


            // Both managers are stored in the VideoManager field, so the superset manager is used
            // through the same calls.
            if (activityType == 10) {
                mManager = DataManager.getManager(SupersetVideoManager.class, null, null, mId, mVideoUrl);
            } else {
                mManager = DataManager.getManager(VideoManager.class, null, null, mId, mVideoUrl);
            }
            // Attaching comes before the checks below so that callbacks from a load started here
            // reach this activity.
            mManager.attach(this);
            // Ready means the file exists and is not flagged as downloading; such a file goes
            // through onFinishLoading, the same path as a finished download, after a 200 ms delay.
            if (mManager.getValue(mId) != null && mManager.getValue(mId).isReady()) {
                new Handler().postDelayed(() -> onFinishLoading(0, mManager.getValue(mId).file), 200);
            } else {

                // A load already in progress is joined rather than restarted; the progress
                // indicator is shown only if the load is still running 200 ms later.
                if (mManager.isLoading()) {
                    mProgress.setVisibility(View.GONE);
                    new Handler().postDelayed(() -> {
                        if (mManager.isLoading()) {
                            mProgress.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else {
                    // A manager that has loaded before is reloaded; otherwise its first load is
                    // started.
                    if (mManager.isLoaded()) {
                        mManager.reload();
                    } else {
                        mManager.load();
                    }
                }
            }
        }
    }

    @Override
    public void onDataChanged(int i, Object o) {
        // Both arguments are ignored; the percentage comes from the manager's last reported byte
        // counts.
        mProgress.setProgress(mManager.getProgressPercentage());
    }

    @Override
    protected void onDestroy() {
        // mManager is still null when onCreate finished early for missing extras.
        if (mManager != null) {
            mManager.detach(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Deleting the file makes VideoManager.onLoad find it missing and download it again, and
        // clearing mVideoFile lets the new file through onFinishLoading; if deletion fails,
        // returning false leaves the error to VideoView's own handling.
        if (mVideoFile.delete()) {
            mVideoFile = null;
            mManager.loadVideo(mId);
            return true;
        }
        return false;
    }

    @Override
    public void onFinishLoading(int i, Object o) {
        mProgress.setVisibility(View.GONE);
        if (mVideoFile != null) return;
        mVideoFile = (File) o;
        // A null result or a file not on disk shows an error toast and closes the activity.
        if (mVideoFile == null || !mVideoFile.exists()) {
            Toast.makeText(this, R.string.activity_video_message_error_loading_video, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        playVideo();
    }

    @Override
    public void onStartLoading(int i) {
        mProgress.setVisibility(View.VISIBLE);
    }

}
