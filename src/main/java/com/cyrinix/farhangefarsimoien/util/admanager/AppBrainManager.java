/*
 * Wraps one AppBrain interstitial and a banner helper behind a lazily created singleton. The
 * constructor builds the interstitial, preloads it at once and, through its done callback,
 * preloads it again after each use. Load events set the shared static flag isLoaded.
 * showAppBrainInterstitialAd shows the ad only when that flag is set and otherwise reports "not
 * loaded" to the caller right away.
 */
package com.cyrinix.farhangefarsimoien.util.admanager;

import android.content.Context;
import android.view.ViewGroup;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

public class AppBrainManager {

	private static final String TAG = AppBrainManager.class.getSimpleName();
	private static AppBrainManager mInstance;
	/**
	 * Set by the load callbacks and read before showing, so a show never waits on a load in
	 * progress.
	 */
	private static boolean isLoaded;
	/**
	 * Replaced on every show call, so only the most recent caller hears close and load-failure
	 * events.
	 */
	private IInterstitialListener mInterstitialListener;
	private final InterstitialBuilder interstitialBuilder;

	public static AppBrainManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppBrainManager(context);
		}
		return mInstance;
	}

	private AppBrainManager(final Context context) {
		interstitialBuilder = InterstitialBuilder.create()
				.setAdId(AdId.LEVEL_COMPLETE)
				.setListener(new InterstitialListener() {
					@Override
					public void onPresented() {
					}

					@Override
					public void onClick() {
					}

					@Override
					public void onDismissed(boolean openedAppStore) {
						if (mInterstitialListener != null)
							mInterstitialListener.onAdClosed();
					}

					@Override
					public void onAdLoaded() {
						isLoaded = true;
					}

					@Override
					public void onAdFailedToLoad(final InterstitialError error) {
						if (mInterstitialListener != null)
							mInterstitialListener.onAdNotLoaded();
						// Clearing the flag makes later show calls report "not loaded" instead of
						// showing.
						isLoaded = false;
					}
				
				}).setOnDoneCallback(new Runnable() {

					@Override
					public void run() {
						// Reloads after each use so the next show call can find an ad ready.
						interstitialBuilder.preload(context);
					}
				}).preload(context);
	}

	public void showAppBrainInterstitialAd(IInterstitialListener listener,
								  Context context) {
		this.mInterstitialListener = listener;
		if (isLoaded) {
			interstitialBuilder.show(context);
		} else {
			if (mInterstitialListener != null) {
				mInterstitialListener.onAdNotLoaded();
			}
		}
	}

	public void showAppBrainBanner(Context context, ViewGroup adCover) {
		// Clearing first keeps repeated calls from stacking banners in the same container.
		adCover.removeAllViews();
		AppBrainBanner banner = new AppBrainBanner(context);
		adCover.addView(banner);
	}

	public interface IInterstitialListener {
		void onAdClosed();

		void onAdNotLoaded();
	}
}
