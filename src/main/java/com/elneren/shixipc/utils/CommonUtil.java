/*
 * Bundles static helpers used across the app. All preference access goes through one private prefs
 * file, which CommonAppUtil and ContentCommon also read and write through these methods. Device
 * commands are JSON strings built on a shared base of pro, cmd, user and pwd; most builders add
 * their own keys, and each returns "" if building fails. Other helpers cover logging, vibration,
 * permission lists, DID family tests by prefix, text checks and spoken prompts gated by
 * ContentCommon.ISAUDIOSHOW.
 */
package com.elneren.shixipc.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.system.ContentCommon;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

/** Static helpers: the common prefs file, logging, permissions, DID families and device command strings. */
public class CommonUtil {
    /**
     * Name of the shared prefs file; every getter and setter here uses it, so the device list and
     * the app config live in this one file.
     */
    private static final String SHARE_NAME = "shix_common";

    public static SharedPreferences getShare(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static String GetCommonShareStringValue(Context context, String key, String def) {
        return getShare(context).getString(key, def);
    }

    public static int GetCommonShareIntValue(Context context, String key, int def) {
        return getShare(context).getInt(key, def);
    }

    // A non-null strValue is stored as a string, otherwise intValue as an int.
    public static void SaveCommonShare(Context context, String key, String strValue, int intValue) {
        SharedPreferences.Editor editor = getShare(context).edit();
        if (strValue != null) {
            editor.putString(key, strValue);
        } else {
            editor.putInt(key, intValue);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the call sees the new value.
        editor.apply();
    }

    public static void Log(int level, String msg) {
        // Level 2 or higher logs at info, anything lower at debug. This method uses the tag SHIX
        // and LogAPP uses SHIXAPP.
        if (level >= 2) {
            Log.i("SHIX", msg);
        } else {
            Log.d("SHIX", msg);
        }
    }

    public static void LogAPP(int level, String msg) {
        if (level >= 2) {
            Log.i("SHIXAPP", msg);
        } else {
            Log.d("SHIXAPP", msg);
        }
    }

    public static void Vibrate(Context context, int ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // VibrationEffect exists only from API 26; older devices use the deprecated millisecond
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(ms);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array passes. checkPermissionStorage returns an empty array from API 33, so storage
     * counts as granted there.
     */
    public static boolean checkPermissionAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that isn't granted.
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static String[] checkPermissionLocation() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    // From API 33 the storage permissions no longer exist (the manifest stops them at 32) and the
    // cache lives in the app's own external dir, so nothing is asked there.
    public static String[] checkPermissionStorage(Context context) {
        // The check here must match the manifest limit; asking for a permission the platform no
        // longer grants would always fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[0];
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    // An all-digit DID is a GPS tracker.
    public static boolean isNumber(String did) {
        // Requires at least one digit, so "" and null both return false.
        return did != null && did.matches("\\d+");
    }

    private static boolean hasPrefix(String did, String... prefixes) {
        if (did == null) {
            return false;
        }
        // Uppercasing with Locale.ROOT lets lower-case DIDs match, e.g. "dgo123" counts as DGO.
        // Prefixes are tested in order, and the first hit returns.
        String up = did.toUpperCase(Locale.ROOT);
        for (String prefix : prefixes) {
            if (up.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // Camera families by DID (or hotspot SSID) prefix.
    public static boolean SHIX_isBkDid(String did) {
        return hasPrefix(did, "DGO", "DGK", "PIX");
    }

    public static boolean isMJCamera(String did) {
        return hasPrefix(did, "XIAODOU");
    }

    public static boolean SHIX_isSupportFH(String did) {
        return hasPrefix(did, "AAA", "DDD", "EEE", "FFF", "ALK");
    }

    // Every device command carries pro, cmd and the device user/password.
    private static JSONObject command(String pro, int cmd, String user, String pwd) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pro", pro);
        json.put("cmd", cmd);
        json.put("user", user);
        json.put("pwd", pwd);
        return json;
    }

    public static String SHIX_GetAtt(String user, String pwd) {
        try {
            // Returns "" when building the JSON fails; every command builder here does the same.
            return command("get_parms", 103, user, pwd).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String SHIX_RegistPush(String user, String pwd, String did, String uuid, int type, String server, String devName) {
        try {
            // Adds the push registration fields on top of the base; the type, server and name are
            // passed through as given.
            return command("set_push", 108, user, pwd).put("did", did).put("uuid", uuid).put("type", type)
                    .put("server", server).put("name", devName).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String SHIX_RegistCyPushCloud(String did, String user, String pwd) {
        try {
            // This overload includes the DID and fixes type at 6. The overload below omits the DID
            // and takes the type from the caller.
            return command("set_cycloud", 140, user, pwd).put("did", did).put("type", 6).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String SHIX_RegistCyPushCloud(String user, String pwd, int type) {
        try {
            return command("set_cycloud", 140, user, pwd).put("type", type).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String SHIX_RegistCyPushCloudMSG(String did, String user, String pwd) {
        try {
            return command("set_cycloud_msg", 141, user, pwd).put("did", did).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    // "pwd" stays the device password; the Wi-Fi password goes as "wifi_pwd" (plain) and "pwd_enc".
    public static String SHIX_SetWifi(String user, String pwd, String ssid, String wifiPwd, String encSsid, String encPwd, int encType) {
        try {
            // The camera receives the SSID and the Wi-Fi password both plain and in the
            // caller-supplied encoded form, plus the encryption type.
            return command("set_wifi", 113, user, pwd).put("ssid", ssid).put("wifi_pwd", wifiPwd)
                    .put("ssid_enc", encSsid).put("pwd_enc", encPwd).put("enc", encType).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String CameraControl(String user, String pwd, String cmd, int value) {
        try {
            // "cmd" is always 102 here; the control kind travels under "type" and its argument
            // under "value".
            return command("control", 102, user, pwd).put("type", cmd).put("value", value).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    // The Wi-Fi credentials sent to a camera over BLE.
    public static String getWifiConfig(String ssid, String pwd, String bleName) {
        try {
            // Unlike the command builders, this JSON carries no device user or password.
            return new JSONObject().put("ssid", ssid).put("pwd", pwd).put("name", bleName).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void playAudioShow(Context context, int stringRes) {
        if (ContentCommon.ISAUDIOSHOW) {
            // Speaks only while ContentCommon.ISAUDIOSHOW is true; otherwise the call does
            // nothing.
            SystemTTS.getInstance(context).speak(context.getString(stringRes));
        }
    }

    public static void playAudioShow1(Context context, int stringRes) {
        playAudioShow(context, stringRes);
    }

    public static void stopAudioShow1(Context context) {
        // Also gated by the switch, so no stop is sent while prompts are turned off.
        if (ContentCommon.ISAUDIOSHOW) {
            SystemTTS.getInstance(context).stop();
        }
    }

    public static boolean isContainChinese(String s) {
        // (?s) lets . cross line breaks, so a Chinese character on any line is found; the range
        // covers U+4E00 to U+9FA5.
        return s != null && s.matches("(?s).*[\\u4e00-\\u9fa5].*");
    }

    // Anything beyond ASCII letters, digits, space, '_' and '-'.
    public static boolean isSpecialCharacters(String s) {
        // The empty string counts as having no special characters, e.g. "cam_01" returns false and
        // "cam#1" returns true; null returns false.
        return s != null && !s.matches("[A-Za-z0-9 _-]*");
    }

    public static String getLocalIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    // Base dir of the recordings cache: the app's external files dir.
    public static String getSDFilePath() {
        File dir = CrashApplication.getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the root of
        // external storage is then used instead.
        return (dir != null ? dir : Environment.getExternalStorageDirectory()).getAbsolutePath();
    }

    // The leading letters of s ("ABCD1234" -> "ABCD").
    public static String getLetter(String s) {
        int i = 0;
        // Character.isLetter accepts any Unicode letter, so Chinese characters count too. A string
        // starting with a digit gives "", and so does an empty string.
        while (i < s.length() && Character.isLetter(s.charAt(i))) {
            i++;
        }
        return s.substring(0, i);
    }
}
