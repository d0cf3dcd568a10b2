/*
 * Runs GPS trackers, which have numeric DIDs, against the local GPS server. Trackers are saved as
 * the app stores them, the main list is opened, and the test waits until each tracker's login
 * reply is logged under tag TAG. The tests then check the row status, the bean fields and the
 * states kept in the store. A row is followed to the map and then to the track screen to check
 * markers, seek-bar playback, closing the screen during playback and an empty time range. Two
 * further cases cover pressing play after the history request failed and a state reply with three
 * fields.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.elneren.shixipc.activity.BaiDuMapActivity;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.activity.TrackActivity;
import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** GPS trackers (numeric DIDs) against the GPS-server stand-in: list state, tracker screen, track playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for three rows
public class GpsTrackerTest {
    /**
     * ON is known to the server and online, OFF is known but switched off, and UNKNOWN is not
     * known to the server.
     */
    static final String ON = "868120301234567", OFF = "868120309876543", UNKNOWN = "868120300000000",
            THREE = "868120305550001"; // its state has three fields, no ACC
    private StandIns servers;
    private NUIMainActivity main;

    @Before
    public void setUp() throws Exception {
        servers = StandIns.start(RuntimeEnvironment.getApplication());
        // firstGo set to 1 means consent is given, so no policy dialog covers the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).edit().putInt("firstGo", 1).commit(); // the privacy step is done
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    /**
     * Polls every 20 ms of real time and drains due main-looper tasks without moving its clock,
     * giving up after 10 s.
     */
    static void await(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts messages logged under tag TAG that start with prefix. The count grows as replies
     * arrive, so callers compare it with an expected total.
     */
    private static long logs(String prefix) {
        return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /**
     * Linear search of the shared static list that returns null when the DID is absent. A settle
     * condition that dereferences it throws until the list has loaded.
     */
    private static CameraParamsBean bean(String did) {
        for (CameraParamsBean b : SystemValue.arrayList) if (b.getDev_Did().equals(did)) return b;
        return null;
    }

    /** Stores the trackers as the app would have, opens the list and waits for every login answer. */
    private RecyclerView openList(BooleanSupplier settled, String... dids) throws Exception {
        // The list is static, so trackers from an earlier test would otherwise be counted too.
        SystemValue.arrayList.clear();
        for (String did : dids) {
            CameraParamsBean b = new CameraParamsBean();
            b.setDev_Did(did);
            b.setDev_name("GPS_" + did);
            b.setDev_User("admin");
            b.setDev_Pwd("123456");
            // ON and UNKNOWN are saved as -1 and the others as 2, so the expected changes are
            // visible: ON becomes 2 and OFF becomes -1.
            b.setDev_p2pstatus(did.equals(ON) || did.equals(UNKNOWN) ? -1 : 2); // the others were seen online last time
            ContentCommon.SHIX_saveDev(b);
        }
        // Only create and start run here; resume waits until the list's loader thread has filled
        // SystemValue.arrayList.
        ActivityController<NUIMainActivity> c = Robolectric.buildActivity(NUIMainActivity.class).create().start();
        await(() -> SystemValue.arrayList.size() == dids.length); // the list's own loader thread has read the store
        main = c.resume().visible().get();
        // Waits for one login reply per tracker plus the caller's own state condition.
        await(() -> logs("onResponse: ") == dids.length && settled.getAsBoolean());
        // A further 100 ms of looper time lets the rows bind with their final states.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main.findViewById(R.id.listviewCamera);
    }

    /**
     * Positions are doubles, so they are compared within 1e-9 degrees.
     */
    private static void assertAt(double lat, double lng, Marker m) {
        assertEquals(lat, m.getPosition().latitude, 1e-9);
        assertEquals(lng, m.getPosition().longitude, 1e-9);
    }

    /**
     * findViewHolderForAdapterPosition is null for a row that is not laid out, which the
     * screen-height qualifier prevents for three rows.
     */
    private static String rowStatus(RecyclerView list, int pos) {
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_status_row)).getText().toString();
    }

    @Test
    public void knownTrackerTurnsOnlineUnknownDoesNot() throws Exception {
        // The rows keep the order the trackers were saved in: UNKNOWN, then ON, then OFF.
        RecyclerView list = openList(() -> bean(ON).getDev_p2pstatus() == 2 && bean(OFF).getDev_p2pstatus() == -1, UNKNOWN, ON, OFF);
        assertEquals("离线", rowStatus(list, 0));
        // A tracker the server does not know gets no mds value.
        assertNull(bean(UNKNOWN).getDev_mds());
        assertEquals("在线", rowStatus(list, 1));
        assertEquals("30215", bean(ON).getGpsUserId());
        assertEquals("离线", rowStatus(list, 2)); // switched off
        // Reloading from the store after clearing the list shows that the states were saved and
        // not only held in memory.
        SystemValue.arrayList.clear();
        ContentCommon.SHIX_getDevs(); // the store keeps the states
        assertEquals(2, bean(ON).getDev_p2pstatus());
        assertEquals(-1, bean(OFF).getDev_p2pstatus());
    }

    @Test
    public void trackOfKnownTrackerPlaysToTheEnd_emptyRangeLeavesMapEmpty() throws Exception {
        RecyclerView list = openList(() -> bean(ON).getDev_p2pstatus() == 2 && bean(OFF).getDev_p2pstatus() == -1, UNKNOWN, ON, OFF);
        // The snapshot image of ON's row opens the map screen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgSnapshot).performClick();
        Intent toMap = shadowOf(main).getNextStartedActivity();
        assertEquals(BaiDuMapActivity.class.getName(), toMap.getComponent().getClassName());
        BaiDuMapActivity map = Robolectric.buildActivity(BaiDuMapActivity.class, toMap).setup().get();
        map.findViewById(R.id.map_track).performClick();
        Intent toTrack = shadowOf(map).getNextStartedActivity();
        assertEquals(ON, toTrack.getStringExtra("camera_user"));

        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, toTrack).setup().get();
        SeekBar seek = track.findViewById(R.id.mSeekBar);
        // The seek-bar listener is set only after the track has arrived, so its presence is the
        // sign that loading finished.
        await(() -> shadowOf(seek).getOnSeekBarChangeListener() != null);
        // The maximum is the number of points minus one: 15 points give 14.
        assertEquals(14, seek.getMax()); // 15 points
        // The markers are read in the order start, end and car.
        List<Marker> markers = ((MapView) track.findViewById(R.id.gd_map)).getMap().getMapScreenMarkers();
        assertAt(22.53332, 113.93041, markers.get(0)); // start
        assertAt(22.54575, 113.95862, markers.get(1)); // end
        CheckBox play = track.findViewById(R.id.mPlayImgCb);
        play.performClick();
        // Up to 30 simulated seconds are run, stopping as soon as the progress reaches the last
        // point.
        for (int i = 0; i < 30 && seek.getProgress() < 14; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(14, seek.getProgress());
        assertAt(22.54575, 113.95862, markers.get(2)); // the car
        // Playback unchecks the play box when it reaches the end.
        assertFalse(play.isChecked());

        // Closed while the car moves: the car stays where it was.
        ActivityController<TrackActivity> closed = Robolectric.buildActivity(TrackActivity.class, toTrack).setup();
        await(() -> shadowOf((SeekBar) closed.get().findViewById(R.id.mSeekBar)).getOnSeekBarChangeListener() != null);
        closed.get().findViewById(R.id.mPlayImgCb).performClick();
        // Two simulated seconds into playback, the screen is then paused, stopped and destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Marker car = ((MapView) closed.get().findViewById(R.id.gd_map)).getMap().getMapScreenMarkers().get(2);
        closed.pause().stop().destroy();
        LatLng at = car.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // assertSame passes only if the marker still holds the LatLng it had when the screen was
        // destroyed.
        assertSame(at, car.getPosition());

        // A range with no points: nothing is drawn, the screen stays.
        toTrack.putExtra("endTime", toTrack.getStringExtra("startTime"));
        TrackActivity empty = Robolectric.buildActivity(TrackActivity.class, toTrack).setup().get();
        // The empty reply is logged once, under this exception message.
        await(() -> logs("getHistoryMByMUtcNew Exception") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MapView) empty.findViewById(R.id.gd_map)).getMap().getMapScreenMarkers().isEmpty());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void playBeforeAnyTrackArrivedDoesNothing() throws Exception {
        // With the GPS server down, the history request ends in onFailure.
        servers.gps.stop(); // the history request fails
        // The Intent is built directly, with an empty camera_mds and a one-day range, instead of
        // coming from the map screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class).putExtra("camera_user", ON)
                .putExtra("camera_mds", "").putExtra("startTime", "2026-12-01 00:00:00").putExtra("endTime", "2026-12-02 00:00:00");
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, i).setup().get();
        await(() -> logs("onResponse: onFailure") == 1);
        CheckBox play = track.findViewById(R.id.mPlayImgCb);
        play.performClick();
        // With no track loaded, the click does not leave the play box checked.
        assertFalse(play.isChecked());
    }

    @Test
    public void threeFieldStateMarksTrackerOffWithoutCrash() throws Exception {
        // A state with no ACC field must still settle on -1 and be stored that way.
        RecyclerView list = openList(() -> bean(THREE).getDev_p2pstatus() == -1, THREE);
        assertEquals("离线", rowStatus(list, 0));
        SystemValue.arrayList.clear();
        ContentCommon.SHIX_getDevs();
        assertEquals(-1, bean(THREE).getDev_p2pstatus());
    }
}
