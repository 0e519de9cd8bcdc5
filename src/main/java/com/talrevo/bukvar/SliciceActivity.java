/*
 * Builds a scrollable table of letter tiles from the letters chosen by the "pismo" preference, and
 * opens MainActivity on the tapped letter by passing its index under "key". The row and column
 * counts come from the script and the screen orientation. Tiles fill in one after another through
 * delayed main-thread posts. An interstitial ad is loaded at start unless tvMode is set, and shown
 * on back press if one is ready.
 */
package com.talrevo.bukvar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ads.AdRequest;
import ads.FullScreenCallback;
import ads.LoadAdError;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

import letters.DefaultLetters;

public class SliciceActivity extends Activity implements View.OnTouchListener, View.OnFocusChangeListener {
	private String[] letters;
	// In case of device in Landscape mode, reinitialize Rows, Columns and Background
	private int rows = 10, columns = 3, applyBackground = R.drawable.pozadina_port;
	private InterstitialAd interstitialAd;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle myData) {
		super.onCreate(myData);
		// Get preference and initialise arrays
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String script = sharedPref.getString("pismo", "a");
		switch (script) {
			case "a":
				letters = getResources().getStringArray(R.array.alphabet);
				// For script "a" this gives 9 by 3, so 27 cells.
				rows = 9;
				break;
			case "":
				letters = DefaultLetters.letters;
				break;
			case "l":
				letters = getResources().getStringArray(R.array.abeceda);
				break;
		}
		// Landscape replaces the counts with 5 by 6, whatever the script, and uses the landscape
		// background.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			applyBackground = R.drawable.pozadina_land;
			rows = 5;
			columns = 6;
		}

		buildGrid();

		// Prepare the Interstitial Ad
		if (!UvodActivity.tvMode) loadInterstitialAd();
	}
	
	@Override
    public void onBackPressed() {
		// Shows the ad when one has loaded, then finishes either way.
		if (interstitialAd != null) interstitialAd.show(this);
		finish();
		overridePendingTransition(R.anim.dolazi_sa_leve, R.anim.izlazi_na_desno);
    }
    
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pulse effect
		switch (event.getAction()) {
		// Returning false lets the tile's click listener still fire. ACTION_CANCEL restores the
		// size just as ACTION_UP does.
		case MotionEvent.ACTION_DOWN:
			v.animate().scaleX(0.6f).setDuration(250).start();
			v.animate().scaleY(0.6f).setDuration(250).start();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.animate().cancel();
			v.animate().scaleX(1f).setDuration(250).start();
			v.animate().scaleY(1f).setDuration(250).start();
			break;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Marks the tile that has D-pad focus.
		if (hasFocus) v.setBackground(getResources().getDrawable(R.drawable.red_blur));
		else v.setBackground(getResources().getDrawable(R.drawable.background_providan_radial));
	}

	@SuppressLint("ClickableViewAccessibility")
	private void buildGrid() {
		// Build the layout of the application
		final ScrollView scroller = new ScrollView(this);
		final TableLayout containerTable = new TableLayout(this);
		scroller.setBackgroundResource(applyBackground);
		scroller.addView(containerTable);
		setContentView(scroller);
		// For each row in the table
		for (int i = 0; i < rows; i++) {
			TableRow rowOfItems = new TableRow(this);
			// Add child number (columns) to each row
			for (int j = 0; j < columns; j++) {
				// Row-major index: with 3 columns, row 2 and column 1 give 7.
				final int currentLetterIndex = (columns * i) + j;
				// Width 0 with weight 1 shares each row equally. The height of screen width
				// divided by columns keeps cells close to square.
				TableRow.LayoutParams tParams = new TableRow.LayoutParams(0,getResources().getDisplayMetrics().widthPixels / columns, 1f);
				tParams.gravity = Gravity.CENTER;
				tParams.setMargins(5, 5, 5, 5);

				final TextView letterTile = new TextView(getApplicationContext());
				letterTile.setLayoutParams(tParams);
				letterTile.setTextSize(70);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				letterTile.setAutoSizeTextTypeUniformWithConfiguration(30, 70, 1, TypedValue.COMPLEX_UNIT_DIP);
				letterTile.setTypeface(null, Typeface.BOLD);
				letterTile.setTextColor(ContextCompat.getColor(this,R.color.slova));
				letterTile.setShadowLayer(5, 0, 0,ContextCompat.getColor(this,android.R.color.black));
				letterTile.setGravity(Gravity.CENTER);
				letterTile.setOnFocusChangeListener(this);
				letterTile.setOnTouchListener(this);
				// Adds the text on delay to be used with animation
				new Handler(Looper.getMainLooper()).postDelayed(() -> showLetterTile(currentLetterIndex, letterTile), currentLetterIndex * 75L + 700L);
				rowOfItems.addView(letterTile);
			}
			containerTable.addView(rowOfItems);
		}
	}
	
	private void showLetterTile(int index, TextView tile) {
		// Tiles past the last letter get no text, no background and no click listener.
		if (index < letters.length) {
			try {
				// Show the letter on the tile
				tile.setText(letters[index]);
				tile.setBackgroundResource(R.drawable.background_providan_radial);
				tile.setOnClickListener(view -> openLetter(index, view));
			} 
			catch (Exception e) {}
			// Animate sliding left
			tile.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left_dalje));
		}
	}
	
	/**
	 * MainActivity reads "key" in onCreate, jumps to that letter and plays its sound.
	 */
	private void openLetter(int letterId, View v) {
		final Intent i = new Intent(getApplication(), MainActivity.class);
		i.putExtra("key", letterId);
		startActivity(i);
	}
	
	/**
	 * Has no reload after dismissal, since onBackPressed shows the ad once and then finishes.
	 */
	private void loadInterstitialAd() {
		InterstitialAd.load(
			this,
			getResources().getString(R.string.interstitial_ad_id),
			new AdRequest.Builder().build(),
			new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd ad) {
					interstitialAd = ad;
					interstitialAd.setFullScreenContentCallback(new FullScreenCallback() {
						@Override
						public void onAdFailedToShowFullScreenContent() {
							interstitialAd = null;
						}
					});
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					interstitialAd = null;
				}
			});
	}
}
