/*
 * Plays the missing-letter quiz. The test knows the word behind each picture by parsing the
 * drawable name slovo<n>slika<m> and reading the script's word list at 3n - (4 - m); the right one
 * of six choices is the one that turns the word's blanks into that entry. The tests check scoring,
 * the star, game over and its ad, that answers lock until the round moves on, the word clip, that
 * every list lines up with its alphabet, and what a rotation keeps. open() must set words before
 * the screen opens, as entry() reads it.
 */
package com.talrevo.bukvar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageSwitcher;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import letters.DefaultLetters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 6: the missing-letter quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * The six choice views.
	 */
	private static final int[] CHOICES = {R.id.prvoSlovo, R.id.drugoSlovo, R.id.treceSlovo, R.id.cetvrtoSlovo, R.id.petoSlovo, R.id.sestoSlovo};
	private ActivityController<TestActivity> controller;
	private TestActivity quiz;
	private String[] words;

	private void open(int script) {
		Resources res = App.context().getResources();
		// Cyrillic words come from TestActivity.wordTable, the others from string arrays.
		words = script == R.id.cirilica ? TestActivity.wordTable
				: res.getStringArray(script == R.id.latinica ? R.array.reciLatinica : R.array.reciAlphabet);
		controller = App.open(script, R.id.test);
		quiz = controller.get();
	}

	private String picture() {
		return App.shown(((ImageSwitcher) quiz.findViewById(R.id.slika)).getCurrentView());
	}

	/** The word of the picture shown, from the script's list. */
	private String entry() {
		// Runs of non-digits become spaces, e.g. "slovo2slika3a" gives ["2", "3"].
		String[] number = picture().replaceAll("[^0-9]+", " ").trim().split(" ");
		// n = 2, m = 3 gives 6 - 1 = 5, the zero-based 3(n - 1) + (m - 1); commas between letters
		// are dropped to form the word.
		return words[3 * Integer.parseInt(number[0]) - (4 - Integer.parseInt(number[1]))].replace(",", "");
	}

	private String word() {
		return App.text(quiz, R.id.rec);
	}

	private String[] choices() {
		String[] shown = new String[CHOICES.length];
		for (int i = 0; i < CHOICES.length; i++) shown[i] = App.text(quiz, CHOICES[i]);
		return shown;
	}

	/** The right choice, which fills the blanks into the picture's word, or a wrong one. */
	private View choice(boolean right) {
		for (int id : CHOICES)
			if (word().replace("_", App.text(quiz, id)).equalsIgnoreCase(entry()) == right) return quiz.findViewById(id);
		throw new AssertionError("no such choice");
	}

	@Test
	public void rightAndWrongAnswers() {
		open(R.id.engleski);
		assertTrue(picture().matches("slovo\\d+slika[123]a"));
		// All six choices differ.
		assertEquals(6, new HashSet<>(Arrays.asList(choices())).size());
		String missing = App.text(quiz, choice(true).getId());
		// The right letter is not already in the shown word.
		assertFalse(word().toUpperCase().contains(missing.toUpperCase()));

		choice(true).performClick();
		assertTrue(word().equalsIgnoreCase(entry()));
		// A right answer completes the word, shows tacno, scores 1 and plays the yes clip; 5.1 s
		// later a new word with blanks is up.
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.tacno).getVisibility());
		assertEquals("1", App.text(quiz, R.id.score));
		assertTrue(App.lastClipIs("yes" + TestActivity.yesSoundIndex));
		App.idle(5100);
		assertEquals(View.GONE, quiz.findViewById(R.id.tacno).getVisibility());
		assertTrue(word().contains("_"));
		choice(true).performClick();
		// The second right answer gives level 1 and the big star.
		assertEquals("1", App.text(quiz, R.id.level));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.velikaZvezda).getVisibility());
		App.idle(5100);

		choice(false).performClick();
		// A wrong answer shows "nea" and plays the no clip; tapping it logs an ad and zeroes score
		// and level.
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.gameOver).getVisibility());
		assertEquals("nea", App.shown(quiz.findViewById(R.id.gameOver)));
		assertTrue(App.lastClipIs("no" + TestActivity.noSoundIndex));
		quiz.findViewById(R.id.gameOver).performClick();
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
		assertEquals("0", App.text(quiz, R.id.score));
		assertEquals("0", App.text(quiz, R.id.level));
	}

	@Test
	public void answersLockAndTheRoundMovesOnOnce() {
		open(R.id.cirilica);
		choice(true).performClick();
		// Once answered, another choice is ignored, so the score stays 1.
		quiz.findViewById(CHOICES[0]).performClick();
		assertEquals("1", App.text(quiz, R.id.score));
		// Tapping tacno moves on at once, and the timer doesn't move the round a second time.
		quiz.findViewById(R.id.tacno).performClick();
		String next = word();
		assertTrue(next.contains("_"));
		App.idle(5100);
		assertEquals(next, word());

		choice(false).performClick();
		// In this Cyrillic run at score 1 the image is "ne"; the right choice after it is ignored.
		assertEquals("ne", App.shown(quiz.findViewById(R.id.gameOver)));
		choice(true).performClick();
		quiz.findViewById(R.id.gameOver).performClick();
		// During the 1.1 s fade a right choice still scores nothing; afterwards it counts.
		choice(true).performClick();
		assertEquals("0", App.text(quiz, R.id.score));
		App.idle(1100);
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.gameOver).getVisibility());
		choice(true).performClick();
		assertEquals("1", App.text(quiz, R.id.score));
	}

	@Test
	public void pictureAndDpadUpPlayTheWord() {
		open(R.id.latinica);
		quiz.findViewById(R.id.slika).performClick();
		// The picture's clip bears its drawable's name; DPAD_UP plays it again as a second clip.
		assertTrue(App.lastClipIs(picture()));
		App.key(quiz, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(2, App.clips.size());
		assertTrue(App.lastClipIs(picture()));
	}

	@Test
	public void wordListsLineUpWithTheirScriptsLetters() {
		Resources res = App.context().getResources();
		// Slots expected to be empty, named as their drawables would be.
		List<String> skipped = Arrays.asList("slovo17slika3", "slovo20slika3l", "slovo24slika2a", "slovo24slika3a");
		String[][] lists = {TestActivity.wordTable, res.getStringArray(R.array.reciLatinica), res.getStringArray(R.array.reciAlphabet)};
		String[][] alphabets = {DefaultLetters.letters, res.getStringArray(R.array.abeceda), res.getStringArray(R.array.alphabet)};
		String[] suffixes = {"", "l", "a"};
		for (int s = 0; s < 3; s++) {
			List<String> letters = Arrays.asList(alphabets[s]);
			// Three entries per letter.
			assertEquals(3 * letters.size(), lists[s].length);
			for (int n = 1; n <= letters.size(); n++)
				for (int m = 1; m <= 3; m++) {
					String entry = lists[s][3 * n - (4 - m)];
					if (skipped.contains("slovo" + n + "slika" + m + suffixes[s])) {
						assertEquals("", entry);
						continue;
					}
					// Each entry's first token is the nth letter and every token is a letter of
					// that alphabet; the entry is the failure message.
					String[] tokens = entry.split(",");
					assertEquals(entry, letters.get(n - 1), tokens[0]);
					assertTrue(entry, letters.containsAll(Arrays.asList(tokens)));
				}
		}
	}

	@Test
	public void rotationKeepsTheRound() {
		open(R.id.latinica);
		choice(true).performClick();
		// Moving on first tests the rotation on a round the activity set itself.
		quiz.findViewById(R.id.tacno).performClick();
		String picture = picture(), word = word();
		String[] choices = choices();
		RuntimeEnvironment.setQualifiers("+land");
		quiz = controller.recreate().get();
		assertEquals(picture, picture());
		assertEquals(word, word());
		assertArrayEquals(choices, choices());
		// Picture, word, choices and score all survive the landscape recreate.
		assertEquals("1", App.text(quiz, R.id.score));
	}
}
