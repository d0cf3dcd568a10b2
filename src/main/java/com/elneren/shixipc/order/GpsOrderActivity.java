/*
 * Shows GPS-history packages for one device, lets the user pay for the chosen package through
 * Alipay or WeChat Pay, and shows the device's paid record window. onCreate reads the device id
 * and name from the intent, builds the views, and starts GetNetIpSOHU. That method fetches the
 * package list on a worker thread and preselects one entry on the UI thread. onResume and
 * pull-to-refresh then check either a pending WeChat order or the device's successful orders. The
 * Alipay path returns its result through mHandler, which reports the paid order to the server; the
 * WeChat path stores the order number in shared preferences so the next resume can query it.
 * Worker threads pass response text back through fields such as strTest and strDidStatus, which
 * are read inside runOnUiThread blocks.
 */
package com.elneren.shixipc.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.CloudDateActivity;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;
import com.elneren.shixipc.utils.PayResult;
import com.elneren.shixipc.view.BottomDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import object.p2pipcam.nativecaller.NativeCaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the back button and the record-date entry; the confirm
 * button and the payment dialog use inline listeners.
 */
public class GpsOrderActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	/**
	 * Device id from the "cameraid" extra; requests send it with a "GPS_" prefix, and a null value
	 * makes GetWXDidStatus return at once.
	 */
	private String strDid;
	private String strName;
	private String camName;
	private TextView tv_name4, tv_description4, tv_salesPrice4,
			tv_discountPrice4, tv_goodsDay4,tv_allprice,tv_allshow,tv_ordertitle;
	private RelativeLayout rl_cloud4;
	private LinearLayout ll_cloudTime;
	private TextView tvCloudSure,tv_cloudtime;
	/**
	 * Pending WeChat order number, reloaded from the shared preference "wxorderid" on resume and
	 * refresh; a length above 1 means an order is waiting to be checked.
	 */
	String wxorderid;
	private Bitmap bmp;
	private IWXAPI api;

	private LinearLayout ll_cloudM;
	private TextView tv_cloudM;
	private SwipeRefreshLayout swip_refresh_layout;

	/**
	 * Set by getAliOrder before payment and passed unchanged to AddOrderToServer when Alipay
	 * reports success.
	 */
	private String supplier;


	/**
	 * Message code mHandler uses for the Alipay result map sent from the payment thread.
	 */
	private final int BEND = 1;
	private final int BEND1 = 2;

	private final int REFRESH = 3;
	private final int REFRESHAll = 4;

	private boolean isYTJCAM = false;
	private int pushType = 0;

	/**
	 * Created during field initialisation, so it is bound to the activity thread's looper;
	 * getAliOrder posts here because PayTask.payV2 runs off the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BEND: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				CommonUtil.Log(1,"resultInfo :"+resultInfo);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					try {
						JSONObject json1 = new JSONObject(resultInfo);
						JSONObject json2 = json1.getJSONObject("alipay_trade_app_pay_response");
						CommonUtil.Log(1,"alipayJson :"+json1);
						String trade_no = json2.getString("trade_no");
						String timestamp = json2.getString("timestamp");
						int goodsDay = Integer.valueOf(listOrderModels.get(selectCloud).getGoodsDay());
						int goodsId = listOrderModels.get(selectCloud).getSpuId();
						// If getSalesPrice returns a fractional value, the int cast drops the
						// fraction, e.g. 9.9 becomes 9.
						int orderAmout = (int) listOrderModels.get(selectCloud).getSalesPrice();
						AddOrderToServer(timestamp,strDid,goodsDay,goodsId,orderAmout,trade_no,supplier);
					}catch (Exception ignored){

					}
				} else {
					showToast("支付失败");
				}
				break;
			}
			case BEND1: {
				CommonUtil.Log(1,"------------------");
				break;
			}
			default:
				break;
			}
		}

	};
	/**
	 * Index into listOrderModels of the chosen package; -1 means none, which GetNetIpSOHU sets
	 * before each reload and the confirm button rejects.
	 */
	private int selectCloud = -1;

	private WXPayModel wxMode = null;

	/**
	 * Filled by GetNetIpSOHU on the UI thread; both payment paths read the entry at selectCloud.
	 */
	private List<OrderModel> listOrderModels;
	/**
	 * Holds only this device's orders with status 支付成功, filled by GetWXDidStatus and summarised by
	 * getCloudStatusStr.
	 */
	private List<CheckOrderModel> listCheckOrderModel;

	/**
	 * Builds one JSON body for the orders/add endpoint and posts it, using the same timestamp for
	 * create, pay and over time and the trade number for both orderNo and transactionId; JSON or
	 * post failures are swallowed.
	 */
	private void AddOrderToServer(String time,String deviceid,int goodsDay,int goodsId,int orderAmout,
								  String orderNo,String supplier) {
		PayHttpUtils payHttpUtils = new PayHttpUtils();
		JSONObject jsonObject = new JSONObject();
		CommonUtil.Log(1,"111111111111111111 :");
		try {
			jsonObject.put("createTime",time);
			jsonObject.put("deviceId",deviceid);
			jsonObject.put("goodsDay",goodsDay);
			jsonObject.put("goodsId",goodsId);
			jsonObject.put("orderAmout",orderAmout);
			jsonObject.put("orderNo",orderNo);
			jsonObject.put("orderStatus","支付成功");
			jsonObject.put("overTime",time);
			jsonObject.put("payTime",time);
			jsonObject.put("supplier",supplier);
			jsonObject.put("transactionId",orderNo);
			jsonObject.put("userId",goodsId);
			CommonUtil.Log(1,"AddOrderToServer :"+jsonObject);
			String url = CommonAppUtil.getPayServer() + "/orders/add";
			payHttpUtils.postALi(url,jsonObject.toString());
		}catch (Exception ignored){

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activty_order_gps);
		SetTab(GpsOrderActivity.this, StyleCommon.Color_All_Top_StatuBar_Bg);
		// Extras must be read before findView, which puts camName into the title.
		getDataFromOther();
		numTest = new Random().nextInt(100);

		// The lists are created before findView and GetNetIpSOHU, whose listeners and callbacks
		// use them.
		listOrderModels = new ArrayList<>();
		listCheckOrderModel = new ArrayList<>();

		findView();
		setListener();

		// The record panel stays hidden until GetWXDidStatus gets a reply.
		ll_cloudTime.setVisibility(View.GONE);

		GetNetIpSOHU();
	}

	@Override
	protected void onResume() {
		// An order number saved by getWxOrder before leaving for WeChat is checked here on return;
		// otherwise the device's paid orders are fetched directly.
		wxorderid = CommonUtil.GetCommonShareStringValue(this,
				"wxorderid", "");
		CommonUtil.Log(2,"DEVWXPAY   Rem 中获取ORDERID ："+wxorderid);
		if( wxorderid!=null && wxorderid.length()>1){
			GetWXStatus();
		}else {
			GetWXDidStatus();
		}
		super.onResume();
	}

	private void getDataFromOther() {
		Intent intent = getIntent();
		strDid = intent.getStringExtra("cameraid");
		camName = intent.getStringExtra("camera_name");
		pushType = intent.getIntExtra("camera_type", 0);// 推送类型
		pushType = 0;
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	private void findView() {
		btnBack = findViewById(R.id.back);

		ll_cloudTime = findViewById(R.id.ll_cloudTime);
		tv_cloudtime = findViewById(R.id.tv_cloudtime);
		findViewById(R.id.cloud_remove).setOnClickListener(this);
		tv_ordertitle = findViewById(R.id.tv_ordertitle);
		tv_ordertitle.setText(camName+"历史轨迹 ");

		ll_cloudM = findViewById(R.id.ll_cloudM);
		tv_cloudM = findViewById(R.id.tv_cloudM);
		ll_cloudM.setVisibility(View.VISIBLE);
		swip_refresh_layout = findViewById(R.id.swip_refresh_layout);
		swip_refresh_layout.setColorSchemeResources(R.color.colorPrimary);
		swip_refresh_layout.setProgressBackgroundColorSchemeResource(R.color.color_main);
		swip_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh repeats the startup sequence: hide the record panel, reload packages,
				// then check the pending WeChat order or the device status.
				ll_cloudTime.setVisibility(View.GONE);
				GetNetIpSOHU();
				wxorderid = CommonUtil.GetCommonShareStringValue(GpsOrderActivity.this,
						"wxorderid", "");
				CommonUtil.Log(2,"DEVWXPAY   setOnRefreshListener 中获取ORDERID ："+wxorderid);
				if( wxorderid!=null && wxorderid.length()>1){
					showToast("重新刷新服务器的订单状态，订单号：\n"+wxorderid);
					GetWXStatus();
				}else {
					GetWXDidStatus();
				}
				// The spinner is stopped after a fixed 2000 ms rather than when the requests
				// finish.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swip_refresh_layout.setRefreshing(false);
					}
				},2000);
			}
		});

		tv_name4 = findViewById(R.id.tv_name4);
		tv_description4 = findViewById(R.id.tv_description4);
		tv_salesPrice4 = findViewById(R.id.tv_salesPrice4);
		tv_discountPrice4 = findViewById(R.id.tv_discountPrice4);
		tv_goodsDay4 = findViewById(R.id.tv_goodsDay4);
		tv_allprice = findViewById(R.id.tv_allprice);
		tv_allshow = findViewById(R.id.tv_allshow);
		tvCloudSure = findViewById(R.id.tvCloudSure);
		rl_cloud4 =  findViewById(R.id.rl_cloud4);


		tvCloudSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ContentCommon.ISVISI) {
					CommonUtil.Vibrate(GpsOrderActivity.this, 10);
				}
				// selectCloud is -1 while the list loads or when it came back empty, so payment
				// cannot start without a package.
				if(selectCloud<0){
					showToast("请选择购买套餐");
					return;
				}
				new BottomDialog(GpsOrderActivity.this)
						.builder()
						.setTitle("请选择支付方式")
						.setOneButton(R.mipmap.order_play_ali, "支付宝支付", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getAliOrder();
							}
						})
						.setTwoButton(R.mipmap.order_play_wx, "微信支付", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getWxOrder();
							}
						})
						.setThreeButton(getResources().getString(R.string.cancel), null)
						.show();


			}
		});

	}

	private void getAliOrder(){
		// Stored in the field so the Alipay result handler can report the same supplier.
		supplier = "YS365";
		PayHttpUtils payHttpUtils = new PayHttpUtils();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads the list from this worker thread; the confirm button already checked that
				// selectCloud is not negative.
				int spuId = listOrderModels.get(selectCloud).getSpuId();
				String orderStr = null;
				try {
					// The form body sends the device id with the "GPS_" prefix; the reply is
					// expected to hold data.orderInfo, the order string handed to payV2.
					orderStr = payHttpUtils.postWXPay(CommonAppUtil.getPayServer() + "/alipay/appPay",
							"deviceId=GPS_"+strDid+"&spuId="+spuId+"&supplier="+supplier+"&userId=13");
					if(orderStr != null){
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(orderStr);
							CommonUtil.Log(1,"dataJson :"+jsonObject);
							JSONObject jsonObject2 = null;
							try{
								jsonObject2 = jsonObject.getJSONObject("data");
								CommonUtil.Log(1,"data :"+jsonObject2);
								String data = jsonObject2.getString("orderInfo");
								CommonUtil.Log(1,"orderInfo :"+data);
								PayTask alipay = new PayTask(GpsOrderActivity.this);
								// payV2 blocks until the Alipay flow ends, which is why this runs
								// on a worker thread; its result map is handed to mHandler as
								// BEND.
								Map<String, String> result = alipay.payV2(data, true);
								Log.i("msp", result.toString());
								Message msg = new Message();
								msg.what = BEND;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}catch (Exception ignored){

							}


						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Holds the last response body or exception text from the package or WeChat order requests;
	 * worker threads write it and runOnUiThread blocks read it.
	 */
	private String strTest = "";
	private void getWxOrder() {
		// Cleared first so that a failed parse leaves it null and wxPay is not called.
		wxMode = null;
		new Thread() {
			public void run() {
				super.run();
				PayHttpUtils payHttpUtils = new PayHttpUtils();
				try {
					int spuId = listOrderModels.get(selectCloud).getSpuId();
					// The URL comes from NativeCaller; the reply must be longer than 5 characters
					// to be parsed.
					strTest = payHttpUtils.postWXPay(NativeCaller.SHIXGetAPPPay(213),
							"spuId="+spuId+"&userId=13&supplier=YS365&deviceId=GPS_"+strDid);
					CommonUtil.Log(1,"dev strTest:" +strTest);
					if(strTest!=null && strTest.length()>5){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(strTest);
									JSONObject dataObject = null;
									try {
										dataObject = jsonObject.getJSONObject("data");
									}catch (Exception e){

									}
									if (dataObject != null) {
										wxMode = WXPayModel.jsonToModel(dataObject.toString());
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(wxMode!=null){
									// Saving the order number before launching WeChat lets
									// onResume query its status when the user comes back.
									CommonUtil.SaveCommonShare(GpsOrderActivity.this,
											"wxorderid", wxMode.getOrderNo(), 0);
									CommonUtil.Log(2,"DEVWXPAY  产生微信订单  OrderID:"+ wxMode.getOrderNo());
									wxPay();
								}
							}
						});

					}
				} catch (IOException e) {
					CommonUtil.Log(2,"DEVWXPAY  产生微信订单出错 :"+e.toString());
					strTest = e.toString();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Resets the selection and totals, fetches the package list on a worker thread, then rebuilds
	 * listOrderModels and fills the package card on the UI thread.
	 */
	public void GetNetIpSOHU() {
		selectCloud = -1;
		tv_allprice.setText("----");
		tv_allshow.setText("----");
		rl_cloud4.setBackgroundResource(R.drawable.background_order);

		new Thread() {
			public void run() {
				PayHttpUtils payHttpUtils = new PayHttpUtils();
				try {
					// On IOException the exception text goes into strTest; that text is not a JSON
					// object, so the parse below throws and the previous list stays.
					strTest = payHttpUtils.get(NativeCaller.SHIXGetAPPPay(210));
				} catch (IOException e) {
					CommonUtil.Log(1,"deve:"+e.toString());
					strTest = e.toString();
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if(strTest!=null && strTest.length()>5){
							JSONObject jsonObject = null;
							JSONArray datas = null;
							try {
								jsonObject = new JSONObject(strTest);

								try{
									 datas = jsonObject.getJSONArray("data");
								}catch (Exception e){

								}

								// The list is cleared only after the reply parses as a JSON
								// object; array entries that are not objects are skipped.
								listOrderModels.clear();
								if(datas!=null){
									for (int i = 0; i < datas.length(); i++) {
										JSONObject key = null;
										try{
											key = datas.getJSONObject(i);
										}catch (Exception e){

										}
										if(key!=null){
											OrderModel orderModel = OrderModel.jsonToModel(key.toString());
											listOrderModels.add(orderModel);
										}

									}
									CommonUtil.Log(1,"listOrderModels size:"+listOrderModels.size());
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}


						// Default choice is index 13 when more than 14 packages arrive, otherwise
						// the fourth entry, or the last entry if there are fewer; e.g. 20 items
						// pick 13, 5 pick 3, 2 pick 1.
						if(listOrderModels!=null && listOrderModels.size()!=0){
							if(listOrderModels!=null && listOrderModels.size()>14){
								selectCloud = 13;
							}else {
								selectCloud = Math.min(3, listOrderModels.size() - 1);
							}

							tv_name4.setText(listOrderModels.get(selectCloud).getName());
							tv_description4.setText(listOrderModels.get(selectCloud).getDescription());
							tv_salesPrice4.setText("¥:"+ listOrderModels.get(selectCloud).getSalesPrice()+
									"/"+getDayStr(listOrderModels.get(selectCloud).getGoodsDay()));
							tv_discountPrice4.setText(listOrderModels.get(selectCloud).getDiscountPrice()+
									"/"+getDayStr(listOrderModels.get(selectCloud).getGoodsDay()));
							tv_discountPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							tv_goodsDay4.setText("套餐时间："+getDayStr(listOrderModels.get(selectCloud).getGoodsDay()));

							tv_allprice.setText("总计： ¥"+ listOrderModels.get(selectCloud).getSalesPrice());
							tv_allshow.setText("您已选择 "+ listOrderModels.get(selectCloud).getName()+"\n套餐时间:"+getDayStr(listOrderModels.get(selectCloud).getGoodsDay()));

						}

					}
				});
			}
		}.start();

	}

	private String strTestStatus ="";
	private String strDidStatus = "";
	/**
	 * Queries the saved WeChat order number, toasts the reply's msg field, then loads the device
	 * status and clears the saved number.
	 */
	public void GetWXStatus() {
		new Thread() {
			public void run() {
				PayHttpUtils payHttpUtils = new PayHttpUtils();
				try {
					strTestStatus = payHttpUtils.get(
							NativeCaller.SHIXGetAPPPay(211) + wxorderid);
					CommonUtil.Log(2,"DEVWXPAY   查询订单状态 ："+strTestStatus);
				} catch (IOException e) {
					CommonUtil.Log(2,"DEVWXPAY   查询订单状态出错 ："+e.toString());
					strTestStatus = e.toString();
					e.printStackTrace();
					// On IOException a new query thread is started and this one ends, so the query
					// repeats until a request completes.
					GetWXStatus();
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if(strTestStatus!=null && strTestStatus.length()>5){
							JSONObject jsonObject = null;

							try {
								jsonObject = new JSONObject(strTestStatus);
								String code = jsonObject.getString("msg");
								if(code!=null ){
									showToast(wxorderid +"\n" + code);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The saved order number is cleared whenever a reply longer than 5
							// characters arrives, whether or not it parsed.
							CommonUtil.Log(2,"DEVWXPAY   查询支付订单成功，wxid置空，并获取ID状态");
							GetWXDidStatus();
							CommonUtil.SaveCommonShare(GpsOrderActivity.this,
									"wxorderid", "", 0);
						}
					}
				});
			}
		}.start();

	}
	/**
	 * Fetches the orders for GPS_ plus the device id, keeps those with status 支付成功, sorts them,
	 * and shows the summary from getCloudStatusStr.
	 */
	public void GetWXDidStatus() {
		if(strDid == null){
			CommonUtil.Log(2,"DEVWXPAY  获取设备ID是否购买 : strDid==null");
			return;
		}
		new Thread() {
			public void run() {
				PayHttpUtils payHttpUtils = new PayHttpUtils();
				try {
					// 而不是直接使用strDid
					strDidStatus = payHttpUtils.get(
							NativeCaller.SHIXGetAPPPay(212) + "GPS_"+strDid);
					CommonUtil.Log(2,"DEVWXPAY  获取设备ID是否购买 : "+strDidStatus);
				} catch (IOException e) {
					CommonUtil.Log(2,"DEVWXPAY  获取设备ID是否购买出错 : "+e.toString());
					strDidStatus = e.toString();
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// A short or empty reply still shows the panel using the list from the
						// last successful parse; non-JSON text makes the parse throw and leaves
						// the panel unchanged.
						if(strDidStatus!=null && strDidStatus.length()>5){
							JSONObject jsonObject = null;
							JSONArray datas = null;
							try {
								jsonObject = new JSONObject(strDidStatus);

								try{
									datas = jsonObject.getJSONArray("data");
								}catch (Exception e){

								}

								listCheckOrderModel.clear();
								if(datas!=null){
									for (int i = 0; i < datas.length(); i++) {
										JSONObject key = null;
										try{
											key = datas.getJSONObject(i);
										}catch (Exception e){

										}
										if(key!=null){
											CheckOrderModel checkOrderModel = CheckOrderModel.jsonToModel(key.toString());
											// getOrderStatus must be non-null for every entry,
											// since equalsIgnoreCase is called on it.
											if(checkOrderModel.getOrderStatus().equalsIgnoreCase("支付成功")){
												listCheckOrderModel.add(checkOrderModel);
											}
										}

									}
									CommonUtil.Log(1,"listCheckOrderModel size:"+listCheckOrderModel.size());
									// Sort order comes from CheckOrderModel's own comparison;
									// getCloudStatusStr takes the start time from the first
									// element.
									Collections.sort(listCheckOrderModel);
								}
								ll_cloudTime.setVisibility(View.VISIBLE);
								tv_cloudtime.setText(getCloudStatusStr()+"");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							ll_cloudTime.setVisibility(View.VISIBLE);
							tv_cloudtime.setText(getCloudStatusStr()+"");
						}

					}
				});
			}
		}.start();

	}


	/**
	 * Sends the prepay fields from wxMode to WeChat; wxMode must be non-null, which getWxOrder
	 * checks before calling.
	 */
	private void wxPay( ) {
		SystemValue.isWxOrNoExit=true;

		api = WXAPIFactory.createWXAPI(GpsOrderActivity.this, "WX_APP_ID_PLACEHOLDER", false);
		PayReq req = new PayReq();
		req.appId = wxMode.getAppid();  // 应用APPID
		req.partnerId = wxMode.getPartnerid(); // 商户号
		req.prepayId = wxMode.getPrepayid(); // 预支付订单号
		req.packageValue = wxMode.getWxpackage();
		req.nonceStr = wxMode.getNoncestr(); // 随机字符串
		req.timeStamp = wxMode.getTimestamp(); // 时间戳
		req.sign = wxMode.getSign(); // 签名
		api.sendReq(req);
		CommonUtil.Log(2,"DEVWXPAY  调用微信支付");
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getDataFromOther();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

			// Opens CloudDateActivity with the same extra keys this activity reads.
			case R.id.cloud_remove:
				Intent intent = new Intent();
				intent.setClass(this, CloudDateActivity.class);
				intent.putExtra("cameraid", strDid);
				intent.putExtra("camera_name", camName);
				startActivity(intent);
				break;
		default:
			break;
		}
	}


	private String getDayStr(String day){
		return "永久";
	}



	/**
	 * Builds the record panel text and, as side effects, sets the promotion line and stores the
	 * summed package days under strDid plus "GPSCloud".
	 */
	private String getCloudStatusStr() {

		tv_cloudM.setText("当前设备云端GPS记录处于限时促销中" +"");

		String cloud_tips = "";
		if (listCheckOrderModel != null && listCheckOrderModel.size() > 0) {
			long l = listCheckOrderModel.get(0).getLPayTime();

			int goodDays = 0;
			for (int i = 0; i < listCheckOrderModel.size(); i++) {
				// Each goodsDay must be integer text, since parseInt throws otherwise; the sum is
				// then raised by one, e.g. 30 and 365 give 396, which is saved because it exceeds
				// 1.
				goodDays = goodDays + Integer.parseInt(listCheckOrderModel.get(i).getGoodsDay());
			}
			goodDays = goodDays + 1;

			cloud_tips = "GPS历史记录开始时间:"+getTimeStrFromLong(l)+"\n\nGPS历史记录结束时间:永久有效";
			CommonUtil.LogAPP(1,"Order---goodDays:"+goodDays+" strDid:"+strDid);
			// A sum of zero becomes 1 and matches neither branch, so nothing is saved; only a
			// negative sum reaches the branch that saves 0.
			if(goodDays>1){
				CommonUtil.SaveCommonShare(GpsOrderActivity.this,
						strDid+"GPSCloud", null, goodDays);
			}else if(goodDays<1){
				CommonUtil.LogAPP(1,"------------------<2");
				CommonUtil.SaveCommonShare(GpsOrderActivity.this,
						strDid+"GPSCloud", null, 0);
			}
		}else {
			cloud_tips = "GPS_"+strDid + " 当前设备未购买云端GPS历史记录\n\n1.随时随地查看定位记录\n\n" +
					"2.支持永久历轨迹和行驶速度查询\n\n3.数据安全，即使设备丢失或损坏，也可随时查看设备历史轨迹记录\n\n" +
					"4.充值一次，永久使用";
		}
		return cloud_tips;
	}
	public String getTimeStrFromLong(long timeStamp){
		// 时间戳单位为秒，转换为毫秒后创建Date
		Date date = new Date(timeStamp * 1000l);

		// SimpleDateFormat formats in the device's default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		// 使用format方法将Date转换为指定格式的字符串
		String dateString = sdf.format(date);
		CommonUtil.Log(1,"getTimeStrFromLong:"+timeStamp + " dateString:"+dateString);
		return dateString;
	}

	int numTest = 0;
	private Handler BitMapHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

}
