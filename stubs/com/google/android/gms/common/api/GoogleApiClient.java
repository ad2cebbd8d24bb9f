package com.google.android.gms.common.api;

/**
 * Stand-in for the Google Play services API client: the app only declares a field of this type.
 */
public abstract class GoogleApiClient {
}
