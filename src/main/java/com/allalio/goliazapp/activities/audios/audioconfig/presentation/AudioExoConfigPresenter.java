/*
 * Drives the audio exercise setup screen. initialize() gets the shared VideoManager from
 * DataManager and registers this presenter as its listener. It then registers the exercise's
 * videos with the manager and pushes the sorted video list, title, pb text, description and cover
 * image to the view. A tap goes through prepareLoadOrPlayVideo, which either opens playback when a
 * stored file exists or asks the view to mark a loading row; the view then calls loadVideo.
 * Manager callbacks pass download start, progress and finish to the view. initialize() must run
 * before any other method that uses mVideoManager, because the field is null until then.
 */
package com.allalio.goliazapp.activities.audios.audioconfig.presentation;

import android.content.Context;
import android.text.Spanned;

import com.allalio.goliazapp.activities.audios.audioconfig.view.AudioExoConfigView;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.activities.audios.model.Video;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.shared.helpers.StringHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.Collections;

public class AudioExoConfigPresenter implements DataManager.IDataListener, Presenter {


    private Context mContext;
    private VideoManager mVideoManager;

    private AudioExoConfigView mView;
    private AudioExo mExo;

    public AudioExoConfigPresenter(Context context, AudioExoConfigView view, AudioExo exo) {
        mContext = context;
        mView = view;
        mExo = exo;
    }

    private void addVideos() {
        // Assumes getVideos() never returns null; only a null exercise or an empty list skips
        // registration.
        if (mExo != null  && mExo.getVideos().size() > 0) {
            for (Video video : mExo.getVideos()) {
                // Adds each exo id at most once, so ids the manager already holds keep their
                // existing entry.
                if (!mVideoManager.containsId(video.getExoId()))
                    mVideoManager.addVideo(video.getExoId(), video.getVideo());
            }
        }
    }

    private void getExoImageUrlAndCallUpdate() {
        String imgUrl = mExo.getImages().getCover();
        // An empty cover path skips setAudioImage entirely, so the image view keeps whatever the
        // layout shows.
        if (!imgUrl.isEmpty()) {
            imgUrl = SPM.getCompleteServerImageUrl(mContext, imgUrl, null, null);
            mView.setAudioImage(imgUrl, mExo.getId());
        }
    }

    private void initManager() {
        mVideoManager = DataManager.getManager(VideoManager.class);
        // Attaching is what routes onStartLoading, onDataChanged and onFinishLoading to this
        // presenter.
        mVideoManager.attach(this);
    }

    private void loadVideosList() {
        if (mExo != null) {
            // Sorts by exo name in place, and the same list object goes to the adapter. This keeps
            // the adapter's video index equal to the index that prepareLoadOrPlayVideo reads from
            // mExo.getVideos().
            Collections.sort(mExo.getVideos(), (lhs, rhs) -> lhs.getExoName().compareTo(rhs.getExoName()));
            mView.loadVideosList(mExo.getVideos());
        }
    }

    public AudioExo getExo() {
        return mExo;
    }

    public VideoManager getVideoManager() {
        // When the cached manager reports closed, a new one is fetched from DataManager; the
        // adapter reads files through this getter on every bind.
        if (mVideoManager.isClosed()) mVideoManager = DataManager.getManager(VideoManager.class);
        return mVideoManager;
    }

    /**
     * initManager must come first, because addVideos and every later call use mVideoManager.
     */
    public void initialize() {
        initManager();
        addVideos();
        loadVideosList();
        setToolbarTitle();
        setPb();
        setDescription();
        getExoImageUrlAndCallUpdate();
    }

    public void loadVideo(Video video) {
        mVideoManager.load(video.getExoId(), video.getVideo());
    }

    @Override
    public void onDataChanged(int requestId, Object data) {
        // The percentage is read from the manager, not from data; requestId is not used.
        int progress = mVideoManager.getProgressPercentage();
        mView.updateVideoProgress(progress);
    }

    @Override
    public void onDestroy() {
        mVideoManager.detachAndInterruptDownload(this);
    }

    @Override
    public void onFinishLoading(int requestId, Object data) {
        mView.stopVideoLoading();
    }

    @Override
    public void onStartLoading(int requestId) {
        mView.startVideoLoading();
    }

    /**
     * Prepares whether to load the video or play it.
     */
    public void prepareLoadOrPlayVideo(int position) {
        // Drops clicks without a valid index. For example, a holder with no adapter position gives
        // -1 - 1 = -2.
        if (position < 0) return;
        Video video = mExo.getVideos().get(position);
        VideoFile file = mVideoManager.getValue(video.getExoId());
        // Playback needs the manager to know the file and the file to exist on storage; otherwise
        // the row goes to loading.
        if (file != null && file.exists()) {
            // Video file found in ram and storage play it.
            mView.navigateToVideoActivity(mContext, video.getExoId(), video.getVideo());
        } else {
            // Load video
            mView.updateLoadingPosition(position, video);
        }
    }

    public void setDescription() {
        String description = mExo.getDescription();
        // HTML text has its characters fixed and is then parsed into a Spanned; plain text is
        // passed through as is.
        if (StringHelper.Companion.isHTMLString(description)) {
            description = StringHelper.Companion.getStringWithFixedCharacters(description);
            Spanned descriptionSpanned = StringHelper.Companion.getStringFromHtml(description);
            mView.setDescription(descriptionSpanned);
        } else {
            mView.setDescription(description);
        }
    }

    /**
     * Example: for reps with pb 5 the text is "5 " plus the type name, and with pb 1 it uses the
     * singular name. For time, the value is formatted by DateTimeUtils. Any other type shows the
     * pb icon with an empty string.
     */
    public void setPb() {
        String pb = "";
        if (mExo.hasPb()) {
            int audioType = mExo.getAudioType();
            if (audioType == AudioExo.AUDIO_TYPE_REPS) {
                String typeName = mExo.getAudioTypeName();
                if (mExo.getPb() == 1)
                {
                    typeName = mExo.getAudioTypeNameSingular();
                }
                pb = mExo.getPb() + " " + typeName;
            }
            if (audioType == AudioExo.AUDIO_TYPE_TIME) {
                pb = DateTimeUtils.getTimeFormatted(mExo.getPb());
            }
            mView.setPb(true, pb);
        } else {
            mView.setPb(false, pb);
        }

    }

    public void setToolbarTitle() {
        // The title is left unset when no exercise was passed in.
        if (mExo != null)
            mView.setTitle(mExo.getAudioName());
    }
}
