/*
 * Copies the pay server's order-creation JSON into one string field per key. The order number
 * identifies the order to the pay server, and the remaining fields carry the standard WeChat
 * app-pay parameters.
 */
package com.elneren.shixipc.order;

import org.json.JSONException;
import org.json.JSONObject;

/** A WeChat prepay order as returned by the pay server's order creation. */
public class WXPayModel {
    private String orderNo;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String wxpackage;
    private String noncestr;
    private String timestamp;
    private String sign;

    /**
     * Every key is read with optString, so a missing key becomes "" instead of throwing. A numeric
     * timestamp from the server is turned into its text form.
     */
    public static WXPayModel jsonToModel(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        WXPayModel model = new WXPayModel();
        model.orderNo = obj.optString("orderNo");
        model.appid = obj.optString("appid");
        model.partnerid = obj.optString("partnerid");
        model.prepayid = obj.optString("prepayid");
        // The JSON key is "package", which is a reserved word in Java, so the value is held in
        // wxpackage.
        model.wxpackage = obj.optString("package");
        model.noncestr = obj.optString("noncestr");
        model.timestamp = obj.optString("timestamp");
        model.sign = obj.optString("sign");
        return model;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getWxpackage() {
        return wxpackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
