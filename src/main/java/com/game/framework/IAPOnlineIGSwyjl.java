/*
 * Runs payments by opening a web payment page. The constructor opens SharedPreferences named from
 * the app_name string plus "spData", then configDeveloperInfo reads the IGSYAPURL base URL, marks
 * the plugin initialized, reports code 5 and registers an activity callback. payForProduct checks
 * initialization and the network, then builds a Base64 JSON payload from the stored token and game
 * id plus the server and role ids. It appends that payload to the base URL and opens
 * IGSwebActivity with request code 100, and when that activity returns the plugin reports code 0.
 * Every result reaches IAPWrapper.onPayResult through payResult, with this instance as the
 * adapter.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.game.Util.SdkHttpListener;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineIGSwyjl implements InterfaceIAP {

	private static final int PAYRESULT_EXIT = 30001;
	private static final String LOG_TAG = "IAPOnlineIGSwyjl";
	private static final String PLUGIN_VERSION = "2.0.1_1.0.0";
	private static final String PLUGIN_ID = "872";
	private static final String SDK_VERSION = "1.0.0";
	private Context mContext = null;
	private InterfaceIAP mAdapter = null;
	private boolean mDebug = false;
	private boolean isInited = false;
	private String mOrderId = null;
	private String mChannelProductId = null;
	private String urlString = "";
	/**
	 * Holds i17Token and i17Id, which payForProduct reads each time a payment starts.
	 */
	private SharedPreferences sPreferences;
	
	public IAPOnlineIGSwyjl(Context context) {
		mContext = context;
		mAdapter = this;
		mDebug = PluginHelper.getDebugModeStatus();
		
		// The preferences file name depends on the app's app_name string resource, looked up by
		// name.
		int stringID = mContext.getResources().getIdentifier("app_name", "string",
				mContext.getPackageName());
		String appName = mContext.getString(stringID);
		sPreferences = mContext.getSharedPreferences(
				appName + "spData", Context.MODE_PRIVATE);
		
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		// The base payment URL, to which payInSDK appends the encoded payload.
		urlString = cpInfo.get("IGSYAPURL");
		
		isInited = true;

		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Initialization always reports code 5, posted to the main thread.
				payResult(5, "INIT_SUCCESS");
			}
		});

		// 代理回调
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onStop() {

			}

			@Override
			public void onResume() {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				
				// Only request code 100, the one payInSDK uses, reports SUCCESS; resultCode and
				// data are not examined.
				if (requestCode==100){
					payResult(0, "SUCCESS");
				}

			}
		});

	}

	@Override
	public void payForProduct(final Hashtable<String, String> info) {
		LogD("payForProduct(" + info.toString() + ")invoked!");

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Fails with code 1 if not initialized, or code 3 if the network is unreachable,
				// before any page opens.
				if (!isInited) {
					payResult(1, "init fail");
					return;
				}

				if (!PluginHelper.networkReachable(mContext)) {
					payResult(3, "Network not available!");
					return;
				}
				// Missing stored values fall back to empty strings, which still go into the
				// payload.
				String  token = sPreferences.getString("i17Token", "");
				String  gameId = sPreferences.getString("i17Id", "");
				payInSDK(makeJsonData(token,gameId,info.get("Server_Id"),info.get("Role_Id")));
			}
		});

	}

	@Override
	public String getOrderId() {
		LogD("getOrderId() invoked!");
		return mOrderId;
	}

	/**
	 * Matches names among the public methods, inherited ones included, found by reflection; any
	 * overload with that name counts.
	 */
	public boolean isFunctionSupported(String functionName) {
		LogD("isFunctionSupported(" + functionName + ") invoked!");
		boolean ret = false;
		// 遍历IAPOnlineIGSwyjl类的所有方法名
		Method[] methods = IAPOnlineIGSwyjl.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			// 如果存在此方法
			if (methods[i].getName().equals(functionName)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode(" + bDebug
				+ ") invoked! it is not used.");
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return PLUGIN_ID;
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return PLUGIN_VERSION;
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return SDK_VERSION;
	}

	/**
	 * On status "ok" this stores order_id and channel_product_id without reporting a result; a
	 * failed status or a bad JSON reply reports code 1, and a transport error reports code 3.
	 */
	private void getPayOrderId(Hashtable<String, String> productInfo) {
		String userID = productInfo.get("Role_Id");
		Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(
				productInfo, userID);
		if (orderInfo == null) {
			payResult(4, "something is null");
			return;
		}
		orderInfo.put("plugin_id", getPluginId());
		LogD("orderInfo:" + orderInfo.toString());
		IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				LogD(response);
				JSONObject dataJsonObj;

				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					if (status != null && status.equals("ok")) {
						dataJsonObj = jsonObject.getJSONObject("data");
						mOrderId = dataJsonObj.getString("order_id");
						mChannelProductId =  dataJsonObj.getString("channel_product_id");
					} else {
						payResult(1,
								response);
					}
				} catch (JSONException e) {
					LogE("getPayOrderId response error", e);
					payResult(1,
							"getPayOrderId onResponse error");
				}
			}

			@Override
			public void onError() {
				payResult(3, "onError");
			}
		});

	}

	private void payInSDK(final String params) {
		try {
			LogD("pay params:" + params);
			
			String payUrl = urlString;
			// The payload goes in as a path segment followed by "?platform=mobile"; an empty
			// payload leaves the bare base URL.
			if (!params.isEmpty()){
				payUrl = urlString +"/"+params + "?platform=mobile";
			}
			final String url = payUrl;
			
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					Intent it = new Intent(mContext, IGSwebActivity.class);
					it.putExtra("url",url);
					((Activity) mContext).startActivityForResult(it, 100);					
				}
			});

		} catch (Exception e) {
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}

	public void payResult(int code, String msg) {
		LogD("payResult( " + code + ", " + msg + ") invoked!");
		// Every outcome is reported with this instance as the adapter, so IAPWrapper can tell
		// which plugin sent it.
		IAPWrapper.onPayResult(mAdapter, code, msg);
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}
		
	private String  makeJsonData(String token, String id,String serverID,String player_id){
		JSONObject object = new JSONObject();
		try{
			object.put("i17Game_id",id);
			object.put("i17game_token",token);
			// A missing server id defaults to "1"; the role id is stored as given.
			object.put("severid",serverID ==null? "1":serverID);
			object.put("player_id",player_id);
			
		}catch (JSONException e){
			e.printStackTrace();
		}
		// The JSON text is encoded with Base64.DEFAULT, and that text is what payInSDK puts into
		// the URL.
		return Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
	}


}
