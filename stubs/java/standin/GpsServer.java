// Stand-in for the GPS tracker server (/GetDateServices.asmx/loginSystem and GetDate) from gps_accounts.json and gps_tracks.json.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GpsServer extends StandinServer {
    /** mds (session token handed out by loginSystem) -> account. */
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();

    public GpsServer(File dataDir) {
        super(dataDir);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void serve(HttpExchange ex, String path, String body) throws Exception {
        Map<String, String> f = form(body);
        if (path.endsWith("/loginSystem")) {
            for (Object o : (List<Object>) readData("gps_accounts.json")) {
                Map<String, Object> acc = (Map<String, Object>) o;
                if (str(acc.get("loginName")).equals(f.get("LoginName")) && str(acc.get("password")).equals(f.get("LoginPassword"))) {
                    String mds = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(mds, acc);
                    sendJson(ex, 200, Json.map("errorCode", 200, "mds", mds, "id", str(acc.get("id"))));
                    return;
                }
            }
            sendJson(ex, 200, Json.map("errorCode", 403, "msg", "账号或密码错误"));
            return;
        }
        Map<String, Object> acc = sessions.get(String.valueOf(f.get("mds")));
        String method = String.valueOf(f.get("method"));
        if (!path.endsWith("/GetDate") || acc == null) {
            sendJson(ex, 200, Json.map("success", "false", "errorCode", 403, "msg", "mds invalid"));
            return;
        }
        String did = str(acc.get("loginName"));
        List<List<Object>> track = (List<List<Object>>) ((Map<String, Object>) readData("gps_tracks.json")).get(did);
        long now = System.currentTimeMillis();
        if (method.equals("getUserAndGpsInfoByIDsUtc") && str(acc.get("id")).equals(f.get("user_id"))) {
            List<Object> last = track.get(track.size() - 1);
            List<String> rec = new ArrayList<>(Collections.nCopies(22, ""));
            rec.set(0, str(acc.get("id")));
            rec.set(1, str(acc.get("name")));
            rec.set(2, did);
            rec.set(3, str(last.get(0)));
            rec.set(4, str(last.get(1)));
            rec.set(5, str(last.get(3)));
            rec.set(6, String.valueOf(f.get("mapType")));
            rec.set(7, String.valueOf(now - ((Number) last.get(2)).longValue() * 60000)); // last fix
            rec.set(15, String.valueOf(now)); // server time
            // A tracker without ACC reports three fields.
            rec.set(21, (acc.containsKey("acc") ? "ACC:" + str(acc.get("acc")) + "," : "") + "电量:" + str(acc.get("battery")) + "%,远程开关机状态:"
                    + str(acc.get("power")) + ",定位:GPS");
            List<Object> records = new ArrayList<>();
            records.add(rec);
            sendJson(ex, 200, Json.map("success", "true", "errorCode", 200, "records", records));
        } else if (method.equals("getHistoryMByMUtcNew") && did.equals(f.get("macid"))) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long from = utc.parse(f.get("from")).getTime(), to = utc.parse(f.get("to")).getTime();
            StringBuilder points = new StringBuilder();
            for (List<Object> p : track) {
                long t = now - ((Number) p.get(2)).longValue() * 60000;
                if (t >= from && t <= to) {
                    points.append(points.length() == 0 ? "" : ";").append(str(p.get(0))).append(',').append(str(p.get(1)))
                            .append(',').append(t).append(',').append(str(p.get(3)));
                }
            }
            List<Object> data = new ArrayList<>();
            if (points.length() > 0) {
                data.add(Json.map("macid", did, "point", points.toString()));
            }
            sendJson(ex, 200, Json.map("success", "true", "errorCode", 200, "data", data));
        } else {
            sendJson(ex, 200, Json.map("success", "false", "errorCode", 404, "msg", "unknown method or device"));
        }
    }
}
