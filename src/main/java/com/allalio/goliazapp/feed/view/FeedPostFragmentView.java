/*
 * Callbacks a feed post screen exposes so it can be updated: redrawing the post and its comments,
 * filling or clearing the comment adapter, toggling loading and send progress, undoing the last
 * comment with a message, and showing toasts, snackbars and dialogs. The implementing screen
 * decides how each call is rendered.
 */
package com.allalio.goliazapp.feed.view;

import com.allalio.goliazapp.feed.CommentAdapter;
import com.allalio.goliazapp.feed.models.FeedPost;

import java.util.ArrayList;

public interface FeedPostFragmentView {
    void updateUi(FeedPost feedPost);

    void updateCommentList();

    void updateAdapter(ArrayList<CommentAdapter.IFeedAdapterViewItem> feedAdapterViewItems, boolean clearData);

    void updateAdapterLoading(boolean isLoading);

    void updateAdapterPostCount(int postCount);

    void revertLastComment(String message);

    void setActivityResult(int result);

    void showErrorToast();

    void updateNavigationTitle(String title);

    void showSendProgress(boolean show);

    void showDeleteDialog(boolean showDeletePostDialog);

    void showFlagSnackbar();

    void showErrorDialog();

}
