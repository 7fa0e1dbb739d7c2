/*
 * Shows one user's profile as a list inside a pager page. The mode passed through the arguments
 * picks the source: ProfileManager for the own user, or OtherUserManager for another user looked
 * up by id. onCreate reads the arguments and attaches to ProfileManager, and onCreateView builds
 * the RecyclerView and adapter, attaching to OtherUserManager in other-user mode. Finished loads
 * from the attached managers hide the progress state and push the latest profile into the adapter
 * on the UI thread. Managers are detached in onDestroyView and onDestroy, and Initializer rebuilds
 * the page from a pager entry.
 */
package com.allalio.goliazapp.profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.view.MainPagerAdapter;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.profile.adapters.ProfileAdapter;
import com.allalio.goliazapp.profile.data.managers.OtherUserManager;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.profile.models.UserProfile;

import timber.log.Timber;

@Deprecated
public class ProfileFragment extends PagerFragment.PageFragment<UserProfile>
        implements DataManager.IDataListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_USER_ID = "ARGUMENT_USER_ID";
    private static final String ARGUMENT_MODE = "ARGUMENT_MODE";

    /**
     * MODE_USER reads the profile from ProfileManager; MODE_OTHER_USER reads it from
     * OtherUserManager keyed by mUserId.
     */
    public static final int MODE_USER = 0;
    public static final int MODE_OTHER_USER = 1;

    private static final int LAYOUT = R.layout.profile_fragment_list_no_bg;
    /**
     * Only the page whose mPosition equals this gets adapter position 0 and requests data on
     * refresh.
     */
    private static final int POSITION_PROFILE = 0;
    private static final int POSITION_NUTRITION = 3;

    /**
     * Set only in other-user mode inside onCreateView and null otherwise, which is why
     * onDestroyView checks it before detaching.
     */
    private OtherUserManager otherUserManager;

    private long mUserId;
    private int mMode;

    /**
     * Attached in onCreate and detached in onDestroy; it supplies the own-user profile.
     */
    private ProfileManager mManager;

    private ProfileAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRv;

    @Override
    public void onDataChanged(int i, Object o)
    {

    }

    /**
     * Arguments survive fragment re-creation, so onCreate reads them back; for example,
     * newInstance(MODE_OTHER_USER, 42) gives mMode 1 and mUserId 42.
     */
    public static ProfileFragment newInstance(int mode, long id)
    {
        Bundle args = new Bundle();
        args.putLong(ARGUMENT_USER_ID, id);
        args.putInt(ARGUMENT_MODE, mode);

        final ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void notifyDataChange()
    {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A retained instance keeps its fields, including the manager attachments, across
        // configuration changes instead of being recreated.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; there is no null check on the
        // arguments.
        mUserId = getArguments().getLong(ARGUMENT_USER_ID);
        mMode   = getArguments().getInt(ARGUMENT_MODE);

        mManager = DataManager.getManager(ProfileManager.class);
        mManager.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(LAYOUT, container, false);
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mRv = rootView.findViewById(R.id.rv_profile);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setHasFixedSize(true);

        // The swipe gesture stays off; loading state is shown through setProgress instead.
        mRefreshLayout.setEnabled(false);

        // Every page other than POSITION_PROFILE collapses to adapter position 1, so mPosition 3
        // becomes 1.
        int position = mPosition == POSITION_PROFILE ? POSITION_PROFILE : 1;
        // Default source, replaced below in other-user mode.
        UserProfile profile = mManager.getUserProfile();

        if(mMode == MODE_OTHER_USER)
        {
            // Attached here rather than in onCreate, so the detach in onDestroyView balances it on
            // each view re-creation.
            otherUserManager = DataManager.getManager(OtherUserManager.class);
            otherUserManager.attach(this);
            profile = otherUserManager.getValue(mUserId);
        }

        mAdapter = new ProfileAdapter(getContext(), position, profile, mMode);
        mRv.setAdapter(mAdapter);

        // Re-reads the profile and posts it to the adapter; it does nothing if no profile is
        // cached yet.
        updateUserProfile();
        notifyDataChange();

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        if(mMode == MODE_OTHER_USER)
        {
            // Interrupts load 33 on ProfileManager, one of the ids handleProfileLoading treats as
            // a profile load, before detaching.
            mManager.interrupt(33);
        }

        mManager.detach(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        if(otherUserManager != null)
        {
            otherUserManager.detach(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onFinishLoading(int id, Object data)
    {
        // Every finished load, from either manager, goes through handleProfileLoading.
        handleProfileLoading(id);
    }

    @Override
    public void onRefresh()
    {
        requestProfileData();
    }

    @Override
    public void onStartLoading(int i)
    {
        setProgress(true);
    }

    /**
     * Only ids 31, 33 and 302 refresh the profile and clear progress; any id still posts
     * notifyDataChange while the fragment has an activity.
     */
    private void handleProfileLoading(int id)
    {
        Timber.d("DEBUG_OTHER handleProfileLoading: " + id);
        // Profile load ids from the profile and other-user managers
        if(id == 31 || id == 33 || id == 302)
        {
            updateUserProfile();
            setProgress(false);
        }

        if(getActivity() != null)
        {
            getActivity().runOnUiThread(this::notifyDataChange);
        }
    }

    /**
     * Only the POSITION_PROFILE page requests; other-user mode asks OtherUserManager by id, and
     * anything else asks ProfileManager.
     */
    private void requestProfileData()
    {
        if(mPosition != POSITION_PROFILE)
        {
            return;
        }

        if(mMode == MODE_OTHER_USER)
        {
            otherUserManager.requestUserProfile(mUserId);
        }
        else
        {
            // With mode 0 this sends -1L; the mUserId arm is reached only for a mode value other
            // than the two constants.
            mManager.requestProfile(mMode == MODE_USER ? - 1L : mUserId);
        }
    }

    /**
     * An unknown mode leaves profile null, so the method returns without touching the adapter.
     */
    private void updateUserProfile()
    {
        UserProfile profile = null;
        switch (mMode)
        {
            case MODE_USER:
            {
                profile = mManager.getUserProfile();
                break;
            }

            case MODE_OTHER_USER:
            {
                profile =  otherUserManager.getValue(mUserId);
                break;
            }
        }

        Timber.d("DEBUG_OTHER updateUserProfile: " + mMode + " " + mAdapter + " " + profile);
        // Load callbacks can arrive before the adapter exists or after the fragment has left its
        // activity, so both cases are skipped.
        if(profile == null || mAdapter == null || getActivity() == null)
        {
            return;
        }

        // An effectively final copy is needed for the lambda.
        final UserProfile loadedProfile = profile;
        getActivity().runOnUiThread(() -> mAdapter.updateDataSet(loadedProfile, false));
    }

    /**
     * Hides the list while loading and shows it again when done, and mirrors the state to the
     * pager listener with code 4.
     */
    public void setProgress(boolean isVisible)
    {
        if(getActivity() == null)
        {
            return;
        }

        getActivity().runOnUiThread(() ->
        {
            if(mRv != null)
            {
                mRv.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            }

            if(mListener != null)
            {
                mListener.onRefresh(4);
                mListener.setRefresh(isVisible, 4);
            }
        });
    }

    /**
     * Parcelable pager entry. initialize ignores the stored data and always builds a MODE_USER
     * page with id 0, while the title comes from UserProfile by position.
     */
    public static class Initializer extends PagerFragment.PageInitializer<UserProfile> implements Parcelable
    {
        public static final Creator<Initializer> CREATOR = new Creator<Initializer>()
        {
            @Override
            public Initializer createFromParcel(Parcel in)
            {
                return new Initializer(in);
            }

            @Override
            public Initializer[] newArray(int size)
            {
                return new Initializer[size];
            }
        };
        protected Initializer(Parcel in)
        {
            // The UserProfile class loader lets the parent unmarshal the parcelled profile.
            super(in, UserProfile.class.getClassLoader());
        }

        public Initializer(UserProfile data, String title)
        {
            super(data, title);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public MainPagerAdapter.PageFragment initialize()
        {
            return ProfileFragment.newInstance(ProfileFragment.MODE_USER, 0L);
        }

        @Override
        public String getTitle(Context context, int position)
        {
            return UserProfile.getTitle(context, position);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Writes only the parent's state, matching what the Parcel constructor reads.
            super.writeToParcel(dest, flags);
        }
    }
}
