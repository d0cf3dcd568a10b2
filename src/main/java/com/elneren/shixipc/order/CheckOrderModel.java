/*
 * Parses one order JSON into a comparable value, so sorting a list of orders puts them in pay-time
 * order with the earliest purchase at index 0.
 */
package com.elneren.shixipc.order;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchased order of a device; sorts by pay time, earliest first (element 0 = service start). */
public class CheckOrderModel implements Comparable<CheckOrderModel> {
    private String orderStatus;
    private long payTime;
    private String goodsDay;

    /**
     * Missing keys don't throw: orderStatus and goodsDay become "" and payTime becomes 0, so an
     * order without a pay time sorts first. Only text that isn't a JSON object throws.
     */
    public static CheckOrderModel jsonToModel(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        CheckOrderModel model = new CheckOrderModel();
        model.orderStatus = obj.optString("orderStatus");
        model.payTime = obj.optLong("payTime");
        model.goodsDay = obj.optString("goodsDay");
        return model;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public long getLPayTime() {
        return payTime;
    }

    public String getGoodsDay() {
        return goodsDay;
    }

    @Override
    public int compareTo(CheckOrderModel o) {
        // Long.compare avoids the overflow that a subtraction cast to int could hit; comparing
        // 1000 with 2000 gives a negative result.
        return Long.compare(payTime, o.payTime);
    }
}
