package com.allalio.goliazapp.main;

import static org.junit.Assert.assertEquals;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.notification.NotificationItem;
import com.allalio.goliazapp.notification.fragment.data.NotificationsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.server.Account;
import stubs.server.Store;

public class NotificationsManagerTest extends ShellTestSupport {

    /** Offsets are turned into 1-based pages of 12: offset 12 asks for the second page. */
    @Test
    public void pagesTwelveAtATime() {
        login("a@a.com", "a");
        Account a = account("a@a.com"), b = account("b@b.com");
        for (int i = 0; i < 14; i++) Store.get().notify(a, b, 5, new com.google.gson.JsonObject());
        long total = Store.get().notices.stream().filter(n -> n.to == a.id).count();
        NotificationsManager manager = DataManager.getManager(NotificationsManager.class);
        List<Object> pages = new ArrayList<>();
        manager.attach(new DataManager.IDataListener() {
            public void onStartLoading(int tag) { }
            public void onDataChanged(int tag, Object data) { }
            public void onFinishLoading(int tag, Object data) { pages.add(data); }
        });
        manager.getNotificationsFromServer(0);
        await(() -> pages.size() == 1);
        manager.getNotificationsFromServer(12);
        await(() -> pages.size() == 2);
        assertEquals(12, ((List<?>) pages.get(0)).size());
        assertEquals(total - 12, ((List<?>) pages.get(1)).size());
        assertEquals(total, manager.getValues().size());
        NotificationItem first = manager.getValues().get(0);
        assertEquals(b.id, first.from_user_id);
    }
}
