package it.brivario.meet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.brivario.meet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brivario";
  public static final int VERSION_CODE = 2210;
  public static final String VERSION_NAME = "3.17.1";
}
