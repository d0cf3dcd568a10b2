/*
 * Holds process-wide switches and keeps the device list as one JSON array string in the common
 * prefs. Each write method loads the whole array, edits it in memory and writes it back.
 * SHIX_getDevs copies the stored entries into SystemValue.arrayList for the screens. Because the
 * methods are static synchronized, these load-edit-store sequences don't interleave within the
 * process. The prefs editor applies changes to memory at once, so a load right after a store sees
 * the new array.
 */
package com.elneren.shixipc.system;

import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** App switches and the device store: a JSON array under "devList" in the common prefs. */
public class ContentCommon {
    public static boolean ISVISI = true;
    /**
     * Checked by CommonUtil.playAudioShow and stopAudioShow1; while it is false, spoken prompts
     * are neither started nor stopped.
     */
    public static boolean ISAUDIOSHOW = true;
    public static String AP_ADD_UID = "";
    public static int AP_ADD_OR_CON = 0;
    public static final String SHIXLOGUSERPWD = "shix_login_user_pwd";
    private static final String KEY_DEVS = "devList";

    // Replaces the content of SystemValue.arrayList with the stored devices.
    public static synchronized void SHIX_getDevs() {
        JSONArray devs = load();
        List<CameraParamsBean> list = new ArrayList<>();
        for (int i = 0; i < devs.length(); i++) {
            JSONObject o = devs.optJSONObject(i);
            CameraParamsBean bean = new CameraParamsBean();
            bean.setDev_Did(o.optString("did"));
            // The null defaults make a missing name, user, pwd, mds or gpsUserId come back as
            // null. A missing did comes back as "" and a missing p2pstatus as -1.
            bean.setDev_name(o.optString("name", null));
            bean.setDev_User(o.optString("user", null));
            bean.setDev_Pwd(o.optString("pwd", null));
            bean.setDev_p2pstatus(o.optInt("p2pstatus", -1));
            bean.setDev_mds(o.optString("mds", null));
            bean.setGpsUserId(o.optString("gpsUserId", null));
            list.add(bean);
        }
        // Clearing before refilling means devices deleted from the store also disappear from the
        // shared list.
        SystemValue.arrayList.clear();
        SystemValue.arrayList.addAll(list);
    }

    // Inserts the device, or updates the stored one with the same DID.
    public static synchronized void SHIX_saveDev(CameraParamsBean bean) {
        JSONArray devs = load();
        JSONObject o = new JSONObject();
        try {
            o.put("did", bean.getDev_Did());
            // JSONObject.put with a null value removes the key, so null fields are simply absent
            // from the stored entry and load back as null.
            o.put("name", bean.getDev_name());
            o.put("user", bean.getDev_User());
            o.put("pwd", bean.getDev_Pwd());
            o.put("p2pstatus", bean.getDev_p2pstatus());
            o.put("mds", bean.getDev_mds());
            o.put("gpsUserId", bean.getGpsUserId());
            // The DID match ignores case, so saving "abc123" overwrites a stored "ABC123". When
            // nothing matches, the index equals the array length and put appends.
            int i = indexOf(devs, bean.getDev_Did());
            devs.put(i < 0 ? devs.length() : i, o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also runs after a JSONException; the exception can only come from building the entry, so
        // the array is then written back unchanged.
        store(devs);
    }

    public static synchronized void SHIX_delDev(CameraParamsBean bean) {
        if (bean == null) {
            return;
        }
        JSONArray devs = load();
        int i = indexOf(devs, bean.getDev_Did());
        // An unknown DID leaves the prefs untouched.
        if (i >= 0) {
            devs.remove(i);
            store(devs);
        }
    }

    private static int indexOf(JSONArray devs, String did) {
        for (int i = 0; i < devs.length(); i++) {
            // The first entry whose did equals the given one, ignoring case, wins. With a null did
            // no entry matches and -1 is returned.
            if (devs.optJSONObject(i).optString("did").equalsIgnoreCase(did)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONArray load() {
        try {
            // A missing key reads as "[]". Text that no longer parses yields an empty array, which
            // the next store then overwrites.
            return new JSONArray(CommonUtil.GetCommonShareStringValue(CrashApplication.getContext(), KEY_DEVS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void store(JSONArray devs) {
        // Passing a non-null string makes SaveCommonShare store a string, and the int argument is
        // ignored.
        CommonUtil.SaveCommonShare(CrashApplication.getContext(), KEY_DEVS, devs.toString(), 0);
    }
}
