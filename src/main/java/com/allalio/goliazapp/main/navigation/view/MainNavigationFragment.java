/*
 * Hosts the five tab pages in a non-swipable ViewPager and passes stack operations between
 * callers, its presenter and the pager adapter. Public entry points such as pushTabToNavigation go
 * through the presenter. The presenter updates its counts and calls back pushFragment, popFragment
 * or replaceFragment, which hand the work to the adapter's root fragment for that tab. The
 * selected index and the counts survive recreation through the saved-instance bundle. The stack
 * state goes to the activity's IMainNavigationListener on start and after each change.
 */
package com.allalio.goliazapp.main.navigation.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.main.interfaces.IMainNavigationListener;
import com.allalio.goliazapp.main.navigation.presentation.MainNavigationFragmentPresenter;

public class MainNavigationFragment extends Fragment implements MainNavigationFragmentView {

    /**
     * Bundle keys for the presenter's selected index and its per-tab counts.
     */
    private static final String CURRENT_ITEM_INDEX = "CURRENT_ITEM_INDEX", FRAGMENT_STACK_SIZES = "FRAGMENT_STACK_SIZES";

    /**
     * A tab index waiting to be shown on the next layout pass; -1 means nothing is pending.
     */
    public int positionToSelect = -1;

    private MainNavigationFragmentPresenter presenter;

    private NavigationPagerAdapter pagerAdapter;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    IMainNavigationListener listener;

    Unbinder unbinder;

    @BindView(R.id.fragment_pager_container)
    NonSwipableViewPager fragmentPager;

    /**
     * Must run after ButterKnife binding, because it uses fragmentPager, and after onCreate has
     * built the presenter. An offscreen limit of 4 with five pages keeps every tab page alive
     * while switching.
     */
    private void initUi() {

        // the hosting activity listens to page changes
        fragmentPager.setOffscreenPageLimit(4);
        // The context cast throws ClassCastException if the activity does not implement
        // ViewPager.OnPageChangeListener.
        fragmentPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) getContext());

        // Uses the child fragment manager, so the tab fragments follow this fragment's lifecycle.
        pagerAdapter = new NavigationPagerAdapter(getChildFragmentManager());
        pagerAdapter.initNavigation(getContext());
        fragmentPager.setAdapter(pagerAdapter);
        // Restores the saved tab without animation; on a fresh start the index is 0.
        fragmentPager.setCurrentItem(presenter.getCurrentItemIndex(), false);

        // Runs on every layout pass, so a positionToSelect set before the pager is laid out takes
        // effect once layout happens.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                selectPendingPosition();
            }
        };
        fragmentPager.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Returns null while the presenter or adapter is missing, or when the adapter finds no top
     * fragment on the current tab.
     */
    public Fragment getCurrentFragment() {
        if (presenter == null || pagerAdapter == null) {
            return null;
        }
        return pagerAdapter.getCurrentFragment(presenter.getCurrentItemIndex());
    }

    public Fragment getCurrentFragmentFor(int index) {
        if (pagerAdapter == null) {
            return null;
        }
        return pagerAdapter.getCurrentFragment(index);
    }

    public int getCurrentFragmentStackSize() {
        if(presenter == null)
            return 0;
        return presenter.getCurrentFragmentStackSize();
    }

    /**
     * Returns "" only when the presenter or adapter is missing. Otherwise it returns the adapter's
     * answer, which is null if that tab's root is not added yet.
     */
    public String getCurrentFragmentTag() {
        if (presenter == null || pagerAdapter == null) {
            return "";
        }
        int index = presenter.getCurrentItemIndex();
        return pagerAdapter.getFragmentTagFor(index);
    }

    public int getCurrentIndex() {
        if(presenter == null)
            return 0;
        return presenter.getCurrentItemIndex();
    }

    public void getCurrentStackStatus() {
        if(presenter != null)
            presenter.getCurrentStackStatus();
    }


    public NavigationPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * For example, positionToSelect 2 shows tab 2 and then resets to -1, so later layout passes do
     * nothing.
     */
    void selectPendingPosition() {
        if (positionToSelect > -1) {
            showFragmentOn(positionToSelect);
            positionToSelect = -1;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (IMainNavigationListener) context;
        if (listener == null) {
            try {
                throw new Exception("Implement IMainNavigationListener on the activity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before onCreateView, so initUi can read its index; restored
        // values overwrite the defaults.
        presenter = new MainNavigationFragmentPresenter(this);
        if (savedInstanceState != null) {
            presenter.setCurrentItemIndex(savedInstanceState.getInt(CURRENT_ITEM_INDEX));
            presenter.setFragmentStackSizes(savedInstanceState.getIntArray(FRAGMENT_STACK_SIZES));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_main_layout, container, false);
        unbinder = ButterKnife.bind(this, root);
        initUi();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager is already detached here, so the listener is removed through the window's
        // observer, which holds it.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_ITEM_INDEX, presenter.getCurrentItemIndex());
        outState.putIntArray(FRAGMENT_STACK_SIZES, presenter.getFragmentStackSizes());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends the stack state each time the fragment starts, so the activity's back button
        // matches it after returning.
        presenter.getCurrentStackStatus();
    }

    /**
     * Clears the whole stack of the tab in the adapter, sets its count to zero and then reports
     * the state. This skips the presenter's push and pop path.
     */
    public void popBackStackFrom(int tabIndex) {
        pagerAdapter.popBackStackFrom(tabIndex);
        presenter.clearStackOn(tabIndex);
        presenter.getCurrentStackStatus();
    }

    /**
     * Pops on whichever tab the presenter has as current; the count drops only if it is positive.
     */
    public void popCurrentFragment() {
        if(presenter != null)
            presenter.popTabFromNavigation(presenter.getCurrentItemIndex());
    }

    @Override
    public void popFragment(int index) {
        pagerAdapter.popFragment(index);
    }

    public void popTabFromNavigation(int tabIndex) {
        presenter.popTabFromNavigation(tabIndex);

    }

    @Override
    public void pushFragment(int tabIndex, Fragment fragment, String tag) {
        if(pagerAdapter == null)
            return;

        if (tabIndex > -1) {
            pagerAdapter.pushFragmentOn(tabIndex, fragment, tag);
        } else {
            pagerAdapter.pushFragment(fragment, tag);
        }
    }

    /**
     * Entry point for pushes: the presenter calls pushFragment back and then raises the count.
     */
    public void pushTabToNavigation(int index, Fragment fragment, String tag) {
        if(presenter != null)
            presenter.pushTabToNavigation(index, fragment, tag);
    }

    @Override
    public void replaceFragment(int index, Fragment fragment, String tag) {
        if(pagerAdapter == null)
            return;
        pagerAdapter.replaceFragmentOn(index, fragment, tag);
    }

    public void replaceWithNewFragmentInto(int index, Fragment fragment, String tag) {
        presenter.replaceWithNewFragmentInto(index, fragment, tag);
    }

    /**
     * Moves the pager only; neither the presenter's index nor the adapter's currentIndex changes.
     */
    public void setCurrentItem(int tabIndex) {
        if(fragmentPager != null)
            fragmentPager.setCurrentItem(tabIndex, false);
    }

    public void setCurrentItemIndex(int index) {
        if(presenter != null)
            presenter.setCurrentItemIndex(index);
    }

    /**
     * Shows the page and records it in the adapter without changing the presenter's index.
     */
    public void showFragmentOn(int index) {
        if (fragmentPager == null || pagerAdapter == null) {
            return;
        }
        fragmentPager.setCurrentItem(index, false);
        pagerAdapter.selectTab(index);
    }

    @Override
    public void updateBackButton(boolean isBackButtonEnabled) {
        if(listener != null)
            listener.updateBackButton(isBackButtonEnabled);
    }

}
