package j0;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view (the SDK is not served; no network): b() loads at once
 * and shows a grey box of the banner's size.
 */
public abstract class k_2 extends FrameLayout {
    private g_2 adSize;

    public k_2(Context context) {
        super(context);
    }

    /** The stand-in serves every ad unit alike. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public void b(f_2 request) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
        setBackgroundColor(Color.LTGRAY);
    }
}
