/*
 * Robolectric tests of AddShowActivity, the screen that scans for nearby cameras over Bluetooth
 * LE. Each test opens the screen with an enabled adapter and checks one path: results filtered by
 * name and listed once, the voice prompt toggle and its stored setting, the location permission
 * gate before the hotspot search, the other add options' target screens, and the request to turn
 * Bluetooth on. The helpers deliver LE scan callbacks by hand and idle the main looper so posted
 * work runs before assertions.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.activity.AddCameraActivity;
import com.elneren.shixipc.activity.AddShowActivity;
import com.elneren.shixipc.activity.ApConnectActivity;
import com.elneren.shixipc.activity.NApGetWififActivity;
import com.elneren.shixipc.activity.WxShowActivity;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.SystemTTS;
import com.google.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

/** The add-camera screen: nearby BLE cameras, the voice prompt and the location check. */
@RunWith(RobolectricTestRunner.class)
public class AddShowTest {
    private Application app;
    private BluetoothAdapter bt;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Enabling the shadow adapter lets the screen start a scan instead of asking to turn
        // Bluetooth on; bluetoothOffAsksPhoneAndCloses disables it again.
        bt = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(bt).setEnabled(true);
    }

    // Delivers one LE scan result to the scan the screen started.
    private void scan(String name, String addr) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(addr);
        shadowOf(d).setName(name);
        // Fails when the screen registered no LE scan, so a result is never delivered to nothing.
        assertFalse(shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // Every registered callback gets the result: callback type 1, no scan record, RSSI -50,
        // timestamp 0.
        for (ScanCallback cb : shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks())
            cb.onScanResult(1, new ScanResult(d, null, -50, 0));
        // Runs what the screen posts to the main thread in response.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // BtUtil's wave animations run endlessly and the paused looper would draw frames for ever, so
    // they are checked and cleared before the window shows.
    private static ActivityController<AddShowActivity> open() {
        // Runs the lifecycle up to resume, where the animations have started but the window is not
        // yet visible.
        ActivityController<AddShowActivity> c = Robolectric.buildActivity(AddShowActivity.class).create().start().postCreate(null).resume();
        for (int id : new int[]{R.id.iv_wave_1, R.id.iv_wave_2}) {
            // The assertion also proves that the screen started both animations.
            assertNotNull(c.get().findViewById(id).getAnimation());
            c.get().findViewById(id).clearAnimation();
        }
        // Only now is the window attached and the activity marked top resumed.
        c.visible().topActivityResumed(true);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static RecyclerView list(AddShowActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_bt_view);
        // Measured and laid out by hand, 480 px wide and up to 800 px tall, so the RecyclerView
        // creates rows that getChildAt can reach.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void bleCameraListedOnceAndTapOpensWifiSetup() {
        AddShowActivity a = open().get();
        assertEquals(View.GONE, a.findViewById(R.id.express_container).getVisibility()); // no ad, no space
        assertEquals(View.GONE, a.findViewById(R.id.tv_find_dev_number1).getVisibility());
        // One name from two addresses: the list keeps a single entry, and the tap below sends the
        // first address, so the first result wins.
        scan("DGOA-318274-KXWPT", "00:11:22:33:44:55");
        scan("DGOA-318274-KXWPT", "00:11:22:33:44:56");
        RecyclerView rv = list(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_device_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_find_dev_number1).getVisibility());
        // Closing hides the list panel; the device-count label opens it again.
        a.findViewById(R.id.iv_close_view).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_device_view).getVisibility());
        a.findViewById(R.id.tv_find_dev_number1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_device_view).getVisibility());

        // Tapping the only row passes its name, first address and searchType 0 to the Wi-Fi setup
        // screen and finishes this one.
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NApGetWififActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DGOA-318274-KXWPT", next.getStringExtra("bleName"));
        assertEquals("00:11:22:33:44:55", next.getStringExtra("bleAddr"));
        assertEquals(0, next.getIntExtra("searchType", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void nameWithoutCameraPrefixNotListed() {
        ActivityController<AddShowActivity> c = open();
        AddShowActivity a = c.get();
        // A name without the prefix the screen looks for is dropped, so the count label stays
        // hidden.
        scan("MiBand-3", "00:11:22:33:44:57");
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_find_dev_number1).getVisibility());
        // Destroying the screen must also stop its LE scan, leaving no registered callbacks.
        c.pause().stop().destroy();
        assertTrue(shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void voiceToggleStoresAndSpeaks() {
        AddShowActivity a = open().get();
        // Reads SystemTTS's private tts field to reach the shadow of the engine.
        TextToSpeech tts = ReflectionHelpers.getField(SystemTTS.getInstance(app), "tts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the phone's engine comes up
        String prompt = a.getString(R.string.find_device_msg);
        // The prompt asked for while the engine was down is spoken by onInit from the pending
        // text.
        assertEquals(prompt, shadowOf(tts).getLastSpokenText());
        a.findViewById(R.id.ib_audio).performClick();
        // Read with default 1, so 0 proves the toggle wrote 0 rather than the key being absent.
        assertEquals(0, CommonUtil.GetCommonShareIntValue(app, "isPlayAudio_add", 1));
        // Turning voice off also stops the engine.
        assertTrue(shadowOf(tts).isStopped());
        // Cleared so the next check sees a fresh utterance, not the earlier one.
        shadowOf(tts).clearLastSpokenText();
        a.findViewById(R.id.ib_audio).performClick();
        // Default 0 this time, so a 1 must have been written.
        assertEquals(1, CommonUtil.GetCommonShareIntValue(app, "isPlayAudio_add", 0));
        assertEquals(prompt, shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void searchAsksForLocationAndStays() {
        AddShowActivity a = open().get();
        // Reset first because the search sets it to 1, and the static field may still hold another
        // test's value.
        ContentCommon.AP_ADD_OR_CON = 0;
        a.findViewById(R.id.btn_searchCamera).performClick();
        // Without location permission the search first shows an explanation dialog.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action; the
        // next line proves nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // With both location permissions granted, the same tap goes straight to the hotspot
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        a.findViewById(R.id.btn_searchCamera).performClick();
        assertEquals(ApConnectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ContentCommon.AP_ADD_OR_CON);
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherWaysOpenTheirScreens() {
        // Granted up front so each option opens its screen directly instead of a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        int[] ids = {R.id.ll_add2, R.id.ll_add4, R.id.ll_add3, R.id.ll_add5, R.id.tvWX};
        // Parallel to ids; both scan options lead to CaptureActivity.
        Class<?>[] to = {NApGetWififActivity.class, AddCameraActivity.class, CaptureActivity.class, CaptureActivity.class, WxShowActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // A fresh screen per option, since a tap may finish the screen it was made on.
            AddShowActivity a = open().get();
            a.findViewById(ids[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(to[i].getName(), next.getComponent().getClassName());
            assertNotNull(app.getPackageManager().resolveActivity(next, 0)); // declared in the manifest
        }
        AddShowActivity a = open().get();
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bluetoothOffAsksPhoneAndCloses() {
        // With Bluetooth off and no always-on BLE scanning, the screen can only ask to enable
        // Bluetooth.
        shadowOf(bt).setEnabled(false);
        shadowOf(bt).setBleScanAlwaysAvailable(false);
        ActivityController<AddShowActivity> c = open();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(c.get()).getNextStartedActivity().getAction());
        // Torn down explicitly because open() left it resumed.
        c.pause().stop().destroy();
    }
}
