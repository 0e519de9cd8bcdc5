package interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.AdRequest;
import ads.FullScreenCallback;

/**
 * Stand-in for the ad SDK's interstitial (the SDK is not served; no network): it loads at once,
 * and showing it logs "interstitial shown" under the tag "Ads", then tells the callback that
 * it was shown and closed.
 */
public class InterstitialAd {
	private FullScreenCallback callback;

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
		loadCallback.onAdLoaded(new InterstitialAd());
	}

	public void setFullScreenContentCallback(FullScreenCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		Log.i("Ads", "interstitial shown");
		if (callback != null) {
			callback.onAdShowedFullScreenContent();
			callback.onAdDismissedFullScreenContent();
		}
	}
}
