/*
 * Runs the app's launch screen. It starts the NativeCaller layer on a background thread, and
 * mHandler messages posted from onResume then pick one of three paths: a privacy-policy dialog,
 * going straight to NUIMainActivity, or requesting a splash ad first. There are three ad paths: a
 * CSJSplashAd load (loadSplashAd, reached through initAD), a KsSplashScreenAd load
 * (requestSplashScreenAd), and a SplashAD fetch whose callbacks the activity implements itself. On
 * failure, skip, close or end, each ad path ends in a go-to-main step. That step may return early
 * while SplashCardManager or SplashClickEyeManager still hold the screen. onStop sets
 * mForceGoMain, so the next resume goes straight to the main screen.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.elneren.shixipc.R;
import com.elneren.shixipc.csjad.CountdownView;
import com.elneren.shixipc.csjad.SplashCardManager;
import com.elneren.shixipc.csjad.SplashClickEyeManager;
import com.elneren.shixipc.csjad.TTAdManagerHolder;
import com.elneren.shixipc.csjad.UIUtils;
import com.elneren.shixipc.ksad.SplashAd;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.SystemTTS;
import com.elneren.shixipc.view.Effectstype;
import com.elneren.shixipc.view.NiftyDialogBuilder;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * The activity itself is the SplashADListener passed to fetchSplashAD, so the zoom-out, reward and
 * AD callbacks below serve only that ad path.
 */
public class SplashActivity extends Activity implements SplashADZoomOutListener ,ADRewardListener {

	/**
	 * Static so the static nested listener classes can log with it.
	 */
	private static final String TAG = "SplashActivity";

	/**
	 * Message 1 leads to the main screen or the privacy dialog, and message 2 decides whether a
	 * splash ad is requested first. Both are sent from onResume, on every resume but one that
	 * comes back to a stopped splash after the privacy step, which goes to the main screen.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				SystemValue.isFirstRestart = 1;
				// firstGo is read from the shix_zhao_user preferences; only the value 1 skips the
				// privacy dialog.
				if(preuser.getInt("firstGo", 0)==1) {

					// The 300 ms delay runs on mHandler, so onDestroy clearing the handler's
					// callbacks cancels this jump if the activity is destroyed first.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(SplashActivity.this,NUIMainActivity.class);
							startActivity(intent);
							finish();
						}
					}, 300);
				} else {
					final NiftyDialogBuilder dialog = NiftyDialogBuilder
							.getInstance(SplashActivity.this);
					dialog.setTv2(getResources().getString(R.string.file_read_1));
					// Tapping the message text opens the same policy page as the agree button, but
					// without the agree step.
					dialog.getMsg().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							dialog.dismiss();
							Intent intent = new Intent(SplashActivity.this,MenuHelepActivity.class);
							intent.putExtra("type", 10);
							startActivity(intent);
						}
					});
					dialog.withTitle(getResources().getString(R.string.file_read_2))
							.withMessage(
									"萤视365关于隐私政策：\n\n" +
											"(1)《隐私政策》中关于个人设备用户为收集和使用的说明。\n" +
											"(2)《隐私政策》中与第三方SDK服务商数据共享、相关信息收集和使用说明\n请您阅读以上内容，在隐私协议里面点击“同意隐私政策”，开始使用我们的产品和服务!")
							.withEffect(Effectstype.Slidetop)
							.withButton1Text(
									"不同意")
							.withButton2Text(
									"同意")
							.setButton1Click(new View.OnClickListener() {

								// Declining finishes the splash without reaching the main screen.
								@Override
								public void onClick(View v) {
									finish();
									dialog.dismiss();
								}
							}).setButton2Click(new View.OnClickListener() {
						// Agreeing opens the policy page with type 10; returning from it stops and
						// resumes this activity, and mForceGoMain then routes onResume to the main
						// screen.
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent(SplashActivity.this,MenuHelepActivity.class);
							intent.putExtra("type", 10);
							startActivity(intent);
						}

					}).show();
				}
			} else if(msg.what ==2){
				// When isPush is 1, no ad is requested and the flow falls back to message 1 after
				// 500 ms.
				if(CommonUtil.GetCommonShareIntValue(SplashActivity.this,"isPush", 0) == 1){
					mHandler.sendEmptyMessageDelayed(1, 500);
				} else {
					SystemValue.isFirstRestart = 1;
					// Ads are tried only when APP_isOpenAd is non-zero and APP_adSplash is true.
					// Type 2 uses the SplashAD fetch, and every other type value (0, 1 or anything
					// else) uses the KsSplashScreenAd request. Any exception thrown while starting
					// a request falls back to message 1 after 1000 ms.
					if(CommonAppUtil.APP_isOpenAd()!=0){if(CommonAppUtil.APP_adSplash()){try {if (CommonAppUtil.APP_adSpType() == 0) {
						requestSplashScreenAd();
					} else if(CommonAppUtil.APP_adSpType() == 1){
						requestSplashScreenAd();
					} else if(CommonAppUtil.APP_adSpType() == 2){
						CommonUtil.Log(1,"SHIXTX---startSP");
						// The activity is passed as the listener, so its onADDismissed and onNoAD
						// carry this path on to the main screen.
						fetchSplashAD(SplashActivity.this, (ViewGroup) findViewById(R.id.splash_ad_container), "YOUR_GDT_SPLASH_POS_ID",SplashActivity.this);
					}else {
						requestSplashScreenAd();
					}}catch (Exception e){mHandler.sendEmptyMessageDelayed(1, 1000);}} else {
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}} else {
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
				}
			}

		}

	};

	String pwd;
	private SharedPreferences preSHIX;
	private SharedPreferences preuser;

	private TextView tv12;
	/**
	 * Holds the count read before APP_SaveSplashCount runs, so it reflects the launches counted
	 * before this one.
	 */
	int SplashCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// Login password preferences; only loginpwd is read, into pwd.
		preSHIX = getSharedPreferences(ContentCommon.SHIXLOGUSERPWD, Context.MODE_PRIVATE);
		preuser=getSharedPreferences("shix_zhao_user", Context.MODE_PRIVATE);
		tv12 = findViewById(R.id.tv12);
		tv12.setText("V: 5.3.20250630");
		pwd = preSHIX.getString("loginpwd", "");
		SplashCount = CommonAppUtil.APP_GetSplashCount();
		CommonAppUtil.APP_SaveSplashCount();
		// Native setup runs off the main thread so the layout shows at once. If PPPPNetworkDetect
		// returns within 1500 ms, the thread sleeps another full 1500 ms; for example, a 400 ms
		// detect gives about 1900 ms in all. Nothing in the splash flow waits for this thread, and
		// any exception it throws is discarded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					NativeCaller.PPPPInitial("test");
					Log.d("test-server", "SystemValue.SystemSerVer");
					NativeCaller.Init();
					long start = new Date().getTime();
					NativeCaller.PPPPNetworkDetect();
					long use = new Date().getTime() - start;
					if (use <= 1500)
						Thread.sleep(1500);
				}catch (Exception e){}
			}
		}).start();
		// The SystemTTS instance is created only when audio display is enabled, and a failure here
		// does not stop the splash.
		if(ContentCommon.ISAUDIOSHOW){
			try {
				SystemTTS.getInstance(SplashActivity.this);
			}catch (Exception e){}
		}
	}

	/**
	 * Kept as a field so the listener registered on the CSJSplashAd stays reachable for as long as
	 * the activity does.
	 */
	private CSJSplashAd.SplashClickEyeListener mSplashClickEyeListener;

	@Override
	protected void onResume() {
		// On the first run the privacy dialog comes first, and ads are only considered once
		// firstGo is 1. Coming back to a stopped splash (an ad landing page, the privacy page) goes on
		// to the main screen.
		if(preuser.getInt("firstGo", 0)==1 && mForceGoMain) {
			goToMainActivity();
		} else if(preuser.getInt("firstGo", 0)==1) {
			// firstGo is 1 and this is not a return to a stopped splash, so the ad decision runs
			// after one second.
			mHandler.sendEmptyMessageDelayed(2, 1000);
		} else {
			mHandler.sendEmptyMessageDelayed(1, 1000);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTTAdNative != null) {
			mTTAdNative = null;
		}
		// Removing every pending message and runnable stops the delayed message 1 or 2 and the 300
		// ms jump from firing after the activity is gone.
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/**
	 * Entry to the CSJSplashAd path. It binds the containers and reads the options before
	 * loadSplashAd, because the render callbacks use both.
	 */
	private void initAD(){
		// Without an initialised CSJ SDK, it skips the ad and sends message 1 at once.
		if (!SystemValue.isInitCSJ) {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
			return;
		}
		mSplashContainer = findViewById(R.id.splash_container);
		mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);
		mSplashSplashContainer = findViewById(R.id.splash_container_half_size);
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
		getExtraInfo();
		loadSplashAd();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any stop (ad landing page, privacy page, app in background) means the next onResume goes
		// straight to goToMainActivity.
		mForceGoMain = true;
	}

	/**
	 * Timeout in milliseconds passed to loadSplashAd; the SDK reports a load failure once it
	 * passes.
	 */
	private static final int AD_TIME_OUT = 3500;
	private boolean mForceGoMain;
	private String mCodeId = "YOUR_CSJ_SPLASH_CODE_ID";
	// 是否请求模板广告
	private boolean mIsExpress = false;
	/**
	 * Set only by getExtraInfo; when true, the ad is shown in the smaller container with its
	 * height cut to four fifths.
	 */
	private boolean mIsHalfSize = false;
	/**
	 * Stays false unless getExtraInfo ran, so on the Ks and SplashAD paths goToMainActivity skips
	 * the click-eye check.
	 */
	private boolean mIsSplashClickEye = false;//控制是否点睛广告

	private CSJSplashAd mSplashAd;
	private TTAdNative mTTAdNative;
	private FrameLayout mSplashContainer;
	private FrameLayout mSplashSplashContainer;//半屏开屏容器
	private LinearLayout mSplashHalfSizeLayout;

	/**
	 * 获得必要的参数信息
	 */
	private void getExtraInfo() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		String rit = intent.getStringExtra("splash_rit");
		if (!TextUtils.isEmpty(rit)) {
			mCodeId = rit;
		}
		mIsExpress = intent.getBooleanExtra("is_express", false);
		mIsHalfSize = intent.getBooleanExtra("is_half_size", false);
		mIsSplashClickEye = intent.getBooleanExtra("is_splash_click_eye",false);

		// These assignments run after the extras are read, so the values below are the ones
		// loadSplashAd and the listeners see, whatever the intent carried.
		mCodeId = "YOUR_CSJ_SPLASH_CODE_ID";
		mIsExpress = false;
		mIsHalfSize=true;
		mIsSplashClickEye = true;//改为true即支持点睛广告 。false为不支持
	}

	/**
	 * 加载开屏广告
	 */
	private void loadSplashAd() {
		//重置点睛广告的开关
		SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		// Width and height are taken in both dp (express size) and px (image size). In half-size
		// mode both heights are scaled by 4/5; for example, 2400 px becomes 1920 px and 800 dp
		// becomes 640 dp.
		float expressViewWidth = UIUtils.getScreenWidthDp(this);
		int realWidth = UIUtils.getScreenWidthInPx(this);
		int realHeight = UIUtils.getScreenHeight(this);
		float expressViewHeight = UIUtils.px2dip(this, realHeight);
		if (mIsHalfSize) {
			expressViewHeight = expressViewHeight * 4 / 5f;
			realHeight = (int) (realHeight * 4 / 5f);
		}
		//step2:创建开屏广告请求参数AdSlot,具体参数含义参考文档
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(mCodeId)
				//模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
				.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
				//这个参照Demo给出的比例设置，开屏方向比例不对会导致一侧有空隙
				.setImageAcceptedSize(realWidth, realHeight)
				.build();
		//step3:请求广告，调用开屏广告异步请求接口，对请求回来的广告做渲染处理
		CSJSplashAd.SplashAdListener listener = new SplashAdListener(this, mIsSplashClickEye);

		// Load success and render success arrive separately. A load failure or a render failure
		// both lead to goToMainActivity, so the user never waits past AD_TIME_OUT on a blank
		// screen.
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
			@Override
			public void onSplashLoadSuccess() {
				// Hides the static splash image as soon as an ad is loaded, before it is rendered.
				findViewById(R.id.splash_img).setVisibility(View.GONE);
				CommonUtil.Log(1, "ZHAOGGAC   CSJ  onSplashLoadSuccess");
			}

			@Override
			public void onSplashLoadFail(CSJAdError csjAdError) {
				goToMainActivity();
				CommonUtil.Log(1, "ZHAOGGAC   CSJ  onSplashLoadFail:"+csjAdError.getMsg());}

			@Override
			public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
				CommonUtil.Log(1, "ZHAOGGAC   CSJ  onSplashRenderSuccess");
				if (csjSplashAd == null) {
					CommonUtil.Log(1, "ZHAOGGAC   CSJ  onSplashRenderSuccess ad == null");
					return;
				}
				mSplashAd = csjSplashAd;
				// Only one of the two containers stays visible: the half-size layout with its
				// inner container, or the full-screen container.
				if (mIsHalfSize) {
					mSplashHalfSizeLayout.setVisibility(View.VISIBLE);
					mSplashAd.showSplashView(mSplashSplashContainer);
					mSplashContainer.setVisibility(View.GONE);
				} else {
					//获取SplashView
					mSplashAd.showSplashView(mSplashContainer);
					mSplashHalfSizeLayout.setVisibility(View.GONE);
				}
				//设置SplashView的交互监听器
				mSplashAd.setSplashAdListener(listener);
				// 下载类广告设置下载监听
				if (csjSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
					TTAppDownloadListener downloadListener = new SplashDownloadListener();
					mSplashAd.setDownloadListener(downloadListener);
				}

				//使用开屏广告看点区域
				SplashCardManager.getInstance().init(SplashActivity.this, mSplashAd, mSplashAd.getSplashView(), new SplashCardManager.Callback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onClose() {
						Intent intent = new Intent(SplashActivity.this, NUIMainActivity.class);
						SplashActivity.this.startActivity(intent);
						if(mSplashContainer != null) {
							mSplashContainer.removeAllViews();
						}
						SplashActivity.this.finish();
					}
				});
				// Called last, after the ad is shown, because it needs the live splash view.
				initSplashClickEyeData(mSplashAd, csjSplashAd.getSplashView());
			}

			@Override
			public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
				CommonUtil.Log(1, "ZHAOGGAC   CSJ  onSplashRenderFail:"+csjAdError.getMsg());
				goToMainActivity();
			}
		}, AD_TIME_OUT);
	}

	//自定义点睛按钮和完成倒计时的逻辑
	private void useCustomCountdownButton(boolean isUseCustomCountdownButton, final CSJSplashAd ad) {
		// When enabled, replaces the SDK skip button with a CountdownView placed 20 px from the
		// top and end edges of the full-screen container. A tap on it and the end of its countdown
		// both start the click-eye effect and then try to leave.
		if (isUseCustomCountdownButton) {
			ad.hideSkipButton();
			CountdownView customCountdownButton = new CountdownView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.END | Gravity.TOP;
			params.topMargin = 20;
			params.rightMargin = 20;
			customCountdownButton.setLayoutParams(params);
			customCountdownButton.startCountDown();
			customCountdownButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.startClickEye();
					goToMainActivity();
				}
			});
			customCountdownButton.setCountdownListener(new CountdownView.CountdownListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onEnd() {
					ad.startClickEye();
					goToMainActivity();
				}

				@Override
				public void onPause() {
				}

			});
			if (mSplashContainer != null) {
				mSplashContainer.addView(customCountdownButton);
			}
		}
	}

	/**
	 * Returns without leaving while the card manager can show its card. When click-eye is enabled
	 * and the manager reports support, it also returns, and the click-eye close callback finishes
	 * the activity instead. Otherwise it clears the click-eye data, marks isFirstRestart, starts
	 * NUIMainActivity, finishes and empties the ad container.
	 */
	private void goToMainActivity() {
		if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
			return;
		}
		// Set to true only by onSplashClickEyeReadyToShow and reset to false at the start of
		// loadSplashAd.
		boolean supportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
		if (mIsSplashClickEye) {
			if (supportSplashClickEye) return;
			else {
				SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
			}
		}
		Intent intent = new Intent(this, NUIMainActivity.class);
		SystemValue.isFirstRestart = 1;
		startActivity(intent);
		this.finish();
		if(mSplashContainer != null) {
			mSplashContainer.removeAllViews();
		}
		this.finish();
	}

	private SplashClickEyeManager mSplashClickEyeManager;

	/**
	 * Registers the click-eye listener on the ad and stores the ad, its view and the window's
	 * decor view in the SplashClickEyeManager singleton for the click-eye animation.
	 */
	private void initSplashClickEyeData(CSJSplashAd splashAd, View splashView) {
		if (splashAd == null || splashView == null) return;
		mSplashClickEyeListener = new SplashClickEyeListener(this, splashAd, mSplashContainer, splashView, mIsSplashClickEye);
		splashAd.setSplashClickEyeListener(mSplashClickEyeListener);
		mSplashClickEyeManager = SplashClickEyeManager.getInstance();
		mSplashClickEyeManager.setCSJSplashInfo(splashAd, splashView, getWindow().getDecorView());
	}

	/**
	 * Runs the click-eye flow. When the ad is ready, it marks support, animates the splash view
	 * into the container and shows the click-eye view. On close, it finishes the activity only if
	 * click-eye was requested and support is still marked.
	 */
	public static class SplashClickEyeListener implements CSJSplashAd.SplashClickEyeListener {
		/**
		 * A SoftReference, so the listener the SDK holds does not by itself keep the activity
		 * alive.
		 */
		private SoftReference<Activity> mActivity;
		private CSJSplashAd mSplashAd;
		private ViewGroup mSplashContainer;
		private View mSplashView;
		private boolean mIsFromSplashClickEye = false;


		public SplashClickEyeListener(Activity activity, CSJSplashAd splashAd, ViewGroup splashContainer, View splashView, boolean isFromSplashClickEye) {
			mActivity = new SoftReference<>(activity);
			mSplashAd = splashAd;
			mSplashContainer = splashContainer;
			mSplashView = splashView;
			mIsFromSplashClickEye = isFromSplashClickEye;
		}

		private void finishActivity() {
			if (mActivity.get() == null) return;
			mActivity.get().finish();
		}

		private void startSplashAnimationStart(final CSJSplashAd bean) {
			if (mActivity.get() == null || bean == null || mSplashContainer == null) return;
			// Without the click-eye option, the ready callback only marks support and no animation
			// runs.
			if (!mIsFromSplashClickEye) return;
			SplashClickEyeManager.getInstance().startSplashClickEyeAnimation(mSplashView, mSplashContainer,
					new SplashClickEyeManager.AnimationCallBack() {
						@Override
						public void animationStart(int animationTime) {

						}

						@Override
						public void animationEnd() {
							bean.showSplashClickEyeView(mSplashContainer);
							SplashClickEyeManager.getInstance()
									.clearCSJSplashStaticData();
						}
					});
		}

		@Override
		public void onSplashClickEyeReadyToShow(CSJSplashAd bean) {
			Log.d("CSJSplashActivity", "onSplashClickEyeCanShow ");
			// Setting this makes goToMainActivity return early, so the click-eye close callback
			// decides when the activity ends.
			SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
			startSplashAnimationStart(bean);
		}

		@Override
		public void onSplashClickEyeClick() {
			Log.d("CSJSplashActivity", "onSplashClickEyeClick 点睛点击");
		}

		@Override
		public void onSplashClickEyeClose() {
			Log.d("CSJSplashActivity", "onSplashClickEyeClose");
			boolean ready = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
			if (mIsFromSplashClickEye && ready) {
				finishActivity();
			}
			// Cleared on every close, whether or not the activity was finished here.
			SplashClickEyeManager.getInstance().clearCSJSplashStaticData();

		}
	}

	/**
	 * Interaction listener for the rendered CSJSplashAd. Only a close leads anywhere; show and
	 * click are logged.
	 */
	public static class SplashAdListener implements CSJSplashAd.SplashAdListener {
		/**
		 * A weak reference, so a close that arrives after the activity has been collected does
		 * nothing.
		 */
		public WeakReference<Activity> mContextRef;
		private boolean mIsSplashClickEye;

		public SplashAdListener(Activity context, boolean isSplashClickEye) {
			mContextRef = new WeakReference<>(context);
			mIsSplashClickEye = isSplashClickEye;
		}

		@Override
		public void onSplashAdShow(CSJSplashAd csjSplashAd) {
			Log.d(TAG, "onAdShow");
			CommonUtil.Log(1, "ZHAOGGAC   CSJ  onAdShow:");
		}

		@Override
		public void onSplashAdClick(CSJSplashAd csjSplashAd) {
			Log.d(TAG, "onAdClicked");
			CommonUtil.Log(1, "ZHAOGGAC   CSJ  onAdClicked:");
		}

		@Override
		public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
			goToMainActivity(mIsSplashClickEye);
		}

		private void showToast(Context context, String text) {
			if (context != null && TextUtils.isEmpty(text)) {
			}
		}

		/**
		 * Same early returns as the outer goToMainActivity, but it works through the weak
		 * reference and does not set isFirstRestart or empty the container.
		 */
		private void goToMainActivity(boolean IsSplashClickEye) {
			if (mContextRef.get() == null)
				return;
			if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
				return;
			}
			boolean supportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
			if (IsSplashClickEye) {
				if (supportSplashClickEye) return;
				else {
					SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
				}
			}
			Intent intent = new Intent(mContextRef.get(), NUIMainActivity.class);
			mContextRef.get().startActivity(intent);
			mContextRef.get().finish();
		}
	}

	/**
	 * 下载监听器
	 */
	public static class SplashDownloadListener implements TTAppDownloadListener {

		/**
		 * Per-listener flag, so the downloading message is logged once per ad, not on every
		 * progress callback.
		 */
		private boolean hasShow = false;

		@Override
		public void onIdle() {
		}

		@Override
		public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
			if (!hasShow) {
				Log.d(TAG, "下载中...");
				hasShow = true;
			}
		}

		@Override
		public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			Log.d(TAG, "下载暂停...");
		}

		@Override
		public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			Log.d(TAG, "下载失败...");
		}

		@Override
		public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			Log.d(TAG, "下载完成...");
		}

		@Override
		public void onInstalled(String fileName, String appName) {
			Log.d(TAG, "安装完成...");
		}
	}


	private SplashAD splashAD;

	/**
	 * 拉取开屏广告
	 */
	private void fetchSplashAD(Activity activity, ViewGroup adContainer,
							   String posId, SplashADListener adListener) {
		// Swaps the static splash image for the ad area, then builds the SplashAD with a zero
		// fetch delay and lets it load and show itself in adContainer.
		CommonUtil.Log(1, "SHIXTX---getSplashAd");
		findViewById(R.id.splash_img).setVisibility(View.GONE);
		findViewById(R.id.ll_ksad).setVisibility(View.VISIBLE);
		splashAD = getSplashAd(activity, posId, adListener, 0, "");
		splashAD.fetchAndShowIn(adContainer);
	}

	/**
	 * 创建开屏广告对象
	 *
	 * @param activity      展示广告的activity
	 * @param adListener    广告状态监听器
	 * @param fetchDelay    拉取广告的超时时长，为null时按0处理
	 */
	protected SplashAD getSplashAd(Activity activity, final String posId, final SplashADListener adListener, Integer fetchDelay, String token) {
		SplashAD splashAD;
		// A null fetchDelay is treated as 0.
		splashAD = new SplashAD(activity, posId, adListener, fetchDelay == null ? 0 : fetchDelay);

		CommonUtil.Log(1, "SHIXTX---getSplashAd posId:"+posId);
		return splashAD;
	}


	@Override
	public void onZoomOut() {
		CommonUtil.Log(1, "SHIXTX---onZoomOut");
	}

	@Override
	public void onZoomOutPlayFinish() {
		CommonUtil.Log(1, "SHIXTX---onZoomOutPlayFinish");
	}

	/**
	 * Returning false turns down zoom-out, so onZoomOut and onZoomOutPlayFinish only log.
	 */
	@Override
	public boolean isSupportZoomOut() {
		CommonUtil.Log(1, "SHIXTX---isSupportZoomOut");
		return false;
	}

	/**
	 * Dismissal after the ad was shown hands control to goToMainActivity, including its card and
	 * click-eye checks.
	 */
	@Override
	public void onADDismissed() {
		CommonUtil.Log(1, "SHIXTX---onADDismissed");
		goToMainActivity();
	}

	@Override
	public void onNoAD(AdError error) {
		String str = String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
				error.getErrorMsg());
		CommonUtil.Log(1, "SHIXTX---onNoAD str =:"+str);
		goToMainActivity();
	}

	@Override
	public void onADPresent() {
		CommonUtil.Log(1, "SHIXTX---onADPresent");
	}

	@Override
	public void onADClicked() {
		CommonUtil.Log(1, "SHIXTX---onADClicked");
	}

	@Override
	public void onADTick(long l) {
		CommonUtil.Log(1, "SHIXTX---onADTick");
	}

	@Override
	public void onADExposure() {
		CommonUtil.Log(1, "SHIXTX---onADExposure");
	}

	/**
	 * Shows the ad area on load as well, in case the fetch callbacks arrive in a different order
	 * from fetchSplashAD's own view swap.
	 */
	@Override
	public void onADLoaded(long l) {
		CommonUtil.Log(1, "SHIXTX---onADLoaded:"+l);
		findViewById(R.id.splash_img).setVisibility(View.GONE);
		findViewById(R.id.ll_ksad).setVisibility(View.VISIBLE);
	}

	@Override
	public void onReward(Map<String, Object> map) {
		CommonUtil.Log(1, "SHIXTX---onReward");
	}

//---------------------------------------------------------------------------KSAD--------------------------------------------------------------
	/**
	 * 请求快手开屏广告位 再广告回调中请渲染
	 */
	public void requestSplashScreenAd() {
		// 快手开屏广告位ID
		KsScene scene = new KsScene.Builder(0L).build();
		// Loads one KsSplashScreenAd. An error goes to the main screen; a successful load adds the
		// ad's view to the container and stores it in the static SplashAd.ksSplashScreenAd.
		KsLoadManager manager = KsAdSDK.getLoadManager();
		manager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
			@Override
			public void onError(int code, String msg) {
				CommonUtil.Log(1,"ZHAOGGAC   KS ---onError code:" + code + "  msg:" + msg);
				goToMainActivity();
			}

			@Override
			public void onRequestResult(int adNumber) {
				CommonUtil.Log(1, "ZHAOGGAC   KS---onRequestResult adNumber:" + adNumber);
			}

			@Override
			public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
				findViewById(R.id.splash_img).setVisibility(View.GONE);
				findViewById(R.id.ll_ksad).setVisibility(View.VISIBLE);
				CommonUtil.Log(1, "ZHAOGGAC   KS---开始数据返回成功");
				addView(splashScreenAd);
				SplashAd.ksSplashScreenAd = splashScreenAd;
			}
		});
	}

	private void addView(final KsSplashScreenAd splashScreenAd) {
		// Show error, show end and skip all lead to goToMainActivity. A click or a show error also
		// clears the static ad reference that onSplashScreenAdLoad sets.
		View view = splashScreenAd.getView(this, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
			@Override
			public void onAdClicked() {
				CommonUtil.Log(1, "ZHAOGGAC   KS---开屏广告点击");
				SplashAd.ksSplashScreenAd = null;
			}

			@Override
			public void onAdShowError(int code, String extra) {
				CommonUtil.Log(1, "ZHAOGGAC   KS---开屏广告显示错误 " + code + " extra " + extra);
				SplashAd.ksSplashScreenAd = null;
				goToMainActivity();
			}

			@Override
			public void onAdShowEnd() {
				CommonUtil.Log(1, "ZHAOGGAC   KS---开屏广告显示结束");
				goToMainActivity();
			}

			@Override
			public void onAdShowStart() {
				CommonUtil.Log(1, "ZHAOGGAC   KS-开屏广告显示开始");
			}

			@Override
			public void onSkippedAd() {
				CommonUtil.Log(1, "ZHAOGGAC   KS-用户跳过开屏广告");
				goToMainActivity();
			}

			@Override
			public void onDownloadTipsDialogShow() {
				CommonUtil.Log(1, "ZHAOGGAC   KS-开屏广告显示下载合规弹窗");
			}

			@Override
			public void onDownloadTipsDialogDismiss() {
				CommonUtil.Log(1, "ZHAOGGAC   KS-开屏广告关闭下载合规弹窗");

			}

			@Override
			public void onDownloadTipsDialogCancel() {
				CommonUtil.Log(1, "ZHAOGGAC   KS-开屏广告取消下载合规弹窗");

			}
		});
		// The view is attached only while the activity is not finishing. Existing children of
		// splash_ad_container are removed first, so only this ad view fills it.
		if (!isFinishing()) {//在Activity 销毁后，不要进行页面控制
			ViewGroup viewGroup = findViewById(R.id.splash_ad_container);
			viewGroup.removeAllViews();
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			viewGroup.addView(view);
		}
	}
}
