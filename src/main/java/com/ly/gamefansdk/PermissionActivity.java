/*
 * Gate activity that makes sure storage and phone-state permissions are granted before opening
 * MainActivity. onCreate checks both: if granted it starts MainActivity and finishes, otherwise it
 * asks for both in one request. The result handler either proceeds or shows a dialog that opens
 * the app's settings page or ends the process. The static askedPermission flag stops onResume from
 * asking again. Sending the user to settings resets it, so coming back runs the check again.
 */
package com.ly.gamefansdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionActivity extends Activity implements
		ActivityCompat.OnRequestPermissionsResultCallback {
	// 申请权限返回码
	private static final int MY_PERMISSION_REQUEST_CODE = 10000;
	public static Handler hd = new Handler();
	/**
	 * 是否已经申请过权限
	 */
	private static boolean askedPermission = false;
	/**
	 * 所有需要申请的权限数组
	 */
	private String[] mPermissions = new String[] {
			"android.permission.WRITE_EXTERNAL_STORAGE"
			, "android.permission.READ_PHONE_STATE"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requirePermission();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
		Log.e("PermissionActivity", "PermissionActivity:onResume");
		// onCreate has already set askedPermission, so this only re-checks after goToAppSetting
		// cleared it, on return from the settings page.
		if (!askedPermission) {
			requirePermission();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	/**
	 * 检查权限并进行申请
	 */
	private void requirePermission() {
		boolean hasAllGranted = checkPermission("android.permission.WRITE_EXTERNAL_STORAGE") && checkPermission("android.permission.READ_PHONE_STATE");
		if (hasAllGranted) {			
			goToMainActivity();		
		} else {		
			startRequestPermission();		
		}
	}

	/**
	 * 查看是否已经授权
	 * @param permission
	 * @return
	 */
	private boolean checkPermission(String permission) {
		// Set on every check, so any call to requirePermission counts as having asked.
		askedPermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			} else
				return true;
		}else{
			// Before Android 6.0 permissions are granted at install, so every check passes.
			return true;
		}
		
	}

	/**
	 * 申请权限
	 */
	private void startRequestPermission() {
		// Requests the whole list, including any already granted; the answer arrives in
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, mPermissions, MY_PERMISSION_REQUEST_CODE);
	}

	/**
	 *  申请权限结果回调方法
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == MY_PERMISSION_REQUEST_CODE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int cnt = 0;		
				String deniedPermission = "";		
				for (int i = 0; i < permissions.length; i++) {	
					for(int j=0; j< mPermissions.length; j++) {	
						if(mPermissions[j].equals(permissions[i])) {					
							if(grantResults[i] == PackageManager.PERMISSION_GRANTED){											
								cnt++;
							}	else {			
								deniedPermission = mPermissions[j];
							}		
						}			
					}
				}
				// An interrupted request gives empty arrays, so 0 equals 0 and MainActivity still
				// opens. Example: storage granted and phone state denied gives cnt 1 of 2, so the
				// dialog shows the phone-state text.
				if (cnt == permissions.length){
					goToMainActivity();
				} else {
					String strTitle = "";
					String strTip	= "";
					// == works because deniedPermission is either "" or an element of
					// mPermissions, and equal string literals are the same interned object. If
					// both are denied, the one later in permissions picks the text.
					if(deniedPermission == "android.permission.WRITE_EXTERNAL_STORAGE") {								
						strTitle = "存储权限不可用";	
						strTip = "请在-应用设置-权限-中，允许APP使用存储权限";				
					}else if(deniedPermission == "android.permission.READ_PHONE_STATE") {
						strTitle = "读取手机状态权限不可用";	
						strTip = "请在-应用设置-权限-中，允许APP使用读取手机状态权限";				
					}		
					showTipGoSetting(strTitle, strTip);


				}
			}
		}
	}

	/**
	 * 权限被拒绝时的提示对话框
	 */
	private void showTipGoSetting(String strTitle,String strTip) {		
		// Not cancelable, so the dialog closes only through one of its two buttons.
		new AlertDialog.Builder(this).setTitle(strTitle)
				.setMessage(strTip)
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {				
					@Override				
					public void onClick(DialogInterface dialog,int which) {					
						goToAppSetting();				
					}			
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override			
					public void onClick(DialogInterface dialog,int which) {
						// 关闭app
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}		
				}).setCancelable(false).show();	
	}
	
	/**
	 *  跳转到当前应用的设置界面
	 */
	private void goToAppSetting() {	
		Intent intent = new Intent();	
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A package URI naming this app makes the settings screen open on its own details page.
		Uri uri = Uri.fromParts("package", getPackageName(), null); 
		intent.setData(uri);	
		final int requestCode = 123;
		startActivityForResult(intent, requestCode);
		
		// 设置为false, 否则用户拒绝后，无法自动弹出授权的dialog
		askedPermission = false;
		
	}
	
	/**
	 * 跳转到MainActivity
	 */
	public void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing takes this activity off the back stack, so back from MainActivity does not
		// return here.
		finish();
	}

}
