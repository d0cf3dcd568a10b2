package com.elneren.shixipc.system;

import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.bean.CyWifiBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Static app state shared by the screens (device list, current device, Wi-Fi config). */
public class SystemValue {
    // Worker threads iterate these lists while the UI changes them.
    public static List<CameraParamsBean> arrayList = new CopyOnWriteArrayList<>();
    public static List<CyWifiBean> wifiList = new CopyOnWriteArrayList<>();
    public static String doorBellAdmin = "admin";
    public static String doorBellPass = "";
    public static String configWifiSSID = "";
    public static String configWifiPWD = "";
    public static boolean isApMode = false;
    public static String strUUID = "";
    public static int position = 0;
    public static int devType = 0;
    public static int devMode = 0;
    public static boolean isWXCheck = false;
    public static int TAG_CAMERLIST = 0;
    public static int isFirstRestart = 0;
    public static boolean isInitCSJ = false;
    public static boolean isWxOrNoExit = false;
    public static boolean isConnect = false;
}
