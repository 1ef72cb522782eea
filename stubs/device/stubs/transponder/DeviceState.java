// Stand-in for the AIS transponder, for tests and the start command: the device's state (identity,
// preferences, transmitter settings, own static data, anchor watch, collision profiles, alarms) and
// the navigation sums over the moving own ship and targets. Callers lock on this object.
package stubs.transponder;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class DeviceState {
    static final String[] PROFILES = {"anchor", "harbor", "coastal", "offshore"};
    static final String[] CRITERIA = {"danger", "warning", "guard"};
    static final String[] FIELDS = {"cpa", "tcpa", "range", "speed"}; // NM, seconds, NM, knots
    private static final double[][][] DEFAULT_PROFILES = {
        {{0.1, 300, 0, 0}, {0.25, 600, 0, 0}, {0, 0, 0.1, 0}},
        {{0.1, 300, 0, 0.5}, {0.2, 600, 0, 0.5}, {0, 0, 0, 0}},
        {{0.5, 900, 0, 0.5}, {1.0, 1800, 0, 0.5}, {0, 0, 0, 0}},
        {{1.0, 1800, 0, 0.5}, {2.0, 3600, 0, 0.5}, {0, 0, 0, 0}},
    };
    static final List<String> SIM_FILES = List.of("harbor.sim", "crossing.sim", "anchorage.sim");

    final Ship own;
    final List<Ship> targets = new ArrayList<>();
    String type = "AIS-STANDIN", uiVersion = "3.2.0", txVersion = "2.1.0", serial = "SI0000001";
    final Map<String, String> prefs = new LinkedHashMap<>();
    final Map<String, String> tx = new LinkedHashMap<>(); // TxStatus elements the app can set
    double[][][] profiles;
    String runningSim = "stop";
    boolean positionsEnabled = true;
    boolean anchorSet, anchorAlarms, outOfBounds;
    float anchorRadius;
    double anchorLat, anchorLon;
    long anchorTime; // epoch seconds
    final Map<String, Alarm> alarms = new LinkedHashMap<>();
    final int[] rxCount = new int[2], txCount = new int[2];
    // Event ids from the clock, so a restarted stand-in does not repeat ids an app still remembers.
    private int nextEventId = (int) (System.currentTimeMillis() / 100 % 1_000_000_000);

    static final class Alarm {
        final String kind; // CollisionAlarm, MobAlarm or VesselAlarm, as named on the channel
        final int eventId, time, mmsi, type;
        final int[] types;
        boolean muted;

        Alarm(String kind, int eventId, int time, int mmsi, int type, int[] types) {
            this.kind = kind;
            this.eventId = eventId;
            this.time = time;
            this.mmsi = mmsi;
            this.type = type;
            this.types = types;
        }

        String json() {
            StringBuilder b = new StringBuilder("{\"notificationId\":").append(eventId).append(",\"time\":").append(time);
            if (!kind.equals("VesselAlarm")) b.append(",\"mmsi\":").append(mmsi);
            if (types != null) {
                b.append(",\"types\":[");
                for (int i = 0; i < types.length; i++) b.append(i > 0 ? "," : "").append(types[i]);
                b.append(']');
            }
            if (type > 0) b.append(",\"type\":").append(type);
            if (kind.equals("MobAlarm"))
                b.append(",\"safetyMsg\":").append(Json.quote(new String[] {"", "MOB", "EPIRB", "SART"}[type] + " ACTIVE"));
            return b.append('}').toString();
        }
    }

    /** Range and bearing now, and the closest point of approach (tcpa NaN when not closing). */
    record Geo(double range, double bearing, double cpa, double tcpa) {}

    DeviceState(Path dataFile, long startMillis) throws IOException {
        Ship ownShip = null;
        for (Ship s : Ship.read(dataFile, startMillis)) {
            if (s.isOwn()) ownShip = s;
            else targets.add(s);
        }
        own = ownShip;
        factoryReset();
    }

    /** Settings back to their defaults; positions and counters go on. */
    void factoryReset() {
        prefs.clear();
        prefs.put("display.metric", "0");
        prefs.put("profile.current", "coastal");
        tx.clear();
        for (String f : ("warnSilent=0 warnStartup=0 warnPosReportSent=0 statusVSWR=0 valueVSWR=1 antennaInUse=1"
                + " gpsSBAS=1 gpsSmooth=0 gpsFastUpdate=0 nmeaInBaud=38400 nmeaOutBaud=38400 externalAlarm=0"
                + " n2kBus=0 n2kPosRate=250 n2kCogRate=250 nmeaEchoAIS=1 nmeaEchoGPS=1 nmeaEchoN2K=0"
                + " nmeaEchoNMEA=0 nmeaEchoVDO=0 extSwitchFunc=0 extSwitchState=0").split(" ")) {
            String[] kv = f.split("=");
            tx.put(kv[0], kv[1]);
        }
        profiles = new double[4][3][];
        for (int p = 0; p < 4; p++)
            for (int c = 0; c < 3; c++) profiles[p][c] = DEFAULT_PROFILES[p][c].clone();
        own.resetStatic();
        runningSim = "stop";
        anchorSet = anchorAlarms = outOfBounds = false;
        anchorRadius = 30;
    }

    boolean silent() {
        return "1".equals(tx.get("warnSilent"));
    }

    String profile() {
        return prefs.get("profile.current").toLowerCase(Locale.ROOT);
    }

    /** Sets a device preference; false when the value is not acceptable. */
    boolean setPreference(String name, String value) {
        if (name.equals("profile.current") && List.of(PROFILES).indexOf(value.toLowerCase(Locale.ROOT)) < 0) return false;
        prefs.put(name, value);
        return true;
    }

    /** Applies datamodel/propertyEdited; false for an unknown property or a bad value. */
    boolean setProperty(String name, String value, long now) {
        String[] mf = name.split("\\.", 2);
        if (mf.length < 2) return false;
        String field = mf[1];
        switch (mf[0]) {
            case "TxStatus" -> {
                if (field.equals("silentMode")) field = "warnSilent";
                if (!tx.containsKey(field)) return false;
                tx.put(field, Integer.toString(Integer.parseInt(value)));
            }
            case "OwnStaticData" -> {
                switch (field) {
                    case "MMSI" -> {
                        if (!value.matches("\\d{9}")) return false;
                        own.mmsi = Integer.parseInt(value);
                    }
                    case "name" -> own.name = value;
                    case "callSign" -> own.callSign = value;
                    case "vesselType" -> own.shipType = Integer.parseInt(value);
                    case "vesselSize" -> {
                        String[] s = value.split(",");
                        if (s.length != 4) return false;
                        own.a = Float.parseFloat(s[0]);
                        own.b = Float.parseFloat(s[1]);
                        own.c = Float.parseFloat(s[2]);
                        own.d = Float.parseFloat(s[3]);
                    }
                    default -> {
                        return false;
                    }
                }
            }
            case "AnchorWatch" -> {
                switch (field) {
                    case "setAnchor" -> setAnchor(!"0".equals(value), null, now);
                    case "alarmsEnabled" -> anchorAlarms = "1".equals(value);
                    case "alarmRadius" -> {
                        float r = Float.parseFloat(value);
                        if (!(r > 0)) return false;
                        anchorRadius = r;
                    }
                    default -> {
                        return false;
                    }
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Drops the anchor (at the given {a,o,t} position, or the own ship's) or weighs it. */
    void setAnchor(boolean set, Map<?, ?> position, long now) {
        anchorSet = set;
        if (!set) {
            outOfBounds = false;
            return;
        }
        double[] p = own.position(now);
        anchorLat = p[0];
        anchorLon = p[1];
        anchorTime = now / 1000;
        if (position != null && Json.num(position.get("a")) != null && Json.num(position.get("o")) != null) {
            anchorLat = Json.num(position.get("a")) * 1e-7;
            anchorLon = Json.num(position.get("o")) * 1e-7;
            Double t = Json.num(position.get("t"));
            if (t != null && t > 0) anchorTime = t.longValue();
        }
    }

    /** Applies a PUT of AnchorWatchControl: only the keys present change. */
    void applyAnchorControl(Map<String, Object> m, long now) {
        Double radius = Json.num(m.get("alarmRadius"));
        if (m.containsKey("alarmRadius") && (radius == null || !(radius > 0))) throw new IllegalArgumentException("bad alarmRadius");
        if (radius != null) anchorRadius = radius.floatValue();
        Boolean alarmsOn = Json.bool(m.get("alarmsEnabled"));
        if (alarmsOn != null) anchorAlarms = alarmsOn;
        Boolean set = Json.bool(m.get("setAnchor"));
        Map<?, ?> position = m.get("anchorPosition") instanceof Map<?, ?> p ? p : null;
        if (set != null) setAnchor(set, position, now);
        else if (anchorSet && position != null) setAnchor(true, position, now);
    }

    /** Merges a PUT of collision profiles: "current" and any profile/criteria/field numbers. */
    void applyProfiles(Map<String, Object> m) {
        if (m.get("current") instanceof String current && !setPreference("profile.current", current))
            throw new IllegalArgumentException("unknown profile " + current);
        for (int p = 0; p < PROFILES.length; p++) {
            if (!(m.get(PROFILES[p]) instanceof Map<?, ?> profile)) continue;
            for (int c = 0; c < CRITERIA.length; c++) {
                if (!(profile.get(CRITERIA[c]) instanceof Map<?, ?> criteria)) continue;
                for (int f = 0; f < FIELDS.length; f++) {
                    Double v = Json.num(criteria.get(FIELDS[f]));
                    if (v != null) profiles[p][c][f] = v;
                }
            }
        }
    }

    void muteAlarms() {
        for (Alarm a : alarms.values()) a.muted = true;
    }

    /**
     * Moves the clock on: anchor bounds, alarms raised or cleared, radio counters. Returns true when
     * the anchor's out-of-bounds state changed.
     */
    boolean advance(long now, int tick) {
        boolean wasOut = outOfBounds;
        double[] o = own.position(now);
        outOfBounds = anchorSet && metres(o[0], o[1], anchorLat, anchorLon) > anchorRadius;
        Set<String> live = new HashSet<>();
        int time = (int) (now / 1000);
        for (Ship t : targets) {
            if (t.mobType() > 0) {
                raise(live, "MobAlarm", t.mmsi, t.mobType(), null, time);
                continue;
            }
            Geo g = geometry(t, now);
            double[][] p = profiles[List.of(PROFILES).indexOf(profile())];
            boolean cpa = meets(p[0], t, g);
            boolean guard = p[2][2] > 0 && g.range() <= p[2][2] && t.sog >= p[2][3];
            if (cpa || guard)
                raise(live, "CollisionAlarm", t.mmsi, 0, cpa && guard ? new int[] {1, 2} : new int[] {cpa ? 1 : 2}, time);
        }
        if (outOfBounds && anchorAlarms) raise(live, "VesselAlarm", 0, 1, null, time);
        alarms.keySet().retainAll(live);
        if (tick % 3 == 0) rxCount[tick / 3 % 2] += targets.size();
        if (tick % 10 == 0 && !silent()) txCount[tick / 10 % 2]++;
        return wasOut != outOfBounds;
    }

    /** An alarm stays (with its event id) while its condition holds; a new onset gets a new id. */
    private void raise(Set<String> live, String kind, int mmsi, int type, int[] types, int time) {
        String key = kind + ":" + mmsi;
        live.add(key);
        alarms.computeIfAbsent(key, k -> new Alarm(kind, nextEventId++, time, mmsi, type, types));
    }

    /** The danger or warning test of a collision profile's criteria (cpa, tcpa, range, speed). */
    static boolean meets(double[] c, Ship t, Geo g) {
        if (Double.isNaN(g.tcpa()) || (c[0] == 0 && c[1] == 0)) return false;
        return (c[0] == 0 || g.cpa() <= c[0]) && (c[1] == 0 || g.tcpa() <= c[1])
                && (c[2] == 0 || g.range() <= c[2]) && (c[3] == 0 || t.sog >= c[3]);
    }

    String dangerState(Ship t, Geo g) {
        if (t.mobType() > 0) return "danger";
        double[][] p = profiles[List.of(PROFILES).indexOf(profile())];
        return meets(p[0], t, g) ? "danger" : meets(p[1], t, g) ? "warning" : "none";
    }

    /** Flat-earth range (NM), bearing (degrees true), CPA (NM) and TCPA (s) of a target. */
    Geo geometry(Ship t, long now) {
        double[] o = own.position(now), p = t.position(now);
        double dx = (p[1] - o[1]) * 60 * Math.cos(Math.toRadians(o[0])), dy = (p[0] - o[0]) * 60;
        double vx = t.vx() - own.vx(), vy = t.vy() - own.vy(), v2 = vx * vx + vy * vy;
        double range = Math.hypot(dx, dy), bearing = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
        double hours = v2 < 1e-9 ? 0 : -(dx * vx + dy * vy) / v2;
        if (hours <= 0) return new Geo(range, bearing, range, Double.NaN);
        return new Geo(range, bearing, Math.hypot(dx + vx * hours, dy + vy * hours), hours * 3600);
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dx = (lon2 - lon1) * Math.cos(Math.toRadians(lat1)), dy = lat2 - lat1;
        return Math.hypot(dx, dy) * 60 * 1852;
    }

    Ship target(int mmsi) {
        for (Ship t : targets) if (t.mmsi == mmsi) return t;
        return null;
    }

    /** The signing key the device reports for $PVSP,KDGST (a release key). */
    String signingKey() {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-1").digest(serial.getBytes());
            return String.format("%040x", new java.math.BigInteger(1, h));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** After a completed firmware upgrade the device reports the installed version. */
    void finishUpgrade(String version) {
        if (version.matches("\\d+\\.\\d+\\.\\d+")) uiVersion = version;
    }

    // ---- channel models (JSON, as the app's model mappers read them) ----

    String positionJson(long now) {
        double[] p = own.position(now);
        double hdg = Double.isNaN(own.heading) ? own.cog : own.heading;
        return String.format(Locale.ROOT, "{\"a\":%d,\"o\":%d,\"t\":%d,\"cog\":%.1f,\"sog\":%.1f,\"hdg\":%.1f,\"var\":%.1f}",
                Math.round(p[0] * 1e7), Math.round(p[1] * 1e7), now / 1000, own.cog, own.sog,
                ((hdg - own.variation) % 360 + 360) % 360, own.variation);
    }

    /** Breadcrumbs: the own ship's track over the last ten minutes, every ten seconds. */
    String historyJson(long now) {
        StringBuilder b = new StringBuilder("[");
        for (long t = now - 600_000; t <= now; t += 10_000) {
            double[] p = own.position(t);
            b.append(b.length() > 1 ? "," : "").append(String.format(Locale.ROOT, "{\"a\":%d,\"o\":%d,\"t\":%d}",
                    Math.round(p[0] * 1e7), Math.round(p[1] * 1e7), t / 1000));
        }
        return b.append(']').toString();
    }

    String anchorWatchJson() {
        return "{\"outOfBounds\":" + outOfBounds + "}";
    }

    String anchorControlJson() {
        String json = String.format(Locale.ROOT, "{\"alarmRadius\":%.1f,\"alarmsEnabled\":%b,\"setAnchor\":%b",
                anchorRadius, anchorAlarms, anchorSet);
        if (anchorSet) json += String.format(Locale.ROOT, ",\"anchorPosition\":{\"a\":%d,\"o\":%d,\"t\":%d}",
                Math.round(anchorLat * 1e7), Math.round(anchorLon * 1e7), anchorTime);
        return json + "}";
    }

    String heartBeatJson(long now) {
        return "{\"time\":" + now + (runningSim.equals("stop") ? "" : ",\"simulation\":" + Json.quote(runningSim)) + "}";
    }
}
