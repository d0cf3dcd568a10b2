/*
 * Turns one plan JSON from the pay server's package list into a read-only model whose getters
 * expose the id, the texts, both prices and the day count.
 */
package com.elneren.shixipc.order;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchasable plan of the pay server's package list. */
public class OrderModel {
    private int spuId;
    private String name;
    private String description;
    private double salesPrice;
    private double discountPrice;
    private String goodsDay;

    /**
     * Absent keys fall back to 0 for spuId, "" for the texts and goodsDay, and 0.0 for the prices.
     * Only text that isn't a JSON object throws.
     */
    public static OrderModel jsonToModel(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        OrderModel model = new OrderModel();
        model.spuId = obj.optInt("spuId");
        model.name = obj.optString("name");
        model.description = obj.optString("description");
        // The explicit 0 default matters here: optDouble without it yields NaN for a missing or
        // non-numeric price, and NaN would spread through any price arithmetic or display.
        model.salesPrice = obj.optDouble("salesPrice", 0);
        model.discountPrice = obj.optDouble("discountPrice", 0);
        model.goodsDay = obj.optString("goodsDay");
        return model;
    }

    public int getSpuId() {
        return spuId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getGoodsDay() {
        return goodsDay;
    }
}
