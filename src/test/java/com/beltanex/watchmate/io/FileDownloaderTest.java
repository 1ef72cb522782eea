/*
 * Checks that a firmware download that fails leaves the files unpacked by an earlier successful
 * download in place. The test registers itself on the application bus, so on() records the status
 * of each DownloadFileEvent. A first download from the firmware rule's server must reach
 * STATUS_DOWNLOAD_COMPLETED and leave two entries in the tar folder. A second download, from the
 * same URL with its version number changed, must then report STATUS_DOWNLOAD_ERROR while the
 * folder still holds the same two entries.
 */
package com.beltanex.watchmate.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.events.DownloadFileEvent;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.StandInFirmwareServer;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public StandInFirmwareServer firmware = new StandInFirmwareServer();

    /**
     * A copy-on-write list, because bus deliveries add statuses while the test thread keeps
     * calling contains() from inside StandInDevice.await.
     */
    private final List<Integer> mStatuses = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(DownloadFileEvent event) {
        mStatuses.add(event.getStatus());
    }

    @Test
    public void aFailedDownloadKeepsTheFirmwareUnpackedBefore() throws Exception {
        // Registration has to come before the first downloadFile call; otherwise early statuses
        // would be missed and the completed-status wait would time out.
        Injector.INSTANCE.getApplicationComponent().bus().register(this);
        String tarUrl = firmware.server.tarUrl("XB8000");
        new FileDownloader(new FileStorage()).downloadFile(new URL(tarUrl));
        assertTrue(StandInDevice.await(() -> mStatuses.contains(DownloadFileEvent.STATUS_DOWNLOAD_COMPLETED), 10000));
        File unpacked = new File(new FileStorage().getStorageTarFolder(RuntimeEnvironment.getApplication()));
        assertEquals(2, unpacked.list().length);

        new FileDownloader(new FileStorage()).downloadFile(new URL(tarUrl.replace("3.3.12", "3.3.13")));
        // Downloads run one at a time, so this runs once the failed one has finished.
        CountDownLatch done = new CountDownLatch(1);
        // The latch only shows that the queued download has finished. The error status is checked
        // after it, with a shorter one-second wait.
        AsyncTask.execute(done::countDown);
        assertTrue(StandInDevice.await(() -> done.getCount() == 0, 10000));
        assertTrue(StandInDevice.await(() -> mStatuses.contains(DownloadFileEvent.STATUS_DOWNLOAD_ERROR), 1000));
        // Still 2 entries: the failed download neither cleared the earlier unpacked files nor
        // added any.
        assertEquals(2, unpacked.list().length);
    }
}
