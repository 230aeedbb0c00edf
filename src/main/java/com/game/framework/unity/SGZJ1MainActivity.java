/*
 * Hosts the Unity player and relays lifecycle, intent, activity-result, back-key, configuration
 * and permission callbacks to PluginWrapper. On create it reads the target SDK from the manifest.
 * For target 23 and above it gathers the declared permissions into needPermissions and asks
 * PermissionProvider to request them, then initialises PluginWrapper and the native plugins. The
 * long and short screen sides captured at startup are reused on each rotation to resize the Unity
 * view. Regaining window focus re-applies immersive full screen.
 */
package com.game.framework.unity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.game.framework.PluginWrapper;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import pritario.PermissionProvider;

public class SGZJ1MainActivity extends UnityPlayerActivity {
	
	/**
	 * Long side of the display in pixels, set once in onCreate; it becomes the Unity view width in
	 * landscape and its height in portrait.
	 */
	private int width;
	/**
	 * Short side of the display in pixels, set once in onCreate; it becomes the view height in
	 * landscape and its width in portrait.
	 */
	private int height;
	private Context context;
	
	private static String LogTag = "MainActivity";
	protected int targetVersion;
	protected ApplicationInfo appinfo;
	protected static String networkstatePermission = "android.permission.CHANGE_NETWORK_STATE";		//change_network_state权限
	protected static String threadPriorityPermission = "android.permission.RAISED_THREAD_PRIORITY"; //Unity启动需设置线程优先级需要的权限
	/**
	 * Filled by getAllPermissions and read by OnRequest; while it is null, OnRequest requests
	 * nothing.
	 */
	protected String[] needPermissions;
		
	/**
	 * Called from onWindowFocusChanged each time focus is gained, so the flags are applied again
	 * after the window loses and regains focus; below API 19 it does nothing.
	 */
	protected void HideTopBottomUIMenu() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
	        {  
	            /*This works only in android 4.4+
	             * SYSTEM_UI_FLAG_HIDE_NAVIGATION, view GONE;
	             * SYSTEM_UI_FLAG_FULLSCREEN, status bar GONE.
	             * SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION / SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN: lay out behind the system bars.
	             * SYSTEM_UI_FLAG_IMMERSIVE_STICKY:user slide out system bar will auto hidden without any interaction.
	             */  
	              
	            //Hide navigation bar, 4.4+  
	            final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
	                    | View.SYSTEM_UI_FLAG_FULLSCREEN  
	                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
	                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
	                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
	            getWindow().getDecorView().setSystemUiVisibility(flags); 
	        }  
	    }  
	}
	
	/* 6.0系统适配 */
	protected void OnRequest(){
		if(needPermissions != null){
			PermissionProvider.requestPermissions(needPermissions);
		}
	}
		
	/* 在targetSdkversion大于等于6.0时不显示提示弹窗，并默认申请相关权限 */
	public void ProcessingPermissions(Context context){
		
		try {
			appinfo = context.getPackageManager().getApplicationInfo(getPackageName(), 
	                PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		targetVersion = appinfo.targetSdkVersion;
		
		// A targetSdkVersion above 22 means the app targets API 23 (Android 6.0) or later, where
		// dangerous permissions are granted at run time.
		if(targetVersion > 22){
			appinfo.metaData.putBoolean("unityplayer.SkipPermissionsDialog", true);
			// The order matters because OnRequest reads needPermissions, which getAllPermissions
			// fills just before it.
			getAllPermissions(context);
			OnRequest();
		}else{
			// Below target 23 nothing is requested here, because permissions are granted at
			// install time.
			appinfo.metaData.putBoolean("unityplayer.SkipPermissionsDialog", false);
		}
	}
	
	/* 获取Mainfestfile中的所有注册的权限 */
	public void getAllPermissions(Context context){
		try {
			PackageManager pm = context.getPackageManager();
	        PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
	        String[] allpermission = info.requestedPermissions;//获取到所有的权限
   
	        for(int i=0;i<allpermission.length;i++){
	        	Log.i("permissons[i]:",allpermission[i]);
	        }
	        
	        // Only on API 23 exactly are the permissions named in networkstatePermission and
	        // threadPriorityPermission dropped. For example, [CAMERA, CHANGE_NETWORK_STATE,
	        // INTERNET] becomes [CAMERA, INTERNET]. On any other level the full array is used as
	        // is.
	        if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M){//Android 6.0 CHANGE_NETWORK_STATE不包含在运行时权限内
	        	List<String> filtered = new ArrayList<String>();
	        	for(int i=0;i<allpermission.length;i++){
	        		if(!allpermission[i].equals(networkstatePermission) && !allpermission[i].equals(threadPriorityPermission))
	        			filtered.add(allpermission[i]);
	        	}
	        	needPermissions = filtered.toArray(new String[filtered.size()]);
	        	 for(int i=0;i<needPermissions.length;i++){
	     	        	Log.i("needPermissions[i]:",needPermissions[i]);
	         }
	        			       
	        }else{
	        	needPermissions = allpermission;//要申请的权限
	        }
	            	      
	    }catch(Exception e){
	    	// Any failure leaves needPermissions at its earlier value, null on the first call, so
	    	// OnRequest then requests nothing.
	    	e.printStackTrace();
	    }
	} 
	
	static{
		// Runs once when the class is initialised, so the native library is loaded before any
		// instance method of this activity runs.
		System.loadLibrary("PluginProtocol");
	}
	    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Plugins see the result before the Unity base activity does. The forwarding overrides
		// below keep the same order, PluginWrapper first and super second.
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		PluginWrapper.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		PluginWrapper.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
		
		//修正横向切竖向后分辨率一直保持横的分辩率
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			// Landscape uses the captured sizes directly and portrait swaps them. Any other
			// orientation value leaves the layout params as they were.
			mUnityPlayer.getView().getLayoutParams().width = width;
			mUnityPlayer.getView().getLayoutParams().height = height;
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			mUnityPlayer.getView().getLayoutParams().width = height;
			mUnityPlayer.getView().getLayoutParams().height = width;
		}
		Log.i(LogTag, "onConfigurationChanged width:" + mUnityPlayer.getView().getLayoutParams().width + " height:" + mUnityPlayer.getView().getLayoutParams().height);
		mUnityPlayer.configurationChanged(newConfig);
		// setContentView re-attaches the player with the adjusted layout params so the new size
		// takes effect.
		if (mUnityPlayer != null)
		     setContentView(mUnityPlayer, mUnityPlayer.getView().getLayoutParams());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		//6.0需要编译期间手动将appinfo targetSDKversion设置大于等于23并注册相关权限
		ProcessingPermissions(context);
		// PluginWrapper receives this activity only after super.onCreate and the permission
		// request; the native plugins are loaded after it.
		PluginWrapper.init(this);
		GameActivity.nativeLoadPlugins();

		// Captured once as the landscape size, whatever orientation the activity starts in;
		// onConfigurationChanged swaps it for portrait: 1920x1080 gives a view 1080 wide and 1920 high.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);
		Log.i(LogTag, "width:" + width + " height:" + height);
	    
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // On API 19 and above the status and navigation bars are made translucent, so content
            // can draw behind them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
        }
	}

	@Override
	protected void onDestroy() {
		PluginWrapper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		PluginWrapper.onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		PluginWrapper.onRestart();
		super.onRestart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		PluginWrapper.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		PluginWrapper.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		PluginWrapper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		PluginWrapper.onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		PluginWrapper.onStop();
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Only gaining focus re-hides the bars; losing focus changes nothing here.
	    if (hasFocus) {
	    	HideTopBottomUIMenu();
	    }
	}
}
