/*
 * A bus that lets registered blackouts rewrite or drop events of one exact class for a limited
 * time before subscribers see them. Each post first removes blackouts whose expiry has passed,
 * then passes the event through every live blackout for its class. It posts whatever remains
 * unless that became null, and only after that calls onExpired on the removed blackouts, outside
 * the lock.
 */
package crush.client;

import com.squareup.otto.Bus;

import crush.util.Clock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class BlackoutBus
	extends Bus {


	private final Collection<Blackout<?>> mBlackouts;
	private final Clock mClock;


	public BlackoutBus(Clock clock) {
		mBlackouts = new ArrayList<Blackout<?>>();
		mClock = clock;
	}


	@Override
	public void post(Object event) {
		long now = mClock.getUptimeMillis();
		Collection<Blackout<?>> expired = null;
		synchronized(mBlackouts) {
			Class<?> eventClass = event.getClass();
	        Iterator<Blackout<?>> iter = mBlackouts.iterator();
			while (iter.hasNext()) {
				Blackout<?> blackout = iter.next();
				if (blackout.mExpiresMillis < now) {
					iter.remove();
					if (expired == null) {
						expired = new ArrayList<Blackout<?>>();
					}
					expired.add(blackout);
				} else if (eventClass == blackout.mAppliesToClass && event != null) {
					event = blackout.applyToPostedObject(event);
				}
			}
		}
		if (event != null) {
			super.post(event);
		}
		if (expired != null) {
			for (Blackout<?> b : expired) {
				b.onExpired(b.mExpiresMillis == 0);
			}
		}
	}


	static final long MAX_BLACKOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);


	public void addBlackout(Blackout<?> blackout) {
		// A new blackout lasts one minute. relax later moves its expiry to now plus its own
		// duration; for example, a duration of 10 s relaxed at uptime 5000 ms expires at 15000.
		blackout.mExpiresMillis = mClock.getUptimeMillis() + MAX_BLACKOUT_MILLIS;
		blackout.mBus = this;
		synchronized(mBlackouts) {
			mBlackouts.add(blackout);
		}
		if (blackout.mCommit != null) {
			// The commit object goes through post, so this blackout rewrites it too if it is of
			// the class the blackout applies to.
			post(blackout.mCommit);
		}
	}


	/**
	 * @param <T> the common type for {@link #mCommit} and {@link #mRollback}.
	 */
	public static abstract class Blackout<T> {


		final Class<T> mAppliesToClass;
		final protected T mCommit;
		final protected T mRollback;
		final protected long mDurationMillis;
		long mExpiresMillis;
		protected BlackoutBus mBus;


		protected Blackout(Class<T> appliesToClass,
				T commiteObject,
				T rollbackObject,
				long duration,
				TimeUnit timeUnit) {
			mAppliesToClass = appliesToClass;
			mCommit = commiteObject;
			mRollback = rollbackObject;
			mDurationMillis = timeUnit.toMillis(duration);
		}


		protected abstract T apply(T posted);


		protected void onExpired(boolean rolledBack) {
			// default is no-op
		}


		private T applyToPostedObject(Object posted) {
			return apply(mAppliesToClass.cast(posted));
		}


		protected void relax() {
			if (mBus == null) {
				throw new IllegalStateException("Cannot relax a blackout until it has been added to the bus");
			}
			mExpiresMillis = mBus.mClock.getUptimeMillis() + mDurationMillis;
		}


		public void rollback() {
			// An expiry of 0 is already past, so the next post removes this blackout and reports
			// onExpired(true).
			mExpiresMillis = 0;
			if (mRollback != null) {
				mBus.post(mRollback);
			}
		}

	}
}
