/*
 * Shows one workout page: either a looping local video drawn into a TextureView through
 * MediaPlayer, or a thumbnail image loaded with Glide. The presenter, built in onCreate from the
 * fragment arguments, picks between the two and calls back through WorkoutVideoFragmentView. A
 * player is created only by playLoop or notifyVideoLoop once the texture is available, then
 * prepared asynchronously and started in onPrepared or by a later playLoop. Pausing, surface loss,
 * errors and view destruction all release the player, so the next play prepares a fresh one.
 */
package com.allalio.goliazapp.activities.loops.view;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.loops.presentation.WorkoutVideoFragmentPresenter;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;
import com.allalio.goliazapp.shared.utils.DimensionUtils;

import java.io.IOException;

import timber.log.Timber;

public class WorkoutVideoFragment extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener, WorkoutVideoFragmentView {

    private static final String EXTRA_EXO_MEDIA = "EXTRA_EXO_MEDIA";
    private static final int LAYOUT = R.layout.fragment_workout_video;
    public int position;
    @BindView(R.id.exercise_media_image) ImageView exerciseMediaImage;
    @BindView(R.id.texture_view) TextureView textureView;
    /**
     * Set when a play request comes in before preparation ends, so that onPrepared starts
     * playback; onPrepared resets it after use.
     */
    private boolean autoPlay;

    private MediaPlayer player;

    private WorkoutVideoFragmentPresenter presenter;
    /**
     * isPrepared is true between onPrepared and clearPlayer. isPreparing is true from prepareAsync
     * until onPrepared, an error, a pause or surface loss, and it blocks a second player from
     * being built in the meantime.
     */
    private boolean isPrepared;
    private boolean isPreparing;
    /**
     * Surface that wraps the texture; it is released together with the player.
     */
    private Surface playerSurface;
    Unbinder unbinder;

    public static WorkoutVideoFragment newInstance(int position, ExoMedia exoMedia) {
        WorkoutVideoFragment f = new WorkoutVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_EXO_MEDIA, exoMedia);
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }


    /**
     * Does nothing when there is no player. isPreparing is not touched here, so callers that can
     * run during preparation reset it themselves.
     */
    private void clearPlayer(){
        Timber.d("DEBUG_VIDEOS clearPlayer: " + player);
       if(player != null){
           player.reset();
           player.release();
           player = null;
           isPrepared = false;
           if(playerSurface != null){
               playerSurface.release();
               playerSurface = null;
           }
       }
    }
    private void initPlayer(Surface surface){
        Timber.d("DEBUG_VIDEOS initPlayer isPreparing: " + isPreparing + " player: " + player + " isprepared:" + isPrepared);
        // The caller created a new Surface for this call; it is released here because no player
        // will own it while another one is still preparing.
        if(isPreparing){
            surface.release();
            return;
        }

        if(player == null){

            Timber.d("DEBUG_VIDEOS initPlayer2: ");
            // initialize the media player
            try {
                Timber.d("DEBUG_VIDEOS initPlayer3: " + isPreparing + " player " + player + " " + surface);

                playerSurface = surface;
                player = new MediaPlayer();
                player.setSurface(surface);
                player.setOnPreparedListener(this);
                player.setOnErrorListener(this);
                player.setOnVideoSizeChangedListener(this);
                // The source comes from the presenter, which has a file only after loadLoop has
                // found one.
                player.setDataSource(getContext(), presenter.getFileUri());
                Timber.d("DEBUG_VIDEOS initPlayer4: " + presenter.getFileUri() + " hasLoop: " + presenter.hasLoop());
                player.prepareAsync();
                isPreparing = true;

            } catch (IllegalStateException ex) {
                Timber.d("DEBUG_VIDEOS initPlayer5 illegalstate message: " + ex.getLocalizedMessage());
                clearPlayer();
                ex.printStackTrace();
            } catch (IOException ex) {
                Timber.d("DEBUG_VIDEOS initPlayer6 exception: " + ex.getLocalizedMessage());
                clearPlayer();
                ex.printStackTrace();
            }

        }


    }




    private void setImageVisibility(int visibility){
        if(exerciseMediaImage != null){
            exerciseMediaImage.setVisibility(visibility);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ExoMedia exoMedia = getArguments().getParcelable(EXTRA_EXO_MEDIA);
            position = getArguments().getInt("position");
            VideosSettingsCache videosSettingsCache = new VideosSettingsCache(getContext());
            presenter = new WorkoutVideoFragmentPresenter(this, exoMedia, videosSettingsCache, position);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(LAYOUT, container, false);
                unbinder = ButterKnife.bind(this, view);
                textureView.setSurfaceTextureListener(this);

        // Runs after binding because the presenter may call back into the views at once.
        presenter.initialize();
        return view;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;

        isPreparing = false;

        player = mediaPlayer;
        player.setLooping(true);
        // Playback is set to loop and positioned 100 ms in, before any start.
        player.seekTo(100);

        Timber.d("DEBUG_VIDEOS onPrepared: " + isPrepared + " " + autoPlay);
        // Starts only if a play was requested during preparation; otherwise the prepared player
        // waits for the next playLoop.
        if (autoPlay) {

            mediaPlayer.start();
            playLoop(true);
            autoPlay = false;
        }

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Timber.d("DEBUG_VIDEOS onError: " + what + " " + extra);
        // Without a live surface the error is swallowed and the player is kept as it is; otherwise
        // the player is released so a later call can rebuild it. Returning true marks the error as
        // handled.
        if(textureView == null || textureView.getSurfaceTexture() == null) return true;

       clearPlayer();
        isPreparing = false;
        return true;
    }

    /**
     * No player is built here; setup waits for playLoop or notifyVideoLoop.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Timber.d("DEBUG_VIDEOS onSurfaceTextureDestroyed:");
        clearPlayer();
        isPreparing = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        updateTextureViewSize(width, height - DimensionUtils.Companion.statusBarHeight(getContext()));
    }

    /**
     * Scales the texture so the video keeps its proportions when both video sides are larger, or
     * both smaller, than the view. In any other case the identity scale about the centre is kept.
     */
    public void updateTextureViewSize(int videoWidth, int videoHeight) {
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();

        float scaleX = 1.0f;
        float scaleY = 1.0f;

        int pivotPointX = (int) (viewWidth / 2);
        int pivotPointY = (int) (viewHeight / 2);


        if (videoWidth > viewWidth && videoHeight > viewHeight || videoWidth < viewWidth && videoHeight < viewHeight) {
            float scaleWV = videoWidth / viewWidth;

            double multiplier = scaleWV;

            pivotPointX = (int) (viewWidth * multiplier / 2);
            pivotPointY = (int) (viewHeight * multiplier / 2);
            // scaleX works out to 1, and scaleY to the video's height-to-width ratio divided by
            // the view's. For example, a 1080x1920 view and a 540x720 video give multiplier 0.5,
            // pivot (270, 480), scaleX 1 and scaleY 720 / 960 = 0.75.
            scaleX = (float) (videoWidth / (viewWidth * multiplier));
            scaleY = (float) (videoHeight / (viewHeight * multiplier));
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);
        textureView.setTransform(matrix);
    }

    /**
     * Requests preparation without autoplay; nothing happens if animated videos are off or the
     * texture is not yet available.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playLoop(false);
    }

    public void removeTextureView() {
        if(textureView != null)
            textureView.setAlpha(0);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }



    /**
     * Builds a player only when the texture is ready and no player is prepared or preparing, so
     * repeated notifications do not restart a running loop.
     */
    public void notifyVideoLoop(){

        Timber.d("DEBUG_VIDEOS notifyVideoLoop: " + isPrepared + " " + isPreparing + " autoplay: " + autoPlay + " position: " + position);

        if(textureView != null && textureView.isAvailable()){
            if(!isPrepared && !isPreparing){
                clearPlayer();
                initPlayer(new Surface(textureView.getSurfaceTexture()));
            }
        }



    }


    /**
     * removeTextureView runs before unbind, which sets textureView to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearPlayer();
        Timber.d("DEBUG_VIDEOS onDestroyView:");
        removeTextureView();
        unbinder.unbind();
    }

    /**
     * Also clears the LoopsManager through the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("DEBUG_VIDEOS onDestroy:");
        clearPlayer();
        removeTextureView();
        presenter.onDestroy();
    }

    /**
     * Pausing releases the whole player rather than pausing it, so resuming prepares it again from
     * the file.
     */
    public void pauseLoop() {
        if(player != null){
            Timber.d("DEBUG_VIDEOS pauseLoop:");
            clearPlayer();
            isPreparing = false;
        }
    }

    /**
     * fromViewDisplay becomes autoPlay, so true starts playback as soon as preparation ends. With
     * no player, it builds one if the texture is available and returns. With a prepared, idle
     * player, it starts that player directly.
     */
    public void playLoop(boolean fromViewDisplay) {
        Timber.d("DEBUG_VIDEOS playLoop0: " + fromViewDisplay);
        if(presenter == null || !presenter.hasAnimatedVideos()) return;
        if(presenter.hasLoop()){
            onLoadLoop();
        }
        autoPlay = fromViewDisplay;

        Timber.d("DEBUG_VIDEOS playLoop1: " + player + " " + isPreparing + " " + position);

        if(player == null){
            if(textureView != null && textureView.isAvailable())
                initPlayer(new Surface(textureView.getSurfaceTexture()));

            return;
        }


        if(!player.isPlaying() && !isPreparing && isPrepared){
            Timber.d("DEBUG_VIDEOS playLoop3: " + isPrepared);
            player.start();
        }

    }


    /**
     * Hides the texture, loads the image from the full server URL that SPM builds using Glide's
     * resource disk cache, and shows the image view.
     */
    @Override
    public void loadThumbnailWith(String thumbUrl) {

        String completPath = SPM.getCompleteServerImageUrl(getContext(), thumbUrl, null, null);
        textureView.setVisibility(View.GONE);
        Glide.with(getContext()).asBitmap().load(completPath)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop().dontTransform().into(exerciseMediaImage);
        setImageVisibility(View.VISIBLE);

    }

    /**
     * Swaps the thumbnail for the texture view; playback itself is started elsewhere.
     */
    @Override
    public void onLoadLoop() {
        setImageVisibility(View.GONE);
        if(textureView != null)
            textureView.setVisibility(View.VISIBLE);

    }
}
