/*
 * Shows a splash screen, prepares stored identifiers, then hands off to MainActivity. onCreate
 * ensures a random topic name exists and saves the device id, either at once or after the
 * phone-state permission is granted. saveDeviceId then shows the version and starts a timer thread
 * whose finally block opens MainActivity. A touch ends the wait early through the volatile _active
 * flag, while back finishes the activity so the thread skips the launch.
 */
package com.sydevia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public class SplashScreen extends Activity {
	private TextView txtVersion;
	/**
	 * volatile because the UI thread writes it while the splash thread reads it in its loop.
	 */
	protected volatile boolean _active = true;
	protected int _splashTime = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// GINGERBREAD is API 9, so from API 10 permitAll lets disk and network calls run on the
		// main thread unflagged.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		txtVersion = findViewById(R.id.txtVersion);
		try {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
			String topicname = sharedPref.getString(AppUtils.Topicname_PREFERENCE,"");
			// The empty default has length 0, so a first launch generates a name, and a stored
			// 32-character name is kept on later launches.
			if(topicname.length()<=10){
				String random = getRandomString(32);
				SharedPreferences.Editor TopicnameEdit = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).edit();
				TopicnameEdit.putString(AppUtils.Topicname_PREFERENCE, random);
				TopicnameEdit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The storage result is only logged by storagePermissionListener and never gates the move
		// to MainActivity.
		boolean storageval = TedPermissionUtil.isGranted("android.permission.READ_EXTERNAL_STORAGE");
		if (storageval == true) {
			System.out.println("alll granted==============");

		} else {
			System.out.println("notttt granted==============");
			TedPermission.create()
					.setPermissionListener(storagePermissionListener)
					.setPermissions("android.permission.READ_EXTERNAL_STORAGE")
					.check();

		}
		// MainActivity starts only from saveDeviceId. If this permission is denied, the splash
		// screen stays open.
		boolean accessval = TedPermissionUtil.isGranted("android.permission.READ_PHONE_STATE");
		if (accessval == true) {
			System.out.println("alll granted==============");
			saveDeviceId();

		} else {
			System.out.println("notttt granted==============");
			TedPermission.create()
					.setPermissionListener(phoneStatePermissionListener)
					.setPermissions("android.permission.READ_PHONE_STATE")
					.check();

		}



	}
	/**
	 * Reached only when the user grants the permission at the prompt; the already-granted case
	 * calls saveDeviceId directly in onCreate.
	 */
	PermissionListener phoneStatePermissionListener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
			System.out.println("generate imei==============");
			saveDeviceId();
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied==============" + deniedPermissions.toString());


		}
	};
	PermissionListener storagePermissionListener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted=====1=========");
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied======1========" + deniedPermissions.toString());


		}
	};
	// Stores the device id (Android ID on API 29+, a fixed placeholder otherwise) and continues the splash
	private void saveDeviceId(){
		String AndroidID;
		try {
			// Above P (28) means API 29 and newer. Only those versions read the Android ID.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				AndroidID = Settings.Secure.getString(SplashScreen.this.getContentResolver(),
						Settings.Secure.ANDROID_ID);

			} else {
				AndroidID = "12345678901254";
			}
		} catch (SecurityException e1) {
			e1.printStackTrace();
			AndroidID = "12345678901234";
		}
		SharedPreferences.Editor prefereditor = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).edit();
		prefereditor.putString(AppUtils.AndroidID_PREFERENCE, AndroidID);
		prefereditor.commit();

		try {
			showVersionAndSplash();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Separate try blocks let the splash start even when the version lookup fails.
	 */
	private void showVersionAndSplash() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			txtVersion.setText("Version : "+version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			splashMethod();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void splashMethod() {
		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// waited grows 500 per 100 ms sleep: 0, 500, 1000, 1500, 2000, so the loop
					// ends after four sleeps, about 400 ms. Clearing _active stops it at the next
					// check.
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 500;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// The finally block runs even after an interrupt, so MainActivity is started
					// once the thread ends, unless back has already finished the splash.
					if (!isFinishing()) {
						finish();
						Intent intent = new Intent(SplashScreen.this,
								MainActivity.class);
						startActivity(intent);
					}

				}
			}
		};

		splashTread.start();

	}

	/**
	 * Each of the sizeOfRandomString characters is drawn independently with SecureRandom; a size
	 * of 0 returns an empty string.
	 */
	private String getRandomString(final int sizeOfRandomString) {
		final Random random = new SecureRandom();
		final StringBuilder sb = new StringBuilder(sizeOfRandomString);
		for (int i = 0; i < sizeOfRandomString; ++i)
			sb.append(AppUtils.ALLOWED_CHARACTERS.charAt(random.nextInt(AppUtils.ALLOWED_CHARACTERS.length())));
		return sb.toString();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Only the initial press ends the wait, and returning true consumes every touch event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;

	}
	@Override
	public void onBackPressed() {
		// Finishing first makes isFinishing true for the splash thread; moveTaskToBack then sends
		// the task to the background.
		this.finish();
		moveTaskToBack(true);
	}

}
