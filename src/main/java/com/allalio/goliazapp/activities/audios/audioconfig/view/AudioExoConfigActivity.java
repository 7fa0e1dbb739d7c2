package com.allalio.goliazapp.activities.audios.audioconfig.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioconfig.presentation.AudioExoConfigPresenter;
import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.activities.audios.model.Video;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.cache.CustomImageCache;
import com.allalio.goliazapp.shared.decorations.SeparatorDecoration;
import com.allalio.goliazapp.shared.helpers.WindowHelper;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;
import com.allalio.goliazapp.video.VideoActivity;

import java.util.ArrayList;

/**
 * Screen listing an audio exercise's videos with its image, description and pb. Row taps go to
 * AudioExoConfigPresenter, which either plays a stored video or starts its download.
 */
public class AudioExoConfigActivity extends BaseActivity implements AudioExoConfigView, ItemClickListener, IBlackAndWhiteButton {


    /**
     * Key for the Parcelable AudioExo extra; onCreate reads it back.
     */
    public static final String EXTRA_AUDIO_EXO = "EXTRA_AUDIO_EXO";
    private static final int LAYOUT = R.layout.activity_config_audio_exo_linear;

    @BindView(R.id.image_view)
    ImageView mAudioImg;
    @BindView(R.id.pb_value_tv)
    FontTextView mPbValueTv;
    @BindView(R.id.description_tv)
    FontTextView mDescriptionTv;
    @BindView(R.id.recycler_view)
    public RecyclerView mRv;
    @BindView(R.id.container_layout)
    public LinearLayout mContainer;
    @BindView(R.id.nextBtn)
    public BlackAndWhiteButton nextBtn;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.pb_iv)
    ImageView pbIv;

    public AudioExoVideosAdapter mAdapter;
    public AudioExoConfigPresenter mPresenter;
    private AudiosRouter audiosRouter;
    private GlideHelper glideHelper;

    /**
     * Get the starting activity intent.
     *
     * @param context application context
     * @param audioExo model of the current selected exercise
     * @return Intent Starting activity intent
     */
    public static Intent getStartIntent(Context context, AudioExo audioExo) {
        Intent startIntent = new Intent(context, AudioExoConfigActivity.class);
        startIntent.putExtra(EXTRA_AUDIO_EXO, audioExo);
        return startIntent;
    }

    private void initAdapter() {

        // make the parent layout to get all focus on screen click
        // to dismiss keyboard when user click any where on the screen
        mContainer.setFocusable(true);
        mRv.setFocusable(false);

        // The adapter holds mPresenter, so onCreate must create the presenter before calling this.
        mAdapter = new AudioExoVideosAdapter(this, mPresenter);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new SeparatorDecoration(this, getColor(R.color.black), 3.0F, true));
        mRv.setAdapter(mAdapter);
    }

    private void initBackBtn() {
        backImg.setOnClickListener(view -> onBackPressed());
    }

    private void initNextBtn() {
        nextBtn.setClickListener(this);
        nextBtn.enabledGradient(true);
        nextBtn.setTitle(getString(R.string.next).toUpperCase());
    }

    /**
     * When click on the item will notified from
     * Adapter to the activity by this callback method.
     *
     * @param position item position value
     */
    @Override
    public void OnItemVideoClick(int position) {
        mPresenter.prepareLoadOrPlayVideo(position);
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    public void loadVideosList(ArrayList<Video> videos) {
        // An empty list hides the whole recycler, header row included.
        int viewGone = (videos.isEmpty()) ? View.GONE : View.VISIBLE;
        mRv.setVisibility(viewGone);
        mAdapter.setVideos(videos);
    }

    @Override
    public void navigateToVideoActivity(Context context, int exoId, String videoUrl) {
        startActivity(VideoActivity.getStartingIntent(getContext(), exoId, videoUrl));
    }

    @Override
    public void onButtonClick(int id) {
        // The button id is not checked; any click moves on with the current exercise.
        audiosRouter.navigateToActivity(mPresenter.getExo());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before any of the calls below touch the @BindView fields.
        ButterKnife.bind(this);

        // make full screen activity
        WindowHelper.setFullScreen(this);

        // get audio exo model from the intent
        AudioExo mExo = getIntent().getParcelableExtra(EXTRA_AUDIO_EXO);
        glideHelper = new GlideHelper(this);
        audiosRouter = new AudiosRouter(this);
        mPresenter = new AudioExoConfigPresenter(this, this, mExo);

        initAdapter();
        initNextBtn();
        initBackBtn();
        // initialize calls back into loadVideosList and the other setters, so the adapter and
        // buttons must already exist.
        mPresenter.initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter detaches and interrupts any download. The listener is then cleared because
        // the adapter keeps it in a static field that would otherwise keep pointing at this
        // activity.
        mPresenter.onDestroy();
        mAdapter.removeListener();
    }

    /**
     * On setting the audio image get bitmap from the cache and set it to image view
     * <br>
     * If it is not found then pass the image url to glide to load and cache it.
     *
     * @param imgUrl  image url
     * @param audioId audio exo id
     */
    @Override
    public void setAudioImage(String imgUrl, long audioId) {
        // The long id is cast to int for the cache; together with the URL and the "audios" folder
        // name it forms the lookup.
        Bitmap bitmap = CustomImageCache.Companion.hasImage(getContext(), imgUrl, "audios", (int) audioId);
        if (bitmap != null) {
            mAudioImg.setImageBitmap(bitmap);
        } else {
            glideHelper.loadAndCacheLocalImage(mAudioImg, imgUrl, "audios", imgUrl, (int) audioId);
        }
    }

    @Override
    public void setDescription(CharSequence description) {
        // A null or empty description hides the text view; nothing here makes it visible again.
        if (description != null && description.length() != 0) {
            mDescriptionTv.setText(description);
        } else {
            mDescriptionTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPb(boolean hasPb, String pb) {
        if (hasPb) {
            // Only styles and fills the value text; visibility is toggled on the pb icon alone.
            Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/montserrat/Montserrat-Bold.otf");
            mPbValueTv.setTypeface(tf);
            mPbValueTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            mPbValueTv.setText(pb);
        }
        int viewVisibility = (hasPb) ? View.VISIBLE : View.GONE;
        pbIv.setVisibility(viewVisibility);
    }

    @Override
    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void startVideoLoading() {
        // Refresh the list to show the loading state.
        mAdapter.startLoading();
    }

    @Override
    public void stopVideoLoading() {
        // Set loading position to -1 to avoid showing loading indicator.
        mAdapter.stopLoading();
    }

    /**
     * Sets the current loading position to the adapter and starts loading the video,
     * unless another video is already loading.
     *
     * @param position adapter position
     * @param video    video/exo model
     */
    @Override
    public void updateLoadingPosition(int position, Video video) {
        // Only one download runs at a time, so taps while another video loads are ignored. The row
        // index is stored before loadVideo so the refresh in startVideoLoading shows the progress
        // ring on that row.
        if (!mAdapter.isLoading()) {
            mAdapter.updateLoadingPosition(position);
            mPresenter.loadVideo(video);
        }
    }

    @Override
    public void updateVideoProgress(int percentage) {
        // Updates the progress ring of the loading row in place instead of refreshing the whole
        // list.
        mAdapter.setProgress(percentage, mRv);
    }

}
