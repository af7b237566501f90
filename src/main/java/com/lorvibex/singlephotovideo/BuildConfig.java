package com.lorvibex.singlephotovideo;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
