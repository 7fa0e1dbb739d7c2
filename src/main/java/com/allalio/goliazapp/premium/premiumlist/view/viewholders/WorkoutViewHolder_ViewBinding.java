/*
 * Connects WorkoutViewHolder's annotated fields to the views in a row layout and later releases
 * them. The constructor looks up each view by id in source and writes it into the holder's fields,
 * and unbind clears those references again. The five equipment icons are looked up twice, once for
 * their own fields and once for the shared list, so both refer to the same view objects.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class WorkoutViewHolder_ViewBinding implements Unbinder {
  private WorkoutViewHolder target;

  public WorkoutViewHolder_ViewBinding(WorkoutViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source and casts the view it finds
    // to the given class; the field description string only names the field in that error.
    target.pointsTv = Utils.findRequiredViewAsType(source, R.id.points_tv, "field 'pointsTv'", FontTextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", FontTextView.class);
    target.muscleTv = Utils.findRequiredViewAsType(source, R.id.muscle_tv, "field 'muscleTv'", FontTextView.class);
    target.runIv = Utils.findRequiredViewAsType(source, R.id.outdoor_image_view, "field 'runIv'", ImageView.class);
    target.barsIv = Utils.findRequiredViewAsType(source, R.id.bars_image_view, "field 'barsIv'", ImageView.class);
    target.dipsbarIv = Utils.findRequiredViewAsType(source, R.id.dipsbar_image_view, "field 'dipsbarIv'", ImageView.class);
    target.boxIv = Utils.findRequiredViewAsType(source, R.id.box_image_view, "field 'boxIv'", ImageView.class);
    target.ropeIv = Utils.findRequiredViewAsType(source, R.id.rope_image_view, "field 'ropeIv'", ImageView.class);
    // Only a plain View is needed for this field, so no cast is made.
    target.overlayIv = Utils.findRequiredView(source, R.id.premium_overlay, "field 'overlayIv'");
    target.newItemContainer = Utils.findRequiredViewAsType(source, R.id.new_item_layout, "field 'newItemContainer'", FrameLayout.class);
    target.cardioTv = Utils.findRequiredViewAsType(source, R.id.cardio_value_tv, "field 'cardioTv'", FontTextView.class);
    target.difficultyTv = Utils.findRequiredViewAsType(source, R.id.difficulty_value_tv, "field 'difficultyTv'", FontTextView.class);
    target.moonsIv = Utils.findRequiredViewAsType(source, R.id.moons_image_view, "field 'moonsIv'", ImageView.class);
    // listFilteringNull drops null entries, but every lookup here is required, so the list holds
    // all five icons in the order outdoor, bars, dipsbar, box, rope.
    target.othersImgList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.outdoor_image_view, "field 'othersImgList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.bars_image_view, "field 'othersImgList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.dipsbar_image_view, "field 'othersImgList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.box_image_view, "field 'othersImgList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.rope_image_view, "field 'othersImgList'", ImageView.class));
  }

  @Override
  public void unbind() {
    WorkoutViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the holder with no references to the row's views after unbinding.
    target.pointsTv = null;
    target.nameTv = null;
    target.muscleTv = null;
    target.runIv = null;
    target.barsIv = null;
    target.dipsbarIv = null;
    target.boxIv = null;
    target.ropeIv = null;
    target.overlayIv = null;
    target.newItemContainer = null;
    target.cardioTv = null;
    target.difficultyTv = null;
    target.moonsIv = null;
    target.othersImgList = null;
  }
}
