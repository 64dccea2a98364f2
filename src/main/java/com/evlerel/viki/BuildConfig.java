package com.evlerel.viki;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
