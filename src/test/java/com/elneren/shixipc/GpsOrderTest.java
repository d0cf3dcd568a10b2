/*
 * Opens GpsOrderActivity the way the tracker map screen does and runs purchases of the GPS history
 * service against the local pay server and PayTask's test switch. It checks the plans shown,
 * failed and paid Alipay payments, the WeChat order stored and then cleared on resume, and replies
 * with no data or no server at all. paidOrders asks the pay server directly for the device's paid
 * orders, independent of the screen. payServerWith replaces the running pay server with one that
 * serves a filtered plan file. tearDown resets the PayTask switch so a paid state cannot carry
 * into the next test.
 */
package com.elneren.shixipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elneren.shixipc.activity.BaiDuMapActivity;
import com.elneren.shixipc.order.GpsOrderActivity;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import object.p2pipcam.nativecaller.NativeCaller;
import standin.PayServer;

/** Buying the GPS history service on GpsOrderActivity against the pay-server and Alipay stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GpsOrderTest {
    /**
     * The same numeric tracker id as GpsTrackerTest.ON. Paid orders and the GPSCloud preference
     * are keyed by it.
     */
    static final String DID = "868120301234567";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StandIns servers;
    private ActivityController<GpsOrderActivity> order;

    @Before
    public void setUp() throws Exception {
        servers = StandIns.start(ctx);
    }

    @After
    public void tearDown() throws Exception {
        // The switch is static and would otherwise carry into the next test.
        PayTask.setPaidForTest(false);
        servers.stop();
    }

    /**
     * idle() runs only tasks that are already due without moving the looper clock. Real time
     * passes through the 20 ms sleeps, and the wait gives up after 10 s.
     */
    static void await(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Has no condition: it lets 'ms' of wall time pass while draining the main looper, for checks
     * that nothing happens.
     */
    private static void idleFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) order.get().findViewById(id)).getText().toString();
    }

    /** Opens the purchase from the tracker screen and waits for the plans and the device's orders. */
    private void open() throws Exception {
        // cameraid 30215 is the user id that GpsTrackerTest reads back for this tracker from the
        // GPS server.
        BaiDuMapActivity map = Robolectric.buildActivity(BaiDuMapActivity.class, new Intent()
                .putExtra("cameraid", "30215").putExtra("camera_user", DID)).setup().get();
        map.findViewById(R.id.map_buy).performClick();
        // The controller is kept so that tests can pause and resume the screen, which makes it
        // query the orders again.
        order = Robolectric.buildActivity(GpsOrderActivity.class, shadowOf(map).getNextStartedActivity()).setup();
        // The order screen is ready only once both the fourth plan name and the order status are
        // filled, because each comes from its own request.
        await(() -> !text(R.id.tv_name4).isEmpty() && !text(R.id.tv_cloudtime).isEmpty());
    }

    /**
     * tvCloudSure opens a dialog whose first button is used here for Alipay and whose second is
     * used for WeChat.
     */
    private void pay(int button) {
        order.get().findViewById(R.id.tvCloudSure).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static String paidOrders() throws Exception {
        // Returns the pay server's raw reply for "GPS_" plus the DID, using the base URL from
        // NativeCaller.SHIXGetAPPPay(212).
        return new PayHttpUtils().get(NativeCaller.SHIXGetAPPPay(212) + "GPS_" + DID);
    }

    @Test
    public void plansLoadFourthShown_noPaidOrdersSaysNotBought() throws Exception {
        open();
        // With the full plan file, the fourth slot holds the permanent plan. Its sale price 98.0
        // is also the total, and the original price 168.0 is drawn struck through.
        assertEquals("GPS轨迹 永久", text(R.id.tv_name4));
        assertEquals("¥:98.0/永久", text(R.id.tv_salesPrice4));
        TextView discount = order.get().findViewById(R.id.tv_discountPrice4);
        assertEquals("168.0/永久", discount.getText().toString());
        assertTrue((discount.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("总计： ¥98.0", text(R.id.tv_allprice));
        assertTrue(text(R.id.tv_cloudtime).startsWith("GPS_" + DID + " 当前设备未购买云端GPS历史记录"));
        // GPSCloud stays 0 while the device has no paid order.
        assertEquals(0, CommonUtil.GetCommonShareIntValue(ctx, DID + "GPSCloud", 0));
    }

    @Test
    public void alipayEndsUnpaidNothingRecorded() throws Exception {
        open();
        pay(R.id.core_bottom_btn1);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // An empty data array means the failed payment left no paid order at the server.
        assertTrue(paidOrders(), paidOrders().contains("\"data\":[]"));
    }

    @Test
    public void alipayPaidByTestRecordsOrderAndScreenShowsService() throws Exception {
        PayTask.setPaidForTest(true);
        open();
        pay(R.id.core_bottom_btn1);
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server query throws checked exceptions, which are rethrown as AssertionError so the
        // lambda fits BooleanSupplier.
        await(() -> {
            try {
                return paidOrders().contains("\"goodsDay\":\"36500\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Resuming makes the screen read the orders again; the stored GPSCloud value comes out as
        // 36501 for a goodsDay of 36500.
        order.pause().resume();
        await(() -> text(R.id.tv_cloudtime).startsWith("GPS历史记录开始时间:"));
        assertEquals(36501, CommonUtil.GetCommonShareIntValue(ctx, DID + "GPSCloud", 0));
    }

    @Test
    public void wechatOrderStoredCheckedOnResumeAndCleared() throws Exception {
        // Reset because the flag is static and an earlier WeChat payment may have left it set.
        SystemValue.isWxOrNoExit = false;
        open();
        pay(R.id.core_bottom_btn2);
        // The WeChat order number, prefixed WX, is kept under wxorderid until a resume checks it.
        await(() -> CommonUtil.GetCommonShareStringValue(ctx, "wxorderid", "").startsWith("WX"));
        String no = CommonUtil.GetCommonShareStringValue(ctx, "wxorderid", "");
        assertTrue(SystemValue.isWxOrNoExit); // wxPay() sent the request
        order.pause().resume();
        // A default of "x" means the wait ends only when the stored value is the empty string, not
        // when the key is absent.
        await(() -> CommonUtil.GetCommonShareStringValue(ctx, "wxorderid", "x").isEmpty());
        // The check on resume reports the order number and the unpaid text on two lines.
        assertEquals(no + "\n未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(text(R.id.tv_cloudtime).contains("未购买"));
    }

    /** Restarts the pay server offering only the given plans of pay_plans.json. */
    private void payServerWith(int... spuIds) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/pay_plans.json")), StandardCharsets.UTF_8));
        JSONArray all = data.getJSONArray("plans"), kept = new JSONArray();
        for (int i = 0; i < all.length(); i++) for (int id : spuIds) if (all.getJSONObject(i).getInt("spuId") == id) kept.put(all.getJSONObject(i));
        File dir = Files.createTempDirectory("pay").toFile();
        Files.write(new File(dir, "pay_plans.json").toPath(), data.put("plans", kept).toString().getBytes(StandardCharsets.UTF_8));
        servers.pay.stop();
        servers.pay = new PayServer(dir);
        CommonUtil.SaveCommonShare(ctx, "payServer", "http://127.0.0.1:" + servers.pay.start(), 0);
    }

    @Test
    public void twoPlansShowTheLast() throws Exception {
        // With plans 101 and 102 the fourth slot shows the last of them, priced 19.9.
        payServerWith(101, 102);
        open();
        assertEquals("GPS轨迹 月卡", text(R.id.tv_name4));
        assertEquals("总计： ¥19.9", text(R.id.tv_allprice));
    }

    @Test
    public void orderReplyWithoutDataOrNoServerLeavesScreenUp() throws Exception {
        // Records exceptions thrown on any thread; an array is used so that the lambda can write
        // to it.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            open();
            // The screen has already loaded the full plans, so its WeChat order is for a plan the
            // new server lacks.
            payServerWith(101); // the shown plan is gone: its WeChat order reply has no data
            pay(R.id.core_bottom_btn2);
            idleFor(2000);
            // An order reply without data stores no WeChat order number.
            assertEquals("", CommonUtil.GetCommonShareStringValue(ctx, "wxorderid", ""));
            servers.pay.stop(); // Alipay's order request fails
            pay(R.id.core_bottom_btn1);
            idleFor(2000);
            assertNull(crash[0]);
        } finally {
            // Restored even when an assertion fails, so later tests see the usual handler again.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
