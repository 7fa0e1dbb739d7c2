/*
 * Loads one feed post and its comments for the post screen and turns the data manager's replies
 * into view calls. onStart attaches to FeedManager and asks for the post until one has arrived.
 * The first post reply builds the PostComments holder and asks for comment page 1, and each page
 * reply appends its rows and advances mNextPage. A sent comment joins the list before the request
 * goes out, and a failed reply takes it back. mPostComments stays null until the post arrives, and
 * sending, deleting and the author check wait for it.
 */
package com.allalio.goliazapp.feed.presentation;

import android.app.Activity;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.feed.CommentAdapter;
import com.allalio.goliazapp.feed.PostComments;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.feed.view.FeedPostFragmentView;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

/**
 * Drives the post screen: loads the post (52) and its comments page by page (54), sends a comment
 * (55), deletes (56) or flags (57) the post. Likes (53, or 81 for a challenge) are sent by the
 * post's own header view; they only mark the screen's result here.
 */
public class FeedPostPresenter implements Presenter, DataManager.IDataListener {

    private final FeedPostFragmentView mView;
    private final FeedManager mManager;
    private final long mPostId;
    private PostComments mPostComments;
    /**
     * The next comments page to ask for; pages start at 1.
     */
    private int mNextPage = 1;

    public FeedPostPresenter(FeedPostFragmentView view, long postId) {
        mView = view;
        mPostId = postId;
        // The manager comes from DataManager.getManager. Its replies reach onStartLoading,
        // onDataChanged and onFinishLoading while this presenter is attached.
        mManager = DataManager.getManager(FeedManager.class);
    }

    @Override
    public void onStart() {
        mManager.attach(this);
        // The post is always fetched, so a post opened from a notification or another user's
        // profile shows even when it is not in the loaded feed.
        if (mPostComments == null) {
            mManager.getPost(mPostId);
        }
    }

    @Override
    public void onStop() {
        mManager.detach(this);
    }

    public FeedPost getPost() {
        return mPostComments == null ? null : mPostComments.feedPost;
    }

    public boolean isMyPost() {
        FeedPost post = getPost();
        // False until the post is loaded or when it has no user. Otherwise the author's id is
        // compared with the signed-in user's id from SessionManager.
        return post != null && post.user != null && post.user.id == getUser().id;
    }

    private User getUser() {
        return DataManager.getManager(SessionManager.class).getUser();
    }

    public void loadMoreComments() {
        // The loading row is cleared in the comments reply, whether a page came back or not.
        mView.updateAdapterLoading(true);
        mManager.getComments(mPostId, mNextPage);
    }

    /**
     * A blank comment is not sent. The comment shows at once and is taken back if the server
     * refuses it.
     */
    public void sendComment(String text) {
        // Nothing is sent before the post has loaded or while the manager reports a request in
        // progress.
        if (mPostComments == null || text == null || text.trim().isEmpty() || mManager.isLoading()) {
            return;
        }
        PostComments.Comment comment = mPostComments.newComment(getUser(), text.trim());
        // The pending entry is added before the list is shown and before the request, so the
        // adapter already holds it when updateCommentList scrolls to the end.
        mPostComments.addPending();
        mManager.mPostComments = mPostComments;
        mView.showSendProgress(true);
        showComments(true);
        mView.updateCommentList();
        mManager.sendComment(comment);
    }

    public void onDeleteClicked() {
        mView.showDeleteDialog(true);
    }

    public void deletePost() {
        if (getPost() != null) {
            mManager.deletePost(getPost());
        }
    }

    public void flagPost() {
        mManager.flagPost(mPostId);
    }

    private void showComments(boolean clearData) {
        // The view gets a copy of the comment list. Later changes to mPostComments.comments reach
        // the adapter only through another call here.
        mView.updateAdapter(new ArrayList<CommentAdapter.IFeedAdapterViewItem>(mPostComments.comments), clearData);
    }

    @Override
    public void onStartLoading(int code) {
    }

    @Override
    public void onDataChanged(int code, Object obj) {
        switch (code) {
            case RT.FEED_POST_LIKE:
            case RT.CHALLENGE_SUBSCRIBE:
                // A like toggled from this screen changes the post the caller shows.
                if (obj instanceof FeedPost && ((FeedPost) obj).id == mPostId) {
                    // The id check skips likes of other posts that the same manager reports.
                    mView.setActivityResult(Activity.RESULT_OK);
                }
                break;
        }
    }

    @Override
    public void onFinishLoading(int code, Object obj) {
        switch (code) {
            case RT.FEED_GET_POST:
                if (!(obj instanceof FeedPost)) {
                    mView.showErrorDialog();
                    return;
                }
                FeedPost post = (FeedPost) obj;
                // A later post reply only swaps the post and redraws it; the comments and
                // mNextPage are kept.
                if (mPostComments == null) {
                    mPostComments = new PostComments(post);
                    mView.updateUi(post);
                    mView.updateNavigationTitle(post.user != null ? post.user.getName() : null);
                    loadMoreComments();
                } else {
                    mPostComments.feedPost = post;
                    mView.updateUi(post);
                }
                break;
            case RT.FEED_GET_POST_COMMENTS:
                mView.updateAdapterLoading(false);
                if (!(obj instanceof PostComments.Page) || mPostComments == null) {
                    mView.showErrorToast();
                    return;
                }
                PostComments.Page page = (PostComments.Page) obj;
                // For example, the reply for page 1 sets mNextPage to 2, so the next load-more
                // asks for page 2.
                mNextPage = page.page + 1;
                mPostComments.addPage(page);
                mView.updateAdapterPostCount(page.count);
                showComments(true);
                break;
            case RT.FEED_CREATE_POST_COMMENT:
                mView.showSendProgress(false);
                // Only a FeedPost reply counts as a sent comment. Any other reply, null included,
                // removes the pending comment and hands what revertLast returns to the view.
                if (obj instanceof FeedPost) {
                    mView.setActivityResult(Activity.RESULT_OK);
                } else if (mPostComments != null) {
                    mView.revertLastComment(mPostComments.revertLast());
                }
                break;
            case RT.FEED_POST_REMOVE:
                // Boolean.TRUE.equals is false for null and for any non-Boolean, so only a true
                // reply counts as a delete.
                if (Boolean.TRUE.equals(obj)) {
                    mView.setActivityResult(Activity.RESULT_OK);
                    mView.showDeleteDialog(false);
                } else {
                    mView.showErrorDialog();
                }
                break;
            case RT.FEED_POST_FLAG:
                // Any non-null reply counts as a successful flag.
                if (obj != null) {
                    mView.showFlagSnackbar();
                } else {
                    mView.showErrorToast();
                }
                break;
        }
    }
}
