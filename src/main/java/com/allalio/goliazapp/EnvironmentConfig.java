/*
 * Holds a fixed server host name and port as public constants.
 */
package com.allalio.goliazapp;

public class EnvironmentConfig {
    public static final String SERVER_URL = "dev.server.example";
    public static final int SERVER_PORT = 0;
}
