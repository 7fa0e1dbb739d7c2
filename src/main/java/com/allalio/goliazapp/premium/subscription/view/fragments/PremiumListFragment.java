/*
 * List fragment for Parcelable IFreeItem items that, unless told to ignore, uses a PremiumAdapter
 * and gives it the current subscription state on each update. newPremiumInstance packs the items
 * and the ignore flag into arguments, onCreate reads the flag back, onCreateView picks the
 * adapter, and updateAdapter pushes data either through the base class or through PremiumAdapter.
 */
package com.allalio.goliazapp.premium.subscription.view.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.view.ListFragment;
import com.allalio.goliazapp.premium.subscription.models.IFreeItem;
import com.allalio.goliazapp.premium.subscription.view.adapters.PremiumAdapter;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.ArrayList;

public class PremiumListFragment<T extends Parcelable & IFreeItem> extends ListFragment<T> {

    protected static final String ARGUMENT_IGNORE = "ARGUMENT_IGNORE";

    private boolean mIgnore;

    @SuppressWarnings("unused")
    public static <T extends Parcelable & IFreeItem> PremiumListFragment<T> newPremiumInstance(ArrayList<T> items, boolean ignore) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("ARGUMENT_ITEMS", items);
        args.putBoolean(ARGUMENT_IGNORE, ignore);
        PremiumListFragment<T> fragment = new PremiumListFragment<>();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Needs arguments to be set, as newPremiumInstance does; a fragment created without them
        // has no Bundle to read.
        mIgnore = args.getBoolean(ARGUMENT_IGNORE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        if (!mIgnore) {
            // Assigned before the base onCreateView runs, starting with an empty list that
            // updateAdapter later fills.
            mAdapter = new PremiumAdapter<>(getContext(), new ArrayList<T>(), R.layout.item_base_center_caps_premium, R.id.text, DataManager.getManager(SessionManager.class).hasSub());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void updateAdapter(boolean animate) {
        // When ignoring, the base class handles updates.
        if (mIgnore) {
            super.updateAdapter(animate);
            return;
        }

        // The cast holds because onCreateView made mAdapter a PremiumAdapter on this path; the
        // subscription flag is read again on each update.
        if (mData != null) {
            ((PremiumAdapter)mAdapter).updateDataSet(mData, false, DataManager.getManager(SessionManager.class).hasSub());
        }
    }
}
