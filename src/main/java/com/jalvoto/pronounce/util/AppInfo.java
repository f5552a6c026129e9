/*
 * Reads the app's version name and debuggable flag from the package manager through the
 * application instance and caches each in static fields, so the lookup happens at most once per
 * process.
 */
package com.jalvoto.pronounce.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalvoto.pronounce.PronounceApp;

public class AppInfo {

	private static String versionName;
	private static boolean debuggable;
	private static boolean debuggableChecked;

	public static String getVersionName() {
		if (versionName == null) {
			// On NameNotFoundException the empty string is cached, so the lookup is not retried.
			String versionName = "";
			try {
				versionName = PronounceApp.getInstance().getPackageManager().getPackageInfo(PronounceApp.getInstance().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			AppInfo.versionName = versionName;
		}
		return versionName;
	}
	
	// Computed once and cached; treated as debuggable when the info cannot be read
	public static boolean isDebuggable() {
		// Shadows the static field; the cached value is copied into it only on later calls.
		boolean debuggable;
		if (!debuggableChecked) {
			PackageManager packageManager = PronounceApp.getInstance().getPackageManager();
			
			ApplicationInfo packageInfo = null;
			try {
				packageInfo = packageManager.getApplicationInfo(PronounceApp.getInstance().getPackageName(), PackageManager.GET_META_DATA);
			} catch (Throwable e) {
				Log.e("DATABASE", String.format("Failed to get application or package info from package manager: " + e.getMessage(), e));
			}
			
			// A null here also covers a failed lookup in the catch above, which counts as
			// debuggable.
			if (packageInfo == null || (0 != (packageInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE))) {
				debuggable = true;
			} else {
				debuggable = false;
			}
			
			AppInfo.debuggable = debuggable;
			// Set after the value is stored so later calls read the cache.
			AppInfo.debuggableChecked = true;
			
		} else {
			debuggable = AppInfo.debuggable;
		}
		return debuggable;
	}
}
