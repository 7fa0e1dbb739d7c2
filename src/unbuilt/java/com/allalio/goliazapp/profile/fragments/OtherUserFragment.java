/*
 * Shows another user's profile by embedding a UserProfileFragment as a child and filling a header
 * through UserProfileViewAdapter from OtherUserManager. The user id comes from the arguments, and
 * an id that is not positive finishes the host activity. onResume uses the cached profile if the
 * manager holds one and otherwise requests it; the reply arrives in onFinishLoading with code 302.
 * The profile container stays invisible until updateUi runs, and tapping the photo opens it full
 * size.
 */
package com.allalio.goliazapp.profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.PinchAndZoomActivity;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.main.view.MainPagerAdapter;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.profile.adapters.UserProfileViewAdapter;
import com.allalio.goliazapp.profile.data.managers.OtherUserManager;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.profile.user_profile.ProfileConfig;
import com.allalio.goliazapp.profile.user_profile.profile.view.UserProfileFragment;

public class OtherUserFragment extends PagerFragment.PageFragment<UserProfile> implements UserProfileViewAdapter.IOnClickListener, DataManager.IDataListener {
    private static final String ARG_ID = "ARG_ID";
    private UserProfile mUserProfile;
    private long mUserId;
    private UserProfileFragment mFragment;
    private FrameLayout container;
    private UserProfileViewAdapter mProfileAdapter;

    private OtherUserManager otherUserManager;

    //region LIFECYCLE

    public static OtherUserFragment newInstance(Long id) {
        Bundle args = new Bundle();
        // A null id is stored as -1, which onCreate treats as invalid.
        args.putLong(ARG_ID, id == null ? -1 : id);
        OtherUserFragment f = new OtherUserFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) throw new RuntimeException("No arguments passed");

        mUserId = getArguments().getLong(ARG_ID);
        // Returning here skips the manager setup, so otherUserManager stays null for an invalid id
        // and onResume must check for that.
        if (mUserId <= 0) {
            getActivity().finish();
            return;
        }


        otherUserManager = DataManager.getManager(OtherUserManager.class);
        // Attached in onCreate, so results can arrive before the view exists or after it is gone.
        otherUserManager.attach(this);

        mFragment = ProfileConfig.newInstance(1, mUserId);

        // The child fragment goes into the container that initUi hides; it becomes visible only
        // once profile data has been handled.
        getChildFragmentManager().beginTransaction().replace(R.id.container_fragment, mFragment).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_user_profile, container, false);

        initUi(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Repeats the id check for the view path, since onCreate returning early still lets the
        // fragment go on to create its view.
        if (mUserId < 1) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (otherUserManager == null) return;
        // A cached profile is shown at once; otherwise the request's result reaches
        // onFinishLoading with code 302.
        UserProfile myProfile = otherUserManager.getValue(mUserId);
        if (myProfile == null) {
            otherUserManager.requestUserProfile(mUserId);
        } else {
            updateUi();
        }
    }

    //endregion

    //region UI

    private void initUi(final View view) {
        container = view.findViewById(R.id.container_fragment);
        // Hidden so the embedded profile is not shown before the header has data.
        container.setVisibility(View.INVISIBLE);

        mProfileAdapter = new UserProfileViewAdapter(getContext(), view, null, false);
        mProfileAdapter.setListener(this);
    }

    private void updateUi() {
        mUserProfile = otherUserManager.getValue(mUserId);

        Context context = getContext();
        // getContext() returns null once the fragment is detached, which can happen when a manager
        // callback arrives late.
        if (mUserProfile != null && context != null) {
            mProfileAdapter.update(context, mUserProfile);
        }
        // The container is shown even when no profile was found.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageClick() {
        // With no profile loaded or no photo set, the tap does nothing.
        if (mUserProfile == null || mUserProfile.photo == null) return;
        // The stored photo path is trimmed and turned into a full server image URL before opening
        // the zoom screen.
        String cleanUrl = SPM.getCompleteServerImageUrl(getContext(), mUserProfile.photo.trim(), "full_image", null);
        startActivity(PinchAndZoomActivity.getStartIntent(getContext(), cleanUrl));
    }

    //endregion

    @Override
    public void onStartLoading(int requestCode) {
    }

    @Override
    public void onFinishLoading(int requestCode, Object data) {
        // Code 302 is the profile request's result; a UserProfile in the data argument takes
        // priority over the cached value.
        if (requestCode == 302) {
            mUserProfile = otherUserManager.getValue(mUserId);

            if (data instanceof UserProfile) {
                mUserProfile = (UserProfile) data;
            }
            updateUi();
        }
    }


    @Override
    public void onDataChanged(int requestCode, Object data) {
    }

    public static class Initializer extends PagerFragment.PageInitializer<UserProfile> implements Parcelable {

        Long mOtherUserId;

        public Initializer(UserProfile initData, String extraData, Long otherUserId) {
            // Unlike the feed page's initializer, this one hands the id to the base class, which
            // parcels it.
            super(initData, extraData, otherUserId);

            mOtherUserId = otherUserId;
        }

        @Override
        public MainPagerAdapter.PageFragment initialize() {
            // A null id becomes -1 in newInstance, and onCreate then finishes the activity.
            return newInstance(mOtherUserId);
        }

        @Override
        public String getTitle(Context context, int position) {
            return context.getString(R.string.fragment_profile_title_profile);
        }

        public static final Creator<Initializer> CREATOR = new Creator<Initializer>() {
            @Override
            public Initializer createFromParcel(Parcel in) {
                return new Initializer(in);
            }

            @Override
            public Initializer[] newArray(int size) {
                return new Initializer[size];
            }
        };

        protected Initializer(Parcel in) {
            super(in, UserProfile.class.getClassLoader());
            // The base initializer parcels the id; a null id comes back as -1.
            mOtherUserId = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // No extra fields are written, because the id is already part of the base state.
            super.writeToParcel(dest, flags);
        }
    }
}
