/*
 * Keeps a SessionData table persisted through SettingsStore. The constructor loads the saved table
 * or starts a new SessionData. store, storeKey and remove each write the whole table back right
 * away, while load only reads memory. storeKey pairs a key with the latest hash and first creates
 * a random 10-character one when none is set.
 */
package app.storage.files;

import app.storage.files.session.SessionData;

public final class SessionStore {
    public final SessionData store;

    public SessionStore() {
        SessionData sessionData = SettingsStore.INSTANCE.getVidHashTable();
        this.store = sessionData == null ? new SessionData(null) : sessionData;
    }

    public final void regenerateId() {
        SettingsStore.INSTANCE.setLatestVidHash(RandomIds.INSTANCE.randomShortId());
    }

    public final void storeKey(String key) {
        if (SettingsStore.INSTANCE.getLatestVidHash() == null) {
            regenerateId();
        }
        String latestVidHash = SettingsStore.INSTANCE.getLatestVidHash();
        // If SettingsStore still returns null after regeneration, storeKey stores and saves
        // nothing.
        if (latestVidHash != null) {
            this.store.putWithHash(key, latestVidHash);
            save();
        }
    }

    public final void store(String key, String value) {
        this.store.put(key, value);
        save();
    }

    public final String load(String key) {
        return this.store.get(key);
    }

    public final void remove(String key) {
        this.store.remove(key);
        save();
    }

    private final void save() {
        SettingsStore.INSTANCE.setVidHashTable(this.store);
    }
}
