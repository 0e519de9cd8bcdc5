package ads;

/**
 * Stand-in for the ad SDK's ad request (the SDK is not served; no network). Carries nothing.
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
