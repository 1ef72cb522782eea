/*
 * Forwards model refresh requests to the transponder on a background executor, keyed by the model
 * class's simple name, and drops them while paused.
 */
package com.beltanex.watchmate.main;

import android.util.Log;

import com.beltanex.watchmate.xponder.TransponderClient;

import crush.model.AbstractCachingModel;

import java.util.concurrent.ScheduledExecutorService;

class SubscriptionAwareTickler implements AbstractCachingModel.Tickler {
  private final TransponderClient transponderClient;
  private final ScheduledExecutorService executorService;
  /**
   * Volatile because WatchMateApplication pauses from its timer thread and resumes from the
   * lifecycle callback, while tickle may run on other threads.
   */
  private volatile boolean isPaused = false;

  SubscriptionAwareTickler(TransponderClient transponderClient,
                           ScheduledExecutorService executorService) {
    this.transponderClient = transponderClient;
    this.executorService = executorService;
  }

  void onPause() {
    isPaused = true;
  }

  void onResume() {
    isPaused = false;
  }

  @Override
  public void tickle(final Class<?> modelClass) {
    // Tickles made while paused are discarded, not queued, and resuming does not replay them.
    if (isPaused) {
      return;
    }
    final String modelClassName = modelClass.getSimpleName();
    executorService.submit(new Runnable() {
      @Override
      public void run() {
        try {
          transponderClient.tickle(modelClassName);
        } catch (Exception e) {
          // Failures are logged here; with submit, an uncaught exception would only sit unread in
          // the returned Future.
          Log.e("Tickle", "Model class: " + modelClassName, e);
        }
      }
    });
  }
}
