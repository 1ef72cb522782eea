/*
 * Event bus that delivers every non-null post on the Android main thread.
 */
package com.beltanex.watchmate.main;

import crush.client.BlackoutBus;
import crush.util.Clock;

class MainThreadBus extends BlackoutBus {

  MainThreadBus(Clock clock) {
    super(clock);
  }

  @Override
  public void register(Object object) {
    super.register(object);
  }

  @Override
  public void unregister(Object object) {
    super.unregister(object);
  }

  @Override
  public void post(final Object event) {
    if ( event == null ) return;
    if (MainThreadHandler.isMainThread()) {
      super.post(event);
    } else {
      // A post from another thread is queued on the main handler, so subscribers run later, not
      // before post returns.
      MainThreadHandler.sMainHandler.post(new Runnable() {
        @Override
        public void run() {
          // MainThreadBus.super reaches BlackoutBus.post directly and skips the thread check
          // above.
          MainThreadBus.super.post(event);
        }
      });
    }
  }
}
