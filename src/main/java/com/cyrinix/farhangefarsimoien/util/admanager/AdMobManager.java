/*
 * Keeps one shared manager that loads and shows a full-screen interstitial ad and two banner
 * AdViews: an adaptive anchored banner and a medium-rectangle one. Each ad unit id comes from the
 * Ad object stored in preferences when there is one, otherwise from a string resource. The
 * interstitial is loaded with loadInterstitialAd, shown with showInterstitialAd, and reloaded each
 * time it closes. Each banner is created and loaded by its request method, which must run before
 * its show method moves that view into a container. The interstitial's load results are also
 * written to a flag in preferences.
 */
package com.cyrinix.farhangefarsimoien.util.admanager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Ad;
import com.cyrinix.farhangefarsimoien.util.PreferenceManager;

public class AdMobManager {

    private static final String TAG = AdMobManager.class.getSimpleName();
	/**
	 * Set by the rate banner's listener when its ad loads; showRateBanner checks it and clears it.
	 */
	public boolean rateLoaded = false;
	/**
	 * When true, the next interstitial load shows the ad right away and clears this flag.
	 */
	public boolean adRequest = false;
	/**
	 * Built from the first Context passed to getInstance; contexts passed on later calls are
	 * ignored.
	 */
	private static AdMobManager mInstance;
	private final PreferenceManager shared;
	private final InterstitialAd mInterstitialAd;
	private IInterstitialListener mInterstitialListener;
	private final Context context;
	private IBannerListener bannerListener;
	AdView bannerView;
	AdView rateView;

	private AdMobManager(Context context) {
		this.context = context;
		shared = PreferenceManager.getInstance(context);
		mInterstitialAd = new InterstitialAd(context);
		String interstitialId = context.getString(R.string.ain);
		Ad ad = shared.getAdObj();

		if (ad != null) {
			// Whenever a stored Ad exists, its id replaces the resource id, even if that id is
			// null.
			interstitialId = ad.getInter_id();
		}
		mInterstitialAd.setAdUnitId(interstitialId);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Starts loading the next ad before the caller hears of the close, so a later show
				// call can find it loaded.
				loadInterstitialAd();
				if (mInterstitialListener != null) {
					mInterstitialListener.onAdClosed();
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (adRequest) {
					// Cleared before show so that a later load does not show the ad again.
					adRequest = false;
					mInterstitialAd.show();
					shared.setInterFlag(false);
				}
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				// A failed load sets the preference flag to true; showing from onAdLoaded sets it
				// back to false.
				shared.setInterFlag(true);
			}
		});
	}

	public static AdMobManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AdMobManager(context);
		}
		return mInstance;
	}

	public void loadInterstitialAd() {
		// Skips the request while a load is running or an ad is waiting, so requests are not
		// duplicated.
		if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

	public void showInterstitialAd(IInterstitialListener listener) {
		// Stored before branching so that onAdClosed from the interstitial listener reaches this
		// caller.
		this.mInterstitialListener = listener;
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else if (mInterstitialAd.isLoading()) {
			// The ad is not shown when this load ends unless adRequest is true by then.
			shared.setInterFlag(true);
			if (mInterstitialListener != null) {
				mInterstitialListener.onAdLoading();
			}
		} else {
			if (mInterstitialListener != null) {
				mInterstitialListener.onAdNotLoaded();
			}
		}
	}

	public void requestBanner(Activity mActivity) {
		String banner_id = mActivity.getString(R.string.abnt);
		Ad ad = shared.getAdObj();
		// A new view replaces the field on each call, so the view that was shown before is no
		// longer referenced here.
		bannerView = new AdView(mActivity);
		if (ad != null) {
			// Unlike the rate banner, the stored id is used only when it is non-null.
			if (ad.getBanner_id() != null) {
				banner_id = ad.getBanner_id();
			}
		}
		bannerView.setAdUnitId(banner_id);
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize(mActivity);
		bannerView.setAdSize(adSize);
		bannerView.loadAd(adRequest);
		Log.d("BANNER","request banner");
	}

	public void showAdmobBannerAd(ViewGroup adHolder,
								  IBannerListener bannerListener) {
		Log.d("BANNER","show banner");
		adHolder.removeAllViews();
		// Detaches the view from its old parent first, because a view can have only one parent.
		moveAdView(bannerView, adHolder);
		this.bannerListener = bannerListener;
		// Attached after loading started in requestBanner, so a failure that arrives before this
		// call is not reported.
		bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				bannerListener.onBannerFailed();
			}

		});
	}

	private AdSize getAdSize(Activity mActivity) {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Width converted to dp: for example, 1080 px at density 2.625 gives 411 dp.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
	}

	public void requestRateBanner(Context context) {
		String rate_id = context.getString(R.string.arbnt);
		Ad ad = shared.getAdObj();
		rateView = new AdView(context);
		if (ad != null)
			rate_id = ad.getRate_id();
		rateView.setAdUnitId(rate_id);
		rateView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		rateView.loadAd(adRequest);
		// Registered after loadAd; rateLoaded changes only when the load finishes.
		rateView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				rateLoaded = true;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				rateLoaded = false;
				Log.d("rateBanner", "failed" + loadAdError);
			}
		});
	}

	public void showRateBanner(RelativeLayout adCover, Context context, ProgressBar mAdProgress) {
		if (!rateLoaded) {
			// Replaces rateView with a new view that is still loading, and that is the view added
			// below.
			requestRateBanner(context);
		} else {
			// A loaded ad is shown once; the next call requests a fresh one.
			rateLoaded = false;
		}
		mAdProgress.setVisibility(View.INVISIBLE);
		moveAdView(rateView, adCover);
	}

	// an ad view is kept across screens and dialogs: take it out of the one that held it before
	private void moveAdView(AdView adView, ViewGroup container) {
		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		container.addView(adView);
	}

	public interface IBannerListener {
		void onBannerFailed();
	}

	public interface IInterstitialListener {
		void onAdLoading();
		void onAdClosed();
		void onAdNotLoaded();
	}


}
