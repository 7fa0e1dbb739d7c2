// Part of the replacement server that stands in for the app's backend: the error codes it answers with.
package stubs.server;

public final class Errors {
    public static final int GENERAL = 600;
    public static final int WRONG_CREDENTIALS = 1001;
    public static final int EMAIL_TAKEN = 1002;
    public static final int INVALID_INPUT = 1003;
    public static final int UNKNOWN_EMAIL = 1004;
    public static final int BAD_TOKEN = 1005;
    public static final int USER_NOT_FOUND = 1006;
    public static final int ONBOARDING_DONE = 1020;
    public static final int FACEBOOK_UNKNOWN = 1099;

    private Errors() {}
}
