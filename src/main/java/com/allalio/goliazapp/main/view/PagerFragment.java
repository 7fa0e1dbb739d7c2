/*
 * Shows a set of pages in a ViewPager together with a horizontal tab bar (a RecyclerView driven by
 * BarAdapter), an optional collapsing header view, a background image and a pull-to-refresh
 * container. A static factory packs the page list and display options into the fragment's
 * arguments; onCreate unpacks them and onCreateView builds the views from them. Tab taps move the
 * pager, and page changes are passed back to the tab bar, so the two stay in step. A
 * pull-to-refresh is forwarded to the visible page, and the spinner is stopped when one of three
 * profile or feed loads finishes. The nested PageInitializer and PageFragment classes are the base
 * types for the pages.
 */
package com.allalio.goliazapp.main.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.profile.data.managers.OtherUserFeedManager;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.shared.views.bars.bar_adapter.BarAdapter;
import com.allalio.goliazapp.shared.views.bars.bar_adapter.IBarAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;

public class PagerFragment extends MainFragment implements MainPagerAdapter.PageListener, ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, DataManager.IDataListener, IBarAdapter {

    /**
     * Argument keys written by newInstance; onCreate reads back only some of them into the fields
     * below.
     */
    protected static final String ARGUMENT_DATA = "ARGUMENT_DATA";
    protected static final String ARGUMENT_VIEW = "ARGUMENT_VIEW";
    protected static final String ARGUMENT_HEIGHT = "ARGUMENT_HEIGHT";
    protected static final String ARGUMENT_BACKGROUND = "ARGUMENT_BACKGROUND";
    protected static final String ARGUMENT_SWIPE = "ARGUMENT_SWIPE";
    protected static final String ARGUMENT_THEME_ENABLED = "ARGUMENT_THEME_ENABLED";
    protected static final String ARGUMENT_BAR_FIXED_WIDTH = "ARGUMENT_BAR_FIXED_WIDTH";
    protected static final String ARGUMENT_REFRESH = "ARGUMENT_REFRESH";
    protected static final String ARGUMENT_ID = "ARGUMENT_ID";

    protected MainPagerAdapter mAdapter;
    protected BarAdapter linearAdapter;
    public SwipeRefreshLayout mSwipeContainer;

    /**
     * Page descriptors taken from the arguments; MainPagerAdapter turns each one into a page.
     */
    private ArrayList<MainPagerAdapter.PageInitializer> mData;
    private int mViewId;
    private int mViewHeight;
    private int mBackground;
    private boolean mRefreshEnabled;
    private boolean mThemeEnabled;
    private boolean mHasFixedWidth;

    protected View mInnerView;
    protected RecyclerView tabsRecycler;
    private ImageView mOverlay;
    private ViewPager mPager;
    private CollapsingToolbarLayout mCollapsing;

    public PagerFragment() {
    }

    /**
     * Builds one tab title per page, passing each page its own index, so the tab order matches the
     * pager order.
     */
    private ArrayList<String> getBarItems() {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            texts.add(mData.get(i).getTitle(getContext(), i));
        }
        return texts;
    }

    /**
     * Sets the listener and trigger distance only when refresh is enabled, but always calls
     * setEnabled, so the container is switched off when the flag is false.
     */
    private void initSwipeContainer(View rootView) {
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.container_swipe);
        if (mRefreshEnabled) {
            mSwipeContainer.setOnRefreshListener(this);
            mSwipeContainer.setDistanceToTriggerSync(50);
        }
        mSwipeContainer.setEnabled(mRefreshEnabled);
    }

    /**
     * Fills the arguments of the fragment it is given and returns that same instance, so a
     * subclass can be created with its own type. The enableScroll value is stored under the key
     * that onCreate reads into mHasFixedWidth.
     */
    public static PagerFragment newInstance(PagerFragment pagerFragment, ArrayList<PageInitializer> data, int viewId, int viewHeight, int background, Boolean hasFixedNumber,
                                            Boolean enableScroll, Boolean enableRefresh, Boolean enableTheme, int id) {
        PagerFragment fragment = pagerFragment;
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARGUMENT_DATA, data);
        args.putInt(ARGUMENT_VIEW, viewId);
        args.putInt(ARGUMENT_HEIGHT, viewHeight);
        args.putInt(ARGUMENT_BACKGROUND, background);
        args.putBoolean(ARGUMENT_SWIPE, hasFixedNumber);
        args.putBoolean(ARGUMENT_REFRESH, enableRefresh);
        args.putBoolean(ARGUMENT_THEME_ENABLED, enableTheme);
        args.putBoolean(ARGUMENT_BAR_FIXED_WIDTH, enableScroll);
        args.putInt(ARGUMENT_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public static PagerFragment newInstance(ArrayList<PageInitializer> data, int viewId, int viewHeight, int background, Boolean hasFixedNumber,
                                            Boolean enableScroll, Boolean enableRefresh, Boolean enableTheme) {
        // Passes -1 as the id when the caller gives none.
        return newInstance(new PagerFragment(), data, viewId, viewHeight, background, hasFixedNumber, enableScroll, enableRefresh, enableTheme, -1);
    }

    public static PagerFragment newInstance(ArrayList<PageInitializer> data, int background, Boolean hasFixedNumber,
                                            Boolean enableScroll, Boolean enableRefresh, Boolean enableTheme) {
        // A viewId of 0 means no header view is added (see onCreateView), so the height of 0 is
        // never used.
        return newInstance(data, 0, 0, background, hasFixedNumber, enableScroll, enableRefresh, enableTheme);
    }

    /**
     * Guarded because mSwipeContainer is only assigned in onCreateView.
     */
    protected void enableSwipeRefresh(boolean value) {
        if (mSwipeContainer != null)
            mSwipeContainer.setEnabled(value);
    }

    /**
     * setCurrentItem fires onPageSelected when the page changes, which then calls the bar
     * adapter's onItemClick for the same position.
     */
    @Override
    public void onBarItemClick(int position) {
        mPager.setCurrentItem(position);
        tabsRecycler.scrollToPosition(position);
    }

    /*
    LIFE CYCLE
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = getArguments().getParcelableArrayList(ARGUMENT_DATA);
        mViewId = getArguments().getInt(ARGUMENT_VIEW);
        mViewHeight = getArguments().getInt(ARGUMENT_HEIGHT);
        mBackground = getArguments().getInt(ARGUMENT_BACKGROUND);
        mRefreshEnabled = getArguments().getBoolean(ARGUMENT_REFRESH);
        mThemeEnabled = getArguments().getBoolean(ARGUMENT_THEME_ENABLED);
        mHasFixedWidth = getArguments().getBoolean(ARGUMENT_BAR_FIXED_WIDTH);
        // Attached here and detached in onDestroy, so onFinishLoading is received for the whole
        // life of the fragment; the two must stay paired or a manager keeps the destroyed
        // fragment.
        DataManager.getManager(OtherUserFeedManager.class).attach(this);
        DataManager.getManager(ProfileManager.class).attach(this);
    }

    @Override
    public void onDestroy() {
        DataManager.getManager(OtherUserFeedManager.class).detach(this);
        DataManager.getManager(ProfileManager.class).detach(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        tabsRecycler = rootView.findViewById(R.id.recycler_tabs);
        mPager = rootView.findViewById(R.id.view_pager);
        mOverlay = rootView.findViewById(R.id.background_overlay);
        // The theme overlay is shown only when the theme flag is on; otherwise it takes up no
        // space.
        mOverlay.setVisibility(mThemeEnabled ? View.VISIBLE : View.GONE);
        mCollapsing = rootView.findViewById(R.id.container_collapsing);
        initSwipeContainer(rootView);

        if (mViewId != 0) {
            // Inflated with no parent, so its layout params must be set by hand. The height
            // argument is in dp: for example, 200 dp at a display density of 2.0 gives 400 px.
            mInnerView = inflater.inflate(mViewId, null, false);
            float heightDp = mViewHeight;
            float heightPx =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());
            CollapsingToolbarLayout.LayoutParams parentParams = new CollapsingToolbarLayout.LayoutParams(
                    CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, (int) heightPx);
            // Parallax collapse mode makes the header scroll more slowly than the content when the
            // toolbar collapses.
            parentParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
            mInnerView.setLayoutParams(parentParams);
            mCollapsing.addView(mInnerView);
        }

        // Only -1 skips setting the background image.
        if (mBackground != -1) {
            ImageView background = rootView.findViewById(R.id.image_bg);
            background.setImageResource(mBackground);
        }

        mAdapter = new MainPagerAdapter(getContext(), this, getChildFragmentManager(), mData);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        // Keeps up to four pages on each side of the current one alive, so nearby pages are not
        // rebuilt when the user swipes between them.
        mPager.setOffscreenPageLimit(4);

        //Creating the adapter
        ArrayList<String> mData = getBarItems();
        // From here on, mData is the local list of tab titles, which hides the field of the same
        // name.
        tabsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        linearAdapter = new BarAdapter(getContext(),
                mData,
                mHasFixedWidth,
                BarAdapter.Companion.getBarItemWidth(getContext(), mData.size()),
                this);
        tabsRecycler.setAdapter(linearAdapter);

        return rootView;
    }

    /*
    VIEW PAGER
     */

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the user swipes between pages instead of tapping a tab.
        linearAdapter.onItemClick(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Because && binds tighter than ||, pull-to-refresh is allowed when the pager is idle and
        // refresh is on, or while a refresh is already running, so the spinner is not cut off.
        enableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE && mRefreshEnabled ||  mSwipeContainer.isRefreshing());
    }

    /*
    SWIPE REFRESH
     */

    @Override
    public void onRefresh() {
        // The page may not have been created yet, so null is checked. Every page must be a
        // PageFragment, or this cast throws.
        PageFragment currentFragment = ((PageFragment) mAdapter.getFragmentAt(mPager.getCurrentItem()));
        if (currentFragment != null)
            currentFragment.onRefresh();
    }

    @Override
    public void onStartLoading(int id) {
    }

    @Override
    public void onDataChanged(int id, Object data) {
    }

    @Override
    public void onFinishLoading(int id, Object data) {
        // Only these three request ids stop the spinner; any other finished load leaves it as it
        // is.
        if (id == RT.PROFILE_GET_PROFILE || id == RT.PROFILE_GET_PROFILE_ID || id == RT.PROFILE_GET_USER_FEED_V2) {
            setRefresh(false);
        }
    }

    public void setRefresh(boolean enable){
        // Posts to the UI thread so it can be called from any thread. Nothing happens before
        // onCreateView has run or once the fragment has no activity.
        if (mSwipeContainer != null && getActivity() != null)
            getActivity().runOnUiThread(() -> mSwipeContainer.setRefreshing(enable));
    }

    /*
    UPDATE
     */

    public void updateData(int position, Parcelable data) {
        // instantiateItem gives the page fragment for this position, so the data reaches it
        // whether or not the page is on screen.
        PageFragment fragment = (PageFragment) mAdapter.instantiateItem(mPager, position);
        if (fragment != null)
            fragment.updateData(data);
    }

    public static abstract class PageInitializer<T extends Parcelable> extends MainPagerAdapter.PageInitializer implements Parcelable {

        public static final Creator<PageInitializer> CREATOR =
                new Creator<PageInitializer>() {
                    @Nullable
                    @Override
                    public PageInitializer createFromParcel(Parcel source) {
                        return null;
                    }

                    @NonNull
                    @Override
                    public PageInitializer[] newArray(int size) {
                        return new PageInitializer[size];
                    }
                };

        protected T mInitData;

        protected PageInitializer(T data, String title){
            super(title);
            mInitData = data;
        }

        /**
         * Reads in the same order that writeToParcel writes: the superclass fields first, then
         * mInitData. The class loader is needed to rebuild the concrete type of T.
         */
        protected PageInitializer(@Nullable Parcel in, ClassLoader classLoader){
            super(in);
            mInitData = in.readParcelable(classLoader);
        }

        @Override
        public MainPagerAdapter.PageFragment initialize() {
            return null;
        }

        /**
         * Always throws once the superclass has read its part, so subclasses must use the
         * constructor that takes a class loader.
         */
        public PageInitializer(Parcel in){
            super(in);
            throw new RuntimeException("Call PageInitializer(Parcel in, ClassLoader classLoader) instead");
        }

        /**
         * Leaves mInitData null, so getData returns null for pages built this way; the same holds
         * for the Challenge constructor below.
         */
        public PageInitializer(UserProfile profile, String title, Long startdate) {
            super(profile, title, startdate);
        }

        public PageInitializer(Challenge challenge, String title, Long startdate) {
            super(challenge, title, startdate);
        }

        @Override
        public String getTitle(Context context, int position) {
            // Returns the stored title whatever the context and position.
            return this.mInitTitle;
        }

        public T getData() {
            return mInitData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must stay in line with the Parcel and ClassLoader constructor, which reads
            // the superclass part first.
            super.writeToParcel(dest, flags);
            dest.writeParcelable(mInitData,  flags);
        }
    }

    public static abstract class PageFragment<T extends Parcelable> extends MainPagerAdapter.PageFragment {

        protected static final String ARGUMENT_DATA = "ARGUMENT_DATA";
        private static final String BUNDLE_DATA = "BUNDLE_DATA";

        protected T mData;
        protected MainFragment.IMainFragmentListener mListener;

        /**
         * If the fragment is not yet added, the data is also written into its arguments, so
         * onCreate picks it up when the page is created later.
         */
        public void updateData(T data) {
            if(!isAdded())
                getArguments().putParcelable(ARGUMENT_DATA, data);
            mData = data;
            update();
            notifyUpdate();
        }

        protected void notifyDataChange() {}

        @Override
        protected final void notifyUpdate() {
            if (mListener != null)
                mListener.setRefresh(false, -1);
            if (isAdded())
                notifyDataChange();
        }

        protected void update() { }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // An existing listener is kept; otherwise the host activity must implement
            // IMainFragmentListener, and the cast error is thrown again with a clearer message.
            if (mListener == null) {
                try {
                    mListener = (MainFragment.IMainFragmentListener) context;
                } catch (ClassCastException e) {
                    throw new ClassCastException("Fragment's activity must implement IMainFragmentListener");
                }
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On a fresh start the data comes from the arguments. After recreation it is restored
            // in onCreateView from the saved state instead.
            if (savedInstanceState == null) {
                mData = getArguments().getParcelable(ARGUMENT_DATA);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The key is suffixed with mPosition, the same key that onSaveInstanceState writes, so
            // each page restores its own data.
            if(savedInstanceState != null)
                mData = savedInstanceState.getParcelable(BUNDLE_DATA + mPosition);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        /**
         * Hook that PagerFragment.onRefresh calls on the current page only.
         */
        protected void onRefresh() {}

        @Override
        public void onDetach() {
            super.onDetach();
            // Cleared so that the next onAttach, which only assigns when the listener is null,
            // takes the new activity.
            mListener = null;
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable(BUNDLE_DATA + mPosition, mData);
        }
    }
}
