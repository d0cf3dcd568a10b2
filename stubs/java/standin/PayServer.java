// Stand-in for the pay server (CommonAppUtil.getPayServer()): plans from pay_plans.json, orders in memory; created orders stay unpaid.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer extends StandinServer {
    private static final String PAID = "支付成功", UNPAID = "未支付";
    /** orderNo -> order (orderNo, deviceId, spuId, goodsDay, orderStatus, payTime). */
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger();

    public PayServer(File dataDir) {
        super(dataDir);
    }

    // GPS devices come as "GPS_<did>" from the app's order calls and as "<did>" from /orders/add: one device.
    private static String device(String id) {
        return id != null && id.startsWith("GPS_") ? id.substring(4) : String.valueOf(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void serve(HttpExchange ex, String path, String body) throws Exception {
        Map<String, Object> data = (Map<String, Object>) readData("pay_plans.json");
        Map<String, Object> merchant = (Map<String, Object>) data.get("merchant");
        List<Map<String, Object>> plans = (List<Map<String, Object>>) data.get("plans");
        Map<String, String> q = query(ex);
        switch (path) {
            case "/goods/list": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> p : plans) {
                    if (q.get("type") == null || q.get("type").equals(p.get("type"))) {
                        list.add(p);
                    }
                }
                sendJson(ex, 200, Json.map("code", 200, "msg", "success", "data", list));
                return;
            }
            case "/orders/status": {
                Map<String, Object> o = orders.get(String.valueOf(q.get("orderNo")));
                if (o == null) {
                    sendJson(ex, 200, Json.map("code", 404, "msg", "订单不存在"));
                } else {
                    sendJson(ex, 200, Json.map("code", 200, "msg", o.get("orderStatus"),
                            "data", Json.map("orderNo", o.get("orderNo"), "orderStatus", o.get("orderStatus"))));
                }
                return;
            }
            case "/orders/device": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> o : orders.values()) {
                    if (o.get("deviceId").equals(device(q.get("deviceId"))) && PAID.equals(o.get("orderStatus"))) {
                        list.add(o);
                    }
                }
                sendJson(ex, 200, Json.map("code", 200, "msg", "success", "data", list));
                return;
            }
            case "/orders/add": {
                Map<String, Object> req = Json.obj(body);
                String no = str(req.get("orderNo"));
                Map<String, Object> o = orders.computeIfAbsent(no, k -> Json.map("orderNo", k, "deviceId", device(str(req.get("deviceId"))),
                        "spuId", req.get("goodsId"), "goodsDay", str(req.get("goodsDay"))));
                o.put("orderStatus", str(req.get("orderStatus")));
                o.put("payTime", payTime(str(req.get("payTime"))));
                sendJson(ex, 200, Json.map("code", 200, "msg", "success", "data", o));
                return;
            }
            case "/wxpay/appPay":
            case "/alipay/appPay":
                break;
            default:
                sendJson(ex, 404, Json.map("code", 404, "msg", "no such path"));
                return;
        }
        // Order creation (form post): spuId, deviceId, supplier, userId.
        Map<String, String> f = form(body);
        Map<String, Object> plan = null;
        for (Map<String, Object> p : plans) {
            if (str(p.get("spuId")).equals(f.get("spuId"))) {
                plan = p;
            }
        }
        if (plan == null) {
            sendJson(ex, 200, Json.map("code", 404, "msg", "商品不存在"));
            return;
        }
        boolean wx = path.startsWith("/wxpay");
        String no = (wx ? "WX" : "ALI") + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", seq.incrementAndGet());
        orders.put(no, Json.map("orderNo", no, "deviceId", device(f.get("deviceId")), "spuId", plan.get("spuId"),
                "goodsDay", str(plan.get("goodsDay")), "orderStatus", UNPAID, "payTime", 0L));
        String key = str(merchant.get("apiKey"));
        if (wx) {
            Map<String, Object> pay = Json.map("appid", str(merchant.get("wxAppId")), "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "package", "Sign=WXPay", "partnerid", str(merchant.get("wxPartnerId")),
                    "prepayid", "wx" + md5(no + key).substring(0, 28).toLowerCase(Locale.US),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sign = new StringBuilder();
            for (Map.Entry<String, Object> e : pay.entrySet()) {
                sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            pay.put("sign", md5(sign + "key=" + key));
            pay.put("orderNo", no);
            sendJson(ex, 200, Json.map("code", 200, "msg", "success", "data", pay));
        } else {
            String biz = Json.write(Json.map("out_trade_no", no, "total_amount", String.format(Locale.US, "%.2f", ((Number) plan.get("salesPrice")).doubleValue()),
                    "subject", str(plan.get("name")), "product_code", "QUICK_MSECURITY_PAY"));
            String info = "app_id=" + str(merchant.get("alipayAppId")) + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), "UTF-8") + "&version=1.0";
            info += "&sign=" + md5(info + key);
            sendJson(ex, 200, Json.map("code", 200, "msg", "success", "data", Json.map("orderNo", no, "orderInfo", info)));
        }
    }

    // Epoch seconds of the posted pay time (Alipay's "yyyy-MM-dd HH:mm:ss", local time).
    private static long payTime(String t) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(t).getTime() / 1000;
    }

    private static String md5(String s) throws Exception {
        return OssServer.md5(s.getBytes(StandardCharsets.UTF_8));
    }
}
