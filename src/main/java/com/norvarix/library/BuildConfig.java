package com.norvarix.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@SuppressWarnings("unused")
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norvarix.library";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "1.17";
}
