package com.nortetix.ent.hdzr.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
