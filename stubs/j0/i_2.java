package j0;

import android.content.Context;

/**
 * Stand-in for the ad SDK's concrete banner view; see k_2.
 */
public class i_2 extends k_2 {
    public i_2(Context context) {
        super(context);
    }
}
