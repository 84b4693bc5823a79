/*
 * Drives GameActivity under Robolectric with a paused frame clock, stepping the main looper in 5
 * ms slices, and checks rounds, scoring, sounds, the queue of unbeaten signs, round timing, best
 * scores and ads. The consent method stores "personalized" consent before each test, and tests
 * that need another choice overwrite it before calling start. Many tests set the activity's fields
 * currentLetter, currentPoints, currentLetters and gameOver directly, then read them back after
 * clicks or round ends. Leaderboard and ad calls are checked through log lines under the tags
 * "LeaderboardsClient" and "InterstitialAd".
 */
package com.bridaro.rpsspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * SIGNS, BUTTONS and PICTURES share one order, so the index that index(sign) returns picks
     * that sign's button and picture.
     */
    private static final String[] SIGNS = {"ROCK", "PAPER", "SCISSORS"};
    private static final int[] BUTTONS = {R.id.iv_rock, R.id.iv_paper, R.id.iv_scissors};
    private static final int[] PICTURES = {R.drawable.ic_rock, R.drawable.ic_paper, R.drawable.ic_scissors};

    private SharedPreferences prefs;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void consent() {
        // Frames then come only as the clock is advanced, as on a device, and not all at once.
        ShadowChoreographer.setPaused(true);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // commit writes synchronously, so the activity built later in start reads this choice.
        prefs.edit().putString("consent", "personalized").commit();
    }

    private void start() {
        // setup runs the activity through create, start and resume, so the first round has begun
        // when start returns.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    private void advance(int ms) {
        // Steps in 5 ms slices, rounding up: advance(2203) makes 441 steps, 2205 ms in all.
        for (int step = 0; step < ms; step += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /** Advances the clock past exactly one round end; every round runs from its first tick. */
    private void endRound() {
        // totalTime is read at the call, so a round length changed by points set just before still
        // counts; the extra 200 ms covers the rounding in advance.
        advance(game.totalTime + 200);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private int picture(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int index(String sign) {
        return Arrays.asList(SIGNS).indexOf(sign);
    }

    @Test
    public void unbeatenSignsQueueOldestFirstAndTheFifthEndsTheGame() {
        start();
        ProgressBar progressBar = game.findViewById(R.id.progressBar);
        LinearLayout row = game.findViewById(R.id.lay_letters);
        advance(1000);
        // After one second the progress bar must have moved.
        assertTrue(progressBar.getProgress() > 0);
        List<String> shown = new ArrayList<>();
        // No button is pressed, so each shown sign is expected to join the end of the queue and
        // the row below, oldest first.
        for (int round = 1; round <= 5; round++) {
            shown.add(game.currentLetter);
            assertEquals(PICTURES[index(game.currentLetter)], picture(game.findViewById(R.id.iv_letter)));
            endRound();
            assertEquals(shown, game.currentLetters);
            assertEquals(round, row.getChildCount());
            assertEquals(PICTURES[index(shown.get(round - 1))], picture((ImageView) row.getChildAt(round - 1)));
            assertEquals(View.VISIBLE, game.findViewById(R.id.iv_arrow).getVisibility());
        }
        // After five queued signs the test waits a further 500 ms, then expects the game-over
        // text, an empty sign picture, a zero progress bar and all three buttons disabled.
        advance(500);
        assertEquals(game.getString(R.string.text_game_over), text(R.id.tv_status));
        assertEquals(R.drawable.ic_empty, picture(game.findViewById(R.id.iv_letter)));
        assertEquals(0, progressBar.getProgress());
        for (int button : BUTTONS) {
            assertFalse(game.findViewById(button).isEnabled());
        }
    }

    @Test
    public void eachSignWinsLosesAndDrawsWithPointsAndSound() {
        start();
        ShadowSoundPool pool = shadowOf(game.pool);
        int[] sounds = {R.raw.sound_draw, R.raw.sound_win, R.raw.sound_lose};
        for (int pressed = 0; pressed < 3; pressed++) {
            for (int shown = 0; shown < 3; shown++) {
                // 0 draw, 1 the pressed sign wins, 2 it loses
                int outcome = (pressed - shown + 3) % 3;
                game.currentLetter = SIGNS[shown];
                game.currentPoints = 5;
                pool.clearPlayed();
                game.findViewById(BUTTONS[pressed]).performClick();
                String pair = SIGNS[pressed] + " vs " + SIGNS[shown];
                // From 5 points a draw keeps 5, a win makes 6 and a loss 4.
                assertEquals(pair, new int[] {5, 6, 4}[outcome], game.currentPoints);
                if (outcome != 0) {
                    // The points label is checked only when the score changed.
                    assertEquals(pair, "+" + game.currentPoints, text(R.id.tv_points));
                }
                // A win clears the shown sign to an empty string; a draw or a loss leaves it in
                // place.
                assertEquals(pair, outcome == 1 ? "" : SIGNS[shown], game.currentLetter);
                assertTrue(pair, pool.wasResourcePlayed(sounds[outcome]));
            }
        }
        game.currentLetter = "ROCK";
        game.currentPoints = 0;
        // Scissors loses to rock at 0 points, and the score must stay at 0.
        game.findViewById(R.id.iv_scissors).performClick();
        assertEquals("points never below 0", 0, game.currentPoints);
        // Paper beats rock, clearing the sign, so the round end that follows queues nothing.
        game.findViewById(R.id.iv_paper).performClick();
        endRound();
        assertTrue("a beaten sign is not queued", game.currentLetters.isEmpty());
    }

    @Test
    public void aPressFightsTheOldestQueuedSignFirst() {
        start();
        game.currentLetter = "PAPER";
        game.currentLetters.addAll(Arrays.asList("ROCK", "PAPER"));
        // With signs queued, scissors is fought against the oldest one, ROCK, and loses, so points
        // stay 0 and the queue is unchanged.
        game.findViewById(R.id.iv_scissors).performClick();
        assertEquals(0, game.currentPoints);
        assertEquals(Arrays.asList("ROCK", "PAPER"), game.currentLetters);

        // Paper beats queued ROCK, then scissors beats queued PAPER: two wins empty the queue and
        // its row, hide the arrow and leave the shown PAPER alone.
        game.findViewById(R.id.iv_paper).performClick();
        game.findViewById(R.id.iv_scissors).performClick();
        assertEquals(2, game.currentPoints);
        assertTrue(game.currentLetters.isEmpty());
        assertEquals("PAPER", game.currentLetter);
        assertEquals(0, ((LinearLayout) game.findViewById(R.id.lay_letters)).getChildCount());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.iv_arrow).getVisibility());
    }

    @Test
    public void roundsShortenEveryFivePointsDownTo500() {
        start();
        // Expected round lengths are 2000 ms minus 100 for every five full points, never below
        // 500: 24 points gives 4 steps and 1600, 74 gives 14 and 600, 75 gives 15 and 500, and 200
        // stays at 500.
        int[][] pointsToTime = {{4, 2000}, {5, 1900}, {24, 1600}, {74, 600}, {75, 500}, {200, 500}};
        for (int[] pair : pointsToTime) {
            game.currentPoints = pair[0];
            endRound();
            assertEquals("points " + pair[0], pair[1], game.totalTime);
            // Emptied after each round so that the unbeaten signs never reach five and end the
            // game.
            game.currentLetters.clear();
        }
        // The last pass, at the 500 ms floor, leaves the text_pff status; 25 points instead brings
        // text_faster.
        assertEquals(game.getString(R.string.text_pff), text(R.id.tv_status));
        game.currentPoints = 25;
        endRound();
        assertEquals(game.getString(R.string.text_faster), text(R.id.tv_status));
    }

    @Test
    public void aNewBestIsStoredAndSubmittedWhenSignedIn() {
        // Play Games on and a stored best of 3, so a score of 4 is a new best.
        prefs.edit().putBoolean("games", true).putInt("highScore", 3).commit();
        start();
        game.currentPoints = 4;
        // Set so that the next round end finishes the game and the score is handled.
        game.gameOver = true;
        endRound();
        assertEquals(4, prefs.getInt("highScore", 0));
        assertEquals("submit " + game.getString(R.string.leaderboard_high_score) + " 4",
                ShadowLog.getLogsForTag("LeaderboardsClient").get(0).msg);
    }

    @Test
    public void aBestIsStoredOnlyWhenBetterAndSubmittedOnlyWhenSignedIn() {
        prefs.edit().putInt("highScore", 3).commit();
        start();
        // An equal score of 3 must not replace the stored best.
        game.currentPoints = 3;
        game.gameOver = true;
        endRound();
        assertEquals(3, prefs.getInt("highScore", 0));

        // A second activity in the same test; the stored preferences carry over from the first.
        start();
        game.currentPoints = 5;
        game.gameOver = true;
        endRound();
        assertEquals(5, prefs.getInt("highScore", 0));
        // "games" was never set here, so no score is submitted even though 5 is stored.
        assertTrue(ShadowLog.getLogsForTag("LeaderboardsClient").isEmpty());
    }

    @Test
    public void nonPersonalizedConsentAsksForNpaAdsAndLeavingShowsTheAd() {
        prefs.edit().putString("consent", "non-personalized").commit();
        start();
        String id = game.getString(R.string.interstitialId);
        // The first ad load must ask for non-personalized ads with npa=1.
        assertEquals("load " + id + " npa=1", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        // Tapping the title, tapping back and pressing back must bring the ad log to four lines,
        // the last showing the ad, and must finish the activity.
        game.findViewById(R.id.tv_title).performClick();
        game.findViewById(R.id.iv_back).performClick();
        game.onBackPressed();
        assertEquals(4, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals("show " + id, ShadowLog.getLogsForTag("InterstitialAd").get(3).msg);
        assertTrue(game.isFinishing());
    }

    @Test
    public void withoutConsentNoAdLoadsAndBackStillLeaves() {
        // With no stored consent no ad is loaded, and back must still finish the activity.
        prefs.edit().remove("consent").commit();
        start();
        game.onBackPressed();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        assertTrue(game.isFinishing());
    }

    @Test
    public void personalizedConsentAsksForAPlainAd() {
        start();
        // Personalized consent sends no network extras, which is logged as npa=none.
        assertEquals("load " + game.getString(R.string.interstitialId) + " npa=none",
                ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void pausingEndsTheGameAtTheNextRoundEnd() {
        start();
        // After pause the game keeps running until the round end, which then ends the game.
        controller.pause();
        endRound();
        assertTrue(game.gameOver);
        assertEquals(game.getString(R.string.text_game_over), text(R.id.tv_status));
    }
}
