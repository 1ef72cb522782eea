// Stand-in for the AIS transponder, for tests and the start command: one vessel of the data file
// (the own ship or an AIS target), moved by dead reckoning from its course and speed.
package stubs.transponder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class Ship {
    final String kind;                  // "own", or the AIS class "A" / "B" of a target
    final String[] fields;              // the data file row, kept so a factory reset can restore it
    final double lat0, lon0, cog, sog, heading; // at the start time; degrees true, knots
    final long t0;
    int mmsi, shipType;
    String name, callSign, typeText; // typeText: the data file's text of the ship type's group, or null
    float a, b, c, d;                   // metres from the GPS antenna to bow, stern, port, starboard
    int navStatus = 15, fragments = 1;  // targets: AIS navigational status, NMEA fragments per report
    double variation, depth, windFrom, windSpeed; // own ship: degrees east, metres, degrees true, knots

    private Ship(String[] f, long t0) {
        this.fields = f;
        this.t0 = t0;
        kind = f[0];
        lat0 = num(f, 5);
        lon0 = num(f, 6);
        cog = num(f, 7);
        sog = num(f, 8);
        heading = f[9].isEmpty() ? Double.NaN : num(f, 9); // NaN: not available
        resetStatic();
        if (isOwn()) {
            variation = num(f, 14);
            depth = num(f, 15);
            windFrom = num(f, 16);
            windSpeed = num(f, 17);
        } else {
            navStatus = (int) num(f, 14);
            fragments = f.length > 15 && !f[15].isEmpty() ? Integer.parseInt(f[15]) : 1;
        }
    }

    /** Puts the static data (MMSI, name, call sign, type, size) back to the data file's values. */
    void resetStatic() {
        mmsi = Integer.parseInt(fields[1]);
        name = fields[2];
        callSign = fields[3];
        shipType = (int) num(fields, 4);
        a = (float) num(fields, 10);
        b = (float) num(fields, 11);
        c = (float) num(fields, 12);
        d = (float) num(fields, 13);
    }

    boolean isOwn() {
        return kind.equals("own");
    }

    /** Latitude and longitude in degrees at the given time. */
    double[] position(long nowMillis) {
        double nm = sog * (nowMillis - t0) / 3_600_000.0;
        double lat = lat0 + nm * Math.cos(Math.toRadians(cog)) / 60;
        double lon = lon0 + nm * Math.sin(Math.toRadians(cog)) / (60 * Math.cos(Math.toRadians(lat0)));
        return new double[] {lat, lon};
    }

    /** Velocity east and north, knots. */
    double vx() {
        return sog * Math.sin(Math.toRadians(cog));
    }

    double vy() {
        return sog * Math.cos(Math.toRadians(cog));
    }

    /** Target type of the v2 targets XML: 1 class A, 2 class B, 6 SART, 7 MOB, 8 EPIRB. */
    int targetType() {
        return switch (mobType()) {
            case 1 -> 7;
            case 2 -> 8;
            case 3 -> 6;
            default -> kind.equals("B") ? 2 : 1;
        };
    }

    /** Alarm type of a distress beacon by its MMSI (1 MOB, 2 EPIRB, 3 SART), or 0. */
    int mobType() {
        return switch (mmsi / 1_000_000) {
            case 972 -> 1;
            case 974 -> 2;
            case 970 -> 3;
            default -> 0;
        };
    }

    private static double num(String[] f, int i) {
        return i < f.length && !f[i].isEmpty() ? Double.parseDouble(f[i]) : 0;
    }

    /** Reads the data file: comma-separated rows, '#' comments; exactly one "own" row; "type" rows name type groups. */
    static List<Ship> read(Path file, long t0) throws IOException {
        List<Ship> ships = new ArrayList<>();
        List<String[]> types = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
            if (f[0].equals("type")) {
                types.add(f);
                continue;
            }
            if (!f[0].equals("own") && !f[0].equals("A") && !f[0].equals("B"))
                throw new IOException(file + ": unknown row kind '" + f[0] + "'");
            ships.add(new Ship(f, t0));
        }
        if (ships.stream().filter(Ship::isOwn).count() != 1)
            throw new IOException(file + ": needs exactly one 'own' row");
        for (Ship s : ships)
            for (String[] t : types)
                if (num(t, 1) <= s.shipType && s.shipType <= num(t, 2)) s.typeText = t[3];
        return ships;
    }
}
