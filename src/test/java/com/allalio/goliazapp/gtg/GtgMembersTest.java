package com.allalio.goliazapp.gtg;

import static org.junit.Assert.assertEquals;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.gtg.data.GtgUserManager;
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.server.Store;

public class GtgMembersTest extends GtgTestSupport {

    private static List<String> names(List<GtgUser> users) {
        List<String> names = new ArrayList<>();
        for (GtgUser u : users) names.add(u.getUser().getName());
        return names;
    }

    /** Job 16: the admin of a private group sees two requests (915), accepts one and rejects the other (916); the members list (98) holds the accepted one. */
    @Test
    public void acceptOneRejectOther() {
        postAs("a@a.com", "v2/mygtg/subscribe", "my_gtg", "100");
        postAs("c@c.com", "v2/mygtg/subscribe", "my_gtg", "100");
        logIn("b@b.com", "b");
        GtgUserManager members = DataManager.getManager(GtgUserManager.class);
        members.requestPendingUsers();
        await(members::pendingUsersLoaded);
        assertEquals(2, members.getPendingUsers().size());

        long a = Store.get().byEmail("a@a.com").id, c = Store.get().byEmail("c@c.com").id;
        members.requestPendingAction(a, GtgUser.ACCEPTED_ACTION);
        await(() -> !members.isLoading());
        members.requestPendingAction(c, GtgUser.DENIED_ACTION);
        await(() -> Store.get().byEmail("c@c.com").gtgId == 0);
        members.clearPending();
        members.requestPendingUsers();
        await(() -> members.pendingUsersLoaded() && members.getPendingUsers().isEmpty());

        members.requestGtgMembers();
        await(() -> members.getValues().size() == 2);
        assertEquals(List.of(Store.get().byEmail("a@a.com").name, Store.get().byEmail("b@b.com").name), names(members.getOrderedValues()));
    }

    /** Job 12: the members list pages by 12 (98, then 922 with the next page) and knows when all are loaded. */
    @Test
    public void membersPageByTwelve() {
        for (int i = 0; i < 12; i++) {
            Store.get().addUser("Runner " + (char) ('A' + i), "r" + i + "@r.com", "r");
            postAs("r" + i + "@r.com", "v2/mygtg/subscribe", "my_gtg", "75");
        }
        inPublicGroup("a@a.com", 75);
        logIn("a@a.com", "a");
        GtgUserManager members = DataManager.getManager(GtgUserManager.class);
        members.requestGtgMembers();
        await(() -> members.getValues().size() == 12);
        assertEquals(false, members.getAreAllMembersLoaded());
        members.requestMoreGtgMembers(1);
        await(() -> members.getValues().size() == 14);
        assertEquals(true, members.getAreAllMembersLoaded());
        assertEquals(14, new java.util.HashSet<>(names(members.getValues())).size());
    }
}
