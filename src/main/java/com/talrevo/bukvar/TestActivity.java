/*
 * Runs a fill-in-the-letter game: each round draws a picture and its word, blanks every position
 * holding one randomly chosen letter, and offers six letter buttons, one of which is that letter.
 * newRound writes the round into fields, updatePicture and refreshLabels copy those fields to the
 * views, and onClick sends a tap to onCorrectAnswer (score, level, star, auto-advance) or
 * onWrongAnswer (sound, vibration, game-over overlay that resets the score). clickLocked blocks
 * further taps from the first tap until the next round starts or the game-over overlay finishes
 * fading. Round state goes through the instance Bundle, so onResume draws a new round only when
 * needsNewWord is set. Banner and interstitial ads load only when UvodActivity.tvMode is false.
 */
package com.talrevo.bukvar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import letters.DefaultLetters;

import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import ads.BaseAdView;
import ads.FullScreenCallback;
import ads.LoadAdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

public class TestActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Each entry is a word written as comma-separated letters, which pickWord splits. The table is
     * used as words when letterMode is "", and it is laid out as three entries per letter of the
     * alphabet in use, in the order newRound computes libraryIndex.
     */
    public static String[] wordTable = new String[]{"А,У,Т,О", "А,В,И,О,Н", "А,Ј,К,У,Л,А", "Б,А,Л,О,Н", "Б,У,Б,А", "Б,А,Н,А,Н,А"
            , "В,А,Т,Р,А", "В,Е,В,Е,Р,И,Ц,А", "В,Р,А,Т,А", "Г,И,Т,А,Р,А", "Г,Р,У,Д,В,А", "Г,А,Ћ,Е", "Д,Р,В,О",
            "Д,У,Г,А", "Д,Е,Л,Ф,И,Н", "Ђ,Е,В,Р,Е,К", "Ђ,А,Ц,И", "Ђ,У,М,Б,И,Р", "Е,К,С,Е,Р", "Е,К,С,П,Л,О,З,И,Ј,А",
            "Е,П,Р,У,В,Е,Т,А", "Ж,А,Б,А", "Ж,В,А,К,А", "Ж,А,Р", "З,М,И,Ј,А", "З,В,О,Н,О", "З,Е,Ц", "И,Г,Л,А", "И,Г,Р,А,Ч,К,Е",
            "И,Н,Д,И,Ј,А,Н,А,Ц", "Ј,А,Ј,Е", "Ј,А,С,Т,У,К", "Ј,А,Г,О,Д,А", "К,О,Њ", "К,О,Р,Н,Е,Т", "К,Р,О,М,П,И,Р",
            "Л,Е,П,Т,И,Р", "Л,О,П,Т,А", "Л,И,С,Т", "Љ,У,Љ,А,Ш,К,А", "Љ,У,С,К,А", "Љ,У,Б,И,Ч,И,Ц,А", "М,А,Ч,К,А",
            "М,Л,Е,К,О", "М,А,К,А,З,Е", "Н,О,Ж", "Н,А,О,Ч,А,Р,И", "Н,О,С,О,Р,О,Г", "Њ,У,Ш,К,А", "Њ,И,В,А", "", "О,Л,О,В,К,А", "О,В,Ц,А",
            "О,К,О", "П,А,У,К", "П,Е,Ч,У,Р,К,А", "П,Р,О,З,О,Р", "Р,И,Б,А", "Р,У,К,А,В,И,Ц,А", "Р,Е,К,Е,Т", "С,А,Т", "С,Л,О,Н",
            "С,И,Ј,А,Л,И,Ц,А", "Т,Р,А,К,Т,О,Р", "Т,И,Г,А,Р", "Т,О,Р,Т,А", "Ћ,У,Р,А,Н", "Ћ,Е,Б,Е", "Ћ,У,М,У,Р", "У,В,О",
            "У,Т,И,Ч,Н,И,Ц,А", "У,П,А,Љ,А,Ч", "Ф,Л,А,Ш,А", "Ф,О,Р,М,У,Л,А", "Ф,Е,Д,Е,Р", "Х,Л,Е,Б", "Х,А,Љ,И,Н,А", "Х,Е,Л,И,К,О,П,Т,Е,Р",
            "Ц,И,П,Е,Л,Е", "Ц,В,Е,Т", "Ц,И,Г,Л,А", "Ч,Е,К,И,Ћ", "Ч,Е,Т,К,И,Ц,А", "Ч,А,Ш,А", "Џ,Е,З,В,А", "Џ,Е,М,П,Е,Р", "Џ,Е,П",
            "Ш,А,Т,О,Р", "Ш,И,Ш,А,Р,К,А", "Ш,Т,А,П"};
    /**
     * Static, so shared by every instance of this activity. Set by newRound to 1, 2 or 3, and used
     * in the picture resource name.
     */
    static int pictureIndex;
    /**
     * Static; the position inside the split word that pickWord chose as the missing letter.
     */
    static int wordIndex;
    /**
     * Static; picked on each tap in the range 1 to 5 and used to build the raw resource name "no"
     * plus the number.
     */
    static int noSoundIndex;
    /**
     * Static; picked on each tap in the range 1 to 15 and used to build the raw resource name
     * "yes" plus the number.
     */
    static int yesSoundIndex;
    /**
     * Holds the five-second auto-advance timer posted by onCorrectAnswer, so continueToNextRound
     * can cancel it.
     */
    Handler handler;
    private String[] alphabet;
    private String[] words;
    private String word;
    private String pictureName;
    private TextView wordView;
    private TextView firstLetterView;
    private TextView secondLetterView;
    private TextView thirdLetterView;
    private TextView fourthLetterView;
    private TextView fifthLetterView;
    private TextView sixthLetterView;
    private TextView scoreView;
    private TextView levelView;
    private TextView answerView;
    private ImageView starView;
    private ImageView gameOverView;
    private ImageView correctView;
    private AdSize adSize;
    private InterstitialAd interstitialAd;
    private ImageSwitcher pictureSwitcher;
    private String missingLetter;
    private String firstLetter;
    private String secondLetter;
    private String thirdLetter;
    private String fourthLetter;
    private String fifthLetter;
    private String sixthLetter;
    private final AdRequest adRequest = new AdRequest.Builder().build();
    private final ArrayList<String> usedPictures = new ArrayList<>();
    /**
     * True when the next onResume must draw a fresh round. onCorrectAnswer sets it and newRound
     * clears it; a wrong answer leaves it false, so the same word stays on screen after game over.
     */
    private boolean needsNewWord = true;
    /**
     * Set on the first letter tap and cleared in newRound and at the end of the game-over fade.
     * While it is set, onClick ignores further taps.
     */
    private boolean clickLocked;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    private Integer score = 0;
    private Integer level = 0;
    /**
     * Score at which the next level is reached. It grows as (level + 1) * 2 per level, giving 2,
     * 6, 12, 20 and so on.
     */
    private Integer levelThreshold = 2;
    /**
     * Score just before resetGame cleared it. continueAfterGameOver reads it to decide whether to
     * show an interstitial.
     */
    private int scoreAtGameOver;
    private String letterMode;
    private MediaPlayer mediaPlayer;
    /**
     * Raw resource id that playSound plays. Each caller sets it just before calling playSound.
     */
    private int soundResId;

    private void onGameOverClick(View v) {
        continueAfterGameOver();
    }

    private void onCorrectClick(View v) {
        continueToNextRound();
    }

    /**
     * Pulses the picture and plays the raw resource named like the picture, for example
     * slovo5slika2a when letterMode is "a".
     */
    private void onPictureClick(View v) {
        pictureSwitcher.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.pulse)
        );
        soundResId = getResources().getIdentifier(pictureName, "raw", getPackageName());
        playSound();
    }

    /**
     * Factory that ImageSwitcher calls to build each of its child views. Every image fills the
     * switcher and is scaled to fit.
     */
    private View createPictureView() {
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * Runs from the five-second timer in onCorrectAnswer. If the user already moved on,
     * correctView is gone and nothing happens.
     */
    private void hideCorrectIfVisible() {
        if (correctView.getVisibility() == View.VISIBLE) {
            continueToNextRound();
        }
    }

    /**
     * Delayed from showStar; the click reaches onStarClick, which fades the star out.
     */
    private void clickStar() {
        starView.performClick();
    }

    /**
     * adSize must already be set, which onCreate does before calling this.
     */
    private void loadBannerAd() {
        FrameLayout adContainer = findViewById(R.id.bannerAdContainer);
        BaseAdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);

        adView.setAdSize(adSize);
        adView.loadAd(
                new AdRequest.Builder().build()
        );
    }

    /**
     * The loaded ad is kept in interstitialAd, and it is nulled on a load failure or once shown.
     * hideGameOver reloads whenever the field is null, so at most one ad is waiting at a time.
     */
    private void loadInterstitialAd() {
        if (!UvodActivity.tvMode) {
            InterstitialAd.load(this,
                    getResources().getString(R.string.interstitial_ad_id),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError interstitialError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(new FullScreenCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Closing the ad ends the game-over overlay the same way a tap
                                    // would when no ad is available.
                                    if (gameOverView.getVisibility() == View.VISIBLE)
                                        hideGameOver();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared once shown, so the next hideGameOver loads a fresh
                                    // ad.
                                    interstitialAd = null;
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Removes every copy of the missing letter from a copy of the alphabet, shuffles the rest, and
     * takes five of them as wrong choices. It then adds the missing letter and shuffles again, so
     * the right answer lands on a random button. The alphabet needs at least five letters other
     * than the missing one, or subList throws.
     */
    private void shuffleChoices(Boolean lowerCase) {
        ArrayList<String> noMissingLetter = new ArrayList<>(Arrays.asList(alphabet));
        noMissingLetter.removeAll(Collections.singleton(missingLetter));
        Collections.shuffle(noMissingLetter);
        ArrayList<String> choices = new ArrayList<>(noMissingLetter.subList(0, 5));
        choices.add(missingLetter);
        Collections.shuffle(choices);
        firstLetter = choices.get(0);
        secondLetter = choices.get(1);
        thirdLetter = choices.get(2);
        fourthLetter = choices.get(3);
        fifthLetter = choices.get(4);
        sixthLetter = choices.get(5);
        // Lowercases missingLetter too, so onClick's comparison still matches a button when
        // newRound lowercased the word.
        if (lowerCase) {
            missingLetter = missingLetter.toLowerCase();
            firstLetter = firstLetter.toLowerCase();
            secondLetter = secondLetter.toLowerCase();
            thirdLetter = thirdLetter.toLowerCase();
            fourthLetter = fourthLetter.toLowerCase();
            fifthLetter = fifthLetter.toLowerCase();
            sixthLetter = sixthLetter.toLowerCase();
        }
    }

    /**
     * Order matters: needsNewWord is set first so a pause before the next round still brings a new
     * word on resume.
     */
    private void onCorrectAnswer() {
        needsNewWord = true;
        if (soundEnabled) {
            soundResId = getResources().getIdentifier(
                    "yes" + yesSoundIndex, "raw", getPackageName());
            playSound();
        }
        score++;
        // Example: with threshold 2, score 2 gives level 1 and threshold 2 + 4 = 6; score 6 gives
        // level 2 and threshold 6 + 6 = 12.
        if (score >= levelThreshold) {
            showStar();
            shake(levelView, 2000);
            level++;
            levelThreshold += (level + 1) * 2;
        }
        if (vibrationEnabled) {
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(new long[]{0, 100, 100, 100}, -1);
        }
        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));
        shake(scoreView, 2000);
        // Fills every blank back in, since pickWord blanked every position holding the chosen
        // letter.
        word = word.replace("_", missingLetter);
        wordView.setText(word);
        answerView.setTextColor(Color.GREEN);
        correctView.setVisibility(View.VISIBLE);
        SmanjiPaPovecaj(answerView);
        // A new handler for each correct answer. continueToNextRound clears its pending callback
        // when the user advances sooner.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::hideCorrectIfVisible, 5000);
        // Moves focus to the overlay so a TV remote's select key can continue.
        correctView.requestFocus();
    }

    /**
     * Leaves needsNewWord unchanged and shows the game-over overlay through resetGame. clickLocked
     * stays set until hideGameOver finishes its fade.
     */
    private void onWrongAnswer() {
        answerView.setTextColor(Color.RED);
        soundResId = getResources().getIdentifier(
                "no" + noSoundIndex, "raw", getPackageName());
        if (soundEnabled) {
            soundResId = getResources().getIdentifier(
                    "no" + noSoundIndex, "raw", getPackageName());
            playSound();
        }
        resetGame();
        if (vibrationEnabled) {
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(600);
        }
        shake(answerView, 1000);
    }

    /**
     * Copies the round fields, set by newRound or restored from the Bundle, into the views.
     */
    private void refreshLabels() {
        wordView.setText(word);
        firstLetterView.setText(firstLetter);
        secondLetterView.setText(secondLetter);
        thirdLetterView.setText(thirdLetter);
        fourthLetterView.setText(fourthLetter);
        fifthLetterView.setText(fifthLetter);
        sixthLetterView.setText(sixthLetter);
        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));
    }

    /**
     * The ViewPropertyAnimator keeps this listener for later animations on gameOverView; taps
     * unlock only after the one-second fade ends.
     */
    private void hideGameOver() {
        gameOverView.animate().alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        clickLocked = false;
                        gameOverView.setVisibility(View.INVISIBLE);
                    }
                });
        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));
        if (interstitialAd == null) loadInterstitialAd();
    }

    /**
     * Swings the view left and right with shrinking offsets and ends at translation 0, so it
     * returns to its place.
     */
    private void shake(View view, int duration) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX", 0f, 25f,
                -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
        oa.setDuration(duration);
        oa.start();
    }

    private void onStarClick(View v) {
        hideStar();
    }

    /**
     * Resets the button colours, unlocks taps, and fills word, pictureName, missingLetter and the
     * six choices. updatePicture must follow to show them.
     */
    public void newRound() {
        firstLetterView.setTextColor(Color.BLACK);
        secondLetterView.setTextColor(Color.BLACK);
        thirdLetterView.setTextColor(Color.BLACK);
        fourthLetterView.setTextColor(Color.BLACK);
        fifthLetterView.setTextColor(Color.BLACK);
        sixthLetterView.setTextColor(Color.BLACK);
        clickLocked = false;
        // Once more than 30 pictures have been used, the memory of used pictures is cleared so the
        // draw cannot run out of candidates.
        if (usedPictures.size() > 30)
            usedPictures.clear();
        Random rn = new Random();
        // pictureNumber is 1-based, from 1 to alphabet.length, and pictureIndex is 1 to 3. With
        // pictureNumber 1 and pictureIndex 1, libraryIndex is 0. With 2 and 1 it is 3.
        // words therefore needs 3 * alphabet.length entries.
        int pictureNumber = rn.nextInt(alphabet.length) + 1;
        rn = new Random();
        pictureIndex = rn.nextInt(3) + 1;
        // three words per letter, one for each of its pictures
        int libraryIndex = 3 * pictureNumber - (4 - pictureIndex);
        pictureName = "slovo" + pictureNumber + "slika" + pictureIndex + letterMode;
        // A name that is already used or in this exclusion list makes newRound call itself again
        // with a fresh draw, until one passes.
        if (!usedPictures.contains(pictureName) && !pictureName.equals("slovo20slika3l") &&
                !pictureName.equals("slovo17slika3") && !pictureName.equals("slovo24slika2a") &&
                !pictureName.equals("slovo24slika3a")) {
            usedPictures.add(pictureName);
            word = pickWord(words[libraryIndex]).replace(",", "");
            // Half the rounds show the word and choices in lowercase. shuffleChoices receives the
            // same flag so all of them match.
            Boolean lowerCase = new Random().nextBoolean();
            if (lowerCase)
                word = word.toLowerCase();
            shuffleChoices(lowerCase);
            needsNewWord = false;
        } else {
            newRound();
        }
    }

    /**
     * Sets the slide animations, then loads the drawable named pictureName. The switcher's factory
     * must already be set, which onCreate does.
     */
    public void updatePicture() {
        pictureSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        pictureSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
        pictureSwitcher.setImageResource(
                getResources().getIdentifier(pictureName, "drawable", getPackageName())
        );
        refreshLabels();
    }

    /**
     * Splits a comma-separated word and picks one letter at random as missingLetter. Then every
     * occurrence of that letter in the original string becomes "_": in "A,B,A", choosing "A" gives
     * "_,B,_". newRound then drops the commas.
     */
    public String pickWord(String libraryWords) {
        String[] libraryWordsInArray = libraryWords.split(",");
        Random random = new Random();
        wordIndex = random.nextInt(libraryWordsInArray.length);
        missingLetter = libraryWordsInArray[wordIndex];
        libraryWords = libraryWords.replace(missingLetter, "_");
        return libraryWords;
    }

    /**
     * Releases any earlier player first so only one sound plays. If soundResId is 0 or cannot be
     * played, MediaPlayer.create returns null and the caught exception means no sound plays.
     */
    public void playSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, soundResId);
        try {
            mediaPlayer.start();
            // Each player frees itself when it finishes.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * An interstitial is shown only if one has loaded and the lost game had at least 2 points.
     * Otherwise the overlay fades at once; after an ad, the dismiss callback fades it.
     */
    public void continueAfterGameOver() {
        if (interstitialAd == null || scoreAtGameOver <= 1) {
            hideGameOver();
        } else {
            interstitialAd.show(this);
            overridePendingTransition(R.anim.dolazi_sa_vrha, R.anim.izlazi_na_dno);
        }
    }

    /**
     * After the fade the star is GONE. showStar resets the alpha and the listener before showing
     * it again.
     */
    public void hideStar() {
        starView.animate().alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        starView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Animates from the current scale to 0.2 in 300 ms, then reverses once back to the starting
     * scale, 600 ms in all.
     */
    public void SmanjiPaPovecaj(View v) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.2f);
        ObjectAnimator v_scale = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY);
        v_scale.setDuration(300);
        v_scale.setRepeatCount(1);
        v_scale.setRepeatMode(ValueAnimator.REVERSE);
        v_scale.start();
    }

    /**
     * setListener(null) is needed because the ViewPropertyAnimator keeps the listener from
     * hideStar; without clearing it, the fade-in would end by setting the star GONE.
     */
    public void showStar() {
        starView.setAlpha(0f);
        starView.setVisibility(View.VISIBLE);
        starView.animate().alpha(1.0f)
                .setDuration(1000)
                .setListener(null);

        // Two seconds after appearing, the star dismisses itself by simulating a click.
        new Handler(Looper.getMainLooper()).postDelayed(this::clickStar, 2000);
        starView.requestFocus();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.dolazi_sa_leve, R.anim.izlazi_na_desno);
    }

    /**
     * Each tap also draws new sound indexes for the yes and no sounds. The tapped view's text is
     * compared with missingLetter, which shuffleChoices cased the same way as the buttons.
     */
    @Override
    public void onClick(View view) {
        if (!clickLocked) {
            clickLocked = true;
            answerView = (TextView) view;
            Random rn = new Random();
            noSoundIndex = rn.nextInt(5) + 1;
            yesSoundIndex = rn.nextInt(15) + 1;
            if (answerView.getText().equals(missingLetter))
                onCorrectAnswer();
            else
                onWrongAnswer();
        }
    }

    /**
     * Reads sound, vibration, banner height and letterMode from the default preferences, then
     * wires up the views. The round itself is drawn later in onResume, after any state restore.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        overridePendingTransition(R.anim.dolazi_sa_leve, R.anim.izlazi_na_desno);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The banner slot's height comes from preferences: 30 by default in landscape, 50 in
        // portrait.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adSize = UvodActivity.adSizeFor(this, true, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sharedPref.getInt("visinaBanneraLandscape", 30));
            findViewById(R.id.MestoZaBanner).setLayoutParams(layoutParams);
        } else {
            adSize = UvodActivity.adSizeFor(this, false, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sharedPref.getInt("visinaBannera", 50));
            findViewById(R.id.MestoZaBanner).setLayoutParams(layoutParams);
        }
        vibrationEnabled = sharedPref.getBoolean("Vibracija", true);
        soundEnabled = sharedPref.getBoolean("Sound", true);
        wordView = findViewById(R.id.rec);
        starView = findViewById(R.id.velikaZvezda);
        starView.setOnClickListener(this::onStarClick);
        gameOverView = findViewById(R.id.gameOver);
        gameOverView.setOnClickListener(this::onGameOverClick);
        correctView = findViewById(R.id.tacno);
        correctView.setOnClickListener(this::onCorrectClick);
        firstLetterView = findViewById(R.id.prvoSlovo);
        secondLetterView = findViewById(R.id.drugoSlovo);
        thirdLetterView = findViewById(R.id.treceSlovo);
        fourthLetterView = findViewById(R.id.cetvrtoSlovo);
        fifthLetterView = findViewById(R.id.petoSlovo);
        sixthLetterView = findViewById(R.id.sestoSlovo);
        scoreView = findViewById(R.id.score);
        levelView = findViewById(R.id.level);
        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));
        pictureSwitcher = findViewById(R.id.slika);
        pictureSwitcher.setOnClickListener(this::onPictureClick);
        pictureSwitcher.setFactory(this::createPictureView);
        pictureSwitcher.setInAnimation(null);
        pictureSwitcher.setOutAnimation(null);
        letterMode = sharedPref.getString("pismo", "a");
        // letterMode picks the word list, letter set and game-over image. newRound reads
        // words and alphabet, so the mode must be one of these three.
        switch (Objects.requireNonNull(letterMode)) {
            case "a":
                words = getResources().getStringArray(R.array.reciAlphabet);
                alphabet = getResources().getStringArray(R.array.alphabet);
                gameOverView.setImageResource(R.drawable.nea);
                break;
            case "l":
                words = getResources().getStringArray(R.array.reciLatinica);
                alphabet = getResources().getStringArray(R.array.abeceda);
                gameOverView.setImageResource(R.drawable.nel);
                break;
            case "":
                words = wordTable;
                alphabet = DefaultLetters.letters;
                gameOverView.setImageResource(R.drawable.ne);
                break;
        }
        firstLetterView.setOnClickListener(this);
        secondLetterView.setOnClickListener(this);
        thirdLetterView.setOnClickListener(this);
        fourthLetterView.setOnClickListener(this);
        fifthLetterView.setOnClickListener(this);
        sixthLetterView.setOnClickListener(this);
        // In TV mode focus changes highlight the controls instead of loading ads.
        if (UvodActivity.tvMode) {
            pictureSwitcher.setOnFocusChangeListener(this);
            firstLetterView.setOnFocusChangeListener(this);
            secondLetterView.setOnFocusChangeListener(this);
            thirdLetterView.setOnFocusChangeListener(this);
            fourthLetterView.setOnFocusChangeListener(this);
            fifthLetterView.setOnFocusChangeListener(this);
            sixthLetterView.setOnFocusChangeListener(this);
        } else {
            loadBannerAd();
            loadInterstitialAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * The picture shows its pressed state while focused. A focused letter gets a red glow, and
     * losing focus turns the shadow off again.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == pictureSwitcher) {
            v.setPressed(hasFocus);
        } else {
            TextView textView = (TextView) v;
            if (hasFocus) {
                textView.setShadowLayer(10, 0, 0, Color.RED);
            } else {
                textView.setShadowLayer(0, 0, 1, Color.TRANSPARENT);
            }
        }
    }

    /**
     * D-pad up plays the picture sound. The key still goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                pictureSwitcher.callOnClick();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after onCreate and before onResume. Restoring needsNewWord as false makes onResume
     * redraw the saved round instead of drawing a new one. The Bundle keys must match
     * onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        word = savedInstanceState.getString("rec");
        pictureName = savedInstanceState.getString("RandomSlika");
        missingLetter = savedInstanceState.getString("SlovoFali");
        firstLetter = savedInstanceState.getString("SlovoPrvo");
        secondLetter = savedInstanceState.getString("SlovoDrugo");
        thirdLetter = savedInstanceState.getString("SlovoTrece");
        fourthLetter = savedInstanceState.getString("SlovoCetvrto");
        fifthLetter = savedInstanceState.getString("SlovoPeto");
        sixthLetter = savedInstanceState.getString("SlovoSesto");
        score = savedInstanceState.getInt("Bodovi");
        level = savedInstanceState.getInt("Nivo");
        levelThreshold = savedInstanceState.getInt("Prag");
        needsNewWord = savedInstanceState.getBoolean("menjaj");
        soundResId = savedInstanceState.getInt("sirena");
    }

    /**
     * Draws a new round only when one is needed, but always refreshes the picture and labels,
     * because onCreate leaves them empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsNewWord)
            newRound();
        updatePicture();
    }

    /**
     * Saves everything updatePicture and refreshLabels need to redraw the current round, plus the
     * scoring state. usedPictures is not saved, so its history restarts after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rec", word);
        outState.putString("RandomSlika", pictureName);
        outState.putString("SlovoFali", missingLetter);
        outState.putString("SlovoPrvo", firstLetter);
        outState.putString("SlovoDrugo", secondLetter);
        outState.putString("SlovoTrece", thirdLetter);
        outState.putString("SlovoCetvrto", fourthLetter);
        outState.putString("SlovoPeto", fifthLetter);
        outState.putString("SlovoSesto", sixthLetter);
        outState.putInt("Bodovi", score);
        outState.putInt("Nivo", level);
        outState.putInt("Prag", levelThreshold);
        outState.putBoolean("menjaj", needsNewWord);
        outState.putInt("sirena", soundResId);
    }

    /**
     * Advances from the correct-answer overlay, whether by tap or by the timer. The pending timer
     * is removed afterwards so it cannot skip the new round.
     */
    public void continueToNextRound() {
        correctView.setVisibility(View.GONE);
        answerView.setTextColor(Color.BLACK);
        newRound();
        updatePicture();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The score is saved before clearing for continueAfterGameOver. The alpha is restored to 1
     * because hideGameOver left the overlay faded to 0.
     */
    public void resetGame() {
        scoreAtGameOver = score;
        score = 0;
        level = 0;
        levelThreshold = 2;
        gameOverView.setAlpha(1f);
        gameOverView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top_dalje));
        gameOverView.setVisibility(View.VISIBLE);
        gameOverView.requestFocus();
    }
}
