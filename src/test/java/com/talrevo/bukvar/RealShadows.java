package com.talrevo.bukvar;

import android.os.CountDownTimer;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that implement nothing, so that the framework's own code runs as on a device:
 * Robolectric's CountDownTimer shadow makes cancel() a no-op, and its ViewAnimator shadow keeps
 * ImageSwitcher.setImageResource and getCurrentView on different children.
 * robolectric.properties names them.
 */
public class RealShadows {
	@Implements(CountDownTimer.class)
	public static class RealCountDownTimer {
	}

	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}
}
