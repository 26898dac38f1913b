package com.solsadex.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class GeneralUtils2 {
	
	@SuppressLint("InlinedApi")
	public static boolean isGooglePlayInstalled(Context context){
		
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so those
        // count as installed.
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
	        PackageManager pckManager = context.getPackageManager();
	        // A null installer, as with adb installs, gives false, and so does any exception. Both
	        // the Play Store package and com.google.android.feedback count.
	        String applicationInstaller =  pckManager.getInstallerPackageName(context.getPackageName());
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
		
        // Same scan as isGooglePlayInstalled, but for any package name, and only an exact match
        // counts.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo pi : packs) {
        	
        	if (pi.packageName.equals(packageName)){
        		return true;
        	}
            
        }
        return false;
	}

}
