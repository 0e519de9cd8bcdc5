package u0;

import android.app.Activity;
import android.content.Context;

import ads.FullScreenCallback;
import interstitial.InterstitialAd;
import j0.f_2;
import j0.l_2;

/**
 * Stand-in for the ad SDK's interstitial under its short names, the same stand-in as
 * interstitial.InterstitialAd: b() loads it at once, c() sets its content callback, and e() shows
 * it, which tells the callback that it was shown (e()) and then closed (b()).
 */
public class a_2 extends InterstitialAd {
    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void c(l_2 callback) {
        setFullScreenContentCallback(new FullScreenCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.e();
                callback.b();
            }
        });
    }

    public void e(Activity activity) {
        show(activity);
    }
}
