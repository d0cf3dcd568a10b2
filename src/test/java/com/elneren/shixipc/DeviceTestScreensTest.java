/*
 * Drives the camera list in list style 1 with two saved cameras and the local servers, then opens
 * the cloud-registration test and push test screens from a row. It checks their message text,
 * button backgrounds, stored preferences and the server replies. Setup starts the servers,
 * initialises the native layer and saves both cameras before the list is built. It then polls
 * until the push server holds a registration for DID and both rows are bound. Each test moves
 * between screens with open(), which clicks a view and builds the activity from the Intent that
 * click started. waitFor is the shared polling loop; the servers are stopped after every test.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.activity.SettingActivity;
import com.elneren.shixipc.activity.TestCloudActivity;
import com.elneren.shixipc.activity.TestPushActivity;
import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import object.p2pipcam.nativecaller.NativeCaller;

/** The device test screens reached from the camera list (style 1): cloud registration test and push test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough for both rows of the list
public class DeviceTestScreensTest {
    /**
     * DID is expected to come online and register at the push server, while the push server
     * answers OFF with "unknown app_id" (see the push test). Both are saved with the same name and
     * credentials.
     */
    private static final String DID = "DGOA-318274-KXWPT", OFF = "PIXC-742085-HJNDV";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StandIns servers;
    private Activity main;

    @Before
    public void openList() throws Exception {
        // Started before any activity so that the preferences holding the servers' addresses and
        // ports exist when the list first reads them.
        servers = StandIns.start(ctx);
        NativeCaller.PPPPInitial("test"); // as SplashActivity does
        // Setting firstGo to 1 is what agreeing to the policy stores, as StartFlowTest shows, so
        // no consent dialog covers the list. Setting gltag to 1 is the list style named in the
        // class comment.
        ctx.getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).edit().putInt("gltag", 1).putInt("firstGo", 1).commit();
        // User admin and password 6666 are what the expected cloud message on the type-1 check is
        // built from.
        for (String did : new String[]{DID, OFF}) {
            CameraParamsBean bean = new CameraParamsBean();
            bean.setDev_Did(did);
            bean.setDev_name("cam");
            bean.setDev_User("admin");
            bean.setDev_Pwd("6666");
            ContentCommon.SHIX_saveDev(bean);
        }
        // setup() runs create, start, resume and visible, so the list fragment is attached and
        // starts its sessions.
        main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        // The list opens the sessions; on "online" it registers the phone at the push server.
        waitFor(() -> servers.push.registered(DID) && row(DID) != null && row(OFF) != null);
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    @Test
    public void pickingTypeChangesShownMessage() {
        // Clicking the device name in DID's row starts TestCloudActivity, and its first message
        // already carries type 6.
        Activity cloud = open(TestCloudActivity.class, row(DID).findViewById(R.id.cameraDevName));
        TextView text = cloud.findViewById(R.id.tvText);
        assertTrue(text.getText().toString().contains("\"type\":6"));
        // After tv_2 is tapped, the shown text must equal exactly what CommonUtil builds for type
        // 1 with the row's user and password. tv_2 and tv_7 are then checked by the drawable
        // resource their background was inflated from.
        cloud.findViewById(R.id.tv_2).performClick();
        assertEquals(CommonUtil.SHIX_RegistCyPushCloud("admin", "6666", 1), text.getText().toString());
        assertEquals(R.drawable.background_btnbg, bg(cloud, R.id.tv_2));
        assertEquals(R.drawable.background_green, bg(cloud, R.id.tv_7));
    }

    @Test
    public void sendingRegistersAndShowsStoredAttributes() {
        Activity cloud = open(TestCloudActivity.class, row(DID).findViewById(R.id.cameraDevName));
        TextView text = cloud.findViewById(R.id.tvText);
        // tv_4 picks the type sent here. The send shows a dialog until a reply carrying cmd 103 is
        // shown, and then it closes.
        cloud.findViewById(R.id.tv_4).performClick();
        cloud.findViewById(R.id.tvSendMessage).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> text.getText().toString().contains("\"cmd\":103"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String shown = text.getText().toString();
        assertTrue(shown, shown.contains("\"cloudType\":3") && shown.contains("\"cloud\":1") && shown.contains("\"tfPlay\":1"));
        // The reply's cloudType 3 reaches both the in-memory camera bean and the shared
        // preferences. Preference keys are the DID followed by the field name, for example DID +
        // "tfPlay".
        assertEquals(3, ((BaseActivity) cloud).getCameraBean(DID).getCloudType());
        assertEquals(3, CommonUtil.GetCommonShareIntValue(ctx, DID + "cloudType", 0));
        assertEquals(1, CommonUtil.GetCommonShareIntValue(ctx, DID + "tfPlay", 0));

        // Type 0 takes the camera off the cloud: its cloudType is stored as 0.
        cloud.findViewById(R.id.tv_1).performClick();
        // Sending again after tv_1 (type 0) must produce a reply whose cloud field is 0.
        cloud.findViewById(R.id.tvSendMessage).performClick();
        waitFor(() -> text.getText().toString().contains("\"cloud\":0"));
        // A default of -1 makes a missing key fail instead of passing as 0.
        assertEquals(0, CommonUtil.GetCommonShareIntValue(ctx, DID + "cloudType", -1));
    }

    @Test
    public void pushTestShowsServerAnswerForRegisteredAndUnknownCamera() {
        // pushScreen has already pressed send, so the wait only needs the text to become
        // non-empty.
        TextView text = pushScreen(DID).findViewById(R.id.tvText);
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("\"msg\":\"delivered\""));
        TextView other = pushScreen(OFF).findViewById(R.id.tvText);
        waitFor(() -> other.getText().length() > 0);
        assertTrue(other.getText().toString(), other.getText().toString().contains("unknown app_id"));
    }

    @Test
    public void pushTestWithServerDownLeavesScreen() throws Exception {
        // The push server is stopped before the screen opens, so the send it makes cannot connect.
        servers.push.stop();
        // The threads alive before the send are recorded so that only the new non-daemon threads
        // it starts are joined, each for at most 15 s.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Activity push = pushScreen(DID);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && !t.isDaemon()) t.join(15000);
        }
        // Runs whatever those threads posted to the main thread before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A failed send leaves the text empty and the send button visible.
        assertEquals("", ((TextView) push.findViewById(R.id.tvText)).getText().toString());
        assertEquals(View.VISIBLE, push.findViewById(R.id.tvSendMessage).getVisibility());
    }

    /** Settings of the camera's row, then its push test, then send. */
    private Activity pushScreen(String did) {
        // The row's settings button opens SettingActivity, whose set_push entry opens
        // TestPushActivity.
        Activity setting = open(SettingActivity.class, row(did).findViewById(R.id.imgBtnPPPPSetting));
        Activity push = open(TestPushActivity.class, setting.findViewById(R.id.set_push));
        push.findViewById(R.id.tvSendMessage).performClick();
        return push;
    }

    /**
     * Asserts that the click started exactly the given class, then builds that class from the
     * started Intent so its extras arrive as they would in the app.
     */
    private Activity open(Class<? extends Activity> type, View tapped) {
        // The view's context is expected to be its activity itself; the cast fails for a wrapped
        // context.
        Activity from = (Activity) tapped.getContext();
        tapped.performClick();
        // getNextStartedActivity removes the Intent it returns and gives null when nothing
        // started, which would fail on the next line.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Only the list's attached children are scanned, so a row scrolled out of the view is not
     * found; the tall screen qualifier keeps both rows attached. Returns null until the row is
     * bound, which setup polls for.
     */
    private View row(String did) {
        ViewGroup list = main.findViewById(R.id.listviewCamera);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (did.equals(((TextView) row.findViewById(R.id.tv_did)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Compares the resource id a background was created from rather than Drawable objects, which
     * differ per view.
     */
    private static int bg(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Each round advances the main looper's clock by 50 ms and sleeps 20 ms of real time so
     * background threads progress. It fails once 15 s of wall time pass without the condition
     * holding.
     */
    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
