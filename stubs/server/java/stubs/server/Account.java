// Part of the replacement server that stands in for the app's backend: one registered user.
package stubs.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class Account {
    public final long id;
    /**
     * Taken when the account object is built, in milliseconds since the epoch.
     */
    public final long created = System.currentTimeMillis();
    public String name;
    public String email;
    public String facebookUid;
    public String photo = "";
    public String countryCode = "";
    public String city = "";
    public String bio = "";
    public String birthdate;
    public String gender = "";
    public String theme = "light";
    public int fitnessLevel;
    public int fitnessGoal;
    public boolean onboardingComplete;
    public long gtgId;
    public boolean gtgCreator;
    public boolean admin;
    public int points;
    public int workouts;
    public int trainingTime;
    public int rank;
    public boolean subscriptionActive;
    public boolean hadSubscription;
    public long subscriptionStart;
    public long subscriptionEnd;
    /**
     * Replaced with a fresh random token by each auth/resetPassword request for this email.
     */
    public String resetToken;
    /**
     * Salt and hash are both set or both null. Null means the account has no password sign-in, and
     * checkPassword then always answers false.
     */
    private byte[] salt;
    private byte[] hash;

    Account(long id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    /** An empty password leaves the account without password sign-in (Facebook sign-ups). */
    public void setPassword(String password) {
        if (password == null || password.isEmpty()) {
            salt = hash = null;
            return;
        }
        salt = new byte[16];
        // A new 16-byte salt is drawn on each call, so setting the same password twice stores
        // different hashes.
        new SecureRandom().nextBytes(salt);
        hash = derive(password, salt);
    }

    public boolean checkPassword(String password) {
        // The candidate is run through the same derivation with the stored salt, and the two
        // 32-byte results are compared with MessageDigest.isEqual.
        return hash != null && password != null && MessageDigest.isEqual(hash, derive(password, salt));
    }

    private static byte[] derive(String password, byte[] salt) {
        try {
            // PBKDF2 with HMAC-SHA256 at 4096 iterations and a 256-bit key gives 32 bytes.
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 4096, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String referralCode() {
        String letters = name.replaceAll("[^A-Za-z]", "").toUpperCase();
        // For example, the name "x-Ray 9" with id 3 gives the letters "XRAY", cut to "XRA". Then
        // 3*7919+1000 = 24757, which is "J3P" in base 36, so the code is "XRAJ3P". A name with no
        // letters gives only the number part.
        return (letters.length() > 3 ? letters.substring(0, 3) : letters) + Long.toString(id * 7919 + 1000, 36).toUpperCase();
    }

    static String randomToken() {
        byte[] b = new byte[24];
        new SecureRandom().nextBytes(b);
        // 24 random bytes encode to exactly 32 URL-safe Base64 characters, so there is no padding
        // to drop.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
