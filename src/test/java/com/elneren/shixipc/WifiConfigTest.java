/*
 * Walks a phone through giving one camera its Wi-Fi under Robolectric, then checks that the main
 * screen's camera list picks the camera up and sees it online. setUp puts the phone on "HomeNet"
 * with a saved password and fills a scan list that includes the camera's own hotspot. Each test
 * steps from screen to screen: start() takes the intent the last screen fired and builds that
 * activity from it. BleCamera catches GATT connections to ADDR and rebuilds the JSON config from
 * the packets the app writes. waitFor polls every condition, moving the main looper forward while
 * real threads run.
 */
package com.elneren.shixipc;

import static android.bluetooth.BluetoothGattCharacteristic.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.activity.AddShowActivity;
import com.elneren.shixipc.activity.ApConnectActivity;
import com.elneren.shixipc.activity.NApGetWififActivity;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.activity.WifiConfigActivity;
import com.elneren.shixipc.activity.WifiListingActivity;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import object.p2pipcam.nativecaller.NativeCaller;

/** Giving a camera its Wi-Fi: over BLE GATT or through its hotspot, then it joins the camera list. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigTest {
    /**
     * DID serves both as the camera's BLE name and as its hotspot SSID in the scan list, and ADDR
     * serves both as its BLE address and as that hotspot's BSSID.
     */
    private static final String DID = "PIXC-742085-HJNDV", ADDR = "E4:24:6C:5D:E1:6B";
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true); // frames as the clock moves (the add screen's waves never end)
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).edit().putInt("firstGo", 1).commit(); // the privacy step is done
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        NativeCaller.Init(); // the library starts afresh: PIXC has no Wi-Fi yet
        // The list is reached through the class, so it lives across tests. Clearing it stops one
        // test's cameras from showing up in the next.
        SystemValue.arrayList.clear();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        // The third entry is the camera's hotspot, with "[ESS]" and no security. The hotspot test
        // expects it to be the only row in its list, and the picker test expects all three rows,
        // with "Office" at row 1.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "a0:00:00:00:00:01", "[WPA2-PSK]", -50, 2412),
                ShadowScanResult.newInstance("Office", "a0:00:00:00:00:02", "[WPA2-PSK]", -70, 5180),
                ShadowScanResult.newInstance(DID, ADDR, "[ESS]", -40, 2437)));
        // Passwords are saved under "<ssid>_pw". The picker test shows that the Wi-Fi screen fills
        // its password from this key, and joinWifi checks for "home1234" in the config.
        CommonUtil.SaveCommonShare(app, "HomeNet_pw", "home1234", 0);
    }

    @Test
    public void bleRowGivesCameraItsWifiAndAddsItToTheList() throws Exception {
        // Built first and kept, because doneAndListed and status() read its camera list at the
        // end.
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        // Made before the add screen is set up, so the adapter is already enabled and the device
        // named and intercepted when that screen starts.
        BleCamera cam = new BleCamera();
        Activity add = Robolectric.buildActivity(AddShowActivity.class).setup().get();
        // This must come after setup(), because advertise only reaches scan callbacks that are
        // already registered; row 0 of the list is then the camera.
        cam.advertise();
        ((RecyclerView) add.findViewById(R.id.rv_bt_view)).getChildAt(0).performClick();
        NApGetWififActivity nap = start(add, NApGetWififActivity.class); // shows the phone's SSID, saved password
        nap.findViewById(R.id.wifi_next).performClick();
        WifiConfigActivity conf = start(nap, WifiConfigActivity.class);
        cam.joinWifi();
        doneAndListed(main, conf);
    }

    @Test
    public void mainScreenBlePopupWritesConfigAndLinksCamera() throws Exception {
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        BleCamera cam = new BleCamera();
        main.findViewById(R.id.tv_status).performClick(); // the main screen's BLE search
        cam.advertise();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView(); // the phone's SSID, saved password
        waitFor(() -> status(main) == 6); // listed at once, not on a network yet
        pop.findViewById(R.id.tvNextWifi).performClick();
        cam.joinWifi();
        waitFor(() -> status(main) == 2);
    }

    @Test
    public void hotspotWaySendsStartConfigWifiAndAddsTheCamera() throws Exception {
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        Activity add = Robolectric.buildActivity(AddShowActivity.class).setup().get();
        add.findViewById(R.id.btn_searchCamera).performClick();
        ApConnectActivity ap = start(add, ApConnectActivity.class);
        ListView aps = ap.findViewById(R.id.ap_list);
        assertEquals(1, aps.getAdapter().getCount()); // only the camera's hotspot
        aps.performItemClick(null, 0, 0);
        NApGetWififActivity nap = start(ap, NApGetWififActivity.class);
        nap.findViewById(R.id.wifi_next).performClick();
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the address with its low byte first: C0 A8 01 01 reads as 192, 168, 1, 1.
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1, the camera on its own hotspot
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiConfigActivity conf = start(nap, WifiConfigActivity.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size()); // the request for the hotspot
        // Answering the single pending network request lets the config screen go on over that
        // network.
        shadowOf(cm).getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(7));
        doneAndListed(main, conf);
    }

    @Test
    public void pickerReturnsTheTappedSsid() {
        // A second saved password shows that the filled password follows the SSID that was picked,
        // not the phone's current one.
        CommonUtil.SaveCommonShare(app, "Office_pw", "office99", 0);
        NApGetWififActivity nap = Robolectric.buildActivity(NApGetWififActivity.class).setup().get();
        nap.findViewById(R.id.wifi_pick).performClick();
        // The picker is started for a result. The test builds WifiListingActivity from that same
        // intent and later passes its result back to nap by hand with receiveResult.
        ShadowActivity.IntentForResult req = shadowOf(nap).getNextStartedActivityForResult();
        WifiListingActivity list = Robolectric.buildActivity(WifiListingActivity.class, req.intent).setup().get();
        // Lets the list fill before its rows are read.
        idle();
        RecyclerView rows = list.findViewById(R.id.rv_wifi_list);
        assertEquals(3, rows.getAdapter().getItemCount());
        View office = rows.getChildAt(1);
        assertEquals("Office", ((TextView) office.findViewById(R.id.tv_wifi_name)).getText().toString());
        office.performClick();
        assertTrue(list.isFinishing());
        shadowOf(nap).receiveResult(req.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Office", text(nap, R.id.wifi_ssid));
        assertEquals("office99", text(nap, R.id.wifi_pwd));
    }

    @Test
    public void cameraNeverOnlineEndsInRetryDialogAndReleasesGatt() throws Exception {
        BleCamera cam = new BleCamera();
        ActivityController<WifiConfigActivity> c = bleScreen();
        waitFor(() -> cam.text().endsWith("}")); // the camera got the config but never joins
        // The link then drops cleanly (success status, disconnected state): no new link is logged.
        shadowOf(cam.gatt).getGattCallback().onConnectionStateChange(cam.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        String log = text(c.get(), R.id.tv_msg), linked = app.getString(R.string.wifi_config_setting_connectble_1);
        // indexOf equals lastIndexOf when the text appears exactly once, but also when it is
        // absent (both give -1), so this only rules out a second link.
        assertEquals(log.indexOf(linked), log.lastIndexOf(linked));
        // The status thread counts to 400 with real sleeps (about 45 s): start its count near the end.
        Field progress = WifiConfigActivity.class.getDeclaredField("progress");
        progress.setAccessible(true);
        // 370 of 400 leaves 30 counts. At about 45 s per 400 counts, that is roughly 3.4 s, well
        // inside waitFor's 20 s limit.
        progress.setInt(c.get(), 370);
        waitFor(() -> shown(R.id.tv2) != null); // the retry dialog
        shown(R.id.tv2).performClick();
        assertEquals(NUIMainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Checked after destroy(), so this confirms that tearing down the screen closed the GATT
        // link.
        assertTrue(shadowOf(cam.gatt).isClosed());
    }

    @Test
    public void cameraWithoutNotifyCharacteristicStillGetsTheConfig() throws Exception {
        BleCamera cam = new BleCamera();
        // Without the notify characteristic the service has only the write one. The test passes
        // once the whole config has still arrived.
        cam.notifies = false;
        ActivityController<WifiConfigActivity> c = bleScreen();
        waitFor(() -> cam.text().endsWith("}"));
        c.pause().stop().destroy();
    }

    /**
     * Opens the config screen straight away with searchType 0 and the BLE name, address and SSID
     * in the extras, skipping the add and Wi-Fi screens.
     */
    private ActivityController<WifiConfigActivity> bleScreen() {
        return Robolectric.buildActivity(WifiConfigActivity.class,
                new Intent(app, WifiConfigActivity.class).putExtra("searchType", 0).putExtra("strDID", DID)
                        .putExtra("bleName", DID).putExtra("bleAddr", ADDR).putExtra("wifiName", "HomeNet")).setup();
    }

    /** The over dialog's button adds the camera to the list, where it comes online. */
    private static void doneAndListed(NUIMainActivity main, WifiConfigActivity conf) throws Exception {
        // The dialog that appears when configuration is done. Its tvExit button sends the camera
        // to the list.
        waitFor(() -> shown(R.id.tvExit) != null);
        shown(R.id.tvExit).performClick();
        assertTrue(conf.isFinishing());
        waitFor(() -> status(main) == 2);
    }

    private static View shown(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null while no dialog exists or the latest one has been dismissed, so waitFor keeps
        // polling until a dialog holding the view is showing.
        return d != null && d.isShowing() ? d.findViewById(id) : null;
    }

    private static int status(NUIMainActivity main) {
        // -99 stands for "not in the list", so a check for 2 or 6 cannot pass until the camera has
        // been added.
        return main.getCameraBean(DID) == null ? -99 : main.getCameraBean(DID).getDev_p2pstatus();
    }

    /** The camera's BLE side: offers the Wi-Fi service and joins the packets written to it. */
    private static class BleCamera implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
        private final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        private final ByteArrayOutputStream got = new ByteArrayOutputStream();
        /**
         * Counts setValue calls, so the first packet is kept whole and every later one drops its
         * leading number.
         */
        private int packets;
        boolean notifies = true; // offers the read (notify) characteristic
        BluetoothGatt gatt;

        BleCamera() {
            shadowOf(bt).setEnabled(true);
            shadowOf(bt.getRemoteDevice(ADDR)).setName(DID);
            shadowOf(bt.getRemoteDevice(ADDR)).setGattConnectionInterceptor(this);
        }

        /** The advert reaches the scans started (the shadow's replay skips an empty filter list). */
        void advertise() {
            ScanResult seen = new ScanResult(bt.getRemoteDevice(ADDR), null, -45, 0);
            for (ScanCallback cb : shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks()) {
                cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
            }
            idle();
        }

        @Override
        public void onNewGattConnection(BluetoothGatt g) {
            gatt = g;
            // The UUIDs come from the activity's own constants, so service discovery finds exactly
            // what the screen looks for.
            BluetoothGattService s = new BluetoothGattService(UUID.fromString(WifiConfigActivity.SERVICE_UUID), 0);
            if (notifies)
                s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(WifiConfigActivity.READ_UUID), PROPERTY_NOTIFY, PERMISSION_READ));
            s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(WifiConfigActivity.WRITE_UUID), PROPERTY_WRITE, PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] v) {
                    // With three packets, the first keeps all its bytes, while the second and
                    // third each lose byte 0 before being added to got.
                    int skip = packets++ == 0 ? 0 : 1; // every packet after the first starts with its number
                    got.write(v, skip, v.length - skip);
                    // The characteristic still stores the full value as usual, number byte
                    // included.
                    return super.setValue(v);
                }
            });
            // The service is handed over when the app runs service discovery on this connection.
            shadowOf(g).addDiscoverableService(s);
        }

        String text() {
            return new String(got.toByteArray(), StandardCharsets.UTF_8);
        }

        /** Waits for the whole config and joins that Wi-Fi (the stand-in takes it as from its hotspot). */
        void joinWifi() throws Exception {
            // The closing brace arrives with the last packet, so the buffer only parses as JSON
            // after that.
            waitFor(() -> text().endsWith("}"));
            JSONObject cfg = new JSONObject(text());
            assertEquals("HomeNet", cfg.getString("ssid"));
            assertEquals("home1234", cfg.getString("pwd"));
            assertEquals(DID, cfg.getString("name"));
            // Reports the config's SSID and password to NativeCaller, then waits until
            // PPPPCheckDevOnline gives a value of 0 or more for DID.
            NativeCaller.StartConfigWifi("", DID, cfg.getString("ssid"), cfg.getString("pwd"));
            waitFor(() -> NativeCaller.PPPPCheckDevOnline(DID) >= 0);
        }
    }

    private static <T extends Activity> T start(Activity from, Class<T> cls) {
        // Each call uses up the next started intent, so calls must follow the order in which the
        // screens fired them.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // With the Choreographer paused, frames and delayed posts only run as this 100 ms step
        // moves the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // 20_000_000_000 ns is a 20 s real-time limit. Each pass moves the looper 100 ms and
        // sleeps 20 ms of real time, so the app's background threads, which sleep for real, keep
        // making progress.
        for (long end = System.nanoTime() + 20_000_000_000L; !ok.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
            idle();
        }
    }
}
