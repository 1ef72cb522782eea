package crush.android.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import crush.client.Platform;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Background work runs on one daemon thread and UI work goes to the main looper.
 */
public class AndroidPlatform implements Platform {

    private final Queue<Runnable> highPriorityTaskQueue = new ConcurrentLinkedQueue<>();
    private final Object mClockSkewLock = new Object();
    private long mDeviceClockSkew = 0;
    /**
     * A single thread runs background tasks one at a time in submission order. Being a daemon, it
     * never keeps the process alive.
     */
    private final ScheduledExecutorService backgroundRunner =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "Crush background");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt status, so sleep returns early and the caller can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    // Returns the epoch time as reported by the system.
    @Override
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    // Returns the corrected epoch time taking into account the stored clock skew.
    @Override
    public long getDeviceTimeMillis() {
        synchronized (mClockSkewLock) {
            return getCurrentTimeMillis() + mDeviceClockSkew;
        }
    }

    // Sets the clock skew based on the given device time.
    @Override
    public void setCurrentDeviceTimeMillis(long deviceTimeMillis) {
        synchronized (mClockSkewLock) {
            // The skew is the offset from system time. For example, a device time of 1000500
            // against a system time of 1000000 stores 500, and later reads add 500.
            mDeviceClockSkew = deviceTimeMillis - getCurrentTimeMillis();
        }
    }

    // Returns the time since boot, in milliseconds.
    // This can be used for measuring time durations robust to clock changes  but is time since boot, so not appropriate for comparing across device boots.
    @Override
    public long getUptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    @Override
    public void postToMainThread(final Runnable runnable, boolean waitForCompletion)
            throws InterruptedException {
        // Runs inline on the main thread. Posting and then waiting here would block the looper
        // that has to run the task.
        if (isMainThread()) {
            runnable.run();
        } else if (waitForCompletion) {
            final CountDownLatch done = new CountDownLatch(1);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        // Counting down in finally means a throwing runnable still releases the
                        // waiting thread.
                        done.countDown();
                    }
                }
            });
            // Block until queued runnable is completed, for at most one second
            done.await(1, TimeUnit.SECONDS);
        } else {
            // No need to wait for completion and not on the main thread, so just post it.
            mainHandler.post(runnable);
        }
    }

    /**
     * 1. Inserts the runnable into the high priority queue
     * 2. Posts a dummy task to the background thread.
     * When the dummy task runs, it drains the higher priority queue and then runs the lower
     * priority task.
     */
    @Override
    public void postUrgentToBackgroundThread(Runnable runnable) {
        // Every wrapped task drains this queue first, so the urgent task runs before the next
        // wrapped task, even one posted earlier.
        highPriorityTaskQueue.add(runnable);
        // This empty task exists only to make sure some wrapper runs and drains the queue.
        postToBackgroundThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public ScheduledFuture<?> postToBackgroundThread(final Runnable runnable) {
        Runnable wrapperRunnable = wrapRunnableForPriority(runnable);
        // A zero delay runs the task as soon as the single thread is free, after tasks already
        // scheduled.
        return backgroundRunner.schedule(wrapperRunnable, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void maybePostToBackgroundThread(final Runnable runnable) {
        Runnable wrapperRunnable = wrapRunnableForPriority(runnable);
        // From the main thread the work is handed off. On any other thread it runs inline on the
        // caller, including the drain of urgent tasks.
        if (isMainThread()) {
            postToBackgroundThread(wrapperRunnable);
        } else {
            wrapperRunnable.run();
        }
    }

    @Override
    public ScheduledFuture<?> postDelayedToBackgroundThread(Runnable runnable, long delay, TimeUnit unit) {
        // This task is not wrapped, so it does not drain the urgent queue before it runs.
        return backgroundRunner.schedule(runnable, delay, unit);
    }

    @Override
    public void logError(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    @Override
    public void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void logWarning(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    private Runnable wrapRunnableForPriority(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                // Run any high priority taskQueue before running the real task.
                Runnable nextHighPriority;
                // Polls until the queue is empty, so tasks added during the drain also run here.
                while ((nextHighPriority = highPriorityTaskQueue.poll()) != null) {
                    nextHighPriority.run();
                }

                runnable.run();
            }
        };
    }

}
