/*
 * Application subclass that, at process start, stores the application context for static access.
 * It also sorts the device into a low, mid or high memory tier, kept in static flags that
 * MirrorConfig reads to size images. It then starts the text, GPU image, ad, recommendation and
 * rating libraries in a fixed order. Each instance also holds two interstitial loaders, and the
 * class builds native ad loaders for the save screen. Callers of getAppContext or the tier flags
 * depend on onCreate having run first.
 */
package com.miribex.xmirror.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.miribex.lib.sdk.SdkHelper;
import com.miribex.xmirror.R;
import com.miribex.xmirror.rate.RateManager2;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.picsjoin.recommend.libpicsjoinad.RecommendAdManager;
import com.melralin.libcmadvertisement.admob.AdmobInterstitial;
import com.melralin.libcmadvertisement.common.AdUnitIds;
import com.melralin.libcmadvertisement.nativead.NativeAdLoader;
import com.melralin.libcmadvertisement.nativead.NativeAdView;


import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.aurona.instatextview.textview.InstaTextInitializer;

public class XMirrorApplication extends Application {
	
	/**
	 * These flags are set in onCreate, after which exactly one is true. Until then all three are
	 * false.
	 */
	public static boolean isLowMemory = false;
	public static boolean isHighMemory = false;
	public static boolean isMidMemory = false;

    /**
     * Each application instance owns two interstitial loaders, one per ad unit id. Activities
     * reach the first through getPrimaryAdLoader.
     */
    public AdmobInterstitial primaryAdLoader = new AdmobInterstitial(this, AdUnitIds.bannerUnitId);
	public AdmobInterstitial secondaryAdLoader = new AdmobInterstitial(this, AdUnitIds.interstitialUnitId);


	private boolean ready = true;
	
    /**
     * Set as the first step of onCreate, so it is null for any code that runs earlier.
     */
    static Context appContext;
    public static Context getAppContext() {	        
		return appContext;
	}
    
    
    public static AdView adView;
    /**
     * Creates a fresh native ad view and loader for the save-screen unit on each call. The static
     * adView field is not touched.
     */
    public static NativeAdLoader createNativeAd(Context context) {
        NativeAdView adView = new NativeAdView(context, 0, R.layout.view_ad_native_backsave_admob);
        NativeAdLoader adLoader = new NativeAdLoader(context, AdUnitIds.saveUnitId, "", adView);
        return adLoader;
    }
    
	/**
	 * Returns null unless the context is an Activity whose application is this class, so an
	 * application or service context also yields null.
	 */
	public static AdmobInterstitial getPrimaryAdLoader(Context mContext){
		XMirrorApplication app = getXMirrorApplication(mContext);
		if(app == null)
			return null;
		return app.primaryAdLoader;
	}
	
	
	public static XMirrorApplication getXMirrorApplication(Context mContext){
		if(mContext instanceof Activity){
			Application app = ((Activity)mContext).getApplication();
			if(app instanceof XMirrorApplication)
				return (XMirrorApplication) app;
		}
		return null;
	}

	private void initRecommendAd(){
		try {
			String[] appids = new String[]{"xmirrorhome"};
			RecommendAdManager.getInstance().init(this, appids);
		}catch (Exception e){

		}
	}
	private void enableStrictVmPolicy(){

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			// Installs a VM policy that detects nothing; the detect call below does not change the installed policy
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

			StrictMode.setVmPolicy(builder.build());

			builder.detectFileUriExposure();

		}
	}
	
	 @Override
	    protected void attachBaseContext(Context base) {
	        super.attachBaseContext(base);
	        // MultiDex.install runs in attachBaseContext so classes in secondary dex files can be
	        // loaded before onCreate.
	        MultiDex.install(base);
	 }
	
    private SdkHelper sdkHelper;
    
    public SdkHelper getSdkHelper() {
    	return sdkHelper;
    }

    /**
     * ready is assigned only at its declaration in this class, so this returns true.
     */
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        enableStrictVmPolicy();

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) ;
		memoryClass = am.getMemoryClass();
		
		// Memory class is in MB: 32 or less is low, 33 to 63 is mid, and 64 or more is high. For
		// example, 48 sets only isMidMemory.
		isLowMemory  = (am.getMemoryClass() <= 32 );
		
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		cachedMemoryClass = am.getMemoryClass();
		if(am.getMemoryClass() > 32 && am.getMemoryClass() < 64)
		{
			isMidMemory = true;
		}
		isHighMemory  = (am.getMemoryClass() >= 64 );

        InstaTextInitializer.init(this);
        // The GPU library is given the context stored above, so appContext must already be set
        // here.
        GPUImageNativeLibrary.initGpuNativeLibrary(XMirrorApplication.appContext);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		// initRecommendAd swallows any exception, so a failed recommendation setup does not stop
		// the rating state from being initialized.
		initRecommendAd();
		RateManager2.initUserState(this);
    }


    /**
     * This field and cachedMemoryClass both hold the memory class read in onCreate.
     */
    int memoryClass;
    
    int cachedMemoryClass;

}
