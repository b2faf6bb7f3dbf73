package com.caltefen.dm.hx.util;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
