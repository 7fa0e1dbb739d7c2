/*
 * Navigation drawer with a profile header and a list of items built from the tag strings passed
 * in. Each tag is mapped to a fixed DrawerItem. Clicks are forwarded to the hosting MainActivity.
 * Selecting a tag highlights its row and sets the activity's toolbar title. The header is
 * refreshed from SessionManager data callbacks. A tag chosen before the view exists is kept in the
 * arguments or in a field and applied in onCreateView.
 */
package com.allalio.goliazapp.main.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.main.model.DrawerItem;
import com.allalio.goliazapp.profile.adapters.UserProfileViewAdapter;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class DrawerFragment extends Fragment implements DataManager.IDataListener {
    private static final String ARGUMENT_ITEMS = "ARGUMENT_ITEMS";
    private static final String ARGUMENT_TAG = "ARGUMENT_TAG";
    /**
     * The tag key is also reused as the saved-state key for the current selection.
     */
    private static final String ARGUMENT_USER = "ARGUMENT_USER";

    private View mProfileContainer;
    private RecyclerView mRv;
    private DrawerAdapter mAdapter;
    private ArrayList<DrawerItem> mData;
    private UserProfileViewAdapter mProfileAdapter;
    private User mUser;
    private ArrayList<String> mItems;
    private String mInitialTag;

    /**
     * Each instance has its own map, so renaming the Profile item changes only this fragment's
     * copy. Tags in the item list must match these keys exactly, or a null entry is added to the
     * list.
     */
    private HashMap<String, DrawerItem> drawerItemMap = new HashMap<String, DrawerItem>() {{
        put("Feed", new DrawerItem("Feed", R.drawable.selector_feed, R.string.drawer_item_feed));
        put("Profile", new DrawerItem("Profile", R.drawable.selector_user, R.string.drawer_item_profile));
        put("History", new DrawerItem("History", R.drawable.selector_history, R.string.drawer_item_history));
        put("Leaderboard", new DrawerItem("Leaderboard", R.drawable.selector_leaderboard, R.string.drawer_item_leaderboard));
        put("Personal Trainer", new DrawerItem("Personal Trainer", R.drawable.selector_person, R.string.drawer_item_personal_trainer));
        put("Bodyweight", new DrawerItem("Bodyweight", R.drawable.selector_exercise, R.string.bodyweight));
        put("Weight Training", new DrawerItem("Weight Training", R.drawable.selector_weights_24dp, R.string.drawer_item_weight_training));
        put("Crosstraining", new DrawerItem("Crosstraining", R.drawable.selector_cross, R.string.drawer_item_crosstraining));
        put("Challenges", new DrawerItem("Challenges", R.drawable.selector_challenge, R.string.drawer_item_challenges));
        put("Shop", new DrawerItem("Shop", R.drawable.selector_shop, R.string.drawer_item_shop));
        put("Blog", new DrawerItem("Blog", R.drawable.selector_blog, "Blog"));
        put("Logout", new DrawerItem("Logout", R.drawable.ic_logout_24dp, R.string.drawer_item_logout));
    }};

    /**
     * The host activity, cast in onAttach. It must also be a View.OnClickListener, because it
     * receives profile header clicks.
     */
    private MainActivity mListener;
    private SessionManager mManager;

    /**
     * All three values go into the arguments Bundle so they survive fragment recreation.
     */
    public static DrawerFragment newInstance(ArrayList<String> items, String selectedItemTag, UserProfile user) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARGUMENT_ITEMS, items);
        args.putString(ARGUMENT_TAG, selectedItemTag);
        args.putParcelable(ARGUMENT_USER, user);
        DrawerFragment fragment = new DrawerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItems = getArguments().getStringArrayList(ARGUMENT_ITEMS);
        mInitialTag = getArguments().getString(ARGUMENT_TAG);
        mUser = getArguments().getParcelable(ARGUMENT_USER);

        // After the manager loads, its session user replaces the user read from the arguments.
        mManager = DataManager.getManager(SessionManager.class);
        mManager.load();
        mUser = mManager.getUser();

        // Rows keep the order of the tag list; an unmapped tag adds null.
        mData = new ArrayList<>(mItems.size());
        for (String tag : mItems) {
            mData.add(drawerItemMap.get(tag));
        }

        // The adapter is built once per fragment instance and reattached by each onCreateView.
        mAdapter = new DrawerAdapter(getContext(), mData);
        mAdapter.setOnItemClickListener(new BaseAdapter.IOnItemClick<DrawerItem>() {
            @Override
            public void onItemClick(View view, DrawerItem item, int position) {
                mListener.onItemClick(view, item, position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);

        mProfileContainer = view.findViewById(R.id.container_profile);
        mRv = (RecyclerView) view.findViewById(R.id.drawer_rv);

        mProfileAdapter = new UserProfileViewAdapter(getContext(), view, null, null, true);
        mProfileContainer.setOnClickListener(mListener);

        mRv.setVerticalFadingEdgeEnabled(true);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);

        // This must follow the creation of the profile adapter, because setUser updates it.
        setUser(mUser);

        // On recreation, the saved tag takes precedence over the argument tag.
        if(savedInstanceState != null)
            mInitialTag = savedInstanceState.getString(ARGUMENT_TAG);

        selectTag();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for manager callbacks; onDestroyView detaches.
        mManager.attach(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mManager.attach(this);
    }

    @Override
    public void onDestroyView() {
        mManager.detach(this);
        super.onDestroyView();
    }

    /**
     * Returns the first selected item. LinkedList.get(0) throws when nothing is selected.
     */
    public DrawerItem getSelected() {
        LinkedList<DrawerItem> items = new LinkedList<DrawerItem>(mAdapter.getSelected());
        return items.get(0);
    }

    /**
     * A null user is ignored. The Profile item in the map is the same object as the one in mData,
     * so setting its title to the first name shows on refresh.
     */
    public void setUser(User user) {
        if (user == null)
            return;

        mUser = user;
        mProfileAdapter.update(getContext(), mUser);
        drawerItemMap.get("Profile").title = mUser.getFirstName();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the latest requested tag so that onCreateView can reselect it.
        outState.putString(ARGUMENT_TAG, mInitialTag);
    }

    /**
     * When the tag is unknown or absent from this list, the index is negative and both the
     * selection and the title stay unchanged.
     */
    private void selectTag() {
        DrawerItem item = drawerItemMap.get(mInitialTag);
        int position = mAdapter.getIndexOf(item);
        if (position >= 0) {
            mAdapter.selectItem(position);
            mListener.setToolbarTitle(mAdapter.getItemAt(position).toString(getContext()));
        }
    }

    /**
     * Before attach, the tag goes into the arguments, where onCreate reads it. After attach, it is
     * stored and applied now if the view exists, otherwise in onCreateView.
     */
    public void select(String tag) {
        if (!isAdded()) {
            getArguments().putString(ARGUMENT_TAG, tag);
            return;
        }
        mInitialTag = tag;

        if(getView() == null)
            return;

        selectTag();
    }

    /**
     * No loading indicator is shown.
     */
    @Override
    public void onStartLoading(int id) {

    }

    /**
     * The user is read from the manager, not from the data argument.
     */
    @Override
    public void onDataChanged(int id, Object data) {
        // user-related data changes refresh the drawer header
        if(id == RT.PROFILE_GET_USER || id == RT.PROFILE_UPLOAD_USER_PHOTO || id == RT.PROFILE_CHANGE_PROFILE)
            setUser(mManager.getUser());

    }

    /**
     * Nothing is needed here; onDataChanged handles the refresh.
     */
    @Override
    public void onFinishLoading(int id, Object data) {

    }
}
