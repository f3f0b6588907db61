/*
 * Holds compile-time build and feature constants: application id, build type, flavor, version,
 * switches for debug, logging, crash files, push, dev mode and update checks, plus the API and H5
 * base addresses.
 */
package com.ixvitro.health;

/**
 * app配置
 */
public final class AppConfig {

    /**
     * debug 开关
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixvitro.health";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ixvitro";
    /**
     * As a static final primitive this number is inlined into callers at compile time.
     */
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "2.1.3";

    /**
     * 日志输出开关
     */
    public static final boolean ENABLE_LOG = false;
    /**
     * 是否开启crash文件崩溃日志收集
     */
    public static final boolean ENABLE_CRASH_REPORT = false;

    public static final boolean ENABLE_PUSH = true;

    public static final boolean ENABLE_DEV_MODE = false;
    public static final boolean ENABLE_UPDATE_CHECK = true;

    public static final String API_BASE_URL = "https://api.health-app.example/Template/";
    public static final String H5_BASE_URL = "https://h5.health-app.example/#/";


}
