/*
 * Creates StringBuilders preloaded with text; a null start throws NullPointerException.
 */
package common;

public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
