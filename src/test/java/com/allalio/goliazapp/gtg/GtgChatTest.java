package com.allalio.goliazapp.gtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.gtg.gtgPager.view.GtgPagerAdapter;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.data.GtgChatManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view.GtgChatAdapter;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view.GtgChatFragment;
import com.allalio.goliazapp.shared.views.FontEditText;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ApiServer;

public class GtgChatTest extends GtgTestSupport {

    private static String lastBody(GtgChatAdapter adapter) {
        return adapter.getMessages().get(adapter.getItemCount() - 1).getMessage().getBody();
    }

    /** Opens the group's chat page in the pager, waits for its empty page and sends the first message; returns the page. */
    private static View sendFirst(ViewPager pager) {
        pager.setCurrentItem(3);
        View page = ((GtgChatFragment) ((GtgPagerAdapter) pager.getAdapter()).getItem(3)).requireView();
        await(() -> page.findViewById(R.id.emptyContainer).getVisibility() == View.VISIBLE);
        ((FontEditText) page.findViewById(R.id.messageEt)).setText("Run at six?");
        page.findViewById(R.id.sendIv).performClick();
        return page;
    }

    /** The group's chat page loads (912), sends a message (913), and its poll (917) brings another member's message; leaving the page stops the poll. */
    @Test
    public void sendAndPoll() {
        inPublicGroup("a@a.com", 75);
        inPublicGroup("c@c.com", 75);
        ViewPager pager = groupPages("a@a.com", "a", SUPPORT).findViewById(R.id.gtgViewPager);
        View page = sendFirst(pager);
        GtgChatAdapter adapter = (GtgChatAdapter) ((RecyclerView) page.findViewById(R.id.gtgChatRv)).getAdapter();
        assertEquals("Run at six?", lastBody(adapter));
        await(() -> adapter.getMessages().get(adapter.getItemCount() - 1).getMessage().getId() > 0);

        postAs("c@c.com", "v2/mygtg/75/messages", "body", "Yes, at the bridge");
        await(() -> "Yes, at the bridge".equals(lastBody(adapter)));
        pager.setCurrentItem(0);
        assertEquals(3, adapter.getItemCount());
    }

    /** The chat loads the newest 100 (912) and offers older ones; loading more (914) brings the rest and ends the offer. */
    @Test
    public void olderMessagesPage() {
        inPublicGroup("a@a.com", 75);
        inPublicGroup("c@c.com", 75);
        for (int i = 1; i <= 101; i++) postAs("c@c.com", "v2/mygtg/75/messages", "body", "Message " + i);
        logIn("a@a.com", "a");
        GtgChatFragment chat = host(new GtgChatFragment());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("GTG_CHAT_LOAD_ACTION"));
        GtgChatAdapter adapter = (GtgChatAdapter) ((RecyclerView) chat.requireView().findViewById(R.id.gtgChatRv)).getAdapter();
        await(() -> adapter.getItemCount() == 101);
        assertEquals("Message 2", adapter.getMessages().get(1).getMessage().getBody());
        assertEquals(true, adapter.getHasMoreMessages());

        chat.onLoadMoreClick();
        await(() -> adapter.getItemCount() == 102);
        assertEquals("Message 1", adapter.getMessages().get(1).getMessage().getBody());
        assertEquals("Message 101", lastBody(adapter));
        assertEquals(false, adapter.getHasMoreMessages());
    }

    /** With the server out of reach the chat shows its retry panel (912 timeout); "try again" loads the page once it is back; a closed chat no longer takes timeouts. */
    @Test
    public void timeoutThenRetry() {
        inPublicGroup("a@a.com", 75);
        logIn("a@a.com", "a");
        GtgChatFragment chat = host(new GtgChatFragment());
        View page = chat.requireView();
        ApiServer.stop();
        try {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("GTG_CHAT_LOAD_ACTION"));
            await(() -> page.findViewById(R.id.timeoutV).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.messagesContainer).getVisibility());
        } finally {
            ApiServer.start();
        }
        page.findViewById(R.id.tryAgainTv).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.messagesContainer).getVisibility());
        await(() -> page.findViewById(R.id.emptyContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.timeoutV).getVisibility());

        GtgChatManager manager = chat.getPresenter().getChatManager();
        chat.getParentFragmentManager().beginTransaction().remove(chat).commitNow();
        assertNull(ReflectionHelpers.getField(manager, "timeoutListener"));
    }

    /** The first message sent to an empty chat shows in the list at once, in place of the empty page. */
    @Test
    public void firstMessageShows() {
        inPublicGroup("a@a.com", 75);
        View page = sendFirst(groupPages("a@a.com", "a", SUPPORT).findViewById(R.id.gtgViewPager));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(page), texts(page).contains("Run at six?") && !page.findViewById(R.id.emptyContainer).isShown());
    }
}
