package com.talrevo.bukvar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app from its launcher as a user would, and records the clips that it plays. */
final class App {
	static final List<DataSource> clips = new ArrayList<>();

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher's activity, as the manifest declares it. */
	static Activity menu() {
		clips.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			clips.add(source);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).get();
	}

	static <T extends Activity> ActivityController<T> open(int script, int button) {
		return open(menu(), script, button);
	}

	/** Chooses a script on the menu, then opens the screen of a menu button. */
	static <T extends Activity> ActivityController<T> open(Activity menu, int script, int button) {
		menu.findViewById(script).performClick();
		menu.findViewById(button).performClick();
		return start(shadowOf(menu).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the last clip played is the raw resource of that name. */
	static boolean lastClipIs(String name) {
		int id = context().getResources().getIdentifier(name, "raw", context().getPackageName());
		return id != 0 && !clips.isEmpty()
				&& clips.get(clips.size() - 1).equals(DataSource.toDataSource("android.resource://" + context().getPackageName() + "/" + id));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The name of the drawable resource an image view shows, or null when it shows none. */
	static String shown(View image) {
		Drawable drawable = ((ImageView) image).getDrawable();
		return drawable == null ? null : context().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}

	static void key(Activity activity, int code) {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
