// Stand-in for the AIS transponder, for tests and the start command: the NMEA 0183 TCP port on
// 127.0.0.1. Streams GPS, heading, wind, depth and satellite sentences and !AIVDM position reports
// (types 1 and 18) once a second, and answers the app's $PVSP,KDGST and $PVSP,UPGRADE requests.
package stubs.transponder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

final class NmeaPort {
    /**
     * The satellites' elevation, azimuth and SNR stay fixed here, whereas a real GPS receiver
     * reports satellites that move across the sky and signal strengths that vary.
     */
    private static final int[][] SATELLITES = {{4, 45, 120, 42}, {5, 30, 45, 38}, {9, 60, 300, 45}, {12, 15, 200, 30},
        {17, 52, 80, 44}, {20, 22, 250, 35}, {25, 70, 10, 47}, {28, 10, 160, 28}}; // prn, elevation, azimuth, SNR
    private final DeviceState state;
    private final UpgradePort upgrade;
    private final ServerSocket server = new ServerSocket();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private int sequenceId;

    NmeaPort(int port, DeviceState state, UpgradePort upgrade) throws IOException {
        this.state = state;
        this.upgrade = upgrade;
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        daemon("nmea-accept", this::accept);
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        close(server);
        clients.forEach(this::close);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                TransponderStandIn.log("NMEA client connected from port " + s.getPort());
                daemon("nmea-reader", () -> read(s));
            } catch (IOException e) {
                if (!server.isClosed()) TransponderStandIn.log("NMEA accept failed: " + e);
            }
        }
    }

    /** Reads the app's requests; sentences with a wrong checksum are ignored as a device would. */
    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty()) continue;
                TransponderStandIn.log("NMEA <- " + line);
                int star = line.lastIndexOf('*');
                if (star > 0 && !line.substring(star + 1).equalsIgnoreCase(checksum(line.substring(0, star)))) continue;
                String[] f = (star > 0 ? line.substring(0, star) : line).split(",", -1);
                if (f[0].equals("$PVSP") && f.length == 3 && f[1].equals("KDGST") && f[2].equals("S")) {
                    String key;
                    synchronized (state) {
                        key = state.signingKey();
                    }
                    send(s, List.of(sentence("$PVSP,KDGST,R," + key)));
                } else if (f[0].equals("$PVSP") && f.length >= 9 && f[1].equals("UPGRADE")) {
                    int port = upgrade.open();
                    send(s, List.of(String.join(",", "UPGD_OK", "" + UpgradePort.WAIT_MS, "" + UpgradePort.PROTOCOL,
                            "" + UpgradePort.BLOCK_SIZE, "" + port)));
                }
            }
        } catch (IOException e) {
            // the app closed or dropped the connection
        } finally {
            close(s);
        }
    }

    /** Once a second: the own ship's sentences, then the AIS reports due this second. */
    void tick(long now, int tick) {
        List<String> lines = new ArrayList<>();
        synchronized (state) {
            Ship own = state.own;
            ZonedDateTime utc = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC);
            String time = String.format("%02d%02d%02d.00", utc.getHour(), utc.getMinute(), utc.getSecond());
            String date = String.format("%02d%02d%02d", utc.getDayOfMonth(), utc.getMonthValue(), utc.getYear() % 100);
            double[] p = own.position(now);
            String pos = coordinate(p[0], 2, 'N', 'S') + "," + coordinate(p[1], 3, 'E', 'W');
            double var = own.variation, hdgTrue = Double.isNaN(own.heading) ? own.cog : own.heading;
            String varText = f(1, Math.abs(var)) + "," + (var < 0 ? "W" : "E");
            if (state.positionsEnabled) {
                lines.add(sentence("$GPRMC," + time + ",A," + pos + "," + f(1, own.sog) + "," + f(1, own.cog) + "," + date + "," + varText + ",A"));
                lines.add(sentence("$GPGLL," + pos + "," + time + ",A,A"));
                lines.add(sentence("$GPVTG," + f(1, own.cog) + ",T," + f(1, norm(own.cog - var)) + ",M," + f(1, own.sog) + ",N,"
                        + f(1, own.sog * 1.852) + ",K,A"));
            } else {
                lines.add(sentence("$GPRMC," + time + ",V,,,,,,," + date + ",,,N"));
                lines.add(sentence("$GPVTG,,T,,M,,N,,K,N"));
            }
            lines.add(sentence("$HCHDG," + f(1, norm(hdgTrue - var)) + ",,," + varText));
            lines.add(sentence(apparentWind(own, hdgTrue)));
            lines.add(sentence("$SDDPT," + f(1, own.depth) + ",0.0"));
            StringBuilder gsa = new StringBuilder(state.positionsEnabled ? "$GPGSA,A,3" : "$GPGSA,A,1");
            for (int i = 0; i < 12; i++)
                gsa.append(',').append(state.positionsEnabled && i < SATELLITES.length ? String.format("%02d", SATELLITES[i][0]) : "");
            // The dilution-of-precision values are constants (99.9 each without a fix), while a
            // real receiver computes them from the geometry of the satellites it uses.
            lines.add(sentence(gsa + (state.positionsEnabled ? ",1.6,0.9,1.3" : ",99.9,99.9,99.9")));
            for (int n = 0; n < 2; n++) {
                StringBuilder gsv = new StringBuilder("$GPGSV,2," + (n + 1) + "," + String.format("%02d", SATELLITES.length));
                for (int k = 4 * n; k < Math.min(4 * n + 4, SATELLITES.length); k++) {
                    int[] sat = SATELLITES[k];
                    gsv.append(String.format(",%02d,%02d,%03d,%02d", sat[0], sat[1], sat[2], state.positionsEnabled ? sat[3] : 0));
                }
                lines.add(sentence(gsv.toString()));
            }
            for (int i = 0; i < state.targets.size(); i++)
                if ((tick + i) % 3 == 0) lines.addAll(ais(state.targets.get(i), now, tick % 2 == 0 ? 'A' : 'B'));
        }
        for (Socket s : clients) send(s, lines);
    }

    private static String apparentWind(Ship own, double heading) {
        // air moving towards windFrom+180, seen from a boat moving on its course
        double ax = -own.windSpeed * Math.sin(Math.toRadians(own.windFrom)) - own.vx();
        double ay = -own.windSpeed * Math.cos(Math.toRadians(own.windFrom)) - own.vy();
        double from = Math.toDegrees(Math.atan2(-ax, -ay));
        return "$IIMWV," + f(1, norm(from - heading)) + ",R," + f(1, Math.hypot(ax, ay)) + ",N,A";
    }

    /** A position report in real six-bit armouring: type 1 (class A) or type 18 (class B). */
    private List<String> ais(Ship t, long now, char radio) {
        double[] p = t.position(now);
        StringBuilder bits = new StringBuilder();
        boolean classB = t.kind.equals("B");
        put(bits, classB ? 18 : 1, 6);
        put(bits, 0, 2);                                  // repeat indicator
        put(bits, t.mmsi, 30);
        if (classB) put(bits, 0, 8);                      // regional reserved
        else {
            put(bits, t.navStatus, 4);
            put(bits, -128, 8);                           // rate of turn: not available
        }
        put(bits, Math.min(1022, Math.round(t.sog * 10)), 10);
        put(bits, 1, 1);                                  // position accuracy: high
        put(bits, Math.round(p[1] * 600_000), 28);        // 1/10000 minute
        put(bits, Math.round(p[0] * 600_000), 27);
        put(bits, Math.round(t.cog * 10) % 3600, 12);
        put(bits, Double.isNaN(t.heading) ? 511 : Math.round(t.heading) % 360, 9);
        put(bits, now / 1000 % 60, 6);                    // UTC second
        if (classB) {
            put(bits, 0, 2);
            put(bits, 0b1001000, 7);                      // CS unit, no display, no DSC, whole band, no msg 22, autonomous, no RAIM
            put(bits, 0, 20);                             // communication state
        } else {
            put(bits, 0, 6);                              // manoeuvre, spare, RAIM
            // The communication state stays all zero here, while a real class A unit's SOTDMA slot
            // timeout and sub-message change from report to report.
            put(bits, 0, 19);                             // SOTDMA communication state
        }
        StringBuilder payload = new StringBuilder();
        for (int i = 0; i < bits.length(); i += 6) {
            int v = Integer.parseInt(bits.substring(i, i + 6), 2);
            payload.append((char) (v < 40 ? v + 48 : v + 56));
        }
        if (t.fragments < 2)
            return List.of(sentence("!AIVDM,1,1,," + radio + "," + payload + ",0"));
        int seq = sequenceId = (sequenceId + 1) % 10, half = payload.length() / 2;
        return List.of(sentence("!AIVDM,2,1," + seq + "," + radio + "," + payload.substring(0, half) + ",0"),
                sentence("!AIVDM,2,2," + seq + "," + radio + "," + payload.substring(half) + ",0"));
    }

    /** Appends the low width bits of value, most significant first (two's complement if negative). */
    private static void put(StringBuilder bits, long value, int width) {
        for (int i = width - 1; i >= 0; i--) bits.append((value >> i & 1) == 1 ? '1' : '0');
    }

    /** ddmm.mmmm,N (or dddmm.mmmm,W). */
    private static String coordinate(double v, int degreeDigits, char pos, char neg) {
        long t = Math.round(Math.abs(v) * 600_000);
        return String.format(Locale.ROOT, "%0" + degreeDigits + "d%07.4f,%c", t / 600_000, t % 600_000 / 10_000.0, v < 0 ? neg : pos);
    }

    static String sentence(String body) {
        return body + "*" + checksum(body);
    }

    /** XOR of the characters between the leading '$' or '!' and the '*', as two hex digits. */
    static String checksum(String body) {
        int x = 0;
        for (int i = 1; i < body.length(); i++) x ^= body.charAt(i);
        return String.format("%02X", x);
    }

    private static double norm(double degrees) {
        return (degrees % 360 + 360) % 360;
    }

    private static String f(int decimals, double v) {
        return String.format(Locale.ROOT, "%." + decimals + "f", v);
    }

    private void send(Socket s, List<String> lines) {
        StringBuilder b = new StringBuilder();
        for (String l : lines) b.append(l).append("\r\n");
        try {
            OutputStream out = s.getOutputStream();
            synchronized (s) {
                out.write(b.toString().getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException e) {
            close(s);
        }
    }

    private void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already gone
        }
        if (c instanceof Socket s && clients.remove(s)) TransponderStandIn.log("NMEA client on port " + s.getPort() + " gone");
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
