/*
 * Static helpers for the Android side. loadLanguage applies the saved language to the context's
 * resources, isBlackBerry looks at system properties and Build fields, and join joins strings. The
 * three package checks ask the PackageManager, either by scanning the installed package list or by
 * reading the app's installer name.
 */
package com.solsadex.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.solsadex.android.engine.io.FilesManagerImpl;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class GeneralUtils {

    /**
     * Applies the saved "language" setting to the context's resources, as the activities do
     * before super.onCreate. An empty setting keeps the device's locale.
     */
    @SuppressWarnings("deprecation")
    public static void loadLanguage(Context context) {
        // The FilesManagerImpl is created only to read this one setting and is released at once,
        // so it never outlives the call.
        FilesManagerImpl filesManager = new FilesManagerImpl(context);
        String language = filesManager.readSetting("language", "");
        filesManager.release();

        if (!"".equals(language)) {
            Configuration configuration = new Configuration();
            // A bare language code such as "fr" gives a Locale with no country, so the resources
            // for that language are picked in general.
            configuration.locale = new Locale(language);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * True on BlackBerry's Android runtime, which runs on QNX and is made by RIM/BlackBerry.
     */
    public static boolean isBlackBerry() {
        return "qnx".equalsIgnoreCase(System.getProperty("os.name"))
                || "RIM".equalsIgnoreCase(Build.MANUFACTURER)
                || "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER)
                || "BlackBerry".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * The items in order, with the separator between them ("a:b:c").
     */
    public static String join(Collection<String> items, String separator) {
        return TextUtils.join(separator, items);
    }

	
	@SuppressLint("InlinedApi")
	public static boolean isGooglePlayInstalled(Context context){
		
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept. The loop
        // stops at the first package name that matches the Play Store's, so each call costs one
        // pass over every package.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo pi : packs) {
        	
        	if (pi.packageName.equals("com.android.vending")){
        		return true;
        	}
            
        }
        return false;
	}
	
	@SuppressLint("NewApi")
	public static boolean isInstalledFromGooglePlay(Context context) {
		try {
	        // The installer name is null when no installer is recorded. Any exception in the
	        // lookup is swallowed, and the method then returns false.
	        String applicationInstaller =  context.getPackageManager().getInstallerPackageName(context.getPackageName());
	        if (applicationInstaller != null && (applicationInstaller.equals("com.android.vending")
	                || applicationInstaller.equals("com.google.android.feedback"))) {
	            return true;
	        }
		} catch (Exception e) {
			
		}
        return false;
    }
	
	@SuppressLint("InlinedApi")
	public static boolean hasInstalled(Context context, String packageName){
		
        // The same scan as in isGooglePlayInstalled, but for the given name, which must match
        // exactly and with the same case.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo pi : packs) {
        	
        	if (pi.packageName.equals(packageName)){
        		return true;
        	}
            
        }
        return false;
	}
}
