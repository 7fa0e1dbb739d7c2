/*
 * Shows another user's profile: a header filled by UserProfileViewAdapter, and a stats child
 * fragment in a container that stays invisible until updateUi runs. The user id comes from the
 * arguments; an id below 1 closes the host activity. onResume uses the profile cached in
 * OtherUserManager if there is one. Otherwise it requests the profile, and onFinishLoading then
 * refreshes the header and child fragment.
 */
package com.allalio.goliazapp.profile.otheruser.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.PinchAndZoomActivity;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.profile.adapters.UserProfileViewAdapter;
import com.allalio.goliazapp.profile.data.managers.OtherUserManager;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.profile.user_profile.ProfileConfig;
import com.allalio.goliazapp.profile.user_profile.profile.view.UserProfileFragment;

public class OtherUserFragment extends BaseFragment implements
        UserProfileViewAdapter.IOnClickListener,
        DataManager.IDataListener {

    private static final String ARG_ID = "ARG_ID";

    private UserProfileViewAdapter mProfileAdapter;
    private UserProfileFragment mFragment;
    private OtherUserManager otherUserManager;
    private UserProfile mUserProfile;
    private long mUserId;

    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required because the user id is read from them; newInstance always
        // supplies them.
        if(getArguments() == null) throw new RuntimeException("No arguments passed"); //always pass an argument

        mUserId = getArguments().getLong(ARG_ID);
        // An invalid id closes the host activity, and onCreate returns before the manager is
        // attached. onResume covers that case by attaching it when it is still null.
        if (mUserId <= 0) {
            getActivity().finish();
            return;
        }

        initOtherUserManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_other_user_profile, container, false);

        initUi(root);

        return root;
    }

    private void initUi(View root) {
        this.container = root.findViewById(R.id.container_fragment);
        // Kept invisible until updateUi runs, so the stats fragment is not shown before the
        // profile data is ready.
        this.container.setVisibility(View.INVISIBLE);

        mProfileAdapter = new UserProfileViewAdapter(getContext(), root, null, false);
        mProfileAdapter.setListener(this);
    }

    public void initOtherUserManager() {
        otherUserManager = DataManager.getManager(OtherUserManager.class);
        otherUserManager.attach(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mUserId < 1) {
            getActivity().finish();
        }

        loadFragment();
    }

    @Override
    public void onImageClick() {
        // Without a loaded profile or a photo path, the tap does nothing. Otherwise the trimmed
        // path is expanded to a full-size image URL and opened in the zoom screen.
        if (mUserProfile == null || mUserProfile.photo == null) return;
        String avatarUrl = SPM.getCompleteServerImageUrl(getContext(), mUserProfile.photo.trim(), "full_image", null);
        Intent intent = PinchAndZoomActivity.getStartIntent(getContext(), avatarUrl);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (otherUserManager == null) {
            initOtherUserManager();
        }
        // A cached profile is shown at once; otherwise the request's result comes back through
        // onFinishLoading.
        if (otherUserManager.getValue(mUserId) == null) {
            otherUserManager.requestUserProfile(mUserId);
        } else {
            updateUi();
        }
    }

    @Override
    public void onDataChanged(int which, Object data) {

    }

    @Override
    public void onStartLoading(int task) {

    }

    @Override
    public void onFinishLoading(int task, @Nullable Object data) {

        if (task == RT.PROFILE_GET_OTHER_PROFILE_ID) {

            // updateUi reads the profile from the manager again, so the header shows whatever the
            // manager holds for this id.
            mUserProfile = otherUserManager.getValue(mUserId);
            if (data instanceof UserProfile) {
                mUserProfile = (UserProfile) data;
            }
            updateUi();
            return;
        }
    }

    private void updateUi() {

        mUserProfile = otherUserManager.getValue(mUserId);

        Context context = getContext();
        // The context is checked because a load result can arrive after the fragment has been
        // detached.
        if (mUserProfile != null && context != null) {
            mProfileAdapter.update(context, mUserProfile);
        }

        loadFragment();
        container.setVisibility(View.VISIBLE);

    }

    public static OtherUserFragment newInstance(Long userId) {
        Bundle args = new Bundle();
        // A null id is stored as -1, which onCreate treats as invalid and responds to by finishing
        // the activity.
        args.putLong(ARG_ID, userId == null ? -1 : userId);
        OtherUserFragment fragment = new OtherUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadFragment() {

        // A new stats fragment is created on every call and replaces the previous one. The
        // transaction is skipped while the fragment is not added. commitAllowingStateLoss lets it
        // run even after the state has been saved, at the cost of that change not being restored.
        mFragment = ProfileConfig.newInstance(ProfileConfig.EXTRA_TYPE_STATS, mUserId);
        if (!isAdded()) {
            return;
        }
        getChildFragmentManager().beginTransaction().replace(R.id.container_fragment, mFragment).commitAllowingStateLoss();
    }

}
