/*
 * Binds PbViewHolder to its layout by finding the switch under the source view, storing it in the
 * holder's field, and routing debounced clicks to onViewClicked. unbind reverses all of this and
 * may be called only once.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class PbViewHolder_ViewBinding implements Unbinder {
    private PbViewHolder target;
    private View switchView;

    public PbViewHolder_ViewBinding(final PbViewHolder target, View source) {
        this.target = target;
        View view;
        // A required lookup: if the view is missing from source, construction fails instead of
        // leaving the field null.
        view = Utils.findRequiredView(source, R.id.switch_view, "field 'sV' and method 'onViewClicked'");
        target.sV = Utils.castView(view, R.id.switch_view, "field 'sV'", SwitchCompat.class);
        switchView = view;
        // The debouncing listener drops rapid repeat clicks, so onViewClicked runs at most once
        // per burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PbViewHolder target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.sV = null;

        // Removing the listener drops the anonymous class's reference to the holder, so the view
        // no longer keeps it reachable.
        switchView.setOnClickListener(null);
        switchView = null;
    }
}
