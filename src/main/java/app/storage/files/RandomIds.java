/*
 * Builds random identifiers: UUID strings, and fixed-length strings drawn uniformly from a
 * character set with java.util.Random. randomId gives 18 and randomShortId 10 uppercase letters or
 * digits, and randomToken gives 10 characters from a wider set.
 */
package app.storage.files;

import java.util.Random;
import java.util.UUID;

import kotlin.jvm.JvmStatic;

public final class RandomIds {
    public static final RandomIds INSTANCE = new RandomIds();
    /**
     * 64 characters: uppercase letters, digits, hyphen, underscore and lowercase letters.
     */
    private static final String tokenChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-_abcdefghijklmnopqrstuvwxyz";

    private final String randomUuid() {
        return UUID.randomUUID().toString();
    }

    @JvmStatic
    public static final String randomId() {
        return randomAlphanumeric(18);
    }

    @JvmStatic
    public static final String randomAlphanumeric(int length) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        String alphanumericChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        while (sb.length() < length) {
            // nextFloat lies in [0, 1), so scaling by the 36-character length and truncating gives
            // an index from 0 to 35; a length of 0 or less returns an empty string.
            sb.append(alphanumericChars.charAt((int) (random.nextFloat() * ((float) alphanumericChars.length()))));
        }
        return sb.toString();
    }

    public final String newUuid() {
        // Same as newSessionUuid: each call produces a new random UUID.
        return randomUuid();
    }

    public final String newSessionUuid() {
        return randomUuid();
    }

    public final String randomShortId() {
        return randomAlphanumeric(10);
    }

    public final String randomToken() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        while (sb.length() < 10) {
            sb.append(tokenChars.charAt((int) (random.nextFloat() * ((float) tokenChars.length()))));
        }
        return sb.toString();
    }
}
