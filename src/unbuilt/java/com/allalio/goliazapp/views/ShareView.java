/*
 * Builds a shareable card: an image with an activity label overlaid, laid out at fixed pixel
 * sizes, rendered off-screen to a bitmap and shared as a photo through the Facebook share dialog.
 * Callers fill it with setImageBitmap and setActiv, then call loadBitmapFromView, which measures,
 * lays out and draws the view without a window and keeps the result in mBitmap. fbShare only
 * shares that stored bitmap, so it does nothing until loadBitmapFromView has run.
 */
package com.allalio.goliazapp.views;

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

import androidx.annotation.NonNull;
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

    private static final String TAG = ShareView.class.getSimpleName();
    /**
     * Left and right margin in raw pixels, not dp, like the size constants below, so the card
     * keeps the same proportions on every screen density.
     */
    public static final int MARGIN                 = 60;

    private ImageView  mIv;
    private ImageView  mPbIv;
    private ImageView  mMoonsIv;
    private TextView   mTitleTv;
    private TextView   mTimeTv;
    private LinearLayout mLeftContainer;
    private LinearLayout mTimeContainer;
    private View       mActContainer;
    /**
     * Created anew on each fbShare call. It is public, so a host can forward activity results to
     * it.
     */
    public CallbackManager mCallback;


    public ShareView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_share_act, this);

        mIv = findViewById(com.facebook.R.id.image);

        mActContainer = findViewById(R.id.container_act);

        // Hides the parts of the activity-row layout that the card does not use.
        mActContainer.findViewById(R.id.view_underline).setVisibility(GONE);
        mActContainer.findViewById(R.id.view_left_line_with_little_tiny_dot).setVisibility(GONE);
        mActContainer.findViewById(R.id.image_icon).setVisibility(GONE);
        mActContainer.findViewById(R.id.image_arrow).setVisibility(GONE);
        mActContainer.findViewById(R.id.text_time_ago).setVisibility(GONE);

        mTimeContainer = findViewById(R.id.container_time);
        mLeftContainer = findViewById(R.id.container_left);
        mTitleTv = mActContainer.findViewById(R.id.text_title);
        mMoonsIv = mActContainer.findViewById(R.id.image_raised);
        mTimeTv  = mActContainer.findViewById(R.id.text_value);
        mPbIv = mActContainer.findViewById(R.id.image_pb);

        mActContainer.setBackgroundResource(R.color.black40);
        mTimeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white80));

        // LAYOUT HEIGHT
        ViewGroup.LayoutParams lp = mActContainer.getLayoutParams();
        // Sizes are in pixels, so the label is 122px high with 40px text regardless of screen
        // density.
        lp.height = SIZE_LABEL;
        mActContainer.setLayoutParams(lp);

        // TEXT
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE_TEXT);
        mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE_TEXT);



        // These casts depend on the parent types in view_share_act: container_left must sit in a
        // RelativeLayout and container_time in a LinearLayout, or a ClassCastException is thrown.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mLeftContainer.getLayoutParams();
        rlp.setMargins(MARGIN, 0, 0, 0);
        mLeftContainer.setLayoutParams(rlp);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTimeContainer.getLayoutParams();
        llp.setMargins(0, 0, MARGIN, 0);
        // Wrap content lets the value text take only its own width, with 60px to its right.
        llp.width = LinearLayout.LayoutParams.WRAP_CONTENT;

        mTimeContainer.setLayoutParams(llp);

        ViewGroup.LayoutParams lpPb = mPbIv.getLayoutParams();
        lpPb.height = SIZE_PB;
        lpPb.width = SIZE_PB;
        mPbIv.setLayoutParams(lpPb);

    }


    public ImageView getImage() {
        return mIv;
    }

    public void setImageBitmap(Bitmap btmp) {
        getImage().setImageBitmap(btmp);
    }

    /**
     * Must run before loadBitmapFromView, because the bitmap captures whatever the views show at
     * that moment.
     */
    public void setActiv(IActiv activ) {

        mTitleTv.setAllCaps(false);
        mTitleTv.setText(activ.getName());

        if (activ.isThreeMoons()) {
            mMoonsIv.setImageResource(R.drawable.ic_moons_24dp);
            mMoonsIv.setVisibility(VISIBLE);
        } else {
            mMoonsIv.setVisibility(GONE);
        }

        // A pb icon of 0 means no resource, so the image is hidden and takes no space.
        if(activ.getPbIcon() != 0) {
            mPbIv.setImageResource(activ.getPbIcon());
            mPbIv.setVisibility(VISIBLE);
        } else
            mPbIv.setVisibility(GONE);

        mTimeTv.setText(activ.getValue());
    }


    public Bitmap loadBitmapFromView() {
        // Falls back to a placeholder when no picture was set, so the card is drawn with an image.
        setDefaultImage();

        // Width is capped at 1080px while height is left unconstrained, so the bitmap height comes
        // from the content at that width.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(MAX_PHOTOSIZE, View.MeasureSpec.AT_MOST);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.measure(measureWidth, measuredHeight);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Laying out at the origin with the measured size lets draw() render a view that is not
        // attached to a window.
        this.layout( 0, 0, width, height);

        Bitmap returnedBitmap = createBitmap(width, height);
        drawView(new Canvas(returnedBitmap));
        // Kept for fbShare. Each call replaces the previous bitmap.
        mBitmap = returnedBitmap;
        return returnedBitmap;
    }

    public void setDefaultImage() {
        if(mIv.getDrawable() == null)
            mIv.setImageResource(R.drawable.bg_promo_4_3_jpg);
    }

    private Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private void drawView(Canvas canvas) {
        draw(canvas);
    }

    public Bitmap mBitmap;

    public void fbShare(Activity activity) {
        if(mBitmap == null) return;
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(mBitmap)
                .build();

        SharePhotoContent shareContent = new SharePhotoContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#ALLALIO")
                        .build())
                .addPhoto(photo)
                .build();

        // A fresh CallbackManager replaces any earlier one, so only the latest dialog's result
        // reaches the registered callback.
        mCallback = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallback, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                // Errors are only printed, and success and cancel are ignored, so the caller is
                // not told the outcome.
                e.printStackTrace();
            }
        });
        shareDialog.show(shareContent);
    }

    /**
     * Output width cap for loadBitmapFromView, plus fixed pixel sizes for the label height, the pb
     * icon and the text.
     */
    public static final int MAX_PHOTOSIZE = 1080;
    public static final int SIZE_LABEL    = 122;
    public static final int SIZE_PB       = 100;
    public static final int SIZE_TEXT     = 40;


}
