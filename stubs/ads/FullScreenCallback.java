package ads;

/**
 * Stand-in for the ad SDK's full-screen content callback: each method does nothing unless the
 * caller overrides it.
 */
public class FullScreenCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent() {
	}
}
