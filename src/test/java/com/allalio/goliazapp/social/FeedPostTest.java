/*
 * Exercises the single-post screen against an in-memory stub server. Each test adds a post for an
 * account to FeedArea, opens FeedPostActivity on that post's id, and acts through the screen's
 * views or options menu. Results are checked on the server side (the post's likes map, comments
 * list, flaggedBy set, or its removal) and on the screen (adapter counts, send button visibility,
 * activity result). The open helper waits until the comments list has rows, the like button exists
 * and FeedManager is not loading, so later clicks hit a fully loaded screen.
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.feed.LikesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.FeedArea;
import stubs.server.Json;
import stubs.server.Store;

public class FeedPostTest extends AppTestSupport {

    private FeedArea.Post postOf(String email) {
        // Each call adds a new exo post titled "Push-ups" with value 25 for the account found by
        // email. The tests read the returned object's likes, comments and flaggedBy after acting,
        // expecting them to change as the app calls the server.
        return FeedArea.addActivityPost(Store.get().byEmail(email), Json.obj("category", "exo", "id", 1, "title", "Push-ups", "value", 25));
    }

    private FeedPostActivity open(FeedArea.Post post) {
        FeedPostActivity screen = launch(FeedPostActivity.class, FeedPostActivity.getStartIntent(app, post.id, false));
        RecyclerView rv = screen.findViewById(R.id.recycler_comments);
        await(() -> rv.getAdapter().getItemCount() > 0 && screen.findViewById(R.id.image_social_like) != null
                && !DataManager.getManager(FeedManager.class).isLoading());
        return screen;
    }

    /** Like and unlike a post (53); the likes screen lists who liked it (58). */
    @Test
    public void likeUnlikeAndLikers() {
        logIn("a@a.com", "a");
        FeedArea.Post post = postOf("b@b.com");
        FeedPostActivity screen = open(post);
        // Likes are keyed by account id, so the logged-in account is looked up to check its own
        // entry.
        Account a = Store.get().byEmail("a@a.com");
        screen.findViewById(R.id.image_social_like).performClick();
        await(() -> post.likes.containsKey(a.id));

        screen.findViewById(R.id.social_likes_tv).performClick();
        Intent likes = nextStarted();
        assertEquals(LikesActivity.class.getName(), likes.getComponent().getClassName());
        LikesActivity list = launch(LikesActivity.class, likes);
        RecyclerView rv = list.findViewById(R.id.rv);
        // The adapter may still be null before the likers load, hence the null check; exactly one
        // row is expected, the account that just liked.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);

        // A second click on the same button removes the like; the map must end up empty because
        // this account was the only liker.
        screen.findViewById(R.id.image_social_like).performClick();
        await(() -> post.likes.isEmpty());
    }

    /** A post's comments are read (54); another's post is reported (57); a blank comment is not sent; a comment is stored (55) and listed. */
    @Test
    public void commentsWriteAndReport() {
        logIn("a@a.com", "a");
        FeedArea.Post post = postOf("b@b.com");
        Account c = Store.get().byEmail("c@c.com");
        // Seeds one comment from a third account with time 1000, so post.comments holds one entry
        // before this account writes its own.
        post.comments.add(new FeedArea.Comment(Store.get().newId(), c.id, "Strong!", 1000));
        FeedPostActivity screen = open(post);
        RecyclerView rv = screen.findViewById(R.id.recycler_comments);
        await(() -> rv.getAdapter().getItemCount() >= 2);
        // The row count is captured here so the later check is relative: sending one comment must
        // add exactly one row.
        int shown = rv.getAdapter().getItemCount();
        // The overflow button on another account's post reports it, which shows on the server as
        // this account's id in flaggedBy.
        screen.findViewById(R.id.image_overflow).performClick();
        await(() -> post.flaggedBy.contains(Store.get().byEmail("a@a.com").id) && !DataManager.getManager(FeedManager.class).isLoading());

        EditText comment = screen.findViewById(R.id.edit_comment);
        // Text made only of spaces must hide the send button. The click below must send nothing,
        // and the later check that index 1 holds "Nice set" would fail if the blank text had been
        // stored.
        comment.setText("   ");
        assertEquals(View.GONE, screen.findViewById(R.id.image_send).getVisibility());
        screen.findViewById(R.id.image_send).performClick();
        comment.setText("Nice set");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_send).getVisibility());
        screen.findViewById(R.id.image_send).performClick();
        // Two comments means the seeded one plus "Nice set" and nothing else.
        await(() -> post.comments.size() == 2);
        assertEquals("Nice set", post.comments.get(1).text());
        assertEquals(shown + 1, rv.getAdapter().getItemCount());
        // The result is set when the app reads the server's answer.
        await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
    }

    /** A post without comments says so under it. */
    @Test
    public void postWithoutCommentsSaysSo() {
        logIn("a@a.com", "a");
        FeedPostActivity screen = open(postOf("b@b.com"));
        RecyclerView rv = screen.findViewById(R.id.recycler_comments);
        // With no comments, the row at adapter position 1 is the one holding text_load, which must
        // be visible and show the no-comments message.
        await(() -> rv.findViewHolderForAdapterPosition(1) != null);
        TextView load = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_load);
        assertEquals(View.VISIBLE, load.getVisibility());
        assertEquals(screen.getString(R.string.message_feed_post_no_comments), load.getText().toString());
    }

    /** The author deletes the post (56) after confirming; others get no delete entry. */
    @Test
    public void deleteOwnPost() {
        logIn("a@a.com", "a");
        FeedPostActivity other = open(postOf("b@b.com"));
        // On a post by another account, the options menu must not contain the delete item at all.
        assertNull(shadowOf(other).getOptionsMenu().findItem(R.id.action_post_delete));

        FeedArea.Post mine = postOf("a@a.com");
        FeedPostActivity screen = open(mine);
        // clickMenuItem returns true only if the delete item is present and handled, which is
        // expected here because this account wrote the post.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_post_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both effects together: the server no longer finds the post, and the screen has
        // set RESULT_OK.
        await(() -> FeedArea.find(mine.id) == null && shadowOf(screen).getResultCode() == Activity.RESULT_OK);
    }
}
