// Stand-in for the AIS transponder, for tests and the start command. It serves the device's HTTP API
// (default port 39151) and NMEA stream (default port 39150) on 127.0.0.1 only, from the own ship and
// targets of a data file, and logs each request it serves on one line.
//
//   java -cp target/test-classes stubs.transponder.TransponderStandIn [httpPort nmeaPort [dataFile]]
package stubs.transponder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TransponderStandIn {
    public static final int DEFAULT_HTTP_PORT = 39151, DEFAULT_NMEA_PORT = 39150;
    private static final String DATA_FILE = "stubs/device/data/ships.csv";

    private final int wantedHttpPort, wantedNmeaPort;
    private final DeviceState state;
    private final UpgradePort upgrade;
    private HttpApi http;
    private NmeaPort nmea;
    private ScheduledExecutorService ticker;
    private int tick;

    /** Ports 0 take any free port; the data file holds the own ship and the targets. */
    public TransponderStandIn(int httpPort, int nmeaPort, Path dataFile) throws IOException {
        wantedHttpPort = httpPort;
        wantedNmeaPort = nmeaPort;
        state = new DeviceState(dataFile, System.currentTimeMillis());
        upgrade = new UpgradePort(state);
    }

    /** On any free ports, with the default data file. */
    public TransponderStandIn() throws IOException {
        this(0, 0, defaultDataFile());
    }

    public synchronized void start() throws IOException {
        if (ticker != null) throw new IllegalStateException("already started");
        http = new HttpApi(wantedHttpPort, state);
        try {
            nmea = new NmeaPort(wantedNmeaPort, state, upgrade);
        } catch (IOException e) {
            http.stop();
            throw e;
        }
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "transponder-tick");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(this::tick, 0, 1, TimeUnit.SECONDS);
        log("started: HTTP 127.0.0.1:" + httpPort() + ", NMEA 127.0.0.1:" + nmeaPort());
    }

    public synchronized void stop() {
        if (ticker == null) return;
        ticker.shutdownNow();
        nmea.stop();
        upgrade.stop();
        http.stop();
        ticker = null;
        log("stopped");
    }

    public synchronized int httpPort() {
        return http.port();
    }

    public synchronized int nmeaPort() {
        return nmea.port();
    }

    /** The HTTP requests served so far, oldest first, e.g. "GET /v3/control?muteAlarms". */
    public synchronized List<String> requests() {
        return List.copyOf(http.requests);
    }

    /** Off: no GPS fix - no GLL, RMC/VTG void, no position in GPSModel, no VesselPositionUnderway. */
    public void setPositionsEnabled(boolean enabled) {
        synchronized (state) {
            state.positionsEnabled = enabled;
        }
    }

    /** The next firmware block received is answered BLK_ERROR, so the app's upgrade fails. */
    public void refuseNextUpgradeBlock() {
        upgrade.refuseNextBlock = true;
    }

    /** The connectedDeviceUiVersion reported, e.g. "2.3.0" (no v3 features) or "3.2.0". */
    public void setUiVersion(String version) {
        synchronized (state) {
            state.uiVersion = version;
        }
    }

    private void tick() {
        long now = System.currentTimeMillis();
        int n = tick++;
        try {
            boolean anchorChanged;
            synchronized (state) {
                anchorChanged = state.advance(now, n);
            }
            nmea.tick(now, n);
            http.tick(now, n, anchorChanged);
        } catch (RuntimeException e) {
            log("tick failed: " + e);
        }
    }

    static void log(String line) {
        System.out.println("[transponder] " + line);
    }

    /** stubs/device/data/ships.csv, found from the working directory or from the compiled classes. */
    public static Path defaultDataFile() {
        Path here = Path.of(DATA_FILE);
        if (Files.exists(here)) return here;
        try { // target/test-classes -> project root
            Path classes = Path.of(TransponderStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path fromClasses = classes.resolve("../..").normalize().resolve(DATA_FILE);
            if (Files.exists(fromClasses)) return fromClasses;
        } catch (Exception ignored) {
            // fall back to the relative path
        }
        return here;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int nmeaPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_NMEA_PORT;
        Path data = args.length > 2 ? Path.of(args[2]) : defaultDataFile();
        TransponderStandIn device = new TransponderStandIn(httpPort, nmeaPort, data);
        device.start();
        System.out.println("HTTP port " + device.httpPort() + ", NMEA port " + device.nmeaPort() + " (data " + data + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(device::stop));
        Thread.currentThread().join();
    }
}
