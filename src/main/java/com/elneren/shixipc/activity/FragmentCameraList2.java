/*
 * Runs the main camera-list screen: it shows the saved cameras in a RecyclerView, starts a
 * connection for each one, and sends every status and attribute callback through one Handler so
 * that list and dialog updates happen on that Handler's thread. The callbacks registered in
 * onCreateView turn connection-status, type/mode JSON and attribute JSON into Messages, and
 * PPPPMsgHandler's switch on msg.what updates the adapter, SharedPreferences and the SystemValue
 * globals, then sends follow-up commands through NativeCaller. Item clicks, button clicks and the
 * CameraInfoReceiver broadcasts read the same adapter and globals to open other activities or to
 * restart connections. onResume checks the current Wi-Fi SSID and can add a camera on its own. The
 * rest of the class loads one express ad from one of two SDKs into a shared container.
 */
package com.elneren.shixipc.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.elneren.shixipc.BaseFragment;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.CameraList2Adapter;
import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.csjad.DislikeDialog;
import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.module.result.BaiDuPositionRes;
import com.elneren.shixipc.order.OrderActivity;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.view.Effectstype;
import com.elneren.shixipc.view.NiftyDialogBuilder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import object.p2pipcam.nativecaller.NativeCaller;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import shix.cf.camera.wxapi.WXEntryActivity;

/**
 * The fragment is also the delete callback for AddCameraActivity and SettingActivity, and the
 * listener for the NativeExpressAD it creates, so those activities and that SDK call back into the
 * methods below.
 */
public class FragmentCameraList2 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AddCameraActivity.DeleInterface, SettingActivity.DeleDetInterface, NativeExpressAD.NativeExpressADListener {

    private Boolean isRunCheck = false;
    /**
     * Bundle keys shared by the callbacks that build messages in onCreateView and the cases of
     * PPPPMsgHandler that read them; a producer and its reader must use the same constant or the
     * reader gets 0 or null.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_TYPE = "msgtype";
    private static final String  STR_CHECK= "strcheckstr";
    private static final String  STR_MSG_MODE = "msgmode";
    private static final String  STR_MSG_PARAM = "msgparam";
    private static final String  STR_ATT = "strdevAtt";
    private final int SNAPSHOT = 200;

    /**
     * Created once in onStart and unregistered in onDestroy; the null check in onStart keeps a
     * second registration from happening.
     */
    private CameraInfoReceiver receiver = null;
    /**
     * The adapter's items are what getCameraBean, StartCameraPPPP and the click handlers search,
     * so it is the list the status updates act on.
     */
    public CameraList2Adapter listAdapter = null;
    private RecyclerView cameraListView = null;
    private boolean isEdited = false;
    /**
     * Overwritten with the device id of every message PPPPMsgHandler handles, so it always holds
     * the id from the most recent message.
     */
    private String did;
    /**
     * Static and set to the fragment's context in onCreateView, so it keeps the last value
     * assigned after the view is rebuilt.
     */
    public static Context contextL;
    private ProgressDialog progressDialog;
    private Button btnEdit;
    /**
     * Read from preuser in onResume; while the stored value is 0, each resume posts message 12330,
     * which shows the help dialog.
     */
    private int firstGo = 0;
    private String sysver = "";
    /**
     * SharedPreferences named "shix_zhao_user", opened in onCreateView; it holds the layout style
     * "gltag", the per-install id "SHIXUUID" and "firstGo".
     */
    private SharedPreferences preuser;
    /**
     * Message code for the update prompt; it is posted with a one-second delay from onCreateView
     * when the saved version is newer than the installed one.
     */
    private final int CHECK_APPVER = 9090;
    int StateCode;
    /**
     * Saved version read in onCreateView; it is also part of the key "isShow" + t_newVer, so
     * dismissing the prompt is remembered per version. For example, version 25 uses the key
     * "isShow25".
     */
    int t_newVer = 0;
    private View contactsLayout;
    private final int CHECK_BLE = 9000;
    /**
     * strUUID is created once per install and kept in preuser, then copied into
     * SystemValue.strUUID for push registration.
     */
    private String belDid = "",strUUID;

    private LinearLayout layoutAdd;

    /**
     * Count from CommonAppUtil.APP_GetListCount; when the ad type is neither 0 nor 2, its parity
     * chooses which ad SDK is loaded.
     */
    private int OtherCount = 0;
    String nowssid = "";
    private LinearLayout layout_cameralist;
    /**
     * Set in onResume from the current SSID; while true, the cloud-video buttons show a notice
     * instead of opening a screen.
     */
    private boolean isAPMode = false;
    private boolean isFirstAdd = false;

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * fragment. The native callbacks post here, which moves their work onto that thread; msg.what
     * chooses the case and the Bundle carries the device id and parameters.
     */
    private Handler PPPPMsgHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Every message gets a Bundle from getData even when the sender set none; missing keys
            // then read as 0 or null.
            Bundle bd = msg.getData();
            int msgParam = bd.getInt(STR_MSG_PARAM);
            int msgType = msg.what;
            did = bd.getString(STR_DID);
            Log.d("test", "did==" + did + "  msgType=" + msgType);

            switch (msgType) {
                // Update prompt: it is shown only when both the download path "upPath" and the
                // version name "verName" are stored and non-empty.
                case CHECK_APPVER: {
                    String strPath = CommonUtil.GetCommonShareStringValue(CrashApplication.getContext(), "upPath", "");
                    String strName = CommonUtil.GetCommonShareStringValue(CrashApplication.getContext(), "verName", "");
                    if (strPath == null || strPath.length() < 1 || strName == null || strName.length() < 1) {

                    } else {

                        // When APP_mustUp returns 0 the prompt is optional, and a stored 0 under
                        // "isShow" + t_newVer (written by the cancel button below) suppresses it.
                        // When APP_mustUp returns anything else, the prompt is shown every time.
                        if (CommonAppUtil.APP_mustUp() == 0 ) {
                            if (CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "isShow" + t_newVer, 1) == 0) {
                                break;
                            }
                        }

                        // Final copy so the click listener below can capture the path.
                        final String t_upPath = strPath;

                        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(getActivity());
                        dialog.setTv1("" + getResources().getString(R.string.check_app_cancel));
                        dialog.setTv2("" + getResources().getString(R.string.check_app_ok));
                        dialog.getMsg().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.withTitle(getResources().getString(R.string.check_app_title));
                        dialog.withMessage(getResources().getString(R.string.check_app_msg) + strName + ","
                                + getResources().getString(R.string.check_app_msg2));

                        dialog.withEffect(Effectstype.Slidetop);
                        dialog.setButton1Click(new View.OnClickListener() {

                            public void onClick(View v) {
                                // Stores 0 under the version key that the check above reads, so
                                // cancelling hides the prompt for this version only.
                                CommonUtil.SaveCommonShare(CrashApplication.getContext(), "isShow" + t_newVer, null, 0);
                                dialog.dismiss();
                            }
                        }).setButton2Click(new View.OnClickListener() {

                            public void onClick(View v) {
                                dialog.dismiss();

                                // The confirm button hands the stored path to whichever app
                                // handles ACTION_VIEW for that URI.
                                Uri uri = Uri.parse(t_upPath);

                                Intent intent2 = new Intent(Intent.ACTION_VIEW,uri);

                                startActivity(intent2);
                            }
                        }).show();
                    }
                }
                break;
                // Help prompt posted from onResume while firstGo is 0; tapping the message or the
                // second button both open MenuHelepActivity with type 10.
                case 12330: {
                    final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(getActivity());
                    dialog.setTv2(getResources().getString(R.string.file_read_1));
                    dialog.getMsg().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), MenuHelepActivity.class);
                            intent.putExtra("type", 10);
                            startActivity(intent);
                        }
                    });
                    dialog.withTitle(getResources().getString(R.string.file_read_2))
                            .withMessage(getResources().getString(R.string.file_read_3))
                            .withEffect(Effectstype.Slidetop)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), MenuHelepActivity.class);
                                    intent.putExtra("type", 10);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
                // Connection-status change for one device, with the status in msgParam; it is
                // posted by BSMsgNotifyData, and with 110 by BSCallBack_TYPEMODE.
                case 0: {
                    Log.d("ContentCommon", "handleMessage: ContentCommon 0");
                    // The "camera_status_change" broadcast goes out before the adapter is checked,
                    // so receivers hear every status even for ids the adapter does not hold;
                    // getActivity is null once the fragment is detached, and then nothing is sent.
                    Intent intent = new Intent("camera_status_change");
                    intent.putExtra("cameraid", did);
                    intent.putExtra("pppp_status", msgParam);

                    FragmentActivity a = getActivity();
                    if (a != null) {
                        a.sendBroadcast(intent);
                    }

                    // checkstr was saved under did + "checkstr" by BSCallBack_TYPEMODE; it is read
                    // here so the push registration below can pass it along.
                    String t_checkstr = CommonUtil.GetCommonShareStringValue(getActivity(), did+"checkstr", "");
                        // Everything below, including the list refresh, runs only when
                        // UpdataCameraStatus returns true for this id and status.
                        if (listAdapter.UpdataCameraStatus(did,msgParam)) {
                            // Status 2 is the value for which this class opens live view; here it
                            // copies the camera's credentials into the SystemValue globals, which
                            // the command builders and setWifi below read.
                            if(msgParam == 2){
                                CameraParamsBean bean = getCameraBean(did);
                                // Returning leaves handleMessage entirely, so notifyDataSetChanged
                                // at the end of this case is also skipped.
                                if (bean == null) {
                                    return;
                                }
                                SystemValue.doorBellAdmin = bean.getDev_User();
                                SystemValue.doorBellPass = bean.getDev_Pwd();


                                // The Wi-Fi and time commands are sent only to ids accepted by one
                                // of these three CommonUtil checks.
                                if(CommonUtil.SHIX_isBkDid(did) || CommonUtil.isMJCamera(did) || CommonUtil.SHIX_isSupportFH(did)){
                                    // A configWifiSSID longer than one character means a Wi-Fi
                                    // setting is waiting to be sent; onCreateView clears it and
                                    // this branch clears it after use.
                                    if(SystemValue.configWifiSSID != null && SystemValue.configWifiSSID.length() > 1){
                                        nowssid = getWifiSSID();
                                        // If the phone's current SSID contains none of the listed
                                        // substrings, nothing is sent; if it contains one of them,
                                        // the stored SSID and password are sent both raw and
                                        // URL-encoded.
                                        if(nowssid.indexOf("DGO") < 0 && nowssid.indexOf("EEE") < 0
                                                && nowssid.indexOf("DDD") < 0 && nowssid.indexOf("AAA") < 0
                                                && nowssid.indexOf("DGK") < 0
                                                && nowssid.indexOf("FFF") < 0 && nowssid.indexOf("PIX") < 0
                                                && nowssid.indexOf("XIAODOU") < 0
                                                && nowssid.indexOf("FFF") < 0 && nowssid.indexOf("FFF") < 0
                                                && nowssid.indexOf("FFF") < 0 && nowssid.indexOf("FFF") < 0
                                        ){

                                        }else{
                                            // URL-encoding turns characters such as a space into
                                            // "+" (for example "my net" becomes "my+net"); UTF-8
                                            // is required on every Java platform, and if the
                                            // exception were thrown the raw value would be sent.
                                            String encSsid = SystemValue.configWifiSSID.toString();
                                            try{
                                                encSsid = URLEncoder.encode(encSsid,"UTF-8");
                                            }catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            String encPwd = SystemValue.configWifiPWD.toString();
                                            try{
                                                encPwd = URLEncoder.encode(encPwd,"UTF-8");
                                            }catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            // setWifi reads SystemValue.doorBellAdmin and
                                            // doorBellPass, which were set from this bean just
                                            // above.
                                            setWifi(bean.getDev_Did(),SystemValue.configWifiSSID,SystemValue.configWifiPWD,encSsid,encPwd,0);
                                        }

                                        // Cleared whether or not the SSID matched, so a pending
                                        // value is used at most once.
                                        SystemValue.configWifiSSID = "";
                                    }else{
                                        // With no Wi-Fi setting pending, an attribute request is
                                        // sent; in AP mode a clock-set command follows.
                                        NativeCaller.TransferMessage(did,CommonUtil.SHIX_GetAtt(SystemValue.doorBellAdmin, SystemValue.doorBellPass),0);
                                        if(SystemValue.isApMode){
                                            try {
                                                // tz is the negated raw UTC offset in seconds,
                                                // without daylight saving; for a zone 8 hours ahead,
                                                // getRawOffset gives 28,800,000 ms and tz becomes
                                                // -28800. time is the epoch in whole seconds,
                                                // narrowed to int.
                                                int tz = -TimeZone.getDefault().getRawOffset() / 1000;
                                                int time = (int)(System.currentTimeMillis() / 1000);
                                                Log.d("tag", "tz:" + tz);
                                                Log.d("tag", "tz:" + time);
                                                JSONObject timeJson = new JSONObject();
                                                timeJson.put("pro", "set_datetime");
                                                timeJson.put("cmd", 126);
                                                timeJson.put("user", SystemValue.doorBellAdmin);
                                                timeJson.put("pwd", SystemValue.doorBellPass);
                                                timeJson.put("time", time);
                                                timeJson.put("tz", tz);
                                                NativeCaller.TransferMessage(bean.getDev_Did(),timeJson.toString(),0);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Devices passing SHIX_isSupportFH are also registered for
                                    // push with the install's strUUID and the camera's name.
                                    if(CommonUtil.SHIX_isSupportFH(bean.getDev_Did())){
                                        NativeCaller.TransferMessage(bean.getDev_Did(), CommonUtil.SHIX_RegistPush(SystemValue.doorBellAdmin, SystemValue.doorBellPass, bean.getDev_Did(), strUUID, 0, "", bean.getDev_name()), 0);
                                    }
                                }

                                // AP_ADD_UID is set by addCamera when a camera is added from the
                                // AP SSID. For that camera, a true result from checkChina1 stops
                                // here, skipping registration and the list refresh; a false result
                                // clears the id so the check runs only once.
                                if(ContentCommon.AP_ADD_UID != null && ContentCommon.AP_ADD_UID.equalsIgnoreCase(did)){
                                    if(checkChina1(bean.getDev_Did(),bean.getResetrict())){
                                        return;
                                    }else{
                                        ContentCommon.AP_ADD_UID = "";
                                    }
                                }

                                // The target is "ip:port" from CommonAppUtil; any exception from
                                // either registration call is swallowed so the adapter refresh
                                // below still runs.
                                if (did != null){

                                    String t_IP1 = CommonAppUtil.getDeuIp();
                                    int t_Port1 = CommonAppUtil.getDeuPort();
                                    CommonUtil.LogAPP(2, "SHIX_RegistCyPushCloud t_IP1:" + t_IP1 + "  t_Port1:" + t_Port1);
                                    String t_DISTYPE = t_IP1 + ":" + t_Port1;
                                    try {
                                        RegistCyPush(t_DISTYPE,did,t_checkstr,did,SystemValue.strUUID);
                                        RegistAppInfo(t_DISTYPE,did);
                                    }catch (Exception e){

                                    }
                                }


                            }
                            // The same status set that makes the click handlers reconnect; ids
                            // accepted by CommonUtil.isNumber get no PPPP calls anywhere in this
                            // class, so only other ids are stopped.
                            if(msgParam == 5 || msgParam == 3 || msgParam == 7 || msgParam == 110 || msgParam == 8 || msgParam == 4){
                                if (CommonUtil.isNumber(did)) {
                                } else {
                                    NativeCaller.StopPlayBack(did);
                                    NativeCaller.StopPPPPLivestream(did);
                                    StopPPPP(did);
                                }
                            }
                            listAdapter.notifyDataSetChanged();
                        }

                }
                break;

                // Type/mode report posted by BSCallBack_TYPEMODE; fields missing from the JSON
                // arrive as -1, and checkstr arrives as "NO".
                case 3:

                {
                    if (did == null || did.length() < 1) {
                        return;
                    }
                    int t_mode = bd.getInt(STR_MSG_MODE);
                    int t_type = bd.getInt(STR_MSG_TYPE);
                    String t_checkstr = bd.getString(STR_CHECK);

                    // The restrict value travels in msgParam and is stored on the adapter item
                    // together with mode and type.
                    listAdapter.UpdataCameraResetrict(did,msgParam,t_mode,t_type);

                    listAdapter.notifyDataSetChanged();
                    CameraParamsBean bean = getCameraBean(did);
                    if (bean == null) {
                        return;
                    }
                    SystemValue.doorBellAdmin = bean.getDev_User();
                    SystemValue.doorBellPass = bean.getDev_Pwd();

                    // Cloud-push registration runs only when the device sent a real checkstr; the
                    // saved "Cloud" day count above 0 picks the cloud variant, otherwise the
                    // message variant is sent.
                    if(t_checkstr != null && !t_checkstr.equalsIgnoreCase("NO") && did != null ){
                        CommonUtil.GetCommonShareIntValue(getActivity(), did+"isExistTf", 0x3);
                        int t_Cloud = CommonUtil.GetCommonShareIntValue(getActivity(), did+"Cloud", 0);

                        String t_IP1 = CommonAppUtil.getDeuIp();
                        int t_Port1 = CommonAppUtil.getDeuPort();
                        CommonUtil.LogAPP(2, "SHIX_RegistCyPushCloud t_IP1:" + t_IP1 + "  t_Port1:" + t_Port1);
                        if (t_Cloud > 0) {
                            NativeCaller.TransferMessage(did, CommonUtil.SHIX_RegistCyPushCloud(did,
                                    SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
                        } else {
                            NativeCaller.TransferMessage(did, CommonUtil.SHIX_RegistCyPushCloudMSG(did,
                                    SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
                        }
                    }
                }
                break;
                // Shows layoutAdd and layout_cameralist together when the global camera list is
                // empty and hides both otherwise, the same rule used in onResume, addCamera and
                // the delete dialog.
                case 12345:
                    if (SystemValue.arrayList.size() == 0) {
                        layoutAdd.setVisibility(View.VISIBLE);
                        layout_cameralist.setVisibility(View.VISIBLE);
                    } else {
                        layoutAdd.setVisibility(View.GONE);
                        layout_cameralist.setVisibility(View.GONE);
                    }
                    break;
                case 1: {
                    Log.d("shix", "shix:" + msgParam);
                }

                break;
                // Attribute JSON from CallBackSHIXJasonCommon; "??" sequences are removed before
                // the adapter parses it.
                case 4: {
                    if (did == null || did.length() < 1) {
                        return;
                    }
                    CommonUtil.Log(1, "PPPP_MSG_TYPE_DEV_ATT");
                    listAdapter.UpdataCameraAtt(did,bd.getString(STR_ATT).replace("??", ""));
                    CameraParamsBean bean = getCameraBean(did);
                    if (bean != null) {
                        // -110 from the bean is skipped and leaves the saved value as it was; the
                        // "tfPlay", "cloudType" and "cloudAk" keys written here choose the
                        // playback and cloud screens in the click handlers.
                        int t_play = bean.getTfplay();
                        if (t_play != -110) {
                            CommonUtil.SaveCommonShare(getActivity(), did + "tfPlay", null, t_play);
                        }
                        int t_type = bean.getCloud();
                        if (t_type != -110) {
                            // cloudType is stored only when getCloud is 1; any other value except
                            // -110 stores 0.
                            if(t_type == 1){
                                CommonUtil.SaveCommonShare(getActivity(), did + "cloudType", null, bean.getCloudType());
                            }
                            else
                            {
                                CommonUtil.SaveCommonShare(getActivity(), did + "cloudType", null, 0);
                            }

                        }
                        String ak = bean.getCloudAk();
                        if(ak != null){
                            CommonUtil.SaveCommonShare(getActivity(),did + "cloudAk", ak, -1);
                        }
                    }
                }
                break;
                default:
                    break;
            }


        }
    };

    //--------------------获取wifi SSID----------------------------------------------------------
    private WifiManager mWifiManager;
    /**
     * Returns the current SSID without surrounding quotes, or "null ssid" when Wi-Fi is off or no
     * saved-network list is available. The manager is cached in mWifiManager and refreshed only
     * while the fragment has an activity.
     */
    private String getWifiSSID(){
        String ssid="null ssid";
        if (getActivity() != null){
            mWifiManager = (WifiManager) getActivity()
                    .getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);
        }
        if (!mWifiManager.isWifiEnabled()){
            return ssid;
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        // WifiInfo.getSSID wraps names that decode as UTF-8 in double quotes and can return a
        // placeholder when the app may not read the name; that is why the saved-network lookup and
        // the quote stripping follow.
        String name = info.getSSID();
        if(name.indexOf("DGO") < 0 && name.indexOf("EEE") < 0
                && name.indexOf("DDD") < 0 && name.indexOf("AAA") < 0
                && name.indexOf("DGK") < 0 && name.indexOf("PIX") < 0
                && name.indexOf("XIAODOU") < 0
                && name.indexOf("FFF") < 0 && name.indexOf("FFF") < 0
                && name.indexOf("FFF") < 0 && name.indexOf("FFF") < 0
                && name.indexOf("FFF") < 0
        ){
            // 连接信息里的名称可能不可用，改从已保存的网络中按 networkId 查找
            int networkId = info.getNetworkId();
            // If no saved network has the current networkId, name keeps the value from the
            // connection info.
            List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return "null ssid";
            }
            for (WifiConfiguration configuration : configuredNetworks) {
                if (configuration.networkId == networkId) {
                    name = configuration.SSID;
                    break;
                }
            }
        }
        //判断名称前后是否有双引号，如果有就去掉，没有直接返回
        if (name != null) {
            // Only a pair of quotes at both ends is removed; for example "\"Cam1\"" becomes Cam1,
            // while Cam1 is returned as it is.
            if (name.startsWith("\"")&&name.endsWith("\"")){
                ssid = name.substring(1,name.length()-1);
            }else {
                ssid = name;
            }
        }
        return ssid;
    }

    /**
     * Order matters here: the update check and the callbacks are set up before the view is
     * inflated, the UUID is ready before any push registration can run, and the adapter is
     * attached before StartPPPPThread reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SystemValue.configWifiSSID = "";
        CommonUtil.Log(1, "DEVTRACE123----------onCreateView fram");
        int appver = CommonUtil.getVersionCode(getActivity());
        t_newVer = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "newVer", 0);
        CommonUtil.Log(2, "SHIXAPPVER appVer:" + appver + "  t_newVer:" + t_newVer);

        // The prompt is posted only when both versions are known (non-zero) and the saved one is
        // larger; for example installed 24 and saved 25 posts CHECK_APPVER after one second.
        if (t_newVer != 0 && appver != 0 && t_newVer > appver) {
            PPPPMsgHandler.sendEmptyMessageDelayed(CHECK_APPVER, 1000);
        }

        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
        NUIMainActivity.setSHIXCOMMONInterface(new NUIMainActivity.SHIXCOMMONInterface() {
            @Override
            public void CallBackSHIXJasonCommon(String uuid, String common) {
                try {
                    JSONObject josTemp = new JSONObject(common);
                    josTemp.getInt("cmd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // These callbacks build Messages instead of touching views, so they can be called from any
        // thread; the Handler runs the work later on its own thread.
        NUIMainActivity.setConnectStatusInterface1(new NUIMainActivity.ConnectStatusInterface1() {
            @Override
            public void BSMsgNotifyData(String did, int msgType, int param) {
                CommonUtil.Log(2, "DEV BSMsgNotifyData :did:" + did + "  type:" + msgType+ " param\uff1a" + param);
                Bundle bd = new Bundle();
                final Message msg = PPPPMsgHandler.obtainMessage();
                // The native message type becomes msg.what directly, so types 0, 1, 3 and 4 reach
                // the matching cases and unknown types fall to default.
                msg.what = msgType;
                bd.putInt(STR_MSG_PARAM, param);
                bd.putString(STR_DID, did);
                msg.setData(bd);
                PPPPMsgHandler.sendMessage(msg);

            }

            @Override
            public void BSCallBack_TYPEMODE(String did, String json) {
                // A JSON containing "mj_other_login" is turned into a status-0 message with
                // parameter 110, which falls in the status set that stops the connection.
                if(json != null &&json.indexOf("mj_other_login") >= 0){
                    final Message msg = PPPPMsgHandler.obtainMessage();
                    msg.what = 0;
                    Bundle bd = new Bundle();
                    bd.putInt(STR_MSG_PARAM,110);
                    bd.putString(STR_DID,did);
                    msg.setData(bd);
                    PPPPMsgHandler.sendMessage(msg);
                }else {
                    CommonUtil.Log(2, "DEV BSCallBack_TYPEMODE :did:" + did + "  json:" + json);
                    // Each field is read in its own try so a missing key leaves that default (-1
                    // or "NO") instead of aborting; JSON that cannot be parsed at all posts
                    // nothing.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        int restrict = -1;
                        try {
                            restrict = jsonObject.getInt("restrict");
                        } catch (JSONException e) {

                        }
                        int type = -1;
                        try {
                            type = jsonObject.getInt("type");
                        } catch (JSONException e) {

                        }
                        int mode = -1;
                        try {
                            mode = jsonObject.getInt("mode");
                        } catch (JSONException e) {
                        }
                        String checkstr = "NO";
                        try {
                            checkstr = jsonObject.getString("checkstr");
                        } catch (JSONException e) {
                        }
                        String t_cloud_key = "NO";
                        try {
                            t_cloud_key = jsonObject.getString("cloud_key");
                        } catch (JSONException e) {
                        }
                        // The length test keeps the default "NO" (2 characters) from ever being
                        // saved as a cloud key.
                        if (t_cloud_key != null && t_cloud_key.length() > 2) {
                            CommonUtil.SaveCommonShare(getActivity(), did + "CLOUDKEY", t_cloud_key, -1);
                        }
                        // checkstr is always saved, "NO" included, before the message is posted,
                        // so the status-0 case reads the latest value.
                        CommonUtil.SaveCommonShare(getActivity(), did + "checkstr", checkstr, 0);
                        Bundle bd = new Bundle();
                        final Message msg = PPPPMsgHandler.obtainMessage();
                        msg.what = 3;
                        bd.putInt(STR_MSG_PARAM, restrict);
                        bd.putInt(STR_MSG_MODE, mode);
                        bd.putString(STR_CHECK, checkstr);
                        bd.putInt(STR_MSG_TYPE, type);
                        bd.putString(STR_DID, did);
                        msg.setData(bd);
                        PPPPMsgHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }



            @Override
            public void CallBackSHIXJasonCommon(String did, String json) {
                Log.d("TAG", "CallBackSHIXJasonCommon  did:" + did + " : PPPPMsgHandler : " + json);
                // indexOf must be greater than 0, so a JSON string that begins with "103" is not
                // forwarded; for example {"cmd":103} finds it at index 7 and is posted as message
                // 4.
                if (json.indexOf("103") > 0) {
                    Bundle bd = new Bundle();
                    final Message msg = PPPPMsgHandler.obtainMessage();
                    msg.what = 4;
                    bd.putString(STR_DID, did);
                    bd.putString(STR_ATT, json);
                    msg.setData(bd);
                    PPPPMsgHandler.sendMessage(msg);
                }
            }
        });

        // preuser must be opened before gltag and SHIXUUID are read from it.
        isRunCheck = false;
        preuser = getActivity().getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE);
        gltag = preuser.getInt("gltag", 0);
        ContentCommon.AP_ADD_UID = "";
        strUUID = preuser.getString("SHIXUUID","");
        // A stored id shorter than 2 characters counts as absent; a random UUID is generated and
        // committed synchronously so later runs reuse it.
        if(strUUID == null || strUUID.length() < 2){
            strUUID = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preuser.edit();
            editor.putString("SHIXUUID", strUUID);
            editor.commit();
        }
        // Copied into the global so the registration in the status-0 case can read it.
        SystemValue.strUUID = strUUID;
        contextL = getContext();
        // From here on, deletes started in SettingActivity come back through CallBackDelSet.
        SettingActivity.setDeleDetInterface(FragmentCameraList2.this);
        this.contactsLayout = inflater.inflate(
                R.layout.fragment_cameralist3, container, false);
        // 修改状态栏图标颜色
        setBlackTextStatusBar(true);
        setSystemBarHeight(contactsLayout);
        buttonAdd = contactsLayout.findViewById(R.id.buttonAdd);
        ll_bar = contactsLayout.findViewById(R.id.ll_bar);
        layoutAdd = contactsLayout.findViewById(R.id.layoutAdd);
        layout_cameralist = contactsLayout.findViewById(R.id.layout_cameralist);
        cameraListView = contactsLayout.findViewById(R.id.listviewCamera);
        tv_vinfo = contactsLayout.findViewById(R.id.tv_vinfo);
        tv_status = contactsLayout.findViewById(R.id.tv_status);
        // The help button opens LeftHelepActivity.
        contactsLayout.findViewById(R.id.toWxBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentCameraList2.this.startActivity(new Intent(FragmentCameraList2.this.getActivity(), LeftHelepActivity.class));
            }
        });
        // The status text asks the host, through newUiMainInterface, to apply style 3; nothing
        // happens when no host has been set.
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newUiMainInterface != null) {
                    newUiMainInterface.CallBackStyle(3);
                }
            }
        });
        tv_vinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Both add controls and the three top buttons go through onClick, which dispatches on the
        // view id.
        layoutAdd.setOnClickListener(this);
        buttonAdd.setOnClickListener(this);

        imbtn_four = contactsLayout.findViewById(R.id.imbtn_four);
        imbtn_view = contactsLayout.findViewById(R.id.imbtn_view);
        imbtn_ser = contactsLayout.findViewById(R.id.imbtn_ser);
        imbtn_add = contactsLayout.findViewById(R.id.imbtn_add);
        banner = contactsLayout.findViewById(R.id.banner);
        imbtn_four.setOnClickListener(this);
        imbtn_view.setOnClickListener(this);
        imbtn_ser.setOnClickListener(this);
        imbtn_add.setOnClickListener(this);
        btnEdit = contactsLayout.findViewById(R.id.main_edit);

        btnEdit.setOnClickListener(this);
        cameraListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Per-item clicks from the adapter: the clicked view's id selects the action. A camera at
        // status 2 for which checkChina returns true stops before any screen opens.
        listAdapter = new CameraList2Adapter(getActivity(),new CameraList2Adapter.OnItemClickListener() {
            @Override
            public void onClick(int pos,View view) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(getActivity(), 10);
                }
                final CameraParamsBean bean = listAdapter.getItemCamera(pos);
                if (bean == null) {
                    return;
                }
                if(bean.getDev_p2pstatus() == 2){
                    if(checkChina(bean.getDev_Did(),bean.getResetrict())){
                        return;
                    }
                }
                // The globals are written before any launch because the opened activities and the
                // command builders read the current camera from them.
                SystemValue.position = pos;
                SystemValue.doorBellAdmin = bean.getDev_User();
                SystemValue.doorBellPass = bean.getDev_Pwd();

                Intent intent = new Intent();
                SystemValue.devType = bean.getDevType();
                SystemValue.devMode = bean.getDevMode();
                switch (view.getId()) {
                    // Tapping the camera name opens TestCloudActivity for this id.
                    case R.id.cameraDevName:{
                        intent = new Intent();
                        intent.setClass(getActivity(), TestCloudActivity.class);
                        intent.putExtra("camera_option", 2);
                        intent.putExtra("cameraid", bean.getDev_Did());
                        startActivity(intent);
                    }
                    break;
                    case R.id.imgBtnPPPPSetting://设置
                        CommonUtil.Log(1, "devtrace 5");
                        intent
                                .setClass(getActivity(),
                                        SettingActivity.class);
                        intent.putExtra("cameraid", bean.getDev_Did());
                        intent.putExtra(
                                "camera_name",
                                bean.getDev_name());

                        startActivity(intent);
                        break;
                    // Opens CZActivity only when a stored "iccid" + did value is longer than 3
                    // characters; otherwise the click does nothing.
                    case R.id.iv_et:
                    case R.id.tv_track: {
                        String telPhone = CommonUtil.GetCommonShareStringValue(getActivity(),
                                "iccid" + bean.getDev_Did(), "");
                        if (telPhone != null && telPhone.length() > 3) {
                            intent.setClass(getActivity(),
                                    CZActivity.class);

                            intent.putExtra("did",
                                    bean.getDev_Did());

                            intent.putExtra("cameraid",
                                    bean.getDev_Did());
                            intent.putExtra("camera_name",
                                    bean.getDev_name());
                            startActivity(intent);
                            return;
                        }
                    }
                    break;
                    // Opens AddCameraActivity in option 2 with the current credentials and
                    // registers this fragment, so a delete made there comes back through
                    // CallBackDel.
                    case R.id.llSetting:

                        CommonUtil.Log(1, "devtrace 2");
                        SystemValue.doorBellAdmin = bean.getDev_User();
                        SystemValue.doorBellPass = bean.getDev_Pwd();
                        String name2 = bean.getDev_name();
                        String uid3 = bean.getDev_Did();
                        String user2 = bean.getDev_User();
                        String pwd2 = bean.getDev_Pwd();
                        Intent intent1 = new Intent(getActivity(), AddCameraActivity.class);
                        intent1.putExtra("camera_option", 2);
                        intent1.putExtra("camera_name", name2);
                        intent1.putExtra("cameraid", uid3);
                        intent1.putExtra("camera_user", user2);
                        intent1.putExtra("camera_pwd", pwd2);
                        startActivity(intent1);
                        AddCameraActivity.setDeleInterface(FragmentCameraList2.this);
                        return;
                    case R.id.llAlarm://设置
                    case R.id.iv_st://设置
                        CommonUtil.Log(1, "devtrace 4");
                        intent.setClass(getActivity(),
                                SettingActivity.class);
                        intent.putExtra("cameraid", bean.getDev_Did());
                        intent.putExtra("State", "" + bean.getDev_p2pstatus());
                        intent.putExtra(
                                "camera_name",
                                bean.getDev_name());
                        intent.putExtra("camera_mds", bean.getDev_mds());
                        startActivity(intent);
                        break;
                    // Snapshot tap: ids accepted by isNumber go to the map screen, statuses in the
                    // reconnect set restart the connection, and only status 2 opens live view.
                    case R.id.imgSnapshot:
                    {
                        if (ContentCommon.ISVISI) {
                            CommonUtil.Vibrate(getActivity(), 10);
                        }
                        Log.d("test", "00000000");
                        if (bean == null) {
                            Log.d("test", "111111");
                            return;
                        }
                        int status = bean.getDev_p2pstatus();
                        Log.d("test", "status:" + status);
                        Log.d("test", "22222222");
                        // For numeric ids the map screen needs the mds value; without it
                        // getDeviceInfo is called and a toast is shown instead. Note that the id
                        // is passed as camera_user and the GPS user id as cameraid.
                        if (CommonUtil.isNumber(bean.getDev_Did())) {
                            if(bean.getDev_mds() == null){
                                getDeviceInfo(bean.getDev_Did());
                                showToast("未获取到MDS");
                            }else{
                                Intent intent2 = new Intent(getActivity(), BaiDuMapActivity.class);
                                intent2.putExtra("cameraid", bean.getGpsUserId());
                                intent2.putExtra("camera_user", bean.getDev_Did());
                                intent2.putExtra("camera_mds", bean.getDev_mds());
                                startActivity(intent2);
                            }
                            return;
                        }
                        // Stop followed by Start, with an extra "test" argument, restarts the
                        // connection; the tap opens nothing, so the user must tap again after the
                        // status changes.
                        if (status == 5
                                || status == 7
                                || status == 6
                                || status == 8
                                || status == 3
                                || status == 110
                                || status == 4
                        ) {
                            Log.d("test", "33333333");
                            Log.d("test", "55555555");
                            String uid = bean.getDev_Did();
                            String cameraUserName = bean.getDev_User();
                            String cameraPassword = bean.getDev_Pwd();
                            if (CommonUtil.isNumber(uid)) {

                            } else {
                                StopPPPP(uid);
                                StartPPPP(uid, cameraUserName, cameraPassword, "test");
                            }
                            return;
                        } else {
                            Log.d("test", "4444444444");
                            if (status != 2) {
                                return;
                            }
                            if(checkChina(bean.getDev_Did(),bean.getResetrict())){
                                return;
                            }
                            SystemValue.doorBellAdmin = bean.getDev_User();
                            SystemValue.doorBellPass = bean.getDev_Pwd();
                            SystemValue.devType = bean.getDevType();
                            SystemValue.devMode = bean.getDevMode();
                            Intent intent2;
                            // devType 10001 picks the two-camera live screen; every other type
                            // uses NDNCameraLiveActivity, started for result with request code 2.
                            if(SystemValue.devType == 10001){
                                intent2 = new Intent(getActivity(), NDDoubleCameraLiveActivity.class);
                            }else{
                                intent2 = new Intent(getActivity(), NDNCameraLiveActivity.class);
                            }


                            String name = bean.getDev_name();
                            String uid = bean.getDev_Did();
                            String user = bean.getDev_User();
                            String pwd = bean.getDev_Pwd();
                            intent2.putExtra("camera_type", 1);
                            intent2.putExtra("stream_type", 3);
                            intent2.putExtra("camera_name", name);
                            intent2.putExtra("cameraid", uid);
                            intent2.putExtra("State",""+bean.getDev_p2pstatus());
                            intent2.putExtra("camera_user", user);
                            intent2.putExtra("camera_pwd", pwd);
                            intent2.putExtra("modep", 1);
                            startActivityForResult(intent2, 2);
                        }
                    }

                        break;
                    // Cloud routing uses the keys saved by the attribute case: with more than 0
                    // cloud days, a cloudAk shorter than 3 characters opens CloudDateActivity, a
                    // key equal to APP_cscloud opens CloudAllEosActivity, and any other key opens
                    // CloudAllOssActivity; with 0 days the purchase screen OrderActivity opens.
                    case R.id.iv_yun:
                    case R.id.llVideo:
                        if (isAPMode) {
                            showToast(R.string.show_ap_notify);
                            return;
                        }
                        int t_Cloud = CommonUtil.GetCommonShareIntValue(getActivity(), bean.getDev_Did() + "Cloud", 0);
                        int t_type = CommonUtil.GetCommonShareIntValue(getActivity(), bean.getDev_Did() + "cloudType", 0);
                        String t_Key = CommonUtil.GetCommonShareStringValue(getActivity(), bean.getDev_Did()+"cloudAk", "");
                        CommonUtil.Log(2, "CLOUDDEV  保存云存天数X:" + t_Cloud + "  值:" + bean.getDev_Did() + "Cloud");
                        CommonUtil.Log(1, "CLOUDSHIX cloudType:" + t_type + "  CloudAk:" + t_Key + "  goodDays："+ t_Cloud +"  Key:" + bean.getDev_Did() + "Cloud");
                        if (t_Cloud > 0) {
                            if(t_Key == null || t_Key.length() < 3){
                                intent = new Intent(getActivity(), CloudDateActivity.class);
                            }else{
                                if(t_Key.equals(CommonAppUtil.APP_cscloud())){
                                    intent = new Intent(getActivity(), CloudAllEosActivity.class);
                                }else{
                                    intent = new Intent(getActivity(), CloudAllOssActivity.class);
                                }
                            }

                        }
                        else {
                            intent = new Intent(getActivity(), OrderActivity.class);
                        }
                        intent.putExtra("cameraid", bean.getDev_Did());
                        intent.putExtra("camera_name", bean.getDev_name());
                        startActivity(intent);
                        break;
                    // Ids accepted by SHIX_isBkDid always open TfFilesActivity; for the others, a
                    // saved "tfPlay" of 1 opens PlayBackTimeActivity and any other value opens
                    // PlayBackTFActivity.
                    case R.id.llPic://SD卡图片
                        CommonUtil.Log(1, "devtrace 3");
                        int t_tfPlay = CommonUtil.GetCommonShareIntValue(getActivity(), bean.getDev_Did() + "tfPlay", 0);
                        if(CommonUtil.SHIX_isBkDid(bean.getDev_Did())){
                            intent = new Intent(getActivity(), TfFilesActivity.class);
                            intent.putExtra("camera_name", bean.getDev_name());
                            intent.putExtra("cameraid", bean.getDev_Did());
                            intent.putExtra("camera_pwd", bean.getDev_Pwd());
                            intent.putExtra("camera_user", bean.getDev_User());
                            startActivity(intent);
                        }
                        else {
                            if (t_tfPlay == 1) {
                                intent = new Intent(getActivity(), PlayBackTimeActivity.class);
                                intent.putExtra("camera_name", bean.getDev_name());
                                intent.putExtra("cameraid", bean.getDev_Did());
                                intent.putExtra("camera_pwd", bean.getDev_Pwd());
                                intent.putExtra("camera_user", bean.getDev_User());
                                startActivity(intent);
                            } else {

                                intent = new Intent(getActivity(), PlayBackTFActivity.class);
                                intent.putExtra("camera_name", bean.getDev_name());
                                intent.putExtra("cameraid", bean.getDev_Did());
                                intent.putExtra("camera_pwd", bean.getDev_Pwd());
                                intent.putExtra("camera_user", bean.getDev_User());
                                startActivity(intent);
                            }

                        }

                        return;
                    default:
                        break;
                }
            }
        });



        cameraListView.setAdapter(listAdapter);

        // Loading the saved devices and starting their connections happens off the main thread,
        // because StartCameraPPPP sleeps between cameras.
        new Thread( new StartPPPPThread() ).start();

        if (newUiMainInterface != null) {
            newUiMainInterface.CallBackStyle(gltag);
        }
        // Called from onCreateView, which already runs on the UI thread, so runOnUiThread runs
        // this block at once, before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                int t_ispush = CommonUtil.GetCommonShareIntValue(getActivity(), "isPush", 0);
                // With "isPush" at 0 ads may load; any other value hides the CardView1 ad card for
                // good.
                if(t_ispush == 0){
                    initAdView(contactsLayout);
                    OtherCount = CommonAppUtil.APP_GetListCount();
                    // The container stays hidden until an ad arrives. Type 0 uses the TTAdNative
                    // SDK, type 2 uses NativeExpressAD, and any other type uses OtherCount's
                    // parity: for example, 4 loads NativeExpressAD and 3 loads TTAdNative. The
                    // null checks keep a second SDK or a second load from starting, and any
                    // exception is swallowed.
                    if (CommonAppUtil.APP_adList()) {
                        mExpressContainer.setVisibility(View.GONE);
                        try{
                            if (CommonAppUtil.APP_adOtherType()==0 && nativeExpressAD == null){
                                if (mTTAdNative == null) {
                                    initTTSDKConfig();
                                    loadExpressAd("YOUR_CSJ_CODE_ID", 600, 120);
                                }
                            }else if (CommonAppUtil.APP_adOtherType()==2 ){
                                if (mTTAdNative == null && nativeExpressAD == null) {
                                    loadAd();
                                }
                            }else {
                                if (OtherCount %2==0) {
                                    if (mTTAdNative == null&& nativeExpressAD == null) {
                                        CommonUtil.LogAPP(1, "Start-----YL-----Fra");
                                        loadAd();
                                    }
                                }else {
                                    if (mTTAdNative == null&& nativeExpressAD == null) {
                                        CommonUtil.LogAPP(1, "Start-----CSJ-----Fra");
                                        initTTSDKConfig();
                                        loadExpressAd("YOUR_CSJ_CODE_ID", 600, 120);
                                    }
                                }
                            }
                        }catch (Exception e){
                        }
                    }

                }else{
                    contactsLayout.findViewById(R.id.CardView1).setVisibility(View.GONE);
                }

            }
        });
        return contactsLayout;
    }

    /**
     * Layout style flag; imbtn_view switches it between 0 and 1 and saves it in preuser as
     * "gltag".
     */
    private int gltag = 0;
    private ImageView buttonAdd;
    private int lxTime;
    private ImageButton imbtn_four;
    private ImageButton imbtn_view;
    private ImageView imbtn_ser,imbtn_add;
    private IWXAPI api;
    private TextView tv_vinfo,tv_status;
    private Banner banner;
    private LinearLayout ll_bar;
    private View systemBar;

    /**
     * Runs on every return to the screen: it may post the help prompt, checks the SSID for an
     * access-point camera, and refreshes the list.
     */
    @Override
    public void onResume() {
        Log.d("TAG", "onResume: " + SystemValue.arrayList.size());
        ll_bar.setBackground(getActivity().getResources().getDrawable(R.mipmap.qh_bg1));
        //-----------引导页-----------
        if ((firstGo = preuser.getInt("firstGo", 0)) == 0) {
            // The one-second sleep runs on a new thread so the main thread is not blocked; the
            // handler then shows the dialog.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    PPPPMsgHandler.sendEmptyMessage(12330);
                    super.run();
                }
            }.start();
        }


        nowssid = getWifiSSID();
        // The global flag is cleared before each check, so it is true only while the current SSID
        // contains a listed substring.
        SystemValue.isApMode = false;
        if(nowssid.indexOf("DGO") < 0 && nowssid.indexOf("EEE") < 0
                && nowssid.indexOf("DDD") < 0 && nowssid.indexOf("AAA") < 0
                && nowssid.indexOf("DGK") < 0 && nowssid.indexOf("PIX") < 0
                && nowssid.indexOf("XIAODOU") < 0
                && nowssid.indexOf("FFF") < 0 && nowssid.indexOf("FFF") < 0
                && nowssid.indexOf("FFF") < 0 && nowssid.indexOf("FFF") < 0 && nowssid.indexOf("FFF") < 0
             ){
            isAPMode = false;
        }else
        {
            // On a matching SSID, ids accepted by SHIX_isBkDid and ids rejected by isMJCamera are
            // added with addCamera and set isAPMode. For MJ ids nothing is added and isAPMode
            // keeps its earlier value, while SystemValue.isApMode still becomes true.
            if(CommonUtil.SHIX_isBkDid(nowssid) == true){
                isFirstAdd = false;
                isAPMode= true;
                addCamera(nowssid);
            } else {
                if(CommonUtil.isMJCamera(nowssid) == true){

                }else{
                    isFirstAdd = false;
                    isAPMode= true;
                    addCamera(nowssid);
                }
            }

            SystemValue.isApMode = true;
        }
        if (SystemValue.arrayList.size() == 0) {
            layoutAdd.setVisibility(View.VISIBLE);
            layout_cameralist.setVisibility(View.VISIBLE);
        } else {
            layoutAdd.setVisibility(View.GONE);
            layout_cameralist.setVisibility(View.GONE);
        }

        listAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Asks the GPS server for the device's state with an async OkHttp call; the response is parsed
     * on OkHttp's thread and the bean and list are updated inside runOnUiThread.
     */
    final void getDeviceState(final CameraParamsBean deviceBean, final String deviceMds, final String did) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("method", "getUserAndGpsInfoByIDsUtc")
                .add("mds", deviceMds)
                .add("mapType", "GAODE")
                .add("option", "cn")
                .add("user_id", did)
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
                .url(CommonAppUtil.getGpsServer() + "/GetDateServices.asmx/GetDate")
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onResponse: onFailure"+ e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Any failure in parsing or indexing, such as an empty records list, is caught and
                // only logged, which leaves the bean unchanged.
                try {
                    String s = response.body().string();
                    Type t = new TypeToken<BaiDuPositionRes>() {
                    }.getType();//创建TypeToken子类的匿名对象，调用getType方法得到type对象
                    final BaiDuPositionRes bean = new Gson().fromJson(s, t);
                    final ArrayList<ArrayList<String>> records = bean.getRecords();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Field 21 of the first record is split on commas; fewer than 4 parts
                            // marks the device -1, saves it and shows a toast.
                            String[] split = records.get(0).get(21).split(",");
                            if (split.length < 4) {
                                deviceBean.setDev_p2pstatus(-1);
                                ContentCommon.SHIX_saveDev(deviceBean);
                                showToast(deviceBean.getDev_name()+"请先启动设备");
                                listAdapter.notifyDataSetChanged();
                                return;
                            }
                            // Parts 2 and 3 have the form label:value; the power value is taken
                            // from whichever part starts with the power-state label, and is null
                            // if neither does.
                            String status = split[2].substring(split[2].indexOf(":") + 1);
                            String powerStatus= split[3].substring(split[3].indexOf(":") + 1);
                            String powerStatus1;
                            if (split[2].startsWith("远程开关机状态")) {
                                powerStatus1 = status;
                            } else if (split[3].startsWith("远程开关机状态")) {
                                powerStatus1 = powerStatus;
                            } else {
                                powerStatus1 = null;
                            }
                            long gpsTime = Long.parseLong(records.get(0).get(15));
                            long mcuTime = Long.parseLong(records.get(0).get(7));
                            // Treating both fields as milliseconds, the difference becomes whole
                            // hours: 100,000,000 ms gives 27, which is over 25 and sets -1. Either
                            // the stored power-off value or an overTime above 25 sets -1;
                            // otherwise 2.
                            int overTime = (int) ((gpsTime - mcuTime) / 1000 / 60 / 60);
                            if ("关机".equals(powerStatus1) || overTime > 25) {
                                deviceBean.setDev_p2pstatus(-1);
                            } else {
                                deviceBean.setDev_p2pstatus(2);
                            }
                            ContentCommon.SHIX_saveDev(deviceBean);
                            listAdapter.notifyDataSetChanged();


                        }
                    });


                }catch (Exception e){
                    Log.d("TAG", "getDeviceState Exception: "+ e.getMessage());
                }
            }


        });
    }

    private void getDeviceInfo(final String user) {
    }

    private void initCameraList() {
    }

    /**
     * Adds an access-point camera with default name and credentials unless one with the same id
     * (case-insensitive) exists. On a duplicate it returns early, so the visibility update at the
     * end is skipped.
     */
    private void addCamera(String uid) {
        isHaveAdd = false;
        for (CameraParamsBean cameraParamsBean : SystemValue.arrayList) {
            if (uid.equalsIgnoreCase(cameraParamsBean.getDev_Did())) {
                isHaveAdd = true;
                return;
            }
        }

        if (!isHaveAdd) {
            isFirstAdd = true;
            // Records the new id so the status-0 case runs checkChina1 for it once.
            ContentCommon.AP_ADD_UID = uid;
            CameraParamsBean bean = new CameraParamsBean();

            bean.setDev_Did(uid);
            bean.setDev_name("Camera");
            bean.setDev_User("admin");
            bean.setDev_Pwd("6666");
            SystemValue.arrayList.add(bean);
            ContentCommon.SHIX_saveDev(bean);

            // The option-5 broadcast goes to this fragment's own CameraInfoReceiver, which
            // restarts the connection for the new id.
            Intent intent = new Intent();
            intent.setAction("object.newui.client.camerainforeceiver");
            intent.putExtra("camera_option", 5);
            intent.putExtra("cameraid", uid);
            getActivity().sendBroadcast(intent);
        }


        if (SystemValue.arrayList.size() == 0) {
            layoutAdd.setVisibility(View.VISIBLE);
            layout_cameralist.setVisibility(View.VISIBLE);
        } else {
            layoutAdd.setVisibility(View.GONE);
            layout_cameralist.setVisibility(View.GONE);
        }
    }

    boolean isHaveAdd = false;

    /**
     * Body of the background thread started in onCreateView: SHIX_getDevs loads the devices first,
     * then their connections start; any exception from starting is swallowed.
     */
    public class StartPPPPThread implements Runnable {

        @Override
        public void run() {
            ContentCommon.SHIX_getDevs();
            try {
                StartCameraPPPP();
            } catch (Exception e) {}

        }
    }

    /**
     * Walks the adapter in order and starts a connection for each non-numeric id, 100 ms apart;
     * for example, five cameras take about half a second.
     */
    private void StartCameraPPPP() {
        int count = listAdapter.getCount();

        for (int i = 0; i < count; i++) {
            CameraParamsBean camera = listAdapter.getOnItem(i);
            if (CommonUtil.isNumber(camera.getDev_Did())) {

            } else {

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                if (CommonUtil.isNumber(camera.getDev_Did())) {

                } else {
                    StartPPPP(camera.getDev_Did(), camera.getDev_User(),
                            camera.getDev_Pwd());

                }
            }

        }
    }

    /**
     * Static hook; the delete dialog calls it after removing a camera so the host can refresh.
     */
    public static void setRefreshInterface(RefreshInterface refresh) {
        refreshInterface = refresh;
    }

    public static void setNewUiMainInterface(
            NewUiMainInterface newUiMainInterface) {
        FragmentCameraList2.newUiMainInterface = newUiMainInterface;
    }


    private static RefreshInterface refreshInterface;

    /**
     * Delete request from AddCameraActivity; it goes to the same confirm dialog as deletes from
     * SettingActivity.
     */
    @Override
    public void CallBackDel(String did, String devName) {
        CommonUtil.Log(1, "devtrace CallBackDel:" + did);
        CameraParamsBean bean = getCameraBean(did);
        if (bean != null) {
            bean.getDev_p2pstatus();
        }
        showDeleteCameraDialog(did, Effectstype.Slidetop,  devName);
    }


    /**
     * delPhoneKey runs as soon as the dialog is requested, before the user confirms or cancels;
     * its exceptions are ignored so the dialog still shows.
     */
    private void showDeleteCameraDialog(final String cameraId,
                                        Effectstype effect, String camera_name) {
        if(cameraId != null){
            try {
                delPhoneKey(cameraId);
            }catch (Exception e){

            }

        }

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(getActivity());

        dialogBuilder
                .withTitle(camera_name);
        dialogBuilder.withMessage(getString(R.string.tips_msg_delete_camera));
        dialogBuilder.withEffect(effect);

        dialogBuilder.setButton1Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();

            }
        }).setButton2Click(new View.OnClickListener() {

            // On confirm: stop a non-numeric id's connection, remove the bean from the global list
            // and from storage, update visibility, tell the host, then refresh the adapter.
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: "+cameraId);
                if (!CommonUtil.isNumber(cameraId)) {
                    StopPPPP(cameraId);
                }
                CameraParamsBean bean = getCameraBean(cameraId);
                SystemValue.arrayList.remove(bean);
                ContentCommon.SHIX_delDev(bean);
                if (SystemValue.arrayList.size() == 0) {

                    layoutAdd.setVisibility(View.VISIBLE);
                    layout_cameralist.setVisibility(View.VISIBLE);
                } else {

                    layoutAdd.setVisibility(View.GONE);
                    layout_cameralist.setVisibility(View.GONE);
                }
                if (refreshInterface != null) {
                    refreshInterface.CallBackDelRefresh();
                }
                dialogBuilder.dismiss();
                listAdapter.notifyDataSetChanged();

            }
        }).show();
    }

    @Override
    public void CallBackDelSet(String did, String devName) {
        CommonUtil.Log(1, "devtrace CallBackDel:" + did);
        showDeleteCameraDialog(did, Effectstype.Slidetop, devName);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * receiver was registered on the activity in onStart, so it must be unregistered from the same
     * activity before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Registration happens only when receiver is null. RECEIVER_NOT_EXPORTED restricts delivery to
     * broadcasts from this app, such as the option-5 broadcast from addCamera.
     */
    @Override
    public void onStart() {
        if (receiver == null) {
            receiver = new CameraInfoReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("object.newui.client.camerainforeceiver");
            filter.addAction("back");
            filter.addAction("other");
            ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        super.onStart();
    }

    /**
     * 判断 用户是否打开了 GPS 或 网络定位开关
     *
     * @return true 表示成功打开
     */
    public static boolean isLocationEnabled(Context context) {
        // True when either the GPS or the network location provider is on.
        LocationManager locationManager =  (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return (isGps || isNetwork);
    }

    /**
     * Top-bar clicks, each with an optional vibration when ContentCommon.ISVISI is set.
     */
    @Override
    public void onClick(View v) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(getActivity(), 10);
        }
        switch (v.getId()) {
            case R.id.layoutAdd:
            case R.id.buttonAdd:
            case R.id.imbtn_add: {
                // The add screen opens only after every location permission in
                // checkPermissionLocation is granted; otherwise a prompt asks for them.
                if (!CommonUtil.checkPermissionAll(getActivity(), CommonUtil.checkPermissionLocation())) {
                    // 没有权限,提示去设置
                    showDialogPermission(getActivity(), getString(R.string.permission_prompt_positioning), CommonUtil.checkPermissionLocation());
                } else {
                    Intent intentAdd = new Intent(getActivity(), AddShowActivity.class);
                    startActivity(intentAdd);
                }
            }
            break;
            case R.id.imbtn_ser:
                startActivity(new Intent(getActivity(), WXEntryActivity.class));
                break;
            case R.id.imbtn_view:
                // Switches gltag between 0 and 1, tells the host to apply it and saves it with a
                // synchronous commit, so onCreateView restores it next time.
                if (gltag == 0) {
                    gltag = 1;
                } else {
                    gltag = 0;
                }
                if (newUiMainInterface != null) {
                    newUiMainInterface.CallBackStyle(gltag);
                }
                SharedPreferences.Editor editor = preuser.edit();
                editor.putInt("gltag", gltag);
                editor.commit();
                break;
            default:
                break;
        }
    }

    private synchronized boolean delCameraFromdb(String uid) {
        return false;
    }

    private synchronized void addCamera2db(String cameraName, String cameraId, String viewAccount, String viewPassword) {
    }

    /**
     * Public version of the per-item actions keyed by view id. It differs from the adapter
     * callback: iv_et opens AddCameraActivity here, and llPic ignores the saved "tfPlay" value.
     */
    public void showSetting(int position, int id) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(getActivity(), 10);
        }
        final CameraParamsBean bean = listAdapter.getItemCamera(position);
        if (bean == null) {
            return;
        }
        if(bean.getDev_p2pstatus() == 2){
            if(checkChina(bean.getDev_Did(),bean.getResetrict())){
                return;
            }
        }
        SystemValue.position = position;
        SystemValue.doorBellAdmin = bean.getDev_User();
        SystemValue.doorBellPass = bean.getDev_Pwd();

        Intent intent = new Intent();
        SystemValue.devType = bean.getDevType();
        SystemValue.devMode = bean.getDevMode();
        switch (id) {
            case R.id.imgBtnPPPPSetting://设置
                CommonUtil.Log(1, "devtrace 5");
                intent.setClass(getActivity(), SettingActivity.class);
                intent.putExtra("cameraid", bean.getDev_Did());
                intent.putExtra("camera_name", bean.getDev_name());
                startActivity(intent);
                break;
            case R.id.iv_et:
            // Like the adapter's llSetting branch, this registers the fragment so deletes made in
            // AddCameraActivity return through CallBackDel.
            case R.id.llSetting: {
                CommonUtil.Log(1, "devtrace 2");
                SystemValue.doorBellAdmin = bean.getDev_User();
                SystemValue.doorBellPass = bean.getDev_Pwd();
                String name2 = bean.getDev_name();
                String uid3 = bean.getDev_Did();
                String user2 = bean.getDev_User();
                String pwd2 = bean.getDev_Pwd();
                Intent intent1 = new Intent(getActivity(), AddCameraActivity.class);
                intent1.putExtra("camera_option", 2);
                intent1.putExtra("camera_name", name2);
                intent1.putExtra("cameraid", uid3);
                intent1.putExtra("camera_user", user2);
                intent1.putExtra("camera_pwd", pwd2);
                startActivity(intent1);
                AddCameraActivity.setDeleInterface(this);
                return;
            }
            case R.id.iv_st://设置
            case R.id.llAlarm://设置
                CommonUtil.Log(1, "devtrace 4" + bean.getDev_p2pstatus());
                intent.setClass(getActivity(), SettingActivity.class);
                intent.putExtra("cameraid", bean.getDev_Did());
                intent.putExtra("camera_name", bean.getDev_name());
                startActivity(intent);
                break;
            case R.id.iv_yun:
            case R.id.llVideo: {
                if (isAPMode) {
                    showToast(R.string.show_ap_notify);
                    return;
                }
                int t_Cloud = CommonUtil.GetCommonShareIntValue(getActivity(), bean.getDev_Did() + "Cloud", 0);
                int t_type = CommonUtil.GetCommonShareIntValue(getActivity(), bean.getDev_Did() + "cloudType", 0);
                String t_Key = CommonUtil.GetCommonShareStringValue(getActivity(), bean.getDev_Did()+"cloudAk", "");
                CommonUtil.Log(2, "CLOUDDEV  保存云存天数:" + t_Cloud + "  值:" + bean.getDev_Did() + "Cloud");
                CommonUtil.Log(1, "CLOUDSHIX cloudType:" + t_type + "  CloudAk:" + t_Key + "  goodDays："+ t_Cloud +"  Key:" + bean.getDev_Did() + "Cloud");
                if (t_Cloud > 0) {
                    if(t_Key == null || t_Key.length() < 3){
                        intent.setClass(getActivity(), CloudDateActivity.class);
                    }else{
                        if(t_Key.equals(CommonAppUtil.APP_cscloud())){
                            intent.setClass(getActivity(), CloudAllEosActivity.class);
                        }else{
                            intent.setClass(getActivity(), CloudAllOssActivity.class);
                        }
                    }
                } else {
                    intent.setClass(getActivity(), OrderActivity.class);
                }
                intent.putExtra("cameraid", bean.getDev_Did());
                intent.putExtra("camera_name", bean.getDev_name());
                startActivity(intent);
                break;
            }
            case R.id.llPic://SD卡图片
                CommonUtil.Log(1, "devtrace 3");
                SystemValue.doorBellAdmin = bean.getDev_User();
                SystemValue.doorBellPass = bean.getDev_Pwd();
                if(CommonUtil.SHIX_isBkDid(bean.getDev_Did())){
                    Intent intent2 = new Intent(getActivity(), TfFilesActivity.class);
                    intent2.putExtra("camera_name", bean.getDev_name());
                    intent2.putExtra("cameraid", bean.getDev_Did());
                    intent2.putExtra("camera_pwd", bean.getDev_Pwd());
                    intent2.putExtra("camera_user", bean.getDev_User());
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), PlayBackTFActivity.class);
                    intent2.putExtra("camera_name", bean.getDev_name());
                    intent2.putExtra("cameraid", bean.getDev_Did());
                    intent2.putExtra("camera_pwd", bean.getDev_Pwd());
                    intent2.putExtra("camera_user", bean.getDev_User());
                    startActivity(intent2);
                }
                return;
            default:
                break;
        }
    }

    /**
     * Linear, case-insensitive search of the adapter; as a side effect it stores the found index
     * in SystemValue.position, so each lookup from the Handler moves that global. Returns null
     * when no item matches.
     */
    private CameraParamsBean getCameraBean(String did) {
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CameraParamsBean camera = listAdapter.getOnItem(i);
            if (camera.getDev_Did().equalsIgnoreCase(did)) {
                SystemValue.position = i;
                return camera;
            }
        }
        return null;
    }

    /**
     * List-item click for AdapterView hosts: "GPS_" users open the map, the reconnect status set
     * restarts the connection, and only status 2, after checkChina allows it, opens live view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(getActivity(), 10);
        }
        CameraParamsBean bean = listAdapter.getOnItem(position);
        Log.d("test", "00000000");
        if (bean == null) {
            Log.d("test", "111111");
            return;
        }
        if (bean.getDev_User().equalsIgnoreCase("GPS_")) {
            if (bean.getDev_User().equalsIgnoreCase("GPS_")) {
                // Both branches of the gpsGoodDays test start the same map intent; the value is
                // only logged.
                int gpsGoodDays = CommonUtil.GetCommonShareIntValue(getActivity(), bean.getDev_Did() + "GPSCloud", 0);
                CommonUtil.Log(1, "gpsGoodDays:" + gpsGoodDays);
                if (gpsGoodDays > 0) {
                    Intent intent = new Intent(getActivity(), BaiDuMapActivity.class);
                    intent.putExtra("cameraid", bean.getGpsUserId());
                    intent.putExtra("camera_user", bean.getDev_Did());
                    intent.putExtra("camera_mds", bean.getDev_mds());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BaiDuMapActivity.class);
                    intent.putExtra("cameraid", bean.getGpsUserId());
                    intent.putExtra("camera_user", bean.getDev_Did());
                    intent.putExtra("camera_mds", bean.getDev_mds());
                    startActivity(intent);
                }
            }
            return;
        }
        int status = bean.getDev_p2pstatus();
        Log.d("test", "22222222");
        if (status == 5 || status == 7 || status == 6 || status == 8 || status == 3
                || status == 110 || status == 4) {
            Log.d("test", "33333333");
            Log.d("test", "55555555");
            String uid = bean.getDev_Did();
            String cameraUserName = bean.getDev_User();
            String cameraPassword = bean.getDev_Pwd();
            if (!CommonUtil.isNumber(uid)) {
                StopPPPP(uid);
                StartPPPP(uid, cameraUserName, cameraPassword, "test");
            }
            return;
        }
        Log.d("test", "4444444444");
        if (status != 2) {
            return;
        }
        if (checkChina(bean.getDev_Did(), bean.getResetrict())) {
            return;
        }
        String uid = bean.getDev_Did();
        String name = bean.getDev_name();
        String user = bean.getDev_User();
        String pwd = bean.getDev_Pwd();
        SystemValue.doorBellAdmin = bean.getDev_User();
        SystemValue.doorBellPass = bean.getDev_Pwd();
        SystemValue.devType = bean.getDevType();
        SystemValue.devMode = bean.getDevMode();
        Intent intent;
        if (SystemValue.devType == 10001) {
            intent = new Intent(getActivity(), NDDoubleCameraLiveActivity.class);
        } else {
            intent = new Intent(getActivity(), NDNCameraLiveActivity.class);
        }
        intent.putExtra("camera_type", 1);
        intent.putExtra("stream_type", 3);
        intent.putExtra("camera_name", name);
        intent.putExtra("cameraid", uid);
        intent.putExtra("camera_user", user);
        intent.putExtra("camera_pwd", pwd);
        intent.putExtra("modep", 1);
        startActivityForResult(intent, 2);
    }

    /**
     * The command is built from the SystemValue credentials, so the caller must set doorBellAdmin
     * and doorBellPass for this camera first.
     */
    private void setWifi(String strDid, String ssid, String pwd, String encSsid, String encPwd, int encryption) {
        NativeCaller.TransferMessage(strDid,
                CommonUtil.SHIX_SetWifi(SystemValue.doorBellAdmin, SystemValue.doorBellPass, ssid, pwd, encSsid, encPwd,
                        encryption), 0);
    }

    /**
     * Handles "other" by asking the adapter to resend statuses; all other actions carry a
     * camera_option that selects restart (5), update (2 or 3) or add.
     */
    class CameraInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("devtrace1", "CameraInfoReceiver");
            if ("other".equals(action)) {

                listAdapter.sendCameraStatus();

            } else {
                // 0xFFFF is the default used when the extra is missing; such intents are ignored.
                int option = intent.getIntExtra("camera_option", 0xFFFF);
                if (option == 0xFFFF) {
                    return;
                }
                final String cameraName = intent.getStringExtra("camera_name");
                final String cameraId = intent.getStringExtra("cameraid");
                String viewAccount = intent.getStringExtra("camera_user");
                String viewPassword = intent.getStringExtra("camera_pwd");
                if (cameraId != null) {
                    // Option 5 restarts the connection of a camera already in the list. Since 5 is
                    // neither 2 nor 3, it also reaches the add branch below, and the result there
                    // depends on AddCamera.
                    if (option == 5 ) {
                        CameraParamsBean bean = getCameraBean(cameraId);
                        if (bean != null) {
                            CommonUtil.Log(1, "devtrace1:" + bean.getDev_Did());
                            if (!CommonUtil.isNumber(cameraId)) {
                                StopPPPP(cameraId);
                                StartPPPP(bean.getDev_Did(), bean.getDev_User(),
                                        bean.getDev_Pwd());
                            }
                        } else {
                            CommonUtil.Log(1, "devtrace1: bean==null");
                        }

                    }
                }
                // Options 2 and 3 are handled alike: after UpdateCamera succeeds, the old
                // connection is stopped, the thread waits 500 ms and a new one starts with the new
                // credentials; onReceive runs on the main thread, so the UI waits too.
                if (option == 2) {
                    String old_id = intent.getStringExtra("camera_old_id");
                    if (listAdapter.UpdateCamera(old_id, cameraName, cameraId,viewAccount, viewPassword)) {
                        if (CommonUtil.isNumber(cameraId)) {

                        } else {
                            StopPPPP(cameraId);
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (CommonUtil.isNumber(cameraId)) {

                        } else {
                            StartPPPP(cameraId, viewAccount, viewPassword);
                        }
                    }
                } else if (option == 3) {

                    String old_id = intent.getStringExtra("camera_old_id");
                    if (listAdapter.UpdateCamera(old_id, cameraName, cameraId,viewAccount, viewPassword)) {
                        if (CommonUtil.isNumber(cameraId)) {

                        } else {
                            StopPPPP(cameraId);
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (CommonUtil.isNumber(cameraId)) {

                        } else {
                            StartPPPP(cameraId, viewAccount, viewPassword);
                        }

                    }

                } else if (listAdapter.getCount() < 20) {
                    CommonUtil.Log(1, "devtrace2 listAdapter.getCount() < 20");
                    if (listAdapter.AddCamera(cameraName, cameraId,viewAccount, viewPassword)) {
                        CommonUtil.Log(1, "devtrace2 StopPPPP(did);");
                        if (CommonUtil.isNumber(cameraId)) {
                        } else {
                            StartPPPP(cameraId, viewAccount, viewPassword);
                        }
                        CommonUtil.Log(1, "devtrace2 StartPPPP(did):" + cameraId);

                        // The "del_add_modify_camera" broadcast is sent from a new thread after
                        // the add succeeds.
                        new Thread() {
                            public void run() {
                                Intent intent = new Intent("del_add_modify_camera");
                                intent.putExtra("type", 1);
                                intent.putExtra("cameraid", cameraId);
                                intent.putExtra("name",cameraName);
                                getActivity().sendBroadcast(intent);
                            }
                        }.start();
                        if (SystemValue.arrayList.size() == 0) {

                            layoutAdd.setVisibility(View.VISIBLE);
                            layout_cameralist.setVisibility(View.VISIBLE);
                        } else {

                            layoutAdd.setVisibility(View.GONE);
                            layout_cameralist.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showToast(R.string.add_camer_no_add);
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    public interface RefreshInterface {
        void CallBackDelRefresh();
    }

    public interface NewUiMainInterface {
        void CallBackStyle(int gltag);
    }

    private static NewUiMainInterface newUiMainInterface;

    /**
     * Loader for the Banner widget that delegates each image to Glide.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Holds whichever SDK's ad view was rendered last; every load path clears it first.
     */
    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    private boolean mHasShowDownloadActive = false;

    private void initAdView(View view) {
        mExpressContainer = view.findViewById(R.id.express_container);
    }

    /**
     * A non-null mTTAdNative afterwards also stops onCreateView from starting the other SDK.
     */
    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
    }

    /**
     * Requests one express ad of the given size in dp. On error the container is cleared, and
     * error 20001 with "228" after the first character of the message also hides the ad card.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        mExpressContainer.removeAllViews();
        CommonUtil.Log(1, "SHIX--GG  codeId: " + codeId + " expressViewWidth:" + expressViewWidth
                + "  expressViewHeight:" + expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
                CommonUtil.Log(1, "SHIX--GG  load error : " + code + ", " + message);
                if (code == 20001 && message.indexOf("228") > 0) {
                    contactsLayout.findViewById(R.id.CardView1).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used; listeners are bound before render so onRenderSuccess
                // can put the view into the container.
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                CommonUtil.Log(1, "SHIX--GG  load success!");
                mExpressContainer.setVisibility(View.VISIBLE);
                if (mTTAd != null) {
                    mTTAd.render();
                }
            }
        });
    }

    /**
     * A successful render replaces the container contents with the ad view; the download listener
     * is attached only for download-type ads, and the "active" log is written once per fragment
     * through mHasShowDownloadActive.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        CommonUtil.Log(1, "SHIX--GG  bindAdListener");
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                CommonUtil.Log(1, "SHIX--GG  广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                CommonUtil.Log(1, "SHIX--GG  广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                CommonUtil.Log(1, "SHIX--GG  onRenderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                CommonUtil.Log(1, "SHIX--GG  渲染成功");
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });

        bindDislike(ad, false);
        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                CommonUtil.Log(1, "SHIX--GG  点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    CommonUtil.Log(1, "SHIX--GG  下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                CommonUtil.Log(1, "SHIX--GG  下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                CommonUtil.Log(1, "SHIX--GG  下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                CommonUtil.Log(1, "SHIX--GG  安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                CommonUtil.Log(1, "SHIX--GG  点击安装");
            }
        });
    }

    /**
     * 绑定dislike事件 模版API和非模版API不同实现
     *
     * @param ad          TTNativeExpressAd
     * @param customStyle 模版API为false
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The only call in this class passes false, so the default dislike popup below is used and
        // choosing a reason clears the container.
        if (customStyle) {
            // 使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                DislikeDialog dislikeDialog = new DislikeDialog(getActivity(), dislikeInfo);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        CommonUtil.Log(1, "SHIX--GG   点击 " + filterWord.getName());
                        // 用户选择不喜欢原因后，移除广告展示
                        mExpressContainer.removeAllViews();
                    }
                });
                dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                    @Override
                    public void onClick(PersonalizationPrompt personalizationPrompt) {
                        CommonUtil.Log(1, "SHIX--GG   点击了为什么看到此广告 ");
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                mExpressContainer.removeAllViews();
                CommonUtil.Log(1, "SHIX--GG   用户选择不喜欢原因后，移除广告展示 ");
                if (enforce) {
                    CommonUtil.Log(1, "SHIX--GG   强制将view关闭了");
                }
            }

            @Override
            public void onCancel() {
                CommonUtil.Log(1, "SHIX--GG   点击取消");
            }

            @Override
            public void onShow() {
            }
        });
    }

//优量汇---------------------------------------------------------------------------

    private NativeExpressADView nativeExpressADView;
    /**
     * The current NativeExpressAD request; a non-null value also stops onCreateView from starting
     * the other SDK.
     */
    private NativeExpressAD nativeExpressAD;

    private boolean isAdFullWidth; //是否全屏/全包裹自适应，默认否

    private boolean isAdAutoHeight; //是否动态渲染(即onRenderSuccess后设置AdSize)，默认否
    /**
     * True until the first render, so only the first loaded view is rendered here; later loads are
     * only added to the container.
     */
    protected boolean mIsLoadAndShow = true;
    private boolean mLoadSuccess;
    private boolean isPreloadVideo;

    /**
     * 加载广告
     */
    protected void loadAd() {
        // Resets the flags so onADLoaded adds the view right away instead of waiting for a video
        // cache.
        mLoadSuccess = false;
        isPreloadVideo = false;
        refreshAd();
    }

    /**
     * 刷新广告
     */
    private void refreshAd() {
        // Each call makes a new NativeExpressAD with this fragment as listener and asks for one
        // ad; results arrive in onADLoaded or onNoAD.
        try {
            final String posId = "YOUR_GDT_POS_ID";
            nativeExpressAD = new NativeExpressAD(getActivity(),
                    getMyADSize(),// 广告大小
                    posId,// 广告位ID
                    this); // 广告事件监听器
            nativeExpressAD.loadAD(1, null);
        } catch (NumberFormatException e) {
            Log.w("DDD", "ad size invalid.");
        }
    }

    /**
     * Full width and automatic height, so the ad fills the container's width and sizes its own
     * height.
     */
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * Applies the same size again to the current view; does nothing before an ad has loaded.
     */
    private void resizeAd() {
        if (nativeExpressADView == null) {
            return;
        }
        try {
            nativeExpressADView.setAdSize(getMyADSize());
        } catch (NumberFormatException e) {
            Log.w("TAG", "ad size invalid.");
        }
    }

    /**
     * Builds a log string with title, description and pattern type, plus video state for video
     * ads; returns null when the view has no bound data.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoSB = new StringBuilder();
            infoSB.append("title:").append(adData.getTitle()).append(",").append("desc:").append(adData.getDesc()).append(",")
                    .append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                infoSB.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            Log.d("TAG", "eCPMLevel = " + adData.getECPMLevel()
                    + ", ECPM: " + adData.getECPM()
                    + ", videoDuration = " + adData.getVideoDuration()
                    + ", testExtraInfo:" + adData.getExtraInfo().get("mp")
                    + ", request_id:" + adData.getExtraInfo().get("request_id"));
            return infoSB.toString();
        }
        return null;
    }

    /**
     * 获取视频信息
     */
    private String getVideoInfo(AdData.VideoPlayer vp) {
        if (vp != null) {
            return "{" + "state:" + vp.getVideoState() + "," + "duration:" + vp.getDuration() + "," + "position:" + vp.getCurrentPosition() + "}";
        }
        return null;
    }

    /**
     * Destroys the previous view before taking the first new one, shows the container and clears
     * it, so at most one ad view is attached. Video ads get mediaListener and may be preloaded;
     * otherwise the view is added and rendered at once.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        mLoadSuccess = true;
        Log.i("TAG", "SHIXGDT onADLoaded: " + adList.size());
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (mExpressContainer.getVisibility() != View.VISIBLE) {
            mExpressContainer.setVisibility(View.VISIBLE);
        }


        if (mExpressContainer.getChildCount() > 0) {
            mExpressContainer.removeAllViews();
        }
        nativeExpressADView = adList.get(0);
        nativeExpressADView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Log.i("TAG", "SHIXGDT onComplainSuccess");
            }
        });
        Log.i("TAG", "SHIXGDT onADLoaded, video info: " + getAdInfo(nativeExpressADView) + ", getAdNetWorkName: " + nativeExpressAD.getAdNetWorkName());
        if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            nativeExpressADView.setMediaListener(mediaListener);
            if (isPreloadVideo) {
                nativeExpressADView.preloadVideo();
            }
        } else {
            // A non-video ad cannot be preloaded, so the flag is cleared to make the view be added
            // below.
            isPreloadVideo = false;
        }
        if (!isPreloadVideo) {
            mExpressContainer.addView(nativeExpressADView);
            if (mIsLoadAndShow) {
                nativeExpressADView.render();
                mIsLoadAndShow = false;
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        CommonUtil.Log(1, "SHIXGDT onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        CommonUtil.Log(1, "SHIXGDT onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        // 广告曝光
        CommonUtil.Log(1, "SHIXGDT onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // 广告点击
        CommonUtil.Log(1, "SHIXGDT onADClicked");
    }

    /**
     * Removes and hides the ad only when the container has children; the CardView1 card is hidden
     * as well.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // 广告关闭
        CommonUtil.Log(1, "SHIXGDT onADClosed");
        if (mExpressContainer!= null && mExpressContainer.getChildCount() > 0) {
            mExpressContainer.removeAllViews();
            mExpressContainer.setVisibility(View.GONE);
            contactsLayout.findViewById(R.id.CardView1).setVisibility(View.GONE);
        }

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        // 广告离开应用
        CommonUtil.Log(1, "SHIXGDT onADLeftApplication");
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("TAG", String.format("SHIXGDT onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
                error.getErrorMsg()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Only onVideoCached changes state: when preloading, it adds the current nativeExpressADView
     * field (not the callback's argument) and renders it once through mIsLoadAndShow.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i("TAG", "onVideoCached");
            if (isPreloadVideo && nativeExpressADView != null) {
                if (mExpressContainer.getChildCount() > 0) {
                    mExpressContainer.removeAllViews();
                }
                mExpressContainer.addView(nativeExpressADView);
                if (mIsLoadAndShow) {
                    nativeExpressADView.render();
                    mIsLoadAndShow = false;
                }
            }
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Log.i("TAG", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i("TAG", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i("TAG", "onVideoPageClose");
        }
    };

}
