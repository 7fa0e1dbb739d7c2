/*
 * Field row that shows an exercise video thumbnail with a play or download icon and a donut
 * progress ring, swapping the icon for the ring while a video loads. The superclass constructor
 * inflates this class's layout through getLayoutResId, and init then binds the extra children.
 * Clicks on the thumbnail or the go text reach the field's listener.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.SPM;

public class ExoVideoFieldView extends FieldEditText {

    private static final int LAYOUT = R.layout.view_field_exo_video;
    private ImageView mIv;
    private ImageView mPlayIv;
    private DonutProgress mProgress;
    private Exercise mExo;
    private boolean mHasVideo;

    TextView mGo;
    public ExoVideoFieldView(Context context) {
        super(context);
        init(null);
    }

    public ExoVideoFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExoVideoFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs after the superclass constructor has inflated view_field_exo_video, so these ids are
     * looked up in that layout.
     */
    private void init(AttributeSet attrs) {
        mIv = findViewById(R.id.image);
        mPlayIv = findViewById(R.id.image_play);
        mProgress = findViewById(R.id.progress_donut);
        mGo = findViewById(R.id.text_go);
        mIv.setOnClickListener(this);
        mGo.setOnClickListener(this);

    }


    @Override
    public void onClick(View v){
        // Unlike FieldTextView.onClick, this passes on the clicked child rather than the field, so
        // a listener can tell the thumbnail from the go text.
        if(mListener != null) mListener.onClick(v);
    }


    public void setHasVideo(boolean hasVideo){
        // A present video shows the play triangle; otherwise the download icon is shown.
        mPlayIv.setImageResource(hasVideo? R.drawable.ic_triangle_right_white_24dp : R.drawable.ic_file_download_white_18dp);
        mHasVideo = hasVideo;
    }

    public void startLoading(){
        mPlayIv.setVisibility(INVISIBLE);
        mProgress.setVisibility(VISIBLE);
    }

    public void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    public void finishLoading(boolean hasVideo){
        mProgress.setVisibility(GONE);
        mPlayIv.setVisibility(VISIBLE);
        setHasVideo(hasVideo);
    }

    public void setImage(String url){
        // A null or empty url becomes null, and any other url is trimmed before the server url is
        // built.
        url = url == null || url.isEmpty() ? null: url.trim();
        url = url!=null?SPM.getCompleteServerImageUrl(getContext(), url, null, null):null;
        Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(mIv);
    }

    public Exercise getExo() {
        return mExo;
    }

    public void setExo(Exercise mExo) {
        this.mExo = mExo;

        // mExo must be non-null, and its thumbnail is loaded right away.
        setImage(mExo.video_thumbnail);
    }

    public boolean hasVideo(){
        return mHasVideo;
    }

    @Override
    protected int getLayoutResId() {
        return LAYOUT;
    }
}
