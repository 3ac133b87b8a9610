package com.telrenex.singlemusicplayer;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
