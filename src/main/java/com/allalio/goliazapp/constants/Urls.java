/*
 * String constants for the web pages the app opens: terms, privacy policy, shop and blog.
 */
package com.allalio.goliazapp.constants;

public class Urls
{
    public static final String TERMS = "https://www.trainingapp.example/terms";
    public static final String PRIVACY_POLICY = "https://www.trainingapp.example/privacy";

    public static final String URL_SHOP = "http://trainingapp.example/shop";
    public static final String URL_BLOG = "http://trainingapp.example/blog/?webview=true";
}
