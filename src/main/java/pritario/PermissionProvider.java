/*
 * Headless fragment that asks for Android runtime permissions for Unity and reports back by
 * sending "OnFinish", with the request code as text, to a named GameObject. The static
 * requestPermissions entry points return at once below API 23. Otherwise they pack the GameObject
 * name, request code and permission list into arguments on the UI thread and add a new fragment
 * instance. When the fragment's onCreateView runs, it copies those arguments into its fields and
 * requests the permissions if any of them are missing. onRequestPermissionsResult then messages
 * Unity using those same fields, so the fields are only set once onCreateView has run.
 */
package pritario;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

@SuppressLint("NewApi")
public class PermissionProvider extends Fragment{
	/**
	 * Bundle keys written by the static entry points and read back in onCreateView.
	 */
	static final String PERMISSIONS = "Permissions";
	static final String REQUEST_CODE = "RequestCode";
	static final String GAME_OBJECT = "GameObject";

	/**
	 * requestCode stays 0 and gameObject null when the arguments lack them, as with the
	 * one-argument requestPermissions.
	 */
	int requestCode;
	String gameObject;
	String[] permissions;

	private static String LogTag = "PermissionProvider";

	@SuppressLint("NewApi")
	public PermissionProvider() {}

	/**
	 * API 23 (M) is the first level where permissions are granted at run time, so the request path
	 * is used only from there on.
	 */
	public static boolean isMarshmallow(){
		Log.i(LogTag, "Android sdk int：" + String.valueOf(Build.VERSION.SDK_INT));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * On older devices this returns without sending OnFinish, so the Unity side gets no callback
	 * there.
	 */
	public static void requestPermissions(final String gameObject, final int requestCode, final String [] permissions){
		if(!isMarshmallow()) {
			Log.i(LogTag, "android sdk 低于 6.0");
			return;
		}else{
			Log.i(LogTag, "android sdk 大于 6.0");
		}

		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				//Setup Permission Fragment
				Bundle bundle = new Bundle();
				bundle.putString(PermissionProvider.GAME_OBJECT, gameObject);
				bundle.putInt(PermissionProvider.REQUEST_CODE, requestCode);
				bundle.putStringArray(PERMISSIONS, permissions);
				// Each call adds a new fragment under the same tag; add does not replace earlier
				// instances.
				PermissionProvider permissionProvider = new PermissionProvider();

				permissionProvider.setArguments(bundle);
				UnityPlayer.currentActivity.getFragmentManager()
					.beginTransaction()
					.add(permissionProvider, PermissionProvider.class.getCanonicalName())
					.commit();
			}
		});
	}
	/**
	 * Stores only the permissions, so the fragment ends up with a null gameObject and request code
	 * 0.
	 */
	public static void requestPermissions(final String [] permissions){
		if(!isMarshmallow()) {
			Log.i(LogTag, "android sdk 低于 6.0");
			return;
		}else{
			Log.i(LogTag, "android sdk 大于 6.0");
		}

		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				//Setup Permission Fragment
				Bundle bundle = new Bundle();
				bundle.putStringArray(PERMISSIONS, permissions);
				PermissionProvider permissionProvider = new PermissionProvider();

				permissionProvider.setArguments(bundle);
				UnityPlayer.currentActivity.getFragmentManager()
					.beginTransaction()
					.add(permissionProvider, PermissionProvider.class.getCanonicalName())
					.commit();
			}
		});
	}
	
	/**
	 * An already granted permission reports OnFinish at once. Otherwise the permission is
	 * requested the same way whether or not a rationale should be shown.
	 */
	public void CheckPermission(final String permission, final int requestcode)
	{

		if(getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
		{
			if(shouldShowRequestPermissionRationale(permission))
			{
				// With two arguments this resolves to the inherited instance method
				// Fragment.requestPermissions, not the static overloads above, so the answer
				// arrives in this fragment's onRequestPermissionsResult.
				requestPermissions(new String[]{permission}, requestcode);
			}
			else
			{
				requestPermissions(new String[]{permission}, requestcode);
			}
		}
		else
		{
			UnityPlayer.UnitySendMessage(gameObject, "OnFinish", String.valueOf(requestcode));
		}
	}

	/**
	 * Stops scanning at the first missing permission, then requests the whole list, including ones
	 * already granted. If every permission is granted, nothing is sent to Unity.
	 */
	public void CheckPermissions( String[] permissions,  int requestCode)
	{
		boolean isAllGranted = true;
		for (int i = 0; i < permissions.length; i++) {
			if(getActivity().checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
			{
				isAllGranted = false;
				break;
			}
		}
		if(!isAllGranted)
		{
			requestPermissions(permissions, requestCode);
		}	
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results for any other request code are ignored.
		if(requestCode == this.requestCode && grantResults != null && permissions != null){
			// Sends one OnFinish for each denied entry: with three permissions requested and two
			// denied, two messages carry the same code, and none is sent when all are granted.
			// Both rationale branches send the same message.
			for(int i = 0; i < grantResults.length; i ++){
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
					if(ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permissions[i])){
						UnityPlayer.UnitySendMessage(gameObject, "OnFinish", String.valueOf(requestCode));
					}else{
							UnityPlayer.UnitySendMessage(gameObject, "OnFinish", String.valueOf(requestCode));
					}
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fields used by the callbacks are filled only here.
		Bundle arguments = getArguments();
		if(arguments != null){
			gameObject = arguments.getString(GAME_OBJECT);
			requestCode = arguments.getInt(REQUEST_CODE);
			permissions = arguments.getStringArray(PERMISSIONS);
		}
		
		// Below API 23 this branch can only be reached if the fragment was added by some other
		// path, since the static entry points return first.
		if(PermissionProvider.isMarshmallow()){
			CheckPermissions(permissions, requestCode);
		}else{
			UnityPlayer.UnitySendMessage(gameObject, "OnFinish", String.valueOf(requestCode));
		}
		
		// The fragment has no layout of its own, so it returns the superclass's view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
