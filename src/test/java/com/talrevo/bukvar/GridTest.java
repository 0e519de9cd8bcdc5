/*
 * Opens the letter grid from the menu and reads its tiles through the view tree: table() is the
 * first child of the content root's first child, and each tile is a TextView in one of its rows.
 * The tests check that tiles fill in one at a time, the rows and columns per script and
 * orientation, that a tap opens the browser at the tile's letter, the focus background, and the ad
 * on back.
 */
package com.talrevo.bukvar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 4: the letter grid. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {
	private Activity grid;

	private ViewGroup table() {
		// Relies on the layout nesting the table as the first child of the root view.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	private TextView tile(int row, int column) {
		return (TextView) ((ViewGroup) table().getChildAt(row)).getChildAt(column);
	}

	/** Runs the main looper's tasks one at a time until the tile shows its letter; gives the time then. */
	private long runUntilShown(TextView tile) {
		// Capped at 1000 tasks so a tile that never fills ends the loop; the returned uptime lets
		// tiles be compared by when they appeared.
		for (int task = 0; task < 1000 && tile.getText().length() == 0; task++) shadowOf(getMainLooper()).runOneTask();
		return SystemClock.uptimeMillis();
	}

	@Test
	public void tileOpensTheBrowserAtItsLetter() {
		grid = App.open(R.id.cirilica, R.id.slicice).get();
		long first = runUntilShown(tile(0, 0));
		assertEquals("", tile(0, 1).getText().toString());
		// The second tile fills strictly later than the first, and the third is still empty.
		assertTrue(runUntilShown(tile(0, 1)) > first);
		assertEquals("Б", tile(0, 1).getText().toString());
		assertEquals("", tile(0, 2).getText().toString());
		// 75 ms for each of the 30 letters covers the whole fill: 10 rows of 3, with Ш last at row
		// 9, column 2.
		App.idle(75 * 30);
		assertEquals(10, table().getChildCount());
		assertEquals("Ш", tile(9, 2).getText().toString());
		// Row 2, column 1 is index 7, the eighth letter Ж; Cyrillic clips carry no suffix, hence
		// slovo8.
		tile(2, 1).performClick();
		Activity browser = App.start(shadowOf(grid).getNextStartedActivity()).get();
		assertEquals("Ж", App.text(browser, R.id.velikoSlovo));
		assertTrue(App.lastClipIs("slovo8"));
	}

	@Test
	public void englishGridInPortraitAndLandscape() {
		grid = App.open(R.id.engleski, R.id.slicice).get();
		App.idle(3000);
		// 26 English letters in portrait: 9 rows of 3, Z at index 25 is row 8, column 1, and the
		// 27th cell is not clickable.
		assertEquals(9, table().getChildCount());
		assertEquals(3, ((ViewGroup) table().getChildAt(0)).getChildCount());
		assertEquals("Z", tile(8, 1).getText().toString());
		assertFalse(tile(8, 2).isClickable());

		RuntimeEnvironment.setQualifiers("+land");
		grid = App.open(R.id.engleski, R.id.slicice).get();
		App.idle(3000);
		// Landscape uses 6 columns, so 5 rows; G at index 6 opens row 1.
		assertEquals(5, table().getChildCount());
		assertEquals(6, ((ViewGroup) table().getChildAt(0)).getChildCount());
		assertEquals("G", tile(1, 0).getText().toString());
	}

	@Test
	public void focusHighlightsATileAndBackShowsTheInterstitial() {
		grid = App.open(R.id.latinica, R.id.slicice).get();
		App.idle(3000);
		assertTrue(tile(1, 0).requestFocus());
		// A focused tile shows red_blur and returns to background_providan_radial once focus moves
		// on.
		assertEquals(R.drawable.red_blur, shadowOf(tile(1, 0).getBackground()).getCreatedFromResId());
		assertTrue(tile(1, 1).requestFocus());
		assertEquals(R.drawable.background_providan_radial, shadowOf(tile(1, 0).getBackground()).getCreatedFromResId());
		// Back logs one ad and finishes the grid.
		grid.onBackPressed();
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
		assertTrue(grid.isFinishing());
	}
}
