/*
 * Lists the referrals passed in the start intent and opens a user's profile when one is tapped.
 * getStartIntent stores the list as a parcelable extra, onCreate reads it back, then builds a
 * vertical RecyclerView whose adapter shows each referral with the item_user layout.
 */
package com.allalio.goliazapp.profile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.profile.adapters.ReferralsAdapter;
import com.allalio.goliazapp.profile.models.Referral;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;

import java.util.ArrayList;

public class ReferralsListActivity extends BaseActivity implements BaseAdapter.IOnItemClick<Referral> {

    /**
     * One key is shared by getStartIntent and initReferrals, so the list written is the list read.
     */
    protected static final String EXTRA_REFERRALS = "EXTRA_REFERRALS";

    private ReferralsAdapter mAdapter;
    private RecyclerView mRv;

    private ArrayList<Referral> mReferrals;

    public static Intent getStartIntent(Context context, ArrayList<Referral> referrals) {
        final Intent intent = new Intent(context, ReferralsListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_REFERRALS, referrals);

        return intent;
    }

    private void initAdapter() {
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ReferralsAdapter(this, mReferrals, R.layout.item_user);
        mAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mAdapter);
    }

    private void initReferrals() {
        // Yields null when the intent has no such extra; the adapter is then built with null.
        mReferrals = getIntent().getParcelableArrayListExtra(EXTRA_REFERRALS);
    }

    private void initToolbarTitle() {
        setToolbarTitle(getResources().getString(R.string.profile_subscription_activity_my_referrals_title));
    }

    private void initUi() {
        initToolbarTitle();
        mRv = findViewById(R.id.referrals_list_rv);
        initAdapter();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_referrals_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Referrals must be read before initUi, because initAdapter hands mReferrals to the
        // adapter.
        initReferrals();
        initUi();
    }

    @Override
    public void onItemClick(View view, Referral item, int adapterPosition) {
        // The tapped referral's id becomes the user id for the profile screen.
        startActivity(UserProfileActivity.getStartIntent(this, item.getId()));
    }
}
