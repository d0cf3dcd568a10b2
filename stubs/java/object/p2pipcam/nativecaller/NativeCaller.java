// Stand-in for the camera P2P library (JNI in the real app): simulates the cameras of stubs/data/cameras.json in Java.
package object.p2pipcam.nativecaller;

import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONArray;
import org.json.JSONObject;
import standin.StandinServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the native P2P library, which reaches real cameras over the network, this answers every
 * call from the cameras.json data. Callbacks into NUIMainActivity run on one daemon thread, and
 * session, Wi-Fi and search state are kept in static fields.
 */
public class NativeCaller {
    /** All callbacks come from this one library thread. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "pppp");
        t.setDaemon(true);
        return t;
    });
    /** Upper-case did -> camera state (cameras.json entry, changed by the messages it gets). */
    private static Map<String, JSONObject> cameras;
    /** Dids with an open P2P session. */
    private static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** Did -> time (ms) the camera last got a Wi-Fi configuration. */
    private static final Map<String, Long> wifiTime = new ConcurrentHashMap<>();
    private static volatile boolean searching, configuring;
    private static H264Decoder decoder;
    private static byte[][] frameBuf;

    private interface Job {
        void run() throws Exception;
    }

    private static void post(Job job) {
        worker.execute(() -> {
            try {
                job.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // Loads the cameras afresh and forgets sessions and Wi-Fi configurations.
    private static synchronized int load() {
        Map<String, JSONObject> m = new LinkedHashMap<>(); // filled here, then only read
        File f = new File(StandinServer.defaultDataDir(), "cameras.json");
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            JSONArray a = new JSONArray(b.toString("UTF-8"));
            for (int i = 0; i < a.length(); i++) {
                m.put(key(a.getJSONObject(i).getString("did")), a.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            m.clear();
        }
        cameras = m;
        sessions.clear();
        wifiTime.clear();
        return m.isEmpty() ? -1 : 0;
    }

    private static synchronized Map<String, JSONObject> cams() {
        if (cameras == null) {
            load();
        }
        return cameras;
    }

    private static JSONObject cam(String did) {
        return did == null ? null : cams().get(key(did));
    }

    private static String key(String did) {
        return did.toUpperCase(Locale.ROOT);
    }

    // A camera is on a network when the data says so or once it got a Wi-Fi configuration.
    private static boolean online(JSONObject c) {
        return c.optBoolean("online") || wifiTime.containsKey(key(c.optString("did")));
    }

    /**
     * svr is ignored, and initialising only reloads cameras.json, which also drops open sessions
     * and Wi-Fi configurations.
     */
    public static int PPPPInitial(String svr) {
        return load();
    }

    public static int Init() {
        return load();
    }

    public static int PPPPNetworkDetect() {
        return load();
    }

    /**
     * No connection is made: the status comes from whether the did is known and online and whether
     * user and pwd match, and bEnableLanSearch and svr are ignored.
     */
    public static int StartPPPP(String did, String user, String pwd, int bEnableLanSearch, String svr) {
        final JSONObject c = cam(did);
        post(() -> {
            NUIMainActivity.BSMsgNotifyData(did, 0, 0);
            int status = c == null ? 8 : !online(c) ? 6 // 6: a known camera not on a network
                    : c.optString("user").equals(user) && c.optString("pwd").equals(pwd) ? 2 : 5;
            if (status == 2) {
                sessions.add(key(did));
            }
            NUIMainActivity.BSMsgNotifyData(did, 0, status);
            if (status == 2) {
                JSONObject mode = new JSONObject();
                for (String k : new String[]{"restrict", "type", "mode", "checkstr", "cloud_key"}) {
                    mode.put(k, c.get(k));
                }
                NUIMainActivity.BSCallBack_TYPEMODE(did, mode.toString());
            }
        });
        return 0;
    }

    public static int StopPPPP(String did) {
        sessions.remove(key(did));
        return 0;
    }

    public static int StopPlayBack(String did) {
        return StopPPPP(did);
    }

    public static int StopPPPPLivestream(String did) {
        return StopPPPP(did);
    }

    /** Answers a JSON command of an open session through CallBackSHIXJasonCommon: {"cmd":..,"result":0|-1,...}. */
    public static int TransferMessage(String did, String msg, int type) {
        post(() -> {
            JSONObject c = cam(did);
            if (c == null || !sessions.contains(key(did))) {
                return;
            }
            JSONObject m = new JSONObject(msg);
            int cmd = m.optInt("cmd");
            JSONObject r = new JSONObject().put("cmd", cmd);
            if (!c.optString("user").equals(m.optString("user")) || !c.optString("pwd").equals(m.optString("pwd"))) {
                r.put("result", -1);
            } else {
                switch (cmd) {
                    case 103: // attributes
                        r.put("result", 0);
                        for (String k : new String[]{"tfPlay", "cloud", "cloudType", "cloudAk", "sysver"}) {
                            r.put(k, c.get(k));
                        }
                        break;
                    case 140: // cloud registration, type 0 = none
                        int t = m.optInt("type");
                        c.put("cloudType", t).put("cloud", t > 0 ? 1 : 0);
                        r.put("result", 0);
                        break;
                    case 141: // cloud message push only
                        c.put("cloudMsg", m.optString("did"));
                        r.put("result", 0);
                        break;
                    case 108: // push registration of a phone
                        c.put("pushUuid", m.optString("uuid")).put("pushName", m.optString("name"));
                        r.put("result", 0);
                        break;
                    case 126: // clock: offset to the phone's time, and time zone
                        c.put("timeOffset", m.optLong("time") - System.currentTimeMillis() / 1000).put("tz", m.optInt("tz"));
                        r.put("result", 0);
                        break;
                    case 113: // Wi-Fi
                        c.put("ssid", m.optString("ssid")).put("wifiPwd", m.optString("wifi_pwd"));
                        wifiTime.put(key(did), System.currentTimeMillis());
                        r.put("result", 0);
                        break;
                    case 102: // control value
                        JSONObject ctl = c.optJSONObject("control");
                        c.put("control", (ctl == null ? new JSONObject() : ctl).put(m.optString("type"), m.optInt("value")));
                        r.put("result", 0);
                        break;
                    default:
                        return; // the camera ignores commands it does not know
                }
            }
            NUIMainActivity.CallBackSHIXJasonCommon(did, r.toString());
        });
        return 0;
    }

    /**
     * devIp is ignored, and the camera counts as configured at once, with no radio or network
     * step.
     */
    public static int StartConfigWifi(String devIp, String did, String ssid, String pwd) {
        configuring = true;
        post(() -> {
            JSONObject c = cam(did);
            if (c == null || !configuring) {
                return;
            }
            c.put("ssid", ssid).put("wifiPwd", pwd);
            wifiTime.put(key(did), System.currentTimeMillis());
            NUIMainActivity.callBackConfigWifiResult(1, did, ssid, pwd);
        });
        return 0;
    }

    public static int StopConfigWifi() {
        configuring = false;
        return 0;
    }

    /** Seconds (0..59) since the camera got its Wi-Fi, 0 for a camera on a network from the start, -1 otherwise. */
    public static int PPPPCheckDevOnline(String did) {
        JSONObject c = cam(did);
        Long t = did == null ? null : wifiTime.get(key(did));
        if (t != null) {
            return (int) Math.min(59, (System.currentTimeMillis() - t) / 1000);
        }
        return c != null && c.optBoolean("online") ? 0 : -1;
    }

    /** Reports each camera that is on a network while the search runs. */
    public static int StartSearch(String localIp) {
        searching = true;
        post(() -> {
            for (JSONObject c : cams().values()) {
                if (searching && online(c)) {
                    NUIMainActivity.callBackSearchResultData(c.optInt("type"), c.optString("mac"), c.optString("name"),
                            c.optString("did"), c.optString("ip"), c.optInt("port"));
                }
            }
        });
        return 0;
    }

    public static int StopSearch() {
        searching = false;
        return 0;
    }

    /** 1 when the did has the PREFIX-NUMBER-SUFFIX shape. */
    public static int PPPPCheckDid(String did) {
        return did != null && did.matches("[A-Za-z]+-\\d+-[A-Za-z]+") ? 1 : 0;
    }

    public static String SHIXGetKey(String ak) {
        return ak == null || ak.isEmpty() ? "" : CommonUtil.GetCommonShareStringValue(CrashApplication.getContext(), "ossKeyId", "");
    }

    public static String SHIXGetSer(String ak) {
        return ak == null || ak.isEmpty() ? "" : CommonUtil.GetCommonShareStringValue(CrashApplication.getContext(), "ossKeySecret", "");
    }

    /** Pay server address for 210 plans, 211 order status, 212 device orders, 213 WeChat order. */
    public static String SHIXGetAPPPay(int code) {
        String path = code == 210 ? "/goods/list?type=GPS" : code == 211 ? "/orders/status?orderNo="
                : code == 212 ? "/orders/device?deviceId=" : code == 213 ? "/wxpay/appPay" : null;
        return path == null ? "" : CommonAppUtil.getPayServer() + path;
    }

    /** Decodes one H.264 access unit into I420 (outSize = {w, h}); returns the YUV length, <0 on failure. */
    public static synchronized int DecodeH264Frame(byte[] in, int type, byte[] outYuv, int inLen, int[] outSize) {
        try {
            if (decoder == null) {
                decoder = new H264Decoder();
                frameBuf = Picture.create(1920, 1088, ColorSpace.YUV420J).getData();
            }
            Picture pic = decoder.decodeFrame(ByteBuffer.wrap(in, 0, inLen), frameBuf);
            if (pic == null) {
                return -1;
            }
            int w = pic.getCroppedWidth(), h = pic.getCroppedHeight(), pos = 0;
            if (w * h * 3 / 2 > outYuv.length) {
                return -2;
            }
            for (int p = 0; p < 3; p++) {
                int pw = p == 0 ? w : w / 2, ph = p == 0 ? h : h / 2, stride = pic.getPlaneWidth(p);
                int x0 = p == 0 ? pic.getStartX() : pic.getStartX() / 2, y0 = p == 0 ? pic.getStartY() : pic.getStartY() / 2;
                byte[] plane = pic.getPlaneData(p);
                for (int y = 0; y < ph; y++) {
                    for (int x = 0; x < pw; x++) {
                        outYuv[pos++] = (byte) (plane[(y0 + y) * stride + x0 + x] + 128); // jcodec keeps samples minus 128
                    }
                }
            }
            outSize[0] = w;
            outSize[1] = h;
            return pos;
        } catch (Exception e) {
            return -1;
        }
    }

    /** I420 to RGB565 (BT.601, 2 bytes per pixel, little-endian as Bitmap.copyPixelsFromBuffer reads it). */
    public static int YUV4202RGB565(byte[] yuv, byte[] rgb565, int w, int h) {
        int uBase = w * h, vBase = uBase + (w / 2) * (h / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (yuv[y * w + x] & 0xff) - 16, ci = (y / 2) * (w / 2) + x / 2;
                int d = (yuv[uBase + ci] & 0xff) - 128, e = (yuv[vBase + ci] & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8), g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8),
                        b = clamp((298 * c + 516 * d + 128) >> 8);
                int px = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3), o = (y * w + x) * 2;
                rgb565[o] = (byte) px;
                rgb565[o + 1] = (byte) (px >> 8);
            }
        }
        return 0;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }
}
