package animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Starts property animations of a view.
 */
public class ViewPropertyAnimation {
	public static ViewPropertyAnimator animate(View view) {
		return view.animate();
	}
}
