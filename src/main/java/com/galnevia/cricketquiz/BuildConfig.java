package com.galnevia.cricketquiz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
