/*
 * Searches either users or Gtg groups, chosen by an int extra (user search if absent), and shows
 * the results in a paged list. Each text change cancels and reposts a 250 ms task that sends the
 * trimmed query through the matching manager. Replies arrive in onFinishLoading, which appends
 * them to mData and keeps paging on while pages hold 12 items; the adapter's scroll listener then
 * calls load for the next page. Clearing the field shows the manager's full group list for Gtg
 * search, or an empty list for users. Row clicks follow or unfollow users, open profiles, or
 * confirm a group subscription, whose success closes the activity.
 */
package com.allalio.goliazapp.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.gtg.data.GtgManager;
import com.allalio.goliazapp.gtg.models.Gtg;
import com.allalio.goliazapp.profile.data.managers.FriendsManager;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;
import com.allalio.goliazapp.shared.decorations.SeparatorDecoration;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements TextWatcher, BaseAdapter.IOnItemClick, DataManager.IDataListener, BaseAdapter.LoadingListener {

    public static final int TYPE_SEARCH_USER = 1;

    public static final int TYPE_SEARCH_GTG = 2;
    private static final String EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE";

    /**
     * Read once in onCreate; selects the manager, adapter, hint and search task used everywhere
     * else.
     */
    int searchType;

    /**
     * Milliseconds; since every keystroke cancels the pending task, only text left unchanged this
     * long is sent.
     */
    static final int SEND_TO_SERVER_DELAY = 250;

    private RecyclerView mRv;

    private TextView mTextViewSearchNoResults;

    private ImageView mSearchIv;

    private EditText mSearchField;

    private Toast mToast;

    /**
     * Whichever of mGtgAdapter or mUserAdapter was created, so shared code needn't branch on
     * searchType.
     */
    private BaseAdapter mAdapter;

    final int SHOW_MESSAGE_NO_RESULTS = 0;

    final int SHOW_MESSAGE_NO_SEARCH = 1;

    final int HIDE_MESSAGES = 2;

    private String mSearchString;

    private Handler handler;

    private GtgManager mGtgMngr;

    private GtgAdapter mGtgAdapter;

    private SearchAdapter mUserAdapter;

    private FriendsManager friendsManager;

    /**
     * The manager for the selected type; its isLoading gates new requests, and it is attached and
     * detached with the activity.
     */
    DataManager.Manager mManager;

    /**
     * Cleared when a page comes back with fewer than 12 items or as a non-list; canLoad hands it
     * to the adapter.
     */
    private boolean mHasMore = true;

    /**
     * Results shown so far; each new page is appended to a copy, which then replaces it.
     */
    private ArrayList mData = new ArrayList();

    private SearchRunnable taskToRun;

    private static final int RC_USER = 10;

    @Override
    public boolean load(int page) {
        // Returns false without sending anything while a request is still running.
        if(mManager.isLoading()) {
            return false;
        }
        // pages hold 12 items
        switch(searchType) {
            case TYPE_SEARCH_USER:
                // The next page comes from the item count: with 24 items, 24 / 12 + 1 asks for
                // page 3.
                friendsManager.requestSearchUser(mSearchString, mAdapter.getItemCount() / 12 + 1);
                break;
            case TYPE_SEARCH_GTG:
                int nextPage = mAdapter.getItemCount() / 12 + 1;
                mGtgMngr.requestSearchGtg(mSearchString, nextPage);
                break;
        }
        return true;
    }

    @Override
    public BaseAdapter.Loader getLoader() {
        return new BaseAdapter.Loader() {
            @Override
            public Object getLoader() {
                // Supplies a placeholder of the same type as the listed items, paired with the
                // progress layout.
                return searchType == TYPE_SEARCH_USER ? new User() : new Gtg();
            }

            @Override
            public int getResLayoutId() {
                return R.layout.layout_progress;
            }
        };
    }

    @Override
    public boolean canLoad() {
        return mHasMore;
    }

    @Override
    public void onStartLoading(int position) {

    }


    /**
     * Holds the query to send. It is set just before each post, so the delayed run always uses the
     * latest text.
     */
    public abstract class SearchRunnable implements Runnable{
       String query = "";
    }

    public static Intent getStartIntent (Context context, int searchType) {
        Intent intent = new Intent( context, SearchActivity.class );
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to user search.
        searchType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, TYPE_SEARCH_USER);

        switch(searchType) {
            case TYPE_SEARCH_USER:
                friendsManager = DataManager.getManager(FriendsManager.class);
                mManager = friendsManager;
                mManager.attach(this);
                break;
            case TYPE_SEARCH_GTG:
                mGtgMngr = DataManager.getManager(GtgManager.class);
                mManager = mGtgMngr;
                mManager.attach(this);
                break;
        }

        mManager.attach(this);
        setupData();
        setupUi();
        if(searchType == TYPE_SEARCH_GTG) {
            // Gtg search starts by asking for all groups; the GTG_GET_ALL_GROUPS_V2 reply fills
            // the list before anything is typed.
            mGtgMngr.requestAllGtgs();
        }
    }

    @Override
    public void onDataChanged(int code, Object data) {

        switch (code) {
            case RT.FRIEND_SET_FOLLOWING:
            case RT.FRIEND_SET_UNFOLLOWING:
                // Refreshes only on a Boolean true, reloading the users from friendsManager so the
                // new follow state shows.
                if(data instanceof Boolean && (boolean)data) {
                    updateAdapter(friendsManager.getSearchUsers());
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }


    }

    /**
     * Only SHOW_MESSAGE_NO_RESULTS makes the info label visible; the other two types both hide it.
     */
    private void messageManager(int type) {
        switch (type) {
            case SHOW_MESSAGE_NO_RESULTS:
                mTextViewSearchNoResults.setVisibility(View.VISIBLE);
                break;

            case SHOW_MESSAGE_NO_SEARCH:
                mTextViewSearchNoResults.setVisibility(View.GONE);
                break;

            case HIDE_MESSAGES:
                mTextViewSearchNoResults.setVisibility(View.GONE);
                break;
        }

    }


    private void setupData() {
        mSearchString = "";
        handler = new Handler();
        switch (searchType) {
            case TYPE_SEARCH_USER:
                taskToRun = new SearchRunnable() {
                    @Override
                    public void run() {
                        // Clearing first makes the new query's first page replace the old results
                        // instead of being appended to them.
                        mData.clear();
                        // User searches name page 1 explicitly, while the Gtg task sends no page
                        // and later pages come through load.
                        friendsManager.requestSearchUser(query, 1);
                    }
                } ;
                break;
            case TYPE_SEARCH_GTG:
                taskToRun = new SearchRunnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        mGtgMngr.requestSearch(query);
                    }
                };
                break;
        }

    }

    private void setupUi() {

        setToolbarTitle("");
        setHomeAsUpEnabled(true);


        mSearchField = findViewById(R.id.edit_text_search_input);
        mSearchIv = findViewById(R.id.image_search);
        mTextViewSearchNoResults = findViewById(R.id.text_info);
        mRv = findViewById(R.id.rec_search);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mSearchIv.setOnClickListener(v -> Utilities.hideKeyboard(SearchActivity.this));
        if(searchType == TYPE_SEARCH_GTG) {
            mGtgAdapter = new GtgAdapter(this, new ArrayList<>(), true);
            mAdapter = mGtgAdapter;
            SeparatorDecoration decoration = new SeparatorDecoration(this, getResources().getColor(android.R.color.transparent), 5f, false);
            mRv.addItemDecoration(decoration);
            mGtgAdapter.setOnItemClickListener(this);
            mRv.setAdapter(mGtgAdapter);

        } else {
            mUserAdapter = new SearchAdapter(this, new ArrayList(), true);
            mAdapter = mUserAdapter;
            mUserAdapter.debugPosition(-1);
            mUserAdapter.setOnItemClickListener(this);
            mRv.setAdapter(mUserAdapter);
        }
        // Registers the activity as the loading listener, so scrolling reaches canLoad and load.
        mAdapter.setScrollListener(this, 3);

        String hint = searchType == TYPE_SEARCH_GTG ? getString(R.string.activity_search_message_search_for_gtg_here) : getString(R.string.hint_search_user);

        mSearchField.setHint(hint);
        // The text is set before the watcher is added, so the initial value does not trigger
        // afterTextChanged.
        mSearchField.setText(mSearchString);
        mSearchField.addTextChangedListener(this);


        messageManager(SHOW_MESSAGE_NO_SEARCH);
    }

    private void updateAdapter(ArrayList data) {
        mAdapter.updateDataSet(data,true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (handler != null) {
            // Drops any search still waiting, so only the latest text can reach the server.
            handler.removeCallbacks(taskToRun);
        }
        mData.clear();
        mSearchString = s.toString().trim();
        if (mSearchField.getText().toString().trim().isEmpty()) {
            if(searchType == TYPE_SEARCH_GTG) {
                // For groups, an empty query brings back the list held by the manager instead of
                // an empty list.
                mData = mGtgMngr.getValues();
            }
            mAdapter.updateDataSet(mData, true);
            messageManager(SHOW_MESSAGE_NO_SEARCH);
        } else {
            messageManager(HIDE_MESSAGES);
            // A new query resets paging so load can run again after an earlier short page.
            mHasMore = true;

            taskToRun.query = mSearchString;
            handler.postDelayed(taskToRun, SEND_TO_SERVER_DELAY);
        }
    }

    @Override
    public void onItemClick(View view, Object item, int position) {

        if(item instanceof Gtg) {
            if(view.getId() == R.id.image_add_friend) {

                // Taps are ignored while a request is in flight.
                if(mManager.isLoading()) {
                    return;
                }
                // The subscription is only requested on confirmation; its GTG_SUBSCRIBE_V2 reply
                // closes the activity.
                DialogsHelper.showComleteDialog(SearchActivity.this,
                        getString(R.string.attention),
                        getString(R.string.gtg_subscribe_message),
                        getString(R.string.yes),
                        (dialog, which) -> {
                            long gtgId = ((Gtg)item).getGtgId();
                            mGtgMngr.requestGtgSubscribe(gtgId);
                        },
                        getString(R.string.cancel), null);
            }
        } else if(item instanceof User) {
            if(view.getId() == R.id.item_public_profile_following_iv) {
                User friend = (User) item;
                friendsManager.toggleFollow(friend);
                // Tells the caller a follow state changed; the list itself refreshes through
                // onDataChanged.
                setResult(RESULT_OK);
            }else {
                User user = (User) item;
                // A user whose id is 1 never opens a profile.
                if(user.id != 1) {
                    startActivityForResult(UserProfileActivity.getStartIntent(this, user.id), RC_USER);
                }
            }
        }




    }

    @Override
    public void onFinishLoading(int requestCode, Object dat) {
        ArrayList data;
        switch (requestCode) {
            case RT.FRIEND_SEARCH:
            case RT.GTG_SEARCH_V2:
                if(!(dat instanceof ArrayList)){
                    // A non-list reply ends paging and stops the adapter's loading state.
                    mHasMore = false;
                    mAdapter.finishLoading();
                    return;
                }
                data = (ArrayList) dat;
                // A full page means more may follow: 12 items keeps paging on, 7 turns it off.
                mHasMore = data.size() >= 12;
                ArrayList newData = new ArrayList(mData);
                newData.addAll(data);
                mData = newData;
                updateAdapter(mData);
                // An empty page shows the no-results label.
                if(data.isEmpty()) {
                    messageManager(SHOW_MESSAGE_NO_RESULTS);
                }
                break;
            case RT.GTG_GET_ALL_GROUPS_V2:
                data = mGtgMngr.getAllGtgs();
                // The full group list is copied into mData so later search pages append to the
                // copy, not the manager's list.
                mData = new ArrayList(data);
                mHasMore = data.size() >= 12;
                updateAdapter(data);
                break;
            case RT.GTG_SUBSCRIBE_V2:
                // Subscription succeeded, so the keyboard is hidden and the activity closes.
                Utilities.hideKeyboard(SearchActivity.this);
                finish();


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned as RESULT_OK trigger a refresh.
        if(resultCode!= RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RC_USER:
                // Reruns the current query at once, without the delay, so changes made on the
                // profile screen show in the list; the result is passed on to the caller.
                taskToRun.query = mSearchString;
                handler.post(taskToRun);
                setResult(RESULT_OK);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Each manager that was created is detached so it stops calling back into this finished
        // activity.
        if(mGtgMngr != null) {
            mGtgMngr.detachBaseRequestListener();
        }
        if(friendsManager != null) {
            friendsManager.detach(this);
        }
        mManager.detach(this);

        Utilities.hideKeyboard(this);
        super.onDestroy();
    }
}
