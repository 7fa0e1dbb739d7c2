/*
 * Shows one feed post with its paged comments and a field to add one, as the view that
 * FeedPostPresenter drives. The activity builds the presenter from the post id in the intent and
 * forwards start and stop to it. It also passes clicks, menu actions and sends to the presenter.
 * The presenter answers through the FeedPostFragmentView callbacks, which refill the adapter,
 * toggle progress, show dialogs and set the result. The delete menu is built again once the post
 * arrives, because only then can the presenter tell who wrote it.
 */
package com.allalio.goliazapp.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.rv.BaseAdapter2;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.feed.presentation.FeedPostPresenter;
import com.allalio.goliazapp.feed.view.FeedPostFragmentView;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.utils.SnackBars;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.ArrayList;

/**
 * A feed post with its comments. The caller gets RESULT_OK when the post was liked, commented,
 * or deleted here.
 */
public class FeedPostActivity extends BaseActivity
        implements FeedPostFragmentView, BaseAdapter2.IOnItemClick<CommentAdapter.IFeedAdapterViewItem>, TextWatcher {

    private static final int LAYOUT = R.layout.activity_feed_post;
    /**
     * Extra keys shared by getStartIntent and onCreate. A key changed in only one place would make
     * onCreate fall back to its defaults.
     */
    private static final String EXTRA_POST_ID = "EXTRA_POST_ID";
    private static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
    private static final String EXTRA_FROM_GTG = "EXTRA_FROM_GTG";

    private FeedPostPresenter mPresenter;
    private CommentAdapter mAdapter;
    private RecyclerView mRv;
    private EditText mCommentEt;
    private ImageView mSendIv;
    private ProgressBar mSendProgress;
    private RouterHelper mRouter;
    /**
     * Opened from a notification about the post: the list goes to the newest comment once the
     * comments arrive.
     */
    private boolean mFromNotification;

    /**
     * The same as the four-argument form, with fromGtg false.
     */
    public static Intent getStartIntent(Context context, long postId, boolean fromNotification) {
        return getStartIntent(context, postId, fromNotification, false);
    }

    /**
     * fromGtg marks a post of the group feed; the group screen reads the result under its own
     * request code.
     */
    public static Intent getStartIntent(Context context, long postId, boolean fromNotification, boolean fromGtg) {
        Intent intent = new Intent(context, FeedPostActivity.class);
        intent.putExtra(EXTRA_POST_ID, postId);
        intent.putExtra(EXTRA_FROM_NOTIFICATION, fromNotification);
        intent.putExtra(EXTRA_FROM_GTG, fromGtg);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as not coming from a notification, and a missing post id reaches
        // the presenter as -1.
        mFromNotification = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        mRouter = new RouterHelper(this);
        mPresenter = new FeedPostPresenter(this, getIntent().getLongExtra(EXTRA_POST_ID, -1));

        mRv = findViewById(R.id.recycler_comments);
        mCommentEt = findViewById(R.id.edit_comment);
        mSendIv = findViewById(R.id.image_send);
        mSendProgress = findViewById(R.id.progress_send);

        // The adapter starts with an empty comment list, and updateUi and updateAdapter fill it
        // once the presenter has loaded the data.
        mAdapter = new CommentAdapter(this, null, new ArrayList<CommentAdapter.IFeedAdapterViewItem>());
        mAdapter.setOnItemClickListener(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        mCommentEt.addTextChangedListener(this);
        // The presenter trims the text and ignores a blank one, so a tap here needs no check of
        // its own.
        mSendIv.setOnClickListener(v -> mPresenter.sendComment(mCommentEt.getText().toString()));
        // Both start hidden. The send button is shown by onTextChanged and the progress by
        // showSendProgress.
        mSendIv.setVisibility(View.GONE);
        mSendProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter attaches to its data manager here and detaches in onStop. It asks for the
        // post only while it has none.
        mPresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    /**
     * Before the post has loaded, isMyPost is false and no delete item shows. updateUi calls
     * invalidateOptionsMenu so this runs again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the author may delete the post.
        if (mPresenter.isMyPost()) {
            getMenuInflater().inflate(R.menu.feed_post_delete, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post_delete) {
            mPresenter.onDeleteClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View v, CommentAdapter.IFeedAdapterViewItem item, int position) {
        // Item types are checked before view ids. A load-more row asks for the next page and a
        // comment opens its writer's profile. Other clicks are sorted by the clicked view's id:
        // the overflow icon flags the post, and the photo opens the author's profile once the post
        // is loaded.
        if (item instanceof CommentAdapter.LoadMore) {
            mPresenter.loadMoreComments();
        } else if (item instanceof PostComments.Comment) {
            mRouter.navigateToProfile(((PostComments.Comment) item).user_id);
        } else if (v.getId() == R.id.image_overflow) {
            mPresenter.flagPost();
        } else if (v.getId() == R.id.image_user_photo && mPresenter.getPost() != null) {
            mRouter.navigateToProfile(mPresenter.getPost().user.id);
        }
    }

    @Override
    public void updateUi(FeedPost feedPost) {
        // After the post is set, the whole list is redrawn and the options menu is rebuilt, so the
        // delete item can appear now that the author is known.
        mAdapter.setPost(feedPost);
        mAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    public void updateCommentList() {
        // Used after a send, so the pending comment is in view, and after the first list that
        // arrives for a notification.
        mRv.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void updateAdapter(ArrayList<CommentAdapter.IFeedAdapterViewItem> feedAdapterViewItems, boolean clearData) {
        mAdapter.updateDataSet(feedAdapterViewItems, !clearData);
        // The flag is cleared at once, so only the first list delivered scrolls to the end.
        if (mFromNotification) {
            mFromNotification = false;
            updateCommentList();
        }
    }

    @Override
    public void updateAdapterLoading(boolean isLoading) {
        mAdapter.setLoading(isLoading);
    }

    @Override
    public void updateAdapterPostCount(int postCount) {
        mAdapter.postCount = postCount;
    }

    @Override
    public void revertLastComment(String message) {
        mAdapter.notifyDataSetChanged();
        // A null message leaves the field as it is. Otherwise the refused text goes back into the
        // field so it can be sent again, and setting it fires onTextChanged, which shows the send
        // button.
        if (message != null) {
            mCommentEt.setText(message);
        }
        showErrorToast();
    }

    @Override
    public void setActivityResult(int result) {
        // The presenter calls this with RESULT_OK after a like of this post, a sent comment or a
        // delete.
        setResult(result);
    }

    @Override
    public void showErrorToast() {
        Toast.makeText(this, R.string.error_700, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateNavigationTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void showSendProgress(boolean show) {
        mSendProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        // Hiding the progress does not bring back the send button; only onTextChanged does that.
        if (show) {
            // Clearing the field hides the send button until new text is typed.
            mCommentEt.getText().clear();
            Utilities.hideKeyboard(this);
        }
    }

    /**
     * true asks to confirm the delete; false tells that the post was deleted, and closes the
     * screen.
     */
    @Override
    public void showDeleteDialog(boolean showDeletePostDialog) {
        if (showDeletePostDialog) {
            // Only the confirm button starts the delete, through the presenter.
            DialogsHelper.showComleteDialog(this,
                    getString(R.string.activity_feed_post_dialog_delete_post_title),
                    getString(R.string.activity_feed_post_dialog_delete_post_message),
                    getString(R.string.delete),
                    (dialog, which) -> mPresenter.deletePost(),
                    getString(R.string.cancel),
                    null);
        } else {
            // The presenter has already set RESULT_OK before asking for this dialog, and the OK
            // button finishes the activity.
            DialogsHelper.showComleteDialog(this,
                    getString(R.string.attention),
                    getString(R.string.activity_feed_post_message_post_delete_success),
                    getString(R.string.ok_uppercase),
                    (DialogInterface dialog, int which) -> finish(),
                    "",
                    null);
        }
    }

    @Override
    public void showFlagSnackbar() {
        // Shown when the flag request gets a non-null reply.
        SnackBars.showSimpleSnackbar(findViewById(android.R.id.content), getString(R.string.post_flagged_with_success));
    }

    @Override
    public void showErrorDialog() {
        // Used when the post cannot be loaded or deleted. Failed comment pages, failed sends and
        // failed flags use the toast instead.
        showErrorDialog(R.string.error_700);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button shows only while there is text to send.
        mSendIv.setVisibility(s.toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
