/*
 * Parameterized Robolectric tests that run once with gltag 0 and once with 1, stored in the
 * shix_zhao_user preferences so the main screen shows the matching camera list fragment. Each test
 * saves cameras through ContentCommon.SHIX_saveDev, opens NUIMainActivity and waits until
 * SystemValue.arrayList holds them, then acts on rows of the RecyclerView and follows the intents
 * into live view, the edit form and settings. setUp starts the servers helper for the application
 * and tearDown stops it. Connection states change asynchronously, so await polls on the test
 * thread while advancing the paused main looper.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.activity.AddCameraActivity;
import com.elneren.shixipc.activity.NDNCameraLiveActivity;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.activity.SettingActivity;
import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import object.p2pipcam.nativecaller.NativeCaller;

/** Acting on cameras in each list (gltag 0 FragmentCameraList, 1 FragmentCameraList2): taps, edit, delete, add. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CameraActionsTest {
    /**
     * Three camera ids; the checks below see ON reach status 2 and OFF status 6 once listed, and
     * EEE status 5 before its password is changed.
     */
    private static final String ON = "DGOA-318274-KXWPT", OFF = "PIXC-742085-HJNDV", EEE = "EEEB-560913-RMFZQ";
    private final int gltag;
    private StandIns servers;
    private ActivityController<NUIMainActivity> main;
    private Fragment list;

    @ParameterizedRobolectricTestRunner.Parameters(name = "gltag {0}")
    public static Collection<Object[]> lists() {
        // Each row becomes one run, its value passed to the constructor.
        return Arrays.asList(new Object[][]{{0}, {1}});
    }

    public CameraActionsTest(int gltag) {
        this.gltag = gltag;
    }

    @Before
    public void setUp() throws Exception {
        servers = StandIns.start(app());
        // The shared camera list is static, so it is emptied here or it would carry cameras from
        // the previous test.
        NativeCaller.Init();
        SystemValue.arrayList.clear();
        // commit, not apply, so the values are stored before the screen is built.
        app().getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).edit().putInt("firstGo", 1).putInt("gltag", gltag).commit();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 10 s, advancing the main looper 20 ms per turn so posted
        // and delayed main-thread work keeps running during the wait.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Linear search of the shared list by DID; null when absent.
     */
    private static CameraParamsBean bean(String did) {
        for (CameraParamsBean b : SystemValue.arrayList) {
            if (b.getDev_Did().equals(did)) return b;
        }
        return null;
    }

    private static int status(String did) {
        // -100 stands for a camera not yet listed, so a wait on a status keeps polling until it
        // appears.
        return bean(did) == null ? -100 : bean(did).getDev_p2pstatus();
    }

    private static void save(String name, String did, String user, String pwd) {
        CameraParamsBean b = new CameraParamsBean();
        b.setDev_name(name);
        b.setDev_Did(did);
        b.setDev_User(user);
        b.setDev_Pwd(pwd);
        // Stored the way the app stores cameras; open() then counts the devList entries.
        ContentCommon.SHIX_saveDev(b);
    }

    private static String store() {
        // The JSON array of saved cameras, or "[]" when nothing was stored.
        return CommonUtil.GetCommonShareStringValue(app(), "devList", "[]");
    }

    /** Starts the main screen (resumed or only started) and waits until it lists the stored cameras. */
    private void open(boolean resume) throws Exception {
        // Counted before the screen starts so the wait knows how many cameras to expect.
        int n = new JSONArray(store()).length();
        main = Robolectric.buildActivity(NUIMainActivity.class).create().start();
        // With resume false the screen is only started, so a test can change Wi-Fi state before
        // onResume.
        if (resume) main.postCreate(null).resume().visible();
        await(() -> SystemValue.arrayList.size() == n);
        list = main.get().getSupportFragmentManager().findFragmentById(R.id.nui_container);
        // Confirms gltag chose the fragment under test.
        assertEquals(gltag == 0 ? "FragmentCameraList" : "FragmentCameraList2", list.getClass().getSimpleName());
    }

    private <T extends View> T row(String did, int id) throws Exception {
        RecyclerView rv = list.getView().findViewById(R.id.listviewCamera);
        int pos = SystemValue.arrayList.indexOf(bean(did));
        // Scrolling brings the row into the layout; the wait lets its holder be bound.
        rv.scrollToPosition(pos);
        await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private Intent tap(String did, int id) throws Exception {
        row(did, id).performClick();
        // Null when the tap started no activity.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private static <T extends Activity> T form(Class<T> c, Intent in, int field, String text) {
        // setup() runs the activity through create, start, resume and visible; a field id of 0
        // skips typing.
        T a = Robolectric.buildActivity(c, in).setup().get();
        if (field != 0) ((EditText) a.findViewById(field)).setText(text);
        return a;
    }

    /**
     * Clicks the view with this id in an Activity or, otherwise, a Dialog.
     */
    private static void click(Object on, int id) {
        (on instanceof Activity ? ((Activity) on).findViewById(id) : ((Dialog) on).findViewById(id)).performClick();
    }

    @Test
    public void tapOpensLiveViewWhenOnlineAndReconnectsWhenOffline() throws Exception {
        save("Hall", ON, "admin", "6666");
        save("Yard", OFF, "admin", "6666");
        open(true);
        // Both cameras must settle first, since what a tap does depends on the status.
        await(() -> status(ON) == 2 && status(OFF) == 6);
        Intent live = tap(ON, R.id.imgSnapshot);
        assertEquals(NDNCameraLiveActivity.class.getName(), live.getComponent().getClassName());
        // Joined into one string so a mismatch shows all five extras; State carries status 2.
        assertEquals("2 Hall " + ON + " admin 6666", live.getStringExtra("State") + " " + live.getStringExtra("camera_name")
                + " " + live.getStringExtra("cameraid") + " " + live.getStringExtra("camera_user") + " " + live.getStringExtra("camera_pwd"));
        TextView title = form(NDNCameraLiveActivity.class, live, 0, null).findViewById(R.id.plain_title);
        assertEquals("Hall", title.getText().toString());
        // The offline camera gets a network; only the tap links it again.
        NativeCaller.StartConfigWifi("", OFF, "home", "pw");
        // Waits until the native check returns a non-negative value for OFF.
        await(() -> NativeCaller.PPPPCheckDevOnline(OFF) >= 0);
        // A tap on a camera not at status 2 starts no activity; the wait below sees it reach 2.
        assertNull(tap(OFF, R.id.imgSnapshot));
        await(() -> status(OFF) == 2);
    }

    @Test
    public void editThenSaveUpdatesRowStoreAndLink() throws Exception {
        save("Porch", EEE, "admin", "123");
        open(true);
        await(() -> status(EEE) == 5);
        Intent edit = tap(EEE, R.id.llSetting);
        // The settings tap passes camera_option 2 to the form.
        assertEquals(2, edit.getIntExtra("camera_option", 0));
        AddCameraActivity a = form(AddCameraActivity.class, edit, R.id.add_name, "Garage");
        ((EditText) a.findViewById(R.id.add_pwd)).setText("888888");
        click(a, R.id.add_save);
        // Saving with the new password moves the camera from status 5 to 2.
        await(() -> status(EEE) == 2);
        assertEquals("Garage", this.<TextView>row(EEE, R.id.cameraDevName).getText().toString());
        // Still one entry: the edit replaced the camera rather than adding a copy.
        assertEquals(1, SystemValue.arrayList.size());
        // store() as the message prints the JSON when the check fails.
        assertTrue(store(), store().contains("\"name\":\"Garage\"") && store().contains("888888"));
    }

    @Test
    public void deleteAsksThenRemovesFromListAndStore() throws Exception {
        save("Hall", ON, "admin", "6666");
        save("Porch", EEE, "admin", "888888");
        open(true);
        // Delete in the edit form, then cancel: the camera stays.
        click(form(AddCameraActivity.class, tap(ON, R.id.llSetting), 0, null), R.id.add_delete);
        // tv1 is the delete dialog's cancel button.
        click(ShadowDialog.getLatestDialog(), R.id.tv1);
        assertTrue(bean(ON) != null && store().contains(ON));
        // Delete in settings, then confirm.
        Intent set = tap(ON, R.id.imgBtnPPPPSetting);
        assertEquals(SettingActivity.class.getName(), set.getComponent().getClassName());
        SettingActivity settings = form(SettingActivity.class, set, 0, null);
        click(settings, R.id.set_delete);
        // The settings screen finishes on delete and leaves the removal to a confirmation dialog
        // titled with the camera name.
        assertTrue(settings.isFinishing());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.core_nifty_title);
        assertEquals("Hall", title.getText().toString());
        // tv2 confirms; the camera leaves list and store at once.
        click(ShadowDialog.getLatestDialog(), R.id.tv2);
        assertNull(bean(ON));
        assertFalse(store().contains(ON));
        // The remaining row still binds with its own name after the list shrank.
        assertEquals("Porch", this.<TextView>row(EEE, R.id.cameraDevName).getText().toString());
    }

    @Test
    public void addingPastTwentyIsRefused() throws Exception {
        // 19 cameras plus the one added below make 20, the last the form accepts.
        for (int i = 0; i < 19; i++) save("C" + i, "TEST-1000" + (10 + i) + "-ABCDE", "admin", "6666");
        open(true);
        // A lower-case DID is accepted and listed under the upper-case EEE with the default name
        // Camera.
        AddCameraActivity a = form(AddCameraActivity.class, null, R.id.add_did, EEE.toLowerCase());
        ((EditText) a.findViewById(R.id.add_pwd)).setText("888888");
        click(a, R.id.add_save);
        await(() -> status(EEE) == 2);
        assertEquals("Camera", bean(EEE).getDev_name());
        // The 21st add is refused with a toast, leaving list and store at 20.
        click(form(AddCameraActivity.class, null, R.id.add_did, ON), R.id.add_save);
        // Idled so work posted by the save, such as the toast, has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.add_camer_no_add), ShadowToast.getTextOfLatestToast());
        assertNull(bean(ON));
        assertEquals(20, SystemValue.arrayList.size());
        assertEquals(20, new JSONArray(store()).length());
    }

    @Test
    public void hotspotSsidAddsItsCameraOnce_anotherHotspotAddsItsOwn() throws Exception {
        save("Porch", EEE, "admin", "888888");
        // Only started, so the hotspot SSID can be set before onResume reads it.
        open(false);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(OFF);
        // The phone now appears joined to a network whose SSID is the camera id OFF.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        main.postCreate(null).resume().visible();
        await(() -> status(OFF) == 6);
        CameraParamsBean cam = bean(OFF);
        // A camera found this way gets the name Camera and credentials admin / 6666.
        assertEquals("Camera admin 6666", cam.getDev_name() + " " + cam.getDev_User() + " " + cam.getDev_Pwd());
        // A second resume with the same SSID must not add it again: still two in list and store.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SystemValue.arrayList.size());
        assertEquals(2, new JSONArray(store()).length());
        // The phone then joins another camera's hotspot.
        shadowOf(info).setSSID(ON);
        // Another camera id as SSID adds that camera too, making three stored.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera", bean(ON).getDev_name());
        assertEquals(3, new JSONArray(store()).length());
    }

    @Test
    public void newerVersionPromptsAndOpensTheDownload() throws Exception {
        // A stored version code one above the installed one triggers the update prompt.
        CommonUtil.SaveCommonShare(app(), "newVer", null, CommonUtil.getVersionCode(app()) + 1);
        CommonUtil.SaveCommonShare(app(), "verName", "2.0.7", 0);
        CommonUtil.SaveCommonShare(app(), "upPath", "https://example.com/app.apk", 0);
        open(true);
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.core_nifty_msg);
        assertTrue(msg.getText().toString(), msg.getText().toString().contains("2.0.7"));
        // tv2 is the OK button; it opens the stored download URL with ACTION_VIEW.
        click(ShadowDialog.getLatestDialog(), R.id.tv2);
        Intent view = shadowOf(main.get()).getNextStartedActivity();
        // Action and data joined for one comparison.
        assertEquals(Intent.ACTION_VIEW + " https://example.com/app.apk", view.getAction() + " " + view.getData());
    }
}
