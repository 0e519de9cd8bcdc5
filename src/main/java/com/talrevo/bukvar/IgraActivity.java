/*
 * Runs a letter quiz: each round plays a letter's sound clip and shows four options, one of them
 * correct. Tapping the question image calls restartGame, which shows the pending options and plays
 * the clip. Tapping an option goes through onClick to onCorrectAnswer or onWrongAnswer. A correct
 * answer raises the score and possibly the level; a wrong one resets the score and shows the
 * game-over image, whose tap may show an interstitial before showGameOver. The flags needsRefresh
 * and answerLocked and the repeating idleTimer tie these steps together, and ads load only outside
 * TV mode.
 */
package com.talrevo.bukvar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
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

public class IgraActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Set on each tap in onClick and used by the answer handlers to build the raw resource names
     * no1 to no5 and yes1 to yes15.
     */
    static int noSoundIndex;
    static int yesSoundIndex;
    private AdSize adSize;
    /**
     * Built once and reused for every interstitial load; the banner builds its own request.
     */
    private final AdRequest adRequest= new AdRequest.Builder().build();

    private boolean vibrationEnabled;
    private boolean soundEnabled;
    private String firstOption, secondOption, thirdOption, fourthOption;
    private String correctLetter;
    /**
     * The level goes up when score reaches nextLevelThreshold, and the threshold then grows with
     * the new level.
     */
    private Integer score, level, nextLevelThreshold;
    /**
     * Copied from score before the reset, because onGameOverContinue decides on the ad after score
     * is already 0.
     */
    private int scoreAtGameOver;
    /**
     * answerLocked makes onClick ignore taps until showOptions clears it; needsRefresh tells
     * restartGame to pick a new letter rather than re-show the current one.
     */
    private boolean answerLocked, needsRefresh;
    private String[] letters;
    private TextView firstLetterView, secondLetterView, thirdLetterView, fourthLetterView, scoreView, levelView, selectedView;
    private ImageView questionImage, bigStarImage, gameOverImage;
    private TableLayout optionsTable;
    /**
     * The "pismo" preference; it chooses the letter array and the game-over image, and it is
     * appended to each letter's sound resource name.
     */
    private String letterSet;

    private MediaPlayer mediaPlayer;
    /**
     * Raw resource id that playSound plays; getIdentifier returns 0 when no resource has the built
     * name.
     */
    private int soundResource;

    private InterstitialAd interstitialAd;


    /**
     * Ticks are ignored. On finish it shakes the question image and starts itself again, so the
     * shake repeats every 3.5 s until cancel is called. A cancel followed by start resets the
     * countdown.
     */
    private final CountDownTimer idleTimer = new CountDownTimer(3500, 1000) {

        @Override
        public void onFinish() {
            animateShake(questionImage, 1000,"translationY");
            idleTimer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {}

    }.start();


    /**
     * Sets the initial game state.
     */
    public IgraActivity(){

        needsRefresh = true;
        score = 0;
        level = 0;
        // With a threshold of 2, the first level-up comes at the second correct answer.
        nextLevelThreshold = 2;

    }

    /**
     * Rotates the question image by a full turn, back and forth.
     */
    public void rotateQuestion() {
        // Toggles the target between 360 and 0 degrees so that every call produces a visible turn;
        // animating to the angle the view already has would not move it.
        float rotation = 360;
        if (questionImage.getRotation() == 360) {
            System.out.println(questionImage.getAlpha());
            rotation = 0;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(questionImage, "rotation", rotation);
        objectAnimator.setDuration(1200);
        objectAnimator.start();
    }


    /**
     * The handler for clicking on one of the four answers to the currently displayed question.
     * We randomly pick the indices of the sounds (noSoundIndex and yesSoundIndex);
     * if the chosen answer equals to the correct answer, we call onCorrectAnswer() method. Otherwise, we call onWrongAnswer() method.
     *
     */
    @Override
    public void onClick(View view) {
        // Only the first tap is handled; later taps are dropped until showOptions unlocks the
        // table for the next question.
        if (!answerLocked){
            answerLocked = true;
            // Cancelling and restarting puts the idle shake a full 3.5 s away again after any
            // activity.
            idleTimer.cancel();
            idleTimer.start();
            selectedView = (TextView) view;
            Random gen = new Random();
            // nextInt(5) + 1 gives 1 to 5 and nextInt(15) + 1 gives 1 to 15, matching the number
            // suffixes of the no and yes clip names.
            noSoundIndex = gen.nextInt(5) + 1;
            yesSoundIndex = gen.nextInt(15) + 1;

            // pickLetter lowercases correctLetter and all options together, so the case of the
            // displayed text and the answer always agree.
            if (selectedView.getText().equals(correctLetter)) {
                onCorrectAnswer();
            } else {
                onWrongAnswer();
            }
        }
    }


    /**
     * Start the main game, waiting for an answer from the user.
     */
    public void restartGame() {
        // When needsRefresh is false, as after a restore or a second tap on the question image,
        // the same question and clip are repeated.
        if (needsRefresh) {
            pickLetter();
        }
        // Stops any running fade of the table before it is made visible and faded in again.
        optionsTable.animate().cancel();
        idleTimer.cancel();
        idleTimer.start();
        optionsTable.setVisibility(View.VISIBLE);
        showOptions();
        needsRefresh = false;
        // Plays the clip in soundResource, which pickLetter has just set or onRestoreInstanceState
        // has restored.
        playSound();
        rotateQuestion();
    }


    /**
     * Reset the score variables to zero and bring up the "Game Over"/"Play Again?" screen.
     */
    public void resetScore() {
        // Also done on a wrong answer, so the threshold goes back to 2 along with the level. The
        // score reached is kept for onGameOverContinue.
        scoreAtGameOver = score;
        level = score = 0;
        nextLevelThreshold = 2;
        // The timer stays cancelled while the game-over image is shown; showGameOver starts it
        // again.
        idleTimer.cancel();
        // showGameOver fades this image to 0, so alpha has to be set back to 1 each time.
        gameOverImage.setAlpha(1);
        gameOverImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top_dalje));
        gameOverImage.setVisibility(View.VISIBLE);
        gameOverImage.requestFocus();
    }

    public void hideBigStar() {
        idleTimer.cancel();
        idleTimer.start();
        // The listener hides the star only after it has faded out; showBigStar removes this
        // listener before fading the star in.
        bigStarImage.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bigStarImage.setVisibility(View.GONE);
            }
        });

    }


    public void showBigStar(){
        idleTimer.cancel();
        bigStarImage.setAlpha(0);
        bigStarImage.setVisibility(View.VISIBLE);
        // setListener(null) is needed because the animator keeps the listener from hideBigStar,
        // which would otherwise set the star to GONE at the end of this fade-in.
        bigStarImage.animate().alpha(1).setDuration(1000).setListener(null);

        // The star dismisses itself: after 2 s a synthetic click runs onStarClick and hideBigStar,
        // even if the user has not tapped it.
        new Handler(Looper.getMainLooper()).postDelayed(this::triggerStarClick, 2000);

        bigStarImage.requestFocus();

    }

    private void triggerStarClick() {
        bigStarImage.performClick();
    }


    public void onGameOverContinue(){
        // When the ad is shown, the game-over screen is dismissed by the ad's dismiss callback
        // instead of here.
        if (interstitialAd != null && scoreAtGameOver > 1){

            interstitialAd.show(this);
            overridePendingTransition(R.anim.dolazi_sa_vrha, R.anim.izlazi_na_dno);

        } else {
            showGameOver();
        }
    }


    public void showOptions(){
        // Unlocks answers for the newly shown options.
        answerLocked = false;
        firstLetterView.setText(firstOption);
        secondLetterView.setText(secondOption);
        thirdLetterView.setText(thirdOption);
        fourthLetterView.setText(fourthOption);
        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));

        // Starting from 0 gives a fade-in. setListener(null) drops the fadeOutOptions listener,
        // which would otherwise make the table INVISIBLE when this fade-in ended.
        optionsTable.setAlpha(0);
        optionsTable.setVisibility(View.VISIBLE);
        optionsTable.animate().alpha(1).setDuration(1000).setListener(null);
    }


    /**
     * We pick a letter not used recently and show it with 3 random other options, shuffled.
     */
    private void pickLetter() {

        // The history never holds more than 10 indices: on the call after the tenth pick it is
        // emptied and starts over.
        if (usedIndices.size() > 9) {
            usedIndices.clear();
        }

        Random rand = new Random();
        // A random index that is already in the history is rejected by calling pickLetter again,
        // until an unused one comes up.
        int index = rand.nextInt(this.letters.length);

        if (!usedIndices.contains(index)) {
            correctLetter = letters[index];
            usedIndices.add(index);
            ArrayList<String> list = new ArrayList<>(Arrays.asList(letters));
            // index is an int, so remove(int) removes by position and leaves other entries alone
            // even if the array holds an equal string.
            list.remove(index);
            Collections.shuffle(list);

            // The first three shuffled letters become the distractors, so the array needs at least
            // four letters.
            ArrayList<String> options = new ArrayList<>(list.subList(0, 3));
            options.add(correctLetter);
            // Shuffling again puts the correct letter in a random one of the four slots.
            Collections.shuffle(options);
            firstOption  = options.get(0);
            secondOption = options.get(1);
            thirdOption  = options.get(2);
            fourthOption = options.get(3);

            // Half of the questions are shown in lowercase; every option is changed along with the
            // answer.
            if (rand.nextBoolean()) {
                correctLetter = correctLetter.toLowerCase();
                firstOption  = firstOption.toLowerCase();
                secondOption = secondOption.toLowerCase();
                thirdOption  = thirdOption.toLowerCase();
                fourthOption = fourthOption.toLowerCase();
            }

            // For example, index 0 with letterSet "a" looks up raw resource "slovo1a", and with
            // letterSet "" it looks up "slovo1".
            soundResource = getResources().getIdentifier("slovo" + (index + 1) + letterSet, "raw", getPackageName());

        } else {
            pickLetter();
        }

    }


    /**
     * When user needs a break, press the back button!
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.dolazi_sa_leve, R.anim.izlazi_na_desno);
    }


    /**
     * Indices of the recently asked letters, so that a letter is not asked again too soon.
     */
    private final ArrayList<Integer> usedIndices = new ArrayList<>();


    /**
     * We play the audio clip as seen in soundResource, according to the latest-set value.
     *
     */
    private void playSound() {

        if (mediaPlayer != null) {
            // The previous player is released before a new one is created for the next clip.
            mediaPlayer.release();
        }

        mediaPlayer = MediaPlayer.create(this, soundResource);
        try {
            mediaPlayer.start();
            // The player releases itself when the clip ends.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        } catch (NullPointerException ignored){
            //MediaPlayer.create returns null when the sound can't be loaded
        }

    }


    /**
     * Saves the current question, score, level and the score needed for the next level.
     * @param savedInstanceState Bundle in which we will save the data required for gaming experience consistency.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the user's current game state
        super.onSaveInstanceState(savedInstanceState);
        // needsRefresh and soundResource are saved too, so the restore can show the same question
        // with the same clip, or pick a new one if one was pending.
        savedInstanceState.putString("PravoSlovo", correctLetter);
        savedInstanceState.putString("SlovoPrvo", firstOption);
        savedInstanceState.putString("SlovoDrugo", secondOption);
        savedInstanceState.putString("SlovoTrece", thirdOption);
        savedInstanceState.putString("SlovoCetvrto", fourthOption);
        savedInstanceState.putInt("Bodovi",score);
        savedInstanceState.putInt("Nivo",level);
        savedInstanceState.putInt("Prag",nextLevelThreshold);
        savedInstanceState.putBoolean("menjaj",needsRefresh);
        savedInstanceState.putInt("sirena",soundResource);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        correctLetter = savedInstanceState.getString("PravoSlovo");
        firstOption = savedInstanceState.getString("SlovoPrvo");
        secondOption = savedInstanceState.getString("SlovoDrugo");
        thirdOption = savedInstanceState.getString("SlovoTrece");
        fourthOption = savedInstanceState.getString("SlovoCetvrto");
        score = savedInstanceState.getInt("Bodovi");
        level = savedInstanceState.getInt("Nivo");
        nextLevelThreshold = savedInstanceState.getInt("Prag");
        needsRefresh = savedInstanceState.getBoolean("menjaj");
        soundResource = savedInstanceState.getInt("sirena");
        // After a restore the round is redrawn at once: options shown, clip played, question
        // rotated.
        restartGame();
    }


    /**
     * Shakes the view
     * @param target The target view
     * @param duration The duration of the animation
     * @param axis The animated property, i.e. horizontal or vertical translation
     */
    private void animateShake(View target, int duration, String axis) {
        // The translation swings 25 px to each side and settles through 15 and 6 px back to 0
        // within the given duration.
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, axis, 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        anim.setDuration(duration);
        anim.start();
    }


    private void onCorrectAnswer(){
        needsRefresh = true;

        if (soundEnabled) {
            // The answer clip plays before pickLetter below replaces soundResource with the next
            // letter's clip.
            soundResource = getResources().getIdentifier("yes" + yesSoundIndex, "raw", getPackageName());
            playSound();
        }

        score++;
        // After level increases, the threshold grows by twice the new level: 2, then 6 at level 1,
        // 12 at level 2 and 20 at level 3.
        if (score >= nextLevelThreshold){
            showBigStar();
            animateShake(levelView, 2000,"translationX");
            level ++;
            nextLevelThreshold += 2 * (level + 1);
        }

        if (vibrationEnabled) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(new long[]{0, 100, 100, 100}, -1);
        }

        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));
        animateShake(scoreView, 2000,"translationX");
        // The table fades out over 2 s, and the fade's end listener clears the yes background set
        // just below.
        fadeOutOptions();
        pickLetter();
        optionsTable.setBackgroundResource(R.drawable.yes);
    }

    private void fadeOutOptions() {
        optionsTable.animate().alpha(0).setDuration(2000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionsTable.setVisibility(View.INVISIBLE);
                // Removes the answer background so the next question starts without it.
                optionsTable.setBackgroundResource(0);
            }
        });
    }

    private void onWrongAnswer(){
        needsRefresh = true;

        if (soundEnabled) {
            soundResource = getResources().getIdentifier("no" + noSoundIndex, "raw", getPackageName());
            playSound();
        }

        // Runs after the sound, and saves score into scoreAtGameOver before zeroing it.
        resetScore();

        if (vibrationEnabled) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(600);
        }

        // Shakes the option the user tapped.
        animateShake(selectedView, 1000,"translationX");

    }


    private void showGameOver() {
        optionsTable.setVisibility(View.INVISIBLE);
        needsRefresh = true;
        idleTimer.cancel();
        idleTimer.start();
        // The image is only set INVISIBLE once the fade ends; resetScore restores its alpha for
        // the next game over.
        gameOverImage.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                gameOverImage.setVisibility(View.INVISIBLE);
            }
        });
        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));

        // The field is null after an ad is shown or fails to load, so a replacement is requested
        // for the next game over.
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }


    private void loadBanner(){
        BaseAdView banner = new AdView(this);
        // Uses the adSize that onCreate computes before it calls this method.
        banner.setAdUnitId(getString(R.string.banner_ad_unit_id));
        FrameLayout frameLayout = findViewById(R.id.bannerAdContainer);
        frameLayout.addView(banner);
        banner.setAdSize(adSize);
        banner.loadAd(new AdRequest.Builder().build());
    }



    private void loadInterstitial(){
        if (!UvodActivity.tvMode) {
            // Nothing is loaded in TV mode, so interstitialAd stays null and game over skips the
            // ad.
            InterstitialAd.load(this, this.getResources().getString(R.string.interstitial_ad_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    // The shown callback drops the used ad. The dismiss callback finishes the
                    // game-over transition if that screen is still showing.
                    interstitialAd.setFullScreenContentCallback(new FullScreenCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (gameOverImage.getVisibility() == View.VISIBLE) {
                                showGameOver();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // With no ad, onGameOverContinue goes straight to showGameOver, which requests
                    // a new one.
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Run upon the creation of the activity; we read the preferences, size the banner area for the orientation,
     * set up the views and the letter set with its "play again" image, and load the ads unless in TV mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igra);
        overridePendingTransition(R.anim.dolazi_sa_desne, R.anim.izlazi_na_levo);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The banner slot's height comes from a preference, defaulting to 30 in landscape and 50
        // in portrait.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            adSize = UvodActivity.adSizeFor(this, true, false);
            findViewById(R.id.MestoZaBanner).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, prefs.getInt("visinaBanneraLandscape", 30)));
        } else {
            adSize = UvodActivity.adSizeFor(this, false, false);
            findViewById(R.id.MestoZaBanner).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, prefs.getInt("visinaBannera", 50)));
        }

        vibrationEnabled = prefs.getBoolean("Vibracija", true);
        soundEnabled = prefs.getBoolean("Sound", true);

        questionImage = findViewById(R.id.question);
        questionImage.setOnClickListener(this::onQuestionClick);

        bigStarImage = findViewById(R.id.velikaZvezda);
        bigStarImage.setOnClickListener(this::onStarClick);

        gameOverImage = findViewById(R.id.gameOver);
        gameOverImage.setOnClickListener(this::onGameOverClick);

        optionsTable = findViewById(R.id.cetiriPolja);

        firstLetterView = findViewById(R.id.prvoSlovo);
        secondLetterView = findViewById(R.id.drugoSlovo);
        thirdLetterView = findViewById(R.id.treceSlovo);
        fourthLetterView = findViewById(R.id.cetvrtoSlovo);
        scoreView = findViewById(R.id.score);
        levelView = this.findViewById(R.id.level);

        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));


        // The default "a" selects the alphabet array; "l" selects abeceda and "" selects
        // DefaultLetters, and each gets its own game-over image.
        letterSet = prefs.getString("pismo", "a");
        Objects.requireNonNull(letterSet);

        switch(letterSet){
            case "":
                letters = DefaultLetters.letters;
                gameOverImage.setImageResource(R.drawable.ne);
                break;
            case "a":
                letters = getResources().getStringArray(R.array.alphabet);
                gameOverImage.setImageResource(R.drawable.nea);
                break;
            case "l":
                letters = getResources().getStringArray(R.array.abeceda);
                gameOverImage.setImageResource(R.drawable.nel);
                break;
        }

        firstLetterView.setOnClickListener(this);
        secondLetterView.setOnClickListener(this);
        thirdLetterView.setOnClickListener(this);
        fourthLetterView.setOnClickListener(this);

        // On TV the focus listeners show a highlight for remote-control navigation, and no ads are
        // loaded.
        if (UvodActivity.tvMode) {
            questionImage.setOnFocusChangeListener(this);
            firstLetterView.setOnFocusChangeListener(this);
            secondLetterView.setOnFocusChangeListener(this);
            thirdLetterView.setOnFocusChangeListener(this);
            fourthLetterView.setOnFocusChangeListener(this);
        } else {
            loadBanner();
            loadInterstitial();
        }

    }



    private void onStarClick(View view) {
        hideBigStar();
    }

    private void onGameOverClick(View view) {
        onGameOverContinue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the repeating shake from running after destroy, and the current player
        // is released.
        idleTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void onQuestionClick(View view) {
        // A tap on the question image starts or repeats the round.
        restartGame();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The highlight background is swapped in when a view gains focus and swapped out when it
        // loses focus.
        if (hasFocus) {
            view.setBackground(getResources().getDrawable(R.drawable.red_blur));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.red_blur_null));
        }
    }
}
