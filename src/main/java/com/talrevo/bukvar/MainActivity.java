/*
 * Shows one letter of the alphabet at a time from the array picked by the "pismo" preference, in
 * one of two modes held in displayMode. "SlovaSu" shows the letter as big and lower-case text, and
 * "SlikeSu" shows up to three drawable pictures per letter in an ImageSwitcher. Swipes, the
 * on-screen buttons and the D-pad all lead to nextItem, previousItem, showImages, showLetters or
 * playSound, which share letterIndex and imageIndex and build resource names from them. Two
 * CountDownTimers start each other in a loop to blink the arrow hints when the user is idle.
 * updateLetterText also counts letter changes to decide when to load or show an interstitial ad.
 */
package com.talrevo.bukvar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import ads.AdRequest;
import ads.FullScreenCallback;
import ads.LoadAdError;

import java.util.Objects;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

import letters.DefaultLetters;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	private String script;
	private TextView bigLetter, smallLetter;
	private TableLayout arrowTable;
	private ImageButton switchButton;
	/**
	 * imageIndex runs from 1 to 3, and letterIndex is a 0-based index into letters. Resource names
	 * add 1 to letterIndex, so letterIndex 0, imageIndex 2 and script "a" give "slovo1slika2a".
	 */
	private int imageIndex = 1, letterIndex;
	/**
	 * Holds either "SlovaSu" or "SlikeSu". Every navigation method branches on it.
	 */
	private String displayMode = "SlovaSu";
	private String[] letters;
	private final AdRequest adRequest = new AdRequest.Builder().build();
	private InterstitialAd interstitialAd;
	/**
	 * Counts calls to updateLetterText, so switching mode counts as well as stepping to another
	 * letter.
	 */
	private int adCounter;
	private MediaPlayer player;
	private int soundID;

	private ImageSwitcher switcher;

	// Blinking arrows & Auto-Timer
	private final CountDownTimer blinkCycleTimer = new CountDownTimer(10000, 1000) { // every 10sec
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			blinkTimer.cancel();
			blinkTimer.start();
		}
	}.start();
	/**
	 * With 3000 ms and a 600 ms interval the arrows toggle about five times. onFinish then hides
	 * them and starts the 10 s wait again, so the two timers run in a loop until cancelled.
	 */
	private final CountDownTimer blinkTimer = new CountDownTimer(3000, 600) { // toggles the arrows every 0.6 s for 3 s
		@Override
		public void onTick(long millisUntilFinished) {
			toggleArrows();
		}

		@Override
		public void onFinish() {
			arrowTable.setVisibility(View.GONE);
			blinkCycleTimer.cancel();
			blinkCycleTimer.start();
		}
	};

	// Swipe Function
	private float touchStartX, touchStartY;
	/**
	 * 0 means no swipe, so a release plays the sound. 1 is up, 2 is right, 3 is down and 4 is
	 * left, by the direction the finger moved.
	 */
	private int swipeDirection = 0;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle myData) {
		super.onCreate(myData);
		setContentView(R.layout.activity_main);
		
		this.overridePendingTransition(R.anim.zoom_in, R.anim.miruje);

		arrowTable = findViewById(R.id.tabelaStrelice);
		switchButton = findViewById(R.id.navigationSlike);
		bigLetter = findViewById(R.id.velikoSlovo);
		smallLetter = findViewById(R.id.maloSlovo);
		switcher = findViewById(R.id.Switcher);
		switcher.setFactory(this::createImageView);

		// Get preference and initialise arrays
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The script code also becomes the last part of every drawable and raw resource name built
		// below.
		script = sharedPref.getString("pismo", "a");
		switch (script) {
			case "a":
				letters = getResources().getStringArray(R.array.alphabet);
				break;
			case "":
				letters = DefaultLetters.letters;
				break;
			case "l":
				letters = getResources().getStringArray(R.array.abeceda);
				break;
		}

		// Set click and touch listeners
		findViewById(R.id.navigationLeft).setOnTouchListener(this);
		switchButton.setOnTouchListener(this);
		findViewById(R.id.navigationRight).setOnTouchListener(this);
		findViewById(R.id.navigationLeft).setOnClickListener(this);
		switchButton.setOnClickListener(this);
		findViewById(R.id.navigationRight).setOnClickListener(this);
		
		// The grid screen passes the chosen index under "key". playSound runs before showLetters
		// here, so it still sees the initial "SlovaSu" mode and looks up the letter sound.
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// 2nd Activity has called and sent letter
			letterIndex = intent.getExtras().getInt("key");
			intent.removeExtra("key");
			playSound();
		}
		showLetters();

		// Prepare the Interstitial Ad
		if (UvodActivity.tvMode) findViewById(R.id.navigationLL).setVisibility(View.GONE);
		else loadInterstitialAd();
		
		loadInterstitialAd();

	}

	@Override
	protected void onSaveInstanceState(Bundle myData) {
		super.onSaveInstanceState(myData);
		// onRestoreInstanceState reads these keys back, with 1 as the fallback when a key is
		// missing.
		myData.putInt("BiloJeSlovo", letterIndex);
		if (displayMode != null) {
			myData.putString("PamtimPrikaz", displayMode);
			myData.putInt("BilaJeSlika", imageIndex);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle myData) {
		super.onRestoreInstanceState(myData);
		// showLetters runs first and resets imageIndex to 1. Only when the saved mode was
		// "SlikeSu" are the picture index and picture view restored on top of it.
		letterIndex = myData.getInt("BiloJeSlovo", 1);
		showLetters();
		if (Objects.equals(myData.getString("PamtimPrikaz"), "SlikeSu")) {
			imageIndex = myData.getInt("BilaJeSlika", 1);
			showImages();
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Makes navigation buttons slightly pulse when touched
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.animate().scaleX(0.6f).setDuration(250).start();
				// In "SlovaSu" mode animatePulse leaves switchButton flipped at scaleY -1. The
				// press keeps the negative sign so the icon does not turn over while it is held.
				// Returning false lets the click listener still get the click.
				if (v == switchButton && displayMode.equals("SlovaSu"))
					v.animate().scaleY(-0.6f).setDuration(250).start();
				else v.animate().scaleY(0.6f).setDuration(250).start();
				break;
			case MotionEvent.ACTION_UP:
				v.animate().cancel();
				v.animate().scaleX(1f).setDuration(250).start();
				if (v == switchButton && displayMode.equals("SlovaSu"))
					v.animate().scaleY(-1f).setDuration(250).start();
				else v.animate().scaleY(1f).setDuration(250).start();
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int screenX = (int) event.getRawX();
		int screenY = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getRawX();
				touchStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The threshold is 100 pixels, and horizontal movement is checked first, so a
				// diagonal drag counts as horizontal. A drag from (500,500) to (380,560) gives 120
				// to the left, so direction 4 and nextItem on release. The value keeps the last
				// threshold crossed.
				if (touchStartX - screenX > 100) swipeDirection = 4;
				else if (screenX - touchStartX > 100) swipeDirection = 2;
				else if (touchStartY - screenY > 100) swipeDirection = 1;
				else if (screenY - touchStartY > 100) swipeDirection = 3;
				break;
			case MotionEvent.ACTION_UP:
				if (swipeDirection == 1) showLetters();
				else if (swipeDirection == 2) previousItem();
				else if (swipeDirection == 3) showImages();
				else if (swipeDirection == 4) nextItem();
				else if (swipeDirection == 0) playSound();
				// Resetting here makes the next plain tap play the sound again.
				swipeDirection = 0;
				break;
		}
		return true;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Runs on every key or touch, so the arrows only blink after 10 s with no input.
		restartBlinkTimer();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.navigationLeft) {
			previousItem();
		} else if (id == R.id.navigationRight) {
			nextItem();
		} else if (id == R.id.navigationSlike) {
			// switchButton switches between the two modes.
			if (displayMode.equals("SlovaSu")) showImages();
			else showLetters();
		}
		restartBlinkTimer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Mirrors the swipes: right goes forward, left goes back, down shows letters, up shows
			// pictures and center plays the sound. Any other key goes to the default handling.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				nextItem();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				previousItem();
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				showLetters();
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				showImages();
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				playSound();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loading is asynchronous, and the result arrives in the callbacks below. A dismissed ad
	 * starts the next load. A failed load or show clears interstitialAd, so updateLetterText
	 * retries at every fifth change.
	 */
	private void loadInterstitialAd() {
		if (!UvodActivity.tvMode) {
		InterstitialAd.load(this,
				getResources().getString(R.string.interstitial_ad_id), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								loadInterstitialAd();
							}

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

	// Flip the letters and pulse the picture
	public void okreniSliku(View v) {
		// Rotation toggles between 0 and 360 degrees. When both letters sit at 0 they turn a full
		// 360 together, and the next call brings both back to 0. If only the small letter is at
		// 360, both go to 0, which puts the two back in step.
		final float yValueT = (bigLetter.getRotationY()==360f)?0f:360f;
		// Both letters turn to the same angle
		final float yValueB = (smallLetter.getRotationY()==360f)?0f:yValueT;
		
		// The switcher shrinks to half size over 600 ms, and the end action grows it back, giving
		// one pulse.
		switcher.animate().withEndAction(this::resetSwitcherScale).scaleX(0.5f).scaleY(0.5f).setDuration(600).start();
		if (displayMode != null && displayMode.equals("SlovaSu")) {
			bigLetter.animate().rotationY(yValueB).setDuration(700).start();
			smallLetter.animate().rotationY(yValueB).setDuration(700).start();
		}
	}
	
	private void resetSwitcherScale() {
		switcher.animate().scaleX(1f).scaleY(1f).setDuration(600).start();
	}

	// Reversed from right to left when sliding left
	public void showImageFromLeft() {
		// Used by previousItem. The new picture slides in from the left while the old one leaves
		// to the right.
		final int photoID = getResources().getIdentifier("slovo" + (letterIndex + 1) + "slika" + imageIndex + script,
			"drawable", this.getPackageName());
		switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
		switcher.setImageResource(photoID);
	}

	/**
	 * Used by nextItem, with the slide directions the other way round.
	 */
	public void showImageFromRight() {
		final int photoID = getResources().getIdentifier("slovo" + (letterIndex + 1) + "slika" + imageIndex + script,
			"drawable", this.getPackageName());
		switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
		switcher.setImageResource(photoID);
	}
	
	/**
	 * Factory for the two views that ImageSwitcher alternates between. Each fills the switcher and
	 * scales its picture to fit.
	 */
	private View createImageView() {
		final ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	/**
	 * Cancels both timers, hides the arrows and restarts only the 10 s wait.
	 */
	public void restartBlinkTimer() {
		blinkTimer.cancel();
		blinkCycleTimer.cancel();
		arrowTable.setVisibility(View.GONE);
		blinkCycleTimer.start();
	}

	public void toggleArrows() {
		if (arrowTable.getVisibility() == View.VISIBLE) 
			arrowTable.setVisibility(View.GONE);
		else 
			arrowTable.setVisibility(View.VISIBLE);
	}

	/**
	 * In "SlovaSu" mode it steps to the next letter and wraps to 0 after the last one. In
	 * "SlikeSu" mode it steps through pictures 1 to 3 and then moves to the next letter at picture
	 * 1. For example, letterIndex 4 at imageIndex 3 becomes letterIndex 5 at imageIndex 1.
	 */
	protected void nextItem() {
		if (displayMode != null && displayMode.equals("SlovaSu")) {
			if (letterIndex < (letters.length - 1)) letterIndex++;
			else letterIndex = 0;
			updateLetterText();
		}
		if (displayMode != null && displayMode.equals("SlikeSu")) {
			if (imageIndex < 3) imageIndex++;
			else {
				imageIndex = 1;
				if (letterIndex < (letters.length - 1)) letterIndex++;
				else letterIndex = 0;
				updateLetterText();
			}
			showImageFromRight();
		}
	}

	/**
	 * Mirror of nextItem. From picture 1 it goes back to picture 3 of the previous letter, and
	 * from letter 0 it wraps to the last letter.
	 */
	protected void previousItem() {
		if (displayMode != null && displayMode.equals("SlovaSu")) {
			if (letterIndex > 0) letterIndex--;
			else letterIndex = letters.length - 1;
			updateLetterText();
		}
		if (displayMode != null && displayMode.equals("SlikeSu")) {
			if (imageIndex > 1) imageIndex--;
			else {
				imageIndex = 3;
				if (letterIndex > 0) letterIndex--;
				else letterIndex = letters.length - 1;
				updateLetterText();
			}
			showImageFromLeft();
		}
	}

	/**
	 * When no ad is held, a load is retried at every multiple of 5. Once the counter reaches 10 or
	 * more with an ad held, the ad is shown and the counter restarts at 0.
	 */
	public void updateLetterText() {
		adCounter++;
		if (interstitialAd == null && adCounter % 5 == 0) loadInterstitialAd();
		if (interstitialAd != null && adCounter >= 10) {
			adCounter = 0;
			interstitialAd.show(this);
			this.overridePendingTransition(R.anim.dolazi_sa_vrha, R.anim.izlazi_na_dno);
		}

		final String letter = letters[letterIndex];
		bigLetter.setText(letter);
		// The small letter is the same string lower-cased.
		smallLetter.setText(letter.toLowerCase());
	}

	public void playSound() {
		// Releases the previous player so sounds do not overlap.
		if (player != null) player.release();
		okreniSliku(findViewById(R.id.Switcher));

		// Letter sounds are named "slovo" + number + script. Picture sounds add "slika" +
		// imageIndex before the script.
		if (displayMode != null && displayMode.equals("SlovaSu"))
		soundID = getResources().getIdentifier("slovo" + (letterIndex + 1) + script, "raw", getPackageName());
		if (displayMode != null && displayMode.equals("SlikeSu")) {
			soundID = getResources().getIdentifier("slovo" + (letterIndex + 1) + "slika" + imageIndex + script, "raw", getPackageName());
		}

		// MediaPlayer.create returns null when it cannot create a player, and that null case lands
		// in the catch below. The player releases itself when playback completes.
		player = MediaPlayer.create(this, soundID);
		try {
			player.start();
			player.setOnCompletionListener(mediaPlayer -> mediaPlayer.release());
		} catch (NullPointerException ignore) {
		}
	}

	/**
	 * Turns switchButton upright with animatePulse and shows the current letter's picture with a
	 * drop-in animation. The out animation is cleared, so the previous view just disappears.
	 */
	public void showImages() {
		animatePulse(switchButton, 1f);
		displayMode = "SlikeSu";
		switcher.setVisibility(View.VISIBLE);
		updateLetterText();

		int photoID = getResources().getIdentifier("slovo" + (letterIndex + 1) + "slika" + imageIndex + script,
			"drawable", this.getPackageName());
		switcher.setInAnimation(null);
		switcher.setOutAnimation(null);
		switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top_dalje));
		switcher.setImageResource(photoID);
	}

	/**
	 * Resets imageIndex so the next switch to pictures starts at the first one, and flips
	 * switchButton to -1. Resource 0 leaves the incoming view empty, so the current picture slides
	 * out upward.
	 */
	public void showLetters() {
		animatePulse(switchButton, -1f);
		imageIndex = 1; // resets the image
		displayMode = "SlovaSu";
		updateLetterText();

		switcher.setInAnimation(null);
		switcher.setOutAnimation(null);
		switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
		switcher.setImageResource(0);
	}

	/**
	 * Squashes scaleY to 0 over 250 ms, and then the end listener expands it to finalScale over
	 * another 250 ms. A finalScale of -1 leaves the view upside down.
	 */
	public void animatePulse(final View view, final float finalScale) {
		ObjectAnimator scaleDownY = ObjectAnimator.ofPropertyValuesHolder(view,PropertyValuesHolder.ofFloat("scaleY", 0f));
		scaleDownY.setDuration(250);
		scaleDownY.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator scaleUp = ObjectAnimator.ofPropertyValuesHolder(view,PropertyValuesHolder.ofFloat("scaleY", finalScale));
				scaleUp.setDuration(250);
				scaleUp.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		scaleDownY.start();
	}

	@Override
	public void onBackPressed() {
		finish();
		// The first animation is applied to the screen being returned to, and zoom_out to this
		// one.
		overridePendingTransition(R.anim.miruje, R.anim.zoom_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling both timers stops their loop from touching the views after the activity is
		// destroyed.
		blinkTimer.cancel();
		blinkCycleTimer.cancel();
		if (player != null) player.release();
	}
}
