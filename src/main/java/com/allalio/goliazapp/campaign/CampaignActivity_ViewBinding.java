/*
 * Fills CampaignActivity's view fields from a root view and routes clicks on the close icon and
 * the bottom text to its onViewClicked. unbind clears those fields and both click listeners, and
 * works only once; a second call throws.
 */
package com.allalio.goliazapp.campaign;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class CampaignActivity_ViewBinding implements Unbinder
{
    private CampaignActivity target;

    private View imgCloseView;
    private View textBottomView;

    public CampaignActivity_ViewBinding(CampaignActivity target)
    {
        // Uses the window's decor view as the root to search for the views.
        this(target, target.getWindow().getDecorView());
    }

    public CampaignActivity_ViewBinding(final CampaignActivity target, View source)
    {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or has the wrong type, naming the field in the
        // message.
        target.imageBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'imageBackground'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
        target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
        // Kept so unbind can remove the listener.
        imgCloseView = view;
        // The debouncing listener drops rapid repeated taps before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", FontTextView.class);
        target.textSubtitle = Utils.findRequiredViewAsType(source, R.id.text_subtitle, "field 'textSubtitle'", FontTextView.class);
        target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textInfo'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.text_bottom, "field 'textBottom' and method 'onViewClicked'");
        target.textBottom = Utils.castView(view, R.id.text_bottom, "field 'textBottom'", FontTextView.class);
        textBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind()
    {
        CampaignActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a second unbind hits the check above.
        this.target = null;

        target.imageBackground = null;
        target.imgClose = null;
        target.textTitle = null;
        target.textSubtitle = null;
        target.textInfo = null;
        target.textBottom = null;

        imgCloseView.setOnClickListener(null);
        imgCloseView = null;
        textBottomView.setOnClickListener(null);
        textBottomView = null;
    }
}
