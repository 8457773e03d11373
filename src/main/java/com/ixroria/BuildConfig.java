package com.ixroria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
