/*
 * Acts as the bus-facing store of state messages. Each @Subscribe handler for a cached type passes
 * the posted object to putSafe, and the matching @Produce method returns getSafe's value for that
 * class. Through that producer, Otto hands the latest value to each new subscriber, or nothing
 * once the value has expired or before one has arrived. TimeTick events drive periodic expiry and
 * tickling through service. Vessel position histories are gathered into one accumulator and target
 * messages into one TargetCollector; both are reposted and produced directly and never expire.
 */
package crush.model;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import crush.model.app.AlarmsActive;
import crush.model.app.DeviceReset;
import crush.model.app.TimeTick;
import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.anchorwatch.AnchorWatchControl;
import crush.model.data.device.Device;
import crush.model.data.device.GPS;
import crush.model.data.device.GPSControl;
import crush.model.data.device.NMEA0183Control;
import crush.model.data.device.NMEA2000;
import crush.model.data.device.NMEA2000Control;
import crush.model.data.device.Simulations;
import crush.model.data.device.Transponder;
import crush.model.data.device.TransponderControl;
import crush.model.data.position.VesselPositionAccumulator;
import crush.model.data.position.VesselPositionHistory;
import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.profiles.AlarmCriteriaControl;
import crush.model.data.profiles.CollisionProfileControl;
import crush.model.data.target.TargetCalculations;
import crush.model.data.target.TargetCollector;
import crush.model.data.target.TargetControl;
import crush.model.data.target.TargetInfo;
import crush.model.data.target.TargetName;
import crush.model.data.target.TargetPosition;
import crush.model.data.target.TargetSafetyMessage;
import crush.model.data.vessel.ApparentWind;
import crush.model.data.vessel.VesselControl;
import crush.util.Clock;

public class CachingModel extends AbstractCachingModel {

    /**
     * The TargetCollector lives outside the cache, so target data is never expired or tickled by
     * service.
     */
    private final TargetCollector mTargetCollector;
    /**
     * A single instance is created here and used for the model's lifetime, so every post and every
     * producer call hands out the same object.
     */
    private final VesselPositionAccumulator mVesselPositionAccumulator = new VesselPositionAccumulator();

    public CachingModel(Bus bus, Clock clock, Tickler tickler) {
        super(bus, clock, tickler);

        mTargetCollector = new TargetCollector(clock);
    }

    /**
     * Ticks are the only periodic caller of service; without them, expiry and tickling happen only
     * when getSafe or putSafe is called.
     */
    @Subscribe

    public void on(TimeTick ignore) {
        // deals with re-tickling and expirations
        service();
    }

    /**
     * AlarmsActive is annotated to stay 3600 s, so the last alarm state survives far longer than
     * the 15 s default.
     */
    @Subscribe
    public void on(AlarmsActive alarmsActive) {
        putSafe(alarmsActive);
    }

    /**
     * Returns null until an AlarmsActive has been posted or after it expires; Otto delivers no
     * initial event for a null producer result.
     */
    @Produce
    public AlarmsActive produceAlarmsActive() {
        return getSafe(AlarmsActive.class);
    }

    @Subscribe
    public void on(AnchorWatch anchorWatch) {
        putSafe(anchorWatch);
    }

    @Produce
    public AnchorWatch produceAnchorWatch() {
        return getSafe(AnchorWatch.class);
    }

    @Subscribe
    public void on(AnchorWatchControl anchorWatchControl) {
        putSafe(anchorWatchControl);
    }

    @Produce
    public AnchorWatchControl produceAnchorWatchControl() {
        return getSafe(AnchorWatchControl.class);
    }

    /**
     * The reset message is accepted but changes nothing: cached values stay until they expire or
     * are replaced.
     */
    @Subscribe
    public void on(DeviceReset deviceReset) {
    }

    /**
     * Each cached type keeps only its latest posted instance, because a new putSafe overwrites the
     * entry for that class.
     */
    @Subscribe
    public void on(Device device) {
        putSafe(device);
    }

    @Produce
    public Device produceDevice() {
        return getSafe(Device.class);
    }

    @Subscribe
    public void on(GPS gps) {
        putSafe(gps);
    }

    @Produce
    public GPS produceGPS() {
        return getSafe(GPS.class);
    }

    @Subscribe
    public void on(GPSControl gpsControl) {
        putSafe(gpsControl);
    }

    @Produce
    public GPSControl produceGPSControl() {
        return getSafe(GPSControl.class);
    }

    @Subscribe
    public void on(NMEA0183Control nmeaControl) {
        putSafe(nmeaControl);
    }

    @Produce
    public NMEA0183Control produceNMEA0183Control() {
        return getSafe(NMEA0183Control.class);
    }

    @Subscribe
    public void on(NMEA2000 nmea) {
        putSafe(nmea);
    }

    @Produce
    public NMEA2000 produceNMEA2000() {
        return getSafe(NMEA2000.class);
    }

    @Subscribe
    public void on(NMEA2000Control control) {
        putSafe(control);
    }

    @Produce
    public NMEA2000Control produceNMEA2000Control() {
        return getSafe(NMEA2000Control.class);
    }

    /**
     * Like the other pairs, the producer below shows a new subscriber only what is still cached
     * when it registers.
     */
    @Subscribe
    public void on(Simulations simulations) {
        putSafe(simulations);
    }

    @Produce
    public Simulations produceSimulations() {
        return getSafe(Simulations.class);
    }

    @Subscribe
    public void on(Transponder transponder) {
        putSafe(transponder);
    }

    @Produce
    public Transponder produceTransponder() {
        return getSafe(Transponder.class);
    }

    @Subscribe
    public void on(TransponderControl control) {
        putSafe(control);
    }

    @Produce
    public TransponderControl produceTransponderControl() {
        return getSafe(TransponderControl.class);
    }

    @Subscribe
    public void on(VesselPositionUnderway underway) {
        putSafe(underway);
    }

    @Produce
    public VesselPositionUnderway produceVesselPositionUnderway() {
        return getSafe(VesselPositionUnderway.class);
    }

    @Subscribe
    public void on(AlarmCriteriaControl control) {
        putSafe(control);
    }

    @Produce
    public AlarmCriteriaControl produceAlarmCriteriaControl() {
        return getSafe(AlarmCriteriaControl.class);
    }

    @Subscribe
    public void on(CollisionProfileControl control) {
        putSafe(control);
    }

    @Produce
    public CollisionProfileControl produceCollisionProfileControl() {
        return getSafe(CollisionProfileControl.class);
    }

    @Subscribe
    public void on(ApparentWind apparentWind) {
        putSafe(apparentWind);
    }

    @Produce
    public ApparentWind produceApparentWind() {
        return getSafe(ApparentWind.class);
    }

    @Subscribe
    public void on(VesselControl control) {
        putSafe(control);
    }

    @Produce
    public VesselControl produceVesselControl() {
        return getSafe(VesselControl.class);
    }

    /**
     * The history is added to the accumulator, which is then posted again, so subscribers receive
     * the whole accumulator rather than the single history.
     */
    @Subscribe
    public void on(VesselPositionHistory positionHistory) {
        mVesselPositionAccumulator.add(positionHistory);
        mBus.post(mVesselPositionAccumulator);
    }

    /**
     * An array of histories is added in one call and followed by a single post of the accumulator.
     */
    @Subscribe
    public void on(VesselPositionHistory[] positionHistories) {
        mVesselPositionAccumulator.add(positionHistories);
        mBus.post(mVesselPositionAccumulator);
    }

    /**
     * Never returns null, because the field is set when the object is constructed.
     */
    @Produce
    public VesselPositionAccumulator produceVesselPositionAccumulator() {
        return mVesselPositionAccumulator;
    }

    /**
     * What gets posted is the value returned by add, not the incoming message.
     */
    @Subscribe
    public void on(TargetCalculations targetCalculations) {
        mBus.post(mTargetCollector.add(targetCalculations));
    }

    @Subscribe
    public void on(TargetControl targetControl) {
        mBus.post(mTargetCollector.add(targetControl));
    }

    @Subscribe
    public void on(TargetInfo targetInfo) {
        mBus.post(mTargetCollector.add(targetInfo));
    }

    @Subscribe
    public void on(TargetName targetName) {
        mBus.post(mTargetCollector.add(targetName));
    }

    @Subscribe
    public void on(TargetPosition targetPosition) {
        mBus.post(mTargetCollector.add(targetPosition));
    }

    @Subscribe
    public void on(TargetSafetyMessage targetSafetyMessage) {
        mBus.post(mTargetCollector.add(targetSafetyMessage));
    }

    /**
     * Returns the collector itself; it never passes through the cache.
     */
    @Produce
    public TargetCollector produceTargetCollector() {
        return mTargetCollector;
    }

}
