package ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's concrete banner view; see BaseAdView.
 */
public class AdView extends BaseAdView {
	public AdView(Context context) {
		super(context);
	}
}
