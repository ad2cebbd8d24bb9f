package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash reporter: a Kit that reports nothing.
 */
public class Crashlytics extends Kit {
}
