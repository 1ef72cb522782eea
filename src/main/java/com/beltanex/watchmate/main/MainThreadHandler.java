package com.beltanex.watchmate.main;

import android.os.Handler;
import android.os.Looper;

/**
 * The main looper's handler, for work that must run on the main thread.
 */
public final class MainThreadHandler {

  public static final Handler sMainHandler = new Handler(Looper.getMainLooper());

  private MainThreadHandler() {
  }

  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
