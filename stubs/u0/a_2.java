package u0;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import j0.f_2;
import j0.l_2;

/**
 * Stand-in for the ad SDK's interstitial (the SDK is not served; no network): b() loads it at
 * once, c() sets its content callback, and e() shows it, which logs "interstitial shown" under the
 * tag "Ads" and tells the callback that it was shown and then closed.
 */
public class a_2 {
    private l_2 callback;

    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void c(l_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        Log.i("Ads", "interstitial shown");
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
