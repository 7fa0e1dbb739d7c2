/*
 * Fills WebFragment's three @BindView fields from the inflated view. Utils.findRequiredViewAsType
 * throws if an id is missing or of the wrong type. unbind nulls the fields.
 */
package com.allalio.goliazapp.web;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    target.baseWvLayout = Utils.findRequiredViewAsType(source, R.id.base_webview_layout, "field 'baseWvLayout'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading_progress_bar, "field 'mLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseWvLayout = null;
    target.videoLayout = null;
    target.mLoading = null;
  }
}
