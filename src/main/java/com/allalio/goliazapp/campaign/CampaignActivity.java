/*
 * Screen showing one campaign received as a parcelable extra. It fills the title, subtitle and
 * info texts, optionally recolours them, hides empty ones and loads a background image with Glide.
 * The bottom text is shown only when the campaign has a url; tapping it closes this screen and
 * opens a web view on that url. The close icon just finishes with a slide-out animation, and
 * startActivity pairs the launch with a slide-in.
 */
package com.allalio.goliazapp.campaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.web.WebViewActivity;

public class CampaignActivity extends AppCompatActivity
{
    /**
     * Key under which the Campaign is stored in and read from the intent.
     */
    public static final String EXTRA_CAMPAIGN = "EXTRA_CAMPAIGN";
    @BindView(R.id.text_title)
    FontTextView textTitle;
    @BindView(R.id.text_subtitle)
    FontTextView textSubtitle;
    @BindView(R.id.text_info)
    FontTextView textInfo;
    @BindView(R.id.text_bottom)
    FontTextView textBottom;
    @BindView(R.id.image_background)
    ImageView imageBackground;
    @BindView(R.id.img_close)
    ImageView imgClose;
    private Campaign mCampaign;

    public CampaignActivity()
    {
    }

    public static Intent getStartIntent(Context context, Campaign campaign)
    {
        Intent intent = new Intent(context, CampaignActivity.class);
        intent.putExtra(EXTRA_CAMPAIGN, campaign);
        return intent;
    }

    public static void startActivity(Activity activity, Campaign campaign)
    {
        activity.startActivity(getStartIntent(activity, campaign));
        // The slide-in is applied on the calling activity right after starting.
        activity.overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign);
        // Binding must follow setContentView so the views already exist.
        ButterKnife.bind(this);
        mCampaign = getIntent().getParcelableExtra(EXTRA_CAMPAIGN);
        // Without a campaign there is nothing to show, so the screen closes at once.
        if (mCampaign == null)
        {
            finish();
            return;
        }

        final String title = mCampaign.getTitle();
        final String subtitle = mCampaign.getSubtitle();
        final String text = mCampaign.getText();

        textTitle.setText(title);
        textSubtitle.setText(subtitle);
        textInfo.setText(text);

        // Color.parseColor throws IllegalArgumentException on an unrecognised color string, so
        // text_color, when present, must be a valid color.
        if (mCampaign.getText_color() != null)
        {
            textTitle.setTextColor(Color.parseColor(mCampaign.getText_color()));
            textSubtitle.setTextColor(Color.parseColor(mCampaign.getText_color()));
            textInfo.setTextColor(Color.parseColor(mCampaign.getText_color()));
        }

        // Title must be non-null here, since isEmpty is called on it; null or empty subtitle and
        // text, and an empty title, are hidden.
        textTitle.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        textSubtitle.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        textInfo.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);

        // A null or empty url hides the bottom text, which is also the only route to the web view.
        if (mCampaign.getUrl() != null && !mCampaign.getUrl().isEmpty())
        {
            textBottom.setText(mCampaign.getBottom_title());
        }
        else
        {
            textBottom.setVisibility(View.GONE);
        }

        // The image url is built by SPM from the photo name with the full_image variant, and the
        // loaded bitmap is set straight on the background view.
        Glide.with(this).asBitmap().load(SPM.getCompleteServerImageUrl(this, mCampaign.getPhoto_name(), "full_image", null)).into(new ImageViewTarget<Bitmap>(imageBackground)
        {
            @Override
            public void onLoadFailed(Drawable errorDrawable)
            {
                // On failure only the default target behaviour runs.
                super.onLoadFailed(errorDrawable);
            }

            @Override
            protected void setResource(Bitmap bitmap)
            {
                ImageView imgCampaign = getView();
                imgCampaign.setImageBitmap(bitmap);
            }
        });
    }

    @OnClick({R.id.img_close, R.id.text_bottom})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.img_close:
                finish();
                // The slide-out is applied after finish so it plays for this exit.
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down);
                break;
            case R.id.text_bottom:
                // This screen finishes before the web view opens, so going back from the web view
                // does not return here.
                finish();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("extra_url", mCampaign.getUrl());
                intent.putExtra("extra_title", mCampaign.getTitle());
                startActivity(intent);
                break;
        }
    }
}
