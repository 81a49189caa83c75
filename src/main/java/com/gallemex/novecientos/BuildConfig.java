package com.gallemex.novecientos;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
