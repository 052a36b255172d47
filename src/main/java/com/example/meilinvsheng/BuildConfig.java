package com.example.meilinvsheng;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
