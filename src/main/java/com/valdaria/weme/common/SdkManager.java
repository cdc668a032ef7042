package com.valdaria.weme.common;

/**
 * The SDK's own version and the OS name it reports to the servers.
 */
public final class SdkManager {

    private static final String SDK_VERSION = "1.0.0";
    private static final String OS_NAME = "android";

    private SdkManager() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getOSName() {
        return OS_NAME;
    }
}
