/*
 * Wires FitnessPtFragment's view fields to the inflated layout in ButterKnife's style. The
 * constructor looks up each field's view by id in the source view and assigns it straight to the
 * fragment, so those package-visible fields must match the layout ids and types. unbind nulls
 * every field and drops the target, and calling it a second time throws, so each binder instance
 * unbinds exactly once.
 */
package com.allalio.goliazapp.pt.setup.fitness;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.ExoVideoFieldView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class FitnessPtFragment_ViewBinding implements Unbinder {
  private FitnessPtFragment target;

  public FitnessPtFragment_ViewBinding(FitnessPtFragment target, View source) {
    this.target = target;

    // The quoted field name labels the error raised when the id is missing or the view has another
    // type.
    target.mBurpeesEt = Utils.findRequiredViewAsType(source, R.id.field_burpees, "field 'mBurpeesEt'", ExoVideoFieldView.class);
    target.mSitupsEt = Utils.findRequiredViewAsType(source, R.id.field_situps, "field 'mSitupsEt'", ExoVideoFieldView.class);
    target.mSquatsEt = Utils.findRequiredViewAsType(source, R.id.field_squats, "field 'mSquatsEt'", ExoVideoFieldView.class);
    target.mPushupsEt = Utils.findRequiredViewAsType(source, R.id.field_pushups, "field 'mPushupsEt'", ExoVideoFieldView.class);
    target.mPullupsEt = Utils.findRequiredViewAsType(source, R.id.field_pullups, "field 'mPullupsEt'", ExoVideoFieldView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", BlackAndWhiteButton.class);
    // linearToolbar is a plain View, so it needs no type check.
    target.linearToolbar = Utils.findRequiredView(source, R.id.linear_toolbar, "field 'linearToolbar'");
  }

  @Override
  public void unbind() {
    FitnessPtFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each view reference, so the fragment holds no views from the destroyed layout.
    target.mBurpeesEt = null;
    target.mSitupsEt = null;
    target.mSquatsEt = null;
    target.mPushupsEt = null;
    target.mPullupsEt = null;
    target.scrollView = null;
    target.nextBtn = null;
    target.linearToolbar = null;
  }
}
