package com.solbelor.shooting;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
