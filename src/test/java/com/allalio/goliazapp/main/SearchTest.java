/*
 * Drives the search screen against the stub store: type 1 in the user test, type 2 in the group
 * test. `search()` launches the screen for a type, types the query and runs main-looper tasks due
 * within 300 ms, on which the typed text's effect depends. Tests then find rows by their text and
 * click the row's action icon, checking the follow or membership the store records.
 */
package com.allalio.goliazapp.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.search.SearchActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.Store;

public class SearchTest extends ShellTestSupport {

    private SearchActivity search(int type, String text) {
        SearchActivity screen = launch(SearchActivity.class, SearchActivity.getStartIntent(app, type));
        RecyclerView list = screen.findViewById(R.id.rec_search);
        // For groups, an initial list is awaited before typing, so a later drop to one row
        // reflects the query.
        if (type == 2) await(() -> list.getChildCount() > 0);
        ((EditText) screen.findViewById(R.id.edit_text_search_input)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen;
    }

    /** A name search lists the matching user, and the follow icon follows them on the server. */
    @Test
    public void findsUserByNameAndFollows() {
        login("a@a.com", "a");
        Account a = account("a@a.com"), c = account("c@c.com");
        // The query is only part of the name; the row is matched on c's full name.
        RecyclerView list = search(1, "chlo").findViewById(R.id.rec_search);
        rowWith(list, R.id.item_public_profile_name_tv, c.name).findViewById(R.id.item_public_profile_following_iv).performClick();
        await(() -> Store.get().follows(a.id, c.id));
    }

    /** A group search finds the group, and joining it after the confirmation makes the user a member. */
    @Test
    public void findsGroupAndJoins() {
        login("a@a.com", "a");
        Account a = account("a@a.com");
        SearchActivity screen = search(2, "(fr)");
        RecyclerView list = screen.findViewById(R.id.rec_search);
        // The "(fr)" query must narrow the groups to a single row.
        await(() -> list.getChildCount() == 1);
        rowWith(list, R.id.text_friend_name, "Support group (fr)").findViewById(R.id.image_add_friend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
        // The account's group id is read from the store record after the screen has finished.
        assertEquals(73, a.gtgId);
    }
}
