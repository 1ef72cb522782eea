/*
 * Keeps the current targets snapshot and updates it from bus events, posting TargetUpdate or
 * TargetsUpdate after each change. A new Targets list replaces the old one wholesale; first it
 * carries over details for known mmsis and queues detail requests for new ones. Later Target
 * detail replies and position reports are merged into the matching entry. Every access locks on
 * this instance.
 */
package com.beltanex.watchmate.model;

import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Maintains the domain model for the targets.
 * It is registered on the {@link Bus} in the constructor, so it reacts to 
 * {@link Subscribe} annotated invocations.
 */

public class TargetsModel {

	private Targets mTargets = new Targets();
	private final Bus mBus;
	/**
	 * The constructor registers the model on the bus before this field is injected, so the field
	 * must be set before a Targets event arrives.
	 */
	@Inject TransponderTargetWatcher mTransponderTargetWatcher;
	
	public TargetsModel(Bus bus) {
		mBus = bus;
		bus.register(this);
	}
	
	/**
	 * Reports for mmsis not in the current snapshot are dropped.
	 */
	@Subscribe
    public void on(PositionReport r) {
		synchronized (this) {
			Target target = mTargets.getTargetByMMSI(r.mmsi);
			if(target != null) {
				target.mergePositionReport(r);
				mBus.post(new TargetUpdate(target));
			}
		}
	}

	@Subscribe
    public void on(Targets targets) {
		synchronized (this) {
			for (Target t : targets) {
				Target previousTarget = mTargets.getTargetByMMSI(t.mmsi);
				if(previousTarget != null) {
					t.mergePreviousTarget(previousTarget);
				}
				else {
					// Only mmsis missing from the previous snapshot are queued, so a vessel seen
					// in consecutive snapshots is not requested again.
					mTransponderTargetWatcher.queueTargetDetails(t);
				}
			}
			mTargets = targets;
			mBus.post(new TargetsUpdate(mTargets));
		}
	}
	
	@Subscribe
    public void on(Target moreDetails) {
		synchronized (this) {
			Target previousTarget = mTargets.getTargetByMMSI(moreDetails.mmsi);
			if(previousTarget != null) {
				previousTarget.mergeDetails(moreDetails);
				mBus.post(new TargetUpdate(previousTarget));
			}
		}
	}
	
	/**
	 * Lets Otto hand the current snapshot to each new subscriber of Targets when it registers.
	 */
	@Produce public Targets produceTargets() {
		synchronized (this) {
			return mTargets;
		}
	}
	
	public Target findTarget(String mmsi) {
		synchronized (this) {
			for (Target t : mTargets) {
				if(mmsi.equals(t.mmsi))
					return t;
			}
			return null;
		}
	}

	/**
	 * Returns a copy in sort order, so callers can iterate it without holding the lock.
	 */
	public List<Target> getTargets() {
		synchronized (this) {
			List<Target> list = new ArrayList<Target>();
			for (Target t : mTargets) {
				list.add(t);
			}
			return list;
		}
	}
}
