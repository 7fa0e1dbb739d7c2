/*
 * Lays out an activity's title, value, moons icon and getPbIcon icon over an image, renders that
 * layout off-screen into a bitmap, and posts the bitmap to Facebook as a photo with a hashtag.
 * init inflates the layout once and fixes label sizes in raw pixels. setActiv fills the label, and
 * the image comes from setImageBitmap or a default. loadBitmapFromView must run before fbShare,
 * because fbShare returns without doing anything while mBitmap is null.
 */
package com.allalio.goliazapp.shared.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;

public class ShareView extends FrameLayout {

    private LinearLayout mTimeContainer, mLeftContainer;
    private TextView mTitleTv, mTimeTv;
    private ImageView mIv, mMoonsIv, mPbIv;
    private View mActContainer;

    /**
     * Recreated on each fbShare call; the Facebook SDK delivers the dialog's result to the
     * registered callback through this manager.
     */
    public CallbackManager mCallback;
    /**
     * Holds the last bitmap from loadBitmapFromView and stays null until that method runs, so
     * fbShare does nothing before then.
     */
    public Bitmap mBitmap;

    /**
     * All sizes here are raw pixels, applied with COMPLEX_UNIT_PX or as layout-param values, so
     * the rendered bitmap does not depend on screen density. MAX_PHOTOSIZE caps the bitmap width.
     */
    public final static int MAX_PHOTOSIZE = 1080;
    public static final int MARGIN = 60;
    public static final int SIZE_LABEL = 122;

    public static final int SIZE_PB = 100;
    public static final int SIZE_TEXT = 40;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private void drawView(Canvas canvas) {
        draw(canvas);
    }

    private void init(AttributeSet attrs) {

        inflate(getContext(), R.layout.view_share_act, this);

        mIv = findViewById(R.id.image);

        mActContainer = findViewById(R.id.container_act);

        // Hides the parts of the inflated activity row that are not part of the shared picture.
        mActContainer.findViewById(R.id.view_underline).setVisibility(GONE);
        mActContainer.findViewById(R.id.view_left_line_with_little_tiny_dot).setVisibility(GONE);
        mActContainer.findViewById(R.id.image_icon).setVisibility(GONE);
        mActContainer.findViewById(R.id.image_arrow).setVisibility(GONE);
        mActContainer.findViewById(R.id.text_time_ago).setVisibility(GONE);

        mTimeContainer = findViewById(R.id.container_time);
        mLeftContainer = findViewById(R.id.container_left);

        mTitleTv = mActContainer.findViewById(R.id.text_title);
        mMoonsIv = mActContainer.findViewById(R.id.image_raised);
        mTimeTv = mActContainer.findViewById(R.id.text_value);
        mPbIv = mActContainer.findViewById(R.id.image_pb);

        mActContainer.setBackgroundResource(R.color.black40);
        mTimeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white80));

        ViewGroup.LayoutParams layoutParams = mActContainer.getLayoutParams();
        layoutParams.height = SIZE_LABEL;
        mActContainer.setLayoutParams(layoutParams);

        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE_TEXT);
        mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE_TEXT);

        // These casts need container_left's parent to be a RelativeLayout and container_time's
        // parent to be a LinearLayout; any other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLeftContainer.getLayoutParams();
        params.setMargins(MARGIN, 0, 0, 0);
        mLeftContainer.setLayoutParams(params);

        LinearLayout.LayoutParams timeContainerParams = (LinearLayout.LayoutParams) mTimeContainer.getLayoutParams();
        timeContainerParams.setMargins(0, 0, MARGIN, 0);
        // Wrap content makes the time block only as wide as its own content.
        timeContainerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTimeContainer.setLayoutParams(timeContainerParams);

        ViewGroup.LayoutParams pbParams = mPbIv.getLayoutParams();
        pbParams.height = SIZE_PB;
        pbParams.width = SIZE_PB;
        mPbIv.setLayoutParams(pbParams);
    }

    public void fbShare(Activity mActivity) {
        if (mBitmap == null) {
            return;
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(mBitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#ALLALIO").build())
                .addPhoto(photo)
                .build();

        mCallback = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(mCallback, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });

        shareDialog.show(content);
    }

    public ImageView getImage() {
        return mIv;
    }

    /**
     * Measures and lays out the view without it being attached. The width may grow up to 1080 px,
     * and the height is whatever the content asks for. The view is then drawn into an ARGB_8888
     * bitmap of exactly that size; content measuring 700 px wide gives a 700 px wide bitmap.
     */
    public Bitmap loadBitmapFromView() {
        // Ensures the picture is never rendered with an empty image view.
        setDefaultImage();
        int widthSpec = MeasureSpec.makeMeasureSpec(MAX_PHOTOSIZE, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Laying out at the origin makes drawing start at the bitmap's top-left corner.
        layout(0, 0, width, height);
        Bitmap bitmap = createBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        drawView(canvas);

        // Stored so that a later fbShare call shares this exact rendering.
        mBitmap = bitmap;
        return bitmap;
    }

    public void setActiv(IActiv activ) {
        mTitleTv.setAllCaps(false);
        mTitleTv.setText(activ.getName());
        if (activ.isThreeMoons()) {
            mMoonsIv.setImageResource(R.drawable.ic_moons_24dp);
            mMoonsIv.setVisibility(VISIBLE);
        } else {
            mMoonsIv.setVisibility(GONE);
        }

        // A pb icon id of 0 means there is no icon, so the view is set to GONE and takes no space.
        if (activ.getPbIcon() != 0) {
            mPbIv.setImageResource(activ.getPbIcon());
            mPbIv.setVisibility(VISIBLE);
        } else {
            mPbIv.setVisibility(GONE);
        }
        mTimeTv.setText(activ.getStringValue());
    }

    public void setDefaultImage() {
        // Only fills an empty image view, so an image set earlier through setImageBitmap is kept.
        if (mIv.getDrawable() != null) {
            return;
        }
        mIv.setImageResource(R.drawable.facebook_share_default_image);
    }

    public void setImageBitmap(Bitmap logo) {
        getImage().setImageBitmap(logo);
    }
}
