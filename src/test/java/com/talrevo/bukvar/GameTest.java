/*
 * Plays the letter game after choosing English on the menu. asked() learns which letter a tap on
 * the question named by matching App's last clip against the "slovo<n>a" resources, and answer()
 * taps the question and then an option whose text does or doesn't match that letter, ignoring
 * case. The tests check the options, sounds, vibration, score, level, the game-over image and its
 * ad, that switches turned off on the menu silence the game, and what a rotation keeps. open()
 * takes a menu so that a test can change its switches first.
 */
package com.talrevo.bukvar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 5: the letter game. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The four option views, in the order answer() tries them.
	 */
	private static final int[] OPTIONS = {R.id.prvoSlovo, R.id.drugoSlovo, R.id.treceSlovo, R.id.cetvrtoSlovo};
	private ActivityController<IgraActivity> controller;
	private IgraActivity game;

	private void open(Activity menu) {
		controller = App.open(menu, R.id.engleski, R.id.igra);
		game = controller.get();
	}

	/** The letter whose clip the question played. */
	private String asked() {
		// Index i maps to clip slovo(i+1)a, e.g. i = 0 gives slovo1a; a clip not of a letter fails
		// the test.
		String[] letters = game.getResources().getStringArray(R.array.alphabet);
		for (int i = 0; i < letters.length; i++)
			if (App.lastClipIs("slovo" + (i + 1) + "a")) return letters[i];
		throw new AssertionError("no letter clip played");
	}

	/** Taps the question, then the right or a wrong option. */
	private void answer(boolean right) {
		// The tap plays the letter's clip, which asked() reads right after.
		game.findViewById(R.id.question).performClick();
		String asked = asked();
		// Clicks the first option whose match equals right; if none matches, nothing is clicked.
		for (int option : OPTIONS)
			if (App.text(game, option).equalsIgnoreCase(asked) == right) {
				game.findViewById(option).performClick();
				return;
			}
	}

	private Vibrator vibrator() {
		return (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void rightAndWrongAnswers() {
		open(App.menu());
		// Off TV the banner container holds one child.
		assertEquals(1, ((ViewGroup) game.findViewById(R.id.bannerAdContainer)).getChildCount());
		game.findViewById(R.id.question).performClick();
		String asked = asked(), first = App.text(game, OPTIONS[0]);
		HashSet<String> shown = new HashSet<>();
		int right = 0;
		for (int option : OPTIONS) {
			String letter = App.text(game, option);
			shown.add(letter);
			if (letter.equalsIgnoreCase(asked)) right++;
			// Every option shares the case of the first, so all are capitals or all small.
			assertEquals(first.toUpperCase().equals(first), letter.toUpperCase().equals(letter));
		}
		assertEquals(4, shown.size());
		assertEquals(1, right);

		answer(true);
		// A right answer plays the yes clip indexed by yesSoundIndex and vibrates 0, 100, 100, 100
		// ms.
		assertTrue(App.lastClipIs("yes" + IgraActivity.yesSoundIndex));
		assertArrayEquals(new long[]{0, 100, 100, 100}, shadowOf(vibrator()).getPattern());
		answer(true);
		assertEquals("2", App.text(game, R.id.score));
		assertEquals("1", App.text(game, R.id.level));
		// The second right answer raises the level to 1 and shows the big star, which is gone
		// within 3.5 s.
		assertEquals(View.VISIBLE, game.findViewById(R.id.velikaZvezda).getVisibility());
		App.idle(3500);
		assertEquals(View.GONE, game.findViewById(R.id.velikaZvezda).getVisibility());

		answer(false);
		// A wrong answer plays the no clip, vibrates 600 ms and shows the "nea" game-over image.
		assertTrue(App.lastClipIs("no" + IgraActivity.noSoundIndex));
		assertEquals(600, shadowOf(vibrator()).getMilliseconds());
		assertEquals(View.VISIBLE, game.findViewById(R.id.gameOver).getVisibility());
		assertEquals("nea", App.shown(game.findViewById(R.id.gameOver)));
		// Tapping game over logs one ad; within 1.1 s it turns INVISIBLE and score and level are
		// 0, so the next right answer scores 1.
		game.findViewById(R.id.gameOver).performClick();
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
		App.idle(1100);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.gameOver).getVisibility());
		assertEquals("0", App.text(game, R.id.score));
		assertEquals("0", App.text(game, R.id.level));
		answer(true);
		assertEquals("1", App.text(game, R.id.score));
		controller.pause().stop().destroy();
		// After destroy and five idle seconds nothing is left scheduled on the main looper.
		App.idle(5000);
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void levelRisesAtTwoSixTwelveTwenty() {
		open(App.menu());
		List<Integer> rises = new ArrayList<>();
		for (int score = 1; score <= 20; score++) {
			String level = App.text(game, R.id.level);
			answer(true);
			// Records the score at which the level text changed; the gaps between rises grow by
			// two: 2, 4, 6, 8.
			if (!App.text(game, R.id.level).equals(level)) rises.add(score);
		}
		assertEquals(List.of(2, 6, 12, 20), rises);
	}

	@Test
	public void soundAndVibrationFollowTheMenuSwitches() {
		Activity menu = App.menu();
		// Both switches start on, as the menu reads them with default true, so one click turns
		// each off.
		menu.findViewById(R.id.zvuk).performClick();
		menu.findViewById(R.id.vibracija).performClick();
		open(menu);
		answer(true);
		assertEquals("1", App.text(game, R.id.score));
		// The only clip is the question's letter; no yes clip plays and no vibration pattern is
		// set.
		assertEquals(1, App.clips.size());
		assertNull(shadowOf(vibrator()).getPattern());
	}

	@Test
	public void rotationKeepsQuestionScoreAndLevel() {
		open(App.menu());
		answer(true);
		answer(true);
		// The question is tapped so fresh options are on screen before the rotation.
		game.findViewById(R.id.question).performClick();
		String[] before = new String[OPTIONS.length];
		for (int i = 0; i < OPTIONS.length; i++) before[i] = App.text(game, OPTIONS[i]);
		RuntimeEnvironment.setQualifiers("+land");
		game = controller.recreate().get();
		for (int i = 0; i < OPTIONS.length; i++) assertEquals(before[i], App.text(game, OPTIONS[i]));
		assertEquals("2", App.text(game, R.id.score));
		assertEquals("1", App.text(game, R.id.level));
		answer(true);
		// Score 3 keeps level 1, as the next rise comes at 6.
		assertEquals("1", App.text(game, R.id.level));
	}
}
