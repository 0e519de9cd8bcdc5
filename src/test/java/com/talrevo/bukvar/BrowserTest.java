/*
 * Drives the letter browser from the menu with the English script chosen, then checks by keys,
 * clicks, touches and swipes which letter pair and picture it shows, which clips it plays, when
 * its arrow panel blinks, how often it logs an ad and what a rotation keeps. The helpers read
 * state back from the views and from the "Ads" log tag. Each test must call open() first, since
 * only it sets the controller and activity fields.
 */
package com.talrevo.bukvar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Jobs 2 and 3: the letter browser and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/**
	 * Kept so a test can pause, destroy or recreate the activity; browser must be reassigned after
	 * a recreate.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity browser;

	private void open() {
		controller = App.open(R.id.engleski, R.id.slova);
		browser = controller.get();
	}

	/**
	 * Capital then small letter, e.g. "Aa" for the first English letter.
	 */
	private String letters() {
		return App.text(browser, R.id.velikoSlovo) + App.text(browser, R.id.maloSlovo);
	}

	private String picture() {
		return App.shown(((ImageSwitcher) browser.findViewById(R.id.Switcher)).getCurrentView());
	}

	/**
	 * All events carry down and event time 0 and no meta state.
	 */
	private void touch(int action, float x, float y) {
		browser.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Down at (160, 200), then a move and an up at the same offset; e.g. swipe(0, 150) drags 150
	 * px down.
	 */
	private void swipe(float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		touch(MotionEvent.ACTION_MOVE, 160 + dx, 200 + dy);
		touch(MotionEvent.ACTION_UP, 160 + dx, 200 + dy);
	}

	/**
	 * Counts every log line under the "Ads" tag written so far.
	 */
	private int adsShown() {
		return ShadowLog.getLogsForTag("Ads").size();
	}

	@Test
	public void lettersWrapAndPlay() {
		open();
		assertEquals("Aa", letters());
		// Stepping left from the first letter wraps to the last, and right from the last back to
		// the first.
		browser.findViewById(R.id.navigationLeft).performClick();
		assertEquals("Zz", letters());
		App.key(browser, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Aa", letters());
		App.key(browser, KeyEvent.KEYCODE_DPAD_CENTER);
		// English clips end in "a"; letter 1 gives slovo1a.
		assertTrue(App.lastClipIs("slovo1a"));
		App.idle(1000);
		// One second on, the capital has turned a full 360 degrees about its Y axis.
		assertEquals(360f, browser.findViewById(R.id.velikoSlovo).getRotationY(), 0);
	}

	@Test
	public void picturesWalkAcrossLetters() {
		open();
		browser.findViewById(R.id.navigationSlike).performClick();
		assertEquals("slovo1slika1a", picture());
		// Three pictures per letter: 1.1 to 1.2 to 1.3, and the third step reaches 2.1 and the
		// next letter.
		for (int i = 0; i < 3; i++) App.key(browser, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("slovo2slika1a", picture());
		assertEquals("Bb", letters());
		browser.findViewById(R.id.navigationLeft).performClick();
		// Going back from picture 2.1 lands on 1.3 and brings the letter back to "Aa".
		assertEquals("slovo1slika3a", picture());
		assertEquals("Aa", letters());
		// A tap is a down and an up at one point; it plays the clip of the picture shown.
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		touch(MotionEvent.ACTION_UP, 160, 200);
		assertTrue(App.lastClipIs("slovo1slika3a"));
		App.key(browser, KeyEvent.KEYCODE_DPAD_DOWN);
		// DPAD_DOWN leaves picture mode, and DPAD_UP comes back at the letter's first picture.
		assertNull(picture());
		App.key(browser, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("slovo1slika1a", picture());
	}

	@Test
	public void swipeDirections() {
		open();
		// Down opens pictures, left goes on, right goes back, up closes them, and the diagonal
		// left-up swipe moves to the next letter.
		swipe(0, 150);
		assertEquals("slovo1slika1a", picture());
		swipe(-150, 0);
		assertEquals("slovo1slika2a", picture());
		swipe(150, 0);
		assertEquals("slovo1slika1a", picture());
		swipe(0, -150);
		assertNull(picture());
		swipe(-150, -150);
		assertEquals("Bb", letters());
	}

	@Test
	public void arrowsBlinkAfterTenQuietSeconds() {
		open();
		View arrows = browser.findViewById(R.id.tabelaStrelice);
		// Each touch restarts a ten-second quiet wait, after which the arrows blink in 600 ms
		// steps.
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		App.idle(10_100);
		assertEquals(View.VISIBLE, arrows.getVisibility());
		App.idle(600);
		assertEquals(View.GONE, arrows.getVisibility());
		App.idle(600);
		assertEquals(View.VISIBLE, arrows.getVisibility());
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		assertEquals(View.GONE, arrows.getVisibility());
		App.idle(10_100);
		assertEquals(View.VISIBLE, arrows.getVisibility());
		// Three seconds into the blinking, the arrows are expected hidden.
		App.idle(3_000);
		assertEquals(View.GONE, arrows.getVisibility());
		controller.pause().stop().destroy();
		// Running what is due and finding no scheduled task shows destroy left no blink timer
		// behind.
		App.idle(0);
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void interstitialEveryTenStepsButNotOnTv() {
		open();
		// Eight steps reach the ninth letter with no ad; the ninth step, onto the tenth letter,
		// logs the first, and ten more log the second.
		for (int i = 0; i < 8; i++) App.key(browser, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, adsShown());
		App.key(browser, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, adsShown());
		// The browser comes back in with the dolazi_sa_vrha enter animation.
		assertEquals(R.anim.dolazi_sa_vrha, shadowOf(browser).getPendingTransitionEnterAnimationResourceId());
		for (int i = 0; i < 10; i++) App.key(browser, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, adsShown());

		// The qualifier only affects activities built after it, so the menu and browser are opened
		// again and tvMode is set; thirty steps log no ad.
		RuntimeEnvironment.setQualifiers("+television");
		open();
		for (int i = 0; i < 30; i++) App.key(browser, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, adsShown());
	}

	@Test
	public void rotationKeepsLetterModeAndPicture() {
		open();
		browser.findViewById(R.id.navigationSlike).performClick();
		// Four steps from 1.1 pass 1.2, 1.3 and 2.1 to 2.2, which must survive the landscape
		// recreate with the letter.
		for (int i = 0; i < 4; i++) browser.findViewById(R.id.navigationRight).performClick();
		RuntimeEnvironment.setQualifiers("+land");
		browser = controller.recreate().get();
		assertEquals("Bb", letters());
		assertEquals("slovo2slika2a", picture());
	}
}
