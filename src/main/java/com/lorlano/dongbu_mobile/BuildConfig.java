package com.lorlano.dongbu_mobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
