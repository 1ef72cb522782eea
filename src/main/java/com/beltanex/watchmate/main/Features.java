/*
 * Build-time feature switches; as static final booleans, their values are fixed when the app is
 * compiled.
 */
package com.beltanex.watchmate.main;

public class Features {
  public static final boolean WEAR = false;
  public static final boolean ANCHOR_WATCH = true;
  public static final boolean BREADCRUMBS = true;
  public static final boolean SHOW_POSITION_ACCURACY = true;
  public static final boolean FORCE_WIFI = true;
}
