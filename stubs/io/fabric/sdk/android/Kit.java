package io.fabric.sdk.android;

/**
 * Stand-in for a Fabric kit: the type Fabric.with takes.
 */
public abstract class Kit {
}
