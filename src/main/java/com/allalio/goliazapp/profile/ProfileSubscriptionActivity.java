/*
 * Screen showing the signed-in user's subscription status and referral code, letting them share
 * the referral link on Facebook or go subscribe. onCreate gets the session and referral managers,
 * fills the status section from the session user, then shows the referral count either at once or
 * after the referral manager finishes loading and calls onFinishLoading. The subscribe button
 * closes the screen with RESULT_OK, and the share flow comes back through onActivityResult. All
 * managers are detached in onDestroy.
 */
package com.allalio.goliazapp.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.profile.activities.ReferralsListActivity;
import com.allalio.goliazapp.profile.data.managers.ReferralManager;
import com.allalio.goliazapp.profile.models.Referral;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

public class ProfileSubscriptionActivity extends BaseActivity implements DataManager.IDataListener, IBlackAndWhiteButton {

    @BindView(R.id.separator1)
    View separator1;
    @BindView(R.id.text_referral_info)
    FontTextView textReferralInfo;
    @BindView(R.id.shareCodeBtn)
    BlackAndWhiteButton shareCodeBtn;
    @BindView(R.id.my_referrals_text_view)
    FontTextView myReferralsTextView;

    @BindView(R.id.text_status_text)
    FontTextView textStatusText;
    @BindView(R.id.text_status_value)
    FontTextView textStatusValue;
    @BindView(R.id.progress_subscription)
    ProgressBar progressSubscription;
    @BindView(R.id.text_start_date)
    FontTextView textStartDate;
    @BindView(R.id.text_end_date)
    FontTextView textEndDate;
    @BindView(R.id.relative_progress)
    RelativeLayout relativeProgress;

    @BindView(R.id.subNowBtn)
    BlackAndWhiteButton subNowBtn;
    @BindView(R.id.title)
    FontTextView titleTv;

    /**
     * Created anew for each share in fbShareReferral and used in onActivityResult to pass the
     * share result on.
     */
    private CallbackManager mCallbackManager;
    private SessionManager mManager;
    private ReferralManager mReferralManager;
    /**
     * Null until initReferrals runs; goToReferralsList does nothing while it is null or empty.
     */
    private ArrayList<Referral> mReferrals;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_profile_subscription;
    }

    @OnClick(R.id.my_referrals_text_view)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_referrals_text_view:
                goToReferralsList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Managers come first because setupUI reads mManager, and loadReferrals relies on this
        // activity being attached so onFinishLoading reaches it.
        initManagers();
        setupUI();
        loadReferrals();
    }

    private void initManagers() {
        mManager = DataManager.getManager(SessionManager.class);
        mReferralManager = DataManager.getManager(ReferralManager.class);
        mReferralManager.attach(this);
    }

    private void setupUI() {
        setToolbarTitle(ProfileSubscriptionActivity.this.getString(R.string.profile_subscription_activity_title));
        // Views must be bound before initButtons and the text setters below touch them.
        ButterKnife.bind(this);
        initButtons();
        textReferralInfo.setText(mManager.getUser().referral_code);

        User user = mManager.getUser();
        if (user != null && user.isSubscriptionActive()) { //has active subscription
            // Hides the dates and progress bar when either timestamp is zero or negative.
            relativeProgress.setVisibility(mManager.getUser().subscription_info.start <= 0 || mManager.getUser().subscription_info.end <= 0 ? View.GONE : View.VISIBLE);
            subNowBtn.setVisibility(View.GONE);

            textStatusValue.setText(R.string.profile_subscription_status_active);
            textStartDate.setText(DateTimeUtils.getDateFormatted(mManager.getUser().subscription_info.start,
                    "yyyy-MM-dd"));
            textEndDate.setText(DateTimeUtils.getDateFormatted(mManager.getUser().subscription_info.end,
                    "yyyy-MM-dd"));

            // For example, 95 percent of the period elapsed gives 95, which switches the bar to
            // the red drawable at the 90 threshold.
            int completedPercentage = getCompletedPercentage(mManager.getUser().subscription_info.start,
                    mManager.getUser().subscription_info.end);
            progressSubscription.setProgress(completedPercentage);
            if (completedPercentage >= 90) {
                progressSubscription.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.shape_pb_red_bg_subscription));
            }
        } else { //has no subscription
            // Users who once subscribed see expired, others see inactive.
            textStatusValue.setText(mManager.getUser().subscription_info.had_subscription ? R.string.profile_subscription_status_expired
                    : R.string.profile_subscription_status_inactive);

            relativeProgress.setVisibility(View.GONE);
            subNowBtn.setVisibility(View.VISIBLE);
        }
    }

    private int getCompletedPercentage(long startTime, long endTime) {
        // Share of the period already elapsed as a whole percentage, truncated by intValue.
        // Example: start 1000, end 2000, now 1900 gives 100 - 100*100/1000 = 90. After the end the
        // value passes 100, and before the start it is negative.
        final Double currentTime = Long.valueOf(System.currentTimeMillis()).doubleValue();
        return Double.valueOf(100 - (100 * (endTime - currentTime)) / (endTime - startTime)).intValue();
    }

    private void initButtons() {
        subNowBtn.setTitle(getString(R.string.profile_subscription_activity_button_sub_now).toUpperCase());
        subNowBtn.setClickListener(this);

        shareCodeBtn.setTitle(getString(R.string.profile_subscription_activity_referrals_button_text).toUpperCase());
        shareCodeBtn.setClickListener(this);
    }

    public void subscribeNowClick() {
        // Closes the screen and reports RESULT_OK to whoever started it for a result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onButtonClick(int id) {
        // Both buttons share this listener, so the button's view id decides the action.
        if (id == subNowBtn.getId()) {
            subscribeNowClick();
        } else if (id == shareCodeBtn.getId()) {
            fbShareReferral(this);
        }
    }

    private void loadReferrals() {
        // Cached data is shown now; otherwise load() runs and onFinishLoading later calls
        // initReferrals.
        if (mReferralManager.isLoaded()) {
            initReferrals();
            return;
        }

        mReferralManager.load();
    }

    private void initReferrals() {
        mReferrals = asList((mReferralManager.getData()));

        // The label ends with the count in parentheses, e.g. "(3)" for three referrals.
        myReferralsTextView.setText(getString(R.string.profile_subscription_activity_my_referrals) + "(" + mReferrals.size() + ")");
    }

    private void goToReferralsList() {
        if (mReferrals == null || mReferrals.size() == 0) {
            return;
        }

        startActivity(ReferralsListActivity.getStartIntent(this, mReferrals));
    }

    /**
     * Copies the values in index order, which for a LongSparseArray is ascending key order; a null
     * array gives null and an empty one an empty list.
     */
    public static ArrayList<Referral> asList(final LongSparseArray<Referral> array) {
        if (array == null)
            return null;
        final ArrayList<Referral> arrayList = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            arrayList.add(array.valueAt(i));
        }
        return arrayList;
    }

    @Override
    public void onStartLoading(int managerId) {

    }

    @Override
    public void onFinishLoading(int managerId, @Nullable Object result) {
        // Refreshes the referral count each time a load finishes, without checking managerId.
        initReferrals();
    }

    @Override
    public void onDataChanged(int managerId, @Nullable Object result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the Facebook share request code are handled here.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);

            // Any result other than RESULT_OK shows the share-failed dialog.
            if (resultCode != RESULT_OK) {
                showErrorDialog(getString(R.string.activity_save_dialog_share_failed_text), null);
            }
        }
    }

    private void fbShareReferral(Activity activity) {
        // The shared link is the user's referral_link.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(mManager.getUser().referral_link))
                .build();
        // A new CallbackManager per share replaces the previous one, so onActivityResult forwards
        // to the dialog shown last.
        mCallbackManager = CallbackManager.Factory.create();
        ShareDialog mShareDialog = new ShareDialog(activity);
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });

        mShareDialog.show(linkContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches this activity from every manager, including the referral manager attached in
        // initManagers, so no load callbacks reach a destroyed screen.
        DataManager.detachAllManagersFrom(this);
    }
}
