package com.allalio.goliazapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.allalio.goliazapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final int VERSION_CODE = 354;
    public static final String VERSION_NAME = "3.2.128";
    // Fields from the variant
    public static final String SERVER_URL = "api.server.example";
    public static final Integer SERVER_PORT = 0;
    // Fields from the product flavor: production
    public static final String FLAVOR_LOCAL = "local";
    public static final String FLAVOR_ALPHA = "alpha";
    public static final String FLAVOR_BETA = "beta";
    public static final String FLAVOR_PRODUCTION = "production";
    public static final String VERSION_NR = "3.2.128";
}
