/*
 * Hosts a stack of child fragments in feed_fragment_container. newInstance records a root fragment
 * and tag, and onActivityCreated adds that root once, unless the child manager already holds a
 * fragment there. showFragment and replaceFragment change the stack and run it at once, so the new
 * child can be looked up straight away. popBackStack and popFragment unwind it, and getCurrentTag
 * reports the tag of the last child.
 */
package com.allalio.goliazapp.main.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseFragment;

import java.util.List;

import timber.log.Timber;

public class BaseFeedFragment extends BaseFragment {
    @BindView(R.id.feed_fragment_container)
    FrameLayout feedFragmentContainer;

    Unbinder unbinder;

    String rootTag;
    Fragment fragment;

    /**
     * The root fragment and tag are kept only in fields, not in arguments, so they are null when
     * the system re-creates this fragment.
     */
    public static BaseFeedFragment newInstance(Fragment fragment, String rootTag){
        BaseFeedFragment newInstance = new BaseFeedFragment();
        newInstance.fragment = fragment;
        newInstance.rootTag = rootTag;
        return newInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.base_feed_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container check stops a second root from being added when the child manager has
        // already restored its children.
        if (fragment != null && getChildFragmentManager().findFragmentById(R.id.feed_fragment_container) == null) {
            Timber.d("DEBUG_FRAGMENTS onActivityCreated: " + fragment.getClass().getName() + " " + rootTag);
            showFragment(fragment, false, rootTag);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("TimberLog onStart: " + this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("TimberLog onStop: " + this.getClass().getName());
    }

    public void replaceFragment(Fragment fragment, String tag) {
        // The child fragment manager needs this fragment to be attached, so the call is silently
        // ignored when it is not.
        if (!isAdded()) {
            return;
        }
        getChildFragmentManager()
            .beginTransaction()
            .replace(R.id.feed_fragment_container, fragment, tag)
            .commitAllowingStateLoss();

        // execute immediately, so we can retrieve it
        getChildFragmentManager().executePendingTransactions();
    }

    public void showFragment(Fragment fragment, boolean addToBackStack, String tag) {
        if (!isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager()
            .beginTransaction()
            .add(R.id.feed_fragment_container, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        // A plain commit throws IllegalStateException if it runs after the host has saved its
        // state.
        fragmentTransaction.commit();

        // execute immediately, so we can retrieve it
        getChildFragmentManager().executePendingTransactions();
    }

    public void popBackStack(){
        if (isAdded()) {
            // The count is read once and each pass pops one entry, so the loop empties the back
            // stack. The root, added without addToBackStack, stays in place.
            int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < backStackEntryCount; i++) {
                getChildFragmentManager().popBackStackImmediate();
            }
        }
    }

    public void popFragment(){
        if (isAdded()) {
            // Pops only the top back-stack entry, and does nothing if the back stack is empty.
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    public String getCurrentTag(){
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        // An empty child list gives index -1 and returns "". Otherwise the tag of the last
        // fragment in the list is returned, which can be null if that fragment was added without a
        // tag.
        int index = fragments.size() - 1;
        if (index < 0) {
            return "";
        }

        Fragment fragment = fragments.get(index);
        return fragment.getTag();
    }
}
