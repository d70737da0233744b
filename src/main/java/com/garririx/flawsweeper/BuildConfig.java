package com.garririx.flawsweeper;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.garririx.flawsweeper";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "wandoujia";
    public static final int VERSION_CODE = 302;
    public static final String VERSION_NAME = "3.0.2";
}
