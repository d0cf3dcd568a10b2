/*
 * Runs NUIMainActivity under Robolectric against servers from StandIns. Cameras are seeded through
 * ContentCommon.SHIX_saveDev, and results are read back from list rows, SystemValue.arrayList
 * beans, shared preferences and the push server's registrations. Before each test, setUp starts
 * the servers, sets the firstGo preference, empties the camera list and calls
 * NativeCaller.PPPPInitial; tearDown stops the servers. Link status and replies arrive
 * asynchronously, so most checks go through waitFor, which polls a condition while advancing the
 * main looper. The helpers find the fragment in nui_container and a row by its tv_did text.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.activity.FragmentCameraList;
import com.elneren.shixipc.activity.FragmentCameraList2;
import com.elneren.shixipc.activity.NDNCameraLiveActivity;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import object.p2pipcam.nativecaller.NativeCaller;

/** The main screen: stored cameras, their P2P link through the NativeCaller stand-in, attributes and list style. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
    /**
     * Device IDs used as they stand. Each test sets the result it expects per ID: online, password
     * error, error status or restricted, depending on the password saved with it.
     */
    private static final String DGOA = "DGOA-318274-KXWPT", EEEB = "EEEB-560913-RMFZQ", DDDE = "DDDE-204718-TQMWN";
    private Context app;
    /**
     * A fresh set is started for every test and stopped in tearDown, so push registrations from
     * one test are not seen by the next.
     */
    private StandIns servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandIns.start(app);
        prefs().edit().putInt("firstGo", 1).commit(); // the privacy step is done
        // SystemValue.arrayList is static, so beans left by an earlier test would otherwise be
        // found by bean() and listed again.
        SystemValue.arrayList.clear();
        NativeCaller.PPPPInitial("test");
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void savedCamerasTurnOnlineAndWrongPasswordShowsError() throws Exception {
        save(DGOA, "6666");
        save(EEEB, "000000");
        Activity a = start();
        assertTrue(shown(a) instanceof FragmentCameraList);
        // Linking and push registration finish in no fixed order, so all three conditions are
        // awaited together rather than one by one.
        waitFor(() -> "在线".equals(status(a, DGOA)) && "密码错误".equals(status(a, EEEB))
                && servers.push.registered(DGOA));
        // Set.of equality requires exactly one UUID: the one the app stored under SHIXUUID. A
        // second or different registration for DGOA fails here.
        assertEquals(Set.of(phoneId()), servers.push.uuidsOf(DGOA));
    }

    @Test
    public void attributeReplyIsStoredPushRegisteredAndErrorStatusStopsLink() throws Exception {
        prefs().edit().putInt("gltag", 1).commit();
        save(DGOA, "6666");
        save(EEEB, "888888");
        Activity a = start();
        assertTrue(shown(a) instanceof FragmentCameraList2);
        // The cloudAk value and the push app name are both derived from DGOA's attribute reply.
        // EEEB, saved with 888888, must reach p2p status 2, the error status named in the test.
        waitFor(() -> "hcloud".equals(CommonUtil.GetCommonShareStringValue(app, DGOA + "cloudAk", ""))
                && servers.push.appOf(DGOA) != null && servers.push.registered(DGOA) && bean(EEEB).getDev_p2pstatus() == 2);
        assertEquals(Set.of(phoneId()), servers.push.uuidsOf(DGOA)); // the phone's own ID
        assertEquals(View.GONE, shown(a).getView().findViewById(R.id.tv_status).getVisibility()); // no BLE search here
        // The same reply also fills these DGOA-prefixed keys; the default 0 would mean they were
        // never written.
        assertEquals(1, CommonUtil.GetCommonShareIntValue(app, DGOA + "tfPlay", 0));
        assertEquals(6, CommonUtil.GetCommonShareIntValue(app, DGOA + "cloudType", 0));
        assertEquals(app.getPackageName(), servers.push.appOf(DGOA));
        // The library reports DGOA lost: the list closes its link, so only EEEB still answers.
        List<String> replies = new CopyOnWriteArrayList<>();
        // Records the DID of every reply whose JSON carries "cmd":102. The replies list is a
        // CopyOnWriteArrayList because the callback may run off the test thread.
        NUIMainActivity.setSHIXCOMMONInterface((did, json) -> {
            if (json.contains("\"cmd\":102")) replies.add(did);
        });
        // The lost-link notice is sent from a separate thread, not the test thread. waitFor then
        // idles the looper until DGOA's bean shows status 8.
        new Thread(() -> NUIMainActivity.BSMsgNotifyData(DGOA, 0, 8)).start();
        waitFor(() -> bean(DGOA).getDev_p2pstatus() == 8);
        // Both cameras get the same light command. Waiting for EEEB's reply gives DGOA the same
        // chance to answer, so DGOA's absence afterwards shows its link was closed.
        NativeCaller.TransferMessage(DGOA, CommonUtil.CameraControl("admin", "6666", "light", 1), 0);
        NativeCaller.TransferMessage(EEEB, CommonUtil.CameraControl("admin", "888888", "light", 1), 0);
        waitFor(() -> replies.contains(EEEB));
        assertFalse(replies.contains(DGOA));
    }

    @Test
    public void addedCameraSurvivesRestart() throws Exception {
        // setup() runs the lifecycle through resume, so the screen's receiver is registered before
        // the add broadcast is sent.
        ActivityController<NUIMainActivity> c = Robolectric.buildActivity(NUIMainActivity.class).setup();
        Intent add = new Intent("object.newui.client.camerainforeceiver").putExtra("camera_option", 1)
                .putExtra("camera_name", "door").putExtra("cameraid", DGOA)
                .putExtra("camera_user", "admin").putExtra("camera_pwd", "6666");
        c.get().sendBroadcast(add);
        waitFor(() -> "在线".equals(status(c.get(), DGOA)));
        // Tearing down the first screen and clearing the static list leave only the stored data to
        // rebuild the list from.
        c.pause().stop().destroy();
        SystemValue.arrayList.clear(); // the process ends
        NativeCaller.PPPPInitial("test");
        Activity a = start();
        waitFor(() -> "在线".equals(status(a, DGOA)));
        // The name given in the broadcast must come back from storage after the restart, not from
        // the save() default.
        assertEquals("door", bean(DGOA).getDev_name());
    }

    @Test
    public void styleToggleSwitchesListsWithoutBouncing() throws Exception {
        Activity a = start();
        assertTrue(shown(a) instanceof FragmentCameraList);
        toggle(a);
        assertTrue(shown(a) instanceof FragmentCameraList2);
        assertEquals(1, prefs().getInt("gltag", 0));
        Activity b = start(); // the style is kept
        assertTrue(shown(b) instanceof FragmentCameraList2);
        // Counted while FragmentCameraList2 is shown, so the toggle back must lower the count by
        // exactly one.
        long list2Receivers = list2Receivers();
        toggle(b);
        assertTrue(shown(b) instanceof FragmentCameraList);
        assertEquals(0, prefs().getInt("gltag", 1));
        assertEquals(list2Receivers - 1, list2Receivers()); // the list left behind no longer listens
    }

    /**
     * Counts the receivers registered with the application whose class is nested in
     * FragmentCameraList2, using Robolectric's record of registrations.
     */
    private long list2Receivers() {
        return shadowOf((Application) app).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getEnclosingClass() == FragmentCameraList2.class).count();
    }

    // Taps imbtn_view: exactly one list view is created (a bounce would switch again and again).
    private static void toggle(Activity a) {
        // A one-element array, so the anonymous callback can change the count.
        int[] views = {0};
        ((FragmentActivity) a).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        // Fails on the third view creation, so an endless switch stops at once
                        // instead of running through the idle period.
                        assertTrue("the lists keep switching", ++views[0] < 3);
                    }
                }, false);
        shown(a).getView().findViewById(R.id.imbtn_view).performClick();
        // Runs one second of main-looper time, enough for any switch posted after the click to
        // happen and be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, views[0]);
    }

    @Test
    public void restrictedCameraOpensNoLiveView() throws Exception {
        save(DGOA, "6666");
        save(DDDE, "6666");
        Activity a = start();
        // The restriction flag is awaited too, because the tap on DDDE only blocks the live view
        // once getResetrict() returns 1.
        waitFor(() -> "在线".equals(status(a, DGOA)) && "在线".equals(status(a, DDDE)) && bean(DDDE).getResetrict() == 1);
        row(a, DDDE).findViewById(R.id.imgSnapshot).performClick();
        // No activity may start for the restricted camera, while DGOA's tap starts
        // NDNCameraLiveActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        row(a, DGOA).findViewById(R.id.imgSnapshot).performClick();
        assertEquals(NDNCameraLiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bleSearchReportsToTheList() throws Exception {
        // With both permissions granted, the taps reach the adapter checks. The first tap happens
        // before the adapter is enabled, giving the fl_ble_err_2 text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Activity a = start();
        TextView status = shown(a).getView().findViewById(R.id.tv_status);
        status.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.fl_ble_err_2), status.getText().toString());
        shadowOf(adapter).setEnabled(true);
        status.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.fl_sertch), status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // nothing found
        assertEquals(a.getString(R.string.fl_ble_err_5), status.getText().toString());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        assertTrue(scanner.getScanCallbacks().isEmpty());
        status.performClick();
        // A third tap starts a new scan. Its callback is taken from the shadow scanner to feed
        // results as the BLE stack would.
        ScanCallback stack = scanner.getScanCallbacks().iterator().next(); // the BLE stack reports what it sees
        stack.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(adapter, "00:11:22:33:44:55", "Phone"));
        assertFalse(scanner.getScanCallbacks().isEmpty());
        stack.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(adapter, "00:11:22:33:44:66", DGOA));
        assertTrue(scanner.getScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the match, the status view is hidden within one second of looper time.
        assertEquals(View.GONE, status.getVisibility());
        waitFor(() -> "在线".equals(status(a, DGOA))); // the found camera is listed with admin/6666 and linked
    }

    @Test
    public void emptyGpsLoginAnswerCrashesNothing() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer blank = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        blank.createContext("/", ex -> {
            asked.incrementAndGet();
            // A length of -1 makes HttpServer send a 200 with no body at all.
            ex.sendResponseHeaders(200, -1); // no body
            ex.close();
        });
        blank.start();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected instead of ending the test. The earlier
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Points the app's gpsServer setting at the empty-answer server before the camera is
            // saved and the screen starts.
            CommonUtil.SaveCommonShare(app, "gpsServer", "http://127.0.0.1:" + blank.getAddress().getPort(), 0);
            save("868120301234567", "123456");
            start();
            waitFor(() -> asked.get() > 0);
            // After the first request, waits one more second for a crash to surface. waitFor
            // returns on the first crash or once the deadline passes.
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> !crashes.isEmpty() || System.currentTimeMillis() > end);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
            blank.stop(0);
        }
    }

    private static ScanResult result(BluetoothAdapter adapter, String mac, String name) {
        BluetoothDevice d = adapter.getRemoteDevice(mac);
        shadowOf(d).setName(name);
        // Builds a result with no scan record, RSSI -50 and timestamp 0; only the device and its
        // shadow-set name matter to the list.
        return new ScanResult(d, null, -50, 0);
    }

    private Activity start() {
        // setup() drives create, start, post-create, resume and visible, so the fragment view
        // exists when this returns.
        return Robolectric.buildActivity(NUIMainActivity.class).setup().get();
    }

    private SharedPreferences prefs() {
        // The preferences file the test reads and writes for firstGo, gltag and SHIXUUID.
        return app.getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE);
    }

    private String phoneId() {
        String id = prefs().getString("SHIXUUID", "");
        // Fails at once if the app has not generated and stored the phone ID.
        assertFalse(id.isEmpty());
        return id;
    }

    /**
     * Linear search of the shared list by DID; returns null when no bean has that ID.
     */
    private static CameraParamsBean bean(String did) {
        for (CameraParamsBean b : SystemValue.arrayList) {
            if (b.getDev_Did().equals(did)) {
                return b;
            }
        }
        return null;
    }

    private static void save(String did, String pwd) {
        CameraParamsBean bean = new CameraParamsBean();
        bean.setDev_Did(did);
        // The name is "cam " plus the first four characters, for example "cam DGOA".
        bean.setDev_name("cam " + did.substring(0, 4));
        bean.setDev_User("admin");
        bean.setDev_Pwd(pwd);
        // Saving through SHIX_saveDev before start() means the screen loads these cameras as
        // stored ones.
        ContentCommon.SHIX_saveDev(bean);
    }

    private static Fragment shown(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.nui_container);
    }

    // Status text of the list row showing did, or null when no row shows it.
    private static String status(Activity a, String did) {
        View row = row(a, did);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_status_row)).getText().toString();
    }

    private static View row(Activity a, String did) {
        // Only checks the RecyclerView's attached children, so a row counts only once it has been
        // laid out.
        RecyclerView list = shown(a).getView().findViewById(R.id.listviewCamera);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (did.equals(((TextView) row.findViewById(R.id.tv_did)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper 20 ms of virtual time and sleeps 20 ms of real time.
        // The test fails with "timed out" once 5000 ms of real time pass.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
