/*
 * Tests CachingModel, which listens on an Otto bus driven by a hand-set clock. The model keeps the
 * last value of each class and expires it as TimeTick events show time passing. When a value
 * expires, the model posts ExpiredData for it. For some classes it instead calls the tickle
 * function again every 5 s and keeps the value readable. Target name and position updates are
 * merged into one Target per mmsi and posted, and posted position histories pile up in an
 * accumulator until CLEAR_HISTORY.
 */
package crush.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import crush.model.app.TimeTick;
import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.position.VesselPositionAccumulator;
import crush.model.data.position.VesselPositionHistory;
import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.target.Target;
import crush.model.data.target.TargetName;
import crush.model.data.target.TargetPosition;
import crush.util.Clock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CachingModelTest {

    /**
     * Time is kept in a one-element array so that both the anonymous Clock and advanceSeconds
     * change and read the same value. It starts at 1,000,000 ms.
     */
    private final long[] mNow = {1_000_000L};
    private final Clock mClock = new Clock() {
        public long getCurrentTimeMillis() { return mNow[0]; }
        public long getDeviceTimeMillis() { return mNow[0]; }
        // The setter and sleep do nothing, so time moves only through advanceSeconds.
        public void setCurrentDeviceTimeMillis(long millis) { }
        public long getUptimeMillis() { return mNow[0]; }
        public void sleep(long millis) { }
    };
    /**
     * The model is given mTickled::add as its tickle function, so this list records each class it
     * asks for again, in order.
     */
    private final List<Class<?>> mTickled = new ArrayList<>();
    private final List<Object> mPosted = new ArrayList<>();
    private Bus mBus;
    private CachingModel mModel;

    @Before
    public void setUp() {
        // ThreadEnforcer.ANY lets the test post from the JUnit thread without Otto's main-thread
        // check.
        mBus = new Bus(ThreadEnforcer.ANY);
        mModel = new CachingModel(mBus, mClock, mTickled::add);
        // The subscriber records each ExpiredData and Target event in the order the model posts
        // them.
        mBus.register(new Object() {
            @Subscribe public void on(ExpiredData<?> expired) { mPosted.add(expired); }
            @Subscribe public void on(Target target) { mPosted.add(target); }
        });
    }

    private void advanceSeconds(int seconds) {
        // Each call moves time and posts a TimeTick, and the model judges ages on these ticks.
        mNow[0] += seconds * 1000L;
        mBus.post(new TimeTick(mClock));
    }

    @Test
    public void anUntickledValueExpiresAndATickledOneIsFetchedAgain() {
        VesselPositionUnderway position = new VesselPositionUnderway();
        AnchorWatch anchorWatch = new AnchorWatch();
        mBus.post(position);
        mBus.post(anchorWatch);
        advanceSeconds(10);
        assertSame(position, mModel.getSafe(VesselPositionUnderway.class));
        assertTrue(mPosted.isEmpty());
        assertTrue(mTickled.isEmpty());

        // The total is now 16 s. The position read after 10 s is gone, and exactly one ExpiredData
        // carries the old object and its class.
        advanceSeconds(6);
        assertNull(mModel.getSafe(VesselPositionUnderway.class));
        assertEquals(1, mPosted.size());
        ExpiredData<?> expired = (ExpiredData<?>) mPosted.get(0);
        assertSame(position, expired.data);
        assertEquals(VesselPositionUnderway.class, expired.staleClass);
        // the tickled value stays readable while it is asked for again, every 5 s
        assertSame(anchorWatch, mModel.getSafe(AnchorWatch.class));
        // The 16 s tick asked for AnchorWatch once; the next tick 5 s later asks again.
        assertEquals(List.of(AnchorWatch.class), mTickled);
        advanceSeconds(5);
        assertEquals(List.of(AnchorWatch.class, AnchorWatch.class), mTickled);
    }

    @Test
    public void aTargetIsCollectedAndUpdatedByMmsi() {
        TargetName name = new TargetName();
        name.mmsi = 366123456;
        name.name = "ALPHA";
        mBus.post(name);
        TargetPosition position = new TargetPosition();
        position.mmsi = 366123456;
        position.latitude = 47.6;
        mBus.post(position);
        TargetName other = new TargetName();
        other.mmsi = 211000111;
        mBus.post(other);

        // All three updates post a Target. The two with mmsi 366123456 post the same instance
        // holding both name and position. The other mmsi gets a new Target with no position.
        Target first = (Target) mPosted.get(0);
        assertSame(first, mPosted.get(1));
        assertSame(name, first.name);
        assertSame(position, first.position);
        Target second = (Target) mPosted.get(2);
        assertEquals(211000111, (int) second.mmsi);
        assertNull(second.position);
    }

    @Test
    public void breadcrumbsAccumulateUntilTheHistoryIsCleared() {
        VesselPositionHistory first = new VesselPositionHistory();
        VesselPositionHistory second = new VesselPositionHistory();
        // A whole array of histories is posted at once. The accumulator's array has room past
        // these two, so index 2 is null.
        mBus.post(new VesselPositionHistory[] {first, second});
        VesselPositionAccumulator accumulator = mModel.produceVesselPositionAccumulator();
        assertSame(first, accumulator.get()[0]);
        assertSame(second, accumulator.get()[1]);
        assertNull(accumulator.get()[2]);

        // Posting CLEAR_HISTORY empties the slots of the accumulator already handed out.
        mBus.post(VesselPositionAccumulator.CLEAR_HISTORY);
        assertNull(accumulator.get()[0]);
    }
}
