/*
 * Base Activity for the app's screens. It keeps two static registries: a list of live activities,
 * and a back-navigation stack of single-entry class-to-extras maps that onResume pushes and the
 * back key pops through backToPreviousActivity. registerActivity(BaseActivity) puts floating
 * overlays on a screen: a banner web view, a scrolling index ticker, a phone icon and an ad icon.
 * The ticker subscribes index codes through the shared DataService and waits for a batch quote,
 * caching it in MarketConfig.INDEX_DATA. Network and status callbacks become message codes on
 * three Handlers created at construction, which drive reconnection and view refresh. exitApp
 * unsubscribes, shuts down AppManager, finishes every registered activity and kills the process.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fennoto.common.common.component.MarqueeViewFlipper;
import com.fennoto.common.common.util.IndexCodes;
import com.fennoto.common.common.util.MarketMath;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.AppManager;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.NetworkListener;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.config.StatusListener;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.BaseInfo;
import com.fennoto.common.market.model.LabelList;
import com.fennoto.common.market.model.Quote;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 所有Activity的基类。
 * 异步处理网络状态消息，维护Activity堆栈。
 * 自动建立网络联接，根据网络状态提示用户。
 */
public class BaseActivity extends Activity implements NetworkListener, StatusListener, Runnable{
	/**
	 * The single network-busy dialog of this screen; null when none has been created or after
	 * dismissBusyDialog.
	 */
	private AlertDialog busyDialog;

	private ImageView phoneImageView, adImageView;
	/**
	 * Colour scheme seen at the last onCreate or onResume, compared in onResume to derive
	 * modeChanged.
	 */
	private int previousMode;

    /**
     * Assigned in onCreate before anything else runs; almost every lookup goes through
     * MarketConfig.getResourceId by resource name, so those methods must not be called before
     * onCreate.
     */
    public Resources resources;
	/**
	 * ImageView的联机层视图
	 */
    private LinearLayout phoneLayout;
    /**
     * Holds the ad icon; built at most once per instance and only for a few detail screens.
     */
    private LinearLayout adLayout;
	/**
	 * Non-null once the banner has been built for this instance, which stops registerActivity from
	 * building it again.
	 */
	private RelativeLayout bannerLayout;
	WebView bannerWebView;
	/**
	 * Read by run(): 0 means the delayed message 0 is still due; set to 1 once the index request
	 * is sent, after which run() does nothing.
	 */
	private int state;
	static String[] stockCodes;
	public final String logTag = getClass().getSimpleName();
    private Bitmap phoneBitmap;
    private Bitmap adBitmap;
	/**
	 * Recomputed on every onResume and exposed to subclasses through isLanguageChanged and
	 * isModeChanged.
	 */
	private boolean languageChanged,modeChanged = false;

	/**
	 * Base value that the EHIFC ticker row compares its price against, instead of the previous
	 * close.
	 */
	double referencePrice;
	/**
	 * Filled by initPackageName just before TaskWatcherRunnable is started.
	 */
	String packageName;

	/**
	 * 活动Activity堆栈集合。
	 */
	private static List activeActivities = new ArrayList();
   
    /**
     * 维护Activity堆栈。
     */
    private static List activityStack = new ArrayList();
 	
	/**
	 * 当前Activity引用。
	 */
	static Activity currentActivity;
	/**
	 * Static, so it is shared by all instances: the class name of the screen that last got a
	 * banner, so a second call for the same screen does not build another.
	 */
	private static String lastActivityName;
	
	/**
	 * Batch index request; codes, count and status are set before sending, and a status of 1 after
	 * the wait means the quotes arrived.
	 */
	private LabelList quoteTask;
	int timeout = 30000;
	boolean autoReconnect = true;
	
	static SqlHelper marketListener;
	
    /**
     * Locale at creation; checkLocaleChanged replaces it whenever a different one is detected.
     */
    private Locale currentLocale;
    
    /**
     * Ticker view; reused from the first child of the Flipper_LinearLayout container when one
     * already exists.
     */
    ViewFlipper stockFlipper;
	
	/**
	 * Set to this activity in onCreate and cleared by clearListener in onDestroy.
	 */
	NetworkListener networkListener;
	
	public void setNetworkListener(NetworkListener networkListener){
		this.networkListener = networkListener;
	}
	
	static final Object lock = new Object();

	/** 带内部处理的数据服务连接对象 */
	private DataService serverConnection;
	
	/**
	 * Builds four independent overlays for the given screen: banner, index ticker, phone icon and
	 * ad icon. Class checks use currentActivity, while the ticker container is looked up with this
	 * activity's findViewById. On a first load the ticker part blocks the calling thread for up to
	 * 20 seconds while it waits for quotes.
	 */
	public void registerActivity(final BaseActivity baseActivity){
		// 顶部儿行情异动 
		String ULR = "";
        // Banner only in full mode with banners enabled, and once per instance. The default bottom
        // margin is a ninth of the screen height; for example, 1280 px tall gives 142 px.
        if(MarketConfig.IS_FULL && MarketConfig.isShowAdv &&bannerLayout==null){
        	int wm = baseActivity.getWindowManager().getDefaultDisplay().getHeight()/9;
        	
        	String newActivityName = baseActivity.getClass().getName();
        	
        	//不显示在交易界面
        	if(newActivityName.indexOf("trade")==-1 && ("".equals(resources.getString(MarketConfig.getResourceId(resources, "broker_key", "string"))))){
        		//避免onResume二次调用造成问题，判断是否为同一个界面同一个ID再次执行
        		if(lastActivityName==null || !lastActivityName.equals(newActivityName)){
        			lastActivityName = newActivityName;	
                	
        			bannerLayout = new RelativeLayout(baseActivity);
                	bannerWebView = new WebView(baseActivity);
                	
                	bannerWebView.getSettings().setJavaScriptEnabled(true);
            		try {
            			// Uses the configured server prefix when it is non-blank, otherwise a
            			// fixed default host.
            			if(MarketConfig.serverUrl!=null && !"".equals(MarketConfig.serverUrl.trim())){
                    		ULR = MarketConfig.serverUrl+"smx/mobile/banner/android/banner.htm";
                    	}else{
                    		ULR = "http://config.quotes.example/smx/mobile/banner/android/banner.htm";
                    	}
            			final String bannerUrl = ULR;
            			final WebView bannerView = bannerWebView;
            			// A background thread probes the banner address while loadUrl below
            			// proceeds at once. Any answer other than HTTP 200, or any exception,
            			// hides the web view; the change is posted to the view because views may
            			// only be touched on their UI thread.
            			new Thread(new Runnable() {
            				public void run() {
            					boolean ok;
            					try {
            						HttpURLConnection huc = (HttpURLConnection) new URL(bannerUrl).openConnection();
            						ok = huc.getResponseCode() == 200;
            					} catch (Exception e) {
            						ok = false;
            					}
            					if (!ok) {
            						bannerView.post(new Runnable() {
            							public void run() {
            								bannerView.setVisibility(View.GONE);
            							}
            						});
            					}
            				}
            			}).start();
            		} catch (Exception e) {
            			bannerWebView.setVisibility(View.GONE);
            		}
                	bannerWebView.loadUrl(ULR);
                	
                	RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                	reLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                	
                	//显示在首页
                	if(newActivityName.indexOf("MainActivity")!=-1){
                		wm = 25;
                	}
                		
                	// A transparent background lets the banner float over the screen's own
                	// content.
                	bannerWebView.setBackgroundColor(0);
                	reLayoutParams.setMargins(0, 0, 0, wm);
                	
                	bannerLayout.addView(bannerWebView, reLayoutParams);
                	
                	// When run() executes with state 0, it sleeps ten seconds and then sends
                	// message 0 to mainHandler.
                	state = 0;
                	new Thread(new DelayedMessageRunnable(this)).start();
                	
                	baseActivity
            		.addContentView(bannerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        		}
	    	}
        }
			// The ticker is built only if the current layout has a Flipper_LinearLayout container.
			// An existing first child is reused, so returning to a screen does not add a second
			// flipper.
			LinearLayout fl = (LinearLayout)findViewById(MarketConfig.getResourceId(resources, "Flipper_LinearLayout", "id"));
			if(fl!=null){
				if(fl.getChildCount() == 0){
					stockFlipper = new MarqueeViewFlipper(this);
					stockFlipper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					fl.addView(stockFlipper);
				}else{
					stockFlipper = (ViewFlipper)fl.getChildAt(0);
				}
				
				// Index quotes are loaded only while loginState is 0.
				if(MarketConfig.loginState == 0 && stockFlipper !=null){
					// MarketConfig.INDEX_DATA is a process-wide cache: once one batch has
					// succeeded, later screens skip both the request and the placeholder quotes.
					boolean isDataCached = MarketConfig.INDEX_DATA != null;
					boolean needCreateView = stockFlipper.getChildCount() == 0;
					
					serverConnection = DataService.getInstance(0);
					String[] codes;
					// Four code lists are possible under each of the two top-level branches,
					// chosen first by isShowUSStockMarket, then by DISPLAY_TABLE_PART2, then by
					// IS_FULL.
					if(MarketConfig.isShowUSStockMarket){
						if(MarketConfig.DISPLAY_TABLE_PART2)
							codes = !MarketConfig.IS_FULL ? IndexCodes.indexCodesAllNoIfc : IndexCodes.indexCodesAll;
						else
							codes = !MarketConfig.IS_FULL ? IndexCodes.indexCodesWithUsNoIfc : IndexCodes.indexCodesWithUs;
					}
					else{
						if(MarketConfig.DISPLAY_TABLE_PART2)
							codes = !MarketConfig.IS_FULL ? IndexCodes.hkIndexCodesWithABasic : IndexCodes.hkIndexCodesWithA;
						else
							codes = !MarketConfig.IS_FULL ? IndexCodes.hkIndexCodesBasic : IndexCodes.hkIndexCodes;
					}
					if(!isDataCached){
						quoteTask = new LabelList();
						quoteTask.codes = codes;
						quoteTask.count = codes.length;
						quoteTask.status = 0;
					}
					
					// Rows are added only to an empty flipper, one per code in the same order, so
					// row i stands for codes[i].
					if(needCreateView){
						for(int i=0;i<codes.length;i++){
							String code = codes[i];
							// Each array entry must contain a colon and is split at the first one,
							// e.g. "X:Foo" gives code "X" and name "Foo". If no entry matches, the
							// name stays empty; if several match, the last one wins.
							String info[] = resources.getStringArray(MarketConfig.getResourceId(resources, "led_stockcodenames", "array"));
							String stockName = "";
							for(String x:info){
								int length = x.indexOf(":");
								String y = x.substring(0, length);
								if (y.equals(code)) {
									stockName = x.substring(length + 1, x.length());
								}
							}
							
							// Placeholder quotes are created only when nothing is cached, so
							// extras holds one Quote per code in code order.
							if(!isDataCached){
								Quote quote = new Quote();
								quote.code = code;
								quote.name = stockName;
								quoteTask.extras.add(quote);
							}
							stockFlipper.addView(createStockRow(code, stockName));
					   }
					   stockFlipper.startFlipping();
					   stockFlipper.setInAnimation(AnimationUtils.loadAnimation(this, MarketConfig.getResourceId(resources, "push_up_in", "anim")));
					   stockFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, MarketConfig.getResourceId(resources, "push_up_out", "anim")));
					}
					
					// Each code is subscribed with action 1 and type 6; exitApp and
					// subscribeIndexes use action 0 with the same type to undo this. The batch
					// request is sent after all subscriptions.
					if(!isDataCached){
						for(int i=0;i<codes.length;i++){
							serverConnection.activity = currentActivity;
							serverConnection.subscribe(codes[i], 1, 6);
						}
						serverConnection.requestSymbolData(quoteTask);
						
						// From here on run() no longer sends the delayed message 0.
						state = 1;
						try {
							// Blocks for up to 20000 ms. A timeout throws QueryTimeoutException,
							// which is only printed; status 1 means the batch was filled, so it is
							// cached globally and mainHandler gets message 1.
							NetDialogs.waitForDataTimeout(quoteTask, 20000L);
							if(quoteTask.status == 1){
								MarketConfig.INDEX_DATA = quoteTask;
								mainHandler.sendEmptyMessage(1);
							}
						} catch (QueryTimeoutException e) {
							e.printStackTrace();
						}finally{
							// Clears pendingData on every path, so a later onRequestFinished
							// cannot match a response against it.
							serverConnection.pendingData = null;
						}
						
						initPackageName();
					}
					
					// Only a newly created flipper starts a refresher, so there is one refresher
					// per flipper.
					if(needCreateView)
						new Thread(new PeriodicRefreshRunnable(this)).start();
				}
			}
		
		// Empties this instance's previous phone overlay before a new one is built.
		if (phoneLayout != null)
			phoneLayout.removeAllViews();

       	Class currentClass = currentActivity.getClass();
       	// No phone icon on TradeTelActivity; the check uses currentActivity, not the argument.
       	if(TradeTelActivity.class!=currentClass){
       		phoneLayout = new LinearLayout(baseActivity);

       		phoneImageView = new ImageView(this);
       		//1.监听onclick事件           
       		phoneImageView.setOnClickListener(new SuccessToastClickListener(this));
        
       		//2.动态设置ImageView的图片   
       		phoneBitmap = BitmapFactory.decodeResource(this.getResources(), MarketConfig.getResourceId(resources, "wttel", "drawable"));
       		int img_width = phoneBitmap.getWidth();

       		phoneImageView.setImageBitmap(phoneBitmap);
       		Display display = getWindowManager().getDefaultDisplay();
        	int screen_width = display.getWidth();   
       		int screen_height = display.getHeight();
       		phoneImageView.setOnClickListener(new TradeTelClickListener(this));
       		phoneImageView.setImageBitmap(phoneBitmap);
       		//5.设置ImageView的透明度   
       		phoneImageView.setAlpha(99);
       		phoneLayout.addView(phoneImageView);
       		// Padding pushes the icon toward the lower right: left = width − icon width − 5, top =
       		// height − icon width − height/5. For example, 720×1280 with a 96 px icon gives left
       		// 619 and top 928.
       		phoneLayout.setPadding(screen_width-img_width-5, screen_height-img_width-screen_height/5, 0, 0);
       
       		//6.将布局添加到当前Activity中           
       		LinearLayout.LayoutParams imLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
       		phoneLayout.setLayoutParams(imLayoutParams);   
       		
       		// For one specific broker key the overlay is built but never added to the screen.
       		if (!"GTJ".equalsIgnoreCase(MarketConfig.brokerKey)) {
       			baseActivity.addContentView(phoneLayout, imLayoutParams);
       		}
       	}
       	
       	// 在activity上加上广告
	   if (adLayout == null || adImageView == null) {
		currentClass = currentActivity.getClass();
		if (KLineActivity.class == currentClass
			|| TeletextActivity.class == currentClass
			|| DetailTrend.class == currentClass
			|| PriceDetail.class == currentClass) {
		    adLayout = new LinearLayout(baseActivity);
		    adImageView = new ImageView(this);
		    adBitmap = BitmapFactory.decodeResource(this
			    .getResources(), MarketConfig
			    .getResourceId(resources, "adr", "drawable"));
		    int img_width = adBitmap.getWidth();
		    adImageView.setImageBitmap(adBitmap);
		    Display display = getWindowManager().getDefaultDisplay();
		    int screen_width = display.getWidth();
		    int screen_height = display.getHeight();
		    adImageView.setImageBitmap(adBitmap);
		    adImageView.setAlpha(150);
		    adLayout.addView(adImageView);
		    // Same placement as the phone icon but with half the height subtracted: 1280 px tall
		    // with a 96 px icon gives top 544.
		    adLayout.setPadding(screen_width - img_width - 5,
			    screen_height - img_width - screen_height / 2,
			    0, 0);
		    LinearLayout.LayoutParams adlayout = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);
		    adLayout.setLayoutParams(adlayout);
		    baseActivity.addContentView(adLayout, adlayout);
		    adImageView.setVisibility(View.GONE);
		}
	    } else {
		LinearLayout.LayoutParams imLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		try {
		    baseActivity.addContentView(adLayout, imLayoutParams);
		} catch (Exception e) {
		}
		adImageView.setVisibility(View.GONE);
	    }
	}

    /**
     * Returns a snapshot copy, so a caller iterating it is not affected by later register or
     * unregister calls.
     */
    public static List getActiveActivities() {
        return new ArrayList(activeActivities);
    }
    
    /**
     * Unsubscribes with action 0 the index list chosen by the same flags as subscribeIndexes; any
     * failure is only printed and shutdown continues.
     */
    public  static void exitApp() {
    	String[] codes;
		if(MarketConfig.DISPLAY_TABLE_PART2)
			codes = !MarketConfig.IS_FULL ? IndexCodes.hkIndexCodesWithABasic : IndexCodes.hkIndexCodesWithA;
		else
			codes = !MarketConfig.IS_FULL ? IndexCodes.hkIndexCodesBasic : IndexCodes.hkIndexCodes;
					
		try{
			for (int i = 0; i < codes.length; i++) {
				DataService.getInstance(0).subscribe(codes[i], 0, 6);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
    	AppManager.getInstance().shutdown();
    	
        List list = getActiveActivities();
        if (list != null) {
            for (Activity act : (List<Activity>) list) {
                // The current activity is skipped in the loop and finished last, below.
                if(currentActivity != act){
                	act.finish();
                	Log.i("BaseActivity", "Activity "+act.getClass()+" is finished!!!");
                }
            }
        }
        if(currentActivity != null){
        	currentActivity.finish();
        	Log.i("BaseActivity", "Activity "+currentActivity.getClass()+" is finished!!!");
        }
        // Ends the process, so all static state, including both registries and the index cache, is
        // gone.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    
    public ImageView getAdImageView() {
	return adImageView;
    }


	public ImageView getPhoneImageView() {
		return phoneImageView;
	}

    /**
     * 根据呼叫状态发送消息到Handle处理.
     */
    @Override
    public final void onStatusChanged(int status) {
        // The status code becomes the message code for ControlMessageHandler, so callbacks from
        // other threads are handled on the thread that created this activity.
        flipperHandler.sendEmptyMessage(status);
    }

    /**
     * 自动建立网络连接。
     */
	public void autoConnect2(final long interval, final int times) {
		// Returns silently unless fewer than 3 auto-connect failures have occurred, no
		// network-error dialog is showing, the app is not exiting, the network is up and
		// loginState is not 0.
		if(MarketConfig.autoConnectFailedTimes < 3 && !MarketConfig.netErrorDialogShown && !MarketConfig.exiting){
			if(NetDialogs.isNetworkConnected((Context) this)){
				if(MarketConfig.loginState!=0){
					Log.e(logTag, "autoConnect() interval="+interval+", times="+times);
					Thread t = new AutoConnectThread(this, times, interval);
					t.start();
				}
			}
		}
	}
	
	/**
	 * 状态显示处理句柄。
	 * <p>联机状态更新</p>
	 */
    private Handler flipperHandler = new ControlMessageHandler(this);
	
	/**
	 * 请求返回处理方法。
	 * <p>拔号状态成功后根据服务器实际返回内容处理事件通知</p>
	 * 
	 * @param responseData 返回结果集
	 */
	public void onRequestFinished(BaseInfo responseData) {
		// If the network is up and the response is the pending request, loginState 0 sends state
		// true and any other state sends message 1. Any other response sends state true, and no
		// network sends message 3. RECONNECTING and pendingData are cleared on every path.
		serverConnection = DataService.getInstance(0);
		if (NetDialogs.isNetworkConnected((Context) this)) {
			if (serverConnection.pendingData != null && serverConnection.pendingData == responseData) {
				if (MarketConfig.loginState == 0) {
					sendNetworkState(true);
				} else {
					notifyConnected();
				}
			} else {
				sendNetworkState(true);
			}
		} else {
			notifyConnectFailed();
		}
		MarketConfig.RECONNECTING = false;
		serverConnection.pendingData = null;
	}
	
	/**
	 * 向自动补充线程发送网络状态消息。
	 */
	public void sendNetworkState(boolean connected){
		// Message code 2 carries the connection flag as a Boolean in obj.
		Message m = new Message();
		m.what = 2;
		m.obj = Boolean.valueOf(connected);
		networkHandler.sendMessage(m);
	}
	
	/**
	 * 网络自动联接状态句柄。
	 * <p>网络连接事件通知</p>
	 */
    private Handler networkHandler = new StartupMessageHandler(this);

	/**
	 * 处理线程等待HANDLE消息。
	 */
	Handler mainHandler = new ViewUpdateHandler(this);

	/**
	 * 显示网络繁忙提示框。
	 * 
	 * @param context 当前界面
	 * @param refresh 是否提供刷新与取消选项
	 */
	void showNetBusyDialog(Context context, boolean refresh) {
		// Shown only when the app is not exiting, no dialog of this screen is showing and the
		// context is the current activity, so a background screen never pops one.
		if (!MarketConfig.exiting && (busyDialog == null || !busyDialog.isShowing()) && getCurrentActivity() == context) {
			Log.w(logTag, this + ">>>>>showNetBusyDialog(" + refresh + ")");
			dismissBusyDialog();
			if (refresh) {
				// The refresh variant offers OK (RefreshClickListener) and Cancel
				// (ActivityCancelClickListener) and reads titles from this activity's resources;
				// the plain variant has only OK and reads from the context's resources.
				busyDialog = new AlertDialog.Builder(context)
						.setTitle(MarketConfig.getResourceId(resources, "net_busy_refresh", "string"))
						.setPositiveButton(MarketConfig.getResourceId(resources, "dialog_ok", "string"), new RefreshClickListener(this))
						.setNegativeButton(MarketConfig.getResourceId(resources, "dialog_cancel", "string"), new ActivityCancelClickListener(this))
						.create();
			} else {
				busyDialog = new AlertDialog.Builder(context)
						.setTitle(MarketConfig.getResourceId(context.getResources(), "net_busy_confirm", "string"))
						.setPositiveButton(MarketConfig.getResourceId(context.getResources(), "dialog_ok", "string"),
								new ActivityOkClickListener(this)).create();
			}
			busyDialog.setOnKeyListener(new BackKeyListener(this));
			busyDialog.show();
		}
	}

	/**
	 * 向服务器发送顶部指数代码的订阅请求。
	 * 
	 * @param action 订阅类型
	 */
	void subscribeIndexes(int action) {
		// Uses the serverConnection field, which is set by onResume and the other connection
		// paths; any exception, including one from a still-null field, is only printed.
		String[] codes;
		if (MarketConfig.DISPLAY_TABLE_PART2)
			codes = !MarketConfig.IS_FULL ? IndexCodes.hkIndexCodesWithABasic : IndexCodes.hkIndexCodesWithA;
		else
			codes = !MarketConfig.IS_FULL ? IndexCodes.hkIndexCodesBasic : IndexCodes.hkIndexCodes;
		try {
			for (int i = 0; i < codes.length; i++) {
				serverConnection.subscribe(codes[i], action, 6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向数据服务登记终端信息。
	 */
	private void initClientInfo() {
		String model = Build.MODEL;
		String osVersion = "Android" + Build.VERSION.RELEASE;
		String softType = resources.getString(MarketConfig.getResourceId(resources, "soft_type", "string"));
		// Also stores the version text in MarketConfig.versionText as a side effect.
		String version = MarketConfig.versionText = resources.getString(MarketConfig.getResourceId(resources, "version_text", "string"));
		serverConnection = DataService.getInstance(0);
		if (serverConnection != null) {
			serverConnection.sendClientInfo(model, osVersion, softType, version,
					resources.getString(MarketConfig.getResourceId(resources, "broker_key", "string")));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Replaces the process-wide default uncaught-exception handler every time any screen is
    	// created.
    	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // Resources, locale and colour-scheme baseline are captured before super.onCreate so that
        // later lifecycle steps can compare against them.
        resources = getResources();
        this.currentLocale = resources.getConfiguration().locale;
		previousMode = MarketConfig.colorScheme;
        System.err.println(this.getClass().getName() + " onCreate()>>>>>");
		super.onCreate(savedInstanceState);
		setCurrentActivity(this);
		// The cast selects the static registerActivity(Activity) overload, so this only adds the
		// activity to the live list; no overlays are built here.
		registerActivity((Activity) this);
		this.setNetworkListener(this);
	}

    /**
     * Scans from the top and removes only the topmost entry whose class equals this class; each
     * stack entry is a one-key map of class to extras.
     */
    public void removeFromStack(){
    	int size = activityStack.size();
        for (int i = size - 1; i >= 0; i--){
        	Map map = (Map) activityStack.get(i);
        	Class c = (Class) map.keySet().iterator().next();
        	if (c == getClass()){
        		activityStack.remove(i);
        		break;
        	}

        }
    }
    
    /**
     * Method does perform GoBack functionality.
     * @param isFinishCurrent Need to finish current activity after go back.
     */
    public void backToPreviousActivity(boolean isFinishCurrent) {
    	// Finds the topmost entry for the current activity's class and starts the entry below it
    	// with its saved extras. For example, [Main, List, Detail] with Detail current starts List
    	// and leaves [Main, List]. If the class is not found or sits at the bottom, the entry at
    	// size − 2 is used instead; with fewer than two entries the get throws, the exception is
    	// printed and nothing happens.
    	int size = activityStack.size();
    	int index;
        for (index = size - 1; index >= 0; index--){
        	Map map = (Map) activityStack.get(index);
        	Class c = (Class) map.keySet().iterator().next();
        	Log.e("", "class---"+c);
        	if (c == currentActivity.getClass())
        		break;
        }
        try{
			if(index>0){
				Map map = (Map) activityStack.get(index - 1);
				Class c = (Class) map.keySet().iterator().next();
				Intent intent = new Intent();
				intent.setClass(currentActivity, c);
				
				// REORDER_TO_FRONT brings an existing instance of that class forward instead of
				// creating a new one; it then receives the intent in onNewIntent.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				Bundle next = (Bundle) map.get(c);
				if (next != null)
					intent.putExtras(next);
				startActivity(intent);
				// The found entry is dropped; the resumed screen's onResume replaces its own top
				// entry, so the stack does not grow.
				activityStack.remove(index);
	            if (isFinishCurrent)
	                finish();
			}else{
				Map map = (Map) activityStack.get(size - 2);
				Class c = (Class) map.keySet().iterator().next();
				Intent intent = new Intent();
				intent.setClass(currentActivity, c);
				
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				Bundle next = (Bundle) map.get(c);
				if (next != null)
					intent.putExtras(next);
				startActivity(intent);
				activityStack.remove(size - 1);
	            if (isFinishCurrent)
	                finish();
			}
        }catch(Exception e){
        		e.printStackTrace();
        }
    }
    
    /**
     * Method does perform GoBack functionality.
     * @param isFinishCurrent Need to finish current activity after go back.
     */
    public void navigateBackTo(boolean isFinishCurrent) {
		// Like backToPreviousActivity but without the reorder flag, and it does nothing when the
		// current class is missing or at the bottom.
		int index;
        for (index = activityStack.size() - 1; index >= 0; index--){
        	Map map = (Map) activityStack.get(index);
        	Class c = (Class) map.keySet().iterator().next();
        	if (c == currentActivity.getClass())
        		break;
        }
        if (index > 0){
        	Map prevMap = (Map) activityStack.get(index - 1);
        	Class prevClass = (Class) prevMap.keySet().iterator().next();
    	    Intent intent = new Intent();
    	    intent.setClass(currentActivity, prevClass);
    	    Bundle next = (Bundle) prevMap.get(prevClass);
    	    if (next != null)
    	        intent.putExtras(next);
    	    startActivity(intent);
    	    activityStack.remove(index);
    	    if (isFinishCurrent)
    	        finish();
        }
    }
    
    /**
     * 返回前一个Activity类。
     */
    public Class getPreviousActivityClass(){
		// Read-only counterpart: the class below the current activity's topmost entry, or null
		// when that entry is missing or at the bottom.
		int index;
        for (index = activityStack.size() - 1; index >= 0; index--){
        	Map map = (Map) activityStack.get(index);
        	Class c = (Class) map.keySet().iterator().next();
        	if (c == currentActivity.getClass())
        		break;
        }
        Class prevClass;
        if (index > 0){
        	Map prevMap = (Map) activityStack.get(index - 1);
        	prevClass = (Class) prevMap.keySet().iterator().next();
        } else {
        	prevClass = null;
        }
        return prevClass;
    }
    
    /**
     * 注册Activity到堆栈集合中。
     * 
     * @param activity 要注册的Activity
     */
    protected static boolean registerActivity(Activity activity){
    	// Refuses duplicates; returns false when the activity is already listed.
    	return !activeActivities.contains(activity) && activeActivities.add(activity);
    }
    
    /**
     * 从Activity堆栈集合中去除Activity。
     * 
     * @param activity 要移除的Activity
     */
    private static boolean unregisterActivity(Activity activity){
    	// Returns whether the activity was listed.
    	return activeActivities.remove(activity);
    }
    
    /**
     * 设置当前Activity对象。
     */
    private static Activity setCurrentActivity(Activity activity){
    	if(activity!=null){
    		Log.i("BaseActivity", "currentActivity="+activity.getClass());
    	}
    	// Stored even when null.
    	currentActivity = activity;
    	return activity;
    }
    
    public static List getActivityStack() {
        // Unlike getActiveActivities this returns the live list, so callers' changes alter back
        // navigation directly.
        return activityStack;
    }
    
	protected void dismissBusyDialog(){
		if(this.busyDialog != null){
			busyDialog.dismiss();
			busyDialog = null;
		}
	}

    /**
     * 重置Activity配置项。
     */
    private boolean checkLocaleChanged(){ 
    	boolean localeChanged = false;
    	// applyLocale may change the resources' configuration first. The stored locale is then
    	// updated, so a second call reports false unless the locale changes again.
    	MarketConfig.applyLocale(resources);
        Locale newLocale = resources.getConfiguration().locale;
        if (!newLocale.equals(this.currentLocale)) {        	
        	localeChanged = true;
        	currentLocale = newLocale;
        }
    	return localeChanged;
    }
    
    protected boolean isLanguageChanged(){
    	return languageChanged;
    }
    
    protected boolean isModeChanged(){
    	return modeChanged;
    }

	/**
	 * 获取应用包名并启动后台处理线程。
	 */
	public void initPackageName() {
		// Uses the current activity's application. It is called after the first index load attempt
		// whether or not it succeeded.
		packageName = getCurrentActivity().getApplication().getPackageName();
		new Thread(new TaskWatcherRunnable(this)).start();
	}

	/**
	 * 根据股票代码显示或隐藏广告图标。
	 * 
	 * @param code 股票代码
	 */
	protected void updateAdImageView(String code) {
		ImageView view = getAdImageView();
		// Since && binds tighter than ||, qualifying codes are "E" followed by a digit, or
		// anything starting with "N"; an E-code must have at least one character after the E.
		if (view != null && code != null && (code.startsWith("E") && code.substring(1).charAt(0) >= '0'
				&& code.substring(1).charAt(0) <= '9' || code.startsWith("N"))) {
			String normalized;
			// Normalization removes every 'E' and then strips leading zeros, e.g. "E00123" becomes
			// "123". Each entry of marketAdrStocks is treated the same way, so "E123" and "00123"
			// match.
			for (normalized = code.replaceAll("E", ""); normalized.startsWith("0"); normalized = normalized.substring(1)) {}
			int i = 0;
			boolean found;
			while (true) {
				if (i >= MarketConfig.marketAdrStocks.length) {
					found = false;
					break;
				}
				String adCode;
				for (adCode = MarketConfig.marketAdrStocks[i].replaceAll("E", ""); adCode.startsWith("0"); adCode = adCode.substring(1)) {}
				if (normalized.equals(adCode)) {
					found = true;
					break;
				}
				i++;
			}
			// The icon is shown for both prefixes: E-codes get AdrDialogClickListener with the
			// match result and the original code, N-codes get NPrefixClickListener; found is
			// ignored for N-codes.
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				if ('E' == code.charAt(0)) {
					view.setOnClickListener(new AdrDialogClickListener(this, found, code));
					return;
				}
				if ('N' == code.charAt(0)) {
					view.setOnClickListener(new NPrefixClickListener(this));
					return;
				}
			}
			return;
		}
		// Null or any other code hides the icon.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
 
	/**
	 * 重置所有事件监听器
	 */
	public void clearListener(){
		this.networkListener = null;
	}
	
	@Override
	public void onNetworkDisabled() {
			Log.e(logTag, "onNetworkDisabled!!!"+MarketConfig.loginState);
			// 网络连接不可用，显示网络设置界面
			NetDialogs.showNetSettingDialog2(this);
	}

	@Override
	public void onNetworkResumed() {
			Log.e(logTag, "onNetworkResumed!!!"+MarketConfig.loginState);
			// Asks autoConnect2 for 3 attempts at 1000 ms intervals; onInterrupted below asks for
			// 1.
			autoConnect2(1000L, 3);
	}

	@Override
	public void onConnectFailed() {
			Log.e(logTag, "onConnectFailed!!!"+MarketConfig.loginState);
	}

	@Override
	public void onInterrupted() {
		Log.e(logTag, "onInterrupted!!!" + MarketConfig.loginState);
		autoConnect2(1000L, 1);
	}

	@Override
	public void onConnectSucceeded() {}

	@Override
	public void onNetworkChanged() {}

	@Override
	public void onConnectionClosed() {}

	/**
	 * 向网络监听线程发送网络状态变化通知
	 */
	public void notifyConnectFailed(){
		// Message code 3 on networkHandler.
		networkHandler.sendEmptyMessage(3);
	}
	
	/**
	 * 向网络监听线程发送网络恢复通知
	 */
	public void notifyConnected(){
		// Message code 1 on networkHandler.
		networkHandler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onDestroy() {
		Log.e("", "--------------"+getClass()+" onDestroy()!");
		// Removes the activity from the live list and dismisses the global exit dialog. Only this
		// instance's own decoded bitmaps are recycled, and only here, since the views showing them
		// go away with the activity.
		unregisterActivity(this);
		if (MarketConfig.exitDialog != null) {
			MarketConfig.exitDialog.dismiss();
			MarketConfig.exitDialog = null;
		}
		if(phoneBitmap!=null && !phoneBitmap.isRecycled()){
            phoneBitmap.recycle();
            phoneBitmap = null;
        }
		if(adBitmap!=null && !adBitmap.isRecycled()){
			adBitmap.recycle();
			adBitmap = null;
		}
		clearListener();
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and never reaches super, so the default finish does not
		// happen; backToPreviousActivity(false) brings up the previous screen and leaves this one
		// alive. The 50 ms sleep runs on the UI thread.
		boolean handled = true;
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:{
				try{
					Thread.sleep(50);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				backToPreviousActivity(false);
				System.gc();
				break;
			}
			default: handled = super.onKeyDown(keyCode, event);
			}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the delivered intent, so the onResume that follows
		// stores its extras in the stack.
		setIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the only menu entry and means exit.
		menu.add(0, 1, 0, resources.getString(MarketConfig.getResourceId(resources, "menu_exit", "string")))
				.setIcon(android.R.drawable.ic_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			String broker = resources.getString(MarketConfig.getResourceId(resources, "broker_key", "string"));
			// For one specific broker key with loginType 0, it logs out by reflection: it loads
			// MarketConfig.sessionClassName, calls its static getInstance(0), then logout(). Any
			// failure is printed and the exit still proceeds.
			if("GTJ".equals(broker) && MarketConfig.loginType == 0){
					try{
						Class<?> cls = Class.forName(MarketConfig.sessionClassName);
						Method getInstanceMethod = cls.getMethod("getInstance",
							      new Class[] { int.class });
						Object trade = getInstanceMethod.invoke(null, 0);

						Method mainEntranceMethod = cls.getMethod("logout", new Class[] {});
						mainEntranceMethod.invoke(trade, new Object[] {});
					}catch (Exception e) {
						e.printStackTrace();
					}
			}
			exitApp();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// getCurrentFocus may be null when nothing has focus; the resulting exception is ignored.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken (), InputMethodManager.HIDE_NOT_ALWAYS); 
		}catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		// Marks this screen current, clears any stale pendingData and recomputes the change flags
		// before touching the stack.
		setCurrentActivity(this);
		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);
		serverConnection = DataService.getInstance(0);
		serverConnection.pendingData = null;
		languageChanged = checkLocaleChanged();
		// The comparison happens before the baseline is updated, so modeChanged is true only on
		// the first resume after a change: baseline 0 with scheme now 1 gives true, the next
		// resume gives false.
		modeChanged = previousMode != MarketConfig.colorScheme;
		previousMode = MarketConfig.colorScheme;
		if (mainHandler != null) {
			mainHandler.sendEmptyMessage(1);
		}
		if (this instanceof MainActivity) {
			// Resuming the main screen resets the stack, so it is always the bottom entry.
			activityStack.clear();
		}
		// 同一界面再次显示时先去掉栈顶的旧记录
		int size = activityStack.size();
		if (size > 0 && getClass() == ((Map) activityStack.get(size - 1)).keySet().iterator().next()) {
			activityStack.remove(size - 1);
		}
		// The entry is a one-key HashMap from class to the intent's extras, which may be null.
		Map map = new HashMap();
		map.put(getClass(), getIntent().getExtras());
		activityStack.add(map);
		// 避免两个界面来回切换造成堆栈无限增长
		int newSize = activityStack.size();
		// Collapses back-and-forth switching: if the entry two below the top is this class, it is
		// removed. For example, [Main, A, B, A] becomes [Main, B, A].
		if (newSize >= 3 && (Class) ((Map) activityStack.get(newSize - 3)).keySet().iterator().next() == getClass()) {
			activityStack.remove(newSize - 3);
		}
		Log.e("", this + " onResume activityStackList=" + activityStack);
		super.onResume();
	}
	
	/**
	 * 创建顶部儿行情异动的一行视图
	 */
	private LinearLayout createStockRow(String code, String stockName){
		// Initial text colour is red under scheme 0 and green under scheme 1.
		int color = Color.RED;
		if (MarketConfig.colorScheme == 1) {
			color = Color.GREEN;
		}
		
		// Uses currentActivity as the context, not this instance.
		LinearLayout linearLayout = new LinearLayout(currentActivity);
		LinearLayout linearLayout1 = new LinearLayout(currentActivity);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		TextView t1 = new TextView(currentActivity);
		t1.setText(stockName);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		t1.setLayoutParams(layoutParams);
		t1.setGravity(Gravity.CENTER);
		t1.setTextColor(color);
		// Child 0 is the name; child 1 is a nested row of four equally weighted placeholders.
		// updateStockRow depends on this exact structure.
		linearLayout.addView(t1);
		
		TextView t2 = new TextView(currentActivity);
		t2.setText("~~");
		t2.setLayoutParams(layoutParams1);
		t2.setGravity(Gravity.CENTER);
		t2.setTextColor(color);
		linearLayout1.addView(t2);
		
		TextView t3 = new TextView(currentActivity);
		t3.setText("~~");
		t3.setLayoutParams(layoutParams1);
		t3.setGravity(Gravity.CENTER);
		t3.setTextColor(color);
		linearLayout1.addView(t3);
		
		TextView t4 = new TextView(currentActivity);
		t4.setText("~~%");
		t4.setLayoutParams(layoutParams1);
		t4.setGravity(Gravity.CENTER);
		t4.setTextColor(color);
		linearLayout1.addView(t4);
		
		TextView t6 = new TextView(currentActivity);
		t6.setText("~~");
		t6.setLayoutParams(layoutParams1);
		t6.setGravity(Gravity.CENTER);
		t6.setTextColor(color);
		linearLayout1.addView(t6);
		
		linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		linearLayout.addView(linearLayout1);
		return linearLayout;
	}
	
	/**
	 * Fills a row built by createStockRow, using its fixed child positions.
	 */
	void updateStockRow(LinearLayout linearLayout, Quote quote){
		boolean isRed;
		if("EHIFC".equals(quote.code)){
			// EHIFC is red when its price is at or above referencePrice. Other codes are red when
			// the price is at or above prevClose, e.g. 105 against 100. A zero price always counts
			// as red.
			isRed = quote.price == 0 ? true : referencePrice - quote.price <= 0.0;
		}else{
			isRed = quote.price == 0 ? true : quote.price - quote.prevClose >= 0.0f;
		}
		
		int color;
		// Scheme 0 shows red for up and green for down; any other scheme swaps the two.
		if(MarketConfig.colorScheme == 0){
			color = isRed?Color.RED:Color.GREEN;
		}else{
			color = isRed?Color.GREEN:Color.RED;
		}
		TextView nameText = (TextView) linearLayout.getChildAt(0);
		nameText.setTextColor(color);
		nameText.postInvalidate();
		
		LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(1);
		TextView t2 = (TextView) linearLayout1.getChildAt(0);
				t2.setText(NumberUtils.formatDecimal(quote.price, 2));
				t2.setTextColor(color);
				
				TextView t3 = (TextView) linearLayout1.getChildAt(1);
				t3.setText(MarketMath.formatChange(quote.price, quote.prevClose, 2));
				t3.setTextColor(color);
				
				if("EHIFC".equals(quote.code)){
					TextView t4 = (TextView) linearLayout1.getChildAt(2);
					// EHIFC shows the signed difference from referencePrice with no decimals. For
					// example, a reference of 20000 and a price of 20150 gives "+150".
					String dif = NumberUtils.formatDecimal(Math.abs(referencePrice-quote.price), 0);
					t4.setText(referencePrice - quote.price > 0 ? "-" + dif : "+" + dif);
					t4.setTextColor(color);
				}else{
					TextView t4 = (TextView) linearLayout1.getChildAt(2);
					t4.setText(MarketMath.formatChangePercent(quote.price, quote.prevClose, 2));
					t4.setTextColor(color);
				}
				
				// EHIFC's last column shows volume with no decimals; other codes show turnover,
				// formatted with MarketConfig.decimalPlaces.
				if("EHIFC".equals(quote.code)){
					TextView t6 = (TextView) linearLayout1.getChildAt(3);
					t6.setText(NumberUtils.formatDecimal(quote.volume, 0));
					t6.setTextColor(color);
				}else{
					TextView t6 = (TextView) linearLayout1.getChildAt(3);
					t6.setText(NumberUtils.formatVolume(quote.turnover, MarketConfig.decimalPlaces, true));
					t6.setTextColor(color);
				}
		}
	
	@Override
	public void run() {
		try{
		// Only state 0 does anything: it sleeps ten seconds on whichever thread runs this, then
		// sends message 0. Any exception, including an interruption, is only printed.
		switch(state){
		case 0:	
			Thread.sleep(10*1000);
			mainHandler.sendEmptyMessage(0);
			break;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUserInteraction() {
		// When AUTO_EXIT is off, it records the last interaction in whole minutes, e.g. 1,200,000
		// ms becomes 20.
		if(!MarketConfig.AUTO_EXIT)
			MarketConfig.SYSTEM_OPER_TIME = System.currentTimeMillis()/(1000*60);
		
		super.onUserInteraction();
	}
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void onAfterInit(){
		
	}
}
