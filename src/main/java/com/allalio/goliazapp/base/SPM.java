package com.allalio.goliazapp.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Preferences of the app, plus the vault: an AES key made once per install that encrypts the
 * session tokens and the downloaded media. Media files use AES/CTR, so a player can seek in them.
 */
public class SPM extends SPManager {
    private static final String VAULT_NAME = "vault";
    private static final String KEY_VAULT = "KEY_VAULT";
    private static final String PREFERENCE_LOGIN_TOKEN = "PREFERENCE_LOGIN_TOKEN";
    private static final String PREFERENCE_REFRESH_TOKEN = "PREFERENCE_REFRESH_TOKEN";
    private static final String PREFERENCE_PN_TOKEN = "PREFERENCE_PN_TOKEN";
    private static final String PREFERENCE_PN_TOKEN_TO_SEND = "PREFERENCE_PN_TOKEN_TO_SEND";
    private static final String PREFERENCE_USER = "PREFERENCE_USER";
    private static final String MEDIA_DIR = "media";
    private static final String LRU_DIR = "lru";
    private static final String MEDIA_CIPHER = "AES/CTR/NoPadding";
    private static final String TOKEN_CIPHER = "AES/GCM/NoPadding";

    private static Context sContext;
    private static CountDownLatch sVaultLatch;
    private static volatile SecretKeySpec sVaultKey;

    /**
     * Keeps the application context and opens the vault on a background thread.
     */
    public static synchronized void initVault(Context context) {
        sContext = context.getApplicationContext();
        if (sVaultLatch != null) return;
        sVaultLatch = new CountDownLatch(1);
        new Thread(SPM::openVault, "vault").start();
    }

    /**
     * Blocks until the vault is open. Returns at once when no vault was started.
     */
    public static void waitForVaultInit() {
        CountDownLatch latch = sVaultLatch;
        if (latch == null) return;
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void openVault() {
        SharedPreferences vault = getSharedPreferences(sContext, VAULT_NAME);
        String stored = vault.getString(KEY_VAULT, null);
        byte[] key;
        if (stored == null) {
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            vault.edit().putString(KEY_VAULT, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        } else {
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        sVaultKey = new SecretKeySpec(key, "AES");
        sVaultLatch.countDown();
    }

    //region Session
    public static String getLoginToken() {
        return getSecret(PREFERENCE_LOGIN_TOKEN);
    }

    public static void setLoginToken(String token) {
        setSecret(PREFERENCE_LOGIN_TOKEN, token);
    }

    public static String getRefreshToken(Context context) {
        return getSecret(PREFERENCE_REFRESH_TOKEN);
    }

    public static void setRefreshToken(Context context, String token) {
        setSecret(PREFERENCE_REFRESH_TOKEN, token);
    }

    public static String getPNToken(Context context) {
        return getStringValue(context, PREFERENCE_PN_TOKEN, null);
    }

    public static void setPNToken(Context context, String token) {
        setStringValue(context, PREFERENCE_PN_TOKEN, token);
    }

    public static boolean getPNTokenToSend(Context context) {
        return getBooleanValue(context, PREFERENCE_PN_TOKEN_TO_SEND, false);
    }

    public static void setPNTokenToSend(Context context, boolean toSend) {
        setBooleanValue(context, PREFERENCE_PN_TOKEN_TO_SEND, toSend);
    }

    public static void setUser(Context context, User user) {
        setStringValue(context, PREFERENCE_USER, user == null ? null : new Gson().toJson(user));
    }

    /**
     * Values are stored as Base64 of the GCM iv followed by the cipher text.
     */
    private static String getSecret(String key) {
        if (sContext == null) return null;
        waitForVaultInit();
        String stored = getStringValue(sContext, key, null);
        if (stored == null) return null;
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TOKEN_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, sVaultKey, new GCMParameterSpec(128, bytes, 0, 12));
            return new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Timber.e(e, "vault: cannot read %s", key);
            return null;
        }
    }

    private static void setSecret(String key, String value) {
        if (sContext == null) return;
        waitForVaultInit();
        if (value == null) {
            setStringValue(sContext, key, null);
            return;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TOKEN_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, sVaultKey, new GCMParameterSpec(128, iv));
            byte[] text = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = Arrays.copyOf(iv, iv.length + text.length);
            System.arraycopy(text, 0, bytes, iv.length, text.length);
            setStringValue(sContext, key, Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            Timber.e(e, "vault: cannot write %s", key);
        }
    }
    //endregion

    //region Media
    /**
     * Images are served at https://host/media/resolution/name, or at https://host/media/name
     * when no resolution is given. An empty name falls back to defaultName; with neither the
     * address is empty (the Kotlin callers take a non-null one).
     */
    public static String getCompleteServerImageUrl(Context context, String name, String resolution, String defaultName) {
        if (name == null || name.isEmpty()) name = defaultName;
        if (name == null) return "";
        return getMediaUrl(context, (resolution == null ? "" : resolution + "/") + name);
    }

    /**
     * Videos and audios are served at https://host/media/name.
     */
    public static String getCompleteServerVideoUrl(String name) {
        return getMediaUrl(sContext, name);
    }

    /**
     * The host is the one RT uses: the stored server URL, or RT.url.
     */
    private static String getMediaUrl(Context context, String path) {
        String host = getStringValue(context, "PREFERENCE_SERVER_URL", null);
        if (host == null || host.trim().isEmpty()) host = RT.url;
        return "https://" + host + "/media/" + path;
    }

    /**
     * The file name under which a media reference is stored, e.g. "audio/run 1.mp3" gives
     * "audio_run_1.mp3".
     */
    public static String getFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Encrypted audios live here; plain videos live in its parent directory.
     */
    public static File getLruCacheFile(Context context) {
        File dir = new File(new File(context.getFilesDir(), MEDIA_DIR), LRU_DIR);
        dir.mkdirs();
        return dir;
    }

    /**
     * Files of the LRU directory come with what is needed to decrypt them; other files are plain.
     */
    public static FileData getFileFromStorage(Context context, String name, boolean fromLru) {
        File lruDir = getLruCacheFile(context);
        File file = new File(fromLru ? lruDir : lruDir.getParentFile(), getFileName(name));
        return fromLru ? new FileData(file, true) : new FileData(file);
    }

    /**
     * A stream that encrypts into the LRU directory, or null when the file cannot be opened.
     */
    public static OutputStream getOutputStreamFromStorage(Context context, String name) {
        FileData fileData = new FileData(new File(getLruCacheFile(context), getFileName(name)), true);
        try {
            Cipher cipher = Cipher.getInstance(MEDIA_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, fileData.secretKeySpec, fileData.ivParameterSpec);
            return new CipherOutputStream(new FileOutputStream(fileData.file), cipher);
        } catch (GeneralSecurityException | FileNotFoundException e) {
            Timber.e(e, "vault: cannot store %s", name);
            return null;
        }
    }

    /**
     * A media file. For an encrypted one, the iv comes from its name, so any read can rebuild it.
     */
    public static class FileData {
        public File file;
        public Cipher cipher;
        public SecretKeySpec secretKeySpec;
        public IvParameterSpec ivParameterSpec;

        public FileData(File file) {
            this.file = file;
        }

        FileData(File file, boolean encrypted) {
            this(file);
            if (!encrypted) return;
            waitForVaultInit();
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(file.getName().getBytes(StandardCharsets.UTF_8));
                secretKeySpec = sVaultKey;
                ivParameterSpec = new IvParameterSpec(Arrays.copyOf(hash, 16));
                cipher = Cipher.getInstance(MEDIA_CIPHER);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            } catch (GeneralSecurityException e) {
                Timber.e(e, "vault: cannot open %s", file.getName());
            }
        }

        /**
         * A stored media file; an empty name, such as an audio workout's stand-in before a voice is
         * chosen, names the media directory itself, which is no file.
         */
        public boolean exists() {
            return file != null && file.isFile();
        }
    }
    //endregion
}
