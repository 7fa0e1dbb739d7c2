/*
 * Connects ChallengeDayActivity's eight annotated view fields (image, texts and pager) to the
 * views with the matching ids, and clears them on unbind. Each lookup uses findRequiredViewAsType,
 * so a view missing from the layout or of the wrong type fails during binding rather than leaving
 * a null field for initUi to hit.
 */
package com.allalio.goliazapp.challenges.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ChallengeDayActivity_ViewBinding implements Unbinder {
  private ChallengeDayActivity target;

  @UiThread
  public ChallengeDayActivity_ViewBinding(ChallengeDayActivity target) {
    // With no explicit root, the views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengeDayActivity_ViewBinding(ChallengeDayActivity target, View source) {
    // The target is kept so that unbind can clear its fields later.
    this.target = target;

    target.imageChallenge = Utils.findRequiredViewAsType(source, R.id.image_challenge, "field 'imageChallenge'", ImageView.class);
    target.textChallenge = Utils.findRequiredViewAsType(source, R.id.text_challenge, "field 'textChallenge'", FontTextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", FontTextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.textDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'textDescription'", FontTextView.class);
    target.textValue = Utils.findRequiredViewAsType(source, R.id.text_value, "field 'textValue'", FontTextView.class);
    target.textNext = Utils.findRequiredViewAsType(source, R.id.text_next, "field 'textNext'", FontTextView.class);
    target.textIndicator = Utils.findRequiredViewAsType(source, R.id.text_indicator, "field 'textIndicator'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeDayActivity target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views. After this, any field
    // access in the activity sees null.
    target.imageChallenge = null;
    target.textChallenge = null;
    target.textDate = null;
    target.pager = null;
    target.textDescription = null;
    target.textValue = null;
    target.textNext = null;
    target.textIndicator = null;
  }
}
