package com.syrario.banxue365;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
