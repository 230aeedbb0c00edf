/*
 * Bridges the game's plugin layer to the Facebook SDK for login, server-side login verification
 * and sharing, as one shared instance. initSDK records the user or share adapter, then on the main
 * thread initializes the SDK, creates a single CallbackManager and registers login and share
 * callbacks on it. setActivityCallback forwards activity results into that manager, which is how
 * those callbacks receive their outcomes. A login result goes either to simpleListener or to the
 * normal flow, which may confirm the token through getAccessToken before reporting code 2. sUid,
 * token and isLogined are shared by these callbacks, so initSDK must run before login, logout or
 * sharing.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.game.Util.SdkHttpListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class FacebookWrapper {
	
	/**
	 * Request code checked in onRequestPermissionsResult; a grant with this code resumes the
	 * pending share through the share adapter.
	 */
	public static final int WRITE_PERMISSION = 1;
	
	
	private UserFacebook mUserAdapter = null;
	private ShareFacebook mShareAdapter = null;
	
	private static final String LOG_TAG = "FacebookWrapper";
	private boolean mDebug = false;
	private Context mContext = null;
	private static final String PLUGIN_VERSION = "2.1.0_4.39.0";
	private static final String PLUGIN_ID = "188";
	private static final String CHANNEL = "facebook";
	private static final String SDK_VERSION = "4.39.0";
	/**
	 * Changed only by the login and verification callbacks and by logout; isLogined() reads it.
	 */
	private boolean isLogined = false;
	/**
	 * When true, a normal login is confirmed with the server through getAccessToken; initSDK
	 * overwrites the default from cpInfo.
	 */
	private boolean isAccessToken = true;
	/**
	 * Offset that keeps these codes apart from the plain ones: simple login success is 10002,
	 * simple login cancel or error is 10003, and the publish-permission share error is 10001.
	 */
	private static final int SHAREEXTENSION = 10000;// 分享错误额外标识
	/**
	 * initSDK sets this before the main-thread setup has run, so a repeated call returns true at
	 * once even while that setup is still pending.
	 */
	private boolean isInited = false;
	private String sUid ="";
	private String token ="";
	private ILoginCallback loginListener;
	private CallbackManager callbackManager;
	private static FacebookWrapper mInstance = null;
	private ShareDialog shareDialog;
	public boolean writePermission;
	/**
	 * Set on the main thread by simpleLogin and cleared at the end of every login callback, so
	 * exactly one result goes to simpleListener instead of loginListener.
	 */
	private boolean simpleLogin = false;
	private ILoginCallback simpleListener;

	
	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static FacebookWrapper getInstance () {
		if (mInstance == null) {
			mInstance = new FacebookWrapper ();
		}
		
		return mInstance;
	}
	

	/*
	 * 功能：初始化SDK，分享代理 属性：使用基类
	 */
	public boolean initSDK(Context context, Hashtable<String, String> cpInfo, Object adapter,
			final ILoginCallback listener) {
		loginListener = listener;
		// Adapters are recorded on every call, even after initialization, so a user adapter and a
		// share adapter can each be registered by separate calls while the SDK setup runs only
		// once.
		if (adapter instanceof InterfaceUser) {
			mUserAdapter = (UserFacebook) adapter;
		} else if (adapter instanceof InterfaceShare) {
			mShareAdapter = (ShareFacebook) adapter;
		}

		if (isInited) {
			return isInited;
		}
		isInited = true;

		mContext = context;
		mDebug = PluginHelper.getDebugModeStatus();
		// Only the exact string "true" under FBIsAccessToken turns on server verification; a
		// missing key or any other value turns it off.
		isAccessToken = cpInfo.containsKey("FBIsAccessToken") && "true".equals(cpInfo.get("FBIsAccessToken"));

			// The activity callback is registered before callbackManager exists; it uses the
			// manager only when an activity result arrives later.
			setActivityCallback();

		// SDK initialization, the CallbackManager and the ShareDialog are all created on the main
		// thread; the ShareDialog cast requires mContext to be an Activity.
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				FacebookSdk.sdkInitialize(mContext.getApplicationContext());
				callbackManager = CallbackManager.Factory.create();
				LoginManager.getInstance().registerCallback(callbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult loginResult) {
								LogD("onSuccess:" + loginResult.toString());
								// The Facebook user id is stored first; getAccessToken sends it as
								// ext1 and, on success, replaces it with the server's uid.
								sUid = loginResult.getAccessToken().getUserId();
								if (simpleLogin){
									if (simpleListener!=null){
										// Simple login reports 10002 with the raw token, skips
										// server verification and leaves isLogined unchanged.
										simpleListener.onSuccessed(SHAREEXTENSION+2, loginResult.getAccessToken().getToken());
									}
								}else{
									if (isAccessToken) {
										// The token is kept so that getAccessToken can send it as
										// ext2.
										token = loginResult.getAccessToken().getToken();
										getAccessToken(loginListener);
									} else {
										isLogined = true;
										// Without verification the login is final here, reported
										// as code 2 with the message "no server".
										loginListener.onSuccessed(2, "no server");// 登陆成功
									}
								}
								// Clearing the flag after each result keeps a later normal login
								// from being routed to simpleListener.
								simpleLogin = false;
							}

							@Override
							public void onCancel() {
								if (simpleLogin){
									if (simpleListener!=null){
										simpleListener.onFailed(SHAREEXTENSION+3, "onCancel");
									}
								}else{
									isLogined = false;
									// The normal flow reports code 6 for a cancel and code 5 for
									// an error, and clears isLogined in both cases.
									loginListener.onFailed(6, "onCancel");// 取消
								}
								simpleLogin = false;
							}

							@Override
							public void onError(FacebookException exception) {
								LogE("onError", exception);
								if (simpleLogin){
									if (simpleListener!=null){
										simpleListener.onFailed(SHAREEXTENSION+3,exception.getMessage());// 登录失败
									}
								}else{
									isLogined = false;
									loginListener.onFailed(5, "onError " + exception.toString());// 登录失败
								}
								simpleLogin = false;
							}
						});
				 shareDialog = new ShareDialog((Activity) mContext);
				 shareDialog.registerCallback(callbackManager,
				 new FacebookCallback<Sharer.Result>() {

				 @Override
				 public void onCancel() {
				 mShareAdapter.actionResult(2,"share cancel");// 取消
				 }

				 @Override
				 public void onError(FacebookException error) {
					 String exception= error.getMessage();
					LogD("exception="+ exception);					 
					// Only this exact SDK message about the missing publish_actions permission
					// maps to 10001; any other share error gives code 1.
					if (exception.contains("FacebookGraphResponseException: (#200) Requires extended permission: publish_actions httpResponseCode: 403")){					
						mShareAdapter.actionResult(SHAREEXTENSION+1,"share fail:"+exception);					
					}else{
						 mShareAdapter.actionResult(1,"share fail");// 失败 		
					}
				 }

				 @Override
				 public void onSuccess(Sharer.Result result) {
				 // Share results reach the share adapter as 0 for success, 1 for failure and 2 for
				 // cancel.
				 mShareAdapter.actionResult(0,"share success");// 成功
				 }

				
				
				 });

				isInited = true;
				// The listener passed to this call gets code 0 once setup finishes on the main
				// thread, which is after initSDK has already returned true.
				listener.onSuccessed(0, "init success");
				
			}
		});

		return isInited;
	}
	
	/*
	 * 功能：用户登录 属性：使用基类
	 */
	public void userLogin(final ILoginCallback listener) {
					// The listener is replaced on the main thread, and the login asks for
					// public_profile and email; the result arrives later through onActivityResult
					// and the login callback registered in initSDK.
					PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				loginListener = listener;
			LoginManager.getInstance().logInWithReadPermissions((Activity)mContext, Arrays.asList("public_profile", "email"));
			}
		});

	}
	
	// simple login
	public void simpleLogin(final ILoginCallback listener){
		// The listener is set at once, but the routing flag is set on the main thread just before
		// the login starts, and only public_profile is requested.
		simpleListener = listener;
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				simpleLogin = true;
				LoginManager.getInstance().logInWithReadPermissions((Activity)mContext, Arrays.asList("public_profile"));
			}
		});
	}
	/*
	 * 功能：与服务器验证登录 属性：
	 */
	public void getAccessToken(final ILoginCallback listener) {
		// The request carries the plugin id, the channel, the user id as ext1 and the Facebook
		// token as ext2.
		Hashtable<String, String> codeInfo = new Hashtable<String, String>();
		codeInfo.put("plugin_id", getPluginId());
		codeInfo.put("channel", CHANNEL);
		codeInfo.put("ext1", sUid);
		codeInfo.put("ext2", token);
		// A copy without ext2 is logged, so the token itself never reaches the debug log.
		Hashtable<String, String> logInfo = new Hashtable<String, String>(codeInfo);
		logInfo.remove("ext2");
		LogD("getAccessTokenParams:" + logInfo.toString());
		UserWrapper
				.getAccessToken(
						mContext,
						codeInfo,
						new SdkHttpListener() {
							@Override
							public void onResponse(String response) {
								LogD("getAccessToken response:" + response);
								try {
									JSONObject jsonObj = new JSONObject(response);
									String status = jsonObj.optString("status");
									// On status "ok", the uid is replaced by common.uid and ext
									// becomes the success message with code 2; any other status
									// reports data.error_no and data.error as code 5.
									if (status != null && status.equals("ok")) {
										isLogined = true;
										sUid = jsonObj.getJSONObject("common").optString("uid");
										String ext = jsonObj.optString("ext");
										if (ext == null){
											ext ="";
										}
										listener.onSuccessed(2, ext);
									} else {
										isLogined = false;
										String errorCode = jsonObj.getJSONObject("data").optString(
												"error_no");
										String error = jsonObj.getJSONObject("data").optString(
												"error");
										listener.onFailed(5, "error_no=" + errorCode + "error="
												+ error);// 登录失败
									}
								} catch (Exception e) {
									// A malformed response, or one missing the common or data
									// object, ends here as failure code 5.
									LogE("getAccessToken response error", e);
									isLogined = false;
									listener.onFailed(5, "getAccessToken error");// 登录失败
								}
							}

							@Override
							public void onError() {
								isLogined = false;
								listener.onFailed(5, "getAccessToken onError");// 登录失败

							}

						});
	}

	/*
	 * 功能：用户注销 属性：使用基类
	 */
	public void logout() {
		LogD("logout() invoked!");


		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Logout runs on the main thread and reports code 7 to the user adapter.
				LoginManager.getInstance().logOut();
				isLogined = false;
				mUserAdapter.actionResult(7, "logout");
				
			}
		});

		
	
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPluginId() {
		return PLUGIN_ID;
	}

	public String getUserID() {
		return sUid;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public boolean isInited() {
		return isInited;
	}

	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new AActivityCallback() {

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
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				
				// Every activity result is forwarded into callbackManager, which lets the SDK
				// deliver the login and share callbacks registered in initSDK.
				callbackManager.onActivityResult(requestCode, resultCode, data);

			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions,
					int[] grantResults) {
				if (requestCode == WRITE_PERMISSION) {
					// An empty grant array is treated as a denial; writePermission is only ever
					// set to false here, and a grant calls GoOnShare instead.
					if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						Log.d(LOG_TAG, "Write Permission Failed");
						writePermission = false;
					}else{	
						mShareAdapter.GoOnShare();
					}
				}

			}
		});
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
	
	public ShareDialog getShareDialog(){
		return shareDialog;
	}
	
	public void setShareDialog(ShareDialog shareDialog){
		this.shareDialog = shareDialog;
	}
	
	public String getToken(){
		return token;
	}
	
	/**
	 * The request runs on a new thread, but the caller blocks on future.get() until it finishes.
	 * It returns "" on a non-200 reply or an exception caught inside call, and null only if get
	 * itself throws.
	 */
	public String postRequset(final String url, final HashMap<String, String> header, final JSONObject param, final boolean isPostJSON) {
		LogD("url =" + url);
		final StringBuilder response = new StringBuilder();
		FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
			public String call() throws Exception {
				HttpURLConnection connection = null;
				BufferedReader reader = null;
				try {
					URL realUrl = new URL(url);
					connection = (HttpURLConnection) realUrl.openConnection();
					connection.setRequestMethod("POST");
					// Each timeout is 8000 ms, so a stalled server can hold the calling thread for
					// about 16 seconds.
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(8000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);
					if (header != null) {
						LogD("header =" + header.toString());
						Set<String> set = header.keySet();
						for (String hKey : set) {
							String value = header.get(hKey);
							connection.setRequestProperty(hKey, value);
						}
					}
					// Content-Type is set after the caller's headers, so it replaces any
					// Content-Type passed in header.
					connection.setRequestProperty("Content-Type",
							isPostJSON ? "application/json" : "application/x-www-form-urlencoded");
					DataOutputStream os = new DataOutputStream(connection.getOutputStream());
					if (isPostJSON) {
						String body = param.toString();
						LogD("body =" + body);
						os.write(body.getBytes("UTF-8"));
					} else {
						StringBuilder body = new StringBuilder();
						Iterator<String> it = param.keys();
						while (it.hasNext()) {
							String key = it.next();
							// Each pair becomes key=encoded value followed by "&", so the body
							// keeps a trailing "&"; for example {"a":"x y"} becomes "a=x+y&".
							body.append(key + "=" + URLEncoder.encode(param.optString(key), "UTF-8") + "&");
						}
						String bodyStr = body.toString();
						LogD("body =" + bodyStr);
						os.writeBytes(bodyStr);
					}
					os.flush();
					os.close();
					// Request succeeded
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						reader = new BufferedReader(new InputStreamReader(in));
						String line;
						// Response lines are joined without their line breaks.
						while ((line = reader.readLine()) != null) {
							response.append(line);
						}
						LogD("Response =" + response.toString());
					} else {
						LogD("ResponseCode =" + connection.getResponseCode());
					}
				} catch (Exception e) {
					LogE(e.getMessage(), e);
				} finally {
					if (reader != null) {
						reader.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
				return response.toString();
			}
		});
		new Thread(future).start();
		String resultStr = null;
		try {
			resultStr = future.get();
		} catch (Exception e) {
			LogE(e.getMessage(), e);
		}
		return resultStr;
	}
	
	/**
	 * Reads a string from the application's manifest meta-data; it returns "" only when the
	 * package lookup fails, otherwise whatever Bundle.getString gives for that name.
	 */
	public String getMetaDataValue(String name) {
        Log.d("flqg_AnyKwaiApplication", "invoked getMetaDataValue("+ name+")");
        String value = "";
        try {
            PackageManager pm = mContext.getPackageManager();

            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name);
           

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }
	


}
