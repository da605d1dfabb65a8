/*
 * Static helpers that size images for loading and composing, check connectivity, read the platform
 * API level and build the request URL for the material servers. The two sizing methods read the
 * memory-tier flags and the static application context that XMirrorApplication.onCreate sets, so
 * they give tier-correct results only after the application has started. getImageSize calls
 * getSdkVersion to choose between fixed per-tier tables and a size derived from the memory class.
 * buildMaterialUrl reads the host array that setMaterialHosts may replace.
 */
package com.miribex.xmirror.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.miribex.xmirror.application.XMirrorApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MirrorConfig {
	/**
	 * Maps the saved ImgQuality setting and the memory tier to a pixel size. A missing setting
	 * counts as high. For low, mid and high memory, high gives 720, 880 or 1080; middle gives 600,
	 * 800 or 960; lower gives 480, 612 or 800. Any other stored value gives 960 on every tier.
	 */
	public static int getImageQualitySize(){
		String quality = org.aurona.lib.util.PreferencesUtil.get(XMirrorApplication.getAppContext(), "Setting", "ImgQuality");
    	if(quality == null){
    		quality = "high";
    	}
    	int size = 960;
    	
		if("high".equals(quality)){
			// When neither tier flag is set, as for memory classes 33 to 63 or before the
			// application has started, the final else branch of each group is taken.
			if(XMirrorApplication.isLowMemory){
				size = 720;
			}
			else if(XMirrorApplication.isHighMemory){
				size = 1080;
			}
			else{
				size = 880;				
			}
		}
		else if("middle".equals(quality)){
			if(XMirrorApplication.isLowMemory){
				size = 600;
			}
			else if(XMirrorApplication.isHighMemory){
				size = 960;
			}
			else{
				size = 800;				
			}
		}
		else if("lower".equals(quality)){
			if(XMirrorApplication.isLowMemory){
				size = 480;
			}
			else if(XMirrorApplication.isHighMemory){
				size = 800;
			}
			else{
				size = 612;				
			}
		}
		else {
			if(XMirrorApplication.isLowMemory){
				size = 960;
			}
			else if(XMirrorApplication.isHighMemory){
				size = 960;
			}
			else{
				size = 960;				
			}
		}
		return size;
	}
	
	/**
	 * configname picks a per-tier table like getImageQualitySize, but only below API 14, which
	 * also covers a failed getSdkVersion that returns 0. From API 14 on, configname is ignored and
	 * the size depends on the memory class alone.
	 */
	public static int getImageSize(String configname){
    	int size = 960;
    	
    	if(getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		if("high".equals(configname)){
    			if(XMirrorApplication.isLowMemory){
    				size = 800;
    			}
    			else if(XMirrorApplication.isHighMemory){
    				size = 1280;
    			}
    			else{
    				size = 960;				
    			}
    		}
    		else if("middle".equals(configname)){
    			if(XMirrorApplication.isLowMemory){
    				size = 600;
    			}
    			else if(XMirrorApplication.isHighMemory){
    				size = 960;
    			}
    			else{
    				size = 800;				
    			}
    		}
    		else if("lower".equals(configname)){
    			if(XMirrorApplication.isLowMemory){
    				size = 480;
    			}
    			else if(XMirrorApplication.isHighMemory){
    				size = 800;
    			}
    			else{
    				size = 612;				
    			}
    		}
    		else {
    			if(XMirrorApplication.isLowMemory){
    				size = 960;
    			}
    			else if(XMirrorApplication.isHighMemory){
    				size = 960;
    			}
    			else{
    				size = 960;				
    			}
    		}
    	}
    	else{
    		ActivityManager am = (ActivityManager) XMirrorApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) ;

    	      int memoryClass = am.getMemoryClass(); 
		    	// Memory classes of 48 MB or less get a fixed 800.
		    	if(memoryClass <= 48){
		    		return 800;
		    	}
		    	// Size derived from the app's memory class, capped at 2000
		    	float ms = 0.1f*memoryClass;

		    	// This works out to sqrt(memoryClass * 25000). A memory class of 64 gives
		    	// sqrt(1,600,000) ≈ 1264, 128 gives about 1788, and anything above 160 reaches the
		    	// 2000 cap.
		    	size = (int)Math.sqrt(ms/4.0f*1000000);
		    	if(size > 2000)
		    	{
		    		size = 2000;
		    	}
	    }
		return size;
	}
	
	/**
	 * Returns true when either the Wi-Fi or the mobile network reports connected or connecting. A
	 * null context, a missing connectivity service, or both networks missing give false.
	 */
	public static boolean isNetworkConnected(Context context) {
    	
    	if(context==null){
    		return false;
    	}
        
    	ConnectivityManager connectivity =(ConnectivityManager)context
               .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo infoWiFi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo info2G3G = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean is2G3GOpenning = false;
            boolean isWiFiOpenning = false;
            if(info2G3G!=null){
            	is2G3GOpenning=info2G3G.isConnectedOrConnecting();
            }
            if(infoWiFi!=null){
            	isWiFiOpenning=infoWiFi.isConnectedOrConnecting();
            }
            if (is2G3GOpenning|isWiFiOpenning) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Parses the string form of the API level. If it is not a number the method returns 0, which
	 * getImageSize treats as a platform below API 14.
	 */
	public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return sdkVersion;
    }
	
	
	/**
	 * The material servers' hosts: the five equivalent servers, unless a run or test points them
	 * at its own server.
	 */
	private static String[] materialHosts = {"http://s1.material-server.example", "http://s2.material-server.example",
			"http://s3.material-server.example", "http://s4.material-server.example", "http://s5.material-server.example"};

	/**
	 * Replaces the hosts that later buildMaterialUrl calls pick from. The array needs at least one
	 * host, since an empty one makes Random.nextInt(0) throw.
	 */
	public static void setMaterialHosts(String... hosts){
		materialHosts = hosts;
	}

	/**
	 * The list of the app's material of one kind (the store type) from one of the material servers,
	 * picked at random for each call, so requests spread across hosts.
	 */
	public static String buildMaterialUrl(String appName, String funName){        
		// Builds one candidate URL per host, each ending in language= so the language code can be
		// appended straight after.
		List<String> extraServers = new ArrayList<String>();
		for (String host : materialHosts) {
			extraServers.add(host + "/material_src/public/material_all?app_name=" + appName + "&&fun_name=" + funName + "&&language=");
		}
		
		Random rand = new Random();
		int i = rand.nextInt(extraServers.size());
		if(i >= extraServers.size()){
			i = 0;
		}
		String materialUrl = extraServers.get(i);
		
	    Locale local = Locale.getDefault();
	    String language = local.getLanguage();
	    // The country is lowercased so the comparisons below match regardless of the locale's
	    // casing.
	    String country = local.getCountry().toLowerCase();
	    
	    // The language code is 1 for zh-CN, 2 for zh-TW and 0 for any non-Chinese language, each
	    // followed by statue=2.
	    if("zh".equals(language)){
	    	if("cn".equals(country)){
	    		materialUrl += "1&&statue=2";
	    	}
	    	else if("tw".equals(country)){
	    		materialUrl += "2&&statue=2";
	    	}
	    }
	    else{
	    	materialUrl += "0&&statue=2";
	    }
	    
	    // Country groups: cn is 1, the listed Asian regions are 2, and everything else, including
	    // an empty country, is 0. For an en_US locale the URL now ends
	    // language=0&&statue=2&&country_code=0.
	    if(country.equals("cn")){
	    	materialUrl += "&&country_code=1";
	    }
	    else if(country.equals("hk") || country.equals("mo") || country.equals("tw") || 
	    		country.equals("th") || country.equals("my") || country.equals("sg") || country.equals("id") || country.equals("ph") ||
	    		country.equals("jp") || country.equals("kp") || country.equals("in"))
	    {
	    	materialUrl += "&&country_code=2";
	    }
	    else{
	    	materialUrl += "&&country_code=0";
	    }

	    materialUrl += "&&country_name=" + country;
	    materialUrl += "&&language_name=" + language;
	    materialUrl += "&&version_name=" + getSdkVersion();
	    materialUrl += "&&plat_type=android";
	    // Spaces are stripped from the device model. The other fields are concatenated as read
	    // from Build and the package name, without encoding.
	    materialUrl += "&&phone_model=" + android.os.Build.MODEL.replaceAll(" ", "");
	    // Build.SERIAL exists only from API 9, so this field is left out on older devices.
	    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
	    	materialUrl += "&&phone_sdk_version=" + Build.SERIAL;
	    }
	    materialUrl += "&&phone_sys_version=" + android.os.Build.VERSION.RELEASE;
	    materialUrl += "&&package_name=" + XMirrorApplication.getAppContext().getPackageName();  
	    
	    return materialUrl;
	}
}
