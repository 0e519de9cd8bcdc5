/*
 * Checks the menu: which screen each button starts, that the chosen script reaches the browser and
 * is checked on a new menu, that switch changes are saved, and that each screen opens in each
 * script and on a TV. A later App.menu() in a test reads the preferences an earlier one wrote.
 */
package com.talrevo.bukvar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the menu opens the screens, chooses the script and saves the switches. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private static final int[] BUTTONS = {R.id.slova, R.id.slicice, R.id.igra, R.id.test};
	private static final int[] SCRIPTS = {R.id.cirilica, R.id.latinica, R.id.engleski};

	@Test
	public void eachButtonOpensItsScreen() {
		Activity menu = App.menu();
		// In the same order as BUTTONS.
		Class<?>[] screens = {MainActivity.class, SliciceActivity.class, IgraActivity.class, TestActivity.class};
		for (int i = 0; i < BUTTONS.length; i++) {
			menu.findViewById(BUTTONS[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void chosenScriptReachesTheNextScreenAndShowsOnTheMenu() {
		// Last letters in SCRIPTS order, reached by stepping left from the first.
		String[] lastLetters = {"Ш", "Ž", "Z"};
		for (int i = 0; i < SCRIPTS.length; i++) {
			Activity browser = App.open(SCRIPTS[i], R.id.slova).get();
			browser.findViewById(R.id.navigationLeft).performClick();
			assertEquals(lastLetters[i], App.text(browser, R.id.velikoSlovo));
			// A fresh menu reads "pismo" back and checks the matching button.
			assertTrue(((CompoundButton) App.menu().findViewById(SCRIPTS[i])).isChecked());
		}
	}

	@Test
	public void switchesAreSaved() {
		Activity menu = App.menu();
		menu.findViewById(R.id.zvuk).performClick();
		menu.findViewById(R.id.vibracija).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("Sound", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("Vibracija", true));
		// A new menu shows the saved false.
		assertFalse(((CompoundButton) App.menu().findViewById(R.id.zvuk)).isChecked());
	}

	@Test
	public void everyScreenOpensInEveryScriptAndOnTv() {
		// Only checks that setup succeeds for every script and screen.
		for (int script : SCRIPTS)
			for (int button : BUTTONS) App.open(script, button);
		RuntimeEnvironment.setQualifiers("+television");
		for (int button : BUTTONS) {
			Activity screen = App.open(R.id.cirilica, button).get();
			assertTrue(UvodActivity.tvMode);
			// On TV the browser hides navigationLL, and the game and quiz add no banner.
			if (button == R.id.slova) assertEquals(View.GONE, screen.findViewById(R.id.navigationLL).getVisibility());
			if (button == R.id.igra || button == R.id.test)
				assertEquals(0, ((ViewGroup) screen.findViewById(R.id.bannerAdContainer)).getChildCount());
		}
	}
}
