package ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view (the SDK is not served; no network): loadAd() loads at
 * once and shows a grey box of the banner's size.
 */
public abstract class BaseAdView extends FrameLayout {
	private AdSize adSize;

	public BaseAdView(Context context) {
		super(context);
	}

	/** The stand-in serves every ad unit alike. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
		setBackgroundColor(Color.LTGRAY);
	}
}
