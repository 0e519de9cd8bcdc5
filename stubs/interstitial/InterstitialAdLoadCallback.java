package interstitial;

import ads.LoadAdError;

/**
 * Stand-in for the ad SDK's interstitial load callback.
 */
public interface InterstitialAdLoadCallback {
	void onAdLoaded(InterstitialAd ad);

	void onAdFailedToLoad(LoadAdError loadAdError);
}
