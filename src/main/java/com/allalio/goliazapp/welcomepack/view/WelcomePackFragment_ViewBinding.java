/*
 * Binds WelcomePackFragment's three views from the inflated layout by id and clears them again on
 * unbind. The constructor fills the fields, throwing through ButterKnife's Utils when a view is
 * missing or of the wrong type, and a second unbind throws.
 */
package com.allalio.goliazapp.welcomepack.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class WelcomePackFragment_ViewBinding implements Unbinder {
    private WelcomePackFragment target;

    @UiThread
    public WelcomePackFragment_ViewBinding(WelcomePackFragment target, View source) {
        this.target = target;

        target.imageBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'imageBackground'", ImageView.class);
        target.recylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recylerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is copied locally and the field cleared first, so a repeated unbind reaches
        // the exception instead of clearing the views again.
        WelcomePackFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageBackground = null;
        target.recylerView = null;
        target.progressBar = null;
    }
}
