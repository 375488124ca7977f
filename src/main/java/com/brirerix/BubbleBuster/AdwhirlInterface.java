/*
 * Connects an AdWhirl layout to five ad networks, each with its own banner method that follows the
 * same pattern. The method first checks WebViewDatabase.getInstance; if it is null it calls
 * rollover() so the layout moves to another network. Otherwise it builds the network's view, keeps
 * it in a field so the listener can reach it, and registers a listener. On failure the listener
 * passes null to its listener setter and calls rollover(). On success it does the same clearing,
 * resets the rollover state, posts the view to the layout's handler for display and schedules the
 * next rotation. All methods share the layout and activity stored by the constructor.
 */
package com.brirerix.BubbleBuster;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebViewDatabase;

import com.adfonic.android.AdfonicAdListener;
import com.adfonic.android.AdfonicAdView;
import com.adwhirl.AdWhirlLayout;
import com.inneractive.api.ads.InneractiveAdComponent;
import com.inneractive.api.ads.InneractiveAdEventsListener;
import com.inneractive.api.ads.InneractiveAdView;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;
import com.tapit.adview.AdView;
import com.tapit.adview.AdViewCore;

import java.util.HashMap;

public class AdwhirlInterface implements AdWhirlLayout.AdWhirlInterface 
{
	private AdWhirlLayout mAdWhirlLayout;
	private Activity mActivity;
	
	/**
	 * Only the layout and activity are kept; most network views are built from mActivity, while
	 * Inneractive uses the layout's own context.
	 */
	public AdwhirlInterface(AdWhirlLayout adWhirlLayout,Activity activity,Context context) 
	{
		mAdWhirlLayout = adWhirlLayout;
	   // this the AdWhirlActivity which is usually your main activity
	    mActivity = activity;
	}

	/**
	 * Kept as a field so the anonymous listener below can refer to the view after construction;
	 * each call replaces the previous banner.
	 */
	MobFoxView mBanner; 
	public void mobfoxBanner(){	
		// Serves as a precondition for any network view: a null database means no banner is
		// attempted at all.
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(mActivity);
		if(webViewDB == null){
			mAdWhirlLayout.rollover();	
		}
		else 
		{
		    String INVENTORY_HASH = "YOUR_MOBFOX_PUBLISHER_ID";
		    boolean DEFAULT_ANIMATION = false;
		    boolean DEFAULT_LOCATION = false;
		    Mode DEFAULT_MODE = Mode.LIVE;
			// Built in live mode with location and animation both switched off.
			mBanner = new MobFoxView(mActivity, INVENTORY_HASH, DEFAULT_MODE, DEFAULT_LOCATION, DEFAULT_ANIMATION);
			mBanner.setInternalBrowser(true);
			mBanner.setBannerListener(new BannerListener(){
				 public void adClicked() {
					 Log.d("AdWhirl SDK","MobFox Ad Clicked");
				 }

				 public void bannerLoadFailed(RequestException e) {
					Log.d("AdWhirl SDK","MobFox Ad Failed");
					// The listener is cleared before rolling over, so this banner reports no
					// further events to the layout.
					mBanner.setBannerListener(null);
					mAdWhirlLayout.rollover();
				}

				public void bannerLoadSucceeded() {
					Log.d("AdWhirl SDK","MobFox Ad Received");

	                 mBanner.setBannerListener(null);
	                 // Success clears the layout's rollover state before the view is shown, so the
	                 // next failure starts a fresh rollover.
	                 mAdWhirlLayout.adWhirlManager.resetRollover();
	                 // The view swap is posted to the layout's handler rather than done here, so
	                 // it runs on that handler's thread instead of the SDK callback's.
	                 mAdWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirlLayout, mBanner));
	                 // Queues the next rotation after a delay, so this banner stays up until then.
	                 mAdWhirlLayout.rotateThreadedDelayed();
	        
				}

				 public void noAdFound() {
					Log.d("AdWhirl SDK","MobFox No Ad Found");
					mBanner.setBannerListener(null);
					mAdWhirlLayout.rollover();
				}
		    });

			// The listener is registered before the request starts, so no result can arrive
			// without a listener in place.
			mBanner.loadNextAd();
		}
	}
	
	MobclixMMABannerXLAdView cBanner;
	public void mobclixBanner(){
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(mActivity);
		if(webViewDB == null){
			mAdWhirlLayout.rollover();	
		}
		else 
		{
			cBanner = new MobclixMMABannerXLAdView(mActivity);
			cBanner.addMobclixAdViewListener(new MobclixAdViewListener() 
			{
				public String keywords() 
				{
					return null;
				}

				public void onAdClick(MobclixAdView arg0) {
					Log.d("AdWhirl SDK","Mobclix Ad Clicked");
				}

				public void onCustomAdTouchThrough(MobclixAdView arg0,
						String arg1) {
				}

				// arg1 is logged as the failure code; the clear-and-rollover steps match the other
				// networks.
				public void onFailedLoad(MobclixAdView arg0, int arg1) {
					Log.d("AdWhirl SDK","Mobclix Ad Failed "+arg1);
					cBanner.addMobclixAdViewListener(null);
					mAdWhirlLayout.rollover();	
		
				}

				public boolean onOpenAllocationLoad(MobclixAdView arg0, int arg1) {
					return true;
				}

				public void onSuccessfulLoad(MobclixAdView arg0) {
					Log.d("AdWhirl SDK","Mobclix Ad Received");

	                 // Uses the same success steps as MobFox, with cBanner as the view handed to
	                 // the layout.
	                 cBanner.addMobclixAdViewListener(null);
	                 mAdWhirlLayout.adWhirlManager.resetRollover();
	                 mAdWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirlLayout, cBanner));
	                 mAdWhirlLayout.rotateThreadedDelayed();
				}

				public String query() 
				{
					return null;
				}
				
			});
	
		}
	}
	
	AdView tBanner;
	public void tapitBanner(){
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(mActivity);
		if(webViewDB == null){
			mAdWhirlLayout.rollover();	
		}
		else 
		{
	        String TAPIT_SITE_ID = "YOUR_TAPIT_SITE_ID";
			tBanner = new AdView(mActivity, TAPIT_SITE_ID);
			tBanner.setBannerAnimationEnabled(false);
			tBanner.setOpenInInternalBrowser(true);
	        tBanner.setUpdateTime(0);
	        tBanner.update(true);
			tBanner.setOnAdDownload(new AdViewCore.OnAdDownload()
			{
	
				public void begin() {
					Log.d("AdWhirl SDK","TapIt Begin");					
				}
		
				// TapIt reports the end of a download through end(), which is treated as success;
				// begin() only logs.
				public void end() {
					Log.d("AdWhirl SDK","TapIt Success");	
					tBanner.setOnAdDownload(null);
	                mAdWhirlLayout.adWhirlManager.resetRollover();
	                mAdWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirlLayout, tBanner));
	                mAdWhirlLayout.rotateThreadedDelayed();
				}
		
				// Any error string is logged only as a generic failure before rolling over.
				public void error(String arg0) {
					Log.d("AdWhirl SDK","TapIt Failure");
					tBanner.setOnAdDownload(null);
					mAdWhirlLayout.rollover();	
				}
			
			});
		}

	}
	AdfonicAdView aBanner;
	public void adfonicBanner(){
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(mActivity);
		if(webViewDB == null){
			mAdWhirlLayout.rollover();	
		}
		else 
		{ 
	         String ADFONIC_ADSLOT_ID = "YOUR_ADFONIC_ADSLOT_ID";

	         // Adfonic takes its settings as a map of strings, including booleans as "false" and a
	         // 300 by 50 size.
	         HashMap<String, String> mapAdfonicValues = new HashMap<String,String>();
	         mapAdfonicValues.put("adfonic_adslot_id", ADFONIC_ADSLOT_ID);
	         mapAdfonicValues.put("show_progress_dialog", "false");
	         mapAdfonicValues.put("test_mode", "false");
	         mapAdfonicValues.put("refresh_ad", "false");
	         mapAdfonicValues.put("ad_width", "300");
	         mapAdfonicValues.put("ad_height", "50");
			 aBanner = new AdfonicAdView(mActivity, mapAdfonicValues);
			 aBanner.setAdfonicAdListener(new AdfonicAdListener(){

				 public void AdfonicAdFailed() {
					 Log.d("AdWhirl SDK","Adfonic Ad Failed");
					 aBanner.setAdfonicAdListener(null);
					 mAdWhirlLayout.rollover();
				 }

				 public void AdfonicAdReturned() {
					 Log.d("AdWhirl SDK","Adfonic Ad Returned");
	                 aBanner.setAdfonicAdListener(null);
	                 mAdWhirlLayout.adWhirlManager.resetRollover();
	                 mAdWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirlLayout, aBanner));
	                 mAdWhirlLayout.rotateThreadedDelayed();

				 }
				 
			 });
			 
			// This view is added to the layout at once, before a result arrives; on success it is
			// also posted through ViewAdRunnable.
			mAdWhirlLayout.addView(aBanner);
		}
	}
	
	InneractiveAdView iBanner;
	public void inneractiveBanner(){
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(mActivity);
		if(webViewDB == null){
			mAdWhirlLayout.rollover();	
		}
		else 
		{
	        String INNERACTIVE_PUBLISHER_ID = "YOUR_INNERACTIVE_APP_ID";
			iBanner = InneractiveAdComponent.getAdView(mAdWhirlLayout.getContext(), INNERACTIVE_PUBLISHER_ID , (byte)0, 0);
			iBanner.setListener(new InneractiveAdEventsListener(){
	        	 public void inneractiveOnClickAd(InneractiveAdView adView) {
	        		 Log.d("AdWhirl SDK","Inneractive Ad Clicked");
	        	 }
				public void inneractiveOnFailedToReceiveAd(InneractiveAdView adView) 
				{
	        		 Log.d("AdWhirl SDK","Inneractive Faileded");
	                 iBanner.setListener(null);
	                 mAdWhirlLayout.rollover();
				}

				public void inneractiveOnReceiveAd(InneractiveAdView adView) {
	        		 Log.d("AdWhirl SDK","Inneractive Receive Ad");
	                 iBanner.setListener(null);
	                 mAdWhirlLayout.adWhirlManager.resetRollover();
	                 mAdWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirlLayout, iBanner));
	                 mAdWhirlLayout.rotateThreadedDelayed();

				}

				// A default ad is handled exactly like a received ad, so it also counts as success
				// and resets rollover.
				public void inneractiveOnReceiveDefaultAd(InneractiveAdView arg0) {
					Log.d("AdWhirl SDK","Inneractive Receive Ad");
	                 iBanner.setListener(null);
	                 mAdWhirlLayout.adWhirlManager.resetRollover();
	                 mAdWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirlLayout, iBanner));
	                 mAdWhirlLayout.rotateThreadedDelayed();
				}

			});
		}

	}
	
	/**
	 * Required by the AdWhirl interface; it does nothing here.
	 */
	public void adWhirlGeneric() {}
}
