/*
 * Picks the resultStatus and result entries out of a payment SDK's raw result map; with a null map
 * or absent keys both getters return null.
 */
package com.elneren.shixipc.utils;

import java.util.Map;

/** Result of an Alipay payV2 call ("9000" status = paid). */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
