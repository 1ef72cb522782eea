/*
 * Runs device synchronization calls one at a time on a single-thread executor whose queue orders
 * work by priority: target syncs before settings syncs before background syncs. Each sync is a
 * PhasedPriorityRunnable that makes one client call per run and re-queues itself for its next
 * phase, so higher-priority work can run between phases. A background sync repeats every five
 * minutes only while resume() is in effect and the last Status is STATUS_CONNECTED or
 * STATUS_POSITION_ACQUIRED; losing either condition shuts the executor down, and the next request
 * builds a new one. The flags and the executor field change only under mSuspendResumeLock.
 */
package crush.client;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Synchronizer.
 *
 */
public class StandardSynchronizer implements Synchronizer {

	private static final int TARGETS_PRIORITY = 30;
	private static final int BACKGROUND_PRIORITY = 10;
	private static final int SETTINGS_PRIORITY = 20;

	private static final int INTER_CALL_DELAY_MILLS = 250;

	private static final int RETRIES = 3;

	// Target sync is calm, about every five minutes... it's in the background
	private static final int TARGET_SYNC_PERIOD_MILLIS = (int) TimeUnit.MINUTES.toMillis(5);

	// This executor guarantees the calls are executed in sequence with each other, and in order depending on priority
	private PriorityThreadPoolExecutor mPriorityThreadPoolExecutor;
	private final Object mSuspendResumeLock = new Object();
	private final Client mClient;
	private final Bus mBus;
	private final Platform mPlatform;

	private boolean suspended;
	private boolean connected;
	private boolean running;

	/**
	 * Initialize.
	 * @param aClient Client to use
	 * @param aBus Bus
	 * @param aPlatform Platform
	 */
	public StandardSynchronizer(Client aClient, Bus aBus, Platform aPlatform) {
		mClient = aClient;
		mBus = aBus;
		mPlatform = aPlatform;
		// Starts suspended, so periodic sync needs both resume() and a connected Status before it
		// runs.
		suspended = true;
		connected = false;
		running = false;
		mBus.register(this);
	}

	@Override
	public void syncSettings() {
		synchronized (mSuspendResumeLock) {
			ensureExecutor();
			// Manual syncs need no connection or resume; they create the executor on demand.
			mPriorityThreadPoolExecutor.execute(new SettingsPhasedPriorityRunnable(mPriorityThreadPoolExecutor, mClient));
		}
	}

	@Override
	public void syncTargets() {
		synchronized (mSuspendResumeLock) {
			ensureExecutor();
			mPriorityThreadPoolExecutor.execute(new TargetsPhasedPriorityRunnable(mPriorityThreadPoolExecutor, mClient));
		}
	}

	@Override
	public void suspend() {
		synchronized (mSuspendResumeLock) {
			suspended = true;
			suspendOrResume();
		}
	}

	@Override
	public void resume() {
		synchronized (mSuspendResumeLock) {
			suspended = false;
			suspendOrResume();
		}
	}

	private void ensureExecutor() {
		if (mPriorityThreadPoolExecutor == null) {
			mPriorityThreadPoolExecutor = new PriorityThreadPoolExecutor();
		}
	}

	@Subscribe
	public void onConnectMasterState(ConnectionMaster.Status aStatus) {
		// Only sync once the device has started up (states 4 and 5).
		synchronized (mSuspendResumeLock) {
			connected = (aStatus.status == ConnectionMaster.STATUS_CONNECTED || aStatus.status == ConnectionMaster.STATUS_POSITION_ACQUIRED);
			suspendOrResume();
		}
	}

	private void suspendOrResume() {
		if (connected && !suspended && !running) {
			ensureExecutor();
			// The loop keeps its own reference, so after the field is replaced or nulled it sees
			// the old executor shut down and stops rescheduling.
			final ThreadPoolExecutor loopExecutor = mPriorityThreadPoolExecutor;
			mPlatform.postToBackgroundThread(new Runnable() {

				@Override
				public void run() {
					ThreadPoolExecutor executor = loopExecutor;
					if (executor == null || executor.isShutdown()) {
						return;
					}

					try {
						executor.execute(new BackgroundPhasedPriorityRunnable(executor, mClient));
					} finally {
						// Rescheduled in finally, so the five-minute loop continues even if
						// execute throws.
						mPlatform.postDelayedToBackgroundThread(this, TARGET_SYNC_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
					}
				}
			});
			running = true;
		}
		if ((!connected || suspended) && running) {
			// Tasks already queued still run after shutdown(), but multi-phase syncs stop
			// re-queueing because they check isShutdown(). Nulling the field makes the next
			// request create a fresh executor.
			mPriorityThreadPoolExecutor.shutdown();
			mPriorityThreadPoolExecutor = null;
			running = false;
		}
	}

	static class SettingsPhasedPriorityRunnable extends PhasedPriorityRunnable {

		SettingsPhasedPriorityRunnable(ThreadPoolExecutor aThreadPoolExecutor, Client aClient) {
			// Six phases, one client call each; phase 4 makes no call but still takes a run and
			// its delay.
			super(SETTINGS_PRIORITY, aThreadPoolExecutor, aClient, 6);
		}

		@Override
		protected void invokeOperation(Client aClient, int aPhase) throws IOException {
			switch (aPhase) {
			case 0:
				mClient.getVessel();
				break;
			case 1:
				mClient.getNMEA0183Control();
				break;
			case 2:
				mClient.getNMEA2000Control();
				break;
			case 3:
				mClient.getTransponder();
				break;
			case 4:
				break;
			case 5:
				mClient.getAnchorWatch();
				break;
			default:
				throw new RuntimeException("Unexpected phase: " + aPhase);
			}
		}
	}

	static class TargetsPhasedPriorityRunnable extends PhasedPriorityRunnable {

		TargetsPhasedPriorityRunnable(ThreadPoolExecutor aThreadPoolExecutor, Client aClient) {
			super(TARGETS_PRIORITY, aThreadPoolExecutor, aClient, 2);
		}

		@Override
		protected void invokeOperation(Client aClient, int aPhase) throws IOException {
			switch (aPhase) {
			case 0:
				mClient.getVesselPosition();
				break;
			case 1:
				break;
			default:
				throw new RuntimeException("Unexpected phase: " + aPhase);
			}
		}
	}

	static class BackgroundPhasedPriorityRunnable extends PhasedPriorityRunnable {

		BackgroundPhasedPriorityRunnable(ThreadPoolExecutor aThreadPoolExecutor, Client aClient) {
			super(BACKGROUND_PRIORITY, aThreadPoolExecutor, aClient, 2);
		}

		@Override
		protected void invokeOperation(Client aClient, int aPhase) throws IOException {
			switch (aPhase) {
			case 0:
				mClient.getVesselPosition();
				break;
			case 1:
				break;
			default:
				throw new RuntimeException("Unexpected phase: " + aPhase);
			}
		}
	}

	abstract static class PhasedPriorityRunnable extends PriorityRunnable {

		int mPhase = 0;
		int mTry = 0;

		final ThreadPoolExecutor mThreadPoolExecutor;
		final Client mClient;
		final int mPhases;

		PhasedPriorityRunnable(int aPriority, ThreadPoolExecutor aThreadPoolExecutor, Client aClient,
				int aPhases) {
			super(aPriority);
			mThreadPoolExecutor = aThreadPoolExecutor;
			mClient = aClient;
			mPhases = aPhases;
		}

		@Override
		public void run() {
			try {
				invokeOperation(mClient, mPhase);
				mTry = 0;
				mPhase++;
			} catch (IOException e) {
				// A failing phase is retried until mTry reaches RETRIES. With RETRIES at 3 it gets
				// four attempts (mTry 0, 1, 2, 3) before being skipped. The return still runs the
				// finally block, so the runnable is re-queued either way.
				if (mTry >= RETRIES) {
					++mPhase;
					mTry = 0;
					return;
				}
				++mTry;
				return;
			} finally {
				// Reschedule until all phases are done.
				if (mPhase < mPhases) {
					try {
						// Sleeps on the executor's only thread, so each call is followed by a 250
						// ms pause before any queued task can run.
						Thread.currentThread().sleep(INTER_CALL_DELAY_MILLS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					// Re-queueing the same object keeps mPhase and mTry; the check skips execute
					// once the executor is shut down.
					if (!mThreadPoolExecutor.isShutdown()) {
						mThreadPoolExecutor.execute(this);
					}
				}
			}
		}

		protected abstract void invokeOperation(Client aClient, int aPhase) throws IOException;
	}

	abstract static class PriorityRunnable implements Runnable, Comparable<Object> {
		final int mPriority;

		PriorityRunnable(int aPriority) {
			super();
			mPriority = aPriority;
		}

		@Override
		public int compareTo(Object another) {
			if (another == null || !(another instanceof PriorityRunnable)) {
				return 0;
			}
			// The operands are reversed, so a higher mPriority compares as smaller and is taken
			// first from the priority queue. For example, targets (30) against settings (20) gives
			// Integer.compare(20, 30) = -1.
			return Integer.compare(((PriorityRunnable) another).mPriority, mPriority);
		}
	}

	static class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
		PriorityThreadPoolExecutor() {
			// One core and one maximum thread make calls strictly sequential. execute() queues the
			// runnables themselves, unwrapped, so the PriorityBlockingQueue orders them by
			// PriorityRunnable.compareTo.
			super(1, 1, 100, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {

				private AtomicInteger counter = new AtomicInteger();

				@Override
				public Thread newThread(Runnable r) {

					// Threads are numbered from 1 per executor, e.g. PrioritySynchronizer_1.
					return new Thread(r, "PrioritySynchronizer_" + counter.addAndGet(1));
				};
			});
		}
	}
}
