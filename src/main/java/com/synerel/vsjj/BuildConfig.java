package com.synerel.vsjj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.synerel.vsjj";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xiaomi";
    public static final int VERSION_CODE = 241;
    public static final String VERSION_NAME = "2.2.1";

    public static final String CHANNEL = "pom001tr:al80ssgp:dy40qlj3:pom001tl";
    public static final String APP_SOURCE = "小米";
}
