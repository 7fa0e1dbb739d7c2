/*
 * Connects FitnessPtFragment's bound fields to the views under a source view, and unbind later
 * detaches them again. The constructor looks up each field by id and expected type. unbind nulls
 * every field and drops the target.
 */
package com.allalio.goliazapp.pt.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.ExoVideoFieldView;

public class FitnessPtFragment_ViewBinding implements Unbinder {
  private FitnessPtFragment target;

  public FitnessPtFragment_ViewBinding(FitnessPtFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // field name is used in that error.
    target.mBurpeesEt = Utils.findRequiredViewAsType(source, R.id.field_burpees, "field 'mBurpeesEt'", ExoVideoFieldView.class);
    target.mSitupsEt = Utils.findRequiredViewAsType(source, R.id.field_situps, "field 'mSitupsEt'", ExoVideoFieldView.class);
    target.mSquatsEt = Utils.findRequiredViewAsType(source, R.id.field_squats, "field 'mSquatsEt'", ExoVideoFieldView.class);
    target.mPushupsEt = Utils.findRequiredViewAsType(source, R.id.field_pushups, "field 'mPushupsEt'", ExoVideoFieldView.class);
    target.mTextBottomInfo = Utils.findRequiredViewAsType(source, R.id.text_bottom_info, "field 'mTextBottomInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    FitnessPtFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBurpeesEt = null;
    target.mSitupsEt = null;
    target.mSquatsEt = null;
    target.mPushupsEt = null;
    target.mTextBottomInfo = null;
  }
}
