package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for androidx.core's ContextCompat (androidx is not served): the one member the app
 * calls, handed on to the framework.
 */
public class ContextCompat {
	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}
}
