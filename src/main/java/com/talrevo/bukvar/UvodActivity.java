package com.talrevo.bukvar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RadioGroup;
import android.widget.Switch;

import ads.AdSize;

/**
 * The menu: opens the four screens, chooses the script ("pismo": "" Cyrillic, "l" Latin, "a"
 * English) and turns sound and vibration on and off. It also tells the screens whether the app
 * runs on a TV.
 */
public class UvodActivity extends Activity {
	public static boolean tvMode;

	@Override
	protected void onCreate(Bundle myData) {
		super.onCreate(myData);
		setContentView(R.layout.activity_uvod);
		tvMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		findViewById(R.id.slova).setOnClickListener(v -> startActivity(new Intent(this, MainActivity.class)));
		findViewById(R.id.slicice).setOnClickListener(v -> startActivity(new Intent(this, SliciceActivity.class)));
		findViewById(R.id.igra).setOnClickListener(v -> startActivity(new Intent(this, IgraActivity.class)));
		findViewById(R.id.test).setOnClickListener(v -> startActivity(new Intent(this, TestActivity.class)));

		final RadioGroup scriptChoice = findViewById(R.id.pismo);
		String script = sharedPref.getString("pismo", "a");
		scriptChoice.check(script.equals("") ? R.id.cirilica : script.equals("l") ? R.id.latinica : R.id.engleski);
		scriptChoice.setOnCheckedChangeListener((group, id) -> sharedPref.edit()
				.putString("pismo", id == R.id.cirilica ? "" : id == R.id.latinica ? "l" : "a").apply());

		bindSwitch(R.id.zvuk, "Sound", sharedPref);
		bindSwitch(R.id.vibracija, "Vibracija", sharedPref);
	}

	private void bindSwitch(int id, String key, SharedPreferences sharedPref) {
		final Switch toggle = findViewById(id);
		toggle.setChecked(sharedPref.getBoolean(key, true));
		toggle.setOnCheckedChangeListener((button, on) -> sharedPref.edit().putBoolean(key, on).apply());
	}

	/**
	 * The banner size for the screen's width in the given orientation. Every caller passes false
	 * as the flag, which changes nothing.
	 */
	public static AdSize adSizeFor(Activity activity, boolean landscape, boolean flag) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = landscape ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
		return new AdSize((int) (width / metrics.density), 50);
	}
}
