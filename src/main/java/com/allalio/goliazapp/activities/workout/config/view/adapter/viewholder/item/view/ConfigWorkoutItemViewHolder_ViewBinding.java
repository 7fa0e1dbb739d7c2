/*
 * Connects ConfigWorkoutItemViewHolder to its layout: the constructor looks up each view by id,
 * puts it into the holder's fields, and attaches click, long-click and touch listeners that call
 * the holder's handlers. Each view that gets a listener is also kept in a field of its own, so
 * unbind can detach the listeners later. unbind clears the holder's view fields and these
 * listeners, and it can run only once per instance.
 */
package com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ConfigWorkoutItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; when it is null, the bindings are already
     * gone.
     */
    private ConfigWorkoutItemViewHolder target;

    /**
     * Each of these fields holds one view that has listeners attached, so unbind can remove them
     * without a new lookup.
     */
    private View view2131296882;
    private View view2131296850;
    private View view2131296852;
    private View view2131297418;
    private View view2131296851;
    private View view2131296860;
    private View view2131297208;

    public ConfigWorkoutItemViewHolder_ViewBinding(final ConfigWorkoutItemViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails at once with the given description if the layout lacks this id,
        // so a missing view shows up at bind time and not at first use.
        view = Utils.findRequiredView(source, R.id.image_video, "field 'videoIv' and method 'onClicked'");
        target.videoIv = Utils.castView(view, R.id.image_video, "field 'videoIv'", ImageView.class);
        view2131296882 = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks that come before the
        // current one has finished, so a fast double tap runs onClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        // These views take no listeners, so they are looked up and cast in one call and need no
        // field of their own here.
        target.playIv = Utils.findRequiredViewAsType(source, R.id.image_play, "field 'playIv'", ImageView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", DonutProgress.class);
        target.exoTv = Utils.findRequiredViewAsType(source, R.id.text_exo, "field 'exoTv'", FontTextView.class);
        target.paceTv = Utils.findRequiredViewAsType(source, R.id.text_pace, "field 'paceTv'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.image_edit, "field 'editIv' and method 'onClicked'");
        target.editIv = Utils.castView(view, R.id.image_edit, "field 'editIv'", ImageView.class);
        view2131296850 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        target.editContainer = Utils.findRequiredViewAsType(source, R.id.container_edit, "field 'editContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.image_mute, "field 'muteIv' and method 'onClicked'");
        target.muteIv = Utils.castView(view, R.id.image_mute, "field 'muteIv'", ImageView.class);
        view2131296860 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        // bg stays a plain View, so no cast is needed.
        target.bg = Utils.findRequiredView(source, R.id.view_background, "field 'bg'");
        target.editPaceContainer = Utils.findRequiredViewAsType(source, R.id.container_edit_pace, "field 'editPaceContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.text_edit, "field 'editTv' and method 'onClicked'");
        target.editTv = Utils.castView(view, R.id.text_edit, "field 'editTv'", TextView.class);
        view2131297418 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        target.replaceContainer = Utils.findRequiredViewAsType(source, R.id.replace_container, "field 'replaceContainer'", RelativeLayout.class);
        target.replacementTv = Utils.findRequiredViewAsType(source, R.id.text_replacement, "field 'replacementTv'", FontTextView.class);
        // The left arrow has no holder field; it only carries listeners. It gets click, long-click
        // and touch listeners so that a tap, a hold and a release all reach the holder.
        view = Utils.findRequiredView(source, R.id.image_edit_left, "method 'onClicked', method 'onLongClicked', and method 'onTouched'");
        view2131296851 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        // Returns the holder's answer, so a handled long press is reported as consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClicked(p0);
            }
        });
        // Returning the holder's result lets it consume the release that ends a repeat and pass
        // every other touch on to the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouched(p0, p1);
            }
        });
        // The right arrow is wired the same way as the left one, and the holder tells the two
        // apart by view id.
        view = Utils.findRequiredView(source, R.id.image_edit_right, "method 'onClicked', method 'onLongClicked', and method 'onTouched'");
        view2131296852 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClicked(p0);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouched(p0, p1);
            }
        });
        // The replace icon only takes a click and has no holder field.
        view = Utils.findRequiredView(source, R.id.replace_image_view, "method 'onClicked'");
        view2131297208 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConfigWorkoutItemViewHolder target = this.target;
        // A second call to unbind fails here because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the holder's fields lets the views be freed while the holder object still
        // lives.
        target.videoIv = null;
        target.playIv = null;
        target.progress = null;
        target.exoTv = null;
        target.paceTv = null;
        target.editIv = null;
        target.editContainer = null;
        target.muteIv = null;
        target.bg = null;
        target.editPaceContainer = null;
        target.editTv = null;
        target.replaceContainer = null;
        target.replacementTv = null;

        // Detaches each listener, which keeps these views from calling into the holder after
        // unbind.
        view2131296882.setOnClickListener(null);
        view2131296882 = null;
        view2131296850.setOnClickListener(null);
        view2131296850 = null;
        view2131296860.setOnClickListener(null);
        view2131296860 = null;
        view2131297418.setOnClickListener(null);
        view2131297418 = null;
        // Both arrow views carry three listeners each, so all three are removed.
        view2131296851.setOnClickListener(null);
        view2131296851.setOnLongClickListener(null);
        view2131296851.setOnTouchListener(null);
        view2131296851 = null;
        view2131296852.setOnClickListener(null);
        view2131296852.setOnLongClickListener(null);
        view2131296852.setOnTouchListener(null);
        view2131296852 = null;
        view2131297208.setOnClickListener(null);
        view2131297208 = null;
    }
}
