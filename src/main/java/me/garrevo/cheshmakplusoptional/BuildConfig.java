package me.garrevo.cheshmakplusoptional;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "me.garrevo.cheshmakplusoptional";
  public static final String BUILD_TYPE = "release";
  public static final int CHES_PLUS_OPT_VERSION = 1;
}
