package com.melrevik.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
