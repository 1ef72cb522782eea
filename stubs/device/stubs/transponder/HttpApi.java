// Stand-in for the AIS transponder, for tests and the start command: the HTTP API on 127.0.0.1 -
// XML data models, preferences, targets, property edits and commands, the v3 JSON calls, and the
// v3/openChannel stream of length-framed JSON models.
package stubs.transponder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.transponder.DeviceState.Geo;

final class HttpApi {
    private static final String XML = "text/xml; charset=ISO-8859-1", TEXT = "text/plain; charset=UTF-8";
    private final DeviceState state;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Channel> channels = new CopyOnWriteArrayList<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    private record Response(int status, String type, byte[] body) {}

    /** One open v3/openChannel stream: the models subscribed on it and the frames waiting to go. */
    private static final class Channel {
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        final Set<String> subscribed = ConcurrentHashMap.newKeySet();
        final Set<Integer> alarmsSent = ConcurrentHashMap.newKeySet();
    }

    HttpApi(int port, DeviceState state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "transponder-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        running = false;
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        requests.add(line);
        if (path.equals("v3/openChannel")) {
            stream(ex, line);
            return;
        }
        Response r;
        try {
            r = route(ex.getRequestMethod(), path, query, body);
        } catch (RuntimeException e) {
            r = text(400, "bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
        TransponderStandIn.log("HTTP " + line + (body.isEmpty() ? "" : " " + body) + " -> " + r.status());
    }

    private Response route(String method, String path, String query, String body) {
        long now = System.currentTimeMillis();
        boolean put = method.equals("PUT");
        synchronized (state) {
            switch (path) {
                case "datamodel/getModel":
                    return model(query, now);
                case "prefs/getPreferences":
                    return prefs(query.isEmpty() ? List.copyOf(state.prefs.keySet()) : Arrays.asList(query.split("&")));
                case "prefs/setPreferences": {
                    String[] kv = param(query);
                    return state.setPreference(kv[0], kv[1]) ? prefs(List.of(kv[0])) : text(400, "bad preference value");
                }
                case "prefs/factoryReset":
                    state.factoryReset();
                    publishAnchor();
                    return text(200, "OK");
                case "datamodel/propertyEdited": {
                    String[] kv = param(query);
                    if (!state.setProperty(kv[0], kv[1], now)) return text(400, "unknown property or bad value");
                    if (kv[0].startsWith("AnchorWatch.")) publishAnchor();
                    return text(200, "OK");
                }
                case "targets/getTargets":
                    return targets(now);
                case "targets/getTargetDetails": {
                    String[] kv = param(query);
                    Ship t = kv[0].equals("MMSI") && kv[1].matches("\\d{1,9}") ? state.target(Integer.parseInt(kv[1])) : null;
                    return t == null ? text(404, "no such target") : xml(target(t, state.geometry(t, now), 0, true));
                }
                case "test/getSimFiles": {
                    StringBuilder b = new StringBuilder("<sims>");
                    for (String f : DeviceState.SIM_FILES) b.append(el("simfile", f));
                    return xml(b.append(el("sim", state.runningSim)).append("</sims>").toString());
                }
                case "test/run_simulator": {
                    String[] kv = param(query);
                    if (!kv[0].equals("simfile") || !(kv[1].equals("stop") || DeviceState.SIM_FILES.contains(kv[1])))
                        return text(404, "no such simulation");
                    state.runningSim = kv[1];
                    return text(200, "OK");
                }
                case "device/calibtouch":
                    return text(200, "OK");
                case "v3/control", "alarms/mute_alarm":
                    if (path.equals("v3/control") && !query.equals("muteAlarms")) return text(400, "unknown command");
                    state.muteAlarms();
                    return text(200, "OK");
                case "v3/received":
                    return text(200, "OK");
                case "v3/tickle":
                    for (String cls : query.split("[&,]")) publish(cls, false);
                    return text(200, "OK");
                case "v3/subscribeChannel":
                    for (Channel ch : channels) ch.subscribed.add(query);
                    publish(query, true);
                    return text(200, "OK");
                case "v3/watchMate/collisionProfiles":
                    if (put) state.applyProfiles(Json.object(body));
                    return put ? text(200, "OK") : new Response(200, "application/json", profilesJson().getBytes(StandardCharsets.US_ASCII));
                case "v3/anchorwatch/AnchorWatchControl":
                    if (!put) return text(405, "PUT only");
                    state.applyAnchorControl(Json.object(body), now);
                    publishAnchor();
                    return text(200, "OK");
                default:
                    return text(404, "not found");
            }
        }
    }

    // ---- the v3 channel ----

    /** Streams frames until the client goes away or the stand-in stops; each frame is flushed. */
    private void stream(HttpExchange ex, String line) {
        Channel ch = new Channel();
        channels.add(ch);
        TransponderStandIn.log("HTTP " + line + " -> 200 (channel open)");
        try {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=US-ASCII");
            ex.sendResponseHeaders(200, 0); // no length: the body never ends
            OutputStream out = ex.getResponseBody();
            while (running) {
                String frames = ch.frames.poll(1, TimeUnit.SECONDS);
                if (frames == null) continue;
                out.write(frames.getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the channel, or the stand-in is stopping
        } finally {
            channels.remove(ch);
            ex.close();
            TransponderStandIn.log("HTTP " + line + " channel closed");
        }
    }

    /** "<byte length>:<ModelClass><json>", the framing the app's JsonObjectScanner reads. */
    private static String frame(String cls, String json) {
        return json.length() + ":" + cls + json + "\n";
    }

    /** Once a second: position, new alarms, anchor watch every ten seconds, and a HeartBeat last. */
    void tick(long now, int tick, boolean anchorChanged) {
        synchronized (state) {
            for (Channel ch : channels) {
                StringBuilder b = new StringBuilder();
                if (state.positionsEnabled && ch.subscribed.contains("VesselPositionUnderway"))
                    b.append(frame("VesselPositionUnderway", state.positionJson(now)));
                for (DeviceState.Alarm a : state.alarms.values())
                    if (!a.muted && ch.subscribed.contains(a.kind) && ch.alarmsSent.add(a.eventId))
                        b.append(frame(a.kind, a.json()));
                if (anchorChanged || tick % 10 == 0) {
                    if (ch.subscribed.contains("AnchorWatch")) b.append(frame("AnchorWatch", state.anchorWatchJson()));
                    if (ch.subscribed.contains("AnchorWatchControl"))
                        b.append(frame("AnchorWatchControl", state.anchorControlJson()));
                }
                // Sent always: it keeps the channel alive, and the app takes a frame only once the next begins.
                ch.frames.add(b.append(frame("HeartBeat", state.heartBeatJson(now))).toString());
            }
        }
    }

    /** Sends one model now, on every open channel (a tickle) or on those subscribed to it. */
    private void publish(String cls, boolean subscribedOnly) {
        long now = System.currentTimeMillis();
        String json = switch (cls) {
            case "AnchorWatch" -> state.anchorWatchJson();
            case "AnchorWatchControl" -> state.anchorControlJson();
            case "VesselPositionHistory" -> state.historyJson(now);
            case "VesselPositionUnderway" -> state.positionsEnabled ? state.positionJson(now) : null;
            case "HeartBeat" -> state.heartBeatJson(now);
            default -> null;
        };
        if (json == null) return;
        for (Channel ch : channels)
            if (!subscribedOnly || ch.subscribed.contains(cls)) ch.frames.add(frame(cls, json));
    }

    private void publishAnchor() {
        publish("AnchorWatch", true);
        publish("AnchorWatchControl", true);
    }

    // ---- XML models ----

    private Response model(String name, long now) {
        StringBuilder b = new StringBuilder();
        Ship own = state.own;
        boolean fix = state.positionsEnabled;
        switch (name) {
            case "DeviceModel" -> b.append(el("connectedDeviceType", state.type))
                    .append(el("connectedDeviceUiVersion", state.uiVersion))
                    .append(el("connectedDeviceTxVersion", state.txVersion))
                    .append(el("connectedDeviceSerialNumber", state.serial));
            case "GPSModel", "GPSModel.Advanced" -> {
                double[] p = own.position(now);
                if (fix) b.append(el("latitudeText", arc(p[0], 'N', 'S'))).append(el("longitudeText", arc(p[1], 'E', 'W')))
                        .append(el("COG", f(1, own.cog))).append(el("SOG", f(1, own.sog)));
                b.append(el("sim", state.runningSim)).append(el("magvar", f(1, own.variation)));
                if (fix && name.equals("GPSModel.Advanced"))
                    b.append(el("metersAccuracy", "1".equals(state.tx.get("gpsSBAS")) ? "1.8" : "3.5")).append(el("HDOP", "0.9"));
            }
            case "TxStatus" -> {
                b.append(el("warnMMSI", own.mmsi == 0 ? "1" : "0")).append(el("warnGPS", fix ? "0" : "1"));
                state.tx.forEach((k, v) -> b.append(el(k, v)));
                for (int i = 0; i < 2; i++)
                    b.append("<channelStatus>").append(el("frequency", i == 0 ? "161.975" : "162.025"))
                            .append(el("mode", state.silent() ? "0" : "1")).append(el("rssi", -105 + i * 3))
                            .append(el("rxCount", state.rxCount[i])).append(el("txCount", state.txCount[i]))
                            .append("</channelStatus>");
            }
            case "OwnStaticData" -> b.append(el("MMSI", String.format("%09d", own.mmsi))).append(el("Name", own.name))
                    .append(el("CallSign", own.callSign)).append(el("VesselType", own.shipType))
                    .append(el("a", f(0, own.a))).append(el("b", f(0, own.b))).append(el("c", f(0, own.c))).append(el("d", f(0, own.d)));
            case "AnchorWatch" -> {
                b.append(el("setAnchor", state.anchorSet ? 1 : 0)).append(el("alarmsEnabled", state.anchorAlarms ? 1 : 0))
                        .append(el("outOfBounds", state.outOfBounds ? 1 : 0)).append(el("usingCorrected", 0))
                        .append(el("alarmRadius", f(0, state.anchorRadius)));
                if (state.anchorSet) b.append(el("anchorLatitude", Math.round(state.anchorLat * 1e7)))
                        .append(el("anchorLongitude", Math.round(state.anchorLon * 1e7)));
            }
            default -> {
                return text(404, "no such model");
            }
        }
        String root = name.replace('.', '_');
        return xml("<" + root + ">" + b + "</" + root + ">");
    }

    private Response prefs(List<String> names) {
        StringBuilder b = new StringBuilder("<Prefs>");
        for (String n : names)
            if (state.prefs.containsKey(n))
                b.append("<Pref prefname=\"").append(esc(n)).append("\">").append(esc(state.prefs.get(n))).append("</Pref>");
        return xml(b.append("</Prefs>").toString());
    }

    private Response targets(long now) {
        List<Ship> list = new ArrayList<>(state.targets);
        Map<Ship, Geo> geo = new java.util.HashMap<>();
        for (Ship t : list) geo.put(t, state.geometry(t, now));
        List<String> rank = List.of("danger", "warning", "none");
        list.sort(Comparator.<Ship>comparingInt(t -> rank.indexOf(state.dangerState(t, geo.get(t))))
                .thenComparingDouble(t -> geo.get(t).range()));
        StringBuilder b = new StringBuilder("<Targets>");
        for (int i = 0; i < list.size(); i++)
            b.append(target(list.get(i), geo.get(list.get(i)), i + 1, false));
        return xml(b.append("</Targets>").toString());
    }

    /** One target; order is its place in the list (0: none), details adds the details-only fields. */
    private String target(Ship t, Geo g, int order, boolean details) {
        StringBuilder b = new StringBuilder("<Target>").append(el("Order", order > 0 ? order : null))
                .append(el("MMSI", String.format("%09d", t.mmsi)))
                .append(el("Name", t.name)).append(el("CallSign", t.callSign.isEmpty() ? null : t.callSign))
                .append(el("TargetType", t.targetType())).append(el("VesselType", t.shipType))
                .append(el("VesselTypeString", t.typeText)).append(el("ClassType", t.kind))
                .append(el("BearingTrue", f(1, g.bearing()))).append(el("Range", f(2, g.range())))
                .append(el("SOG", f(1, t.sog))).append(el("COG", f(1, t.cog)))
                .append(el("HDG", Double.isNaN(t.heading) ? null : f(0, t.heading)))
                .append(el("DangerState", state.dangerState(t, g))).append(el("FilteredState", "show"));
        if (!Double.isNaN(g.tcpa())) b.append(el("CPA", f(2, g.cpa()))).append(el("TCPA", tcpa(g.tcpa())));
        if (details) {
            b.append(el("NavStatus", t.navStatus));
            if (t.a + t.b > 0) b.append(el("Dimensions", f(0, t.a + t.b) + "m x " + f(0, t.c + t.d) + "m"));
        }
        return b.append("</Target>").toString();
    }

    private String profilesJson() {
        StringBuilder b = new StringBuilder("{\"current\":").append(Json.quote(state.profile()));
        for (int p = 0; p < DeviceState.PROFILES.length; p++) {
            b.append(",\"").append(DeviceState.PROFILES[p]).append("\":{");
            for (int c = 0; c < DeviceState.CRITERIA.length; c++) {
                double[] v = state.profiles[p][c];
                b.append(c > 0 ? "," : "").append(String.format(Locale.ROOT,
                        "\"%s\":{\"cpa\":%s,\"tcpa\":%d,\"range\":%s,\"speed\":%s}",
                        DeviceState.CRITERIA[c], v[0], (int) v[1], v[2], v[3]));
            }
            b.append('}');
        }
        return b.append('}').toString();
    }

    // ---- helpers ----

    /** "name=value" of a query: the name as sent, the value URL-decoded. */
    private static String[] param(String query) {
        String[] kv = query.split("=", 2);
        if (kv.length < 2 || kv[0].isEmpty()) throw new IllegalArgumentException("name=value expected");
        return new String[] {kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8)};
    }

    /** "N 47 36.123": hemisphere, degrees, minutes (the app wants exactly three tokens). */
    private static String arc(double v, char pos, char neg) {
        long t = Math.round(Math.abs(v) * 60_000);
        return String.format(Locale.ROOT, "%c %d %06.3f", v < 0 ? neg : pos, t / 60_000, t % 60_000 / 1000.0);
    }

    private static String tcpa(double seconds) {
        long s = Math.round(seconds);
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60) : String.format("%02d:%02d", s / 60, s % 60);
    }

    private static String f(int decimals, double v) {
        return String.format(Locale.ROOT, "%." + decimals + "f", v);
    }

    private static String el(String name, Object value) {
        return value == null ? "" : "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    /** XML text; characters beyond ISO-8859-1 as character references. */
    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        s.codePoints().forEach(c -> {
            switch (c) {
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '&' -> b.append("&amp;");
                case '"' -> b.append("&quot;");
                default -> {
                    if (c > 0xFF) b.append("&#").append(c).append(';');
                    else b.append((char) c);
                }
            }
        });
        return b.toString();
    }

    private static Response xml(String body) {
        String doc = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + body + "\n";
        return new Response(200, XML, doc.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Response text(int status, String body) {
        return new Response(status, TEXT, body.getBytes(StandardCharsets.UTF_8));
    }
}
