/*
 * Creates one banner ad view, either a MoPub banner or an AdMob banner as the mopub flag says, and
 * starts loading an ad as soon as it is built. When makeVisible is set, a task on the constructor
 * thread's Handler reschedules itself and flips the banner between visible and invisible at
 * randomized intervals, and setVisible posts to the same Handler to force a state. The caller
 * places the view from getAdView and sizes around getSize, and pause and release are meant to
 * follow its lifecycle; release also ends the toggle loop. A static helper returns the newer of
 * the GPS and network last-known locations.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.solsadex.android.engine.R;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

public class Advert implements MoPubView.BannerAdListener {
	
	/**
	 * Holds a MoPubView when mopub is true and an AdView otherwise; every cast in this class
	 * depends on that pairing.
	 */
	private View adView;
	private DisplayMetrics displayMetrics;
	/**
	 * Set only by release; the toggle task checks it before acting and before scheduling itself
	 * again.
	 */
	private boolean released = false;
	private boolean mopub;
	/**
	 * The last state asked for through setVisible; while it is false the toggle task keeps the
	 * banner invisible instead of flipping it.
	 */
	private boolean visible = true;
	/**
	 * Created on the constructor's thread, so the toggle task and setVisible updates both run on
	 * that thread's looper.
	 */
	private Handler handler;
	
	
	public Advert(final Activity activity, boolean mopub, final boolean makeVisible){
		this.mopub = mopub;
		displayMetrics = activity.getResources().getDisplayMetrics();		
		
		// VERSION.SDK is the API level as a string, so it is parsed before the comparison below.
		int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		
		if (mopub){
			adView = new MoPubView(activity);
			((MoPubView)adView).setBannerAdListener(this);
		} else {
			AdView av = new AdView(activity);
			av.setAdSize(AdSize.BANNER);
			av.setAdUnitId(activity.getString(R.string.admob_publisher_id));
			adView = av;
		}

		// ICE_CREAM_SANDWICH_MR1 is API 15, so AdvertFixer is applied only on API 16 and newer.
		if (sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			new AdvertFixer(adView);
		}

			
		// The ad unit id and, for MoPub, the listener are set before loadAd, so the first request
		// carries them.
		if (mopub){
			((MoPubView) adView).setAdUnitId(activity.getString(R.string.ads_id));
			((MoPubView) adView).loadAd();
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();                                                                                     
			((AdView)adView).loadAd(adRequest);
		}
		
		handler = new Handler();
		
		if (makeVisible){
			// The first run comes (RandomGenerator.nextInt(30) + 20) seconds after construction; a
			// draw of 10 gives 30 * 1000 = 30000 ms.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (!released){
						try {
							if (visible){
								if (adView.getVisibility() == View.INVISIBLE){
									adView.setVisibility(View.VISIBLE);
								} else {
									adView.setVisibility(View.INVISIBLE);
								}
							} else {
								adView.setVisibility(View.INVISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The task schedules itself again only inside the not-released branch, so
						// the chain stops at the first run after release.
						handler.postDelayed(this, (RandomGenerator.nextInt(30) + 20) * 1000);
					}
					
				}
			}, (RandomGenerator.nextInt(30) + 20) * 1000);
		}
		
	}
	
	
	public void release(){
		released = true;
		
		if (mopub){
			((MoPubView) adView).destroy();
		} else {
			try {
				((AdView) adView).destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Only the AdMob view is paused; for MoPub this does nothing.
	 */
	public void pause(){
		if (!mopub){
			((AdView) adView).pause();
		}
	}

	
	/**
	 * Posting lets this be called from any thread, and the flag is written inside the same
	 * runnable so the toggle task sees it in order with the visibility change.
	 */
	public void setVisible(final boolean visible){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					Advert.this.visible = visible;
					if (visible){
						adView.setVisibility(View.VISIBLE);
					} else {
						adView.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	public View getAdView(){
		return this.adView;
	}

	

    public static Location getLastKnownLocation(Context ctx) {
         Location newest = null;
         LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
         
         Location bestGps = null;
         
         // GPS
         try {
        	 // A SecurityException or IllegalArgumentException leaves bestGps null, so that
        	 // provider simply drops out of the choice below.
        	 bestGps = lm.getLastKnownLocation (LocationManager.GPS_PROVIDER);
         } catch (SecurityException e){
        	 Log.d("Ads", "Failed to retrieve GPS location: access appears to be disabled.");
         } catch (IllegalArgumentException e){
        	 Log.d("Ads", "Failed to retrieve GPS location: device has no GPS provider.");
         }

         Location bestNet = null;
         
         // Network
         try {
        	 // The network provider is queried only when it is enabled; otherwise bestNet stays
        	 // null.
        	 if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        		 bestNet = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        	 }
         } catch (SecurityException e){
        	 Log.d("Ads", "Failed to retrieve network location: access appears to be disabled.");
         } catch (IllegalArgumentException e){
        	 Log.d("Ads", "Failed to retrieve network location: device has no network provider.");
         }
         
         // Returns null when neither provider has a fix. When both do, GPS wins only if strictly
         // newer: GPS at time 1000 and network at 1000 yields the network fix.
         if ((bestGps == null) && (bestNet == null)) {
              return null;
         } else if ((bestGps != null) && (bestNet != null)) {
              // Both exist, go with the newer one.
              if (bestGps.getTime() > bestNet.getTime()) {
                   newest = bestGps;
              } else {
                   newest = bestNet;
              }
         } else if (bestGps != null) {
         // Only use GPS one if it exists
              newest = bestGps;
         } else {
         // Only use NetWork one if GPS does not exist.
              newest = bestNet;
         }
         return newest;
    }


	public V2d getSize() {
		// Height is 0 before layout, so the size falls back to a 320x50 dp banner in pixels; at
		// density 2.0 that is 640x100.
		if (adView.getHeight() == 0){
			int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, displayMetrics);
			int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
			
			return new V2d(w, h);
		}
		
		return new V2d(adView.getWidth(), adView.getHeight());
	}


	/**
	 * Of the MoPub callbacks only a click is acted on, by logging it; load, failure, expand and
	 * collapse are ignored.
	 */
	@Override
	public void onBannerLoaded(MoPubView banner) {
		
	}


	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		
	}


	@Override
	public void onBannerClicked(MoPubView banner) {
		L.d(this, "banner clicked!!!!!");
	}


	@Override
	public void onBannerExpanded(MoPubView banner) {
		
	}


	@Override
	public void onBannerCollapsed(MoPubView banner) {
		
	}

}
