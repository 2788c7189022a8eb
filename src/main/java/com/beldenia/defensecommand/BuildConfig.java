package com.beldenia.defensecommand;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
