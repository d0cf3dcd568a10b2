/*
 * Opens CloudAllOssActivity for one device and checks: the listing of dates and recordings,
 * download into the cache folder, playback through a registered shadow H.264 decoder, speed
 * choice, pause, shutdown and listing failures. setUp starts the servers and stores the cloud key.
 * open() then writes cloudAk and playSeed before building the activity, so the screen sees them
 * when it is created. Downloads and decoding run in the background, so the helpers poll the main
 * looper with real sleeps, up to 60 s. screen keeps the controller so a test can drive the
 * lifecycle itself.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.activity.CloudAllOssActivity;
import com.elneren.shixipc.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/** Cloud recordings of DGOA-318274-KXWPT through the real OSS SDK and the OssServer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the thumbnail is an RGB_565 bitmap
public class CloudRecordingsTest {
    private static final String DID = "DGOA-318274-KXWPT";
    /**
     * The server-side folder of one day's recordings, under DID plus the key QWXE. Each downloaded
     * cache file is checked against the matching file's length here.
     */
    private static final String OSS_DAY = "stubs/data/oss/hdwificam/DGOA-318274-KXWPTQWXE/records/2026-12-01/";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StandIns servers;
    private ActivityController<CloudAllOssActivity> screen;

    @Before
    public void setUp() throws Exception {
        servers = StandIns.start(ctx);
        // The phone's H.264 decoder, with input buffers of one raw 320x240 frame (Robolectric's default has 512 bytes).
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(115200, 115200, (in, out) -> out.put(in)));
        // What the camera list stores after the purchase: the cloud key from the device, its cloud AK.
        CommonUtil.SaveCommonShare(ctx, DID + "CLOUDKEY", "QWXE", -1);
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void listsDatesThenRecordingsOfFirstDateNewestFirst_andOfATappedDate() {
        CloudAllOssActivity a = open("hcloud", 1);
        RecyclerView dates = a.findViewById(R.id.rvCloudDate), items = a.findViewById(R.id.rvCloudVideo);
        // The recordings are awaited first. The dates list is filled by then and shows the newest
        // date on top, with two rows in all.
        waitFor(() -> items.getChildCount() == 2);
        assertEquals(2, dates.getChildCount());
        assertEquals("2026-12-01", ((TextView) dates.getChildAt(0)).getText().toString());
        assertEquals("2026-12-01  10:25:00", time(items, 0));
        assertEquals("2026-12-01  10:20:30", time(items, 1));
        // Tapping the older date replaces the recordings with that day's single one.
        dates.getChildAt(1).performClick();
        waitFor(() -> items.getChildCount() == 1 && time(items, 0).equals("2026-11-30  18:05:10"));
    }

    @Test
    public void recordingDownloadsAndPlaysToTheEnd_speedStoredAndThumbnailSaved() {
        CloudAllOssActivity a = open("hcloud", 1);
        RecyclerView items = a.findViewById(R.id.rvCloudVideo);
        waitFor(() -> items.getChildCount() == 2);
        // Three taps starting from speed 1 end at "x 8". The choice is stored under DID +
        // "playSeed", which open() also writes.
        for (int i = 0; i < 3; i++) a.findViewById(R.id.btnPlaySpeed).performClick();
        assertEquals("x 8", ((TextView) a.findViewById(R.id.btnPlaySpeed)).getText().toString());
        assertEquals(8, CommonUtil.GetCommonShareIntValue(ctx, DID + "playSeed", 1));
        // Row 1 is the older of the two recordings, since rows are newest first.
        items.getChildAt(1).performClick();
        waitForPlayOver(a);
        // The cache name is built from the recording's time with a trailing index, as the test
        // expects.
        String name = "2026-12-01_10-20-30-1.h264";
        assertEquals(new File(OSS_DAY + name).length(), cache(name).length());
        // The thumbnail is expected next to the cached video, with every "h264" in the path
        // changed to "jpg".
        File jpg = new File(cache(name).getPath().replace("h264", "jpg"));
        waitFor(jpg::exists);
    }

    @Test
    public void emptyCacheFileIsFetchedAgain() throws Exception {
        String name = "2026-12-01_10-25-00-0.h264";
        // A zero-length cache file exists before opening. After playback it must have the server
        // file's full length, so an empty file is not taken as already cached.
        cache(name).getParentFile().mkdirs();
        assertTrue(cache(name).createNewFile());
        CloudAllOssActivity a = open("hcloud", 8);
        RecyclerView items = a.findViewById(R.id.rvCloudVideo);
        waitFor(() -> items.getChildCount() == 2);
        items.getChildAt(0).performClick();
        waitForPlayOver(a);
        assertEquals(new File(OSS_DAY + name).length(), cache(name).length());
    }

    @Test
    public void pauseHoldsTheFrameAndPlayResumesToTheEnd() throws Exception {
        CloudAllOssActivity a = open("hcloud", 1);
        ProgressBar bar = playingNewest(a);
        a.findViewById(R.id.btn_play).performClick();
        // settled() waits until progress stops moving; held must stay under 20.
        int held = settled(bar); // a frame already under way may still land
        assertTrue("paused at " + held, held < 20);
        // No toast yet means playback did not run to its end after the pause.
        assertNull(ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_play).performClick();
        waitFor(() -> bar.getProgress() > held);
        waitForPlayOver(a);
    }

    @Test
    public void closingWhilePlayingStopsPlaybackAndFreesDecoderAndPool() throws Exception {
        CloudAllOssActivity a = open("hcloud", 1);
        ProgressBar bar = playingNewest(a);
        screen.pause().stop().destroy();
        int held = settled(bar);
        assertTrue("stopped at " + held, held < 20);
        // Reads private fields by reflection. The decoder's codec must be null and the worker pool
        // shut down once the screen is destroyed.
        assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(a, "h264HardDecoder"), "codec"));
        assertTrue(((ExecutorService) ReflectionHelpers.getField(a, "executorService")).isShutdown());
    }

    @Test
    public void slowListingLeavesTheScreenLive_failedListingSaysSo() throws Exception {
        // Backlog 50 on a loopback port chosen by the system.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // takes the connection, never answers
            CommonUtil.SaveCommonShare(ctx, "ossServer", "http://127.0.0.1:" + silent.getLocalPort(), 0);
            long start = System.currentTimeMillis();
            open("hcloud", 1);
            // open() must return within five seconds even though the listing server never answers.
            assertTrue("opening waited for the listing", System.currentTimeMillis() - start < 5000);
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // loading
        } // closing resets the waiting connection, and the retries are refused
        // After the socket closes, the test waits up to 60 s for this failure toast, and the
        // loading dialog must be gone.
        waitFor(() -> "获取云端录像失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cloudAkShorterThan3BuildsNoClientAndListsNothing_playStartsNothing() {
        // "hc" has two characters, below the length of 3 the test name gives for building a
        // client.
        CloudAllOssActivity a = open("hc", 1);
        shadowOf(Looper.getMainLooper()).idle(); // runs 137, which starts nothing in the background
        assertNull(ReflectionHelpers.getField(a, "oss"));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvCloudDate)).getAdapter().getItemCount());
        a.findViewById(R.id.btn_play).performClick(); // pause, then play with no recording listed
        a.findViewById(R.id.btn_play).performClick();
    }

    private CloudAllOssActivity open(String ak, int speed) {
        CommonUtil.SaveCommonShare(ctx, DID + "cloudAk", ak, -1);
        // Only the int is used for the speed; no string is stored with it.
        CommonUtil.SaveCommonShare(ctx, DID + "playSeed", null, speed);
        Intent i = new Intent(ctx, CloudAllOssActivity.class).putExtra("cameraid", DID).putExtra("camera_name", "门口");
        screen = Robolectric.buildActivity(CloudAllOssActivity.class, i).setup();
        return screen.get();
    }

    private static File cache(String name) {
        // The DID is joined straight to the file name with no separator, for example DID +
        // "2026-12-01_10-25-00-0.h264".
        return new File(CommonUtil.getSDFilePath() + "/YS365/cloud/" + DID + name);
    }

    private static String time(RecyclerView items, int row) {
        return ((TextView) items.getChildAt(row).findViewById(R.id.tv_cloud_time)).getText().toString();
    }

    private static void waitForPlayOver(CloudAllOssActivity a) {
        waitFor(() -> a.getString(R.string.local_video_play_over).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Plays the newest listed recording until a few frames are shown. */
    private static ProgressBar playingNewest(CloudAllOssActivity a) {
        RecyclerView items = a.findViewById(R.id.rvCloudVideo);
        ProgressBar bar = a.findViewById(R.id.progressBar1);
        waitFor(() -> items.getChildCount() == 2);
        items.getChildAt(0).performClick();
        // Three progress steps show playback has really started before the caller pauses or
        // closes.
        waitFor(() -> bar.getProgress() >= 3);
        return bar;
    }

    /**
     * Repeats one-second idle periods until progress is unchanged across a whole period, then
     * returns that value. It never gives up while progress keeps moving.
     */
    private static int settled(ProgressBar bar) {
        for (int p = bar.getProgress(); ; p = bar.getProgress()) {
            idleFor(1000);
            if (bar.getProgress() == p) return p;
        }
    }

    private static void idleFor(long ms) {
        // Idles the main looper every 20 ms of real time until ms milliseconds pass.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // Sixty seconds of real time, enough for download and decoding on background threads.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Turns the interruption into an unchecked exception, so the helpers and the lambdas
            // that call them need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
