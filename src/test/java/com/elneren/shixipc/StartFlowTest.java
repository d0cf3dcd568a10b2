/*
 * Runs SplashActivity on a fresh preference store, where consent has not been given. It checks the
 * consent dialog, the policy page reached by tapping its text or agreeing, and the stored firstGo
 * flag. Later starts must lead straight to NUIMainActivity, with the ad area when started normally
 * and with the plain splash image when started from a push. Robolectric starts no activity by
 * itself, so each next screen is built from the Intent the previous one started. Dialog checks
 * match dialogs to their owning activity, and waitFor advances the looper 50 ms per round while
 * real threads run.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.activity.FragmentCameraList;
import com.elneren.shixipc.activity.FragmentCameraList2;
import com.elneren.shixipc.activity.MenuHelepActivity;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.activity.SplashActivity;
import com.elneren.shixipc.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The start of the app — privacy consent, splash ad, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private Context ctx;
    private StandIns servers;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        servers = StandIns.start(ctx);
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    /** Runs the main looper (advancing its clock) and real threads until the condition holds, up to 15 s (the machine is shared). */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets a 1 s background delay (the list fragments' consent check) pass, then asserts no dialog shows. */
    private static void assertNoPromptFor1500ms() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("privacy prompt shown", d == null || !d.isShowing());
    }

    /** Waits for a showing dialog of this screen; threads left by earlier test classes may show their own. */
    private static Dialog waitDialog(Activity owner) throws InterruptedException {
        // The latest dialog must be showing and belong to this activity; another screen's dialog
        // keeps the wait going.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ownedBy(ShadowDialog.getLatestDialog(), owner));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Dialogs wrap their activity in ContextWrapper layers, so the base contexts are followed
     * until the activity or a non-wrapper context is reached.
     */
    private static boolean ownedBy(Dialog d, Activity a) {
        Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && c != a) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c == a;
    }

    private static Intent waitNext(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the Intent is kept in the array the
        // moment it appears.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Reads 0 until the policy has been agreed to, and 1 afterwards.
     */
    private int firstGo() {
        return ctx.getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).getInt("firstGo", 0);
    }

    @Test
    public void firstStartAsksConsent_backWithoutAgreeingAsksAgain_disagreeFinishes() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog d = waitDialog(c.get());
        assertEquals("用户协议和隐私政策", text(d, R.id.core_nifty_title));
        assertTrue(text(d, R.id.core_nifty_msg).contains("(1)《隐私政策》中关于个人设备"));
        assertEquals("不同意", text(d, R.id.tv1));
        assertEquals("同意", text(d, R.id.tv2));

        // A tap on the text opens the policy page; leaving it with "back" stores nothing.
        d.findViewById(R.id.core_nifty_msg).performClick();
        Intent help = waitNext(c.get());
        assertEquals(MenuHelepActivity.class.getName(), help.getComponent().getClassName());
        // Type 10 makes the help screen show the policy.
        assertEquals(10, help.getIntExtra("type", 0));
        // Pausing and stopping the splash mirrors it going to the background behind the policy
        // page.
        c.pause().stop();
        MenuHelepActivity page = Robolectric.buildActivity(MenuHelepActivity.class, help).setup().get();
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        // Leaving the page with back stores no consent.
        assertEquals(0, firstGo());

        // Coming back to the splash asks again with a new dialog instance.
        c.restart().resume();
        Dialog again = waitDialog(c.get());
        assertTrue(again != d);
        again.findViewById(R.id.tv1).performClick();
        // Disagreeing finishes the splash, closes the dialog and starts no screen.
        assertTrue(c.get().isFinishing());
        assertFalse(again.isShowing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void agreeStoresConsentAndLeadsToMain_laterScreensAskNothing() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        waitDialog(c.get()).findViewById(R.id.tv2).performClick();
        Intent help = waitNext(c.get());
        assertEquals(MenuHelepActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(10, help.getIntExtra("type", 0));
        c.pause().stop();

        MenuHelepActivity page = Robolectric.buildActivity(MenuHelepActivity.class, help).setup().get();
        StringBuilder shown = new StringBuilder();
        // The policy text is read from every visible TextView of the page.
        StartExample.collectText(page.getWindow().getDecorView(), shown);
        assertTrue(shown.toString().contains("一、我们收集的信息"));
        page.findViewById(R.id.help_agree).performClick();
        assertTrue(page.isFinishing());
        // help_agree stores firstGo as 1 and closes the page.
        assertEquals(1, firstGo());

        // With consent stored, the restarted splash starts the main screen and finishes itself.
        c.restart().resume();
        Intent main = waitNext(c.get());
        assertEquals(NUIMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(c.get().isFinishing());

        // The list shown by the main screen reads the same consent, in both of its styles.
        ActivityController<NUIMainActivity> m = Robolectric.buildActivity(NUIMainActivity.class, main).setup();
        // The main screen first holds FragmentCameraList and switches to FragmentCameraList2 after
        // imbtn_view is tapped.
        assertTrue(m.get().getSupportFragmentManager().findFragmentById(R.id.nui_container) instanceof FragmentCameraList);
        assertNoPromptFor1500ms();
        m.get().findViewById(R.id.imbtn_view).performClick();
        waitFor(() -> m.get().getSupportFragmentManager().findFragmentById(R.id.nui_container) instanceof FragmentCameraList2);
        assertNoPromptFor1500ms();
        // After the switch, gltag reads 1.
        assertEquals(1, ctx.getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).getInt("gltag", 0));
    }

    @Test
    public void laterStartWithAdsOn_gdtNoAdLeadsToMain() throws Exception {
        // Consent is already stored and isPush is not set, which is the normal later start.
        ctx.getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).edit().putInt("firstGo", 1).commit();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = waitNext(s);
        assertEquals(NUIMainActivity.class.getName(), main.getComponent().getClassName());
        // The GDT splash was fetched (its ad area shown) and its "no ad" answer let the user through.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_ksad).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.splash_img).getVisibility());
        assertTrue(s.isFinishing());
        assertNoSplashDialog(s);
    }

    @Test
    public void pushStartRequestsNoAd() throws Exception {
        ctx.getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE).edit().putInt("firstGo", 1).commit();
        // isPush is saved as the integer 1 through the null-string form.
        CommonUtil.SaveCommonShare(ctx, "isPush", null, 1);
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = waitNext(s);
        assertEquals(NUIMainActivity.class.getName(), main.getComponent().getClassName());
        // This start shows the plain splash image and hides the ad area.
        assertEquals(View.VISIBLE, s.findViewById(R.id.splash_img).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_ksad).getVisibility());
        assertNoSplashDialog(s);
    }

    private static void assertNoSplashDialog(SplashActivity s) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog is allowed only if it belongs to another activity.
        assertTrue(d == null || !ownedBy(d, s));
    }
}
