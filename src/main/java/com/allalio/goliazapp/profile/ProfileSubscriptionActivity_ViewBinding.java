/*
 * Binds ProfileSubscriptionActivity's view fields to views found by id in a source view, and wires
 * clicks on the referrals text view to onViewClicked. The source defaults to the window's decor
 * view. unbind clears every field and the click listener, and can succeed only once.
 */
package com.allalio.goliazapp.profile;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class ProfileSubscriptionActivity_ViewBinding implements Unbinder {
    private ProfileSubscriptionActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View view7f090321;

    @UiThread
    public ProfileSubscriptionActivity_ViewBinding(ProfileSubscriptionActivity target) {
        // Searches the whole window, so the layout must already be set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileSubscriptionActivity_ViewBinding(final ProfileSubscriptionActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", FontTextView.class);
        target.textStatusText = Utils.findRequiredViewAsType(source, R.id.text_status_text, "field 'textStatusText'", FontTextView.class);
        target.textStatusValue = Utils.findRequiredViewAsType(source, R.id.text_status_value, "field 'textStatusValue'", FontTextView.class);
        target.progressSubscription = Utils.findRequiredViewAsType(source, R.id.progress_subscription, "field 'progressSubscription'", ProgressBar.class);
        target.textStartDate = Utils.findRequiredViewAsType(source, R.id.text_start_date, "field 'textStartDate'", FontTextView.class);
        target.textEndDate = Utils.findRequiredViewAsType(source, R.id.text_end_date, "field 'textEndDate'", FontTextView.class);
        target.relativeProgress = Utils.findRequiredViewAsType(source, R.id.relative_progress, "field 'relativeProgress'", RelativeLayout.class);
        target.subNowBtn = Utils.findRequiredViewAsType(source, R.id.subNowBtn, "field 'subNowBtn'", BlackAndWhiteButton.class);
        target.separator1 = Utils.findRequiredView(source, R.id.separator1, "field 'separator1'");
        target.textReferralInfo = Utils.findRequiredViewAsType(source, R.id.text_referral_info, "field 'textReferralInfo'", FontTextView.class);
        target.shareCodeBtn = Utils.findRequiredViewAsType(source, R.id.shareCodeBtn, "field 'shareCodeBtn'", BlackAndWhiteButton.class);
        // This view serves as both a field and a click target, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.my_referrals_text_view, "field 'myReferralsTextView' and method 'onViewClicked'");
        target.myReferralsTextView = Utils.castView(view, R.id.my_referrals_text_view, "field 'myReferralsTextView'", FontTextView.class);
        view7f090321 = view;
        // The debouncing listener ignores clicks that arrive too soon after the last one handled,
        // then passes the clicked view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileSubscriptionActivity target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a repeat call is caught by the check above.
        this.target = null;

        target.titleTv = null;
        target.textStatusText = null;
        target.textStatusValue = null;
        target.progressSubscription = null;
        target.textStartDate = null;
        target.textEndDate = null;
        target.relativeProgress = null;
        target.subNowBtn = null;
        target.separator1 = null;
        target.textReferralInfo = null;
        target.shareCodeBtn = null;
        target.myReferralsTextView = null;

        // Removing the listener stops the view from calling back into the released activity.
        view7f090321.setOnClickListener(null);
        view7f090321 = null;
    }
}
