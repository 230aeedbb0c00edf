/*
 * Implements the channel's InterfaceUser login. The constructor picks a debug or release web login
 * URL, opens the app's preferences and posts init result 0. login() reads the stored id and token
 * on the main thread. If either is empty it opens AnyWebActivity on loadUrl. Otherwise a worker
 * thread verifies the token, verifyHandler passes the reply to ParseResult, and on success
 * GoLoginAuto calls getAccessToken. Success there stores the uid and token and reports 2. A
 * failure during auto login clears the stored data and reruns login(); otherwise it reports 5. The
 * static mAdapter and loadUrl are shared by all instances.
 */
package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.game.Util.SdkHttpListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONObject;

public class UserI17game implements InterfaceUser {
    private static final String PLUGIN_ID = "813";
    private static final String SDK_VERSION = "1.0.2";
    private static final String PLUGIN_VERSION = "2.0.2_1.0.2";
    private static final String CHANNEL = "i17game";
    private static final String LOG_TAG = "UserI17game";

    /**
     * Overwritten by every constructor, so actionResult and getInterfaceUser always refer to the
     * most recently built instance.
     */
    private static InterfaceUser mAdapter = null;

    private Context mContext = null;
    private boolean mDebug = false;
    /**
     * Set true only when getAccessToken gets an "ok" reply; cleared by logout and by non-auto
     * failures.
     */
    private boolean isLogined = false;
    private String accessToken;
    /**
     * Decides whether a getAccessToken failure reruns login() (true) or reports code 5 (false).
     */
    private boolean isAutoLogin;
    
    private String sUid = "";// 存储的账号
    private String sUuid = null;
    /**
     * Written by the token verify thread before it posts message 1, then read by verifyHandler.
     */
    private String result = null;
    SharedPreferences sPreferences;  // 登录数据存储
    
    /**
     * Static, so every instance shares it. Its base is set by configDeveloperInfo, and its query
     * part is rebuilt by login() and stripped by getAccessToken.
     */
    public static String loadUrl;
    public static final String debugLoadUrl = "https://test-membercenter.example:5002/gametest/";
    public static final String releaseLoadUrl = "https://membercenter.example:5002/game/";
    public static final String tokenVerify = "https://membercenter.example:5002/membercenter/verify/token/channel/VERIFY_KEY_PLACEHOLDER";// 自动登陆验证
    
    public String appName;
    

    public UserI17game(Context context) {
        mContext = context;
        LogD(context.getClass().getName());
        mAdapter = this;  // 此实例全局唯一性
       
        mDebug = PluginHelper.getDebugModeStatus();
        
        // The package must define a string named app_name. appName also names the preferences file
        // and the guest uuid file, so changing it loses stored login data.
        int stringID = mContext.getResources().getIdentifier("app_name", "string", mContext.getPackageName());
        appName = mContext.getString(stringID);
        
        // For an app_name of "Foo", the preferences file is "FoospData".
        sPreferences = mContext.getSharedPreferences(appName+"spData", Context.MODE_PRIVATE);
        
        // Runs after mAdapter is set, so the init callback it posts is reported under this
        // instance.
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        setActivityCallback();
        // Only the exact string "true" selects the debug URL; a missing key or any other value
        // selects release.
        if ("true".equals(cpInfo.get("I17debugMode")))
        	loadUrl = debugLoadUrl;
        else
    		loadUrl = releaseLoadUrl;
		
		PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                actionResult(0, "init_success"); //CallBack Id, information

            }
        });
    }
	
    @Override
    public void login() {
        LogD("login() invoked!");
		
		PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
				sUuid = getsUuid();
				LogD("sUuid="+sUuid);
						
				sUid = sPreferences.getString("i17Id", "");
				accessToken = sPreferences.getString("i17Token", "");
				
				LogD("SUID =" + sUid + ";accessToken =" + (accessToken.isEmpty() ? "" : "***"));
				
				// Dropping everything after '?' keeps repeated logins from piling up parameters.
				// For example, ".../game/?deviceid=A&uuid=B" becomes ".../game/?deviceid=D", where
				// D is the persisted device id.
				loadUrl = loadUrl.split("[?]")[0] + "?deviceid=" + getDeviceID();
				
				// If either value is missing, the user goes to web login; only a complete pair is
				// verified with the server.
				if(sUid.isEmpty() || accessToken.isEmpty()){
					//go to web login
					GoLoginActivity();  
				}else{
					//verify token
					i17TokenVerify(); 
				}
                
               
            }
        });
		
    }
    
    private void GoLoginActivity(){
    	// The "&" relies on login() having already added "?deviceid=". The uuid is added only when
    	// the guest uuid file held something.
    	if (sUuid != null && !sUuid.isEmpty())
    		loadUrl += "&uuid=" + sUuid;
		LogD("loadUrl=" + loadUrl);
		// Clearing the stored pair means the next login() goes to web login again, even if this
		// page is abandoned. isAutoLogin false makes later getAccessToken failures report 5.
		saveLoginData("", "" );	
		isAutoLogin = false;
		mContext.startActivity(new Intent(mContext, AnyWebActivity.class));
    }
    
    /**
     * With isAutoLogin true, a failed token exchange clears the stored pair and reruns login().
     * That second run finds an empty id and goes to web login, so it retries only once.
     */
    private void GoLoginAuto(){
    	isAutoLogin = true;
    	Hashtable<String, String> codeInfo = new Hashtable<String, String>();
    	// getAccessToken falls back to the "i17game_token" key when "i17gametoken" is absent, so
    	// this key supplies access_token.
    	codeInfo.put("i17game_token",accessToken);
    	codeInfo.put("i17game_id", sUid);
    	getAccessToken(codeInfo);
    }
       
    
    // 自动登陆时验证token
	private void i17TokenVerify(){
		LogD("i17TokenVerify");
		// The request runs off the calling thread. Its body reaches the handler through the result
		// field and a what=1 message.
		new Thread(new Runnable() {					
				  @Override
				  public void run() {
		
				   try {
				    URL url = new URL(tokenVerify);
				    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				    conn.setConnectTimeout(5000);
				    conn.setRequestMethod("GET");
				    conn.setRequestProperty("contentType", "application/json");
				    conn.setRequestProperty("appid", "APP_ID_PLACEHOLDER");
				    conn.setRequestProperty("token", accessToken);
				    
				    int responseCode = conn.getResponseCode();
				    LogD("i17TokenVerify.responseCode="+responseCode);
				    // Any status other than 200, and any exception below, falls back to web login.
				    if (responseCode == 200) {
				    	
				    	InputStreamReader input = new InputStreamReader(conn.getInputStream());
	                    BufferedReader reader = new BufferedReader(input);
	                    StringBuffer strbuf = new StringBuffer();
	                    String line = null;
	                    while ((line = reader.readLine()) != null) {
	                   	 strbuf.append(line);
	                    }
	                    result = strbuf.toString();
	                    LogD("result: "+ result);
	                    
	                    // result is assigned before the message is sent, so the handler always
	                    // sees this response.
	                    Message m  = new  Message();
	                    m.what = 1;
	                    verifyHandler.sendMessage(m);
	                    
						input.close();
						conn.disconnect();
						
				    } else {
				    	//go to web login
						GoLoginActivity();  
				    }
		
				   } catch (Exception e) {
					   LogD("i17TokenVerify exception: " + e.getMessage());
						//go to web login
						GoLoginActivity(); 
				   }
				  }
		}).start();	
	}
	
	/**
	 * A Handler built without a Looper binds to the Looper of the thread running the constructor,
	 * so ParseResult runs on that thread.
	 */
	private Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
       	 LogD("handleMessage: " + msg.toString());
            switch (msg.what) {
           	 case 1: {
           		 //ParseResult
           		 if ( result != null )
           			ParseResult(result);
              }
            }
        }
    };
    
	/**
	 * Expects JSON with an int status. {"status":0,"i17game_token":"t2"} replaces accessToken with
	 * t2 and continues to auto login. {"status":3,"msg":"x"} goes to web login. A missing key
	 * throws and also goes to web login.
	 */
	private void ParseResult(String jsonData) {

		try {
			  LogD("ParseResult: " + jsonData);
			  JSONObject jo = new JSONObject(jsonData);
			  int nStatus = jo.getInt("status");
			  if (nStatus == 0) {
				  LogD("ParseResult OK!");
				  accessToken = jo.getString("i17game_token");
				  GoLoginAuto(); //auto login			
			  }
			  else { 
				  LogD("ParseResult failed! msg: "+jo.getString("msg"));
				  //go to web login
				  GoLoginActivity();  
			  }
		}
		catch(Exception e) {
	  		  LogD("ParseResult exception: " + e.getMessage());
	  		//go to web login
	  		GoLoginActivity();
		}
	}
    
    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return  sUid;
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return isLogined;
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        LogD("isSupportFunction(" + functionName + ") invoked!");
        // Matches by name only, against all public methods including inherited ones. So "login"
        // and even "toString" return true, whatever the parameters.
        Method[] methods = UserI17game.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if(methods[i].getName().equals(functionName)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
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
     * Tries the telephony device id first, then Build.SERIAL, then a random UUID. Because the
     * random value changes on each call, getDeviceID persists the first result.
     */
    protected String GetSelfDeviceID() {
		// 默认使用设备ID
		String strDeviceID = GetDefaultDeviceID();
		if (strDeviceID == null) {
			strDeviceID = Build.SERIAL;
		}
		if (strDeviceID == null) {
			strDeviceID = UUID.randomUUID().toString();
		}
		LogD("DeviceID:" + strDeviceID);
		return strDeviceID;
	}

	private String GetDefaultDeviceID() {
		String strDeviceID = null;
		try {
			if (mContext != null) {
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					// getDeviceId can throw without the phone-state permission. The catch then
					// returns null and the caller moves to the next source.
					strDeviceID = tm.getDeviceId();
				}
			}
		} catch (Exception ex) {
			LogE(ex.getMessage(), ex);
		}
		return strDeviceID;
	}

    protected void getAccessToken(Hashtable<String, String> codeInfo){
        codeInfo.put("plugin_id", getPluginId());
        codeInfo.put("channel",CHANNEL);
        // A token under "i17gametoken" wins over "i17game_token". From GoLoginAuto only the latter
        // is present.
        accessToken = codeInfo.containsKey("i17gametoken")? codeInfo.get("i17gametoken") : codeInfo.get("i17game_token");
        codeInfo.put("access_token", accessToken);
        LogD("getAccessTokenParams:" + codeInfo.keySet().toString());
        
        // Leaves only the base URL; the next login() rebuilds the query.
        loadUrl = loadUrl.split("[?]")[0];  // strip query parameters
        
        UserWrapper.getAccessToken(mContext,
                codeInfo, new SdkHttpListener() {
                    
                    @Override
                    public void onResponse(String response) {
                        LogD("getAccessToken response:" + response);
                        try{
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.optString("status");
                            // optString returns "" for a missing key, so only an exact "ok" counts
                            // as success.
                            if(status!=null && status.equals("ok")){
                                isLogined = true;
                                // A missing "common" object throws, and the catch below treats the
                                // reply as a failure.
                                sUid = jsonObj.getJSONObject("common").optString("uid");
                                String ext = jsonObj.optString("ext");
                                ext = ext == null? "" : ext;
                                // Persisting the pair sends the next login() down the token verify
                                // path instead of the web page.
                                saveLoginData(sUid, accessToken);
                                actionResult(2, ext);
                            }else{
                            	
                            	// The retry clears the stored pair first, so login() goes to web
                            	// login rather than verifying again.
                            	if(isAutoLogin){
            						sUid = "";
            						accessToken ="";
            						saveLoginData("", "");
            						login();
                            	}else{
                            		isLogined = false;
                            		// Error details are read from the "data" object; if it is
                            		// missing, the catch reports a generic failure instead.
                            		String errorCode = jsonObj.getJSONObject("data").optString("error_no");
                            		String error = jsonObj.getJSONObject("data").optString("error");
                            		actionResult(5, "error_no="+errorCode+ "error="+ error);
                            	}
                            }
                        }catch (Exception e) {
                            LogE("getAccessToken response error", e);
                            isLogined = false;
                            if(isAutoLogin){
								sUid = "";
								accessToken ="";
								saveLoginData("", "");
								login();
                        	}else{
                            	actionResult(5, "getAccessToken error");
                            }
                        }
                        
                    }

                    @Override
                    public void onError() {
                        
                        // A transport failure follows the same auto/non-auto split as a rejected
                        // reply.
                        isLogined = false;
                        if(isAutoLogin){
							sUid = "";
							accessToken ="";
							saveLoginData("", "");
							login();
                    	}else{
                    		actionResult(5, "getAccessToken onError");
                    	}
                        
                    }
                });
    }

    protected void LogE(String msg, Exception e) {
        if(e == null){
            PluginHelper.LogE(LOG_TAG, msg);
        }else{
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    /**
     * Logging failures are routed to LogE so they never escape to the caller.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    public void actionResult(int code, String msg){// 0:init_success, 2:login_success, 5:login_fail, 7:logout
        LogD("actionResult( " + code + ", " + msg +") invoked!");
        // Codes go out under mAdapter rather than this, so every report uses the latest instance.
        UserWrapper.onActionResult(mAdapter, code, msg);
    }

    protected void setActivityCallback() {

        // Registers a callback whose lifecycle hooks all do nothing.
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            public void onStop() {
            }

            public void onResume() {

            }

            public void onRestart() {
            }

            public void onPause() {
            }

            public void onNewIntent(Intent intent) {

            }

            public void onDestroy() {
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
        });
    }
    
    
    public void enterPlatform() {
        LogD("enterPlatform() invoked!");
        
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the login path, this passes an explicit url extra to AnyWebActivity.
                mContext.startActivity(new Intent(mContext, AnyWebActivity.class)
                        .putExtra("url", "https://test-membercenter.example:5002/membercenter"));
            }
        });
    }
    
    /**
     * Only the stored pair is cleared. The sUid and accessToken fields keep their values, so
     * getUserID and getToken return them until the next login.
     */
    public void logout(){
    	isLogined = false;
    	saveLoginData("", "");
		actionResult(7,"logout");    
    }
    
    public String getToken(){
    	LogD("getToken() invoked");
    	return accessToken;
    }
    
	/**
	 * Reads <SD base>/i17Game/<appName>GuestUuid. A missing file or an error leaves both the field
	 * and the return value as "".
	 */
	public String getsUuid() {
		sUuid = ""; 
		try {
			  
			byte[] data = SDCardHelper.loadFileFromSDCard( SDCardHelper.getSDCardBaseDir()+File.separator +"i17Game"+ File.separator+appName+"GuestUuid");
			if (data == null) {
				sUuid = "";
			} else {
				sUuid = new String(data);//load data from sdcard to Uuid
			}
		}catch (Exception ex) {
			LogE(ex.getMessage(), ex);
		}
	
		return sUuid;
	}
	
	public void setsUuid(String sUuid) {
		// Writing "" (as clearGuestUid does) makes later logins add no uuid parameter.
		SDCardHelper.saveFileToSDCardCustomDir(sUuid.getBytes(), "i17Game", appName+"GuestUuid");//save Uuid to sdcard
		this.sUuid = sUuid;
	}
	
	public void clearGuestUid() {
		setsUuid("");
	}
	
	public static UserI17game getInterfaceUser(){
    	return (UserI17game)mAdapter;
    }
    
    public void setFbID(String fbId){
    	Log.d("FLQG", "fb_id = "+ fbId);
		SharedPreferences.Editor editor = sPreferences.edit();
		// A null id is stored as "", so getFbID never returns null.
		editor.putString("FBID", fbId == null? "" : fbId);
		editor.commit();
    }
    
    public String getFbID() {
    	Log.d("FLQG", "getFbID() invoked");
    	return sPreferences.getString("FBID", "");
    }
    
    public String getDeviceID() {
		String strDeviceID = "";
		// The id is generated once and reused while the key exists, even if the saved value is
		// empty.
		if( sPreferences.contains("SaveDeviceID") )//若已保存DeviceID值,从sPreference中获取
		{
			strDeviceID = sPreferences.getString("SaveDeviceID","");
		}
		else
		{
			strDeviceID = GetSelfDeviceID();
			SaveDeviceID(strDeviceID);
		}
		
		return strDeviceID;
	}
    
    /**
     * Null values are stored as "". commit writes synchronously, so the next login() sees the
     * change.
     */
    private void saveLoginData(String i17Id, String i17Token){
    	LogD("saveLoginData?(" + i17Id + ")");
    	// 帐号uid和access_token 存在sp中
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString("i17Id", i17Id == null? "" : i17Id);
		editor.putString("i17Token", i17Token == null? "" : i17Token);
		editor.commit();
    }
    
    private void SaveDeviceID(String strDeviceID){
    	LogD("SaveDeviceID?(" + strDeviceID+ ")");
    	SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString("SaveDeviceID", strDeviceID );
		editor.commit();
    }    
    
    /**
     * On success the account's user id is stored before the result is forwarded. In both cases
     * code and msg are passed through unchanged.
     */
    public void bindFackBook() {
    	PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	FacebookWrapper.getInstance().simpleLogin(new ILoginCallback() {
            		@Override
            		public void onSuccessed(int code, String msg) {
            			setFbID(FacebookWrapper.getInstance().getUserID());
            			actionResult(code, msg);
            		}

            		@Override
            		public void onFailed(int code, String msg) {
            			actionResult(code, msg);
            		}
            	});
            }
        });
    }

}
