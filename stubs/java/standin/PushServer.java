// Stand-in for the camera push server (CommonAppUtil.getDeuIp():getDeuPort()): records push registrations, answers /push/send from them.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer extends StandinServer {
    /** did -> (phone uuid -> checkstr) from /push/register. */
    private final Map<String, Map<String, String>> phones = new ConcurrentHashMap<>();
    /** did -> app package from /push/appinfo. */
    private final Map<String, String> apps = new ConcurrentHashMap<>();

    /** Registrations live in memory only; there is no data file. */
    public PushServer(File dataDir) {
        super(dataDir);
    }

    @Override
    protected void serve(HttpExchange ex, String path, String body) throws Exception {
        Map<String, Object> req = Json.obj(body);
        String did = str(req.get("did"));
        switch (path) {
            case "/push/register":
                phones.computeIfAbsent(did, k -> new LinkedHashMap<>()).put(str(req.get("uuid")), str(req.get("checkstr")));
                sendJson(ex, 200, Json.map("code", 200, "msg", "registered", "did", did));
                break;
            case "/push/appinfo":
                apps.put(did, str(req.get("app")));
                sendJson(ex, 200, Json.map("code", 200, "msg", "ok", "did", did));
                break;
            case "/push/send":
                String app = str(req.get("app_id"));
                Map<String, String> reg = phones.get(app);
                if (reg == null) {
                    sendJson(ex, 404, Json.map("code", 404, "msg", "unknown app_id"));
                } else {
                    sendJson(ex, 200, Json.map("code", 200, "msg", "delivered", "did", app, "count", reg.size()));
                }
                break;
            default:
                sendJson(ex, 404, Json.map("code", 404, "msg", "no such path"));
        }
    }

    /** True once a phone registered for did. */
    public boolean registered(String did) {
        return phones.containsKey(did);
    }

    /** The phone uuids registered for did. */
    public Set<String> uuidsOf(String did) {
        return phones.getOrDefault(did, Collections.emptyMap()).keySet();
    }

    /** The app package that registered for did, or null. */
    public String appOf(String did) {
        return apps.get(did);
    }
}
