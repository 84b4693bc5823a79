/*
 * Runs one timed rock-paper-scissors round loop on the UI thread. A Handler runnable ticks every
 * 100 ms and fills the progress bar; when a round's time runs out, the shown move is pushed onto a
 * queue of missed moves unless the player already beat it, and a new random move is shown. Taps go
 * through pressLetter, which must beat the oldest queued move before the current one, and each 5
 * points shortens the round. The game ends when five moves are queued or the screen pauses; a new
 * record is then saved to PREFS and sent to the leaderboard.
 */
package com.bridaro.rpsspeed;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameActivity extends AppCompatActivity {

    ImageView iv_rock;
    ImageView iv_paper;
    ImageView iv_scissors;

    TextView tv_title;

    LinearLayout lay_letters;
    ImageView iv_letter;
    TextView tv_points;
    TextView tv_status;
    ImageView iv_arrow;
    ImageView iv_back;
    ProgressBar progressBar;

    Handler handler;
    Runnable runnable;

    /**
     * Move currently shown in iv_letter; set to "" once beaten or at game over, so it is not
     * queued when the round ends.
     */
    String currentLetter = "";
    /**
     * Set by checkFinish or onPause, but read only when a round's time runs out, so the loop keeps
     * ticking until the current round ends.
     */
    boolean gameOver = false;

    /**
     * Milliseconds elapsed in the current round, advanced by 100 per tick; totalTime is the round
     * length, cut from 2000 down to 500 as points grow.
     */
    int currentTime = 0;
    int totalTime = 2000;

    int currentPoints = 0;
    int bestPoints = 0;

    /**
     * allLetters is the pool of three moves to draw from; currentLetters is the queue of missed
     * moves, oldest at index 0.
     */
    List<String> allLetters;
    List<String> currentLetters;


    Typeface font;

    private InterstitialAd interstitial;

    Random r;

    /**
     * Created only when sound is enabled and otherwise left null; every play call checks
     * soundEnabled first for that reason.
     */
    SoundPool pool;
    boolean soundEnabled;
    int soundWin;
    int soundLose;
    int soundDraw;

    boolean mAutoStartSignInFlow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // load full screen ad to be available to be displayed at appropriate moment
        loadInterstitial(getString(R.string.interstitialId));

        // creating an instance of 'SharedPreferences' for use
        SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);

        soundEnabled = settings.getBoolean("soundEnabled", true);
        // Best score so far, used to decide whether a finished game sets a new record.
        bestPoints = settings.getInt("highScore", 0);
        mAutoStartSignInFlow = settings.getBoolean("games", false);

        //auto-sign in on google games
        if (mAutoStartSignInFlow) {
            signInSilently();
        }

        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (soundEnabled){
            // SoundPool.Builder exists from Lollipop on; older devices use the constructor, both
            // with at most 10 streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pool = new SoundPool.Builder().setMaxStreams(10).build();
            } else {
                pool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
            }
            // load returns sound IDs that the later play calls use.
            soundWin = pool.load(this, R.raw.sound_win, 1);
            soundLose = pool.load(this, R.raw.sound_lose, 1);
            soundDraw = pool.load(this, R.raw.sound_draw, 1);
        }
        font = Typeface.createFromAsset(getAssets(), "font.ttf");


        r = new Random();


        iv_rock = findViewById(R.id.iv_rock);
        iv_paper = findViewById(R.id.iv_paper);
        iv_scissors = findViewById(R.id.iv_scissors);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setTypeface(font);

        lay_letters = findViewById(R.id.lay_letters);
        iv_letter = findViewById(R.id.iv_letter);

        tv_points = findViewById(R.id.tv_points);
        tv_points.setTypeface(font);

        tv_status = findViewById(R.id.tv_status);
        tv_status.setTypeface(font);
        tv_status.setText(getString(R.string.text_go));

        iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.INVISIBLE);

        iv_back = findViewById(R.id.iv_back);

        progressBar = findViewById(R.id.progressBar);

        currentLetters = new ArrayList<>();

        allLetters = new ArrayList<>();
        allLetters.add("ROCK");
        allLetters.add("PAPER");
        allLetters.add("SCISSORS");

        // The no-argument Handler binds to the thread creating it, here the main thread, so the
        // runnable and the click listeners share these fields without any locking.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (currentTime <= totalTime) {

                    // Progress is currentTime / (totalTime / 100) in integer steps: with totalTime
                    // 2000 the divisor is 20, so 1000 ms gives 50; with 500 the divisor is 5.
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress",
                            (currentTime / (totalTime / 100)));
                    animation.setDuration(100);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();

                    // Because the test is currentTime <= totalTime, a tick runs at exactly
                    // totalTime and the timeout comes one tick later, so a 2000 ms round lasts
                    // about 2100 ms.
                    currentTime += 100;

                    handler.postDelayed(this, 100);
                } else {
                    currentTime = 0;


                    // An unbeaten move joins the queue; an empty string means the player beat it
                    // in time.
                    if (!currentLetter.equals(""))
                        currentLetters.add(currentLetter);
                    setLettersImages(currentLetters);
                    checkArrow();

                    // Runs after the move is queued, so the fifth queued move ends the game this
                    // round.
                    checkFinish();

                    if (!gameOver) {
                        // The next move is drawn before the new round's time is chosen.
                        currentLetter = allLetters.get(r.nextInt(allLetters.size()));
                        setLetterImage(currentLetter);
                        // Each 5 points takes 100 ms off the round, e.g. 27 points gives 1500 ms
                        // and the faster text. The status text is set only from 25 points up, so
                        // below that the last text stays; losing points can also lengthen the
                        // round again.
                        if (currentPoints < 5)
                            totalTime = 2000;
                        if (currentPoints < 10 && currentPoints >= 5)
                            totalTime = 1900;
                        if (currentPoints < 15 && currentPoints >= 10)
                            totalTime = 1800;
                        if (currentPoints < 20 && currentPoints >= 15)
                            totalTime = 1700;
                        if (currentPoints < 25 && currentPoints >= 20)
                            totalTime = 1600;
                        if (currentPoints < 30 && currentPoints >= 25) {
                            totalTime = 1500;
                            tv_status.setText(getString(R.string.text_faster));
                        }
                        if (currentPoints < 35 && currentPoints >= 30) {
                            totalTime = 1400;
                            tv_status.setText(getString(R.string.text_awesome));
                        }
                        if (currentPoints < 40 && currentPoints >= 35) {
                            totalTime = 1300;
                            tv_status.setText(getString(R.string.text_wow));
                        }
                        if (currentPoints < 45 && currentPoints >= 40) {
                            totalTime = 1200;
                            tv_status.setText(getString(R.string.text_amazing));
                        }
                        if (currentPoints < 50 && currentPoints >= 45) {
                            totalTime = 1100;
                            tv_status.setText(getString(R.string.text_what));
                        }
                        if (currentPoints < 55 && currentPoints >= 50) {
                            totalTime = 1000;
                            tv_status.setText(getString(R.string.text_hmm));
                        }
                        if (currentPoints < 60 && currentPoints >= 55) {
                            totalTime = 900;
                            tv_status.setText(getString(R.string.text_unbelievable));
                        }
                        if (currentPoints < 65 && currentPoints >= 60) {
                            totalTime = 800;
                            tv_status.setText(getString(R.string.text_damn));
                        }
                        if (currentPoints < 70 && currentPoints >= 65) {
                            totalTime = 700;
                            tv_status.setText(getString(R.string.text_woohoo));
                        }
                        if (currentPoints < 75 && currentPoints >= 70) {
                            totalTime = 600;
                            tv_status.setText(getString(R.string.text_really));
                        }
                        if (currentPoints >= 75) {
                            totalTime = 500;
                            tv_status.setText(getString(R.string.text_pff));
                        }

                        // Rescheduling only when the game continues; the game-over branch does not
                        // post again, which stops the loop.
                        handler.postDelayed(this, 100);
                    } else {
                        currentLetter = "";
                        setLetterImage(currentLetter);

                        tv_status.setText(getString(R.string.text_game_over));

                        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress",
                                (0));
                        animation.setDuration(100);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();

                        // Disables the three move buttons so no more taps reach pressLetter after
                        // the game ends.
                        iv_rock.setEnabled(false);
                        iv_paper.setEnabled(false);
                        iv_scissors.setEnabled(false);

                        // Saved and submitted only when the final score beats the stored record;
                        // ties and lower scores leave it unchanged.
                        if (bestPoints < currentPoints){
                            // setting preference equal to high score
                            bestPoints = currentPoints;
                            // creating an instance of 'SharedPreferences' + 'Editor' for use
                            SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("highScore", bestPoints);

                            // commit changes
                            editor.apply();

                            // send points to google play
                            applyGameServices();
                        }


                    }
                }
            }
        };

        // The first move is chosen before the loop starts so the first round has something to
        // beat; a delay of 0 starts it at once.
        currentLetter = allLetters.get(r.nextInt(allLetters.size()));
        setLetterImage(currentLetter);

        handler.postDelayed(runnable, 0);


        iv_rock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               pressLetter("ROCK");
            }
        });


        iv_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressLetter("PAPER");
            }
        });

        iv_scissors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressLetter("SCISSORS");
            }
        });

        tv_title = findViewById(R.id.tv_title);
        tv_title.setTypeface(font);
        // The title and the back arrow both go through onBackPressed, which may show an
        // interstitial before closing.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Rates the first move against the second from the first's side, e.g. ("PAPER", "ROCK") gives
     * "WIN". Any other pair, such as one with an empty string, gives "".
     */
    private String combatResult(String letter1, String letter2){
        if (letter1.equals("ROCK") && letter2.equals("ROCK"))
            return "DRAW";
        else if (letter1.equals("ROCK") && letter2.equals("PAPER"))
            return "LOSE";
        else if (letter1.equals("ROCK") && letter2.equals("SCISSORS"))
            return "WIN";
        else if (letter1.equals("PAPER") && letter2.equals("ROCK"))
            return "WIN";
        else if (letter1.equals("PAPER") && letter2.equals("PAPER"))
            return "DRAW";
        else if (letter1.equals("PAPER") && letter2.equals("SCISSORS"))
            return "LOSE";
        else if (letter1.equals("SCISSORS") && letter2.equals("ROCK"))
            return "LOSE";
        else if (letter1.equals("SCISSORS") && letter2.equals("PAPER"))
            return "WIN";
        else if (letter1.equals("SCISSORS") && letter2.equals("SCISSORS"))
            return "DRAW";
        else
            return "";
    }

    /**
     * Targets the oldest queued move when the queue has any, otherwise the move on screen. A win
     * removes the target and adds a point; a loss subtracts one, floored at 0; a draw or an ""
     * result, e.g. tapping after the shown move is already beaten, only plays the draw sound.
     */
    private void pressLetter(String pressedValue){
        if (!currentLetters.isEmpty()) {
            if (combatResult(pressedValue, currentLetters.get(0)).equals("WIN")) {
                // Removing index 0 lets the next oldest move become the target; the row and arrow
                // are redrawn to match.
                currentLetters.remove(0);
                setLettersImages(currentLetters);
                checkArrow();
                currentPoints++;
                // The score is always displayed with a leading plus sign, including "+0".
                tv_points.setText("+" + currentPoints);
                if (soundEnabled) {
                    pool.play(soundWin, 1, 1, 0, 0, 1);
                }
            }
            else if (combatResult(pressedValue, currentLetters.get(0)).equals("LOSE")){
                currentPoints--;
                if(currentPoints < 0)
                    currentPoints = 0;
                tv_points.setText("+" + currentPoints);
                if (soundEnabled) {
                    pool.play(soundLose, 1, 1, 0, 0, 1);
                }
            }
            else{
                if (soundEnabled) {
                    pool.play(soundDraw, 1, 1, 0, 0, 1);
                }
            }
        }
        else{
            if (combatResult(pressedValue, currentLetter).equals("WIN")){
                // Clearing the move both keeps it out of the queue at timeout and makes further
                // taps this round fall into the draw branch.
                currentLetter = "";
                setLetterImage(currentLetter);
                currentPoints++;
                tv_points.setText("+" + currentPoints);
                if (soundEnabled) {
                    pool.play(soundWin, 1, 1, 0, 0, 1);
                }
            }
            else if (combatResult(pressedValue, currentLetter).equals("LOSE")){
                currentPoints--;
                if(currentPoints < 0)
                    currentPoints = 0;
                tv_points.setText("+" + currentPoints);
                if (soundEnabled) {
                    pool.play(soundLose, 1, 1, 0, 0, 1);
                }
            }
            else{
                if (soundEnabled) {
                    pool.play(soundDraw, 1, 1, 0, 0, 1);
                }
            }
        }

    }

    /**
     * Five or more queued moves end the game; the flag is read by the runnable right after this
     * call.
     */
    private void checkFinish(){
        if (currentLetters.size() >= 5){
            gameOver = true;
        }
    }

    /**
     * The arrow is visible only while the queue has moves to beat first.
     */
    private void checkArrow(){
        if (currentLetters.size() == 0){
            iv_arrow.setVisibility(View.INVISIBLE);
        }
        else
            iv_arrow.setVisibility(View.VISIBLE);
    }

    /**
     * Any value other than the three moves, including "", shows the empty image.
     */
    private void setLetterImage(String letter){

        switch (letter) {
            case "ROCK":
                iv_letter.setImageResource(R.drawable.ic_rock);
                break;
            case "PAPER":
                iv_letter.setImageResource(R.drawable.ic_paper);
                break;
            case "SCISSORS":
                iv_letter.setImageResource(R.drawable.ic_scissors);
                break;
            default:
                iv_letter.setImageResource(R.drawable.ic_empty);
                break;
        }

    }

    /**
     * Rebuilds the whole row on each call rather than adding or removing single views; values
     * other than the three moves get no view.
     */
    private void setLettersImages(List<String> listSeenLetters){
        // rebuild the row of pending letters as new image views
        lay_letters.removeAllViews();
        for (String letter : listSeenLetters){

            ImageView newLetterElement = null;
            switch (letter){
                case "ROCK":
                    newLetterElement = new ImageView(this);
                    newLetterElement.setImageResource(R.drawable.ic_rock);

                    // getDimension returns pixels as a float, so the cast drops the fraction.
                    int width = (int)getResources().getDimension(R.dimen.imageview_width);
                    int height = (int)getResources().getDimension(R.dimen.imageview_height);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

                    newLetterElement.setLayoutParams(layoutParams);

                    lay_letters.addView(newLetterElement);
                    break;
                case "PAPER":
                    newLetterElement = new ImageView(this);
                    newLetterElement.setImageResource(R.drawable.ic_paper);

                    width = (int)getResources().getDimension(R.dimen.imageview_width);
                    height = (int)getResources().getDimension(R.dimen.imageview_height);
                    layoutParams = new LinearLayout.LayoutParams(width, height);

                    newLetterElement.setLayoutParams(layoutParams);

                    lay_letters.addView(newLetterElement);
                    break;
                case "SCISSORS":
                    newLetterElement = new ImageView(this);
                    newLetterElement.setImageResource(R.drawable.ic_scissors);

                    width = (int)getResources().getDimension(R.dimen.imageview_width);
                    height = (int)getResources().getDimension(R.dimen.imageview_height);
                    layoutParams = new LinearLayout.LayoutParams(width, height);

                    newLetterElement.setLayoutParams(layoutParams);

                    lay_letters.addView(newLetterElement);
                    break;
            }
        }
    }

    /**
     * Sends bestPoints to the leaderboard only when an account is cached; otherwise nothing is
     * sent.
     */
    public void applyGameServices() {

        if (isSignedIn()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .submitScore(getString(R.string.leaderboard_high_score), bestPoints);

        }

    }

    /**
     * The task's result is not kept; later calls look up the account through
     * GoogleSignIn.getLastSignedInAccount instead.
     */
    private void signInSilently() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            task.getResult();
                        }
                    }
                });
    }

    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * "personalized" builds a plain request; "non-personalized" adds the AdMob npa extra set to
     * "1" to ask for non-personalized ads. Any other value, including the default "none", creates
     * no ad, leaving interstitial null.
     */
    public void loadInterstitial(String interstitialId){

        // creating an instance of 'SharedPreferences' for use
        SharedPreferences settings = getSharedPreferences("PREFS", MODE_PRIVATE);

        switch (settings.getString("consent", "none")){
            case "personalized":
                interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId(interstitialId);
                AdRequest adRequestI = new AdRequest.Builder().build();
                interstitial.loadAd(adRequestI);
                break;
            case "non-personalized":
                interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId(interstitialId);
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial.loadAd(adRequest);
                break;
        }
    }
    /**
     * Called from onBackPressed just before finish, so the ad shows as the game screen closes.
     */
    public void displayInterstitial(){

        // Shows the ad only once it has finished loading. Without consent there is no ad object,
        // and nothing is displayed either.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }

    }

    @Override
    protected void onPause() {
        // Ending the game on pause lets the next timeout run the game-over branch, saving a
        // record; the game does not resume when the screen returns.
        super.onPause();
        gameOver = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is null when sound was disabled at start, so only an existing pool is released.
        if (pool != null) {
            pool.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad, if loaded, is shown before the activity finishes.
        displayInterstitial();
        finish();
    }
}
