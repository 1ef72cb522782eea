/*
 * Platform hooks that the shared client code needs: a clock, a main-thread check and posting to
 * it, background task scheduling, and error and warning logging.
 */
package crush.client;

import crush.util.Clock;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * An interface for the platform-dependent part of the client.
 */
public interface Platform
	extends Clock {


	public boolean isMainThread();


    public void postToMainThread(Runnable runnable, boolean synchronous)
            throws InterruptedException;


    public void postUrgentToBackgroundThread(Runnable runnable);


    public ScheduledFuture<?> postToBackgroundThread(Runnable runnable);


    public void maybePostToBackgroundThread(Runnable runnable);


    /**
     * The returned ScheduledFuture lets a caller cancel the delayed task.
     */
    public ScheduledFuture<?> postDelayedToBackgroundThread(Runnable runnable, long delay, TimeUnit timeUnit);


    public void logError(String tag, String message);


    public void logError(String tag, String message, Throwable throwable);


    public void logWarning(String tag, String message);


    public void logWarning(String tag, String message, Throwable throwable);


}
