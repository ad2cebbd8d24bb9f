package com.tapstream.sdk;

/**
 * Stand-in for the Tapstream settings: holds nothing.
 */
public class Config {
}
