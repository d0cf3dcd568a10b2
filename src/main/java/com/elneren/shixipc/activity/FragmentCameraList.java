/*
 * Drives the device-list screen: it shows the saved devices in a RecyclerView, starts their P2P
 * sessions in the background, and turns status, type and attribute callbacks from the native layer
 * into list updates and follow-up commands. The callbacks registered in onCreateView package their
 * data into Messages for PPPPMsgHandler, so list changes run on the main thread.
 * SystemValue.arrayList and listAdapter are the shared device state; the handler, the broadcast
 * receiver, the click routes and the HTTP callbacks all read and change them. A Bluetooth LE path
 * provisions Wi-Fi: callBackBle fills and shows a popup, the popup's button opens a GATT
 * connection, and bluetoothGattCallback and mHandler then locate the characteristics, write the
 * Wi-Fi config and later start P2P to the device. Device ids made only of digits are treated as
 * GPS trackers queried over HTTP rather than P2P, and a banner plus one of two native-ad SDKs fill
 * the header.
 */
package com.elneren.shixipc.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.google.android.material.appbar.AppBarLayout;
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
import com.elneren.shixipc.ble.TypeConversion;
import com.elneren.shixipc.csjad.DislikeDialog;
import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.module.result.BaiDuPositionRes;
import com.elneren.shixipc.module.result.LoginRes;
import com.elneren.shixipc.order.OrderActivity;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.SharedPreferencesUtils;
import com.elneren.shixipc.view.Effectstype;
import com.elneren.shixipc.view.NiftyDialogBuilder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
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
 * SettingActivity registers this fragment as its delete callback in onCreateView, while
 * AddCameraActivity gets it only when the edit screen is opened. Both callbacks end in the same
 * confirmation dialog. The NativeExpressAD listener methods near the end of the class receive
 * events for the second ad SDK directly.
 */
public class FragmentCameraList extends BaseFragment implements OnClickListener, OnItemClickListener, AddCameraActivity.DeleInterface, SettingActivity.DeleDetInterface, NativeExpressAD.NativeExpressADListener {

	private View contactsLayout;
	private LinearLayout layoutAdd;
	private Button buttonAdd;
	private Button btnEdit;
	private RecyclerView cameraListView;
	private CameraInfoReceiver receiver = null;
	public CameraList2Adapter listAdapter = null;

	/**
	 * Read from preferences in onResume; a value of zero makes onResume post the first-run dialog
	 * message 12330 after a one-second delay.
	 */
	private int firstGo;
	private String sysver = "";

	/**
	 * Bundle keys shared by the code that builds Messages and PPPPMsgHandler, which reads them.
	 * BSCallBack_TYPEMODE writes the same keys as string literals, so renaming a constant here
	 * means changing those literals as well.
	 */
	private final static String STR_DID = "did";
	private final static String STR_MSG_PARAM = "msgparam";
	private final static String STR_MSG_TYPE = "msgtype";
	private final static String STR_CHECK = "strcheckstr";
	private final static String STR_ATT = "strdevAtt";
	private final static String STR_MSG_MODE = "msgmode";

	private ImageView imbtn_ser;
	private ImageView imbtn_add;
	private ImageView imbtn_ser2;
	private ImageView imbtn_add2;
	private ImageButton imbtn_four;
	private ImageButton imbtn_view;
	private TextView tv_status;
	private TextView tv_vinfo;
	private WifiManager mWifiManager;

	/**
	 * Message code for the update prompt, posted 1000 ms after onCreateView when the stored newVer
	 * is higher than the installed version code. t_newVer also forms the suffix of the preference
	 * key that records a dismissed prompt, so each new version can prompt again.
	 */
	private final int CHECK_APPVER = 9090;
	int t_newVer = 0;


	/**
	 * Message code that callBackBle posts 100 ms after a Bluetooth device is reported, so that the
	 * Wi-Fi popup is filled in and shown on the main thread.
	 */
	private final int CHECK_BLE = 9000;

	/**
	 * Count taken from CommonAppUtil.APP_GetListCount in onCreateView; its parity picks which ad
	 * SDK loads when the configured ad type is neither 0 nor 2.
	 */
	private int OtherCount = 0;

	/**
	 * Last SSID returned by getWifiSSID. onResume and the status handler test it against the same
	 * set of substrings to decide whether the phone is joined to a device hotspot.
	 */
	String nowssid = "";

	private boolean isFirstAdd;
	boolean isHaveAdd;

	private String did;

	/**
	 * Mirrored into SharedPreferencesUtils under the key isPopShow. The search button sets it true
	 * once both location checks pass, and the popup's cancel button sets it false.
	 */
	private boolean isPopShow = true;

	/**
	 * GATT client for the current provisioning attempt. Each tap on the popup's Wi-Fi button
	 * closes the previous client before connecting again, and onDestroy closes whatever is left.
	 */
	BluetoothGatt bluetoothGatt;
	private BluetoothGattService bluetoothGattService;
	private BluetoothDevice bluetoothDevice;
	/**
	 * Compared as strings with UUID.toString(), which produces lowercase hex, so these constants
	 * must stay lowercase or the service and characteristic lookups in onServicesDiscovered will
	 * find nothing.
	 */
	public static final String SERVICE_UUID = "0000ffff-0000-1000-8000-00805f9b34fb";
	public static final String READ_UUID = "0000ff03-0000-1000-8000-00805f9b34fb";
	public static final String WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
	private BluetoothGattCharacteristic readCharacteristic;
	BluetoothGattCharacteristic writeCharacteristic;
	private View popv_show;
	private PopupWindow popupWindow_show;
	private TextView tv_ble_title;
	private TextView tv_ble_title2;
	private EditText edit_wify_name;
	private EditText edit_wify_pass;
	String bleName;  // 蓝牙名称
	String bleAddr;// 蓝牙地址
	/**
	 * Set to the Bluetooth device name when sendMessage123 writes the Wi-Fi config, then looked up
	 * as a device id by the BLEDIDCONNECT step. It stays empty until a write has been attempted,
	 * and an empty value fails that step's length check.
	 */
	private String belDid = "";
	private Banner banner;
	private IWXAPI api;
	/**
	 * True while onResume finds the phone on a device hotspot; while it is set, the cloud-service
	 * click routes show a notice instead of opening the order screen.
	 */
	private boolean isAPMode = false;
	/**
	 * Holds the last byte array that sendMessage123 wrote to the write characteristic.
	 */
	byte[] content;

	/**
	 * ErrorCode from the most recent GPS login response; only 200 lets getDeviceInfo go on to
	 * update the beans and query their state.
	 */
	private int StateCode;
	private String S;

	/**
	 * Preferences file that holds gltag, firstGo and the per-install SHIXUUID.
	 */
	private SharedPreferences preuser;
	/**
	 * List layout style: imbtn_view flips it between 0 and 1, saves it, and passes it to
	 * NewUiMainInterface.CallBackStyle. onCreateView restores it and sends it once at startup.
	 */
	private int gltag;
	/**
	 * Static so the hosting screen can register them before this fragment exists; each setter call
	 * replaces the previous listener.
	 */
	private static NewUiMainInterface newUiMainInterface;
	private static RefreshInterface refreshInterface;
	/**
	 * Lookup table for bytesToHexString: index n (0 to 15) gives the lowercase hex digit for that
	 * nibble.
	 */
	private static final char[] HEX_CHAR = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Set from getContext() in onCreateView so other classes can reach a context statically.
	 */
	public static Context contextL;

	/**
	 * True only while a GetDataTask runs between onPreExecute and onPostExecute; onCreateView
	 * resets it to false.
	 */
	private Boolean isRunCheck = false;
	private final int SNAPSHOT = 0x00C8;
	/**
	 * GATT callbacks for Wi-Fi provisioning. They run on a Binder thread, not the main thread. The
	 * connection sequence is: request a 128-byte MTU, discover services (once on success and again
	 * after the MTU changes), cache the read and write characteristics, and enable notifications
	 * on the read characteristic. mHandler carries out the actual write two seconds after the
	 * connection succeeds.
	 */
	private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

		@Override
		public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
			super.onPhyUpdate(gatt, txPhy, rxPhy, status);
		}

		@Override
		public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
			super.onPhyRead(gatt, txPhy, rxPhy, status);
		}

		/**
		 * 连接状态变化回调
		 * @param gatt
		 * @param status
		 * @param newState
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			// The larger MTU is requested only on API 21 and later, because requestMtu is not
			// available below that. A successful change triggers a second service discovery in
			// onMtuChanged.
			if (newState == BluetoothProfile.STATE_CONNECTED && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				boolean isSetMtu = bluetoothGatt.requestMtu(128);
				CommonUtil.Log(1,"-----BLESHIX   设置isSetMtu: " + isSetMtu);
			}

			// Every status other than GATT_SUCCESS is only logged. A connection attempt that fails
			// therefore never schedules the Wi-Fi write.
			switch (status) {
				case BluetoothGatt.GATT_FAILURE:
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_FAILURE");
					break;
				case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION");
					break;
				case BluetoothGatt.GATT_INVALID_OFFSET:
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_INVALID_OFFSET");
					break;
				case BluetoothGatt.GATT_CONNECTION_CONGESTED:
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_CONNECTION_CONGESTED");
					break;
				case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION");
					break;
				case BluetoothGatt.GATT_READ_NOT_PERMITTED:
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_READ_NOT_PERMITTED");
					break;
				case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED");
					break;
				case BluetoothGatt.GATT_SUCCESS:
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_SUCCESS");
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_SUCCESS1");
					// Schedules mHandler message 0, which writes the Wi-Fi config, 2000 ms after
					// this point. That delay is the time the service discovery started on the next
					// line has to fill writeCharacteristic; if discovery has not finished,
					// sendMessage123 returns false and nothing is written.
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessageDelayed(msg, 2000);
					gatt.discoverServices();
					Log.w("连接回调：", "-----BLESHIX BluetoothGatt.GATT_SUCCESS2");
					break;
			}
		}

		/**
		 * 发现服务 时调用
		 * 继onConnectionStateChange之后 gatt.discoverServices()
		 * @param gatt
		 * @param status
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			CommonUtil.Log(1,"-----BLESHIX   onServicesDiscovered: ");
			// Picks the service whose UUID string equals SERVICE_UUID. If several match, the last
			// one wins; if none match, the method stops before any characteristic is cached.
			List<BluetoothGattService> services = gatt.getServices();
			for (BluetoothGattService service : services) {
				CommonUtil.Log(1,"-----BLESHIX  ---: " + service.getUuid().toString());
				if (service.getUuid().toString().equals(SERVICE_UUID)) {
					bluetoothGattService = service;
					CommonUtil.Log(1,"-----BLESHIX   获取到: " );
				}
			}
			if (bluetoothGattService == null) {
				CommonUtil.Log(1,"-----BLESHIX setupService()-->bluetoothGattService == null");
				return;
			}
			// Sorts the service's characteristics into the read and write slots by UUID. Any other
			// characteristic is only logged.
			List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
			for (BluetoothGattCharacteristic characteristic : characteristics
					) {
				CommonUtil.Log(1,"-----BLESHIX 11 ---: " + characteristic.getUuid().toString());
				if (characteristic.getUuid().toString().equals(READ_UUID)) {
					readCharacteristic = characteristic;
					CommonUtil.Log(1,"-----BLESHIX READ_UUID readCharacteristic:" + readCharacteristic);
				} else if (characteristic.getUuid().toString().equals(WRITE_UUID)) {
					writeCharacteristic = characteristic;
					CommonUtil.Log(1,"-----BLESHIX WRITE_UUID writeCharacteristic:" + writeCharacteristic);
				} else {
					CommonUtil.Log(1,"-----BLESHIX setupService()-->uuid == null");
				}
			}

			if (readCharacteristic == null) {
				CommonUtil.Log(1,"-----BLESHIX setupService()-->readCharacteristic == null");
			}
			if (writeCharacteristic == null) {
				CommonUtil.Log(1,"-----BLESHIX setupService()-->writeCharacteristic == null");
			}
			// Notifications need the read characteristic; a device that exposes only a write
			// characteristic can still be written to, but no data will arrive in
			// onCharacteristicChanged.
			if (readCharacteristic == null) {
				return;
			}
			// Notifications are turned on in two places: locally through
			// setCharacteristicNotification, and on the device by writing
			// ENABLE_NOTIFICATION_VALUE to each descriptor of the read characteristic. Without
			// both steps, the device's replies do not arrive.
			gatt.setCharacteristicNotification(readCharacteristic, true);
			List<BluetoothGattDescriptor> descriptors = readCharacteristic.getDescriptors();
			for (BluetoothGattDescriptor descriptor : descriptors
					) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);

			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);

		}

		/**
		 * 写入数据回调
		 * @param gatt
		 * @param characteristic
		 * @param status
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			CommonUtil.Log(1,"写入回调!!");
			// getValue() can be null, so the method returns early in that case. Otherwise the
			// array's default toString is logged, not its contents.
			if (characteristic.getValue() == null) {
				CommonUtil.Log(1,"-----BLESHIX characteristic.getValue() == null");
				return;
			}
			String str = characteristic.getValue().toString();
			if (status == BluetoothGatt.GATT_SUCCESS) {
				CommonUtil.Log(1,"-----BLESHIX 写入成功：" + str.length() + "  " + str);
			} else if (status == BluetoothGatt.GATT_FAILURE) {
				CommonUtil.Log(1,"-----BLESHIX 写入失败：" + str);
			} else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
				CommonUtil.Log(1,"-----BLESHIX 没有权限！");
			}
		}

		/**
		 * 接收返回数据回调
		 * @param gatt
		 * @param characteristic
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			// Data arriving on the read characteristic is converted to hex and logged; it is not
			// parsed or used for any decision.
			byte[] data = characteristic.getValue();
			String dataStr = TypeConversion.bytes2HexString(data, data.length);
			CommonUtil.Log(1,"-----BLESHIX 收到数据str:" + dataStr);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
		}

		/**
		 * 设置 readCharacteristic 的描述符后调用
		 * @param gatt
		 * @param descriptor
		 * @param status
		 */
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			super.onReliableWriteCompleted(gatt, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			super.onMtuChanged(gatt, mtu, status);
			CommonUtil.Log(1,"-----BLESHIX   onMtuChanged: " + mtu + "  status:" + status);
			// A successful MTU change is followed by another service discovery so that the
			// characteristic references are refreshed. A failed change leaves the references from
			// the first discovery in place.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				bluetoothGatt.discoverServices(); // 重新扫描服务
				CommonUtil.Log(1,"-----BLESHIX   重新扫描服务: ");
			}
		}
	};
	/**
	 * Empty public no-argument constructor, which Android requires to recreate the fragment.
	 */
	public FragmentCameraList() {
	}

	/**
	 * Per-install identifier, created once in onCreateView and persisted. It is copied into
	 * SystemValue.strUUID and passed to SHIX_RegistPush for devices that support FH.
	 */
	private String strUUID;
	/**
	 * Main-thread dispatcher for every native callback and timed event in this screen. msg.what
	 * selects the case: CHECK_BLE, 0 (connection status), 3 (restrict, type and check string), 4
	 * (device attributes), 200 or 12345 (refresh only), CHECK_APPVER, and 12330 (first-run
	 * dialog). The shared did field is overwritten from the Bundle on every message, so code
	 * outside the handler that reads did sees the id from the latest message.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int msgparam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;

			did = bd.getString(STR_DID);
			Log.d("test", "did==" + did + "  msgType=" + msgType);
			switch (msgType) {
			case CHECK_BLE:
				// When audio prompts are enabled, the status text is hidden and a spoken prompt
				// plays. Failures here are ignored so the popup still opens.
				if (ContentCommon.ISAUDIOSHOW){
					try {
						tv_status.setVisibility(View.GONE);
						CommonUtil.playAudioShow(getActivity(), R.string.add_device_audio);
					}catch (Exception e){

					}

				}
				// Pre-fills the popup with the current SSID and any password saved earlier under
				// that SSID plus _pw, which the Wi-Fi button stores after each attempt.
				edit_wify_name.setText(getWifiSSID());
				edit_wify_pass.setText(CommonUtil.GetCommonShareStringValue(getActivity(), getWifiSSID()+"_pw", ""));
				// Adds the Bluetooth device to the list under its advertised name before
				// provisioning. addCamera ignores a name that is already listed, compared without
				// regard to case.
				addCamera(bleName);
				String s = getActivity().getString(R.string.blt_title_1) + bleName + "," + getActivity().getString(R.string.blt_title_2);
				tv_ble_title.setText(s);
				String s1 = getActivity().getString(R.string.blt_show1) + bleName + "," + getActivity().getString(R.string.blt_show2);
				tv_ble_title2.setText(s1);
				// The showing check keeps a second CHECK_BLE message from opening the popup twice.
				if (popupWindow_show != null && !popupWindow_show.isShowing()) {
					popupWindow_show.showAtLocation(buttonAdd, Gravity.CENTER, 0, 0);
				}
				break;
			// Connection-status change for one device: msgparam is the new status. A broadcast is
			// sent first so other screens follow the change. The list logic runs only when the
			// adapter reports that the status actually changed for a known device.
			case 0: // 设备P2P连接状态变化
				Log.d("ContentCommon", "handleMessage: ContentCommon0");
				Intent statusIntent = new Intent("camera_status_change");
				statusIntent.putExtra("cameraid", did);
				statusIntent.putExtra("pppp_status", msgparam);
				FragmentActivity activity = getActivity();
				if (activity != null) activity.sendBroadcast(statusIntent);
				if (listAdapter.UpdataCameraStatus(did, msgparam)) {
					// Status 2 is the same value the click routes require before opening live
					// view. On that status the device's credentials become the current SystemValue
					// credentials for the commands that follow.
					if (msgparam == 2) {
						CameraParamsBean bean = getCameraBean(did);
						if (bean == null) {
							return;
						}
						SystemValue.doorBellAdmin = bean.getDev_User();
						SystemValue.doorBellPass = bean.getDev_Pwd();
						if (CommonUtil.SHIX_isBkDid(did) || CommonUtil.isMJCamera(did) || CommonUtil.SHIX_isSupportFH(did)) {
							// A non-empty configWifiSSID together with a hotspot-like current SSID
							// means the phone is joined to the device's own hotspot, so the router
							// credentials are sent to it. configWifiSSID is then cleared whether
							// or not they were sent, so they go out at most once.
							if (SystemValue.configWifiSSID != null && SystemValue.configWifiSSID.length() > 1) {
								nowssid = getWifiSSID();
								if (nowssid.indexOf("DGO") >= 0 || nowssid.indexOf("EEE") >= 0 || nowssid.indexOf("DDD") >= 0 || nowssid.indexOf("AAA") >= 0 || nowssid.indexOf("DGK") >= 0 || nowssid.indexOf("FFF") >= 0 || nowssid.indexOf("PIX") >= 0 || nowssid.indexOf("XIAODOU") >= 0 || nowssid.indexOf("FFF") >= 0 || nowssid.indexOf("FFF") >= 0 || nowssid.indexOf("FFF") >= 0 || nowssid.indexOf("FFF") >= 0) {
									// 连接在设备热点上，把要配置的WIFI发给设备
									String encSsid = SystemValue.configWifiSSID.toString();
									try {
										// Both the raw and the URL-encoded SSID and password are
										// passed along. For example, SSID Home Net&2 encodes as
										// Home+Net%262. If encoding throws, the raw value is sent
										// in both slots.
										encSsid = URLEncoder.encode(encSsid, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									String encPwd = SystemValue.configWifiPWD.toString();
									try {
										encPwd = URLEncoder.encode(encPwd, "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									setWifi(bean.getDev_Did(), SystemValue.configWifiSSID, SystemValue.configWifiPWD, encSsid, encPwd, 0);
								}
								SystemValue.configWifiSSID = "";
							} else {
								// 同步设备时间
								try {
									// Clock sync. tz is the negated raw offset in seconds, so
									// UTC+8 (28,800,000 ms) gives -28800; time is the Unix time in
									// seconds. Devices whose id starts with AAA also get a
									// whole-hour timeZone field, which is 8 for that example.
									if (bean.getDev_Did().startsWith("AAA")) {
										TimeZone zone = TimeZone.getDefault();
										int tz = -zone.getRawOffset() / 1000;
										int timeZone = zone.getRawOffset() / 3600000;
										int time = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
										Log.d("tag", "tz:" + tz);
										Log.d("tag", "tz:" + time);
										JSONObject timeJson = new JSONObject();
										timeJson.put("pro", "set_datetime");
										timeJson.put("cmd", 126);
										timeJson.put("user", SystemValue.doorBellAdmin);
										timeJson.put("pwd", SystemValue.doorBellPass);
										timeJson.put("time", time);
										timeJson.put("timeZone", timeZone);
										timeJson.put("tz", tz);
										NativeCaller.TransferMessage(bean.getDev_Did(), timeJson.toString(), 0);
									} else {
										int tz = -TimeZone.getDefault().getRawOffset() / 1000;
										int time = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
										Log.d("tag", "tz:" + tz);
										Log.d("tag", "tz:" + time);
										JSONObject timeJson = new JSONObject();
										timeJson.put("pro", "set_datetime");
										timeJson.put("cmd", 126);
										timeJson.put("user", SystemValue.doorBellAdmin);
										timeJson.put("pwd", SystemValue.doorBellPass);
										timeJson.put("time", time);
										timeJson.put("tz", tz);
										NativeCaller.TransferMessage(bean.getDev_Did(), timeJson.toString(), 0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// FH-capable devices are also registered for push under this install's
							// strUUID and the device name.
							if (CommonUtil.SHIX_isSupportFH(bean.getDev_Did())) {
								NativeCaller.TransferMessage(bean.getDev_Did(), CommonUtil.SHIX_RegistPush(SystemValue.doorBellAdmin, SystemValue.doorBellPass, bean.getDev_Did(), strUUID, 0, "", bean.getDev_name()), 0);
							}
						}
						// AP_ADD_UID holds the id that addCamera last created. A true result from
						// checkChina1 returns early and leaves the id set, so the check runs again
						// on the next status-2 message; otherwise the id is cleared.
						if (ContentCommon.AP_ADD_UID != null && ContentCommon.AP_ADD_UID.equalsIgnoreCase(did)) {
							if (checkChina1(bean.getDev_Did(), bean.getResetrict())) {
								return;
							}
							ContentCommon.AP_ADD_UID = "";
						}
					}
					// Statuses 3, 4, 5, 7 and 8 end the device's playback, live stream and P2P
					// session. GPS ids made of digits have no P2P session and are skipped. Status
					// 6 is not in this set, so a device in that state keeps its session.
					if ((msgparam == 5 || msgparam == 3 || msgparam == 7 || msgparam == 8 || msgparam == 4) && !CommonUtil.isNumber(did)) {
						NativeCaller.StopPlayBack(did);
						NativeCaller.StopPPPPLivestream(did);
						StopPPPP(did);
					}
					listAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				Log.d("shix","shix:"+msgparam);
				break;
			case 200:
				listAdapter.notifyDataSetChanged();
				break;
			// Restrict, type and mode report from BSCallBack_TYPEMODE. The adapter is updated
			// first; then the device's credentials become current, and the cloud-push registration
			// is sent both to the device and to RegistCyPush at the server address built from
			// CommonAppUtil's IP and port.
			case 3:
				if (did == null || did.length() < 1) {
					return;
				}
				int nType = bd.getInt(STR_MSG_TYPE);
				int nMode = bd.getInt(STR_MSG_MODE);
				listAdapter.UpdataCameraResetrict(did, msgparam, nMode, nType);
				String strcheckstr = bd.getString(STR_CHECK);

				CameraParamsBean cameraParams = getCameraBean(did);
				if (cameraParams == null) {
					return;
				}
				SystemValue.doorBellAdmin = cameraParams.getDev_User();
				SystemValue.doorBellPass = cameraParams.getDev_Pwd();

				if (did != null) {
					String t_IP1 = CommonAppUtil.getDeuIp();
					int t_Port1 = CommonAppUtil.getDeuPort();
					CommonUtil.LogAPP(2, "SHIX_RegistCyPushCloud t_IP1:" + t_IP1 + "  t_Port1:" + t_Port1);
					String strRegisterServerAdress = t_IP1 + ":" + t_Port1;
					NativeCaller.TransferMessage(did, CommonUtil.SHIX_RegistCyPushCloud(did, SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
					try {
						// Failures of the server-side registration are ignored, so the device-side
						// command on the line above still counts even when this call fails.
						RegistCyPush(strRegisterServerAdress, did, strcheckstr, did, SystemValue.strUUID);
					} catch (Exception e) {

					}
				}
				break;
			case 4: // 返回设备属性
				// Device-attribute message that CallBackSHIXJasonCommon forwards. The raw JSON
				// goes to the adapter, and the tfPlay value is saved under did plus tfPlay unless
				// it equals -110.
				if (did == null || did.length() < 1) {
					return;
				}
				CommonUtil.Log(1, "PPPP_MSG_TYPE_DEV_ATT");
				String strdevAtt = bd.getString(STR_ATT);
				listAdapter.UpdataCameraAtt(did, strdevAtt);
				CameraParamsBean bean = getCameraBean(did);
				if (bean != null) {
					if (bean.getTfplay() != -110) {
						CommonUtil.SaveCommonShare(getActivity(), did + "tfPlay", null, bean.getTfplay());
					}
				}
				break;
			// Posted after the list changes; it refreshes the rows and shows the add placeholder
			// only while SystemValue.arrayList is empty.
			case 12345:
				listAdapter.notifyDataSetChanged();
				if (SystemValue.arrayList.size() == 0) {
					layoutAdd.setVisibility(View.VISIBLE);
				} else {
					layoutAdd.setVisibility(View.GONE);
				}
				break;
			case CHECK_APPVER:
				// The prompt needs both a saved download path and a version name. When APP_mustUp
				// returns 0, a stored isShow flag of 0 for this newVer suppresses it; for any
				// other return value, it shows every time.
				String t_upPath = CommonUtil.GetCommonShareStringValue(CrashApplication.getContext(), "upPath", "");
				String verName = CommonUtil.GetCommonShareStringValue(CrashApplication.getContext(), "verName", "");
				if (t_upPath == null || t_upPath.length() < 1) {
					return;
				}
				if (verName == null || verName.length() < 1) {
					return;
				}
				if (CommonAppUtil.APP_mustUp() == 0) {
					int isShow = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(), "isShow" + t_newVer,
							1);
					if (isShow == 0) {
						return;
					}
				}
				final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(getActivity());
				dialog.setTv1(getResources().getString(R.string.check_app_cancel)+ "");
				dialog.setTv2(getResources().getString(R.string.check_app_ok)+ "");
				dialog.getMsg().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Button 1 records isShow for this version as 0 and closes the dialog, so an
				// optional update is not offered again. Button 2 opens the stored upPath in a
				// viewer for ACTION_VIEW.
				dialog.withTitle(getResources().getString(R.string.check_app_title) )
						.withMessage(getResources().getString(R.string.check_app_msg) +  verName + "," + getResources().getString(R.string.check_app_msg2) )
						.withEffect(Effectstype.Slidetop)
						.setButton1Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								CommonUtil.SaveCommonShare(CrashApplication.getContext(), "isShow" + t_newVer, null, 0);
								dialog.dismiss();
							}
						}).setButton2Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Uri uri = Uri.parse(t_upPath);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}).show();
				break;

			case 12330:
				// First-run dialog that onResume posts while firstGo is 0. Tapping either the
				// message or button 2 opens MenuHelepActivity with type 10; button 1 only closes
				// the dialog.
				NiftyDialogBuilder dialog1 = NiftyDialogBuilder.getInstance(getActivity());
				dialog1.setTv2(getResources().getString(R.string.file_read_1));
				dialog1.getMsg().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog1.dismiss();
						Intent intent = new Intent(getActivity(), MenuHelepActivity.class);
						intent.putExtra("type", 10);
						startActivity(intent);
					}
				});

				dialog1.withTitle(getResources().getString(R.string.file_read_2))
						.withMessage(getResources().getString(R.string.file_read_3))
						.withEffect(Effectstype.Slidetop)
						.setButton1Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						}).setButton2Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
								Intent intent = new Intent(getActivity(), MenuHelepActivity.class);
								intent.putExtra("type", 10);
								startActivity(intent);
							}
						}).show();


				break;
			}
		}

	};

	/**
	 * Returns the current SSID without its surrounding quotes, or the literal "null ssid" when
	 * Wi-Fi is off or no configured network list is available. The call needs a non-null
	 * mWifiManager, which is set here only while the fragment is attached to an activity.
	 */
	private String getWifiSSID() {
		mHandler.sendEmptyMessageAtTime(400,0);
		if (getActivity() != null) {
			mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}
		String ssid = "null ssid";
		if (mWifiManager.isWifiEnabled()) {  //WiFi打开，有可能是未连接状态
			WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
			ssid = connectionInfo.getSSID(); //需要去掉ssid两边的双引号
			// When the reported SSID contains none of the hotspot substrings, the name is looked
			// up again by network id among the configured networks, which covers cases where
			// getSSID does not return the real name. The last matching entry that is found
			// replaces the SSID.
			if (!(ssid.indexOf("DGO") >= 0 || ssid.indexOf("EEE") >= 0 || ssid.indexOf("DDD") >= 0 || ssid.indexOf("AAA") >= 0 || ssid.indexOf("DGK") >= 0 || ssid.indexOf("PIX") >= 0 ||ssid.indexOf("XIAODOU") >= 0 || ssid.indexOf("FFF") >= 0|| ssid.indexOf("FFF") >= 0|| ssid.indexOf("FFF") >= 0|| ssid.indexOf("FFF") >= 0|| ssid.indexOf("FFF") >= 0 )) {
				//未连接时可能是在配置网络中，接下去从之前的配置网络列表中获取ssid
				//有ssid正在使用而Android若没有赋予定位权限时获取不到ssid的兼容
				int netId = connectionInfo.getNetworkId();
				List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
				if (configuredNetworks == null) return "null ssid";
				for (WifiConfiguration wifiConfiguration : configuredNetworks) {
					if (wifiConfiguration.networkId == netId) {
						ssid = wifiConfiguration.SSID;  // 指定netId网络对应的配置信息
						break;
					}
				}
			}
		}
		if (ssid != null) {
			int len = ssid.length();
			// Quotes are removed only when present at both ends. For example, "Home" becomes Home,
			// while an unquoted name is returned as it is.
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) ssid = ssid.substring(1, len - 1);  // 去掉ssid两边的双引号
			return ssid;
		}
		return "null ssid";
	}

	/**
	 * Setup runs in this order: the update check, the WeChat API, the provisioning popup, the two
	 * native-callback registrations, the install UUID and preferences, view binding, the adapter,
	 * a background thread that loads devices and starts P2P, and finally the banner and ads. The
	 * popup must be built before any CHECK_BLE message can arrive, and the adapter must exist
	 * before StartPPPPThread reads it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		SystemValue.configWifiSSID = "";
		CommonUtil.Log(1, "DEVUSER123----------onCreateView fram");

		int appVer = CommonUtil.getVersionCode(getActivity());
		t_newVer = CommonUtil.GetCommonShareIntValue(CrashApplication.getContext(),"newVer",0);
		CommonUtil.Log(2,"SHIXAPPVER appVer:"+appVer+"  t_newVer:"+t_newVer);
		// A stored newVer of 0 or an unreadable version code of 0 disables the prompt. For
		// example, a stored 35 against an installed 34 posts CHECK_APPVER after one second.
		if (t_newVer != 0&&appVer != 0) {
			if (t_newVer > appVer) {
				PPPPMsgHandler.sendEmptyMessageDelayed(CHECK_APPVER,1000);
			}
		}
		//初始化微信
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);

		initExitPopupWindow_Hight(); // 初始化蓝牙配网的WIFI密码输入弹窗
		// Receives common JSON replies from devices. Only cmd 101 is handled: if the reported
		// sysver equals one specific build string, the device is sent an upgrade control command
		// and a toast is shown on the UI thread. A parse failure leaves cmd at 0, and the switch
		// ignores it.
		NUIMainActivity.setSHIXCOMMONInterface(new NUIMainActivity.SHIXCOMMONInterface() {
			@Override
			public void CallBackSHIXJasonCommon(String did, String str) {
				JSONObject jsonobject = null;
				int cmd = 0;
				try {
					jsonobject = new JSONObject(str);
					cmd = jsonobject.getInt("cmd");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (cmd) {
					case 101:
						if (jsonobject == null) {
							return;
						}
						try {
							sysver = jsonobject.getString("sysver");
							if (sysver.equalsIgnoreCase("7252_CY_IPC_2208171000")) {
								CameraParamsBean bean = getCameraBean(did);
								NativeCaller.TransferMessage(did, CommonUtil.CameraControl(bean.getDev_User(), bean.getDev_Pwd(), "upgrade", 1), 0);
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(R.string.up_show);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sysver = "no";
						}
						break;
				}
			}
		});

		// Bridge from native callbacks, which may arrive on non-main threads, to PPPPMsgHandler.
		// BSMsgNotifyData uses the native type directly as msg.what, so type 0 becomes a status
		// message and type 1 is only logged.
		NUIMainActivity.setConnectStatusInterface1(new NUIMainActivity.ConnectStatusInterface1() {
			@Override
			public void BSMsgNotifyData(String did, int type, int param) {
				CommonUtil.Log(2, "DEVUSER BSMsgNotifyData :did:" + did + "  type:" + type + " param：" + param);
				Bundle bd = new Bundle();
				Message msg = PPPPMsgHandler.obtainMessage();
				msg.what = type;
				bd.putInt(STR_MSG_PARAM, param);
				bd.putString(STR_DID, did);
				msg.setData(bd);
				PPPPMsgHandler.sendMessage(msg);
			}

			@Override
			public void BSCallBack_TYPEMODE(String did, String value) {
				CommonUtil.Log(2, "DEVUSER BSCallBack_TYPEMODE :did:" + did);
				JSONObject json = null;
				int mrestrict = -1;
				int type = -1;
				int mode = -1;
				String checkstr = "NO";
				String cloud_key = "NO";
				// Each field is read in its own try, so a missing key keeps that field's default
				// of -1 or NO instead of dropping the whole message. Only invalid JSON as a whole
				// skips the save and the message.
				try {
					json = new JSONObject(value);
					try {
						checkstr = json.getString("checkstr");
					} catch (JSONException e) {
					}
					try {
						cloud_key = json.getString("cloud_key");
					} catch (JSONException e) {
					}
					try {
						mrestrict = json.getInt("restrict");
					} catch (JSONException e) {
					}
					try {
						type = json.getInt("type");
					} catch (JSONException e) {
					}
					try {
						mode = json.getInt("mode");
					} catch (JSONException e) {
					}
					// A cloud_key longer than two characters is saved under did plus CLOUDKEY. The
					// check string is saved under did plus checkstr every time, even when it is
					// still NO.
					if (cloud_key != null && cloud_key.length() > 2) {
						CommonUtil.SaveCommonShare(FragmentCameraList.this.getActivity(), did + "CLOUDKEY", cloud_key, -1);
					}
					CommonUtil.SaveCommonShare(FragmentCameraList.this.getActivity(), did + "checkstr", checkstr, 0);
					Bundle bd = new Bundle();
					Message msg = PPPPMsgHandler.obtainMessage();
					msg.what = 3;
					bd.putInt(STR_MSG_PARAM, mrestrict);
					bd.putInt("msgmode", mode);
					bd.putString("strcheckstr", checkstr);
					bd.putInt("msgtype", type);
					bd.putString("did", did);
					msg.setData(bd);
					PPPPMsgHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void CallBackSHIXJasonCommon(String did, String str) {
				Log.d("TAG", "CallBackSHIXJasonCommon  did:"+did+" : PPPPMsgHandler : " + str);
				// indexOf must be greater than 0, so 103 is detected anywhere in the reply except
				// at its very first character, which is enough for a JSON object that begins with
				// a brace.
				if (str.indexOf("103") > 0) {
					// 设备属性回调
					Bundle bd = new Bundle();
					Message msg = PPPPMsgHandler.obtainMessage();
					msg.what = 4;
					bd.putString(STR_DID, did);
					bd.putString(STR_ATT, str);
					msg.setData(bd);
					PPPPMsgHandler.sendMessage(msg);
				}
			}
		});

		isRunCheck = false;
		preuser = getActivity().getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE);
		gltag = preuser.getInt("gltag", 0);
		ContentCommon.AP_ADD_UID = "";
		strUUID = preuser.getString("SHIXUUID", "");
		// A missing id or one shorter than two characters is replaced by a random UUID and
		// committed at once, so the id stays the same across launches.
		if (strUUID == null || strUUID.length() < 2) {
			strUUID = UUID.randomUUID().toString();
			SharedPreferences.Editor ed = preuser.edit();
			ed.putString("SHIXUUID", strUUID);
			ed.commit();
		}
		SystemValue.strUUID = strUUID;
		contextL = getContext();
		// Registered on every onCreateView, so SettingActivity always calls back into the most
		// recently created list.
		SettingActivity.setDeleDetInterface(this);
		contactsLayout = inflater.inflate(R.layout.fragment_cameralist2, container, false);
		setBlackTextStatusBar(true);
		setSystemBarHeight(contactsLayout);
		setSystemToobalBarHeight(contactsLayout);

		buttonAdd = contactsLayout.findViewById(R.id.buttonAdd);
		layoutAdd = contactsLayout.findViewById(R.id.layoutAdd);
		cameraListView = contactsLayout.findViewById(R.id.listviewCamera);
		tv_status = contactsLayout.findViewById(R.id.tv_status);
		tv_vinfo = contactsLayout.findViewById(R.id.tv_vinfo);
		tv_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newUiMainInterface != null)
					newUiMainInterface.CallBackStyle(3);
			}
		});
		tv_vinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layoutAdd.setOnClickListener(this);
		buttonAdd.setOnClickListener(this);
		imbtn_four = contactsLayout.findViewById(R.id.imbtn_four);
		imbtn_view = contactsLayout.findViewById(R.id.imbtn_view);
		imbtn_ser = contactsLayout.findViewById(R.id.imbtn_ser);
		imbtn_add = contactsLayout.findViewById(R.id.imbtn_add);
		imbtn_ser2 = contactsLayout.findViewById(R.id.imbtn_ser2);
		imbtn_add2 = contactsLayout.findViewById(R.id.imbtn_add2);
		banner = contactsLayout.findViewById(R.id.banner);

		imbtn_four.setOnClickListener(this);
		imbtn_view.setOnClickListener(this);
		imbtn_ser.setOnClickListener(this);
		imbtn_add.setOnClickListener(this);
		imbtn_add2.setOnClickListener(this);
		imbtn_ser2.setOnClickListener(this);


		btnEdit = contactsLayout.findViewById(R.id.main_edit);
		btnEdit.setOnClickListener(this);


		cameraListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Row-button handler. Every route first makes the tapped device the current one in
		// SystemValue (position, credentials, type, mode). A device in status 2 that fails
		// checkChina stops here, before any screen opens. v.getId() then picks the destination.
		listAdapter = new CameraList2Adapter(getActivity(), new CameraList2Adapter.OnItemClickListener() {
			@Override
			public void onClick(int position, View v) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(getActivity(), 10);
				}
				CameraParamsBean bean = listAdapter.getItemCamera(position);
				if (bean == null) {
					return;
				}
				int status = bean.getDev_p2pstatus();
				if (status == 2) {
					if (checkChina(bean.getDev_Did(), bean.getResetrict())) {
						return;
					}
				}
				SystemValue.position = position;
				SystemValue.doorBellAdmin = bean.getDev_User();
				SystemValue.doorBellPass = bean.getDev_Pwd();
				Intent intent = new Intent();
				SystemValue.devType = bean.getDevType();
				SystemValue.devMode = bean.getDevMode();
				switch (v.getId()) {
					case R.id.imgBtnPPPPSetting:
						CommonUtil.Log(1, "devuser 5");
						intent.setClass(getActivity(), SettingActivity.class);
						intent.putExtra("cameraid", bean.getDev_Did());
						intent.putExtra("camera_name", bean.getDev_name());
						startActivity(intent);

						break;
					case R.id.imgSnapshot:
						if (ContentCommon.ISVISI) {
							CommonUtil.Vibrate(getActivity(), 10);
						}
						Log.d("test", "00000000");

						if (bean == null) {
							Log.d("test", "111111");
							return;
						}
						int status1 = bean.getDev_p2pstatus();
						Log.d("test", "status:" + status1);
						Log.d("test", "22222222");
						// Ids made only of digits are GPS trackers. Without an mds token, a login
						// request is sent and the tap ends; a later tap, after getDeviceInfo has
						// stored the token, opens the map.
						if (CommonUtil.isNumber(bean.getDev_Did())) {
							if (bean.getDev_mds() == null) {
								getDeviceInfo(bean.getDev_Did());
								showToast("未获取到MDS");
								return;
							}
							Intent intent1 = new Intent(getActivity(), BaiDuMapActivity.class);
							intent1.putExtra("cameraid", bean.getGpsUserId());
							intent1.putExtra("camera_user", bean.getDev_Did());
							intent1.putExtra("camera_mds", bean.getDev_mds());
							startActivity(intent1);
							return;
						}
						// Reconnects on statuses 3, 4, 5, 6, 7 and 8 by stopping and restarting
						// P2P with the stored credentials, then ends the tap. The mixed | and ||
						// give the same result as a plain or-chain here, because == binds before
						// both.
						boolean needsReconnect = status1 == 5 || status1 == 7 | status1 == 6 || status1 == 8 || status1 == 3 || status1 == 4;
						if (needsReconnect) {
							Log.d("test", "33333333");
							Log.d("test", "55555555");

							String t_camera_did = bean.getDev_Did();
							String t_camera_user = bean.getDev_User();
							String t_camera_pwd = bean.getDev_Pwd();
							if (!CommonUtil.isNumber(t_camera_did)) {
								// 重新建立P2P连接
								StopPPPP(t_camera_did);
								StartPPPP(t_camera_did, t_camera_user, t_camera_pwd, "test");
							}
							break;
						}
						Log.d("test", "4444444444");
						// Live view opens only at status 2. Other statuses, such as 0, end the tap
						// without any feedback.
						if (status1 != 2) {
							break;
						}
						if (checkChina(bean.getDev_Did(), bean.getResetrict())) {
							break;
						}

						String camera_name = bean.getDev_name();
						String cameraid = bean.getDev_Did();
						String camera_user = bean.getDev_User();
						String camera_pwd = bean.getDev_Pwd();
						SystemValue.doorBellAdmin = bean.getDev_User();
						SystemValue.doorBellPass = bean.getDev_Pwd();
						SystemValue.devType =  bean.getDevType();
						SystemValue.devMode = bean.getDevMode();
						Intent intent2;
						// Device type 10001 opens the dual-camera live screen; every other type
						// opens the single-camera screen. Both get the same extras and request
						// code 2.
						if (SystemValue.devType== 10001){
							 intent2 = new Intent(getActivity(), NDDoubleCameraLiveActivity.class);
						}else {
							 intent2 = new Intent(getActivity(), NDNCameraLiveActivity.class);

						}
						intent2.putExtra("camera_type", 1);
						intent2.putExtra("stream_type", 3);
						intent2.putExtra("camera_name", camera_name);
						intent2.putExtra("cameraid", cameraid);
						intent2.putExtra("State", ""+bean.getDev_p2pstatus());
						intent2.putExtra("camera_user", camera_user);
						intent2.putExtra("camera_pwd", camera_pwd);
						intent2.putExtra("modep", 1);
						startActivityForResult(intent2, 2);

						break;
					case R.id.iv_et:
					case R.id.tv_track:
						// The top-up screen opens only when an iccid longer than three characters
						// has been stored for this device; otherwise the tap does nothing.
						String iccid = CommonUtil.GetCommonShareStringValue(getActivity(), "iccid" + bean.getDev_Did(), "");
						if (iccid != null && iccid.length() > 3) {
							intent.setClass(getActivity(), CZActivity.class);
							intent.putExtra("did", bean.getDev_Did());
							intent.putExtra("cameraid", bean.getDev_Did());
							intent.putExtra("camera_name", bean.getDev_name());
							startActivity(intent);
						}
						break;
					case R.id.iv_st:
					case R.id.llAlarm:
						CommonUtil.Log(1, "devuser 4");
						intent.setClass(getActivity(), SettingActivity.class);
						intent.putExtra("cameraid", bean.getDev_Did());
						intent.putExtra("State", ""+bean.getDev_p2pstatus());
						intent.putExtra("camera_name", bean.getDev_name());
						intent.putExtra("camera_mds", bean.getDev_mds());
						startActivity(intent);
						break;

					case R.id.iv_yun:
					case R.id.llVideo:


						if (isAPMode) {
							// AP模式，不显示云服务
							showToast(R.string.show_ap_notify);
							return;
						}

						intent.setClass(getActivity(), OrderActivity.class);
						intent.putExtra("cameraid", bean.getDev_Did());
						intent.putExtra("camera_name", bean.getDev_name());
						startActivity(intent);


						break;
					case R.id.llPic:
						CommonUtil.Log(1, "devuser 3");
						SystemValue.doorBellAdmin = bean.getDev_User();
						SystemValue.doorBellPass = bean.getDev_Pwd();
						// Devices for which SHIX_isBkDid is true browse card files in
						// TfFilesActivity; all others use PlayBackTFActivity, with the same four
						// extras.
						if (CommonUtil.SHIX_isBkDid(bean.getDev_Did())) {
							Intent playbackIntent = new Intent(getActivity(), TfFilesActivity.class);
							playbackIntent.putExtra("camera_name", bean.getDev_name());
							playbackIntent.putExtra("cameraid", bean.getDev_Did());
							playbackIntent.putExtra("camera_pwd", bean.getDev_Pwd());
							playbackIntent.putExtra("camera_user", bean.getDev_User());
							startActivity(playbackIntent);
						} else {
							Intent playbackIntent = new Intent(getActivity(), PlayBackTFActivity.class);
							playbackIntent.putExtra("camera_name", bean.getDev_name());
							playbackIntent.putExtra("cameraid", bean.getDev_Did());
							playbackIntent.putExtra("camera_pwd", bean.getDev_Pwd());
							playbackIntent.putExtra("camera_user", bean.getDev_User());
							startActivity(playbackIntent);
						}
						break;
					case R.id.llSetting:

						CommonUtil.Log(1, "devuser 2");
						SystemValue.doorBellAdmin = bean.getDev_User();
						SystemValue.doorBellPass = bean.getDev_Pwd();
						camera_name = bean.getDev_name();
						cameraid = bean.getDev_Did();
						camera_user = bean.getDev_User();
						camera_pwd = bean.getDev_Pwd();
						Intent editCameraIntent = new Intent(getActivity(), AddCameraActivity.class);
						editCameraIntent.putExtra("camera_option", 2);
						editCameraIntent.putExtra("camera_name", camera_name);
						editCameraIntent.putExtra("cameraid", cameraid);
						editCameraIntent.putExtra("camera_user", camera_user);
						editCameraIntent.putExtra("camera_pwd", camera_pwd);
						startActivity(editCameraIntent);
						// The delete callback is registered only after the edit screen starts;
						// deletions made from that screen then return through CallBackDel.
						AddCameraActivity.setDeleInterface(FragmentCameraList.this);
						break;
					default:
						break;
				}
			}
		});
		initAdView(contactsLayout);
		cameraListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		new Thread(new StartPPPPThread()).start();
		if (FragmentCameraList.newUiMainInterface != null) {
			FragmentCameraList.newUiMainInterface.CallBackStyle(gltag);
		}

		banner.setImageLoader(new GlideImageLoader());
		banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
		banner.isAutoPlay(true);
		banner.setDelayTime(6000);
		banner.setIndicatorGravity(BannerConfig.CENTER);
		// The language code selects both the banner images and what a banner tap does. Languages
		// other than zh, ja, en and th get an empty image list.
		String language = getResources().getConfiguration().locale.getLanguage();

		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				// In Chinese, the first slide opens the WeChat mini program with one help path and
				// any other slide with another, both in release mode. Other languages try to open
				// a video in the YouTube app; if that app is missing, the exception is ignored.
				if (language.equals("zh")) {
					if (ContentCommon.ISVISI) {
						CommonUtil.Vibrate(getActivity(), 10);
					}
					if (position == 0) {
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
						req.path = "pages/index/index?type=YS365_OPEN_HELP";

						req.extData = "SHIX_YS365";
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
						api.sendReq(req);
					} else {
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
						req.path = "pages/index/index?type=SH365_OPEN_HELP";

						req.extData = "SHIX_SH365";
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
						api.sendReq(req);
					}
				} else {

					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/efep2pMF5KI"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setPackage("com.google.android.youtube");
						startActivity(intent);
					} catch (Exception e) {

					}

				}
			}
		});
		List<Drawable> bannerImages = new ArrayList<>();
		//这里是本地图片
		Log.d("TAG", "onCreateView: " + language);
		if (language.equals("zh") || language.equals("ja")) {
			bannerImages.add(getResources().getDrawable(R.mipmap.banner));
			bannerImages.add(getResources().getDrawable(R.mipmap.banner2));
		} else if (language.equals("en")) {
			bannerImages.add(getResources().getDrawable(R.mipmap.banner3));
			bannerImages.add(getResources().getDrawable(R.mipmap.banner4));
		} else if (language.equals("th")) {
			bannerImages.add(getResources().getDrawable(R.mipmap.banner5));
			bannerImages.add(getResources().getDrawable(R.mipmap.banner6));
		}


		banner.setImages(bannerImages);
		banner.start();
		AppBarLayout appBarLayout = contactsLayout.findViewById(R.id.appBarLayout);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// imbtn_add2 appears once the app bar has scrolled by the banner height less the
				// status bar. For example, with a 600 px banner and a 60 px bar, it shows when the
				// offset reaches 540 px.
				if (Math.abs(verticalOffset) >= banner.getHeight() - getStatusBarHeight()) {
					imbtn_add2.setVisibility(View.VISIBLE);
				} else {
					imbtn_add2.setVisibility(View.GONE);
				}
			}
		});

		// Ad type 0 loads the first SDK; type 2 loads the second through loadAd; any other type
		// alternates by OtherCount parity. For example, a count of 4 loads the second SDK and 5
		// loads the first. The null checks stop a recreated view from loading a second ad while an
		// instance already exists.
		OtherCount = CommonAppUtil.APP_GetListCount();
		if (CommonAppUtil.APP_adList()) {
			mExpressContainer.setVisibility(View.GONE);
			try {
				if (CommonAppUtil.APP_adOtherType() == 0 && nativeExpressAD == null) {
					if (mTTAdNative == null) {
						initTTSDKConfig();
						loadExpressAd("YOUR_CSJ_CODE_ID", 600, 120);
					}
				} else if (CommonAppUtil.APP_adOtherType() == 2) {
					if (mTTAdNative == null && nativeExpressAD == null) {
						loadAd();
					}
				} else {
					if (OtherCount % 2 == 0) {
						if (mTTAdNative == null && nativeExpressAD == null) {
							CommonUtil.LogAPP(1, "Start-----YL-----Fra");
							loadAd(); //加载广点通
						}
					} else {
						if (mTTAdNative == null && nativeExpressAD == null) {
							CommonUtil.LogAPP(1, "Start-----CSJ-----Fra");
							initTTSDKConfig();
							loadExpressAd("YOUR_CSJ_CODE_ID", 600, 120);
						}
					}
				}
			} catch (Exception e) {
			}
		}

		return contactsLayout;
	}

	/**
	 * Logs in to the GPS server with the tracker id and a fixed password, on OkHttp's background
	 * thread. A response with ErrorCode 200 stores the mds token, GPS user id, password and a GPS_
	 * name on every bean with that id, then starts getDeviceState for each. Failures are only
	 * logged.
	 */
	private void getDeviceInfo(String deviceId) {
		String url = CommonAppUtil.getGpsServer() + "/GetDateServices.asmx/loginSystem";
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// 1. 创建请求体
		FormBody body = new FormBody.Builder()
				.add("LoginName", deviceId)
				.add("LoginPassword", "123456")
				.add("LoginType", "USER")
				.add("language", "cn")
				.add("timeZone", "8")
				.add("apply", "APP").build();
		// 2.创建Request
		Request request = new Request.Builder().post(body).url(url).build();
		// 3.返回Call对象，并请求
		mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("TAG", "onResponse: onFailure" + e.getMessage());
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				try {
					String str = response.body().string();
					Type lst = new TypeToken<LoginRes>() {
					}.getType();
					LoginRes result = new Gson().fromJson(str, lst);
					Log.d("TAG", "onResponse: " + result.toString());
					StateCode = result.getErrorCode();
					if (StateCode == 200) {
						String mds = result.getMds();
						String id = result.getId();
						for (CameraParamsBean bean : SystemValue.arrayList) {
							if (bean.getDev_Did().equals(deviceId)) {
								bean.setDev_mds(mds);
								bean.setGpsUserId("" + result.getId());
								bean.setDev_Pwd("123456");
								bean.setDev_Did(deviceId);
								bean.setDev_name("GPS_" + deviceId);
								getDeviceState(bean,mds, id);
							}
						}
					}
				} catch (Exception e) {
					Log.d("TAG", "getDeviceInfo Exception: " + e.getMessage());
				}

			}
		});
	}

	/**
	 * Each time the screen returns, it re-checks the first-run flag, detects whether the phone is
	 * on a device hotspot, shows the add placeholder when the list is empty, and refreshes the
	 * state of every GPS tracker over HTTP.
	 */
	@Override
	public void onResume() {
		Log.d("TAG", "onResume: " + SystemValue.arrayList.size());
		banner.startAutoPlay();
		firstGo = preuser.getInt("firstGo", 0);
		// The first-run message is sent after one second from a background thread; the Handler
		// delivers it on the main thread.
		if (firstGo == 0) {
			new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					PPPPMsgHandler.sendEmptyMessage(12330);
					super.run();
				}
			}.start();

		}
		nowssid = getWifiSSID();

		SystemValue.isApMode = false;
		// Joined to a device hotspot means the SSID contains one of the listed substrings. That
		// SSID is then added as a device when SHIX_isBkDid holds or isMJCamera does not.
		// SystemValue.isApMode is set in both cases, and callBackBle reads it to skip Bluetooth
		// provisioning.
		if (nowssid.indexOf("DGO") >= 0 || nowssid.indexOf("EEE") >= 0 || nowssid.indexOf("DDD") >= 0 || nowssid.indexOf("AAA") >= 0 || nowssid.indexOf("DGK") >= 0 || nowssid.indexOf("PIX") >= 0 ||nowssid.indexOf("XIAODOU") >= 0 || nowssid.indexOf("FFF") >= 0 || nowssid.indexOf("FFF") >= 0|| nowssid.indexOf("FFF") >= 0|| nowssid.indexOf("FFF") >= 0|| nowssid.indexOf("FFF") >= 0) {
			if (CommonUtil.SHIX_isBkDid(nowssid)) {
				isAPMode = true;
				isFirstAdd = false;
				addCamera(nowssid);
			}else {
				if (!CommonUtil.isMJCamera(nowssid)){
					isAPMode = true;
					isFirstAdd = false;
					addCamera(nowssid);
				}

			}
			SystemValue.isApMode = true;
		} else {
			isAPMode = false;
		}


		if (SystemValue.arrayList.size() == 0) {
			layoutAdd.setVisibility(View.VISIBLE);
		} else {
			layoutAdd.setVisibility(View.GONE);
		}
		// Only GPS trackers, whose ids are all digits, are refreshed here; P2P devices report
		// their status through the native callbacks instead.
		for (CameraParamsBean bean : SystemValue.arrayList){
			if (CommonUtil.isNumber(bean.getDev_Did())){
				Log.d("TAG", "SharedPreferencesUtils Name:"+bean.getDev_name()+"  mds:"+bean.getDev_mds());
				getDeviceInfo(bean.getDev_Did());
			}
		}
		listAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Asks the GPS server for the tracker's latest record and derives the list status from it: -1
	 * when the device is powered off, has no state fields, or has not updated for more than 25
	 * hours; 2 otherwise. The bean is saved and the list refreshed on the UI thread.
	 */
	private void getDeviceState(CameraParamsBean bean, String msd, String did) {
		String url = CommonAppUtil.getGpsServer() + "/GetDateServices.asmx/GetDate";
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// 1. 创建请求体
		FormBody body = new FormBody.Builder()
				.add("method", "getUserAndGpsInfoByIDsUtc")
				.add("mds", msd)
				.add("mapType", "GAODE")
				.add("option", "cn")
				.add("user_id", did).build();
		// 2.创建Request
		Request request = new Request.Builder().post(body).addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8").url(url).build();
		// 3.返回Call对象，并请求
		mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("TAG", "onResponse: onFailure" + e.getMessage());
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				try {
					String str = response.body().string();
					Type lst = new TypeToken<BaiDuPositionRes>() {
					}.getType();
					BaiDuPositionRes result = new Gson().fromJson(str, lst);
					ArrayList<ArrayList<String>> records = result.getRecords();

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Field 21 of the first record is a comma-separated state string.
							// Fewer than four parts means no usable state, so the device is marked
							// -1 and the user is asked to start it.
							String[] stateFields = records.get(0).get(21).split(",");
							if (stateFields.length < 4) {
								bean.setDev_p2pstatus(-1);
								ContentCommon.SHIX_saveDev(bean);
								showToast( bean.getDev_name() +"请先启动设备");
								listAdapter.notifyDataSetChanged();
								return;
							}
							// Takes the text after the first colon; for "label:value" that gives
							// value. With no colon, indexOf returns -1, so the whole field is
							// kept. The power state is read from whichever of parts 2 and 3
							// carries the power-state label.
							String state2 = stateFields[2].substring(stateFields[2].indexOf(":") + 1);
							String state3 = stateFields[3].substring(stateFields[3].indexOf(":") + 1);
							String powerState;
							if (stateFields[2].startsWith("远程开关机状态")) {
								powerState = state2;
							} else if (stateFields[3].startsWith("远程开关机状态")) {
								powerState = state3;
							} else {
								powerState = null;
							}
							String lastTime = records.get(0).get(15);
							String currentTime = records.get(0).get(7);
							// Hours between field 15 and field 7, using integer division. For
							// example, a difference of 90,000,000 ms gives 25, which still counts
							// as online, while 93,600,000 ms gives 26 and marks the device
							// offline.
							long elapsedHours = (Long.parseLong(lastTime) - Long.parseLong(currentTime)) / 1000 / 60 / 60;
							if ("关机".equals(powerState) || elapsedHours > 25) {
								bean.setDev_p2pstatus(-1);
								ContentCommon.SHIX_saveDev(bean);
								listAdapter.notifyDataSetChanged();
							} else {
								bean.setDev_p2pstatus(2);
								ContentCommon.SHIX_saveDev(bean);
								listAdapter.notifyDataSetChanged();
							}
						}
					});
				} catch (Exception e) {
					Log.d("TAG", "getDeviceState Exception: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Adds a device under the given id with default name and credentials, unless an entry with the
	 * same id already exists, compared without regard to case. The new id is stored in AP_ADD_UID
	 * for the status handler and saved, and a broadcast asks CameraInfoReceiver to start its P2P
	 * session.
	 */
	private void addCamera(String strUid) {
		isHaveAdd = false;
		for (CameraParamsBean bean : SystemValue.arrayList) {
			if (strUid.equalsIgnoreCase(bean.getDev_Did())) {
				isHaveAdd = true;
				return;
			}
		}
		if (!isHaveAdd) {

			isFirstAdd = true;
			ContentCommon.AP_ADD_UID = strUid;
			CameraParamsBean bean = new CameraParamsBean();
			bean.setDev_Did(strUid);
			bean.setDev_name("Camera");
			bean.setDev_User("admin");
			bean.setDev_Pwd("6666");
			SystemValue.arrayList.add(bean);
			ContentCommon.SHIX_saveDev(bean);

			// Option 5 makes CameraInfoReceiver stop and restart P2P for this id, now that the
			// bean is in the list.
			Intent intent = new Intent();
			intent.setAction("object.newui.client.camerainforeceiver");
			intent.putExtra("camera_option", 5);
			intent.putExtra("cameraid", strUid);
			getActivity().sendBroadcast(intent);
		}
		if (SystemValue.arrayList.size() == 0) {
			layoutAdd.setVisibility(View.VISIBLE);
		} else {
			layoutAdd.setVisibility(View.GONE);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the listener that is told after a confirmed delete; a later call replaces it.
	 */
	public static void setRefreshInterface(RefreshInterface refresh) {
		refreshInterface = refresh;
	}

	/**
	 * CallBackDel:删除摄像机回调
	 */
	@Override
	public void CallBackDel(final String strDid, final String strName) {
		// The status read below does not affect anything; the call always continues to the
		// confirmation dialog with the given name as its title.
		CommonUtil.Log(1, "devuser CallBackDel:" + strDid);

		CameraParamsBean bean = getCameraBean(strDid);

		if (bean != null) {
			int status1 = bean.getDev_p2pstatus();

		}
		showDeleteCameraDialog(strDid, Effectstype.Slidetop, strName);
	}

	/**
	 * Shows the delete confirmation. delPhoneKey runs as soon as the dialog is requested, before
	 * either button is pressed, and any exception it throws is ignored. Only button 2 removes the
	 * device.
	 */
	private void showDeleteCameraDialog(final String strDid, Effectstype effect, final String strName) {
		if (strDid != null) {
			try {
				delPhoneKey(strDid);
			} catch (Exception e) {

			}
		}

		NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
		dialogBuilder.withTitle(strName).withMessage(getString(R.string.tips_msg_delete_camera)).withEffect(effect)
				.setButton1Click(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG", "onClick: "+strDid);
				// For a P2P device, the session is stopped before the bean is removed; GPS
				// trackers, whose ids are all digits, have no session to stop.
				if (!CommonUtil.isNumber(strDid)) {
					StopPPPP(strDid);
				}
				CameraParamsBean bean = getCameraBean(strDid);
				// If no bean matches, null is passed to both remove and SHIX_delDev, and the list
				// itself stays the same.
				SystemValue.arrayList.remove(bean);
				ContentCommon.SHIX_delDev(bean);
				if(SystemValue.arrayList.size() == 0){
					layoutAdd.setVisibility(View.VISIBLE);
				} else {
					layoutAdd.setVisibility(View.GONE);
				}
				if (refreshInterface != null) {
					refreshInterface.CallBackDelRefresh();
				}
				dialogBuilder.dismiss();
				listAdapter.notifyDataSetChanged();
			}
		}).show();

	}

	/**
	 * The settings screen's delete request uses the same dialog as the edit screen's.
	 */
	@Override
	public void CallBackDelSet(final String strDid, String strName) {
		CommonUtil.Log(1, "devuser CallBackDel:" + strDid);
		showDeleteCameraDialog(strDid, Effectstype.Slidetop, strName);
	}

	/**
	 * 读取设备列表并启动摄像机PPPP连接
	 */
	public class StartPPPPThread implements Runnable {
		/**
		 * Runs on the thread started in onCreateView. SHIX_getDevs loads the saved devices before
		 * the connection loop reads the adapter; any exception from the loop is ignored.
		 */
		public void run() {
			ContentCommon.SHIX_getDevs();
			try {
				StartCameraPPPP();
			} catch (Exception e) {

			}
		}
	}


	/**
	 * StartCameraPPPP：启动摄像机PPPP连接
	 */
	private void StartCameraPPPP() {
		// Starts P2P for each non-GPS device, one every 100 ms; for example, five cameras take
		// about half a second. The adapter is read from this background thread.
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			CameraParamsBean camera = listAdapter.getOnItem(i);
			if (CommonUtil.isNumber(camera.getDev_Did())) {
				continue;
			}
			try {
				// 100毫秒一个摄像机
				Thread.sleep(100);
			} catch (Exception e) {

			}
			if (CommonUtil.isNumber(camera.getDev_Did())) {
				continue;
			}
			StartPPPP(camera.getDev_Did(), camera.getDev_User(), camera.getDev_Pwd());
		}
	}

	/**
	 * Stops the banner rotation; onResume starts it again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		banner.stopAutoPlay();
	}

	/**
	 * The receiver is created and registered only once; it listens for the camerainforeceiver
	 * action, back and other. onDestroy unregisters it.
	 */
	@Override
	public void onStart() {
		if (receiver == null) {
			receiver = new CameraInfoReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("object.newui.client.camerainforeceiver");
			filter.addAction("back");
			filter.addAction("other");
			getActivity().registerReceiver(receiver, filter);
		}
		super.onStart();
	}

	/**
	 * Judging also open location services.
	 *
	 * @return true open else @return false.
	 */
	public static boolean isLocationEnabled(Context context) {
		// True when either the GPS or the network location provider is on; both must be off for
		// false.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_status = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps_status || network_status;
	}

	/**
	 * Handles the header and placeholder buttons. Every one vibrates first when vibration is
	 * enabled. The four add controls open the same add screen.
	 */
	@Override
	public void onClick(View v) {
		if (ContentCommon.ISVISI) {
			CommonUtil.Vibrate(getActivity(), 10);
		}
		switch (v.getId()) {
			case R.id.layoutAdd:
			case R.id.buttonAdd:
				startActivity(new Intent(getActivity(), AddShowActivity.class));

				break;

			case R.id.imbtn_add:
			case R.id.imbtn_add2:
				startActivity(new Intent(getActivity(), AddShowActivity.class));


				break;
			case R.id.imbtn_ser:
				Intent intent2 = new Intent(getActivity(), WXEntryActivity.class);
				startActivity(intent2);
				break;
			case R.id.imbtn_ser2:
				// Device search needs both location permissions and an active location service;
				// each missing piece shows its own explanation dialog. Only when both are in place
				// does the status text appear and style 3 get requested from the host.
				if (!CommonUtil.checkPermissionAll(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
					showDialogPermission(getActivity(), "使用定位权限：周围Wi-Fi 设备的 MAC 地址、IP 地址", new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
				} else {
					if (!isLocationEnabled(getActivity())) {
						NiftyDialogBuilder dialogBuilders = NiftyDialogBuilder.getInstance(getActivity());

						dialogBuilders.withTitle("位置信息服务说明")

								.withMessage("\n" + "为保证功能使用正常，请需要使用位置信息服务：" + "\n" + "使用位置信息服务：周围Wi-Fi 设备的 MAC 地址、IP 地址" + "\n")
								.withEffect(Effectstype.Slidetop).withButton1Text("不同意").withButton2Text("同意")
								.setButton1Click(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogBuilders.dismiss();
									}
								}).setButton2Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilders.dismiss();
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
							}
						}).show();
					} else {
						isPopShow = true;
						SharedPreferencesUtils.getInstance().putBoolean("isPopShow",isPopShow);

						if (newUiMainInterface != null && isPopShow ) {
							tv_status.setVisibility(View.VISIBLE);
							newUiMainInterface.CallBackStyle(3);
						}
					}
				}
				break;
			case R.id.imbtn_view:
				// Flips between layout 0 and 1, tells the host, and commits the choice so
				// onCreateView restores it.
				if (gltag == 0) {
					gltag = 1;
				} else {
					gltag = 0;
				}
				if (FragmentCameraList.newUiMainInterface != null) {
					FragmentCameraList.newUiMainInterface.CallBackStyle(gltag);
				}

				SharedPreferences.Editor ed = preuser.edit();
				ed.putInt("gltag", gltag);
				ed.commit();
				break;
			default:
				break;
		}
	}

	private synchronized boolean delCameraFromdb(String did) {
		boolean result = false;
		return result;
	}

	private synchronized void addCamera2db(String strName, String did, final String strUser, String strPwd) {
	}

	/**
	 * Public routing entry for a row action identified by view id. It applies the same status-2
	 * checkChina gate and SystemValue setup as the adapter listener. Here cloud taps go to
	 * CloudDateActivity when a Cloud count is stored or the device supports FH, and to the order
	 * screen otherwise.
	 */
	public void showSetting(int position, int id) {
		if (ContentCommon.ISVISI) {
			CommonUtil.Vibrate(getActivity(), 10);
		}
		CameraParamsBean bean = listAdapter.getItemCamera(position);
		if (bean == null) {
			return;
		}
		if (bean.getDev_p2pstatus() == 2) {
			if (checkChina(bean.getDev_Did(), bean.getResetrict())) {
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
			case R.id.imgBtnPPPPSetting:
				CommonUtil.Log(1, "devuser 5");
				intent.setClass(getActivity(), SettingActivity.class);
				intent.putExtra("cameraid", bean.getDev_Did());
				intent.putExtra("camera_name", bean.getDev_name());
				startActivity(intent);
				break;

			case R.id.iv_yun:
			case R.id.llVideo:

				if (isAPMode) {
					// AP模式，不显示云服务
					showToast(R.string.show_ap_notify);
					return;
				}
				CommonUtil.Log(1, "devuser 1");
				int t_Cloud = CommonUtil.GetCommonShareIntValue(getActivity(), bean.getDev_Did() + "Cloud", 0);
				if (t_Cloud > 0 || CommonUtil.SHIX_isSupportFH(bean.getDev_Did())) {
					// 已绑定
					intent.setClass(getActivity(), CloudDateActivity.class);
				} else {
					intent.setClass(getActivity(), OrderActivity.class);
				}

				intent.putExtra("cameraid", bean.getDev_Did());
				intent.putExtra("camera_name", bean.getDev_name());
				startActivity(intent);
				break;

			case R.id.llPic:
				CommonUtil.Log(1, "devuser 3");
				SystemValue.doorBellAdmin = bean.getDev_User();
				SystemValue.doorBellPass = bean.getDev_Pwd();
				if (CommonUtil.SHIX_isBkDid(bean.getDev_Did())) {
					Intent playbackIntent = new Intent(getActivity(), TfFilesActivity.class);
					playbackIntent.putExtra("camera_name", bean.getDev_name());
					playbackIntent.putExtra("cameraid", bean.getDev_Did());
					playbackIntent.putExtra("camera_pwd", bean.getDev_Pwd());
					playbackIntent.putExtra("camera_user", bean.getDev_User());
					startActivity(playbackIntent);
				} else {
					Intent playbackIntent = new Intent(getActivity(), PlayBackTFActivity.class);
					playbackIntent.putExtra("camera_name", bean.getDev_name());
					playbackIntent.putExtra("cameraid", bean.getDev_Did());
					playbackIntent.putExtra("camera_pwd", bean.getDev_Pwd());
					playbackIntent.putExtra("camera_user", bean.getDev_User());
					startActivity(playbackIntent);
				}
				break;


			case R.id.llSetting:
			case R.id.iv_et:
				CommonUtil.Log(1, "devuser 2");
				SystemValue.doorBellAdmin = bean.getDev_User();
				SystemValue.doorBellPass = bean.getDev_Pwd();
				String camera_name = bean.getDev_name();
				String cameraid = bean.getDev_Did();
				String camera_user = bean.getDev_User();
				String camera_pwd = bean.getDev_Pwd();
				Intent editCameraIntent = new Intent(getActivity(), AddCameraActivity.class);
				editCameraIntent.putExtra("camera_option", 2);
				editCameraIntent.putExtra("camera_name", camera_name);
				editCameraIntent.putExtra("cameraid", cameraid);
				editCameraIntent.putExtra("camera_user", camera_user);
				editCameraIntent.putExtra("camera_pwd", camera_pwd);
				startActivity(editCameraIntent);
				AddCameraActivity.setDeleInterface(FragmentCameraList.this);

				break;
			case R.id.llAlarm:
			case R.id.iv_st:
				CommonUtil.Log(1, "devuser 4" + bean.getDev_p2pstatus());
				intent.setClass(getActivity(), SettingActivity.class);
				intent.putExtra("cameraid", bean.getDev_Did());
				intent.putExtra("camera_name", bean.getDev_name());
				startActivity(intent);
				break;
		}
	}

	/**
	 * Case-insensitive search of the adapter. A match also sets SystemValue.position to its index;
	 * no match returns null and leaves the position as it was.
	 */
	private CameraParamsBean getCameraBean(String t_camera_uid) {
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			CameraParamsBean camera = listAdapter.getOnItem(i);
			if (camera.getDev_Did().equalsIgnoreCase(t_camera_uid)) {
				SystemValue.position = i;
				return camera;
			}
		}
		return null;
	}

	/**
	 * List-item tap. Beans whose user equals GPS_, in any case, open the map once an mds token is
	 * known. P2P devices follow the same reconnect and status-2 rules as the snapshot button
	 * before live view opens.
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
		if (bean.getDev_User().equalsIgnoreCase("GPS_")){
			//如果是GPS设备
			if (bean.getDev_mds()==null){
				getDeviceInfo(bean.getDev_Did());
				showToast("未获取到MDS");
				return;
			}
			if (bean.getDev_User().equalsIgnoreCase("GPS_")){
					int gpsGoodDays = CommonUtil.GetCommonShareIntValue(getActivity(), bean.getDev_Did() + "GPSCloud", 0);
				CommonUtil.Log(1, "gpsGoodDays:" + gpsGoodDays);
					if (gpsGoodDays > 0 ) {
						// 已绑定
						Intent intent1;
						intent1 = new Intent(getActivity(), BaiDuMapActivity.class);
						intent1.putExtra("cameraid", bean.getGpsUserId());
						intent1.putExtra("camera_user", bean.getDev_Did());
						intent1.putExtra("camera_mds", bean.getDev_mds());
						startActivity(intent1);
					} else {
						Intent intent1;
						intent1 = new Intent(getActivity(), BaiDuMapActivity.class);
						intent1.putExtra("cameraid", bean.getGpsUserId());
						intent1.putExtra("camera_user", bean.getDev_Did());
						intent1.putExtra("camera_mds", bean.getDev_mds());
						startActivity(intent1);
					}
			}
			return;
		}
		// Same status set as the snapshot route: 3, 4, 5, 6, 7 or 8 restarts P2P instead of
		// opening live view.
		boolean needsReconnect = bean.getDev_p2pstatus() == 5 || bean.getDev_p2pstatus() == 7 | bean.getDev_p2pstatus() == 6 || bean.getDev_p2pstatus() == 8 || bean.getDev_p2pstatus() ==3|| bean.getDev_p2pstatus() ==4;
		int status1 = bean.getDev_p2pstatus();
		Log.d("test", "22222222");
		if (needsReconnect) {
			Log.d("test", "33333333");
			Log.d("test", "55555555");

			String t_camera_did = bean.getDev_Did();
			String t_camera_user = bean.getDev_User();
			String t_camera_pwd = bean.getDev_Pwd();
			if (!CommonUtil.isNumber(t_camera_did)) {
				// 重新建立P2P连接
				StopPPPP(t_camera_did);
				StartPPPP(t_camera_did, t_camera_user, t_camera_pwd, "test");
			}
			return;
		}
		Log.d("test", "4444444444");
		if (status1 != 2) {
			return;
		}
		if (checkChina(bean.getDev_Did(),bean.getResetrict())) {
			return;
		}
		String camera_id = bean.getDev_Did();
		String camera_name = bean.getDev_name();
		String camera_user = bean.getDev_User();
		String camera_pwd = bean.getDev_Pwd();

		SystemValue.doorBellAdmin = bean.getDev_User();
		SystemValue.doorBellPass = bean.getDev_Pwd();
		SystemValue.devType =  bean.getDevType();
		SystemValue.devMode = bean.getDevMode();
		Intent intent;
		if (SystemValue.devType== 10001){
			intent = new Intent(getActivity(), NDDoubleCameraLiveActivity.class);
		}else {
			intent = new Intent(getActivity(), NDNCameraLiveActivity.class);
		}


		intent.putExtra("camera_type", 1);
		intent.putExtra("stream_type", 3);
		intent.putExtra("camera_name", camera_name);
		intent.putExtra("cameraid", camera_id);
		intent.putExtra("camera_user", camera_user);
		intent.putExtra("camera_pwd", camera_pwd);
		intent.putExtra("modep", 1);

		startActivityForResult(intent, 2);
	}


	/**
	 * Sends the Wi-Fi settings command using whatever credentials are currently stored in
	 * SystemValue, so the caller must set them for this device first.
	 */
	private void setWifi(String did, String ssid, String pwd, String encssid, String encpwd, int type) {
		NativeCaller.TransferMessage(did, CommonUtil.SHIX_SetWifi(SystemValue.doorBellAdmin, SystemValue.doorBellPass, ssid, pwd, encssid, encpwd, type), 0);
	}

	/**
	 * Registered by the host screen; CallBackStyle receives the layout style 0 or 1, or 3 for the
	 * search status.
	 */
	public static void setNewUiMainInterface(NewUiMainInterface newui) {
		newUiMainInterface = newui;
	}

	/**
	 * Entry point for a Bluetooth device found elsewhere. In hotspot mode it only updates the
	 * status text; otherwise it stores the device, name and address, and posts CHECK_BLE so that
	 * the popup is built on the main thread.
	 */
	public void callBackBle(BluetoothDevice bluetoothDevice1) {


		if (SystemValue.isApMode ){
			tv_status.setText(R.string.fl_dev_ap_con);
		} else {
			bluetoothDevice = bluetoothDevice1;
			bleName = bluetoothDevice.getName();
			bleAddr = bluetoothDevice.getAddress();
			PPPPMsgHandler.sendEmptyMessageDelayed(CHECK_BLE, 100);
		}
	}

	/**
	 * Maps search status codes to text: 0 and 1 share the searching text, 2 to 5 each have their
	 * own error text, and other values leave the text unchanged.
	 */
	public void callBackStatus(int status) {
		if (status == 0) {
			tv_status.setText(R.string.fl_sertch);
		} else if (status == 1) {
			tv_status.setText(R.string.fl_sertch);
		} else if (status == 2) {
			tv_status.setText(R.string.fl_ble_err_2);
		} else if (status == 3) {
			tv_status.setText(R.string.fl_ble_err_3);
		} else if (status == 4) {
			tv_status.setText(R.string.fl_ble_err_4);
		} else if (status == 5) {
			tv_status.setText(R.string.fl_ble_err_5);
		}
	}

	/**
	 * 蓝牙配网的WIFI密码输入弹窗
	 */
	public void initExitPopupWindow_Hight() {

		// Builds the provisioning popup once. It fills the screen, takes focus and resizes for the
		// keyboard, and touches outside it do not close it. The buttons cancel (and remember that
		// choice), start Bluetooth provisioning, or send the user to system Wi-Fi settings.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		popv_show = inflater.inflate(R.layout.popup_showble, null);

		tv_ble_title = popv_show.findViewById(R.id.tv_ble_title);

		tv_ble_title2 = popv_show.findViewById(R.id.tv_ble_title2);
		edit_wify_name = popv_show.findViewById(R.id.edit_wify_name);
		edit_wify_pass = popv_show.findViewById(R.id.edit_wify_pass);
		popupWindow_show = new PopupWindow(popv_show, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow_show.setAnimationStyle(R.style.MainAnimationPreview);
		popupWindow_show.setFocusable(true);
		popupWindow_show.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//解决被键盘遮挡
		popupWindow_show.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//解决被键盘遮挡
		popupWindow_show.setOutsideTouchable(false);// 可以不用点击弹窗外部关闭
		popupWindow_show.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popv_show.setFocusableInTouchMode(true);
		popv_show.findViewById(R.id.btncancelble).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPopShow = false;
				SharedPreferencesUtils.getInstance().putBoolean("isPopShow",isPopShow);
				popupWindow_show.dismiss();
			}
		});

		popv_show.findViewById(R.id.tvNextWifi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before connecting. The GATT connection does not reconnect on
				// its own (autoConnect false), and its callbacks drive the rest of the sequence.
				popupWindow_show.dismiss();
				//发送蓝牙
				if (bluetoothDevice == null) {
					Log.d("-----BLESHIX" ,"-----BLESHIX  bluetoothDevice==null");
					return;
				}
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
					Log.d("-----BLESHIX" ,"-----BLESHIX Name:"+bluetoothDevice.getName()+" ADDR:"+bluetoothDevice.getAddress()+" ALI:"+bluetoothDevice.getAlias()+"  All:"+bluetoothDevice.toString());
				}
				// Closing the old client first keeps only one GATT connection open.
				if (bluetoothGatt != null) {
					bluetoothGatt.close();
				}
				bluetoothGatt = bluetoothDevice.connectGatt(getActivity(), false, bluetoothGattCallback);
				if (bluetoothGatt == null) {
					Log.d("-----BLESHIX" ,"-----BLESHIX  bluetoothGatt==null");
					return;
				}
				try {
					bluetoothGatt.connect();
				} catch (Exception e) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(R.string.fl_err_show);
						}
					});
				}
				// The password, trimmed, is saved under the current SSID plus _pw so the next
				// CHECK_BLE can pre-fill it. This happens even when connect threw.
				CommonUtil.SaveCommonShare(getActivity(),getWifiSSID()+"_pw",""+edit_wify_pass.getText().toString().trim(),-1);
			}
		});

		popv_show.findViewById(R.id.tvNextAP).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow_show.dismiss();
				//跳转AP配网

				SystemValue.isWXCheck = true;
				Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(wifiSettingsIntent);

			}
		});

		popv_show.findViewById(R.id.btn_wifi_r).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow_show.dismiss();
				SystemValue.isWXCheck = true;

				Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(wifiSettingsIntent);

			}
		});
		popv_show.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					popupWindow_show.dismiss();
				}
				return false;
			}
		});
		popv_show.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});


		popupWindow_show.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow_show.dismiss();
			}
		});
		popupWindow_show.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

	}

	/**
	 * Message code for the step after the Wi-Fi config write: 3000 ms later, the device is looked
	 * up by its Bluetooth name and P2P is started.
	 */
	private final int BLEDIDCONNECT = 890;

	/**
	 * Timing steps of Bluetooth provisioning. Message 0 comes from a successful GATT connection
	 * after 2000 ms; BLEDIDCONNECT follows 3000 ms after the write attempt, so P2P is tried about
	 * five seconds after connecting.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Reads the SSID and password from the popup fields on the main thread and
					// builds the payload with the device name; the format comes from
					// CommonUtil.getWifiConfig.
					String name = edit_wify_name.getText().toString().trim();
					String pass = edit_wify_pass.getText().toString().trim();
					String wifiConfig = CommonUtil.getWifiConfig(name, pass, bluetoothDevice.getName());
					sendMessage123(wifiConfig);
					mHandler.sendEmptyMessageDelayed(BLEDIDCONNECT, 3000);

					break;
				case BLEDIDCONNECT: // 配网成功，去连接设备
					// P2P is started only when the Bluetooth name is longer than five characters,
					// matches a listed device, and that device is at status 6. Any other case ends
					// provisioning without a connection attempt.
					if (belDid != null && belDid.length() > 5) {
						CameraParamsBean bean = getCameraBean(belDid);
						if (bean != null) {
							if (bean.getDev_p2pstatus() == 6) {
								if (!CommonUtil.isNumber(belDid)) {
									StartPPPP(bean.getDev_Did(), bean.getDev_User(), bean.getDev_Pwd(), "test");
								}
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * Writes the message to the cached write characteristic and returns the result of
	 * writeCharacteristic. It returns false without writing if discovery has not yet set that
	 * characteristic or if no GATT client exists.
	 */
	public boolean sendMessage123(String message) {
		CommonUtil.Log(1,"-----BLESHIX sendMessage123：" + message.length());
		if (writeCharacteristic == null) {
			CommonUtil.Log(1,"-----BLESHIX sendMessage(byte[])-->writeGattCharacteristic == null");
			return false;
		}
		if (bluetoothGatt == null) {
			CommonUtil.Log(1,"-----BLESHIX sendMessage(byte[])-->mBluetoothGatt == null");
			return false;
		}
		tv_status.setText(R.string.fl_confing);
		// Records the device name for the BLEDIDCONNECT lookup before the write, so the lookup
		// runs even if the write is rejected.
		belDid = bluetoothDevice.getName();
		// The text goes through TypeConversion's string-to-hex and hex-to-bytes helpers to produce
		// the bytes written.
		byte[] value = TypeConversion.hexString2Bytes(TypeConversion.string2HexString(message));
		content = value;

		boolean setValue = writeCharacteristic.setValue(value);
		boolean isOk = bluetoothGatt.writeCharacteristic(writeCharacteristic);
		CommonUtil.Log(1,"-----BLESHIX 写特征设置值结果：" + setValue + "  isOk:" + isOk);
		return isOk;
	}




	/**
	 * Two lowercase hex digits per byte. For 0xA5, b >>> 4 on the sign-extended int leaves
	 * 0x0FFFFFFA, which is masked to 0xA, giving a then 5 and so "a5".
	 */
	private static String bytesToHexString(byte[] bytes) {
		char[] chars = new char[2 * bytes.length];
		int i = 0;
		for (byte b : bytes) {
			chars[i++] = HEX_CHAR[b >>> 4 & 0xF]; // 高四位
			chars[i++] = HEX_CHAR[b & 0xF]; // 低四位
		}
		return new String(chars);
	}

	/**
	 * Null, empty or blank input gives an empty array. Each pair of hex digits becomes one byte,
	 * so 0aFF gives 10 and -1; with an odd length, the last digit is dropped.
	 */
	private static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.trim().equals("")) {
			return new byte[0];
		}
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			String subStr = hexString.substring(i * 2, i * 2 + 2);
			bytes[i] = (byte) Integer.parseInt(subStr, 16);
		}
		return bytes;
	}

	/**
	 * Releases both ad views, clears TAG_CAMERLIST, closes any GATT client and unregisters the
	 * receiver before calling super. Ad release errors are ignored so the remaining cleanup still
	 * runs.
	 */
	@Override
	public void onDestroy() {
		try {
			if (mTTAd != null) {
				mTTAd.destroy();
				mTTAd = null;
			}
			if (nativeExpressADView != null) {
				nativeExpressADView.destroy();
			}
		} catch (Exception e) {

		}

		SystemValue.TAG_CAMERLIST = 0;
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
		}
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
//==========================穿山甲 广告=========================================================

	private FrameLayout mExpressContainer;
	/**
	 * The first SDK's loaded ad; onDestroy releases it, and a non-null mTTAdNative blocks further
	 * loads in onCreateView.
	 */
	private TTNativeExpressAd mTTAd;
	private TTAdNative mTTAdNative = null;

	/**
	 * Keeps the download-active log to one line per fragment instance.
	 */
	private boolean mHasShowDownloadActive = false;
	/**
	 * Must run before the ad code in onCreateView, which hides and fills this container.
	 */
	private void initAdView(View view) {
		mExpressContainer = view.findViewById(R.id.express_container);
	}

	/**
	 * 初始化 TT SDK 配置，主要是用于穿山甲
	 */
	private void initTTSDKConfig() {
		// Creates the first SDK's loader from the shared holder; loadExpressAd needs it to be
		// non-null.
		mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
	}


	/**
	 * 加载Banner广告
	 *
	 * @param codeId              广告位id
	 * @param expressViewWidth    请注意expressView需要设置setExpressViewAcceptedSize
	 * @param expressViewHeight
	 */
	private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
		// Requests one express ad at the given size in dp. On load, it keeps the first ad, sets
		// the carousel to switch every 30 seconds, binds listeners and renders; the view joins the
		// container only in onRenderSuccess. Errors clear the container.
		mExpressContainer.removeAllViews();
		CommonUtil.Log(1,"SHIX--GG  codeId: " + codeId + " expressViewWidth:" + expressViewWidth + "  expressViewHeight:" + expressViewHeight);

		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId) // 广告位id
				.setSupportDeepLink(true) // 是否支持跳转到第三方应用
				.setAdCount(1) // 请求广告数量为1到3条
				.setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //请注意这个是期望创建出来的广告大小。
				// 单位dp
				.setAdLoadType(TTAdLoadType.LOAD)
				.build();

		//调用信息流广告加载接口，设置监听回调
		mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				mExpressContainer.removeAllViews();
				CommonUtil.Log(1,"SHIX--GG  load error : " + code + ", " + message);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					return;
				}
				mTTAd = ads.get(0);
				mTTAd.setSlideIntervalTime(30*1000);
				bindAdListener(mTTAd);
				CommonUtil.Log(1,"SHIX--GG  load success!");
				mExpressContainer.setVisibility(View.VISIBLE);
				if(mTTAd != null) mTTAd.render();
			}
		});
	}

	/**
	 * 广告交互和视频监听
	 *
	 * @param ad AD 广告
	 */
	private void bindAdListener(TTNativeExpressAd ad) {
		CommonUtil.Log(1,"SHIX--GG  bindAdListener");
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				CommonUtil.Log(1,"SHIX--GG  广告被点击");
			}

			@Override
			public void onAdShow(View view, int type) {
				CommonUtil.Log(1,"SHIX--GG  广告展示");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				CommonUtil.Log(1,"SHIX--GG  onRenderFail");
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				CommonUtil.Log(1,"SHIX--GG  渲染成功");
				//返回view的宽高 单位 dp
				mExpressContainer.removeAllViews();
				mExpressContainer.addView(view);
			}
		});
		//dislike设置
		bindDislike(ad, false);
		// The download listener is attached only to ads whose interaction type is download; other
		// types return after the dislike setup.
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		//可选，下载监听设置
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				CommonUtil.Log(1,"SHIX--GG  点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
					CommonUtil.Log(1,"SHIX--GG  下载中，点击暂停");
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				CommonUtil.Log(1,"SHIX--GG  下载暂停，点击继续");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				CommonUtil.Log(1,"SHIX--GG  下载失败，点击重新下载");
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				CommonUtil.Log(1,"SHIX--GG  安装完成，点击图片打开");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				CommonUtil.Log(1,"SHIX--GG  点击安装");
			}
		});
	}

	/**
	 * 设置广告的不喜欢
	 *
	 * @param ad
	 * @param customStyle 是否自定义样式，false的话使用sdk默认样式
	 */
	private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		// Called with customStyle false, so the SDK's default dislike dialog is used, and picking
		// a reason removes the ad from the container. The custom branch would need a non-empty
		// list of filter words.
		if (customStyle) {
			//使用自定义样式
			DislikeInfo info = ad.getDislikeInfo();
			if (info == null || info.getFilterWords() == null || info.getFilterWords().isEmpty()) {
				return;
			}
			DislikeDialog dislikeDialog = new DislikeDialog(getActivity(), info);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					//屏蔽广告
					CommonUtil.Log(1,"SHIX--GG   点击 " + filterWord.getName());
					//用户选择不喜欢原因后，移除广告展示
					mExpressContainer.removeAllViews();
				}
			});
			dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
				@Override
				public void onClick(PersonalizationPrompt personalizationPrompt) {
					CommonUtil.Log(1,"SHIX--GG   点击了为什么看到此广告 ");
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}
		//使用默认模板中默认dislike弹出样式
		ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				mExpressContainer.removeAllViews();
				CommonUtil.Log(1,"SHIX--GG   用户选择不喜欢原因后，移除广告展示 ");
				if (enforce) {
					CommonUtil.Log(1,"SHIX--GG   强制将view关闭了");
				}
			}

			@Override
			public void onCancel() {
				CommonUtil.Log(1,"SHIX--GG   点击取消");
			}

			@Override
			public void onShow() {
			}
		});
	}


	private boolean mLoadSuccess;
	/**
	 * When true, a video ad is added to the container only after onVideoCached; loadAd resets it
	 * to false, so video ads are shown as soon as they load.
	 */
	private boolean isPreloadVideo;

	private NativeExpressADView nativeExpressADView;
	private NativeExpressAD nativeExpressAD;
	/**
	 * Makes sure only the first loaded ad is rendered automatically; both display paths set it to
	 * false after rendering.
	 */
	protected boolean mIsLoadAndShow = true;
	private boolean isAdAutoHeight;
	private boolean isAdFullWidth;



	/**
	 * Resets the load flags and then requests a new ad from the second SDK.
	 */
	protected void loadAd() {
		mLoadSuccess = false;
		isPreloadVideo = false;
		refreshAd();
	}


	private void refreshAd() {
		//这里请求1条广告
		try {
			// Requests one ad at full width and automatic height, with this fragment as the
			// listener. A NumberFormatException from the size is only logged.
			nativeExpressAD = new NativeExpressAD(getActivity(), getMyADSize(), "YOUR_GDT_POS_ID", this);
			nativeExpressAD.loadAD(1, null);
		} catch (NumberFormatException e) {
			Log.w("DDD","ad size invalid.");
		}
	}

	private ADSize getMyADSize() {
		return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
	}

	/**
	 * Applies the standard size again to the current ad view, if there is one.
	 */
	private void resizeAd() {
		if (nativeExpressADView == null) {
			return;
		}
		try {
			nativeExpressADView.setAdSize(getMyADSize());
		} catch (NumberFormatException e) {
			Log.w("TAG","ad size invalid.");
		}
	}

	/**
	 * Builds a log line with the ad's title, description and pattern type, plus the video state
	 * for video ads; returns null when no data is bound.
	 */
	private String getAdInfo(NativeExpressADView nativeExpressADView) {
		AdData adData = nativeExpressADView.getBoundData();
		if (null == adData) {
			return null;
		}
		StringBuilder infoBuilder = new StringBuilder();
		infoBuilder.append("title:");
		infoBuilder.append(adData.getTitle());
		infoBuilder.append(",");

		infoBuilder.append("desc:");
		infoBuilder.append(adData.getDesc());
		infoBuilder.append(",");

		infoBuilder.append("patternType:");
		infoBuilder.append(adData.getAdPatternType());

		if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
			infoBuilder.append(", video info: ");
			infoBuilder.append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
		}
		Log.d("TAG",
				"eCPMLevel = " + adData.getECPMLevel() + ", ECPM: " + adData.getECPM() + ", videoDuration = " + adData.getVideoDuration() + ", testExtraInfo:" + adData.getExtraInfo().get(
						"mp") + ", request_id:" + adData.getExtraInfo().get(
						"request_id"));

		return infoBuilder.toString();
	}

	private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
		if (videoPlayer != null) {
			return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration()
					+ ",position:" + videoPlayer.getCurrentPosition() + "}";
		}
		return null;
	}

	/**
	 * Destroys the previous ad view, makes the container visible and empty, and keeps the first ad
	 * in the list. A non-video ad, or any ad while isPreloadVideo is false, is added at once; a
	 * preloading video waits for onVideoCached.
	 */
	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		mLoadSuccess = true;
		Log.i("TAG","SHIXGDT onADLoaded: " + adList.size());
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
				Log.i("TAG","SHIXGDT onComplainSuccess");
			}
		});
		Log.i("TAG","SHIXGDT onADLoaded, video info: " + getAdInfo(nativeExpressADView)
				+ ", getAdNetWorkName: " + nativeExpressAD.getAdNetWorkName());
		// Video ads get the media listener so their cache event can trigger the delayed display.
		if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
			nativeExpressADView.setMediaListener(mediaListener);
			if (isPreloadVideo) {
				nativeExpressADView.preloadVideo();
			}
		} else {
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
		CommonUtil.Log(1,"SHIXGDT onRenderFail");

	}

	@Override
	public void onRenderSuccess(NativeExpressADView adView) {
		CommonUtil.Log(1,"SHIXGDT onRenderSuccess");
	}

	@Override
	public void onADExposure(NativeExpressADView adView) {
		CommonUtil.Log(1,"SHIXGDT onADExposure");
	}

	@Override
	public void onADClicked(NativeExpressADView adView) {
		CommonUtil.Log(1,"SHIXGDT onADClicked");
	}

	/**
	 * Hides the container only when it holds a view; a close event with an empty container changes
	 * nothing.
	 */
	@Override
	public void onADClosed(NativeExpressADView adView) {
		CommonUtil.Log(1,"SHIXGDT onADClosed");
		if (mExpressContainer != null && mExpressContainer.getChildCount() > 0) {
			mExpressContainer.removeAllViews();
			mExpressContainer.setVisibility(View.GONE);

		}
	}

	@Override
	public void onADLeftApplication(NativeExpressADView adView) {
		CommonUtil.Log(1,"SHIXGDT onADLeftApplication");
	}

	@Override
	public void onNoAD(AdError error) {
		Log.i("TAG",
				String.format("SHIXGDT onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
						error.getErrorMsg()));
	}




	/**
	 * Logs the video ad's playback events. Only onVideoCached acts, by adding the view while
	 * isPreloadVideo is true.
	 */
	private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
		@Override
		public void onVideoInit(NativeExpressADView adView) {
			Log.i("TAG","onVideoInit: " + getVideoInfo(
					adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
		}

		@Override
		public void onVideoLoading(NativeExpressADView adView) {
			Log.i("TAG","onVideoLoading");

		}

		@Override
		public void onVideoCached(NativeExpressADView adView) {
			Log.i("TAG","onVideoCached");
			// Mirrors the display step of onADLoaded for preloaded videos; render is called only
			// if nothing has been rendered yet.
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
		public void onVideoReady(NativeExpressADView adView, long videoDuration) {
			Log.i("TAG","onVideoReady");
		}

		@Override
		public void onVideoStart(NativeExpressADView adView) {
			Log.i("TAG","onVideoStart: " + getVideoInfo(
					adView.getBoundData().getProperty(AdData.VideoPlayer.class)));

		}

		@Override
		public void onVideoPause(NativeExpressADView adView) {
			Log.i("TAG","onVideoPause: " + getVideoInfo(
					adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
		}

		@Override
		public void onVideoComplete(NativeExpressADView adView) {
			Log.i("TAG","onVideoComplete: " + getVideoInfo(
					adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
		}

		@Override
		public void onVideoError(NativeExpressADView adView, AdError error) {
			Log.i("TAG","onVideoError");
		}

		@Override
		public void onVideoPageOpen(NativeExpressADView adView) {
			Log.i("TAG","onVideoPageOpen");
		}

		@Override
		public void onVideoPageClose(NativeExpressADView adView) {
			Log.i("TAG","onVideoPageClose");
		}
	};

//===============================穿山甲广告 ===========================================

	public class GlideImageLoader extends ImageLoader {
		/**
		 * Banner image loader: Glide loads each banner entry, here a Drawable, into the banner's
		 * ImageView.
		 */
		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			Glide.with(context).load(path).into(imageView);
		}
	}

	private int lxTime;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 摄像机信息 广播　接收器
	 */
	class CameraInfoReceiver extends BroadcastReceiver {
		/**
		 * The action other asks the adapter to resend device statuses. All other actions need a
		 * camera_option extra; without one, the value defaults to 0xFFFF and the broadcast is
		 * ignored.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("devuser1", "CameraInfoReceiver");
			if ("other".equals(action)) {
				listAdapter.sendCameraStatus();
			} else {
				int option = intent.getIntExtra("camera_option", 0xFFFF);
				if (option == 0xFFFF) {
					return;
				}
				String camera_name = intent.getStringExtra("camera_name");
				String camera_id = intent.getStringExtra("cameraid");
				String camera_user = intent.getStringExtra("camera_user");
				String camera_pwd = intent.getStringExtra("camera_pwd");

				if (camera_id != null) {
					// Option 5, sent by addCamera, stops and restarts P2P for an existing non-GPS
					// bean. Because 5 is neither 2 nor 3, the broadcast then also reaches the add
					// branch below.
					if (option == 5) {
						CameraParamsBean bean = getCameraBean(camera_id);
						if (bean != null) {
							CommonUtil.Log(1, "devuser1:" + bean.getDev_Did());
							if (!CommonUtil.isNumber(camera_id)) {
								// 重新建立P2P连接
								StopPPPP(camera_id);
								StartPPPP(bean.getDev_Did(), bean.getDev_User(), bean.getDev_Pwd());
							}
						} else {
							CommonUtil.Log(1, "devuser1: bean==null");
						}
					}
				}

				// Options 2 and 3 follow the same steps: update the entry by its old id, stop P2P,
				// wait 500 ms, and start again with the new credentials. The wait blocks the main
				// thread, since onReceive runs there.
				if (option == 2) {
					// 修改摄像头
					String camera_old_id = intent.getStringExtra("camera_old_id");
					if (listAdapter.UpdateCamera(camera_old_id, camera_name, camera_id, camera_user, camera_pwd)) {
						listAdapter.notifyDataSetChanged();
						if (!CommonUtil.isNumber(camera_id)) {
							// 停止旧的P2P连接
							StopPPPP(camera_id);
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if (!CommonUtil.isNumber(camera_id)) {
							StartPPPP(camera_id, camera_user, camera_pwd);
						}
					}
				} else if (option == 3) {
					// 修改摄像头
					String camera_old_id = intent.getStringExtra("camera_old_id");
					if (listAdapter.UpdateCamera(camera_old_id, camera_name, camera_id, camera_user, camera_pwd)) {
						listAdapter.notifyDataSetChanged();
						if (!CommonUtil.isNumber(camera_id)) {
							// 停止旧的P2P连接
							StopPPPP(camera_id);
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if (!CommonUtil.isNumber(camera_id)) {
							StartPPPP(camera_id, camera_user, camera_pwd);
						}
					}
				} else {
					// Adding is refused once the adapter holds 20 entries. A successful add starts
					// P2P for non-GPS ids, announces the change through the del_add_modify_camera
					// broadcast, and updates the placeholder.
					if (listAdapter.getCount() < 20) {
						CommonUtil.Log(1, "devuser2 listAdapter.getCount() < 20");
						if (listAdapter.AddCamera(camera_name, camera_id, camera_user, camera_pwd)) {
							listAdapter.notifyDataSetChanged();
							CommonUtil.Log(1, "devuser2 StopPPPP(did);");
							if (!CommonUtil.isNumber(camera_id)) {
								StartPPPP(camera_id, camera_user, camera_pwd);
							}
							CommonUtil.Log(1, "devuser2 StartPPPP(did):" + camera_id);
							new Thread() {
								public void run() {
									Intent myIntent = new Intent("del_add_modify_camera"); // 实例化Intent
									myIntent.putExtra("type", 1);// 放入数据
									myIntent.putExtra("cameraid", camera_id);// 放入数据
									myIntent.putExtra("name", camera_name);// 放入数据
									getActivity().sendBroadcast(myIntent);// 发送广播
								}
							}.start();

							if (SystemValue.arrayList.size() == 0) {
								layoutAdd.setVisibility(View.VISIBLE);
							} else {
								layoutAdd.setVisibility(View.GONE);
							}
						}
					} else {
						showToast(R.string.add_camer_no_add);
					}
				}
			}
		}
	}

	/**
	 * Background refresh of stalled connections: isRunCheck is true for its duration, the
	 * stop-and-restart work runs on a separate thread, and the list is refreshed about one second
	 * later, whether or not that work has finished.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isRunCheck = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			new Thread(new StopPPPPThread()).start();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listAdapter.notifyDataSetChanged();
			isRunCheck = false;
			super.onPostExecute(result);
		}

		class StopPPPPThread implements Runnable {
			public void run() {
				try {
					Thread.sleep(10);
					StopCameraPPPP();
				} catch (Exception e) {

				}
			}
		}

		/**
		 * Restarts every non-GPS device whose status is neither 2 nor 0: stop, wait 300 ms, then
		 * start again with the stored credentials. For example, three such devices take about 0.9
		 * seconds.
		 */
		private void StopCameraPPPP() {
			int count = listAdapter.getCount();
			for (int i = 0; i < count; i++) {
				CameraParamsBean camera = listAdapter.getOnItem(i);
				if (CommonUtil.isNumber(camera.getDev_Did())) {
					continue;
				}
				if (camera.getDev_p2pstatus() == 2 || camera.getDev_p2pstatus() == 0) {
					continue;
				}
				NativeCaller.StopPPPP(camera.getDev_Did());
				try {
					Thread.sleep(300);
				} catch (Exception e) {

				}
				if (CommonUtil.isNumber(camera.getDev_Did())) {
					continue;
				}
				StartPPPP(camera.getDev_Did(), camera.getDev_User(), camera.getDev_Pwd(), "test");
			}
		}
	}

	private void initCameraList() {


	}


	/**
	 * NewUiMainInterface
	 */
	public interface NewUiMainInterface {
		/**
		 * Called with 0 or 1 from the layout toggle and at startup, and with 3 from the status
		 * text and the search button.
		 */
		public void CallBackStyle(int style);
	}

	/**
	 * RefreshInterface
	 */
	public interface RefreshInterface {
		/**
		 * Called after a confirmed delete, once the device has been removed from
		 * SystemValue.arrayList and from storage.
		 */
		public void CallBackDelRefresh();
	}
}
