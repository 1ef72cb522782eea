/*
 * Keeps a chain of long-lived HTTP subscription requests open against the transponder, draining
 * each response until the server ends it. channelOpened replaces any running Subscriber with a
 * fresh one and schedules it on the shared client executor, while channelClosed only raises that
 * Subscriber's stop flag. A Subscriber queues tickles on the caching model, then opens its eight
 * channels one after another, so each request starts only after the previous stream has ended. On
 * any IOException it logs, and unless stopped it restarts the whole sequence from the first
 * channel a second later.
 */
package com.beltanex.watchmate.xponder;

import android.net.Uri;
import android.util.Log;

import com.beltanex.watchmate.model.WatchmateSettings;

import crush.model.CachingModel;
import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.anchorwatch.AnchorWatchControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class AsyncSubscriptionManager {
  private static final String TAG = "SubscriptionMgr";

  private static final int SOCKET_CONNECT_TIMEOUT_MILLIS = 5000;
  /**
   * A stream that sends nothing for 15 seconds fails its read with an IOException, which sends the
   * Subscriber into its one-second retry.
   */
  private static final int SOCKET_READ_TIMEOUT_MILLIS = 15000;

  private final ScheduledExecutorService mClientExecutor;
  private final CachingModel mCachingModel;

  /**
   * Read again on every connect, so a Subscriber uses whatever settings the latest channelOpened
   * call stored.
   */
  private WatchmateSettings mSettings;

  private Subscriber mSubscriber = null;

  AsyncSubscriptionManager(ScheduledExecutorService clientExecutor, CachingModel cachingModel) {
    mClientExecutor = clientExecutor;
    mCachingModel = cachingModel;
  }

  /**
   * Stopping the old Subscriber first leaves one that keeps opening new requests; the old one can
   * still finish reading its current stream, because stop is checked only before each request.
   */
  void channelOpened(WatchmateSettings settings) {
    mSettings = settings;
    if (mSubscriber != null) {
      channelClosed();
    }
    mSubscriber = new Subscriber();
    mClientExecutor.schedule(mSubscriber, 200L, TimeUnit.MILLISECONDS);
  }

  void channelClosed() {
    if (mSubscriber != null) {
      mSubscriber.stop = true;
      mSubscriber = null;
    }
  }

  private final class Subscriber implements Runnable {
    /**
     * Volatile because channelClosed may write it from another thread while run reads it on an
     * executor thread.
     */
    volatile boolean stop;

    @Override
    public void run() {
      try {
        subscribe();
      } catch (IOException e) {
        Log.e(TAG, "Subscription failure.", e);
        // A stopped Subscriber is dropped here, while a failed request such as a non-200 reply is
        // retried after one second.
        if (!stop) {
          mClientExecutor.schedule(this, 1, TimeUnit.SECONDS);
        }
      }
    }

    private void subscribe() throws IOException {

      // Remember that we need to do an initial tickle anytime the channel
      // opens (which, since we're dealing with http, is essentially any
      // time the client posts a request to the transponder).
      // Do this up front, before we actually open any of the subscriptions.
      mCachingModel.queueTickleFor(AnchorWatch.class);
      mCachingModel.queueTickleFor(AnchorWatchControl.class);

      InputStream response;

      response = getInputStreamFor("v3/subscribeChannel?VesselPositionUnderway");
      consumeStream(response);

      response = getInputStreamFor("v3/subscribeChannel?MobAlarm");
      consumeStream(response);

      response = getInputStreamFor("v3/subscribeChannel?CollisionAlarm");
      consumeStream(response);

      response = getInputStreamFor("v3/subscribeChannel?VesselAlarm");
      consumeStream(response);

      response = getInputStreamFor("v3/subscribeChannel?AnchorWatch");
      consumeStream(response);

      response = getInputStreamFor("v3/subscribeChannel?AnchorWatchControl");
      consumeStream(response);

      response = getInputStreamFor("v3/subscribeChannel?HeartBeat");
      consumeStream(response);

      response = getInputStreamFor("v3/subscribeChannel?VesselPositionHistory");
      consumeStream(response);

      stop = true;
    }

    /**
     * Reads and discards bytes until read reports end of stream, and closes the stream even if a
     * read throws.
     */
    private void consumeStream(InputStream response) throws IOException {
      byte[] buf = new byte[1024];
      // keep it all queued up until we close the connection,
      //noinspection StatementWithEmptyBody
      try {
        while(response.read(buf) > 0);
      } finally {
        response.close();
      }
    }

    private InputStream getInputStreamFor(String url) throws IOException {
      // Throwing here instead of returning lets run see stop set and skip the retry.
      if (stop) {
        throw new IOException("Subscriber stopped.");
      }
      URLConnection connection = connectTo(url);
      int responseCode = ((HttpURLConnection)connection).getResponseCode();

      if (responseCode != HttpURLConnection.HTTP_OK) {
        ((HttpURLConnection)connection).disconnect();
        throw new IOException("Subscription failed with HTTP status: " + responseCode);
      }
      return connection.getInputStream();
    }

    private URLConnection connectTo(String url) throws IOException {
      Uri uri = Uri.parse(getBaseUrl() + url);
      Uri.Builder builder = uri.buildUpon();
      String finalUrl = builder.build().toString();

      URL finalEndPoint = new URL(finalUrl);
      URLConnection connection = finalEndPoint.openConnection();

      connection.setConnectTimeout(SOCKET_CONNECT_TIMEOUT_MILLIS);
      connection.setReadTimeout(SOCKET_READ_TIMEOUT_MILLIS);
      connection.setRequestProperty("Connection", "Close");

      connection.connect();
      return connection;
    }

    private String getBaseUrl() {
      return "http://" + mSettings.getTransponderAddress() + ":" + mSettings.getTransponderHttpPort() + "/";
    }
  }
}
