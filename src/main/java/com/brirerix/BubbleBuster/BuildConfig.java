package com.brirerix.BubbleBuster;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
