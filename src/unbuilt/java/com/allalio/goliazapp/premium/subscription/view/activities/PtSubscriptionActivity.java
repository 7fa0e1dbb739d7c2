/*
 * Sells a premium subscription on one scrolling page: a full-screen start-trial section, a
 * benefits list, personalisation and athlete pagers, and a pager of purchasable plans in a
 * container that is also screen height. Creation binds views, builds the clickable agreement text,
 * sizes sections, starts the arrow bounce, attaches to the subscription and athletes managers, and
 * only then builds adapters, because the athlete pager reads from the athletes manager. Each
 * resume asks for products, and manager results come back through onStartLoading and
 * onFinishLoading, which fill the plans pager, refresh athletes or close the screen. A plan's
 * button starts the purchase flow, whose result returns through onActivityResult to the
 * subscription manager.
 */
package com.allalio.goliazapp.premium.subscription.view.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.helpers.DataManagerHelper;
import com.allalio.goliazapp.helpers.DialogsHelper;
import com.allalio.goliazapp.premium.subscription.managers.AthletesManager;
import com.allalio.goliazapp.premium.subscription.managers.SubscriptionManager;
import com.allalio.goliazapp.premium.subscription.models.Athlete;
import com.allalio.goliazapp.premium.subscription.models.PremiumListItem;
import com.allalio.goliazapp.premium.subscription.models.Subscription;
import com.allalio.goliazapp.premium.subscription.view.adapters.PremiumListAdapter;
import com.allalio.goliazapp.premium.subscription.view.fragments.AthleteFragment;
import com.allalio.goliazapp.premium.subscription.view.fragments.PersonalisationFragment;
import com.allalio.goliazapp.shared.utils.DimensionUtils;
import com.allalio.goliazapp.shared.utils.ViewUtils;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.web.WebViewActivity;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import timber.log.Timber;

public class PtSubscriptionActivity extends BaseActivity implements ViewTreeObserver.OnScrollChangedListener, View.OnClickListener, DataManager.IDataListener {

    /**
     * Request code handed to launchPurchaseFlow; onActivityResult forwards only results that carry
     * it back.
     */
    private static final int SUBSCRIBE_ACTIVITY_REQUEST = 1001;

    private ScrollView mScrollView;
    private ConstraintLayout mStartTrialContainer;
    private RecyclerView mLv;
    private PremiumListAdapter mListAdapter;

    private FontTextView mMainSubscribeTv, mFloatingSubscribeTv, mAgreementTv;
    private ImageView mCloseIv, mArrowIv;


    private CircleIndicator mPersonalisationIndicator;
    private ViewPager mPersonalisationPager;
    private PersonalisationPagerAdapter mPersonalisationPagerAdapter;

    private PlansPagerAdapter mPlanAdapter;

    private CircleIndicator mAthletesIndicator;
    private ViewPager mAthletesPager;
    private AthletePagerAdapter mAthletesAdapter;

    private ConstraintLayout mPlanContainer;
    private ViewPager mPlansViewPager;

    private SubscriptionManager mSubscriptionManager;
    /**
     * Same list the plans adapter receives in setItems, and instantiateItem reads from it by
     * position, so both must stay in step.
     */
    private ArrayList<Subscription> mSubscriptions;

    private AthletesManager mAthletesManager;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pt_subscription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUi();

        setupAgreementText();
        setLayoutParams();

        setAnimations();
        // Must run before initAdapters, since initAthletesPager reads the athletes from
        // mAthletesManager.
        initManagers();
        initAdapters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the purchase flow; the answer
        // arrives later through onFinishLoading.
        mSubscriptionManager.getProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops both managers from calling back into this destroyed activity.
        mSubscriptionManager.detach(this);
        mAthletesManager.detach(this);
        // Releases the image TypedArray obtained in the personalisation adapter; after this,
        // getItem can no longer read resource ids from it.
        mPersonalisationPagerAdapter.mImgs.recycle();
    }

    private void initUi() {
        mScrollView = findViewById(R.id.container_scrollview);
        // Every scroll of the page reaches onScrollChanged, which decides whether the floating
        // button shows.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        mCloseIv = findViewById(R.id.close_Iv);
        mCloseIv.setOnClickListener(this);

        mStartTrialContainer = findViewById(R.id.start_trial_container);
        mMainSubscribeTv = findViewById(R.id.main_subscribe_tv);
        mMainSubscribeTv.setOnClickListener(this);
        mFloatingSubscribeTv = findViewById(R.id.subscribe_floating_tv);
        mFloatingSubscribeTv.setOnClickListener(this);
        mArrowIv = findViewById(R.id.image_arrow);

        mLv = findViewById(R.id.what_will_get_lv);

        mPersonalisationPager = findViewById(R.id.personalisation_pager);
        mPersonalisationIndicator = findViewById(R.id.personalisation_indicator);
        mAthletesPager = findViewById(R.id.athletes_pager);
        mAthletesIndicator = findViewById(R.id.athletes_indicator);

        mPlansViewPager = findViewById(R.id.viewpager_plans);
        mPlanContainer = findViewById(R.id.plan_container);

        mAgreementTv = findViewById(R.id.agreement_tv);
    }

    private void setLayoutParams() {
        // Each section fills the whole screen height
        ViewGroup.LayoutParams params = mStartTrialContainer.getLayoutParams();
        params.height = DimensionUtils.screenHeight(getContext());
        // The LinearLayout.LayoutParams copy constructor used here takes only width and height
        // from the old params, so the new height survives the swap.
        mStartTrialContainer.setLayoutParams(new LinearLayout.LayoutParams(params));

        ViewGroup.LayoutParams Plancontainerparams = mPlanContainer.getLayoutParams();
        Plancontainerparams.height = DimensionUtils.screenHeight(getContext());
        mPlanContainer.setLayoutParams(new LinearLayout.LayoutParams(Plancontainerparams));
    }

    private void initAdapters() {
        initList();
        initPersonalisation();
        initAthletesPager();
        initPlans();
    }

    private void initList() {
        // Vertical list; the rows come from PremiumListItem.getPremiumList.
        mLv.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new PremiumListAdapter(this, PremiumListItem.getPremiumList(this));
        mLv.setAdapter(mListAdapter);
    }

    private void initPersonalisation() {
        // FragmentPagerAdapter keeps its fragments in the fragment manager, which suits this
        // small, fixed set of pages.
        mPersonalisationPagerAdapter = new PersonalisationPagerAdapter(getSupportFragmentManager());
        mPersonalisationPager.setAdapter(mPersonalisationPagerAdapter);
        // The indicator draws one dot per page of the pager it is bound to, so it is bound after
        // the adapter is set.
        mPersonalisationIndicator.setViewPager(mPersonalisationPager);
    }

    private void initAthletesPager() {
        // Takes whatever athletes the manager holds now; when loading finishes later,
        // onFinishLoading swaps in the loaded list.
        mAthletesAdapter = new AthletePagerAdapter(getSupportFragmentManager(), mAthletesManager.getAthletes());
        mAthletesPager.setAdapter(mAthletesAdapter);
        mAthletesIndicator.setViewPager(mAthletesPager);
    }

    private void initPlans() {
        mPlanAdapter = new PlansPagerAdapter();
        mPlansViewPager.setAdapter(mPlanAdapter);
    }

    private void setAnimations() {
        // The arrow also scrolls the page down one section, through onClick.
        mArrowIv.setOnClickListener(this);
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        mArrowIv.startAnimation(myAnim);
    }

    private void setupAgreementText() {
        // Without LinkMovementMethod the TextView never passes touches to the ClickableSpans, so
        // the links would not respond.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        String agreeText = getString(R.string.pt_terms_text);
        final String terms = getString(R.string.terms_and_cons);
        final String privacy = getString(R.string.privacy_policy);

        SpannableString spannableString = new SpannableString(agreeText);
        // Opens the terms page in WebViewActivity, with the terms label as the screen title.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(WebViewActivity.getStartIntent(getContext(), getString(R.string.terms_and_cons_url), terms));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.green_dark));
            }

        };

        // The span covers exactly the terms words inside the agreement sentence; if they start at
        // index 25 and are 12 characters long, it spans 25 to 37. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the link.
        spannableString.setSpan(clickableSpan, agreeText.indexOf(terms), agreeText.indexOf(terms) + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern as the terms link, but it opens the privacy page with the privacy label as
        // the title.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(WebViewActivity.getStartIntent(getContext(), "https://www.fitness-app.example/privacy", privacy));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.green_dark));
            }

        };

        // Located by indexOf like the terms span, so the privacy words must appear as-is inside
        // pt_terms_text.
        spannableString.setSpan(clickableSpan2, agreeText.indexOf(privacy), agreeText.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreementTv.setText(spannableString);
    }

    private void initManagers() {
        mSubscriptionManager = DataManager.getManager(SubscriptionManager.class);
        // Attaching registers this activity as the manager's data listener, so its loading
        // callbacks arrive here.
        mSubscriptionManager.attach(this);

        mAthletesManager = DataManager.getManager(AthletesManager.class);
        // Attached before load so the athletes load can report its results to this activity.
        mAthletesManager.attach(this);
        mAthletesManager.load();
    }

    @Override
    public void onScrollChanged() {
        // Compares the two on-screen positions from ViewUtils.getViewLocation.
        int floatingSubVieLocation = ViewUtils.getViewLocation(mFloatingSubscribeTv);
        int mainSubViewLocation = ViewUtils.getViewLocation(mMainSubscribeTv);

        // The floating button is hidden once its position is at or past the main button's, e.g.
        // 1400 against 900 gives GONE, and shown while it is still above, e.g. 600 against 900
        // gives VISIBLE, so the page never shows two subscribe buttons at once.
        mFloatingSubscribeTv.setVisibility(floatingSubVieLocation >= mainSubViewLocation ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_Iv:
                finish();
                break;

            case R.id.main_subscribe_tv:
            case R.id.subscribe_floating_tv:
                // Both subscribe buttons scroll to the bottom edge of the plans container,
                // bringing the whole plans section into view.
                scrollToWithAnimation(mPlanContainer.getBottom());
                break;

            case R.id.image_arrow:
                // The start-trial container is one screen tall, so its bottom edge is one screen
                // down, the start of the next section.
                scrollToWithAnimation(mStartTrialContainer.getBottom());
                break;

            default:
                break;
        }
    }


    private void scrollToWithAnimation(int destination) {
        // ObjectAnimator drives ScrollView.setScrollY from the current offset to the destination
        // using the default duration; scrolling from 0 to a bottom of 1920 glides over exactly one
        // screen.
        ObjectAnimator.ofInt(mScrollView, "scrollY", mScrollView.getScrollY(), destination).start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (requestCode == SUBSCRIBE_ACTIVITY_REQUEST) {
            // The subscription manager handles the billing result; completion is then reported
            // through onFinishLoading.
            mSubscriptionManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDataChanged(int dataId, Object object) {

    }

    @Override
    public void onStartLoading(int dataId) {
        // Only data id 151 opens a progress dialog, with the activating message; other ids start
        // silently.
        switch (dataId) {
            case 151:
                showProgressDialog(getString(R.string.fragment_subscriptions_dialog_progress_activating_message));
                break;

            default:
                break;
        }
    }

    @Override
    public void onFinishLoading(int dataId, Object object) {
        // A null result means no data; only id -102 shows the activating error. The progress
        // dialog is hidden in every null case before returning.
        if (object == null) {
            switch (dataId) {
                case -102:
                    DialogsHelper.showErrorDialog(getContext(), getString(R.string.fragment_subscriptions_dialog_error_activating_message));
                    break;

                default:
                    break;
            }
            hideProgressDialog();
            return;
        }

        switch (dataId) {
            case 151:
                // Only a Boolean true counts as success. It closes the screen and reloads every
                // manager; the break still reaches hideProgressDialog at the end.
                if (object instanceof Boolean && (boolean) object) {
                    finish();
                    DataManagerHelper.reloadAllManagers();
                } else {
                    // Any other value, including a non-Boolean object or false, shows the
                    // activating error and closes the progress dialog.
                    DialogsHelper.showErrorDialog(getContext(), getString(R.string.fragment_subscriptions_dialog_error_activating_message));
                    hideProgressDialog();
                    return;
                }
                break;

            case 160:
                // A closed manager is replaced by the one DataManager currently provides before
                // its athletes are read.
                if (mAthletesManager.isClosed())
                    mAthletesManager = DataManager.getManager(AthletesManager.class);
                // setAthletes only swaps the list, so the adapter is told to refresh right after,
                // and the indicator is rebound so its dot count matches the new size.
                mAthletesAdapter.setAthletes(mAthletesManager.getAthletes());
                mAthletesAdapter.notifyDataSetChanged();
                mAthletesIndicator.setViewPager(mAthletesPager);
                break;

            case -101:
                mSubscriptions = mSubscriptionManager.getSubscriptions();
                Timber.d("DEBUG_BILLING onFinishLoading inventory: " + mSubscriptions);
                if (mPlansViewPager != null) {
                    // Padding of 17.5% of the pager width on each side and a page gap of 10% let
                    // the neighbouring plans peek in. With a width of 1000 px, the sides get 175
                    // px each, the gap is 100 px and the centred plan is 650 px wide.
                    mPlansViewPager.setPadding((int) (mPlansViewPager.getWidth() * 0.175), 0, (int) (mPlansViewPager.getWidth() * 0.175), 0);
                    mPlansViewPager.setPageMargin((int) (mPlansViewPager.getWidth() * 0.1));
                    mSubscriptions = mSubscriptionManager.getSubscriptions();
                    // setItems also notifies the adapter, so the plan pages are rebuilt from this
                    // list.
                    mPlanAdapter.setItems(mSubscriptions);
                }
                break;

            case -100:
                // Shown for id -100 with the setup error message; the progress dialog is then
                // hidden below.
                DialogsHelper.showErrorDialog(getContext(), getString(R.string.fragment_subscriptions_dialog_setup_error_message));
                break;

            default:
                break;
        }
        hideProgressDialog();
    }


    /**
     * Pages are built from two parallel resource arrays, descriptions and images, indexed by the
     * same position.
     */
    private class PersonalisationPagerAdapter extends FragmentPagerAdapter {
        private String[] mDescriptions;
        private TypedArray mImgs;

        public PersonalisationPagerAdapter(FragmentManager fm) {
            super(fm);
            mDescriptions = getResources().getStringArray(R.array.personalisation_descriptions);
            mImgs = getResources().obtainTypedArray(R.array.personalisation_images);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the image resource id at the same index as the description, with -1 when that
            // entry has no resource; the images array therefore needs at least as many entries as
            // the descriptions.
            return PersonalisationFragment.newInstance(mImgs.getResourceId(position, -1), mDescriptions[position]);
        }

        @Override
        public int getCount() {
            // The page count is the length of the descriptions array, read fresh from resources on
            // each call.
            return getResources().getStringArray(R.array.personalisation_descriptions).length;
        }
    }

    /**
     * FragmentStatePagerAdapter saves state and drops fragments for pages out of view, which suits
     * a list whose length comes from loaded data.
     */
    private class AthletePagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Athlete> Athletes = new ArrayList<>();

        public AthletePagerAdapter(FragmentManager fm, ArrayList<Athlete> Athletes) {
            super(fm);
            this.Athletes = Athletes;
        }

        /**
         * Replaces the reference only, without notifying; the caller in onFinishLoading calls
         * notifyDataSetChanged itself.
         */
        public void setAthletes(ArrayList<Athlete> Athletes) {
            this.Athletes = Athletes;
        }

        @Override
        public Fragment getItem(int position) {
            // One AthleteFragment per athlete, built from the athlete at that position.
            return AthleteFragment.newInstance(Athletes.get(position));
        }

        @Override
        public int getCount() {
            return Athletes.size();
        }
    }

    /**
     * Inflates plan views directly instead of using fragments; each page's key object is its own
     * root view.
     */
    private class PlansPagerAdapter extends PagerAdapter {
        ArrayList<Subscription> subscriptions = new ArrayList<>();

        public void setItems(ArrayList<Subscription> subscriptions) {
            this.subscriptions = subscriptions;
            // Notifying makes the pager call getCount again and rebuild the pages.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return subscriptions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root as the key, so a page matches its key only
            // when it is that same view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.subscription_plans_item, container, false);

            TextView months = root.findViewById(R.id.months_tv);
            TextView discount = root.findViewById(R.id.discount_tv);
            TextView price = root.findViewById(R.id.price_tv);
            TextView weekPrice = root.findViewById(R.id.week_price_tv);
            TextView subscribe = root.findViewById(R.id.subscribe_tv);

            // Final so the click listener below can buy the plan at this position.
            final Subscription item = mSubscriptions.get(position);
            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from launching the purchase flow is caught and printed, so the
                    // click does not end the activity.
                    try {
                        mSubscriptionManager.launchPurchaseFlow(PtSubscriptionActivity.this, SUBSCRIBE_ACTIVITY_REQUEST, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A duration of 1 uses the singular month text; any other value is formatted into the
            // plural text, e.g. 6 gives the month_other text filled with 6.
            months.setText(item.duration == 1 ? getString(R.string.month_one) : getString(R.string.month_other, item.duration));
            // The discount arrives as a string and is parsed to an int. A value such as 20 shows
            // the save-percentage label, while 0 or below hides it, so the layout leaves no empty
            // gap.
            int disc = Integer.parseInt(item.getDiscount());
            if (disc > 0) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(getString(R.string.pt_save_percentage, disc));
            } else {
                discount.setVisibility(View.GONE);
            }
            // Prices are shown with a euro sign in front of the subscription's price.
            price.setText("\u20AC" + item.price);
            weekPrice.setText(getString(R.string.pt_per_week, item.getPricePerWeek(item)));

            // The view must be added to the container here; destroyItem removes the same view when
            // the page leaves.
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
