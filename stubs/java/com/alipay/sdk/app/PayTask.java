// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid, as when the user cancels; only a test can make it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    /** No cashier screen is shown here, so the activity is not needed. */
    public PayTask(Activity activity) {
    }

    /** TEST HOOK ONLY: a test's own call may make payV2 answer paid; the app never calls it. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers like the SDK: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (!paidForTest) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "用户取消");
            return answer;
        }
        Date now = new Date();
        String tradeNo = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now)
                + String.format(Locale.US, "%020d", orderInfo.hashCode() & 0xffffffffL);
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        answer.put("resultStatus", "9000");
        answer.put("result", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"" + tradeNo
                + "\",\"timestamp\":\"" + timestamp + "\"}}");
        answer.put("memo", "");
        return answer;
    }
}
