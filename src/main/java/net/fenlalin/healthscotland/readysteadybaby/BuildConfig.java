package net.fenlalin.healthscotland.readysteadybaby;

/* Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
