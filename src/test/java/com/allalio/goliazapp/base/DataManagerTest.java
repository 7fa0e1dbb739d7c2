/*
 * Exercises the manager lifecycle on the referral manager and on small test-only managers.
 * Listeners are attached, data loads from the stub server, and then the manager is reloaded,
 * cleared, closed or locked. Changes made on the store show only after a reload. The inner classes
 * give a recording listener, a manager whose destruction can be counted, and one whose init fails.
 */
package com.allalio.goliazapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.profile.data.managers.ReferralManager;
import com.allalio.goliazapp.profile.models.Referral;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.server.Account;
import stubs.server.ReferralsArea;
import stubs.server.Store;

/** A manager's load, reload, clear and close lifecycle and its listeners, mostly on a manager the app uses. */
public class DataManagerTest extends AppTestSupport {

    /**
     * Records each callback as a word, in order, so a test can compare the sequence with a list.
     */
    static class Listener implements DataManager.IDataListener {
        final List<String> heard = new ArrayList<>();

        @Override public void onStartLoading(int code) { heard.add("start"); }
        @Override public void onFinishLoading(int code, Object obj) { heard.add("finish"); }
        @Override public void onDataChanged(int code, Object obj) { heard.add("changed"); }
    }

    /**
     * Counts onDestroy calls so a test can check that close destroys a loaded manager exactly
     * once.
     */
    static class Destroyed extends DataManager.Manager<String> {
        int times;
        Destroyed(DataManager.Initializer<String> init) { super(init); }
        @Override protected void onLoad() { }
        @Override protected void onDestroy() { times++; }
    }

    /**
     * Calls failInit during onInit, which the test expects to leave no manager registered for this
     * class.
     */
    static class FailsInit extends DataManager.Manager<String> {
        FailsInit(DataManager.Initializer<String> init) { super(init); }
        @Override protected void onInit() { failInit(); }
        @Override protected void onLoad() { }
    }

    /**
     * Logs in before fetching the manager, so its referrals belong to the account whose referral
     * code is used below.
     */
    private ReferralManager referrals() {
        logIn("a@a.com", "a");
        return DataManager.getManager(ReferralManager.class);
    }

    @Test
    public void loadTellsItsListenersAndReloadFetchesAgain() {
        ReferralManager manager = referrals();
        Listener listener = new Listener();
        manager.attach(listener);
        manager.load();
        await(manager::isLoaded);
        // Only the first two events are checked, since further callbacks such as a data change may
        // follow the finish.
        assertEquals(List.of("start", "finish"), listener.heard.subList(0, 2));
        Listener other = new Listener();
        // attach returns the manager, so a listener can be attached and detached in one chain;
        // doing so must leave the first listener's managers loaded.
        manager.attach(other).detach(other);
        assertTrue(DataManager.areManagersLoadedFrom(listener));
        manager.attach(other);
        // Detaching every manager from the second listener must not touch the first one.
        DataManager.detachAllManagersFrom(other);
        assertTrue(DataManager.areManagersLoadedFrom(listener));
        int before = manager.getValues().size();

        Account dana = Store.get().addUser("Dana", "dana@example.com", "d");
        assertTrue(ReferralsArea.refer(dana, Store.get().byEmail("a@a.com").referralCode()));
        // The manager is already loaded, so load does not fetch again and the new referral is not
        // yet seen.
        manager.load();
        assertEquals(before, manager.getValues().size());
        manager.reload();
        // reload fetches anew, so the count grows by the one referral made above.
        await(() -> manager.getValues().size() == before + 1);
        List<String> names = new ArrayList<>();
        for (Referral r : manager.getValues()) names.add(r.getName());
        assertTrue(names.contains("Dana"));
    }

    @Test
    public void clearEmptiesTheManagerAndTheLastListenerLeavingClearsIt() {
        ReferralManager manager = referrals();
        Listener listener = new Listener();
        manager.attach(listener).load();
        await(manager::isLoaded);
        assertFalse(manager.getValues().isEmpty());
        assertTrue(manager.clear());
        assertTrue(manager.getValues().isEmpty());
        assertFalse(manager.isLoaded());

        manager.load();
        await(manager::isLoaded);
        // With this flag on, losing the only listener empties the manager.
        manager.setClearIfNoListeners(true);
        manager.detach(listener);
        assertTrue(manager.getValues().isEmpty());
    }

    @Test
    public void removingAnAbsentObjectGivesNullAndANewObjectReplacesTheOldOneInTheInverseMap() {
        DataManager.Manager<String> plain = DataManager.getManager(String.class, null);
        plain.addValue("a", 1);
        assertNull(plain.removeValue("b"));
        assertFalse(plain.removeValues(List.of("b")));

        DataManager.Manager<CharSequence> inverse = DataManager.getManager(CharSequence.class, new DataManager.Manager<CharSequence>(CharSequence.class) {
            @Override protected void onInit() { setDataInversable(true); }
            @Override protected void onLoad() {}
        });
        inverse.addValue("a", 1);
        inverse.addValue("b", 1);
        inverse.addValue("c", 1, true);
        inverse.updateValue("d", 1);
        inverse.addValues(List.of("e"), List.of(1L));
        inverse.updateValues(List.of("f"), List.of(1L));
        // All six writes use id 1, so each new object replaces the last in the inverse map and one
        // id remains; only f still maps to it.
        assertEquals(List.of(1L), inverse.getIds());
        assertFalse(inverse.contains("a"));
        assertNull(inverse.removeValue("a"));
        assertEquals(1L, (long) inverse.removeValue("f"));
    }

    @Test
    public void aLoadedManagerIsDestroyedOnceAndOneFailingItsInitIsNotKept() {
        Destroyed destroyed = DataManager.getManager(Destroyed.class);
        destroyed.load();
        await(destroyed::isLoaded);
        destroyed.close();
        assertEquals(1, destroyed.times);

        DataManager.getManager(FailsInit.class);
        assertEquals(DataManager.Manager.STATUS_NONE, DataManager.getManagerStatus(FailsInit.class));
    }

    @Test
    public void aLockedManagerStaysOpenThroughCloseAllExceptUntilUnlocked() {
        ReferralManager manager = referrals();
        manager.lock(this);
        DataManager.closeAllExcept();
        assertSame(manager, DataManager.getManager(ReferralManager.class));
        assertTrue(manager.unlockClose(this));
        assertTrue(manager.isClosed());
    }
}
