/*
 * Talks to a transponder's built-in HTTP server at the address and port held in Settings, with one
 * method per remote action. Readers send a GET, parse the XML or JSON reply into a fresh model
 * object, and close the stream in a finally block. Writers send a name=value query to
 * datamodel/propertyEdited or prefs and drain the reply with consumeStream so the request runs to
 * completion. Every request goes through getInputStreamFor, connectTo or openSocket, which all
 * build the URL from getBaseUrl and apply the same timeouts. Callers can also run background work
 * on the injected executor through submitAsynchronous.
 */
package com.beltanex.watchmate.xponder;

import com.beltanex.watchmate.model.AnchorWatch;
import com.beltanex.watchmate.model.DeviceModel;
import com.beltanex.watchmate.model.GPSModel;
import com.beltanex.watchmate.model.Preferences;
import com.beltanex.watchmate.model.Sims;
import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.model.Vessel;
import com.beltanex.watchmate.model.v2.CollisionProfiles;
import com.bluelinelabs.logansquare.LoganSquare;

import crush.client.ClientAcknowledgeAlarms;
import crush.model.data.ObservedPosition;
import crush.util.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TransponderClient implements ClientAcknowledgeAlarms {
    public static final String PROFILE_PREFERENCE_NAME = "profile.current";
    /**
     * Set on every connection: a host that does not accept within 5 s, or a read that stalls for
     * 2.5 s, reaches the caller as an IOException.
     */
    private static final int SOCKET_CONNECT_TIMEOUT_MILLIS = 5000;
    private static final int SOCKET_READ_TIMEOUT_MILLIS = 2500;
    private static final boolean KEEP_ALIVE_BUG = true;

    private final Settings mSettings;
    /**
     * Package-private and typed as ExecutorService, though the constructor receives a
     * ScheduledExecutorService; only submit is used here.
     */
    final ExecutorService mExecutorService;

    public TransponderClient(Settings settings, ScheduledExecutorService executorService) {
        mSettings = settings;
        mExecutorService = executorService;
    }

    /**
     * The returned Future is dropped, so anything thrown inside the runnable is never seen here;
     * runnables that need error handling must catch inside run, as those in
     * TransponderClientBlackout do.
     */
    public void submitAsynchronous(Runnable runnable) {
        mExecutorService.submit(runnable);
    }

    @Override
    public void acknowledgeAlarms() throws IOException {
        // try the v3 api first; fall back to the older endpoint if that fails
        try {
            getInputStreamFor("v3/control?muteAlarms").close();
        } catch (IOException ex) {
            // If the older endpoint also fails, its IOException reaches the caller and the first
            // one is lost.
            getInputStreamFor("alarms/mute_alarm").close();
        }
    }

    public void factoryReset() throws IOException {
        // connectTo connects before returning, so failing to reach the transponder still throws;
        // only errors while fetching the reply are swallowed.
        URLConnection connection = connectTo("prefs/factoryReset");
        try {
            connection.getInputStream().close();
        } catch (IOException e) {
            // a failure while reading the response is ignored
        }
    }

    public void touchCalibration() throws IOException {
        // Same pattern as factoryReset: connection errors propagate, reply errors do not.
        URLConnection connection = connectTo("device/calibtouch");
        try {
            connection.getInputStream().close();
        } catch (IOException e) {
            // a failure while reading the response is ignored
        }
    }

    public void runSimulation(String simfile) throws IOException {
        // The file name is URL-encoded into the simfile parameter, giving
        // test/run_simulator?simfile=<name>.
        consumeStream(getInputStreamFor("test/run_simulator", "simfile", simfile));
    }

    public CollisionProfiles getCollisionProfiles() throws IOException {
        InputStream in = getInputStreamFor("v3/watchMate/collisionProfiles");
        try {
            // The only reader that parses JSON with LoganSquare; the datamodel readers parse XML
            // through mergeFromXML.
            return LoganSquare.parse(in, CollisionProfiles.class);
        } finally {
            in.close();
        }
    }

    public void tickle(String ports) throws IOException {
        // ports is appended after '?' without encoding, so the caller must pass a ready-formed
        // query string.
        getInputStreamFor("v3/tickle?" + ports).close();
    }

    public DeviceModel getDeviceModel() throws IOException {
        DeviceModel model = new DeviceModel();
        InputStream in = getInputStreamFor("datamodel/getModel?DeviceModel");
        try {
            model.mergeFromXML(in);
        } catch (ParserConfigurationException | SAXException e) {
            // Parser setup and SAX errors are wrapped in a plain IOException with the original as
            // its cause, so callers handle only IOException; the finally block closes the stream
            // on every path, and the other XML readers follow the same pattern.
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
            in.close();
        }
        return model;
    }

    public Vessel getVessel() throws IOException {
        Vessel model = new Vessel();
        InputStream in = getInputStreamFor("datamodel/getModel?OwnStaticData");
        try {
            model.mergeFromXML(in);
        } catch (ParserConfigurationException | SAXException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
            in.close();
        }
        return model;
    }

    public GPSModel getGPSModel() throws IOException {
        GPSModel model = new GPSModel();
        InputStream in = getInputStreamFor("datamodel/getModel?GPSModel");
        try {
            model.mergeFromXML(in);
        } catch (ParserConfigurationException | SAXException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
            in.close();
        }
        return model;
    }

    public Sims getSims() throws IOException {
        Sims sims = new Sims();
        InputStream in = getInputStreamFor("test/getSimFiles");
        try {
            sims.mergeFromXML(in);
        } catch (ParserConfigurationException | SAXException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
            in.close();
        }
        return sims;
    }

    public AnchorWatch getAnchorWatch() throws IOException {
        AnchorWatch model = new AnchorWatch();
        InputStream in = getInputStreamFor("datamodel/getModel?AnchorWatch");
        try {
            model.mergeFromXML(in);
        } catch (ParserConfigurationException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } catch (SAXException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
            in.close();
        }
        return model;
    }

    public GPSModel getAdvancedModel() throws IOException {
        GPSModel model = new GPSModel();
        // Fills a GPSModel from the GPSModel.Advanced section instead of the GPSModel section that
        // getGPSModel requests.
        InputStream in = getInputStreamFor("datamodel/getModel?GPSModel.Advanced");
        try {
            model.mergeFromXML(in);
        } catch (ParserConfigurationException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } catch (SAXException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
            in.close();
        }
        return model;
    }

    public TxStatus getTxStatus() throws IOException {
        TxStatus model = new TxStatus();
        InputStream in = getInputStreamFor("datamodel/getModel?TxStatus");
        try {
            model.mergeFromXML(in);
        } catch (ParserConfigurationException | SAXException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
           in.close();
       }
        return model;
    }

    /**
     * Values sent by testExternalAlarm as TxStatus.externalAlarm.
     */
    public static final int TEST_EXT_ALARM_OFF = 0;
    public static final int TEST_EXT_ALARM_ON = 2;

    public void testExternalAlarm(int alarmOn) throws IOException {
        // For example, TEST_EXT_ALARM_ON sends datamodel/propertyEdited?TxStatus.externalAlarm=2.
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.externalAlarm", Integer.toString(alarmOn)));
    }

    public void dropAnchor() throws IOException {
        // dropAnchor and raiseAnchor write the same property, AnchorWatch.setAnchor, as 1 and 0.
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "AnchorWatch.setAnchor", "1"));
    }

    public void raiseAnchor() throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "AnchorWatch.setAnchor", "0"));
    }

    public void enableAnchorAlarm(boolean enable) throws IOException {
        // Booleans are sent as "1" or "0", here and in each TxStatus setter below.
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "AnchorWatch.alarmsEnabled", enable ? "1" : "0"));
    }

    public void setAnchorAlarmRadius(int radius) throws IOException {
        // The radius is raised to at least 20 before sending: 5 sends 20, while 50 sends 50
        // unchanged.
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "AnchorWatch.alarmRadius", Integer.toString(Math.max(radius, 20))));
    }

    public void setGpsSbas(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.gpsSBAS", enable ? "1" : "0"));
    }

    public void setGpsSmooth(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.gpsSmooth", enable ? "1" : "0"));
    }

    public void setGpsFastUpdate(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.gpsFastUpdate", enable ? "1" : "0"));
    }


    public void setSilentMode(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.silentMode", enable ? "1" : "0"));
    }

    public void setNmeaEchoAIS(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.nmeaEchoAIS", enable ? "1" : "0"));
    }

    public void setNmeaEchoGPS(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.nmeaEchoGPS", enable ? "1" : "0"));
    }

    public void setNmeaEchoN2K(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.nmeaEchoN2K", enable ? "1" : "0"));
    }

    public void setNmeaEchoNMEA(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.nmeaEchoNMEA", enable ? "1" : "0"));
    }

    public void setNmeaEchoVDO(boolean enable) throws IOException {
        consumeStream(getInputStreamFor("datamodel/propertyEdited", "TxStatus.nmeaEchoVDO", enable ? "1" : "0"));
    }

    public Preferences getPreferences(String[] preferences) throws IOException, ParserConfigurationException, SAXException {
        // Joins the names with '&' and drops the trailing one: {"a","b"} becomes
        // prefs/getPreferences?a&b. Names are not URL-encoded, and an empty array leaves a bare
        // '?' at the end of the request.
        StringBuffer params = new StringBuffer();
        for (int i = 0; i < preferences.length; i++) {
            params.append(preferences[i]);
            params.append('&');
        }
        if (params.length() > 0)
            params.setLength(params.length() - 1); // trailing '&'
        InputStream in = getInputStreamFor("prefs/getPreferences?" + params.toString());
        Preferences models = new Preferences();
        try {
            // Unlike the datamodel readers, parser exceptions are not wrapped here and propagate
            // as declared.
            models.mergeFromXML(in);
        } finally {
            in.close();
        }
        return models;
    }

    public String setPreference(String name, String value) throws IOException, ParserConfigurationException, SAXException  {
        InputStream in = getInputStreamFor("prefs/setPreferences", name, value);
        Preferences models = new Preferences();
        try {
            models.mergeFromXML(in);
        } finally {
            in.close();
        }
        // Returns the entry for name from the preferences parsed out of the reply, not the value
        // that was sent.
        return models.preferences.get(name);
    }

    public void setProperty(String name, String value) throws IOException {
        // General form of the property setters above; value is URL-encoded, name is not.
        consumeStream(getInputStreamFor("datamodel/propertyEdited", name, value));
    }

    public Targets getTargets(ObservedPosition own) throws IOException {
        Targets targets = new Targets();
        InputStream in = getInputStreamFor("targets/getTargets");
        try {
            // The own-ship position is passed to Targets.mergeFromXML together with the reply.
            targets.mergeFromXML(own, in);
        } catch (ParserConfigurationException | SAXException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
            in.close();
        }
        return targets;
    }

    public Target getTargetDetails(Target target) throws IOException {
        // Fills the passed-in target in place and returns that same object; the parser is told to
        // decode the reply bytes as ISO-8859-1.
        InputStream in = getInputStreamFor("targets/getTargetDetails", "MMSI", target.mmsi);
        InputSource input = new InputSource(in);
        input.setEncoding("ISO-8859-1");
        try {
            target.mergeFromXML(input);
        } catch (ParserConfigurationException | SAXException e) {
            IOException wrapper = new IOException();
            wrapper.initCause(e);
            throw wrapper;
        } finally {
            in.close();
        }
        return target;
    }

    /**
     * Carries the HTTP response code of a failed put; as a non-static inner class, each instance
     * also holds a reference to its TransponderClient.
     */
    class IOExceptionWithStatus extends IOException {
        public final int status;

        public IOExceptionWithStatus(IOException e, int status) {
            super(e);
            this.status = status;
        }
    }

    public void put(String path, String body) throws IOException {
        // openSocket neither connects nor sets Connection: Close, unlike connectTo; the connection
        // opens when getOutputStream is called.
        URLConnection connection = openSocket(path);
        connection.setDoOutput(true);
        HttpURLConnection controller = (HttpURLConnection)connection;
        controller.setRequestMethod("PUT");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        try {
            connection.getInputStream().close();
        } catch (IOException e) {
            // If getResponseCode itself throws an IOException, that exception propagates instead
            // of the wrapper.
            int status = controller.getResponseCode();
            throw new IOExceptionWithStatus(e, status);
        }
    }

    @Override
    public void received(int id, String type) throws IOException {
        // type becomes the parameter name and id its value: type "x" with id 7 requests
        // v3/received?x=7.
        consumeStream(getInputStreamFor("v3/received", type, Integer.toString(id)));
    }

    private URLConnection openSocket(String path) throws IOException {
        URLConnection connection = new URL(getBaseUrl() + path).openConnection();
        connection.setConnectTimeout(SOCKET_CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(SOCKET_READ_TIMEOUT_MILLIS);
        return connection;
    }

    private InputStream getInputStreamFor(String request, String name, String value)
            throws IOException {
        // Only value is URL-encoded, as UTF-8; request and name are inserted as given.
        URLConnection connection = new URL(getBaseUrl() + request
                + "?" + name + "=" + URLEncoder.encode(value, "UTF-8"))
            .openConnection();

        connection.setConnectTimeout(SOCKET_CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(SOCKET_READ_TIMEOUT_MILLIS);
        // Asks the server to close the connection once the reply is sent; connectTo does the same.
        connection.setRequestProperty("Connection", "Close");
        // Connecting here makes connection failures surface inside this method, before the stream
        // is requested.
        connection.connect();
        return connection.getInputStream();
    }

    private InputStream getInputStreamFor(String request) throws IOException {
        return connectTo(request).getInputStream();
    }

    private URLConnection connectTo(String request) throws IOException {
        URLConnection connection = new URL(getBaseUrl() + request).openConnection();
        connection.setConnectTimeout(SOCKET_CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(SOCKET_READ_TIMEOUT_MILLIS);
        connection.setRequestProperty("Connection", "Close");
        connection.connect();
        return connection;
    }

    private void consumeStream(InputStream stream) throws IOException {
        // read returns -1 at end of stream and never 0 for this non-empty buffer, so the loop
        // drains the whole reply and discards the bytes; the finally block closes the stream even
        // if a read fails.
        byte[] buffer = new byte[1024];
        try {
            while (stream.read(buffer) > 0) {
            }
        } finally {
            stream.close();
        }
    }

    private String getBaseUrl() {
        return "http://" + mSettings.getTransponderAddress() + ":" + mSettings.getTransponderHttpPort() + "/";
    }
}
