/*
 * Checks that the post-like manager lists a post's likers newest first, twelve to a page, and
 * fetches the next page by date. Fourteen new users like one post, with creation stamps from 1000
 * to 1013.
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.feed.data.PostLikeManager;

import org.junit.Test;

import stubs.server.Account;
import stubs.server.FeedArea;
import stubs.server.Json;
import stubs.server.Store;

public class LikesTest extends AppTestSupport {

    /** Who liked a post comes newest first (58), and the next page starts before the last one shown (59). */
    @Test
    public void likersPageByDate() {
        logIn("a@a.com", "a");
        FeedArea.Post post = FeedArea.addActivityPost(Store.get().byEmail("b@b.com"), Json.obj("category", "exo", "id", 1, "title", "Push-ups", "value", 20));
        for (int i = 0; i < 14; i++) {
            Account u = Store.get().addUser("Fan " + i, "f" + i + "@x.com", "p");
            // A stamp of 1000 + i makes Fan 13 the newest, so it leads the first page.
            post.likes.put(u.id, new FeedArea.Like(Store.get().newId(), u.id, 1000 + i));
        }
        PostLikeManager manager = DataManager.getManager(PostLikeManager.class);
        manager.requestLikedPostUsers(post.id);
        await(() -> manager.likes.size() == 12 && !manager.isLoading());
        assertEquals("Fan 13", manager.getUsers().get(0).name);
        assertTrue(manager.getHasMore());

        // The liker at index 11 has stamp 1013 - 11 = 1002, which becomes the cursor. Only Fan 1
        // (1001) and Fan 0 (1000) are older.
        manager.requestLikedPostUsersByPage(post.id, manager.likes.get(11).created);
        await(() -> manager.likes.size() == 14 && !manager.isLoading());
        // Fan 0 has stamp 1000, the oldest, so it lands last at index 13.
        assertEquals("Fan 0", manager.getUsers().get(13).name);
        assertFalse(manager.getHasMore());
    }
}
