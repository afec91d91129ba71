/*
 * Builds a tabbed debug screen that drives the game's SDK calls by hand and shows their results.
 * onCreate inflates the layout, adds the tabs and wires each button to a method on
 * MainActivity.currentActivity, which the code casts both to MainActivity and to DevelopActivity,
 * so it must be both. Results come back through CallFunction and the static UnitySendMessage
 * overloads, which all feed showLog. showLog keeps at most 100 pending lines in a queue that it
 * shares with a UI-thread runnable, which appends them to the log view. Login callbacks switch the
 * login, logout and create-role buttons.
 */
package api.pwrd.develop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.notify.Alarm;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.tortatix.ff.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public abstract class DevelopActivity extends FragmentActivity implements TabHost.OnTabChangeListener{

	/**
	 * Cached in onCreate from MainActivity.currentActivity; only onTabChanged uses it, while the
	 * click handlers re-read the static field on each click.
	 */
	private MainActivity mainActivity;
	protected UnityPlayer mUnityPlayer;
	/**
	 * Used as the notification id and in its text, then incremented, so each click passes a new
	 * id: 0, then 1, and so on.
	 */
	private int messageCount = 0;
	/**
	 * Shared between showLog, which may run on any thread, and updateLog on the UI thread; both
	 * lock on it.
	 */
	private LinkedList<String> logQueue = new LinkedList<String>();
	
	/**
	 * Drains the whole queue in one pass, so lines from several showLog calls made before it runs
	 * are appended together, and later posts find the queue empty.
	 */
	Runnable updateLog =new Runnable(){
        public void run() {
        	synchronized(logQueue){
        	while(logQueue.size() > 0){
        		String log = logQueue.removeFirst();
        		TextView txtLog = (TextView)findViewById(R.id.txt_log);
        		txtLog.append(log + "\n");
        	}
        	}
        }
     };
     
	/**
	 * Static entry points with Unity's message signature; each joins its arguments with spaces
	 * into one line, e.g. ("Game", "OnLogin", "ok") becomes "Game OnLogin ok", and logs it on the
	 * current activity rather than forwarding it.
	 */
	public static void UnitySendMessage(String text)
	{
		DevelopActivity activity = ((DevelopActivity)MainActivity.currentActivity);
		activity.showLog(text);
	}
	
	public static void UnitySendMessage(String objName, String text)
	{
		DevelopActivity activity = ((DevelopActivity)MainActivity.currentActivity);
		activity.showLog(objName + " " +text);
	}
	
	public static void UnitySendMessage(String objName, String method, String text)
	{
		DevelopActivity activity = ((DevelopActivity)MainActivity.currentActivity);
		activity.showLog(objName + " " + method + " " + text);
	}

	/**
	 * Returns an empty string when the view is missing or not a TextView. An empty field makes the
	 * Integer.parseInt calls in the pay tab throw NumberFormatException, which the pay button logs.
	 */
	private String getTextContent(int id){
		try{
			TextView txtView = (TextView)findViewById(id);
			return txtView.getText().toString();
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * Shows the extra tab's content and wires its buttons to sendCustomMessage commands; the push
	 * toggle sends its new state as the string "true" or "false".
	 */
	private void initFeiliuTab(){
		((LinearLayout)findViewById(R.id.tab_feiliu)).setVisibility(View.VISIBLE);
		Button btn = (Button)findViewById(R.id.btn_notice);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Spinner sp = (Spinner)findViewById(R.id.sp_notice);
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				activity.sendCustomMessage("show_notice", sp.getSelectedItem().toString());
			}
		});
		
		btn = (Button)findViewById(R.id.btn_naver);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				activity.sendCustomMessage("navigate_to_naver", "");
			}
		});
		btn = (Button)findViewById(R.id.btn_google_chiv_ui);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				activity.sendCustomMessage("google_achivement", "");	
			}
		});
		ToggleButton toggleBtn = (ToggleButton)findViewById(R.id.btn_push);
		toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				String param = isChecked + "";
				activity.sendCustomMessage("set_push_enabled", param);
			}
			
		});
	}
	
	/**
	 * Create-role submits a fixed semicolon-separated role record and hides its own button until
	 * switchLogin(true) shows it again after the next login.
	 */
	private void initLoginTab(){
		final Button btnCreateRole = (Button)findViewById(R.id.btn_createRole);
		btnCreateRole.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				String roleInfo = "930909;S1东胜神州;10;李狗蛋;1;1;1000;陈塘关;0";
				activity.submitCreateRoleInfo(roleInfo);
				btnCreateRole.setVisibility(View.GONE);
			}});
		
		Button btnLogin = (Button)findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				activity.Login();
			} });
        
		Button btnLogout = (Button)findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				activity.Logout();
			} });
		
		
		Button btnInfo = (Button)findViewById(R.id.btn_info);
		btnInfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showInfo();
		}});
	}
	
	private void initNotifyTab(){
		Button btnWebView = (Button)findViewById(R.id.btn_webview);
        btnWebView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Sets UnityPlayer.currentActivity to the current activity before the plugin
				// calls, which run in the order init, load, show and share one name string as the
				// web view's key.
				UnityPlayer.currentActivity = MainActivity.currentActivity;
				AndroidPlugin._UniWebViewInit("全家桶", 100,
						100, 600, 600);
	        	 AndroidPlugin._UniWebViewLoad("全家桶","http://www.baidu.com");
	        	 AndroidPlugin._UniWebViewShow("全家桶", true, 1, 0.5f);
			} });
        
        btnWebView = (Button)findViewById(R.id.btn_level);
        btnWebView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				// Fills the fifth field of the role record from txt_level, e.g. input 25 gives
				// "1;...;10;...;25;1;1000;..."; an empty or missing field leaves that slot blank.
				String roleInfo = "1;S1东胜神州;10;李狗蛋;" + getTextContent(R.id.txt_level) + ";1;1000;陈塘关;0";
				activity.submitRoleLevelChange(roleInfo);
			}});
        
        btnWebView = (Button)findViewById(R.id.btn_achiv);
        btnWebView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					MainActivity activity = ((MainActivity)MainActivity.currentActivity);
					activity.submitAchivement(getTextContent(R.id.txt_achiv));
			}});
        btnWebView = (Button)findViewById(R.id.btn_notify);
        btnWebView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Schedules a notification with id messageCount, passing 1000 and 0 as the two
				// long arguments and the app name as the title.
				Alarm.SetAlarmNotification(
						messageCount, 
						1000L, 
						0L, 
						getResources().getString(R.string.app_name), 
						"你好，" + messageCount + "号doge为您服务");
				messageCount ++;
			}});
        
        
        btnWebView = (Button)findViewById(R.id.btn_market);
        btnWebView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					String packageName = "com.skyd.luckywheel";
					if (TextUtils.isEmpty(packageName))
		                return;
					// Opens the store details page for the package through a market URI, limited
					// to the store app's package; FLAG_ACTIVITY_NEW_TASK starts it in a new task.
					Uri uri = Uri.parse("market://details?id="+packageName);
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);
			        try {
			            if (!TextUtils.isEmpty("com.android.vending")) {
			                i.setPackage("com.android.vending");
			            }
			            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(i);
			        } catch (ActivityNotFoundException anfe) {
			        	// When no app handles the intent, CallFunction's default branch logs
			        	// OnOpenMarketFailed; any other exception is logged through showLog.
			        	CallFunction("OnOpenMarketFailed", "");
			        	anfe.printStackTrace();
			        } 
				} catch(Exception e){
					showLog(e.toString());
		        	e.printStackTrace();
		        } 
		        
			}});
        
	}
	
	/**
	 * Server id, price and count are parsed as integers; an empty or non-numeric field throws
	 * NumberFormatException before PayOrder is called, and the error is logged instead. The order
	 * id is "test_" followed by the current time in milliseconds.
	 */
	private void initPayTab(){
		Button payBtn = (Button)findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				try{
				activity.PayOrder(
						Integer.parseInt(getTextContent(R.id.txt_serverId)), 
						"test_" + System.currentTimeMillis(),
						getTextContent(R.id.txt_proId), 
						getTextContent(R.id.txt_proName), 
						Integer.parseInt(getTextContent(R.id.txt_proPrice)), 
						Integer.parseInt(getTextContent(R.id.txt_proNumber)), 
						"这是个测试物品", 
						getTextContent(R.id.txt_extra), 
						"http://203.0.113.10:8080/jenkins",
						getTextContent(R.id.txt_roleInfo));
				}catch(NumberFormatException e){
					showLog(e.toString());
				}
			}});
		
	}
	
	/**
	 * Each share button first writes a screenshot of this window to a fixed path, then passes that
	 * path with a target name to ShareImage. screenShot writes synchronously, so the write has
	 * finished or been logged as failed before ShareImage runs.
	 */
	private void initShareTab(){
        // 分享
        Button shareButton = (Button)findViewById(R.id.btn_share_fb);
        shareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				screenShot("/sdcard/share.png");
				
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				activity.ShareImage("Facebook", "脸书分享", "/sdcard/share.png", "");
			} });
        shareButton = (Button)findViewById(R.id.btn_share_line);
        shareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				screenShot("/sdcard/share.png");
				
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				activity.ShareImage("Line", "Line分享", "/sdcard/share.png", "");
			} });
        shareButton = (Button)findViewById(R.id.btn_share_twitter);
        shareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				screenShot("/sdcard/share.png");
				
				MainActivity activity = ((MainActivity)MainActivity.currentActivity);
				activity.ShareImage("Twitter", "推特分享", "/sdcard/share.png", "");
			} });
        
	}
	
	
	/*----------------------------------------Utils----------------------------------------*/
	private void initTabView(){
		// setup() must run before addTab on a TabHost that is found by id. The tab tags are the
		// ids that onTabChanged switches on, and the extra tab is added only when the SDK_TYPE
		// metadata equals 7.
		TabHost host = (TabHost)this.findViewById(R.id.th_main);
        host.setup();
        host.setOnTabChangedListener(this);

        host.addTab(host.newTabSpec("tab_login").setIndicator("登录").setContent(R.id.tab_login));
    	host.addTab(host.newTabSpec("tab_pay").setIndicator("付费").setContent(R.id.tab_pay));
    	host.addTab(host.newTabSpec("tab_share").setIndicator("分享").setContent(R.id.tab_share));
    	host.addTab(host.newTabSpec("tab_notify").setIndicator("其他").setContent(R.id.tab_notify));
    	
    	if(getSDKType() == 7) {
			host.addTab(host.newTabSpec("tab_feiliu").setIndicator("feiliu").setContent(R.id.tab_feiliu));
			initFeiliuTab();
		}
	} 
	
	/**
	 * Writes the bitmap as PNG, which is lossless, so the quality value 90 has no effect. A
	 * missing directory or a write error is printed and not rethrown, so callers cannot tell
	 * whether the file was written.
	 */
	private static void savePic(Bitmap bitmap, String strFileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 截图
	 * @param path
	 * 图片存放路径 如 /sdcard/screen.png
	 */
	private void screenShot(String path) {
		View screen = getWindow().getDecorView();
		// Enabling and building the drawing cache makes getDrawingCache return the window's
		// current pixels, which are taken here at the view's full width and height.
		screen.setDrawingCacheEnabled(true);
		screen.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(screen.getDrawingCache(), 0, 0,
				screen.getWidth(), screen.getHeight());
		screen.destroyDrawingCache();
		savePic(bm, path);
	}
	
	/**
	 * When logged in, shows logout and create-role and hides login; otherwise the reverse. Then it
	 * syncs the push toggle with the SDK: any reply other than exactly "true" unchecks it.
	 */
	private void switchLogin(boolean isLogin){
		Button btnLogin = (Button)findViewById(R.id.btn_login);
		Button btnLogout = (Button)findViewById(R.id.btn_logout);
		Button btnCreateRole = (Button)findViewById(R.id.btn_createRole);
		int viewLogin = isLogin ? View.GONE: View.VISIBLE;
		int viewLogout = isLogin ? View.VISIBLE: View.GONE;
		btnLogin.setVisibility(viewLogin);
		btnLogout.setVisibility(viewLogout);
		btnCreateRole.setVisibility(viewLogout);
		
		MainActivity activity = ((MainActivity)MainActivity.currentActivity);
		String result = activity.sendCustomMessage("get_push_enabled", "");
		
		ToggleButton toggleBtn = (ToggleButton)findViewById(R.id.btn_push);
		toggleBtn.setChecked(result.equals("true"));
	}
	
	/**
	 * Passes an empty object name, which selects the shorter log format in the default branch.
	 */
	public void CallFunction(String functionName, String params){
		CallFunction(functionName, params, "");
	}
	
	/**
	 * An SDKLog message containing "logout" in any letter case, e.g. "User Logout", switches to
	 * the logged-out buttons, and other SDKLog text is logged. LoginSuccess switches to logged in,
	 * and DeviceStatusChanged is ignored. Any other name is logged as "Call name (params)", with "
	 * on obName" added when an object name is given.
	 */
	public void CallFunction(String functionName, String params, String obName){
		switch(functionName){
			case "SDKLog":
				// means logout
				if(params.toLowerCase().contains("logout")){
					switchLogin(false);
				} else {
					showLog(params);
				}
				break;
			case "LoginSuccess":
				switchLogin(true);
				break;
			case "DeviceStatusChanged":
				break;
			default:
				if(obName.isEmpty()){
					showLog(String.format("Call %s (%s)", functionName, params));
				}else{
					showLog(String.format("Call %s (%s) on %s", functionName, params, obName));
				}
				break;
		}
	}
	
	
	/**
	 * Reads the integer SDK_TYPE from the application's manifest metadata. A missing key yields 0;
	 * if the lookup throws or the metadata bundle is absent, the exception is printed and 0 is
	 * returned.
	 */
	public int getSDKType(){
		int version = 0;
		try{
		PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
		version = info.applicationInfo.metaData.getInt("SDK_TYPE");
		}catch (Exception e){
			e.printStackTrace();
		}
		return version;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If inflating the develop layout fails, a hint about the parent class is logged and the
		// exception is rethrown, so the activity still fails to start.
		try{
			setContentView(R.layout.act_develop);
		}catch(Exception e){
			Log.e("com.freejoy.ff", "在正式包里用了 DevelopActivity,请把 MainActivity 的父类改成 UnityPlayerActivity！");
			throw e;  
		}
		
		// The init calls must follow setContentView, since every one finds its views by id.
		mainActivity = ((MainActivity)MainActivity.currentActivity);
		
		initTabView();
		initLoginTab();
		initNotifyTab();
		initPayTab();
		initShareTab();
        
	}
	
	@Override
	public void onTabChanged(String tabId) {
		switch(tabId){
			case "tab_login":
				showInfo();
				break;
			case "tab_feiliu":
				ToggleButton toggleBtn = (ToggleButton)findViewById(R.id.btn_push);
				String result = mainActivity.sendCustomMessage("get_push_enabled", "");
				Toast.makeText(mainActivity, "推送状态：" + result, Toast.LENGTH_LONG).show();
				// setChecked fires the toggle's listener when the state changes, and that listener
				// sends set_push_enabled back with the same value.
				toggleBtn.setChecked(result.equals("true"));
				break;
		}
	}
	
	/**
	 * 显示包信息
	 */
	public void showInfo(){
		// Reads the app and channel ids from the current activity into the login tab's two labels.
		MainActivity activity = ((MainActivity)MainActivity.currentActivity);
		TextView appIdView = (TextView)findViewById(R.id.txt_appId);
		appIdView.setText("app id:" + activity.GetAppID());
		TextView channelView = (TextView)findViewById(R.id.txt_channelId);
		channelView.setText("channel id:" + activity.getChannelID());
	}
	
	
	/**
	 * Can be called from any thread: it writes to logcat, queues the line under the lock and posts
	 * updateLog to the UI thread. Past 100 queued lines the oldest is dropped, e.g. the 101st
	 * pending line evicts the first, so bursts faster than the UI drains them lose their earliest
	 * lines.
	 */
	public void showLog(String log){
		Log.i("com.tortatix.ff", log);
		synchronized(logQueue){
		logQueue.addLast(log);
		if(logQueue.size() > 100){
			logQueue.removeFirst();
		}
		}
		runOnUiThread(updateLog);
	}

}
